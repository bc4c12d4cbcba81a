/*
 * Handles a pick in the HTTP caching dialog by storing the chosen value, showing it in seconds and
 * sending it to the server.
 */
package tv.evrodor.settings;

import android.content.DialogInterface;

final class HttpCachingListener implements DialogInterface.OnClickListener {

    private SettingsFragment f;

    HttpCachingListener(SettingsFragment frag) {f = frag;};

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsFragment.getSettings().getCaching().getSetting().setValue(f.bufferUptimes[i]);
        // Each entry is a numeric string divided by 1000 for display, so "1500" is shown as "1.5";
        // an entry that is not a number throws NumberFormatException.
        f.bufferView.setText(String.valueOf(Double.parseDouble(f.bufferUptimes[i]) / 1000.0));
        f.sendSetting("http_caching", f.bufferUptimes[i]);
        dialogInterface.dismiss();
    }
}
