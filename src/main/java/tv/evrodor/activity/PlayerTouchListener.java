/*
 * Touch listener for the player view that always consumes the event. While the player is locked, a
 * touch makes the upper panel and the progress overlay visible and restarts the 3.5 s hide timer.
 * Otherwise the event goes to the activity's onTouchEvent.
 */
package tv.evrodor.activity;

import android.view.MotionEvent;
import android.view.View;

final class PlayerTouchListener implements View.OnTouchListener
{
    private PlayerActivity activity;
    
    PlayerTouchListener(final PlayerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (this.activity.locked) {
            this.activity.upperPanel.setVisibility(0);
            this.activity.progressOverlay.setVisibility(0);
            if (this.activity.handler != null) {
                // The pending hide is removed before it is posted again, so each touch extends the
                // visible time.
                this.activity.handler.removeCallbacks(this.activity.hideOverlayRunnable);
                this.activity.handler.postDelayed(this.activity.hideOverlayRunnable, 3500L);
            }
        }
        else {
            this.activity.onTouchEvent(event);
        }
        return true;
    }
}
