/*
 * Player task that shows the playback time, refreshes the play button and the seek progress, and
 * then calls scheduleSeekUpdate.
 */
package tv.evrodor.activity;

final class TimeDisplayUpdateTask implements Runnable
{
    private PlayerActivity activity;
    
    TimeDisplayUpdateTask(final PlayerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if (this.activity.mediaPlayer != null) {
            if (this.activity.isLive) {
                // The time is the player position divided by 1000, plus currentTime, minus
                // startTime; for example, 30000 with currentTime 1200 and startTime 1000 gives
                // 230.
                final String time = PlayerActivity.formatTime(this.activity.mediaPlayer.getCurrentPosition() / 1000 + this.activity.currentTime - this.activity.startTime);
                this.activity.timeMatcher = PlayerActivity.timePattern.matcher(time);
                if (this.activity.timeMatcher.matches()) {
                    this.activity.timeText.setText(time);
                }
                else {
                    // Text that does not match timePattern is replaced by --:--:--.
                    this.activity.timeText.setText("--:--:--");
                }
            }
            else {
                final String time = PlayerActivity.formatTime(this.activity.mediaPlayer.getCurrentPosition() / 1000 + this.activity.currentTime - this.activity.startTime);
                this.activity.timeMatcher = PlayerActivity.timePattern.matcher(time);
                if (this.activity.timeMatcher.matches()) {
                    this.activity.timeText.setText(time);
                }
                else {
                    this.activity.timeText.setText("--:--:--");
                }
            }
        }
        // These calls run even when there is no media player.
        this.activity.updatePlayButton();
        PlayerActivity.updateSeekProgress(this.activity);
        PlayerActivity.scheduleSeekUpdate(this.activity);
    }
}
