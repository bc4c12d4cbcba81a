/*
 * Handles the nearest-server reply requested by FragmentTabsPager: the body is parsed into a
 * Message2, and a missing parse result or an error is only logged. On success it clears the
 * server-search flag, writes the returned server into the cached profile's stream-server setting,
 * and sends a set-setting request reusing the same params map; EmptyServerResponseHandler ignores
 * that second reply.
 */
package tv.evrodor.activity;

import tv.evrodor.net.MwUrls;

import java.util.HashMap;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;
import tv.evrodor.log.Log2;
import tv.evrodor.model.Message2;
import tv.evrodor.model.api.ResponseBundle;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.NearestServerParser;

final class NearestServerResponseHandler extends ResponseCallback {
    final FragmentTabsPager activity;
    private HashMap params;

    NearestServerResponseHandler(final FragmentTabsPager activity, final HashMap params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void handleResponse(final String s, final FormRequest formRequest) {
        // Drops the reply when the activity is closing, since the error messages below are built
        // from its resources.
        if (this.activity.isFinishing()) {
            return;
        }
        final Message2 parseNearestServer = NearestServerParser.parseNearestServer(s);
        if (parseNearestServer == null) {
            Log2.error("FragmentTabsPager", this.activity.getString(R.string.server_response_corr));
        }
        else if (parseNearestServer.getError() != null) {
            Log2.error("FragmentTabsPager", AppUtils.errorMessage(parseNearestServer.getError(), this.activity, formRequest));
        }
        else {
            // Cleared before the profile check, so a successful reply stops future searches even
            // when no profile is cached and nothing is saved.
            AppUtils.setServerSearch(false);
            KTVApplication.getInstance().getSession();
            final ResponseBundle profile = KTVApplication.getInstance().getProfile();
            if (profile != null) {
                // Updates the local profile first, so the app sees the new server without waiting
                // for the save request.
                profile.getStreamServer().getSetting().setValue(parseNearestServer.getMessage());
                // This is the same map FragmentTabsPager passed with the first request; these
                // entries are added to it for the second one.
                this.params.put("var", "stream_server");
                this.params.put("val", parseNearestServer.getMessage());
                this.params.put("lang", AppUtils.getLanguageCode());
                final FormRequest request = new FormRequest(MwUrls.setSetting(), this.params, new EmptyServerResponseHandler(this), new ActivityErrorListener(this));
                KTVApplication.getInstance().addToRequestQueue(request, "set_nearest_server");
            }
        }
    }
}
