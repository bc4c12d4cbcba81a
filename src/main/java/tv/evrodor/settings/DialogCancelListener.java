/*
 * Click handler that cancels the given AlertDialog; cancel() also dismisses the dialog and
 * triggers any cancel listener.
 */
package tv.evrodor.settings;

import android.app.AlertDialog;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
    private AlertDialog dialog;

    DialogCancelListener(EpgFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
    }
}
