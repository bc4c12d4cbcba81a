/*
 * Submit handler of the protect-code dialog. It saves the entered code in the app preferences as
 * protectedPass and closes the dialog. For a non-empty code it then retries the stream-URL request
 * for the current programme with that code, showing progress until ProtectCodeResponse or
 * ProtectCodeError hides it.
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

import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;
import tv.evrodor.log.AppUtils;

final class ProtectCodeSubmitListener implements View.OnClickListener {
    final EpgFragment fragment;
    private EditText input;
    private AlertDialog dialog;

    ProtectCodeSubmitListener(EpgFragment fragment, EditText input, AlertDialog dialog) {
        this.fragment = fragment;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences preferences = KTVApplication.getAppPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        // The code is saved even when empty, and other listeners check only that the key exists,
        // so they would then send an empty protect_code.
        edit.putString("protectedPass", input.getText().toString());
        // commit writes synchronously, so the getString below reads the value just entered.
        edit.commit();
        dialog.dismiss();

        // An empty code only saves and closes the dialog; no request is sent.
        if (!TextUtils.isEmpty(input.getText().toString())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("cid", String.valueOf(fragment.channel.getId()));
            params.put("protect_code", preferences.getString("protectedPass", ""));
            // A recording keeps its start time on the retry; without gmt the live stream would play.
            if (!fragment.live) {
                params.put("gmt", String.valueOf(fragment.program.getTime()));
            }

            AppUtils.showProgress(fragment.getActivity());
            FormRequest channelUrl = new FormRequest(MwUrls.streamUrl(), params, new ProtectCodeResponse(this), new ProtectCodeError(this));
            KTVApplication.getInstance().addToRequestQueue(channelUrl, "get_channel_url");
        }
    }
}
