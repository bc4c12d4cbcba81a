/*
 * Volley error callback for the player screen: unless the activity is finishing, it shows the
 * not_resp string as a snackbar.
 */
package tv.evrodor.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

final class PlayerErrorListener implements Response.ErrorListener
{
    private PlayerActivity activity;
    
    PlayerErrorListener(final PlayerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onErrorResponse(final VolleyError error) {
        if (!this.activity.isFinishing()) {
            KTVApplication.showSnackbar(this.activity, this.activity.getString(R.string.not_resp));
        }
    }
}
