/*
 * Logs in to the test middleware, posts settings and settings_set forms through MwTest.post, and
 * checks the models the two parsers build. parseSettings fills one ResponseBundle slot per setting
 * name and leaves slots missing from the reply null. parseMessageWrapper returns a Source holding
 * either the server's answer or its error. Unlike most parsers here, parseSettings gives null for
 * an error reply as well as for broken text.
 */
package tv.evrodor.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.evrodor.MwTest;
import tv.evrodor.model.Source;
import tv.evrodor.model.api.Link;
import tv.evrodor.model.api.ResponseBundle;
import tv.evrodor.model.api.StreamDetails;

/**
 * SettingsParser.parseSettings and ResponseParser.parseMessageWrapper on the stand-in's good and
 * error replies and on broken ones.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsParserTest {

    /** Session form parameter of account 2002, from a real login reply. */
    private static String login() {
        MwTest.logIn("2002", "abcd");
        return MwTest.sid();
    }

    @Test
    public void parseSettingsFillsEverySlotFromTheReply() {
        // var=all asks for every setting, so every slot checked below is filled.
        ResponseBundle bundle = SettingsParser.parseSettings(MwTest.post("settings", login() + "&var=all"));

        StreamDetails bitrate = bundle.getBitrate().getSetting();
        assertEquals("900", bitrate.getValue());
        assertArrayEquals(new String[] {"900", "1500", "2500"}, bitrate.getUrls());
        // Bitrate options pair the shown name with the value. The server options below pair the
        // address with the city name instead.
        assertEquals(new Pair<>("HD", "2500"), bitrate.getOptions()[2]);
        StreamDetails server = bundle.getStreamServer().getSetting();
        assertEquals("10.30.0.1", server.getValue());
        assertEquals(4, server.getOptions().length);
        assertEquals(new Pair<>("10.20.0.1", "Berlin"), server.getOptions()[1]);
        assertEquals("3000", bundle.getCaching().getSetting().getValue());
        assertArrayEquals(new String[] {"1500", "3000", "5000", "8000"}, bundle.getCaching().getSetting().getUrls());
        assertEquals("0", bundle.getTimeshift().getSetting().getValue());
        // Timeshift offers 13 values, and the timezone list starts at -12.
        assertEquals(13, bundle.getTimeshift().getSetting().getUrls().length);
        assertEquals("-5", bundle.getTimezone().getSetting().getValue());
        assertEquals("-12", bundle.getTimezone().getSetting().getUrls()[0]);
        StreamDetails standard = bundle.getStreamStandard().getSetting();
        assertEquals("http_h264", standard.getValue());
        // For the stream standard, getUrl holds the display name, getName the value and getType
        // the description.
        Link hls = standard.getLinks()[1];
        assertEquals("HLS", hls.getUrl());
        assertEquals("hls_h264", hls.getName());
        assertEquals("HTTP live streaming", hls.getType());

        // var=timezone returns only that setting, so the other slots stay null.
        ResponseBundle one = SettingsParser.parseSettings(MwTest.post("settings", MwTest.sid() + "&var=timezone"));
        assertEquals("-5", one.getTimezone().getSetting().getValue());
        assertNull(one.getBitrate());
        assertNull(one.getStreamStandard());
    }

    @Test
    public void parseSettingsGivesNullForErrorAndBrokenReplies() {
        // An unknown session, a cut-off reply and a list given as an object all give null.
        assertNull(SettingsParser.parseSettings(MwTest.post("settings", "MW_SID=none&var=all")));
        assertNull(SettingsParser.parseSettings("{\"settings\":{\"bitrate\":{\"value\":\"900\",\"list\":[\"900\""));
        assertNull(SettingsParser.parseSettings("{\"settings\":{\"timezone\":{\"list\":{\"a\":1}}}}"));
        assertNull(SettingsParser.parseSettings("<html>Bad gateway</html>"));
        assertNull(SettingsParser.parseSettings(null));
    }

    @Test
    public void parseMessageWrapperReadsAnswerErrorOrNothing() {
        String session = login();
        Source answer = ResponseParser.parseMessageWrapper(MwTest.post("settings_set", session + "&var=bitrate&val=900"));
        // An accepted change comes back as type 3 with text the server built from the setting name
        // and value.
        assertEquals(3, answer.getQuality().getType());
        assertEquals("Bitrate: 900", answer.getQuality().getMessage());
        assertNull(answer.getProgress());

        Source wrongValue = ResponseParser.parseMessageWrapper(MwTest.post("settings_set", session + "&var=bitrate&val=1"));
        // 900 is in the bitrate list but 1 is not, so the server answers with error code 10.
        assertEquals(10, wrongValue.getProgress().getCode());
        assertNull(wrongValue.getQuality());

        assertNull(ResponseParser.parseMessageWrapper("{\"message\":{\"text\":\"cut"));
        // A message given as plain text rather than as an object gives null.
        assertNull(ResponseParser.parseMessageWrapper("{\"message\":\"plain text\"}"));
        assertNull(ResponseParser.parseMessageWrapper("<html>Bad gateway</html>"));
        assertNull(ResponseParser.parseMessageWrapper(null));
    }
}
