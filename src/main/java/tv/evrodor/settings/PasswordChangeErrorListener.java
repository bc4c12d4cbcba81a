package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

/**
 * Handles network failure of the protected-code change. It shows the server-not-responding message
 * through the fragment that RememberClickListener holds, and only while that fragment is attached.
 */
final class PasswordChangeErrorListener implements Response.ErrorListener
{
    private RememberClickListener clickListener;

    PasswordChangeErrorListener(RememberClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        if (clickListener.fragment.isAdded())
        {
            KTVApplication.showSnackbar(clickListener.fragment.getActivity(),
                    clickListener.fragment.getString(R.string.not_resp));
        }
    }
}
