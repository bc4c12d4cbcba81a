/*
 * Reports a failed message-delete request with a not_resp snackbar, doing nothing once the
 * fragment is detached; no progress indicator is hidden, since the delete request shows none.
 */
package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

final class DeleteMessageErrorListener implements Response.ErrorListener {
    private MessagesListFragment fragment;

    DeleteMessageErrorListener(MessagesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!fragment.isAdded()) return;

        KTVApplication.showSnackbar(fragment.getActivity() , fragment.getString(R.string.not_resp));
    }
}
