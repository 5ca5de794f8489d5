/*
 * Describes one print format: its id, name, price, the def flag and flags that change how it is
 * priced or edited. Objects are compared and hashed by id, name and def only, so formats that
 * differ only in price or the other flags are equal.
 */
package pl.ralderix.fotosmobilelab.model;

import java.io.Serializable;

public class Format implements Serializable {

    private long id;
    private String name;
    private boolean def;
    private double price;
    private String priceAdditionalText;
    private boolean overrideQuantity;
    private boolean overridePaper;
    /**
     * When set, Cart.getPrice charges this format once per cart and ignores quantity.
     */
    private boolean singlePrice;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDef() {
        return def;
    }

    public void setDef(boolean def) {
        this.def = def;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isOverrideQuantity() {
        return overrideQuantity;
    }

    public void setOverrideQuantity(boolean overrideQuantity) {
        this.overrideQuantity = overrideQuantity;
    }

    public boolean isOverridePaper() {
        return overridePaper;
    }

    public void setOverridePaper(boolean overridePaper) {
        this.overridePaper = overridePaper;
    }

    public boolean isSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(boolean singlePrice) {
        this.singlePrice = singlePrice;
    }

    public String getPriceAdditionalText() {
        return priceAdditionalText;
    }

    public void setPriceAdditionalText(String priceAdditionalText) {
        this.priceAdditionalText = priceAdditionalText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass() rather than instanceof means an instance of a subclass never equals a
        // Format.
        if (o == null || getClass() != o.getClass()) return false;

        Format format = (Format) o;

        if (id != format.id) return false;
        if (def != format.def) return false;
        return name != null ? name.equals(format.name) : format.name == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its halves, then mixes in name and def with
        // the factor 31, using the same fields that equals checks.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (def ? 1 : 0);
        return result;
    }
}
