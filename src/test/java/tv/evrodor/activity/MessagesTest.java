package tv.evrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.videolan.vlc.KTVApplication;

import tv.evrodor.MwTest;
import tv.evrodor.R;
import tv.evrodor.mw.MiddlewareServer;

/**
 * Settings → messages → MessagesActivity: list, open one (read, body loaded), swipe one away.
 * Uses its own stand-in, because reading and deleting change account 1001's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private final MiddlewareServer server = MiddlewareServer.start(0);

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listOpenAndSwipeAwayAMessage() {
        // the app's login request to this stand-in; its real reply sets the session and the unread count
        MwTest.logIn(server, "1001", "1234");

        ActivityController<FragmentTabsPager> tabs = Robolectric.buildActivity(FragmentTabsPager.class).setup();
        tabs.get().getSupportActionBar().setSelectedNavigationItem(2);
        MwTest.waitFor(() -> "2".equals(text(tabs.get(), R.id.messages_amount)));
        tabs.get().findViewById(R.id.messages).performClick();
        Intent open = shadowOf(tabs.get()).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        tabs.pause(); // the messages screen covers the tabs

        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, open).setup().get();
        MwTest.waitFor(() -> rows(messages).getChildCount() == 3);
        // newest first; the two unread ones are marked
        assertEquals("Maintenance", text(rows(messages).getChildAt(0), R.id.message_title));
        assertEquals(View.VISIBLE, rows(messages).getChildAt(0).findViewById(R.id.new_message).getVisibility());
        assertEquals(View.VISIBLE, rows(messages).getChildAt(1).findViewById(R.id.new_message).getVisibility());
        assertEquals(View.INVISIBLE, rows(messages).getChildAt(2).findViewById(R.id.new_message).getVisibility());

        ListView list = rows(messages);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        MwTest.waitFor(() -> text(messages, R.id.message_content).startsWith("Archive servers"));
        assertEquals("Maintenance", text(messages, R.id.message_title));
        assertEquals("warning", text(messages, R.id.message_type));
        assertTrue(text(messages, R.id.message_date).matches("\\S+ \\d\\d \\S+, \\d\\d:\\d\\d"));
        assertEquals(1, KTVApplication.getInstance().getUnreadCount());

        messages.onBackPressed();
        MwTest.waitFor(() -> rows(messages) != null && rows(messages).getChildCount() == 3);
        assertEquals(View.INVISIBLE, rows(messages).getChildAt(0).findViewById(R.id.new_message).getVisibility());
        // a person swipes "New channels" to the right, the undo row shows, then drags the list
        drag(messages, rows(messages).getChildAt(1), 0.9f, 0f);
        MwTest.waitFor(() -> rows(messages).getChildAt(1).findViewById(R.id.undo_row_undobutton).isShown());
        drag(messages, rows(messages).getChildAt(2), 0f, -0.9f);
        MwTest.waitFor(() -> rows(messages).getAdapter().getCount() == 2 && rows(messages).getChildCount() == 2);
        assertEquals("Welcome", text(rows(messages).getChildAt(1), R.id.message_title));

        // the server deleted it: the list opened again shows the same two messages
        ActivityController<MessagesActivity> opened = Robolectric.buildActivity(MessagesActivity.class, open).setup();
        MwTest.waitFor(() -> rows(opened.get()).getChildCount() == 2);
        // turned: the list still shows them
        opened.recreate();
        MessagesActivity again = opened.get();
        MwTest.waitFor(() -> rows(again).getChildCount() == 2);
        assertEquals("Maintenance", text(rows(again).getChildAt(0), R.id.message_title));
        assertEquals("Welcome", text(rows(again).getChildAt(1), R.id.message_title));

        tabs.resume(); // back on the tabs: the settings tab shows the new unread count
        MwTest.waitFor(() -> "1".equals(text(tabs.get(), R.id.messages_amount)));
    }

    private static ListView rows(Activity activity) {
        return (ListView) activity.findViewById(R.id.messages_list);
    }

    private static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return String.valueOf(((TextView) view).getText());
    }

    /** A finger drag from the row's middle by the given parts of the list's width and height. */
    private static void drag(Activity activity, View row, float dx, float dy) {
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        float x = at[0] + row.getWidth() / 4f;
        float y = at[1] + row.getHeight() / 2f;
        View list = (View) row.getParent();
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE,
                    x + dx * list.getWidth() * i / 10, y + dy * list.getHeight() * i / 10, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP,
                x + dx * list.getWidth(), y + dy * list.getHeight(), 0));
        MwTest.waitFor(() -> true);
    }
}
