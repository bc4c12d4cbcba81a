package tv.evrodor.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

/**
 * Saves the protected-channel code typed into the entry screen's field. It shows a confirmation
 * and writes the text to a private preferences file.
 */
final class PasswordSaveClickListener implements View.OnClickListener
{
    private ProtectedPasswordEntryFragment fragment;
    private EditText passwordField;

    PasswordSaveClickListener(
            ProtectedPasswordEntryFragment fragment, EditText passwordField)
    {
        this.fragment = fragment;
        this.passwordField = passwordField;
    }

    @Override
    public final void onClick(View view)
    {
        // The confirmation appears before anything is written, and no check is made on the input.
        KTVApplication.showSnackbar(fragment.getActivity(),
                fragment.getString(R.string.password_accepted));

        SharedPreferences.Editor editor = fragment.getActivity().getSharedPreferences("KartinaTV",
                Context.MODE_PRIVATE).edit();
        // The text is stored as typed, so an empty field stores an empty string under
        // "protectedPass".
        editor.putString("protectedPass", passwordField.getText().toString());
        editor.commit();
    }
}
