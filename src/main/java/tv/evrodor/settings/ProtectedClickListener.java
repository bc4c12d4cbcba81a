package tv.evrodor.settings;

import android.view.View;

import tv.evrodor.R;

/**
 * Opens the protected-code entry screen from the channel settings.
 */
final class ProtectedClickListener implements View.OnClickListener
{
    private ChannelSettingsFragment fragment;

    ProtectedClickListener(ChannelSettingsFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onClick(View view)
    {
        // Two-pane layouts place the entry screen in the side pane without a back-stack entry.
        // Single-pane layouts swap out the channel settings in place and record the swap so Back
        // restores them.
        if (fragment.protectedVisible)
            fragment.getFragmentManager().beginTransaction().replace(R.id.settings_protected_fragment, new
                    ProtectedPasswordEntryFragment()).commit();
        else
            fragment.getFragmentManager().beginTransaction().replace(fragment.getId(), new ProtectedPasswordEntryFragment()).
                    addToBackStack(null).commit();
    }
}
