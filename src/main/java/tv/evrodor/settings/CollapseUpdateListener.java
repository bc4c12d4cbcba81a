/*
 * On each frame of the login collapse, sets the view's layout height to the animator's current
 * integer value and requests a new layout.
 */
package tv.evrodor.settings;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

final class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private View v;

    CollapseUpdateListener(LoginFragment fragment, View v) {
        this.v = v;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
        v.requestLayout();
    }
}
