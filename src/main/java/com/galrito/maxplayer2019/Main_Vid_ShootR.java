/*
 * Turns a screen-capture grant into a media projection. The grant arrives in the start intent as a
 * result code and a data intent. The projection's virtual display mirrors the screen onto a
 * prepared MediaRecorder's input surface. The recorder, display, projection and output path live
 * in fields shared by startRecording and stopRecording. The stop intent, or the system ending the
 * projection, runs stopRecording, which releases them all and hands the file to the media scanner.
 */
package com.galrito.maxplayer2019;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the screen, with the microphone, into an .mp4 under external storage +
 * RecorderConstants.vidThemeAPPDIR, from the start action until the stop action.
 */
public class Main_Vid_ShootR extends Service {
    static final String ACTION_START = "com.Videoplayer.screenrecorder.services.action.startrecording";
    static final String ACTION_STOP = "com.Videoplayer.screenrecorder.services.action.stoprecording";

    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder mediaRecorder;
    private String videoPath;
    /**
     * Package-visible, and set only after a successful start or a stop, so a failed prepare leaves
     * it unchanged.
     */
    RecorderConstants.RecorderState state = RecorderConstants.RecorderState.STOPPED;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_START.equals(intent.getAction())) {
            startRecording(intent.getIntExtra("recorder_intent_result", 0),
                    (Intent) intent.getParcelableExtra("recorder_intent_data"));
        } else if (ACTION_STOP.equals(intent.getAction())) {
            stopRecording();
            stopSelf();
        }
        // START_NOT_STICKY means that if the process is killed, the service is not recreated
        // unless new start intents are pending.
        return START_NOT_STICKY;
    }

    private void startRecording(int resultCode, Intent data) {
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        // The projection must have a callback before capture starts; it ends the recording when
        // the system stops the projection.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopRecording();
            }
        }, null);

        // This is plain string concatenation, so vidThemeAPPDIR has to begin with a path separator
        // to name a folder inside external storage.
        File dir = new File(Environment.getExternalStorageDirectory() + RecorderConstants.vidThemeAPPDIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        videoPath = new File(dir, "Screen_" + name + ".mp4").getAbsolutePath();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mediaRecorder = new MediaRecorder();
        // MediaRecorder demands this order: sources first, then output format, then file, size and
        // encoders, then prepare. Any other order throws IllegalStateException.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(videoPath);
        mediaRecorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e(RecorderConstants.vidThemeTAG, "recorder not prepared", e);
            return;
        }
        // The recorder's surface exists only after prepare, so the virtual display is created
        // here. AUTO_MIRROR makes the display copy the default screen.
        virtualDisplay = mediaProjection.createVirtualDisplay(RecorderConstants.vidThemeTAG,
                metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        mediaRecorder.start();
        state = RecorderConstants.RecorderState.RECORDING;
        Log.d(RecorderConstants.vidThemeTAG, "recording to " + videoPath);
    }

    private void stopRecording() {
        if (mediaRecorder == null) {
            return;
        }
        mediaRecorder.stop();
        mediaRecorder.release();
        // Clearing the field before mediaProjection.stop matters. Stopping the projection fires
        // the onStop callback, which calls this method again, and that call then returns at the
        // null check.
        mediaRecorder = null;
        virtualDisplay.release();
        mediaProjection.stop();
        state = RecorderConstants.RecorderState.STOPPED;
        // Makes the finished file known to the media index so that gallery apps can list it.
        MediaScannerConnection.scanFile(this, new String[]{videoPath}, null, null);
        Log.d(RecorderConstants.vidThemeTAG, "recording saved " + videoPath);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
