/*
 * Handles the reply to the grid item's stream URL request, and its network error. It parses the
 * reply and reports a missing, failed or password-protected result as a snackbar. Otherwise it
 * builds a channel bundle from the activity's "args" extra and the reply's URL, then starts a
 * player. Both handlers do nothing once the activity is finishing.
 */
package tv.evrodor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.videolan.vlc.KTVApplication;
import org.videolan.vlc.VideoPlayerActivity;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;
import tv.evrodor.log.Log2;
import tv.evrodor.model.api.ProgramRequest;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;

/**
 * Stream URL reply for the grid item's play button: starts the chosen player (playerChosen 0
 * VideoPlayerActivity, 1 PlayerActivity, other: outside player) with the same "channel" bundle the
 * channel and guide screens build.
 */
final class TVGridItemUrlCallback extends ResponseCallback implements Response.ErrorListener {
    private final TVGridItemActivity activity;

    TVGridItemUrlCallback(final TVGridItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleResponse(final String response, final FormRequest request) {
        if (activity.isFinishing()) {
            return;
        }
        // parseChannel gives null for a reply it can't parse; that case and an error object are
        // checked before the URL is touched.
        final ProgramRequest reply = ResponseParser.parseChannel(response);
        if (reply == null) {
            KTVApplication.showSnackbar(activity, activity.getString(R.string.server_response_corr));
        } else if (reply.getError() != null) {
            KTVApplication.showSnackbar(activity, AppUtils.errorMessage(reply.getError(), activity, request));
        } else if ("protected".equals(reply.getUrl())) {
            KTVApplication.showSnackbar(activity, activity.getString(R.string.password_required));
        } else {
            final int playerChosen = KTVApplication.getAppPreferences().getInt("playerChosen", 0);
            String url = reply.getUrl();
            if (playerChosen != 0) {
                url = url.replace("/ts", "").replaceAll("\\\\", "");
            }
            final Bundle args = activity.getIntent().getBundleExtra("args");
            final Bundle channel = new Bundle();
            channel.putString("path", url);
            // The args values are strings, so a missing or non-numeric gmt, gmt_next or id throws
            // NumberFormatException here.
            channel.putLong("gmt", Long.parseLong(args.getString("gmt")));
            channel.putLong("gmt_next", Long.parseLong(args.getString("gmt_next")));
            channel.putString("name", args.getString("name"));
            channel.putInt("cid", Integer.parseInt(args.getString("id")));
            channel.putString("info", args.getString("info"));
            channel.putBoolean("isLive", args.getBoolean("isLive"));
            channel.putBoolean("isVideo", true);
            // If reading the profile's caching setting fails for any reason, the failure is logged
            // and the bundle goes without "caching", so VideoPlayerActivity leaves LibVLC's
            // caching unchanged.
            try {
                channel.putInt("caching", Integer.parseInt(KTVApplication.getInstance().getProfile().getCaching().getSetting().getValue()));
            } catch (Exception e) {
                Log2.error("TVGridItemActivity", "settings fetch error");
            }
            if (playerChosen == 0 || playerChosen == 1) {
                final Intent intent = new Intent(activity, playerChosen == 0 ? VideoPlayerActivity.class : PlayerActivity.class);
                intent.putExtra("channel", channel);
                activity.startActivity(intent);
            } else {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    KTVApplication.showSnackbar(activity, activity.getString(R.string.no_player));
                }
            }
        }
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        // Every network failure gets the same generic message.
        if (!activity.isFinishing()) {
            KTVApplication.showSnackbar(activity, activity.getString(R.string.not_resp));
        }
    }
}
