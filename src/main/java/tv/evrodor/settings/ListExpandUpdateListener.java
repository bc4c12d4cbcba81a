package tv.evrodor.settings;

import android.view.View;

import com.b.a.L;
import com.b.a.S;

final class ListExpandUpdateListener implements S {
    private View v;

    ListExpandUpdateListener(MoviesFragment fragment, View v) {
        this.v = v;
    }

    @Override
    public final void a(L animation) {
        // Each update becomes the view height. The value must be an Integer, or the cast throws.
        v.getLayoutParams().height = (Integer) animation.f();
        v.requestLayout();
    }
}
