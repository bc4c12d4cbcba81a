package tv.evrodor.model;

import java.io.Serializable;

/** One file variant of a movie; url holds its format (dvd, hd, tv, fullhd). */
public class Category implements Serializable {
    private int id;
    private String name;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
