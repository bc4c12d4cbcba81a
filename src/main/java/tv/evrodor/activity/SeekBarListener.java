/*
 * Seek bar callbacks for the player. While the user drags, progress is kept in extraOffset as
 * thousandths of the program length and shown as a time preview. Touching the bar cancels seek
 * updates. Releasing it sets the target time, reloads the channel at that time when not live, and
 * schedules the seek updates again.
 */
package tv.evrodor.activity;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    private PlayerActivity activity;
    
    SeekBarListener(final PlayerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            this.activity.extraOffset = progress;
            // The preview time is offset × (end − start) / 1000; for example, progress 250 on a
            // 3600 s program gives 900 s.
            final String time = PlayerActivity.formatTime(this.activity.extraOffset * (this.activity.endTime - this.activity.startTime) / 1000L);
            this.activity.timeMatcher = PlayerActivity.timePattern.matcher(time);
            // The label appears only when the formatted text matches timePattern.
            if (this.activity.timeMatcher.matches()) {
                this.activity.infoText.setText(time);
                this.activity.infoText.setVisibility(0);
            }
            if (this.activity.handler != null) {
                // The hide task is posted again for 1 s on each change, so the label stays up
                // while dragging goes on.
                this.activity.handler.removeCallbacks(this.activity.hideInfoRunnable);
                this.activity.handler.postDelayed(this.activity.hideInfoRunnable, 1000L);
            }
        }
    }
    
    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
        this.activity.cancelSeekUpdate();
    }
    
    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
        // The target is startTime plus the scaled offset, as in the preview.
        // A refused request puts currentTime back to this value: the paused stream stays.
        final long playingFrom = this.activity.currentTime;
        this.activity.currentTime = this.activity.startTime + this.activity.extraOffset * (this.activity.endTime - this.activity.startTime) / 1000L;
        this.activity.seekPosition = playingFrom;
        // Only non-live playback reloads the stream at the new time; live playback only restarts
        // the seek updates after 200 ms.
        if (!this.activity.isLive) {
            this.activity.loadChannel(this.activity.currentTime);
            if (this.activity.handler != null) {
                this.activity.handler.postDelayed(this.activity.updateSeekRunnable, 200L);
            }
        }
        else if (this.activity.handler != null) {
            this.activity.handler.postDelayed(this.activity.updateSeekRunnable, 200L);
        }
    }
}
