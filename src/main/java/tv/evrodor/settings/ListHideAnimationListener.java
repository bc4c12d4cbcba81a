/*
 * Animator listener for MoviesFragment that makes the view invisible when its animation ends, so
 * the collapsed view stops drawing and receiving touches. Other animation events are ignored.
 */
package tv.evrodor.settings;

import android.view.View;

import com.nineoldandroids.animation.Animator;

final class ListHideAnimationListener implements Animator.AnimatorListener {
    private View v;

    ListHideAnimationListener(MoviesFragment fragment, View v) {
        this.v = v;
    }

    @Override
    public final void onAnimationEnd(Animator a) {
        v.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationStart(Animator a) {

    }

    @Override
    public final void onAnimationCancel(Animator a) {

    }

    @Override
    public final void onAnimationRepeat(Animator a) {

    }
}
