package com.galrito.maxplayer2019;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Shared test helpers: the local ad-ID backend, main-looper waits and started screens. */
final class TestSupport {
    private static MockWebServer backend;
    /** The last address the app itself asked for, before it was sent to the local server. */
    static HttpUrl requested;
    private static boolean routed;

    private TestSupport() {
    }

    /** Sends the app's ad-ID requests to a local server; the code's base URL stays. */
    static void routeBackendTo(MockWebServer server) {
        backend = server;
        // The client builder is static and shared, so the interceptor is added once; later calls
        // only replace backend, which it reads per request.
        if (!routed) {
            routed = true;
            ApiClient.httpClientBuilder.addInterceptor(chain -> {
                requested = chain.request().url();
                // Path and query stay; only scheme, host and port change, so the server sees the
                // app's own path.
                HttpUrl url = chain.request().url().newBuilder()
                        .scheme("http").host(backend.getHostName()).port(backend.getPort()).build();
                return chain.proceed(chain.request().newBuilder().url(url).build());
            });
        }
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void idleUntil(BooleanSupplier condition) {
        // After ten seconds it returns without failing; the caller must check the condition
        // itself.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static File moviesDir() {
        return new File(Environment.getExternalStorageDirectory(), "Movies");
    }

    /** The host's media store with two videos: Old_Trip.mp4 (older, 1 KB), new_party.mp4 (newer, 1.5 MB). */
    static TestMediaProvider twoVideos() throws IOException {
        // Clears static state an earlier test may have left.
        VideoListFragment.Vidimages.clear();
        VideoListFragment.VidvideoFilePath = null;
        Main_Video_Vw_Activity.appthemevidisStarted = false;
        // FileProvider keeps each authority's roots in a static cache; each test has its own storage
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        TestMediaProvider media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        media.addVideo(moviesDir(), "Old_Trip.mp4", 100, 1024);
        // 1572864 bytes is 1.5 × 1024 × 1024; date_added 200 against 100 makes this one the newer.
        media.addVideo(moviesDir(), "new_party.mp4", 200, 1572864);
        return media;
    }

    static Launch_Activity startMainScreen(int expectedCells) {
        Launch_Activity activity = Robolectric.buildActivity(Launch_Activity.class).setup().get();
        idleUntil(() -> VideoListFragment.Vidimages.size() == expectedCells);
        return activity;
    }

    static List<String> startedClasses(Activity activity) {
        List<String> names = new ArrayList<>();
        Intent intent;
        // Consumes the queue, so a later call lists only newer starts; implicit intents are named
        // by their action.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            names.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        return names;
    }
}
