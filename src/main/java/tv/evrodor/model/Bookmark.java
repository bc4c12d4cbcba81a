package tv.evrodor.model;

import java.io.Serializable;

/** One EPG entry: programme name (label) and start time in seconds (time). */
public class Bookmark implements Serializable, EpgProgram {
    private String label;
    private long time;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getText() {
        return label;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public long getStart() {
        return time;
    }
}
