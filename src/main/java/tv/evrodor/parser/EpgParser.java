/*
 * Turns a JSON EPG reply into a ChannelList. parseEpg wraps the string in a Gson JsonReader,
 * readEpgResponse walks the top-level object, and readEpgEntry turns each element of the "epg"
 * array into a Bookmark holding a programme name and a start time. An "error" object is handed to
 * the inherited parseError. Any parse failure is logged and gives null, and the reader is closed
 * whether reading succeeds or fails.
 */
package tv.evrodor.parser;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import tv.evrodor.log.Log2;
import tv.evrodor.model.Bookmark;
import tv.evrodor.model.ChannelList;
import tv.evrodor.model.Progress;

public final class EpgParser extends BaseJsonParser {
    /**
     * Returns null for null input, and also when reading throws, because channelList is assigned
     * only after readEpgResponse returns.
     */
    public static ChannelList parseEpg(String str) {
        ChannelList channelList = null;
        if (str != null) {
            JsonReader jsonReader = new JsonReader(new StringReader(str));
            try {
                channelList = readEpgResponse(jsonReader);
                return channelList;
            } catch (Exception e) {
                Log2.error("EpgParser", "Error parsing channels.");
                return channelList;
            } finally {
                try {
                    jsonReader.close();
                } catch (Exception e2) {
                    Log2.error("EpgParser", "Error closing reader.");
                }
            }
        } else {
            return null;
        }
    }

    private static ChannelList readEpgResponse(JsonReader jsonReader) throws IOException {
        ChannelList channelList;
        // Defaults: messages is -1 when the reply has no "messages" key, and the list stays null,
        // not empty, when there is no "epg" key.
        long j = -1;
        List list = null;
        Progress progress = null;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            // A repeated key overwrites the earlier value, so a second "epg" array replaces the
            // first.
            switch (jsonReader.nextName()) {
                case "epg":
                    list = new ArrayList<>();
                    jsonReader.beginArray();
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
        channelList = new ChannelList();
        channelList.setChannels(list);
        channelList.setError(progress);
        channelList.setMessages(j);
        return channelList;
    }

    private static Bookmark readEpgEntry(JsonReader jsonReader) throws IOException {
        long j = 0;
        String str = null;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            switch (jsonReader.nextName()) {
                case "progname":
                    str = jsonReader.nextString();
                    break;
                // Read and dropped; only the numeric "ut_start" becomes the bookmark time, which
                // is 0 when absent.
                case "t_start":
                    jsonReader.nextString();
                    break;
                case "ut_start":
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
}
