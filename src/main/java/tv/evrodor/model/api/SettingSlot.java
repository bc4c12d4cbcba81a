package tv.evrodor.model.api;

/** One slot of the settings profile, holding its setting. */
public abstract class SettingSlot {
    private StreamDetails setting;

    public StreamDetails getSetting() {
        return setting;
    }

    public void setDetails(StreamDetails setting) {
        this.setting = setting;
    }
}
