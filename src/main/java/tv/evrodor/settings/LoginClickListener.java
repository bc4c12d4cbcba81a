/*
 * Login button handler. An empty login or password is refused with a snackbar. Otherwise it builds
 * request params from AuthStore plus the typed credentials, stores the credentials on the
 * application session, hides the keyboard and collapses the progress container. The request itself
 * is sent only after the collapse, by CollapseAnimationListener.
 */
package tv.evrodor.settings;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.api.AuthStore;

final class LoginClickListener implements View.OnClickListener {
    private LoginFragment fragment;

    LoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.loginField.getText().toString().equals("")) {
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.login_not_empty));
        } else if (fragment.passwordField.getText().toString().equals("")) {
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.pass_not_empty));
        } else {
            // AuthStore.toParams supplies the base fields and login and pass are added on top;
            // these params travel to CollapseAnimationListener.
            Map params = AuthStore.toParams();
            params.put("login", fragment.loginField.getText().toString());
            params.put("pass", fragment.passwordField.getText().toString());

            // The session gets the typed credentials before the request is queued, whatever the
            // login result turns out to be.
            AuthStore session = KTVApplication.getInstance().getSession();
            session.setLogin(fragment.loginField.getText().toString());
            session.setPassword(fragment.passwordField.getText().toString());

            fragment.hideKeyboard(fragment.loginField);
            fragment.hideKeyboard(fragment.passwordField);

            View progress = fragment.progressView;

            // The animation reads resources, which needs an attached fragment; a detached fragment
            // skips the collapse and so never sends the login.
            if (fragment.isAdded()) {
                progress.setVisibility(View.INVISIBLE);
                // Height is animated from the full container height down to 0 over 200 ms.
                ValueAnimator animator = ValueAnimator.ofInt(new int[]{fragment.getResources().getDimensionPixelSize(R.dimen.full_container_height), 0});
                animator.setDuration(200);
                animator.addUpdateListener(new CollapseUpdateListener(fragment, progress));
                animator.addListener(new CollapseAnimationListener(fragment, progress, params));
                animator.start();
            }
        }
    }
}
