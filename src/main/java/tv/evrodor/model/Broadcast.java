/*
 * Plain Serializable bean for one message: each setter stores its value unchecked and each getter
 * returns it.
 */
package tv.evrodor.model;

import java.io.Serializable;

/** One message: startTime is its id, endTime its creation time (s), title its status, description its type, image its title, thumbnail its body. */
public class Broadcast implements Serializable {
    /**
     * Carries the message id, not a time.
     */
    private long startTime;
    /**
     * Creation time in seconds; multiply by 1000 before passing it to java.util.Date, which takes
     * milliseconds.
     */
    private long endTime;
    /**
     * Holds the status, while the message's own title sits in image.
     */
    private String title;
    private String description;
    private String image;
    private String thumbnail;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
