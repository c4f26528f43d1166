/*
 * Main gallery screen: a toolbar with a navigation drawer and three tabs, Photo, Album and Video,
 * that swap a fragment into container_body under the tags "photo", "album" and "video". Menu
 * actions, column and sort choices, activity results and permission results all reach the
 * fragments by looking them up by those tags. Settings and hidden photos are opened through
 * runAdThenOpen, which uses pendingAction to record the target and shows a waiting dialog and a
 * Facebook interstitial when one is loaded. The screen then opens from the ad's dismiss callback
 * or from a timed fallback. A second, static Google interstitial is shown on drawer navigation
 * when it is ready.
 */
package com.dorsano.hdgallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

import unnamed.AlbumFragment;
import unnamed.AppConstants;
import unnamed.CustomProgressDialog;
import unnamed.LoadingDialog;
import unnamed.PhotoFragment;
import unnamed.PrefsUtils;
import unnamed.ProgressStyle;
import unnamed.VideoFragment;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    int clickCount = 0;
    Fragment currentFragment;
    /**
     * Static so that showAdIfReady can be static. It is assigned in onCreate before loadAds, which
     * needs it non-null, and it starts a new load after each close.
     */
    public static com.google.android.gms.ads.InterstitialAd adManager;

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    TabLayout tabLayout;
    Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;
    /**
     * A single dialog is reused by every runAdThenOpen call and is closed only through
     * dismissProgress.
     */
    CustomProgressDialog progressDialog;
    /**
     * The first back press sets this flag, and a Runnable posted at the same time clears it 2 s
     * later (see onBackPressed).
     */
    boolean backPressedOnce = false;
    // 0 opens the settings, 1 the hidden photos
    int pendingAction;
    /**
     * Built once when the class loads, from the external storage root. Both hidden-photo checks
     * list this folder.
     */
    public static final String hiddenPhotosDir = Environment.getExternalStorageDirectory() + "/.PhotoApp/.Photos/";

    /**
     * Used only by runAdThenOpen. Its listener's dismiss callback is what opens the pending screen
     * after the ad is shown.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The static ad must exist before loadAds, which calls loadAd on it.
        adManager = createAdManager();
        loadAds();


        progressDialog = new CustomProgressDialog(this);
        loadInterstitialAd();
        // setupViews comes last because its initial drawer selection runs
        // onNavigationItemSelected, which needs adManager and then builds the tabs' first
        // fragment.
        setupViews();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void setupViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        drawerLayout = findViewById(R.id.drawer_layout);

        drawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // Registering the toggle as the drawer listener and syncing it makes the toolbar icon
        // follow the drawer's open or closed state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        tabLayout = findViewById(R.id.tabs);

        tabLayout.addTab(tabLayout.newTab().setText("Photo"));
        tabLayout.addTab(tabLayout.newTab().setText("Album"));
        tabLayout.addTab(tabLayout.newTab().setText("Video"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        // Tabs are matched by their text, so these strings must stay equal to the ones given to
        // newTab above. Each choice builds a new fragment, and replace leaves only that fragment
        // in container_body under its tag.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().equals("Photo")) {
                    currentFragment = new PhotoFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment, "photo").commit();
                } else if (tab.getText().equals("Album")) {
                    currentFragment = new AlbumFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment, "album").commit();
                } else if (tab.getText().equals("Video")) {
                    currentFragment = new VideoFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment, "video").commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // performIdentifierAction runs onNavigationItemSelected for the photos item, which places
        // the first PhotoFragment and selects tab 0. The next line marks the drawer's first item
        // as checked.
        navigationView.getMenu().performIdentifierAction(R.id.nav_item_photos, 0);
        navigationView.getMenu().getItem(0).setChecked(true);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The selectionMode flags are static fields of the two fragments. While either is true,
        // the hide, share, unhide and cancel actions replace the column choices, and each menu
        // rebuild re-reads both flags.
        if (PhotoFragment.selectionMode == false && VideoFragment.selectionMode == false) {
            menu.findItem(R.id.item_hide_select).setVisible(false);
            menu.findItem(R.id.share_select).setVisible(false);
            menu.findItem(R.id.action_unhide).setVisible(false);
            menu.findItem(R.id.action_cancel).setVisible(false);

            menu.findItem(R.id.col_one).setVisible(true);
            menu.findItem(R.id.col_two).setVisible(true);
            menu.findItem(R.id.col_three).setVisible(true);
        } else {
            menu.findItem(R.id.item_hide_select).setVisible(true);
            menu.findItem(R.id.share_select).setVisible(true);
            menu.findItem(R.id.action_unhide).setVisible(true);
            menu.findItem(R.id.action_cancel).setVisible(true);

            menu.findItem(R.id.col_one).setVisible(false);
            menu.findItem(R.id.col_two).setVisible(false);
            menu.findItem(R.id.col_three).setVisible(false);
        }

        // Check marks come from the saved preference, not from earlier taps. A stored count other
        // than 2 or 3 leaves neither item checked.
        if (PrefsUtils.getColumnCount(getApplicationContext(), "param_valid_column") == 3) {
            menu.findItem(R.id.col_three).setChecked(true);

        } else if (PrefsUtils.getColumnCount(getApplicationContext(), "param_valid_column") == 2) {
            menu.findItem(R.id.col_two).setChecked(true);

        }


        // The saved sort order maps 0 to 5 onto name, name descending, size, size descending, date
        // and date descending; for example, 3 checks sort_by_sizeD. Any other value checks no sort
        // item.
        if (PrefsUtils.getSortOrder(getApplicationContext(), "param_valid_sort") == 0) {
            menu.findItem(R.id.sort_by_name).setChecked(true);
        } else if (PrefsUtils.getSortOrder(getApplicationContext(), "param_valid_sort") == 1) {
            menu.findItem(R.id.sort_by_nameD).setChecked(true);
        } else if (PrefsUtils.getSortOrder(getApplicationContext(), "param_valid_sort") == 2) {
            menu.findItem(R.id.sort_by_size).setChecked(true);
        } else if (PrefsUtils.getSortOrder(getApplicationContext(), "param_valid_sort") == 3) {
            menu.findItem(R.id.sort_by_sizeD).setChecked(true);
        } else if (PrefsUtils.getSortOrder(getApplicationContext(), "param_valid_sort") == 4) {
            menu.findItem(R.id.sort_by_date).setChecked(true);
        } else if (PrefsUtils.getSortOrder(getApplicationContext(), "param_valid_sort") == 5) {
            menu.findItem(R.id.sort_by_dateD).setChecked(true);
        }

        return true;
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This requests a rebuild through onCreateOptionsMenu, which resets visibility and check
        // marks from the selection flags and the saved preferences.
        invalidateOptionsMenu();

        switch (item.getItemId()) {
            case R.id.action_setting:

                // pendingAction must be set before runAdThenOpen, because openNextScreen reads it
                // later from a delayed Runnable or from the ad's dismiss callback.
                pendingAction = 0;
                runAdThenOpen();

                return true;

            case R.id.item_hide_select:
                hideSelected();
                return true;

            case R.id.action_cancel:
                cancelSelection();
                return true;

            case R.id.action_unhide:
                unhideSelected();
                return true;

            case R.id.share_select:
                shareSelected();
                return true;

            case R.id.action_delete:
                deleteSelected();
                return true;

            case R.id.col_two:
                // The check mark is flipped here, but the value saved by setColumnMode is what
                // onCreateOptionsMenu uses when the menu is rebuilt.
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);
                setColumnMode(2);
                return true;

            case R.id.col_three:
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);
                setColumnMode(3);
                return true;

            case R.id.setHiddenFiles:
                // A missing directory, an empty one and one that can't be listed all show the same
                // toast. Only a non-empty directory goes through the ad before opening.
                File hiddenDir = new File(hiddenPhotosDir);
                if (!hiddenDir.exists()) {
                    Toast.makeText(getApplicationContext(), "You don't have hidden photos.", Toast.LENGTH_SHORT).show();
                    return true;
                }
                File[] hidden = hiddenDir.listFiles();
                if (hidden != null && hidden.length > 0) {
                    pendingAction = 1;
                    runAdThenOpen();
                } else {
                    Toast.makeText(getApplicationContext(), "You don't have hidden photos.", Toast.LENGTH_SHORT).show();
                }
                return true;
            // Each sort item passes its code, 0 to 5, to setSortMode, which saves it and refreshes
            // each fragment found by tag.
            case R.id.sort_by_name:
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);
                setSortMode(0);
                return true;

            case R.id.sort_by_nameD:
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);
                setSortMode(1);
                return true;

            case R.id.sort_by_size:
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);
                setSortMode(2);
                return true;

            case R.id.sort_by_sizeD:
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);
                setSortMode(3);
                return true;

            case R.id.sort_by_date:
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);
                setSortMode(4);
                return true;

            case R.id.sort_by_dateD:
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);
                setSortMode(5);
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("WrongConstant")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_item_photos) {
            // showAdIfReady shows the static interstitial only when it has finished loading;
            // otherwise navigation goes on without an ad.
            showAdIfReady();
            tabLayout.getTabAt(0).select();
            currentFragment = new PhotoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment, "photo").commit();
        } else if (id == R.id.nav_item_albums) {
            showAdIfReady();
            tabLayout.getTabAt(1).select();
            currentFragment = new AlbumFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment, "album").commit();
        } else if (id == R.id.nav_item_video) {
            showAdIfReady();
            tabLayout.getTabAt(2).select();
            currentFragment = new VideoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body, currentFragment, "video").commit();
        } else if (id == R.id.nav_item_settings) {
            pendingAction = 0;
            runAdThenOpen();

        } else if (id == R.id.Hdwallpaper) {
            // The store is opened without a network check; failure is handled inside
            // openPlayStore.
            openPlayStore();
        } else if (id == R.id.nav_web) {
            // The web screen opens only when there is a connected or connecting network.
            if (isNetworkAvailable()) {
                Intent i = new Intent(getApplicationContext(), WebActivity.class);
                startActivity(i);
            } else {
                Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_hidden_photo) {
            // This path opens hidden photos directly with request code 51, without the waiting
            // dialog or the interstitial used by the options menu. listFiles gives null for a
            // missing folder, and a missing folder or an empty one both show the toast.
            File hiddenDir = new File(hiddenPhotosDir);
            File[] hidden = hiddenDir.listFiles();
            if (!hiddenDir.exists()) {
                Toast.makeText(getApplicationContext(), "You don't have hidden photos.", Toast.LENGTH_SHORT).show();
            } else if (hidden != null && hidden.length > 0) {
                startActivityForResult(new Intent(MainActivity.this, PhotoUnhideActivity.class), 51);
            } else {
                Toast.makeText(getApplicationContext(), "You don't have hidden photos.", Toast.LENGTH_SHORT).show();
            }
        }


        // The drawer closes after every item, and returning true marks the chosen item as
        // selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }

    public void openPlayStore() {
        Uri uri = Uri.parse(AppConstants.PLAY_STORE_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // NEW_TASK together with CLEAR_TASK starts the target in a fresh task. If no app can
        // handle the link, the exception is caught and a toast is shown instead.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Switches the toolbar to the selection-mode look: the drawer icon is hidden and the up arrow
     * and the title "first fragment" are shown. A tap on navigation then rebuilds the drawer
     * toggle, clears both fragments' selection flags, rebuilds the menu and refreshes the
     * fragments. These are reinitDrawer's steps, plus leaving selection mode.
     */
    public void resetDrawer() {
        drawerToggle.setDrawerIndicatorEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) invalidateOptionsMenu();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("first fragment");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toolbar = findViewById(R.id.toolbar);
                drawerLayout = findViewById(R.id.drawer_layout);

                drawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

                drawerLayout.setDrawerListener(drawerToggle);
                drawerToggle.syncState();

                drawerToggle.setDrawerIndicatorEnabled(true);

                PhotoFragment.selectionMode = false;
                VideoFragment.selectionMode = false;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) invalidateOptionsMenu();

                getSupportActionBar().setTitle(R.string.app_name);

                refreshFragments();
            }
        });

    }

    /**
     * Saves the column count under "param_valid_column", then calls refreshItems on each fragment
     * found by tag.
     */
    public void setColumnMode(int num) {
        PrefsUtils.saveColumnCount(getApplicationContext(), "param_valid_column", num);
        refreshFragments();
    }

    public void setSortMode(int num) {
        PrefsUtils.saveSortOrder(getApplicationContext(), "param_valid_sort", num);
        refreshFragments();
    }

    /**
     * Rebuilds the drawer toggle from the current views and restores the drawer icon, menu and app
     * title. It leaves the selection flags and the fragments untouched.
     */
    public void reinitDrawer() {
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);

        drawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        drawerToggle.setDrawerIndicatorEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) invalidateOptionsMenu();

        getSupportActionBar().setTitle(R.string.app_name);

    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled. Code 50, from the settings screen, also rebuilds the
        // menu and refreshes the album fragment before the general refresh, while codes 49 and 51
        // only refresh.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 49) {
                refreshFragments();
            }

            if (requestCode == 50) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) invalidateOptionsMenu();

                if (getSupportFragmentManager().findFragmentByTag("album") instanceof AlbumFragment) {
                    ((AlbumFragment) getSupportFragmentManager().findFragmentByTag("album")).refreshItems();
                }

                refreshFragments();
            }
            if (requestCode == 51) {

                refreshFragments();
            }
        }
    }

    /**
     * Calls refreshItems on each tagged fragment that exists. instanceof is false for null, so
     * absent tags are skipped.
     */
    public void refreshFragments() {
        Fragment photoFragment = getSupportFragmentManager().findFragmentByTag("photo");
        Fragment videoFragment = getSupportFragmentManager().findFragmentByTag("video");
        Fragment albumFragment = getSupportFragmentManager().findFragmentByTag("album");

        if (photoFragment instanceof PhotoFragment)
            ((PhotoFragment) photoFragment).refreshItems();

        if (videoFragment instanceof VideoFragment)
            ((VideoFragment) videoFragment).refreshItems();

        if (albumFragment instanceof AlbumFragment)
            ((AlbumFragment) albumFragment).refreshItems();
    }

    /**
     * The selection actions below share one lookup pattern: only the photo and video fragments
     * take part, and each is called only when it is present under its tag.
     */
    public void unhideSelected() {
        Fragment photoFragment = getSupportFragmentManager().findFragmentByTag("photo");
        Fragment videoFragment = getSupportFragmentManager().findFragmentByTag("video");

        if (photoFragment instanceof PhotoFragment)
            ((PhotoFragment) photoFragment).unhideSelected();

        if (videoFragment instanceof VideoFragment)
            ((VideoFragment) videoFragment).unhideSelected();
    }

    public void cancelSelection() {
        Fragment photoFragment = getSupportFragmentManager().findFragmentByTag("photo");
        Fragment videoFragment = getSupportFragmentManager().findFragmentByTag("video");

        if (photoFragment instanceof PhotoFragment)
            ((PhotoFragment) photoFragment).cancelSelection();

        if (videoFragment instanceof VideoFragment)
            ((VideoFragment) videoFragment).cancelSelection();
    }

    public void hideSelected() {
        Fragment photoFragment = getSupportFragmentManager().findFragmentByTag("photo");
        Fragment videoFragment = getSupportFragmentManager().findFragmentByTag("video");

        Log.e("===", "SelectHidePhotoVideo: " + photoFragment + " " + videoFragment);

        if (photoFragment instanceof PhotoFragment)
            ((PhotoFragment) photoFragment).hideSelected();

        if (videoFragment instanceof VideoFragment) {
            Log.e("===", "Call: " + photoFragment + " " + videoFragment);

            ((VideoFragment) videoFragment).hideSelected();
        }
    }

    public void shareSelected() {
        Fragment photoFragment = getSupportFragmentManager().findFragmentByTag("photo");
        Fragment videoFragment = getSupportFragmentManager().findFragmentByTag("video");

        if (photoFragment instanceof PhotoFragment)
            ((PhotoFragment) photoFragment).shareSelected();

        if (videoFragment instanceof VideoFragment)
            ((VideoFragment) videoFragment).shareSelected();
    }

    public void deleteSelected() {
        Fragment photoFragment = getSupportFragmentManager().findFragmentByTag("photo");
        Fragment videoFragment = getSupportFragmentManager().findFragmentByTag("video");

        if (photoFragment instanceof PhotoFragment)
            ((PhotoFragment) photoFragment).deleteSelected();

        if (videoFragment instanceof VideoFragment)
            ((VideoFragment) videoFragment).deleteSelected();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked. For request code 1, the album fragment refreshes
        // and then every tagged fragment refreshes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("result", "Permission: " + permissions[0] + "was " + grantResults[0]);
            //resume tasks needing this permission
            if (requestCode == 1) {
                if (getSupportFragmentManager().findFragmentByTag("album") instanceof AlbumFragment) {
                    ((AlbumFragment) getSupportFragmentManager().findFragmentByTag("album")).refreshItems();
                }

                refreshFragments();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a second press 1.5 s after the first exits through super.onBackPressed, while a
        // press 2.5 s after the first finds the flag cleared and shows the toast again.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(getApplicationContext(), "click BACK again to exit!", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * A pendingAction of 0 opens SettingActivity with code 50, and 1 opens PhotoUnhideActivity
     * with code 51; any other value opens nothing. Results come back through onActivityResult.
     */
    public void openNextScreen() {
        if (pendingAction == 0) {
            startActivityForResult(new Intent(MainActivity.this, SettingActivity.class), 50);
        } else if (pendingAction == 1) {
            startActivityForResult(new Intent(MainActivity.this, PhotoUnhideActivity.class), 51);
        }
    }


    // Shows a waiting dialog, then the interstitial if it is loaded, otherwise the pending screen.
    public void runAdThenOpen() {

        // A new LoadingDialog is built on each call and set on the shared progressDialog. That
        // dialog can't be cancelled, so it stays until dismissProgress runs.
        LoadingDialog loadingView = new LoadingDialog(this);

        loadingView.setColors(new int[]{Color.parseColor("#2B898A"), Color.parseColor("#F49232"), Color.parseColor("#373D4A")});

        loadingView.setStyle(ProgressStyle.Style.COMPLETE_ARC);
        loadingView.setMessage("Please wait...");
        progressDialog.setLoadingView(loadingView);
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        progressDialog.show();


        // Offline, the pending screen opens after 1 s. Online, if interstitialAd.isAdLoaded() is already
        // true, interstitialAd.show() runs after 2 s. Otherwise the check repeats at 6 s, and if it
        // is still false the pending screen opens directly.
        if (isNetworkAvailable()) {
            if (interstitialAd.isAdLoaded()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // openNextScreen is not called on this path. The listener's onInterstitialDismissed callback
                        // calls it, so pendingAction must already be set.
                        interstitialAd.show();
                    }
                }, 2000);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd.isAdLoaded()) {
                            dismissProgress();
                            interstitialAd.show();
                        } else {
                            dismissProgress();
                            openNextScreen();
                        }
                    }
                }, 6000);

            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();

                    openNextScreen();


                }
            }, 1000);
        }

    }


    public void dismissProgress() {
        progressDialog.dismiss();
    }


    /**
     * The listener is attached before interstitialAd.loadAd(), so no callback fires before it is in
     * place. The unit id comes from R.string.facebook_int_ad.
     */
    public void loadInterstitialAd() {
        // Created once from onCreate. runAdThenOpen checks isAdLoaded on this same instance each
        // time it runs.
        interstitialAd = new InterstitialAd(MainActivity.this, getResources().getString(R.string.facebook_int_ad));

// Set listeners for the Interstitial Ad
  interstitialAd.setAdListener(new InterstitialAdListener() {
      @Override
      public void onInterstitialDisplayed(Ad ad) {
          Log.e("TAG", "Interstitial ad displayed.");
      }

      @Override
      public void onInterstitialDismissed(Ad ad) {
          Log.e("TAG", "Interstitial ad dismissed.");
          // When the ad closes, the waiting dialog is dismissed and the screen chosen by
          // pendingAction opens.
          dismissProgress();
          openNextScreen();
      }

      // A load error leaves isAdLoaded false, so runAdThenOpen falls back to opening the screen
      // directly after its 6 s check.
      @Override
      public void onError(Ad ad, AdError adError) {

      }

      @Override
      public void onAdLoaded(Ad ad) {
          // Interstitial ad is loaded and ready to be displayed
          Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
      }

      @Override
      public void onAdClicked(Ad ad) {
          // Interstitial ad clicked
          Log.d("TAG", "Interstitial ad clicked!");
      }

      @Override
      public void onLoggingImpression(Ad ad) {
          // Interstitial ad impression is logged
          Log.d("TAG", "Interstitial ad impression logged!");
      }
  });

interstitialAd.loadAd();
    }


    public boolean isNetworkAvailable() {
        // With no active network the result is false; a network that is still connecting counts as
        // available.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the Google interstitial with the unit id from R.string.ad_unit_id. Closing it starts
     * a new load, so a later showAdIfReady can show another ad.
     */
    private com.google.android.gms.ads.InterstitialAd createAdManager() {
        com.google.android.gms.ads.InterstitialAd result = new com.google.android.gms.ads.InterstitialAd(this);
        String adUnitId = getString(R.string.ad_unit_id);
        result.setAdUnitId(adUnitId);
        result.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {
                loadAds();
            }
        });

        return result;
    }

    private void loadAds() {
        AdRequest request = new AdRequest.Builder().build();
        adManager.loadAd(request);
    }


    /**
     * Static, so it can be called without this activity instance. It does nothing until adManager
     * exists and reports that it is loaded.
     */
    public static void showAdIfReady() {
        if (adManager != null && adManager.isLoaded()) {
            adManager.show();
        }
    }


}
