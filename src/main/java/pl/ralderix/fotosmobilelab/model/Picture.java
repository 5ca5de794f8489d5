package pl.ralderix.fotosmobilelab.model;

/**
 * An image file offered by the gallery, with its selection state.
 */
public class Picture {

    private final String path;
    private boolean selected;

    public Picture(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
