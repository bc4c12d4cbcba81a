/*
 * Closes the password dialog it was built with by cancelling it when the dialog's cancel button is
 * clicked.
 */
package tv.evrodor.settings;

import android.app.AlertDialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	private AlertDialog dialog;

	CancelClickListener(TvFragment tvFragment, AlertDialog alertDialog) {
		dialog = alertDialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}
}
