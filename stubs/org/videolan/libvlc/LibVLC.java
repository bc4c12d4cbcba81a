// Stand-in for org.videolan.libvlc.LibVLC, the native VLC player library (not available here):
// it keeps the options and the video surface it is given and records every media location it is asked to play.
package org.videolan.libvlc;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    public static final int HW_ACCELERATION_AUTOMATIC = -1;
    public static final int HW_ACCELERATION_DISABLED = 0;
    public static final int HW_ACCELERATION_DECODING = 1;
    public static final int HW_ACCELERATION_FULL = 2;

    private static LibVLC instance;

    private final List<String> played = new ArrayList<String>();
    private int hardwareAcceleration = HW_ACCELERATION_AUTOMATIC;
    private int networkCaching;
    private boolean playing;
    private Runnable onEndReached;
    private Surface surface;

    public static synchronized LibVLC getInstance() {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    /** Forwards a touch to the video output (menus of DVD-like media); nothing to do here. */
    public static void sendMouseEvent(int action, int button, int x, int y) {
    }

    public void setHardwareAcceleration(int hardwareAcceleration) {
        this.hardwareAcceleration = hardwareAcceleration;
    }

    public int getHardwareAcceleration() {
        return hardwareAcceleration;
    }

    public void setNetworkCaching(int networkCaching) {
        this.networkCaching = networkCaching;
    }

    public int getNetworkCaching() {
        return networkCaching;
    }

    /** The surface the video is drawn on; the stand-in keeps it. */
    public void attachSurface(Surface surface) {
        this.surface = surface;
    }

    public void detachSurface() {
        surface = null;
    }

    public Surface getSurface() {
        return surface;
    }

    /** Starts playing mrl; the stand-in records it. */
    public void playMRL(String mrl) {
        played.add(mrl);
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Every location asked for by playMRL, oldest first. */
    public List<String> getPlayed() {
        return played;
    }

    /** Runs when the media being played ends (the native MediaPlayerEndReached event). */
    public void setOnEndReached(Runnable onEndReached) {
        this.onEndReached = onEndReached;
    }

    /** The end of the current media: what the native player reports when a stream finishes. */
    public void endReached() {
        playing = false;
        if (onEndReached != null) {
            onEndReached.run();
        }
    }
}
