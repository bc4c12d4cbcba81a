/*
 * Robolectric tests that drive the TV grid screen against the test middleware server, with the
 * default time zone set to UTC. Shared helpers convert dp to px, pick a channel row and a cell's
 * tag list, wait until a given day's grid is laid out, and simulate a drag. The first test goes
 * from the guide tab to the grid, then through the day, zoom and refresh buttons, the details
 * screen and the player intent. The second checks margins, cell widths and live flags, then plays
 * a past programme and a future one. Each test logs in first.
 */
package tv.evrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.evrodor.MwTest.today;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.videolan.vlc.VideoPlayerActivity;

import tv.evrodor.MwTest;
import tv.evrodor.R;
import tv.evrodor.settings.TvGuideFragment;

/**
 * The TV grid (R.id.tv_grid -> TVGridActivity -> TVGridItemActivity -> player) against the
 * middleware stand-in, in UTC so each stand-in day starts with its first programme.
 */
@RunWith(RobolectricTestRunner.class)
public class TvGridTest {

    /**
     * Seconds in one day. Day boundaries and the start and end times in cell tags are in seconds,
     * so today() + DAY is tomorrow's midnight.
     */
    private static final long DAY = 86400;

    /**
     * Runs each test in UTC, so the grid's midnight and the HH:mm times formatted below use the
     * same zone.
     */
    @Rule
    public final TestRule utc = MwTest.timeZone("UTC");

    @Before
    public void scale() {
        // TVGridActivity.scale is static, so it is set before each test. At 0.1 dp per second, one
        // hour (3600 s) is 360 dp, which is the first-cell width the waits below expect.
        TVGridActivity.scale = 0.1f;
    }

    @After
    public void restoreScale() {
        // The zoom buttons change this static field, so resetting it keeps a later test from
        // starting at another zoom.
        TVGridActivity.scale = 0.1f;
    }

    /**
     * Converts dp to px the way Android does, densityDpi / 160 times dp, truncated to int. For
     * example, at 240 dpi, 360 dp gives 540 px.
     */
    static int px(TVGridActivity grid, double dp) {
        return (int) (grid.getResources().getDisplayMetrics().densityDpi / 160.0f * (float) dp);
    }

    /**
     * gridContainer holds one horizontal LinearLayout per channel, in the same order as the names
     * in channelColumn.
     */
    static LinearLayout row(TVGridActivity grid, int channel) {
        return (LinearLayout) grid.gridContainer.getChildAt(channel);
    }

    /**
     * Each programme cell carries a List<String> tag. The tests read index 2 as the start in
     * seconds, 3 as the end, 4 as the programme text and 5 as the live flag ("true" or "false").
     */
    @SuppressWarnings("unchecked")
    static List<String> tag(View cell) {
        return (List<String>) cell.getTag();
    }

    /** Waits until the grid of the day starting at midnight (s) is shown, its first cell width px wide. */
    static void waitForGrid(TVGridActivity grid, long midnight, int width) {
        // Polls until the progress dialog is gone, the scroller holds only gridContainer, all 8
        // rows exist, and the first cell starts at midnight with the given width. Checking the
        // width as well as the start is what tells a zoom step apart, since zooming keeps the same
        // day.
        MwTest.waitFor(() -> grid.getSupportFragmentManager().findFragmentByTag("progress_dialog") == null
                && grid.sceneScroller.getChildCount() == 1 && grid.sceneScroller.getChildAt(0) == grid.gridContainer
                && grid.gridContainer.getChildCount() == 8 && row(grid, 0).getChildCount() > 0
                && Long.parseLong(tag(row(grid, 0).getChildAt(0)).get(2)) == midnight
                && row(grid, 0).getChildAt(0).getLayoutParams().width == width);
    }

    static void drag(View v, int dx, int dy) {
        // All events share the down time t and are 10 ms apart. The pointer moves from (200,200)
        // by dx/5 per step, opposite to the scroll, so dx = 300 scrolls the content 300 px right.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200 - dx * i / 5f, 200 - dy * i / 5f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200 - dx, 200 - dy, 0));
    }

    @Test
    @Config(qualifiers = "large")
    public void dayGridOfAllChannels() {
        MwTest.logIn("1001", "1234");
        FragmentTabsPager pager = Robolectric.buildActivity(FragmentTabsPager.class).setup().get();
        Fragment guide = null;
        // Keeps the last TvGuideFragment among the pager's fragments, because the grid button is
        // in its view.
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            guide = f instanceof TvGuideFragment ? f : guide;
        }
        guide.getView().findViewById(R.id.tv_grid).performClick();
        // Robolectric records the started intent instead of launching it. The grid activity below
        // is built from that intent so that it gets the intent's extras.
        Intent open = shadowOf(pager).getNextStartedActivity();
        assertEquals(TVGridActivity.class.getName(), open.getComponent().getClassName());

