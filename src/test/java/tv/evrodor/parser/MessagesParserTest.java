/*
 * Plain JUnit tests, with no Robolectric runner, for the two message parsers. Both copy message
 * fields into Broadcast slots whose names do not match the fields. id goes to startTime, dt_create
 * to endTime, status to title, type to description, title to image and body to thumbnail. Error
 * replies fill getProgress and leave the data null, and unreadable replies give null.
 */
package tv.evrodor.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tv.evrodor.model.Broadcast;
import tv.evrodor.model.BroadcastResponse;
import tv.evrodor.model.HistoryList;

/** The two message replies (list: parseMessagesEntity, one message: parsePromotionMessages) in the middleware's shapes. */
public class MessagesParserTest {

    @Test
    public void messageListReplies() {
        // Keys without a slot, such as from, priority and tags, are skipped. The list keeps the
        // order the messages have in the reply.
        HistoryList list = ResponseParser.parseMessagesEntity("{\"count\":{\"all\":2,\"new\":1},\"page\":1,\"messages\":["
                + "{\"id\":3,\"dt_create\":1700000000,\"status\":\"new\",\"type\":\"warning\",\"from\":\"Support\","
                + "\"title\":\"Maintenance\",\"priority\":3},"
                + "{\"id\":1,\"dt_create\":1699900000,\"status\":\"read\",\"type\":\"info\",\"from\":\"Support\","
                + "\"title\":\"Welcome\",\"priority\":1,\"tags\":[\"a\"]}]}");
        assertNull(list.getProgress());
        assertEquals(2, list.getHistory().size());
        Broadcast first = list.getHistory().get(0);
        assertEquals(3, first.getStartTime());
        assertEquals(1700000000L, first.getEndTime());
        assertEquals("new", first.getTitle());
        assertEquals("warning", first.getDescription());
        assertEquals("Maintenance", first.getImage());
        // List entries carry no body, so the thumbnail slot stays null.
        assertNull(first.getThumbnail());
        assertEquals("Welcome", list.getHistory().get(1).getImage());
        assertEquals(1, list.getHistory().get(1).getStartTime());

        // An empty messages array gives an empty history, not null.
        assertTrue(ResponseParser.parseMessagesEntity("{\"count\":{\"all\":0,\"new\":0},\"page\":1,\"messages\":[]}")
                .getHistory().isEmpty());

        HistoryList error = ResponseParser.parseMessagesEntity("{\"error\":{\"code\":12,\"message\":\"Unknown session\"}}");
        assertEquals(12, error.getProgress().getCode());
        assertNull(error.getHistory());

        assertNull(ResponseParser.parseMessagesEntity(null));
        assertNull(ResponseParser.parseMessagesEntity("<html>502 Bad Gateway</html>"));
        // Cut-off text and a text id both give null.
        assertNull(ResponseParser.parseMessagesEntity("{\"messages\":[{\"id\":3,\"title\":\"Mainten"));
        assertNull(ResponseParser.parseMessagesEntity("{\"messages\":[{\"id\":\"three\"}]}"));
    }

    @Test
    public void oneMessageReplies() {
        BroadcastResponse reply = SettingsParser.parsePromotionMessages("{\"message\":{\"id\":2,\"dt_create\":1699990000,"
                + "\"status\":\"read\",\"type\":\"news\",\"from\":\"Editors\",\"title\":\"New channels\",\"priority\":2,"
                + "\"body\":\"Two new film channels.\"},\"messages\":1}");
        assertNull(reply.getProgress());
        // getMessages is the top-level messages count, 1 here, not the message object.
        assertEquals(1, reply.getMessages());
        Broadcast message = reply.getBroadcast();
        assertEquals(2, message.getStartTime());
        assertEquals("read", message.getTitle());
        assertEquals("news", message.getDescription());
        assertEquals("New channels", message.getImage());
        assertEquals("Two new film channels.", message.getThumbnail());

        BroadcastResponse error = SettingsParser.parsePromotionMessages("{\"error\":{\"code\":8,\"message\":\"Message not found\"}}");
        assertEquals(8, error.getProgress().getCode());
        assertNull(error.getBroadcast());

        assertNull(SettingsParser.parsePromotionMessages(null));
        assertNull(SettingsParser.parsePromotionMessages(""));
        // A top-level array in place of an object gives null, as do null, empty text and a cut-off
        // body.
        assertNull(SettingsParser.parsePromotionMessages("[{\"id\":2}]"));
        assertNull(SettingsParser.parsePromotionMessages("{\"message\":{\"id\":2,\"body\":\"Two new"));
    }
}
