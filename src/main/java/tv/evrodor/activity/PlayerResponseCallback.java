/*
 * Handles the server reply to a program request for the player. The reply is parsed into a
 * ProgramRequest. On a null parse or an error field, currentTime falls back to seekPosition and a
 * snackbar gives the reason. On success it stores the program's start and end times, cleans the
 * stream URL, updates the title and length labels, and starts playback through playUrl.
 */
package tv.evrodor.activity;

import android.text.Html;
import android.text.TextUtils;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.api.ProgramRequest;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.log.AppUtils;

final class PlayerResponseCallback extends ResponseCallback
{
    private PlayerActivity activity;
    
    PlayerResponseCallback(final PlayerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleResponse(final String response, final FormRequest request) {
        final ProgramRequest model = ResponseParser.parseChannel(response);
        if (model == null) {
            // Restoring seekPosition undoes the target time that SeekBarListener set before
            // sending the request.
            this.activity.currentTime = this.activity.seekPosition;
            KTVApplication.showSnackbar(this.activity, this.activity.getString(R.string.server_response_corr));
        }
        else if (model.getError() != null) {
            this.activity.currentTime = this.activity.seekPosition;
            final String error = AppUtils.errorMessage(model.getError(), this.activity, request);
            KTVApplication.showSnackbar(this.activity, error);
        }
        else {
            this.activity.startTime = model.getStartTime();
            this.activity.endTime = model.getEndTime();
            // A currentTime past endTime is reduced by endTime; for example, 5000 with an endTime
            // of 3600 becomes 1400.
            if (this.activity.currentTime > this.activity.endTime) {
                this.activity.currentTime -= this.activity.endTime;
            }
            // seekPosition now holds the accepted time, so a later failed request falls back to
            // it.
            this.activity.seekPosition = this.activity.currentTime;
            // Strip the "/ts" part and escaped backslashes from the stream URL
            final String url = model.getUrl();
            final String modUrl = url.replace("/ts", "");
            model.setUrl(modUrl.replaceAll("\\\\", ""));
            // A null or empty title keeps the previous info text.
            if (!TextUtils.isEmpty(model.getTitle())) {
                this.activity.info = model.getTitle();
            }
            this.activity.url = model.getUrl();
            // The length label shows endTime minus startTime, formatted by
            // PlayerActivity.formatTime.
            this.activity.lengthText.setText(PlayerActivity.formatTime(this.activity.endTime - this.activity.startTime));
            this.activity.titleText.setText(Html.fromHtml(this.activity.info));
            this.activity.playUrl(model.getUrl());
        }
    }
}
