/*
 * Serializable reply bean holding the server's ip in message; error can be read, but this class
 * has no setter for it.
 */
package tv.evrodor.model;

import java.io.Serializable;

/** Nearest-server reply: message is the server's ip. */
public class Message2 implements Serializable {
    private String message;
    private Progress error;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Progress getError() {
        return error;
    }
}
