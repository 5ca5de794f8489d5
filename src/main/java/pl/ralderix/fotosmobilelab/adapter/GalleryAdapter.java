/*
 * Backs the picture grid. Each cell shows one Picture's file scaled to a square of columnWidth,
 * plus a check box mirroring picture.isSelected(). Selection lives in the Picture objects, not in
 * the views, so getView rereads it each time a cell is bound and recycled cells show the right
 * state. A tap changes the Picture first, then calls the listener, then updates the box.
 */
package pl.ralderix.fotosmobilelab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import pl.ralderix.fotosmobilelab.R;
import pl.ralderix.fotosmobilelab.model.Picture;
import pl.ralderix.fotosmobilelab.utils.ImageInflater;

/**
 * Square picture cells with a check box showing the selection. A tap on a cell flips its
 * selection and tells the listener.
 */
public class GalleryAdapter extends BaseAdapter {

    public interface GalleryAdapterListener {
        void onSelected(Picture picture);
        void onDeselected(Picture picture);
    }

    private final Context context;
    private final List<Picture> pictures;
    private final GalleryAdapterListener listener;
    /**
     * Side of each square cell in pixels, used both for the layout size and as the decode target.
     */
    private final int columnWidth;

    public GalleryAdapter(Context context, List<Picture> pictures, GalleryAdapterListener listener, int columnWidth) {
        this.context = context;
        this.pictures = pictures;
        this.listener = listener;
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Picture getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its old image, check state and click listener, so all three are
        // set again below.
        final View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.gallery_grid_item, parent, false);
        final ImageView image = (ImageView) view.findViewById(R.id.gallery_grid_item_image);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.gallery_grid_item_checkbox);
        final Picture picture = getItem(position);

        image.setLayoutParams(new FrameLayout.LayoutParams(columnWidth, columnWidth));
        new ImageInflater(context).loadImage(picture.getPath(), image, columnWidth, columnWidth, ImageInflater.Quality.HIGH);
        checkBox.setChecked(picture.isSelected());

        // A new listener is set on each bind because it captures this position's picture. Keeping
        // a recycled cell's listener would flip the picture that cell showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !picture.isSelected();
                picture.setSelected(selected);
                if (selected) {
                    listener.onSelected(picture);
                } else {
                    listener.onDeselected(picture);
                }
                checkBox.setChecked(selected);
            }
        });
        return view;
    }
}
