/*
 * Runs the app-list sync against a local HTTPS catalog server, started once per class on a free
 * port, with AppConstants.baseUrl pointed at it before each test. The sync helper asks
 * AppListManager to start AppListService, builds that service from the recorded intent, and pumps
 * the main looper until the service stops itself. The tests then read the SQLite cache through
 * AppDatabaseHelper and the preference flags to check what was stored for groups 1, 9 and 3. A
 * final test covers an app that is already cached.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.sun.net.httpserver.HttpsServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import catalog.AppCatalogServer;

/**
 * The app-list sync against the app-catalog stand-in, started here on a free port.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class AppListSyncTest {
    /**
     * Shared by every test in the class; it is started before all of them and stopped after.
     */
    static HttpsServer catalog;
    Application app;
    Activity activity;

    @BeforeClass
    public static void startCatalog() throws Exception {
        // Port 0 lets the system pick a free port, which is read back before each test.
        catalog = AppCatalogServer.start(0, "stubs/catalog/apps.json");
    }

    @AfterClass
    public static void stopCatalog() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        catalog.stop(0);
    }

    @Before
    public void pointAtCatalog() {
        // The URL is set before every test because the port is only known once the server runs;
        // baseUrl is static, so it holds for whatever reads it afterwards.
        AppConstants.baseUrl = "https://localhost:" + catalog.getAddress().getPort() + "/and_lib_exitapp/Api_exitapp/";
        app = RuntimeEnvironment.getApplication();
        // A plain Activity serves as the context that starts the service.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the sync as the app does and runs the service it starts until it stops itself. */
    boolean sync(int group) throws InterruptedException {
        AppListManager.getInstance().startAppListService(activity, group);
        Intent service = shadowOf(app).getNextStartedService();
        // No recorded service intent means the manager chose not to sync, and the helper reports
        // that as false.
        if (service == null) {
            return false;
        }
        AppListService running = Robolectric.buildService(AppListService.class, service).create().startCommand(0, 1).get();
        // Polls up to 100 times, sleeping 50 ms of real time for background work and then
        // advancing the main looper 50 ms, about 5 s at most; the assert fails if the service
        // never stops.
        for (int i = 0; i < 100 && !shadowOf(running).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(shadowOf(running).isStoppedBySelf());
        return true;
    }

    AppDatabaseHelper cache() {
        AppDatabaseHelper db = new AppDatabaseHelper(app);
        db.openDatabase();
        return db;
    }

    byte[] icon(AppDatabaseHelper db, String appId) {
        // Reads the icon blob from the first row stored for the given app id.
        try (Cursor cursor = db.database.rawQuery("SELECT appimage FROM tbl_Applist WHERE appid=?", new String[]{appId})) {
            cursor.moveToFirst();
            return cursor.getBlob(0);
        }
    }

    @Test
    public void syncCachesTheGroupsAppsWithTheirIconsAndMarksTheCacheComplete() throws Exception {
        // Group 1 marks the cache complete, keeps the raw reply naming "Photo Frames", stores 3
        // apps, and stores icons that decode to 200 pixels wide.
        assertTrue(sync(1));
        assertTrue(AppPrefs.getBoolean(app, AppConstants.keyCacheComplete));
        assertTrue(app.getSharedPreferences(AppConstants.prefsName, 0).getString(AppConstants.keyResponseData, "").contains("Photo Frames"));
        AppDatabaseHelper db = cache();
        assertEquals(3, db.getAppCount());
        assertTrue(db.hasAppId("103"));
        byte[] png = icon(db, "101");
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(200, bitmap.getWidth());

        // Once the cache is complete, a second sync for the same group starts no service.
        assertFalse(sync(1));
    }

    @Test
    public void aStatusOtherThanOneKeepsTheOldCache() throws Exception {
        // For group 9, whose reply status is not 1, the seeded reply survives, no rows are written
        // and the flag stays false.
        AppPrefs.putString(app, AppConstants.keyResponseData, "old reply");
        sync(9);
        assertEquals("old reply", app.getSharedPreferences(AppConstants.prefsName, 0).getString(AppConstants.keyResponseData, ""));
        assertEquals(0, cache().getAppCount());
        assertFalse(AppPrefs.getBoolean(app, AppConstants.keyCacheComplete));
    }

    /** Natively, as on a device, the empty stream of a reply other than 200 decodes to no bitmap. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void anIconThatFailsLeavesOnlyItsAppOutAndTheCacheIncomplete() throws Exception {
        // In group 3 one icon fails, so only app 302 is stored and the cache stays incomplete.
        assertTrue(sync(3));
        AppDatabaseHelper db = cache();
        assertEquals(1, db.getAppCount());
        assertTrue(db.hasAppId("302"));
        assertFalse(AppPrefs.getBoolean(app, AppConstants.keyCacheComplete));
    }

    @Test
    public void anAppAlreadyCachedIsNotFetchedAgain() throws Exception {
        AppDatabaseHelper db = cache();
        // App 101 is pre-inserted with a 3-byte icon; after the sync it is unchanged among the 3
        // apps, and no further service is started.
        db.insertApp("Photo Frames", "com.example.photoframes", "101", "//cached", new byte[]{1, 2, 3});
        assertTrue(sync(1));
        assertEquals(3, db.getAppCount());
        assertArrayEquals(new byte[]{1, 2, 3}, icon(db, "101"));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
