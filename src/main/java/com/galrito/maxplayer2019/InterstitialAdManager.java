/*
 * Keeps one shared interstitial ad from the Google Mobile Ads SDK so callers can show it before
 * continuing their flow. vidTheme_loadads must run first: it initialises the SDK with the app ID
 * from PreferenceHelper, reads the ad unit ID the same way, starts a load and attaches a listener.
 * vidTheme_dis stores the caller's AdCloseCallback and shows the ad if it is ready; otherwise it
 * runs the callback at once. The callback field is cleared after each run, so a callback fires
 * once, either from vidTheme_dis or when the ad closes, after which the next ad is loaded.
 * vidTheme_isInternetOn is a standalone static connectivity check.
 */
package com.galrito.maxplayer2019;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAdManager {

    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static InterstitialAdManager instance;
    public InterstitialAd vidTheme_interstitial;
    /**
     * Kept so the same request can be reused for reloads after a close or from vidTheme_dis.
     */
    AdRequest adRequest;
    /**
     * Continuation waiting for the current show; null when nothing is waiting.
     */
    AdCloseCallback callback;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();

        }
        return instance;
    }

    public void vidTheme_loadads(final Context activity) {
        MobileAds.initialize(activity, PreferenceHelper.getString(activity, "ADMOB_APP_ID", ""));
        vidTheme_interstitial = new InterstitialAd(activity);
        String interstitialId = PreferenceHelper.getString(activity, "INTERSTITIAL", "");

        vidTheme_interstitial.setAdUnitId(interstitialId);
        adRequest = new AdRequest.Builder().build();
        vidTheme_interstitial.loadAd(adRequest);


        vidTheme_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
            }

            // Runs the waiting callback, clears it so a later close cannot repeat it, then
            // preloads the next ad with the saved request.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (callback != null) {
                    callback.callbackCall();
                    callback = null;
                }
                vidTheme_interstitial.loadAd(adRequest);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }

    /**
     * Callers cannot assume an ad was shown: when none is ready, the callback runs before this
     * method returns.
     */
    public void vidTheme_dis(Context activity, AdCloseCallback callback) {
        this.callback = callback;
        if (vidTheme_interstitial != null) {
            if (vidTheme_interstitial.isLoaded()) {
                vidTheme_interstitial.show();
            } else {

                // Not loaded and not loading, e.g. after a failed load: start a new load for next
                // time, then continue without an ad.
                if (!vidTheme_interstitial.isLoading()) {
                    vidTheme_interstitial.loadAd(adRequest);
                    if (this.callback != null) {
                        this.callback.callbackCall();
                        this.callback = null;
                    }
                } else {
                    // A load is still in progress; the caller is not kept waiting for it.
                    if (this.callback != null) {
                        this.callback.callbackCall();
                        this.callback = null;
                    }

                }

            }
        } else if (this.callback != null) {
            // vidTheme_loadads has not run, so there is no ad object to show.
            this.callback.callbackCall();
            this.callback = null;
        }

    }

    public interface AdCloseCallback {

        void callbackCall();
    }


    /**
     * Returns true when mobile or Wi-Fi is connected or connecting; every other combination
     * returns false.
     */
    public static boolean vidTheme_isInternetOn(Context activity) {

        ConnectivityManager vidTheme_connectivity = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A device without a mobile radio (or without Wi-Fi) has no info for it: it counts as disconnected.
        NetworkInfo vidTheme_mobile = vidTheme_connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo vidTheme_wifi = vidTheme_connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State vidTheme_mobileState = vidTheme_mobile == null ? NetworkInfo.State.DISCONNECTED : vidTheme_mobile.getState();
        NetworkInfo.State vidTheme_wifiState = vidTheme_wifi == null ? NetworkInfo.State.DISCONNECTED : vidTheme_wifi.getState();

        // ARE WE CONNECTED TO THE NET
        if (vidTheme_mobileState == NetworkInfo.State.CONNECTED
                || vidTheme_mobileState == NetworkInfo.State.CONNECTING
                || vidTheme_wifiState == NetworkInfo.State.CONNECTING
                || vidTheme_wifiState == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (vidTheme_mobileState == NetworkInfo.State.DISCONNECTED
                || vidTheme_wifiState == NetworkInfo.State.DISCONNECTED) {

            return false;
        }
        return false;
    }


}
