/*
 * Builds the channel settings screen: a switch for single-section mode, a switch for protected
 * channels, and two rows that open the protected-password screens. The layout check in
 * onActivityCreated sets protectedVisible, which the two click listeners read at click time to
 * choose between filling the side pane and replacing this fragment.
 */
package tv.evrodor.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

public final class ChannelSettingsFragment extends BaseFragment
{
    /**
     * Package-private so ProtectedClickListener and ProtectedChangeClickListener can read it. It
     * stays false until onActivityCreated runs.
     */
    boolean protectedVisible;
    private CompoundButton.OnCheckedChangeListener sectionCheckedListener =
            new SectionCheckedListener(ChannelSettingsFragment.this);

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.change_settings_channels_layout, container, false);
        SharedPreferences preferences = KTVApplication.getAppPreferences();

		view.findViewById(R.id.ch_protected).
				setOnClickListener(new ProtectedClickListener(ChannelSettingsFragment.this));
		view.findViewById(R.id.ch_protected_change).
				setOnClickListener(new ProtectedChangeClickListener(ChannelSettingsFragment.this));

		// The listener is attached before setChecked, so restoring the stored value fires it
		// whenever that value differs from the layout's initial state. It then writes the same
		// value back.
		SwitchCompat sectionCheck = (SwitchCompat) view.findViewById(R.id.ch_one_section);
		sectionCheck.setOnCheckedChangeListener(sectionCheckedListener);
		sectionCheck.setChecked(preferences.getBoolean("oneSection", false));

		// Here the value is restored before the listener is attached, so restoring it does not
		// fire ProtectedCheckedListener.
		SwitchCompat protectedCheck = (SwitchCompat) view.findViewById(R.id.ch_enable_protected);
		protectedCheck.setChecked(preferences.getBoolean("enableProtected", false));
		protectedCheck.setOnCheckedChangeListener(new ProtectedCheckedListener(this));

        return view;
    }

	@Override
    public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// a visible protected-settings container means both panes are shown together
		View frame = getActivity().findViewById(R.id.settings_protected_fragment);
		protectedVisible = (frame != null) && (frame.getVisibility() == View.VISIBLE);
	}
}
