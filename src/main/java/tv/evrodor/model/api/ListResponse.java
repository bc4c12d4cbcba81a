package tv.evrodor.model.api;

/** The "timeshift" slot of the settings profile. */
public class ListResponse extends SettingSlot {
}
