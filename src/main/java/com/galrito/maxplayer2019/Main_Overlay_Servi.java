/*
 * Started service that floats a draggable 800 by 450 pixel window over other apps and plays
 * Main_Video_Vw_Activity.currentVideoUri in it through one MediaPlayer kept for the service's
 * life. onCreate sets the window parameters and the static OverLayisStarted flag, and each
 * onStartCommand calls showOverlay, which inflates the view, wires its buttons and starts
 * asynchronous playback. DragTouchListener moves the window by editing the shared layoutParams and
 * turns a tap into a click on the whole window. That click stops playback and opens the video
 * activity, while the close button removes the window and stops the service, whose onDestroy
 * releases the player.
 */
package com.galrito.maxplayer2019;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.IOException;

public class Main_Overlay_Servi extends Service {
    /**
     * Refers to the button in the most recently inflated window; each showOverlay replaces it.
     */
    ImageView floatImage;
    private WindowManager windowManager;
    /**
     * Shared by every inflated window and the drag listener, so a dragged position carries over
     * when a later start command rebuilds the window.
     */
    private WindowManager.LayoutParams layoutParams;
    private View overlayView;
    private MediaPlayer mediaPlayer;
    /**
     * Static, so it is readable without a service instance; it is set true in onCreate and cleared
     * in this class only by the close button.
     */
    public static boolean OverLayisStarted = false;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        OverLayisStarted = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();

        // TYPE_APPLICATION_OVERLAY is the overlay type apps may use from Android 8 on; older
        // releases get TYPE_PHONE, and the WrongConstant lint warning on this choice is
        // suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // With TOP and LEFT gravity, x and y are pixel offsets from the screen's top-left corner,
        // and the drag listener adds its deltas to them.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The window takes no key focus and lets touches outside its bounds reach whatever lies
        // behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = 800;
        layoutParams.height = 450;
        layoutParams.x = 300;
        layoutParams.y = 300;
        // One player serves every window this service shows; it is reset on each start and
        // released only in onDestroy.
        mediaPlayer = new MediaPlayer();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command shows the overlay anew, replacing one an earlier start showed.
        showOverlay();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean stopService(Intent name){
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    private class DragTouchListener implements View.OnTouchListener {
        /**
         * The last fields hold the previous event for move deltas; the down fields keep the start
         * point for tap detection.
         */
        private int lastRawX;
        private int lastRawY;
        private int downRawX;
        private int downRawY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Raw coordinates are screen-based, so moving the window under the finger does not
                // shift them the way view-relative coordinates would.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                downRawX = lastRawX;
                downRawY = lastRawY;
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                // A touch that ends where it began, within the touch slop, is a tap: it goes to
                // the window's click listener.
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getRawX() - downRawX) < slop && Math.abs(event.getRawY() - downRawY) < slop) {
                    v.performClick();
                }
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                int currentRawX = (int) event.getRawX();
                int currentRawY = (int) event.getRawY();
                // Each move adds only the step since the last event. With the window at x 300 and
                // the finger going from raw x 500 to 520, the delta is 20 and x becomes 320.
                int deltaX = currentRawX - lastRawX;
                int deltaY = currentRawY - lastRawY;
                lastRawX = currentRawX;
                lastRawY = currentRawY;

                //move the view and show it on screen
                layoutParams.x = layoutParams.x + deltaX;
                layoutParams.y = layoutParams.y + deltaY;
                windowManager.updateViewLayout(v, layoutParams);
                return true;
            }
            // Every action is consumed, so the view's click listener runs only through
            // performClick above.
            return true;
        }
    }

    private void showOverlay() {
        // Without the overlay permission nothing is inflated or shown.
        if(Settings.canDrawOverlays(this)) {
            // A second start replaces the window that the first one showed.
            if (overlayView != null && overlayView.getParent() != null) {
                windowManager.removeView(overlayView);
            }
            overlayView = LayoutInflater.from(this).inflate(R.layout.videoplayer_theme_vid_dis, null);

            overlayView.setOnTouchListener(new DragTouchListener());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            VideoView videoView = overlayView.findViewById(R.id.video_display_surfaceview);
            ImageView imageClose = overlayView.findViewById(R.id.imgclose);
            floatImage = overlayView.findViewById(R.id.imgfloat);
            floatImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After stop the player must be prepared again before it can play, which only
                    // the next start command's reset and prepareAsync do.
                    mediaPlayer.stop();
                    Toast.makeText(Main_Overlay_Servi.this, "stop", Toast.LENGTH_SHORT).show();
                }
            });

            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OverLayisStarted= false;
                    mediaPlayer.stop();
                    // Once removed, the view has no parent, so a later showOverlay does not remove
                    // it again; stopSelf leads to onDestroy, which releases the player.
                    windowManager.removeView(overlayView);
                    stopSelf();
                }
            });

            SurfaceHolder vidHolder = videoView.getHolder();
            vidHolder.addCallback(new SurfaceHolder.Callback(){
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Video can be drawn only once the surface exists, so the display is attached
                    // in this callback.
                    mediaPlayer.setDisplay(vidHolder);

                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }

            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // prepareAsync returns at once, and playback begins here when preparation
                    // finishes.
                    mediaPlayer.start();
                }
            });
            try {
                // setDataSource needs the idle state, which reset also restores after an earlier start.
                mediaPlayer.reset();
                // If this throws IOException nothing plays, but the window is still added below.
                mediaPlayer.setDataSource(this, Main_Video_Vw_Activity.currentVideoUri);
                mediaPlayer.prepareAsync();
            } catch (IOException e) { }

            windowManager.addView(overlayView, layoutParams);

        overlayView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // A tap on the window stops playback, removes the window and opens
                // Main_Video_Vw_Activity. NEW_TASK is required to start an activity from a service
                // context. Unlike the close button, this leaves the service running and
                // OverLayisStarted true.
                mediaPlayer.stop();
                windowManager.removeView(overlayView);
                Intent intent=new Intent(getApplicationContext(), Main_Video_Vw_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        }
    }
}
