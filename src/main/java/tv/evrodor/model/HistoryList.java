/*
 * Serializable reply bean for the message list, an error object and a new-message count.
 */
package tv.evrodor.model;

import java.io.Serializable;
import java.util.List;

/** Messages list reply; timestamp is the count of new messages. */
public class HistoryList implements Serializable {
    private List<Broadcast> history;
    private Progress error;
    /**
     * Setter only; nothing in this class reads the count back.
     */
    private long timestamp;

    public List<Broadcast> getHistory() {
        return history;
    }

    public void setHistory(List<Broadcast> history) {
        // Stored as given, not copied, unlike the list setters of the other reply beans.
        this.history = history;
    }

    public Progress getProgress() {
        return error;
    }

    public void setProgress(Progress error) {
        this.error = error;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
