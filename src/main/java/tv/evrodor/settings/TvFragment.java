/*
 * Shows the channel list as expandable groups and holds the shared state used by the listener
 * classes in this package. loadChannels queues a request whose TvDataResponseListener stores
 * tvData and calls prepareGroups to rebuild groups for the adapter. A child tap goes through
 * ChannelClickListener toward a player, and loadEpg fetches a channel's guide for
 * EpgResponseListener. These listeners read and write the package-visible fields directly, so
 * currentChannel has to be set before a stream or guide request is sent. tvData is saved across
 * recreation, so a restored view skips the network load.
 */
package tv.evrodor.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.adapters.ChannelListAdapter;
import tv.evrodor.log.AppUtils;
import tv.evrodor.model.BroadcastList;
import tv.evrodor.model.Playlist;
import tv.evrodor.model.Program;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;

public final class TvFragment extends BaseFragment {

	private String logoUrlPrefix;
	private String logoUrlSuffix;

	ExpandableListView channelList;
	BroadcastList tvData;
	/**
	 * Raw list of Playlist groups, cleared and refilled in place by prepareGroups rather than
	 * replaced, so the object handed to the adapter in onCreateView is the one that receives new
	 * contents.
	 */
	ArrayList groups = new ArrayList();
	ChannelListAdapter channelAdapter;

	SwipeRefreshLayout refreshLayout;

	/**
	 * True when the hosting activity shows a visible guide pane; set in onActivityCreated and read
	 * by EpgResponseListener.
	 */
	boolean epgVisible;
	String epgDate;

	Program currentChannel;

	/**
	 * Needs a non-null tvData and a set logoUrlPrefix; each channel's logo becomes prefix + index
	 * + suffix, e.g. index 12 gives the getMwUrl() value followed by "/img/logo/sml/1/12.2.png".
	 */
	final void prepareGroups() {
		if (!isAdded()) return;
		groups.clear();
		groups.addAll(tvData.getBroadcasts());

		for (Playlist broadcast : (ArrayList<Playlist>) groups) {
			// trimToSize only drops spare capacity; the items stay the same.
			broadcast.getItems().trimToSize();

			int x;
			for (x = 0; x < broadcast.getItems().size(); x++) {
				Program channel = (Program) broadcast.getItems().get(x);
				channel.setLogo(logoUrlPrefix + channel.getIndex() + logoUrlSuffix);
			}
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflating layout
		View view = inflater.inflate(R.layout.tv_fragment, container, false);

		// A saved list lets the view be rebuilt without asking the server again.
		if (savedInstanceState != null && savedInstanceState.containsKey("tvData")) {
			tvData = (BroadcastList)savedInstanceState.getSerializable("tvData");
		}

		// getting logo url
		logoUrlPrefix = KTVApplication.getInstance().getMwUrl() + "/img/logo/sml/1/";
		logoUrlSuffix = ".2.png";

		// setting up refreshing layout
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

		// refreshLayout is looked up first because loadChannels sets it refreshing; the adapter
		// and list are created later, which works because Volley delivers the response on the main
		// thread only after onCreateView returns.
		if (tvData == null)
			loadChannels(false);
		else
			prepareGroups();

		final SharedPreferences prefs = getActivity().getSharedPreferences("KartinaTV", Context.MODE_PRIVATE);
		// "autoIn" is written as true the first time, so later reads always find a value.
		if (!prefs.contains("autoIn")) {
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("autoIn", true);
			editor.commit();
		}

		channelAdapter = new ChannelListAdapter(
				getActivity(),
				this,
				groups
		);

		// refresh
		refreshLayout.setOnRefreshListener(new TvRefreshListener(this));
		// setting colors for progress bar
		refreshLayout.setColorSchemeResources(R.color.orange, R.color.darkorange, R.color.orange);

		// setting up channels list
		channelList = (ExpandableListView) view.findViewById(R.id.tv_exp_list);
		channelList.setGroupIndicator(null);
		channelList.setOnChildClickListener(new ChannelClickListener(this, prefs));
		channelList.setOnGroupExpandListener(new GroupExpandListener(this, prefs));
		channelList.setAdapter(channelAdapter);

		return view;
	}

	public final void loadEpg(int selectedGroup, int selectedChild) {
		// Two-digit day, month and year with no separators, six digits in all, taken from the
		// device clock; the same value goes into the request and to EpgResponseListener.
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy", Locale.UK);
		epgDate = sdf.format(System.currentTimeMillis());

		currentChannel = (Program) ((Playlist)groups.get(selectedGroup))
				.getItems()
				.get(selectedChild);

		// currentChannel is updated even when this returns; channels of type 0 or with equal start
		// and end times get no request and no progress.
		if (currentChannel.getType() == 0 || currentChannel.getStartTime() == currentChannel.getEndTime())
			return;

		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", String.valueOf(currentChannel.getIndex()));
		params.put("day", epgDate);

		// Adds "fixtime=on" only when AppUtils reports time recalculation as enabled.
		if (AppUtils.isTimeRecalcEnabled(getActivity()))
			params.put("fixtime", "on");

		AppUtils.showProgress(getActivity());

		FormRequest epgRequest = new FormRequest(
				MwUrls.channelEpg(),
				params,
				new EpgResponseListener(this),
				new EpgErrorListener(this));

		KTVApplication.getInstance().addToRequestQueue(epgRequest, "epg");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View epgView = getActivity().findViewById(R.id.channels_epg_fragment);

		// False when the activity's layout has no guide pane or the pane is not visible, so the
		// guide then replaces this fragment.
		epgVisible = epgView != null && epgView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only a loaded list is saved; after a failed parse tvData is null and nothing is stored.
		if (tvData != null) {
			outState.putSerializable("tvData", tvData);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		// When AppUtils reports a progress indicator as shown, the list is reloaded with progress
		// and the flag is cleared, so the next resume does not reload again.
		if (AppUtils.isProgressShown()) {
			loadChannels(true);
			AppUtils.setProgressShown(false);
		}

		super.onResume();
	}

	/**
	 * Requests the channel list.
	 *
	 * @param showProgress whether the progress indicator is shown while loading
	 */
	final void loadChannels(boolean showProgress) {
		if (!isAdded()) return;
		Map<String, String> channelParams = new HashMap<String, String>();
		SharedPreferences appPrefs = KTVApplication.getAppPreferences();

		// The password and "show=all" are sent only when the protected option is on and a password
		// is stored; otherwise no parameters are sent.
		if (appPrefs.getBoolean("enableProtected", false) && appPrefs.contains("protectedPass")) {
			channelParams.put("protect_code", appPrefs.getString("protectedPass", ""));
			channelParams.put("show", "all");
		} else {
			channelParams.remove("show");
			channelParams.remove("show_all");
		}

		if (showProgress)
			AppUtils.showProgress(getActivity());

		// The swipe spinner runs for every load, including one started by the swipe itself; both
		// listeners turn it off.
		refreshLayout.setRefreshing(true);

		// showProgress is passed on so the listeners hide the progress only when it was shown
		// here.
		FormRequest channelsRequest = new FormRequest(
				MwUrls.channels(),
				channelParams,
				new TvDataResponseListener(this, showProgress),
				new TvDataErrorListener(this, showProgress));

		KTVApplication.getInstance().addToRequestQueue(channelsRequest, "channels");
	}
}
