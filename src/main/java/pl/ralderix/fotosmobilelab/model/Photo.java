package pl.ralderix.fotosmobilelab.model;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A photo in the cart; sent is set once the server has stored it for the current order.
 */
public class Photo implements Serializable {

    private final String filePath;
    private PhotoInfo photoInfo;
    public final AtomicBoolean sent = new AtomicBoolean(false);

    public Photo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }
}
