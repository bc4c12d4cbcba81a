/*
 * A pull-to-refresh gesture reloads the channel list with only the swipe spinner and no separate
 * progress indicator.
 */
package tv.evrodor.settings;

import android.support.v4.widget.SwipeRefreshLayout;

final class TvRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	private TvFragment fragment;

	TvRefreshListener(TvFragment tvFragment) {
		fragment = tvFragment;
	}

	@Override
	public final void onRefresh() {
		fragment.loadChannels(false);
	}
}