        TVGridActivity grid = Robolectric.buildActivity(TVGridActivity.class, open).setup().get();
        waitForGrid(grid, today(), px(grid, 360));
        String[] names = {"First News", "City 24", "News Radio", "Film One", "Action Plus", "Night Cinema", "Cartoon Time", "Hit Music"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.channelColumn.getChildAt(i)).getText().toString());
        }
        assertEquals(30, grid.timeScale.getChildCount());
        assertEquals("Morning news", tag(row(grid, 0).getChildAt(0)).get(4));

        // the hour bar follows the grid (scrolled to now), also while the grid is dragged
        MwTest.waitFor(() -> grid.timeBar.getScrollX() == grid.sceneScroller.getScrollX());
        // The grid opens scrolled to its offset, clamped at 0 because scrollX is expected not to
        // go below zero.
        int now = Math.max(grid.offset, 0);
        assertEquals(now, grid.sceneScroller.getScrollX());
        // A 300 px drag must move the scroller and the hour bar by the same amount, and must keep
        // the channel bar level with the grid.
        drag(grid.sceneScroller, 300, 0);
        assertEquals(now + 300, grid.sceneScroller.getScrollX());
        assertEquals(grid.sceneScroller.getScrollX(), grid.timeBar.getScrollX());
        assertEquals(grid.sceneScroller.getScrollY(), grid.channelBar.getScrollY());

        // next and previous day, zoom in and out, refresh
        grid.findViewById(R.id.right).performClick();
        // The right button shows tomorrow, whose first cell starts at today() + DAY.
        waitForGrid(grid, today() + DAY, px(grid, 360));
        grid.findViewById(R.id.left).performClick();
        waitForGrid(grid, today(), px(grid, 360));
        grid.findViewById(R.id.plus).performClick();
        // Zooming in makes the same first hour 540 dp instead of 360, which is 1.5 times as wide.
        // Zooming out returns it to 360.
        waitForGrid(grid, today(), px(grid, 540));
        grid.findViewById(R.id.minus).performClick();
        waitForGrid(grid, today(), px(grid, 360));
        // Keeps the shown container so the wait below can tell that refresh built a new one,
        // rather than passing on the old grid.
        LinearLayout shown = grid.gridContainer;
        grid.findViewById(R.id.main_refresh).performClick();
        MwTest.waitFor(() -> grid.gridContainer != shown);
        waitForGrid(grid, today(), px(grid, 360));

        // the running programme of First News: details, then play the live stream
        View live = null;
        // Picks the last cell whose live flag is true. cellWidthsAndLiveFlag shows there is
        // exactly one per row.
        for (int i = 0; i < row(grid, 0).getChildCount(); i++) {
            live = Boolean.parseBoolean(tag(row(grid, 0).getChildAt(i)).get(5)) ? row(grid, 0).getChildAt(i) : live;
        }
        live.performClick();
        Intent details = shadowOf(grid).getNextStartedActivity();
        assertEquals(TVGridItemActivity.class.getName(), details.getComponent().getClassName());
        TVGridItemActivity item = Robolectric.buildActivity(TVGridItemActivity.class, details).setup().get();
        long start = Long.parseLong(tag(live).get(2));
        long end = Long.parseLong(tag(live).get(3));
        assertEquals("First News", ((TextView) item.findViewById(R.id.title)).getText().toString());
        // For a live programme, the details text gets "\n(Live)" appended.
        assertEquals(tag(live).get(4) + "\n(Live)", ((TextView) item.findViewById(R.id.description)).getText().toString());
        // Duration is shown in whole minutes. For example, a 5400 s programme gives "90 мин.".
        assertEquals((end - start) / 60 + " мин.", ((TextView) item.findViewById(R.id.duration)).getText().toString());
        // Times are formatted HH:mm in Russian locale and UTC. endsWith allows any prefix before
        // the time range.
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", new Locale("ru"));
        assertTrue(((TextView) item.findViewById(R.id.time)).getText().toString().endsWith(
                hhmm.format(start * 1000) + " - " + hhmm.format(end * 1000)));

        item.findViewById(R.id.play).performClick();
        Intent player = MwTest.started(item);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        Bundle b = player.getBundleExtra("channel");
        // The stream URL is the base URL with "api" removed, plus stream/<cid>. The live programme
        // has no gmt parameter, unlike the past one below.
        assertEquals(MwTest.server().getBaseUrl().replace("api", "") + "stream/1", b.getString("path"));
        assertTrue(b.getBoolean("isLive"));
        // gmt and gmt_next carry the programme's start and end in seconds.
        assertEquals(start, b.getLong("gmt"));
        assertEquals(end, b.getLong("gmt_next"));
        assertEquals(1, b.getInt("cid"));
        assertEquals("First News", b.getString("name"));
        assertEquals(tag(live).get(4), b.getString("info"));
        assertEquals(3000, b.getInt("caching")); // the account's buffer setting
    }

    /** Each cell is as wide as its programme runs, rows start at their first programme, only the running one is live. */
    @Test
    public void cellWidthsAndLiveFlag() {
        MwTest.logIn("1001", "1234");
        TVGridActivity grid = Robolectric.buildActivity(TVGridActivity.class).setup().get();
        waitForGrid(grid, today(), px(grid, 360));
        // Current time in seconds, the same unit as the tags.
        long now = System.currentTimeMillis() / 1000;
        for (int r = 0; r < 8; r++) {
            LinearLayout row = row(grid, r);
            long first = Long.parseLong(tag(row.getChildAt(0)).get(2));
            // A row is shifted by its first programme's start after midnight at 0.1 dp per second,
            // less 80 dp. For example, a first start at 06:00 is 21600 s, giving 2160 - 80 = 2080
            // dp.
            assertEquals(px(grid, (first - today()) * 0.1 - 80), ((LinearLayout.LayoutParams) row.getLayoutParams()).leftMargin);
            int live = 0;
            for (int j = 0; j < row.getChildCount(); j++) {
                View cell = row.getChildAt(j);
                long start = Long.parseLong(tag(cell).get(2));
                // the last programme has no next start: it is given one hour
                long next = j + 1 < row.getChildCount() ? Long.parseLong(tag(row.getChildAt(j + 1)).get(2)) : start + 3600;
                // A cell's end tag equals the start of the next cell.
                assertEquals(String.valueOf(next), tag(cell).get(3));
                // Width follows duration. For example, 1800 s gives 180 dp.
                assertEquals(px(grid, (next - start) * 0.1), cell.getLayoutParams().width);
                // Live means now lies strictly between start and end, so a programme starting
                // exactly now is not live.
                assertEquals(start < now && now < next, Boolean.parseBoolean(tag(cell).get(5)));
                live += Boolean.parseBoolean(tag(cell).get(5)) ? 1 : 0;
            }
            assertEquals(1, live);
        }

        // not live (yesterday): the recording (gmt) is asked for
        grid.findViewById(R.id.left).performClick();
        // Left from today shows yesterday, whose first cell starts at today() - DAY.
        waitForGrid(grid, today() - DAY, px(grid, 360));
        View past = row(grid, 0).getChildAt(0);
        past.performClick();
        TVGridItemActivity item = Robolectric.buildActivity(TVGridItemActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        assertEquals(tag(past).get(4), ((TextView) item.findViewById(R.id.description)).getText().toString());
        item.findViewById(R.id.play).performClick();
        Bundle b = MwTest.started(item).getBundleExtra("channel");
        // A past programme asks for its recording, with gmt set to its start in seconds, here
        // yesterday's midnight.
        assertEquals(MwTest.server().getBaseUrl().replace("api", "") + "stream/1?gmt=" + (today() - DAY), b.getString("path"));
        assertFalse(b.getBoolean("isLive"));

        // a programme still to come (tomorrow) is not recorded
        grid.findViewById(R.id.right).performClick();
        // The first click returns to today and the second goes on to tomorrow.
        waitForGrid(grid, today(), px(grid, 360));
        grid.findViewById(R.id.right).performClick();
        waitForGrid(grid, today() + DAY, px(grid, 360));
        row(grid, 0).getChildAt(0).performClick();
        TVGridItemActivity later = Robolectric.buildActivity(TVGridItemActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        later.findViewById(R.id.play).performClick();
        // For a future programme, no player starts and a snackbar says so.
        MwTest.waitFor(() -> "Programme not recorded".equals(MwTest.snackbar(later)));
        assertEquals(null, shadowOf(later).getNextStartedActivity());
    }
}
