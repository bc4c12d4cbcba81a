/*
 * Ends a failed channel-list request: the swipe-refresh spinner stops, the progress indicator is
 * hidden only if this request showed one, and a "no response" snackbar appears, all skipped when
 * the fragment is detached.
 */
package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;

final class TvDataErrorListener implements Response.ErrorListener {

	private TvFragment fragment;
	/**
	 * Mirrors the showProgress argument that loadChannels received.
	 */
	private boolean refreshing;

	TvDataErrorListener(TvFragment tvFragment, boolean isRefreshing) {
		fragment = tvFragment;
		refreshing = isRefreshing;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (fragment.isAdded()) {
			if (refreshing)
				AppUtils.hideProgress(fragment.getActivity());

			fragment.refreshLayout.setRefreshing(false);

			KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.not_resp));
		}
	}
}
