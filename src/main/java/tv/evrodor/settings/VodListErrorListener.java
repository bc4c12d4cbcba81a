/*
 * Handles a failed movie-list request from a genre tap: if the fragment is still added, it hides
 * the progress indicator shown by onItemClick and shows a not_resp snackbar.
 */
package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;

final class VodListErrorListener implements Response.ErrorListener {
    private GenresFragment fragment;

    VodListErrorListener(GenresFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!fragment.isAdded()) return;

        AppUtils.hideProgress(fragment.getActivity());
        KTVApplication.showSnackbar(fragment.getActivity() , fragment.getString(R.string.not_resp));
    }
}
