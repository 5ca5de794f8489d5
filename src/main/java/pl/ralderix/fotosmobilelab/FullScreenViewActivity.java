/*
 * Shows the cart's photos full screen in a swipeable pager and lets the user change the format,
 * paper and quantity of the photo on screen. The company and the starting page come from intent
 * extras, or from saved state when the activity is recreated. After that, position follows the
 * selected page. Each resume rebuilds the pager from the cart's photo list and refreshes the
 * selectors, and each page change refreshes them again for the new index. Every edit writes
 * straight into the PhotoInfo of cart.getPhotos().get(position), so the shared Cart singleton
 * holds the result; the confirm button only returns RESULT_OK with an empty intent.
 */
package pl.ralderix.fotosmobilelab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import pl.ralderix.fotosmobilelab.adapter.FormatsAdapter;
import pl.ralderix.fotosmobilelab.adapter.FullScreenImageAdapter;
import pl.ralderix.fotosmobilelab.adapter.PaperAdapter;
import pl.ralderix.fotosmobilelab.model.Cart;
import pl.ralderix.fotosmobilelab.model.Company;
import pl.ralderix.fotosmobilelab.model.Format;
import pl.ralderix.fotosmobilelab.model.Paper;
import pl.ralderix.fotosmobilelab.model.Photo;

/**
 * Activity containing FullScreenImageAdapter.
 * Gets photos list from the cart and uses it there
 */
public class FullScreenViewActivity extends AppCompatActivity {

    public static final String PHOTO_INFO_EXTRA = "FullScreenViewActivity.PHOTO_INFO_EXTRA";
    /**
     * Intent extra key for the Serializable Company whose formats and papers fill the two
     * spinners.
     */
    public static final String COMPANY_EXTRA = "FullScreenViewActivity.COMPANY_EXTRA";
    /**
     * Intent extra key for the index into the cart's photo list that is shown first; it defaults
     * to 0 when absent.
     */
    public static final String POSITION_EXTRA = "FullScreenViewActivity.POSITION_EXTRA";

    /**
     * Bundle keys that keep the company and the current page across recreation.
     */
    private static final String COMPANY_STATE = "FullScreenViewActivity.COMPANY_STATE";
    private static final String POSITION_STATE = "FullScreenViewActivity.POSITION_STATE";

    private FullScreenImageAdapter imageAdapter;
    private ViewPager viewPager;
    private Spinner formatSpinner;
    private Spinner paperSpinner;

    private TextView quantityLabel;
    private TextView quantityText;
    private ImageButton plusButton;
    private ImageButton minusButton;

    private ImageButton confirmButton;

