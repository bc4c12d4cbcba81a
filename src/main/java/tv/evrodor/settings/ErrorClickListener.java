/*
 * Hides the login fragment's error text on any tap; INVISIBLE keeps the space the text took, so
 * the layout does not shift.
 */
package tv.evrodor.settings;

import android.view.View;

/**
 * Tapping the error text hides it.
 */
final class ErrorClickListener implements View.OnClickListener {

    private LoginFragment fragment;

    ErrorClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.errorView.setVisibility(View.INVISIBLE);
    }
}
