/*
 * Click handler that empties the login and password fields of LoginFragment, clearing their
 * editable text in place.
 */
package tv.evrodor.settings;

import android.view.View;

final class ClearFieldsListener implements View.OnClickListener {
    private LoginFragment fragment;

    ClearFieldsListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.loginField.getText().clear();
        fragment.passwordField.getText().clear();
    }
}
