/*
 * Stores the switch's new checked state as the "autoIn" flag in the settings fragment's
 * preferences; commit writes it synchronously, so the value is saved when the callback returns.
 */
package tv.evrodor.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class AutoInCheckListener implements CompoundButton.OnCheckedChangeListener {

	private SettingsFragment fragment;

	AutoInCheckListener(SettingsFragment settingsFragment) {
		fragment = settingsFragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SharedPreferences.Editor editor = fragment.prefs.edit();
        editor.putBoolean("autoIn", b);
        editor.commit();
    }
}
