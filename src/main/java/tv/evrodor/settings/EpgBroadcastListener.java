/*
 * Dialog button handler that plays the selected programme from its start instead of live. It
 * clears the live flag, then queues a stream-URL request carrying the channel id, the programme's
 * start time and any saved protect code, and routes the reply back to the fragment.
 */
package tv.evrodor.settings;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;

final class EpgBroadcastListener implements DialogInterface.OnClickListener {
    final EpgFragment fragment;

    EpgBroadcastListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // live is cleared before the request, so a later protect-code retry in
        // ProtectCodeSubmitListener also sends gmt.
        fragment.live = false;
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", String.valueOf(fragment.channel.getId()));
        params.put("gmt", String.valueOf(fragment.program.getTime()));

        if (fragment.preferences.contains("protectedPass")) {
            params.put("protect_code", fragment.preferences.getString("protectedPass", ""));
        }

        FormRequest channelUrl = new FormRequest(MwUrls.streamUrl(), params, new EpgBroadcastResponse(this), new EpgBroadcastError(this));
        KTVApplication.getInstance().addToRequestQueue(channelUrl, "get_channel_url");
    }
}
