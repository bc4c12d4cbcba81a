package tv.evrodor.settings;

import com.handmark.pulltorefresh.library.l;

/**
 * Moves the EPG one date forward (a) or backward (b) for the current channel, using cached
 * schedules when present.
 */
final class ChannelNavigator implements l {
    private EpgFragment fragment;

    ChannelNavigator(EpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a() {
        int index = EpgFragment.findProgramIndex(fragment, EpgFragment.forwardDate(fragment, fragment.date, false), fragment.channel.a());

        // -1 means nothing is cached for that date and channel, so it is fetched instead and
        // fragment.date stays as it was.
        if (index == -1) {
            EpgFragment.loadEpg(fragment, true, fragment.channel.a());
        } else {
            fragment.date = EpgFragment.forwardDate(fragment, fragment.date, true);
            fragment.epg = fragment.epgByDate.get(fragment.date).get(index).getSchedule();
            EpgFragment.updateView(fragment, true);
        }
    }

    @Override
    public final void b() {
        int index = EpgFragment.findProgramIndex(fragment, EpgFragment.backwardDate(fragment, fragment.date, false), fragment.channel.a());

        if (index == -1) {
            EpgFragment.loadEpg(fragment, false, fragment.channel.a());
        } else {
            fragment.date = EpgFragment.backwardDate(fragment, fragment.date, true);
            fragment.epg = fragment.epgByDate.get(fragment.date).get(index).getSchedule();
            EpgFragment.updateView(fragment, false);
        }
    }
}
