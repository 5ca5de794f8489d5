/*
 * Robolectric tests drive the cart screen and the activities it opens, then read the shared Cart
 * singleton to see what each tap changed. Spinner selections are followed by idling the main
 * looper, since AdapterView delivers item selection through a posted message and nothing changes
 * until it runs. Screens started from the cart are built from the intent it recorded, so their
 * results can be passed back with receiveResult. Dialogs are answered through confirmLatestDialog.
 */
package pl.ralderix.fotosmobilelab;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import pl.ralderix.fotosmobilelab.model.Cart;
import pl.ralderix.fotosmobilelab.model.Photo;
import pl.ralderix.fotosmobilelab.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart, adding pictures, a photo's details and the side menu.
 */
public class CartJobTest extends AppTest {

    @Test
    public void selectorsApplyToPhotosNotCustomThenRemoveAndClear() throws Exception {
        // Three photos start on the default 10x15 format; the third is then marked custom, so the
        // cart-wide selectors below must pass over it.
        LegacyMainActivity main = openCart("a.jpg", "b.jpg", "c.jpg");
        List<Photo> photos = Cart.getInstance().getPhotos();
        GridView grid = main.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("10x15", photos.get(0).getPhotoInfo().getFormat().getName());
        photos.get(2).getPhotoInfo().setCustom(true);

        Spinner formats = main.findViewById(R.id.fragment_cart_format_spinner);
        // Index 1 is 13x18, as the assertion below shows. Idling the looper lets the selection
        // listener apply it to every non-custom photo before the plus button raises their
        // quantities from 1 to 2.
        formats.setSelection(1);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.quantity_selector_plus_button).performClick();
        assertEquals("13x18", photos.get(0).getPhotoInfo().getFormat().getName());
        assertEquals(2, photos.get(1).getPhotoInfo().getQuantity());
        assertEquals("10x15", photos.get(2).getPhotoInfo().getFormat().getName());
        assertEquals(1, photos.get(2).getPhotoInfo().getQuantity());

