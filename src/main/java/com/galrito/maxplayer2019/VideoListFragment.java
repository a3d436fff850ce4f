/*
 * Lists the device's videos in a grid, newest first, with a search filter, a per-item popup menu
 * and optional ads. onViewCreated binds the grid to an adapter over the shared static list
 * Vidimages, then loadVideo queries MediaStore on a background thread. It drops rows whose file is
 * missing and stores the kept rows both as MediaItems and as a MatrixCursor in videoCursor, in the
 * same order. showVideos then swaps the items into Vidimages on the UI thread and refreshes the
 * adapter. A grid tap shows a loaded interstitial first and opens the player when it is dismissed;
 * with no loaded ad, the player opens at once.
 */
package com.galrito.maxplayer2019;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoListFragment extends Fragment {
    public static FrameLayout Vidlayout;
    /**
     * Column order matters: loadVideo reads these by index 0 to 3, and the MatrixCursor built
     * there reuses the same column names, so the click handlers can read DISPLAY_NAME and DATA
     * from it.
     */
    public static final String[] Vidprojection = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION};
    /**
     * Shared between the adapter, showVideos and the click handler; an index into this list is
     * also a row index into videoCursor.
     */
    public static ArrayList<MediaItem> Vidimages = new ArrayList<>();
    /**
     * Set by loadVideo to a cursor whose rows match Vidimages one for one; null until the first
     * load finishes.
     */
    public static Cursor videoCursor = null;
    public static GridView Vidgrid_Video;
    public static LinearLayout VidLinearLaout;
    public static VideoAdapter videoAdapter = null;
    public static String VidvideoFilePath;
    /**
     * Carries the tapped item's full-list index from the click handler to the interstitial's
     * dismissal callback, which opens the video later.
     */
    int clickedPosition;
    /**
     * Shown by filter when no name matches the query and hidden otherwise.
     */
    TextView searchBox ;

    public TextView VidtvNameDetail_video, VidtvPathDetail_video, VidtvSizeDetail_video;
    private Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Stays null when there was no connection at view creation, which is why the click handler
     * checks for null.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.videoplayer_theme_frag, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached before loadVideo starts, so videoAdapter is already set when
        // showVideos later calls notifyDataSetChanged.
        Vidgrid_Video = view.findViewById(R.id.grid_video);
        videoAdapter = new VideoAdapter(getActivity(), Vidimages);
        searchBox = view.findViewById(R.id.txtSerach);
        Vidgrid_Video.setAdapter(videoAdapter);
        loadVideo();

        // Ads are set up only when a connection is reported. Ad unit IDs come from preferences,
        // with an empty string as the default.
        if (InterstitialAdManager.vidTheme_isInternetOn(getContext())) {
            String fbBanner = PreferenceHelper.getString(getContext(), "FBADSBANNER", "");

            final RelativeLayout adContainer = view.findViewById(R.id.adViewContainer);
            com.facebook.ads.AdView adViewfb = new com.facebook.ads.AdView(getContext(), fbBanner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

            adContainer.addView(adViewfb);
            adViewfb.loadAd();


            String BANNER_ID = PreferenceHelper.getString(getContext(), "BANNER", "");

            final RelativeLayout adviewrel = view.findViewById(R.id.adViewRel);

            com.google.android.gms.ads.AdRequest adRequest = AdRequestProvider.getI().myreq();
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getContext());
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            adView.setAdUnitId(BANNER_ID);
            adView.loadAd(adRequest);
            adviewrel.addView(adView);
            // The banner row is shown only after an ad loads and hidden on failure, so an empty
            // row does not take space.
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adviewrel.setVisibility(View.GONE);
                    Log.e("error", "" + i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adviewrel.setVisibility(View.VISIBLE);
                }
            });
            String FBInterstitial = PreferenceHelper.getString(getContext(), "FBADSINTERSTITIAL", "");

            interstitialAd = new com.facebook.ads.InterstitialAd(getContext(), FBInterstitial);
            interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                    // Repeats the click handler's open logic for the position saved before the ad
                    // was shown.
                    if (videoCursor.moveToPosition(clickedPosition)) {

                        String title = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                        VidvideoFilePath = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        File f = new File(VidvideoFilePath);
                        // Replaces the cursor's path with the list entry's path; both come from
                        // the same kept row, so they are equal.
                        VidvideoFilePath = Vidimages.get(clickedPosition).path;

                        // Settings.canDrawOverlays exists only from API 23 (M). Below that, apps
                        // may draw overlays, so the video opens.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {

                                // The user is sent to the system overlay screen for this package
                                // with request code 2, and the video does not open on this tap.
                                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getActivity().getPackageName())), 2);

                            } else {
                                // When the player's static flag is set, the host activity is just
                                // finished. Otherwise the player starts with the path, position
                                // and title, then the host finishes.
                                if (Main_Video_Vw_Activity.appthemevidisStarted) {
                                    getActivity().finish();
                                } else {
                                    Intent in = new Intent(getActivity(), Main_Video_Vw_Activity.class);
                                    in.putExtra("videoFilePath", VidvideoFilePath);
                                    in.putExtra("pos", clickedPosition);
                                    in.putExtra("title", title);

                                    startActivity(in);
                                    getActivity().finish();
                                }

                            }
                    }
                    // Another interstitial is requested, so a later tap can show an ad again.
                    interstitialAd.loadAd();
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            interstitialAd.loadAd();
        }
        VidLinearLaout = view.findViewById(R.id.firstlinear);
        try {
            // When Vidlayout has been set elsewhere, the top linear layout gets full width and a
            // weight of 3. Any exception here is swallowed, and the layout stays as inflated.
            if (Vidlayout != null) {

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 3;
                VidLinearLaout.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
        }

        Vidgrid_Video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a search, grid cell position is the position-th match: take the tapped
                // item's place in the whole list.
                position = Vidimages.indexOf(videoAdapter.images2.get(position));
                clickedPosition = position;
                // With a loaded ad, opening is deferred to onInterstitialDismissed; otherwise the
                // video opens on this tap.
                if ((interstitialAd != null) && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {

                    if (videoCursor.moveToPosition(position)) {

                        String title = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                        VidvideoFilePath = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        File f = new File(VidvideoFilePath);
                        VidvideoFilePath = Vidimages.get(position).path;

                        // As on the dismissal path, the check applies from API 23 (M) only.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {

                            startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getActivity().getPackageName())), 2);

                        } else {
                            if (Main_Video_Vw_Activity.appthemevidisStarted) {
                                getActivity().finish();
                            } else {
                                Intent in = new Intent(getActivity(), Main_Video_Vw_Activity.class);
                                in.putExtra("videoFilePath", VidvideoFilePath);
                                in.putExtra("pos", position);
                                in.putExtra("title", title);

                                startActivity(in);
                                getActivity().finish();
                            }

                        }
                    }
                }
            }
        });
    }

    public void loadVideo() {

        // get videos
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The query and file checks run on a single-thread executor, off the UI thread. Any
        // exception thrown inside call, such as a null cursor or a detached fragment, stays in the
        // discarded Future, and the list is left unchanged.
        executor.submit(new Callable<Map<String, List<MediaItem>>>() {
            @Override
            public Map<String, List<MediaItem>> call() throws Exception {

                // The query sorts by DATE_ADDED ascending, and the loop below walks from last to
                // first, so the list it builds is newest first. The kept rows are stored in a static
                // field because the click handlers later reposition it by grid index.
                Cursor cursor = getActivity().getContentResolver().query(videoUri, Vidprojection, null, null, MediaStore.Video.Media.DATE_ADDED);

                // The row count is used only as the initial capacity of the list and of the
                // MatrixCursor, since missing files may reduce the number kept.
                int count = cursor.getCount();


                ArrayList<MediaItem> videoInfos = new ArrayList<>(count);
                MatrixCursor keptRows = new MatrixCursor(Vidprojection, count);
                // An empty result makes moveToLast return false, so an empty list is published and
                // the grid is cleared.
                if (cursor.moveToLast()) {
                    do {
                        long id = cursor.getLong(cursor.getColumnIndex(Vidprojection[0]));
                        String name = cursor.getString(cursor.getColumnIndex(Vidprojection[1]));
                        String path = cursor.getString(cursor.getColumnIndex(Vidprojection[2]));
                        // The fourth column is the duration, read as an int and passed on to
                        // MediaItem. The size shown in the grid comes from file.length() instead.
                        int size = cursor.getInt(cursor.getColumnIndex(Vidprojection[3]));

                        File file = new File(path);

                        // Rows whose file no longer exists on disk are skipped. The kept rows, in
                        // list order, then replace the cursor, so its rows match the list entries.
                        if (file.exists()) {
                            MediaItem video = new MediaItem(id, name, path, false, "video", size, file.length());
                            videoInfos.add(video);
                            // The values are added in projection order, so the MatrixCursor
                            // columns line up with Vidprojection.
                            keptRows.addRow(new Object[]{id, name, path, size});
                        }
                    } while (cursor.moveToPrevious());
                }
                cursor.close();
                // videoCursor is replaced on the background thread before showVideos posts the
                // list, so the cursor is in place when the new items appear.
                videoCursor = keptRows;

                showVideos(videoInfos);

                return null;
            }
        });
        // The thread ends once the submitted load has run.
        executor.shutdown();

    }

    /**
     * Posts the change to the UI thread, because the adapter reads the list there and
     * notifyDataSetChanged must run there. The list is cleared and refilled in place rather than
     * replaced, so references to it stay valid.
     */
    private void showVideos(ArrayList<MediaItem> items) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // replace the shared list and refresh the grid
                if (items != null) {
                    if (Vidimages == null) {
                        Vidimages = new ArrayList<>();
                    }
                    Vidimages.clear();
                    Vidimages.addAll(items);
                    if (videoAdapter != null) {
                        videoAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Backs the grid with images2, the items on screen, and keeps arrayList as the full list that
     * filter searches. Each cell shows a thumbnail, the name, the file size and a popup menu.
     */
    public class VideoAdapter extends BaseAdapter {
        ViewHolder holder;
        LayoutInflater inflater = null;
        public Context context;
        public List<MediaItem> images2;
        public ArrayList<MediaItem> arrayList;


        @SuppressLint("WrongConstant")
        public VideoAdapter(Context context, ArrayList<MediaItem> arrayList) {
            this.context = context;
            // The copy made here is overwritten two lines later, so images2 refers to the list
            // passed in. Until filter replaces it, items put into Vidimages by showVideos show up
            // in getCount.
            this.images2 = new ArrayList<MediaItem>(arrayList);
            this.arrayList = arrayList;
            images2 = arrayList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.arrayList.addAll(images2);

        }

        @Override
        public int getCount() {
            return images2.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the MediaItem; callers that need the item read images2
            // directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class ViewHolder {

            ImageView thumbnail, moreButton;
            TextView durationText;
            TextView sizeText;
            FrameLayout frameLayout;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is not reused. The holder
            // field therefore only refers to the most recently built row.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.videoplayer_theme_vid_adapt, parent, false);
            final MediaItem mediaItem = images2.get(position);

            holder.thumbnail = convertView.findViewById(R.id.image_view_video);
            holder.durationText = convertView.findViewById(R.id.tvDuration);
            holder.sizeText = convertView.findViewById(R.id.tvSize);
            holder.frameLayout = convertView.findViewById(R.id.frameLayout_video);
            holder.moreButton = convertView.findViewById(R.id.img_more_main);

            // Glide loads a thumbnail from the video file on disk and shows the placeholder icon
            // while it loads and if decoding fails.
            Glide.with(context)
                    .load(new File(mediaItem.path))
                    .placeholder(R.drawable.icon_video_place)
                    .error(R.drawable.icon_video_place)
                    .centerCrop()
                    .into(holder.thumbnail);
            holder.durationText.setText(mediaItem.name);
            // The label reads "Size:" followed by the byte count of the file on disk, formatted by
            // FileSizeUtils.
            holder.sizeText.setText("Size: " + FileSizeUtils.getBytesString(mediaItem.fileSize));

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        PopupMenu popupMenu = new PopupMenu(context, view);
                        MenuInflater inflater = popupMenu.getMenuInflater();
                        inflater.inflate(R.menu.app_first_more, popupMenu.getMenu());
                        popupMenu.show();
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                // The handlers below use the position captured when the row was
                                // built, indexing images2 as it is when the menu item is chosen.
                                // The rename item opens the details dialog.
                                switch (item.getItemId()) {
                                    case R.id.delete:
                                        deleteVideo();
                                        break;

                                    case R.id.share:
                                        shareVideo();
                                        break;

                                    case R.id.rename:
                                        showDetails();
                                        break;

                                }
                                return true;
                            }

                            private void deleteVideo() {
                                // The delete helper removes MediaStore rows matching the file's
                                // absolute path. The toast is shown whatever its result, and
                                // loadVideo then re-queries, dropping any row whose file no longer
                                // exists.
                                delete(getActivity(), new File(images2.get(position).path));
                                Toast.makeText(context, "Delete Succesfully...", Toast.LENGTH_SHORT).show();
                                loadVideo();
                            }

                            private void showDetails() {
                                // The dialog shows the path, name and size formatted by the
                                // platform Formatter for the file on disk. The Done button's empty
                                // handler relies on the dialog closing itself when a button is
                                // pressed.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);

                                View mView = getLayoutInflater().inflate(R.layout.videoplayer_theme_more_vid, null);
                                builder.setView(mView);
                                VidtvNameDetail_video = mView.findViewById(R.id.txtNameDetail_video);
                                VidtvPathDetail_video = mView.findViewById(R.id.txtPathDetail_video);
                                VidtvSizeDetail_video = mView.findViewById(R.id.txtSizeDetail_video);

                                VidtvPathDetail_video.setText("" + images2.get(position).path);

                                VidtvNameDetail_video.setText("" + images2.get(position).name);

                                VidtvSizeDetail_video.setText("" + Formatter.formatFileSize(getActivity(), images2.get(position).fileSize));

                                builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });


                                builder.create().show();
                            }

                            private void shareVideo() {
                                File files = new File(images2.get(position).path);
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", files);
                                } else {
                                    uri = Uri.fromFile(files);
                                }
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("video/*");
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(Intent.createChooser(intent, ""));
                            }

                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }

        // Filters the shown items by name
        public void filter(String charText) {
            // The query is lowercased with the default locale, as each name is below, so the match
            // ignores case. For example, "Cat" becomes "cat" and matches "MyCat.mp4".
            charText = charText.toLowerCase(Locale.getDefault());
            Log.d("hello", arrayList + "");
            // images2 ends up as a new empty list, detached from arrayList, so matches can be
            // added without changing the full list.
            images2 = new ArrayList<MediaItem>(arrayList);
            arrayList = arrayList;
            images2.clear();
            Log.d("hello", arrayList + "");
            Log.d("hello", charText);
            // An empty query copies every item back, which restores the unfiltered grid.
            if (charText.length() == 0) {
                images2.addAll(arrayList);
                Log.d("hello1", charText);
            } else {
                for (MediaItem wp : arrayList) {
                    if (wp.name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        Log.d("hello2", charText);
                        images2.add(wp);
                    }
                }
            }
            if (images2.isEmpty()) {
                searchBox.setVisibility(View.VISIBLE);
            } else {
                searchBox.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }


        /**
         * Deletes through the external Files content URI, matching DATA against the absolute path.
         * A second delete runs only if the file is still on disk after the first.
         */
        public boolean delete(Context context, File file) {
            String where = MediaStore.MediaColumns.DATA + "=?";
            String[] selectionArgs = new String[]{file.getAbsolutePath()};
            final ContentResolver contentResolver = context.getContentResolver();
            final Uri filesUri = MediaStore.Files.getContentUri("external");
            contentResolver.delete(filesUri, where, selectionArgs);
            if (file.exists()) {
                contentResolver.delete(filesUri, where, selectionArgs);
            }
            // Returns true when the file still exists after the deletes, and false once it is
            // gone.
            return file.exists();
        }

    }


}
