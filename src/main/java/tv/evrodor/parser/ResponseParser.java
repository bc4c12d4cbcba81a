package tv.evrodor.parser;

import android.util.Pair;

import com.a.a.b.a_2;
import com.a.a.b.c;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.model.api.ArchiveResponse;
import tv.evrodor.model.api.AuthStore;
import tv.evrodor.model.api.ChannelResponse;
import tv.evrodor.model.api.InfoResponse;
import tv.evrodor.model.api.Link;
import tv.evrodor.model.api.ListResponse;
import tv.evrodor.model.api.ProgramRequest;
import tv.evrodor.model.api.ResponseBundle;
import tv.evrodor.model.api.StreamDetails;
import tv.evrodor.model.api.StreamResponse;
import tv.evrodor.model.api.UrlResponse;
import tv.evrodor.model.Bookmark;
import tv.evrodor.model.FavoriteList;
import tv.evrodor.model.Genre;
import tv.evrodor.model.HistoryList;
import tv.evrodor.model.Movie;
import tv.evrodor.model.Playlist;
import tv.evrodor.model.Program;
import tv.evrodor.model.Progress;
import tv.evrodor.model.ProgramList;
import tv.evrodor.model.Quality;
import tv.evrodor.model.Schedule;
import tv.evrodor.model.Source;
import tv.evrodor.model.MovieResponse;
import tv.evrodor.model.Broadcast;
import tv.evrodor.model.BroadcastList;
import tv.evrodor.model.Category;
import tv.evrodor.model.CategoryList;
import tv.evrodor.model.Timestamp;
import tv.evrodor.model.UserInfo;
import tv.evrodor.log.AppUtils;
import tv.evrodor.util.LogUtils;

/**
 * Static parsers that each turn one response string into one model object. Every public parse
 * method returns null for null input and also when anything is thrown while reading, logging the
 * failure instead of rethrowing. Callers therefore get either a fully read object or null, never a
 * partial one. Only readLogin writes state outside its return value.
 */
public class ResponseParser extends BaseJsonParser {

    public static ProgramRequest parseChannel(String response) {
        ProgramRequest channel = null;
        if (response != null) {
            // Each call builds its own reader over its own string, so concurrent calls never share
            // reader state.
            final a_2 reader = new a_2(new StringReader(response));
            try {
                channel = readChannel(reader);
            } catch (Exception ex) {
                LogUtils.error("ChannelParser", "Error parsing url.");
            } finally {
                // This close runs on both success and failure. A failure here is only logged and
                // never changes the value already assigned.
                try {
                    reader.close();
                } catch (Exception ex) {
                    LogUtils.error("ChannelParser", "Error closing reader.");
                }
            }
        }
        return channel;
    }

    /**
     * Every reading helper begins with c() and ends with d(), so a caller hands it the reader
     * right after g() has returned the key whose value it reads. Keys that are recognised but
     * unused still get a read call whose result is dropped.
     */
    private static ProgramRequest readChannel(a_2 reader) throws IOException {
        // These default to 0, unlike the -1 the list parsers use for "messages". A channel
        // response without "messages" therefore cannot be told apart from one that sends 0.
        long queue = 0;
        long start = 0;
        long end = 0;
        String url = null;
        String adUrl = null;
        Progress p = null;
        String label = null;
        reader.c();
        while (reader.e()) {
            final String name = reader.g();
            switch (name) {
                case "url":
                    url = reader.h();
                    break;
                case "ad_url":
                    adUrl = reader.h();
                    break;
                case "progname":
                    label = reader.h();
                    break;
                case "start":
                    start = reader.j();
                    break;
                case "next":
                    end = reader.j();
                    break;
                // "prev" is read and dropped; only "next" reaches the result.
                case "prev":
                    reader.j();
                    break;
                // A missing "error" key leaves the error null, so callers test for null rather
                // than for an empty error.
                case "error":
                    p = parseError(reader);
                    break;
                case "messages":
                    queue = reader.j();
                    break;
                default:
                    // Any key not listed goes to l(), so extra fields in the response leave the
                    // ones read here undisturbed.
                    reader.l();
            }
        }
        reader.d();
        ProgramRequest c = new ProgramRequest();
        c.setChannelId(url);
        c.setSessionToken(adUrl);
        c.setTitle(label);
        c.setStartTime(start);
        c.setEndTime(end);
        c.setError(p);
        c.setMessages(queue);
        return c;
    }

