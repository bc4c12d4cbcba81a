package tv.evrodor.model;

import java.io.Serializable;

/** The "new" count of a messages reply. */
public class Timestamp implements Serializable {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
