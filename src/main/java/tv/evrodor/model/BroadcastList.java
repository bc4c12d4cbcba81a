/*
 * Serializable reply bean for the channel list: the groups, an error object and a message count,
 * each stored as set.
 */
package tv.evrodor.model;

import java.io.Serializable;
import java.util.List;

/** Channel list reply: the channel groups. */
public class BroadcastList implements Serializable {
    private List<Playlist> broadcasts;
    private Progress error;
    /**
     * Has only a setter, so the count is stored but never read through this class.
     */
    private long messages;

    public List<Playlist> getBroadcasts() {
        return broadcasts;
    }

    public void setBroadcasts(List<Playlist> broadcasts) {
        this.broadcasts = broadcasts;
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
