/*
 * Shows the program guide fetched by TvFragment.loadEpg. The parsed ChannelList, the epgDate used
 * in the request and a Channel built from the fragment's currentChannel become the arguments of a
 * new EpgFragment. When the layout has a visible guide pane, the guide fills that pane; otherwise
 * it replaces the TV fragment itself.
 */
package tv.evrodor.settings;

import android.os.Bundle;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;
import tv.evrodor.model.Channel;
import tv.evrodor.model.ChannelList;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.EpgParser;

final class EpgResponseListener extends ResponseCallback {

	private TvFragment fragment;

	EpgResponseListener(TvFragment tvFragment) {
		fragment = tvFragment;
	}

	@Override
	public final void handleResponse(String response, FormRequest request) {
		if (!fragment.isAdded()) {
			return;
		} else {
			AppUtils.hideProgress(fragment.getActivity());

			ChannelList data = EpgParser.parseEpg(response);

			if (data == null) {
				KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.server_response_corr));
			} else if (data.getError() != null) {
				KTVApplication.showSnackbar(fragment.getActivity(), AppUtils.errorMessage(data.getError(), fragment.getActivity(), request));
			} else {

				// Only the fields the guide needs are copied from currentChannel, which loadEpg
				// set before sending the request.
				Channel channel = new Channel();
				channel.setId(fragment.currentChannel.getIndex());
				channel.setEnabled(fragment.currentChannel.getStatus());
				channel.setName(fragment.currentChannel.getTitle());
				channel.setLogo(fragment.currentChannel.getLogo());

				Bundle epgData = new Bundle();
				epgData.putSerializable("epg", data);
				epgData.putString("date", fragment.epgDate);
				epgData.putSerializable("channel", channel);

				EpgFragment epgFragment = new EpgFragment();
				epgFragment.setArguments(epgData);

				// getFragmentManager() is null once the fragment has left its manager, and the
				// guide is then dropped.
				if (fragment.getFragmentManager() != null) {
					// epgVisible, set in onActivityCreated, selects the two-pane case; otherwise
					// getId() gives the container the TV fragment sits in, so the guide takes its
					// place, and the "tv" back-stack entry brings the list back on Back.
					if (fragment.epgVisible)
						fragment.getFragmentManager()
								.beginTransaction()
								.replace(R.id.channels_epg_fragment, epgFragment)
								.commit();
					else
						fragment.getFragmentManager()
								.beginTransaction()
								.replace(fragment.getId(), epgFragment)
								.addToBackStack("tv")
								.commit();
				}
			}
		}
	}
}
