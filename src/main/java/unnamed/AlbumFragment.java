/*
 * Reads both stored lists, groups the items by album id in the order their albums first appear,
 * and moves Camera groups to the front when the setting allows. AlbumAdapter draws each group from
 * its first item and, on a tap, hands the whole group to the album screen. refreshItems uses grid
 * and adapter, so it must run after onCreateView has set them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorsano.hdgallery.AlbumPhotoListActivity;
import com.dorsano.hdgallery.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The album list: the stored photos and videos grouped by album id, one cell per album with its
 * first item as cover, its name and count; the album named Camera first when
 * "param_valid_camera_first" is not 0. A tap opens the album in AlbumPhotoListActivity.
 */
public class AlbumFragment extends Fragment {
    GridView grid;
    /**
     * One list per album; every group is created when its first item is added, so none is ever
     * empty. The adapter is built on this same list.
     */
    final ArrayList<ArrayList<PhotoItem>> albums = new ArrayList<>();
    AlbumAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        grid = view.findViewById(R.id.grid);
        adapter = new AlbumAdapter(getContext());
        grid.setAdapter(adapter);
        refreshItems();
        return view;
    }

    public void refreshItems() {
        ArrayList<PhotoItem> media = PhotoFragment.readList(MediaListPrefs.getPhotosJson(getContext()));
        // Videos are always added here, unlike the photo grid, which checks a setting first.
        media.addAll(PhotoFragment.readList(MediaListPrefs.getVideosJson(getContext())));
        // LinkedHashMap keeps the albums in first-seen order, and photos are read before videos.
        LinkedHashMap<String, ArrayList<PhotoItem>> byId = new LinkedHashMap<>();
        for (PhotoItem item : media) {
            if (!byId.containsKey(item.getAlbumId())) {
                byId.put(item.getAlbumId(), new ArrayList<PhotoItem>());
            }
            byId.get(item.getAlbumId()).add(item);
        }
        albums.clear();
        for (ArrayList<PhotoItem> album : byId.values()) {
            // The test uses the name of the group's first item. If two groups with different ids
            // are both named Camera, both go to the front, and the one met later ends up first.
            boolean camera = "Camera".equals(album.get(0).getAlbumName());
            if (camera && PrefsUtils.getCameraFirst(getContext(), "param_valid_camera_first") != 0) {
                albums.add(0, album);
            } else {
                albums.add(album);
            }
        }
        // The column count is read again on every refresh, so a changed setting shows after the
        // next reload.
        grid.setNumColumns(PrefsUtils.getColumnCount(getContext(), "param_valid_column"));
        adapter.notifyDataSetChanged();
    }

    class AlbumAdapter extends ArrayAdapter<ArrayList<PhotoItem>> {
        AlbumAdapter(Context context) {
            super(context, 0, albums);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
            final ArrayList<PhotoItem> album = albums.get(position);
            // Every group holds at least one item, so the first one is always there to give the
            // cover, the name and the id.
            final PhotoItem cover = album.get(0);
            ((TextView) view.findViewById(R.id.albumName)).setText(cover.getAlbumName());
            ((TextView) view.findViewById(R.id.albumCount)).setText(String.valueOf(album.size()));
            Glide.with(AlbumFragment.this).load("file://" + cover.getPath()).into((ImageView) view.findViewById(R.id.albumCover));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AlbumPhotoListActivity.class);
                    // Passes the whole group; the receiving activity reads these extras by key, so
                    // the keys must stay exactly as written.
                    intent.putExtra("data", album);
                    intent.putExtra("albumname", cover.getAlbumName());
                    intent.putExtra("photoount", album.size());
                    intent.putExtra("albumid", cover.getAlbumId());
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
