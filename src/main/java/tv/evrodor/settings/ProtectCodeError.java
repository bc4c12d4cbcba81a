/*
 * Error listener for the protect-code retry request. If the EPG fragment is attached, it hides the
 * progress shown on submit and shows the not-responding snackbar.
 */
package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;

final class ProtectCodeError implements Response.ErrorListener {
    private ProtectCodeSubmitListener listener;

    ProtectCodeError(ProtectCodeSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // A detached fragment gets no call at all, including the progress hide.
        if (listener.fragment.isAdded()) {
            AppUtils.hideProgress(listener.fragment.getActivity());
            KTVApplication.showSnackbar(listener.fragment.getActivity(), listener.fragment.getString(R.string.not_resp));
        }
    }
}
