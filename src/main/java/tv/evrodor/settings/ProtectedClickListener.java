package tv.evrodor.settings;

import android.view.View;

import tv.evrodor.R;

final class ProtectedClickListener implements View.OnClickListener
{
    private ChannelSettingsFragment fragment;

    ProtectedClickListener(ChannelSettingsFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onClick(View view)
    {
        if (fragment.protectedVisible)
            fragment.k().a().a(R.id.settings_protected_fragment, new
                    ProtectedPasswordEntryFragment()).c();
        else
            fragment.k().a().a(fragment.f(), new ProtectedPasswordEntryFragment()).
                    a((String) null).c();
    }
}
