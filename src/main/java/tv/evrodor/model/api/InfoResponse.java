package tv.evrodor.model.api;

/** The "stream_standard" slot of the settings profile. */
public class InfoResponse extends SettingSlot {
}
