package tv.evrodor.settings;

import android.view.View;

import com.b.a.L;
import com.b.a.S;

/**
 * Applies each animated integer as the view's layout height. requestLayout is needed for every new
 * value to be shown.
 */
final class ToolbarHeightUpdater implements S {
    private View view;

    ToolbarHeightUpdater(MoviesFragment owner, View view) {
        this.view = view;
    }

    @Override
    public final void a(L animation) {
        int animatedValue = (Integer) animation.f();
        view.getLayoutParams().height = animatedValue;
        view.requestLayout();
    }
}
