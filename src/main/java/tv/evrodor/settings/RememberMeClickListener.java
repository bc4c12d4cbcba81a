/*
 * Forwards a click on the remember-me row to its checkbox, so tapping anywhere on the row toggles
 * it.
 */
package tv.evrodor.settings;

import android.view.View;

final class RememberMeClickListener implements View.OnClickListener {
    private LoginFragment fragment;

    RememberMeClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.rememberMe.performClick();
    }
}
