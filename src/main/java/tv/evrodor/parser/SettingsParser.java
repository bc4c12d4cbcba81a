/*
 * Parses three kinds of JSON reply with Gson's JsonReader: an EPG reply into a ChannelList, a
 * promotion-message reply into a BroadcastResponse, and a settings reply into a ResponseBundle.
 * Each public parse method wraps the string in a reader, hands it to a private read method that
 * walks one object, and closes the reader in a finally block; null input or any thrown exception
 * gives null. Read methods call small helpers for nested objects and arrays and skip unknown keys
 * with skipValue. Keys that are not stored are still read explicitly so the reader stays in step.
 */
package tv.evrodor.parser;

import android.util.Pair;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import tv.evrodor.log.Log2;
import tv.evrodor.model.Bookmark;
import tv.evrodor.model.Broadcast;
import tv.evrodor.model.BroadcastResponse;
import tv.evrodor.model.ChannelList;
import tv.evrodor.model.Progress;
import tv.evrodor.model.api.ArchiveResponse;
import tv.evrodor.model.api.ChannelResponse;
import tv.evrodor.model.api.InfoResponse;
import tv.evrodor.model.api.Link;
import tv.evrodor.model.api.ListResponse;
import tv.evrodor.model.api.ResponseBundle;
import tv.evrodor.model.api.StreamDetails;
import tv.evrodor.model.api.StreamResponse;
import tv.evrodor.model.api.UrlResponse;

