/*
 * Passes a successful recorded-broadcast stream-URL reply to EpgFragment.onStreamUrlResponse, the
 * same handler that live and direct programme requests use.
 */
package tv.evrodor.settings;

import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;

final class EpgBroadcastResponse extends ResponseCallback {
    private EpgBroadcastListener listener;

    EpgBroadcastResponse(EpgBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public final void handleResponse(String response, FormRequest request) {
        listener.fragment.onStreamUrlResponse(response, request);
    }
}
