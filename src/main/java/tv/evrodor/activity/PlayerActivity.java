/*
 * Full-screen landscape player that plays one stream URL from the "channel" intent bundle with the
 * platform MediaPlayer on a SurfaceView. It draws overlays for play/pause, five-minute jumps,
 * picture size, lock, a seek bar and time labels. onCreate reads the extras and registers the
 * surface callback; surfaceCreated then opens the URL and creates the Handler that every delayed
 * overlay and seek task is posted to. Playback starts only after both the prepared and the
 * video-size callbacks have arrived for the current player. For a recording, jumps ask for a
 * stream at a new absolute time through loadChannel, using currentTime, startTime and endTime, all
 * in seconds, while touch swipes and joystick axes change volume and window brightness.
 */
package tv.evrodor.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import tv.evrodor.net.MwUrls;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.vlc.KTVApplication;
import org.videolan.vlc.util.MotionAxisUtils;
import tv.evrodor.R;
import tv.evrodor.net.FormRequest;
import tv.evrodor.log.AppUtils;
import tv.evrodor.log.Log2;

/**
 * Video player activity
 *
 */
public class PlayerActivity extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, MediaPlayer.OnErrorListener, View.OnClickListener {

    /**
     * Stream address from the "path" extra; every reopen after a completion or error uses it
     * again.
     */
    String url;
    /**
     * Programme title from the "info" extra, rendered as HTML in the title view; set to an empty
     * string in onCreate when absent.
     */
    String info;

    int extraOffset;
    private int videoWidth;
    private int videoHeight;
    /**
     * Player position in milliseconds, stored before each pause so the play button can seek back
     * to it before starting.
     */
    private int savedPosition;
    /**
     * Surface layout size kept in onPause and put back in onResume, so a chosen size mode survives
     * leaving the screen.
     */
    private int savedWidth;
    private int savedHeight;

    /**
     * Set once the completion message has been shown; from then on onError shows no toast either.
     */
    private boolean completed;
    /**
     * prepared and videoSized together gate startPlayback; resetState clears both whenever a new
     * player is built.
     */
    private boolean prepared = false;
    private boolean videoSized = false;
    /**
     * True until initBrightness has run once; each brightness gesture checks it before its first
     * change.
     */
    private boolean brightnessPending = true;
    private boolean wasPaused;
    /**
     * While set, onClick ignores every button except the lock button, and onTouchEvent returns
     * false once the gesture detector has passed on an event.
     */
    boolean locked;

    /**
     * Index into sizeLabels, cycled 0 to 5 by the size button.
     */
    private int sizeMode;
    private String[] sizeLabels = {"100%", "Stretch", "Fit screen", "4:3", "16:10", "16:9"};
    /**
     * 0 means no gesture yet, 1 volume (set by setVolume) and 2 brightness; onTouchEvent also
     * treats 3 as a state in which moves are not handled and UP clears the X anchor.
     */
    private int gestureMode = 0;
    private float startVolume;
    /**
     * Highest STREAM_MUSIC index, read in onCreate; volume percentages and swipe steps are scaled
     * by it.
     */
    private int maxVolume;
    /**
     * Shorter screen side in pixels, measured on the first touch that gets past the lock check;
     * swipe distances are taken as fractions of it.
     */
    private int screenMinSize;
    /**
     * Last seen value of PlayerState.current; a change makes onTouchEvent swallow one event and
     * reset the gesture.
     */
    private int lastVlcState;
    private int completionCount;
    /**
     * Time of the last joystick action, used to allow at most one action per 300 ms.
     */
    private long lastGestureTime;
    /**
     * Programme start and next-programme start in epoch seconds, from the "gmt" and "gmt_next"
     * extras; startTime 0 means no programme times, which keeps the seek bar without a max or
     * listener.
     */
    long startTime, endTime;
    /**
     * Raw screen position where the current swipe step began; -1 means no anchor, which makes the
     * next move read as zero travel.
     */
    private float startRawY;
    private float startRawX;
    /**
     * Raw Y of the ACTION_DOWN of the current touch, kept while startRawY moves with each handled
     * step.
     */
    private float initialRawY;
    private int channelId;

    SeekBar seekBar;
    /**
     * Created in surfaceCreated, so it is null before the surface exists; every post and remove
     * checks it first.
     */
    Handler handler;

    /**
     * currentTime is the absolute second at which the stream now loaded begins, or the present
     * second for live; seekPosition holds the offset that was playing before the last jump.
     */
    long currentTime, seekPosition;
    /**
     * Live streams skip the time parameters in loadChannel, the five-minute jumps and the seek bar
     * toggle on lock.
     */
    boolean isLive;

    Matcher timeMatcher;
    TextView titleText;
    TextView infoText;
    TextView timeText;
    TextView lengthText;

