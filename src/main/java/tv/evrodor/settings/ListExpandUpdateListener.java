/*
 * Frame listener for MoviesFragment height animations: each update writes the animator's current
 * integer value into the view's layout height and requests a new layout pass.
 */
package tv.evrodor.settings;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

final class ListExpandUpdateListener implements AnimatorUpdateListener {
    private View v;

    ListExpandUpdateListener(MoviesFragment fragment, View v) {
        this.v = v;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
        v.requestLayout();
    }
}
