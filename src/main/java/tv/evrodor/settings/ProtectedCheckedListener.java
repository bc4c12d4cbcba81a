package tv.evrodor.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import org.videolan.vlc.KTVApplication;

/**
 * Stores the "enableProtected" flag of the protected channels switch; while it is set and a code
 * is stored, the channel list request carries the protect code.
 */
final class ProtectedCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    ProtectedCheckedListener(ChannelSettingsFragment fragment) {}

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        SharedPreferences.Editor editor = KTVApplication.getAppPreferences().edit();
        editor.putBoolean("enableProtected", isChecked);
        editor.commit();
    }
}
