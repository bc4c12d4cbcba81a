/*
 * Holds one stream address reply as plain fields: the url to play, an advert url, and the
 * programme title with its start and end times. It also carries the reply's error object and a
 * messages count, and the messages count is only ever written.
 */
package tv.evrodor.model.api;

import java.io.Serializable;

import tv.evrodor.model.Progress;

/** Stream URL reply of a channel, programme or movie. */
public class ProgramRequest implements Serializable {
    private String url;
    private String adUrl;
    private String title;
    /**
     * startTime and endTime are kept exactly as the parser sets them; nothing here converts units
     * or checks that the start comes before the end.
     */
    private long startTime;
    private long endTime;
    private Progress error;
    private long messages;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    /** The programme name. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** Start of the next programme. */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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
