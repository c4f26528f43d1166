package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * GridView adapter over image paths, each shown as a square thumbnail.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<ImageItem> items = new ArrayList<>();

    public ImageGridAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<ImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
        }
        Glide.with(context).load("file://" + items.get(position).getPath()).into(view);
        return view;
    }
}
