/*
 * Plays one stream with LibVLC on a full-screen SurfaceView. onCreate reads the "channel" extra,
 * sets the title, hardware decoding and optional network caching, then calls play, which a
 * subclass can override to choose what gets played. The surface callbacks attach and detach
 * LibVLC's video output as the surface appears and goes. onDestroy detaches, stops and marks
 * PlayerState STOPPED.
 */
package org.videolan.vlc;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import org.videolan.libvlc.LibVLC;
import org.videolan.vlc.audio.PlayerState;

import tv.evrodor.R;

/**
 * The built-in VLC player: plays the "path" of the "channel" bundle the channel, guide and grid
 * screens put, with the hardware decoding preference and the "caching" extra handed to LibVLC.
 * The surface of its view is handed to LibVLC while it is there.
 */
public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback {
    protected LibVLC libVLC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SurfaceView surface = new SurfaceView(this);
        // surfaceCreated comes after the view is attached, so after onCreate; libVLC is set by
        // then unless onCreate finished early.
        surface.getHolder().addCallback(this);
        setContentView(surface);
        final Bundle channel = getIntent().getBundleExtra("channel");
        // A missing bundle or path ends the activity before libVLC is assigned, which is why every
        // later callback checks libVLC for null.
        if (channel == null || channel.getString("path") == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.url_corrupted), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setTitle(channel.getString("info"));
        libVLC = LibVLC.getInstance();
        // Decoding and caching are set before play is called at the end of onCreate; the
        // preference falls back to automatic when it is not stored.
        libVLC.setHardwareAcceleration(KTVApplication.getAppPreferences().getInt("hardware_acceleration", LibVLC.HW_ACCELERATION_AUTOMATIC));
        if (channel.containsKey("caching")) {
            libVLC.setNetworkCaching(channel.getInt("caching"));
        }
        play(channel);
    }

    protected void play(Bundle channel) {
        playMrl(channel.getString("path"));
    }

    protected final void playMrl(String mrl) {
        // OPENING is set before playMRL and PLAYING after it returns; the state is never read back
        // from LibVLC.
        PlayerState.current = PlayerState.OPENING;
        libVLC.playMRL(mrl);
        PlayerState.current = PlayerState.PLAYING;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (libVLC != null) libVLC.attachSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (libVLC != null) libVLC.detachSurface();
    }

    @Override
    protected void onDestroy() {
        // The end-reached callback is cleared before stop so that one a subclass installed is not
        // left on the shared LibVLC instance.
        if (libVLC != null) {
            libVLC.detachSurface();
            libVLC.setOnEndReached(null);
            libVLC.stop();
            PlayerState.current = PlayerState.STOPPED;
        }
        super.onDestroy();
    }
}
