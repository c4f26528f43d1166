/*
 * Exercises the main screen of the launched app: tabs and drawer switching between photo, album
 * and video grids, stored column and sort settings, the selection mode entered by a long press
 * with its hide, share, delete and cancel actions, the video setting, the drawer's web and store
 * links, and the double back press to exit. Each test reads its results from the grid adapter, the
 * stored preferences, the files on disk and Robolectric's records of started activities and
 * toasts.
 */
package com.dorsano.hdgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.AlbumFragment;
import unnamed.AppConstants;
import unnamed.HiddenPhoto;
import unnamed.MediaListPrefs;
import unnamed.PhotoFragment;
import unnamed.PrefsUtils;
import unnamed.VideoFragment;

public class MainScreenTest extends GalleryTest {

    @Test
    public void tabsAndDrawerItemsShowTheirGrids() throws Exception {
        MainActivity main = launchSample();
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // a sort picked before the album fragment has replaced the photo one
        shadowOf(main).clickMenuItem(R.id.sort_by_name);
        // Two albums, Camera and Screenshots, so the album grid holds two cells even after the
        // sort.
        assertEquals(2, grid(main).getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("album") instanceof AlbumFragment);

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_item_video, 0);
        // The second of idle time lets the fragment switch and the drawer closing finish before
        // anything is checked.
        AppStart.idleFor(1000);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("video") instanceof VideoFragment);
        assertEquals(2, tabs.getSelectedTabPosition());
        // Only clip.mp4 is a video, so the grid has one cell.
        assertEquals(1, grid(main).getAdapter().getCount());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void columnsAndSortsAreStoredAndFollowedByTheGrid() throws Exception {
        // The three files differ in every order: by size c < A < b, by date b < A < c, and by name
        // A comes before b and c.
        file("a/b.jpg", 300, 1_500_000_000_000L);
        file("a/c.jpg", 100, 1_500_000_300_000L);
        file("a/A.jpg", 200, 1_500_000_200_000L);
        MainActivity main = AppStart.launch(media);
        shadowOf(main).clickMenuItem(R.id.col_two);
        // The column count is stored under this key and applied to the grid at once.
        assertEquals(2, PrefsUtils.getColumnCount(main, "param_valid_column"));
        assertEquals(2, grid(main).getNumColumns());
        int[] sorts = {R.id.sort_by_name, R.id.sort_by_nameD, R.id.sort_by_size, R.id.sort_by_sizeD, R.id.sort_by_date, R.id.sort_by_dateD};
        // Expected first names, index for index with the sorts: ascending and descending name,
        // size and date of the three files above.
        String[] first = {"A.jpg", "c.jpg", "c.jpg", "b.jpg", "b.jpg", "c.jpg"};
        for (int i = 0; i < sorts.length; i++) {
            shadowOf(main).clickMenuItem(sorts[i]);
            // Each sort is stored as its index in the array, 0 to 5.
            assertEquals(i, PrefsUtils.getSortOrder(main, "param_valid_sort"));
            assertEquals(first[i], nameAt(grid(main), 0));
            // A menu rebuilt from scratch checks the stored sort, so the choice survives a menu
            // refresh.
            assertTrue(optionsMenu(main).findItem(sorts[i]).isChecked());
        }
        // Changing the sort leaves the stored column choice in place.
        assertTrue(optionsMenu(main).findItem(R.id.col_two).isChecked());
    }

    @Test
    public void aLongPressSelectsAndHideMovesTheFileAndRecordsIt() throws Exception {
        MainActivity main = launchSample();
        GridView grid = grid(main);
        // The path is read before the long press, since hiding moves the file.
        String path = ((unnamed.PhotoItem) grid.getAdapter().getItem(0)).getPath();
        grid.getAdapter().getView(0, null, grid).performLongClick();
        assertTrue(PhotoFragment.selectionMode);
        // Selection mode turns off the drawer indicator and shows the selected count in the title.
        assertFalse(main.drawerToggle.isDrawerIndicatorEnabled());
        assertEquals("1 selected", main.getSupportActionBar().getTitle());
        Menu menu = optionsMenu(main);
        assertTrue(menu.findItem(R.id.item_hide_select).isVisible());
        // While selecting, the selection actions are shown in place of the column choices.
        assertFalse(menu.findItem(R.id.col_one).isVisible());

        shadowOf(main).clickMenuItem(R.id.item_hide_select);
        String name = new File(path).getName();
        assertFalse(new File(path).exists());
        // Hiding moves the file into hiddenPhotosDir under the same name and records both its old
        // path and its name.
        assertTrue(new File(MainActivity.hiddenPhotosDir + name).exists());
        HiddenPhoto hidden = PhotoFragment.readHidden(main).get(0);
        assertEquals(path, hidden.getPath());
        assertEquals(name, hidden.getName());
        // Neither stored list mentions the path any more.
        assertFalse(MediaListPrefs.getPhotosJson(main).contains(path) || MediaListPrefs.getVideosJson(main).contains(path));
        // Four items less the hidden one leaves three.
        assertEquals(3, grid(main).getAdapter().getCount());
        assertFalse(PhotoFragment.selectionMode);
        assertTrue(main.drawerToggle.isDrawerIndicatorEnabled());
    }

    @Test
    public void shareSendsDeleteRemovesAndCancelClearsTheSelection() throws Exception {
        MainActivity main = launchSample();
        GridView grid = grid(main);
        grid.getAdapter().getView(0, null, grid).performLongClick();
        // A plain tap while selecting adds the second item, so two streams are shared.
        grid.getAdapter().getView(1, null, grid).performClick();
        shadowOf(main).clickMenuItem(R.id.share_select);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        shadowOf(main).clickMenuItem(R.id.action_cancel);
        assertFalse(PhotoFragment.selectionMode);
        assertEquals("HD Gallery", main.getSupportActionBar().getTitle());
        assertTrue(main.drawerToggle.isDrawerIndicatorEnabled());

        String path = ((unnamed.PhotoItem) grid.getAdapter().getItem(0)).getPath();
        grid.getAdapter().getView(0, null, grid).performLongClick();
        // Unlike the album screen, deleting here needs no confirmation dialog.
        shadowOf(main).clickMenuItem(R.id.action_delete);
        assertFalse(new File(path).exists());
        assertEquals(3, grid(main).getAdapter().getCount());
        // Deleting, unlike hiding, adds no hidden record.
        assertTrue(PhotoFragment.readHidden(main).isEmpty());
    }

    @Test
    public void videoSettingDecidesWhetherThePhotoGridHoldsVideos() throws Exception {
        MainActivity main = launchSample();
        // 0 turns videos off; after the refresh the photo grid drops clip.mp4, going from four
        // items to three.
        PrefsUtils.saveVideoIncluded(main, "param_valid_video_included", 0);
        main.refreshFragments();
        assertEquals(3, grid(main).getAdapter().getCount());
    }

    @Test
    public void privacyPolicyOpensOnlineAndToastsOffline() throws Exception {
        MainActivity main = launchSample();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_web, 0);
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With no active network the link shows a toast instead of starting WebActivity.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        nav.getMenu().performIdentifierAction(R.id.nav_web, 0);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());

        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView view = web.findViewById(R.id.webView);
        // mailto links are handed to another app through ACTION_VIEW and reported as handled.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:policy@example.com"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());
        // checkActivities(true) makes a start fail when nothing can handle the intent; the mailto
        // link is still reported as handled.
        shadowOf(web.getApplication()).checkActivities(true);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:policy@example.com"));
        // Web links return false, so the WebView loads them itself.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://policy.example/terms.html"));
    }

    @Test
    public void hdWallpaperOpensTheStoreOrToasts() throws Exception {
        MainActivity main = launchSample();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.Hdwallpaper, 0);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppConstants.PLAY_STORE_URL, store.getDataString());

        // With activity checks on no handler exists, so the toast is shown instead of the store
        // page.
        shadowOf(main.getApplication()).checkActivities(true);
        nav.getMenu().performIdentifierAction(R.id.Hdwallpaper, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backToastsFirstAndExitsOnASecondPressWithinTwoSeconds() throws Exception {
        MainActivity main = launchSample();
        // The first press only toasts and opens the two-second window.
        main.onBackPressed();
        assertEquals("click BACK again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Running 2.1 seconds lets the window lapse, so the next press counts as a first press
        // again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A press right after the previous one falls inside the window and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
