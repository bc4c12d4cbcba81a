package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;

/**
 * Handles network failure of a movie-info request. It closes the progress dialog and shows the
 * server-not-responding message, but only while the movies fragment is still attached.
 */
final class MovieInfoErrorListener implements Response.ErrorListener
{
    private MoviesFragment fragment;

    MovieInfoErrorListener(MoviesFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        if (fragment.isAdded())
        {
            AppUtils.hideProgress(fragment.getActivity());
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.not_resp));
        }
    }
}
