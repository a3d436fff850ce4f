/*
 * Hands out one lazily created shared instance, whose myreq builds a new request with default
 * options on each call.
 */
package com.galrito.maxplayer2019;

import com.google.android.gms.ads.AdRequest;

public class AdRequestProvider {

    private static AdRequestProvider instance;

    public static AdRequestProvider getI() {
        if (instance == null) {
            instance = new AdRequestProvider();
        }
        return instance;
    }

    public AdRequest myreq() {
        return new AdRequest.Builder().build();
    }
}
