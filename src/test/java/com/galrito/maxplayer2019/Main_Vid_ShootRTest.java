/*
 * Robolectric tests of screen recording, in two halves. The first half is the player's record
 * button, which asks for the capture grant and passes it to Main_Vid_ShootR in start and stop
 * intents. The second half is the service itself, which must drive a MediaRecorder into a file and
 * release it. Robolectric cannot grant screen capture, so a shadow of MediaProjectionManager
 * builds a real MediaProjection around a proxy binder.
 */
package com.galrito.maxplayer2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Main_Vid_ShootRTest.GrantingProjectionManager.class)
public class Main_Vid_ShootRTest {

    /** The device's screen-capture grant, which Robolectric lacks: hands out a projection. */
    @Implements(MediaProjectionManager.class)
    public static class GrantingProjectionManager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) throws Exception {
            // IMediaProjection is hidden from the public SDK, so it is loaded by name.
            Class<?> binder = Class.forName("android.media.projection.IMediaProjection");
            // The dynamic proxy answers true to methods returning boolean and null to every other
            // call, so void methods do nothing.
            Object impl = Proxy.newProxyInstance(binder.getClassLoader(), new Class<?>[]{binder},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);
            // The MediaProjection constructor taking a Context and the binder is not public, so it
            // is called reflectively.
            return ReflectionHelpers.callConstructor(MediaProjection.class,
                    ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                    ClassParameter.from(binder, impl));
        }
    }

    private Main_Video_Vw_Activity openPlayer() throws Exception {
        TestSupport.twoVideos();
        // With overlay permission granted, a tap on a grid cell opens the player at once instead
        // of asking for the permission.
        ShadowSettings.setCanDrawOverlays(true);
        Launch_Activity list = TestSupport.startMainScreen(2);
        VideoListFragment.Vidgrid_Video.performItemClick(null, 0, 0);
        // The player is built from the very intent that the grid tap started.
        return Robolectric.buildActivity(Main_Video_Vw_Activity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theRecordButtonAsksForCaptureThenStartsAndStopsTheRecorder() throws Exception {
        Main_Video_Vw_Activity player = openPlayer();
        player.findViewById(R.id.iv_record).performClick();
        // The first click switches the button to its recording icon and asks for capture with
        // request code 1003.
        assertEquals(R.drawable.icon_record_start,
                shadowOf(((ImageView) player.findViewById(R.id.iv_record)).getDrawable()).getCreatedFromResId());
        ShadowActivity.IntentForResult asked = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(1003, asked.requestCode);
        Intent ask = asked.intent;

        Intent grant = new Intent("grant");
        // Answers that request with RESULT_OK. The player then starts the service with the code
        // and the grant intent as extras.
        shadowOf(player).receiveResult(ask, Activity.RESULT_OK, grant);
        Intent start = shadowOf(player).getNextStartedService();
        assertEquals(Main_Vid_ShootR.ACTION_START, start.getAction());
        assertEquals(Activity.RESULT_OK, start.getIntExtra("recorder_intent_result", 0));
        // The grant intent arrives intact, recognised by its grant action.
        assertEquals("grant", ((Intent) start.getParcelableExtra("recorder_intent_data")).getAction());

        player.findViewById(R.id.iv_record).performClick();
        // A second click sends the stop action.
        assertEquals(Main_Vid_ShootR.ACTION_STOP, shadowOf(player).getNextStartedService().getAction());
    }

    @Test
    public void aRefusedCaptureShowsTheToastAndClosesThePlayer() throws Exception {
        Main_Video_Vw_Activity player = openPlayer();
        player.findViewById(R.id.iv_record).performClick();
        // A cancelled capture request, with no data intent, shows a toast and closes the player.
        shadowOf(player).receiveResult(shadowOf(player).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Screen recording permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void theServiceRecordsTheScreenIntoAFileAndStops() {
        Intent start = new Intent(Main_Vid_ShootR.ACTION_START)
                .putExtra("recorder_intent_result", Activity.RESULT_OK)
                .putExtra("recorder_intent_data", new Intent());
        // create and then startCommand run onStartCommand with the start action, so recording has
        // begun when this returns.
        ServiceController<Main_Vid_ShootR> controller = Robolectric.buildService(Main_Vid_ShootR.class, start).create().startCommand(0, 1);
        Main_Vid_ShootR service = controller.get();
        // mediaRecorder is private, so it is read by reflection.
        MediaRecorder recorder = ReflectionHelpers.getField(service, "mediaRecorder");
        ShadowMediaRecorder shadow = shadowOf(recorder);

        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(RecorderConstants.RecorderState.RECORDING, service.state);
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(MediaRecorder.VideoSource.SURFACE, shadow.getVideoSource());
        File out = new File(shadow.getOutputPath());
        // The file lands in the screenrecorder folder under external storage, and recording
        // created that folder.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "screenrecorder"), out.getParentFile());
        assertTrue(out.getParentFile().isDirectory());
        assertTrue(out.getName().endsWith(".mp4"));
        assertNotNull(ReflectionHelpers.getField(service, "virtualDisplay"));

        // Calling onStartCommand directly with the stop action releases the recorder, stops the
        // service and scans the file.
        service.onStartCommand(new Intent(Main_Vid_ShootR.ACTION_STOP), 0, 2);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertEquals(RecorderConstants.RecorderState.STOPPED, service.state);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getAbsolutePath()));
    }
}
