package tv.evrodor.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import tv.evrodor.R;

/**
 * Shows one password field and a save control. PasswordSaveClickListener receives the field
 * itself, so it reads the text at click time rather than when the view is built.
 */
public final class ProtectedPasswordEntryFragment extends BaseFragment
{
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.change_settings_protected_layout, container, false);

        EditText password = (EditText) view.findViewById(R.id.ch_password);

        view.findViewById(R.id.ch_remember).setOnClickListener(
                new PasswordSaveClickListener(ProtectedPasswordEntryFragment.this, password));

        return view;
    }
}
