/*
 * Robolectric tests of the splash screen, which fetches ad ids from a backend, stores them in
 * preferences and then opens the main screen. The backend is routed to a MockWebServer. Before the
 * splash starts, each test grants or withholds the storage and audio permissions and sets the
 * network state. Each test then checks what was requested, what was stored and which screens were
 * started.
 */
package com.galrito.maxplayer2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class Main_FlashTest {
    /**
     * Response keys, paired by index with PREFS: the value under KEYS[i] must end up in
     * preferences under PREFS[i].
     */
    private static final String[] KEYS = {"Admob_Ads_Banner_ID", "Admob_Ads_Interstitial_ID", "StartApp_AdsID",
            "Facebook_Ads_Banner_ID", "Facebook_Ads_Interstitial_ID", "Facebook_Ads_Interstitial_ID1",
            "Facebook_Ads_Interstitial_ID2", "Facebook_Ads_Native_ID", "Facebook_Ads_Native_ID1", "Admob_Ads_Appli_ID"};
    private static final String[] PREFS = {"BANNER", "INTERSTITIAL", "STARTAPPADSID", "FBADSBANNER", "FBADSINTERSTITIAL",
            "FBADSINTERSTITIAL1", "FBADSINTERSTITIAL2", "FBADSNATIVE", "FBADSNATIVE1", "ADMOB_APP_ID"};

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        TestSupport.routeBackendTo(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Granting all three permissions up front keeps the splash from asking for any of them.
     */
    private void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private Main_Flash runSplash() {
        Main_Flash splash = Robolectric.buildActivity(Main_Flash.class).setup().get();
        // Runs the splash's delayed work for half a second, then keeps idling until the splash
        // finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestSupport.idleUntil(splash::isFinishing);
        return splash;
    }

    @Test
    public void storesTheTenIdsAndOpensTheMainScreen() throws Exception {
        grantAll();
        // a Wi-Fi-only tablet: no mobile network at all
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null mobile entry mimics a device with no mobile radio, and the splash still has to
        // treat Wi-Fi as online.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        StringBuilder data = new StringBuilder("{");
        for (String key : KEYS) {
            // Each key K adds "K":"id-K", to the text.
            data.append('"').append(key).append("\":\"id-").append(key).append("\",");
        }
        // Turns the last trailing comma into the closing brace.
        data.setCharAt(data.length() - 1, '}');
        // The ids object travels as a JSON string inside the data field, so Gson escapes its
        // quotes.
        server.enqueue(new MockResponse().setBody(new Gson().toJson(Collections.singletonMap("data", data.toString()))));

        Main_Flash splash = runSplash();

        // The request names the app through its own_apps query parameter.
        assertEquals("hdvid_effect_max", server.takeRequest().getRequestUrl().queryParameter("own_apps"));
        // The URL recorded in TestSupport.requested must use https.
        assertTrue(TestSupport.requested.isHttps());
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals("id-" + KEYS[i], PreferenceHelper.getString(splash, PREFS[i], null));
        }
        assertTrue(TestSupport.startedClasses(splash).contains(Launch_Activity.class.getName()));
        // After a full set of ids, InterstitialAdManager's vidTheme_interstitial is also set.
        assertNotNull(InterstitialAdManager.getInstance().vidTheme_interstitial);
    }

    @Test
    public void offlineItAsksNothingAndOpensTheMainScreen() {
        grantAll();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With both transports disconnected, the splash must not contact the server at all.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }

        Main_Flash splash = runSplash();

        assertEquals(0, server.getRequestCount());
        assertTrue(TestSupport.startedClasses(splash).contains(Launch_Activity.class.getName()));
    }

    @Test
    public void aMissingFieldSavesNoIdButStillOpensTheMainScreen() {
        grantAll();
        // Only the banner key is present, and the test expects even that id to stay unsaved.
        server.enqueue(new MockResponse().setBody("{\"data\":\"{\\\"Admob_Ads_Banner_ID\\\":\\\"b\\\"}\"}"));

        Main_Flash splash = runSplash();

        assertEquals(null, PreferenceHelper.getString(splash, "BANNER", null));
        assertTrue(TestSupport.startedClasses(splash).contains(Launch_Activity.class.getName()));
    }

    @Test
    public void aDeniedFirstPermissionClosesTheSplash() {
        // No grantAll here, so starting the splash asks for permissions, with storage read first.
        ActivityController<Main_Flash> controller = Robolectric.buildActivity(Main_Flash.class).setup();
        Main_Flash splash = controller.get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);

        // Answers request code 1 with the first of the three permissions denied.
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertTrue(splash.isFinishing());
        // the settings screen for installs is the only other screen it opened
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next.getAction());
    }
}
