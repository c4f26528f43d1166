/*
 * Checks what start-up leaves behind: the main screen and the stored media lists after a granted
 * launch, the splash staying put after a refused permission, and a second splash run appending
 * newly found files to the stored list.
 */
package com.dorsano.hdgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import media.MediaStoreProvider;
import unnamed.MediaListPrefs;
import unnamed.PhotoFragment;
import unnamed.PhotoItem;

public class AppStartTest extends GalleryTest {

    @Test
    public void startShowsMainActivityWithTheMediaOfTheFolder() throws Exception {
        MainActivity main = launchSample();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("HD Gallery", main.getSupportActionBar().getTitle());
        assertEquals("Photo", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        // The photo tab shows all four sample items, the video included, while the stored photo
        // list holds only the three pictures.
        assertEquals(4, grid(main).getAdapter().getCount());
        assertEquals(3, PhotoFragment.readList(MediaListPrefs.getPhotosJson(main)).size());
        PhotoItem clip = PhotoFragment.readList(MediaListPrefs.getVideosJson(main)).get(0);
        // The video record keeps type "1" and the album of its folder.
        assertEquals("1", clip.getMediaType());
        assertEquals("Camera", clip.getAlbumName());
    }

    @Test
    public void withoutAGrantTheSplashScreenStays() throws Exception {
        AppStart.sampleFolder(media);
        // Repeats the set-up of launch by hand but grants nothing, so the splash must ask.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(media.toPath());
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Answers the request with -1, a denied grant, after which no MainActivity may be started.
        splash.onRequestPermissionsResult(1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{-1});
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertFalse(next.filterEquals(new Intent(splash, MainActivity.class)));
        }
        assertFalse(splash.isFinishing());
        // With no grant no scan ran, so nothing is stored as the photo list.
        assertEquals("", MediaListPrefs.getPhotosJson(splash));
        assertTrue(SplashActivity.interstitialAd.isLoaded());
        // The catalog sync service is still started without storage access.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("unnamed.AppListService", sync.getComponent().getClassName());
        assertEquals(1, sync.getIntExtra("groupid", 0));
    }

    @Test
    public void aRescanAddsOnlyNewItemsAfterTheStoredOnes() throws Exception {
        MainActivity main = launchSample();
        // Added after the first scan, with a later modification time than any sample file.
        file("Download/new.jpg", 10, 1_700_000_000_000L);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A splash started over already stored media finishes at once.
        assertTrue(splash.isFinishing());
        java.util.ArrayList<PhotoItem> photos = PhotoFragment.readList(MediaListPrefs.getPhotosJson(main));
        assertEquals(4, photos.size());
        // The new file comes last, after the three stored photos, rather than being sorted among
        // them.
        assertTrue(photos.get(3).getPath().endsWith("new.jpg"));
    }
}
