/*
 * Serializable reply bean for one channel's day EPG, with an error object and a message count.
 */
package tv.evrodor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One channel's day EPG reply; getChannels holds its Bookmark entries. */
public class ChannelList implements Serializable {
    /**
     * EPG entries despite the name; each Bookmark has a label and a start time in seconds.
     */
    private ArrayList<Bookmark> channels;
    private Progress error;
    private long messages;

    public ArrayList<Bookmark> getChannels() {
        return channels;
    }

    public void setChannels(List<Bookmark> channels) {
        // The list is copied into a new ArrayList, and null stays null.
        this.channels = channels == null ? null : new ArrayList<>(channels);
    }

    public Progress getError() {
        return error;
    }

    public void setError(Progress error) {
        this.error = error;
    }

    public void setMessages(long messages) {
        this.messages = messages;
    }
}
