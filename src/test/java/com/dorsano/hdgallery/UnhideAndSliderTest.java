/*
 * Covers two flows on the sample gallery. The first hides the first grid photo, which removes its
 * file; it then opens the hidden-photo screen (request 51), unhides everything, and checks that
 * the file, the stored list entry with its album id and date, and a 4-item main grid come back.
 * The second opens the slider on item 1 (request 49) and runs the slideshow at 2 seconds. It then
 * stops the slideshow, opens details for the first photo-type page and checks the formatted
 * fields, and finally checks that the slider returns a 4-item list.
 */
package com.dorsano.hdgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.MediaListPrefs;
import unnamed.PhotoFragment;
import unnamed.PhotoItem;
import unnamed.PrefsUtils;

public class UnhideAndSliderTest extends GalleryTest {

    @Test
    public void hiddenPhotosAreListedAndUnhiddenWhereTheyWere() throws Exception {
        MainActivity main = launchSample();
        shadowOf(main).clickMenuItem(R.id.setHiddenFiles);
        // With nothing hidden, this menu item only shows a toast; no activity is started.
        assertEquals("You don't have hidden photos.", ShadowToast.getTextOfLatestToast());

        GridView grid = grid(main);
        PhotoItem item = (PhotoItem) grid.getAdapter().getItem(0);
        // A long click on the cell selects it, so the hide action applies to item 0.
        grid.getAdapter().getView(0, null, grid).performLongClick();
        shadowOf(main).clickMenuItem(R.id.item_hide_select);
        // Once hidden, the file no longer exists at its original path.
        assertFalse(new File(item.getPath()).exists());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_hidden_photo, 0);
        // The drawer entry starts the same screen with request 51; reading it here consumes that
        // start, so the next lookup finds the one from the menu.
        assertEquals(51, shadowOf(main).getNextStartedActivityForResult().requestCode);
        shadowOf(main).clickMenuItem(R.id.setHiddenFiles);
        // The menu's start is only looked for after idling 2100 ms.
        AppStart.idleFor(2100);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(51, open.requestCode);

        PhotoUnhideActivity unhide = Robolectric.buildActivity(PhotoUnhideActivity.class, open.intent).setup().get();
        // Exactly the one hidden item is listed.
        assertEquals(1, ((GridView) unhide.findViewById(R.id.grid)).getAdapter().getCount());
        // Selecting first gives the unhide action something to act on.
        shadowOf(unhide).clickMenuItem(R.id.action_select);
        shadowOf(unhide).clickMenuItem(R.id.action_unhide);
        assertTrue(new File(item.getPath()).exists());
        assertTrue(PhotoFragment.readHidden(unhide).isEmpty());
        // The restored entry is looked up in the photo list when its media type is "0" and in the
        // video list otherwise; indexOf relies on PhotoItem equality to find it.
        ArrayList<PhotoItem> stored = PhotoFragment.readList(item.getMediaType().equals("0") ? MediaListPrefs.getPhotosJson(unhide) : MediaListPrefs.getVideosJson(unhide));
        PhotoItem back = stored.get(stored.indexOf(item));
        // Album id and date taken survive the round trip, so the item returns to where it was.
        assertEquals(item.getAlbumId(), back.getAlbumId());
        assertEquals(item.getDateTaken(), back.getDateTaken());

        unhide.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(unhide).getResultCode());
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        // After the result, the main grid lists 4 items again.
        assertEquals(4, grid(main).getAdapter().getCount());
    }

    /** Natively, as on a device, a file that is gone decodes to no bitmap. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void theSliderPagesRunsTheSlideshowShowsDetailsAndHandsTheListBack() throws Exception {
        MainActivity main = launchSample();
        GridView grid = grid(main);
        grid.getAdapter().getView(1, null, grid).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // A plain click on cell 1 opens the slider with request 49, and the pager starts on that
        // same index.
        assertEquals(49, open.requestCode);
        ImageSlidingActivity slider = Robolectric.buildActivity(ImageSlidingActivity.class, open.intent).setup().get();
        ViewPager pager = slider.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());

        // The 2-second interval is written to preferences before the slideshow starts, so it is
        // the value the slideshow runs with.
        PrefsUtils.saveSlideshowInterval(slider, "param_valid_slideshow_interval", 2);
        shadowOf(slider).clickMenuItem(R.id.action_slideshow);
        // Each 2-second step advances one page, 1→2→3, and then wraps to 0 after the last of the 4
        // pages.
        for (int expected : new int[]{2, 3, 0}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(expected, pager.getCurrentItem());
        }
        // A second click stops the slideshow, so 4 more seconds leave the pager on 0.
        shadowOf(slider).clickMenuItem(R.id.action_slideshow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, pager.getCurrentItem());

        // Steps forward to the first page whose media type is "0", so the details are those of a
        // photo.
        while (!slider.photos.get(pager.getCurrentItem()).getMediaType().equals("0")) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
        PhotoItem shown = slider.photos.get(pager.getCurrentItem());
        shadowOf(slider).clickMenuItem(R.id.action_details);
        Intent details = shadowOf(slider).getNextStartedActivity();
        assertEquals(shown.getPath(), details.getStringExtra("imagepath"));
        assertEquals("0", details.getStringExtra("albumtype"));
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, details).setup().get();
        // The dates come from the grid item at the pager's index, so the slider's list and the
        // grid are expected to be in the same order.
        PhotoItem stored = (PhotoItem) grid.getAdapter().getItem(pager.getCurrentItem());
        // Minutes and seconds are unpadded, and spaces sit before each colon, exactly as the
        // pattern reads.
        SimpleDateFormat albumForm = new SimpleDateFormat("d MMMM yyyy H :m :s", Locale.ENGLISH);
        // Date taken is used as milliseconds, while date added is in seconds and multiplied by
        // 1000; the created label has two spaces after its colon.
        assertEquals("Created:  " + albumForm.format(new Date(Long.parseLong(stored.getDateTaken()))), ((TextView) detail.findViewById(R.id.createEntry)).getText().toString());
        assertEquals("Added: " + albumForm.format(new Date(Long.parseLong(stored.getDateAdded()) * 1000)), ((TextView) detail.findViewById(R.id.addedEntry)).getText().toString());
        assertEquals("Title: " + new File(shown.getPath()).getName(), ((TextView) detail.findViewById(R.id.titleEntry)).getText().toString());
        // The resolution comes from the shown file itself, here 40 by 30 pixels.
        assertEquals("Resolution: 40 x 30", ((TextView) detail.findViewById(R.id.resolutionEntry)).getText().toString());
        new File(shown.getPath()).delete();
        // Rebuilt after the file is deleted, the detail screen hides the resolution row instead of
        // showing it.
        detail = Robolectric.buildActivity(ImageDetailActivity.class, details).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.resolutionEntry).getVisibility());

        slider.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(slider).getResultCode());
        // The result's "data" extra carries the whole 4-item list back.
        assertEquals(4, ((ArrayList<?>) shadowOf(slider).getResultIntent().getSerializableExtra("data")).size());
    }
}
