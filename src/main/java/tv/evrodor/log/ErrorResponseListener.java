/*
 * Handles a failed re-login started by AppUtils.errorMessage: unless the activity is finishing, it
 * hides the progress dialog and shows the not-responding snackbar.
 */
package tv.evrodor.log;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

final class ErrorResponseListener implements Response.ErrorListener {

    private Activity activity;

    ErrorResponseListener(final Activity activity) {

        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        if (!activity.isFinishing()) {
            AppUtils.hideProgress(activity);
            KTVApplication.showSnackbar(activity, activity.getString(R.string.not_resp));
        }
    }

}
