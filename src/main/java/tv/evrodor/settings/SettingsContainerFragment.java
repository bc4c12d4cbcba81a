/*
 * Hosts the settings screen. It adds SettingsMainFragment as a child and is retained across
 * configuration changes.
 */
package tv.evrodor.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.evrodor.R;

public class SettingsContainerFragment extends BaseFragment
{
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.settings_layout, container, false);
        // Checking the child manager first stops a second SettingsMainFragment from being stacked
        // when the view is rebuilt.
        if (getChildFragmentManager().findFragmentById(R.id.settings_fragment) == null)
            getChildFragmentManager().beginTransaction().add(R.id.settings_fragment, new SettingsMainFragment()).commit();
        return view;
    }

    @Override
    public final void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        // Retaining the instance keeps this fragment, and the child it manages, alive through
        // configuration changes such as rotation.
        setRetainInstance(true);
    }
}
