// Stand-in for org.videolan.libvlc.LibVlcUtil, the VLC library's device/version helpers (not available here).
package org.videolan.libvlc;

import android.os.Build;

public class LibVlcUtil {
    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
