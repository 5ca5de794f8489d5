/*
 * Cart screen: shows the host's cart photos in a fixed-width grid and lets the user pick the
 * format, paper and quantity for photos. The host activity supplies the company and cart and
 * receives every event through FragmentCartListener, which onAttach casts. One PhotoInfo holds the
 * current choice. Each spinner or quantity change mutates it and hands it to the host through
 * onPhotoInfoChanged. While resumed, the fragment is registered on the cart, and each cart state
 * change refreshes the buttons and the grid.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import pl.ralderix.fotosmobilelab.R;
import pl.ralderix.fotosmobilelab.adapter.FormatsAdapter;
import pl.ralderix.fotosmobilelab.adapter.PaperAdapter;
import pl.ralderix.fotosmobilelab.model.Cart;
import pl.ralderix.fotosmobilelab.model.Company;
import pl.ralderix.fotosmobilelab.model.Format;
import pl.ralderix.fotosmobilelab.model.Paper;
import pl.ralderix.fotosmobilelab.model.Photo;
import pl.ralderix.fotosmobilelab.model.PhotoInfo;
import pl.ralderix.fotosmobilelab.utils.AppUtils;
import pl.ralderix.fotosmobilelab.utils.ImageInflater;

public class FragmentCart extends Fragment implements Cart.StateChangeListener, View.OnClickListener{

    /**
     * The host activity must implement this. The fragment reads the company and cart through it on
     * each use rather than keeping its own references.
     */
    public interface FragmentCartListener{
        void onPhotoSelected(int index);
        void onCleanCart();
        void onAddPictures();
        Company getCompany();
        Cart getCart();
        void onSendOrder();
        void onPhotoInfoChanged(PhotoInfo photoInfo);
    }

    private GridView gridView;
    private int columnWidth;
    private int padding;
    private Spinner formatSpinner;
    private Spinner paperSpinner;
    private TextView quantityLabel;
    private TextView quantityText;
    private ImageButton plusButton;
    private ImageButton minusButton;
    /**
     * Current format, paper and quantity choice. The same instance is mutated and re-sent to the
     * host on each change, and resetPhotoInfo replaces it.
     */
    private PhotoInfo photoInfo;

    private ImageInflater imageInflater;
    private ImageButton clearCartButton;
    private ImageButton addPicturesButton;
    private Button sendOrderButton;
    private FragmentCartListener listener;
    private GridAdapter gridAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            listener = (FragmentCartListener) context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.getClass().getName() + " must implement FragmentCartListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        imageInflater = new ImageInflater(getContext());
        // Grid padding converted from dp to pixels. It serves both as outer padding and as the
        // spacing between cells.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AppUtils.getCartGridPadding(), getContext().getResources().getDisplayMetrics());
        // Pixel width per column is the screen width minus cols+1 paddings, split evenly. E.g.
        // 1080 px, 3 columns, padding 8 px: (1080 - 4*8) / 3 = 349, with the remainder dropped by
        // integer division.
        columnWidth = (AppUtils.getScreenWidth(getContext()) - (AppUtils.getCartGridNumOfColumns(getContext()) + 1 )*padding)/AppUtils.getCartGridNumOfColumns(getContext());
        View view = inflater.inflate(R.layout.fragment_cart, container, false);

        gridView = (GridView) view.findViewById(R.id.gridView);
        clearCartButton = (ImageButton) view.findViewById(R.id.fragment_cart_clear_cart_button);
        addPicturesButton = (ImageButton) view.findViewById(R.id.fragment_cart_add_pictures_button);
        sendOrderButton = (Button) view.findViewById(R.id.fragment_cart_send_order_button);
        formatSpinner = (Spinner) view.findViewById(R.id.fragment_cart_format_spinner);
        paperSpinner = (Spinner) view.findViewById(R.id.fragment_cart_paper_spinner);
        quantityLabel = (TextView) view.findViewById(R.id.quantity_selector_label);
        quantityText = (TextView) view.findViewById(R.id.quantity_selector_qty_text);
        plusButton = (ImageButton) view.findViewById(R.id.quantity_selector_plus_button);
        minusButton = (ImageButton) view.findViewById(R.id.quantity_selector_minus_button);

        // The spinners are filled before photoInfo is built, so the first choice is the company's
        // default format and paper, or the first entries where no default is set.
        setupSpinners();
        setupGridView();
        // The adapter must exist before setupQuantitySelector runs, because its setQuantityText
        // calls notifyDataSetChanged on it.
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the grid position is sent, and the host resolves it against its cart.
                listener.onPhotoSelected(position);
            }
        });
        clearCartButton.setOnClickListener(this);
        addPicturesButton.setOnClickListener(this);
        sendOrderButton.setOnClickListener(this);
        photoInfo = new PhotoInfo(1, (Format)formatSpinner.getSelectedItem(), (Paper)paperSpinner.getSelectedItem(), false);
        setupQuantitySelector();
        // Reports the initial choice so the host has it before any user change.
        listener.onPhotoInfoChanged(photoInfo);

        return view;
    }

    private void setupQuantitySelector() {
        setQuantityText();
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap changes the quantity by one, re-sends the same PhotoInfo to the host
                // and refreshes the label and grid.
                photoInfo.setQuantity(photoInfo.getQuantity() + 1);
                listener.onPhotoInfoChanged(photoInfo);
                setQuantityText();
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoInfo.setQuantity(photoInfo.getQuantity() - 1);
                listener.onPhotoInfoChanged(photoInfo);
                setQuantityText();
            }
        });
    }

    private void setQuantityText(){
        quantityText.setText(String.valueOf(photoInfo.getQuantity()));
        // Also redraws the grid, so every quantity change repaints the cart cells.
        gridAdapter.notifyDataSetChanged();
    }

    private void setupSpinners() {
        // New adapters are built on each call, so resetPhotoInfo also reloads the company's
        // current format and paper lists.
        formatSpinner.setAdapter(new FormatsAdapter(getContext(), listener.getCompany().getFormats()));
        paperSpinner.setAdapter(new PaperAdapter(getContext(), listener.getCompany().getPapers()));
        Format selectedFormat;
        Paper selectedPaper;
        // Without a default, the index stays 0 and the first entry is selected.
        int formatIndex = 0;
        int paperIndex = 0;
        if(listener.getCompany().getDefaultFormat() != null) {
            selectedFormat = listener.getCompany().getDefaultFormat();
            formatIndex = listener.getCompany().getFormats().indexOf(selectedFormat);
        }
        if(listener.getCompany().getDefaultPaper() != null){
            selectedPaper = listener.getCompany().getDefaultPaper();
            paperIndex = listener.getCompany().getPapers().indexOf(selectedPaper);
        }

        formatSpinner.setSelection(formatIndex);
        paperSpinner.setSelection(paperIndex);

        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Format format = (Format) parent.getSelectedItem();
                photoInfo.setFormat(format);
                // A format that overrides paper or quantity hides those controls. INVISIBLE keeps
                // their layout space, so the rest of the screen does not shift.
                setupPaperVisibility(!format.isOverridePaper());
                setupQuantityVisibility(!format.isOverrideQuantity());
                listener.onPhotoInfoChanged(photoInfo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        paperSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Paper paper = (Paper) parent.getSelectedItem();
                photoInfo.setPaper(paper);
                listener.onPhotoInfoChanged(photoInfo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupPaperVisibility(boolean visible) {
        paperSpinner.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setupQuantityVisibility(boolean visible) {
        quantityLabel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        quantityText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        plusButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        minusButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setupGridView() {
        gridView.setNumColumns(AppUtils.getCartGridNumOfColumns(getContext()));
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps cells at the computed columnWidth. Padding on both edges and between
        // cells then fills exactly the width that the columnWidth formula assumed.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
    }

    private void setupButtonsState(){
        // A null cart, a null photo list or zero photos hides the clear button and disables
        // sending. Otherwise both are available.
        if(listener.getCart() == null || listener.getCart().getPhotos() == null || listener.getCart().getPhotos().size() <= 0){
            clearCartButton.setVisibility(View.INVISIBLE);
            sendOrderButton.setEnabled(false);
        } else {
            clearCartButton.setVisibility(View.VISIBLE);
            sendOrderButton.setEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid is refreshed first to show cart changes made while paused. Registration here is
        // undone in onPause, so cart changes reach the fragment only while it is resumed.
        gridAdapter.notifyDataSetChanged();
        listener.getCart().registerListener(this);
        setupButtonsState();
    }

    @Override
    public void onPause() {
        super.onPause();
        listener.getCart().unregisterListener(this);
    }

    @Override
    public void onStateChanged(List<Photo> photos) {
        // The cart calls this on each state change. The photo list argument is not used because
        // the adapter reads the cart directly.
        setupButtonsState();
        gridAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // The buttons are told apart by identity against the stored views.
        if(v == clearCartButton){
            listener.onCleanCart();
        } else if(v == addPicturesButton){
            listener.onAddPictures();
        } else if(v == sendOrderButton){
            // Sending is ignored when the cart has no photos, which matches the disabled state set
            // by setupButtonsState.
            if(listener.getCart().getPhotos() != null && listener.getCart().getPhotos().size() > 0) {
                listener.onSendOrder();
            }
        }
    }

    /**
     * Restores the selector: spinners go back to their defaults, a fresh PhotoInfo starts at
     * quantity 1, and the plus and minus buttons are rewired to that new instance. The grid's
     * remove button calls this when the last photo goes.
     */
    public void resetPhotoInfo(){
        setupSpinners();
        setupGridView();
        photoInfo = new PhotoInfo(1, (Format)formatSpinner.getSelectedItem(), (Paper)paperSpinner.getSelectedItem(), false);
        setupQuantitySelector();
    }

    /**
     * Reads its count and items from the host's cart list on every call. It holds no copy and
     * shows whatever the list contains at redraw time.
     */
    public class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listener.getCart().getPhotos().size();
        }

        @Override
        public Object getItem(int position) {
            return listener.getCart().getPhotos().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            // Reuses a recycled cell when one is given. Only a null convertView inflates a new
            // layout.
            if (convertView == null){
                v = View.inflate(getContext(), R.layout.cart_grid_view, null);
            } else {
                v = convertView;
            }
            final ImageView image = (ImageView) v.findViewById(R.id.cart_grid_view_image);
            final ImageView removeButton = (ImageView) v.findViewById(R.id.cart_grid_view_remove_button);
            final TextView quantityText = (TextView) v.findViewById(R.id.cart_grid_quantity_text);
            final TextView formatText = (TextView) v.findViewById(R.id.cart_grid_format_text);
            final TextView paperText = (TextView) v.findViewById(R.id.cart_grid_paper_text);

            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image is a columnWidth square, cropped to fill, and loaded at that size with
            // HIGH quality.
            image.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnWidth));
            new ImageInflater(getContext()).loadImage(listener.getCart().getPhotos().get(position).getFilePath(), image, columnWidth, columnWidth, ImageInflater.Quality.HIGH);
            int qty = listener.getCart().getPhotos().get(position).getPhotoInfo().getQuantity();
            Paper paper = listener.getCart().getPhotos().get(position).getPhotoInfo().getPaper();
            Format format = listener.getCart().getPhotos().get(position).getPhotoInfo().getFormat();
            // The quantity gets an x prefix, so 3 copies show as x3. The quantity and paper labels
            // are hidden when the photo's format overrides them.
            quantityText.setText("x"+ qty);
            formatText.setText(format.getName());
            paperText.setText(paper.getName());

            quantityText.setVisibility(format.isOverrideQuantity() ? View.INVISIBLE : View.VISIBLE);
            paperText.setVisibility(format.isOverridePaper() ? View.INVISIBLE : View.VISIBLE);

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when the cell was bound, directly from the
                    // cart's list. If that empties the list, the cart is cleared and the selector
                    // reset, then the grid is redrawn.
                    listener.getCart().getPhotos().remove(position);
                    if(listener.getCart().getPhotos() == null || listener.getCart().getPhotos().size() == 0){
                        listener.getCart().clearCart();
                        resetPhotoInfo();
                    }
                    notifyDataSetChanged();
                }
            });
            return v;
        }
    }
}
