/*
 * Handles a failed message-list request: if the fragment is still added, it hides the progress
 * indicator shown when the list request was sent and shows a not_resp snackbar.
 */
package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;

final class MessagesListErrorListener implements Response.ErrorListener {
    private MessagesListFragment fragment;

    MessagesListErrorListener(MessagesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!fragment.isAdded()) return;

        AppUtils.hideProgress(fragment.getActivity());
        KTVApplication.showSnackbar(fragment.getActivity() , fragment.getString(R.string.not_resp));
    }
}
