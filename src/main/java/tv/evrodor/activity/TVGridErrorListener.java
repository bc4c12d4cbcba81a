/*
 * Volley error callback for the TV grid: unless the activity is finishing, it dismisses the
 * progress indicator and shows the not_resp string as a snackbar.
 */
package tv.evrodor.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;

final class TVGridErrorListener implements Response.ErrorListener
{
    private TVGridActivity activity;
    
    TVGridErrorListener(final TVGridActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onErrorResponse(final VolleyError error) {
        if (!this.activity.isFinishing()) {
            // Hiding progress first means the loading indicator does not stay up after a failed
            // request.
            AppUtils.hideProgress(this.activity);
            KTVApplication.showSnackbar(this.activity, this.activity.getString(R.string.not_resp));
        }
    }
}
