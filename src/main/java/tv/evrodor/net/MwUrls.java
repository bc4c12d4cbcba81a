/*
 * Builds each middleware method address by joining the base from KTVApplication.getMwUrl with the
 * method's name. The base is read again on every call and nothing is cached, so a changed base
 * takes effect on the next address requested.
 */
package tv.evrodor.net;

import org.videolan.vlc.KTVApplication;

/**
 * Addresses of the middleware methods, each under the mwUrl preference.
 */
public final class MwUrls {

    private MwUrls() {
    }

    private static String method(String name) {
        String base = KTVApplication.getInstance().getMwUrl();
        // A slash is added only when the base lacks one, so bases ending in "mw" and in "mw/" both
        // give "mw/epg3" for epgGrid.
        return (base.endsWith("/") ? base : base + "/") + name;
    }

    public static String channels() {
        return method("channel_list");
    }

    public static String streamUrl() {
        return method("get_url");
    }

    public static String vodUrl() {
        return method("vod_geturl");
    }

    public static String getSettings() {
        return method("settings");
    }

    public static String setSetting() {
        return method("settings_set");
    }

    public static String channelEpg() {
        return method("epg");
    }

    public static String epgGrid() {
        return method("epg3");
    }

    public static String genres() {
        return method("vod_genres");
    }

    public static String login() {
        return method("login");
    }

    public static String movies() {
        return method("vod_list");
    }

    public static String movieInfo() {
        return method("vod_info");
    }

    public static String messages() {
        return method("messages");
    }

    public static String nearestServer() {
        return method("nearest_server");
    }
}
