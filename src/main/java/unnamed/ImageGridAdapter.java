package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * GridView adapter over image paths, each shown as a square thumbnail.
 */
public class ImageGridAdapter extends ArrayAdapter<ImageItem> {
    public ImageGridAdapter(Context context) {
        super(context, 0);
    }

    public void setItems(ArrayList<ImageItem> items) {
        clear();
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Set on every bind, as a view made before the grid's first layout got a width of 0. Both sides
        // in pixels let Glide take its size from them, as the first view is never attached to be drawn.
        view.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 3, parent.getWidth() / 3));
        Glide.with(getContext()).load("file://" + getItem(position).getPath()).into(view);
        return view;
    }
}
