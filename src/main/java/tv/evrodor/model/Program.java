/*
 * Serializable bean for one channel row: its number, name, two int flags, logo, and the current
 * programme with its start and end. Every field is stored exactly as set, with no conversion or
 * checks.
 */
package tv.evrodor.model;

import java.io.Serializable;

/** One channel of the channel list, with its logo URL and the name of its current programme. */
public class Program implements Serializable {
    private int index;
    private String title;
    /**
     * Kept as an int, so callers compare it with 1 rather than test a boolean; any other value is
     * stored unchanged.
     */
    private int type;
    /**
     * Same int convention as type: only 1 means archive, and other values pass through untouched.
     */
    private int status;
    private String logo;
    private String programName;
    /**
     * The current programme's start and end, stored unconverted in whatever units the parser
     * passes.
     */
    private long startTime;
    private long endTime;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 1 for a video channel (is_video). */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** 1 when the channel has an archive (have_archive). */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
