package tv.evrodor.model;

import java.io.Serializable;

/** Message of a reply: its code (type) and text. */
public class Quality implements Serializable {
    private int type;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
