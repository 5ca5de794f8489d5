/*
 * Runs the main ordering screen, which has a single-page ViewPager holding a FragmentCart, a side
 * drawer menu and the flow for sending an order. As FragmentCart.FragmentCartListener it hands out
 * the shared Cart and the Company, and it handles the add-pictures, clean-cart and send-order
 * actions. Sending first asks the API for an order id through ApiCall, with this activity as the
 * ResponseListener. onSuccess then registers OrderUploadReceiver and starts OrderUploadingService,
 * whose local broadcasts drive the ProgressDialog until a finished status shows a success or
 * failure dialog. Company and User come from the launching intent and are kept across recreation
 * in the saved-state bundle.
 */
package pl.ralderix.fotosmobilelab;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.ralderix.fotosmobilelab.adapter.MenuAdapter;
import pl.ralderix.fotosmobilelab.controller.AppConstants;
import pl.ralderix.fotosmobilelab.fragment.FragmentCart;
import pl.ralderix.fotosmobilelab.model.Cart;
import pl.ralderix.fotosmobilelab.model.Company;
import pl.ralderix.fotosmobilelab.model.Photo;
import pl.ralderix.fotosmobilelab.model.PhotoInfo;
import pl.ralderix.fotosmobilelab.model.User;
import pl.ralderix.fotosmobilelab.network.ApiCall;
import pl.ralderix.fotosmobilelab.network.ResponseListener;
import pl.ralderix.fotosmobilelab.network.request.Request;
import pl.ralderix.fotosmobilelab.network.request.RequestOrderId;
import pl.ralderix.fotosmobilelab.network.response.Response;
import pl.ralderix.fotosmobilelab.network.response.ResponseOrderId;
import pl.ralderix.fotosmobilelab.service.OrderUploadingService;
import pl.ralderix.fotosmobilelab.service.Progress;
import pl.ralderix.fotosmobilelab.utils.AppUtils;

public class LegacyMainActivity extends AppCompatActivity implements FragmentCart.FragmentCartListener, ResponseListener {
  private static final int FRAGMENT_CART_POSITION = 0;
  private static final String STATE_COMPANY = "MainActivity.STATE_COMPANY";
  private static final String STATE_USER = "MainActivity.STATE_USER";
  private static final int PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 901;
  private static final int REQUEST_SELECT_PICTURE = 101;
  private static final int REQUEST_PHOTO_DETAILS = 102;

