/*
 * Volley error callback: unless the activity held by the given NearestServerResponseHandler is
 * finishing, it shows the not_resp string as a snackbar on that activity.
 */
package tv.evrodor.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

final class ActivityErrorListener implements Response.ErrorListener
{
    private NearestServerResponseHandler activityHolder;
    
    ActivityErrorListener(final NearestServerResponseHandler holder) {
        this.activityHolder = holder;
    }
    
    @Override
    public final void onErrorResponse(final VolleyError error) {
        // The activity is read from the holder when the error arrives, and a closing activity gets
        // no snackbar.
        if (!this.activityHolder.activity.isFinishing()) {
            KTVApplication.showSnackbar(this.activityHolder.activity, this.activityHolder.activity.getString(R.string.not_resp));
        }
    }
}
