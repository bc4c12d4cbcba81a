/*
 * Turns a tap on a channel row into a stream-URL request. The tapped Program is stored in the
 * fragment's currentChannel, and a form request is queued with the channel index and any saved
 * protection password. ChannelResponseListener or ChannelErrorListener then finish the work, and
 * both reach the fragment through this object.
 */
package tv.evrodor.settings;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.HashMap;
import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.log.AppUtils;
import tv.evrodor.model.Playlist;
import tv.evrodor.model.Program;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;

final class ChannelClickListener implements ExpandableListView.OnChildClickListener {

	private SharedPreferences preferences;
	/**
	 * Package-visible so that the response and error listeners can reach the fragment through this
	 * listener.
	 */
	final TvFragment fragment;

	ChannelClickListener(TvFragment tvFragment, SharedPreferences prefs) {
		fragment = tvFragment;
		preferences = prefs;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		// Set before the request is sent, because the response listener reads currentChannel to
		// fill the player extras.
		fragment.currentChannel = (Program) ((Playlist)fragment.groups.get(groupPosition))
				.getItems()
				.get(childPosition);

		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", String.valueOf(fragment.currentChannel.getIndex()));

		// The code goes along only if a password was stored earlier, for example through the
		// password dialog.
		if (preferences.contains("protectedPass")) {
			params.put("protect_code", preferences.getString("protectedPass", ""));
		}

		AppUtils.showProgress(fragment.getActivity());

		FormRequest urlRequest = new FormRequest(MwUrls.streamUrl(),
				params,
				new ChannelResponseListener(this),
				new ChannelErrorListener(this));

		KTVApplication.getInstance().addToRequestQueue(urlRequest, "get_channel_url");
		// Returning true marks the child click as handled.
		return true;
	}
}
