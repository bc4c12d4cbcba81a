package tv.evrodor.settings;

import android.content.Intent;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.activity.FragmentTabsPager;
import tv.evrodor.model.api.AuthStore;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.log.AppUtils;

/**
 * Handles the login response. It parses it into an AuthStore and picks one of three outcomes. An
 * unparsable response and a server error both restore the form and show a message; a valid store
 * becomes the current session.
 */
final class LoginSuccessListener extends ResponseCallback
{
    private LoginFragment fragment;

    LoginSuccessListener(LoginFragment fragment) { this.fragment = fragment; }

    @Override
    public final void handleResponse(String response, FormRequest extra)
	{
        if (fragment.isAdded())
        {
            AuthStore store = ResponseParser.parseLogin(response);
            if (store == null)
            {
                // A null result means the response could not be parsed, so the generic
                // corrupted-response text is shown.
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
                // The session must be copied before the main screen starts, because that screen
                // runs with the new credentials.
                KTVApplication.getInstance().getSession().copySessionFrom(store);

                Intent intent = new Intent(fragment.getActivity(), FragmentTabsPager.class);
                fragment.startActivity(intent);
                // Finishing the login activity keeps Back on the main screen from returning to the
                // login form.
                fragment.getActivity().finish();
            }
        }
    }
}
