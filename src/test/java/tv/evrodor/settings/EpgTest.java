/*
 * Drives a channel's programme guide through Robolectric. Each scenario logs in with MwTest,
 * builds FragmentTabsPager and calls openGuide. openGuide expands a channel group and taps the
 * record button on a child row. It then waits until EpgFragment has replaced TvFragment in the
 * guide's channels container and shows rows. The helpers read the header texts, a programme row
 * and the first adapter item's start time, which the checks compare with today() plus multiples of
 * DAY. pullDown fakes a downward drag that loads the previous day, and startedPlayer returns the
 * "channel" bundle of the VideoPlayerActivity intent. The last scenario builds EpgFragment by hand
 * to check shiftDate, the pull labels and the per-date cache lookup.
 */
package tv.evrodor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.evrodor.MwTest.today;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.videolan.vlc.KTVApplication;
import org.videolan.vlc.VideoPlayerActivity;

import tv.evrodor.MwTest;
import tv.evrodor.R;
import tv.evrodor.activity.FragmentTabsPager;
import tv.evrodor.log.AppUtils;
import tv.evrodor.model.Bookmark;
import tv.evrodor.model.Channel;
import tv.evrodor.model.ChannelList;

/**
 * A channel's programme guide (record button on a channel row -> EpgFragment), against the
 * middleware stand-in. The zone is UTC so each stand-in day starts with its first programme.
 */
@RunWith(RobolectricTestRunner.class)
public class EpgTest {

    /**
     * Seconds in one day. Programme times here are Unix seconds, as from Bookmark.getTime and
     * today(). With the zone at UTC every day has exactly this length, so today() + DAY is the
     * next midnight.
     */
    private static final long DAY = 86400;

    /**
     * Runs each scenario with UTC as the zone, so expected labels and start times fall on the same
     * day boundaries as the server's days. dateShiftingAndCacheLookup still sets its own default
     * zone inside its body.
     */
    @Rule
    public final TestRule utc = MwTest.timeZone("UTC");

    /**
     * Header label for the day secondsFromToday away from today(). The sum is in seconds and is
     * multiplied by 1000 for the formatter, then formatted as "EEE, dd MMM" in the app's language.
     * For example, label(DAY) is tomorrow's header and label(-DAY) is yesterday's.
     */
    static String label(long secondsFromToday) {
        return new SimpleDateFormat("EEE, dd MMM", new Locale(AppUtils.getLanguageCode())).format((today() + secondsFromToday) * 1000);
    }

