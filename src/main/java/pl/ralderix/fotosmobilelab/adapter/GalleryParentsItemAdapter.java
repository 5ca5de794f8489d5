/*
 * Lists folders in a plain list view, one row per File in the given list, labelled with the File's
 * last path segment.
 */
package pl.ralderix.fotosmobilelab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * One row per picture folder, showing the folder's name; getItem returns the File.
 */
public class GalleryParentsItemAdapter extends BaseAdapter {

    private final List<File> parents;
    private final Context context;

    public GalleryParentsItemAdapter(List<File> parents, Context context) {
        this.parents = parents;
        this.context = context;
    }

    @Override
    public int getCount() {
        return parents.size();
    }

    @Override
    public File getItem(int position) {
        // Returns the File itself, so a caller can reach the folder from the clicked position.
        return parents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, since only the text changes. The root of
        // simple_list_item_1 is a TextView, which makes the cast below hold.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view).setText(getItem(position).getName());
        return view;
    }
}
