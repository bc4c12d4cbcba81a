/*
 * Handles a pick in the stream-standard dialog by storing the chosen value, showing its label and
 * sending it to the server.
 */
package tv.evrodor.settings;

import android.content.DialogInterface;

final class StandardListener implements DialogInterface.OnClickListener {

    private SettingsFragment f;

    StandardListener(SettingsFragment frag) {f = frag;};

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The value from streamStandardNames is stored and sent, while the text from
        // streamStandards is shown; both arrays use the same index.
        SettingsFragment.getSettings().getStreamStandard().getSetting().setValue(f.streamStandardNames[i]);
        f.streamStandardView.setText(f.streamStandards[i]);
        f.sendSetting("stream_standard", f.streamStandardNames[i]);
        dialogInterface.dismiss();
    }
}
