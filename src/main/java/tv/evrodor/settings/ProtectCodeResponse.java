/*
 * Completes the protect-code retry by hiding progress and handing the reply to
 * EpgFragment.onStreamUrlResponse, the same path as other stream-URL requests.
 */
package tv.evrodor.settings;

import tv.evrodor.log.AppUtils;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;

final class ProtectCodeResponse extends ResponseCallback {
    private ProtectCodeSubmitListener listener;

    ProtectCodeResponse(ProtectCodeSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public final void handleResponse(String response, FormRequest request) {
        // Hides the progress shown on submit, as ProtectCodeError does on failure.
        AppUtils.hideProgress(listener.fragment.getActivity());
        listener.fragment.onStreamUrlResponse(response, request);
    }
}
