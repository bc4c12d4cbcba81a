/*
 * Runnable that hides the player's vertical bar and info text with GONE (8), so neither takes
 * layout space.
 */
package tv.evrodor.activity;

final class HideControlsTask implements Runnable
{
    private PlayerActivity activity;
    
    HideControlsTask(final PlayerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        this.activity.verticalBar.setVisibility(8);
        this.activity.infoText.setVisibility(8);
    }
}
