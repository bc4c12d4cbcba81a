/*
 * Handles a failed network request for the movie-info fragment. It clears the progress indicator
 * and shows a "not responding" snackbar.
 */
package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;

final class ErrorResponseListener implements Response.ErrorListener {
    private MovieInfoFragment owner;

    ErrorResponseListener(MovieInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The activity and string resources are only available while the fragment is attached, so
        // both UI steps are skipped after it is detached.
        if (owner.isAdded()) {
            AppUtils.hideProgress(owner.getActivity());
            KTVApplication.showSnackbar(owner.getActivity(), owner.getString(R.string.not_resp));
        }
    }
}