    MediaPlayer mediaPlayer;
    RelativeLayout progressOverlay;
    FrameLayout upperPanel;
    private AudioManager audioManager;
    private View parentView;
    private View verticalBarProgress;
    View verticalBar;
    /**
     * Gesture callback object; onTouchEvent offers each event to the detector built from it before
     * doing its own swipe handling.
     */
    private GestureDetector.OnGestureListener gestureListener = new PlayerGestureListener(this);
    private GestureDetectorCompat gestureHelper;

    static final Pattern timePattern = Pattern.compile("\\d\\d:\\d\\d:\\d\\d");

    private ImageView playButton;
    private ImageView backwardButton;
    private ImageView forwardButton;
    private ImageView lockButton;
    private ImageView sizeButton;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * Posted 1000 ms after each info text is shown; posting again first removes the pending one.
     */
    Runnable hideInfoRunnable = new HideControlsTask(this);
    /**
     * Posted 3500 ms after each control action or tap that shows the overlay panels.
     */
    Runnable hideOverlayRunnable = new FadeOutControlsTask(this);
    /**
     * Posted 200 ms ahead by scheduleSeekUpdate and surfaceCreated, and removed by
     * cancelSeekUpdate.
     */
    Runnable updateSeekRunnable = new TimeDisplayUpdateTask(this);

    /*================= Player Overrides ================*/

