/*
 * Applies each integer a ValueAnimator produces as the view's layout height, so the toolbar
 * shrinks or grows frame by frame.
 */
package tv.evrodor.settings;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

final class ToolbarHeightUpdater implements AnimatorUpdateListener {
    private View view;

    ToolbarHeightUpdater(MoviesFragment owner, View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds because the animators in MoviesFragment are built with ofInt.
        int animatedValue = (Integer) animation.getAnimatedValue();
        view.getLayoutParams().height = animatedValue;
        // Changing the layout params alone does not resize the view; requesting layout makes the
        // new height take effect.
        view.requestLayout();
    }
}
