package com.dorsano.hdgallery;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.GridView;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import unnamed.PhotoFragment;
import unnamed.PhotoItem;
import unnamed.VideoFragment;

/**
 * Shared set-up of the screen tests: the app started over a media folder of this test, as the
 * start launches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GalleryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    File media;

    @Before
    public void clearSelection() throws IOException {
        PhotoFragment.selectionMode = false;
        VideoFragment.selectionMode = false;
        media = folder.newFolder("storage");
    }

    /** The sample folder of the start: Camera (beach, forest, clip.mp4) and Screenshots (screen). */
    MainActivity launchSample() throws Exception {
        return AppStart.launch(AppStart.sampleFolder(media));
    }

    /** A file of the given size and modification time; its content matters only for its size. */
    File file(String path, int size, long modified) throws IOException {
        File file = new File(media, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppStart.idleFor(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static GridView grid(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.grid);
    }

    static String nameAt(GridView grid, int position) {
        return new File(((PhotoItem) grid.getAdapter().getItem(position)).getPath()).getName();
    }

    static Menu optionsMenu(MainActivity main) {
        Menu menu = new PopupMenu(main, null).getMenu();
        main.onCreateOptionsMenu(menu);
        return menu;
    }
}
