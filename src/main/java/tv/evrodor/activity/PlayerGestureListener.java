/*
 * Gesture listener whose callbacks do nothing: every boolean method returns false, so no gesture
 * is reported as consumed, and onLongPress and onShowPress have empty bodies.
 */
package tv.evrodor.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PlayerGestureListener implements GestureDetector.OnGestureListener
{
    /**
     * The activity argument is not stored, so none of these callbacks can reach the player.
     */
    PlayerGestureListener(final PlayerActivity activity) {
    }
    
    @Override
    public final boolean onDown(final MotionEvent e) {
        return false;
    }
    
    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        return false;
    }
    
    @Override
    public final void onLongPress(final MotionEvent e) {
    }
    
    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        return false;
    }
    
    @Override
    public final void onShowPress(final MotionEvent e) {
    }
    
    @Override
    public final boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }
}
