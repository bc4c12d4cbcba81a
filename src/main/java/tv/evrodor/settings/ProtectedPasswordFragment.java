package tv.evrodor.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import tv.evrodor.R;

/**
 * Shows fields for the old and the new protected code. Both fields go to RememberClickListener,
 * which reads them on click and sends the change to the server.
 */
public final class ProtectedPasswordFragment extends BaseFragment
{
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.
				change_settings_new_protected_layout, container, false);

		// Both fields share the ch_password id lookup pattern with the entry screen, but this
		// layout adds ch_old_password for the current code.
		EditText newPassword = (EditText) view.findViewById(R.id.ch_password);
		EditText oldPassword = (EditText) view.findViewById(R.id.ch_old_password);

		view.findViewById(R.id.ch_remember).setOnClickListener(
				new RememberClickListener(ProtectedPasswordFragment.this, newPassword, oldPassword));

        return view;
    }
}
