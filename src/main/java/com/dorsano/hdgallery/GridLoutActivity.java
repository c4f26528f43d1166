/*
 * Lists every image in shared external media storage as a grid. onCreate loads a banner ad,
 * attaches an empty ImageGridAdapter and starts LoadImagesTask. The task runs loadImages off the
 * main thread to fill the images field with one ImageItem per file path. onPostExecute then hides
 * the loader and hands that list to the adapter on the main thread. Back leaves through a fresh
 * MainActivity.
 */
package com.dorsano.hdgallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

import unnamed.ImageGridAdapter;
import unnamed.ImageItem;

public class GridLoutActivity extends AppCompatActivity {

    GridView gridView;
    ProgressBar progressBar;
    ImageGridAdapter adapter;

    /**
     * loadImages replaces this list as a whole on the background thread, and it is read only in
     * onPostExecute, after doInBackground has returned.
     */
    ArrayList<ImageItem> images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_layout);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        gridView = findViewById(R.id.gridView);
        progressBar = findViewById(R.id.loader);
        adapter = new ImageGridAdapter(getApplicationContext());
        gridView.setAdapter(adapter);
        Log.e("gridlayout","true");
        new LoadImagesTask().execute();
        Random r = new Random();
        int randomNumber = r.nextInt(5);
        Log.e("newactvitiy", "newactivityl" + randomNumber);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        // A new MainActivity is started instead of relying on the back stack, and this screen then
        // finishes with RESULT_OK.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            loadImages();
            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs on the main thread, so the loader and the adapter are touched only here
            // and never from doInBackground.
            progressBar.setVisibility(View.GONE);
            adapter.setItems(images);
        }
    }


    public void loadImages() {
        images = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID
        };

        // With no selection or arguments, every image on external storage matches, and the rows
        // come oldest first by date taken. A null cursor leaves images empty, so the grid stays
        // blank once the loader hides.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " ASC");
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // "_data" is the value of MediaStore.Images.Media.DATA, and only this column of
                // the projection is read.
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                ImageItem imageItem;
                try {
                    imageItem = new ImageItem();
                    imageItem.setPath(path);
                    images.add(imageItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
    }
}
