/*
 * Loads the stored lists into items, sorts them and shows them through GridAdapter. Selection
 * state is the static selectionMode flag plus each item's check state. Hide, delete and unhide
 * read the marked items and change the files, the media store and the stored JSON lists, then call
 * cancelSelection to leave selection mode and reload; share only builds an intent. The static
 * helpers for reading, saving, media table lookup and cell binding are also used by the album and
 * hidden-photo screens. Throughout, media type "0" means an image and any other value a video.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsano.hdgallery.AlbumPhotoListActivity;
import com.dorsano.hdgallery.ImageSlidingActivity;
import com.dorsano.hdgallery.MainActivity;
import com.dorsano.hdgallery.PhotoUnhideActivity;
import com.dorsano.hdgallery.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The photo grid: the stored photos, and the stored videos when "param_valid_video_included" is
 * 1, in the stored number of columns and sort order. A long press starts selection mode, in which
 * a tap marks or unmarks an item and MainActivity's menu hides, shares, unhides or deletes them.
 */
public class PhotoFragment extends Fragment {
    /**
     * Public and static, so every instance shares it and it outlives a recreated fragment.
     */
    public static boolean selectionMode = false;
    /**
     * One Gson serves every list, each written and read by field name.
     */
    static final Gson gson = new Gson();

    GridView grid;
    final ArrayList<PhotoItem> items = new ArrayList<>();
    GridAdapter adapter;

    /** Reads a stored list; "" reads as empty. */
    public static ArrayList<PhotoItem> readList(String json) {
        return json.equals("") ? new ArrayList<PhotoItem>()
                : gson.<ArrayList<PhotoItem>>fromJson(json, new TypeToken<ArrayList<PhotoItem>>() {
        }.getType());
    }

