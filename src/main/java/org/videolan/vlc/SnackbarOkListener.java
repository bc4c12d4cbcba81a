package org.videolan.vlc;

import android.view.View;

/**
 * The snackbar's OK action: the snackbar closes itself when it is tapped.
 */
final class SnackbarOkListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
