/*
 * Runs at launch: it starts loading an AdMob interstitial, makes sure storage access is granted,
 * then scans MediaStore and moves on to MainActivity. The scan starts straight from onCreate when
 * permission is already held, or from onRequestPermissionsResult after the user grants request
 * code 1. Otherwise scanMedia does not run and the screen stays. scanMedia ends by starting
 * MainActivity, showing the interstitial if it has already loaded, and finishing this activity.
 */
package com.dorsano.hdgallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppListManager;
import unnamed.MediaListPrefs;
import unnamed.PhotoItem;

/**
 * Start screen. It asks for storage access, merges MediaStore images and videos into the JSON
 * lists kept by MediaListPrefs, and then opens MainActivity.
 */
public class SplashActivity extends Activity {
    private static int splashDelay = 3000;
    /**
     * Static so that showInterstitialAd, also static, can be called from other screens on the ad
     * created here. It is replaced each time this activity is created.
     */
    public static InterstitialAd interstitialAd;
    Gson gson= new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppListManager.getInstance().permitAllThreadPolicy();
        setContentView(R.layout.layout_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Initialize and load the interstitial ad
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
        // By this point the ad load has only been started. When permission is already granted, the
        // scan and the move to MainActivity can come before the ad has loaded, and then
        // showInterstitialAd shows nothing.
        loadMediaIfPermitted();
        AppListManager.getInstance().setIcon(BitmapFactory.decodeResource(SplashActivity.this.getResources(),
                R.mipmap.ic_launcher));
        AppListManager.getInstance().saveAppName(this, getResources().getString(R.string.app_name));
        AppListManager.getInstance().setName(getPackageName());
        AppListManager.getInstance().startAppListService(this, 1);
    }

    public void loadMediaIfPermitted() {
        if (hasStoragePermission()) {
            scanMedia();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result arrays are empty when the request was interrupted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("result", "Permission: " + permissions[0] + "was " + grantResults[0]);
            int REQUEST_CODE = 1;
            // Code 1 matches the request made in hasStoragePermission. A denial or any other code
            // leaves the activity waiting without scanning.
            if (requestCode == REQUEST_CODE) {
                scanMedia();
            }
        }
    }

