package tv.evrodor.settings;

import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;

/**
 * Sends the protected-code change to the server when the save control is tapped. The two response
 * listeners reach back through this object to its fragment, so the fragment field is
 * package-private. The new code is also passed to the success listener, which stores it once the
 * server confirms.
 */
final class RememberClickListener implements View.OnClickListener
{
    final ProtectedPasswordFragment fragment;
    private EditText passwordField;
    private EditText oldPasswordField;

    RememberClickListener(ProtectedPasswordFragment fragment,
                          EditText passwordField, EditText oldPasswordField)
    {
        this.fragment = fragment;
        this.passwordField = passwordField;
        this.oldPasswordField = oldPasswordField;
    }

    @Override
    public final void onClick(View view)
    {
        // Read once, so the same string is sent and later saved even if the field is edited while
        // the request is pending.
        final String password = passwordField.getText().toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("var", "pcode");
        params.put("old_code", oldPasswordField.getText().toString());
        params.put("new_code", password);
        // The confirmation is filled from the same field as the new code, so the two always match.
        // Users get no separate confirm entry.
        params.put("confirm_code", password);

        FormRequest request = new FormRequest(MwUrls.setSetting(), params,
                new PasswordChangeSuccessListener(RememberClickListener.this, password),
                new PasswordChangeErrorListener(RememberClickListener.this));
        // The tag groups this request in the application's queue under "set_new_password".
        KTVApplication.getInstance().addToRequestQueue(request, "set_new_password");
    }
}
