/*
 * Dialog button handler for watching the selected programme live. It queues a stream-URL request
 * with the channel id and any saved protect code, and routes the reply to the fragment.
 */
package tv.evrodor.settings;

import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;

final class LiveBroadcastListener implements DialogInterface.OnClickListener {
    final EpgFragment fragment;

    LiveBroadcastListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // gmt is left out, which is what sets this request apart from EpgBroadcastListener's,
        // since that one sends the programme start time.
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", String.valueOf(fragment.channel.getId()));

        if (fragment.preferences.contains("protectedPass"))
            params.put("protect_code", fragment.preferences.getString("protectedPass", ""));


        FormRequest channelUrl = new FormRequest(MwUrls.streamUrl(), params, new LiveBroadcastResponse(this), new LiveBroadcastError(this));
        KTVApplication.getInstance().addToRequestQueue(channelUrl, "get_channel_url");
    }
}
