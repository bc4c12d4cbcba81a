/*
 * Builds and shows a dialog that lists every link attached to the stream-standard setting, one
 * after another.
 */
package tv.evrodor.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;

import tv.evrodor.R;
import tv.evrodor.model.api.Link;

final class StandardInfoListener implements DialogInterface.OnClickListener {

    private SettingsFragment f;

    StandardInfoListener(SettingsFragment frag) {f = frag;};

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(f.getActivity());
        builder.setTitle(f.getString(R.string.standard_descr));
        StringBuilder sb = new StringBuilder();
        // Each link adds its URL, " - ", its type and a blank line, for example "u - t\n\n"; with
        // no links the message is an empty string.
        for (Link link : SettingsFragment.getSettings().getStreamStandard().getSetting().getLinks()) {
            sb.append(link.getUrl()).append(" - ").append(link.getType()).append("\n\n");
        }
        builder.setMessage(sb.toString());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