        // Selecting index 2 hides both the paper spinner and the quantity plus button with
        // INVISIBLE, so the layout keeps their space.
        formats.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fragment_cart_paper_spinner).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.quantity_selector_plus_button).getVisibility());

        // The row for position 0 is built straight from the adapter and its remove button is
        // clicked. photos is the list the cart returned earlier, so its size dropping from 3 to 2
        // shows the removal acts on that same list.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.cart_grid_view_remove_button).performClick();
        assertEquals(2, photos.size());

        // Clearing waits for the confirmation dialog, and once the cart is empty the clear button
        // itself is hidden.
        main.findViewById(R.id.fragment_cart_clear_cart_button).performClick();
        confirmLatestDialog();
        assertEquals(0, Cart.getInstance().getPhotos().size());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fragment_cart_clear_cart_button).getVisibility());
    }

    /**
     * Columns and the paddings around them fit the screen's width in pixels.
     */
    private static void assertColumnsFit(GridView grid, int columns) {
        // Both outer edges count as spacing: 3 columns of 100 px with 10 px spacing need 3*100 +
        // 4*10 = 340 px, which must not exceed the screen width.
        int width = columns * grid.getRequestedColumnWidth() + (columns + 1) * grid.getRequestedHorizontalSpacing();
        assertTrue(width <= grid.getResources().getDisplayMetrics().widthPixels);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void chosenGalleryPicturesComeBackAsCartPhotos() throws Exception {
        // a.jpg and b.jpg share one folder, while elsewhere.jpg must lie in another, since the
        // gallery below lists exactly two folders.
        File a = imageFile("a.jpg");
        File b = new File(a.getParentFile(), "b.jpg");
        Files.write(b.toPath(), new byte[]{1});
        MediaProvider.register(a.getPath());
        MediaProvider.register(b.getPath());
        MediaProvider.register(imageFile("elsewhere.jpg").getPath());
        LegacyMainActivity main = openCart();
        assertColumnsFit(main.findViewById(R.id.gridView), AppUtils.getCartGridNumOfColumns(main));

        // The first tap only asks for storage permission. The refusal is then handed back by
        // calling onRequestPermissionsResult directly with the recorded request code.
        main.findViewById(R.id.fragment_cart_add_pictures_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Refused once: the next tap explains why and asks again.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        main.findViewById(R.id.fragment_cart_add_pictures_button).performClick();
        confirmLatestDialog();
        // A new request object proves that confirming the rationale dialog asked again, rather
        // than leaving the refused request as the last one.
        assertNotSame(request, shadowOf(main).getLastRequestedPermission());
        request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting starts the gallery. Building GalleryActivity from that very intent lets its
        // result be routed back to the main screen as the reply to it.
        Intent galleryIntent = shadowOf(main).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, galleryIntent).setup().get();

        ListView folders = gallery.findViewById(R.id.fragment_gallery_parents_list_view);
        assertEquals(2, folders.getAdapter().getCount());
        // The folder order is not fixed, so item 0 is compared with a.jpg's folder to pick the
        // right index.
        shadowOf(folders).performItemClick(folders.getAdapter().getItem(0).equals(a.getParentFile()) ? 0 : 1);
        ShadowLooper.idleMainLooper();
        GridView grid = gallery.findViewById(R.id.fragment_gallery_grid_view);
        assertColumnsFit(grid, AppUtils.getGalleryGridNumOfColumn(gallery));
        TextView counter = gallery.findViewById(R.id.fragment_gallery_quantity_text);
        // Select-all checks both pictures of the folder, and the counter reads 2.
        gallery.findViewById(R.id.fragment_gallery_select_all_checkbox).performClick();
        assertEquals("2", counter.getText().toString());
        // Newest path first: b.jpg, then a.jpg. Deselecting leaves the folder's pictures alone.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("1", counter.getText().toString());
        assertEquals(2, grid.getAdapter().getCount());

        // OK sets the gallery's result, and receiveResult delivers it to the main screen. There,
        // only the still selected a.jpg becomes a cart photo, with the default 10x15 format.
        gallery.findViewById(R.id.fragment_gallery_ok_button).performClick();
        shadowOf(main).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        List<Photo> photos = Cart.getInstance().getPhotos();
        assertEquals(1, photos.size());
        assertEquals(a.getPath(), photos.get(0).getFilePath());
        assertEquals("10x15", photos.get(0).getPhotoInfo().getFormat().getName());
    }

    @Test
    public void photoDetailsChangeOnlyThatPhoto() throws Exception {
        // Clicking grid item 1 starts the full-screen details for the second photo, and the
        // recorded intent is used to build that activity.
        LegacyMainActivity main = openCart("a.jpg", "b.jpg");
        GridView grid = main.findViewById(R.id.gridView);
        shadowOf(grid).performItemClick(1);
        FullScreenViewActivity details = Robolectric.buildActivity(FullScreenViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        // Quantity, format and paper are changed on the shown photo, and the looper is idled
        // afterwards so both spinner selections reach their listeners.
        details.findViewById(R.id.quantity_selector_plus_button).performClick();
        ((Spinner) details.findViewById(R.id.fragment_cart_format_spinner)).setSelection(1);
        ((Spinner) details.findViewById(R.id.fragment_cart_paper_spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        TextView quantity = details.findViewById(R.id.quantity_selector_qty_text);
        assertEquals("2", quantity.getText().toString());

        android.support.v4.view.ViewPager pager = details.findViewById(R.id.activity_full_screen_view_pager);
        // Paging back to photo 0 shows its own quantity of 1, so the edits are held per photo
        // rather than by the screen.
        pager.setCurrentItem(0);
        assertEquals("1", quantity.getText().toString());
        // Confirming finishes the details screen. The cart then holds 13x18, Matte and quantity 2
        // only on photo 1.
        details.findViewById(R.id.activity_full_screen_view_confirm_btn).performClick();
        assertTrue(details.isFinishing());

        List<Photo> photos = Cart.getInstance().getPhotos();
        assertEquals("13x18", photos.get(1).getPhotoInfo().getFormat().getName());
        assertEquals("Matte", photos.get(1).getPhotoInfo().getPaper().getName());
        assertEquals(2, photos.get(1).getPhotoInfo().getQuantity());
        assertEquals("10x15", photos.get(0).getPhotoInfo().getFormat().getName());
        assertEquals(1, photos.get(0).getPhotoInfo().getQuantity());
    }

    @Test
    public void sideMenuShowsPricesWebsiteAndLogsOut() throws Exception {
        openCart("a.jpg");
        // A rotation recreates the screen and keeps the cart.
        LegacyMainActivity main = cartController.recreate().get();
        assertEquals(1, Cart.getInstance().getPhotos().size());
        // The side menu's items are clicked by position: 0 opens prices, 1 the website, and 2 logs
        // out.
        ListView menu = main.findViewById(R.id.side_menu);

        shadowOf(menu).performItemClick(0);
        // PricesActivity is built from the intent the menu recorded, and its third row, index 2,
        // must show a price starting with 49.
        PricesActivity prices = Robolectric.buildActivity(PricesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = prices.findViewById(R.id.activity_prices_list_view);
        assertEquals(3, list.getAdapter().getCount());
        View book = list.getAdapter().getView(2, null, list);
        assertTrue(((TextView) book.findViewById(R.id.prices_row_price)).getText().toString().startsWith("49"));

        shadowOf(menu).performItemClick(1);
        // The website item starts a plain ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // Logging out starts StartActivity and finishes the cart screen. After closeCart, the cart
        // singleton must hold no photos.
        shadowOf(menu).performItemClick(2);
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        closeCart();
        assertEquals(0, Cart.getInstance().getPhotos().size());
    }
}
