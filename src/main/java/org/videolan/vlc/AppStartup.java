package org.videolan.vlc;

/**
 * Start-up work that needs the application ready: restores the stored session.
 */
final class AppStartup {

    private AppStartup() {
    }

    static void init() {
        KTVApplication.getInstance().getSession();
    }
}
