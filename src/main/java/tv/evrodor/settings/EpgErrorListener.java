/*
 * Ends a failed guide request: if the fragment is still attached, the progress shown by loadEpg is
 * hidden and a "no response" snackbar appears.
 */
package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;

final class EpgErrorListener implements Response.ErrorListener {

	private TvFragment fragment;

	EpgErrorListener(TvFragment fr) {
		fragment = fr;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (fragment.isAdded()) {
			AppUtils.hideProgress(fragment.getActivity());
			KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.not_resp));
		}
	}
}
