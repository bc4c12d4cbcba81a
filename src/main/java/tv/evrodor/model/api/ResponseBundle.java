/*
 * Groups the six setting slots of a settings reply, each a SettingSlot subtype that wraps one
 * StreamDetails. A parser fills a slot through the setter named after its type, and screens read
 * it through the getter named after the setting. So http_caching goes in by setStreamResponse and
 * comes out by getCaching.
 */
package tv.evrodor.model.api;

/** Settings profile: one slot per setting; setters keep the names the parsers call. */
public class ResponseBundle {
    /**
     * Every slot stays null until its setter runs, so a reply without a setting leaves that slot's
     * getter returning null.
     */
    private ListResponse timeshift;
    private ArchiveResponse timezone;
    private StreamResponse caching;
    private UrlResponse streamServer;
    private ChannelResponse bitrate;
    private InfoResponse streamStandard;

    public ListResponse getTimeshift() {
        return timeshift;
    }

    public void setListResponse(ListResponse timeshift) {
        this.timeshift = timeshift;
    }

    public ArchiveResponse getTimezone() {
        return timezone;
    }

    public void setArchiveResponse(ArchiveResponse timezone) {
        this.timezone = timezone;
    }

    /** http_caching. */
    public StreamResponse getCaching() {
        return caching;
    }

    public void setStreamResponse(StreamResponse caching) {
        this.caching = caching;
    }

    public UrlResponse getStreamServer() {
        return streamServer;
    }

    public void setUrlResponse(UrlResponse streamServer) {
        this.streamServer = streamServer;
    }

    public ChannelResponse getBitrate() {
        return bitrate;
    }

    public void setChannelResponse(ChannelResponse bitrate) {
        this.bitrate = bitrate;
    }

    public InfoResponse getStreamStandard() {
        return streamStandard;
    }

    public void setInfoResponse(InfoResponse streamStandard) {
        this.streamStandard = streamStandard;
    }
}