    /**
     * Merges rather than replaces: the saved JSON list is loaded first, each MediaStore row
     * becomes a PhotoItem that is appended only if not already present, and the whole list is
     * saved back. New entries go to the end, so with saved [A, B] and a query returning C then A,
     * the result is [A, B, C]. Entries are never removed here. Everything runs on the calling
     * thread, which is the main thread from both callers.
     */
    public void scanMedia() {
        // The anonymous subclass keeps the List<PhotoItem> type argument available at runtime for
        // JSON parsing.
        Type mediaType = new TypeToken<List<PhotoItem>>() {
        }.getType();
        // An empty stored string means nothing has been saved yet and starts a fresh list; any
        // other value is parsed with mediaType.
        ArrayList<PhotoItem> cameraImageList= (MediaListPrefs.getPhotosJson(this).equals(""))?new ArrayList<PhotoItem>():gson.fromJson(MediaListPrefs.getPhotosJson(this),mediaType);

        String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.ORIENTATION};
        // Newest first by date taken, which orders only the items added in this pass.
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                filePathColumn, null, null, orderBy);

        // A null cursor skips the image merge and leaves the saved image list untouched, but the
        // method still goes on to the videos.
        if (imagecursor != null) {
            // These columns are all in the projection, so getColumnIndex finds them. They are
            // resolved once before the loop, while the date and path columns are looked up on each
            // row.
            int folder_column_i = imagecursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int folderId_column_i = imagecursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int title_column_i = imagecursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            int orientation_i = imagecursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

            for (int i = 0; i < imagecursor.getCount(); i++) {
                imagecursor.moveToPosition(i);

                String media_date_taken_i = imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                String media_date_modified_i = imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                String title_i = imagecursor.getString(title_column_i);
                String media_path_i = imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                // A failure while building one item is printed and that row is skipped; the loop
                // goes on with the next row.
                try {
                    PhotoItem cameraImage = new PhotoItem();
                    cameraImage.setPath(media_path_i);
                    cameraImage.setTitle(title_i);

                    // A missing date falls back to the current time, written as a string: in
                    // milliseconds for the date taken and in seconds for the date modified, as
                    // each column holds.
                    if (media_date_taken_i == null) {
                        cameraImage.setDateTaken(String.valueOf(System.currentTimeMillis()));
                    } else {
                        cameraImage.setDateTaken(media_date_taken_i);
                    }

                    if (media_date_modified_i == null) {
                        cameraImage.setDateAdded(String.valueOf(System.currentTimeMillis() / 1000));
                    } else {
                        cameraImage.setDateAdded(media_date_modified_i);
                    }

                    cameraImage.setAlbumName(imagecursor.getString(folder_column_i));
                    cameraImage.setAlbumId(imagecursor.getString(folderId_column_i));
                    // The media type is a string: 0 for images here and 1 for videos below. Images
                    // get an empty resolution and no duration.
                    cameraImage.setMediaType("0");
                    cameraImage.setResolution("");
                    cameraImage.setCheckState(0);

                    // contains uses PhotoItem.equals, so a rescan does not add an entry that
                    // equals one already saved.
                    if (!cameraImageList.contains(cameraImage))
                        cameraImageList.add(cameraImage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The whole list is rewritten, so the stored JSON ends up holding the earlier entries
            // plus the ones added in this pass.
            MediaListPrefs.savePhotosJson(getApplicationContext(),gson.toJson(cameraImageList));
            imagecursor.close();
        }

        // Videos go through the same merge with their own stored list; DURATION and RESOLUTION are
        // read as well.
        ArrayList<PhotoItem> cameraVideoList= (MediaListPrefs.getVideosJson(this).equals(""))?new ArrayList<PhotoItem>():gson.fromJson(MediaListPrefs.getVideosJson(this),mediaType);

            String[] videoFilePathColumn = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.BUCKET_ID,
                    MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.RESOLUTION};
            final String videoOrderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";

            Cursor videocursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    videoFilePathColumn, null, null, videoOrderBy);

            if (videocursor != null) {
                int folder_column_v = videocursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                int folderId_column_v = videocursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
                int title_column_v = videocursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                int resolution_v = videocursor.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION);
                int duration_v = videocursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);

                for (int i = 0; i < videocursor.getCount(); i++) {
                    videocursor.moveToPosition(i);

                    String media_date_taken_i = videocursor.getString(videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                    String media_date_modified_i = videocursor.getString(videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    String title_i = videocursor.getString(title_column_v);
                    String media_path_i = videocursor.getString(videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                    try {
                        PhotoItem cameraVideo = new PhotoItem();
                        cameraVideo.setPath(media_path_i);
                        cameraVideo.setTitle(title_i);

                        if (media_date_taken_i == null) {
                            cameraVideo.setDateTaken(String.valueOf(System.currentTimeMillis()));
                        } else {
                            cameraVideo.setDateTaken(media_date_taken_i);
                        }

                        if (media_date_modified_i == null) {
                            cameraVideo.setDateAdded(String.valueOf(System.currentTimeMillis() / 1000));
                        } else {
                            cameraVideo.setDateAdded(media_date_modified_i);
                        }

                        cameraVideo.setAlbumName(videocursor.getString(folder_column_v));
                        cameraVideo.setAlbumId(videocursor.getString(folderId_column_v));
                        cameraVideo.setMediaType("1");
                        cameraVideo.setResolution(videocursor.getString(resolution_v));
                        // MediaStore stores DURATION in milliseconds.
                        long timeInMillisec = videocursor.getLong(duration_v);
                        cameraVideo.setDuration(timeInMillisec);
                        cameraVideo.setCheckState(0);

                        if (!cameraVideoList.contains(cameraVideo))
                            cameraVideoList.add(cameraVideo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                MediaListPrefs.saveVideosJson(getApplicationContext(),gson.toJson(cameraVideoList));
                videocursor.close();
            }

        // Both paths into scanMedia end here, so MainActivity opens whether the scan came from
        // onCreate or from the permission result.
        startActivity(new Intent(this, MainActivity.class));
        showInterstitialAd();
        finish();
    }

    /**
     * Before API 23 storage permission is granted at install time, so this returns true at once.
     * Otherwise a missing WRITE_EXTERNAL_STORAGE grant starts the system request with code 1 and
     * returns false, which leaves the scan to onRequestPermissionsResult. Calling this can
     * therefore show the permission prompt.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < 23) {
            Log.v("sdcard", "Permission is granted");
            return true;
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.v("sdcard", "Permission is granted");
            return true;
        } else {
            Log.v("sdcard", "Permission is revoked");
            int REQUEST_CODE = 1;
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
            return false;
        }
    }

    // Create the interstitial ad; it is loaded again each time it is closed.
    private InterstitialAd createInterstitialAd() {
        InterstitialAd  interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Reloading on close readies the next ad for any later showInterstitialAd call.
                loadInterstitialAd();
            }
        });
        return interstitialAd;
    }

    // Load an ad into the interstitial ad object.
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // Show the ad if it's ready.
    public static void showInterstitialAd() {
        // Shows nothing when no ad was created or none has finished loading; the call never waits
        // for a load.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
