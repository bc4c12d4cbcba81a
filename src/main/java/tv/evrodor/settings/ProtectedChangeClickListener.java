package tv.evrodor.settings;

import android.view.View;

import tv.evrodor.R;

final class ProtectedChangeClickListener implements View.OnClickListener
{
    private ChannelSettingsFragment fragment;

    ProtectedChangeClickListener(ChannelSettingsFragment fragment) { this.fragment = fragment; }

    @Override
    public final void onClick(View view)
    {
        if (fragment.protectedVisible)
            fragment.k().a().a(R.id.settings_protected_channel_fragment, new
                    ProtectedPasswordFragment()).c();
        else
            fragment.k().a().a(fragment.f(), new ProtectedPasswordFragment()).
                    a((String) null).c();
    }
}
