/*
 * Carries an order's id, photos, creation time and status, plus upload bookkeeping.
 * isAllPhotosSent checks each photo's atomic sent flag, and Status maps stored integer codes to
 * display string resources.
 */
package pl.ralderix.fotosmobilelab.model;

import java.util.List;

import pl.ralderix.fotosmobilelab.R;

public class Order {

    private long id;
    private List<Photo> photos;
    private long timestamp;
    private Status status;
    private long startUploadingTimestamp;
    public int retryCount = 0;

    public Order() {
    }

    public Order(long id, List<Photo> photos, long timestamp, Status status) {
        this.id = id;
        this.photos = photos;
        this.timestamp = timestamp;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Locks on this order and returns true when the list is empty. A null list, as left by the
     * no-argument constructor, causes a NullPointerException.
     */
    public synchronized boolean isAllPhotosSent() {
        for (Photo photo : photos) {
            if (!photo.sent.get()) {
                return false;
            }
        }
        return true;
    }

    public enum Status {
        NEW(0, R.string.order_status_new),
        UPLOADING(1, R.string.order_status_uploading),
        UPLOADED(2, R.string.order_status_uploaded),
        READY(3, R.string.order_status_ready),
        RECEIVED(4, R.string.order_status_received),
        ERROR(5, R.string.order_status_error);

        private int value;
        private int titleRes;

        /**
         * saveCode becomes the integer stored for the status, and titleRes is the string resource
         * shown to the user.
         */
        Status(int saveCode, int titleRes) {
            this.value = saveCode;
            this.titleRes = titleRes;
        }

        /**
         * Searches all six statuses in order; an unknown code such as 9 falls back to NEW rather
         * than failing.
         */
        public static Status getStatusByValue(int value) {
            for (Status s : Status.values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return Status.NEW;
        }

        public int getValue() {
            return value;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }

}
