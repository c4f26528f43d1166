// Stand-in for the device's media store (the host has none): a ContentProvider for authority
// "media" that lists the image and video files under the external storage folder (hidden folders,
// whose names start with a dot, left out, as a media scanner does) with the MediaStore columns
// the app asks for (a selection matches the path in its first argument), and deletes rows. The
// start and the tests register it.
package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");
    /** Paths whose rows were deleted while their files were still there. */
    private final Set<String> deleted = new HashSet<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), uri.getPathSegments().contains("video") ? VIDEOS : IMAGES, files);
        files.sort(Comparator.comparingLong(File::lastModified));
        if (sortOrder != null && sortOrder.endsWith("DESC")) {
            Collections.reverse(files);
        }
        deleted.removeIf(path -> !new File(path).exists());
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : files) {
            if (deleted.contains(file.getPath()) || (selectionArgs != null && !file.getPath().equals(selectionArgs[0]))) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = column(projection[i], file);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, List<String> extensions, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, extensions, files);
            } else if (extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
                files.add(child);
            }
        }
    }

    private static Object column(String name, File file) {
        switch (name) {
            case "_data":
                return file.getPath();
            case "title":
                return file.getName().substring(0, file.getName().lastIndexOf('.'));
            case "datetaken":
                return file.lastModified();
            case "date_modified":
                return file.lastModified() / 1000;
            case "bucket_display_name":
                return file.getParentFile().getName();
            case "bucket_id":
                return String.valueOf(file.getParent().toLowerCase().hashCode());
            default:
                return null;
        }
    }

    /**
     * Deletes the row of the path given as the first selection argument; a row whose file is gone
     * is gone with it, so only the rows of files still there are kept as deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (new File(selectionArgs[0]).exists()) {
            deleted.add(selectionArgs[0]);
        }
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
