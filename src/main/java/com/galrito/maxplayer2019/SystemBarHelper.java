/*
 * Wraps an activity and reports visibility changes of its window's status bar to a listener
 * supplied by the caller.
 */
package com.galrito.maxplayer2019;

import android.app.Activity;
import android.view.View;

public class SystemBarHelper {

    private final Activity activity;

    public SystemBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Tells the listener whenever the system bars show or hide.
     */
    public void initSystembar(final StatusBarListener listener) {
        // A view holds a single system-UI visibility listener, so a later call replaces this one.
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Only the fullscreen bit decides: when it is clear, the status bar is showing.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    listener.showStatusBar();
                } else {
                    listener.hideStatusBar();
                }
            }
        });
    }

    public interface StatusBarListener {
        void showStatusBar();

        void hideStatusBar();
    }
}
