/*
 * Tests PlayerActivity on Robolectric's MediaPlayer shadow, with a login and guide data from the
 * shared MiddlewareServer. setUp finds yesterday's "Morning news" start time, and start() opens
 * the player on that recording. start() fires the surface callbacks by hand, and ready() then lets
 * the media player prepare. Each jump inside a recording makes the activity replace its
 * mediaPlayer with a new one for a new URL, and nextPlayer() waits for that swap. The playback
 * clock moves only when idle() advances the main looper.
 */
package tv.evrodor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.vlc.KTVApplication;
import org.videolan.vlc.audio.PlayerState;

import tv.evrodor.MwTest;
import tv.evrodor.R;
import tv.evrodor.model.api.AuthStore;

/**
 * PlayerActivity plays the "channel" bundle the screens put through Android's MediaPlayer
 * (Robolectric's), and for a recording asks the stand-in for a new URL on every jump.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerActivityTest {

    /** The start of a recorded "Morning news" of channel 1 (60 min, then "Weather", 15 min). */
    private long start;
    /**
     * The base URL of channel 1's stream, ending in "gmt=". Appending a start time in Unix seconds
     * gives the URL the player is expected to open.
     */
    private String stream;

    @Before
    public void setUp() {
        // Puts a session into the app, and the guide request below sends that session's sid.
        MwTest.rememberLogin("1001", "1234");
        // Every data source reports 3,600,000 ms (60 min) and a preparation delay of 0, so
        // preparing finishes as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        stream = "http://127.0.0.1:" + MwTest.server().getPort() + "/stream/1?gmt=";
        AuthStore session = KTVApplication.getInstance().getSession();
        // Day, month and year in two digits each. Yesterday's programme has ended, so it can be
        // played as a recording.
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("ddMMyy"));
        // The [^}]* keeps the match inside the same JSON object, so ut_start belongs to "Morning
        // news". If the guide lacks it, find() fails the setup.
        Matcher guide = Pattern.compile("\"progname\":\"Morning news\"[^}]*\"ut_start\":(\\d+)")
                .matcher(MwTest.post("epg", "cid=1&day=" + yesterday + "&" + session.getSidName() + "=" + session.getSid()));
        assertTrue(guide.find());
        start = Long.parseLong(guide.group(1));
    }

    @Test
    public void playsARecordingAndJumpsFiveMinutesThroughANewUrl() {
        // Opens it as a recording (isLive false), which makes the jump buttons ask for new URLs.
        PlayerActivity player = start(false);
        MediaPlayer first = player.mediaPlayer;
        assertTrue(first.isPlaying());
        assertEquals(DataSource.toDataSource(stream + start), shadowOf(first).getDataSource());
        assertEquals("Morning news", text(player, R.id.player_overlay_title));
        // The length comes from gmt_next minus gmt in the bundle: 3600 s.
        assertEquals("01:00:00", text(player, R.id.player_overlay_length));
        assertTrue(player.findViewById(R.id.player_overlay_forward).isEnabled());

        // 36.3 s of clock shows 00:00:36. The bar is 36 / 3600 × 1000 = 10.
        idle(36300);
        assertEquals("00:00:36", text(player, R.id.player_overlay_time));
        assertEquals(10, seekBar(player).getProgress()); // 36 s of 3600 on the 0..1000 scale

        // Pausing and resuming must keep the same player and position. The 5 s of clock in between
        // must not move it.
        click(player, R.id.player_overlay_play);
        int position = first.getCurrentPosition();
        idle(5000);
        assertFalse(first.isPlaying());
        click(player, R.id.player_overlay_play);
        assertTrue(first.isPlaying());
        assertEquals(position, first.getCurrentPosition());

        // Forward adds 300 s to the position in whole seconds: 36 + 300 = 336. That gives a new
        // URL at start + 336.
        click(player, R.id.player_overlay_forward);
        assertEquals("+05:00", text(player, R.id.player_overlay_textinfo));
        MediaPlayer second = nextPlayer(player, first);
        assertEquals(DataSource.toDataSource(stream + (start + 36 + 300)), shadowOf(second).getDataSource());
        // After 1.5 s more of clock, 336 + 1 = 337 s shows as 00:05:37. The bar is 337 / 3600 ×
        // 1000 = 93.6, truncated to 93.
        idle(1500);
        assertTrue(second.isPlaying());
        assertEquals("00:05:37", text(player, R.id.player_overlay_time));
        assertEquals(93, seekBar(player).getProgress());
    }

    @Test
    public void lockAndVolumeAndBrightnessBySwipeAndJoystick() {
        // Sets the shared player state to IDLE before the activity starts.
        PlayerState.current = PlayerState.IDLE; // the VLC player is not running
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // With manual mode, the system brightness is 153 / 255 = 0.6. The swipe and joystick steps
        // below start from that value.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 153);
        PlayerActivity player = start(false);
        MediaPlayer playing = player.mediaPlayer;

        // While locked, the play and forward clicks must have no effect: playback goes on and the
        // lock text stays.
        click(player, R.id.lock_overlay_button);
        assertEquals("Controls locked", text(player, R.id.player_overlay_textinfo));
        assertFalse(seekBar(player).isEnabled());
        click(player, R.id.player_overlay_play);
        click(player, R.id.player_overlay_forward);
        idle(500);
        assertTrue(playing.isPlaying());
        assertEquals("Controls locked", text(player, R.id.player_overlay_textinfo));
        click(player, R.id.lock_overlay_button);
        assertEquals("Controls unlocked", text(player, R.id.player_overlay_textinfo));
        assertTrue(seekBar(player).isEnabled());

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // A swipe of 360 px is half of 720. With a range of 15 that is +7.5, so 3 becomes 10, and
        // 10 / 15 shows as 66%.
        swipe(player, 1100, 500, 140); // right part of the 1280x720 screen, half its height up: +7.5 of 15
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Volume\u00a066%", text(player, R.id.player_overlay_textinfo));
        // a slow swipe up: five steps of 40 px, each under one volume unit, still add up
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Each 40 px move is about 0.83 of a unit. The total of 200 px is about 4.2 units, so 3
        // becomes 7, which holds only if the parts are summed.
        swipe(player, 1100, 500, 300, 5);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A swipe of 72 px is a tenth of 720 and adds 0.1 to 0.6.
        swipe(player, 100, 500, 428); // left part, a tenth up: from the system's 153 of 255 (0.6)
        assertEquals(0.7f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("Brightness\u00a070%", text(player, R.id.player_overlay_textinfo));

        // A joystick whose Y axis runs from -1 to 1 with a flat zone of 0.1. The activity receives
        // it from setDevice below.
        InputDevice pad = InputDeviceBuilder.newBuilder().setId(7).setSources(InputDevice.SOURCE_JOYSTICK)
                .addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f).build();
        MotionEvent.PointerCoords[] stick = {new MotionEvent.PointerCoords()};
        // A Y value of -1 means the stick is pushed up. It raises brightness by one step of 0.1,
        // from 0.7 to 0.8.
        stick[0].setAxisValue(MotionEvent.AXIS_Y, -1f); // stick pushed up
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
                stick, 0, 0, 1, 1, pad.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0);
        shadowOf(event).setDevice(pad);
        // The call returns true only if the activity handled the event.
        assertTrue(player.dispatchGenericMotionEvent(event));
        assertEquals(0.8f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("Brightness\u00a080%", text(player, R.id.player_overlay_textinfo));
    }

    /** Without the channel bundle, or with a null path, there is nothing to play: the player closes. */
    @Test
    public void closesWithoutAPathToPlay() {
        // No extras at all: the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(PlayerActivity.class).setup().get().isFinishing());
        Bundle channel = new Bundle();
        channel.putString("path", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("channel", channel);
        assertTrue(Robolectric.buildActivity(PlayerActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void formatTimeWritesHoursMinutesSeconds() {
        // The argument is in seconds. Hours do not wrap at 24, so 90001 gives 25:00:01.
        assertEquals("00:00:00", PlayerActivity.formatTime(0));
        assertEquals("00:00:59", PlayerActivity.formatTime(59));
        assertEquals("01:02:05", PlayerActivity.formatTime(3725));
        assertEquals("10:00:00", PlayerActivity.formatTime(36000));
        assertEquals("25:00:01", PlayerActivity.formatTime(90001));
    }

    @Test
    public void jumpsAreClampedToTheProgrammeAndTheSeekBarScalesToIt() {
        PlayerActivity player = start(false);
        MediaPlayer first = player.mediaPlayer;
        // Going back from position 0 is clamped to the programme start, so the new URL is start +
        // 0.
        click(player, R.id.player_overlay_backward);
        MediaPlayer atStart = nextPlayer(player, first);
        assertEquals(DataSource.toDataSource(stream + start), shadowOf(atStart).getDataSource());

        SeekBar bar = seekBar(player);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // While dragging, 990 of 1000 shows as 0.99 × 3600 = 3564 s (00:59:24). Only
        // onStopTrackingTouch asks for the new URL.
        drag.onProgressChanged(bar, 990, true);
        assertEquals("00:59:24", text(player, R.id.player_overlay_textinfo));
        drag.onStopTrackingTouch(bar);
        MediaPlayer nearEnd = nextPlayer(player, atStart);
        assertEquals(DataSource.toDataSource(stream + (start + 3564)), shadowOf(nearEnd).getDataSource());
        idle(1000);
        assertEquals(990, bar.getProgress());

        // 3564 + 300 = 3864 passes the end, so the jump is clamped to start + 3600, which is
        // gmt_next. The length then comes from the programme that starts there.
        click(player, R.id.player_overlay_forward);
        MediaPlayer atEnd = nextPlayer(player, nearEnd);
        assertEquals(DataSource.toDataSource(stream + (start + 3600)), shadowOf(atEnd).getDataSource());
        assertEquals("00:15:00", text(player, R.id.player_overlay_length)); // the next programme, "Weather"
    }

    @Test
    public void jumpsTheServerRefusesKeepThePlace() {
        // The programme began a minute ago and its end is not recorded yet, so the server refuses
        // jumps.
        start = System.currentTimeMillis() / 1000L - 60; // a programme on air: its end is not recorded yet
        PlayerActivity player = start(false);
        MediaPlayer playing = player.mediaPlayer;
        // 10.3 s of clock shows 00:00:10.
        idle(10300);
        assertEquals("00:00:10", text(player, R.id.player_overlay_time));

        click(player, R.id.player_overlay_forward);
        MwTest.waitFor(() -> player.findViewById(R.id.snackbar_text) != null);
        assertEquals("Programme not recorded", text(player, R.id.snackbar_text));
        idle(1000);
        assertEquals("00:00:10", text(player, R.id.player_overlay_time));
        // Keeps the refused snackbar's view, so the next wait holds until a new snackbar view
        // replaces it.
        View refused = player.findViewById(R.id.snackbar_text);

        SeekBar bar = seekBar(player);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // 500 of 1000 asks for 1800 s. This is refused, so the time and the bar keep 10 s: 10 /
        // 3600 × 1000 = 2.7, truncated to 2.
        drag.onProgressChanged(bar, 500, true);
        drag.onStopTrackingTouch(bar);
        MwTest.waitFor(() -> player.findViewById(R.id.snackbar_text) != refused);
        assertEquals("Programme not recorded", text(player, R.id.snackbar_text));
        idle(1000);
        assertEquals("00:00:10", text(player, R.id.player_overlay_time));
        assertEquals(2, bar.getProgress()); // 10 s of 3600
        // A refused jump must not replace the media player.
        assertTrue(playing == player.mediaPlayer);
        int kept = playing.getCurrentPosition();
        click(player, R.id.player_overlay_play);
        // idle(0) runs pending tasks without moving the clock, so the position cannot have changed
        // by the time of the check.
        idle(0);
        assertTrue(playing.isPlaying());
        assertEquals(kept, playing.getCurrentPosition()); // goes on from where it was, not from 00:00:00
    }

    @Test
    public void sizeButtonCyclesTheSixModes() {
        PlayerActivity player = start(true);
        // Sets the shadow's fields directly by reflection, so that getVideoWidth and
        // getVideoHeight report 640x480.
        ReflectionHelpers.setField(shadowOf(player.mediaPlayer), "videoWidth", 640);
        ReflectionHelpers.setField(shadowOf(player.mediaPlayer), "videoHeight", 480);
        android.graphics.Point screen = new android.graphics.Point();
        player.getWindowManager().getDefaultDisplay().getSize(screen);
        // The qualifiers give a 1280x720 dp screen at mdpi, which is 1280x720 px.
        assertEquals(1280, screen.x);
        assertEquals(720, screen.y);
        String[] labels = {"Stretch", "Fit screen", "4:3", "16:10", "16:9", "100%"};
        // The first click selects "Stretch". Each later click moves to the next mode. "Fit screen"
        // scales 640x480 to the full 720 height: 960x720.
        int[][] sizes = {{1280, 720}, {960, 720}, {954, 715}, {1153, 720}, {1280, 720}, {640, 480}};
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.surface);
        for (int i = 0; i < 6; i++) {
            click(player, R.id.player_overlay_size);
            assertEquals(labels[i], text(player, R.id.player_overlay_textinfo));
            assertEquals(labels[i], sizes[i][0], surface.getLayoutParams().width);
            assertEquals(labels[i], sizes[i][1], surface.getLayoutParams().height);
        }
    }

    // ---- helpers ----

    /** Starts the player with the bundle the guide screen puts, creates its surface and lets the stream start. */
    private PlayerActivity start(boolean live) {
        Bundle channel = new Bundle();
        // The bundle keys and values the guide screen puts for a programme. path is the stream URL
        // with gmt = start.
        channel.putString("path", stream + start);
        channel.putLong("gmt", start);
        channel.putLong("gmt_next", start + 3600);
        channel.putString("name", "First News");
        channel.putInt("cid", 1);
        channel.putString("info", "Morning news");
        channel.putBoolean("isLive", live);
        channel.putBoolean("isVideo", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("channel", channel);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        SurfaceView surface = (SurfaceView) player.findViewById(R.id.surface);
        // Robolectric does not create the surface. Calling each registered callback stands in for
        // the platform, so the activity can attach its display.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        ready(player);
        return player;
    }

    /** Lets the media player finish preparing and report the video size, as the platform does. */
    private static void ready(PlayerActivity player) {
        // Runs pending main-looper tasks. With a preparation delay of 0, this includes the media
        // player's prepared callback.
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow does not report the video size on its own, so the test calls the listener
        // with the 640x480 the other tests rely on.
        player.onVideoSizeChanged(player.mediaPlayer, 640, 480);
    }

    /** Waits for the stand-in's new URL to replace the player, then lets the new one start. */
    private static MediaPlayer nextPlayer(PlayerActivity player, MediaPlayer old) {
        // The new URL arrives from the server over HTTP, so this loops the looper in real time
        // until the field changes.
        MwTest.waitFor(() -> player.mediaPlayer != old);
        assertNotSame(old, player.mediaPlayer);
        ready(player);
        return player.mediaPlayer;
    }

    /** A vertical swipe from (x, fromY) to (x, toY) on the player's screen. */
    private static void swipe(PlayerActivity player, float x, float fromY, float toY) {
        swipe(player, x, fromY, toY, 1);
    }

    /** The same swipe in evenly spaced moves. */
    private static void swipe(PlayerActivity player, float x, float fromY, float toY, int moves) {
        View screen = player.findViewById(R.id.parent);
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= moves; i++) {
            // For example, 500 to 300 in 5 moves gives y = 460, 420, 380, 340, 300, each event 10
            // ms after the last.
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / moves, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10 * (moves + 1), MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static void idle(int millis) {
        // Advances the looper's clock by exactly this much without waiting in real time, unlike
        // MwTest.waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(PlayerActivity player, int id) {
        // performClick returns true only if a click listener ran, so this also checks that the
        // view handles clicks.
        assertTrue(player.findViewById(id).performClick());
    }

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static SeekBar seekBar(PlayerActivity player) {
        return (SeekBar) player.findViewById(R.id.player_overlay_seekbar);
    }
}
