/*
 * Handles a failed genres request: if the fragment is still added, it stops the pull-to-refresh
 * spinner, which the refresh listener may have started, and shows a not_resp snackbar.
 */
package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

final class GenresErrorListener implements Response.ErrorListener {
    private GenresFragment fragment;

    GenresErrorListener(GenresFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!fragment.isAdded()) return;

        fragment.swipeRefresh.setRefreshing(false);
        KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.not_resp));
    }
}
