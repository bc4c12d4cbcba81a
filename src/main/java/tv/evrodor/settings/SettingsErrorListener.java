package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Receives failures of the settings request and ignores them, so the previously stored profile
 * stays in place.
 */
final class SettingsErrorListener implements Response.ErrorListener
{
    SettingsErrorListener(SettingsMainFragment fragment) {}

    @Override
    public final void onErrorResponse(VolleyError error) {}
}
