/*
 * Handles the message-content reply: it hides the progress indicator, reports a null parse or a
 * server error by snackbar, and otherwise shows the content and updates the unread count.
 */
package tv.evrodor.settings;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.BroadcastResponse;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.SettingsParser;
import tv.evrodor.log.AppUtils;

final class MessageInfoResponseListener extends ResponseCallback {
    private MessageInfoFragment fragment;

    MessageInfoResponseListener(MessageInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleResponse(String response, FormRequest request) {
        if (!fragment.isAdded()) return;

        AppUtils.hideProgress(fragment.getActivity());
        BroadcastResponse messageInfo = SettingsParser.parsePromotionMessages(response);

        if (messageInfo == null) {
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.server_response_corr));
        } else {
            if (messageInfo.getProgress() != null) {
                KTVApplication.showSnackbar(fragment.getActivity(), AppUtils.errorMessage(messageInfo.getProgress(), fragment.getActivity(), request));
            } else {
                // With no message on the fragment the parsed broadcast is used whole; otherwise
                // only its content is copied onto the existing message, keeping the header fields
                // already shown.
                if (fragment.message == null) {
                    fragment.message = messageInfo.getBroadcast();
                } else {
                    fragment.message.setThumbnail(messageInfo.getBroadcast().getThumbnail());
                }

                // contentView is set here because onCreateView showed a null content before the
                // request.
                fragment.contentView.setText(fragment.message.getThumbnail());
                // The reply carries the unread count, which the settings tab shows.
                KTVApplication.getInstance().setUnreadCount(messageInfo.getMessages());
            }
        }
    }
}
