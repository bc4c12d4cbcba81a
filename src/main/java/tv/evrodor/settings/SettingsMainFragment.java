/*
 * Main settings menu. It offers messages, recommend, subscription site, store rating and a link to
 * the detailed settings. Each time it attaches it requests all settings from the server, and
 * SettingsSuccessListener stores the reply as the shared profile. onActivityCreated checks for a
 * visible change_settings_fragment container to decide whether the detailed settings open beside
 * this menu or replace it. The unread message count is refreshed on every resume.
 */
package tv.evrodor.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.activity.MessagesActivity;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;
import tv.evrodor.log.AppUtils;

public final class SettingsMainFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Holds the unread-count label. It stays null until onCreateView runs, which is why
	 * updateMessagesAmount checks it.
	 */
	private TextView messagesAmount;
    /**
     * True only when the layout has a visible change_settings_fragment container, meaning a wide
     * two-pane screen.
     */
    private boolean protectedVisible;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.settings_fragment, container, false);

		messagesAmount = (TextView) view.findViewById(R.id.messages_amount);

		view.findViewById(R.id.messages).setOnClickListener(this);
		view.findViewById(R.id.reccommend).setOnClickListener(this);
		view.findViewById(R.id.subscription).setOnClickListener(this);
		view.findViewById(R.id.change_setting).setOnClickListener(this);
		// LabelLongClickListener returns false, so this long press is not consumed.
		view.findViewById(R.id.kartina_label).
                setOnLongClickListener(new LabelLongClickListener(SettingsMainFragment.this));
		view.findViewById(R.id.rate_text).setOnClickListener(this);

        return view;
    }

	@Override
    public final void onAttach(Activity activity)
	{
        // The request asks for all settings ("var" = "all") in the device's language. Because it
        // is sent on each attach, recreating the fragment fetches settings again.
        HashMap<String, String> params = new HashMap<>();
        params.put("lang", AppUtils.getLanguageCode());
        params.put("var", "all");

		// A failed request changes nothing, since SettingsErrorListener does nothing; only a
		// parsed success replaces the profile.
		FormRequest request = new FormRequest(MwUrls.getSettings(), params,
                new SettingsSuccessListener(SettingsMainFragment.this),
                new SettingsErrorListener(SettingsMainFragment.this));
        KTVApplication.getInstance().addToRequestQueue(request, "get_settings");
        super.onAttach(activity);
	}

	@Override
    public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after the activity's layout exists, so findViewById can see the sibling container.
		// A missing or hidden container means single-pane.
		View frame = getActivity().findViewById(R.id.change_settings_fragment);
		protectedVisible = (frame != null) && (frame.getVisibility() == View.VISIBLE);
	}

	@Override
	public final void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.change_setting:
                // In two-pane mode SettingsFragment fills the side container with no back-stack
                // entry. Otherwise it replaces this menu, and Back returns here.
                if (protectedVisible)
                    getFragmentManager().beginTransaction().replace(R.id.change_settings_fragment, new SettingsFragment()).commit();
                else
                    getFragmentManager().beginTransaction().replace(getId(), new SettingsFragment()).addToBackStack(null).commit();
                break;
            case R.id.messages:
                startActivity(new Intent(getActivity(), MessagesActivity.class));
                break;
            case R.id.reccommend:
                // The chooser lets the user pick any app that accepts this send intent, with a
                // fixed subject and text.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/xml");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Example TV for Android");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Watch Example TV");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.sending_email)));
                break;
            case R.id.rate_text:
                // The store link can fail to resolve when no app handles it. The exception is
                // caught, so the tap then does nothing.
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play))));
                }
                catch (ActivityNotFoundException e)
                {
                    // no app can open the store link
                }
                break;
            case R.id.subscription:
                // Unlike the store link, this launch has no handler for ActivityNotFoundException.
                Intent siteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.site)));
                startActivity(siteIntent);
                break;
        }
    }

	@Override
    public final void onResume()
	{
        // Runs before super.onResume, so the label is already current when the fragment becomes
        // active, for example after returning from the messages screen.
        updateMessagesAmount();
		super.onResume();
	}

    /**
     * Public so other components can refresh the count. It does nothing while the application
     * instance or the label is missing.
     */
    public final void updateMessagesAmount()
    {
        KTVApplication application = KTVApplication.getInstance();
        if ((application != null) && (messagesAmount != null))
        {
            long amount = application.getUnreadCount();
            // For example, 3 unread messages show "3", while 0 or a negative count clears the
            // label, so no zero badge appears.
            if (amount > 0L)
                messagesAmount.setText(String.valueOf(amount));
            else
                messagesAmount.setText(null);
        }
    }
}
