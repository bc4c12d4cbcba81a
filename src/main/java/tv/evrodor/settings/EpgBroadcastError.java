/*
 * Error listener for the recorded-broadcast stream-URL request started by EpgBroadcastListener. It
 * shows the not-responding snackbar only while the EPG fragment is still attached to its activity.
 */
package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

final class EpgBroadcastError implements Response.ErrorListener {
    private EpgBroadcastListener listener;

    EpgBroadcastError(EpgBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (listener.fragment.isAdded()) {
            KTVApplication.showSnackbar(listener.fragment.getActivity(), listener.fragment.getString(R.string.not_resp));
        }
    }
}
