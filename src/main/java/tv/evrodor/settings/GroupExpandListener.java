/*
 * When the "oneSection" preference is on, expanding a channel group collapses every other group;
 * e.g. with five groups, expanding group 2 collapses groups 0, 1, 3 and 4.
 */
package tv.evrodor.settings;

import android.content.SharedPreferences;
import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	private SharedPreferences preferences;
	private TvFragment fragment;

	GroupExpandListener(TvFragment tvFragment, SharedPreferences prefs) {
		fragment = tvFragment;
		preferences = prefs;
	}

	@Override
	public final void onGroupExpand(int selectedGroup) {
		// keep only one section expanded
		if (preferences.getBoolean("oneSection", false)) {
			int count = fragment.channelAdapter.getGroupCount();
			for (int i = 0; i < count; i++) {
				if (i != selectedGroup) {
					fragment.channelList.collapseGroup(i);
				}
			}
		}
	}
}
