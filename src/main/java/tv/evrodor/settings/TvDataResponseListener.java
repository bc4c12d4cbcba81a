/*
 * Applies a fresh channel list to TvFragment. The answer is parsed into the fragment's tvData, and
 * errors become snackbars. On success every group is collapsed, prepareGroups rebuilds the groups,
 * and the adapter is given them.
 */
package tv.evrodor.settings;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;

final class TvDataResponseListener extends ResponseCallback {

	private TvFragment fragment;
	private boolean refreshing;

	TvDataResponseListener(TvFragment tvFragment, boolean isRefreshing) {
		fragment = tvFragment;
		refreshing = isRefreshing;
	}

	@Override
	public final void handleResponse(String response, FormRequest request) {
		if (!fragment.isAdded()) {
			return;
		} else {
			fragment.refreshLayout.setRefreshing(false);

			// Assigned before the checks, so after a parse failure tvData is null and
			// onSaveInstanceState stores nothing, while groups keep their earlier contents.
			fragment.tvData = ResponseParser.parseTvItems(response);

			if (fragment.tvData == null) {
				if (refreshing)
					AppUtils.hideProgress(fragment.getActivity());

				KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.server_response_corr));
			} else if (fragment.tvData.getError() != null) {
				if (refreshing)
					AppUtils.hideProgress(fragment.getActivity());

				KTVApplication.showSnackbar(fragment.getActivity(), AppUtils.errorMessage(fragment.tvData.getError(), fragment.getActivity(), request));
			} else {
				// c is the old group count; collapsing each group keeps an expanded position from
				// carrying over to whichever group lands at that index after the rebuild.
				int c = fragment.channelAdapter.getGroupCount();

				for (int i = 0; i < c; i++) {
					fragment.channelList.collapseGroup(i);
				}

				// preparing groups
				fragment.prepareGroups();

				fragment.channelAdapter.setGroups(fragment.groups);

				// refreshing mirrors showProgress, so the progress is hidden only when
				// loadChannels showed it.
				if (refreshing)
					AppUtils.hideProgress(fragment.getActivity());
			}
		}
	}
}
