/*
 * Handles the password dialog's remember button. The entered text is saved as "protectedPass" in
 * the app preferences and the dialog is closed. A non-empty code then triggers a new stream-URL
 * request for the fragment's currentChannel, answered by ProtectedResponseListener or
 * ProtectedErrorListener.
 */
package tv.evrodor.settings;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.log.AppUtils;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;

final class ProtectedPassClickListener implements View.OnClickListener {

	private AlertDialog dialog;
	private EditText passwordInput;
	/**
	 * Package-visible so that the response and error listeners can reach the fragment through this
	 * listener.
	 */
	final TvFragment fragment;

	ProtectedPassClickListener(TvFragment tvFragment, EditText editText, AlertDialog alertDialog) {
		fragment = tvFragment;
		passwordInput = editText;
		dialog = alertDialog;
	}

	@Override
	public final void onClick(View view) {
		SharedPreferences appPrefs = KTVApplication.getAppPreferences();
		SharedPreferences.Editor editor = appPrefs.edit();
		// Even an empty entry is stored, so "protectedPass" then exists with an empty value;
		// commit completes before the value is read back below.
		editor.putString("protectedPass", passwordInput.getText().toString());
		editor.commit();
		dialog.dismiss();
		if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("cid", String.valueOf(fragment.currentChannel.getIndex()));
			params.put("protect_code", appPrefs.getString("protectedPass", ""));

			AppUtils.showProgress(fragment.getActivity());

			FormRequest urlRequest = new FormRequest(MwUrls.streamUrl(),
					params,
					new ProtectedResponseListener(this),
					new ProtectedErrorListener(this));

			KTVApplication.getInstance().addToRequestQueue(urlRequest, "get_channel_url");
		}
	}
}
