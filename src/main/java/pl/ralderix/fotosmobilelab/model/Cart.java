/*
 * Holds the photos picked for an order as one shared instance, tells registered listeners after
 * each change and prices the contents. Each call that changes the photos or their settings ends by
 * passing the current list to every listener.
 */
package pl.ralderix.fotosmobilelab.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Cart implements Serializable {

    private static Cart instance = null;
    private List<Photo> photos = new ArrayList<>();
    private List<StateChangeListener> stateChangeListeners = new ArrayList<>();

    private Cart() {
    }

    public static Cart getInstance() {
        if (instance == null) {
            instance = new Cart();
        }
        return instance;
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
        notifyListeners();
    }

    /**
     * Returns the live list, so changes made through it reach no listener.
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    public void clearCart() {
        photos = new ArrayList<>();
        notifyListeners();
    }

    public void setPhotosInfo(PhotoInfo photoInfo) {
        for (Photo photo : photos) {
            // Photos marked custom keep their own settings; each other photo gets a separate copy,
            // so later edits to one photo's settings leave the others unchanged.
            if (photo.getPhotoInfo() == null || !photo.getPhotoInfo().isCustom()) {
                photo.setPhotoInfo(photoInfo.copy());
            }
        }
        notifyListeners();
    }

    public void registerListener(StateChangeListener listener) {
        if (!stateChangeListeners.contains(listener)) {
            stateChangeListeners.add(listener);
        }
    }

    public void unregisterListener(StateChangeListener listener) {
        stateChangeListeners.remove(listener);
    }

    /**
     * Single-price formats are charged once per cart; other formats cost price times quantity. For
     * example, two photos in a single-price format at 5.0 and one photo at 0.5 with quantity 4
     * give 5.0 + 2.0 = 7.0. Every photo needs a PhotoInfo with a Format.
     */
    public BigDecimal getPrice() {
        List<Format> paidFormat = new ArrayList<>();
        BigDecimal price = BigDecimal.ZERO;
        for (Photo photo : photos) {
            Format format = photo.getPhotoInfo().getFormat();
            // Format.equals compares only id, name and def, so two equal Format objects count as
            // one paid format.
            if (format.isSinglePrice() && !paidFormat.contains(format)) {
                paidFormat.add(format);
                price = price.add(BigDecimal.valueOf(format.getPrice()));
            } else if (!format.isSinglePrice()) {
                price = price.add(BigDecimal.valueOf(format.getPrice()).multiply(BigDecimal.valueOf(photo.getPhotoInfo().getQuantity())));
            }
        }
        return price;
    }

    private void notifyListeners() {
        for (StateChangeListener listener : stateChangeListeners) {
            listener.onStateChanged(photos);
        }
    }

    public interface StateChangeListener {
        void onStateChanged(List<Photo> photos);
    }
}
