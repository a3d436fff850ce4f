/* Stand-in for the Facebook Audience Network SDK (not served here): no ad service is reached and nothing loads. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner: an empty container, since no ad is ever loaded. */
public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        // Placement ID and size are dropped; the SDK keeps them to request the banner.
        super(context);
    }

    /** Loads the banner: nothing loads here. */
    public void loadAd() {
    }
}
