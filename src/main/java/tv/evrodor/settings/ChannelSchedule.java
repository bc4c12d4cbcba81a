/*
 * Pairs a channel id with its parsed schedule, so EpgFragment can cache the EPGs of several
 * channels under one date in epgByDate.
 */
package tv.evrodor.settings;

import tv.evrodor.model.ChannelList;

final class ChannelSchedule {
    private int channelId;
    private ChannelList schedule;

    public ChannelSchedule(EpgFragment fragment, int channelId, ChannelList schedule) {
        this.channelId = channelId;
        this.schedule = schedule;
    }

    public final int getChannelId() {
        return channelId;
    }

    public final ChannelList getSchedule() {
        return schedule;
    }
}
