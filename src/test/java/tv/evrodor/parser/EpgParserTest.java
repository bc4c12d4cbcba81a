/*
 * Fetches guide replies from the test middleware through MwTest.send after logging in as account
 * 1001, and runs them through three parsers. EpgParser.parseEpg and SettingsParser.parseEpg both
 * turn one channel's day into a ChannelList of Bookmark entries. ResponseParser.parseEpg turns the
 * all-channel grid into a ProgramList of Schedule rows. Both day parsers get the same strings and
 * must agree on every case, and broken input of any kind must come back as null.
 */
package tv.evrodor.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static tv.evrodor.MwTest.today;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.evrodor.MwTest;
import tv.evrodor.model.Bookmark;
import tv.evrodor.model.ChannelList;
import tv.evrodor.model.ProgramList;
import tv.evrodor.model.Schedule;
import tv.evrodor.net.MwUrls;

/**
 * The guide parsers on the stand-in's own replies (good and error) and on broken ones: EpgParser and
 * SettingsParser.parseEpg (one channel's day, "epg"), ResponseParser.parseEpg (day grid, "epg3").
 */
@RunWith(RobolectricTestRunner.class)
public class EpgParserTest {

    /**
     * Times are compared with today() as epoch seconds. The zone is fixed so that the day's
     * midnight and the ddMMyy date stay in step.
     */
    @Rule
    public final TestRule utc = MwTest.timeZone("UTC");

    @Before
    public void logIn() {
        MwTest.logIn("1001", "1234");
    }

    /**
     * A full day holds 36 programmes. The first starts at midnight and the second 3600 seconds
     * later. The last starts at midnight + 86400 - 1800, half an hour before the next midnight.
     */
    private static void assertDay(ChannelList day, long midnight) {
        assertNull(day.getError());
        List<Bookmark> programmes = day.getChannels();
        assertEquals(36, programmes.size());
        assertEquals("Morning news", programmes.get(0).getLabel());
        assertEquals(midnight, programmes.get(0).getTime());
        assertEquals("Weather", programmes.get(1).getLabel());
        assertEquals(midnight + 3600, programmes.get(1).getTime());
        assertEquals("Evening news", programmes.get(35).getLabel());
        assertEquals(midnight + 86400 - 1800, programmes.get(35).getTime());
    }

    @Test
    public void channelDay() {
        // today() is in seconds, so it is scaled to milliseconds before being formatted as day,
        // month and two-digit year.
        String today = new java.text.SimpleDateFormat("ddMMyy", java.util.Locale.UK).format(today() * 1000);
        String good = MwTest.send(MwUrls.channelEpg(), "cid", "1", "day", today);
        assertDay(EpgParser.parseEpg(good), today());
        assertDay(SettingsParser.parseEpg(good), today());
        // a day without programmes is an empty list, not a missing one
        String empty = MwTest.send(MwUrls.channelEpg(), "cid", "1", "day", "010100");
        assertEquals(0, EpgParser.parseEpg(empty).getChannels().size());
        assertEquals(0, SettingsParser.parseEpg(empty).getChannels().size());

        // Channel 99 is unknown to the server, which answers with error code 6.
        String error = MwTest.send(MwUrls.channelEpg(), "cid", "99", "day", today);
        for (ChannelList parsed : new ChannelList[] {EpgParser.parseEpg(error), SettingsParser.parseEpg(error)}) {
            assertEquals(6, parsed.getError().getCode());
            assertNull(parsed.getChannels());
        }

        // The inputs are null, empty text, half a good reply, an HTML page, text times, and an
        // object where the epg array belongs. Each assertion message is the input itself.
        for (String broken : new String[] {null, "", good.substring(0, good.length() / 2), "<html>busy</html>",
                "{\"epg\":[{\"progname\":\"A\",\"ut_start\":\"soon\",\"ts\":\"soon\"}]}", "{\"epg\":{}}"}) {
            assertNull(broken, EpgParser.parseEpg(broken));
            assertNull(broken, SettingsParser.parseEpg(broken));
        }
    }

    @Test
    public void dayGrid() {
        String good = MwTest.send(MwUrls.epgGrid(), "dtime", String.valueOf(today()), "period", "24");
        ProgramList grid = ResponseParser.parseEpg(good);
        assertNull(grid.getError());
        List<Schedule> channels = grid.getChannels();
        assertEquals(8, channels.size());
        assertEquals(1, channels.get(0).getId());
        assertEquals("First News", channels.get(0).getName());
        assertEquals(36, channels.get(0).getPrograms().size());
        assertEquals("Morning news", channels.get(0).getPrograms().get(0).getText());
        assertEquals(today(), channels.get(0).getPrograms().get(0).getStart());
        assertEquals(8, channels.get(7).getId());
        assertEquals("Hit Music", channels.get(7).getName());
        assertTrue(channels.get(7).getPrograms().get(1).getStart() > channels.get(7).getPrograms().get(0).getStart());

        // A period of 0 hours is refused with error code 1, which still parses to a ProgramList.
        ProgramList error = ResponseParser.parseEpg(MwTest.send(MwUrls.epgGrid(), "dtime", String.valueOf(today()), "period", "0"));
        assertNotNull(error);
        assertEquals(1, error.getError().getCode());
        assertNull(error.getChannels());

        // A text channel id or a text start time inside the grid fails the whole parse.
        for (String broken : new String[] {null, "", good.substring(0, good.length() / 2), "<html>busy</html>",
                "{\"epg3\":[{\"id\":\"one\"}]}", "{\"epg3\":[{\"id\":1,\"epg\":[{\"ut_start\":\"soon\"}]}]}"}) {
            assertNull(broken, ResponseParser.parseEpg(broken));
        }
    }
}
