package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

/**
 * Handles network failure of the remember-me login request. It stops the spinner, expands the
 * progress view, and reports that the server did not respond, but only while the login fragment is
 * attached.
 */
final class RememberLoginErrorListener implements Response.ErrorListener
{
    private LoginFragment fragment;

    RememberLoginErrorListener(LoginFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        if (fragment.isAdded())
        {
            LoginFragment.stopSpinner(fragment);
            fragment.expand(fragment.progressView);
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.not_resp));
        }
    }
}
