/*
 * Starts the app under Robolectric the way a device would and reports the first screen, both as a
 * JUnit test and as a plain program through main. launch is the shared path the screen tests use
 * too: it prepares storage, the media provider and permissions, runs SplashActivity and whatever
 * services it starts, then builds the MainActivity the splash asked for. idleFor and sampleFolder
 * are the helpers that move time forward and create media on disk.
 */
package com.dorsano.hdgallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import media.MediaStoreProvider;
import unnamed.AppConstants;
import unnamed.AppPrefs;

/**
 * The start: launches the app in Robolectric as a device does, over the media folder named by
 * -Dmedia.dir (else a small one made under target/), with the app catalog at -Dcatalog.url.
 * Prints what MainActivity shows and writes target/start.png.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Runs the start test through JUnitCore, prints each failure's trace and exits with 0 only
     * when everything passed, so a calling script can check the status.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // An empty or absent media.dir selects a generated sample folder under target/.
        String dir = System.getProperty("media.dir", "");
        // Made absolute so the storage directory handed to Robolectric does not depend on the
        // working directory.
        File media = (dir.isEmpty() ? sampleFolder(new File("target/sample-media")) : new File(dir)).getAbsoluteFile();
        MainActivity main = launch(media);
        // Waits at most 50 rounds of 100 ms, about five seconds, for the catalog sync flag; the
        // loop ends early once it is set, and a timeout does not fail the test, it only prints
        // false below.
        for (int i = 0; i < 50 && !AppPrefs.getBoolean(main, AppConstants.keyCacheComplete); i++) {
            idleFor(100);
        }
        TabLayout tabs = main.findViewById(R.id.tabs);
        GridView grid = main.findViewById(R.id.grid);
        System.out.println("shown: " + main.getClass().getSimpleName());
        System.out.println("title: " + main.getSupportActionBar().getTitle());
        System.out.println("tab: " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        System.out.println("grid items: " + grid.getAdapter().getCount());
        System.out.println("app list synced: " + AppPrefs.getBoolean(main, AppConstants.keyCacheComplete));
        View window = main.getWindow().getDecorView();
        // Renders the decor view into an ARGB bitmap of its laid-out size, so the screenshot
        // covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    /**
     * Points the app catalog at -Dcatalog.url (else this machine's port 8443), registers the
     * media-store stand-in over the folder, grants storage access, starts SplashActivity, runs the
     * services it starts and the main looper, and returns the MainActivity it opens.
     */
    public static MainActivity launch(File media) throws Exception {
        // Set before the splash starts, so any catalog request made during start-up goes to this
        // address.
        AppConstants.baseUrl = System.getProperty("catalog.url", "https://localhost:8443/");
        ShadowEnvironment.setExternalStorageDirectory(media.toPath());
        // Registers the provider under the "media" authority, the one the platform's media store
        // uses, so the app's queries reach the files in the folder.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so SplashActivity proceeds past its permission request; AppStartTest
        // shows the splash stays put without the grant.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records started services without running them, so each queued intent is
        // resolved to its class and created with one start command; the loop ends when the queue
        // returns null.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
        // Runs posted main-thread work so the splash can finish and record the MainActivity intent
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Builds MainActivity from the very intent the splash started, so its extras arrive as on
        // a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Lets the new activity's posted work run before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Sleeps, lets the main looper's clock run as long and runs what it has due. */
    public static void idleFor(long millis) throws InterruptedException {
        // The real sleep gives background threads time to finish; the looper's clock is then
        // advanced by the same amount so delayed main-thread tasks become due too.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A small media folder: two pictures in Camera, one in Screenshots and a video. */
    public static File sampleFolder(File root) throws IOException {
        // The modification times rise by 100 seconds per file, so the date order is beach, forest,
        // screen, then clip.
        picture(new File(root, "DCIM/Camera/beach.jpg"), 0x3F7FBF, 1_600_000_000_000L);
        picture(new File(root, "DCIM/Camera/forest.jpg"), 0x2E8B57, 1_600_000_100_000L);
        picture(new File(root, "Pictures/Screenshots/screen.png"), 0xCC5500, 1_600_000_200_000L);
        File video = new File(root, "DCIM/Camera/clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The content is 256 zero bytes, not a playable video.
            out.write(new byte[256]);
        }
        video.setLastModified(1_600_000_300_000L);
        return root;
    }

    static void picture(File file, int rgb, long modified) throws IOException {
        // Creates missing album folders first, since ImageIO cannot write into a directory that
        // does not exist.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        // The format follows the extension: png for names ending in png, JPEG for everything else.
        ImageIO.write(image, file.getName().endsWith("png") ? "png" : "jpg", file);
        // Set after writing, since writing the file would otherwise replace the modification time.
        file.setLastModified(modified);
    }
}
