package tv.evrodor.settings;

import android.view.View;

import com.b.a.L;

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
        // Empty fields only show a notice and send nothing.
        if (fragment.loginField.getText().toString().equals("")) {
            KTVApplication.showSnackbar(fragment.i(), fragment.b_(R.string.login_not_empty));
        } else if (fragment.passwordField.getText().toString().equals("")) {
            KTVApplication.showSnackbar(fragment.i(), fragment.b_(R.string.pass_not_empty));
        } else {
            Map params = AuthStore.toParams();
            params.put("login", fragment.loginField.getText().toString());
            params.put("pass", fragment.passwordField.getText().toString());

            // The session gets the new credentials before the request is made, whatever its
            // result.
            AuthStore session = KTVApplication.getInstance().getSession();
            session.setLogin(fragment.loginField.getText().toString());
            session.setPassword(fragment.passwordField.getText().toString());

            fragment.expand(fragment.loginField);
            fragment.expand(fragment.passwordField);

            LoginFragment o = fragment;
            View progress = fragment.progressView;

            // The request is sent only from CollapseAnimationListener, so nothing is sent when n()
            // is false.
            if (o.n()) {
                progress.setVisibility(View.INVISIBLE);
                L animator = L.b(new int[]{o.j().getDimensionPixelSize(R.dimen.full_container_height), 0});
                animator.c(200);
                animator.a(new CollapseUpdateListener(o, progress));
                animator.a(new CollapseAnimationListener(o, progress, params));
                animator.a();
            }
        }
    }
}
