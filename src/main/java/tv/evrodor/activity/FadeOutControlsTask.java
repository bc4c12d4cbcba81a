/*
 * Runnable that plays the platform fade_out animation on the player's progress overlay and upper
 * panel, and sets each one INVISIBLE.
 */
package tv.evrodor.activity;

import android.view.animation.AnimationUtils;

final class FadeOutControlsTask implements Runnable
{
    private PlayerActivity activity;
    
    FadeOutControlsTask(final PlayerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        this.activity.progressOverlay.startAnimation(AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_out));
        // Visibility 4 is View.INVISIBLE, so the panel keeps its layout space while hidden.
        this.activity.progressOverlay.setVisibility(4);
        this.activity.upperPanel.startAnimation(AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_out));
        this.activity.upperPanel.setVisibility(4);
    }
}
