/*
 * Each pull looks in epgByDate for the neighbouring date's schedule of the current channel. It
 * shows that schedule if it is cached, and otherwise asks the fragment to load it.
 */
package tv.evrodor.settings;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Moves the EPG a day back (pull down) or forward (pull up) for the current channel, using cached
 * schedules when present.
 */
final class ChannelNavigator implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private EpgFragment fragment;

    ChannelNavigator(EpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // findProgramIndex returning -1 is treated as a cache miss, so loadEpg fetches the day;
        // the date is left unchanged on this path.
        int index = fragment.findProgramIndex(fragment.shiftDate(fragment.date, false, true), fragment.channel.getId());

        if (index == -1) {
            fragment.loadEpg(true, fragment.channel.getId());
        } else {
            fragment.date = fragment.shiftDate(fragment.date, true, true);
            // The index from the lookup is used in the list stored for the newly set date, so it
            // must be valid there.
            fragment.epg = fragment.epgByDate.get(fragment.date).get(index).getSchedule();
            fragment.updateView(true);
        }
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // This mirrors the pull-down path, passing false as the last shiftDate argument to move
        // the other way.
        int index = fragment.findProgramIndex(fragment.shiftDate(fragment.date, false, false), fragment.channel.getId());

        if (index == -1) {
            fragment.loadEpg(false, fragment.channel.getId());
        } else {
            fragment.date = fragment.shiftDate(fragment.date, true, false);
            fragment.epg = fragment.epgByDate.get(fragment.date).get(index).getSchedule();
            fragment.updateView(false);
        }
    }
}
