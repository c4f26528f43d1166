/*
 * Drives the settings screen under Robolectric: it opens it from the main screen's menu, flips
 * each switch row, and edits the slideshow interval and column count through their dialogs. It
 * then checks the stored preferences and the ad slot, hands the result back to the main activity,
 * and checks that the grid follows. A second test clears the active network and expects the ad
 * container to be hidden. The helpers centre and brighter compare a drawn thumbnail pixel with a
 * pixel decoded from the source file.
 */
package com.dorsano.hdgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.PhotoItem;
import unnamed.PrefsUtils;

public class SettingsTest extends GalleryTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsAreStoredShownAndTheMainScreenFollows() throws Exception {
        MainActivity main = launchSample();
        shadowOf(main).clickMenuItem(R.id.action_setting);
        AppStart.idleFor(2100);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // Request code 50 tags this launch, and the same intent is later delivered back through
        // receiveResult.
        assertEquals(50, open.requestCode);
        // The settings screen is built from the very intent the main screen started, so any extras
        // it carries reach SettingActivity.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open.intent).setup().get();

        // Each of the five rows must have a TextView as its first child with a non-empty label.
        for (ViewGroup row : new ViewGroup[]{settings.videoIncludedRow, settings.cameraFirstRow, settings.brightnessRow, settings.slideshowRow, settings.columnsRow}) {
            assertFalse(((TextView) row.getChildAt(0)).getText().toString().isEmpty());
        }
        // After one click each, video inclusion reads 0 while camera-first and brightness read 1;
        // these are the values after a single toggle.
        settings.videoIncludedRow.performClick();
        settings.cameraFirstRow.performClick();
        settings.brightnessRow.performClick();
        assertEquals(0, PrefsUtils.getVideoIncluded(settings, "param_valid_video_included"));
        assertEquals(1, PrefsUtils.getCameraFirst(settings, "param_valid_camera_first"));
        assertEquals(1, PrefsUtils.getBrightness(settings, "param_valid_brightness"));

        settings.slideshowRow.performClick();
        AlertDialog interval = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(interval).getView()).setText("");
        // An empty field confirmed with OK leaves the stored interval at 3.
        interval.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the dialog button run before the preference
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, PrefsUtils.getSlideshowInterval(settings, "param_valid_slideshow_interval"));
        settings.slideshowRow.performClick();
        interval = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(interval).getView()).setText("7");
        interval.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A valid entry of 7 is saved, and the row text is rebuilt as "7 seconds".
        assertEquals(7, PrefsUtils.getSlideshowInterval(settings, "param_valid_slideshow_interval"));
        assertEquals("7 seconds", settings.slideshowText.getText().toString());
        settings.slideshowRow.performClick();
        interval = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(interval).getView()).setText("99999999999");
        interval.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "99999999999" is beyond the int range (max 2147483647), yet the interval stays 7, so an
        // overflowing entry is not stored.
        assertEquals(7, PrefsUtils.getSlideshowInterval(settings, "param_valid_slideshow_interval"));

        settings.columnsRow.performClick();
        // Item 0 of the column list means 2 columns, shown as "2 in portrait".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(2, PrefsUtils.getColumnCount(settings, "param_valid_column"));
        assertEquals("2 in portrait", settings.columnsText.getText().toString());

        LinearLayout ad = settings.findViewById(R.id.native_ad_container);
        // Online by default, the container holds exactly one native ad view, whose title reads
        // "facebook_native_ad".
        assertEquals(1, ad.getChildCount());
        assertEquals("facebook_native_ad", ((TextView) settings.findViewById(R.id.native_ad_title)).getText().toString());

        settings.onBackPressed();
        // The back press must set RESULT_OK; the result is then delivered to the main screen by
        // hand with receiveResult.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        // After the result the grid is rebuilt with 3 items and follows the 2-column choice.
        assertEquals(3, grid(main).getAdapter().getCount());
        assertEquals(2, grid(main).getNumColumns());

        // With the brightness switch on, each image cell shows its picture brighter.
        ImageView cell = grid(main).getChildAt(0).findViewById(R.id.photoThumbnail);
        // The source file's pixel at (20, 15) is the reference that the drawn cell centre must
        // exceed.
        int source = BitmapFactory.decodeFile(((PhotoItem) grid(main).getAdapter().getItem(0)).getPath()).getPixel(20, 15);
        // The wait holds until the cell has a width and its centre beats the source; the assert
        // after it checks the comparison directly.
        waitUntil(() -> cell.getWidth() > 0 && brighter(centre(cell), source));
        assertTrue(brighter(centre(cell), source));
    }

    /**
     * Renders the view into a fresh ARGB_8888 bitmap of its own size and reads the middle pixel;
     * createBitmap throws for a width or height of 0, which is why the wait checks the width
     * first.
     */
    static int centre(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    static boolean brighter(int shown, int source) {
        // Each of red, green and blue must be strictly higher; alpha is ignored, so a source
        // channel already at 255 can never pass.
        return Color.red(shown) > Color.red(source) && Color.green(shown) > Color.green(source) && Color.blue(shown) > Color.blue(source);
    }

    @Test
    public void offlineTheSettingsShowNoAd() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // With no active network info, the connectivity service reports no network when
        // SettingActivity is set up.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Even without a launch intent, the container must be GONE, not merely invisible.
        assertEquals(View.GONE, settings.findViewById(R.id.native_ad_container).getVisibility());
    }
}
