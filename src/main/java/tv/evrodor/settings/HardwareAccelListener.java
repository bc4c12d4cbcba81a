/*
 * Handles a pick in the hardware-acceleration dialog by saving it to local preferences and
 * updating the fragment's index and label, without contacting the server.
 */
package tv.evrodor.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class HardwareAccelListener implements DialogInterface.OnClickListener {
    private SettingsFragment f;
    HardwareAccelListener(SettingsFragment frag) {f = frag;};

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor editor = f.prefs.edit();
        // The stored value is one less than the chosen dialog position
        editor.putInt("hardware_acceleration", i - 1);
        editor.commit();
        // The fragment keeps the raw dialog position while the preferences keep that position
        // minus one, so position 0 is stored as -1.
        f.hwDecodingIndex = i;
        f.hwDecodingView.setText(f.hwDecodingOptions[i]);
        dialogInterface.dismiss();
    }
}
