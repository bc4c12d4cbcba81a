package tv.evrodor.model.api;

/** The "timezone" slot of the settings profile. */
public class ArchiveResponse extends SettingSlot {
}
