package tv.evrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.videolan.vlc.KTVApplication;

import tv.evrodor.MwTest;
import tv.evrodor.R;
import tv.evrodor.log.AppUtils;
import tv.evrodor.net.MwUrls;
import tv.evrodor.settings.GenresFragment2;
import tv.evrodor.settings.SettingsContainerFragment;
import tv.evrodor.settings.TvGuideFragment;

/** The main tabs (FragmentTabsPager) after a real login against the middleware stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {

    @Before
    public void framesFollowTheClock() {
        MwTest.framesFollowTheClock();
    }

    /** Puts the account's stream server back (10.10.0.1) should the test stop before the app does. */
    @After
    public void restoreStreamServer() {
        MwTest.send(MwUrls.setSetting(), "var", "stream_server", "val", "10.10.0.1");
    }

    private static String streamServerOnServer() {
        return JsonParser.parseString(MwTest.send(MwUrls.getSettings(), "var", "stream_server")).getAsJsonObject().getAsJsonObject("settings")
                .getAsJsonObject("stream_server").get("value").getAsString();
    }

    @Test
    public void mainTabs() {
        MwTest.logIn("1001", "1234");
        // another server chosen before, on the server and in the profile: the lookup must replace it
        MwTest.send(MwUrls.setSetting(), "var", "stream_server", "val", "10.20.0.1");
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
        KTVApplication.getInstance().setUnreadCount(0);
        MwTest.waitFor(() -> bar.getTabAt(2).getIcon() == null);
        KTVApplication.getInstance().setUnreadCount(1);
        MwTest.waitFor(() -> bar.getTabAt(2).getIcon() != null);

        // back: once shows the hint and stays; again within 3 s finishes
        pager.onBackPressed();
        MwTest.waitFor(() -> pager.getString(R.string.back_pressed).equals(MwTest.snackbar(pager)));
        assertFalse(pager.isFinishing());
        pager.onBackPressed();
        assertTrue(pager.isFinishing());
    }
}