    private Cart cart;
    private Company company;
    /**
     * Index of the displayed photo in cart.getPhotos(); every selector, button and listener reads
     * and writes the photo at this index.
     */
    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_view);
        cart =  Cart.getInstance();
        Intent intent = getIntent();
        company = (Company) intent.getSerializableExtra(COMPANY_EXTRA);
        position = intent.getIntExtra(POSITION_EXTRA,0);
        // Saved state takes precedence over the intent, so after a rotation the user stays on the
        // page they swiped to rather than returning to the original start position.
        if (savedInstanceState != null) {
            company = (Company) savedInstanceState.getSerializable(COMPANY_STATE);
            position = savedInstanceState.getInt(POSITION_STATE);
        }

        viewPager = (ViewPager) findViewById(R.id.activity_full_screen_view_pager);
        formatSpinner = (Spinner) findViewById(R.id.fragment_cart_format_spinner);
        paperSpinner = (Spinner) findViewById(R.id.fragment_cart_paper_spinner);
        quantityLabel = (TextView) findViewById(R.id.quantity_selector_label);
        quantityText = (TextView) findViewById(R.id.quantity_selector_qty_text);
        plusButton = (ImageButton) findViewById(R.id.quantity_selector_plus_button);
        minusButton = (ImageButton) findViewById(R.id.quantity_selector_minus_button);
        confirmButton = (ImageButton) findViewById(R.id.activity_full_screen_view_confirm_btn);

        // Edits are already stored in the cart, so confirming only reports RESULT_OK without
        // extras and closes the screen.
        confirmButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                Intent intent = new Intent();
                FullScreenViewActivity.this.setResult(RESULT_OK, intent);
                FullScreenViewActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so the pager and selectors match the current cart contents.
        setupViewPager();
        setupDetailsSelector();
    }

    @Override
    protected void onSaveInstanceState(Bundle save) {
        save.putSerializable(COMPANY_STATE, company);
        save.putInt(POSITION_STATE, position);
        super.onSaveInstanceState(save);
    }

    /**
     * Sets up the view pager and its adapter
     */
    private void setupViewPager() {
        // The adapter pages over the cart's photo list, so page indexes equal indexes into
        // cart.getPhotos().
        imageAdapter = new FullScreenImageAdapter(this, cart.getPhotos());
        viewPager.setAdapter(imageAdapter);
        // Reopens the page held in position, which onPageSelected keeps up to date.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int newposition) {
                // The shared index is updated before the refresh so the selectors load the newly
                // shown photo; for example, swiping from page 0 to 1 makes the spinners show photo
                // 1's format and paper.
                position = newposition;
                setupDetailsSelector();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Refreshes the format, paper and quantity controls for the photo at position.
     */
    private void setupDetailsSelector() {
        setupFormatSpinner();
        setupPaperSpinner();
        setupQuantityButton();
    }

    private void setupQuantityButton() {
        setQuantityText();
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one to the current photo's quantity and then redisplays it; position is
                // read at click time, so the listener always acts on the page now shown.
                cart.getPhotos().get(position).getPhotoInfo().setQuantity(cart.getPhotos().get(position).getPhotoInfo().getQuantity()+1);
                setQuantityText();
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cart.getPhotos().get(position).getPhotoInfo().setQuantity(cart.getPhotos().get(position).getPhotoInfo().getQuantity()-1);
                setQuantityText();
            }
        });
    }

    private void setQuantityText() {
        quantityText.setText(String.valueOf(cart.getPhotos().get(position).getPhotoInfo().getQuantity()));
    }

    private void setupFormatSpinner() {
        // The selection is found by looking up the photo's format in the company list with
        // indexOf, which relies on Format equality.
        formatSpinner.setAdapter(new FormatsAdapter(this, company.getFormats()));
        Format format = cart.getPhotos().get(position).getPhotoInfo().getFormat();
        int index = company.getFormats().indexOf(format);
        formatSpinner.setSelection(index);
        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long l) {
                // Stores the chosen format on the current photo, then hides the paper spinner or
                // the quantity controls when the format overrides them.
                Format format = (Format) adapterView.getSelectedItem();
                cart.getPhotos().get(position).getPhotoInfo().setFormat(format);
                setupPaperVisibility(!format.isOverridePaper());
                setupQuantityVisibility(!format.isOverrideQuantity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setupPaperVisibility(boolean show) {
        // INVISIBLE rather than GONE keeps the hidden controls' space, so the layout does not
        // shift when a format toggles them.
        paperSpinner.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void setupQuantityVisibility(boolean show) {
        // All four quantity controls share one visibility so label, value and buttons appear and
        // disappear together.
        quantityLabel.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        quantityText.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        plusButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        minusButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }


    private void setupPaperSpinner() {
        paperSpinner.setAdapter(new PaperAdapter(this, company.getPapers()));
        // Preselects the current photo's paper by its index in the company's paper list, in the
        // same way as the format spinner.
        int index = company.getPapers().indexOf(cart.getPhotos().get(position).getPhotoInfo().getPaper());
        paperSpinner.setSelection(index);
        paperSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long l) {
                // Writes the chosen Paper into the current photo's info.
                cart.getPhotos().get(position).getPhotoInfo().setPaper((Paper) adapterView.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }
}