    public static ArrayList<HiddenPhoto> readHidden(Context context) {
        String json = MediaListPrefs.getHiddenPhotosJson(context);
        return json.equals("") ? new ArrayList<HiddenPhoto>()
                : gson.<ArrayList<HiddenPhoto>>fromJson(json, new TypeToken<ArrayList<HiddenPhoto>>() {
        }.getType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        grid = view.findViewById(R.id.grid);
        adapter = new GridAdapter(getContext());
        grid.setAdapter(adapter);
        refreshItems();
        return view;
    }

    /** The items this grid shows, unsorted. */
    ArrayList<PhotoItem> loadItems() {
        ArrayList<PhotoItem> list = readList(MediaListPrefs.getPhotosJson(getContext()));
        // When the setting is anything but 1, videos stay out of this grid but remain stored.
        if (PrefsUtils.getVideoIncluded(getContext(), "param_valid_video_included") == 1) {
            list.addAll(readList(MediaListPrefs.getVideosJson(getContext())));
        }
        return list;
    }

    void setSelectionMode(boolean on) {
        selectionMode = on;
    }

    boolean isSelectionMode() {
        return selectionMode;
    }

    /** Reloads from storage, which also drops the marks. */
    public void refreshItems() {
        items.clear();
        items.addAll(loadItems());
        // Sorting happens after loading, so the order inside the stored JSON never affects the
        // grid.
        Collections.sort(items, comparator(PrefsUtils.getSortOrder(getContext(), "param_valid_sort")));
        grid.setNumColumns(PrefsUtils.getColumnCount(getContext(), "param_valid_column"));
        adapter.notifyDataSetChanged();
    }

    /** 0 and 1 sort by name up and down, 2 and 3 by file size, 4 and 5 by date taken. */
    static Comparator<PhotoItem> comparator(int sort) {
        Comparator<PhotoItem> order;
        // The value is split by range: sort 3 fails the first test, passes sort < 4 and so sorts
        // by size, then reverses because it is odd, putting the largest first. Any value above 5
        // sorts by date, and any negative value by name.
        if (sort < 2) {
            order = Comparator.comparing(p -> new File(p.getPath()).getName().toLowerCase());
        } else if (sort < 4) {
            order = Comparator.comparingLong(p -> new File(p.getPath()).length());
        } else {
            // Date taken must parse as a long for every item, or sorting throws
            // NumberFormatException.
            order = Comparator.comparingLong(p -> Long.parseLong(p.getDateTaken()));
        }
        // Even values sort ascending and odd values are reversed; for example, 4 puts the oldest
        // date taken first.
        return sort % 2 == 0 ? order : order.reversed();
    }

    ArrayList<PhotoItem> marked() {
        ArrayList<PhotoItem> marked = new ArrayList<>();
        for (PhotoItem item : items) {
            // Check state 1 means marked; any other value counts as unmarked.
            if (item.getCheckState() == 1) {
                marked.add(item);
            }
        }
        return marked;
    }

    public void cancelSelection() {
        setSelectionMode(false);
        ((MainActivity) getActivity()).reinitDrawer();
        refreshItems();
    }

    public static Uri contentUri(String mediaType) {
        // Any value other than "0" picks the video table.
        return mediaType.equals("0") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /** Moves the marked files into the hidden folder and records them in the hidden list. */
    public void hideSelected() {
        Context context = getContext();
        // Creates the hidden folder before the first move.
        new File(MainActivity.hiddenPhotosDir).mkdirs();
        ArrayList<HiddenPhoto> hidden = readHidden(context);
        for (PhotoItem item : marked()) {
            File cur = new File(item.getPath());
            try {
                // The hidden copy is named by file name alone; REPLACE_EXISTING lets the move go
                // through even when that name is already taken in the hidden folder.
                Files.move(cur.toPath(), new File(MainActivity.hiddenPhotosDir + cur.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                e.printStackTrace();
                // A file that fails to move is skipped, and every list keeps it as it was.
                continue;
            }
            // Deletes the media store row by the old path, so the file no longer shows up there.
            context.getContentResolver().delete(contentUri(item.getMediaType()), MediaStore.Images.ImageColumns.DATA + "=?", new String[]{cur.getPath()});
            HiddenPhoto p = new HiddenPhoto();
            p.setPath(cur.getPath());
            p.setName(cur.getName());
            p.setSize(item.getSize());
            p.setMediaType(item.getMediaType());
            p.setOrientation(item.getOrientation());
            p.setDateAdded(item.getDateAdded());
            p.setDateTaken(item.getDateTaken());
            p.setId(item.getId());
            p.setTitle(item.getTitle());
            p.setAlbumName(item.getAlbumName());
            p.setMimeType(item.getMimeType());
            hidden.add(p);
            // The stored list is read and saved once per item, so each removal is on disk before
            // the next item is handled. remove(item) matches using PhotoItem's equals.
            ArrayList<PhotoItem> stored = readStored(context, item.getMediaType());
            stored.remove(item);
            saveStored(context, item.getMediaType(), stored);
        }
        // The hidden list is saved once, after the loop, and holds every file that moved.
        MediaListPrefs.saveHiddenPhotosJson(context, gson.toJson(hidden));
        // Asks the scanner to look over all of external storage once the moves are done.
        scanStorage(context);
        cancelSelection();
    }

    /** The stored photos list for media type "0", else the stored videos list. */
    public static ArrayList<PhotoItem> readStored(Context context, String mediaType) {
        return readList(mediaType.equals("0") ? MediaListPrefs.getPhotosJson(context) : MediaListPrefs.getVideosJson(context));
    }

    public static void saveStored(Context context, String mediaType, ArrayList<PhotoItem> list) {
        if (mediaType.equals("0")) {
            MediaListPrefs.savePhotosJson(context, gson.toJson(list));
        } else {
            MediaListPrefs.saveVideosJson(context, gson.toJson(list));
        }
    }

    static void scanStorage(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

    public void shareSelected() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        ArrayList<Uri> files = new ArrayList<>();
        for (PhotoItem item : marked()) {
            intent.setType(item.getMediaType().equals("0") ? "image/jpeg" : "video/*");
            // Files go out as content URIs from the FileProvider authority named here, which the
            // app must declare.
            files.add(FileProvider.getUriForFile(getContext(), "com.dorsano.hdgallery.provider", new File(item.getPath())));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(intent);
    }

    /** Removes the marked items' rows, list entries and files. */
    public void deleteSelected() {
        Context context = getContext();
        for (PhotoItem item : marked()) {
            // Each item loses its media store row and its stored entry first, and then the file
            // itself.
            context.getContentResolver().delete(contentUri(item.getMediaType()), MediaStore.Images.ImageColumns.DATA + "=?", new String[]{item.getPath()});
            ArrayList<PhotoItem> stored = readStored(context, item.getMediaType());
            stored.remove(item);
            saveStored(context, item.getMediaType(), stored);
            new File(item.getPath()).delete();
        }
        scanStorage(context);
        cancelSelection();
    }

    /** Moves back those marked items that stand in the hidden list. */
    public void unhideSelected() {
        // Walks the hidden list and looks each entry up in items, using a PhotoItem that holds
        // only its path.
        for (HiddenPhoto hidden : readHidden(getContext())) {
            PhotoItem item = new PhotoItem();
            item.setPath(hidden.getPath());
            int at = items.indexOf(item);
            // Only an entry found in the grid and marked there is unhidden; an entry whose item is
            // not shown stays hidden.
            if (at != -1 && items.get(at).getCheckState() == 1) {
                PhotoUnhideActivity.unhide(getContext(), hidden);
            }
        }
        cancelSelection();
    }

    class GridAdapter extends ArrayAdapter<PhotoItem> {
        GridAdapter(Context context) {
            super(context, 0, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photoalbum, parent, false);
            final PhotoItem item = items.get(position);
            // The mark comes from the item's check state rather than from the cell, so it stays
            // correct when cells are recycled.
            bindCell(view, item.getPath(), item.getMediaType(), item.getCheckState() == 1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap toggles this item's mark; otherwise it opens the
                    // slideshow at this item.
                    if (isSelectionMode()) {
                        mark(v, item, item.getCheckState() != 1);
                    } else {
                        // Copies with the dates as the album screen shows them; the stored
                        // lists keep the raw values that sorting reads.
                        ArrayList<PhotoItem> shown = readList(gson.toJson(items));
                        for (PhotoItem photo : shown) {
                            AlbumPhotoListActivity.showDates(photo, photo.getDateTaken(), photo.getDateAdded());
                        }
                        Intent intent = new Intent(getActivity(), ImageSlidingActivity.class);
                        intent.putExtra("arrylist", shown);
                        // The position indexes into shown, which is in the same sorted order as
                        // the grid.
                        intent.putExtra("position", position);
                        // Started from the activity with request code 49, so the result goes to
                        // the activity's onActivityResult, not to this fragment's.
                        getActivity().startActivityForResult(intent, 49);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press turns selection on and marks this item, whatever the mode was
                    // before.
                    setSelectionMode(true);
                    mark(v, item, true);
                    // Returning true consumes the press, so no click follows it.
                    return true;
                }
            });
            return view;
        }

        /**
         * Updates both the item and its cell. Unmarking the last marked item leaves selection mode
         * and reloads; otherwise the toolbar shows the count, such as "3 selected".
         */
        void mark(View view, PhotoItem item, boolean on) {
            item.setCheckState(on ? 1 : 0);
            showMark(view, on);
            // marked() scans every item, so it runs once here and once more for the title.
            if (marked().isEmpty()) {
                cancelSelection();
                return;
            }
            MainActivity main = (MainActivity) getActivity();
            main.resetDrawer();
            main.setToolbarTitle(marked().size() + " selected");
        }

    }

    /** Shows a file in an item_photoalbum cell: its thumbnail, the video icon for a video, the mark. */
    public static void bindCell(View view, String path, String mediaType, boolean marked) {
        // GONE for an image, VISIBLE for every other media type.
        view.findViewById(R.id.videoIcon).setVisibility(mediaType.equals("0") ? View.GONE : View.VISIBLE);
        DrawableRequestBuilder<String> request = Glide.with(view.getContext()).load("file://" + path);
        // As the album screen does for an unrotated image, "param_valid_brightness" 1 brightens it.
        if (mediaType.equals("0") && PrefsUtils.getBrightness(view.getContext(), "param_valid_brightness") == 1) {
            request = request.bitmapTransform(new BrightnessFilterTransformation(view.getContext(), 0.1F));
        }
        request.into((ImageView) view.findViewById(R.id.photoThumbnail));
        // The mark is drawn from the flag passed in on every bind, so a recycled cell never keeps
        // another item's mark.
        showMark(view, marked);
    }

    static void showMark(View view, boolean on) {
        ((ImageButton) view.findViewById(R.id.checkButton)).setBackgroundResource(on ? R.drawable.check_selected : 0);
        view.findViewById(R.id.selectedOverlay).setBackgroundColor(on ? Color.parseColor("#55000000") : Color.TRANSPARENT);
    }
}
