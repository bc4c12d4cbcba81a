package tv.evrodor.model;

import java.io.Serializable;

/** Reply that carries a message (quality) and an error (progress). */
public class Source implements Serializable {
    private Quality quality;
    private Progress progress;

    public Quality getQuality() {
        return quality;
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
