package tv.evrodor.model.api;

/** The "http_caching" slot of the settings profile. */
public class StreamResponse extends SettingSlot {
}
