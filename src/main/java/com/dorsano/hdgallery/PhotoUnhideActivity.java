/*
 * Reads the hidden list into hiddenPhotos and shows it through HiddenAdapter, with the marks kept
 * as positions in the marked set. The menu either marks every position or unhides each marked
 * entry through the static unhide, which PhotoFragment also calls. Afterwards loadHidden reloads
 * the list from storage and clears the marks. unhide moves the file, rebuilds a PhotoItem for the
 * stored photos or videos list and rewrites the hidden list, and each of these writes goes
 * straight to preferences.
 */
package com.dorsano.hdgallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.HiddenPhoto;
import unnamed.MediaListPrefs;
import unnamed.PhotoFragment;
import unnamed.PhotoItem;

/**
 * Lists the hidden photos and videos, whose files lie in the hidden folder under their names.
 * Marked items, or all of them at once, are moved back where they were. Leaving gives RESULT_OK.
 */
public class PhotoUnhideActivity extends AppCompatActivity {
    GridView grid;
    /**
     * The adapter is built on this very list, so it is cleared and refilled in place and never
     * replaced.
     */
    final ArrayList<HiddenPhoto> hiddenPhotos = new ArrayList<>();
    /**
     * Holds positions, not entries, so they only fit the list as it was loaded; loadHidden clears
     * them each time it reloads.
     */
    final Set<Integer> marked = new HashSet<>();
    HiddenAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_unhide);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Hidden photos");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        grid = findViewById(R.id.grid);
        adapter = new HiddenAdapter();
        grid.setAdapter(adapter);
        loadHidden();
    }

    void loadHidden() {
        hiddenPhotos.clear();
        // Reads storage again, so entries that unhide removed are gone after this.
        hiddenPhotos.addAll(PhotoFragment.readHidden(this));
        marked.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_unhide, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_select) {
            // Marks every position; as a set, it ignores positions that are already marked.
            for (int i = 0; i < hiddenPhotos.size(); i++) {
                marked.add(i);
            }
            adapter.notifyDataSetChanged();
            return true;
        }
        if (item.getItemId() == R.id.action_unhide) {
            // Each unhide rewrites the stored hidden list, but hiddenPhotos stays as loaded until
            // loadHidden runs. The marked positions therefore still point at the right entries for
            // the whole loop. When a move fails, unhide returns false and that entry stays listed.
            for (int i : marked) {
                unhide(this, hiddenPhotos.get(i));
            }
            loadHidden();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Moves the hidden file back to its recorded path, returns it to the stored photos or videos
     * list (its album id read back from the media store), drops it from the hidden list and asks
     * the media scanner for the file. A file that can't be moved stays hidden.
     */
    public static boolean unhide(Context context, HiddenPhoto hidden) {
        File original = new File(hidden.getPath());
        try {
            // Recreates the original folder in case it was removed while the file was hidden.
            original.getParentFile().mkdirs();
            // With no copy option, the move throws if a file already sits at the original path.
            // That throw is an IOException, so the method returns false before any list is
            // touched.
            Files.move(new File(MainActivity.hiddenPhotosDir + hidden.getName()).toPath(), original.toPath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        PhotoItem item = new PhotoItem();
        item.setPath(hidden.getPath());
        item.setTitle(hidden.getTitle());
        item.setDateTaken(hidden.getDateTaken());
        item.setDateAdded(hidden.getDateAdded());
        item.setAlbumName(hidden.getAlbumName());
        item.setMediaType(hidden.getMediaType());
        item.setMimeType(hidden.getMimeType());
        item.setOrientation(hidden.getOrientation());
        item.setSize(hidden.getSize());
        item.setId(hidden.getId());
        // HiddenPhoto has no resolution field, so the restored item comes back with an empty one.
        item.setResolution("");
        // Finds the file's row by its DATA path in the images or videos table, chosen by media
        // type.
        Cursor cursor = context.getContentResolver().query(PhotoFragment.contentUri(hidden.getMediaType()),
                new String[]{MediaStore.Images.ImageColumns.BUCKET_ID}, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{hidden.getPath()}, null);
        if (cursor != null) {
            // When no row matches, the album id stays as PhotoItem starts it.
            if (cursor.moveToFirst()) {
                item.setAlbumId(cursor.getString(0));
            }
            cursor.close();
        }
        ArrayList<PhotoItem> list = PhotoFragment.readStored(context, hidden.getMediaType());
        // The item is appended at the end; PhotoFragment sorts the list again on every refresh.
        list.add(item);
        PhotoFragment.saveStored(context, hidden.getMediaType(), list);
        ArrayList<HiddenPhoto> hiddenPhotos = PhotoFragment.readHidden(context);
        // Matches on the original path and removes only the first entry that matches.
        for (int i = 0; i < hiddenPhotos.size(); i++) {
            if (hiddenPhotos.get(i).getPath().equals(hidden.getPath())) {
                hiddenPhotos.remove(i);
                break;
            }
        }
        MediaListPrefs.saveHiddenPhotosJson(context, new Gson().toJson(hiddenPhotos));
        // Asks the media scanner to look at the restored file so the media store can list it
        // again.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(original)));
        return true;
    }

    class HiddenAdapter extends ArrayAdapter<HiddenPhoto> {
        HiddenAdapter() {
            super(PhotoUnhideActivity.this, 0, hiddenPhotos);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so the click listener is set again on every bind and captures
            // this position.
            final View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photoalbum, parent, false);
            HiddenPhoto hidden = hiddenPhotos.get(position);
            // The thumbnail loads from the hidden copy, because the original path holds no file
            // while it is hidden.
            PhotoFragment.bindCell(view, MainActivity.hiddenPhotosDir + hidden.getName(), hidden.getMediaType(), marked.contains(position));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set.remove returns false when the position was not marked, so a single tap
                    // toggles the mark.
                    if (!marked.remove(position)) {
                        marked.add(position);
                    }
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
