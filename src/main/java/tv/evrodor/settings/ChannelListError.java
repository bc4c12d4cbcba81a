/*
 * Handles a failed EPG request for EpgFragment: if the fragment is still attached, it ends the
 * pull-to-refresh spinner and shows a not-responding snackbar.
 */
package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

final class ChannelListError implements Response.ErrorListener {
    private EpgFragment fragment;

    ChannelListError(EpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // A detached fragment has no activity for the snackbar, so the handler does nothing.
        if (!fragment.isAdded()) return;
        fragment.listView.onRefreshComplete();
        KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.not_resp));
    }
}
