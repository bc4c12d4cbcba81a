package tv.evrodor.settings;

import android.content.Intent;
import android.content.SharedPreferences;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.activity.FragmentTabsPager;
import tv.evrodor.model.api.AuthStore;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.log.AppUtils;

/**
 * Handles a login response when a remember-me choice applies. Parse failures and server errors
 * restore the form and show a message. On success it first updates the stored credentials
 * according to the checkbox, then clears the changeSubscription flag, installs the session, and
 * replaces the login screen with the main screen.
 */
final class RememberLoginSuccessListener extends ResponseCallback
{
    private LoginFragment fragment;

    RememberLoginSuccessListener(LoginFragment fragment) { this.fragment = fragment; }

    @Override
    public final void handleResponse(String response, FormRequest extra)
    {
        if (fragment.isAdded())
        {
            AuthStore store = ResponseParser.parseLogin(response);
            if (store == null)
            {
                LoginFragment.stopSpinner(fragment);
                fragment.expand(fragment.progressView);
                KTVApplication.showSnackbar(fragment.getActivity(),
                        fragment.getString(R.string.server_response_corr));
            }
            else if (store.getProgress() != null)
            {
                LoginFragment.stopSpinner(fragment);
                fragment.expand(fragment.progressView);
                KTVApplication.showSnackbar(fragment.getActivity(),
                        AppUtils.errorMessage(store.getProgress(), fragment.getActivity(), extra));
            }
            else
            {
                // The checkbox is read when the response arrives, not when the request was sent.
                if (fragment.rememberMe.isChecked())
                {
                    // a different account drops the previous user's settings
                    if (!fragment.preferences.getString("login", "").
                            equals(fragment.loginField.getText().toString()))
                    {
                        // Clears the previous account's auto-login, section mode,
                        // protected-channel settings and remember flag, so none of them carry over
                        // to a new login name.
                        SharedPreferences.Editor editor = fragment.preferences.edit();
                        editor.remove("autoIn");
                        editor.remove("oneSection");
                        editor.remove("enableProtected");
                        editor.remove("protectedPass");
                        editor.remove("rememberMe");
                        editor.commit();
                    }
                    // Login and password come from the form fields, not the response, and are
                    // stored through AuthStore.save along with the parsed session.
                    store.setLogin(fragment.loginField.getText().toString());
                    store.setPassword(fragment.passwordField.getText().toString());
                    AuthStore.save(store);

                    SharedPreferences.Editor editor = fragment.preferences.edit();
                    editor.putBoolean("rememberMe", true);
                    editor.commit();
                }
                else
                {
                    // Without remember-me, the stored login, password and both session id entries
                    // are removed, so the next launch has no saved credentials.
                    SharedPreferences.Editor edit = KTVApplication.getAppPreferences().edit();
                    edit.remove("login");
                    edit.remove("pass");
                    edit.remove("sid");
                    edit.remove("sidName");
                    edit.commit();

                    SharedPreferences.Editor editor = fragment.preferences.edit();
                    editor.putBoolean("rememberMe", false);
                    editor.commit();
                }

                // Reset on every successful login, whether or not remember-me is checked.
                SharedPreferences.Editor editor = fragment.preferences.edit();
                editor.putBoolean("changeSubscription", false);
                editor.commit();

                // Copied after the preferences are committed and before the next activity starts,
                // so the main screen sees the new session.
                KTVApplication.getInstance().getSession().copySessionFrom(store);

                Intent intent = new Intent(fragment.getActivity(), FragmentTabsPager.class);
                fragment.startActivity(intent);
                fragment.getActivity().finish();
            }
        }
    }
}
