/*
 * Click handler that requests a stream URL for the grid item's channel and hands the reply to
 * TVGridItemUrlCallback, which is passed as both the success and the error listener.
 */
package tv.evrodor.activity;

import android.content.SharedPreferences;
import android.view.View;

import java.util.HashMap;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;

final class TVGridItemClickListener implements View.OnClickListener
{
    private TVGridItemActivity activity;
    private SharedPreferences preferences;
    
    TVGridItemClickListener(final TVGridItemActivity activity, final SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }
    
    @Override
    public final void onClick(final View v) {
        final HashMap requestMap = new HashMap();
        requestMap.put("cid", this.activity.channelId);
        // Only non-live items send gmt, set from gGmtStart.
        if (!this.activity.isLive) {
            requestMap.put("gmt", this.activity.gGmtStart);
        }
        // A saved protectedPass, when present, is sent as protect_code.
        if (this.preferences.contains("protectedPass")) {
            requestMap.put("protect_code", this.preferences.getString("protectedPass", ""));
        }
        final TVGridItemUrlCallback callback = new TVGridItemUrlCallback(this.activity);
        // The request is queued under the tag get_channel_url.
        KTVApplication.getInstance().addToRequestQueue(new FormRequest(MwUrls.streamUrl(), requestMap, callback, callback), "get_channel_url");
    }
}
