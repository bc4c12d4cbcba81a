package tv.evrodor.model.api;

import java.io.Serializable;

/** One stream standard option: url is its title, name its value, type its description. */
public class Link implements Serializable {
    private String url;
    private String name;
    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
