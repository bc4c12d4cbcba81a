/*
 * Handles a pick in the stream-server dialog by storing the chosen URL, showing the server's name
 * and sending the URL to the server.
 */
package tv.evrodor.settings;

import android.content.DialogInterface;

final class StreamServerListener implements DialogInterface.OnClickListener {

    private SettingsFragment f;

    StreamServerListener(SettingsFragment frag) {f = frag;};

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsFragment.getSettings().getStreamServer().getSetting().setValue(f.serverUrls[i]);
        f.serverView.setText(f.serverNames[i]);
        f.sendSetting("stream_server", f.serverUrls[i]);
        dialogInterface.dismiss();
    }
}
