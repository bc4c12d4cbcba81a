/*
 * Finishes the login container's expand animation by making the container and the fragment's error
 * text visible. Visibility is set only after the height animation ends, and start, cancel and
 * repeat events are ignored.
 */
package tv.evrodor.settings;

import android.view.View;

import com.nineoldandroids.animation.Animator;

final class ExpandAnimationListener implements Animator.AnimatorListener {
    private View v;
    private LoginFragment fragment;

    ExpandAnimationListener(LoginFragment fragment, View v) {
        this.fragment = fragment;
        this.v = v;
    }

    @Override
    public final void onAnimationEnd(Animator a) {
        v.setVisibility(View.VISIBLE);
        fragment.errorView.setVisibility(View.VISIBLE);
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
