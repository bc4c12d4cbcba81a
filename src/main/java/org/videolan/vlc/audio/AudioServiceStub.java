/*
 * Implements the receiving side of the AudioService Binder protocol; a concrete service extends it
 * and supplies the AudioService methods. The constructor registers the object under the
 * descriptor, so asInterface returns it directly within the same process and wraps any other
 * binder in an AudioServiceProxy. onTransact maps each transaction code from 1 to 41 to one
 * method: it checks the descriptor, reads the arguments in order, calls the method, writes the
 * no-exception header and then the result. Codes follow their own numbering, not declaration
 * order, and any sender must use the same codes and argument order.
 */
package org.videolan.vlc.audio;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class AudioServiceStub extends Binder implements AudioService {

    /**
     * attachInterface makes queryLocalInterface on this binder return this object for the
     * descriptor, which is what lets asInterface skip the proxy.
     */
    public AudioServiceStub() {
        this.attachInterface(this, "org.videolan.vlc.interfaces.IAudioService");
    }

    public static AudioService asInterface(IBinder iBinder) {
        // A null binder yields null rather than a proxy around nothing.
        if (iBinder == null) {
            return null;
        }
        AudioService iAudioService;
        IInterface queryLocalInterface = iBinder.queryLocalInterface("org.videolan.vlc.interfaces.IAudioService");
        // No local object, or one of another type, means the binder lives elsewhere, so calls go
        // through a proxy that marshals them.
        if (queryLocalInterface == null || !(queryLocalInterface instanceof AudioService)) {
            iAudioService = new AudioServiceProxy(iBinder);
        } else {
            iAudioService = (AudioService) queryLocalInterface;
        }
        return iAudioService;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * i is the transaction code, parcel holds the caller's arguments, parcel2 receives the reply
     * and i2 carries the call flags; returning true marks the code as handled.
     */
    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Only the boolean cases 20 to 22 use z; each call runs one case on a fresh local, so it
        // always starts false and ends equal to the queried value.
        boolean z = false;
        switch (i) {
            case 1:
                // enforceInterface throws a SecurityException if the caller wrote a different
                // descriptor, so no method runs on a mismatched request; every numbered case
                // starts this way.
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                stop();
                // The success header goes first; the caller reads it before any result, and for
                // commands like this one nothing follows it.
                parcel2.writeNoException();
                return true;
            case 2:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                play();
                parcel2.writeNoException();
                return true;
            case 3:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                pause();
                parcel2.writeNoException();
                return true;
            case 4:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                next();
                parcel2.writeNoException();
                return true;
            case 5:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                previous();
                parcel2.writeNoException();
                return true;
            case 6:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                clearPlaylist();
                parcel2.writeNoException();
                return true;
            case 7:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                // The seek target travels as a long, so values past the int range arrive whole.
                seekTo(parcel.readLong());
                parcel2.writeNoException();
                return true;
            case 8:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                // Java evaluates arguments left to right, so the string list is read before the
                // int, matching the order they were written.
                loadPlaylist(parcel.createStringArrayList(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            case 9:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                setPlaylist(parcel.createStringArrayList());
                parcel2.writeNoException();
                return true;
            case 10:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                // Left-to-right evaluation makes the first int read i and the second j.
                swapItems(parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            case 11:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                removeItem(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case 12:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                setMediaLocation(parcel.readString());
                parcel2.writeNoException();
                return true;
            case 13:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                List playlist = getPlaylist();
                parcel2.writeNoException();
                // The header precedes the list, and writeTypedList writes the element count
                // followed by each element, or a count of -1 for a null list.
                parcel2.writeTypedList(playlist);
                return true;
            case 14:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                List playlistPaths = getPlaylistPaths();
                parcel2.writeNoException();
                // Paths go as a plain string list, unlike the typed playlist above.
                parcel2.writeStringList(playlistPaths);
                return true;
            case 15:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                String currentLocation = getCurrentLocation();
                parcel2.writeNoException();
                parcel2.writeString(currentLocation);
                return true;
            case 16:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                boolean isPlaying = isPlaying();
                parcel2.writeNoException();
                // Booleans travel as an int, 1 for true and 0 for false.
                parcel2.writeInt(isPlaying ? 1 : 0);
                return true;
            case 17:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                boolean isPaused = isPaused();
                parcel2.writeNoException();
                parcel2.writeInt(isPaused ? 1 : 0);
                return true;
            case 18:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                int currentIndex = getCurrentIndex();
                parcel2.writeNoException();
                parcel2.writeInt(currentIndex);
                return true;
            case 19:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                setVolume(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case 20:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                boolean isShuffling = isShuffling();
                parcel2.writeNoException();
                // Gives the same 1 or 0 as the direct form above, only through z; the next two
                // cases repeat this.
                if (isShuffling) {
                    z = true;
                }
                parcel2.writeInt(z ? 1 : 0);
                return true;
            case 21:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                boolean isRepeating = isRepeating();
                parcel2.writeNoException();
                if (isRepeating) {
                    z = true;
                }
                parcel2.writeInt(z ? 1 : 0);
                return true;
            case 22:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                boolean isStopped = isStopped();
                parcel2.writeNoException();
                if (isStopped) {
                    z = true;
                }
                parcel2.writeInt(z ? 1 : 0);
                return true;
            case 23:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                String filename = getFilename();
                parcel2.writeNoException();
                parcel2.writeString(filename);
                return true;
            case 24:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                String coverUrl = getCoverUrl();
                parcel2.writeNoException();
                parcel2.writeString(coverUrl);
                return true;
            case 25:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                String thumbnailUrl = getThumbnailUrl();
                parcel2.writeNoException();
                parcel2.writeString(thumbnailUrl);
                return true;
            case 26:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                String title = getTitle();
                parcel2.writeNoException();
                parcel2.writeString(title);
                return true;
            case 27:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                String artist = getArtist();
                parcel2.writeNoException();
                parcel2.writeString(artist);
                return true;
            case 28:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                String album = getAlbum();
                parcel2.writeNoException();
                parcel2.writeString(album);
                return true;
            case 29:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                String location = getLocation();
                parcel2.writeNoException();
                parcel2.writeString(location);
                return true;
            case 30:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                // Duration and position go back as plain ints; this code fixes no unit for them.
                int duration = getDuration();
                parcel2.writeNoException();
                parcel2.writeInt(duration);
                return true;
            case 31:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                int position = getPosition();
                parcel2.writeNoException();
                parcel2.writeInt(position);
                return true;
            case 32:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                Bitmap cover = getCover();
                parcel2.writeNoException();
                // A nullable Bitmap is sent as a presence flag: 1 followed by the bitmap written
                // with flag 1 (PARCELABLE_WRITE_RETURN_VALUE), or 0 alone when there is none; the
                // reader must check the int before reading a bitmap.
                if (cover != null) {
                    parcel2.writeInt(1);
                    cover.writeToParcel(parcel2, 1);
                    return true;
                }
                parcel2.writeInt(0);
                return true;
            case 33:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                // Thumbnail and icon below follow the cover's 1-or-0 flag scheme.
                Bitmap thumbnail = getThumbnail();
                parcel2.writeNoException();
                if (thumbnail != null) {
                    parcel2.writeInt(1);
                    thumbnail.writeToParcel(parcel2, 1);
                    return true;
                }
                parcel2.writeInt(0);
                return true;
            case 34:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                Bitmap icon = getIcon();
                parcel2.writeNoException();
                if (icon != null) {
                    parcel2.writeInt(1);
                    icon.writeToParcel(parcel2, 1);
                    return true;
                }
                parcel2.writeInt(0);
                return true;
            case 35:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                // The callback arrives as a binder and is turned into an AudioServiceCallback
                // through AudioServiceCallbackStub.asInterface before registering; removal uses
                // the same conversion.
                addCallback(AudioServiceCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case 36:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                removeCallback(AudioServiceCallbackStub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case 37:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                // Any nonzero int counts as true, so 1 and any other value enable shuffle and only
                // 0 disables it.
                setShuffle(parcel.readInt() != 0);
                parcel2.writeNoException();
                return true;
            case 38:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                // setRepeatMode and setMode (code 39) each receive one raw int; the stub does no
                // range check, so the implementation sees whatever was sent.
                setRepeatMode(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case 39:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                setMode(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case 40:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                float speed = getSpeed();
                parcel2.writeNoException();
                // The speed comes back as a float, the only float result in the protocol.
                parcel2.writeFloat(speed);
                return true;
            case 41:
                parcel.enforceInterface("org.videolan.vlc.interfaces.IAudioService");
                // quit has its own code, 41, separate from stop at code 1.
                quit();
                parcel2.writeNoException();
                return true;
            // INTERFACE_TRANSACTION
            case INTERFACE_TRANSACTION:
                parcel2.writeString("org.videolan.vlc.interfaces.IAudioService");
                return true;
            default:
                // Unknown codes go to Binder.onTransact, which handles the framework's own
                // transactions and returns false for the rest.
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
