package tv.evrodor.settings;

import android.view.View;

import com.b.a.a_2;
import com.b.a.b_2;

import java.util.Map;

final class CollapseAnimationListener implements b_2 {
    private View v;
    private LoginFragment fragment;
    private Map params;

    CollapseAnimationListener(LoginFragment fragment, View v, Map params) {
        this.fragment = fragment;
        this.v = v;
        this.params = params;
    }

    @Override
    public final void a(a_2 animator) {
        // The login request is sent only from here, after the fields are hidden and the spinner
        // has started. If a() never runs, nothing is sent.
        v.setVisibility(View.INVISIBLE);
        fragment.errorView.setVisibility(View.INVISIBLE);
        fragment.startSpinner();
        LoginFragment.sendLogin(fragment, params);
    }

    @Override
    public final void b(a_2 animator) {
    }

    @Override
    public final void c(a_2 animator) {
    }

    @Override
    public final void d(a_2 animator) {
    }
}
