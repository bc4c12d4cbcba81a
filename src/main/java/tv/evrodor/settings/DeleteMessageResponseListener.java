/*
 * Handles the reply to a message delete: a null reply gets a server_response_corr snackbar, and
 * any other reply is ignored because the row was already removed locally.
 */
package tv.evrodor.settings;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;

final class DeleteMessageResponseListener extends ResponseCallback {
    private MessagesListFragment fragment;

    DeleteMessageResponseListener(MessagesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleResponse(String response, FormRequest request) {
        if (!fragment.isAdded()) return;

        if (response == null) {
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.server_response_corr));
        }
    }
}
