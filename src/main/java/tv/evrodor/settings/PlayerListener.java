/*
 * Handles a pick in the player dialog by saving the index to local preferences and updating the
 * fragment's index and label.
 */
package tv.evrodor.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class PlayerListener implements DialogInterface.OnClickListener {
    private SettingsFragment f;

    PlayerListener(SettingsFragment frag) {f = frag;};

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor editor = f.prefs.edit();
        // The player choice stays local: it goes to preferences only and is never passed to
        // sendSetting.
        editor.putInt("playerChosen", i);
        editor.commit();
        f.playerIndex = i;
        f.playerView.setText(f.players[i]);
        dialogInterface.dismiss();
    }
}
