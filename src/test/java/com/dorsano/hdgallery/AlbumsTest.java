/*
 * Drives the album screens end to end: the album tab opens an AlbumPhotoListActivity whose intent
 * carries the album name and count, and the tests then check that tapping, hiding, deleting and
 * sorting in that list change both the files on disk and the stored photo and video lists. Each
 * test relies on GalleryTest for a fresh folder and cleared selection flags, and on waitUntil
 * because the album list fills in the background.
 */
package com.dorsano.hdgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.stream.IntStream;

import unnamed.MediaListPrefs;
import unnamed.PhotoFragment;
import unnamed.PhotoItem;
import unnamed.PrefsUtils;

public class AlbumsTest extends GalleryTest {

    /**
     * Switches to the second tab, builds the grid cell at the position and clicks it, then returns
     * the intent that click started, or null if none was started.
     */
    static Intent openAlbum(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        GridView grid = grid(main);
        grid.getAdapter().getView(position, null, grid).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void anAlbumOpensAndItsPhotosAreSelectedHiddenDeletedAndOpened() throws Exception {
        MainActivity main = launchSample();
        // With the camera-first flag set to 1, Camera moves to position 0; without it Screenshots
        // leads, as the order test below shows.
        PrefsUtils.saveCameraFirst(main, "param_valid_camera_first", 1);
        Intent open = openAlbum(main, 0);
        assertEquals("Camera", open.getStringExtra("albumname"));
        // Camera holds beach, forest and clip.mp4, so the count of three includes the video.
        assertEquals(3, open.getIntExtra("photoount", 0));
        AlbumPhotoListActivity album = Robolectric.buildActivity(AlbumPhotoListActivity.class, open).setup().get();
        waitUntil(() -> album.adapter != null);
        RecyclerView list = album.findViewById(R.id.photoList);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Camera(3)", album.getSupportActionBar().getTitle());

        // a tap opens the slider at that position once the ad has been shown
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 1);
        // Binds position 2 to the holder, so the click asks for the slider at that position.
        list.getAdapter().bindViewHolder(holder, 2);
        ((AlbumPhotoListActivity.PhotoAdapter.PhotoViewHolder) holder).itemLayout.performClick();
        // Runs 2.1 seconds of main-looper time so the delayed start has happened before it is
        // read.
        AppStart.idleFor(2100);
        ShadowActivity.IntentForResult slider = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(49, slider.requestCode);
        assertEquals(2, slider.intent.getIntExtra("position", -1));

        shadowOf(album).clickMenuItem(R.id.action_select);
        String first = album.displayPhotos.get(0).getPath();
        // Select mode starts with every item marked; setting positions 1 and 2 to false leaves
        // only the first item to hide.
        album.selectedItems.put(1, false);
        album.selectedItems.put(2, false);
        shadowOf(album).clickMenuItem(R.id.action_hide);
        // Hiding moves the file, so the test waits until its old path is gone and the list has
        // shrunk from three to two.
        waitUntil(() -> !new File(first).exists() && album.adapter.getItemCount() == 2);
        // The moved file keeps its name under PHOTO_DIR, while the hidden record keeps the old
        // path.
        assertTrue(new File(AlbumPhotoListActivity.PHOTO_DIR + new File(first).getName()).exists());
        assertEquals(first, PhotoFragment.readHidden(album).get(0).getPath());

        // the reload after hiding keeps the select-all toggle on: the first tap clears it
        shadowOf(album).clickMenuItem(R.id.action_select);
        // The second tap turns select-all on again, marking both remaining items for the delete.
        shadowOf(album).clickMenuItem(R.id.action_select);
        // Copied first, since displayPhotos empties as the delete completes.
        ArrayList<PhotoItem> rest = new ArrayList<>(album.displayPhotos);
        shadowOf(album).clickMenuItem(R.id.action_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Delete asks for confirmation here; pressing the positive button performs it.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> album.adapter.getItemCount() == 0);
        for (PhotoItem gone : rest) {
            assertFalse(new File(gone.getPath()).exists());
        }
        // Hiding and deleting took both Camera pictures and the video, leaving only the
        // Screenshots picture in the photo list and an empty JSON array as the video list.
        assertEquals(1, PhotoFragment.readList(MediaListPrefs.getPhotosJson(album)).size());
        assertEquals("[]", MediaListPrefs.getVideosJson(album));
    }

    @Test
    public void anAlbumListsItsPhotosNewestFirst() throws Exception {
        // february gets the smaller modification time, so march must come first.
        file("Trip/february.jpg", 100, 1_612_526_400_000L);
        file("Trip/march.jpg", 100, 1_614_600_000_000L);
        // With only the Trip folder in storage, it is the album at position 0.
        AlbumPhotoListActivity album = Robolectric.buildActivity(AlbumPhotoListActivity.class, openAlbum(AppStart.launch(media), 0)).setup().get();
        waitUntil(() -> album.adapter != null);
        assertEquals("march.jpg", new File(album.displayPhotos.get(0).getPath()).getName());
    }

    @Test
    public void albumsFollowTheStoredOrderUnlessCameraComesFirst() throws Exception {
        MainActivity main = launchSample();
        // Without the camera-first flag the stored order puts Screenshots first.
        assertEquals("Screenshots", openAlbum(main, 0).getStringExtra("albumname"));
        PrefsUtils.saveCameraFirst(main, "param_valid_camera_first", 1);
        // refreshFragments rebuilds the grids so the new flag takes effect without relaunching.
        main.refreshFragments();
        assertEquals("Camera", openAlbum(main, 0).getStringExtra("albumname"));
    }

    @Test
    public void gridLoutShowsEveryImageWithABanner() throws Exception {
        // The sample holds three pictures and a video; only the three pictures are expected in
        // this grid.
        AppStart.launch(AppStart.sampleFolder(media));
        GridLoutActivity grid = Robolectric.buildActivity(GridLoutActivity.class).setup().get();
        // The progress bar goes away when loading ends, which is when the adapter is ready to
        // count.
        waitUntil(() -> grid.progressBar.getVisibility() == View.GONE);
        assertEquals(3, grid.gridView.getAdapter().getCount());
        // Child count equal to adapter count shows that all three cells have been laid out, not
        // only created.
        assertEquals(3, grid.gridView.getChildCount());
        // Images decode asynchronously, so it waits until each of the three cells has a drawable
        // before checking sizes.
        waitUntil(() -> IntStream.range(0, 3).allMatch(i -> ((ImageView) grid.gridView.getChildAt(i)).getDrawable() != null));
        for (int i = 0; i < 3; i++) {
            assertTrue(grid.gridView.getChildAt(i).getHeight() > 0);
            assertNotNull(((ImageView) grid.gridView.getChildAt(i)).getDrawable());
        }
        // The banner must be the ads library's AdView rather than a plain placeholder view.
        assertTrue(grid.findViewById(R.id.adView) instanceof com.google.android.gms.ads.AdView);
    }
}
