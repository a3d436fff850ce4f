/* Replacement for an image loader's request chain (not served here): hands the work on to Glide 3.7.0. */
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

public class e_2 {
    private final RequestManager manager;
    private DrawableRequestBuilder<File> request;

    private e_2(RequestManager manager) {
        this.manager = manager;
    }

    /** with(context) */
    public static e_2 b(Context context) {
        return new e_2(Glide.with(context));
    }

    /** load(file) */
    public e_2 a(File file) {
        request = manager.load(file);
        return this;
    }

    /** placeholder(resourceId) */
    public e_2 a(int resourceId) {
        request = request.placeholder(resourceId);
        return this;
    }

    /** error(resourceId) */
    public e_2 b(int resourceId) {
        request = request.error(resourceId);
        return this;
    }

    /** centerCrop() */
    public e_2 a() {
        request = request.centerCrop();
        return this;
    }

    /** into(imageView) */
    public void a(ImageView imageView) {
        request.into(imageView);
    }
}
