package tv.evrodor.model.api;

/** The "stream_server" slot of the settings profile. */
public class UrlResponse extends SettingSlot {
}
