package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

final class ServerErrorListener implements Response.ErrorListener {

    private SettingsFragment f;

    ServerErrorListener(SettingsFragment frag) {f = frag;};

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // The not-responding message appears only when isAdded() returns true. Otherwise the error is
        // dropped.
        if (!f.isAdded()) return;
        KTVApplication.showSnackbar(f.getActivity(), f.getString(R.string.not_resp));
    }
}
