/*
 * Print settings for one photo: quantity, format, paper and a custom flag that Cart.setPhotosInfo
 * uses to leave hand-set settings alone.
 */
package pl.ralderix.fotosmobilelab.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

    private int quantity;
    private Format format;
    private Paper paper;

    private boolean custom;

    public PhotoInfo() {
    }

    public PhotoInfo(int quantity, Format format, Paper paper, boolean custom) {
        // Zero or negative quantities become 1, so -3 is stored as 1. The no-argument constructor
        // skips this check and leaves 0.
        this.quantity = quantity > 0 ? quantity : 1;
        this.format = format;
        this.paper = paper;
        this.custom = custom;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity > 0 ? quantity : 1;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public Paper getPaper() {
        return paper;
    }

    public void setPaper(Paper paper) {
        this.paper = paper;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    /**
     * Shallow copy: the new object shares the same Format and Paper instances.
     */
    public PhotoInfo copy() {
        return new PhotoInfo(quantity, format, paper, custom);
    }
}
