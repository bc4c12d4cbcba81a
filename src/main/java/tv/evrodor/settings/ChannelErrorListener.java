/*
 * Ends a failed stream-URL request for a tapped channel by hiding the progress indicator and
 * showing a "no response" snackbar.
 */
package tv.evrodor.settings;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;

final class ChannelErrorListener implements Response.ErrorListener {

	private ChannelClickListener clickListener;

	ChannelErrorListener(ChannelClickListener channelClickListener) {
		clickListener = channelClickListener;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// The error can arrive after the fragment is detached, when getActivity() is null, so
		// nothing is touched then.
		if (clickListener.fragment.isAdded()) {
			AppUtils.hideProgress(clickListener.fragment.getActivity());
			KTVApplication.showSnackbar(clickListener.fragment.getActivity(), clickListener.fragment.getString(R.string.not_resp));
		}
	}
}
