/*
 * Shows one album's photos and videos in a three-column grid. The user can select, share, hide or
 * delete items, or open one in a full-screen slider. The album list comes in the starting intent,
 * and setupViews starts LoadAlbumTask, which copies, dates and sorts each item into displayPhotos
 * off the main thread and then builds PhotoAdapter. The adapter and the activity share
 * selectionMode and the selectedItems array, which the menu actions read through
 * getSelectedPhotos. HidePhotosTask and DeleteTask move or delete files, update the MediaStore and
 * the JSON lists kept in prefs, and drop the items from albumPhotos before calling setupViews to
 * reload the grid.
 */
package com.dorsano.hdgallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import unnamed.HiddenPhoto;
import unnamed.MediaListPrefs;
import unnamed.PhotoItem;
import unnamed.CustomProgressDialog;
import unnamed.LoadingDialog;
import unnamed.PrefsUtils;
import unnamed.ProgressStyle;

/**
 * State lives in package-private fields that the adapter, the listeners and the inner AsyncTasks
 * read and write directly, so changing a field's type or meaning touches all of them.
 */
public class AlbumPhotoListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    public PhotoAdapter adapter;
    GridLayoutManager gridLayoutManager;
    ProgressBar progressBar;
    String albumName;
    /**
     * Assigned only in onCreate from the intent extra, so the toolbar count stays the value the
     * caller passed, even after setupViews runs again.
     */
    int photoCount;
    /**
     * Source list for every reload of the grid. LoadAlbumTask reads it, the hide and delete tasks
     * remove entries from it on their background threads, and onActivityResult replaces it with
     * the list the slider returns.
     */
    ArrayList<PhotoItem> albumPhotos;
    /**
     * Video thumbnails keyed by file path. The map is synchronized because ThumbnailTask writes to
     * it from a background thread while binding reads it on the main thread. Its WeakHashMap base
     * can drop an entry once its key string is no longer strongly referenced, and the next bind
     * then starts a fresh task.
     */
    Map<String, Bitmap> thumbnailCache = Collections.synchronizedMap(new WeakHashMap<String, Bitmap>());
    /**
     * When true, a tap toggles the item's selection instead of opening the slider. A long press
     * always sets it, and it is cleared again when countSelected reaches zero.
     */
    public boolean selectionMode = false;
    Gson gson = new Gson();
    String albumId;
    /**
     * Selection keyed by position in displayPhotos. The adapter holds the same instance, so taps
     * write straight into it. SparseBooleanArray.get returns false for a missing key, so a freshly
     * created array means nothing is selected.
     */
    SparseBooleanArray selectedItems;
    /**
     * Tracks the state of the select menu action, so that pressing it a second time clears the
     * selection instead of selecting everything again.
     */
    boolean allSelected = false;
    /**
     * List the adapter actually shows, rebuilt by each LoadAlbumTask. Positions in the grid, in
     * selectedItems and in the position field all index into this list, not into albumPhotos.
     */
    ArrayList<PhotoItem> displayPhotos;
    private int defaultLimit = 100;
    /**
     * Shared by HidePhotosTask and DeleteTask. Each task's onPreExecute replaces it, and the
     * progress and finish callbacks of that same task use it.
     */
    ProgressDialog progressDialog = null;
    /**
     * Indexed by Calendar.MONTH, which runs from 0 for January to 11 for December.
     */
    static String[] monthNames = {
            "January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    /**
     * Gson type token for List<PhotoItem>, used to parse both the photo list and the video list
     * stored as JSON in prefs.
     */
    Type photoListType = new TypeToken<List<PhotoItem>>() {
    }.getType();
    Toolbar toolbar;
    /**
     * Created in onCreate and reused by each showAdAndOpenSlider call, which gives it a new
     * loading view every time.
     */
    CustomProgressDialog loadingDialog;
    /**
     * Created and loading from onCreate onward. showAdAndOpenSlider polls it with isAdLoaded, and
     * its dismiss callback opens the slider.
     */
    private InterstitialAd interstitialAd;
    /**
     * Always refers to the most recent load started by setupViews, so onDestroy can cancel only
     * that one.
     */
    public LoadAlbumTask loadTask;
    /**
     * Index in displayPhotos of the last item tapped outside selection mode. openImageSlider sends
     * it to the slider.
     */
    int position;

    /**
     * Order matters: loadingDialog and the interstitial ad are created before setupViews, because
     * a tap on a loaded grid item calls showAdAndOpenSlider, which uses both.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_photo_list);
        loadingDialog = new CustomProgressDialog(this);
        loadInterstitialAd();

        // The "data" extra must hold an ArrayList of PhotoItem. If it is missing, albumPhotos is
        // null and LoadAlbumTask fails when it reads the size.
        albumPhotos = (ArrayList<PhotoItem>) getIntent().getSerializableExtra("data");
        albumName = getIntent().getStringExtra("albumname");
        // getIntExtra falls back to 0 when the "photoount" key is absent, so the title then ends
        // in "(0)".
        photoCount = getIntent().getIntExtra("photoount", 0);
        albumId = getIntent().getStringExtra("albumid");
        setupViews();
        // The random value from 0 to 4 is only written to the log.
        Random r = new Random();
        int randomNumber = r.nextInt(5);
        Log.e("newactvitiy", "newactivityl" + randomNumber);
    }


    /**
     * Also serves as the reload entry point after a hide, a delete or a slider result. Each call
     * resets the toolbar and starts a new LoadAlbumTask over the current albumPhotos.
     */
    public void setupViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(albumName + "(" + photoCount + ")");
        // The toolbar's up arrow returns RESULT_OK to the caller and closes this screen, without
        // the MainActivity restart that onBackPressed does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // initialize collection grid
        recyclerView = findViewById(R.id.photoList);
        // Three columns per row. The span lookup installed with each adapter gives view type 2 two
        // columns and every other type one.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        progressBar = findViewById(R.id.loadAlbumProgress);

        // load the photos
        loadTask = new LoadAlbumTask("");
        // The empty Void array becomes the params of doInBackground, which does not read it.
        loadTask.execute(new Void[0]);
    }

    /**
     * Turns a string of seconds since the epoch into "day Month year hour :minute :second" in the
     * device's time zone, with no zero padding. For example, "90061" is 1 day, 1 hour, 1 minute
     * and 1 second, so in a UTC zone it gives "2 January 1970 1 :1 :1". An empty or non-numeric
     * string makes Long.parseLong throw NumberFormatException.
     */
    public static String formatDate(String mils) {

        Calendar calendar = Calendar.getInstance();
        // The argument is in seconds, so it is scaled to the milliseconds Calendar expects.
        calendar.setTimeInMillis(Long.parseLong(mils) * 1000);
        int mYear = calendar.get(Calendar.YEAR);
        // MONTH is zero-based. The +1 here is undone by the -1 when indexing monthNames.
        int mMonth = calendar.get(Calendar.MONTH) + 1;
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return mDay + " " + monthNames[mMonth - 1] + " " + mYear + " " + hourOfDay + " :" + minute + " :" + second;
    }

    /**
     * Sets photo's dates to the text this screen shows for the stored ones. dateTaken is read as
     * milliseconds and used directly, while dateAdded goes through formatDate, which treats it as
     * seconds. An empty dateTaken is shown as the current time instead of failing the parse.
     */
    public static void showDates(PhotoItem photo, String dateTaken, String dateAdded) {
        long taken = dateTaken.equals("") ? System.currentTimeMillis() : Long.parseLong(dateTaken);
        // The text shows whole seconds, so formatDate of the seconds gives the same text.
        photo.setDateTaken(formatDate(String.valueOf(Math.floorDiv(taken, 1000))));
        photo.setDateAdded(formatDate(dateAdded));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photolist, menu);
        return true;
    }

    /**
     * Dispatches the four toolbar actions. Each handled case returns true, and unknown items go to
     * the superclass.
     */
    @SuppressLint("WrongConstant")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.action_select:
                // A second press of select clears everything. A new empty array replaces the old
                // one and setupAdapter rebinds the grid so that no overlays stay drawn.
                if (allSelected) {
                    allSelected = false;
                    selectionMode = false;
                    selectedItems = new SparseBooleanArray();
                    setupAdapter();
                    return true;
                }
                allSelected = true;
                selectionMode = true;
                // selectAll marks every index of the current list. For 5 items, keys 0 to 4 are
                // set to true, and setupAdapter then redraws all 5 with the overlay.
                selectedItems = adapter.selectAll();
                setupAdapter();
                return true;

            case R.id.action_hide:

                // getSelectedPhotos returns fresh PhotoItem copies that carry only the media type,
                // path and id, which is all HidePhotosTask reads from them.
                ArrayList<PhotoItem> photosToHide = adapter.getSelectedPhotos();
                // The target directory is made before the task starts, so renameTo or copyFile has
                // somewhere to put files. It runs even when nothing is selected.
                ensureHiddenDirectory();

                // call async task to hide photos
                if (photosToHide.size() > 0) {
                    new HidePhotosTask(photosToHide).execute(new Void[0]);
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                    return true;
                }

            case R.id.action_share:

                // Sharing runs immediately and needs no background task. It only builds URIs and
                // starts an activity.
                ArrayList<PhotoItem> photosToShare = adapter.getSelectedPhotos();

                if (photosToShare.size() > 0) {
                    sharePhotos(photosToShare);
                    return true;
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                    return true;
                }

            case R.id.action_delete:

                // The emptiness check for delete happens later, inside the dialog's Yes handler,
                // so an empty selection still shows the confirmation first.
                ArrayList<PhotoItem> photosToDelete = adapter.getSelectedPhotos();


                confirmDelete(photosToDelete);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebuilds the adapter from the current displayPhotos and selectedItems. It does not reload
     * files, so it is the cheap path used after select or unselect all.
     */
    public void setupAdapter() {

        adapter = new PhotoAdapter(this,
                R.layout.item_photoalbum, displayPhotos, selectedItems);
        recyclerView.setAdapter(adapter);

        // set span size of section header in grid view
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                // View type 2 gets two of the three columns. Every other type, including the 1
                // that LoadAlbumTask gives all items, gets one.
                if (adapter.getItemViewType(position) == 2) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * Sends every selected file in one ACTION_SEND_MULTIPLE intent, with content URIs from
     * FileProvider rather than file paths.
     */
    public void sharePhotos(ArrayList<PhotoItem> photos) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        ArrayList<Uri> files = new ArrayList<>();

        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getMediaType().equals("0")) {
                intent.setType("image/jpeg");
            } else {
                intent.setType("video/*");
            }
            // FileProvider.getUriForFile throws IllegalArgumentException when the file is not
            // under a path configured for this authority, so the string must match the provider
            // registered for the app.
            files.add(FileProvider.getUriForFile(this, "com.dorsano.hdgallery.provider",
                    new File(photos.get(i).getPath())));
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(intent);
    }

    /**
     * Binds displayPhotos to grid cells. It draws the selection state from the shared
     * SparseBooleanArray and mutates it on taps, and it loads images through Glide and video
     * thumbnails through ThumbnailTask.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Activity activity;
        ArrayList<PhotoItem> photos;
        SparseBooleanArray selection;

        /**
         * The layout resource argument is not kept. Cells always inflate item_photoalbum in
         * onCreateViewHolder.
         */
        public PhotoAdapter(Activity activity, int resource, ArrayList<PhotoItem> photos, SparseBooleanArray selection) {

            super();
            this.activity = activity;
            this.selection = selection;
            this.photos = photos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            switch (viewType) {

                case 1:
                    View view = inflater.inflate(R.layout.item_photoalbum, parent, false);
                    PhotoViewHolder holder = new PhotoViewHolder(view);
                    return holder;

                default:
                    return null;
            }
        }

        @SuppressLint("ResourceType")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

            switch (viewHolder.getItemViewType()) {

                case 1:
                    final PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;

                    // display selection overlay if photo is selected
                    if (selection.get(position)) {
                        photoViewHolder.checkButton.setBackgroundResource(R.drawable.check_selected);
                        // The color's alpha byte is 0x55, which is 85 of 255 or about one third,
                        // so a selected cell is dimmed by a translucent black layer.
                        photoViewHolder.selectedOverlay.setBackgroundColor(Color.parseColor("#55000000"));
                    } else {
                        photoViewHolder.checkButton.setBackgroundResource(0);
                        photoViewHolder.selectedOverlay.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }

                    final String photoPath = photos.get(position).getPath();

                    // With a null or empty path no image load starts, but the selection drawing
                    // above and the listeners below are still set up.
                    if (photoPath != null && !photoPath.equals("")) {

                        // Media type "0" is treated as an image and anything else as a video, the
                        // same split the share, hide and delete code uses.
                        if (photos.get(position).getMediaType().equals("0")) {

                            photoViewHolder.videoIcon.setVisibility(View.GONE);

                            // Four branches split on orientation (zero or not) and the
                            // "param_valid_brightness" pref. The brightness filter with 0.1F is
                            // applied only to unrotated images when the pref is 1. Rotated images go
                            // through loadRotatedBitmap whatever the pref is. A pref value other
                            // than 0 or 1 on an unrotated image falls into the last branch.
                            if (photos.get(position).getOrientation() == 0 && PrefsUtils.getBrightness(getApplicationContext(), "param_valid_brightness") == 0) {

                                Glide.with(activity)
                                        .load("file://" + photoPath)
                                        .into(photoViewHolder.thumbnail);
                            } else if (photos.get(position).getOrientation() != 0 && PrefsUtils.getBrightness(getApplicationContext(), "param_valid_brightness") == 0) {

                                Glide.with(activity)
                                        .load("file://" + photoPath)
                                        .asBitmap()
                                        .into(new BitmapImageViewTarget(photoViewHolder.thumbnail) {

                                            @Override
                                            public void setResource(Bitmap bitmap) {


                                                // The bitmap Glide decoded is not shown.
                                                // loadRotatedBitmap decodes the file again on the
                                                // main thread, scales it to 512 pixels wide and
                                                // rotates it, and that copy is set instead.
                                                Bitmap rotated = loadRotatedBitmap(photos.get(position).getPath(), photos.get(position).getOrientation(), photoViewHolder.thumbnail);
                                                super.setResource(rotated);
                                            }
                                        });
                            } else if (photos.get(position).getOrientation() == 0 && PrefsUtils.getBrightness(getApplicationContext(), "param_valid_brightness") == 1) {

                                Glide.with(activity)
                                        .load("file://" + photoPath)
                                        .bitmapTransform(new BrightnessFilterTransformation(activity, 0.1F))
                                        .into(photoViewHolder.thumbnail);

                            } else {

                                Glide.with(activity)
                                        .load("file://" + photoPath)
                                        .asBitmap()
                                        .into(new BitmapImageViewTarget(photoViewHolder.thumbnail) {

                                            @Override
                                            public void setResource(Bitmap bitmap) {


                                                Bitmap rotated = loadRotatedBitmap(photos.get(position).getPath(), photos.get(position).getOrientation(), photoViewHolder.thumbnail);
                                                super.setResource(rotated);
                                            }
                                        });
                            }
                        } else {

                            // load thumbnail from thumbnail loader task
                            if (thumbnailCache.containsKey(photoPath)) {
                                photoViewHolder.thumbnail.setImageBitmap(thumbnailCache.get(photoPath));
                            } else {
                                // The task keeps a reference to this holder's ImageView and sets
                                // the bitmap there when it finishes.
                                new ThumbnailTask(photoViewHolder.thumbnail).execute(new String[]{photoPath});
                                // The marker makes later binds of the same path skip starting a
                                // second task. The task's own put replaces it with the real
                                // bitmap.
                                thumbnailCache.put(photoPath, null);
                            }

                            photoViewHolder.videoIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    // select item on click
                    photoViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                        @SuppressLint("ResourceType")
                        @Override
                        public void onClick(View view) {

                            if (selectionMode) {

                                boolean val = selection.get(position);
                                Log.e("value", val + "");
                                // Initialize the ImageButton
                                ImageButton checkButton = view.findViewById(R.id.checkButton);
                                ImageView selectedOverlay = view.findViewById(R.id.selectedOverlay);

                                if (val) {
                                    checkButton.setBackgroundResource(0);
                                    selectedOverlay.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                }

                                if (!val) {
                                    checkButton.setBackgroundResource(R.drawable.check_selected);
                                    selectedOverlay.setBackgroundColor(Color.parseColor("#55000000"));
                                }

                                selection.put(position, !val);

                                // disable select mode if no elements are selected
                                if (countSelected() == 0) {
                                    selectionMode = false;
                                    allSelected = false;
                                }
                            } else {
                                AlbumPhotoListActivity.this.position = position;
                                showAdAndOpenSlider();
                            }
                        }
                    });

                    // Long press always turns selection mode on and then toggles this item. So a
                    // long press on the only selected item unselects it and, with a count of 0,
                    // turns the mode back off.
                    photoViewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

                        @SuppressLint("ResourceType")
                        @Override
                        public boolean onLongClick(View v) {

                            // enable selection mode
                            selectionMode = true;

                            if (selectionMode) {

                                boolean val = selection.get(position);
                                Log.e("value", val + "");
                                // Initialize the ImageButton
                                ImageButton checkButton = v.findViewById(R.id.checkButton);
                                ImageView selectedOverlay = v.findViewById(R.id.selectedOverlay);

                                if (val) {
                                    checkButton.setBackgroundResource(0);
                                    selectedOverlay.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                                }

                                if (!val) {
                                    checkButton.setBackgroundResource(R.drawable.check_selected);
                                    selectedOverlay.setBackgroundColor(Color.parseColor("#55000000"));
                                }

                                selection.put(position, !val);

                                // disable select mode if no elements are selected
                                if (countSelected() == 0) {
                                    selectionMode = false;
                                    allSelected = false;
                                }
                            }
                            // Returning true consumes the long press, so the click listener does
                            // not also fire for the same touch.
                            return true;
                        }
                    });

            }
        }

        /**
         * Caches the child views of one cell so that binding does not call findViewById on every
         * scroll.
         */
        public class PhotoViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            ImageButton checkButton;
            ImageView selectedOverlay;
            ImageView videoIcon;
            RelativeLayout itemLayout;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.photoThumbnail);
                checkButton = itemView.findViewById(R.id.checkButton);
                selectedOverlay = itemView.findViewById(R.id.selectedOverlay);
                videoIcon = itemView.findViewById(R.id.videoIcon);
                itemLayout = itemView.findViewById(R.id.photoItemLayout);
            }
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        /**
         * gets the view type of the item on supplied position
         */
        @Override
        public int getItemViewType(int position) {
            // The span lookup calls this, so a position outside displayPhotos would throw here as
            // well.
            return photos.get(position).getViewType();
        }

        /**
         * select all items
         */
        public SparseBooleanArray selectAll() {

            // Built as a new array rather than written into the adapter's own, so the caller
            // decides when it takes effect by passing it to a new adapter.
            SparseBooleanArray selectedItems = new SparseBooleanArray();

            for (int i = 0; i < photos.size(); i++) {
                selectedItems.put(i, true);
            }
            return selectedItems;
        }

        /**
         * gets list of all selected photos
         */
        public ArrayList<PhotoItem> getSelectedPhotos() {

            // Positions follow displayPhotos order. Only the media type, path and id are copied,
            // which is all that share, hide and delete need.
            ArrayList<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();

            for (int i = 0; i < photos.size(); i++) {
                if (selection.get(i)) {
                    PhotoItem photo = new PhotoItem();
                    photo.setMediaType(photos.get(i).getMediaType());
                    photo.setPath(photos.get(i).getPath());
                    photo.setId(photos.get(i).getId());
                    selectedPhotos.add(photo);
                }
            }
            return selectedPhotos;
        }

        /**
         * gets the number of selected photos
         */
        public Integer countSelected() {

            Integer count = 0;

            for (int i = 0; i < photos.size(); i++) {
                if (selection.get(i)) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * Builds one video thumbnail off the main thread and stores it in thumbnailCache under its
     * path before showing it.
     */
    class ThumbnailTask extends AsyncTask {

        private ImageView imageView;
        String path;

        public ThumbnailTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The String[] given to execute arrives here as the params array itself, because Java
            // passes an existing array directly to an Object... parameter. That is why this cast
            // to String[] succeeds.
            return loadThumbnail((String[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            showThumbnail((Bitmap) result);
        }

        public Bitmap loadThumbnail(String... paths) {

            path = paths[0];
            Bitmap b = createVideoThumbnail(paths[0]);
            // This write happens on the background thread and replaces the null in-flight marker
            // that binding put. A null result also stays stored, so the cell stays empty on later
            // binds.
            thumbnailCache.put(path, b);
            return b;
        }

        public void showThumbnail(Bitmap b) {

            // A cancelled task never shows its bitmap, although the bitmap is already cached by
            // then.
            if (isCancelled()) {
                b = null;
            }

            if (imageView != null && b != null) {
                imageView.setImageBitmap(b);
            }
        }
    }

    /**
     * Rebuilds displayPhotos from albumPhotos. It copies and formats each item, sorts newest first
     * and then installs a new adapter on the main thread.
     */
    public class LoadAlbumTask extends AsyncTask {

        public LoadAlbumTask(String albumId) {
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Any exception while showing the progress bar is swallowed, so the load goes ahead
            // without the indicator.
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }

        @Override
        public Object doInBackground(Object[] params) {

            // Both fields are replaced before any items are added. The new adapter gets them only
            // in onPhotosLoaded, after sorting is done.
            displayPhotos = new ArrayList<PhotoItem>();
            selectedItems = new SparseBooleanArray();

            // Each item's stored dateTaken, for the sort below. An empty date is shown as now, so
            // it sorts first.
            final Map<PhotoItem, Long> takenAt = new HashMap<>();
            for (int i = 0; i < albumPhotos.size(); i++) {
                // Each item is a fresh PhotoItem, so formatting its dates into display text leaves
                // the raw values in albumPhotos unchanged. Later reloads and the hide and delete
                // tasks still read those raw values.
                PhotoItem photo = new PhotoItem();
                photo.setPath(albumPhotos.get(i).getPath());
                photo.setAlbumId(albumPhotos.get(i).getAlbumId());
                showDates(photo, albumPhotos.get(i).getDateTaken(), albumPhotos.get(i).getDateAdded());
                String taken = albumPhotos.get(i).getDateTaken();
                takenAt.put(photo, taken.equals("") ? Long.MAX_VALUE : Long.parseLong(taken));
                photo.setAlbumName(albumPhotos.get(i).getAlbumName());
                photo.setTitle(albumPhotos.get(i).getTitle());
                photo.setMediaType(albumPhotos.get(i).getMediaType());
                photo.setMimeType(albumPhotos.get(i).getMimeType());
                photo.setOrientation(albumPhotos.get(i).getOrientation());
                // Marks every item as a normal one-column photo cell, the only type
                // onCreateViewHolder builds.
                photo.setViewType(1);
                displayPhotos.add(photo);
            }

            // The order is descending by the stored dateTaken of each item, as the shown text does
            // not sort by time.
            Collections.sort(displayPhotos, new Comparator<PhotoItem>() {

                @Override
                public int compare(PhotoItem p1, PhotoItem p2) {

                    return compareByDate(p1, p2);
                }

                public int compareByDate(PhotoItem p1, PhotoItem p2) {

                    // Arguments are swapped to get descending order. Stored values 2000 and 1000
                    // put the 2000 item first. Long.compare is used because subtracting with the
                    // Long.MAX_VALUE used for empty dates would overflow.
                    return Long.compare(takenAt.get(p2), takenAt.get(p1));
                }
            });
            // The result is not used. onPostExecute reads the fields filled in above.
            return null;
        }

        /**
         * Nothing in doInBackground publishes progress, so this only forwards to the base class.
         */
        public void updateLoadProgress(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Object result) {
            onPhotosLoaded((Void) result);
        }

        /**
         * Runs on the main thread. It hides the spinner and attaches a new adapter that shares
         * selectedItems with the activity. The span lookup is installed again because it reads
         * from the adapter it was created with.
         */
        public void onPhotosLoaded(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            adapter = new PhotoAdapter(AlbumPhotoListActivity.this,
                    R.layout.item_photoalbum, displayPhotos, selectedItems);
            recyclerView.setAdapter(adapter);

            // set span size of section header in grid view
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {

                    if (adapter.getItemViewType(position) == 2) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            updateLoadProgress((String[]) values);
        }
    }

    /**
     * Moves the chosen files into PHOTO_DIR, records each one in the hidden list in prefs and
     * removes it from the stored photo or video list, while a progress dialog counts up. When it
     * finishes, the grid is reloaded.
     */
    public class HidePhotosTask extends AsyncTask {

        ArrayList<PhotoItem> photos;

        public HidePhotosTask(ArrayList<PhotoItem> photos) {

            this.photos = photos;
        }

        /**
         * Each item is moved into PHOTO_DIR under its own file name. If renameTo fails, the file
         * is copied and the original is deleted once the copy is made. For each item, the stored
         * list for its media type is re-read from prefs, so an earlier item's removal is already
         * visible. The hidden list is read once, then appended to and saved after every matched
         * item, so a run that stops partway keeps what it has recorded so far.
         */
        public Void hidePhotos(Void... unused) {

            // Used only as the denominator of the progress text.
            int count = photos.size();
            Type hidePhotoListType = new TypeToken<List<HiddenPhoto>>() {
            }.getType();
            ArrayList<HiddenPhoto> hiddenPhotos;
            // An empty stored string means no hidden list has been saved yet, so a new list is
            // started instead of being parsed.
            if (!MediaListPrefs.getHiddenPhotosJson(AlbumPhotoListActivity.this).equals("")) {
                hiddenPhotos = gson.fromJson(MediaListPrefs.getHiddenPhotosJson(AlbumPhotoListActivity.this), hidePhotoListType);
            } else {
                hiddenPhotos = new ArrayList<HiddenPhoto>();
            }
            // Counts only items moved by renameTo. Items that go the copy route neither add to it
            // nor publish progress.
            int processed = 0;


            for (int i = 0; i < photos.size(); i++) {

                Log.e("old path", photos.get(i) + "");

                File cur = new File(photos.get(i).getPath());
                // The hidden copy keeps the original file name, so two files with the same name
                // from different folders map to the same destination.
                File dst = new File(PHOTO_DIR + cur.getName());

                Log.e("new path", PHOTO_DIR + cur.getName());

                // File.renameTo reports failure by returning false instead of throwing, and that
                // false selects the copy-then-delete route below.
                boolean moved = cur.renameTo(dst);

                if (photos.get(i).getMediaType().equals("0")) {

                    ArrayList<PhotoItem> storedPhotos = new ArrayList<PhotoItem>();
                    // Re-read on every image so that an earlier item's removal, already saved, is
                    // part of the list written back this time.
                    if (!MediaListPrefs.getPhotosJson(getApplicationContext()).equals("")) {

                        storedPhotos = gson.fromJson(MediaListPrefs.getPhotosJson(getApplicationContext()), photoListType);
                    }

                    if (moved) {

                        try {
                            // Remove image from gallery

                            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.ImageColumns.DATA + "=?", new String[]{cur.getPath()});

                            // Lookup key with only the path set. contains and indexOf on the
                            // stored list match it against the full stored records.
                            PhotoItem hidephoto = new PhotoItem();
                            hidephoto.setPath(photos.get(i).getPath());
                            if (storedPhotos.contains(hidephoto)) {

                                if (storedPhotos.indexOf(hidephoto) != -1) {
                                    HiddenPhoto p = new HiddenPhoto();
                                    int loc = storedPhotos.indexOf(hidephoto);
                                    // The recorded path is the original location. The name, joined
                                    // to PHOTO_DIR, gives where the file now is.
                                    p.setPath(cur.getPath());
                                    p.setName(cur.getName());
                                    p.setSize(storedPhotos.get(loc).getSize());
                                    p.setMediaType(storedPhotos.get(loc).getMediaType());
                                    p.setOrientation(storedPhotos.get(loc).getOrientation());
                                    p.setDateAdded(storedPhotos.get(loc).getDateAdded());
                                    p.setDateTaken(storedPhotos.get(loc).getDateTaken());
                                    p.setId(String.valueOf(storedPhotos.get(loc).getId()));
                                    p.setTitle(storedPhotos.get(loc).getTitle());
                                    p.setAlbumName(storedPhotos.get(loc).getAlbumName());
                                    p.setMimeType(storedPhotos.get(loc).getMimeType());
                                    hiddenPhotos.add(p);
                                    MediaListPrefs.saveHiddenPhotosJson(getApplicationContext(), gson.toJson(hiddenPhotos));
                                    // delete from all photos
                                    storedPhotos.remove(loc);

                                }

                                // Written only when the item was found. An unmatched item leaves
                                // the stored list and albumPhotos untouched, though its file has
                                // been moved.
                                MediaListPrefs.savePhotosJson(getApplicationContext(), gson.toJson(storedPhotos));

                                // Remove from album photos loaded
                                if (albumPhotos.contains(hidephoto)) {
                                    // This removal is what drops the item from the grid, because
                                    // onHideFinished reloads from albumPhotos.
                                    albumPhotos.remove(albumPhotos.indexOf(hidephoto));
                                }
                            }

                        } catch (Exception e) {
                            // The rename has already happened by this point, so a failure here
                            // still counts the item as processed even if its records were not
                            // updated.
                            e.printStackTrace();
                        }

                        processed++;
                        // With 5 items and the second one done, the text is "2/5", and
                        // updateHideProgress shows "2/5  Hide Photos/Videos... ".
                        publishProgress(new String[]{"" + processed + "/" + count});
                    } else {
                        /*
                         * if file is not moved, it means that the file is on another
                         * device we need to copy it here and delete the old file
                         */

                        try {
                            copyFile(cur, dst);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Not copied: the original stays where it is, shown and unhidden.
                            continue;
                        }

                        // also delete the original file
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.ImageColumns.DATA + "=?", new String[]{cur.getPath()});

                        PhotoItem hidephoto = new PhotoItem();
                        hidephoto.setPath(photos.get(i).getPath());
                        if (storedPhotos.contains(hidephoto)) {

                            if (storedPhotos.indexOf(hidephoto) != -1) {
                                HiddenPhoto p = new HiddenPhoto();
                                int loc = storedPhotos.indexOf(hidephoto);
                                p.setPath(cur.getPath());
                                p.setName(cur.getName());
                                p.setSize(storedPhotos.get(loc).getSize());
                                p.setMediaType(storedPhotos.get(loc).getMediaType());
                                p.setOrientation(storedPhotos.get(loc).getOrientation());
                                p.setDateAdded(storedPhotos.get(loc).getDateAdded());
                                p.setDateTaken(storedPhotos.get(loc).getDateTaken());
                                p.setId(String.valueOf(storedPhotos.get(loc).getId()));
                                p.setTitle(storedPhotos.get(loc).getTitle());
                                p.setAlbumName(storedPhotos.get(loc).getAlbumName());
                                p.setMimeType(storedPhotos.get(loc).getMimeType());
                                hiddenPhotos.add(p);
                                MediaListPrefs.saveHiddenPhotosJson(getApplicationContext(), gson.toJson(hiddenPhotos));
                                // delete from all photos
                                storedPhotos.remove(loc);

                            }
                            MediaListPrefs.savePhotosJson(getApplicationContext(), gson.toJson(storedPhotos));

                            // Remove from album photos loaded
                            if (albumPhotos.contains(hidephoto)) {
                                albumPhotos.remove(albumPhotos.indexOf(hidephoto));
                            }
                        }

                        // Runs after the records are updated. The return value is not checked, so
                        // a file that cannot be deleted stays where it was.
                        cur.delete();
                    }
                } else {

                    // Same steps as the image branch, but against the stored video list and the
                    // MediaStore video table.
                    ArrayList<PhotoItem> storedVideos = new ArrayList<PhotoItem>();
                    if (!MediaListPrefs.getVideosJson(getApplicationContext()).equals("")) {

                        storedVideos = gson.fromJson(MediaListPrefs.getVideosJson(getApplicationContext()), photoListType);
                    }

                    if (moved) {

                        try {
                            // Remove video from gallery
                            getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.ImageColumns.DATA + "=?", new String[]{cur.getPath()});

                            PhotoItem hidephoto = new PhotoItem();
                            hidephoto.setPath(photos.get(i).getPath());
                            if (storedVideos.contains(hidephoto)) {

                                if (storedVideos.indexOf(hidephoto) != -1) {
                                    HiddenPhoto p = new HiddenPhoto();
                                    int loc = storedVideos.indexOf(hidephoto);
                                    p.setPath(cur.getPath());
                                    p.setName(cur.getName());
                                    p.setSize(storedVideos.get(loc).getSize());
                                    p.setMediaType(storedVideos.get(loc).getMediaType());
                                    p.setOrientation(storedVideos.get(loc).getOrientation());
                                    p.setDateAdded(storedVideos.get(loc).getDateAdded());
                                    p.setDateTaken(storedVideos.get(loc).getDateTaken());
                                    p.setId(String.valueOf(storedVideos.get(loc).getId()));
                                    p.setTitle(storedVideos.get(loc).getTitle());
                                    p.setAlbumName(storedVideos.get(loc).getAlbumName());
                                    p.setMimeType(storedVideos.get(loc).getMimeType());
                                    hiddenPhotos.add(p);
                                    MediaListPrefs.saveHiddenPhotosJson(getApplicationContext(), gson.toJson(hiddenPhotos));
                                    // delete from all videos
                                    storedVideos.remove(loc);

                                }

                                MediaListPrefs.saveVideosJson(getApplicationContext(), gson.toJson(storedVideos));

                                // Remove from album photos loaded
                                if (albumPhotos.contains(hidephoto)) {
                                    albumPhotos.remove(albumPhotos.indexOf(hidephoto));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        processed++;
                        publishProgress(new String[]{"" + processed + "/" + count});
                    } else {
                        /*
                         * if file is not moved, it means that the file is on another
                         * device we need to copy it here and delete the old file
                         */

                        try {
                            copyFile(cur, dst);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Not copied: the original stays where it is, shown and unhidden.
                            continue;
                        }

                        // also delete the original file
                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.ImageColumns.DATA + "=?", new String[]{cur.getPath()});

                        PhotoItem hidephoto = new PhotoItem();
                        hidephoto.setPath(photos.get(i).getPath());
                        if (storedVideos.contains(hidephoto)) {

                            if (storedVideos.indexOf(hidephoto) != -1) {
                                HiddenPhoto p = new HiddenPhoto();
                                int loc = storedVideos.indexOf(hidephoto);
                                p.setPath(cur.getPath());
                                p.setName(cur.getName());
                                p.setSize(storedVideos.get(loc).getSize());
                                p.setMediaType(storedVideos.get(loc).getMediaType());
                                p.setOrientation(storedVideos.get(loc).getOrientation());
                                p.setDateAdded(storedVideos.get(loc).getDateAdded());
                                p.setDateTaken(storedVideos.get(loc).getDateTaken());
                                p.setId(String.valueOf(storedVideos.get(loc).getId()));
                                p.setTitle(storedVideos.get(loc).getTitle());
                                p.setAlbumName(storedVideos.get(loc).getAlbumName());
                                p.setMimeType(storedVideos.get(loc).getMimeType());
                                hiddenPhotos.add(p);
                                MediaListPrefs.saveHiddenPhotosJson(getApplicationContext(), gson.toJson(hiddenPhotos));
                                // delete from all videos
                                storedVideos.remove(loc);

                            }
                            MediaListPrefs.saveVideosJson(getApplicationContext(), gson.toJson(storedVideos));

                            // Remove from album photos loaded
                            if (albumPhotos.contains(hidephoto)) {
                                albumPhotos.remove(albumPhotos.indexOf(hidephoto));
                            }
                        }

                        cur.delete();
                    }
                }

            }

            // Asks the system to rescan external storage after the files have moved. From API 19 a
            // scan-file broadcast on the storage root is sent, and on older versions a
            // media-mounted broadcast.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.parse("file://" + Environment
                        .getExternalStorageDirectory()));
                sendBroadcast(scanIntent);
            } else { //API 18 and lower
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        /**
         * Runs on the main thread for each publishProgress. values[0] is the "done/total" text
         * built in hidePhotos.
         */
        public void updateHideProgress(String... values) {
            super.onProgressUpdate(values);

            progressDialog.setMessage(values[0] + "  Hide Photos/Videos... ");
        }

        /**
         * Runs on the main thread after hidePhotos returns. It closes the dialog and calls
         * setupViews, which reloads the grid from the albumPhotos that hidePhotos trimmed.
         */
        public void onHideFinished(Void result) {
            super.onPostExecute(result);

            // If the dialog failed to show in onPreExecute or was already closed, this is a no-op.
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }

            setupViews();

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            try {
                progressDialog = new ProgressDialog(AlbumPhotoListActivity.this);
                progressDialog.setMessage("Hide photos/Videos... ");
                progressDialog.show();
            } catch (Exception e) {

            }

        }

        @Override
        public Object doInBackground(Object[] params) {
            // execute was given a Void array, so this cast matches the array as passed.
            return hidePhotos((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            onHideFinished((Void) result);
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            updateHideProgress((String[]) values);
        }

    }

    /**
     * Ensures PHOTO_DIR exists before a hide. mkdirs also creates missing parent folders, and its
     * boolean result is not checked.
     */
    public void ensureHiddenDirectory() {
        // make sure the private directory exists for storing the images
        File docsFolder = new File(PHOTO_DIR);

        if (docsFolder.exists() && docsFolder.isDirectory()) {
            System.out.println("Directory exist");
        } else {

            try {
                docsFolder.mkdirs();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built from the external storage root. It ends with a slash so that a file name can be
     * appended directly, as in hidePhotos.
     */
    public static final String PHOTO_DIR = Environment
            .getExternalStorageDirectory() + "/.PhotoApp/.Photos/";

    // copy file from one location to another
    public boolean copyFile(File src, File dst) throws IOException {

        if (src.getAbsolutePath().toString().equals(dst.getAbsolutePath().toString())) {
            return false;
        }

        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        try {
            byte[] buf = new byte[1024];
            int len;
            // InputStream.read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return true;
    }

    /**
     * Deletes the selected files, their gallery rows and their entries in the stored photo or
     * video list, with a counting progress dialog. When it finishes, the grid is reloaded.
     */
    public class DeleteTask extends AsyncTask {

        ArrayList<PhotoItem> photos;
        /**
         * Holds the stored list for the current item's media type. It is re-read from prefs for
         * every item so that each removal builds on the previous one.
         */
        ArrayList<PhotoItem> remaining;

        public DeleteTask(ArrayList<PhotoItem> photos) {

            this.photos = photos;
        }

        /**
         * Each item is handled by media type. Its gallery row is removed, its entry is dropped
         * from the stored list and from albumPhotos when the path lookup matches, and the file is
         * deleted. A failure in one item is logged and the loop moves on to the next.
         */
        public Void deletePhotos(Void... unused) {

            int count = photos.size();

            for (int i = 0; i < photos.size(); i++) {

                Log.e("old path", photos.get(i) + "");

                File cur = new File(photos.get(i).getPath());

                if (photos.get(i).getMediaType().equals("0")) {

                    // An empty stored string means no list has been saved yet, so an empty list is
                    // used and nothing can match.
                    if (!MediaListPrefs.getPhotosJson(getApplicationContext()).equals("")) {

                        remaining = gson.fromJson(MediaListPrefs.getPhotosJson(getApplicationContext()), photoListType);
                    } else {
                        remaining = new ArrayList<PhotoItem>();
                    }

                    try {

                        // Remove image from gallery
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.ImageColumns.DATA + "=?", new String[]{cur.getPath()});

                        PhotoItem deletephoto = new PhotoItem();
                        deletephoto.setPath(photos.get(i).getPath());
                        if (remaining.contains(deletephoto)) {
                            if (remaining.indexOf(deletephoto) != -1) {
                                remaining.remove(remaining.indexOf(deletephoto));
                            }
                            MediaListPrefs.savePhotosJson(getApplicationContext(), gson.toJson(remaining));
                            // Remove from album photos loaded
                            if (albumPhotos.contains(deletephoto)) {
                                albumPhotos.remove(albumPhotos.indexOf(deletephoto));
                            }
                        }

                        // The file is deleted even when it was not in the stored list. The only
                        // steps skipped in that case are the prefs write and the albumPhotos
                        // removal.
                        cur.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!MediaListPrefs.getVideosJson(getApplicationContext()).equals("")) {

                        remaining = gson.fromJson(MediaListPrefs.getVideosJson(getApplicationContext()), photoListType);
                    } else {
                        remaining = new ArrayList<PhotoItem>();
                    }

                    try {

                        // Remove video from gallery
                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.ImageColumns.DATA + "=?", new String[]{cur.getPath()});

                        PhotoItem deletephoto = new PhotoItem();
                        deletephoto.setPath(photos.get(i).getPath());
                        if (remaining.contains(deletephoto)) {
                            if (remaining.indexOf(deletephoto) != -1) {
                                remaining.remove(remaining.indexOf(deletephoto));
                            }
                            MediaListPrefs.saveVideosJson(getApplicationContext(), gson.toJson(remaining));
                            // Remove from album photos loaded
                            if (albumPhotos.contains(deletephoto)) {
                                albumPhotos.remove(albumPhotos.indexOf(deletephoto));
                            }
                        }

                        cur.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Unlike hiding, every item advances the count, including those that threw. The
                // third of four items shows "3/4".
                publishProgress(new String[]{"" + (i + 1) + "/" + count});
            }

            // Same rescan request as after hiding, so the system media index reflects the deleted
            // files.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.parse("file://" + Environment
                        .getExternalStorageDirectory()));
                sendBroadcast(scanIntent);
            } else { //API 18 and lower
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            return null;
        }

        /**
         * Runs on the main thread. values[0] is the "done/total" text from deletePhotos.
         */
        public void updateDeleteProgress(String... values) {
            super.onProgressUpdate(values);

            progressDialog.setMessage(values[0] + "  Delete Photos/videos... ");
        }

        /**
         * Closes the dialog, reloads the grid from the trimmed albumPhotos through setupViews, and
         * then confirms with a toast. The toast is shown even if some items failed.
         */
        public void onDeleteFinished(Void result) {
            super.onPostExecute(result);

            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {

            }

            setupViews();

            Toast.makeText(getApplicationContext(), "Photos/videos deleted",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before deletePhotos and sets up the dialog that later
            // callbacks update and close.
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(AlbumPhotoListActivity.this);
                progressDialog.setMessage("Delete photos/videos... ");
                progressDialog.show();
            } catch (Exception e) {

            }

        }

        @Override
        public Object doInBackground(Object[] params) {
            return deletePhotos((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            onDeleteFinished((Void) result);
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            updateDeleteProgress((String[]) values);
        }

    }

    /**
     * Asks for confirmation before any deletion. Only the Yes button starts DeleteTask, and only
     * when the list is not empty.
     */
    public void confirmDelete(final ArrayList<PhotoItem> photos) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Do you want to Delete it?");
        builder.setCancelable(true);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // call async task to delete photos
                if (photos.size() > 0) {
                    new DeleteTask(photos).execute(new Void[0]);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please select at least one photo/video first!..", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Back does not simply return. It also starts MainActivity before finishing, which differs
     * from the toolbar's up arrow.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * A running load is cancelled so its onPostExecute, which touches views and the adapter, does
     * not run after the activity is gone. AsyncTask calls onCancelled instead of onPostExecute on
     * a cancelled task.
     */
    @Override
    public void onDestroy() {
        if (loadTask != null) {
            if (loadTask.getStatus() != AsyncTask.Status.FINISHED)
                loadTask.cancel(true);
        }
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 49 is the one openImageSlider uses, so this handles the list the slider
        // returns.
        if (resultCode == RESULT_OK && requestCode == 49) {
            if (data != null) {
                // The returned items replace albumPhotos. Their dates are first copied from the
                // old entry with the same title, and the last match wins when titles repeat. For
                // example, a returned item titled "a" takes dateTaken and dateAdded from the old
                // "a".
                ArrayList<PhotoItem> tempFiles = (ArrayList<PhotoItem>) data.getSerializableExtra("data");

                for (int i = 0; i < tempFiles.size(); i++) {
                    for (int j = 0; j < albumPhotos.size(); j++) {
                        if (tempFiles.get(i).getTitle().equals(albumPhotos.get(j).getTitle())) {
                            tempFiles.get(i).setDateTaken(albumPhotos.get(j).getDateTaken());
                            tempFiles.get(i).setDateAdded(albumPhotos.get(j).getDateAdded());
                        }
                    }
                }
                albumPhotos = tempFiles;
            }
            // Runs even when data is null, in which case the grid is reloaded from the unchanged
            // albumPhotos.
            setupViews();
        }
    }

    /**
     * Decodes the full file, scales it to 512 pixels wide at the same aspect ratio, and rotates it
     * by deg degrees. For a 4000x3000 image the height is 3000*512/4000 = 384, and a 90-degree
     * turn gives a 384x512 result. The ImageView argument is not read.
     */
    public Bitmap loadRotatedBitmap(String Path, int deg, ImageView imageview) {


        Bitmap srcBitmap = BitmapFactory.decodeFile(Path);
        int SIZE = 512;
        // Height is multiplied before dividing so that the integer division loses less. A file
        // that cannot be decoded leaves srcBitmap null, and this line then throws.
        Bitmap bmap = Bitmap.createScaledBitmap(srcBitmap, SIZE, srcBitmap.getHeight() * SIZE / srcBitmap.getWidth(), true);

        Matrix matrix = new Matrix();
        // Filtering is on, so rotations other than multiples of 90 are smoothed, and the output
        // grows to the rotated bounding box.
        matrix.postRotate(deg);
        return Bitmap.createBitmap(bmap, 0, 0, bmap.getWidth(), bmap.getHeight(), matrix, true);
    }

    /**
     * Takes a small frame from the video and center-crops it to 80x80. OPTIONS_RECYCLE_INPUT
     * recycles the intermediate frame. Any failure is logged and the method returns whatever thumb
     * held, which is null if the crop never produced a bitmap.
     */
    public Bitmap createVideoThumbnail(String filePath) {
        Bitmap thumb = null;
        try {
            // When createVideoThumbnail cannot read the file it returns null, extractThumbnail
            // then yields null, and the compress call below throws into the catch.
            thumb = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND), 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 20, bos);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return thumb;
    }

    /**
     * Starts the slider with the whole displayPhotos list and the tapped index. The request code
     * 49 brings its result back to onActivityResult.
     */
    public void openImageSlider() {

        Intent i;
        i = new Intent(AlbumPhotoListActivity.this, ImageSlidingActivity.class);
        Log.e("position", "" + position);
        i.putExtra("arrylist", displayPhotos);
        i.putExtra("position", position);
        AlbumPhotoListActivity.this.startActivityForResult(i, 49);
    }

    /**
     * Shows a blocking loading dialog, then either shows the interstitial ad or opens the slider.
     * With a network and a loaded ad, the ad shows after 2 seconds. With a network but no ad yet,
     * the check waits 6 seconds and falls back to the slider. With no network, the slider opens
     * after 1 second.
     */
    public void showAdAndOpenSlider() {
        LoadingDialog loadingView = new LoadingDialog(this);
        loadingView.setColors(new int[]{Color.parseColor("#2B898A"), Color.parseColor("#F49232"), Color.parseColor("#373D4A")});
        loadingView.setStyle(ProgressStyle.Style.COMPLETE_ARC);
        loadingView.setMessage("Please wait...");
        loadingDialog.setLoadingView(loadingView);
        // The dialog cannot be cancelled, so the user waits for one of the delayed runnables
        // below, or the ad's dismiss callback, to close it.
        loadingDialog.setCancelable(false);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface pDialog) {

            }
        });
        loadingDialog.show();
        if (isNetworkAvailable()) {
            if (interstitialAd.isAdLoaded()) {
                // A shown ad does not open the slider here. onInterstitialDismissed does that when
                // the user closes the ad.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dismissLoading();
                        interstitialAd.show();
                    }
                }, 2000l);
            } else {
                // The check runs again after the delay, because the ad may finish loading while
                // the dialog is up.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (interstitialAd.isAdLoaded()) {
                            dismissLoading();
                            interstitialAd.show();
                        } else {
                            dismissLoading();
                            openImageSlider();
                        }
                    }
                }, 6000l);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    dismissLoading();
                    openImageSlider();
                }
            }, 1000l);
        }
    }

    public void dismissLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Starts loading one interstitial when the activity is created. The listener connects the ad's
     * dismissal to the slider, so the tap flow continues after the ad.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_album_photo));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("TAG", "Interstitial ad dismissed.");
                // The loading dialog is usually already closed by the runnable that showed the ad.
                // This call matters only if it is still up.
                dismissLoading();
                openImageSlider();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("TAG", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("TAG", "Interstitial ad impression logged!");
            }
        });
        // Loading is asynchronous. Until it completes, isAdLoaded reports false and the fallback
        // paths in showAdAndOpenSlider are taken.
        interstitialAd.loadAd();
    }

    /**
     * Treats connecting as available, so the ad path can be taken while a network is still coming
     * up. No active network gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
