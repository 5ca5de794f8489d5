/*
 * Value object for a paper, holding its id, its name and whether it is the default; two papers are
 * equal only when all three fields match.
 */
package pl.ralderix.fotosmobilelab.model;

import java.io.Serializable;

/**
 * Print paper offered for photos. Equality uses the same fields as Format's.
 */
public class Paper implements Serializable {

    private long id;
    private String name;
    private boolean def;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDef() {
        return def;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Paper paper = (Paper) o;

        if (id != paper.id) return false;
        if (def != paper.def) return false;
        return name != null ? name.equals(paper.name) : paper.name == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int, then mixes in name and def. For example, id 3 with a
        // null name and def true gives 3, then 93, then 2884.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (def ? 1 : 0);
        return result;
    }
}
