package pl.ralderix.fotosmobilelab.model;

import java.io.Serializable;
import java.util.List;

/**
 * A photo lab that takes orders; the start screen fills in its formats and papers before login.
 */
public class Company implements Serializable {

    private long id;
    private String name;
    private List<Format> formats;
    private List<Paper> papers;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Format> getFormats() {
        return formats;
    }

    public void setFormats(List<Format> formats) {
        this.formats = formats;
    }

    public List<Paper> getPapers() {
        return papers;
    }

    public void setPapers(List<Paper> papers) {
        this.papers = papers;
    }

    /**
     * The format marked def, or null when none is.
     */
    public Format getDefaultFormat() {
        for (Format format : formats) {
            if (format.isDef()) {
                return format;
            }
        }
        return null;
    }

    /**
     * The paper marked def, or null when none is.
     */
    public Paper getDefaultPaper() {
        for (Paper paper : papers) {
            if (paper.isDef()) {
                return paper;
            }
        }
        return null;
    }
}
