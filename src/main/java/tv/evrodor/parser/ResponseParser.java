/*
 * Turns JSON reply strings into model objects, with one public parse method for each kind of
 * reply. Each public method wraps the string in a Gson JsonReader and passes it to a private
 * reader method. On a null string or any exception it logs a tagged message and returns null. The
 * private readers stream through the tokens: each one consumes exactly one JSON object, dispatches
 * on key names, skips keys it does not know, and then fills a new model object through setters.
 * Nested values go to smaller readers, so the reader position is the only state they share, while
 * the login reader also hands the session, settings and unread count to the application instance.
 */
package tv.evrodor.parser;

import android.util.Pair;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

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
import tv.evrodor.log.Log2;

/**
 * All methods are static and the class declares no fields. Each parse call builds its own
 * JsonReader, so calls keep no state between them apart from what readLogin hands to
 * KTVApplication.
 */
public class ResponseParser extends BaseJsonParser {

    /**
     * Returns null in two cases: a null response, or any exception while reading, such as
     * malformed JSON or a value of the wrong type for a known key. Otherwise it returns the
     * ProgramRequest built by readChannel. Example: {"url":"a","next":5} gives url "a", end time
     * 5, start time 0 and message count 0.
     */
    public static ProgramRequest parseChannel(String response) {
        ProgramRequest channel = null;
        if (response != null) {
            // The JsonReader is left in its default strict mode, so non-standard JSON such as
            // unquoted keys or single quotes throws and the method returns null.
            final JsonReader reader = new JsonReader(new StringReader(response));
            try {
                channel = readChannel(reader);
            } catch (Exception ex) {
                Log2.error("ChannelParser", "Error parsing url.");
            } finally {
                // close runs in finally, on success and on failure alike. A failure to close is
                // only logged and does not change the value already chosen for return.
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log2.error("ChannelParser", "Error closing reader.");
                }
            }
        }
        return channel;
    }

    /**
     * Each helper calls beginObject() first and endObject() last, so a caller hands it the reader
     * right after nextName() has returned the key whose value it reads. Keys that are known but
     * unused still get a read call whose result is dropped.
     */
    private static ProgramRequest readChannel(JsonReader reader) throws IOException {
        // Starts at 0 here, unlike the -1 used by the list readers, so a channel reply with no
        // "messages" key reports zero messages.
        long queue = 0;
        long start = 0;
        long end = 0;
        String url = null;
        String adUrl = null;
        Progress p = null;
        String label = null;
        // beginObject throws unless the top value is an object, so a reply that is an array or a
        // bare string makes parseChannel return null.
        reader.beginObject();
        while (reader.hasNext()) {
            final String name = reader.nextName();
            switch (name) {
                case "url":
                    // nextString throws on a JSON null, which aborts the whole parse and makes the
                    // public method return null. The same holds for every key read with nextString
                    // in the switch-based readers, which have no null check.
                    url = reader.nextString();
                    break;
                case "ad_url":
                    adUrl = reader.nextString();
                    break;
                case "progname":
                    label = reader.nextString();
                    break;
                // Gson's nextLong also accepts a number written as a quoted string such as "100".
                // A fractional value such as 100.5, or a non-numeric string, throws and fails the
                // parse.
                case "start":
                    start = reader.nextLong();
                    break;
                case "next":
                    end = reader.nextLong();
                    break;
                // Because "prev" goes through nextLong rather than skipValue, a non-numeric value
                // here still fails the parse even though the value is never kept.
                case "prev":
                    reader.nextLong();
                    break;
                case "error":
                    p = parseError(reader);
                    break;
                case "messages":
                    queue = reader.nextLong();
                    break;
                default:
                    // Any other key goes to skipValue(), so extra fields in the response leave the
                    // ones read here undisturbed.
                    reader.skipValue();
            }
        }
        reader.endObject();
        // The result is built only after endObject, so a reply cut off midway throws before any
        // object exists. Absent keys pass their defaults: null strings, zero times, null error.
        ProgramRequest c = new ProgramRequest();
        c.setUrl(url);
        c.setAdUrl(adUrl);
        c.setTitle(label);
        c.setStartTime(start);
        c.setEndTime(end);
        c.setError(p);
        c.setMessages(queue);
        return c;
    }

    /**
     * Same null and exception handling as parseChannel, logged under its own tag, with readEpg
     * producing the result.
     */
    public static ProgramList parseEpg(String response) {
        ProgramList epg = null;
        if (response != null) {
            final JsonReader reader = new JsonReader(new StringReader(response));
            try {
                epg = readEpg(reader);
            } catch (Exception ex) {
                Log2.error("Epg3Parser", "Error parsing epg3.");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log2.error("Epg3Parser", "Error closing reader.");
                }
            }
        }
        return epg;
    }

    private static ProgramList readEpg(JsonReader reader) throws IOException {
        // Stays -1 when the reply has no "messages" key, and setMessages receives that -1
        // unchanged.
        long queue = -1;
        Progress error = null;
        List<Schedule> items = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "epg3":
                    // The list is created only when the key is present, so setPrograms gets null
                    // for a reply without "epg3" and an empty list for "epg3": []. A repeated
                    // "epg3" key replaces the earlier list instead of adding to it.
                    items = new ArrayList<>();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each pass hands one element to readSchedule. Elements must be objects,
                        // because beginObject there throws on anything else and fails the whole
                        // reply.
                        items.add(readSchedule(reader));
                    }
                    reader.endArray();
                    break;
                case "messages":
                    queue = reader.nextLong();
                    break;
                case "error":
                    error = parseError(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        final ProgramList p = new ProgramList();
        p.setPrograms(items);
        p.setError(error);
        p.setMessages(queue);
        return p;
    }

    /**
     * Reads the genre reply through readFavoriteList. A null input or any parse exception gives
     * null.
     */
    public static FavoriteList parseGenres(String response) {
        FavoriteList genres = null;
        if (response != null) {
            final JsonReader reader = new JsonReader(new StringReader(response));
            try {
                genres = readFavoriteList(reader);
            } catch (Exception ex) {
                Log2.error("GenresParser", "Error parsing genres.");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log2.error("GenresParser", "Error closing reader.");
                }
            }
        }
        return genres;
    }

    /**
     * On success, readLogin has already passed the session, settings and unread count to
     * KTVApplication before the result comes back. Those calls come after the outer endObject, so
     * a reply that fails to parse leaves the application untouched and yields null.
     */
    public static AuthStore parseLogin(String response) {
        AuthStore data = null;
        if (response != null) {
            final JsonReader reader = new JsonReader(new StringReader(response));
            try {
                data = readLogin(reader);
            } catch (Exception ex) {
                Log2.error("LoginParser", "Error parsing login");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log2.error("LoginParser", "Error closing reader.");
                }
            }
        }
        return data;
    }

    /**
     * Reads one schedule element: a numeric id, a name, and the nested "epg" array, whose objects
     * each go through readBookmark. Without an "epg" key the item list passed to setItems stays
     * null, and an empty array gives an empty list.
     */
    private static Schedule readSchedule(JsonReader reader) throws IOException {
        int id = 0;
        String title = null;
        List<Bookmark> items = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "id":
                    id = reader.nextInt();
                    break;
                case "name":
                    title = reader.nextString();
                    break;
                case "epg":
                    items = new ArrayList<>();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        items.add(readBookmark(reader));
                    }
                    reader.endArray();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Schedule s = new Schedule();
        s.setId(id);
        s.setTitle(title);
        s.setItems(items);
        return s;
    }

    /**
     * Only the numeric "ut_start" sets the time, while the textual "t_start" is read and dropped.
     * Example: {"ut_start":100,"progname":"News"} gives time 100 and label "News"; with only
     * "t_start" present, the time stays 0.
     */
    private static Bookmark readBookmark(JsonReader reader) throws IOException {
        long time = 0;
        String label = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "t_start":
                    reader.nextString();
                    break;
                case "ut_start":
                    time = reader.nextLong();
                    break;
                case "progname":
                    label = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Bookmark b = new Bookmark();
        b.setLabel(label);
        b.setTime(time);
        return b;
    }

    /**
     * Parses a reply carrying a "message" object and an optional error through readSource. A null
     * or unparseable input returns null.
     */
    public static Source parseMessageWrapper(String response) {
        Source source = null;
        if (response != null) {
            final JsonReader reader = new JsonReader(new StringReader(response));
            try {
                source = readSource(reader);
            } catch (Exception ex) {
                Log2.error("MessageWrapperParser", "Error parsing channels.");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log2.error("MessageWrapperParser", "Error closing reader.");
                }
            }
        }
        return source;
    }

    /**
     * Collects the "genres" array through readGenre, plus the error and the message count. The
     * error is passed to setProgress, and the count defaults to -1 when absent.
     */
    private static FavoriteList readFavoriteList(JsonReader reader) throws IOException {
        List<Genre> items = null;
        long queue = -1;
        Progress error = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "genres":
                    // A fresh list is made for each "genres" key. An empty array gives an empty
                    // list, while a reply without the key leaves setFavorites with null.
                    items = new ArrayList<>();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        items.add(readGenre(reader));
                    }
                    reader.endArray();
                    break;
                case "messages":
                    queue = reader.nextLong();
                    break;
                case "error":
                    error = parseError(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        FavoriteList g = new FavoriteList();
        g.setFavorites(items);
        g.setProgress(error);
        g.setMessages(queue);
        return g;
    }

    /**
     * Parses a message history reply through readHistoryList, with the same rule of returning null
     * on a null input or a failure.
     */
    public static HistoryList parseMessagesEntity(String response) {
        HistoryList me = null;
        if (response != null) {
            final JsonReader reader = new JsonReader(new StringReader(response));
            try {
                me = readHistoryList(reader);
            } catch (Exception ex) {
                Log2.error("MessagesEntityParser", "Error parsing message entity");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log2.error("MessagesEntityParser", "Error closing reader.");
                }
            }
        }
        return me;
    }

    /**
     * Reads one genre object. The id defaults to 0 and the name to null when absent, and a
     * non-integer id throws and fails the whole genre list, not just this entry.
     */
    private static Genre readGenre(JsonReader reader) throws IOException {
        String name = null;
        int index = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            String field = reader.nextName();
            switch (field) {
                case "id":
                    index = reader.nextInt();
                    break;
                case "name":
                    name = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Genre item = new Genre();
        item.setId(index);
        item.setName(name);
        return item;
    }

    /**
     * Returns the MovieResponse from readMovieInfo, or null on a null input or any parse
     * exception. Fields inside "film" are null-checked, so a JSON null there does not fail the
     * parse as it would in the switch-based readers.
     */
    public static MovieResponse parseMovieInfo(String response) {
        MovieResponse movieResponse = null;
        if (response != null) {
            final JsonReader reader = new JsonReader(new StringReader(response));
            try {
                movieResponse = readMovieInfo(reader);
            } catch (Exception ex) {
                Log2.error("MovieInfoParser", "Error parsing movie info.");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log2.error("MovieInfoParser", "Error closing reader.");
                }
            }
        }
        return movieResponse;
    }

    // Besides returning the login result, stores the session, the settings and the message count in the application
    private static AuthStore readLogin(JsonReader reader) throws IOException {
        AuthStore auth = null;
        // Both stay null when their keys are absent, and the AuthStore is still built and passed
        // to setSession with those nulls.
        String sid = null, sidName = null;
        // Stays -1 when "messages" is absent, and that -1 is passed to setUnreadCount unchanged.
        long messages = -1;
        ResponseBundle bundle = null;
        Progress error = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "sid":
                    sid = reader.nextString();
                    break;
                case "sid_name":
                    sidName = reader.nextString();
                    break;
                // "settings" holds one object per setting. Each recognised sub-key fills one local
                // response, and any sub-key not present leaves its slot null in the bundle built
                // after the loop.
                case "settings":
                    ListResponse listResponse = null;
                    ChannelResponse bitrateResponse = null;
                    InfoResponse infoResponse = null;
                    UrlResponse ipResponse = null;
                    StreamResponse httpResponse = null;
                    ArchiveResponse archiveResponse = null;
                    // The settings object is entered here and left at the matching endObject after
                    // the loop. Every inner branch must consume exactly its own value, or that
                    // pairing fails and the login parse throws.
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String item = reader.nextName();
                        switch (item) {
                            // The "value" becomes the StreamDetails name and "list" becomes its
                            // urls, wrapped as a ListResponse. nextString also accepts a JSON
                            // number and returns its text, so {"value":2,"list":["0","2"]} gives
                            // name "2" and urls ["0","2"].
                            case "timeshift":
                                String label03 = null;
                                String[] values03 = null;
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String field = reader.nextName();
                                    switch (field) {
                                        case "name":
                                            reader.nextString();
                                            break;
                                        case "value":
                                            label03 = reader.nextString();
                                            break;
                                        case "list":
                                            values03 = readStringArray(reader);
                                            break;
                                        case "scope":
                                            reader.nextString();
                                            break;
                                        default:
                                            reader.skipValue();
                                            break;
                                    }
                                }
                                reader.endObject();
                                StreamDetails stream03 = new StreamDetails();
                                stream03.setUrls(values03);
                                stream03.setName(label03);
                                listResponse = new ListResponse();
                                listResponse.setDetails(stream03);
                                break;
                            // Same value and list layout as "timeshift", but the details are
                            // wrapped as an ArchiveResponse and passed to setArchiveResponse.
                            case "timezone":
                                String label = null;
                                String[] values = null;
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String field = reader.nextName();
                                    switch (field) {
                                        case "list":
                                            values = readStringArray(reader);
                                            break;
                                        case "value":
                                            label = reader.nextString();
                                            break;
                                        case "name":
                                            reader.nextString();
                                            break;
                                        case "scope":
                                            reader.nextString();
                                            break;
                                        default:
                                            reader.skipValue();
                                            break;
                                    }
                                }
                                reader.endObject();
                                StreamDetails stream = new StreamDetails();
                                stream.setUrls(values);
                                stream.setName(label);
                                archiveResponse = new ArchiveResponse();
                                archiveResponse.setDetails(stream);
                                break;
                            // Same layout again, with the details wrapped as a StreamResponse and
                            // later passed to setStreamResponse.
                            case "http_caching":
                                String label01 = null;
                                String[] values01 = null;
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String field = reader.nextName();
                                    switch (field) {
                                        case "list":
                                            values01 = readStringArray(reader);
                                            break;
                                        case "value":
                                            label01 = reader.nextString();
                                            break;
                                        case "name":
                                            reader.nextString();
                                            break;
                                        case "scope":
                                            reader.nextString();
                                            break;
                                        default:
                                            reader.skipValue();
                                            break;
                                    }
                                }
                                reader.endObject();
                                StreamDetails stream01 = new StreamDetails();
                                stream01.setUrls(values01);
                                stream01.setName(label01);
                                httpResponse = new StreamResponse();
                                httpResponse.setDetails(stream01);
                                break;
                            // Unlike the other settings, bitrate also carries a "names" array of
                            // objects, so the whole object is handed to readBitrate.
                            case "bitrate":
                                bitrateResponse = readBitrate(reader);
                                break;
                            // Here "list" holds objects rather than strings. Each one is read by
                            // readIpPair into a Pair of ip and description, and the pairs are
                            // stored through setTracks rather than setUrls.
                            case "stream_server":
                                String label02 = null;
                                Pair[] tracks = null;
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String field = reader.nextName();
                                    switch (field) {
                                        case "list":
                                            ArrayList<Pair> list = new ArrayList<>();
                                            reader.beginArray();
                                            while (reader.hasNext()) {
                                                list.add(readIpPair(reader));
                                            }
                                            reader.endArray();
                                            // toArray with a pre-sized array fills that array in
                                            // list order. An empty "list" gives a zero-length
                                            // array, while a missing "list" leaves tracks null.
                                            tracks = list.toArray(new Pair[list.size()]);
                                            break;
                                        case "value":
                                            label02 = reader.nextString();
                                            break;
                                        case "name":
                                            reader.nextString();
                                            break;
                                        case "scope":
                                            reader.nextString();
                                            break;
                                        default:
                                            reader.skipValue();
                                            break;
                                    }
                                }
                                reader.endObject();
                                StreamDetails stream02 = new StreamDetails();
                                stream02.setTracks(tracks);
                                stream02.setName(label02);
                                ipResponse = new UrlResponse();
                                ipResponse.setDetails(stream02);
                                break;
                            // The entries of this setting's list are objects read as Link, so the
                            // whole object goes to readStreamStandard.
                            case "stream_standard":
                                infoResponse = readStreamStandard(reader);
                                break;
                            default:
                                reader.skipValue();
                                break;
                        }
                    }
                    reader.endObject();
                    // A bundle is built whenever "settings" is present, even as an empty object,
                    // in which case all six slots are null. Without "settings", bundle stays null
                    // and setProfile receives null.
                    bundle = new ResponseBundle();
                    bundle.setListResponse(listResponse);
                    bundle.setArchiveResponse(archiveResponse);
                    bundle.setStreamResponse(httpResponse);
                    bundle.setUrlResponse(ipResponse);
                    bundle.setChannelResponse(bitrateResponse);
                    bundle.setInfoResponse(infoResponse);
                    break;
                // An error does not stop the other keys from being read, so a reply with both an
                // error and a sid yields an AuthStore carrying both.
                case "error":
                    error = parseError(reader);
                    break;
                case "messages":
                    // Here "messages" is read with nextInt() into a long, while the other parsers
                    // read it through nextLong().
                    messages = reader.nextInt();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // Created only after the outer endObject, so the application calls below run only for a
        // fully read reply.
        auth = new AuthStore();
        auth.setSid(sid);
        auth.setSidName(sidName);
        auth.setProgress(error);
        // Session, profile and unread count are handed over in this order on every successful
        // read, including replies that carry an error. AppUtils.setServerSearch(true) then follows
        // unconditionally.
        KTVApplication.getInstance().setSession(auth);
        KTVApplication.getInstance().setProfile(bundle);
        KTVApplication.getInstance().setUnreadCount(messages);
        AppUtils.setServerSearch(true);
        return auth;
    }

    /**
     * Parses the channel group reply through readTvItems. A null input or any exception returns
     * null.
     */
    public static BroadcastList parseTvItems(String response) {
        BroadcastList playlists = null;
        if (response != null) {
            final JsonReader reader = new JsonReader(new StringReader(response));
            try {
                playlists = readTvItems(reader);
            } catch (Exception ex) {
                Log2.error("TVItemParser", "Error parsing channels.");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log2.error("TVItemParser", "Error closing reader.");
                }
            }
        }
        return playlists;
    }

    /**
     * Unlike the other settings readers, there is no "name" case, so a "name" key falls to
     * skipValue. The outcome is the same, because the value is not kept either way.
     */
    private static InfoResponse readStreamStandard(JsonReader reader) throws IOException {
        String label = null;
        Link[] items = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "list":
                    ArrayList<Link> arrayList = new ArrayList<>();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        arrayList.add(readLink(reader));
                    }
                    reader.endArray();
                    // A missing "list" leaves items null and setLinks receives null. An empty list
                    // gives a zero-length array, and links keep the order of the reply.
                    items = arrayList.toArray(new Link[arrayList.size()]);
                    break;
                case "value":
                    label = reader.nextString();
                    break;
                case "scope":
                    reader.nextString();
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        StreamDetails stream = new StreamDetails();
        stream.setLinks(items);
        stream.setName(label);
        InfoResponse response = new InfoResponse();
        response.setDetails(stream);
        return response;
    }

    /**
     * Parses a page of catalogue rows through readVod. A null input or any exception returns null.
     */
    public static CategoryList parseVod(String response) {
        CategoryList categories = null;
        if (response != null) {
            final JsonReader reader = new JsonReader(new StringReader(response));
            try {
                categories = readVod(reader);
            } catch (Exception ex) {
                Log2.error("VodParser", "Error parsing genres.");
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                    Log2.error("VodParser", "Error closing reader.");
                }
            }
        }
        return categories;
    }

    /**
     * Called right after nextName() has returned the key of an array. Order follows the reply, an
     * empty array gives a zero-length result, and the result is never null.
     */
    private static String[] readStringArray(JsonReader reader) throws IOException {
        List<String> list = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // Each element must be a string or a number. A null, an object or a nested array
            // throws from nextString and fails the enclosing parse.
            list.add(reader.nextString());
        }
        reader.endArray();
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns a raw Pair whose first is the "title" value and whose second is the "val" value.
     * Either one is null when its key is absent, and key order in the reply does not matter.
     */
    private static Pair readNamePair(JsonReader reader) throws IOException {
        String name = null;
        String value = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String field = reader.nextName();
            switch (field) {
                case "title":
                    name = reader.nextString();
                    break;
                case "val":
                    value = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return new Pair<>(name, value);
    }

    /**
     * The Pair holds the "ip" value as first and the "descr" value as second, whatever order the
     * keys arrive in. Either may be null if its key is absent.
     */
    private static Pair readIpPair(JsonReader reader) throws IOException {
        String description = null;
        String ip = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String field = reader.nextName();
            switch (field) {
                case "ip":
                    ip = reader.nextString();
                    break;
                case "descr":
                    description = reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return new Pair<>(ip, description);
    }

    /**
     * Only the three string keys are stored. Since "default" goes through nextBoolean, a value
     * there that is not a JSON boolean throws and fails the whole login parse.
     */
    private static Link readLink(JsonReader reader) throws IOException {
        String url = null;
        String name = null;
        String type = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String field = reader.nextName();
            switch (field) {
                case "title":
                    url = reader.nextString();
                    break;
                case "value":
                    name = reader.nextString();
                    break;
                case "description":
                    type = reader.nextString();
                    break;
                case "default":
                    // "default" is read by nextBoolean() and dropped; nothing on the Link records
                    // it.
                    reader.nextBoolean();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Link link = new Link();
        link.setUrl(url);
        link.setName(name);
        link.setType(type);
        return link;
    }

    /**
     * Gathers three things from one object: the "list" strings as urls, "value" as the name, and
     * the "names" objects as title and val pairs in tracks. Example:
     * {"value":"1500","list":["1500","2500"],"names":[{"title":"High","val":"2500"}]} gives name
     * "1500", two urls and one track ("High","2500").
     */
    private static ChannelResponse readBitrate(JsonReader reader) throws IOException {
        String label = null;
        String[] bitrates = null;
        Pair[] tracks = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "list":
                    bitrates = readStringArray(reader);
                    break;
                case "value":
                    label = reader.nextString();
                    break;
                case "name":
                    reader.nextString();
                    break;
                case "names":
                    ArrayList<Pair> list = new ArrayList<>();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        list.add(readNamePair(reader));
                    }
                    reader.endArray();
                    tracks = list.toArray(new Pair[list.size()]);
                    break;
                case "scope":
                    reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        StreamDetails stream = new StreamDetails();
        stream.setUrls(bitrates);
        stream.setName(label);
        stream.setTracks(tracks);
        ChannelResponse bitrate = new ChannelResponse();
        bitrate.setDetails(stream);
        return bitrate;
    }

    /**
     * Reads the "message" object into a Quality, with "code" passed to setType and "text" to
     * setMessage. quality stays null when the reply has no "message", and the error goes to
     * setProgress.
     */
    private static Source readSource(JsonReader reader) throws IOException {
        Quality quality = null;
        Progress progress = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "message":
                    String label = null;
                    int bitrate = 0;
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String field = reader.nextName();
                        switch (field) {
                            case "text":
                                label = reader.nextString();
                                break;
                            case "code":
                                // "code" must be an integer that fits in an int. A larger number,
                                // a fraction or a non-numeric string throws and makes
                                // parseMessageWrapper return null.
                                bitrate = reader.nextInt();
                                break;
                            default:
                                reader.skipValue();
                                break;
                        }
                    }
                    reader.endObject();
                    quality = new Quality();
                    quality.setType(bitrate);
                    quality.setMessage(label);
                    break;
                case "error":
                    progress = parseError(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Source source = new Source();
        source.setQuality(quality);
        source.setProgress(progress);
        return source;
    }

    /**
     * In this reply "messages" is an array of message objects, each read by readMessage, rather
     * than the numeric count read elsewhere. The "count" object is read by readCount.
     */
    private static HistoryList readHistoryList(JsonReader reader) throws IOException {
        Progress error = null;
        Timestamp timestamp = null;
        List<Broadcast> entities = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "count":
                    timestamp = readCount(reader);
                    break;
                case "messages":
                    entities = new ArrayList<>();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        entities.add(readMessage(reader));
                    }
                    reader.endArray();
                    break;
                case "error":
                    error = parseError(reader);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        HistoryList list = new HistoryList();
        // Only the "new" value from "count" is used. Example: {"count":{"all":10,"new":3}} calls
        // setTimestamp(3). Without "count", setTimestamp is not called at all.
        if (timestamp != null) {
            list.setTimestamp(timestamp.getTimestamp());
        }
        list.setProgress(error);
        list.setHistory(entities);
        return list;
    }

    /**
     * Reads "id" and "dt_create" as longs and "status", "type" and "title" as strings. "priority"
     * and "from" are consumed and dropped, and absent values stay 0 or null.
     */
    private static Broadcast readMessage(JsonReader reader) throws IOException {
        long id = 0;
        long queue = 0;
        String status = null;
        String type = null;
        String title = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "id":
                    id = reader.nextLong();
                    break;
                case "dt_create":
                    queue = reader.nextLong();
                    break;
                case "status":
                    status = reader.nextString();
                    break;
                case "type":
                    type = reader.nextString();
                    break;
                case "title":
                    title = reader.nextString();
                    break;
                case "priority":
                    reader.nextLong();
                    break;
                case "from":
                    reader.nextString();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Broadcast message = new Broadcast();
        message.setStartTime(id);
        message.setEndTime(queue);
        message.setTitle(status);
        message.setDescription(type);
        message.setImage(title);
        return message;
    }

    /**
     * Returns a Timestamp carrying the "new" value. "all" is checked to be numeric and then
     * dropped, and a missing "new" gives 0.
     */
    private static Timestamp readCount(JsonReader reader) throws IOException {
        long timestamp = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "all":
                    reader.nextLong();
                    break;
                case "new":
                    timestamp = reader.nextLong();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Timestamp stamp = new Timestamp();
        stamp.setTimestamp(timestamp);
        return stamp;
    }

    /**
     * Outer keys follow the usual switch. Inside "film", each branch of the if-chain also requires
     * peek() != JsonToken.NULL. A known key failing it is skipped like an unknown key; its local
     * keeps its default of null or 0.
     */
    private static MovieResponse readMovieInfo(JsonReader reader) throws IOException {
        // Stays -1 when the reply has no "messages" key, as in the other list readers.
        long queue = -1;
        Movie film = null;
        Progress error = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "film":
                    // These locals are declared inside the case and reset each time it runs, so a
                    // second "film" object replaces the first entirely rather than merging with
                    // it.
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
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String field = reader.nextName();
                        // The key is compared first, so peek() is reached only for a matching
                        // name. "id" still has to be an int even though the value is dropped,
                        // because nextInt is called on it.
                        if (field.equals("id") && reader.peek() != JsonToken.NULL) {
                            reader.nextInt();
                        } else if (field.equals("name") && reader.peek() != JsonToken.NULL) {
                            title = reader.nextString();
                        } else if (field.equals("name_orig") && reader.peek() != JsonToken.NULL) {
                            reader.nextString();
                        } else if (field.equals("description") && reader.peek() != JsonToken.NULL) {
                            plot = reader.nextString();
                        } else if (field.equals("poster") && reader.peek() != JsonToken.NULL) {
                            reader.nextString();
                        } else if (field.equals("lenght") && reader.peek() != JsonToken.NULL) {
                            // Parsed with nextInt, so a value of 120 sets length 120, while 120.5
                            // or a non-numeric string throws and fails the whole movie reply.
                            length = reader.nextInt();
                        } else if (field.equals("year") && reader.peek() != JsonToken.NULL) {
                            year = reader.nextInt();
                        } else if (field.equals("director") && reader.peek() != JsonToken.NULL) {
                            director = reader.nextString();
                        } else if (field.equals("scenario") && reader.peek() != JsonToken.NULL) {
                            scenario = reader.nextString();
                        } else if (field.equals("actors") && reader.peek() != JsonToken.NULL) {
                            actors = reader.nextString();
                        } else if (field.equals("rate_imdb") && reader.peek() != JsonToken.NULL) {
                            imdb = reader.nextString();
                        } else if (field.equals("rate_kinopoisk") && reader.peek() != JsonToken.NULL) {
                            rate = reader.nextString();
                        } else if (field.equals("rate_mpaa") && reader.peek() != JsonToken.NULL) {
                            reader.nextString();
                        } else if (field.equals("country") && reader.peek() != JsonToken.NULL) {
                            country = reader.nextString();
                        } else if (field.equals("genre_str") && reader.peek() != JsonToken.NULL) {
                            genre = reader.nextString();
                        } else if (field.equals("studio") && reader.peek() != JsonToken.NULL) {
                            reader.nextString();
                        } else if (field.equals("awards") && reader.peek() != JsonToken.NULL) {
                            reader.nextString();
                        } else if (field.equals("budget") && reader.peek() != JsonToken.NULL) {
                            reader.nextString();
                        } else if (field.equals("videos") && reader.peek() != JsonToken.NULL) {
                            // A fresh list is built for each "videos" key. When the key is absent
                            // or fails the JsonToken.NULL test, the movie's episode list is null.
                            videos = new ArrayList<>();
                            reader.beginArray();
                            while (reader.hasNext()) {
                                videos.add(readVideo(reader));
                            }
                            reader.endArray();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    // A Movie is built whenever "film" is present, even as an empty object,
                    // leaving all strings null and length and year at 0.
                    film = new Movie();
                    film.setActors(actors);
                    film.setCountry(country);
                    film.setDescription(plot);
                    film.setDirector(director);
                    film.setGenre(genre);
                    film.setLength(length);
                    film.setTitle(title);
                    film.setImdb(imdb);
                    film.setKinopoisk(rate);
                    film.setScenario(scenario);
                    film.setVariants(videos);
                    film.setYear(year);
                    break;
                case "error":
                    error = parseError(reader);
                    break;
                case "messages":
                    queue = reader.nextLong();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // film stays null when the reply has no "film" key. An error-only reply therefore yields a
        // MovieResponse with just the error and the message count.
        MovieResponse response = new MovieResponse();
        response.setMovie(film);
        response.setError(error);
        response.setMessages(queue);
        return response;
    }

    /**
     * Gated by peek() != JsonToken.NULL like the film fields. "url", "size", "length", "codec" and
     * "height" are read and dropped. Integer fields stay 0 when they are absent.
     */
    private static Category readVideo(JsonReader reader) throws IOException {
        int width = 0;
        int index = 0;
        String format = null;
        String title = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // nextInt needs an integer that fits in an int, so a fractional id here throws and
            // fails the whole movie reply, not just this one video.
            if (name.equals("id") && reader.peek() != JsonToken.NULL) {
                index = reader.nextInt();
            } else if (name.equals("title") && reader.peek() != JsonToken.NULL) {
                title = reader.nextString();
            } else if (name.equals("format") && reader.peek() != JsonToken.NULL) {
                format = reader.nextString();
            } else if (name.equals("url") && reader.peek() != JsonToken.NULL) {
                reader.nextString();
            } else if (name.equals("size") && reader.peek() != JsonToken.NULL) {
                reader.nextInt();
            } else if (name.equals("length") && reader.peek() != JsonToken.NULL) {
                reader.nextString();
            } else if (name.equals("codec") && reader.peek() != JsonToken.NULL) {
                reader.nextString();
            } else if (name.equals("width") && reader.peek() != JsonToken.NULL) {
                width = reader.nextInt();
            } else if (name.equals("height") && reader.peek() != JsonToken.NULL) {
                reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        Category v = new Category();
        v.setUrl(format);
        v.setId(width);
        v.setName(title);
        v.setId(index);
        return v;
    }

    /**
     * "groups" holds group objects, each read by readGroup. The message count defaults to -1, and
     * a reply without "groups" passes null to setBroadcasts.
     */
    private static BroadcastList readTvItems(JsonReader reader) throws IOException {
        List<Playlist> items = null;
        long queue = -1;
        Progress error = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "groups":
                    items = new ArrayList<>();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        items.add(readGroup(reader));
                    }
                    reader.endArray();
                    break;
                case "error":
                    error = parseError(reader);
                    break;
                case "messages":
                    queue = reader.nextLong();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        BroadcastList playlists = new BroadcastList();
        playlists.setBroadcasts(items);
        playlists.setError(error);
        playlists.setMessages(queue);
        return playlists;
    }

    /**
     * Keeps the group's name and its "channels" array, each element read by readChannelItem. The
     * group id is consumed with nextInt and dropped, so a non-integer id still fails the parse.
     */
    private static Playlist readGroup(JsonReader reader) throws IOException {
        String title = null;
        List<Program> items = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "id":
                    reader.nextInt();
                    break;
                case "name":
                    title = reader.nextString();
                    break;
                case "channels":
                    items = new ArrayList<>();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        items.add(readChannelItem(reader));
                    }
                    reader.endArray();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Playlist playlist = new Playlist();
        playlist.setName(title);
        playlist.setItems(items);
        return playlist;
    }

    /**
     * The numeric flags "is_video" and "have_archive" are stored as ints through setType and
     * setStatus, and "hide" is type-checked and dropped. Example:
     * {"id":7,"is_video":1,"have_archive":0} gives index 7, type 1 and status 0.
     */
    private static Program readChannelItem(JsonReader reader) throws IOException {
        int index = 0;
        long startTime = 0;
        long endTime = 0;
        int type = 0;
        int status = 0;
        String title = null;
        String programName = null;
        String imageUrl = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "id":
                    index = reader.nextInt();
                    break;
                case "name":
                    title = reader.nextString();
                    break;
                case "is_video":
                    type = reader.nextInt();
                    break;
                case "hide":
                    reader.nextInt();
                    break;
                case "have_archive":
                    status = reader.nextInt();
                    break;
                case "icon":
                    imageUrl = reader.nextString();
                    break;
                case "epg_progname":
                    programName = reader.nextString();
                    break;
                // Both times are longs and stay 0 when their keys are absent, so a channel item
                // without these keys reports zero start and end times.
                case "epg_start":
                    startTime = reader.nextLong();
                    break;
                case "epg_end":
                    endTime = reader.nextLong();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Program channelItem = new Program();
        channelItem.setIndex(index);
        channelItem.setTitle(title);
        channelItem.setType(type);
        channelItem.setStatus(status);
        channelItem.setLogo(imageUrl);
        channelItem.setProgramName(programName);
        channelItem.setStartTime(startTime);
        channelItem.setEndTime(endTime);
        return channelItem;
    }

    /**
     * Only "rows", the error and the message count reach the CategoryList. The keys "count",
     * "page", "total" and "type" are consumed with typed reads and dropped, so a wrong type on any
     * of them still fails the parse.
     */
    private static CategoryList readVod(JsonReader reader) throws IOException {
        Progress error = null;
        List<UserInfo> categories = null;
        long queue = -1;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "count":
                    reader.nextInt();
                    break;
                case "rows":
                    // Each row object is read by readVodItem into a UserInfo, in reply order. A
                    // reply without "rows" passes null to setCategories.
                    categories = new ArrayList<>();
                    reader.beginArray();
                    while (reader.hasNext()) {
                        categories.add(readVodItem(reader));
                    }
                    reader.endArray();
                    break;
                case "page":
                    reader.nextInt();
                    break;
                case "total":
                    reader.nextInt();
                    break;
                case "type":
                    reader.nextString();
                    break;
                case "error":
                    error = parseError(reader);
                    break;
                case "messages":
                    queue = reader.nextLong();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        CategoryList did = new CategoryList();
        did.setError(error);
        did.setCategories(categories);
        did.setError(error);
        did.setMessages(queue);
        return did;
    }

    /**
     * Gated by peek() != JsonToken.NULL like readMovieInfo. Only "id", "name", "description" and
     * "poster" are kept, and year, ratings, country, genre and modify date are read and dropped.
     */
    private static UserInfo readVodItem(JsonReader reader) throws IOException {
        int userId = 0;
        String name = null;
        String photo = null;
        String description = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String field = reader.nextName();
            if (field.equals("id") && reader.peek() != JsonToken.NULL) {
                userId = reader.nextInt();
            } else if (field.equals("name") && reader.peek() != JsonToken.NULL) {
                name = reader.nextString();
            } else if (field.equals("name_orig") && reader.peek() != JsonToken.NULL) {
                reader.nextString();
            } else if (field.equals("description") && reader.peek() != JsonToken.NULL) {
                description = reader.nextString();
            } else if (field.equals("poster") && reader.peek() != JsonToken.NULL) {
                photo = reader.nextString();
            } else if (field.equals("year") && reader.peek() != JsonToken.NULL) {
                // "year" here is read with nextString, which Gson also accepts for a numeric year,
                // whereas readMovieInfo reads year with nextInt.
                reader.nextString();
            } else if (field.equals("rate_imdb") && reader.peek() != JsonToken.NULL) {
                reader.nextString();
            } else if (field.equals("rate_kinopoisk") && reader.peek() != JsonToken.NULL) {
                reader.nextString();
            } else if (field.equals("rate_mpaa") && reader.peek() != JsonToken.NULL) {
                reader.nextString();
            } else if (field.equals("country") && reader.peek() != JsonToken.NULL) {
                reader.nextString();
            } else if (field.equals("genre_str") && reader.peek() != JsonToken.NULL) {
                reader.nextString();
            } else if (field.equals("dt_modify") && reader.peek() != JsonToken.NULL) {
                reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        UserInfo user = new UserInfo();
        user.setId(userId);
        user.setName(name);
        user.setPoster(photo);
        user.setDescription(description);
        return user;
    }
}
