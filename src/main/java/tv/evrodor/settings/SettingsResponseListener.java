/*
 * Handles the server's reply to a single settings change. The reply is parsed into a message
 * wrapper, and either its error or its message is shown in a snackbar. After that, every setting
 * is requested again. ChannelsResponseHandler stores that refetch and reloads the UI, and
 * NoOpErrorListener drops any failure of it.
 */
package tv.evrodor.settings;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.HashMap;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.Progress;
import tv.evrodor.model.Source;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.log.AppUtils;

final class SettingsResponseListener extends ResponseCallback {
    private SettingsFragment f;

    SettingsResponseListener(SettingsFragment frag) {f = frag;}

    @Override
    public final void handleResponse(String resp, FormRequest request) {
        // getActivity and getString need an attached fragment, so a reply that arrives after the
        // fragment has been detached is dropped here.
        if (!f.isAdded()) return;

        // Parse the server response
        Source mw = ResponseParser.parseMessageWrapper(resp);
        // When the body cannot be parsed, the corrupted-response message is shown and the settings
        // refetch is skipped.
        if (mw == null) {
            KTVApplication.showSnackbar(f.getActivity(), f.getString(R.string.server_response_corr));
            return;
        }

        // Process the errors
        Progress err = mw.getProgress();
        if (err != null) {
            KTVApplication.showSnackbar(f.getActivity(), AppUtils.errorMessage(err, f.getActivity(), request));
        }
        // Otherwise the server's answer is its message text.
        else {
            KTVApplication.showSnackbar(f.getActivity(), AppUtils.extractMessage(mw));
        }

        // Request all settings
        HashMap<String, String> params = new HashMap<>();
        params.put("lang", AppUtils.getLanguageCode());
        params.put("var", "all");
        FormRequest settingsRequest = new FormRequest(MwUrls.getSettings(), params,
                new ChannelsResponseHandler(f), new NoOpErrorListener(f));
        KTVApplication.getInstance().addToRequestQueue(settingsRequest, "get_settings");
    }
}
