package unnamed;

import java.util.ArrayList;

/**
 * The video grid: PhotoFragment over the stored videos, with a selection mode of its own.
 */
public class VideoFragment extends PhotoFragment {
    public static boolean selectionMode = false;

    @Override
    ArrayList<PhotoItem> loadItems() {
        return readList(MediaListPrefs.getVideosJson(getContext()));
    }

    @Override
    void setSelectionMode(boolean on) {
        selectionMode = on;
    }

    @Override
    boolean isSelectionMode() {
        return selectionMode;
    }
}
