/*
 * Serializable bean for one channel group: its name and the channels in it.
 */
package tv.evrodor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One channel group. */
public class Playlist implements Serializable {
    private String name;
    private ArrayList<Program> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Program> getItems() {
        return items;
    }

    public void setItems(List<Program> items) {
        // Copied into a new ArrayList, so the caller's list stays separate; null stays null.
        this.items = items == null ? null : new ArrayList<>(items);
    }
}
