/*
 * Saves the recalc-time switch to local preferences, then starts a global reconfiguration with a
 * progress indicator unless the fragment reports that a setting is being changed.
 */
package tv.evrodor.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import tv.evrodor.log.AppUtils;

final class RecalcTimeListener implements CompoundButton.OnCheckedChangeListener {
    private SettingsFragment f;

    RecalcTimeListener(SettingsFragment frag) {f = frag;}

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SharedPreferences.Editor editor = f.prefs.edit();
        editor.putBoolean("recalcTime", b);
        editor.commit();
        // While changingSetting is true, the new value is still saved, but no progress indicator
        // appears and configureGlobal is not called.
        if (!f.changingSetting) {
            AppUtils.setProgressShown(true);
            f.configureGlobal(false);
        }
    }
}
