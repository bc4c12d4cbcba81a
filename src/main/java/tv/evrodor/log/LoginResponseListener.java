/*
 * Handles the reply to the re-login started by AppUtils.errorMessage. Unless the activity is
 * finishing, it hides the progress dialog, parses the reply, and either reports a broken response,
 * reports the server's error, or installs the new session and requeues the request that failed.
 */
package tv.evrodor.log;

import android.app.Activity;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.api.AuthStore;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;

final class LoginResponseListener extends ResponseCallback {

    private Activity activity;
    private FormRequest request;

    LoginResponseListener(final Activity activity, final FormRequest request) {

        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void handleResponse(final String urlResponse, final FormRequest formRequest) {
        if (!activity.isFinishing()) {
            AppUtils.hideProgress(activity);
            final AuthStore result = ResponseParser.parseLogin(urlResponse);
            if (result == null) {
                KTVApplication.showSnackbar(activity, activity.getString(R.string.server_response_corr));
            } else if (result.getProgress() != null) {
                // A code of 11 or 12 here starts yet another login through errorMessage.
                KTVApplication.showSnackbar(activity, AppUtils.errorMessage(result.getProgress(), activity, request));
            } else {
                // This must precede the requeue: FormRequest.getParams reads the session id from
                // the app session when sending, so the retried request carries the new id.
                KTVApplication.getInstance().getSession().copySessionFrom(result);
                KTVApplication.showSnackbar(activity, activity.getString(R.string.relogin));
                if (request != null) {
                    KTVApplication.getInstance().addToRequestQueue(request, "checkError");
                }
            }
        }
    }
}
