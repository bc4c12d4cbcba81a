/*
 * Error listener for the stream-URL request sent after a programme click. It shows the
 * not-responding snackbar only while the EPG fragment is still attached.
 */
package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

final class ChannelUrlError implements Response.ErrorListener {
    private ProgramClickListener click;

    ChannelUrlError(ProgramClickListener click) {
        this.click = click;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (click.fragment.isAdded()) {
            KTVApplication.showSnackbar(click.fragment.getActivity(), click.fragment.getString(R.string.not_resp));
        }
    }
}
