package org.videolan.vlc;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * The built-in VLC player for films: plays the "adPath" of the "channel" bundle first when
 * MovieInfoFragment gives one, and the film's "path" when it has ended.
 */
public class VideoPlayerVodActivity extends VideoPlayerActivity {

    @Override
    protected void play(final Bundle channel) {
        final String adPath = channel.getString("adPath");
        if (TextUtils.isEmpty(adPath)) {
            playMrl(channel.getString("path"));
            return;
        }
        libVLC.setOnEndReached(new Runnable() {
            @Override
            public void run() {
                libVLC.setOnEndReached(null);
                playMrl(channel.getString("path"));
            }
        });
        playMrl(adPath);
    }
}
