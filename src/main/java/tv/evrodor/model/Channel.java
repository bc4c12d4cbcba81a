package tv.evrodor.model;

import java.io.Serializable;

/** Channel summary handed to the channel guide; enabled means the channel has an archive. */
public class Channel implements Serializable {
    private int id;
    private boolean enabled;
    private String name;
    private String logo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Takes the channel's have_archive flag; 1 means archive. */
    public void setEnabled(int archive) {
        this.enabled = archive == 1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
