/*
 * Sends the login request once the progress container has collapsed. At the end of the animation
 * it hides the view and the error text, starts the spinner and sends the stored params through
 * LoginFragment.sendLogin.
 */
package tv.evrodor.settings;

import android.view.View;

import com.nineoldandroids.animation.Animator;

import java.util.Map;

final class CollapseAnimationListener implements Animator.AnimatorListener {
    private View v;
    private LoginFragment fragment;
    private Map params;

    CollapseAnimationListener(LoginFragment fragment, View v, Map params) {
        this.fragment = fragment;
        this.v = v;
        this.params = params;
    }

    /**
     * The login is sent only from this callback, so the request follows the collapse; the start,
     * cancel and repeat callbacks do nothing.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        v.setVisibility(View.INVISIBLE);
        fragment.errorView.setVisibility(View.INVISIBLE);
        fragment.startSpinner();
        LoginFragment.sendLogin(fragment, params);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
