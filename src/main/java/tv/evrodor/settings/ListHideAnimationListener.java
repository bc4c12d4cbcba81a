package tv.evrodor.settings;

import android.view.View;

import com.b.a.a_2;
import com.b.a.b_2;

final class ListHideAnimationListener implements b_2 {
    private View v;

    ListHideAnimationListener(MoviesFragment fragment, View v) {
        this.v = v;
    }

    @Override
    public final void a(a_2 a) {
        // Only a() acts, making the view invisible. The other callbacks are empty.
        v.setVisibility(View.INVISIBLE);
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