    /*
     * (non-Javadoc)
     * @see android.media.MediaPlayer.OnBufferingUpdateListener#
     * onBufferingUpdate (android.media.MediaPlayer, int)
     */
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        Log2.verbose("MediaPlayerDemo", "onBufferingUpdate percent:" + percent);

    }

    /*
     * (non-Javadoc)
     * @see
     * android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media
     * .MediaPlayer)
     */
    public void onCompletion(MediaPlayer arg0) {
        Log2.verbose("MediaPlayerDemo", "onCompletion called");
        // The first four completions reopen the same URL, as does any completion after the message
        // has been shown; the fifth, while completed is false, shows the message instead. Because
        // onError returns false, MediaPlayer also calls this method after an unhandled error, so
        // errors are retried the same way.
        completionCount++;
        if (!completed && completionCount >= 5) {
            Toast.makeText(getApplicationContext(), getString(R.string.completion), Toast.LENGTH_SHORT).show();
            completed = true;
        } else {
            playUrl(url);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media
     * .MediaPlayer)
     */
    public void onPrepared(MediaPlayer mediaplayer) {
        Log2.verbose("MediaPlayerDemo", "onPrepared called");
        // Whichever of onPrepared and onVideoSizeChanged arrives second calls startPlayback, so
        // the order of the two callbacks does not matter.
        prepared = true;
        if (prepared && videoSized) {
            startPlayback();
        }

    }

    /*
     * (non-Javadoc)
     * @see
     * android.media.MediaPlayer.OnVideoSizeChangedListener#onVideoSizeChanged
     * (android.media.MediaPlayer, int, int)
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log2.debug("MediaPlayerDemo", "onVideoSizeChanged called");
        // A zero dimension falls back to 100 by 100, so the prepared-and-sized gate still opens
        // and setFixedSize gets a nonzero size.
        if (width == 0 || height == 0) {
            Log2.warn("MediaPlayerDemo", "invalid video width(" + width + ") or height(" + height + ")");
            width = 100;
            height = 100;
        }
        videoSized = true;
        videoWidth = width;
        videoHeight = height;
        if (prepared && videoSized) {
            startPlayback();
        }

    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder
     * , int, int, int)
     */
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        Log2.verbose("MediaPlayerDemo", "surfaceChanged called" + i + "  " + j + "   " + k);

    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder
     * )
     */
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        Log2.verbose("MediaPlayerDemo", "surfaceCreated called");
        // The stream is opened only once the surface exists; the Handler is created after playUrl,
        // and the seek updates are started only for a programme with a start time.
        playUrl(url);
        handler = new Handler();
        if (startTime != 0) {
            handler.postDelayed(this.updateSeekRunnable, 200);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder
     * )
     */
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log2.verbose("MediaPlayerDemo", "surfaceDestroyed called");
    }

    /*
     * (non-Javadoc)
     * @see
     * android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer
     * , int, int)
     */
    public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
        if (!completed) {
            Toast.makeText(getApplicationContext(), getString(R.string.play_error), Toast.LENGTH_SHORT).show();
        }
        // Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion,
        // which reopens the URL.
        return false;
    }

    /*================= Private Player Methods & Helpers =================*/

    private void adjustBrightness(float delta) {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Adds delta to the window brightness and clamps it to 0.01..1; for example 0.6 plus 0.05
        // gives 0.65, shown as 65% with the bar at weight 65.
        p.screenBrightness = p.screenBrightness + delta;
        if (p.screenBrightness > 1) p.screenBrightness = 1;
        if (p.screenBrightness < 0.01f) p.screenBrightness = 0.01f;
        getWindow().setAttributes(p);
        int val = Math.round(p.screenBrightness * 100);
        showInfo(getString(R.string.brightness) + "\u00a0" + val + "%", val);
    }

    private void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // If the silent set did not take effect, it is repeated with flag value 1, which is
        // AudioManager's FLAG_SHOW_UI.
        if (volume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 1);
        // Marks the touch gesture as a volume gesture, so brightness swipes are ignored until the
        // next ACTION_DOWN.
        gestureMode = 1;
        // Converts the index to a percentage, e.g. 7 of a maximum of 15 gives 700 / 15 = 46 in
        // integer division.
        volume = volume * 100 / maxVolume;
        showInfo(getString(R.string.volume) + "\u00a0" + Integer.toString(volume) + "%", volume);
    }

    /**
     * Asks the server for a stream of this channel at the given absolute second; the parameter
     * shadows the seekPosition field, and the jump buttons pass currentTime. A live request sends
     * only the channel and the epg flag.
     */
    void loadChannel(long seekPosition) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("cid", String.valueOf(channelId));
        params.put("epg", "1");
        if (!isLive) {
            params.put("gmt", String.valueOf(seekPosition));
            // fixtime is added only when the app setting for time recalculation is on.
            if (AppUtils.isTimeRecalcEnabled(this)) params.put("fixtime", "on");
        }
        // The current stream is paused while the new url is requested. PlayerResponseCallback
        // handles the answer.
        // The position is kept for the play button, as the pause button keeps it.
        if (mediaPlayer != null) savedPosition = mediaPlayer.getCurrentPosition();
        if (mediaPlayer != null) mediaPlayer.pause();
        updatePlayButton();

        // The request is queued under the tag "get_channel_url"; failures go to
        // PlayerErrorListener.
        FormRequest eReq = new FormRequest(MwUrls.streamUrl(), params, new PlayerResponseCallback(this), new PlayerErrorListener(this));
        KTVApplication.getInstance().addToRequestQueue(eReq, "get_channel_url");
    }

    void playUrl(String videoUrl) {
        // Clears the prepared and sized flags first, so startPlayback waits for the new player's
        // own callbacks.
        resetState();
        try {
            // The old player is stopped and released before a new one is built, so only one player
            // exists at a time.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.setDisplay(surfaceHolder);
            // prepareAsync returns at once; onPrepared and onVideoSizeChanged later arrive on this
            // activity.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
        } catch (Exception e) {
            Log2.logThrowable("MediaPlayerDemo", "Error: " + e.getMessage(), e);
            Toast.makeText(getApplicationContext(), getString(R.string.play_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void showInfo(String text, int vlevel) {
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(text);
        // Removing before posting restarts the one-second hide timer, so repeated updates keep the
        // text visible.
        if (handler != null) handler.removeCallbacks(hideInfoRunnable);
        if (handler != null) handler.postDelayed(hideInfoRunnable, 1000);
        // vlevel is a percentage used directly as the layout weight of the bar's filled part.
        LinearLayout.LayoutParams newsp = (LinearLayout.LayoutParams) verticalBarProgress.getLayoutParams();
        newsp.weight = vlevel;
        verticalBarProgress.setLayoutParams(newsp);
        verticalBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.player_overlay_play:
                if (!locked) {
                    if (mediaPlayer != null && playButton != null) {
                        // Pausing stores the position; resuming seeks back to it before start,
                        // which also restores a position stored by loadChannel or onPause.
                        if (mediaPlayer.isPlaying()) {
                            savedPosition = mediaPlayer.getCurrentPosition();
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.seekTo(savedPosition);
                            mediaPlayer.start();
                        }
                        updatePlayButton();
                    }
                    if (handler != null) handler.removeCallbacks(hideOverlayRunnable);
                    if (handler != null) handler.postDelayed(hideOverlayRunnable, 3500);
                }
                break;
            case R.id.player_overlay_backward:
                if (!locked) {
                    if (!isLive) {
                        // This is the absolute position in seconds: the programme offset plus the
                        // player position. For example, currentTime 1000 and a position of 120000
                        // ms give 1120, then 820 after subtracting 5 minutes. The result is
                        // clamped at startTime.
                        // A refused request puts currentTime back to this value: the paused stream stays.
                        final long playingFrom = currentTime;
                        seekPosition = mediaPlayer.getCurrentPosition() / 1000 + currentTime;
                        currentTime = seekPosition - 5 * 60;    //Отнимаем 5 минут
                        seekPosition = playingFrom;
                        if (currentTime <= startTime) currentTime = startTime;
                        loadChannel(currentTime);
                    }
                    // The label and timers run for live streams too, where no jump is made.
                    infoText.setText("-05:00");
                    infoText.setVisibility(View.VISIBLE);
                    if (handler != null) handler.removeCallbacks(hideInfoRunnable);
                    if (handler != null) handler.postDelayed(hideInfoRunnable, 1000);
                    if (handler != null) handler.removeCallbacks(hideOverlayRunnable);
                    if (handler != null) handler.postDelayed(hideOverlayRunnable, 3500);
                }
                break;
            case R.id.player_overlay_forward:
                if (!locked) {
                    if (!isLive) {
                        final long playingFrom = currentTime;
                        seekPosition = mediaPlayer.getCurrentPosition() / 1000 + currentTime;
                        // Same arithmetic as the backward jump, plus five minutes and clamped at
                        // endTime: currentTime 1000 and a position of 120000 ms give 1120 + 300 =
                        // 1420.
                        currentTime = seekPosition + 5 * 60; //Прибавляем 5 минут
                        seekPosition = playingFrom;
                        if (currentTime >= this.endTime) currentTime = this.endTime;
                        loadChannel(currentTime);
                    }
                    infoText.setText("+05:00");
                    infoText.setVisibility(View.VISIBLE);
                    if (handler != null) handler.removeCallbacks(hideInfoRunnable);
                    if (handler != null) handler.postDelayed(hideInfoRunnable, 1000);
                    if (handler != null) handler.removeCallbacks(hideOverlayRunnable);
                    if (handler != null) handler.postDelayed(hideOverlayRunnable, 3500);
                }
                break;
            case R.id.player_overlay_size:
                if (!locked) {
                    // Cycles 0, 1, ..., 5 and back to 0.
                    if (sizeMode == 5) sizeMode = 0;
                    else sizeMode++;
                    int vw, vh;
                    // Without a player the native size is taken as 0 by 0.
                    if (mediaPlayer == null) {
                        vw = 0;
                        vh = 0;
                    } else {
                        vw = mediaPlayer.getVideoWidth();
                        vh = mediaPlayer.getVideoHeight();
                    }
                    android.view.ViewGroup.LayoutParams sp = surfaceView.getLayoutParams();
                    int maxw = 0;
                    int maxh = 0;
                    // Screen size in pixels, from getWidth and getHeight before API 13 and from
                    // Display.getSize from API 13 on.
                    if (Build.VERSION.SDK_INT < 13) {
                        maxw = getWindowManager().getDefaultDisplay().getWidth();
                        maxh = getWindowManager().getDefaultDisplay().getHeight();
                    } else if (Build.VERSION.SDK_INT >= 13) {
                        Point size = new Point();
                        getWindowManager().getDefaultDisplay().getSize(size);
                        maxw = size.x;
                        maxh = size.y;
                    }
                    switch (sizeMode) {
                        // Mode 0: the video's native size.
                        case 0:
                            sp.width = vw;
                            sp.height = vh;
                            surfaceView.setLayoutParams(sp);
                            Log2.error("Size", "Counter: " + sizeMode + " Width: " + sp.width + " Height: " + sp.height);
                            break;
                        // Mode 1: the full screen size, ignoring the aspect ratio.
                        case 1:
                            sp.width = maxw;
                            sp.height = maxh;
                            surfaceView.setLayoutParams(sp);
                            Log2.error("Size", "Counter: " + sizeMode + " Width: " + sp.width + " Height: " + sp.height);
                            break;
                        case 2:
                            // Mode 2: full screen height with the video's aspect, e.g. 720 by 576
                            // on a 1080-pixel-high screen gives 720 / 576 * 1080 = 1350 wide.
                            sp.height = maxh;
                            sp.width = (int) ((float) (vw) / vh * sp.height);
                            surfaceView.setLayoutParams(sp);
                            Log2.error("Size", "Counter: " + sizeMode + " Width: " + sp.width + " Height: " + sp.height);
                            break;
                        case 3:
                            // shrink the width by 1% steps until the 4:3 height fits the screen
                            while ((int) (0.75f * maxw) > maxh) {maxw = (int) (maxw - maxw * 0.01);}
                            sp.width = maxw;
                            sp.height = (int) (0.75f * maxw);
                            surfaceView.setLayoutParams(sp);
                            Log2.error("Size", "Counter: " + sizeMode + " Width: " + sp.width + " Height: " + sp.height);
                            break;
                        case 4:
                            // Mode 4 shrinks the width the same way until the 16:10 height fits.
                            while ((int) (0.625f * maxw) > maxh) {maxw = (int) (maxw - maxw * 0.01);}
                            sp.width = maxw;
                            sp.height = (int) (0.625f * maxw);
                            surfaceView.setLayoutParams(sp);
                            Log2.error("Size", "Counter: " + sizeMode + " Width: " + sp.width + " Height: " + sp.height);
                            break;
                        case 5:
                            // Mode 5, 16:9: on 1920 by 1080, 0.5625 * 1920 = 1080 is not above
                            // 1080, so 1920 by 1080 is used unchanged.
                            while ((int) (0.5625f * maxw) > maxh) {maxw = (int) (maxw - maxw * 0.01);}
                            sp.width = maxw;
                            sp.height = (int) (0.5625f * maxw);
                            surfaceView.setLayoutParams(sp);
                            Log2.error("Size", "Counter: " + sizeMode + " Width: " + sp.width + " Height: " + sp.height);
                            break;
                    }
                    // sizeLabels is indexed by sizeMode, so its six entries must stay in the same
                    // order as the switch cases.
                    infoText.setText(sizeLabels[sizeMode]);
                    infoText.setVisibility(View.VISIBLE);
                    if (handler != null) handler.removeCallbacks(hideInfoRunnable);
                    if (handler != null) handler.postDelayed(hideInfoRunnable, 1000);
                    if (handler != null) handler.removeCallbacks(hideOverlayRunnable);
                    if (handler != null) handler.postDelayed(hideOverlayRunnable, 3500);
                }
                break;
            case R.id.lock_overlay_button:
                // The lock button works while locked, so it is the only way back out of the lock.
                locked = !locked;
                if (!isLive) seekBar.setEnabled(!locked);
                infoText.setText(locked ? R.string.locked : R.string.unlocked);
                infoText.setVisibility(View.VISIBLE);
                if (handler != null) handler.removeCallbacks(hideInfoRunnable);
                if (handler != null) handler.postDelayed(hideInfoRunnable, 1000);
                if (handler != null) handler.removeCallbacks(hideOverlayRunnable);
                if (handler != null) handler.postDelayed(hideOverlayRunnable, 3500);
                // The icon changes only when a player exists.
                if (lockButton != null && mediaPlayer != null)
                    lockButton.setImageResource(locked ? R.drawable.ic_locked_circle : R.drawable.ic_lock_circle);
                break;
        }
    }

    final void cancelSeekUpdate() {
        if (handler != null) {
            // A null token removes every pending post of the runnable.
            handler.removeCallbacks(updateSeekRunnable, null);
        }
    }

    static void scheduleSeekUpdate(PlayerActivity activity) {
        if (activity.handler != null) {
            // Posts the seek runnable once, 200 ms ahead.
            activity.handler.postDelayed(activity.updateSeekRunnable, 200);
        }
    }

    static void updateSeekProgress(PlayerActivity activity) {
        // Maps the position onto the seek bar's 0..1000 scale. Example: startTime 1000, endTime
        // 4600, currentTime 1000 and 900 s played give 900 * 1000 / 3600 = 250. Live uses the
        // present second minus startTime. endTime must differ from startTime, since their
        // difference is the divisor.
        long length = activity.endTime - activity.startTime;
        // progress on the 0..1000 scale of the seek bar
        long progress = (activity.isLive ? System.currentTimeMillis() / 1000L - activity.startTime
                : activity.currentTime + playedSeconds(activity) - activity.startTime) * 1000L / length;
        activity.seekBar.setProgress((int) progress);
    }

    /** Whole seconds played of the current recording URL, which starts at currentTime (0 without a player). */
    static long playedSeconds(PlayerActivity activity) {
        return activity.mediaPlayer == null ? 0 : activity.mediaPlayer.getCurrentPosition() / 1000;
    }

    void updatePlayButton() {
        if (playButton != null) {
            if (mediaPlayer != null)
                playButton.setImageResource(mediaPlayer.isPlaying() ? R.drawable.ic_pause_circle : R.drawable.ic_play_circle);
        }
    }

    static String formatTime(long time) {
        // Converts seconds to HH:MM:SS with two-digit fields, e.g. 3725 gives 01:02:05; hours
        // above 99 print all their digits.
        long hours = time / (60 * 60);
        long minutes = (time - hours * 60 * 60) / (60);
        long seconds = time - hours * 60 * 60 - minutes * 60;
        String htext, mtext, stext;
        htext = hours < 10 ? "0" + hours : "" + hours;
        mtext = minutes < 10 ? "0" + minutes : "" + minutes;
        stext = seconds < 10 ? "0" + seconds : "" + seconds;
        return htext + ":" + mtext + ":" + stext;
    }

    private void setControlsEnabled(boolean linear) {
        // The buttons are always enabled; the seek bar only when linear is true, which
        // startPlayback passes for a programme with a start time.
        backwardButton.setEnabled(true);
        forwardButton.setEnabled(true);
        sizeButton.setEnabled(true);
        if (linear) seekBar.setEnabled(true);
    }

    private void startPlayback() {
        Log2.debug("MediaPlayerDemo", "startVideoPlayback");
        // Fixes the surface buffer at the size recorded by onVideoSizeChanged.
        if (surfaceHolder != null) surfaceHolder.setFixedSize(videoWidth, videoHeight);
        if (startTime == 0) setControlsEnabled(false);
        else setControlsEnabled(true);
        if (mediaPlayer != null) {
            mediaPlayer.start();
            updatePlayButton();
        }
        if (handler != null) handler.removeCallbacks(hideOverlayRunnable);
        if (handler != null) handler.postDelayed(hideOverlayRunnable, 3500);
    }

    private void initBrightness() {
        // Switches automatic brightness off; the window then starts from a default level
        float loadedBrightness = 0.6f;
        try {
            // With automatic brightness on, the mode is switched to manual and the window keeps
            // 0.6; otherwise the system level 0..255 is scaled to 0..1, e.g. 153 gives 0.6.
            if (LibVlcUtil.isFroyoOrLater()
                    && android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            } else {
                loadedBrightness = android.provider.Settings.System.getInt(
                        getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255.0f;
            }
        } catch (android.provider.Settings.SettingNotFoundException e) { e.printStackTrace();
        }
        // A missing setting leaves 0.6 as well.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = loadedBrightness;
        getWindow().setAttributes(layoutParams);
        // Cleared even after a failed read, so this setup runs at most once per activity.
        brightnessPending = false;
    }

    private void resetState() {
        // Used before each new player and at teardown, so stale sizes and flags never start the
        // next player.
        videoWidth = 0;
        videoHeight = 0;
        prepared = false;
        videoSized = false;
    }

    private void releasePlayer() {
        // Stops, resets and releases in that order; nulling the field makes the later player
        // guards skip it.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the AppCompat views are built with it.
        setTheme(R.style.Theme_AppCompat);
        super.onCreate(savedInstanceState);
        AppUtils.initCrashReporting(getApplicationContext());

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();

        setContentView(R.layout.mediaplayer);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Every input comes from the "channel" bundle; without it, or with a "path" key holding
        // null, a message is shown and the activity finishes before any view is bound.
        final Bundle extras = getIntent().getBundleExtra("channel");
        if (extras != null) {
            if (extras.containsKey("info")) info = extras.getString("info");
            if (extras.containsKey("path")) {
                url = extras.getString("path");
                if (url == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.url_corrupted), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Log.w("URL", url);
            }
            if (extras.containsKey("gmt")) startTime = extras.getLong("gmt");
            if (extras.containsKey("gmt_next")) {
                this.endTime = extras.getLong("gmt_next");
                // A zero gmt_next gives a one-hour programme; endTime stays 0 when the key is
                // missing.
                if (this.endTime == 0) this.endTime = startTime + 3600;
            }
            if (extras.containsKey("cid")) channelId = extras.getInt("cid");
            if (extras.containsKey("isLive")) this.isLive = extras.getBoolean("isLive");
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.data_corrupted), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Live streams count from the present second, recordings from the programme start.
        if (isLive) currentTime = (System.currentTimeMillis() / 1000L);
        else currentTime = startTime;

        parentView = findViewById(R.id.parent);
        parentView.setOnTouchListener(new PlayerTouchListener(this));
        surfaceView = (SurfaceView) findViewById(R.id.surface);
        surfaceHolder = surfaceView.getHolder();
        lockButton = (ImageView) findViewById(R.id.lock_overlay_button);
        lockButton.setOnClickListener(this);
        infoText = (TextView) findViewById(R.id.player_overlay_textinfo);
        playButton = (ImageView) findViewById(R.id.player_overlay_play);
        playButton.setOnClickListener(this);
        backwardButton = (ImageView) findViewById(R.id.player_overlay_backward);
        backwardButton.setOnClickListener(this);
        forwardButton = (ImageView) findViewById(R.id.player_overlay_forward);
        forwardButton.setOnClickListener(this);
        sizeButton = (ImageView) findViewById(R.id.player_overlay_size);
        sizeButton.setOnClickListener(this);
        if (info == null) info = "";
        timeText = (TextView) findViewById(R.id.player_overlay_time);
        lengthText = (TextView) findViewById(R.id.player_overlay_length);
        Log2.info("MediaPlayerDemo", "Programm time = " + formatTime(endTime - startTime));
        // Programme length, e.g. startTime 1000 and endTime 4600 show 01:00:00.
        lengthText.setText(formatTime(endTime - startTime));
        seekBar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
        progressOverlay = (RelativeLayout) findViewById(R.id.progress_overlay);
        upperPanel = (FrameLayout) findViewById(R.id.upper_panel);
        // Without a start time both labels read zero and the seek bar gets no max or listener.
        if (startTime == 0) {
            timeText.setText("00:00:00");
            lengthText.setText("00:00:00");
        } else {
            seekBar.setMax(1000);
            seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        }
        // The controls stay disabled until startPlayback enables them.
        backwardButton.setEnabled(false);
        forwardButton.setEnabled(false);
        sizeButton.setEnabled(false);
        seekBar.setEnabled(false);
        // Registering the callback is what later leads to surfaceCreated and so to the first
        // playUrl.
        surfaceHolder.addCallback(this);
        titleText = (TextView) findViewById(R.id.player_overlay_title);
        titleText.setText(Html.fromHtml(info));
        findViewById(R.id.player_overlay_systime);
        findViewById(R.id.player_overlay_battery);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        verticalBarProgress = findViewById(R.id.verticalbar_progress);
        verticalBar = findViewById(R.id.verticalbar);
        gestureHelper = new GestureDetectorCompat(this, gestureListener);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        // Only joystick or gamepad movement is handled here
        if (((motionEvent.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) && (motionEvent.getAction() == MotionEvent.ACTION_MOVE)) {
            final InputDevice inputDevice = motionEvent.getDevice();
            final float xCtrlValue = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
            final float yCtrlValue = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);

            // D-pad hat presses, reported as ±1, and events without a device are not consumed, so
            // normal key navigation handles them.
            if (inputDevice == null || Math.abs(xCtrlValue) == 1 || Math.abs(yCtrlValue) == 1) return false;

            final float xCtrlPosition = MotionAxisUtils.getCenteredAxis(motionEvent, inputDevice, MotionEvent.AXIS_X);
            final float yCtrlPosition = MotionAxisUtils.getCenteredAxis(motionEvent, inputDevice, MotionEvent.AXIS_Y);
            final float yCtrlScroll = MotionAxisUtils.getCenteredAxis(motionEvent, inputDevice, MotionEvent.AXIS_RZ);

            // At most one action runs per 300 ms; a move inside the 0.3 dead zone still restarts
            // that window.
            if (System.currentTimeMillis() - lastGestureTime > 300) {
                if (Math.abs(xCtrlPosition) > 0.3) {
                    // horizontal stick movement is not used
                } else if (Math.abs(yCtrlPosition) > 0.3) {
                    //earth to user coordinates: invert, since up-down swapped
                    if (brightnessPending) {initBrightness();}
                    // Pushing the stick up gives a negative Y, so the sign is flipped: -0.8 adds
                    // 0.08 to the brightness.
                    adjustBrightness(-yCtrlPosition/10);
                } else if (Math.abs(yCtrlScroll) > 0.3) {
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // The RZ axis moves the volume from its current index: with a maximum of 15,
                    // index 5 and RZ -0.7, -(-0.7 / 7) * 15 = 1.5 truncates to 1, giving 6,
                    // clamped to 0..15.
                    setVolume(Math.min(Math.max((int) (-(yCtrlScroll / 7) * maxVolume) + (int) startVolume, 0), maxVolume));
                }
                lastGestureTime = System.currentTimeMillis();
            }
            // Joystick moves are consumed even when nothing changed.
            return true;
        }
        return super.dispatchGenericMotionEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A changed player state consumes this touch and resets the gesture
        if (lastVlcState != org.videolan.vlc.audio.PlayerState.current) {
            gestureMode = 0;
            lastVlcState = org.videolan.vlc.audio.PlayerState.current;
            return true;
        }
        // The gesture detector gets the event first; if it consumes it, no swipe handling happens.
        if (gestureHelper.onTouchEvent(event)) {
            return true;
        }
        if (this.locked) return false;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (this.screenMinSize == 0)
            screenMinSize = Math.min(dm.widthPixels, dm.heightPixels);
        float dx = 0, dy = 0, deltaXPerYaw = 0, dstart, dmax;
        // dx is the vertical travel from the anchor and dy the horizontal travel; both are 0 while
        // either anchor is -1.
        dx = (this.startRawY == -1 || this.startRawX == -1) ? 0 : event.getRawY() - this.startRawY;
        dy = (this.startRawY == -1 || this.startRawX == -1) ? 0 : (event.getRawX() - this.startRawX);
        // Ratio of vertical to horizontal travel; a purely vertical move gives Infinity, and no
        // travel at all gives NaN, which fails the later test for more than 2.
        deltaXPerYaw = Math.abs(dx / dy);
        float DPI = dm.xdpi;
        dmax = Math.max(1.0f, 2.0f * (0.5f + (this.initialRawY - event.getRawY()) / dm.xdpi));
        int[] pos = new int[2];
        surfaceView.getLocationOnScreen(pos);
        // The touch point is mapped into video pixels for the LibVLC mouse events, e.g. 960 px
        // across a 1920-wide parent with a 1280-wide video gives 640.
        int x = Math.round((event.getRawX() - pos[0]) * videoWidth / parentView.getWidth());
        int y = Math.round((event.getRawY() - pos[1]) * videoHeight / parentView.getHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN sets both anchors, stores the start volume and resets the gesture mode.
                startRawY = event.getRawY();
                initialRawY = startRawY;
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                gestureMode = 0;
                startRawX = event.getRawX();
                LibVLC.sendMouseEvent(MotionEvent.ACTION_DOWN, 0, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                LibVLC.sendMouseEvent(MotionEvent.ACTION_MOVE, 0, x, y);
                // only mostly vertical swipes are handled
                if (this.gestureMode == 3 || !(deltaXPerYaw > 2))
                {
                    // Moves that are not mostly vertical are consumed only when a gesture is
                    // already under way.
                    return gestureMode != 0;
                }
                // Steps below 5% of the shorter side are ignored, e.g. under 54 px on a 1080 side;
                // the anchors stay put, so travel builds up until it passes the threshold.
                if (Math.abs(dx / this.screenMinSize) < 0.05) return false;

                // The anchors move to this point, so each handled step measures only new travel.
                this.startRawY = event.getRawY();

                this.startRawX = event.getRawX();
                // right part of the screen: volume
                if ((int) this.startRawX > dm.widthPixels * 3 / 5 && (this.gestureMode == 0 || this.gestureMode == 1)) {
                    // Volume on the right two fifths: swiping up (negative dx) raises it; 108 px
                    // up on a 1080 side with a maximum of 15 adds 1.5 to the fractional
                    // startVolume, which is then clamped and truncated.
                    dstart = -dx / this.screenMinSize;
                    dstart *= (float) maxVolume;
                    this.startVolume = this.startVolume + dstart;
                    int val = (int) Math.min(Math.max(this.startVolume, 0), maxVolume);
                    if (dstart != 0) {
                        setVolume(val);
                    }
                }
                // left part of the screen: brightness
                if ((int) this.startRawX < dm.widthPixels * 2 / 5 && (this.gestureMode == 0 || this.gestureMode == 2)) {
                        // Brightness on the left two fifths: the same 108 px up adds 0.1; moves in
                        // the middle fifth change nothing.
                        if (brightnessPending) {initBrightness();}
                        this.gestureMode = 2;
                        dstart = -dx / this.screenMinSize;
                        adjustBrightness(dstart);
                    }
                break;
            case MotionEvent.ACTION_UP:
                LibVLC.sendMouseEvent(MotionEvent.ACTION_UP, 0, x, y);
                // A touch that started no gesture is a tap and toggles the overlays; showing them
                // schedules the 3.5 s hide.
                if (gestureMode == 0) {
                    if (upperPanel.getVisibility() == View.VISIBLE)
                    {
                        progressOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                        progressOverlay.setVisibility(View.INVISIBLE);
                        upperPanel.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                        upperPanel.setVisibility(View.INVISIBLE);
                    } else {
                        upperPanel.setVisibility(View.VISIBLE);
                        progressOverlay.setVisibility(View.VISIBLE);
                        if (handler != null) handler.removeCallbacks(hideOverlayRunnable);
                        if (handler != null) handler.postDelayed(hideOverlayRunnable, 3500);
                    }
                }

                if (gestureMode == 3) startRawX = -1;
                // Clearing startRawY makes moves before the next DOWN read as zero travel.
                startRawY = -1;
                break;
            default:
                break;
        }
        // The event is consumed only while a volume or brightness gesture is active.
        return gestureMode != 0;
    }

    // ===========================LIFECYCLE
    // OVERRIDES===========================
    @Override
    protected void onPause() {
        Log2.info("MediaPlayerDemo", "Pause called!");
        // The position and the surface size are stored on every pause.
        if (mediaPlayer != null) {savedPosition = mediaPlayer.getCurrentPosition();mediaPlayer.pause();}
        updatePlayButton();
        if (surfaceView != null) {
            Log2.info("MediaPlayerDemo", "Pauseif called!");
            android.view.ViewGroup.LayoutParams sp = surfaceView.getLayoutParams();
            savedWidth = sp.width;
            savedHeight = sp.height;
            Log2.info("MediaPlayerDemo", "Pause: " + savedWidth + "|" + savedHeight);
        }
        wasPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log2.info("MediaPlayerDemo", "Resume called!");
        // The saved size is restored only after a pause, so the first resume keeps the layout's
        // own size.
        if (surfaceView != null && wasPaused) {
            Log2.info("MediaPlayerDemo", "Resumeif called!");
            android.view.ViewGroup.LayoutParams sp = surfaceView.getLayoutParams();
            Log2.info("MediaPlayerDemo", "Resume: " + savedWidth + "|" + savedHeight);
            sp.width = savedWidth;
            sp.height = savedHeight;
            surfaceView.setLayoutParams(sp);
        }
        wasPaused = false;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log2.info("MediaPlayerDemo", "Destroy called!");
        // Seek updates are cancelled first, then the player state and the player are cleared;
        // onBackPressed does the same before leaving.
        cancelSeekUpdate();
        resetState();
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        cancelSeekUpdate();
        resetState();
        releasePlayer();
        super.onBackPressed();
    }
}