    /**
     * Returns null when response is null or reading throws. A response read without an "epg3" key
     * gives a ProgramList whose program list is null, not empty.
     */
    public static ProgramList parseEpg(String response) {
        ProgramList epg = null;
        if (response != null) {
            final a_2 reader = new a_2(new StringReader(response));
            try {
                epg = readEpg(reader);
            } catch (Exception ex) {
                LogUtils.error("Epg3Parser", "Error parsing epg3.");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    LogUtils.error("Epg3Parser", "Error closing reader.");
                }
            }
        }
        return epg;
    }

    private static ProgramList readEpg(a_2 reader) throws IOException {
        // Stays -1 when "messages" is absent, so 0 only ever means the response sent 0.
        long queue = -1;
        Progress error = null;
        List<Schedule> items = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "epg3":
                    // A fresh list is made for each "epg3" key. A present but empty array gives an
                    // empty list, and a repeated key replaces the earlier list.
                    items = new ArrayList<>();
                    reader.a();
                    while (reader.e()) {
                        items.add(readSchedule(reader));
                    }
                    reader.b();
                    break;
                case "messages":
                    queue = reader.j();
                    break;
                case "error":
                    error = parseError(reader);
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        final ProgramList p = new ProgramList();
        p.setPrograms(items);
        p.setError(error);
        p.setMessages(queue);
        return p;
    }

    /**
     * Same null rules as parseEpg. A missing "genres" key leaves the favorites list null.
     */
    public static FavoriteList parseGenres(String response) {
        FavoriteList genres = null;
        if (response != null) {
            final a_2 reader = new a_2(new StringReader(response));
            try {
                genres = readFavoriteList(reader);
            } catch (Exception ex) {
                LogUtils.error("GenresParser", "Error parsing genres.");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    LogUtils.error("GenresParser", "Error closing reader.");
                }
            }
        }
        return genres;
    }

    /**
     * Returns null for null input or a read failure. A failure while reading happens before
     * readLogin's application writes, so those writes are skipped in that case.
     */
    public static AuthStore parseLogin(String response) {
        AuthStore data = null;
        if (response != null) {
            final a_2 reader = new a_2(new StringReader(response));
            try {
                data = readLogin(reader);
            } catch (Exception ex) {
                LogUtils.error("LoginParser", "Error parsing login");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    LogUtils.error("LoginParser", "Error closing reader.");
                }
            }
        }
        return data;
    }

    /**
     * One EPG block made of "id", "name" and an "epg" array of bookmarks. id stays 0 and items
     * stay null when their keys are absent.
     */
    private static Schedule readSchedule(a_2 reader) throws IOException {
        int id = 0;
        String title = null;
        List<Bookmark> items = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "id":
                    id = reader.k();
                    break;
                case "name":
                    title = reader.h();
                    break;
                case "epg":
                    items = new ArrayList<>();
                    reader.a();
                    while (reader.e()) {
                        items.add(readBookmark(reader));
                    }
                    reader.b();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        Schedule s = new Schedule();
        s.setId(id);
        s.setTitle(title);
        s.setItems(items);
        return s;
    }

    /**
     * Only "ut_start" supplies the time. "t_start" is read and dropped, so an entry carrying only
     * "t_start" yields time 0.
     */
    private static Bookmark readBookmark(a_2 reader) throws IOException {
        long time = 0;
        String label = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "t_start":
                    reader.h();
                    break;
                case "ut_start":
                    time = reader.j();
                    break;
                case "progname":
                    label = reader.h();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        Bookmark b = new Bookmark();
        b.setLabel(label);
        b.setTime(time);
        return b;
    }

    /**
     * Null on null input or read failure. Otherwise a Source whose quality is null unless a
     * "message" object came.
     */
    public static Source parseMessageWrapper(String response) {
        Source source = null;
        if (response != null) {
            final a_2 reader = new a_2(new StringReader(response));
            try {
                source = readSource(reader);
            } catch (Exception ex) {
                LogUtils.error("MessageWrapperParser", "Error parsing channels.");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    LogUtils.error("MessageWrapperParser", "Error closing reader.");
                }
            }
        }
        return source;
    }

    /**
     * Same shape as readEpg: -1 for a missing "messages" key and a null list for a missing
     * "genres" key.
     */
    private static FavoriteList readFavoriteList(a_2 reader) throws IOException {
        List<Genre> items = null;
        long queue = -1;
        Progress error = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "genres":
                    items = new ArrayList<>();
                    reader.a();
                    while (reader.e()) {
                        items.add(readGenre(reader));
                    }
                    reader.b();
                    break;
                case "messages":
                    queue = reader.j();
                    break;
                case "error":
                    error = parseError(reader);
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        FavoriteList g = new FavoriteList();
        g.setFavorites(items);
        g.setError(error);
        g.setMessages(queue);
        return g;
    }

    /**
     * Null on null input or read failure.
     */
    public static HistoryList parseMessagesEntity(String response) {
        HistoryList me = null;
        if (response != null) {
            final a_2 reader = new a_2(new StringReader(response));
            try {
                me = readHistoryList(reader);
            } catch (Exception ex) {
                LogUtils.error("MessagesEntityParser", "Error parsing message entity");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    LogUtils.error("MessagesEntityParser", "Error closing reader.");
                }
            }
        }
        return me;
    }

    /**
     * A missing "id" gives 0 and a missing "name" gives null. A repeated key keeps the last value.
     */
    private static Genre readGenre(a_2 reader) throws IOException {
        String name = null;
        int index = 0;
        reader.c();
        while (reader.e()) {
            String field = reader.g();
            switch (field) {
                case "id":
                    index = reader.k();
                    break;
                case "name":
                    name = reader.h();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        Genre item = new Genre();
        item.setId(index);
        item.setName(name);
        return item;
    }

    /**
     * Null on null input or read failure.
     */
    public static MovieResponse parseMovieInfo(String response) {
        MovieResponse movieResponse = null;
        if (response != null) {
            final a_2 reader = new a_2(new StringReader(response));
            try {
                movieResponse = readMovieInfo(reader);
            } catch (Exception ex) {
                LogUtils.error("MovieInfoParser", "Error parsing movie info.");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    LogUtils.error("MovieInfoParser", "Error closing reader.");
                }
            }
        }
        return movieResponse;
    }

    // Besides returning the login result, stores the session, the settings and the message count in the application
    private static AuthStore readLogin(a_2 reader) throws IOException {
        AuthStore auth = null;
        String sid = null, sidName = null;
        // Stays -1 when "messages" is absent, and that -1 is passed to setUserId unchanged.
        long messages = -1;
        // Stays null when the response has no "settings" object, in which case setProfile receives
        // null.
        ResponseBundle bundle = null;
        Progress error = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "sid":
                    sid = reader.h();
                    break;
                case "sid_name":
                    sidName = reader.h();
                    break;
                case "settings":
                    // Each setting stays null unless its key appears inside "settings". All six
                    // are reset for every "settings" key, so a repeated "settings" builds a new
                    // bundle from only its own entries.
                    ListResponse listResponse = null;
                    ChannelResponse bitrateResponse = null;
                    InfoResponse infoResponse = null;
                    UrlResponse ipResponse = null;
                    StreamResponse httpResponse = null;
                    ArchiveResponse archiveResponse = null;
                    reader.c();
                    while (reader.e()) {
                        String item = reader.g();
                        switch (item) {
                            // "timeshift", "timezone" and "http_caching" share one shape. "value"
                            // goes to the name and "list" goes to the urls, while "name" and
                            // "scope" are read and dropped.
                            case "timeshift":
                                String label03 = null;
                                String[] values03 = null;
                                reader.c();
                                while (reader.e()) {
                                    String field = reader.g();
                                    switch (field) {
                                        case "name":
                                            reader.h();
                                            break;
                                        case "value":
                                            label03 = reader.h();
                                            break;
                                        case "list":
                                            values03 = readStringArray(reader);
                                            break;
                                        case "scope":
                                            reader.h();
                                            break;
                                        default:
                                            reader.l();
                                            break;
                                    }
                                }
                                reader.d();
                                StreamDetails stream03 = new StreamDetails();
                                stream03.setUrls(values03);
                                stream03.setName(label03);
                                listResponse = new ListResponse();
                                listResponse.setDetails(stream03);
                                break;
                            case "timezone":
                                String label = null;
                                String[] values = null;
                                reader.c();
                                while (reader.e()) {
                                    String field = reader.g();
                                    switch (field) {
                                        case "list":
                                            values = readStringArray(reader);
                                            break;
                                        case "value":
                                            label = reader.h();
                                            break;
                                        case "name":
                                            reader.h();
                                            break;
                                        case "scope":
                                            reader.h();
                                            break;
                                        default:
                                            reader.l();
                                            break;
                                    }
                                }
                                reader.d();
                                StreamDetails stream = new StreamDetails();
                                stream.setUrls(values);
                                stream.setName(label);
                                archiveResponse = new ArchiveResponse();
                                archiveResponse.setDetails(stream);
                                break;
                            case "http_caching":
                                String label01 = null;
                                String[] values01 = null;
                                reader.c();
                                while (reader.e()) {
                                    String field = reader.g();
                                    switch (field) {
                                        case "list":
                                            values01 = readStringArray(reader);
                                            break;
                                        case "value":
                                            label01 = reader.h();
                                            break;
                                        case "name":
                                            reader.h();
                                            break;
                                        case "scope":
                                            reader.h();
                                            break;
                                        default:
                                            reader.l();
                                            break;
                                    }
                                }
                                reader.d();
                                StreamDetails stream01 = new StreamDetails();
                                stream01.setUrls(values01);
                                stream01.setName(label01);
                                httpResponse = new StreamResponse();
                                httpResponse.setDetails(stream01);
                                break;
                            case "bitrate":
                                bitrateResponse = readBitrate(reader);
                                break;
                            case "stream_server":
                                // Unlike the three above, "stream_server" keeps its "list" as
                                // tracks made of Pair(ip, descr) rather than as urls.
                                String label02 = null;
                                Pair[] tracks = null;
                                reader.c();
                                while (reader.e()) {
                                    String field = reader.g();
                                    switch (field) {
                                        case "list":
                                            ArrayList<Pair> list = new ArrayList<>();
                                            reader.a();
                                            while (reader.e()) {
                                                list.add(readIpPair(reader));
                                            }
                                            reader.b();
                                            // The array keeps response order. An empty "list"
                                            // gives an empty array, and a missing one leaves
                                            // tracks null.
                                            tracks = list.toArray(new Pair[list.size()]);
                                            break;
                                        case "value":
                                            label02 = reader.h();
                                            break;
                                        case "name":
                                            reader.h();
                                            break;
                                        case "scope":
                                            reader.h();
                                            break;
                                        default:
                                            reader.l();
                                            break;
                                    }
                                }
                                reader.d();
                                StreamDetails stream02 = new StreamDetails();
                                stream02.setTracks(tracks);
                                stream02.setName(label02);
                                ipResponse = new UrlResponse();
                                ipResponse.setDetails(stream02);
                                break;
                            case "stream_standard":
                                infoResponse = readStreamStandard(reader);
                                break;
                            default:
                                reader.l();
                                break;
                        }
                    }
                    reader.d();
                    bundle = new ResponseBundle();
                    bundle.setListResponse(listResponse);
                    bundle.setArchiveResponse(archiveResponse);
                    bundle.setStreamResponse(httpResponse);
                    bundle.setUrlResponse(ipResponse);
                    bundle.setChannelResponse(bitrateResponse);
                    bundle.setInfoResponse(infoResponse);
                    break;
                case "error":
                    error = parseError(reader);
                    break;
                case "messages":
                    // Here "messages" is read through k() into a long, while the other parsers
                    // read it through j().
                    messages = reader.k();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        // The AuthStore is built even when "error" came, holding a null sid if none was sent.
        auth = new AuthStore();
        auth.setSid(sid);
        auth.setSidName(sidName);
        auth.setProgress(error);
        // These four calls always run once reading completes, whether or not an error came. A
        // failed login therefore still passes its null sid, null bundle and -1 default to the
        // application.
        KTVApplication.getInstance().setSession(auth);
        KTVApplication.getInstance().setProfile(bundle);
        KTVApplication.getInstance().setUserId(messages);
        AppUtils.setServerSearch(true);
        return auth;
    }

    public static BroadcastList parseTvItems(String response) {
        BroadcastList playlists = null;
        if (response != null) {
            final a_2 reader = new a_2(new StringReader(response));
            try {
                playlists = readTvItems(reader);
            } catch (Exception ex) {
                LogUtils.error("TVItemParser", "Error parsing channels.");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    LogUtils.error("TVItemParser", "Error closing reader.");
                }
            }
        }
        return playlists;
    }

    /**
     * "list" entries become Links and "value" becomes the name, while "scope" is read and dropped.
     * A missing "list" leaves the links null.
     */
    private static InfoResponse readStreamStandard(a_2 reader) throws IOException {
        String label = null;
        Link[] items = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "list":
                    ArrayList<Link> arrayList = new ArrayList<>();
                    reader.a();
                    while (reader.e()) {
                        arrayList.add(readLink(reader));
                    }
                    reader.b();
                    items = arrayList.toArray(new Link[arrayList.size()]);
                    break;
                case "value":
                    label = reader.h();
                    break;
                case "scope":
                    reader.h();
                    break;
                default:
                    reader.l();
            }
        }
        reader.d();
        StreamDetails stream = new StreamDetails();
        stream.setLinks(items);
        stream.setName(label);
        InfoResponse response = new InfoResponse();
        response.setDetails(stream);
        return response;
    }

    /**
     * Null on null input or read failure.
     */
    public static CategoryList parseVod(String response) {
        CategoryList categories = null;
        if (response != null) {
            final a_2 reader = new a_2(new StringReader(response));
            try {
                categories = readVod(reader);
            } catch (Exception ex) {
                LogUtils.error("VodParser", "Error parsing genres.");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    LogUtils.error("VodParser", "Error closing reader.");
                }
            }
        }
        return categories;
    }

    /**
     * Called right after g() has returned the key of an array. Order follows the response, an
     * empty array gives a zero-length result, and the result is never null.
     */
    private static String[] readStringArray(a_2 reader) throws IOException {
        List<String> list = new ArrayList<>();
        reader.a();
        while (reader.e()) {
            list.add(reader.h());
        }
        reader.b();
        return list.toArray(new String[list.size()]);
    }

    /**
     * The Pair's first element comes from "title" and its second from "val". Either one is null
     * when its key is absent.
     */
    private static Pair readNamePair(a_2 reader) throws IOException {
        String name = null;
        String value = null;
        reader.c();
        while (reader.e()) {
            String field = reader.g();
            switch (field) {
                case "title":
                    name = reader.h();
                    break;
                case "val":
                    value = reader.h();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        return new Pair<>(name, value);
    }

    /**
     * The Pair's first element is "ip" and its second is "descr", so consumers must read the
     * address from first.
     */
    private static Pair readIpPair(a_2 reader) throws IOException {
        String description = null;
        String ip = null;
        reader.c();
        while (reader.e()) {
            String field = reader.g();
            switch (field) {
                case "ip":
                    ip = reader.h();
                    break;
                case "descr":
                    description = reader.h();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        return new Pair<>(ip, description);
    }

    private static Link readLink(a_2 reader) throws IOException {
        String url = null;
        String name = null;
        String type = null;
        reader.c();
        while (reader.e()) {
            String field = reader.g();
            switch (field) {
                case "title":
                    url = reader.h();
                    break;
                case "value":
                    name = reader.h();
                    break;
                case "description":
                    type = reader.h();
                    break;
                case "default":
                    // The "default" flag is read with i() and dropped; nothing on the Link records
                    // it.
                    reader.i();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        Link link = new Link();
        link.setUrl(url);
        link.setName(name);
        link.setType(type);
        return link;
    }

    /**
     * "list" gives the urls, "value" gives the name, and "names" gives tracks as Pair(title, val).
     * "name" and "scope" are read and dropped.
     */
    private static ChannelResponse readBitrate(a_2 reader) throws IOException {
        String label = null;
        String[] bitrates = null;
        Pair[] tracks = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "list":
                    bitrates = readStringArray(reader);
                    break;
                case "value":
                    label = reader.h();
                    break;
                case "name":
                    reader.h();
                    break;
                case "names":
                    // A missing "names" leaves tracks null, while an empty array gives a
                    // zero-length array.
                    ArrayList<Pair> list = new ArrayList<>();
                    reader.a();
                    while (reader.e()) {
                        list.add(readNamePair(reader));
                    }
                    reader.b();
                    tracks = list.toArray(new Pair[list.size()]);
                    break;
                case "scope":
                    reader.h();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        StreamDetails stream = new StreamDetails();
        stream.setUrls(bitrates);
        stream.setName(label);
        stream.setTracks(tracks);
        ChannelResponse bitrate = new ChannelResponse();
        bitrate.setDetails(stream);
        return bitrate;
    }

    /**
     * Only the "message" object and "error" are kept. The message's "text" becomes the label and
     * its "code" the bitrate, which is 0 when "code" is absent.
     */
    private static Source readSource(a_2 reader) throws IOException {
        Quality quality = null;
        Progress progress = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "message":
                    String label = null;
                    int bitrate = 0;
                    reader.c();
                    while (reader.e()) {
                        String field = reader.g();
                        switch (field) {
                            case "text":
                                label = reader.h();
                                break;
                            case "code":
                                bitrate = reader.k();
                                break;
                            default:
                                reader.l();
                                break;
                        }
                    }
                    reader.d();
                    quality = new Quality();
                    quality.setBitrate(bitrate);
                    quality.setLabel(label);
                    break;
                case "error":
                    progress = parseError(reader);
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        Source source = new Source();
        source.setQuality(quality);
        source.setProgress(progress);
        return source;
    }

    /**
     * "count" supplies the timestamp through readCount, and "messages" supplies the history
     * entries. A missing "messages" key leaves the history null.
     */
    private static HistoryList readHistoryList(a_2 reader) throws IOException {
        Progress error = null;
        Timestamp timestamp = null;
        List<Broadcast> entities = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "count":
                    timestamp = readCount(reader);
                    break;
                case "messages":
                    entities = new ArrayList<>();
                    reader.a();
                    while (reader.e()) {
                        entities.add(readMessage(reader));
                    }
                    reader.b();
                    break;
                case "error":
                    error = parseError(reader);
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        HistoryList list = new HistoryList();
        // Without a "count" object the HistoryList keeps its own default timestamp.
        if (timestamp != null) {
            list.setTimestamp(timestamp.getTimestamp());
        }
        list.setError(error);
        list.setHistory(entities);
        return list;
    }

    private static Broadcast readMessage(a_2 reader) throws IOException {
        long id = 0;
        long queue = 0;
        String status = null;
        String type = null;
        String title = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "id":
                    id = reader.j();
                    break;
                case "dt_create":
                    queue = reader.j();
                    break;
                case "status":
                    status = reader.h();
                    break;
                case "type":
                    type = reader.h();
                    break;
                case "title":
                    title = reader.h();
                    break;
                // "priority" and "from" are read and dropped.
                case "priority":
                    reader.j();
                    break;
                case "from":
                    reader.h();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        Broadcast message = new Broadcast();
        message.setStartTime(id);
        message.setEndTime(queue);
        message.setTitle(status);
        message.setDescription(type);
        message.setImage(title);
        return message;
    }

    /**
     * Only "new" is kept; "all" is read and dropped. The result is 0 when "new" is absent.
     */
    private static Timestamp readCount(a_2 reader) throws IOException {
        long timestamp = 0;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "all":
                    reader.j();
                    break;
                case "new":
                    timestamp = reader.j();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        Timestamp stamp = new Timestamp();
        stamp.setTimestamp(timestamp);
        return stamp;
    }

    /**
     * Outer keys follow the usual switch. Inside "film", each branch of the if-chain also requires
     * f() != c.NULL. A known key failing that test falls to l() like an unknown key, and its local
     * keeps its default of null or 0.
     */
    private static MovieResponse readMovieInfo(a_2 reader) throws IOException {
        long queue = -1;
        Movie film = null;
        Progress error = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "film":
                    int length = 0;
                    List<Category> videos = null;
                    String plot = null;
                    String imdb = null;
                    String rate = null;
                    String title = null;
                    String director = null;
                    String scenario = null;
                    int year = 0;
                    String actors = null;
                    String country = null;
                    String genre = null;
                    reader.c();
                    while (reader.e()) {
                        String field = reader.g();
                        // The "id", "name_orig", "poster", "rate_mpaa", "studio", "awards" and
                        // "budget" branches read their values and drop them.
                        if (field.equals("id") && reader.f() != c.NULL) {
                            reader.k();
                        } else if (field.equals("name") && reader.f() != c.NULL) {
                            title = reader.h();
                        } else if (field.equals("name_orig") && reader.f() != c.NULL) {
                            reader.h();
                        } else if (field.equals("description") && reader.f() != c.NULL) {
                            plot = reader.h();
                        } else if (field.equals("poster") && reader.f() != c.NULL) {
                            reader.h();
                        } else if (field.equals("lenght") && reader.f() != c.NULL) {
                            length = reader.k();
                        } else if (field.equals("year") && reader.f() != c.NULL) {
                            year = reader.k();
                        } else if (field.equals("director") && reader.f() != c.NULL) {
                            director = reader.h();
                        } else if (field.equals("scenario") && reader.f() != c.NULL) {
                            scenario = reader.h();
                        } else if (field.equals("actors") && reader.f() != c.NULL) {
                            actors = reader.h();
                        } else if (field.equals("rate_imdb") && reader.f() != c.NULL) {
                            imdb = reader.h();
                        } else if (field.equals("rate_kinopoisk") && reader.f() != c.NULL) {
                            rate = reader.h();
                        } else if (field.equals("rate_mpaa") && reader.f() != c.NULL) {
                            reader.h();
                        } else if (field.equals("country") && reader.f() != c.NULL) {
                            country = reader.h();
                        } else if (field.equals("genre_str") && reader.f() != c.NULL) {
                            genre = reader.h();
                        } else if (field.equals("studio") && reader.f() != c.NULL) {
                            reader.h();
                        } else if (field.equals("awards") && reader.f() != c.NULL) {
                            reader.h();
                        } else if (field.equals("budget") && reader.f() != c.NULL) {
                            reader.h();
                        } else if (field.equals("videos") && reader.f() != c.NULL) {
                            // A fresh list is built for each "videos" key. When the key is absent
                            // or fails the c.NULL test, the movie's episode list is null.
                            videos = new ArrayList<>();
                            reader.a();
                            while (reader.e()) {
                                videos.add(readVideo(reader));
                            }
                            reader.b();
                        } else {
                            reader.l();
                        }
                    }
                    reader.d();
                    film = new Movie();
                    film.setCast(actors);
                    film.setTrailer(country);
                    film.setOriginalTitle(plot);
                    film.setCountry(director);
                    film.setGenre(genre);
                    film.setYear(length);
                    film.setTitle(title);
                    film.setDescription(imdb);
                    film.setPoster(rate);
                    film.setDirector(scenario);
                    film.setEpisodes(videos);
                    film.setRating(year);
                    break;
                case "error":
                    error = parseError(reader);
                    break;
                case "messages":
                    queue = reader.j();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        MovieResponse response = new MovieResponse();
        response.setMovie(film);
        response.setError(error);
        response.setMessages(queue);
        return response;
    }

    /**
     * Uses the same f() != c.NULL gating as the film fields. "url", "size", "length", "codec" and
     * "height" are read and dropped. Integer fields stay 0 when they are absent.
     */
    private static Category readVideo(a_2 reader) throws IOException {
        int width = 0;
        int index = 0;
        String format = null;
        String title = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            if (name.equals("id") && reader.f() != c.NULL) {
                index = reader.k();
            } else if (name.equals("title") && reader.f() != c.NULL) {
                title = reader.h();
            } else if (name.equals("format") && reader.f() != c.NULL) {
                format = reader.h();
            } else if (name.equals("url") && reader.f() != c.NULL) {
                reader.h();
            } else if (name.equals("size") && reader.f() != c.NULL) {
                reader.k();
            } else if (name.equals("length") && reader.f() != c.NULL) {
                reader.h();
            } else if (name.equals("codec") && reader.f() != c.NULL) {
                reader.h();
            } else if (name.equals("width") && reader.f() != c.NULL) {
                width = reader.k();
            } else if (name.equals("height") && reader.f() != c.NULL) {
                reader.k();
            } else {
                reader.l();
            }
        }
        reader.d();
        Category v = new Category();
        v.setUrl(format);
        v.setId(width);
        v.setName(title);
        v.setId(index);
        return v;
    }

    /**
     * "groups" holds Playlists, each of which holds a "channels" array read by readChannelItem.
     * "messages" stays -1 when absent, and a missing "groups" leaves the list null.
     */
    private static BroadcastList readTvItems(a_2 reader) throws IOException {
        List<Playlist> items = null;
        long queue = -1;
        Progress error = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "groups":
                    items = new ArrayList<>();
                    reader.a();
                    while (reader.e()) {
                        items.add(readGroup(reader));
                    }
                    reader.b();
                    break;
                case "error":
                    error = parseError(reader);
                    break;
                case "messages":
                    queue = reader.j();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        BroadcastList playlists = new BroadcastList();
        playlists.setBroadcasts(items);
        playlists.setError(error);
        playlists.setMessages(queue);
        return playlists;
    }

    /**
     * "id" is read and dropped, so a Playlist carries only its name and its channel list.
     */
    private static Playlist readGroup(a_2 reader) throws IOException {
        String title = null;
        List<Program> items = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "id":
                    reader.k();
                    break;
                case "name":
                    title = reader.h();
                    break;
                case "channels":
                    items = new ArrayList<>();
                    reader.a();
                    while (reader.e()) {
                        items.add(readChannelItem(reader));
                    }
                    reader.b();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        Playlist playlist = new Playlist();
        playlist.setName(title);
        playlist.setItems(items);
        return playlist;
    }

    /**
     * "hide" is read and dropped. The integer fields default to 0 and the EPG times to 0 when
     * their keys are absent.
     */
    private static Program readChannelItem(a_2 reader) throws IOException {
        int index = 0;
        long startTime = 0;
        long endTime = 0;
        int type = 0;
        int status = 0;
        String title = null;
        String description = null;
        String imageUrl = null;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "id":
                    index = reader.k();
                    break;
                case "name":
                    title = reader.h();
                    break;
                case "is_video":
                    type = reader.k();
                    break;
                case "hide":
                    reader.k();
                    break;
                case "have_archive":
                    status = reader.k();
                    break;
                case "icon":
                    imageUrl = reader.h();
                    break;
                case "epg_progname":
                    description = reader.h();
                    break;
                case "epg_start":
                    startTime = reader.j();
                    break;
                case "epg_end":
                    endTime = reader.j();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        Program channelItem = new Program();
        channelItem.setIndex(index);
        channelItem.setTitle(title);
        channelItem.setType(type);
        channelItem.setStatus(status);
        channelItem.setDescription(imageUrl);
        channelItem.setImageUrl(description);
        channelItem.setStartTime(startTime);
        channelItem.setEndTime(endTime);
        return channelItem;
    }

    /**
     * "count", "page", "total" and "type" are read and dropped, so only "rows", "error" and
     * "messages" reach the result. "messages" stays -1 when absent.
     */
    private static CategoryList readVod(a_2 reader) throws IOException {
        Progress error = null;
        List<UserInfo> categories = null;
        long queue = -1;
        reader.c();
        while (reader.e()) {
            String name = reader.g();
            switch (name) {
                case "count":
                    reader.k();
                    break;
                case "rows":
                    categories = new ArrayList<>();
                    reader.a();
                    while (reader.e()) {
                        categories.add(readVodItem(reader));
                    }
                    reader.b();
                    break;
                case "page":
                    reader.k();
                    break;
                case "total":
                    reader.k();
                    break;
                case "type":
                    reader.h();
                    break;
                case "error":
                    error = parseError(reader);
                    break;
                case "messages":
                    queue = reader.j();
                    break;
                default:
                    reader.l();
                    break;
            }
        }
        reader.d();
        CategoryList did = new CategoryList();
        did.setError(error);
        did.setCategories(categories);
        did.setError(error);
        did.setMessages(queue);
        return did;
    }

    /**
     * Uses the same f() != c.NULL gating as readMovieInfo. Only "id", "name", "description" and
     * "poster" are kept, and year, ratings, country, genre and modify date are read and dropped.
     */
    private static UserInfo readVodItem(a_2 reader) throws IOException {
        int userId = 0;
        String name = null;
        String photo = null;
        String description = null;
        reader.c();
        while (reader.e()) {
            String field = reader.g();
            if (field.equals("id") && reader.f() != c.NULL) {
                userId = reader.k();
            } else if (field.equals("name") && reader.f() != c.NULL) {
                name = reader.h();
            } else if (field.equals("name_orig") && reader.f() != c.NULL) {
                reader.h();
            } else if (field.equals("description") && reader.f() != c.NULL) {
                description = reader.h();
            } else if (field.equals("poster") && reader.f() != c.NULL) {
                photo = reader.h();
            } else if (field.equals("year") && reader.f() != c.NULL) {
                reader.h();
            } else if (field.equals("rate_imdb") && reader.f() != c.NULL) {
                reader.h();
            } else if (field.equals("rate_kinopoisk") && reader.f() != c.NULL) {
                reader.h();
            } else if (field.equals("rate_mpaa") && reader.f() != c.NULL) {
                reader.h();
            } else if (field.equals("country") && reader.f() != c.NULL) {
                reader.h();
            } else if (field.equals("genre_str") && reader.f() != c.NULL) {
                reader.h();
            } else if (field.equals("dt_modify") && reader.f() != c.NULL) {
                reader.h();
            } else {
                reader.l();
            }
        }
        reader.d();
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setName(name);
        user.reset();
        user.setDeviceKey(photo);
        user.setSessionKey(description);
        user.clear();
        return user;
    }
}
