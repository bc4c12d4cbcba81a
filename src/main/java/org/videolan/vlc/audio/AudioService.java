/*
 * Declares the Binder contract of the audio playback service: transport control, playlist editing,
 * state and metadata queries, and registration of callbacks. Every method declares RemoteException
 * because a call may cross processes through AudioServiceStub on the service side, which also
 * fixes how each argument and result travels.
 */
package org.videolan.vlc.audio;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface AudioService extends IInterface {

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void next() throws RemoteException;

    void previous() throws RemoteException;

    void clearPlaylist() throws RemoteException;

    void seekTo(long l) throws RemoteException;

    /**
     * The stub reads the list as strings with createStringArrayList and then one int.
     */
    void loadPlaylist(List list, int i) throws RemoteException;

    void setPlaylist(List list) throws RemoteException;

    void swapItems(int i, int j) throws RemoteException;

    void removeItem(int i) throws RemoteException;

    void setMediaLocation(String path) throws RemoteException;

    /**
     * The stub writes this result with writeTypedList, so each element must be a Parcelable.
     */
    List getPlaylist() throws RemoteException;

    List getPlaylistPaths() throws RemoteException;

    String getCurrentLocation() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isPaused() throws RemoteException;

    int getCurrentIndex() throws RemoteException;

    void setVolume(int volume) throws RemoteException;

    boolean isShuffling() throws RemoteException;

    boolean isRepeating() throws RemoteException;

    boolean isStopped() throws RemoteException;

    String getTitle() throws RemoteException;

    String getArtist() throws RemoteException;

    String getAlbum() throws RemoteException;

    String getLocation() throws RemoteException;

    String getFilename() throws RemoteException;

    String getCoverUrl() throws RemoteException;

    String getThumbnailUrl() throws RemoteException;

    int getDuration() throws RemoteException;

    int getPosition() throws RemoteException;

    /**
     * May return null; the stub then sends a 0 flag and no bitmap.
     */
    Bitmap getCover() throws RemoteException;

    Bitmap getThumbnail() throws RemoteException;

    Bitmap getIcon() throws RemoteException;

    /**
     * The stub rebuilds the callback from a binder through AudioServiceCallbackStub.asInterface,
     * so cb may be a proxy rather than the caller's own object.
     */
    void addCallback(AudioServiceCallback cb) throws RemoteException;

    void removeCallback(AudioServiceCallback cb) throws RemoteException;

    void setShuffle(boolean enable) throws RemoteException;

    void setRepeatMode(int mode) throws RemoteException;

    public void setMode(int mode) throws RemoteException;
    public float getSpeed() throws RemoteException;

    public void stop() throws RemoteException;

    public void quit() throws RemoteException;

}
