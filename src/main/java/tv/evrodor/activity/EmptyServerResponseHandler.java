/*
 * Response callback for the stream-server setting request sent by NearestServerResponseHandler; it
 * ignores the reply and keeps nothing from its constructor argument.
 */
package tv.evrodor.activity;

import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;

final class EmptyServerResponseHandler extends ResponseCallback {
	EmptyServerResponseHandler(final NearestServerResponseHandler handler) {
	}

	@Override
	public final void handleResponse(final String s, final FormRequest formRequest) {
	}
}
