package org.videolan.vlc.audio;

import android.os.IInterface;

/**
 * Callback an AudioService client registers (transaction codes 35 and 36); it travels as its
 * binder.
 */
public interface AudioServiceCallback extends IInterface {
}
