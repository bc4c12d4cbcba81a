package org.videolan.vlc;

/**
 * Told by KTVApplication when the unread count changes.
 */
public interface UpdateListener {
    void onUpdate();
}
