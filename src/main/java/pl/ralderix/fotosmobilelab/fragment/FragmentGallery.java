/*
 * Picture-selection grid: shows the host's pictures through GalleryAdapter and keeps its own list
 * of chosen ones, with a counter of how many are selected. The adapter reports taps back through
 * onSelected and onDeselected. A select-all checkbox replaces the list and sets every picture's
 * selected flag. OK hands the list to the host through onPicturesSelected, and Cancel calls
 * onCancel.
 */
package pl.ralderix.fotosmobilelab.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.ralderix.fotosmobilelab.R;
import pl.ralderix.fotosmobilelab.adapter.GalleryAdapter;
import pl.ralderix.fotosmobilelab.model.Picture;
import pl.ralderix.fotosmobilelab.utils.AppUtils;

public class FragmentGallery extends Fragment implements GalleryAdapter.GalleryAdapterListener{

    /**
     * The host activity implements this. It supplies the pictures and receives the result.
     */
    public interface FragmentGalleryListener{
        void onCancel();
        void onPicturesSelected(List<Picture> photos);
        List<Picture> getPictures();
    }

    private GridView gridView;
    private Button okButton;
    private Button cancelButton;
    private TextView quantity;
    private CheckBox selectAllCheckbox;

    private GalleryAdapter adapter;
    private FragmentGalleryListener listener;
    /**
     * Selection in tap order, kept alongside each Picture's own selected flag. The counter shows
     * its size.
     */
    private List<Picture> selectedPictures;

    /**
     * Stay 0 until onCreateView computes them from the screen width.
     */
    private int columnWidth = 0;
    private int padding = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // Fails at attach time, with the host's class name in the message, when the host lacks
            // the interface.
            listener = (FragmentGalleryListener) context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.getClass().getName() + " must implement "+ FragmentGalleryListener.class.getName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_gallery, null, false);
        gridView = (GridView) view.findViewById(R.id.fragment_gallery_grid_view);
        okButton = (Button) view.findViewById(R.id.fragment_gallery_ok_button);
        cancelButton = (Button) view.findViewById(R.id.fragment_gallery_cancel_button);
        quantity = (TextView) view.findViewById(R.id.fragment_gallery_quantity_text);
        selectAllCheckbox = (CheckBox) view.findViewById(R.id.fragment_gallery_select_all_checkbox);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AppUtils.getGalleryGridPadding(), getResources().getDisplayMetrics());
        // Same split as the cart grid. E.g. 1080 px, 4 columns, padding 8 px: (1080 - 5*8) / 4 = 260
        // px per column.
        columnWidth = (AppUtils.getScreenWidth(getContext()) - (AppUtils.getGalleryGridNumOfColumn(getContext()) + 1 )*padding)/AppUtils.getGalleryGridNumOfColumn(getContext());
        // Starts empty each time the view is created, so the counter begins at 0.
        selectedPictures = new ArrayList<>();
        quantity.setText(String.valueOf(selectedPictures.size()));
        // The adapter gets the host's picture list, this fragment as its listener, and the
        // columnWidth computed above to size its cells.
        adapter = new GalleryAdapter(getContext(), listener.getPictures(), this, columnWidth);
        setupGridView();
        setListeners();
        return view;
    }

    private void setupGridView() {
        gridView.setNumColumns(AppUtils.getGalleryGridNumOfColumn(getContext()));
        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
        // The adapter is attached only after the grid's column count, width and spacing are set.
        gridView.setAdapter(adapter);
    }

    private void setListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the selection list itself to the host, not a copy.
                listener.onPicturesSelected(selectedPictures);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        selectAllCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked takes a copy of the host's whole list, so later taps change only the
                // selection; unchecked starts a new empty one. Every picture's flag is then set to
                // match and the grid is redrawn.
                if(isChecked){
                    selectedPictures = new ArrayList<>(listener.getPictures());
                } else {
                    selectedPictures = new ArrayList<>();
                }
                for(Picture picture : listener.getPictures()){
                    picture.setSelected(isChecked);
                }
                adapter.notifyDataSetChanged();
                updateQuantityText();
            }
        });
    }

    @Override
    public void onSelected(Picture picture) {
        // Appends in tap order, and the counter follows the list size.
        selectedPictures.add(picture);
        updateQuantityText();
    }

    @Override
    public void onDeselected(Picture picture) {
        // remove(Object) drops the first matching entry. A picture that is not in the list leaves
        // it unchanged, apart from the counter refresh.
        selectedPictures.remove(picture);
        updateQuantityText();
    }

    private void updateQuantityText(){
        quantity.setText(String.valueOf(selectedPictures.size()));
    }
}
