package tv.evrodor.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.evrodor.R;

public class SettingsContainerFragment extends BaseFragment
{
    @Override
    public final View a(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.settings_layout, container, false);
        if (l().a(R.id.settings_fragment) == null)
            l().a().a(R.id.settings_fragment, new SettingsMainFragment()).c();
        return view;
    }

    @Override
    public final void a(Bundle savedState)
    {
        super.a(savedState);
        a(true);
    }
}
