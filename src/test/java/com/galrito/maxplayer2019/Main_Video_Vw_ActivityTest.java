/*
 * Robolectric tests of the video player activity. The player is opened either from a grid tap,
 * with the file path in its extras, or the way another app opens it, with an ACTION_VIEW file Uri.
 * The tests cover play and pause, the seek-bar mapping and auto-hiding controls. They also cover
 * error retries, saved positions, and touch gestures for seeking, volume and brightness. Next and
 * previous, display modes, orientation, screenshots, the more menu, the floating window and the
 * overlay service are covered too. Helpers reach into shadows and private fields to fire listeners
 * the emulated media stack never calls by itself.
 */
package com.galrito.maxplayer2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Main_Video_Vw_ActivityTest {
    private File older;
    private File newer;
    /**
     * Controller of the latest grid launch, kept so that a test can destroy that activity.
     */
    private ActivityController<Main_Video_Vw_Activity> opened;

    @Before
    public void setUp() throws Exception {
        TestSupport.twoVideos();
        older = new File(TestSupport.moviesDir(), "Old_Trip.mp4");
        newer = new File(TestSupport.moviesDir(), "new_party.mp4");
        ShadowSettings.setCanDrawOverlays(true);
        // Static flags outlive a single test's activities, so the overlay service's started flag
        // is reset first.
        Main_Overlay_Servi.OverLayisStarted = false;
        // Every media source reports 60,000 ms with no preparation delay. Tests that need another
        // length set it through reportDuration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Opens the player as a tap on a grid cell does. */
    private Main_Video_Vw_Activity openFromGrid(int cell) {
        Launch_Activity list = TestSupport.startMainScreen(2);
        // Fires the grid's item click for the given position without a view.
        VideoListFragment.Vidgrid_Video.performItemClick(null, cell, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // setup runs create, start and resume on the started intent, so the player is showing when
        // it is returned.
        opened = Robolectric.buildActivity(Main_Video_Vw_Activity.class, intent).setup();
        return opened.get();
    }

    /** Opens the player as another app does, with the video's Uri as its data. */
    private Main_Video_Vw_Activity openFromGallery(File file) {
        // Carries only the file Uri, with none of the grid's extras.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        return Robolectric.buildActivity(Main_Video_Vw_Activity.class, intent).setup().get();
    }

    private static VideoView video(Main_Video_Vw_Activity player) {
        return player.findViewById(R.id.videoview);
    }

    private static ShadowVideoView videoShadow(Main_Video_Vw_Activity player) {
        return shadowOf(video(player));
    }

    private static String text(Main_Video_Vw_Activity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static int icon(Main_Video_Vw_Activity player, int id) {
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(Main_Video_Vw_Activity player, int id) {
        player.findViewById(id).performClick();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // AlertDialog buttons deliver their click through a handler message, so the looper runs
        // briefly after the click.
        idle(10);
    }

    /** Reports the duration through the info listener, as the player does once the video starts. */
    private static void reportDuration(Main_Video_Vw_Activity player, int duration) {
        videoShadow(player).setDuration(duration);
        // VideoView keeps its info listener in the private field mOnInfoListener. It is fetched by
        // reflection and fired with the rendering-start code.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video(player), "mOnInfoListener");
        info.onInfo(new MediaPlayer(), MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    /** A finger put down in the middle of an 800x450 floating window and lifted at the same spot. */
    private static void tap(View window) {
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart, with no movement between them.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 225, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400, 225, 0));
    }

    private static PopupMenu chooseMore(Main_Video_Vw_Activity player, int itemId) {
        click(player, R.id.iv_more);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Fires the chosen item through the popup's listener, since Robolectric does not display
        // popups. The popup is returned so that a test can pick another item from it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        return popup;
    }

    /** A finger drag on rl_allview from (x1, y1) to (x2, y2), then lifted. */
    private static void drag(Main_Video_Vw_Activity player, float x1, float y1, float x2, float y2) {
        View target = player.findViewById(R.id.rl_allview);
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // Four moves, each a quarter of the way. A drag from a point to itself is a plain touch.
        for (int i = 1; i <= 4; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    @Test
    public void playsPausesMapsTheSeekBarAndHidesTheControls() {
        Main_Video_Vw_Activity player = openFromGrid(0);
        // A grid launch hands the player the file's absolute path, not a file Uri.
        assertEquals(newer.getAbsolutePath(), videoShadow(player).getVideoURIString());
        assertEquals("new_party.mp4", text(player, R.id.tv_title));

        reportDuration(player, 120000);
        // 120,000 ms reads as 2:00: below an hour the minutes are not padded.
        assertEquals("2:00", text(player, R.id.tv_time));
        click(player, R.id.iv_start_pause);
        assertTrue(video(player).isPlaying());
        assertEquals(R.drawable.icon_pause, icon(player, R.id.iv_start_pause));
        click(player, R.id.iv_start_pause);
        assertFalse(video(player).isPlaying());
        assertEquals(R.drawable.icon_play, icon(player, R.id.iv_start_pause));

        SeekBar bar = player.findViewById(R.id.sb_time);
        // The seek bar maps progress in thousandths of the duration: 250 of 120,000 ms is 30,000
        // ms, shown as 0:30.
        player.onProgressChanged(bar, 250, true);
        assertEquals(30000, video(player).getCurrentPosition());
        assertEquals("0:30", text(player, R.id.tv_curtime));
        video(player).seekTo(90000);
        // The position flows back to the bar on the player's update: after a second, 90,000 ms
        // shows as 750.
        idle(1000);
        assertEquals(750, bar.getProgress());

        View toolbar = player.findViewById(R.id.rl_tt);
        // After 3.5 s without a touch, the top bar has slid up out of view.
        idle(3500);
        assertTrue(toolbar.getTranslationY() < 0);
        // A touch with no movement brings the controls back within a second.
        drag(player, 100, 100, 100, 100);
        idle(1000);
        assertEquals(0f, toolbar.getTranslationY(), 0.01f);
    }

    @Test
    public void errorsReopenTheVideoSixTimesThenADialogClosesThePlayer() {
        Main_Video_Vw_Activity player = openFromGrid(0);
        MediaPlayer.OnErrorListener onError = videoShadow(player).getOnErrorListener();
        // Each of the first six errors reloads the same path and shows no dialog.
        for (int i = 0; i < 6; i++) {
            onError.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            assertEquals(newer.getAbsolutePath(), videoShadow(player).getVideoURIString());
        }
        assertNull(ShadowDialog.getLatestDialog());

        // The seventh error gives up with a dialog whose OK button closes the player.
        onError.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
    }

    @Test
    public void backSavesThePositionAndAListLaunchOffersToResume() {
        Main_Video_Vw_Activity player = openFromGrid(0);
        video(player).seekTo(42000);
        click(player, R.id.iv_back);
        // The first back click turns the screen to portrait. The second closes the player and
        // stores 42,000 ms under the file name in the LastVideoContinue preferences.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        click(player, R.id.iv_back);
        assertTrue(player.isFinishing());
        assertEquals(42000, player.getSharedPreferences("LastVideoContinue", 0).getInt("new_party.mp4", 0));

        Main_Video_Vw_Activity again = openFromGrid(0);
        // A saved position makes the next grid launch ask first. The negative button resumes at
        // the saved 42,000 ms; the positive one is labelled Start Over.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Start Over", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(ask, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(42000, video(again).getCurrentPosition());

        ShadowDialog.reset();
        // Cleared so that the next launch looks like one from another app, with nothing left over
        // from the grid.
        VideoListFragment.VidvideoFilePath = null;
        Main_Video_Vw_Activity gallery = openFromGallery(newer);
        // A gallery launch asks nothing and, once prepared, plays from 0 despite the saved
        // position.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("new_party.mp4", text(gallery, R.id.tv_title));
        videoShadow(gallery).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(0, video(gallery).getCurrentPosition());
    }

    @Test
    public void dragsSeekSetTheVolumeAndTheBrightness() {
        Main_Video_Vw_Activity player = openFromGrid(0);
        reportDuration(player, 600000);
        View all = player.findViewById(R.id.rl_allview);
        float w = all.getWidth();
        float h = all.getHeight();

        View target = all;
        long t = SystemClock.uptimeMillis();
        // Down at 20% of the width, halfway down, then moves across to 70%: a horizontal drag
        // seeks.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h / 2, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w * 0.3f, h / 2, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.7f, h / 2, 0));
        // The shown jump is the duration times the dragged width over the video's width. If the
        // video spans the touch area, 600,000 × 0.5 / 1000 gives +300s.
        assertEquals("+" + (int) (600000 * (w * 0.5f / video(player).getWidth()) / 1000) + "s", text(player, R.id.tv_forward));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, w * 0.7f, h / 2, 0));
        idle(10);
        // Lifting the finger applies the seek.
        assertTrue(video(player).getCurrentPosition() > 0);

        AudioManager audio = (AudioManager) player.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 3, 0);
        // Vertical drags on the right-hand side set the volume. Half the height upward from max
        // minus 3 reaches max, shown as 100%.
        drag(player, w * 0.8f, h * 0.75f, w * 0.8f, h * 0.25f);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", text(player, R.id.tv_voice_light));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Half the height downward from 3 reaches 0, shown as off with the muted icon.
        drag(player, w * 0.8f, h * 0.25f, w * 0.8f, h * 0.75f);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("off", text(player, R.id.tv_voice_light));
        assertEquals(R.drawable.icon_ic_volume_off_white_36dp, icon(player, R.id.img_voice_light));

        // Vertical drags on the left-hand side set the window brightness. Dragging upward here
        // reaches the full 1.0.
        drag(player, w * 0.2f, h * 0.75f, w * 0.2f, h * 0.25f);
        assertEquals(1.0f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("100%", text(player, R.id.tv_voice_light));
        drag(player, w * 0.2f, h * 0.25f, w * 0.2f, h * 0.75f);
        // Two downward drags push the brightness to its floor, which is 0.01 rather than 0 and is
        // shown as 1%.
        drag(player, w * 0.2f, h * 0.25f, w * 0.2f, h * 0.75f);
        assertEquals(0.01f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("1%", text(player, R.id.tv_voice_light));
    }

    @Test
    public void nextAndPreviousWalkTheListButNotAGalleryLaunch() {
        Main_Video_Vw_Activity player = openFromGrid(0);
        click(player, R.id.iv_prev); // already the first
        click(player, R.id.iv_next);
        assertEquals("Old_Trip.mp4", text(player, R.id.tv_title));
        assertEquals(older.getAbsolutePath(), videoShadow(player).getVideoURIString());
        click(player, R.id.iv_next); // already the last
        click(player, R.id.iv_prev);
        assertEquals("new_party.mp4", text(player, R.id.tv_title));
        assertEquals(newer.getAbsolutePath(), videoShadow(player).getVideoURIString());

        // A gallery launch has no list to walk, so next keeps the same video, still loaded by its
        // file Uri.
        VideoListFragment.VidvideoFilePath = null;
        Main_Video_Vw_Activity gallery = openFromGallery(older);
        click(gallery, R.id.iv_next);
        assertEquals("Old_Trip.mp4", text(gallery, R.id.tv_title));
        assertEquals(Uri.fromFile(older).toString(), videoShadow(gallery).getVideoURIString());
    }

    @Test
    public void dayNightCropRotateLockAndUnlockButtons() {
        Main_Video_Vw_Activity player = openFromGrid(0);
        click(player, R.id.iv_day_night);
        assertEquals("Night Mode", ShadowToast.getTextOfLatestToast());
        // Night mode paints the container with the night colour and makes the video view's own
        // background transparent.
        assertEquals(player.getResources().getColor(R.color.night),
                ((ColorDrawable) player.findViewById(R.id.rl_allview).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) video(player).getBackground()).getColor());
        click(player, R.id.iv_day_night);
        assertEquals("Day Mode", ShadowToast.getTextOfLatestToast());
        assertEquals(player.getResources().getColor(R.color.day),
                ((ColorDrawable) player.findViewById(R.id.rl_allview).getBackground()).getColor());

        // Crop cycles through three modes, each with its own toast and icon: STRETCH, FIT TO
        // SCREEN, then CROP.
        click(player, R.id.crop);
        assertEquals("STRETCH", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_strech, icon(player, R.id.crop));
        click(player, R.id.crop);
        assertEquals("FIT TO SCREEN", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_fitscreen, icon(player, R.id.crop));
        click(player, R.id.crop);
        assertEquals("CROP", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_crop, icon(player, R.id.crop));

        click(player, R.id.iv_fullscreen);
        // The fullscreen button toggles the requested orientation: portrait on the first click,
        // landscape on the second.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        click(player, R.id.iv_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The width is set to 1 first, so the assertion proves that the configuration change
        // rewrites it.
        player.findViewById(R.id.rl_allview).getLayoutParams().width = 1;
        player.onConfigurationChanged(landscape);
        assertEquals(DisplayUtils.getScreenWidth(player), player.findViewById(R.id.rl_allview).getLayoutParams().width);
        // The video width is the screen height scaled to 16:9, with the integer division done
        // first. A height of 480 gives 480 / 9 = 53, then 53 × 16 = 848.
        assertEquals(DisplayUtils.getScreenHeight(player) / 9 * 16, video(player).getLayoutParams().width);

        // The lock button hides both control bars and shows the unlock button; tapping that button
        // brings the bars back.
        click(player, R.id.iv_menu);
        assertEquals(View.GONE, player.findViewById(R.id.rl_tt).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.ly_floor).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.imgnolock).getVisibility());
        click(player, R.id.imgnolock);
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_tt).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.ly_floor).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.imgnolock).getVisibility());
    }

    @Test
    public void aScreenshotIsShownAndSavedAsAPng() throws Exception {
        Main_Video_Vw_Activity player = openFromGrid(0);
        video(player).seekTo(5000);
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        // Frames are keyed in microseconds, so the 5,000 ms position is registered as 5,000,000.
        ShadowMediaMetadataRetriever.addFrame(newer.getAbsolutePath(), 5000000L, frame);
        File blocker = new File(Environment.getExternalStorageDirectory(), "VideoPlayer");
        assertTrue(blocker.createNewFile()); // a file where the folder should be: nothing can be saved
        click(player, R.id.iv_screenshot);
        // Confirming the dialog tries to save, and reports failure because the folder cannot be
        // created.
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Save Screenshot Failed!", ShadowToast.getTextOfLatestToast());
        blocker.delete();

        click(player, R.id.iv_screenshot);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save Screenshot", shadowOf(dialog).getTitle().toString());
        // The dialog previews the captured 16x9 frame before anything is saved.
        Bitmap shown = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.screenshot_imageview)).getDrawable()).getBitmap();
        assertEquals(16, shown.getWidth());
        assertEquals(9, shown.getHeight());
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        File folder = new File(Environment.getExternalStorageDirectory(), "VideoPlayer/Screenshots");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The result is a single non-empty PNG, named FF followed by digits and dashes, and passed
        // to the media scanner.
        assertTrue(saved[0].getName().matches("FF[-0-9]+\\.png"));
        assertTrue(saved[0].length() > 0);
        assertEquals(saved[0].getPath(), ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals("Save Screenshot Successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreMenuShowsDetailsAndShares() {
        // Cell 1 is Old_Trip.mp4, the older file.
        Main_Video_Vw_Activity player = openFromGrid(1);
        // The rename item shows the details dialog: the name, the absolute path, and a size of
        // 1024 bytes formatted by the platform.
        PopupMenu popup = chooseMore(player, R.id.rename);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Old_Trip.mp4", ((TextView) details.findViewById(R.id.txtNameDetail_video)).getText().toString());
        assertEquals(older.getAbsolutePath(), ((TextView) details.findViewById(R.id.txtPathDetail_video)).getText().toString());
        assertEquals(Formatter.formatFileSize(player, 1024), ((TextView) details.findViewById(R.id.txtSizeDetail_video)).getText().toString());

        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.share));
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals("Old_Trip.mp4", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        VideoListFragment.VidvideoFilePath = null;
        Main_Video_Vw_Activity gallery = openFromGallery(newer);
        chooseMore(gallery, R.id.rename);
        details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("new_party.mp4", ((TextView) details.findViewById(R.id.txtNameDetail_video)).getText().toString());
        // A gallery launch still finds the file's size: 1,572,864 bytes, which is 1.5 × 1024 ×
        // 1024.
        assertEquals(Formatter.formatFileSize(player, 1572864), ((TextView) details.findViewById(R.id.txtSizeDetail_video)).getText().toString());
        chooseMore(gallery, R.id.share);
        send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("new_party.mp4", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void theFloatingWindowDragsClosesAndReopensThePlayer() {
        Main_Video_Vw_Activity player = openFromGrid(0);
        click(player, R.id.iv_float);
        // Floating finishes the player and returns to the main screen, leaving the window in the
        // static appthemeviddisplayView.
        assertTrue(player.isFinishing());
        assertEquals(Launch_Activity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        View window = Main_Video_Vw_Activity.appthemeviddisplayView;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // The floating window is added at 800x450 pixels.
        assertEquals(800, params.width);
        assertEquals(450, params.height);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 530, 520, 0));
        // A move drags the window by the finger's offset, 30 across and 20 down, to (330, 320).
        assertEquals(330, ((WindowManager.LayoutParams) window.getLayoutParams()).x);
        assertEquals(320, ((WindowManager.LayoutParams) window.getLayoutParams()).y);
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 530, 520, 0));
        assertTrue(window.getParent() != null); // a drag is no tap

        tap(window);
        // A tap removes the window and starts the player again.
        assertNull(window.getParent());
        Intent reopen = shadowOf(player).getNextStartedActivity();
        assertEquals(Main_Video_Vw_Activity.class.getName(), reopen.getComponent().getClassName());

        Main_Video_Vw_Activity again = openFromGrid(0);
        click(again, R.id.iv_float);
        // Floating again sets the static appthemevidisStarted flag. The close button removes the
        // window and clears the flag.
        assertTrue(Main_Video_Vw_Activity.appthemevidisStarted);
        Main_Video_Vw_Activity.appthemeviddisplayView.findViewById(R.id.imgclose).performClick();
        assertNull(Main_Video_Vw_Activity.appthemeviddisplayView.getParent());
        assertFalse(Main_Video_Vw_Activity.appthemevidisStarted);
    }

    @Test
    public void thePopupButtonStartsTheFloatingVideoService() {
        Main_Video_Vw_Activity player = openFromGrid(0);
        click(player, R.id.iv_popup);
        assertTrue(player.isFinishing());
        // The popup button closes the player and starts Main_Overlay_Servi. The test then runs
        // that service from the same intent.
        Intent start = shadowOf(player).getNextStartedService();
        assertEquals(Main_Overlay_Servi.class.getName(), start.getComponent().getClassName());

        ServiceController<Main_Overlay_Servi> running = Robolectric.buildService(Main_Overlay_Servi.class, start).create().startCommand(0, 1);
        Main_Overlay_Servi service = running.get();
        WindowManager windows = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // The newest window is taken from the end of the window manager shadow's list of views.
        View first = views.get(views.size() - 1);
        running.startCommand(0, 2); // started again while running: a new window replaces the first
        assertNull(first.getParent());
        views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        View window = views.get(views.size() - 1);
        // The replacing window holds a VideoView at video_display_surfaceview.
        assertTrue(window.findViewById(R.id.video_display_surfaceview) instanceof VideoView);
        tap(window);
        assertNull(window.getParent());
        // Tapping the window removes it, and the service opens the player.
        assertEquals(Main_Video_Vw_Activity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(false);
        int shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size();
        Robolectric.buildService(Main_Overlay_Servi.class, start).create().startCommand(0, 1);
        // Without overlay permission, a newly started service adds no window.
        assertEquals(shown, ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().size());
    }

    @Test
    public void backTurnsToPortraitThenReturnsToTheMainScreen() {
        Main_Video_Vw_Activity player = openFromGrid(0);
        reportDuration(player, 120000);
        video(player).seekTo(7000);
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        // With the video at 7,000 ms, the first back press changes the orientation and keeps the
        // player open.
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(Launch_Activity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // onPause is called by hand, after which 7,000 ms is found stored under the file name.
        player.onPause();
        assertEquals(7000, player.getSharedPreferences("LastVideoContinue", 0).getInt("new_party.mp4", 0));
        opened.destroy();
        // Destroying the player must leave no message with what = 1 queued on its private
        // uiHandler, so none of that work runs after destroy.
        assertFalse(ReflectionHelpers.<android.os.Handler>getField(player, "uiHandler").hasMessages(1));
    }
}
