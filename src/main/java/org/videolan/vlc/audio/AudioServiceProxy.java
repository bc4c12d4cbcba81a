/*
 * Turns each AudioService call into a synchronous binder transaction on the remote IBinder. A
 * request parcel is headed by the interface token, the arguments are written, and the call goes
 * out with a fixed code from 1 to 41. The reply's exception header is checked before the result is
 * read. send owns both parcels: it always recycles the request, and a reply it returns must be
 * recycled by its caller. Each method's argument order and types must match what the service reads
 * for the same code.
 */
package org.videolan.vlc.audio;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Client side of AudioService for a binder in another process: each call writes the transaction
 * code and arguments that AudioServiceStub.onTransact reads and reads back its reply.
 */
final class AudioServiceProxy implements AudioService {
    /**
     * Written as the token at the head of every request; the receiving side compares it with its
     * own descriptor.
     */
    private static final String DESCRIPTOR = "org.videolan.vlc.interfaces.IAudioService";

    /**
     * The binder of the service in the other process, and the only channel every call goes
     * through.
     */
    private final IBinder remote;

    AudioServiceProxy(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Every request starts with the interface token, and the argument writes follow in the order
     * the service reads them.
     */
    private static Parcel data() {
        final Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /**
     * Shortcut for requests with one int argument, also used for booleans sent as 1 or 0.
     */
    private static Parcel data(final int value) {
        final Parcel data = data();
        data.writeInt(value);
        return data;
    }

    /** Sends data (recycled here) and returns the reply after its exception header. */
    private Parcel send(final int code, final Parcel data) throws RemoteException {
        // On success the reply is returned unrecycled, so the caller must recycle it after
        // reading. On failure it is recycled here before the exception is rethrown. data is
        // recycled in finally, so callers must not touch it after send.
        final Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a blocking call that waits for the reply.
            remote.transact(code, data, reply, 0);
            // Throws the exception the service wrote into the reply, if any; otherwise it skips
            // the header so the result can be read.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private void call(final int code, final Parcel data) throws RemoteException {
        // For calls without a result, the reply is only checked for an exception and then
        // recycled.
        send(code, data).recycle();
    }

    private int intResult(final int code) throws RemoteException {
        final Parcel reply = send(code, data());
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private String stringResult(final int code) throws RemoteException {
        final Parcel reply = send(code, data());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    private Bitmap bitmapResult(final int code) throws RemoteException {
        final Parcel reply = send(code, data());
        try {
            // A leading 0 means no bitmap and gives null; any other value is followed by the
            // bitmap itself.
            return reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }

    private void callback(final int code, final AudioServiceCallback cb) throws RemoteException {
        final Parcel data = data();
        // A null callback is sent as a null binder.
        data.writeStrongBinder(cb != null ? cb.asBinder() : null);
        call(code, data);
    }

    @Override
    public void stop() throws RemoteException {
        call(1, data());
    }

    @Override
    public void play() throws RemoteException {
        call(2, data());
    }

    @Override
    public void pause() throws RemoteException {
        call(3, data());
    }

    @Override
    public void next() throws RemoteException {
        call(4, data());
    }

    @Override
    public void previous() throws RemoteException {
        call(5, data());
    }

    @Override
    public void clearPlaylist() throws RemoteException {
        call(6, data());
    }

    @Override
    public void seekTo(final long l) throws RemoteException {
        final Parcel data = data();
        data.writeLong(l);
        call(7, data);
    }

    @Override
    public void loadPlaylist(final List list, final int i) throws RemoteException {
        final Parcel data = data();
        // The path list goes before the index, and the service must read them in that order.
        data.writeStringList(list);
        data.writeInt(i);
        call(8, data);
    }

    @Override
    public void setPlaylist(final List list) throws RemoteException {
        final Parcel data = data();
        data.writeStringList(list);
        call(9, data);
    }

    @Override
    public void swapItems(final int i, final int j) throws RemoteException {
        // i is written first, then j.
        final Parcel data = data(i);
        data.writeInt(j);
        call(10, data);
    }

    @Override
    public void removeItem(final int i) throws RemoteException {
        call(11, data(i));
    }

    @Override
    public void setMediaLocation(final String path) throws RemoteException {
        final Parcel data = data();
        data.writeString(path);
        call(12, data);
    }

    /** The service writes the playlist as a typed list; its items are read back as Bundles. */
    @Override
    public List getPlaylist() throws RemoteException {
        final Parcel reply = send(13, data());
        try {
            // Rebuilds each item of the typed list with Bundle.CREATOR.
            return reply.createTypedArrayList(Bundle.CREATOR);
        } finally {
            reply.recycle();
        }
    }

    @Override
    public List getPlaylistPaths() throws RemoteException {
        final Parcel reply = send(14, data());
        try {
            return reply.createStringArrayList();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public String getCurrentLocation() throws RemoteException {
        return stringResult(15);
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        // Booleans come back as ints, and any nonzero value counts as true.
        return intResult(16) != 0;
    }

    @Override
    public boolean isPaused() throws RemoteException {
        return intResult(17) != 0;
    }

    @Override
    public int getCurrentIndex() throws RemoteException {
        return intResult(18);
    }

    @Override
    public void setVolume(final int volume) throws RemoteException {
        call(19, data(volume));
    }

    @Override
    public boolean isShuffling() throws RemoteException {
        return intResult(20) != 0;
    }

    @Override
    public boolean isRepeating() throws RemoteException {
        return intResult(21) != 0;
    }

    @Override
    public boolean isStopped() throws RemoteException {
        return intResult(22) != 0;
    }

    @Override
    public String getFilename() throws RemoteException {
        return stringResult(23);
    }

    @Override
    public String getCoverUrl() throws RemoteException {
        return stringResult(24);
    }

    @Override
    public String getThumbnailUrl() throws RemoteException {
        return stringResult(25);
    }

    @Override
    public String getTitle() throws RemoteException {
        return stringResult(26);
    }

    @Override
    public String getArtist() throws RemoteException {
        return stringResult(27);
    }

    @Override
    public String getAlbum() throws RemoteException {
        return stringResult(28);
    }

    @Override
    public String getLocation() throws RemoteException {
        return stringResult(29);
    }

    @Override
    public int getDuration() throws RemoteException {
        return intResult(30);
    }

    @Override
    public int getPosition() throws RemoteException {
        return intResult(31);
    }

    @Override
    public Bitmap getCover() throws RemoteException {
        return bitmapResult(32);
    }

    @Override
    public Bitmap getThumbnail() throws RemoteException {
        return bitmapResult(33);
    }

    @Override
    public Bitmap getIcon() throws RemoteException {
        return bitmapResult(34);
    }

    @Override
    public void addCallback(final AudioServiceCallback cb) throws RemoteException {
        callback(35, cb);
    }

    @Override
    public void removeCallback(final AudioServiceCallback cb) throws RemoteException {
        callback(36, cb);
    }

    @Override
    public void setShuffle(final boolean enable) throws RemoteException {
        // true is sent as 1, false as 0.
        call(37, data(enable ? 1 : 0));
    }

    @Override
    public void setRepeatMode(final int mode) throws RemoteException {
        call(38, data(mode));
    }

    @Override
    public void setMode(final int mode) throws RemoteException {
        call(39, data(mode));
    }

    @Override
    public float getSpeed() throws RemoteException {
        // The speed comes back as a float, not an int like the other numeric results.
        final Parcel reply = send(40, data());
        try {
            return reply.readFloat();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void quit() throws RemoteException {
        call(41, data());
    }
}
