package tv.evrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.videolan.vlc.KTVApplication;

import tv.evrodor.MwTest;
import tv.evrodor.R;
import tv.evrodor.log.AppUtils;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.settings.GenresFragment2;
import tv.evrodor.settings.SettingsContainerFragment;
import tv.evrodor.settings.TvGuideFragment;

/** J3: the main tabs (FragmentTabsPager) after a real login against the middleware stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {

    /** Frames come with the clock (every 16 ms), so spinners that never end cannot loop forever. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Puts the account's stream server back (10.10.0.1) should the test stop before the app does. */
    @After
    public void restoreStreamServer() {
        Map<String, String> set = new HashMap<>();
        set.put("var", "stream_server");
        set.put("val", "10.10.0.1");
        post(MwUrls.setSetting(), set);
    }

    /** Sends one request through the app's queue and returns the raw reply. */
    public static String post(String url, Map<String, String> params) {
        final String[] reply = {null};
        KTVApplication.getInstance().addToRequestQueue(new FormRequest(url, params, new ResponseCallback() {
            @Override
            public void handleResponse(String response, FormRequest request) {
                reply[0] = response;
            }
        }, null), "test");
        MwTest.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The app's login request; its real reply, read by the app's parser, sets the session. */
    public static void logIn(String login, String pass) {
        MwTest.pointAppAtServer();
        Map<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("pass", pass);
        assertNotNull(ResponseParser.parseLogin(post(MwUrls.login(), params)).getSid());
    }

    /** The text of the snackbar on screen, or null. */
    public static String snackbar(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static String find(View v) {
        if (v.getId() == R.id.snackbar_text && v.isShown()) {
            return ((TextView) v).getText().toString();
        }
        String text = null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = find(((ViewGroup) v).getChildAt(i));
            text = t != null ? t : text;
        }
        return text;
    }

    private static String streamServerOnServer() {
        Map<String, String> params = new HashMap<>();
        params.put("var", "stream_server");
        return JsonParser.parseString(post(MwUrls.getSettings(), params)).getAsJsonObject().getAsJsonObject("settings")
                .getAsJsonObject("stream_server").get("value").getAsString();
    }

    @Test
    public void mainTabs() {
        logIn("1001", "1234");
        // another server chosen before, on the server and in the profile: the lookup must replace it
        Map<String, String> set = new HashMap<>();
        set.put("var", "stream_server");
        set.put("val", "10.20.0.1");
        post(MwUrls.setSetting(), set);
        KTVApplication.getInstance().getProfile().getStreamServer().getSetting().setValue("10.20.0.1");
        assertTrue(AppUtils.isServerSearch());

        FragmentTabsPager pager = Robolectric.buildActivity(FragmentTabsPager.class).setup().get();
        ActionBar bar = pager.getSupportActionBar();
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);

        // nearest server (XML) for time zone 3: stored in the profile, sent back, search flag cleared
        MwTest.waitFor(() -> !AppUtils.isServerSearch());
        assertEquals("10.10.0.1", KTVApplication.getInstance().getProfile().getStreamServer().getSetting().getValue());
        MwTest.waitFor(() -> "10.10.0.1".equals(streamServerOnServer()));

        // three tabs, kept in step with the pager both ways
        assertEquals(3, bar.getTabCount());
        assertEquals("TV", bar.getTabAt(0).getText());
        assertEquals("Movies", bar.getTabAt(1).getText());
        assertEquals("Settings", bar.getTabAt(2).getText());
        bar.selectTab(bar.getTabAt(2));
        MwTest.waitFor(() -> viewPager.getCurrentItem() == 2);
        MwTest.waitFor(() -> pager.mTabsAdapter.getExistingFragment(pager.getSupportFragmentManager(), 2) instanceof SettingsContainerFragment);
        assertTrue(pager.mTabsAdapter.getExistingFragment(pager.getSupportFragmentManager(), 0) instanceof TvGuideFragment);
        assertTrue(pager.mTabsAdapter.getExistingFragment(pager.getSupportFragmentManager(), 1) instanceof GenresFragment2);
        viewPager.setCurrentItem(1);
        MwTest.waitFor(() -> bar.getSelectedNavigationIndex() == 1);
        viewPager.setCurrentItem(0);
        MwTest.waitFor(() -> bar.getSelectedNavigationIndex() == 0);

        // unread icon on the settings tab while the unread count is above 0 (login: 2 unread)
        MwTest.waitFor(() -> bar.getTabAt(2).getIcon() != null);
        KTVApplication.getInstance().setUserId(0);
        MwTest.waitFor(() -> bar.getTabAt(2).getIcon() == null);
        KTVApplication.getInstance().setUserId(1);
        MwTest.waitFor(() -> bar.getTabAt(2).getIcon() != null);

        // back: once shows the hint and stays; again within 3 s finishes
        pager.onBackPressed();
        MwTest.waitFor(() -> pager.getString(R.string.back_pressed).equals(snackbar(pager)));
        assertFalse(pager.isFinishing());
        pager.onBackPressed();
        assertTrue(pager.isFinishing());
    }
}
