/*
 * Handles a pick in the timezone dialog by storing the chosen offset, showing it and sending it to
 * the server.
 */
package tv.evrodor.settings;

import android.content.DialogInterface;

final class TimezoneListener implements DialogInterface.OnClickListener {
    private SettingsFragment f;

    TimezoneListener(SettingsFragment frag) {f = frag;}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The offset string is used unchanged as the stored value, the label and the value sent.
        SettingsFragment.getSettings().getTimezone().getSetting().setValue(f.timezoneOffsets[which]);
        f.timezoneView.setText(f.timezoneOffsets[which]);
        f.sendSetting("timezone", f.timezoneOffsets[which]);
        dialog.dismiss();
    }
}
