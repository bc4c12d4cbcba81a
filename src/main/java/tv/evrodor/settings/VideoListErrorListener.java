package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;

/**
 * Handles network failure of a video-list request. It ends the loading indicators and shows the
 * server-not-responding message while the movies fragment is still attached.
 */
final class VideoListErrorListener implements Response.ErrorListener
{
    private MoviesFragment fragment;
    /**
     * Fixed when the request is made. It is true only if that request opened the progress dialog,
     * so only then does the dialog need closing.
     */
    private boolean showProgress;

    VideoListErrorListener(MoviesFragment fragment, boolean showProgress)
    {
        this.fragment = fragment;
        this.showProgress = showProgress;
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        if (fragment.isAdded())
        {
            if (showProgress)
                AppUtils.hideProgress(fragment.getActivity());
            // The pull-to-refresh spinner is stopped in every case, whichever indicator started
            // the load.
            fragment.refreshLayout.setRefreshing(false);
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.not_resp));
        }
    }

}
