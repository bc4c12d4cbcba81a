/*
 * Passes a successful live stream-URL reply to EpgFragment.onStreamUrlResponse, the same handler
 * used for recorded-programme requests.
 */
package tv.evrodor.settings;

import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;

final class LiveBroadcastResponse extends ResponseCallback {
    private LiveBroadcastListener listener;

    LiveBroadcastResponse(LiveBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public final void handleResponse(String response, FormRequest request) {
        listener.fragment.onStreamUrlResponse(response, request);
    }
}
