package tv.evrodor.settings;

import android.view.View;

import com.b.a.a_2;
import com.b.a.b_2;

final class ExpandAnimationListener implements b_2 {
    private View v;
    private LoginFragment fragment;

    ExpandAnimationListener(LoginFragment fragment, View v) {
        this.fragment = fragment;
        this.v = v;
    }

    @Override
    public final void a(a_2 a) {
        // Only a() acts, showing the view and the error text. The other callbacks are left empty.
        v.setVisibility(View.VISIBLE);
        fragment.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void b(a_2 a) {

    }

    @Override
    public final void c(a_2 a) {

    }

    @Override
    public final void d(a_2 a) {

    }
}
