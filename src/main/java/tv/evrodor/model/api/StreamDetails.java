package tv.evrodor.model.api;

import android.util.Pair;

/** One setting of the profile: current value and its choices (urls, options or links, by setting). */
public class StreamDetails {
    private String value;
    private String[] urls;
    private Pair<String, String>[] options;
    private Link[] links;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** Sets the value (the name the parsers use). */
    public void setName(String value) {
        this.value = value;
    }

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    /** Pairs of (title, value) for bitrate, (ip, description) for stream_server. */
    public Pair<String, String>[] getOptions() {
        return options;
    }

    @SuppressWarnings("unchecked")
    public void setTracks(Pair[] options) {
        this.options = options;
    }

    public Link[] getLinks() {
        return links;
    }

    public void setLinks(Link[] links) {
        this.links = links;
    }
}
