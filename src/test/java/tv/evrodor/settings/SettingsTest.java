/*
 * Drives the main screen's Settings tab, the settings screen behind it and SettingsFragment on its
 * own host activity under Robolectric. The helpers build on each other: loginAndOpenSettingsTab
 * logs in and shows the tab, and openSettingsScreen goes one click further. choose and infoOf work
 * on the most recent alert dialog. send also waits for the profile object in KTVApplication to be
 * replaced, which marks the settings reload. The last two tests skip the login and install a
 * profile parsed by SettingsParser from a JSON template. After each test, restoreServerSettings
 * posts default values back to the server whenever a session id is held.
 */
package tv.evrodor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.evrodor.MwTest.shows;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.videolan.vlc.KTVApplication;

import tv.evrodor.MwTest;
import tv.evrodor.R;
import tv.evrodor.activity.AccountActivity;
import tv.evrodor.activity.FragmentTabsPager;
import tv.evrodor.model.api.ResponseBundle;
import tv.evrodor.parser.SettingsParser;

/** The Settings tab and the settings screen against the middleware stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The profile object as it was right after login. It is compared by identity, so a different
     * object later means that the screen's own profile request has been answered. It is reassigned
     * on every login.
     */
    static ResponseBundle loginProfile;

    /**
     * Logs in as 1001 with the login screen's reply parser (it keeps session, profile and unread
     * count in the application), opens the main screen as the login listener does and shows its
     * Settings tab.
     */
    static FragmentTabsPager loginAndOpenSettingsTab() {
        MwTest.logIn("1001", "1234");
        loginProfile = KTVApplication.getInstance().getProfile();
        FragmentTabsPager pager = Robolectric.buildActivity(FragmentTabsPager.class).setup().get();
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(2);
        // Both conditions are needed: the tab's views exist, and the profile has been replaced
        // since login.
        MwTest.waitFor(() -> pager.findViewById(R.id.messages_amount) != null
                && KTVApplication.getInstance().getProfile() != loginProfile);
        return pager;
    }

    /** The Settings tab's "change settings" screen. */
    static FragmentTabsPager openSettingsScreen() {
        FragmentTabsPager pager = loginAndOpenSettingsTab();
        pager.findViewById(R.id.change_setting).performClick();
        // The bitrate label appears only once the settings screen is built.
        MwTest.waitFor(() -> pager.findViewById(R.id.bitrate) != null);
        return pager;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a settings row and the "differences" button of its dialog; the message shown then. */
    private static String infoOf(Activity activity, int row) {
        activity.findViewById(row).performClick();
        // The positive button is the dialog's "differences" button. Idling the main looper lets
        // the info dialog open, so the next lookup returns that dialog and not the choice dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Clicks a settings row and picks one item of the choice dialog it opens. */
    private static void choose(Activity activity, int row, int item) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item index is the zero-based position in the dialog's list.
        shadowOf(dialog).clickOnItem(item);
    }

    /**
     * Picks a choice that is sent to the server, waits for the server's notice and then for the
     * settings that the screen asks for after it, so that no late reply overwrites the next choice.
     */
    private static void send(Activity activity, int row, int item, String notice) {
        // Taken before the click, so that the identity check below sees only a reload that follows
        // this choice.
        ResponseBundle before = KTVApplication.getInstance().getProfile();
        choose(activity, row, item);
        MwTest.waitFor(() -> shows(activity, notice));
        MwTest.waitFor(() -> KTVApplication.getInstance().getProfile() != before);
    }

    @After
    public void restoreServerSettings() {
        String session = KTVApplication.getInstance().getSession().getSid();
        // Skipped when the session id is null or empty.
        if (session != null && !session.isEmpty()) {
            String[][] defaults = {{"bitrate", "1500"}, {"timezone", "3"}, {"stream_server", "10.10.0.1"},
                    {"http_caching", "3000"}, {"timeshift", "0"}, {"stream_standard", "http_h264"}};
            for (String[] setting : defaults) {
                MwTest.post("settings_set", MwTest.sid() + "&var=" + setting[0] + "&val=" + setting[1]);
            }
        }
    }

    @Test
    public void settingsTabShowsProfileAndSendsChoices() {
        FragmentTabsPager pager = loginAndOpenSettingsTab();
        // The unread count from the login reply.
        assertEquals("2", text(pager, R.id.messages_amount));

        pager.findViewById(R.id.change_setting).performClick();
        MwTest.waitFor(() -> pager.findViewById(R.id.bitrate) != null);
        assertEquals("Good", text(pager, R.id.bitrate));
        assertEquals("Moscow", text(pager, R.id.server));
        assertEquals("3.0", text(pager, R.id.buffer));
        assertEquals("0", text(pager, R.id.disposition));
        assertEquals("3", text(pager, R.id.timezone));
        assertEquals("HTTP H.264", text(pager, R.id.stream_standard));
        assertEquals("VLC player", text(pager, R.id.player));
        assertEquals("Automatic", text(pager, R.id.hardware_decoding));
        assertEquals(MwTest.server().getBaseUrl(), text(pager, R.id.mw_url));

        // Item 2 of the bitrate dialog sends 2500, which is shown as "HD".
        send(pager, R.id.ch_bitrate, 2, "Bitrate: 2500");
        assertEquals("HD", text(pager, R.id.bitrate));
        assertEquals("2500", KTVApplication.getInstance().getProfile().getBitrate().getSetting().getValue());

        // Item 13 of the time zone dialog sends zone 1.
        send(pager, R.id.ch_timezone, 13, "Time zone: 1");
        assertEquals("1", text(pager, R.id.timezone));
        assertEquals("1", KTVApplication.getInstance().getProfile().getTimezone().getSetting().getValue());

        // the screen is left before the reply comes: the reply finds it gone
        choose(pager, R.id.ch_bitrate, 1);
        pager.onBackPressed();
        // Leaves time for the late reply to arrive after the screen is left.
        MwTest.waitMillis(1000);
    }

    @Test
    public void everyOtherChoiceSendsOrStoresItsValue() {
        FragmentTabsPager pager = openSettingsScreen();
        SharedPreferences prefs = KTVApplication.getAppPreferences();

        send(pager, R.id.ch_server, 1, "Stream server: 10.20.0.1");
        assertEquals("Berlin", text(pager, R.id.server));
        // Caching is sent in milliseconds and shown in seconds: 5000 becomes "5.0".
        send(pager, R.id.ch_buffer, 2, "Buffer: 5000");
        assertEquals("5.0", text(pager, R.id.buffer));
        send(pager, R.id.ch_disposition, 2, "Timeshift: 2");
        assertEquals("2", text(pager, R.id.disposition));
        // The info message joins each standard's title and description, with a blank line after
        // every entry, the last one included.
        assertEquals("HTTP H.264 - H.264 over HTTP\n\nHLS - HTTP live streaming\n\nUDT - H.264 over UDT\n\n",
                infoOf(pager, R.id.ch_stream_standard));
        send(pager, R.id.ch_stream_standard, 1, "Stream standard: hls_h264");
        assertEquals("HLS", text(pager, R.id.stream_standard));
        ResponseBundle profile = KTVApplication.getInstance().getProfile();
        assertEquals("10.20.0.1", profile.getStreamServer().getSetting().getValue());
        assertEquals("5000", profile.getCaching().getSetting().getValue());
        assertEquals("2", profile.getTimeshift().getSetting().getValue());
        assertEquals("hls_h264", profile.getStreamStandard().getSetting().getValue());

        // The item index and the stored value differ here: item 2 stores hardware_acceleration 1.
        choose(pager, R.id.ch_player_decoding, 2);
        assertEquals(1, prefs.getInt("hardware_acceleration", -1));
        assertEquals("Decoding acceleration", text(pager, R.id.hardware_decoding));
        assertEquals(pager.getString(R.string.read_me_players), infoOf(pager, R.id.ch_player));
        choose(pager, R.id.ch_player, 1);
        assertEquals(1, prefs.getInt("playerChosen", 0));
        assertEquals("Built-in player", text(pager, R.id.player));
        // Once the built-in player is chosen, clicking the decoding row brings up the
        // change-player warning.
        pager.findViewById(R.id.ch_player_decoding).performClick();
        MwTest.waitFor(() -> shows(pager, pager.getString(R.string.change_player_warn)));

        // The chosen address is stored under mwUrl and shown as it is.
        choose(pager, R.id.ch_mw_url, 1);
        assertEquals("http://localhost:8080/api", prefs.getString("mwUrl", null));
        assertEquals("http://localhost:8080/api", text(pager, R.id.mw_url));

        // The starting value of autoIn is read first because the test does not fix it. The click
        // must invert it.
        boolean autoIn = prefs.getBoolean("autoIn", false);
        pager.findViewById(R.id.ch_auto_in).performClick();
        assertEquals(!autoIn, prefs.getBoolean("autoIn", autoIn));
        pager.findViewById(R.id.ch_time_recalc).performClick();
        assertTrue(prefs.getBoolean("recalcTime", false));
    }

    @Test
    public void linksOfTheSettingsScreens() {
        FragmentTabsPager pager = loginAndOpenSettingsTab();

        pager.findViewById(R.id.reccommend).performClick();
        // The recommend link starts a chooser that wraps an ACTION_SEND intent carrying the share
        // text.
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Watch Example TV", share.getStringExtra(Intent.EXTRA_TEXT));
        pager.findViewById(R.id.rate_text).performClick();
        Intent rate = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(pager.getString(R.string.google_play), rate.getDataString());
        pager.findViewById(R.id.subscription).performClick();
        assertEquals(pager.getString(R.string.site), shadowOf(pager).getNextStartedActivity().getDataString());

        pager.findViewById(R.id.change_setting).performClick();
        MwTest.waitFor(() -> pager.findViewById(R.id.ch_subscription) != null);
        // This row sets changeSubscription, starts AccountActivity and finishes the main screen.
        pager.findViewById(R.id.ch_subscription).performClick();
        assertTrue(KTVApplication.getAppPreferences().getBoolean("changeSubscription", false));
        assertEquals(AccountActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pager.isFinishing());
    }

    // ---- loadSettings: matching the profile's current values to the labels shown ----

    private static final String SETTINGS = "{\"settings\":{"
            + "\"bitrate\":{\"value\":\"%s\",\"list\":[\"900\",\"2500\"],"
            + "\"names\":[{\"title\":\"Standard\",\"val\":\"900\"},{\"title\":\"HD\",\"val\":\"2500\"}]},"
            + "\"stream_server\":{\"value\":\"10.20.0.1\",\"list\":[{\"ip\":\"10.10.0.1\",\"descr\":\"Moscow\"},"
            + "{\"ip\":\"10.20.0.1\",\"descr\":\"Berlin\"}]},"
            + "\"http_caching\":{\"value\":\"1500\",\"list\":[\"1500\",\"3000\"]},"
            + "\"timeshift\":{\"value\":\"4\",\"list\":[\"0\",\"4\"]},"
            + "%s"
            + "\"stream_standard\":{\"value\":\"HLS_H264\",\"list\":[{\"title\":\"HTTP H.264\",\"value\":\"http_h264\"},"
            + "{\"title\":\"HLS\",\"value\":\"hls_h264\"}]}}}";

    /** SettingsFragment on its own screen, with the profile parsed from the given reply. */
    private static AppCompatActivity showSettings(String reply) {
        // The profile is installed before the fragment is created, so the fragment reads the
        // parsed values when it loads.
        KTVApplication.getInstance().setProfile(SettingsParser.parseSettings(reply));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment to the content view at once, not on a later pass of the
        // looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commitNow();
        MwTest.waitFor(() -> true);
        return host;
    }

    @Test
    public void loadSettingsMatchesCurrentValuesToLabels() {
        // Set before the fragment loads. The label drops the scheme and the host's last suffix, as
        // the assertion below expects.
        KTVApplication.getAppPreferences().edit().putString("mwUrl", "https://mw.example.tv/api/").commit();
        // The first placeholder fills the bitrate value, and the second adds a time zone entry of
        // -5.
        AppCompatActivity host = showSettings(String.format(SETTINGS, "2500",
                "\"timezone\":{\"value\":\"-5\",\"list\":[\"-5\",\"3\"]},"));
        assertEquals("HD", text(host, R.id.bitrate));
        assertEquals("Berlin", text(host, R.id.server));
        // The template's value HLS_H264 still picks the "HLS" title whose value is hls_h264, so
        // the match ignores case.
        assertEquals("HLS", text(host, R.id.stream_standard));
        // The 1500 ms caching value is shown as "1.5".
        assertEquals("1.5", text(host, R.id.buffer));
        assertEquals("4", text(host, R.id.disposition));
        assertEquals("-5", text(host, R.id.timezone));
        assertEquals("mw.example/api/", text(host, R.id.mw_url));
        // With every setting present and matched, the incomplete-settings notice stays hidden.
        assertFalse(shows(host, host.getString(R.string.not_all_settings_received)));
    }

    @Test
    public void loadSettingsWithUnknownValueOrMissingSetting() {
        // Bitrate 7000 is not in the list, and the timezone entry is left out. Both labels end up
        // empty and the incomplete-settings notice is shown, while the other settings still load.
        AppCompatActivity host = showSettings(String.format(SETTINGS, "7000", ""));
        assertEquals("", text(host, R.id.bitrate));
        assertEquals("Berlin", text(host, R.id.server));
        assertEquals("4", text(host, R.id.disposition));
        assertEquals("", text(host, R.id.timezone));
        assertTrue(shows(host, host.getString(R.string.not_all_settings_received)));
    }
}
