/*
 * Base class for the settings fragments. Its static pair stores and reads the settings bundle
 * through the application's profile, so any fragment or listener sees the same shared copy. It
 * also adds instance helpers to dismiss the soft keyboard and to detect a large screen.
 */
package tv.evrodor.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.model.api.ResponseBundle;

public abstract class BaseFragment extends Fragment
{
    /**
     * Replaces the application-wide profile, so the next getSettings call from any fragment
     * returns this bundle.
     */
    protected static void saveSettings(ResponseBundle settings)
    {
        KTVApplication.getInstance().setProfile(settings);
    }

    protected static ResponseBundle getSettings()
    {
        return KTVApplication.getInstance().getProfile();
    }

	/**
	 * Needs an attached activity, because getActivity supplies the input-method service; the
	 * field's window token tells that service which window's keyboard to close.
	 */
	protected final void hideKeyboard(EditText field)
	{
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
    }

	protected final boolean isTablet()
	{
		// The mask keeps only the size bits of screenLayout, so long and round flags cannot
		// disturb the comparison. A normal phone (2) returns false; a large (3) or xlarge (4)
		// screen returns true.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }
}
