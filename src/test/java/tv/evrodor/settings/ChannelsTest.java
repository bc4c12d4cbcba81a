/*
 * Runs the app under Robolectric against the test middleware. Each test logs in as account 1001,
 * opens FragmentTabsPager, finds the TvFragment inside the TV guide fragment and drives its
 * ExpandableListView as a user would. Helpers turn packed group and child positions into visible
 * row views. They wait through MwTest.waitFor because channel lists, logos, dialogs and snackbars
 * all appear after requests complete. The tests cover list contents, pull to refresh with a
 * protect code, the code dialog, the bundle each player receives, and how both URL listeners
 * handle broken and error replies.
 */
package tv.evrodor.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.videolan.vlc.KTVApplication;
import org.videolan.vlc.VideoPlayerActivity;

import tv.evrodor.MwTest;
import tv.evrodor.R;
import tv.evrodor.activity.FragmentTabsPager;
import tv.evrodor.activity.PlayerActivity;
import tv.evrodor.model.Program;
import tv.evrodor.net.ResponseCallback;

/** The channel list and watching a channel, from the TV tab after a real login to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelsTest {

    /**
     * App preferences shared with the code under test. Tests write the player choice and protect
     * settings here before acting.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        MwTest.framesFollowTheClock();
        // The channel list, bitrate 1500 and caching 3000 that the assertions below expect belong
        // to account 1001.
        MwTest.logIn("1001", "1234");
        prefs = KTVApplication.getAppPreferences();
    }

    /** Opens the main tabs and returns the TV tab's channel list once it has loaded. */
    private static TvFragment openChannels() {
        // setup runs the activity up to the resumed state.
        FragmentTabsPager pager = Robolectric.buildActivity(FragmentTabsPager.class).setup().get();
        // A one-element array lets the lambda below hand out the fragment it finds.
        TvFragment[] tv = {null};
        MwTest.waitFor(() -> {
            for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
                // The channel list is a child fragment of the guide fragment, so it is looked up
                // in that fragment's child manager.
                if (f instanceof TvGuideFragment) {
                    tv[0] = (TvFragment) f.getChildFragmentManager().findFragmentById(R.id.channels_fragment);
                }
            }
            // Groups in the adapter are not enough; rows must also exist as views before taps can
            // find them.
            return tv[0] != null && tv[0].channelAdapter.getGroupCount() > 0 && tv[0].channelList.getChildCount() > 0;
        });
        return tv[0];
    }

    private static View row(ExpandableListView list, long packed) {
        // getChildAt counts only rows on screen, so the flat position is offset by the first
        // visible one. For example, flat position 5 with first visible 2 is child view 3.
        int flat = list.getFlatListPosition(packed);
        MwTest.waitFor(() -> list.getChildAt(flat - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** Taps the group header or channel row, as a person does. */
    private static View tap(ExpandableListView list, long packed) {
        View row = row(list, packed);
        list.performItemClick(row, list.getFlatListPosition(packed), 0);
        return row;
    }

    private static long group(int g) {
        return ExpandableListView.getPackedPositionForGroup(g);
    }

    private static long child(int g, int c) {
        return ExpandableListView.getPackedPositionForChild(g, c);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlertDialog codeDialog() {
        MwTest.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Only a showing dialog with the ch_password field counts, so an earlier or different
            // dialog is not mistaken for the code dialog.
            return d != null && d.isShowing() && d.findViewById(R.id.ch_password) != null;
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Pulls the list down and lets go. Robolectric never draws, so the end of the spinner's move,
     * where SwipeRefreshLayout calls its OnRefreshListener (View.onAnimationEnd of its circle), is
     * played here as the last drawn frame would.
     */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Touch down at y 20, then ten moves 40 pixels apart reach y 420 over 100 ms, and the
        // finger lifts at 120 ms. That is a 400-pixel pull.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 20 + 40 * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 420, 0));
        assertTrue(layout.isRefreshing());
        // The layout holds the list and the spinner circle, and whichever child is not the list is
        // the circle.
        assertEquals(2, layout.getChildCount());
        View circle = layout.getChildAt(layout.getChildAt(0) instanceof ExpandableListView ? 1 : 0);
        // onAnimationEnd is protected on View, so it is reached by reflection.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(circle);
    }

    /** Groups, channel rows with logo and current programme, expanding, pull to refresh, protect code. */
    @Test
    public void channelList() throws Exception {
        TvFragment tv = openChannels();
        ExpandableListView list = tv.channelList;
        // The server gives this account three groups, shown collapsed.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("News", text(row(list, group(0)), R.id.tvGroup));
        assertEquals("Cinema", text(row(list, group(1)), R.id.tvGroup));
        assertEquals("Kids and music", text(row(list, group(2)), R.id.tvGroup));

        tap(list, group(0));
        assertTrue(list.isGroupExpanded(0));
        View first = row(list, child(0, 0));
        assertEquals("First News", text(first, R.id.tvChild));
        String programme = text(first, R.id.tvChild_program);
        // The row text is the programme's start and end time, then two no-break spaces, then one
        // of the six programme names. An example is 9:00-10:00, the spaces and Weather.
        assertTrue(programme, programme.matches("\\d{1,2}:\\d\\d-\\d{1,2}:\\d\\d\u00a0\u00a0"
                + "(Morning news|Weather|World today|Business hour|Sport news|Evening news)"));
        // the logo comes from the stand-in (mwUrl) in place of the 1-pixel placeholder
        ImageView logo = (ImageView) first.findViewById(R.id.childImage);
        MwTest.waitFor(() -> {
            Drawable d = logo.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() > 1;
        });
        // the hidden channel is not listed without the protect code
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(2));

        // protection enabled with a stored code: pulling down reloads with protect_code and show=all
        prefs.edit().putBoolean("enableProtected", true).putString("protectedPass", "0000").commit();
        pullDown(tv.refreshLayout);
        // The reload adds the hidden channel, and then the spinner must stop.
        MwTest.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(2) == 3);
        MwTest.waitFor(() -> !tv.refreshLayout.isRefreshing());
        tap(list, group(2));
        // The hidden channel is third in its group.
        assertEquals("Adult Club", text(row(list, child(2, 2)), R.id.tvChild));
    }

    /** Tap a channel -> its URL -> the chosen player; a protected channel asks for the code. */
    @Test
    public void watchChannel() {
        TvFragment tv = openChannels();
        FragmentActivity activity = tv.getActivity();
        ExpandableListView list = tv.channelList;
        // Stream URLs use the server base with api replaced by stream/ and end in the channel id,
        // so channel 1 plays from streams + 1.
        String streams = MwTest.server().getBaseUrl().replace("api", "stream/");

        // player 0 (default): VideoPlayerActivity with the bundle the listener builds
        tap(list, group(0));
        tap(list, child(0, 0));
        // MwTest.started gives the intent the activity started next.
        Intent intent = MwTest.started(activity);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Bundle b = intent.getBundleExtra("channel");
        Program channel = (Program) list.getExpandableListAdapter().getChild(0, 0);
        assertEquals(streams + "1", b.getString("path"));
        assertEquals(1, b.getInt("cid"));
        assertEquals("First News", b.getString("name"));
        assertEquals(channel.getProgramName(), b.getString("info"));
        // gmt and gmt_next are the current programme's start and end, so gmt must be the earlier
        // of the two.
        assertEquals(channel.getStartTime(), b.getLong("gmt"));
        assertEquals(channel.getEndTime(), b.getLong("gmt_next"));
        assertTrue(b.getLong("gmt") < b.getLong("gmt_next"));
        assertTrue(b.getBoolean("isLive"));
        assertTrue(b.getBoolean("isVideo"));
        // Bitrate and caching come from the account's settings, where 1500 is this account's
        // choice among the three offered.
        assertEquals("1500", b.getString("bitrate"));
        assertArrayEquals(new String[] {"900", "1500", "2500"}, b.getStringArray("bitrates"));
        assertArrayEquals(new String[] {"Standard", "Good", "HD"}, b.getStringArray("bitrateNames"));
        assertFalse(b.getBoolean("udt"));
        assertEquals(3000, b.getInt("caching"));

        // protected channel: the code dialog; cancel closes it and nothing starts
        prefs.edit().putInt("playerChosen", 1).commit();
        // Tapping the open group 0 collapses it before group 1 is opened.
        tap(list, group(0));
        tap(list, group(1));
        // The third channel of the Cinema group is protected, so a code dialog appears in place of
        // a player.
        tap(list, child(1, 2));
        AlertDialog dialog = codeDialog();
        dialog.findViewById(R.id.ch_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // again: saving the code stores it and retries with it; player 1 is PlayerActivity
        tap(list, child(1, 2));
        AlertDialog again = codeDialog();
        // Each tap builds a new dialog.
        assertTrue(again != dialog);
        ((EditText) again.findViewById(R.id.ch_password)).setText("0000");
        // The remember button stores the code in protectedPass and requests the URL again with it.
        again.findViewById(R.id.ch_remember).performClick();
        assertFalse(again.isShowing());
        assertEquals("0000", prefs.getString("protectedPass", null));
        intent = MwTest.started(activity);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Night Cinema is channel 6.
        assertEquals(streams + "6", intent.getBundleExtra("channel").getString("path"));
        assertEquals("Night Cinema", intent.getBundleExtra("channel").getString("name"));
    }

    /**
     * The reply handling both URL listeners share: a broken reply, a server error, and the player
     * choice with the URL clean-up ("/ts" and backslashes go) for every player but 0.
     */
    @Test
    public void playerChoiceAndUrlCleanUp() {
        TvFragment tv = openChannels();
        FragmentActivity activity = tv.getActivity();
        ExpandableListView list = tv.channelList;
        Program video = (Program) list.getExpandableListAdapter().getChild(0, 0);
        Program radio = (Program) list.getExpandableListAdapter().getChild(0, 2);
        assertEquals(0, radio.getType());
        // As Java text this is the JSON {"url":"http:\\/\\/h\\/live/1/ts"}. Decoding the JSON
        // leaves one backslash before each slash, which is the raw value below.
        String reply = "{\"url\":\"http:\\\\/\\\\/h\\\\/live/1/ts\"}";
        String raw = "http:\\/\\/h\\/live/1/ts";

        // Both listeners are built directly on the fragment, with no code dialog, so they can be
        // fed replies without any request.
        ResponseCallback[] listeners = {new ChannelResponseListener(new ChannelClickListener(tv, prefs)),
                new ProtectedResponseListener(new ProtectedPassClickListener(tv, null, null))};
        for (ResponseCallback listener : listeners) {
            // The listeners take the channel from currentChannel, so it is set before each round.
            tv.currentChannel = video;
            // A reply that is not JSON shows the server_response_corr notice.
            listener.handleResponse("<html>", null);
            MwTest.waitFor(() -> activity.getString(R.string.server_response_corr).equals(MwTest.snackbar(activity)));
            // An error reply shows the server's message as the snackbar text.
            listener.handleResponse("{\"error\":{\"code\":6,\"message\":\"Channel not found\"}}", null);
            MwTest.waitFor(() -> "Channel not found".equals(MwTest.snackbar(activity)));
            assertNull(shadowOf(activity).getNextStartedActivity());

            // Player 0 gets the decoded URL unchanged, backslashes and /ts included.
            prefs.edit().putInt("playerChosen", 0).commit();
            listener.handleResponse(reply, null);
            Intent intent = MwTest.started(activity);
            assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(raw, intent.getBundleExtra("channel").getString("path"));

            prefs.edit().putInt("playerChosen", 1).commit();
            listener.handleResponse(reply, null);
            intent = MwTest.started(activity);
            assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("http://h/live/1", intent.getBundleExtra("channel").getString("path"));

            // Player 2 hands the cleaned URL to any outside app that plays video.
            prefs.edit().putInt("playerChosen", 2).commit();
            listener.handleResponse(reply, null);
            intent = MwTest.started(activity);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("http://h/live/1", intent.getDataString());
            assertEquals("video/*", intent.getType());

            // a radio channel always goes to VideoPlayerActivity, with the cleaned URL
            tv.currentChannel = radio;
            prefs.edit().putInt("playerChosen", 1).commit();
            listener.handleResponse(reply, null);
            intent = MwTest.started(activity);
            assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("http://h/live/1", intent.getBundleExtra("channel").getString("path"));
            // A radio channel also gets isVideo false.
            assertFalse(intent.getBundleExtra("channel").getBoolean("isVideo"));
        }

        // no outside player installed: the no_player notice
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tv.currentChannel = video;
        prefs.edit().putInt("playerChosen", 2).commit();
        for (ResponseCallback listener : listeners) {
            listener.handleResponse(reply, null);
            MwTest.waitFor(() -> activity.getString(R.string.no_player).equals(MwTest.snackbar(activity)));
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Waiting until the notice is gone stops the next listener's check from seeing this
            // one.
            MwTest.waitFor(() -> MwTest.snackbar(activity) == null);
        }
    }
}
