/*
 * Plain JUnit tests, without Robolectric, check the Cart singleton, PhotoInfo's quantity and
 * Order. Each test starts by clearing the cart, since the singleton keeps its photos from one test
 * to the next.
 */
package pl.ralderix.fotosmobilelab;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import pl.ralderix.fotosmobilelab.model.Cart;
import pl.ralderix.fotosmobilelab.model.Format;
import pl.ralderix.fotosmobilelab.model.Order;
import pl.ralderix.fotosmobilelab.model.Photo;
import pl.ralderix.fotosmobilelab.model.PhotoInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The cart's and the order's rules.
 */
public class RulesTest {

    private final Cart cart = Cart.getInstance();

    @Before
    public void emptyCart() {
        cart.clearCart();
    }

    /**
     * Builds a bare Format with only the id, price and single-price flag set.
     */
    private static Format format(long id, double price, boolean singlePrice) {
        Format format = new Format();
        format.setId(id);
        format.setPrice(price);
        format.setSinglePrice(singlePrice);
        return format;
    }

    private Photo addPhoto(PhotoInfo info) {
        Photo photo = new Photo("p.jpg");
        photo.setPhotoInfo(info);
        cart.addPhoto(photo);
        return photo;
    }

    @Test
    public void singlePriceFormatIsChargedOnce() {
        addPhoto(new PhotoInfo(1, format(1, 5.0, true), null, false));
        addPhoto(new PhotoInfo(4, format(1, 5.0, true), null, false));
        addPhoto(new PhotoInfo(3, format(2, 2.0, false), null, false));
        // Format 1 is single-priced, so its two photos cost 5 once, whatever their quantities.
        // Format 2 costs 2 × 3 = 6, giving 11. compareTo is used because BigDecimal.equals also
        // compares scale.
        assertEquals(0, new BigDecimal(11).compareTo(cart.getPrice()));
    }

    @Test
    public void quantityIsAtLeastOneAndCustomPhotosKeepTheirSettings() {
        // A quantity of 0 from the constructor and -2 from the setter both come back as 1.
        assertEquals(1, new PhotoInfo(0, null, null, false).getQuantity());
        PhotoInfo custom = new PhotoInfo(3, format(1, 1, false), null, true);
        custom.setQuantity(-2);
        assertEquals(1, custom.getQuantity());

        Photo keeps = addPhoto(custom);
        Photo follows = addPhoto(null);
        PhotoInfo chosen = new PhotoInfo(5, format(2, 1, false), null, false);
        // Applying a chosen info skips the custom photo, which keeps the same object. The other
        // photo gets a copy carrying quantity 5.
        cart.setPhotosInfo(chosen);
        assertSame(custom, keeps.getPhotoInfo());
        assertNotSame(chosen, follows.getPhotoInfo());
        assertEquals(5, follows.getPhotoInfo().getQuantity());
    }

    @Test
    public void orderIsSentWhenEveryPhotoIsAndUnknownStatusIsNew() {
        Photo first = new Photo("a.jpg");
        Photo second = new Photo("b.jpg");
        Order order = new Order(1, Arrays.asList(first, second), 0, Order.Status.UPLOADING);
        first.sent.set(true);
        assertFalse(order.isAllPhotosSent());
        second.sent.set(true);
        assertTrue(order.isAllPhotosSent());
        // An order with no photos counts as fully sent.
        assertTrue(new Order(2, new ArrayList<Photo>(), 0, Order.Status.NEW).isAllPhotosSent());

        assertEquals(Order.Status.READY, Order.Status.getStatusByValue(3));
        // Status value 3 maps to READY, and an unknown value such as 42 falls back to NEW.
        assertEquals(Order.Status.NEW, Order.Status.getStatusByValue(42));
    }
}
