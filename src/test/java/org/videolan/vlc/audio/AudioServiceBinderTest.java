/*
 * Drives AudioService across a binder as if from another process. remote hides the Service from
 * queryLocalInterface, so asInterface must build a proxy that parcels each call for the Service's
 * onTransact to unpack. The Service records each call and returns a distinct result per method, so
 * every method, argument and result type can be checked end to end.
 */
package org.videolan.vlc.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AudioServiceStub.asInterface on a binder of another process gives a proxy whose calls reach
 * the service through onTransact with their arguments, and bring the service's results back.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceBinderTest {

    private final Service service = new Service();
    /**
     * Transaction codes seen by remote; a TreeSet keeps each code once and in order, so first and
     * last give the range.
     */
    private final TreeSet<Integer> codes = new TreeSet<>();
    private final AudioService proxy = AudioServiceStub.asInterface(remote(service));

    @Test
    public void everyCallThroughTheProxyReachesItsServiceMethod() throws Exception {
        // asInterface passes null through, and for a binder in the same process it returns the
        // Service itself with no parcels.
        assertNull(AudioServiceStub.asInterface(null));
        assertSame(service, AudioServiceStub.asInterface(service)); // same process: no parcels
        assertTrue(proxy instanceof AudioServiceProxy);

        Method[] methods = AudioService.class.getDeclaredMethods();
        // The count pins the interface, so adding or removing a method in AudioService fails here
        // until the counts below change too.
        assertEquals(41, methods.length);
        for (Method method : methods) {
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // Each parameter gets a plain value of its type (1, 1L, true, "x" or an empty
                // list), and anything else, such as a callback, gets null.
                args[i] = types[i] == int.class ? 1 : types[i] == long.class ? 1L : types[i] == boolean.class ? true
                        : types[i] == String.class ? "x" : types[i] == List.class ? new ArrayList<String>() : null;
            }
            // Results are ignored here; the check is that the Service heard the same method name,
            // so no code was routed to another method.
            method.invoke(proxy, args);
            assertEquals(method.getName(), service.call);
        }
        // Forty-one distinct codes whose least is 1 and greatest is 41 can only be 1 to 41 with no
        // gap or repeat, one code per method.
        assertEquals(41, codes.size());
        assertEquals(1, (int) codes.first());
        assertEquals(41, (int) codes.last());
    }

    @Test
    public void argumentsArriveAsTheyWereGiven() throws RemoteException {
        proxy.loadPlaylist(Arrays.asList("http://a/1", "http://a/2"), 1);
        assertArrayEquals(new Object[] {Arrays.asList("http://a/1", "http://a/2"), 1}, service.args);
        proxy.setPlaylist(new ArrayList<String>());
        assertEquals(new ArrayList<String>(), service.args[0]);
        proxy.swapItems(2, 5);
        assertArrayEquals(new Object[] {2, 5}, service.args);
        // 5,000,000,000 is above Integer.MAX_VALUE, so it comes back whole only if the long is not
        // cut to an int on the way.
        proxy.seekTo(5_000_000_000L);
        assertEquals(5_000_000_000L, service.args[0]);
        proxy.setMediaLocation("http://127.0.0.1/stream/4");
        assertEquals("http://127.0.0.1/stream/4", service.args[0]);
        // Both boolean values are sent, since an encoding that always wrote one value would pass
        // with only one test.
        proxy.setShuffle(true);
        assertEquals(true, service.args[0]);
        proxy.setShuffle(false);
        assertEquals(false, service.args[0]);
        proxy.setVolume(-3);
        assertEquals(-3, service.args[0]);

        AudioServiceCallback callback = new AudioServiceCallbackStub() { };
        proxy.addCallback(callback);
        // assertSame requires the very callback object to arrive, not an equal copy.
        assertSame(callback, service.args[0]);
        proxy.removeCallback(callback);
        assertSame(callback, service.args[0]);
        proxy.addCallback(null);
        assertNull(service.args[0]);
    }

    @Test
    public void resultsComeBackAsTheServiceGaveThem() throws RemoteException {
        assertEquals(Arrays.asList("http://a/1", "http://a/2"), proxy.getPlaylistPaths());
        List<?> playlist = proxy.getPlaylist();
        assertEquals(2, playlist.size());
        // Bundles inside a list keep their contents, so the second one still has the title Second.
        assertEquals("Second", ((Bundle) playlist.get(1)).getString("title"));
        assertEquals("getTitle", proxy.getTitle());
        // A null String must come back as null, not as an empty string.
        assertNull(proxy.getAlbum());
        assertEquals(7, proxy.getCurrentIndex());
        // -1 is negative and Integer.MAX_VALUE is the largest int, so both ends of an int reply
        // are checked.
        assertEquals(-1, proxy.getPosition());
        assertEquals(Integer.MAX_VALUE, proxy.getDuration());
        // The booleans alternate true, false, true, false, true, so a reply that returned one
        // fixed value would fail.
        assertTrue(proxy.isPlaying());
        assertFalse(proxy.isPaused());
        assertTrue(proxy.isShuffling());
        assertFalse(proxy.isRepeating());
        assertTrue(proxy.isStopped());
        // The 4 by 3 bitmap that red() fills must keep its size and pixels; (2,1) lies inside it.
        Bitmap cover = proxy.getCover();
        assertEquals(4, cover.getWidth());
        assertEquals(3, cover.getHeight());
        assertEquals(Color.RED, cover.getPixel(2, 1));
        assertNull(proxy.getThumbnail());
        // 1.5f is not a whole number, so a float sent as an int would fail; the delta 0 asks for
        // an exact match.
        assertEquals(1.5f, proxy.getSpeed(), 0f);
    }

    /** The service's binder as another process sees it: no local interface, only transactions. */
    private IBinder remote(final Binder binder) {
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // Returning null is what makes asInterface build the proxy instead of returning
                // this binder.
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Every code is noted before forwarding, for the range check in the first test.
                codes.add(code);
                // Forwards to the Service's own transact, so its onTransact unparcels the
                // arguments, calls the method and writes the reply.
                return binder.transact(code, data, reply, flags);
            }
        };
    }

    /** Keeps the name and arguments of the last call; results tell the methods apart. */
    private static final class Service extends AudioServiceStub {
        String call;
        Object[] args;

        /**
         * Records the name and arguments, then returns result; the generic type lets each override
         * return its own typed value in one line.
         */
        private <T> T on(String name, T result, Object... arguments) {
            call = name;
            args = arguments;
            return result;
        }

        private static Bitmap red() {
            Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            return bitmap;
        }

        private static Bundle item(String title) {
            Bundle item = new Bundle();
            item.putString("title", title);
            return item;
        }

        /**
         * Void methods pass null as the result and their parameters as arguments, so args holds
         * exactly what the proxy sent.
         */
        @Override public void play() { on("play", null); }
        @Override public void pause() { on("pause", null); }
        @Override public void next() { on("next", null); }
        @Override public void previous() { on("previous", null); }
        @Override public void clearPlaylist() { on("clearPlaylist", null); }
        @Override public void seekTo(long l) { on("seekTo", null, l); }
        @Override public void loadPlaylist(List list, int i) { on("loadPlaylist", null, list, i); }
        @Override public void setPlaylist(List list) { on("setPlaylist", null, list); }
        @Override public void swapItems(int i, int j) { on("swapItems", null, i, j); }
        @Override public void removeItem(int i) { on("removeItem", null, i); }
        @Override public void setMediaLocation(String path) { on("setMediaLocation", null, path); }
        @Override public List getPlaylist() { return on("getPlaylist", Arrays.asList(item("First"), item("Second"))); }
        @Override public List getPlaylistPaths() { return on("getPlaylistPaths", Arrays.asList("http://a/1", "http://a/2")); }
        /**
         * String getters mostly return their own name, so a reply from the wrong method shows up
         * as the wrong text.
         */
        @Override public String getCurrentLocation() { return on("getCurrentLocation", "getCurrentLocation"); }
        @Override public boolean isPlaying() { return on("isPlaying", true); }
        @Override public boolean isPaused() { return on("isPaused", false); }
        @Override public int getCurrentIndex() { return on("getCurrentIndex", 7); }
        @Override public void setVolume(int volume) { on("setVolume", null, volume); }
        @Override public boolean isShuffling() { return on("isShuffling", true); }
        @Override public boolean isRepeating() { return on("isRepeating", false); }
        @Override public boolean isStopped() { return on("isStopped", true); }
        @Override public String getTitle() { return on("getTitle", "getTitle"); }
        @Override public String getArtist() { return on("getArtist", "getArtist"); }
        @Override public String getAlbum() { return on("getAlbum", null); }
        @Override public String getLocation() { return on("getLocation", "getLocation"); }
        @Override public String getFilename() { return on("getFilename", "getFilename"); }
        @Override public String getCoverUrl() { return on("getCoverUrl", "getCoverUrl"); }
        @Override public String getThumbnailUrl() { return on("getThumbnailUrl", "getThumbnailUrl"); }
        @Override public int getDuration() { return on("getDuration", Integer.MAX_VALUE); }
        @Override public int getPosition() { return on("getPosition", -1); }
        @Override public Bitmap getCover() { return on("getCover", red()); }
        @Override public Bitmap getThumbnail() { return on("getThumbnail", null); }
        @Override public Bitmap getIcon() { return on("getIcon", red()); }
        @Override public void addCallback(AudioServiceCallback cb) { on("addCallback", null, cb); }
        @Override public void removeCallback(AudioServiceCallback cb) { on("removeCallback", null, cb); }
        @Override public void setShuffle(boolean enable) { on("setShuffle", null, enable); }
        @Override public void setRepeatMode(int mode) { on("setRepeatMode", null, mode); }
        @Override public void setMode(int mode) { on("setMode", null, mode); }
        @Override public float getSpeed() { return on("getSpeed", 1.5f); }
        @Override public void stop() { on("stop", null); }
        @Override public void quit() { on("quit", null); }
    }
}
