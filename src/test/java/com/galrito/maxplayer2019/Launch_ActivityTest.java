/*
 * Robolectric tests of the main screen, run against two videos, Old_Trip.mp4 and new_party.mp4, in
 * the movies folder. They cover the grid's order and contents, the search filter, the stored
 * theme, the per-cell menu and what a tap on a cell starts. Helpers build cell views straight from
 * the grid's adapter. They drive popup menus through their click listener, so no test needs a
 * layout pass or a displayed popup.
 */
package com.galrito.maxplayer2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Launch_ActivityTest {
    private TestMediaProvider media;
    private File dir;
    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        // Each test starts from the same media provider holding the two videos; media lets a test
        // add entries and count what remains.
        media = TestSupport.twoVideos();
        dir = TestSupport.moviesDir();
        older = new File(dir, "Old_Trip.mp4");
        newer = new File(dir, "new_party.mp4");
    }

    private Launch_Activity start(int expectedCells) {
        return TestSupport.startMainScreen(expectedCells);
    }

    private View cell(int position) {
        GridView grid = VideoListFragment.Vidgrid_Video;
        // A new view with nothing to recycle, so it reflects the adapter's current data, filtered
        // or not.
        return grid.getAdapter().getView(position, null, grid);
    }

    private String name(int position) {
        // The cell shows the file name in its tvDuration view.
        return ((TextView) cell(position).findViewById(R.id.tvDuration)).getText().toString();
    }

    private void chooseMenuItem(int position, int itemId) {
        cell(position).findViewById(R.id.img_more_main).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Robolectric never displays the popup, so the item is fired through the listener the code
        // set on it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private static boolean isLightTheme(Launch_Activity activity) {
        TypedValue light = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        // A nonzero data value means the resolved theme declares itself light.
        return light.data != 0;
    }

    @Test
    public void theStoredDarkThemeIsApplied() {
        // 2 is the dark theme. commit writes synchronously, so the value is stored before the
        // activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("theme", 2).commit();
        assertFalse(isLightTheme(start(2)));
    }

    @Test
    public void showsTheExistingVideosNewestFirstAndSearchNarrowsThem() throws Exception {
        // A third provider entry that the grid must leave out, since only two cells are expected.
        media.addVideo(dir, "gone.mp4", 50, -1);
        Launch_Activity activity = start(2);

        assertTrue(VideoListFragment.Vidgrid_Video.getHeight() > 0);
        assertEquals(2, VideoListFragment.Vidgrid_Video.getAdapter().getCount());
        View first = cell(0);
        // Newest first: new_party.mp4 comes before Old_Trip.mp4, and its 1,572,864 bytes read as
        // 1.50 MB.
        assertEquals("new_party.mp4", name(0));
        assertEquals("Size: 1.50 MB", ((TextView) first.findViewById(R.id.tvSize)).getText().toString());
        assertEquals(R.drawable.icon_video_place,
                shadowOf(((ImageView) first.findViewById(R.id.image_view_video)).getDrawable()).getCreatedFromResId());
        assertEquals("Old_Trip.mp4", name(1));
        assertTrue(isLightTheme(activity));

        EditText search = activity.findViewById(R.id.edt_search);
        TextView noMatch = activity.findViewById(R.id.txtSerach);
        // Matching ignores case: TRIP finds Old_Trip.mp4.
        search.setText("TRIP");
        assertEquals(1, VideoListFragment.Vidgrid_Video.getAdapter().getCount());
        assertEquals("Old_Trip.mp4", name(0));
        assertEquals(View.GONE, noMatch.getVisibility());
        // With no match the grid is empty and txtSerach shows. An empty query restores both cells
        // and hides it again.
        search.setText("nothing");
        assertEquals(0, VideoListFragment.Vidgrid_Video.getAdapter().getCount());
        assertEquals(View.VISIBLE, noMatch.getVisibility());
        search.setText("");
        assertEquals(2, VideoListFragment.Vidgrid_Video.getAdapter().getCount());
        assertEquals(View.GONE, noMatch.getVisibility());
    }

    @Test
    public void cellMenuDeletesSharesAndShowsDetails() {
        Launch_Activity activity = start(2);

        // The rename item opens the details dialog, whose path field holds the older file's
        // absolute path.
        chooseMenuItem(1, R.id.rename);
        View details = ShadowDialog.getLatestDialog().findViewById(R.id.txtPathDetail_video);
        assertEquals(older.getAbsolutePath(), ((TextView) details).getText().toString());

        chooseMenuItem(0, R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file goes out as a content Uri under the app's provider authority, not as a
        // file path.
        assertEquals("com.galrito.maxplayer2019.provider", stream.getAuthority());
        assertEquals("new_party.mp4", stream.getLastPathSegment());

        chooseMenuItem(0, R.id.delete);
        assertEquals("Delete Succesfully...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, media.count());
        // The grid's list is refreshed through later main-looper work, so the test idles until
        // Vidimages holds one entry.
        TestSupport.idleUntil(() -> VideoListFragment.Vidimages.size() == 1);
        assertEquals("Old_Trip.mp4", name(0));
    }

    @Test
    public void aTapAsksForTheOverlayPermissionFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        Launch_Activity activity = start(2);

        // Without overlay permission, a tap asks for it through startActivityForResult and keeps
        // the main screen open.
        VideoListFragment.Vidgrid_Video.performItemClick(cell(0), 0, 0);

        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aTapOpensTheTappedVideoAlsoAfterASearch() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // A different third entry, which must also stay out of the grid.
        media.addVideo(dir, "gone.mp4", 150, -1);
        Launch_Activity activity = start(2);

        VideoListFragment.Vidgrid_Video.performItemClick(cell(0), 0, 0);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main_Video_Vw_Activity.class.getName(), player.getComponent().getClassName());
        assertEquals("new_party.mp4", player.getStringExtra("title"));
        assertEquals(newer.getAbsolutePath(), player.getStringExtra("videoFilePath"));
        assertEquals(0, player.getIntExtra("pos", -1));
        // Opening the player finishes the main screen, yet Robolectric still lets the test type
        // and tap on it afterwards.
        assertTrue(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.edt_search)).setText("trip");
        VideoListFragment.Vidgrid_Video.performItemClick(cell(0), 0, 0);
        player = shadowOf(activity).getNextStartedActivity();
        assertEquals("Old_Trip.mp4", player.getStringExtra("title"));
        assertEquals(older.getAbsolutePath(), player.getStringExtra("videoFilePath"));
        // pos is the video's index in the full list: after filtering to trip, cell 0 still sends
        // pos 1.
        assertEquals(1, player.getIntExtra("pos", -1));
    }
}
