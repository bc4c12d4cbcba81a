/*
 * Handles a pick in the middleware URL dialog by saving the URL to local preferences and updating
 * the fragment's index and label.
 */
package tv.evrodor.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class MwUrlListener implements DialogInterface.OnClickListener {
    private SettingsFragment f;

    MwUrlListener(SettingsFragment frag) {f = frag;};

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences.Editor editor = f.prefs.edit();
        editor.putString("mwUrl", f.mwUrls[i]);
        editor.commit();
        // One index is used for both arrays: mwUrls holds the value that is stored and mwUrlCuts
        // holds the label that is shown.
        f.mwUrlIndex = i;
        f.mwUrlView.setText(f.mwUrlCuts[i]);
        dialogInterface.dismiss();
    }
}
