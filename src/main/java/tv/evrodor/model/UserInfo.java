/*
 * Holds one movie of a movie page in four plain fields: id, name, poster path and description.
 * Each is set and read back unchanged through its own setter and getter, and because the class is
 * Serializable a whole instance can travel in a Bundle or Intent extra.
 */
package tv.evrodor.model;

import java.io.Serializable;

/** One movie of a movie page: its id, name, poster path and description. */
public class UserInfo implements Serializable {
    private int id;
    private String name;
    private String poster;
    private String description;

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

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
