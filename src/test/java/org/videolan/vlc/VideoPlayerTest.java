/*
 * Checks the player activities under Robolectric. Each test puts a "channel" Bundle in the intent,
 * starts the activity, and then reads back what LibVLC was asked to play, which settings it got
 * and the player state. The played list is shared, so each test compares against its size taken
 * before starting.
 */
package org.videolan.vlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.LibVLC;
import org.videolan.vlc.audio.PlayerState;

/**
 * The VLC players play the "channel" bundle the channel, guide and movie screens put, through
 * LibVLC (its stand-in records what it is asked to play).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * LibVLC.getInstance returns one shared instance, so this list keeps growing across tests and
     * each test measures only its own additions.
     */
    private final List<String> played = LibVLC.getInstance().getPlayed();

    @Test
    public void playsTheChannelPathWithTheHardwareDecodingAndCachingSettings() {
        // Stored before the activity starts so the player can pick it up on creation; the
        // assertion below expects the same value on LibVLC.
        KTVApplication.getAppPreferences().edit().putInt("hardware_acceleration", LibVLC.HW_ACCELERATION_DECODING).commit();
        Bundle channel = new Bundle();
        channel.putString("path", "http://127.0.0.1:8080/stream/4");
        channel.putString("info", "Old comedy");
        // A caching value of 5000 in the bundle must reach LibVLC as its network caching.
        channel.putInt("caching", 5000);
        int before = played.size();
        ActivityController<VideoPlayerActivity> player = start(VideoPlayerActivity.class, channel);

        assertEquals(before + 1, played.size());
        assertEquals("http://127.0.0.1:8080/stream/4", played.get(before));
        assertEquals(LibVLC.HW_ACCELERATION_DECODING, LibVLC.getInstance().getHardwareAcceleration());
        assertEquals(5000, LibVLC.getInstance().getNetworkCaching());
        assertEquals("Old comedy", player.get().getTitle());
        assertTrue(LibVLC.getInstance().isPlaying());
        assertEquals(PlayerState.PLAYING, PlayerState.current);
        // the platform's holder hands out the view's surface; Robolectric's has none, so one is made
        Surface surface = new Surface(new SurfaceTexture(false));
        // The proxy holder answers getSurface with the made surface and returns null for every
        // other method.
        SurfaceHolder created = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (holder, method, args) -> "getSurface".equals(method.getName()) ? surface : null);
        SurfaceView view = (SurfaceView) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        // Plays the platform's part: each registered callback hears that the surface exists, and
        // the player must then hand that surface to LibVLC.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(created);
        }
        assertSame(surface, LibVLC.getInstance().getSurface());

        // Teardown must detach the surface, stop playback and leave PlayerState at STOPPED.
        player.pause().stop().destroy();
        assertNull(LibVLC.getInstance().getSurface());
        assertFalse(LibVLC.getInstance().isPlaying());
        assertEquals(PlayerState.STOPPED, PlayerState.current);
    }

    @Test
    public void filmPlaysTheAdvertFirstAndTheFilmWhenItEnds() {
        Bundle film = new Bundle();
        film.putString("path", "http://127.0.0.1:8080/vod/11");
        film.putString("adPath", "http://127.0.0.1:8080/ad/11");
        film.putString("info", "Space war");
        int before = played.size();
        ActivityController<VideoPlayerVodActivity> player = start(VideoPlayerVodActivity.class, film);
        assertEquals(before + 1, played.size());
        // With adPath set, the advert path is played first and the film path waits.
        assertEquals("http://127.0.0.1:8080/ad/11", played.get(before));

        // The end of the advert starts the film, while the end of the film starts nothing, so the
        // count stays at before + 2.
        LibVLC.getInstance().endReached();
        assertEquals(before + 2, played.size());
        assertEquals("http://127.0.0.1:8080/vod/11", played.get(before + 1));
        LibVLC.getInstance().endReached();
        assertEquals(before + 2, played.size());
        player.pause().stop().destroy();

        // Without adPath, the same bundle plays the film path at once.
        film.remove("adPath");
        start(VideoPlayerVodActivity.class, film);
        assertEquals(before + 3, played.size());
        assertEquals("http://127.0.0.1:8080/vod/11", played.get(before + 2));
    }

    @Test
    public void withoutAPathNothingIsPlayed() {
        int before = played.size();
        Bundle broken = new Bundle();
        broken.putString("info", "no path");
        // A bundle with no path finishes the activity and shows the url_corrupted toast instead of
        // playing.
        assertTrue(start(VideoPlayerActivity.class, broken).get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(tv.evrodor.R.string.url_corrupted), ShadowToast.getTextOfLatestToast());
        // With no intent extra at all the VOD player finishes too, and the played count stays
        // unchanged.
        assertTrue(Robolectric.buildActivity(VideoPlayerVodActivity.class).setup().get().isFinishing());
        assertEquals(before, played.size());
    }

    /**
     * setup runs create, start and resume, with the bundle under the "channel" extra that the
     * players read.
     */
    private static <T extends VideoPlayerActivity> ActivityController<T> start(Class<T> type, Bundle channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("channel", channel);
        return Robolectric.buildActivity(type, intent).setup();
    }
}
