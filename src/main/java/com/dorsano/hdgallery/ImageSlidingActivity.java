/*
 * Reads the photo list and start page from the launching intent, then hands the list to
 * SlideAdapter, which builds one ImageView per page as the pager asks for it and drops it when the
 * pager lets go. The slideshow is a Handler loop: the menu toggle posts slideshowStep, and each
 * step moves the pager one page and posts itself again. The menu is rebuilt on each toggle so its
 * title follows slideshowOn. onCreate must fill photos before setting the adapter, since the
 * adapter's count and pages read it.
 */
package com.dorsano.hdgallery;

import android.content.Intent;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import unnamed.PhotoItem;
import unnamed.PrefsUtils;

/**
 * Pages through the PhotoItems given in "arrylist" from "position": images from their files,
 * videos by a thumbnail. The slideshow moves on every "param_valid_slideshow_interval" seconds
 * until stopped. Leaving gives RESULT_OK with the list under "data".
 */
public class ImageSlidingActivity extends AppCompatActivity {
    ViewPager pager;
    ArrayList<PhotoItem> photos;
    /**
     * Built as the activity is built on the main thread, so every posted step runs there and may
     * touch the pager.
     */
    final Handler handler = new Handler();
    /**
     * Not saved anywhere, so a recreated activity starts with the slideshow off.
     */
    boolean slideshowOn = false;

    final Runnable slideshowStep = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page after the last: with 5 photos, page 4 goes to (4 + 1) % 5 =
            // 0.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % photos.size());
            // The interval is read again on every step, so a changed setting applies from the next
            // page; multiplying by 1000L turns seconds into milliseconds as a long.
            handler.postDelayed(this, PrefsUtils.getSlideshowInterval(getApplicationContext(), "param_valid_slideshow_interval") * 1000L);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_sliding);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // An unchecked cast: the caller must have put in an ArrayList of PhotoItem, as
        // PhotoFragment does.
        photos = (ArrayList<PhotoItem>) getIntent().getSerializableExtra("arrylist");
        pager = findViewById(R.id.pager);
        pager.setAdapter(new SlideAdapter());
        // Comes after setAdapter, because the pager needs an adapter with pages before it can move
        // to one; a missing extra starts at page 0.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_slider, menu);
        // Runs again after each invalidateOptionsMenu, which is how the title flips with
        // slideshowOn.
        menu.findItem(R.id.action_slideshow).setTitle(slideshowOn ? "Stop slideshow" : "Slideshow");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_slideshow) {
            slideshowOn = !slideshowOn;
            // Clearing first keeps at most one step pending, so toggling off and on again never
            // runs two loops at once; when turning off, this is what ends the loop.
            handler.removeCallbacks(slideshowStep);
            if (slideshowOn) {
                handler.postDelayed(slideshowStep, PrefsUtils.getSlideshowInterval(getApplicationContext(), "param_valid_slideshow_interval") * 1000L);
            }
            invalidateOptionsMenu();
            return true;
        }
        if (item.getItemId() == R.id.action_details) {
            // The page in view indexes photos directly, because the adapter builds page i from
            // photos.get(i).
            PhotoItem shown = photos.get(pager.getCurrentItem());
            Intent intent = new Intent(this, ImageDetailActivity.class);
            intent.putExtra("imagepath", shown.getPath());
            intent.putExtra("rotate", shown.getOrientation());
            intent.putExtra("createdate", shown.getDateTaken());
            intent.putExtra("addeddate", shown.getDateAdded());
            intent.putExtra("albumtype", shown.getMediaType());
            intent.putExtra("resolution", shown.getResolution());
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Nothing here changes the list, so it goes back exactly as it came in.
        setResult(RESULT_OK, new Intent().putExtra("data", photos));
        finish();
    }

    @Override
    public void onDestroy() {
        // Ends the loop, so no step runs against the pager of a destroyed activity.
        handler.removeCallbacks(slideshowStep);
        super.onDestroy();
    }

    /**
     * Each page object is the ImageView itself, which is why isViewFromObject compares by
     * identity.
     */
    class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(ImageSlidingActivity.this);
            PhotoItem photo = photos.get(position);
            // Media type "0" is an image loaded through Glide; any other value is treated as a
            // video and gets a mini thumbnail, decoded right away on the main thread.
            if (photo.getMediaType().equals("0")) {
                Glide.with(ImageSlidingActivity.this).load("file://" + photo.getPath()).into(view);
            } else {
                view.setImageBitmap(ThumbnailUtils.createVideoThumbnail(photo.getPath(), MediaStore.Video.Thumbnails.MINI_KIND));
            }
            // The pager expects instantiateItem to add the view itself; destroyItem removes the
            // same object.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
