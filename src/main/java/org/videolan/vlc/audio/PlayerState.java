package org.videolan.vlc.audio;

/**
 * State of the VLC player (libvlc_state_t values), set by the VLC player activities.
 */
public final class PlayerState {
    public static final int IDLE = 0;
    public static final int OPENING = 1;
    public static final int PLAYING = 3;
    public static final int PAUSED = 4;
    public static final int STOPPED = 5;
    public static final int ENDED = 6;

    public static volatile int current = IDLE;

    private PlayerState() {
    }
}
