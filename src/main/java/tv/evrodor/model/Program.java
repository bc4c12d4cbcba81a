package tv.evrodor.model;

import java.io.Serializable;

/** One channel of the channel list; description holds the logo URL, imageUrl the current programme. */
public class Program implements Serializable {
    private int index;
    private String title;
    private int type;
    private int status;
    private String description;
    private String imageUrl;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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
