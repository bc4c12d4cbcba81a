package tv.evrodor.settings;

import tv.evrodor.model.api.ResponseBundle;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.SettingsParser;

/**
 * Parses the settings response and makes it the shared profile through
 * SettingsMainFragment.saveSettings.
 */
final class SettingsSuccessListener extends ResponseCallback
{
    private SettingsMainFragment fragment;

    SettingsSuccessListener(SettingsMainFragment fragment) { this.fragment = fragment; }

    @Override
    public final void handleResponse(String response, FormRequest extra)
    {
        // No isAdded check is made, since saving goes to the application rather than to the
        // fragment's views.
        ResponseBundle bundle = SettingsParser.parseSettings(response);
        // A null parse result leaves the existing profile unchanged.
        if (bundle != null)
            SettingsMainFragment.saveSettings(bundle);
    }
}