public class SettingsParser extends BaseJsonParser {
    /**
     * Same flow as EpgParser.parseEpg, and it logs under the same tag, but entries are read by
     * this class's readEpgEntry, which takes the time from "ts".
     */
    public static ChannelList parseEpg(String str) {
        ChannelList channelList = null;
        if (str != null) {
            JsonReader jsonReader = new JsonReader(new StringReader(str));
            try {
                // If this throws, channelList is still null, so the catch returns null.
                channelList = readEpgResponse(jsonReader);
                return channelList;
            } catch (Exception e) {
                Log2.error("EpgParser", "Error parsing channels.");
                return channelList;
            } finally {
                try {
                    // Closing runs on success and failure alike; a failure to close is only logged
                    // and does not change the result.
                    jsonReader.close();
                } catch (Exception e2) {
                    Log2.error("EpgParser", "Error closing reader.");
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Walks the top-level object once. Keys may arrive in any order because values are kept in
     * locals and the ChannelList is built only after endObject.
     */
    private static ChannelList readEpgResponse(JsonReader jsonReader) throws IOException {
        ChannelList channelList;
        // Defaults: messages is -1 when the key is missing, the list is null when there is no
        // "epg" array, and the error is null when there is no "error" object.
        long j = -1;
        List list = null;
        Progress progress = null;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "epg":
                    list = new ArrayList<>();
                    jsonReader.beginArray();
                    // Each array element must be an object, because readEpgEntry begins with
                    // beginObject and throws otherwise, which makes parseEpg return null.
                    while (jsonReader.hasNext()) {
                        list.add(readEpgEntry(jsonReader));
                    }
                    jsonReader.endArray();
                    break;
                case "error":
                    progress = parseError(jsonReader);
                    break;
                case "messages":
                    j = jsonReader.nextLong();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        // The returned ChannelList always carries all three fields, each possibly at its default.
        channelList = new ChannelList();
        channelList.setChannels(list);
        channelList.setError(progress);
        channelList.setMessages(j);
        return channelList;
    }

    /**
     * Returns null on null input or on any failure; otherwise it returns a BroadcastResponse,
     * which holds a null broadcast when the reply has no "message" object.
     */
    public static BroadcastResponse parsePromotionMessages(String str) {
        BroadcastResponse broadcastResponse = null;
        if (str != null) {
            JsonReader jsonReader = new JsonReader(new StringReader(str));
            try {
                // As in the other parse methods, a failure inside leaves broadcastResponse null,
                // and that is what the catch returns.
                broadcastResponse = readPromotionMessages(jsonReader);
                return broadcastResponse;
            } catch (Exception e) {
                Log2.error("PromotionMessagesEntityParser", "Error parsing channels.");
                return broadcastResponse;
            } finally {
                try {
                    jsonReader.close();
                } catch (Exception e2) {
                    Log2.error("PromotionMessagesEntityParser", "Error closing reader.");
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null for null input, on failure, and also for a well-formed reply without a
     * "settings" object, because readSettingsResponse creates the bundle only there.
     */
    public static ResponseBundle parseSettings(String str) {
        ResponseBundle responseBundle = null;
        if (str != null) {
            // A failure anywhere inside the settings, for example a null element in a "list"
            // array, aborts the whole bundle rather than only that entry.
            JsonReader jsonReader = new JsonReader(new StringReader(str));
            try {
                responseBundle = readSettingsResponse(jsonReader);
                return responseBundle;
            } catch (Exception e) {
                Log2.error("LoginParser", "Error parsing settings");
                return responseBundle;
            } finally {
                try {
                    jsonReader.close();
                } catch (Exception e2) {
                    Log2.error("LoginParser", "Error closing reader.");
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a Bookmark from "progname" and the numeric "ts"; the time is 0 and the label null
     * when those keys are absent.
     */
    private static Bookmark readEpgEntry(JsonReader jsonReader) throws IOException {
        long j = 0;
        String str = null;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "progname":
                    str = jsonReader.nextString();
                    break;
                // nextLong also accepts a numeric string, so both 1500 and "1500" give a time of
                // 1500.
                case "ts":
                    j = jsonReader.nextLong();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        Bookmark bookmark = new Bookmark();
        bookmark.setLabel(str);
        bookmark.setTime(j);
        return bookmark;
    }

    private static BroadcastResponse readPromotionMessages(JsonReader jsonReader) throws IOException {
        BroadcastResponse broadcastResponse;
        // messages defaults to 0 here, unlike -1 in readEpgResponse.
        long j = 0;
        Progress progress = null;
        Broadcast broadcast = null;
        // The top level may hold "error", "message" and "messages" in any order; any other key is
        // skipped whole.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "error":
                    progress = parseError(jsonReader);
                    break;
                // If the key repeats, only the last "message" object survives, since each one
                // replaces broadcast.
                case "message":
                    jsonReader.beginObject();
                    long id = 0;
                    String status = null;
                    String type = null;
                    String title = null;
                    String body = null;
                    while (jsonReader.hasNext()) {
                        switch (jsonReader.nextName()) {
                            case "id":
                                id = jsonReader.nextLong();
                                break;
                            // dt_create and from are read as strings and priority as a long, then
                            // dropped; a null or nested value in any of them throws and fails the
                            // whole parse.
                            case "dt_create":
                                jsonReader.nextString();
                                break;
                            case "status":
                                status = jsonReader.nextString();
                                break;
                            case "type":
                                type = jsonReader.nextString();
                                break;
                            case "from":
                                jsonReader.nextString();
                                break;
                            case "title":
                                title = jsonReader.nextString();
                                break;
                            case "priority":
                                jsonReader.nextLong();
                                break;
                            case "body":
                                body = jsonReader.nextString();
                                break;
                            default:
                                jsonReader.skipValue();
                                break;
                        }
                    }
                    jsonReader.endObject();
                    // Values are copied across under different setter names: id to setStartTime,
                    // status to setTitle, type to setDescription, title to setImage, body to
                    // setThumbnail.
                    broadcast = new Broadcast();
                    broadcast.setStartTime(id);
                    broadcast.setTitle(status);
                    broadcast.setDescription(type);
                    broadcast.setImage(title);
                    broadcast.setThumbnail(body);
                    break;
                case "messages":
                    j = jsonReader.nextLong();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        // Built after the top-level object closes, so a response always exists once reading
        // succeeds, even for an empty object {}.
        broadcastResponse = new BroadcastResponse();
        broadcastResponse.setProgress(progress);
        broadcastResponse.setBroadcast(broadcast);
        broadcastResponse.setMessages(j);
        return broadcastResponse;
    }

    private static ResponseBundle readSettingsResponse(JsonReader jsonReader) throws IOException {
        // Stays null unless a "settings" object is met; a repeated "settings" key builds a fresh
        // bundle that replaces the first.
        ResponseBundle responseBundle = null;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "settings":
                    // Six keys are recognised inside "settings"; each one sets one of the locals
                    // below, and the rest are skipped.
                    jsonReader.beginObject();
                    ListResponse listResponse = null;
                    ArchiveResponse archiveResponse = null;
                    UrlResponse urlResponse = null;
                    StreamResponse streamResponse = null;
                    InfoResponse infoResponse = null;
                    // Each of the six sub-responses stays null when its key is absent from
                    // "settings".
                    ChannelResponse channelResponse = null;
                    while (jsonReader.hasNext()) {
                        switch (jsonReader.nextName()) {
                            case "bitrate":
                                channelResponse = readBitrate(jsonReader);
                                break;
                            // http_caching, timeshift and timezone share one shape: a "list" of
                            // strings becomes urls, "value" becomes the details name, and "name"
                            // and "scope" are read and dropped.
                            case "http_caching":
                                jsonReader.beginObject();
                                String[] list = null;
                                String str = null;
                                while (jsonReader.hasNext()) {
                                    switch (jsonReader.nextName()) {
                                        case "list":
                                            list = readStringArray(jsonReader);
                                            break;
                                        case "name":
                                            jsonReader.nextString();
                                            break;
                                        case "scope":
                                            jsonReader.nextString();
                                            break;
                                        case "value":
                                            str = jsonReader.nextString();
                                            break;
                                        default:
                                            jsonReader.skipValue();
                                            break;
                                    }
                                }
                                jsonReader.endObject();
                                StreamDetails streamDetails = new StreamDetails();
                                streamDetails.setUrls(list);
                                streamDetails.setName(str);
                                // The http_caching details go into the StreamResponse slot of the
                                // bundle.
                                streamResponse = new StreamResponse();
                                streamResponse.setDetails(streamDetails);
                                break;
                            // stream_server differs: its "list" holds objects, and readServerPair
                            // turns each into a Pair of ip and description, which are stored as
                            // tracks.
                            case "stream_server":
                                jsonReader.beginObject();
                                String str3 = null;
                                Pair[] pairArr = null;
                                while (jsonReader.hasNext()) {
                                    switch (jsonReader.nextName()) {
                                        case "list":
                                            // Every element must be an object, since
                                            // readServerPair starts with beginObject.
                                            List arrayList = new ArrayList();
                                            jsonReader.beginArray();
                                            while (jsonReader.hasNext()) {
                                                arrayList.add(readServerPair(jsonReader));
                                            }
                                            jsonReader.endArray();
                                            // toArray into an array of exact size gives a
                                            // zero-length array for an empty list; pairArr stays
                                            // null only when "list" is absent.
                                            pairArr = (Pair[]) arrayList.toArray(new Pair[arrayList.size()]);
                                            break;
                                        case "name":
                                            jsonReader.nextString();
                                            break;
                                        case "scope":
                                            jsonReader.nextString();
                                            break;
                                        case "value":
                                            str3 = jsonReader.nextString();
                                            break;
                                        default:
                                            jsonReader.skipValue();
                                            break;
                                    }
                                }
                                jsonReader.endObject();
                                StreamDetails streamDetails2 = new StreamDetails();
                                streamDetails2.setTracks(pairArr);
                                streamDetails2.setName(str3);
                                // The stream_server details go into the UrlResponse slot.
                                urlResponse = new UrlResponse();
                                urlResponse.setDetails(streamDetails2);
                                break;
                            case "stream_standard":
                                // Delegated because its list holds option objects rather than
                                // strings.
                                infoResponse = readStreamStandard(jsonReader);
                                break;
                            case "timeshift":
                                jsonReader.beginObject();
                                String[] strArr = null;
                                String str4 = null;
                                // Same key handling as http_caching; when a key repeats, the last
                                // value read is kept.
                                while (jsonReader.hasNext()) {
                                    switch (jsonReader.nextName()) {
                                        case "list":
                                            strArr = readStringArray(jsonReader);
                                            break;
                                        case "name":
                                            jsonReader.nextString();
                                            break;
                                        case "scope":
                                            jsonReader.nextString();
                                            break;
                                        case "value":
                                            str4 = jsonReader.nextString();
                                            break;
                                        default:
                                            jsonReader.skipValue();
                                            break;
                                    }
                                }
                                jsonReader.endObject();
                                StreamDetails streamDetails3 = new StreamDetails();
                                streamDetails3.setUrls(strArr);
                                streamDetails3.setName(str4);
                                // The timeshift details go into the ListResponse slot.
                                listResponse = new ListResponse();
                                listResponse.setDetails(streamDetails3);
                                break;
                            case "timezone":
                                jsonReader.beginObject();
                                String[] strArr2 = null;
                                String str5 = null;
                                while (jsonReader.hasNext()) {
                                    switch (jsonReader.nextName()) {
                                        case "list":
                                            strArr2 = readStringArray(jsonReader);
                                            break;
                                        case "name":
                                            jsonReader.nextString();
                                            break;
                                        case "scope":
                                            jsonReader.nextString();
                                            break;
                                        case "value":
                                            str5 = jsonReader.nextString();
                                            break;
                                        default:
                                            jsonReader.skipValue();
                                            break;
                                    }
                                }
                                jsonReader.endObject();
                                StreamDetails streamDetails4 = new StreamDetails();
                                streamDetails4.setUrls(strArr2);
                                streamDetails4.setName(str5);
                                // The timezone details go into the ArchiveResponse slot.
                                archiveResponse = new ArchiveResponse();
                                archiveResponse.setDetails(streamDetails4);
                                break;
                            default:
                                jsonReader.skipValue();
                                break;
                        }
                    }
                    jsonReader.endObject();
                    // Built once the settings object closes, so only keys inside it reach the
                    // bundle.
                    responseBundle = new ResponseBundle();
                    responseBundle.setListResponse(listResponse);
                    responseBundle.setArchiveResponse(archiveResponse);
                    responseBundle.setStreamResponse(streamResponse);
                    responseBundle.setUrlResponse(urlResponse);
                    responseBundle.setChannelResponse(channelResponse);
                    responseBundle.setInfoResponse(infoResponse);
                    break;
                case "error":
                    // The error object is read so parsing can continue, but its Progress is not
                    // stored, so a reply holding only an error gives null from parseSettings.
                    parseError(jsonReader);
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return responseBundle;
    }

    /**
     * Reads the "stream_standard" object: "list" is an array of option objects that
     * readStandardOption turns into Link[], "value" becomes the details name and "scope" is
     * dropped. Unlike the other settings entries there is no "name" case, so a "name" key goes
     * through skipValue.
     */
    private static InfoResponse readStreamStandard(JsonReader jsonReader) throws IOException {
        InfoResponse infoResponse;
        String str = null;
        Link[] links = null;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "list":
                    // An empty list gives a zero-length Link array; links stays null only when
                    // "list" is absent.
                    List list = new ArrayList();
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        list.add(readStandardOption(jsonReader));
                    }
                    jsonReader.endArray();
                    // The typed array passed to toArray sets the runtime type, so the cast to
                    // Link[] holds.
                    links = (Link[]) list.toArray(new Link[list.size()]);
                    break;
                case "scope":
                    jsonReader.nextString();
                    break;
                case "value":
                    str = jsonReader.nextString();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        StreamDetails streamDetails = new StreamDetails();
        streamDetails.setLinks(links);
        streamDetails.setName(str);
        infoResponse = new InfoResponse();
        infoResponse.setDetails(streamDetails);
        return infoResponse;
    }

    /**
     * Maps one option object to a Link through setters named differently from the keys: title to
     * setUrl, value to setName, description to setType.
     */
    private static Link readStandardOption(JsonReader jsonReader) throws IOException {
        String title = null;
        String value = null;
        String description = null;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "default":
                    // Read only to keep the reader in step; a non-boolean value here throws and
                    // makes parseSettings return null.
                    jsonReader.nextBoolean();
                    break;
                case "description":
                    description = jsonReader.nextString();
                    break;
                case "title":
                    title = jsonReader.nextString();
                    break;
                case "value":
                    value = jsonReader.nextString();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        Link link = new Link();
        link.setUrl(title);
        link.setName(value);
        link.setType(description);
        return link;
    }

    /**
     * Reads an array whose elements must be strings or numbers, and numbers come back in string
     * form; an empty array gives a zero-length array, and a null or nested element throws.
     */
    private static String[] readStringArray(JsonReader jsonReader) throws IOException {
        List arrayList = new ArrayList();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            arrayList.add(jsonReader.nextString());
        }
        jsonReader.endArray();
        return (String[]) arrayList.toArray(new String[arrayList.size()]);
    }

    /**
     * Reads one entry of the bitrate "names" array; a missing key leaves that half of the Pair
     * null, so {"title":"HD"} gives Pair("HD", null).
     */
    private static Pair readNamePair(JsonReader jsonReader) throws IOException {
        String title = null;
        String value = null;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "title":
                    title = jsonReader.nextString();
                    break;
                case "val":
                    value = jsonReader.nextString();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return new Pair(title, value);
    }

    /**
     * Reads the "bitrate" object, the only settings entry that fills both urls (from "list") and
     * tracks (from "names"), with "value" as the details name.
     */
    private static ChannelResponse readBitrate(JsonReader jsonReader) throws IOException {
        ChannelResponse channelResponse;
        String str = null;
        Pair[] pairArr = null;
        String[] strArr = null;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "list":
                    // Plain strings here, unlike the "names" array of objects.
                    strArr = readStringArray(jsonReader);
                    break;
                case "name":
                    jsonReader.nextString();
                    break;
                case "value":
                    str = jsonReader.nextString();
                    break;
                case "names":
                    // The raw list of Pair is cast back to Pair[] after the loop, and the array is
                    // zero-length for an empty "names" array.
                    List arrayList = new ArrayList();
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        arrayList.add(readNamePair(jsonReader));
                    }
                    jsonReader.endArray();
                    pairArr = (Pair[]) arrayList.toArray(new Pair[arrayList.size()]);
                    break;
                case "scope":
                    jsonReader.nextString();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        StreamDetails streamDetails = new StreamDetails();
        streamDetails.setUrls(strArr);
        streamDetails.setName(str);
        streamDetails.setTracks(pairArr);
        channelResponse = new ChannelResponse();
        channelResponse.setDetails(streamDetails);
        return channelResponse;
    }

    /**
     * Returns the pair with the ip first and the description second, the reverse of how the locals
     * are declared: {"descr":"Main","ip":"x"} gives Pair("x", "Main").
     */
    private static Pair readServerPair(JsonReader jsonReader) throws IOException {
        String str = null;
        String str2 = null;
        jsonReader.beginObject();
        // Unknown keys are skipped, so an entry with neither key gives Pair(null, null).
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "descr":
                    str = jsonReader.nextString();
                    break;
                case "ip":
                    str2 = jsonReader.nextString();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return new Pair(str2, str);
    }
}
