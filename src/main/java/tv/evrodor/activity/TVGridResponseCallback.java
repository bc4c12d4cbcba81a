/*
 * Handles the EPG reply for the TV grid. If the activity is not finishing, it hides progress,
 * empties the time scale, time bar, channel column, channel bar and grid container, and parses the
 * reply into epgData. A null result, or one carrying an error, shows the corrupt-response
 * snackbar. Otherwise a progress message appears and TVGridLoaderThread builds the grid off the
 * main thread.
 */
package tv.evrodor.activity;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.log.AppUtils;

final class TVGridResponseCallback extends ResponseCallback
{
    private TVGridActivity activity;
    
    TVGridResponseCallback(final TVGridActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleResponse(final String response, final FormRequest request) {
        if (!this.activity.isFinishing()) {
            AppUtils.hideProgress(this.activity);
            // Any of these views that is null is skipped.
            if (this.activity.timeScale != null) {
                this.activity.timeScale.removeAllViews();
            }
            if (this.activity.timeBar != null) {
                this.activity.timeBar.removeAllViews();
            }
            if (this.activity.channelColumn != null) {
                this.activity.channelColumn.removeAllViews();
            }
            if (this.activity.channelBar != null) {
                this.activity.channelBar.removeAllViews();
            }
            if (this.activity.gridContainer != null) {
                this.activity.gridContainer.removeAllViews();
            }
            // epgData is replaced even when parsing fails, so after a bad reply it is null or
            // holds the error.
            this.activity.epgData = ResponseParser.parseEpg(response);
            if (this.activity.epgData == null) {
                KTVApplication.showSnackbar(this.activity, this.activity.getString(R.string.server_response_corr));
            }
            else if (this.activity.epgData.getError() != null) {
                KTVApplication.showSnackbar(this.activity, this.activity.getString(R.string.server_response_corr));
            }
            else {
                // This message stays up until progress is hidden, as TVGridHandler does for
                // messages 1 and 2.
                AppUtils.showProgressMessage(this.activity, "Initializing...");
                new TVGridLoaderThread(this.activity, (byte)0).start();
            }
        }
    }
}