    /** Opens the guide of channel (group, child) by its record button, as a person does. */
    static EpgFragment openGuide(FragmentActivity pager, int group, int child) {
        // Scans every fragment in the pager. Each TvGuideFragment found replaces the previous
        // match and any other fragment leaves guide unchanged, so the last guide in the list wins.
        TvGuideFragment guide = null;
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            guide = f instanceof TvGuideFragment ? (TvGuideFragment) f : guide;
        }
        // Effectively final copy so the wait lambdas below can capture it.
        final TvGuideFragment g = guide;
        // Waits until the channel groups have come from the server before any row is touched.
        MwTest.waitFor(() -> tvFragment(g) != null && tvFragment(g).channelAdapter.getGroupCount() > 0);
        TvFragment tv = tvFragment(g);
        // The packed group position is turned into a flat list position to find the group header
        // view. The header is then clicked through performItemClick, which expands the group as a
        // tap would.
        View header = tv.channelList.getChildAt(tv.channelList.getFlatListPosition(
                android.widget.ExpandableListView.getPackedPositionForGroup(group)));
        tv.channelList.performItemClick(header, tv.channelList.getPositionForView(header), group);
        MwTest.waitFor(() -> tv.channelList.isGroupExpanded(group));
        // getChildAt counts only laid-out views, so the first visible position is subtracted from
        // the child's flat position to get the view index.
        int flat = tv.channelList.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(group, child));
        tv.channelList.getChildAt(flat - tv.channelList.getFirstVisiblePosition()).findViewById(R.id.tvChild_record).performClick();
        // The record button swaps the guide's channels_fragment container from TvFragment to
        // EpgFragment.
        MwTest.waitFor(() -> g.getChildFragmentManager().findFragmentById(R.id.channels_fragment) instanceof EpgFragment);
        EpgFragment epg = (EpgFragment) g.getChildFragmentManager().findFragmentById(R.id.channels_fragment);
        // More than two children means the header row and rows after it are laid out, so row() and
        // the adapter can be read.
        MwTest.waitFor(() -> epg.listView.getRefreshableView().getChildCount() > 2);
        return epg;
    }

    /**
     * Returns null while the container holds anything other than TvFragment, including
     * EpgFragment; the waits in openGuide rely on that.
     */
    private static TvFragment tvFragment(TvGuideFragment g) {
        Fragment f = g.getChildFragmentManager().findFragmentById(R.id.channels_fragment);
        return f instanceof TvFragment ? (TvFragment) f : null;
    }

    /**
     * Text of a view found by id under the fragment's root. The cast fails if the id is not a
     * TextView.
     */
    static String text(EpgFragment epg, int id) {
        return ((TextView) epg.getView().findViewById(id)).getText().toString();
    }

    /** The row of programme index (the list has a header row first). */
    static View row(EpgFragment epg, int index) {
        ListView list = epg.listView.getRefreshableView();
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
    }

    /**
     * Start time in seconds of the first programme shown. Comparing it with today() ± DAY tells
     * which day the adapter currently holds.
     */
    static long firstStart(EpgFragment epg) {
        return ((Bookmark) epg.adapter.getItem(0)).getTime();
    }

    /**
     * Fakes a finger drag. It presses at (50, 20), makes ten moves 40 px apart and 10 ms apart,
     * and lifts at (50, 420) after 120 ms. The list is dragged 400 px down, enough to start its
     * pull-to-refresh.
     */
    static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 20 + 40 * i, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 420, 0));
    }

    /**
     * MwTest.started yields the intent the activity started. It must target VideoPlayerActivity,
     * and the playback details travel in its "channel" bundle.
     */
    static Bundle startedPlayer(Activity activity) {
        Intent intent = MwTest.started(activity);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("channel");
    }

    @Test
    public void channelGuideDaysAndPlaying() {
        MwTest.logIn("1001", "1234");
        FragmentTabsPager pager = Robolectric.buildActivity(FragmentTabsPager.class).setup().get();
        EpgFragment epg = openGuide(pager, 0, 0);

        // today's programmes of First News, with the date and the channel in the header
        assertEquals("First News", text(epg, R.id.channel_name));
        assertEquals(label(0), text(epg, R.id.date));
        // The server sends 36 programmes for today on this channel. In UTC the first of them
        // starts exactly at today().
        assertEquals(36, epg.adapter.getCount());
        assertEquals(today(), firstStart(epg));
        assertEquals("Morning news", ((TextView) row(epg, 0).findViewById(R.id.progname)).getText().toString());
        assertEquals("0:00", ((TextView) row(epg, 0).findViewById(R.id.prog_start)).getText().toString());
        // Row 0 lasts an hour and row 1 a quarter hour, as shown in the duration text.
        assertEquals("1 h 0 min", ((TextView) row(epg, 0).findViewById(R.id.prog_duration)).getText().toString());
        assertEquals("15 min", ((TextView) row(epg, 1).findViewById(R.id.prog_duration)).getText().toString());

        // next day from the server; back to today; next again comes from the cache at once
        epg.getView().findViewById(R.id.nextDateClick).performClick();
        MwTest.waitFor(() -> firstStart(epg) == today() + DAY && text(epg, R.id.date).equals(label(DAY)));
        epg.getView().findViewById(R.id.prevDateClick).performClick();
        MwTest.waitFor(() -> firstStart(epg) == today() && text(epg, R.id.date).equals(label(0)));
        epg.getView().findViewById(R.id.nextDateClick).performClick();
        // No wait here: the day fetched earlier is served from the cache, so the header and
        // adapter change within the click itself.
        assertEquals(label(DAY), text(epg, R.id.date));
        assertEquals(today() + DAY, firstStart(epg));

        // a programme still to come has no recording
        epg.listView.getRefreshableView().performItemClick(null, 36, 0);
        MwTest.waitFor(() -> getString(R.string.show_is_not_recorded).equals(MwTest.snackbar(pager)));

        // pulling the list down shows the previous day: today (cached), then yesterday (loaded)
        pullDown(epg.listView);
        // Waiting also for isRefreshing to turn false makes sure the pull has ended before the
        // next pull starts.
        MwTest.waitFor(() -> firstStart(epg) == today() && text(epg, R.id.date).equals(label(0)) && !epg.listView.isRefreshing());
        pullDown(epg.listView);
        MwTest.waitFor(() -> firstStart(epg) == today() - DAY && text(epg, R.id.date).equals(label(-DAY)) && !epg.listView.isRefreshing());

        // a past programme plays its recording
        epg.listView.getRefreshableView().performItemClick(null, 1, 0);
        Bundle b = startedPlayer(pager);
        // The recording URL is the server base URL with "api" removed, then stream/<channel id>,
        // then gmt=<programme start>.
        assertEquals(MwTest.server().getBaseUrl().replace("api", "") + "stream/1?gmt=" + (today() - DAY), b.getString("path"));
        assertEquals(today() - DAY, b.getLong("gmt"));
        // gmt_next is the start of the following programme. Here it is one hour later, matching
        // the one-hour first programme.
        assertEquals(today() - DAY + 3600, b.getLong("gmt_next"));
        assertEquals("First News", b.getString("name"));
        assertEquals(1, b.getInt("cid"));
        assertEquals("Morning news", b.getString("info"));
        assertFalse(b.getBoolean("isLive"));

        // the running programme offers live or recorded
        epg.getView().findViewById(R.id.nextDateClick).performClick();
        MwTest.waitFor(() -> firstStart(epg) == today());
        // Finds the programme on air. running moves on while the next programme's start is at or
        // before now, so it ends at the last start not after now. For example, with starts 0, 3600
        // and 4500 and now at 4000, running ends at 1.
        long now = System.currentTimeMillis() / 1000;
        int running = 0;
        while (running + 1 < epg.adapter.getCount() && ((Bookmark) epg.adapter.getItem(running + 1)).getTime() <= now) {
            running++;
        }
        long start = ((Bookmark) epg.adapter.getItem(running)).getTime();
        String stream = MwTest.server().getBaseUrl().replace("api", "") + "stream/1";
        // In the broadcast dialog the negative button picks the recording and the positive button
        // picks live. Both are tried on the same row.
        for (int choice : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            // Adapter index running is list position running + 1 because of the header row.
            epg.listView.getRefreshableView().performItemClick(null, running + 1, 0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(getString(R.string.choose_broadcast_message), shadowOf(dialog).getMessage().toString());
            dialog.getButton(choice).performClick();
            b = startedPlayer(pager);
            boolean live = choice == DialogInterface.BUTTON_POSITIVE;
            // Live plays the plain channel stream; the recording adds gmt=<start>. Either way the
            // bundle's gmt is the programme start.
            assertEquals(live ? stream : stream + "?gmt=" + start, b.getString("path"));
            assertEquals(live, b.getBoolean("isLive"));
            assertEquals(start, b.getLong("gmt"));
        }
    }

    /** Archive limit (code 13 -> show_is_not_recorded) and a day without programmes. */
    @Test
    public void notRecordedAndEmptyDay() {
        MwTest.logIn("1001", "1234");
        FragmentTabsPager pager = Robolectric.buildActivity(FragmentTabsPager.class).setup().get();
        EpgFragment epg = openGuide(pager, 0, 0);
        // Steps back one day at a time for seven days. Each wait checks both the first start time
        // and the header label of that day.
        for (int d = 1; d <= 7; d++) {
            final long from = today() - d * DAY;
            epg.getView().findViewById(R.id.prevDateClick).performClick();
            MwTest.waitFor(() -> firstStart(epg) == from && text(epg, R.id.date).equals(label(from - today())));
        }
        // 7 days ago at midnight is older than the archive keeps
        epg.listView.getRefreshableView().performItemClick(null, 1, 0);
        MwTest.waitFor(() -> getString(R.string.show_is_not_recorded).equals(MwTest.snackbar(pager)));
        assertNull(shadowOf(pager).getNextStartedActivity());

        // Eight days back has no programmes. The epg_not_ready notice appears, yet the header
        // still moves to that day and the adapter is empty.
        epg.getView().findViewById(R.id.prevDateClick).performClick();
        MwTest.waitFor(() -> getString(R.string.epg_not_ready).equals(MwTest.snackbar(pager)));
        assertEquals(label(-8 * DAY), text(epg, R.id.date));
        assertEquals(0, epg.adapter.getCount());

        // a pull the server refuses (a channel it does not know) still ends
        epg.channel.setId(99);
        pullDown(epg.listView);
        // The expected notice is entry 6 of the app's errors array, read from resources rather
        // than written out.
        String unknownChannel = KTVApplication.getInstance().getResources().getStringArray(R.array.errors)[6];
        MwTest.waitFor(() -> unknownChannel.equals(MwTest.snackbar(pager)));
        // The refresh indicator stops even though the load failed.
        assertFalse(epg.listView.isRefreshing());
    }

    /** A protected channel's recording asks for the code; cancel, then the right code plays it. */
    @Test
    public void protectedChannelAsksForCode() {
        MwTest.logIn("1001", "1234");
        FragmentTabsPager pager = Robolectric.buildActivity(FragmentTabsPager.class).setup().get();
        // Group 1, child 2 is the protected channel Night Cinema, whose streams use id 6.
        EpgFragment epg = openGuide(pager, 1, 2);
        assertEquals("Night Cinema", text(epg, R.id.channel_name));
        epg.getView().findViewById(R.id.prevDateClick).performClick();
        // Only bounded to yesterday's range, because this channel's first programme of the day
        // need not start at midnight.
        MwTest.waitFor(() -> firstStart(epg) >= today() - DAY && firstStart(epg) < today());
        Bookmark first = (Bookmark) epg.adapter.getItem(0);

        epg.listView.getRefreshableView().performItemClick(null, 1, 0);
        MwTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ch_cancel closes the code dialog without starting anything.
        dialog.findViewById(R.id.ch_cancel).performClick();
        assertFalse(dialog.isShowing());
        MwTest.waitFor(() -> true);
        assertNull(shadowOf(pager).getNextStartedActivity());

        epg.listView.getRefreshableView().performItemClick(null, 1, 0);
        // Waits for a new dialog, not the one just dismissed, to be showing.
        MwTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) second.findViewById(R.id.ch_password)).setText("0000");
        // ch_remember confirms the typed code. The code is kept under protectedPass and the
        // recording starts.
        second.findViewById(R.id.ch_remember).performClick();
        Bundle b = startedPlayer(pager);
        assertEquals("0000", KTVApplication.getAppPreferences().getString("protectedPass", null));
        // The played recording is channel 6 at the start of the row tapped, the first programme of
        // that day.
        assertEquals(MwTest.server().getBaseUrl().replace("api", "") + "stream/6?gmt=" + first.getTime(), b.getString("path"));
        assertEquals(first.getLabel(), b.getString("info"));
        MwTest.waitFor(() -> true);
        // After playback starts, the progress_dialog fragment must be gone.
        assertNull("progress dialog gone", pager.getSupportFragmentManager().findFragmentByTag("progress_dialog"));
    }

    /** Date shifting keeps to calendar days, also across month and year ends and DST changes. */
    @Test
    public void dateShiftingAndCacheLookup() {
        // A zone with daylight saving, so some calendar days differ from 86400 seconds and
        // shifting by days has to follow the calendar.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Channel channel = new Channel();
        channel.setId(1);
        channel.setName("First News");
        // The fragment gets an empty schedule under "epg", a starting date in ddMMyy form under
        // "date", and the channel. No server request is needed to display it.
        ChannelList empty = new ChannelList();
        empty.setChannels(new java.util.ArrayList<>());
        Bundle args = new Bundle();
        args.putSerializable("epg", empty);
        args.putString("date", "261025");
        args.putSerializable("channel", channel);
        EpgFragment epg = new EpgFragment();
        epg.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists for the calls below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, epg).commitNow();

        // Pairs of a day and its next calendar day in ddMMyy. They cover an ordinary day, the days
        // around a DST change, a year end, and February's end in a leap and a common year.
        String[][] nextDays = {{"261025", "271025"}, {"290325", "300325"}, {"300325", "310325"},
                {"311225", "010126"}, {"280224", "290224"}, {"280225", "010325"}};
        for (String[] pair : nextDays) {
            // With the last flag false, shiftDate moves one day forward; with it true, one day
            // back. Each pair is checked in both directions.
            assertEquals(pair[1], epg.shiftDate(pair[0], false, false));
            assertEquals(pair[0], epg.shiftDate(pair[1], false, true));
        }
        // the pull header names the day a pull would show
        assertEquals(label("271025"), epg.nextDate("261025"));
        assertEquals(label("300325"), epg.previousDate("310325"));

        // cache: the entry of this channel on that date, nulls and other channels skipped
        java.util.ArrayList<ChannelSchedule> list = new java.util.ArrayList<>();
        // Cached entries for one date: a null, channel 2 and channel 1. findProgramIndex skips the
        // first two and returns 2. A channel not in the list, or a date not in the map, gives -1.
        list.add(null);
        list.add(new ChannelSchedule(epg, 2, empty));
        list.add(new ChannelSchedule(epg, 1, empty));
        epg.epgByDate.put("271025", list);
        assertEquals(2, epg.findProgramIndex("271025", 1));
        assertEquals(-1, epg.findProgramIndex("271025", 3));
        assertEquals(-1, epg.findProgramIndex("281025", 1));
        // a cached next day is shown at once, without a request
        epg.getView().findViewById(R.id.nextDateClick).performClick();
        assertEquals("271025", epg.date);
        assertEquals(label("271025"), text(epg, R.id.date));
    }

    /**
     * Parses a ddMMyy day in the default zone and formats it as a header label in the app's
     * language. A malformed day fails the check as an AssertionError.
     */
    private static String label(String ddMMyy) {
        try {
            Locale locale = new Locale(AppUtils.getLanguageCode());
            return new SimpleDateFormat("EEE, dd MMM", locale).format(new SimpleDateFormat("ddMMyy", locale).parse(ddMMyy));
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * String resource read through the application.
     */
    private static String getString(int id) {
        return KTVApplication.getInstance().getString(id);
    }
}
