/*
 * Shows the settings screen: three on/off rows, a slideshow interval and a thumbnail column count,
 * each read from and written straight back to PrefsUtils under a fixed key. It also holds a native
 * ad, loaded only while a network is available. onCreate builds the views through initViews, which
 * reads the stored values with refreshSettings before it attaches the click listeners. Because of
 * that order, the three boolean fields already match storage when a toggle is first tapped. Both
 * the toolbar's up arrow and the back key finish with RESULT_OK.
 */
package com.dorsano.hdgallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrefsUtils;

public class SettingActivity extends AppCompatActivity {

    Toolbar toolbar;
    RelativeLayout videoIncludedRow, cameraFirstRow, brightnessRow;
    LinearLayout slideshowRow, columnsRow;

    ImageView videoIncludedIcon, cameraFirstIcon, brightnessIcon;
    TextView slideshowText, columnsText;

    /**
     * These mirror the stored switches. The starting values here are replaced by refreshSettings
     * before any listener can read them, and each toggle keeps the field, the stored value and the
     * icon in step.
     */
    boolean brightnessOn = false;
    boolean cameraFirstOn = false;
    boolean videoIncludedOn = true;

    /**
     * Kept in a field because onAdLoaded reads its metadata and registers its views after the
     * asynchronous load finishes.
     */
    private NativeAd nativeAd;
    private LinearLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        loadNativeAd();

    }

    /**
     * The container is looked up before the network check so it can be hidden when offline. An ad
     * is requested only when a network is available, and everything shown is built later in
     * onAdLoaded. A failed load is only logged, which leaves the container visible but empty.
     */
    private void loadNativeAd() {
        adContainer = findViewById(R.id.native_ad_container);
        if (isNetworkAvailable()) {
            adContainer.setVisibility(View.VISIBLE);
            nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets.
                    Log.e("TAG", "Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load.
                    Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed.
                    Log.d("TAG", "Native ad is loaded and ready to be displayed!");
                    // The ad_unit layout is inflated against the container to get its layout
                    // parameters, but with attachToRoot false, and is then added explicitly. This
                    // way adView is the inflated LinearLayout itself rather than the container.
                    adContainer = findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(SettingActivity.this);
                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);
                    adContainer.addView(adView);

                    // The AdChoices view is inserted at index 0, ahead of anything already in
                    // ad_choices_container. That container is looked up on the activity after
                    // adView has been added, so it can live inside the inflated ad layout.
                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(SettingActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);

                    // Create native UI using the ad metadata.
                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    // With no call to action the button becomes INVISIBLE, not GONE, so it still
                    // keeps its space in the layout.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Create a list of clickable views
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    // Register the Title and CTA button to listen for clicks.
                    nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d("TAG", "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d("TAG", "Native ad impression logged!");
                }
            });
            nativeAd.loadAd();
        }else{
            adContainer.setVisibility(View.GONE);
        }


    }

    /**
     * Must run after setContentView, since every lookup targets the activity layout.
     * refreshSettings runs before setClickListeners so that no listener toggles from the default
     * field values.
     */
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        // After this call getSupportActionBar returns the toolbar just installed, so the next
        // calls configure it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Settings");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow and onBackPressed both return RESULT_OK, so the caller gets the
                // same result however the screen is left.
                setResult(RESULT_OK);
                finish();
            }
        });

        videoIncludedRow = findViewById(R.id.videoIncludedRow);
        cameraFirstRow = findViewById(R.id.cameraFirstRow);
        brightnessRow = findViewById(R.id.brightnessRow);

        slideshowRow = findViewById(R.id.slideshowRow);
        columnsRow = findViewById(R.id.columnsRow);

        videoIncludedIcon = findViewById(R.id.videoIncludedIcon);
        cameraFirstIcon = findViewById(R.id.cameraFirstIcon);
        brightnessIcon = findViewById(R.id.brightnessIcon);

        slideshowText = findViewById(R.id.slideshowText);
        columnsText = findViewById(R.id.columnsText);

        refreshSettings();
        setClickListeners();

    }

    /**
     * Reads every setting and paints the summaries and icons. Video included counts as on only
     * when the stored value is exactly 1. Camera first and brightness count as on for any value
     * other than 0, so a stored 2 shows video included off but brightness on.
     */
    public void refreshSettings() {
        slideshowText.setText(PrefsUtils.getSlideshowInterval(getApplicationContext(), "param_valid_slideshow_interval") + " seconds");
        columnsText.setText(PrefsUtils.getColumnCount(getApplicationContext(), "param_valid_column") + " in portrait");

        if (PrefsUtils.getVideoIncluded(getApplicationContext(), "param_valid_video_included") == 1) {
            videoIncludedOn = true;
            videoIncludedIcon.setBackgroundResource(R.drawable.icon_on);
        } else {
            videoIncludedOn = false;
            videoIncludedIcon.setBackgroundResource(R.drawable.icon_off);
        }

        if (PrefsUtils.getCameraFirst(getApplicationContext(), "param_valid_camera_first") == 0) {
            cameraFirstOn = false;
            cameraFirstIcon.setBackgroundResource(R.drawable.icon_off);
        } else {
            cameraFirstOn = true;
            cameraFirstIcon.setBackgroundResource(R.drawable.icon_on);
        }

        if (PrefsUtils.getBrightness(getApplicationContext(), "param_valid_brightness") == 0) {
            brightnessOn = false;
            brightnessIcon.setBackgroundResource(R.drawable.icon_off);
        } else {
            brightnessOn = true;
            brightnessIcon.setBackgroundResource(R.drawable.icon_on);
        }
    }

    /**
     * Each toggle row flips its field, saves 1 for on or 0 for off, and swaps the icon, so a
     * second tap restores the first state. The slideshow and columns rows open dialogs instead.
     */
    public void setClickListeners() {
        brightnessRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brightnessOn == true) {
                    brightnessOn = false;
                    PrefsUtils.saveBrightness(getApplicationContext(), "param_valid_brightness", 0);
                    brightnessIcon.setBackgroundResource(R.drawable.icon_off);
                } else {
                    brightnessOn = true;
                    PrefsUtils.saveBrightness(getApplicationContext(), "param_valid_brightness", 1);
                    brightnessIcon.setBackgroundResource(R.drawable.icon_on);
                }

            }
        });

        columnsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColumnsDialog();
            }
        });

        videoIncludedRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoIncludedOn == true) {
                    videoIncludedOn = false;
                    PrefsUtils.saveVideoIncluded(getApplicationContext(), "param_valid_video_included", 0);
                    videoIncludedIcon.setBackgroundResource(R.drawable.icon_off);
                } else {
                    videoIncludedOn = true;
                    PrefsUtils.saveVideoIncluded(getApplicationContext(), "param_valid_video_included", 1);
                    videoIncludedIcon.setBackgroundResource(R.drawable.icon_on);
                }
            }
        });

        cameraFirstRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraFirstOn == true) {
                    cameraFirstOn = false;
                    PrefsUtils.saveCameraFirst(getApplicationContext(), "param_valid_camera_first", 0);
                    cameraFirstIcon.setBackgroundResource(R.drawable.icon_off);
                } else {
                    cameraFirstOn = true;
                    PrefsUtils.saveCameraFirst(getApplicationContext(), "param_valid_camera_first", 1);
                    cameraFirstIcon.setBackgroundResource(R.drawable.icon_on);
                }
            }
        });

        slideshowRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSlideshowIntervalDialog();
            }
        });


    }

    /**
     * The field is prefilled with the stored interval and the cursor is placed at its end.
     * TYPE_CLASS_NUMBER without a signed flag lets the keyboard enter digits only.
     */
    public void showSlideshowIntervalDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Slideshow interval");

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(input);

        input.setText("" + PrefsUtils.getSlideshowInterval(getApplicationContext(), "param_valid_slideshow_interval"));
        input.setSelection(input.getText().length());

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // An empty field, or a number too long for an int, saves nothing, and the stored
                // interval is left as it was.
                if (input.getText().length() == 0) {
                } else {
                    try {
                        PrefsUtils.saveSlideshowInterval(getApplicationContext(), "param_valid_slideshow_interval", Integer.parseInt(input.getText().toString()));
                    } catch (NumberFormatException e) {
                    }
                    // The summary is read back from storage rather than from the input, so after a
                    // rejected entry it still shows the previous interval.
                    slideshowText.setText(PrefsUtils.getSlideshowInterval(getApplicationContext(), "param_valid_slideshow_interval") + " seconds");
                    dialog.cancel();
                }
            }
        });

        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        alert.show();
    }

    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The stored column count becomes a list index by subtracting 2, and a pick becomes a count
     * again by adding 2. A stored 3 preselects index 1, "3 in portrait", and choosing index 2
     * saves 4. Picking an item saves at once and dismisses; the button labelled CANCEL only
     * dismisses.
     */
    public void showColumnsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final CharSequence[] items = {"2 in portrait", "3 in portrait", "4 in portrait"};

        builder.setTitle("Thumbnail columns")
                .setSingleChoiceItems(items, PrefsUtils.getColumnCount(getApplicationContext(), "param_valid_column") - 2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        PrefsUtils.saveColumnCount(getApplicationContext(), "param_valid_column", item + 2);
                        columnsText.setText(items[item].toString());
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns false when there is no active network at all, and true while one is connected or
     * still connecting, so an ad may be requested before the connection is fully up.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
