/*
 * On each frame of LoginFragment.expand, sets the view height to the animator's integer value,
 * rising from zero to the full container height, and requests a new layout.
 */
package tv.evrodor.settings;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

final class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private View v;

    ExpandUpdateListener(LoginFragment fragment, View v) {
        this.v = v;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
        v.requestLayout();
    }
}
