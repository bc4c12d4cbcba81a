/*
 * Main-thread handler for the TV grid that holds the activity only through a WeakReference, so a
 * queued message does not keep the activity from being collected. Message 1 puts the built grid,
 * time scale and channel column into their containers. Message 2 hides progress and reloads the
 * EPG. Any other code is ignored.
 */
package tv.evrodor.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import tv.evrodor.log.AppUtils;

final class TVGridHandler extends Handler
{
    private WeakReference activityRef;
    
    TVGridHandler(final TVGridActivity activity) {
        this.activityRef = new WeakReference(activity);
    }
    
    @Override
    public final void handleMessage(final Message msg) {
        final TVGridActivity activity = (TVGridActivity)this.activityRef.get();
        switch (msg.what) {
            case 1: {
                if (activity != null) {
                    // The old children are removed first because a view cannot be added while it
                    // still has a parent.
                    activity.timeBar.removeAllViews();
                    activity.channelBar.removeAllViews();
                    activity.sceneScroller.removeAllViews();
                    activity.sceneScroller.addView(activity.gridContainer);
                    activity.timeBar.addView(activity.timeScale);
                    activity.timeBar.setOnTouchListener(activity);
                    activity.channelBar.addView(activity.channelColumn);
                    activity.channelBar.setOnTouchListener(activity);
                    // Scrolls the grid horizontally to the offset stored on the activity.
                    activity.sceneScroller.scrollToOffset(activity.offset, 0);
                }
                AppUtils.hideProgress(activity);
                break;
            }
            case 2: {
                AppUtils.hideProgress(activity);
                if (activity != null) {
                    activity.loadEpg();
                }
                break;
            }
        }
    }
}
