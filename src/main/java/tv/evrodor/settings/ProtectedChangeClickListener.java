package tv.evrodor.settings;

import android.view.View;

import tv.evrodor.R;

/**
 * Opens the change-protected-code screen from the channel settings.
 */
final class ProtectedChangeClickListener implements View.OnClickListener
{
    private ChannelSettingsFragment fragment;

    ProtectedChangeClickListener(ChannelSettingsFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onClick(View view)
    {
        // With the side pane visible, the new screen fills that pane and is not added to the back
        // stack. Otherwise it takes this fragment's own container, and the back-stack entry lets
        // Back return to the channel settings.
        if (fragment.protectedVisible)
            fragment.getFragmentManager().beginTransaction().replace(R.id.settings_protected_channel_fragment, new
                    ProtectedPasswordFragment()).commit();
        else
            fragment.getFragmentManager().beginTransaction().replace(fragment.getId(), new ProtectedPasswordFragment()).
                    addToBackStack(null).commit();
    }
}
