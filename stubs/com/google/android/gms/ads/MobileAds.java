/* Stand-in for the Google Mobile Ads SDK (not served here): no ad service is reached and nothing loads. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; the SDK starts its ad services.
     */
    public static void initialize(Context context, String appId) {
    }
}
