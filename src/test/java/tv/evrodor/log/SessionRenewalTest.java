/*
 * Robolectric tests of session renewal against the test server. An answer with code 11 or 12
 * triggers a new login with the stored credentials, and the failed request is then sent again. The
 * first test expires every server session and checks that messages still load under a new sid. The
 * second checks the texts from AppUtils.errorMessage and that only 11 and 12 start a login, shown
 * by the progress dialog. The third hands LoginResponseListener a code 11 answer. Setup points the
 * app at the server with real view animations, and teardown turns the animations off again.
 */
package tv.evrodor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.vlc.KTVApplication;

import tv.evrodor.MwTest;
import tv.evrodor.R;
import tv.evrodor.activity.AccountActivity;
import tv.evrodor.activity.MessagesActivity;
import tv.evrodor.model.Progress;
import tv.evrodor.model.api.AuthStore;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;
import tv.evrodor.net.ResponseCallback;

/** A request answered with code 11 or 12 logs in again and is sent once more. */
@RunWith(RobolectricTestRunner.class)
public class SessionRenewalTest {

    @Before
    public void pointAtServer() {
        MwTest.realViewAnimations(true);
        MwTest.pointAppAtServer();
    }

    @After
    public void restoreViewAnimations() {
        MwTest.realViewAnimations(false);
    }

    /** Logged in automatically, the session expires, the messages list still comes. */
    @Test
    public void expiredSessionIsRenewedAndTheRequestResent() {
        // commit() writes synchronously, so AccountActivity sees the credentials and the automatic
        // login flag when it is created.
        KTVApplication.getAppPreferences().edit().putString("login", "1001").putString("pass", "1234")
                .putBoolean("autoIn", true).commit();
        Activity login = Robolectric.buildActivity(AccountActivity.class).setup().get();
        MwTest.started(login);
        // The session id before expiry, to be compared after renewal.
        String expired = KTVApplication.getInstance().getSession().getSid();
        // The server drops its sessions, so the next request is answered with a lost-session code.
        MwTest.server().expireSessions();

        Activity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.messages_list);
        // The 3 messages can only arrive after the renewed login and the resend.
        MwTest.waitFor(() -> list.getAdapter().getCount() == 3);
        assertNotEquals(expired, KTVApplication.getInstance().getSession().getSid());
    }

    /** errorMessage: the server's text for every code; only 11 and 12 start a new login. */
    @Test
    public void errorMessageLogsInAgainOnlyForLostSessions() {
        FragmentActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // A null Progress gives "", and code 11 without an activity also gives "" with no login
        // attempt.
        assertEquals("", AppUtils.errorMessage(null, activity, null));
        assertEquals("", AppUtils.errorMessage(code(11), null, null));
        assertEquals("Wrong login or password", AppUtils.errorMessage(code(2), activity, null));
        activity.getSupportFragmentManager().executePendingTransactions();
        // Code 2 is not a session code, so no progress dialog is added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress_dialog"));

        // no stored credentials: the new login is refused and says so
        assertEquals("Session expired", AppUtils.errorMessage(code(11), activity, null));
        // The refusal is shown asynchronously, so the test waits for it.
        MwTest.waitFor(() -> MwTest.shows(activity, "Wrong login or password"));

        KTVApplication.getAppPreferences().edit().putString("login", "2002").putString("pass", "abcd").commit();
        assertEquals("Unknown session", AppUtils.errorMessage(code(12), activity, null));
        activity.getSupportFragmentManager().executePendingTransactions();
        // executePendingTransactions is needed before the added dialog fragment can be found by
        // its tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("progress_dialog"));
        MwTest.waitFor(() -> MwTest.shows(activity, "Logged in again"));
        // The renewed session id is 32 characters long.
        assertEquals(32, KTVApplication.getInstance().getSession().getSid().length());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress_dialog"));
    }

    /** A re-login answered with code 11 logs in once more, and that login still resends the failed request. */
    @Test
    public void aLostReloginStillResendsTheFailedRequest() {
        KTVApplication.getAppPreferences().edit().putString("login", "1001").putString("pass", "1234").commit();
        FragmentActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        final List<String> sent = new ArrayList<>();
        Map<String, String> list = new HashMap<>();
        list.put("cmd", "list");
        FormRequest failed = new FormRequest(MwUrls.messages(), list, new ResponseCallback() {
            @Override
            public void handleResponse(String response, FormRequest request) {
                sent.add("messages");
            }
        }, null);
        FormRequest relogin = new FormRequest(MwUrls.login(), AuthStore.toParams(), new ResponseCallback() {
            @Override
            public void handleResponse(String response, FormRequest request) {
                sent.add("login");
            }
        }, null);
        // The listener wraps the failed request and is given a code 11 answer to the re-login. The
        // first callback to run belongs to the messages request, so the resend happens before the
        // login request's own callback is recorded.
        new LoginResponseListener(activity, failed).handleResponse("{\"error\":{\"code\":11,\"message\":\"Session expired\"}}", relogin);
        MwTest.waitFor(() -> !sent.isEmpty());
        assertEquals(Arrays.asList("messages"), sent);
    }

    /**
     * Builds a Progress with only its code set, as the input errorMessage reads.
     */
    private static Progress code(int code) {
        Progress progress = new Progress();
        progress.setCode(code);
        return progress;
    }
}
