/*
 * Feeds hand-written middleware replies to ResponseParser and checks the models it builds.
 * parseTvItems yields a BroadcastList of groups holding Program channels, and parseChannel yields
 * a ProgramRequest with the stream URL. Each test covers a good reply, an error object and
 * unreadable input. An error object fills getError and leaves the data null. For unreadable input
 * the parsers return null rather than throwing.
 */
package tv.evrodor.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.evrodor.model.BroadcastList;
import tv.evrodor.model.Program;
import tv.evrodor.model.api.ProgramRequest;

/** The replies the channel list and the channel URL rest on: parseTvItems and parseChannel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelParserTest {

    @Test
    public void tvItemsGoodAndBroken() {
        // Keys the parser does not map, such as the nested extra object, are skipped. A group with
        // an empty channels array is still listed.
        BroadcastList list = ResponseParser.parseTvItems("{\"groups\":[{\"id\":1,\"name\":\"News\",\"channels\":["
                + "{\"id\":7,\"name\":\"One\",\"is_video\":1,\"hide\":0,\"have_archive\":1,\"protected\":0,"
                + "\"icon\":\"img/7.png\",\"epg_progname\":\"Show\",\"epg_start\":100,\"epg_end\":200},"
                + "{\"id\":8,\"name\":\"Radio\",\"is_video\":0,\"extra\":{\"a\":[1]}}]},"
                + "{\"id\":2,\"name\":\"Empty\",\"channels\":[]}],\"messages\":2,\"servertime\":5}");
        assertNull(list.getError());
        assertEquals(2, list.getBroadcasts().size());
        assertEquals("News", list.getBroadcasts().get(0).getName());
        assertEquals(0, list.getBroadcasts().get(1).getItems().size());
        Program one = list.getBroadcasts().get(0).getItems().get(0);
        assertEquals(7, one.getIndex());
        assertEquals("One", one.getTitle());
        assertEquals(1, one.getType());
        assertEquals(1, one.getStatus());
        assertEquals("img/7.png", one.getLogo());
        assertEquals("Show", one.getProgramName());
        assertEquals(100, one.getStartTime());
        assertEquals(200, one.getEndTime());
        Program radio = list.getBroadcasts().get(0).getItems().get(1);
        assertEquals(8, radio.getIndex());
        // is_video=0 gives type 0. With no epg fields the programme name stays null, and start and
        // end are equal.
        assertEquals(0, radio.getType());
        assertNull(radio.getProgramName());
        assertEquals(radio.getStartTime(), radio.getEndTime());

        BroadcastList error = ResponseParser.parseTvItems("{\"error\":{\"code\":12,\"message\":\"Unknown session\"}}");
        assertEquals(12, error.getError().getCode());
        assertNull(error.getBroadcasts());

        // Each of these gives null, not an exception: null, HTML, a cut-off reply and a string
        // where the id number belongs.
        assertNull(ResponseParser.parseTvItems(null));
        assertNull(ResponseParser.parseTvItems("<html>502</html>"));
        assertNull(ResponseParser.parseTvItems("{\"groups\":[{\"name\":\"News\",\"channels\":[{\"id\":7,"));
        assertNull(ResponseParser.parseTvItems("{\"groups\":[{\"channels\":[{\"id\":\"seven\"}]}]}"));
    }

    @Test
    public void channelUrlErrorAndProtected() {
        ProgramRequest live = ResponseParser.parseChannel("{\"url\":\"http://s/stream/1\",\"ad_url\":\"http://s/ad\","
                + "\"progname\":\"News\",\"start\":100,\"next\":200,\"prev\":50,\"extra\":[1,2],\"messages\":2}");
        assertNull(live.getError());
        assertEquals("http://s/stream/1", live.getUrl());
        assertEquals("http://s/ad", live.getAdUrl());
        assertEquals("News", live.getTitle());
        assertEquals(100, live.getStartTime());
        assertEquals(200, live.getEndTime());

        ProgramRequest error = ResponseParser.parseChannel("{\"error\":{\"code\":9,\"message\":\"Wrong protect code\"}}");
        assertEquals(9, error.getError().getCode());
        assertNull(error.getUrl());

        // The word protected comes back as an ordinary URL; the parser does not treat it as an
        // error.
        ProgramRequest locked = ResponseParser.parseChannel("{\"url\":\"protected\",\"messages\":0}");
        assertNull(locked.getError());
        assertEquals("protected", locked.getUrl());

        // null, non-JSON text, a cut-off object and a text start time all give null, just as they
        // do for the channel list.
        assertNull(ResponseParser.parseChannel(null));
        assertNull(ResponseParser.parseChannel("not json"));
        assertNull(ResponseParser.parseChannel("{\"url\":\"http://s/stream/1\""));
        assertNull(ResponseParser.parseChannel("{\"start\":\"soon\"}"));
    }
}
