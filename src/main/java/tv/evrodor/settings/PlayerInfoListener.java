/*
 * Handles a press in the player dialog by opening a second dialog with the player description
 * text. This second dialog has no buttons of its own, and the dialog that was pressed is not
 * dismissed here.
 */
package tv.evrodor.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;

import tv.evrodor.R;

final class PlayerInfoListener implements DialogInterface.OnClickListener {
    private SettingsFragment f;

    PlayerInfoListener(SettingsFragment frag) {f = frag;};

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(f.getActivity());
        builder.setTitle(f.getString(R.string.player_descr));
        builder.setMessage(f.getString(R.string.read_me_players));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
