/*
 * Handles a pick in the bitrate dialog by storing the chosen value in the shared settings, showing
 * its label and sending it to the server.
 */
package tv.evrodor.settings;

import android.content.DialogInterface;

final class BitrateListener implements DialogInterface.OnClickListener {

    private SettingsFragment f;

    BitrateListener(SettingsFragment frag) {f = frag;};

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The index i picks matching entries from the parallel arrays bitrateValues and
        // bitrateNames, so both arrays must have the same order and length.
        SettingsFragment.getSettings().getBitrate().getSetting().setValue(f.bitrateValues[i]);
        f.bitrateView.setText(f.bitrateNames[i]);
        f.sendSetting("bitrate", f.bitrateValues[i]);
        dialogInterface.dismiss();
    }
}
