/*
 * Forwards a successful stream-URL reply from a programme click to
 * EpgFragment.onStreamUrlResponse, together with the request that produced it.
 */
package tv.evrodor.settings;

import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;

final class ChannelUrlResponse extends ResponseCallback {
    private ProgramClickListener click;

    ChannelUrlResponse(ProgramClickListener click) {
        this.click = click;
    }

    @Override
    public final void handleResponse(String response, FormRequest request) {
        click.fragment.onStreamUrlResponse(response, request);
    }
}
