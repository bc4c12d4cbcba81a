package tv.evrodor.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import org.videolan.vlc.KTVApplication;

/**
 * Keeps the single-section preference in step with its switch.
 */
final class SectionCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    /**
     * The fragment argument is not stored.
     */
    SectionCheckedListener(ChannelSettingsFragment fragment) {}

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Each toggle writes the new state and commits it synchronously. This includes the toggle
        // fired when ChannelSettingsFragment restores the saved value.
        SharedPreferences.Editor editor = KTVApplication.getAppPreferences().edit();
        editor.putBoolean("oneSection", isChecked);
        editor.commit();
    }
}
