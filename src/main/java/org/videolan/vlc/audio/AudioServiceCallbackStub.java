package org.videolan.vlc.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder side of AudioServiceCallback.
 */
public abstract class AudioServiceCallbackStub extends Binder implements AudioServiceCallback {
    static final String DESCRIPTOR = "org.videolan.vlc.interfaces.IAudioServiceCallback";

    public AudioServiceCallbackStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Null for a null binder; the local callback inside the same process, otherwise a callback
     * standing for the remote binder.
     */
    public static AudioServiceCallback asInterface(final IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        final IInterface local = iBinder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof AudioServiceCallback) {
            return (AudioServiceCallback) local;
        }
        return new AudioServiceCallback() {
            @Override
            public IBinder asBinder() {
                return iBinder;
            }
        };
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
