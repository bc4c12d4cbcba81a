/*
 * Exercises AccountActivity's login form against the server that MwTest.pointAppAtServer points
 * the app at. Before each scenario, view animations are turned on and the shared preferences are
 * taken; afterwards, animations are turned off. openLoginForm waits until the form has appeared,
 * type fills both fields, and taps go to views by id. Results are read from the next started
 * activity, the app's AuthStore session, and preference keys such as login, pass, sid and
 * rememberMe that the screen writes or removes.
 */
package tv.evrodor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.evrodor.MwTest.shows;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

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
import tv.evrodor.activity.FragmentTabsPager;
import tv.evrodor.model.api.AuthStore;

/** Log in and auto-login on AccountActivity against the middleware stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The app's shared preferences. They are seeded before some scenarios and checked after the
     * screen acts.
     */
    private SharedPreferences prefs;

    @Before
    public void pointAtServer() {
        MwTest.realViewAnimations(true);
        MwTest.pointAppAtServer();
        prefs = KTVApplication.getAppPreferences();
    }

    @After
    public void restoreViewAnimations() {
        MwTest.realViewAnimations(false);
    }

    /** A person types the account, ticks "remember me" and taps the login button. */
    @Test
    public void logIn() {
        Activity activity = openLoginForm();
        type(activity, "1001", "1234");
        activity.findViewById(R.id.rememberme_layout).performClick();
        activity.findViewById(R.id.apply).performClick();

        // A successful login starts FragmentTabsPager and finishes the login screen.
        Intent next = MwTest.started(activity);
        assertEquals(FragmentTabsPager.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        KTVApplication app = KTVApplication.getInstance();
        AuthStore session = app.getSession();
        // The server issues a 32-character session id. Profile settings and the unread count are
        // loaded as part of the same login.
        assertEquals(32, session.getSid().length());
        assertNotNull(session.getSidName());
        assertEquals("1500", app.getProfile().getBitrate().getSetting().getValue());
        assertEquals(2, app.getUnreadCount());
        // With remember-me ticked, the login, password and session id are all stored.
        assertEquals("1001", prefs.getString("login", null));
        assertEquals("1234", prefs.getString("pass", null));
        assertEquals(session.getSid(), prefs.getString("sid", null));
    }

    /** Empty login, then empty password: only a notice; a wrong password: the server's error text. */
    @Test
    public void refusesEmptyFieldsAndWrongPassword() {
        Activity activity = openLoginForm();
        // The "progress" view is the form itself. It is visible while it can be used and invisible
        // while a request runs.
        View form = activity.findViewById(R.id.progress);
        activity.findViewById(R.id.apply).performClick();
        // The notice for the empty login is waited out before the next step. Otherwise a later
        // check could see the old notice.
        MwTest.waitFor(() -> shows(activity, "Enter your login"));
        assertEquals(View.VISIBLE, form.getVisibility());
        MwTest.waitFor(() -> !shows(activity, "Enter your login"));

        type(activity, "1001", "");
        activity.findViewById(R.id.apply).performClick();
        MwTest.waitFor(() -> shows(activity, "Enter your password"));
        assertEquals(View.VISIBLE, form.getVisibility());
        MwTest.waitFor(() -> !shows(activity, "Enter your password"));

        type(activity, "1001", "9999");
        activity.findViewById(R.id.apply).performClick();
        // Right after the tap the form is hidden because the request is running. It comes back
        // with the server's error text.
        assertEquals(View.INVISIBLE, form.getVisibility());
        MwTest.waitFor(() -> shows(activity, "Wrong login or password") && form.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login stores nothing.
        assertFalse(prefs.contains("login"));
    }

    /** "Remember me" on keeps the account and drops another account's switches; off forgets it. */
    @Test
    public void rememberMeStoresAndForgets() {
        // Seeds another account's saved login with remember-me and its protected-content settings.
        prefs.edit().putString("login", "2002").putString("pass", "abcd").putBoolean("rememberMe", true)
                .putBoolean("enableProtected", true).putBoolean("oneSection", true)
                .putString("protectedPass", "1111").commit();
        Activity activity = openLoginForm();
        // The remembered login is filled in when the form opens.
        assertEquals("2002", ((EditText) activity.findViewById(R.id.login)).getText().toString());
        type(activity, "1001", "1234");
        activity.findViewById(R.id.rememberme_layout).performClick();
        activity.findViewById(R.id.apply).performClick();
        MwTest.started(activity);
        assertEquals("1001", prefs.getString("login", null));
        assertEquals("1234", prefs.getString("pass", null));
        // Saving a different account removes the previous account's enableProtected, oneSection
        // and protectedPass.
        assertFalse(prefs.contains("enableProtected") || prefs.contains("oneSection") || prefs.contains("protectedPass"));

        // A second form opens with the remembered password filled in. Applying without the
        // remember-me tap removes login, pass and sid, and stores rememberMe as false.
        Activity again = openLoginForm();
        assertEquals("1234", ((EditText) again.findViewById(R.id.pass)).getText().toString());
        again.findViewById(R.id.apply).performClick();
        MwTest.started(again);
        assertFalse(prefs.contains("login") || prefs.contains("pass") || prefs.contains("sid"));
        // The default true means this passes only when false is actually stored.
        assertFalse(prefs.getBoolean("rememberMe", true));
    }

    /** The clear-fields button empties both fields; tapping the error view hides it. */
    @Test
    public void clearFieldsAndErrorView() {
        Activity activity = openLoginForm();
        type(activity, "1001", "1234");
        activity.findViewById(R.id.clear_fields).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.login)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.pass)).getText().toString());

        // The error view is visible once the form has appeared. A tap makes it invisible, not
        // gone.
        View error = activity.findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(View.INVISIBLE, error.getVisibility());
    }

    /** With autoIn and stored credentials the screen logs in without a tap. */
    @Test
    public void autoLogin() {
        // With autoIn and stored credentials, building the activity is enough to log in and start
        // FragmentTabsPager.
        prefs.edit().putString("login", "1001").putString("pass", "1234").putBoolean("autoIn", true).commit();
        Activity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Intent next = MwTest.started(activity);
        assertEquals(FragmentTabsPager.class.getName(), next.getComponent().getClassName());
        assertEquals(32, KTVApplication.getInstance().getSession().getSid().length());
    }

    /** Auto-login waits while changeSubscription is set, and shows the form again when refused. */
    @Test
    public void autoLoginFallsBackToTheForm() {
        // With changeSubscription set, auto-login does not start: the icon gets no animation and
        // no activity is started.
        prefs.edit().putString("login", "1001").putString("pass", "1234").putBoolean("autoIn", true)
                .putBoolean("changeSubscription", true).commit();
        Activity waiting = openLoginForm();
        assertNull(waiting.findViewById(R.id.icon).getAnimation());
        MwTest.waitFor(() -> true);
        assertNull(shadowOf(waiting).getNextStartedActivity());

        // Clearing changeSubscription lets a new screen auto-login with a wrong password. The
        // server refuses it, and the error and the form are shown.
        prefs.edit().putString("pass", "9999").putBoolean("changeSubscription", false).commit();
        Activity refused = Robolectric.buildActivity(AccountActivity.class).setup().get();
        MwTest.waitFor(() -> shows(refused, "Wrong login or password")
                && refused.findViewById(R.id.progress).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    /** Opens AccountActivity and waits until the login form has slid in. */
    private static Activity openLoginForm() {
        // The error view turning visible is the sign that the form has finished sliding in.
        Activity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        MwTest.waitFor(() -> activity.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void type(Activity activity, String login, String pass) {
        ((EditText) activity.findViewById(R.id.login)).setText(login);
        ((EditText) activity.findViewById(R.id.pass)).setText(pass);
    }
}
