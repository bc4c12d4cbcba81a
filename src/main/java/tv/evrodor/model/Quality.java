package tv.evrodor.model;

import java.io.Serializable;

/** Message of a reply: the parser's setBitrate gives its code (getType), setLabel its text (getMessage). */
public class Quality implements Serializable {
    private int type;
    private String message;

    public int getType() {
        return type;
    }

    public void setBitrate(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setLabel(String message) {
        this.message = message;
    }
}
