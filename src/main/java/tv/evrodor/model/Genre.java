/*
 * Serializable bean for one movie genre: an id and a display name, stored exactly as set.
 */
package tv.evrodor.model;

import java.io.Serializable;

/** One movie genre. */
public class Genre implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
