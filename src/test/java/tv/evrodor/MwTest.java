package tv.evrodor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowView;
import org.videolan.vlc.KTVApplication;

import tv.evrodor.model.api.AuthStore;
import tv.evrodor.mw.MiddlewareServer;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;

/**
 * Starts the middleware stand-in on 127.0.0.1 once for all tests and points the app's mwUrl at it;
 * the helpers the tests share (requests, login, what the screen shows, Robolectric settings).
 */
public final class MwTest {

    private static MiddlewareServer server;

    private MwTest() {
    }

    public static synchronized MiddlewareServer server() {
        if (server == null) {
            server = MiddlewareServer.start(0);
        }
        return server;
    }

    /** Sets the mwUrl preference of the running application to the shared stand-in. */
    public static void pointAppAtServer() {
        pointAppAt(server());
    }

    /**
     * Sets the mwUrl preference to the given stand-in. Also drops NineOldAndroids animators: it keeps
     * running ones in static lists, and one left over from an earlier test (whose frame messages
     * Robolectric dropped) would stall every new one.
     */
    public static void pointAppAt(MiddlewareServer stand) {
        ValueAnimator.clearAllAnimations();
        KTVApplication.getAppPreferences().edit().putString("mwUrl", stand.getBaseUrl()).commit();
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met within 30 s");
    }

    /** Runs the main looper for about this many real milliseconds, so replies under way arrive. */
    public static void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Sends one request (form parameters as name, value, ...) through the app's queue; the raw reply. */
    public static String send(String url, String... params) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            form.put(params[i], params[i + 1]);
        }
        final String[] reply = {null};
        KTVApplication.getInstance().addToRequestQueue(new FormRequest(url, form, new ResponseCallback() {
            @Override
            public void handleResponse(String response, FormRequest request) {
                reply[0] = response;
            }
        }, null), "test");
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Sends one form straight to the shared stand-in's method (not through the app); its reply. */
    public static String post(String method, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + "/" + method).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Logs in at the shared stand-in; see {@link #logIn(MiddlewareServer, String, String)}. */
    public static AuthStore logIn(String login, String pass) {
        return logIn(server(), login, pass);
    }

    /**
     * Points the app at the stand-in and sends the app's login request; its real reply, read by the
     * app's parser, sets the session (and profile and unread count). Fails if no session comes.
     */
    public static AuthStore logIn(MiddlewareServer stand, String login, String pass) {
        pointAppAt(stand);
        AuthStore store = ResponseParser.parseLogin(send(MwUrls.login(), "login", login, "pass", pass));
        assertNotNull(store.getSid());
        return store;
    }

    /** Logs in and keeps login, password and session as the login screen does with "remember me". */
    public static void rememberLogin(String login, String pass) {
        AuthStore store = logIn(login, pass);
        store.setLogin(login);
        store.setPassword(pass);
        AuthStore.save(store);
        KTVApplication.getInstance().getSession().copySessionFrom(store);
    }

    /** The session form parameter of the logged-in account. */
    public static String sid() {
        AuthStore session = KTVApplication.getInstance().getSession();
        return session.getSidName() + "=" + session.getSid();
    }

    /** The text of the snackbar on screen, or null. */
    public static String snackbar(Activity activity) {
        return snackbar(activity.getWindow().getDecorView());
    }

    private static String snackbar(View v) {
        if (v.getId() == R.id.snackbar_text && v.isShown()) {
            return ((TextView) v).getText().toString();
        }
        String text = null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = snackbar(((ViewGroup) v).getChildAt(i));
            text = t != null ? t : text;
        }
        return text;
    }

    /** Whether a text view of the activity's window (the snackbar included) shows exactly this text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the activity starts another one; that one's intent. */
    public static Intent started(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Frames come with the clock (every 16 ms), so spinners that never end cannot loop forever. */
    public static void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * Whether views run their real, draw-driven animations: the login logo spins (a repeating view
     * animation) and Robolectric's own stepping of it never lets the looper go idle. Either way, the
     * NineOldAndroids animators left running are dropped.
     */
    public static void realViewAnimations(boolean real) {
        ShadowView.setUseRealViewAnimations(real);
        ValueAnimator.clearAllAnimations();
    }

    /** Midnight (UTC) of today, in seconds. */
    public static long today() {
        long now = System.currentTimeMillis() / 1000;
        return now - now % 86400;
    }

    /** A rule that sets the default time zone for each test and puts the earlier one back after it. */
    public static TestRule timeZone(String id) {
        return new ExternalResource() {
            private TimeZone zone;

            @Override
            protected void before() {
                zone = TimeZone.getDefault();
                TimeZone.setDefault(TimeZone.getTimeZone(id));
            }

            @Override
            protected void after() {
                TimeZone.setDefault(zone);
            }
        };
    }
}