  private Toolbar toolbar;
  private ViewPager viewPager;
  private PagerAdapter pagerAdapter;
  private DrawerLayout drawerLayout;
  private ActionBarDrawerToggle actionBarDrawerToggle;
  private ListView sideMenu;
  private Company company;
  private Cart cart;
  private User user;
  /**
   * Last PhotoInfo reported through onPhotoInfoChanged; onActivityResult calls copy() on it for
   * every picked photo, so it has to be set before a gallery result arrives.
   */
  private PhotoInfo photoInfo;
  private MenuAdapter menuAdapter;
  private ProgressDialog progressDialog;
  /**
   * Created once in onCreate but registered only after an order id arrives; it is unregistered on
   * a finished status and in onDestroy.
   */
  private OrderUploadReceiver progressBroadcastReceiver;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    cart = Cart.getInstance();
    if (getIntent() != null) {
      company = (Company) getIntent().getSerializableExtra(AppConstants.EXTRA_COMPANY);
      user = (User) getIntent().getSerializableExtra(AppConstants.EXTRA_USER);
    }
    // On recreation the saved values replace whatever the intent extras supplied.
    if (savedInstanceState != null) {
      company = (Company) savedInstanceState.getSerializable(STATE_COMPANY);
      user = (User) savedInstanceState.getSerializable(STATE_USER);
    }
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    viewPager = (ViewPager) findViewById(R.id.view_pager);
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    sideMenu = (ListView) findViewById(R.id.side_menu);
    setupViewPager();
    setupSideMenu();
    progressBroadcastReceiver = new OrderUploadReceiver();
  }

  @Override protected void onDestroy() {
    // Stops upload broadcasts from reaching an activity that is being destroyed.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(progressBroadcastReceiver);
    // Cart comes from Cart.getInstance(), so this empties the shared cart when this activity
    // finishes, as after logout(); a recreation such as a rotation keeps it.
    if (isFinishing()) {
      cart.clearCart();
    }
    // The dialog is dismissed before super.onDestroy() so its window is not left attached to a
    // destroyed activity.
    if(progressDialog != null && progressDialog.isShowing()){
      progressDialog.dismiss();
    }
    super.onDestroy();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful gallery pick is handled; REQUEST_PHOTO_DETAILS results fall through with
    // no effect.
    if (requestCode == REQUEST_SELECT_PICTURE && resultCode == RESULT_OK && data != null) {
      ArrayList<String> list = data.getStringArrayListExtra(GalleryActivity.SELECTED_PATHS);
      for (String imagePath : list) {
        Photo photo = new Photo(imagePath);
        // Each photo gets its own photoInfo.copy() instead of the shared instance, so the photos
        // do not share one PhotoInfo object.
        photo.setPhotoInfo(photoInfo.copy());
        cart.addPhoto(photo);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {

    // The gallery opens only when the storage request comes back with its first result granted; a
    // denial does nothing.
    if (requestCode == PERMISSION_REQUEST_READ_EXTERNAL_STORAGE
        && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      addPhotos();
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  private void setupViewPager() {
    pagerAdapter = new PagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
  }

  private void setupSideMenu() {
    actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer);
    drawerLayout.addDrawerListener(actionBarDrawerToggle);
    // syncState makes the toolbar icon match the drawer's current open or closed state.
    actionBarDrawerToggle.syncState();

    menuAdapter = new MenuAdapter(this);
    sideMenu.setAdapter(menuAdapter);
    sideMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Drawer rows map to prices (0), the web page in a browser (1) and logout (2); any other
        // row just closes the drawer.
        if (position == 0) {
          showPrices();
        } else if (position == 1) {
          Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.printshop.example/app/"));
          startActivity(browser);
        } else if (position == 2) {
          logout();
        }
        drawerLayout.closeDrawers();
      }
    });
  }

  private void showPrices() {
    Intent intent = new Intent(this, PricesActivity.class);
    // PricesActivity builds its list from this company's formats.
    intent.putExtra(PricesActivity.EXTRA_COMPANY, company);
    startActivity(intent);
  }

  /**
   * Because finish() makes isFinishing() true, onDestroy also clears the shared cart on logout.
   */
  private void logout() {
    startActivity(new Intent(this, StartActivity.class));
    finish();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(STATE_COMPANY, company);
    outState.putSerializable(STATE_USER, user);
  }

  @Override public Cart getCart() {
    return cart;
  }

  @Override public Company getCompany() {
    return company;
  }

  /**
   * The new info is kept for photos picked later and is also applied to every photo already in the
   * cart.
   */
  @Override public void onPhotoInfoChanged(PhotoInfo photoInfo) {
    this.photoInfo = photoInfo;
    cart.setPhotosInfo(photoInfo);
  }

  @Override public void onPhotoSelected(int position) {
    Intent intent = new Intent(this, FullScreenViewActivity.class);
    intent.putExtra(FullScreenViewActivity.COMPANY_EXTRA, company);
    intent.putExtra(FullScreenViewActivity.POSITION_EXTRA, position);
    // The result comes back under REQUEST_PHOTO_DETAILS, which onActivityResult does not act on.
    startActivityForResult(intent, REQUEST_PHOTO_DETAILS);
  }

  /**
   * There are three paths: with the permission already granted the gallery opens at once; on a
   * first request the system prompt is shown; after an earlier denial a rationale dialog is shown
   * and then the prompt.
   */
  @Override public void onAddPictures() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      // Should we show an explanation?
      if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.READ_EXTERNAL_STORAGE)) {
        // No explanation needed, we can request the permission.
        requestReadStoragePermission();
      } else {
        // Denied before: explain why, then request it again.
        AppUtils.showAlertDialog(this, null, getString(R.string.read_storage_rationale), getString(R.string.ok_button_text), new AppUtils.PositiveButtonInterface() {
          @Override public void onPositiveButtonClicked() {
            requestReadStoragePermission();
          }
        });
      }
    } else {
      addPhotos();
    }
  }

  private void requestReadStoragePermission() {
    ActivityCompat.requestPermissions(this,
        new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
        PERMISSION_REQUEST_READ_EXTERNAL_STORAGE);
  }

  @Override public void onCleanCart() {
    // An empty cart needs no confirmation, so nothing happens in that case.
    if (cart.getPhotos() != null && cart.getPhotos().size() > 0) {
          AppUtils.showAlertDialog(this, null, getString(R.string.clear_cart_alert_message), getString(R.string.ok_button_text), getString(R.string.cancel_button_text), new AppUtils.PositiveButtonInterface() {
        @Override public void onPositiveButtonClicked() {
          // After clearing, the cart fragment resets its photo info; it is found through the
          // adapter's weak-reference map.
          cart.clearCart();
          ((FragmentCart) pagerAdapter.getFragment(FRAGMENT_CART_POSITION)).resetPhotoInfo();
        }
      }, new AppUtils.NegativeButtonInterface() {
        @Override public void onNegativeButtonClicked() {

        }
      });
        }
  }

  @Override public void onSendOrder() {
    // The summary dialog collects a phone number; it is stored on the user and also sent with the
    // order id request.
    AppUtils.showSummaryDialog(this, user, cart, new AppUtils.OnPhoneNumberProvidedInterface() {
      @Override public void onPhoneNumberProvided(String phoneNumber) {
        user.setPhoneNumber(phoneNumber);
        sendOrder(phoneNumber);
      }
    });
  }

  private void sendOrder(String phone) {
    // The request carries the company and user ids, the current time in milliseconds, the photo
    // count and the phone number; for example, 4 photos gives a count of 4.
    RequestOrderId request = new RequestOrderId(company.getId(), user.getId(), System.currentTimeMillis(), cart.getPhotos().size(), phone);
    if (cart != null && cart.getPhotos().size() > 0) {
      // The progress dialog is shown before the network call, and it is non-cancelable, so the
      // user waits for onSuccess or onError.
      initiateProgressDialog();
      ApiCall.call(this, request, this);
    } else {
      AppUtils.showAlertDialog(this, null, getString(R.string.cart_is_empty), getString(R.string.ok_button_text), new AppUtils.PositiveButtonInterface() {
        @Override public void onPositiveButtonClicked() {

        }
      });
    }
  }

  /**
   * One dialog is reused across orders, and each call resets it. For 5 photos the max is 5 and the
   * progress is 0, and the bar stays indeterminate until the first progress update.
   */
  private void initiateProgressDialog() {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
    }
    progressDialog.setMessage(getString(R.string.sending_order_progress_message));
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setMax(cart.getPhotos().size());
    progressDialog.setProgress(0);
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(false);
    // Calling show() only when the dialog is not already showing lets the receiver call this
    // method again while a send is in progress.
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  private void addPhotos() {
    startActivityForResult(new Intent(this, GalleryActivity.class), REQUEST_SELECT_PICTURE);
  }

  private void onOrderIdReceived(long orderId) {
    IntentFilter intentFilter = new IntentFilter(AppConstants.PROGRESS_ACTION);
    // Registering before startService ensures the service's first broadcasts already have a
    // listener.
    LocalBroadcastManager.getInstance(this).registerReceiver(progressBroadcastReceiver, intentFilter);
    Intent service = new Intent(this, OrderUploadingService.class);
    service.putExtra(AppConstants.EXTRA_ORDER_ID, orderId);
    startService(service);
  }

  /**
   * OK retries with the same order id by registering again and restarting the service; Cancel sets
   * the sent flag on each photo in the cart back to false.
   */
  private void showFailureDialog(final long orderId) {
    AppUtils.showAlertDialog(this, null, getString(R.string.order_sent_failure), getString(R.string.ok_button_text), getString(R.string.cancel_button_text), new AppUtils.PositiveButtonInterface() {
      @Override public void onPositiveButtonClicked() {
        onOrderIdReceived(orderId);
      }
    }, new AppUtils.NegativeButtonInterface() {
      @Override public void onNegativeButtonClicked() {
        for(Photo p : cart.getPhotos()){
          p.sent.set(false);
        }
      }
    });
  }

  private void showSuccessDialog(long orderId) {
    // The order id is formatted into the success message string.
    AppUtils.showAlertDialog(this, null, getString(R.string.order_sent_successfuly, String.valueOf(orderId)), getString(R.string.ok_button_text), new AppUtils.PositiveButtonInterface() {
      @Override public void onPositiveButtonClicked() {

      }
    });
  }

  @Override
  public void onSuccess(Request request, Response response) {
    // Only order-id requests are handled, and their response is cast to ResponseOrderId to read
    // the id.
    if (request.getType() == Request.Type.REQUEST_ORDER_ID) {
      ResponseOrderId responseOrderId = (ResponseOrderId) response;
      onOrderIdReceived(responseOrderId.getOrderId());
    }
  }

  @Override
  public void onError(Request request, pl.ralderix.fotosmobilelab.network.Error error) {
    if (request.getType() == Request.Type.REQUEST_ORDER_ID) {
      // The progress dialog opened in sendOrder is closed before the error alert is shown.
      if(progressDialog != null && progressDialog.isShowing()){
        progressDialog.dismiss();
      }
      AppUtils.showAlertDialog(this, null, getString(R.string.request_order_id_failure), getString(R.string.ok_button_text),
          new AppUtils.PositiveButtonInterface() {
            @Override public void onPositiveButtonClicked() {
            }
          });
    }
  }

  /**
   * Serves the single cart page and records each instantiated fragment by position, so the
   * activity can reach the live FragmentCart.
   */
  private class PagerAdapter extends FragmentPagerAdapter {
    private final static int FRAGMENTS_COUNT = 1;
    private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<>();
    private List<String> tabHeaders = new ArrayList<>(FRAGMENTS_COUNT);

    PagerAdapter(FragmentManager fm) {
      super(fm);
      // Inserts the cart title at index 0 of the empty list, so tabHeaders.get(position) matches
      // the page positions.
      tabHeaders.add(FRAGMENT_CART_POSITION, getString(R.string.fragment_cart_title));
    }

    @Override public Fragment getItem(int position) {
      if (position == FRAGMENT_CART_POSITION) {
        return new FragmentCart();
      }
      return null;
    }

    @Override public CharSequence getPageTitle(int position) {
      return tabHeaders.get(position);
    }

    @Override public int getCount() {
      return FRAGMENTS_COUNT;
    }

    @NotNull @Override public Object instantiateItem(@NotNull ViewGroup container, int position) {
      // super returns either the fragment FragmentManager already holds or a new one from getItem,
      // and recording it here covers both cases.
      final Fragment fragment = (Fragment) super.instantiateItem(container, position);
      instantiatedFragments.put(position, new WeakReference<>(fragment));
      return fragment;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      instantiatedFragments.remove(position);
      super.destroyItem(container, position, object);
    }

    /**
     * Returns null when the position was never instantiated, has been destroyed, or its fragment
     * has been garbage-collected.
     */
    Fragment getFragment(int position) {
      final WeakReference<Fragment> wr = instantiatedFragments.get(position);
      if (wr != null) {
        return wr.get();
      } else {
        return null;
      }
    }
  }

  /**
   * Dispatches on the EXTRA_PROGRESS_STATUS string: started shows the dialog, updated moves the
   * bar, and finished ends the upload.
   */
  private class OrderUploadReceiver extends BroadcastReceiver{
    @Override public void onReceive(Context context, Intent intent) {
      if(intent.getStringExtra(AppConstants.EXTRA_PROGRESS_STATUS).equals(AppConstants.STATUS_STARTED)){
        showProgress();
      } else if(intent.getStringExtra(AppConstants.EXTRA_PROGRESS_STATUS).equals(AppConstants.STATUS_UPDATED)){
        Progress progress = (Progress) intent.getSerializableExtra(AppConstants.EXTRA_PROGRESS_UPDATE);
        updateProgress(progress);
      }
      else if(intent.getStringExtra(AppConstants.EXTRA_PROGRESS_STATUS).equals(AppConstants.STATUS_FINISHED)){
        // Unregistering on finish means a retry from showFailureDialog registers exactly once
        // again.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(progressBroadcastReceiver);
        // A missing order id reads as 0, and a missing result reads as false, which leads to the
        // failure dialog.
        long orderId = intent.getLongExtra(AppConstants.EXTRA_ORDER_ID, 0);
        boolean result = intent.getBooleanExtra(AppConstants.EXTRA_PROGRESS_RESULT, false);
        hideProgress();
        if(result){
          showSuccessDialog(orderId);
          // The cart is cleared only on success, so a failed upload keeps its photos for a retry.
          cart.clearCart();
        }
        else{
          showFailureDialog(orderId);
        }
      }
    }

    private void showProgress(){
      // If the dialog is not showing, for example after the activity was recreated, it is rebuilt
      // from the current cart.
      if(progressDialog == null || !progressDialog.isShowing()) {
        initiateProgressDialog();
      }
    }

    private void hideProgress(){
      if(progressDialog != null && progressDialog.isShowing()){
        progressDialog.dismiss();
      }
    }

    /**
     * Switches the bar to determinate. For example, a Progress with sent 3 and from 10 shows 3 of
     * 10.
     */
    private void updateProgress(Progress p){
      if(progressDialog == null || !progressDialog.isShowing()) {
        initiateProgressDialog();
      }
      progressDialog.setIndeterminate(false);
      progressDialog.setProgress(p.getSent());
      progressDialog.setMax(p.getFrom());
    }
  }
}
