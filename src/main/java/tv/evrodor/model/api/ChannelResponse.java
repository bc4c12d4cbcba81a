package tv.evrodor.model.api;

/** The "bitrate" slot of the settings profile. */
public class ChannelResponse extends SettingSlot {
}
