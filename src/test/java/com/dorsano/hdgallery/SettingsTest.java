package com.dorsano.hdgallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.PrefsUtils;

public class SettingsTest extends GalleryTest {

    @Test
    public void settingsAreStoredShownAndTheMainScreenFollows() throws Exception {
        MainActivity main = launchSample();
        shadowOf(main).clickMenuItem(R.id.action_setting);
        AppStart.idleFor(2100);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(50, open.requestCode);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open.intent).setup().get();

        settings.videoIncludedRow.performClick();
        settings.cameraFirstRow.performClick();
        settings.brightnessRow.performClick();
        assertEquals(0, PrefsUtils.getThirdInt(settings, "param_valid_video_included"));
        assertEquals(1, PrefsUtils.getFourthInt(settings, "param_valid_camera_first"));
        assertEquals(1, PrefsUtils.getSixthInt(settings, "param_valid_brightness"));

        settings.slideshowRow.performClick();
        AlertDialog interval = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(interval).getView()).setText("");
        interval.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, PrefsUtils.getFifthInt(settings, "param_valid_slideshow_interval"));
        settings.slideshowRow.performClick();
        interval = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(interval).getView()).setText("7");
        interval.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, PrefsUtils.getFifthInt(settings, "param_valid_slideshow_interval"));
        assertEquals("7 seconds", settings.slideshowText.getText().toString());

        settings.columnsRow.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(2, PrefsUtils.getFirstInt(settings, "param_valid_column"));
        assertEquals("2 in portrait", settings.columnsText.getText().toString());

        LinearLayout ad = settings.findViewById(R.id.native_ad_container);
        assertEquals(1, ad.getChildCount());
        assertEquals("facebook_native_ad", ((TextView) settings.findViewById(R.id.native_ad_title)).getText().toString());

        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertEquals(3, grid(main).getAdapter().getCount());
        assertEquals(2, grid(main).getNumColumns());
    }

    @Test
    public void offlineTheSettingsShowNoAd() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.native_ad_container).getVisibility());
    }
}
