/*
 * Handles the reply to an all-settings request by parsing it into a bundle, storing that bundle in
 * the fragment's shared settings and then refreshing the settings screen.
 */
package tv.evrodor.settings;

import tv.evrodor.model.api.ResponseBundle;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.SettingsParser;

final class ChannelsResponseHandler extends ResponseCallback {
    private SettingsFragment f;

    ChannelsResponseHandler(SettingsFragment frag) {f = frag;}

    @Override
    public final void handleResponse(String resp, FormRequest request) {

        // Parse all settings
        ResponseBundle responseBundle = SettingsParser.parseSettings(resp);
        // A null bundle means parsing failed, so the stored settings and the UI both stay as they
        // were.
        if (responseBundle != null) {
            SettingsFragment.saveSettings(responseBundle);

            // Load settings into the UI
            f.loadSettings();
        }
    }
}
