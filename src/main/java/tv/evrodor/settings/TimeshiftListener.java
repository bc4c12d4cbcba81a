/*
 * Handles a pick in the timeshift dialog by storing the chosen value, showing it and sending it to
 * the server.
 */
package tv.evrodor.settings;

import android.content.DialogInterface;

final class TimeshiftListener implements DialogInterface.OnClickListener {

    private SettingsFragment f;

    TimeshiftListener(SettingsFragment frag) {f = frag;};

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The same dispositions entry is used as the stored value, the label and the value sent.
        SettingsFragment.getSettings().getTimeshift().getSetting().setValue(f.dispositions[i]);
        f.dispositionView.setText(f.dispositions[i]);
        f.sendSetting("timeshift", f.dispositions[i]);
        dialogInterface.dismiss();
    }

}
