/*
 * A Volley error listener that drops every error. It does not keep the fragment it is given.
 */
package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NoOpErrorListener implements Response.ErrorListener {

    NoOpErrorListener(SettingsFragment frag) {};

    @Override
    public final void onErrorResponse(VolleyError volleyError) {

    }
}
