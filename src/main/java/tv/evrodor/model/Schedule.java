/*
 * Holds one channel of the day grid as its id, name and programme list, set by a parser and read
 * back through the EpgChannel getters.
 */
package tv.evrodor.model;

import java.io.Serializable;
import java.util.List;

/** One channel of the day grid (epg3) with its programmes. */
public class Schedule implements Serializable, EpgChannel {
    private int id;
    private String name;
    private List<Bookmark> programs;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * setTitle and setItems write the fields that getName and getPrograms return, despite their
     * different names.
     */
    public void setTitle(String name) {
        this.name = name;
    }

    @Override
    public List<Bookmark> getPrograms() {
        return programs;
    }

    public void setItems(List<Bookmark> programs) {
        this.programs = programs;
    }
}
