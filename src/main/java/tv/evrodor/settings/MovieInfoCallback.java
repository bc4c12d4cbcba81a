/*
 * Handles a successful movie-info response. It hides the progress indicator, then passes the
 * response text and the request that produced it to the fragment's static onVodUrlResponse.
 */
package tv.evrodor.settings;

import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.log.AppUtils;

final class MovieInfoCallback extends ResponseCallback {

    private MovieInfoFragment owner;

    MovieInfoCallback(MovieInfoFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handleResponse(String response, FormRequest request) {
        AppUtils.hideProgress(owner.getActivity());
        MovieInfoFragment.onVodUrlResponse(owner, response, request);
    }
}
