/*
 * Serializable bean for a single-message reply: the message, an error object and a message count.
 */
package tv.evrodor.model;

import java.io.Serializable;

/** Reply with one full message. */
public class BroadcastResponse implements Serializable {
    private Broadcast broadcast;
    private Progress error;
    private long messages;

    public Broadcast getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(Broadcast broadcast) {
        this.broadcast = broadcast;
    }

    /**
     * The error field is read and written under the Progress accessor names.
     */
    public Progress getProgress() {
        return error;
    }

    public void setProgress(Progress error) {
        this.error = error;
    }

    public long getMessages() {
        return messages;
    }

    public void setMessages(long messages) {
        this.messages = messages;
    }
}
