/*
 * Handles the message-list reply: it hides the progress indicator, reports a null parse or server
 * error by snackbar, and otherwise replaces the fragment's messages with the parsed history.
 */
package tv.evrodor.settings;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.HistoryList;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.log.AppUtils;

final class MessagesListResponseListener extends ResponseCallback {
    private MessagesListFragment fragment;

    MessagesListResponseListener(MessagesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleResponse(String response, FormRequest request) {
        if (!fragment.isAdded()) return;

        AppUtils.hideProgress(fragment.getActivity());
        HistoryList messagesEntity = ResponseParser.parseMessagesEntity(response);

        if (messagesEntity == null) {
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.server_response_corr));
        } else {
            if (messagesEntity.getProgress() != null) {
                KTVApplication.showSnackbar(fragment.getActivity(), AppUtils.errorMessage(messagesEntity.getProgress(), fragment.getActivity(), request));
            } else {
                // The old entries are dropped before the history check, so a reply with no history
                // leaves the list empty.
                fragment.messages.clear();

                if (messagesEntity.getHistory() != null) {
                    fragment.messages.addAll(messagesEntity.getHistory());
                    fragment.adapter.notifyDataSetChanged();
                }

                // An empty result, from a null or empty history, is reported with the no_messages
                // snackbar.
                if (fragment.messages.isEmpty()) {
                    KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.no_messages));
                }
            }
        }
    }
}
