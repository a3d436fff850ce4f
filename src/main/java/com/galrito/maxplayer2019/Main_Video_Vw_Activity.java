/*
 * Full-screen landscape video player that plays either a path picked in VideoListFragment or the
 * Uri of the launching intent in a VideoView, saving and restoring the position per file name in
 * the LastVideoContinue preferences. Touches on the root layout go through GestureHandler:
 * horizontal drags seek, and vertical drags change volume or window brightness. The main-looper
 * uiHandler runs a one-second progress loop, hides the bars automatically, applies the pending
 * gesture seek and clears the center box. Toolbar buttons rotate the screen, lock the controls,
 * grab a frame, cycle layouts, start or stop a recording service, share or describe the file and
 * step through the list, several of them behind an interstitial ad. The float button hands the Uri
 * to a MediaPlayer in a draggable overlay window and finishes the activity.
 */
package com.galrito.maxplayer2019;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Main_Video_Vw_Activity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SystemBarHelper.StatusBarListener {
    /**
     * Request code for the screen-capture permission intent; onActivityResult checks it to tell a
     * refused request apart from other results.
     */
    private static final int RECORD_REQUEST_CODE = 1003;


    /*===FloatingVideo===*/
    public static View appthemeviddisplayView;
    /**
     * Static so the overlay state outlives this activity, which finishes once the floating window
     * is shown; the manager is fetched in onCreate and used to add, move and remove the overlay
     * view.
     */
    public static WindowManager appthemevidwindowManager;
    /**
     * Set true when the floating window is requested and false when its close button is pressed.
     */
    public static boolean appthemevidisStarted;
    /*===FloatingVideo===*/

    public TextView appthemetxtPathDetail_video;
    public TextView appthemetxtNameDetail_video;
    public TextView appthemetxtSizeDetail_video;

    /**
     * Overlay window placement shared by showFloatingWindow and ViewDragListener; drags change x
     * and y in place and apply them again.
     */
    private WindowManager.LayoutParams floatLayoutParams;
    private VideoView videoView;
    private ImageView floatButton;
    private ImageView recordButton;
    private ImageView moreButton;
    private ImageView screenshotButton;
    private ImageView cropButton;
    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView dayNightButton;
    GestureDetector gestureDetector;
    private ImageView menuButton, unlockButton;
    private LinearLayout toolbarLayout, playViewLayout, floorLayout;

    private RelativeLayout rootLayout, loadingLayout;
    private RelativeLayout voiceLightLayout;

    private TextView durationText, currentTimeText, titleText, seekHintText;
    /**
     * Separate player for the overlay window, created in onCreate and given a data source in
     * showFloatingWindow, which a MediaPlayer accepts only while idle.
     */
    private MediaPlayer floatPlayer;
    private TextView voiceLightText, tipText;
    private ImageView playPauseButton;
    private Bitmap screenshotBitmap = null;
    private MediaProjectionManager projectionManager;
    private MediaMetadataRetriever metadataRetriever;

    /**
     * Ratio ids passed to setScreenRate; screenRatio starts at RATIO_16_9.
     */
    private static int RATIO_ORIGINAL = 0;
    private static int RATIO_4_3 = 1;
    private static int RATIO_16_9 = 2;

    private AudioManager audioManager;
    private ImageView backButton;
    private ImageView voiceLightIcon;
    private ImageView fullscreenButton;
    private SeekBar seekBar;

    private SharedPreferences prefs;
    /**
     * True when no list path was set and the video came from the launching intent's data Uri; such
     * launches skip the resume dialog, ignore prev and next, and read details from the Uri.
     */
    boolean fromGallery = false;
    /**
     * Set only by onBackPressed, so that the following onPause saves the position and stops
     * playback.
     */
    private boolean exiting = false;

    private String videoTitle;
    /**
     * Target in milliseconds of a pending gesture seek, -1 when there is none; seekByGesture sets
     * it, MESSAGE_SEEK_NEW_POSITION applies it and clears it.
     */
    private long seekTarget = -1;
    /**
     * Window brightness at the start of a vertical drag, kept between 0.01 and 1.0; -1 until the
     * first brightness step and again after onGestureEnd.
     */
    private float brightness = -1;
    /**
     * maxVolume is the music stream maximum read in onCreate; savedVolume is the volume at the
     * start of a drag, -1 when no drag is under way.
     */
    private int maxVolume, savedVolume = -1;
    /**
     * Milliseconds read from preferences for the current file and used as the seek target when
     * playback resumes.
     */
    private int resumePosition;

    private MediaProjection mediaProjection;


    /*===FacebookAd===*/
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Chooses what runs once the interstitial is dismissed: 1 rotates, 2 locks the controls, 3
     * takes a screenshot.
     */
    int adAction;

    /*===FacebookAd===*/

    private int videoIndex;
    /**
     * Duration in milliseconds, taken in the info listener; the seek bar maps its 0 to 1000 range
     * onto it.
     */
    private long videoDuration;
    /**
     * Static and read by the share, details, screenshot and overlay code, so all of them act on
     * the video being played.
     */
    static Uri currentVideoUri;

    /**
     * True while the seek bar thumb is dragged; it stops the progress loop and the auto-hide.
     */
    private boolean isSeeking;
    /**
     * Press counter for the day/night, crop and record buttons; each of them sets it back to 0
     * when its cycle ends.
     */
    private int modeIndex = 0;
    /**
     * Counts playback errors; the error listener retries while the count is 5 or less.
     */
    private int errorCount = 0;
    private int screenRatio = Main_Video_Vw_Activity.RATIO_16_9;

    private SystemBarHelper systemBar;
    /**
     * Delay in milliseconds before the bars hide again after they are shown.
     */
    private int hideDelayMs = 3000;

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView runs further down, or the
        // window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /*===FloatingVideo===*/
        appthemevidwindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatLayoutParams = new WindowManager.LayoutParams();
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            floatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            floatLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        floatLayoutParams.format = PixelFormat.RGBA_8888;
        floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable and not touch modal, so keys and touches outside the floating window still
        // reach whatever is underneath.
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Start size and offset in pixels from the top-left corner; 800 by 450 is a 16:9 box.
        floatLayoutParams.width = 800;
        floatLayoutParams.height = 450;
        floatLayoutParams.x = 300;
        floatLayoutParams.y = 300;
        floatPlayer = new MediaPlayer();


        // Playback starts in landscape; the fullscreen button and back handling switch between
        // portrait and landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setContentView(R.layout.videoplayer_theme_play_vid_screen);
        // The interstitial is only created when the network is up, so offline it stays null and
        // each use checks for that.
        if (InterstitialAdManager.vidTheme_isInternetOn(this)) {

            // The placement id comes from a stored preference, with an empty default when none is
            // stored.
            String FB_ID = PreferenceHelper.getString(Main_Video_Vw_Activity.this, "FBADSINTERSTITIAL1", "");
            interstitialAd = new com.facebook.ads.InterstitialAd(this, FB_ID);

            /*===FacebookAd===*/
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                    // Each follow-up reloads the ad so it can be shown again on the next press.
                    if (adAction == 1) {
                        toggleOrientation();
                        interstitialAd.loadAd();
                    }
                    if (adAction == 2) {
                        floorLayout.setVisibility(View.GONE);
                        playViewLayout.setVisibility(View.GONE);
                        toolbarLayout.setVisibility(View.GONE);
                        unlockButton.setVisibility(View.VISIBLE);
                        voiceLightIcon.setVisibility(View.GONE);
                        voiceLightText.setVisibility(View.GONE);
                        interstitialAd.loadAd();
                    }
                    if (adAction == 3) {
                        takeScreenshot(getApplicationContext());
                        interstitialAd.loadAd();
                    }

                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    // Ad impression logged callback
                }

            });

            // Loaded once up front; isAdLoaded then decides whether a later press shows it or runs
            // the action directly.
            interstitialAd.loadAd();


        }

        // Inflated with no parent; it is only attached when showFloatingWindow adds it to the
        // window manager.
        appthemeviddisplayView = LayoutInflater.from(this).inflate(R.layout.videoplayer_theme_vid_dis, null);
        // Index of the video in VideoListFragment.Vidimages and the shared cursor; prev and next
        // move it.
        videoIndex = getIntent().getIntExtra("pos", 0);

        systemBar = new SystemBarHelper(this);
        systemBar.initSystembar(this);


        playViewLayout = this.findViewById(R.id.play_view);
        videoTitle = getIntent().getStringExtra("title");
        titleText = this.findViewById(R.id.tv_title);


        // An empty or literal "null" list path means the activity was opened on a Uri, so that Uri
        // is played and its last path segment becomes the title.
        if (isEmptyString(VideoListFragment.VidvideoFilePath)) {

            currentVideoUri = getGalleryURI();
            fromGallery = true;

            titleText.setText(getFileName(currentVideoUri));

        } else {
            currentVideoUri = Uri.parse(VideoListFragment.VidvideoFilePath);

            titleText.setText(videoTitle);
        }


        videoView = this.findViewById(R.id.videoview);
        dayNightButton = this.findViewById(R.id.iv_day_night);
        dayNightButton.setOnClickListener(this);

        floatButton = this.findViewById(R.id.iv_float);
        floatButton.setOnClickListener(this);
        recordButton = this.findViewById(R.id.iv_record);
        recordButton.setOnClickListener(this);
        moreButton = this.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);

        screenshotButton = this.findViewById(R.id.iv_screenshot);
        screenshotButton.setOnClickListener(this);
        cropButton = this.findViewById(R.id.crop);
        cropButton.setOnClickListener(this);

        menuButton = this.findViewById(R.id.iv_menu);
        menuButton.setOnClickListener(this);
        prevButton = this.findViewById(R.id.iv_prev);
        prevButton.setOnClickListener(this);
        nextButton = this.findViewById(R.id.iv_next);
        nextButton.setOnClickListener(this);
        unlockButton = this.findViewById(R.id.imgnolock);
        unlockButton.setOnClickListener(this);


        toolbarLayout = this.findViewById(R.id.rl_tt);
        toolbarLayout.setOnClickListener(this);
        rootLayout = this.findViewById(R.id.rl_allview);
        loadingLayout = this.findViewById(R.id.load_view);

        voiceLightLayout = this.findViewById(R.id.voice_light);
        backButton = this.findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);


        fullscreenButton = this.findViewById(R.id.iv_fullscreen);
        fullscreenButton.setOnClickListener(this);
        playPauseButton = this.findViewById(R.id.iv_start_pause);
        playPauseButton.setOnClickListener(this);

        voiceLightIcon = this.findViewById(R.id.img_voice_light);
        floorLayout = this.findViewById(R.id.ly_floor);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The cast requires the video view to sit inside a RelativeLayout; it starts out filling
        // the display in pixels, as fitToScreen does later.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams2.width = displayMetrics.widthPixels;
        layoutParams2.height = displayMetrics.heightPixels;
        layoutParams2.leftMargin = 0;
        videoView.setLayoutParams(layoutParams2);

        tipText = findViewById(R.id.tv_tip);
        voiceLightText = findViewById(R.id.tv_voice_light);
        durationText = this.findViewById(R.id.tv_time);
        currentTimeText = this.findViewById(R.id.tv_curtime);
        seekHintText = this.findViewById(R.id.tv_forward);
        seekBar = this.findViewById(R.id.sb_time);
        // The seek bar works in thousandths of the duration, so 250 means a quarter of the way in.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The detector feeds GestureHandler, whose scroll handling uses the audio manager and
        // maxVolume set just above.
        gestureDetector = new GestureDetector(this, new GestureHandler());
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (isServiceRunning(Main_Vid_ShootR.class)) {
            Log.d(RecorderConstants.vidThemeTAG, "service is running");
        }
        rootLayout.setClickable(true);
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                // When the detector consumes an event, as it does on the lift of a single tap,
                // onGestureEnd is skipped for that event.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                // Masking drops the pointer index bits. Lifting the
                // finger ends a gesture here, which commits any pending seek and resets the volume
                // and brightness baselines.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    onGestureEnd();
                }
                return false;
            }
        });
        // Runs last, after every view and listener that playVideo and its callbacks use has been
        // bound.
        playVideo(currentVideoUri);


    }

    /**
     * Treats null, blank text or the word null as empty after trimming, so " null " counts as
     * empty.
     */
    public static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim().length() <= 0);
    }

    public Uri getGalleryURI() {

        // The launching intent's data Uri; null if the intent carries none.
        return this.getIntent().getData();
    }

    String getFileName(Uri uri) {
        return new File(uri.toString()).getName();
    }


    /**
     * The position is in milliseconds; playback starts right after the seek is requested.
     */
    private void seekAndPlay(int position, VideoView videoView2) {
        videoView2.seekTo(position);
        videoView2.start();
    }

    /**
     * Shown only for list launches with a saved position; the title is read from the shared
     * cursor's current row, so the cursor must be on this video. Start Over clears the entry
     * first, while Resume keeps it, so the prepared listener seeks there as well.
     */
    public void showDialog(final String key, final VideoView videoView2) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Do you wish to resume from where you stopped?")
                .setCancelable(false)
                .setTitle(VideoListFragment.videoCursor.getString(VideoListFragment.videoCursor
                        .getColumnIndexOrThrow(VideoListFragment.Vidprojection[1])))
                .setPositiveButton("Start Over", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        editPref(key, videoView2);
                        videoView2.setVideoURI(currentVideoUri);
                    }
                })
                .setNegativeButton("Resume", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        resumePosition = prefs.getInt(key, 0);
                        videoView2.setVideoURI(currentVideoUri);
                        seekAndPlay(resumePosition, videoView2);
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    /**
     * Returns the shared PAUSED flag rather than a check on key: once any file was saved it stays
     * true until editPref clears it. It also loads prefs, which callers then read for the
     * position.
     */
    private boolean hasSavedPosition(String key, VideoView videoView2) {
        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);

        boolean pause_video = prefs.getBoolean("PAUSED", false);

        if (pause_video) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Stores the current position in milliseconds under key and raises the PAUSED flag; commit
     * writes synchronously, so the value is stored before a following finish.
     */
    public void createPref(String key, VideoView videoView2) {

        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, videoView2.getCurrentPosition());
        editor.putBoolean("PAUSED", true);


        editor.commit();
    }

    /**
     * Zeroes the entry and lowers the PAUSED flag, so the prepared listener stops seeking to a
     * saved position.
     */
    public void editPref(String key, VideoView videoView2) {
        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, 0);
        editor.putBoolean("PAUSED", false);
        editor.commit();
    }

    /**
     * Loads uri into the video view and installs prepared, info, completion and error listeners
     * that all capture this uri; next and previous call it again with a new one.
     */
    private void playVideo(final Uri uri) {

        // The root is sized to the current screen; the cast requires rootLayout's parent to be a
        // FrameLayout.
        screenWidth = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        layoutParams.height = screenHeight;
        layoutParams.width = screenWidth;
        rootLayout.setLayoutParams(layoutParams);

        // Controls start hidden; the info listener shows them once the player reports in.
        hideControls();

        // With no flag, or a saved position of 0, the uri loads plainly; a gallery launch loads
        // from 0; otherwise the dialog decides and sets the Uri itself.
        if (hasSavedPosition(getFileName(uri), videoView)) {
            resumePosition = prefs.getInt(getFileName(uri), 0);

            if (resumePosition <= 0) {
                videoView.setVideoURI(uri);
            } else if (fromGallery) {
                videoView.setVideoURI(uri);
                seekAndPlay(0, videoView);
            } else {
                showDialog(getFileName(uri), videoView);
            }
        } else {
            videoView.setVideoURI(uri);
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Whenever the shared flag is set, the saved position for this file is applied on
                // prepare, except for gallery launches, which start from 0.
                if (!fromGallery && hasSavedPosition(getFileName(uri), videoView)) {
                    resumePosition = prefs.getInt(getFileName(uri), 0);
                    videoView.seekTo(resumePosition);
                    videoView.start();

                }
                return;

            }
        });

        // Start is requested right away; VideoView holds it until the media is prepared.
        videoView.start();
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                Log.d("Main_Class", "setOnInfoListener");
                // Buffering start shows the loading box and returns early; every other info code,
                // buffering end and first frame included, falls through to read the duration and
                // show the controls.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:

                        tipText.setText("loading");
                        loadingLayout.setVisibility(View.VISIBLE);
                        updatePlayPauseIcon();
                        // The indicator stays until buffering ends.
                        return false;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        break;
                }

                // videoDuration is only set here, so until the first info event the seek bar maps
                // every position to 0.
                videoDuration = videoView.getDuration();
                durationText.setText(DisplayUtils.generateTime(videoDuration));
                loadingLayout.setVisibility(View.GONE);


                // Restarts the progress loop and schedules the auto-hide after hideDelayMs; it
                // does nothing if the bars are already up.
                showControls(hideDelayMs);

                updatePlayPauseIcon();
                return false;
            }
        });


        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d("Main_Class", "onCompletion");
                // At the end the same uri is loaded again, and the loading box stays up until the
                // next info event hides it.
                loadingLayout.setVisibility(View.VISIBLE);
                updatePlayPauseIcon();
                if (fromGallery) {
                    videoView.stopPlayback();
                    mediaPlayer.release();


                    videoView.setVideoURI(uri);

                } else {
                    videoView.stopPlayback();
                    mediaPlayer.release();


                    videoView.setVideoURI(uri);

                }


            }
        });


        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {


            public boolean onError(MediaPlayer player, int arg1, int arg2) {

                // errorCount is checked before it is incremented, so errors seen at counts 0 to 5
                // reload the uri, six retries in all, and the seventh shows a dialog that closes
                // the activity.
                if (errorCount > 5) {
                    new AlertDialog.Builder(Main_Video_Vw_Activity.this).setMessage("error.....")
                            .setPositiveButton(R.string.VideoView_error_button, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    finish();
                                }
                            })
                            .setCancelable(false).show();
                } else {
                    // Any exception from the reload is ignored.
                    try {

                        videoView.stopPlayback();
                        player.release();
                        videoView.setVideoURI(uri);
                    } catch (Exception ex) {

                    }
                }

                errorCount++;
                return false;
            }
        });

    }

    /**
     * Slides the toolbar up and both bottom bars down and hides system UI; the controlsVisible
     * guard keeps repeated calls from replaying the animations.
     */
    private void hideControls() {
        if (controlsVisible) {
            getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
            hideToolbar(toolbarLayout);
            hideFloor(floorLayout);
            hideFloor(playViewLayout);
            controlsVisible = false;
        }
    }

    /**
     * Starts true so the first hideControls call in playVideo actually hides the bars.
     */
    private boolean controlsVisible = true;

    /**
     * time is the auto-hide delay in milliseconds, and 0 keeps the bars up; pending hides are
     * removed first so only the newest delay counts.
     */
    private void showControls(int time) {
        if (!controlsVisible) {
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            showToolbar(toolbarLayout);
            showFloor(floorLayout);
            showFloor(playViewLayout);

            controlsVisible = true;

            uiHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            uiHandler.removeMessages(MESSAGE_HIDE_CONTROL);
            if (time != 0) {
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MESSAGE_HIDE_CONTROL), time);
            }
        }
    }

    /**
     * Slides a bottom bar up into place from 55dp below, plus the status bar height from KitKat
     * on, over 400 ms.
     */
    public void showFloor(final View view) {
        ValueAnimator va;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            va = ValueAnimator.ofFloat(DisplayUtils.dip2px(this, 55) + DisplayUtils.getStatusHeight(this), 0);
        } else {
            va = ValueAnimator.ofFloat(DisplayUtils.dip2px(this, 55), 0);
        }
        va.setTarget(view);
        va.setDuration(400).start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Reverse of showFloor: moves the bar from its place down by the same distance.
     */
    private void hideFloor(final View view) {
        ValueAnimator va;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            va = ValueAnimator.ofFloat(0, DisplayUtils.dip2px(this, 55) + DisplayUtils.getStatusHeight(this));
        } else {
            va = ValueAnimator.ofFloat(0, DisplayUtils.dip2px(this, 55));
        }
        va.setTarget(view);
        va.setDuration(400).start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Slides the toolbar down from above the screen, starting 55dp plus the status bar height
     * (KitKat on) above its place, over 500 ms.
     */
    public void showToolbar(final View view) {
        ValueAnimator va;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            va = ValueAnimator.ofFloat(-(DisplayUtils.dip2px(this, 55) + DisplayUtils.getStatusHeight(this)), 0);
        } else {
            va = ValueAnimator.ofFloat(-DisplayUtils.dip2px(this, 55), 0);
        }
        va.setTarget(view);
        va.setDuration(500).start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Moves the toolbar up off the screen by the same offset showToolbar starts from, over 400 ms.
     */
    private void hideToolbar(final View view) {
        ValueAnimator va;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            va = ValueAnimator.ofFloat(0, -(DisplayUtils.dip2px(this, 55) + DisplayUtils.getStatusHeight(this)));
        } else {
            va = ValueAnimator.ofFloat(0, -DisplayUtils.dip2px(this, 55));
        }
        va.setTarget(view);
        va.setDuration(400).start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
    }


    /**
     * Bound to the main looper, so each message case can touch views directly.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Progress reschedules itself every second only while no seek-bar drag or gesture
                // scroll is under way; once stopped, onStopTrackingTouch, onGestureEnd or
                // showControls restart it.
                case MESSAGE_SHOW_PROGRESS:
                    updateProgress();
                    if (!isSeeking && !isScrolling) {
                        sendMessageDelayed(obtainMessage(MESSAGE_SHOW_PROGRESS), 1000);
                        updatePlayPauseIcon();
                        return;
                    }
                    return;
                // The auto-hide is dropped, not postponed, during a drag; the handlers that end a
                // drag post a new one.
                case MESSAGE_HIDE_CONTROL:
                    if (!isSeeking && !isScrolling) {
                        hideControls();
                        return;
                    }
                    return;
                // Applies the gesture seek and resumes playback; resetting seekTarget to -1 keeps
                // onGestureEnd from sending it again.
                case MESSAGE_SEEK_NEW_POSITION:
                    seekHintText.setText("");
                    videoView.seekTo((int) seekTarget);
                    videoView.start();

                    seekTarget = -1;
                    return;
                // Sent 500 ms after a touch ends to clear the volume/brightness box and the
                // loading box.
                case MESSAGE_HIDE_CENTER_BOX:
                    voiceLightLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * True from the first scroll event of a gesture until a new press, a tap or the finger lift.
     */
    private boolean isScrolling = false;

    private static final int MESSAGE_SHOW_PROGRESS = 1;
    private static final int MESSAGE_HIDE_CONTROL = 2;
    private static final int MESSAGE_SEEK_NEW_POSITION = 3;
    private static final int MESSAGE_HIDE_CENTER_BOX = 4;

    /**
     * Compares fully qualified class names; from Android O on getRunningServices lists only this
     * app's own services, which covers the recorder service.
     */
    private boolean isServiceRunning(Class<?> serviceName) {
        ActivityManager activityMan = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (android.app.ActivityManager.RunningServiceInfo service : activityMan.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * Sends ACTION_STOP through startService; the recording service handles the stop.
     */
    private void stopScreenRecording() {
        Intent stopRecordingIntent = new Intent(this, Main_Vid_ShootR.class);
        stopRecordingIntent.setAction(Main_Vid_ShootR.ACTION_STOP);
        startService(stopRecordingIntent);
    }


    /**
     * One handler for every control. Several actions sit behind an ad: offline they run at once;
     * online either InterstitialAdManager shows one and runs the action in its close callback, or
     * this activity's interstitial is shown and adAction picks the follow-up on dismissal.
     */
    @SuppressLint("ResourceAsColor")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Back on the toolbar: in landscape it only turns to portrait, in portrait it closes
            // the player; both first save the position under the file name.
            case R.id.iv_back:


                if (!InterstitialAdManager.vidTheme_isInternetOn(this)) {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        createPref(getFileName(currentVideoUri), videoView);

                    } else {
                        createPref(getFileName(currentVideoUri), videoView);
                        finish();
                    }
                } else {
                    InterstitialAdManager.getInstance().vidTheme_dis(Main_Video_Vw_Activity.this, new InterstitialAdManager.AdCloseCallback() {
                        @Override
                        public void callbackCall() {
                            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                createPref(getFileName(currentVideoUri), videoView);

                            } else {
                                createPref(getFileName(currentVideoUri), videoView);
                                finish();
                            }
                        }
                    });
                }


                return;


            // Unlock restores the bars and the volume/brightness widgets that the lock button hid.
            case R.id.imgnolock:

                if (!InterstitialAdManager.vidTheme_isInternetOn(this)) {

                    floorLayout.setVisibility(View.VISIBLE);
                    playViewLayout.setVisibility(View.VISIBLE);
                    toolbarLayout.setVisibility(View.VISIBLE);
                    unlockButton.setVisibility(View.GONE);
                    voiceLightIcon.setVisibility(View.VISIBLE);
                    voiceLightText.setVisibility(View.VISIBLE);
                } else {
                    InterstitialAdManager.getInstance().vidTheme_dis(Main_Video_Vw_Activity.this, new InterstitialAdManager.AdCloseCallback() {
                        @Override
                        public void callbackCall() {
                            floorLayout.setVisibility(View.VISIBLE);
                            playViewLayout.setVisibility(View.VISIBLE);
                            toolbarLayout.setVisibility(View.VISIBLE);
                            unlockButton.setVisibility(View.GONE);
                            voiceLightIcon.setVisibility(View.VISIBLE);
                            voiceLightText.setVisibility(View.VISIBLE);
                        }
                    });
                }

                return;

            // A counter of 1 paints the night color behind the video; any other value paints day
            // and sets the counter back to 0.
            case R.id.iv_day_night:
                if (!InterstitialAdManager.vidTheme_isInternetOn(this)) {
                    modeIndex++;
                    if (modeIndex == 1) {
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.night));
                        videoView.setBackgroundColor(Color.TRANSPARENT);
                        Toast.makeText(this, "Night Mode", Toast.LENGTH_SHORT).show();

                    } else {
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.day));
                        videoView.setBackgroundColor(Color.TRANSPARENT);


                        Toast.makeText(this, "Day Mode", Toast.LENGTH_SHORT).show();
                        modeIndex = 0;
                    }
                } else {
                    InterstitialAdManager.getInstance().vidTheme_dis(Main_Video_Vw_Activity.this, new InterstitialAdManager.AdCloseCallback() {
                        @Override
                        public void callbackCall() {
                            modeIndex++;
                            if (modeIndex == 1) {
                                rootLayout.setBackgroundColor(getResources().getColor(R.color.night));
                                videoView.setBackgroundColor(Color.TRANSPARENT);
                                Toast.makeText(Main_Video_Vw_Activity.this, "Night Mode", Toast.LENGTH_SHORT).show();

                            } else {
                                rootLayout.setBackgroundColor(getResources().getColor(R.color.day));
                                videoView.setBackgroundColor(Color.TRANSPARENT);


                                Toast.makeText(Main_Video_Vw_Activity.this, "Day Mode", Toast.LENGTH_SHORT).show();
                                modeIndex = 0;
                            }
                        }
                    });
                }
                return;

            // Rotates directly when no ad is ready; otherwise the rotation waits for the ad's
            // dismissal, with adAction 1.
            case R.id.iv_fullscreen:
                adAction = 1;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    toggleOrientation();
                }
                return;

            // Takes the screenshot directly when no ad is ready; otherwise it runs on dismissal,
            // with adAction 3.
            case R.id.iv_screenshot:
                adAction = 3;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();

                } else {
                    takeScreenshot(getApplicationContext());
                }
                return;

            // Cycles three layouts with a matching icon and toast: the first press stretches, the
            // second fits to screen, the third crops and resets the counter.
            case R.id.crop:


                if (!InterstitialAdManager.vidTheme_isInternetOn(this)) {
                    modeIndex++;
                    if (modeIndex == 1) {


                        cropButton.setImageResource(R.drawable.icon_strech);
                        stretchVideo();


                        Toast.makeText(this, "STRETCH", Toast.LENGTH_SHORT).show();
                    } else if (modeIndex == 2) {


                        cropButton.setImageResource(R.drawable.icon_fitscreen);
                        fitToScreen();


                        Toast.makeText(this, "FIT TO SCREEN", Toast.LENGTH_SHORT).show();

                    } else {

                        cropButton.setImageResource(R.drawable.icon_crop);

                        cropVideo(videoView);


                        Toast.makeText(this, "CROP", Toast.LENGTH_SHORT).show();
                        modeIndex = 0;
                    }
                } else {
                    InterstitialAdManager.getInstance().vidTheme_dis(Main_Video_Vw_Activity.this, new InterstitialAdManager.AdCloseCallback() {
                        public void callbackCall() {

                            modeIndex++;
                            if (modeIndex == 1) {


                                cropButton.setImageResource(R.drawable.icon_strech);
                                stretchVideo();


                                Toast.makeText(Main_Video_Vw_Activity.this, "STRETCH", Toast.LENGTH_SHORT).show();
                            } else if (modeIndex == 2) {


                                cropButton.setImageResource(R.drawable.icon_fitscreen);
                                fitToScreen();


                                Toast.makeText(Main_Video_Vw_Activity.this, "FIT TO SCREEN", Toast.LENGTH_SHORT).show();

                            } else {

                                cropButton.setImageResource(R.drawable.icon_crop);

                                cropVideo(videoView);


                                Toast.makeText(Main_Video_Vw_Activity.this, "CROP", Toast.LENGTH_SHORT).show();
                                modeIndex = 0;
                            }
                        }
                    });
                }


                return;


            // Opens the floating player, returns to the launch screen and closes this one;
            // showFloatingWindow also calls finish itself.
            case R.id.iv_float:


                if (!InterstitialAdManager.vidTheme_isInternetOn(this)) {
                    showFloatingWindow();

                    startActivity(new Intent(this, Launch_Activity.class));
                    finish();
                } else {
                    InterstitialAdManager.getInstance().vidTheme_dis(Main_Video_Vw_Activity.this, new InterstitialAdManager.AdCloseCallback() {
                        public void callbackCall() {

                            showFloatingWindow();

                            startActivity(new Intent(Main_Video_Vw_Activity.this, Launch_Activity.class));
                            finish();
                        }
                    });

                }


                return;


            // A press that brings the counter to 1 asks for capture permission when there is no
            // projection and the service is not running, then sets the start icon; the next press
            // sends the stop action.
            case R.id.iv_record:


                modeIndex++;
                if (modeIndex == 1) {


                    if (mediaProjection == null && !isServiceRunning(Main_Vid_ShootR.class)) {
                        startActivityForResult(projectionManager.createScreenCaptureIntent(), RECORD_REQUEST_CODE);
                    } else if (isServiceRunning(Main_Vid_ShootR.class)) {

                        Toast.makeText(this, "Screen already recording", Toast.LENGTH_SHORT).show();
                    }


                    recordButton.setImageResource(R.drawable.icon_record_start);
                    Toast.makeText(this, "record start..", Toast.LENGTH_SHORT).show();
                } else {
                    stopScreenRecording();
                    recordButton.setImageResource(R.drawable.icon_record);
                    Toast.makeText(this, "record stop..", Toast.LENGTH_SHORT).show();
                    modeIndex = 0;
                }


                return;


            case R.id.iv_more:
                // The popup offers details, under the menu id rename, and share.
                PopupMenu popup = new PopupMenu(getApplicationContext(), view);
                popup.getMenuInflater().inflate(R.menu.play_more, popup.getMenu());
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.rename:

                                showVideoDetails();
                                break;
                            case R.id.share:
                                shareVideo();
                                break;
                        }
                        return true;
                    }

                    private void shareVideo() {

                        File videoFileToShare;


                        // A gallery launch has no list path: it shares the video its Uri names.
                        videoFileToShare = new File(fromGallery ? currentVideoUri.getPath() : VideoListFragment.VidvideoFilePath);
                        Uri uri;

                        // A content Uri from the gallery is shared as it is; a file is shared as a
                        // file Uri before Android N and through the FileProvider authority package
                        // name plus .provider from N on, where file Uris may not leave the app.
                        if (fromGallery && "content".equals(currentVideoUri.getScheme())) {
                            uri = currentVideoUri;
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            uri = Uri.fromFile(videoFileToShare);
                        } else {
                            uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", videoFileToShare);
                        }
                        Intent shareVideoIntent = new Intent();
                        shareVideoIntent.setAction(Intent.ACTION_SEND);
                        shareVideoIntent.setType("video/*");
                        shareVideoIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareVideoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(shareVideoIntent, ""));
                    }


                    // Gallery launches read the name, path and size from the Uri and its file;
                    // list launches take the intent title, the list path and the stored fileSize
                    // at videoIndex.
                    private void showVideoDetails() {
                        String title = fromGallery ? getFileName(currentVideoUri) : Main_Video_Vw_Activity.this.getIntent().getStringExtra("title");
                        String path = fromGallery ? currentVideoUri.getPath() : VideoListFragment.VidvideoFilePath;
                        String size = Formatter.formatFileSize(Main_Video_Vw_Activity.this, fromGallery ? new File(path).length() : VideoListFragment.Vidimages.get(videoIndex).fileSize);
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Main_Video_Vw_Activity.this);


                        View detailsView = getLayoutInflater().inflate(R.layout.videoplayer_theme_more_vid, null);
                        builder.setView(detailsView);
                        appthemetxtNameDetail_video = detailsView.findViewById(R.id.txtNameDetail_video);
                        appthemetxtPathDetail_video = detailsView.findViewById(R.id.txtPathDetail_video);
                        appthemetxtSizeDetail_video = detailsView.findViewById(R.id.txtSizeDetail_video);
                        appthemetxtPathDetail_video.setText("" + path);
                        appthemetxtNameDetail_video.setText("" + title);
                        appthemetxtSizeDetail_video.setText("" + size);
                        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }


                });

                return;


            // Lock hides all bars and shows only the unlock button; behind an ad this runs on
            // dismissal, with adAction 2.
            case R.id.iv_menu:
                adAction = 2;
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    floorLayout.setVisibility(View.GONE);
                    playViewLayout.setVisibility(View.GONE);
                    toolbarLayout.setVisibility(View.GONE);
                    unlockButton.setVisibility(View.VISIBLE);
                    voiceLightIcon.setVisibility(View.GONE);
                    voiceLightText.setVisibility(View.GONE);
                }
                return;

            // Next is ignored for gallery launches and on the last entry; otherwise the current
            // position is saved before the index moves. With 5 entries, index 3 goes to 4, and at
            // 4 nothing happens.
            case R.id.iv_next:

                if (fromGallery) {

                    return;
                } else if (videoIndex < VideoListFragment.Vidimages.size() - 1) {

                    createPref(getFileName(currentVideoUri), videoView);

                    videoIndex++;
                    nextVideo(videoIndex);
                } else {
                    return;
                }

                return;


            // Mirrors next and stops at index 0.
            case R.id.iv_prev:

                if (fromGallery) {
                    return;
                } else if (videoIndex > 0) {
                    createPref(getFileName(currentVideoUri), videoView);

                    videoIndex--;

                    prevVideo(videoIndex);
                } else {
                    return;
                }

                return;


            // Toggles play and pause, then sets the icon from the player's actual state.
            case R.id.iv_start_pause:

                if (videoView.isPlaying()) {
                    videoView.pause();

                    updatePlayPauseIcon();
                } else {
                    videoView.start();

                    updatePlayPauseIcon();
                }
                return;

            default:
                return;
        }
    }

    /**
     * finish only schedules the close, so the rest of the method still runs. Without overlay
     * permission no window is added, though the click listener at the end is still set.
     */
    private void showFloatingWindow() {
        appthemevidisStarted = true;
        finish();

        if (Settings.canDrawOverlays(this)) {


            // Drags move the window; the drag listener passes taps on to the click listener set at
            // the end.
            appthemeviddisplayView.setOnTouchListener(new ViewDragListener());
            floatPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            final VideoView videoView = appthemeviddisplayView.findViewById(R.id.video_display_surfaceview);
            final ImageView imgClose = appthemeviddisplayView.findViewById(R.id.imgclose);
            // imgfloat stops the overlay and opens a new player activity; imgClose only stops and
            // removes it.
            ImageView imgfloat = appthemeviddisplayView.findViewById(R.id.imgfloat);
            imgfloat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    floatPlayer.stop();
                    appthemevidwindowManager.removeView(appthemeviddisplayView);
                    Toast.makeText(Main_Video_Vw_Activity.this, "stop", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), Main_Video_Vw_Activity.class));
                    finish();
                }
            });
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    appthemevidisStarted = false;
                    floatPlayer.stop();
                    appthemevidwindowManager.removeView(appthemeviddisplayView);
                }
            });


            // The player gets its display when the overlay surface is created, which follows the
            // addView below.
            final SurfaceHolder holder = videoView.getHolder();
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    floatPlayer.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

                }
            });

            floatPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    floatPlayer.start();
                }
            });


            // Prepared asynchronously and started in the prepared listener; an IOException leaves
            // the window shown with no video.
            try {
                floatPlayer.setDataSource(this, currentVideoUri);
                floatPlayer.prepareAsync();
            } catch (IOException e) {

            }
            // Adds the window with floatLayoutParams, which the drag listener then updates.
            appthemevidwindowManager.addView(appthemeviddisplayView, floatLayoutParams);

        }


        // A tap on the overlay stops it, removes it and starts a new player activity in a new
        // task.
        appthemeviddisplayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatPlayer.stop();
                appthemevidwindowManager.removeView(appthemeviddisplayView);
                Intent intent = new Intent(getApplicationContext(), Main_Video_Vw_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });


    }


    /**
     * Moves the overlay window by the raw screen delta between consecutive move events; a move
     * from (500, 400) to (530, 390) adds 30 to x and -10 to y.
     */
    private class ViewDragListener implements View.OnTouchListener {

        private int lastRawX;
        private int lastRawY;
        private int downRawX;
        private int downRawY;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // getAction is not masked, so events from a second pointer do not match any case and
            // only the return below applies.
            switch (motionEvent.getAction()) {

                // Both positions are recorded: the last one for per-move deltas, the down one for
                // telling a tap from a drag.
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) motionEvent.getRawX();
                    lastRawY = (int) motionEvent.getRawY();
                    downRawX = lastRawX;
                    downRawY = lastRawY;
                    break;
                case MotionEvent.ACTION_UP:
                    // A touch that ends where it began, within the touch slop, is a tap: it goes
                    // to the window's click listener.
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (Math.abs(motionEvent.getRawX() - downRawX) < slop && Math.abs(motionEvent.getRawY() - downRawY) < slop) {
                        view.performClick();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int newRawX = (int) motionEvent.getRawX();
                    int newRawY = (int) motionEvent.getRawY();
                    int deltaX = newRawX - lastRawX;
                    int deltaY = newRawY - lastRawY;

                    lastRawX = newRawX;
                    lastRawY = newRawY;


                    floatLayoutParams.x += deltaX;
                    floatLayoutParams.y += deltaY;

                    appthemevidwindowManager.updateViewLayout(view, floatLayoutParams);


                    break;
            }
            // Every touch is consumed so drags are not passed on to the view underneath; taps are
            // handed to the click listener on ACTION_UP.
            return true;
        }
    }

    /**
     * Turns root-layout gestures into bar toggling, seeking, volume and brightness. Direction and
     * screen side are fixed on the first scroll event of a gesture, and each step measures from
     * the press, so changes are relative to values captured at the gesture's start.
     */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        private boolean firstScroll;
        private boolean horizontalScroll;
        private boolean rightSideScroll;

        /**
         * 双击
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // A double tap only clears the scrolling flag and is reported as handled.
            isScrolling = false;
            return true;
        }

        /**
         * 按下
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // A new press clears the scroll state and arms the first-scroll check.
            isScrolling = false;
            firstScroll = true;
            return super.onDown(e);
        }

        /**
         * 单击
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // A tap toggles the bars; once shown they hide again after hideDelayMs.
            isScrolling = false;
            if (controlsVisible) {
                hideAll();
            } else {
                showAll(hideDelayMs);
            }
            return true;
        }

        /**
         * Same steps as showControls: restarts progress updates and posts one auto-hide unless
         * time is 0.
         */
        public void showAll(int time) {
            if (!controlsVisible) {
                getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                showToolbar(toolbarLayout);
                showFloor(floorLayout);
                showFloor(playViewLayout);

                controlsVisible = true;

                uiHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                uiHandler.removeMessages(MESSAGE_HIDE_CONTROL);
                if (time != 0) {
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MESSAGE_HIDE_CONTROL), time);
                }
            }
        }

        public void showFloor(final View view) {
            ValueAnimator va;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                va = ValueAnimator.ofFloat(DisplayUtils.dip2px(Main_Video_Vw_Activity.this, 55)
                        + DisplayUtils.getStatusHeight(Main_Video_Vw_Activity.this), 0);
            } else {
                va = ValueAnimator.ofFloat(DisplayUtils.dip2px(Main_Video_Vw_Activity.this, 55), 0);
            }
            va.setTarget(view);
            va.setDuration(400).start();
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
        }

        public void showToolbar(final View view) {
            ValueAnimator va;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                va = ValueAnimator.ofFloat(-(DisplayUtils.dip2px(Main_Video_Vw_Activity.this, 55)
                        + DisplayUtils.getStatusHeight(Main_Video_Vw_Activity.this)), 0);
            } else {
                va = ValueAnimator.ofFloat(-DisplayUtils.dip2px(Main_Video_Vw_Activity.this, 55), 0);
            }
            va.setTarget(view);
            va.setDuration(500).start();
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setTranslationY((Float) animation.getAnimatedValue());
                }
            });
        }

        /**
         * Same steps as hideControls.
         */
        public void hideAll() {
            if (controlsVisible) {
                getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
                hideToolbar(toolbarLayout);
                hideFloor(floorLayout);
                hideFloor(playViewLayout);

                controlsVisible = false;
            }
        }


        /**
         * 滑动
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // x and y are measured from the press, not the previous step: y grows as the finger
            // moves up, x as it moves left.
            isScrolling = true;
            float mOldX = e1.getX();
            float y = e1.getY() - e2.getY();
            float x = e1.getX() - e2.getX();
            // The first step fixes the mode: a mostly horizontal step seeks, otherwise a start
            // right of the screen's middle sets volume and a start left of it brightness. On a
            // 1920 px wide screen, a vertical drag starting at x 1200 changes the volume.
            if (firstScroll) {
                horizontalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                rightSideScroll = mOldX > getResources().getDisplayMetrics().widthPixels * 0.5f;
                firstScroll = false;
            }


            if (horizontalScroll) {
                // Negating x makes a rightward drag a positive fraction of the view width.
                seekByGesture(-x / videoView.getWidth());
            } else {
                float percent = y / videoView.getHeight();
                if (rightSideScroll) {
                    adjustVolume(percent);
                } else {
                    adjustBrightness(percent);
                }
            }


            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * 调节音量
         */
        private void adjustVolume(float percent) {
            // The baseline is the volume at the drag's first step; onGestureEnd resets it to -1.
            if (savedVolume == -1) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (savedVolume < 0) {
                    savedVolume = 0;
                }
            }
            // The bars are hidden while the volume box is shown.
            hideAll();

            // maxVolume 15, baseline 5, a drag up half the view height: 0.5 times 15 truncates to
            // 7, plus 5 gives 12, shown as 80%; the result stays between 0 and maxVolume.
            int volume = (int) (percent * maxVolume) + savedVolume;
            if (volume > maxVolume) {
                volume = maxVolume;
            } else if (volume < 0) {
                volume = 0;
            }

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            // The percentage truncates; 0 reads off and switches to the muted icon.
            int upvolume = (int) ((volume * 1.0 / maxVolume) * 100);
            String text = upvolume + "%";
            if (upvolume == 0) {
                text = "off";
            }
            voiceLightIcon.setImageResource(upvolume == 0 ? R.drawable.icon_ic_volume_off_white_36dp : R.drawable.icon_volume_up_white_36dp);
            voiceLightText.setText(text);
            voiceLightLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }

        /**
         * 调节亮度
         */
        private void adjustBrightness(float percent) {
            // A screenBrightness below zero means the window follows the system setting, and 0
            // also counts as unset here, so 0.5 is the baseline then; otherwise the current
            // override is kept, no lower than 0.01.
            if (brightness < 0) {
                brightness = getWindow().getAttributes().screenBrightness;
                if (brightness <= 0) {
                    brightness = 0.50f;
                } else if (brightness < 0.01f) {
                    brightness = 0.01f;
                }
            }
            voiceLightLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);

            WindowManager.LayoutParams lpa = getWindow().getAttributes();
            // Baseline 0.5 and a drag up 30% of the view height give 0.8, shown as 80%; the value
            // is kept between 0.01 and 1.0.
            lpa.screenBrightness = brightness + percent;
            if (lpa.screenBrightness > 1.0f) {
                lpa.screenBrightness = 1.0f;
            } else if (lpa.screenBrightness < 0.01f) {
                lpa.screenBrightness = 0.01f;
            }
            voiceLightText.setText(((int) (lpa.screenBrightness * 100)) + "%");
            voiceLightIcon.setImageResource(R.drawable.icon_ic_brightness_6_white_36dp);
            // Setting the attributes changes only this window's brightness, not the system
            // setting.
            getWindow().setAttributes(lpa);
        }

        /**
         * 滑动改变视频播放进度
         */
        private void seekByGesture(float percent) {
            // Only computes the target; the real seek runs on finger lift through
            // MESSAGE_SEEK_NEW_POSITION. Duration 600000 ms and a drag right by a quarter of the
            // width give delta 150000, a target 150000 ms past the current position and the hint
            // +150s.
            long currentPosition = videoView.getCurrentPosition();
            long duration = videoView.getDuration();
            long delta = (long) (duration * percent);
            seekTarget = delta + currentPosition;
            if (seekTarget > duration) {
                seekTarget = duration;
            } else if (seekTarget <= 0) {
                // Below zero the target becomes 0 and delta the full way back, so the hint shows
                // the seconds actually rewound.
                seekTarget = 0;
                delta = -currentPosition;
            }
            // offset in seconds
            int offset = (int) delta / 1000;
            // The cast applies to delta before the division, which truncates toward zero, so a
            // change under a second returns early without pausing; seekTarget is already set and
            // is still applied on lift.
            if (offset == 0) {
                return;
            } else {
                if (seekBar != null) {
                    if (duration > 0) {
                        // Previews the target on the 0 to 1000 bar; secondary progress is the
                        // buffer percentage times 10.
                        seekBar.setProgress((int) (seekTarget * 1000 / duration));
                    }
                    int bufferPercent = videoView.getBufferPercentage();
                    seekBar.setSecondaryProgress(bufferPercent * 10);
                }
                // Playback pauses during the drag and resumes when the seek is applied.
                videoView.pause();
                String text = offset > 0 ? ("+" + offset) : ("" + offset);
                seekHintText.setText(text + "s");
                currentTimeText.setText(DisplayUtils.generateTime(seekTarget));
                durationText.setText(DisplayUtils.generateTime(duration));
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // A refused capture permission closes the player.
        if (resultCode == RESULT_CANCELED && requestCode == RECORD_REQUEST_CODE) {
            Toast.makeText(this, R.string.screen_recording_permission_denied, Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // Every other combination of request code and result starts the recording service with
            // the capture result code and data as extras.
            Intent startRecording = new Intent(this, Main_Vid_ShootR.class);
            startRecording.setAction(Main_Vid_ShootR.ACTION_START);
            startRecording.putExtra("recorder_intent_data", data);
            startRecording.putExtra("recorder_intent_result", resultCode);
            startService(startRecording);
        }
    }

    /**
     * Starts the overlay service only when its static flag says it is not running, then closes the
     * player.
     */
    public void startFloatingVideoService(View v) {
        if (!Main_Overlay_Servi.OverLayisStarted) {
            startService(new Intent(this, Main_Overlay_Servi.class));
            finish();
        }
    }

    /**
     * Grabs the frame at the current playback position and, if one comes back, offers it in a save
     * dialog.
     */
    public void takeScreenshot(Context mContext) {
        metadataRetriever = new MediaMetadataRetriever();
        // A video opened from the gallery has a Uri (often content://), not a file path.
        if (fromGallery) {
            metadataRetriever.setDataSource(mContext, currentVideoUri);
        } else {
            // List videos were parsed from a file path, so the Uri string is that path.
            metadataRetriever.setDataSource(String.valueOf(currentVideoUri));
        }
        final Context context = mContext;

        try {
            // getFrameAtTime takes microseconds, so the millisecond position is multiplied by
            // 1000: 12345 ms becomes 12345000. If it throws, screenshotBitmap keeps what it held
            // before, null at first.
            screenshotBitmap = metadataRetriever.getFrameAtTime(getPlaybackPosition() * 1000);
            metadataRetriever.release();
        } catch (Exception ex) {
        }

        if (screenshotBitmap != null) {
            AlertDialog.Builder binaryAlertDialog = new AlertDialog.Builder(this);
            binaryAlertDialog.setTitle("Save Screenshot");
            LayoutInflater inflater = LayoutInflater.from(context);
            View binaryView = inflater.inflate(R.layout.videoplayer_theme_ss_vw, null);
            ImageView screenshotImage = binaryView.findViewById(R.id.screenshot_imageview);
            screenshotImage.setImageBitmap(screenshotBitmap);
            binaryAlertDialog.setView(binaryView);
            binaryAlertDialog.setCancelable(false);
            binaryAlertDialog.setNegativeButton("CANCEL", null);
            binaryAlertDialog.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Saves under the external storage root in VideoPlayer plus a folder name from
                    // resources, creating the folders as needed.
                    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                    final String screenshotFolderName = context.getString(R.string.screenshot_folder_name);
                    File myDir = new File(root + "/VideoPlayer/" + screenshotFolderName);

                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }

                    String timestamp = currentTimestamp();
                    // Named by the time to the second; a file with the same name from the same
                    // second is deleted first.
                    String fileName = "FF" + timestamp + ".png";

                    File file = new File(myDir, fileName);
                    if (file.exists()) file.delete();

                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // PNG is lossless, so the quality value 85 does not change the output.
                        screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
                        try {
                            out.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Scanning adds the file to the media store so gallery apps list it.
                        scanMediaFile(file, context);
                        Toast.makeText(Main_Video_Vw_Activity.this, "Save Screenshot Successfully!", Toast.LENGTH_LONG).show();
                    } catch (FileNotFoundException fe) {
                        Toast.makeText(Main_Video_Vw_Activity.this, "Save Screenshot Failed!", Toast.LENGTH_LONG).show();
                    }
                }
            });
            binaryAlertDialog.show();
        }
    }


    /**
     * Local time with hyphens between fields and no colons or spaces, so the text fits in a file
     * name.
     */
    @SuppressLint("SimpleDateFormat")
    private String currentTimestamp() {
        String timeStampFormat = "yyyy-MM-dd-HH-mm-ss";
        return new SimpleDateFormat(timeStampFormat).format(Calendar.getInstance().getTime());
    }

    /**
     * Part of SystemBarHelper.StatusBarListener; nothing happens here.
     */
    @Override
    public void showStatusBar() {


    }

    /**
     * Current playback position in milliseconds.
     */
    private long getPlaybackPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * No MIME type is passed, so the scanner works it out from the file extension.
     */
    private void scanMediaFile(File photo, Context context) {
        MediaScannerConnection.scanFile(context,
                new String[]{photo.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }


    @Override
    public void hideStatusBar() {
    }

    /**
     * Sets the video view to the display size in pixels with no left margin, the same layout
     * onCreate applies.
     */
    private void fitToScreen() {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
        layoutParams.leftMargin = 0;
        videoView.setLayoutParams(layoutParams);
    }


    /**
     * Reads the view's layout size and the display size, then sets the width to WRAP_CONTENT and
     * the height to MATCH_PARENT.
     */
    private void stretchVideo() {

        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        int videoWidth = params.width;
        int videoHeight = params.height;


        if (videoWidth / videoHeight > screenWidth / screenHeight) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        videoView.setLayoutParams(params);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // On exit or with a disabled view the position is saved and playback stopped; otherwise
        // nothing is saved here.
        if (exiting || !videoView.isEnabled()) {
            createPref(getFileName(currentVideoUri), videoView);
            videoView.stopPlayback();
            videoView.resume();
            videoView.pause();

        } else {
            boolean isPlaying = videoView.isPlaying();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // VideoView.resume reopens the current video once the surface is back.
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        // The progress and hide messages reschedule themselves, so they are dropped here.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Both orientations resize the root to the new screen size, and portrait also sets the
     * fullscreen flag again; setScreenRate then resizes the video box for the current ratio.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            layoutParams.height = DisplayUtils.getScreenHeight(this);
            layoutParams.width = DisplayUtils.getScreenWidth(this);
            rootLayout.setLayoutParams(layoutParams);

            fullscreenButton.setImageResource(R.drawable.icon_rotate);
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
            layoutParams.height = DisplayUtils.getScreenHeight(this);
            layoutParams.width = DisplayUtils.getScreenWidth(this);
            rootLayout.setLayoutParams(layoutParams);

            fullscreenButton.setImageResource(R.drawable.icon_rotate);
        }
        setScreenRate(screenRatio);
    }

    /**
     * Reads isPlaying at call time, so a call made while the player is still preparing shows the
     * play icon.
     */
    private void updatePlayPauseIcon() {
        if (videoView.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.icon_pause);

        } else {
            playPauseButton.setImageResource(R.drawable.icon_play);

        }
    }


    /**
     * Flips the requested orientation; any request other than landscape, the unspecified default
     * included, turns to landscape.
     */
    private void toggleOrientation() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * Applies the same layout rule as stretchVideo: WRAP_CONTENT width and MATCH_PARENT height.
     */
    private void cropVideo(VideoView videoView) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        int videoWidth = params.width;
        int videoHeight = params.height;

        if (videoWidth / videoHeight > screenWidth / screenHeight) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        videoView.setLayoutParams(params);

    }

    /**
     * Moves the shared cursor to index; when that row exists, it reads the _data path and the
     * title column, stores the path back into VideoListFragment so share and details follow it,
     * and plays it. A missing row changes nothing.
     */
    public void nextVideo(int index) {
        if (VideoListFragment.videoCursor.moveToPosition(index)) {

            VideoListFragment.VidvideoFilePath = VideoListFragment.videoCursor.getString(VideoListFragment.videoCursor
                    .getColumnIndexOrThrow("_data"));
            titleText.setText(VideoListFragment.videoCursor.getString(
                    VideoListFragment.videoCursor.getColumnIndexOrThrow(VideoListFragment.Vidprojection[1])));
            currentVideoUri = Uri.parse(VideoListFragment.VidvideoFilePath);
            playVideo(currentVideoUri);
        }
    }


    /**
     * Same steps as nextVideo, for the lower index.
     */
    public void prevVideo(int index) {
        if (VideoListFragment.videoCursor.moveToPosition(index)) {

            VideoListFragment.VidvideoFilePath = VideoListFragment.videoCursor.getString(VideoListFragment.videoCursor
                    .getColumnIndexOrThrow("_data"));
            titleText.setText(VideoListFragment.videoCursor.getString(
                    VideoListFragment.videoCursor.getColumnIndexOrThrow(VideoListFragment.Vidprojection[1])));
            currentVideoUri = Uri.parse(VideoListFragment.VidvideoFilePath);
            playVideo(currentVideoUri);
        }
    }

    /**
     * Only user drags seek: progress 250 with a 120000 ms duration seeks to 30000 ms. Updates made
     * by updateProgress arrive with fromUser false and are ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            Log.d("sqqqq", "onProgressChanged");
            int tempPosition = (int) (videoDuration * progress * 1.0 / 1000);
            videoView.seekTo(tempPosition);
            currentTimeText.setText(DisplayUtils.generateTime(tempPosition));
        }
    }

    /**
     * Mutes music while the thumb moves, so the rapid seeks are silent, and stops the progress
     * loop through isSeeking.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    /**
     * Unmutes, posts an auto-hide, and restarts the progress loop after one second.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        isSeeking = false;
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MESSAGE_HIDE_CONTROL), hideDelayMs);
        uiHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
    }

    /**
     * Called on finger lift from the root touch listener. Clears the scroll flag and the volume
     * and brightness baselines so the next drag starts from fresh values, commits any pending seek
     * right away, and hides the center box 500 ms later.
     */
    private void onGestureEnd() {
        isScrolling = false;
        savedVolume = -1;
        brightness = -1.0f;
        if (seekTarget >= 0) {
            uiHandler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            uiHandler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);

            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MESSAGE_HIDE_CONTROL), hideDelayMs);
            uiHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);

        }

        uiHandler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
        uiHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);

    }

    /**
     * Returns 0 without touching the UI during a drag; otherwise maps the position onto the 0 to
     * 1000 bar, so 30000 of 120000 ms gives 250 and a 40% buffer gives a secondary 400.
     */
    private long updateProgress() {
        if (isSeeking || isScrolling) {
            return 0;
        }
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setProgress((int) (1000 * position / duration));
            }
            int percent = videoView.getBufferPercentage();
            seekBar.setSecondaryProgress(percent * 10);
        }
        currentTimeText.setText(DisplayUtils.generateTime(position));
        return position;
    }

    /**
     * Screen size cache written by playVideo and setScreenRate.
     */
    private int screenHeight = 0;
    private int screenWidth = 0;

    /**
     * Sizes the video box for a ratio id. Landscape keeps the screen height and divides before
     * multiplying: 16:9 on a 1080 px height gives 1080 / 9 * 16 = 1920. Portrait keeps the screen
     * width: 1080 * 9 / 16 = 607. RATIO_ORIGINAL reuses the view's current size.
     */
    public void setScreenRate(int id) {
        screenWidth = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);

        int height = id;
        int width = 0;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (id == RATIO_ORIGINAL) {
                width = videoView.getWidth();
                height = videoView.getHeight();
            } else if (id == RATIO_4_3) {
                width = (screenHeight / 3) * 4;
                height = screenHeight;
            } else if (id == RATIO_16_9) {
                width = (screenHeight / 9) * 16;
                height = screenHeight;
            }
            // Only positive sizes are applied; a view that has not been laid out yet reports 0.
            if (width > 0 && height > 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();

                layoutParams.width = width;
                layoutParams.height = height;


                videoView.setLayoutParams(layoutParams);
            }
        } else {

            if (id == RATIO_ORIGINAL) {
                width = videoView.getWidth();
                height = videoView.getHeight();

            } else if (id == RATIO_4_3) {
                width = screenWidth;
                height = screenWidth * 3 / 4;


            } else if (id == RATIO_16_9) {
                width = screenWidth;
                height = screenWidth * 9 / 16;

            }
            // Portrait skips the change when the width is 0 or less.
            if (width <= 0) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            videoView.setLayoutParams(layoutParams);
        }

    }


    /**
     * Back first turns landscape into portrait; from portrait it marks exiting so onPause saves
     * the position, opens the launch screen and closes the player.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            exiting = true;
            startActivity(new Intent(this, Launch_Activity.class));
            super.onBackPressed();
        }
    }
}
