/*
 * Handles the movie-list reply for a tapped genre: it hides the progress indicator, reports a null
 * parse or server error by snackbar, and otherwise hands the items, their poster URLs and the
 * genre id to GenresFragment.showVodList.
 */
package tv.evrodor.settings;

import android.os.Bundle;

import java.util.ArrayList;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.CategoryList;
import tv.evrodor.model.UserInfo;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.log.AppUtils;

final class VodListResponseListener extends ResponseCallback {
    private GenresFragment fragment;

    VodListResponseListener(GenresFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleResponse(String response, FormRequest request) {
        if (!fragment.isAdded()) return;

        AppUtils.hideProgress(fragment.getActivity());
        CategoryList vodList = ResponseParser.parseVod(response);

        if (vodList == null) {
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.server_response_corr));
        } else {
            // A non-null getError() is a server error turned into text by AppUtils.errorMessage;
            // no pane is opened.
            if (vodList.getError() != null) {
                KTVApplication.showSnackbar(fragment.getActivity(), AppUtils.errorMessage(vodList.getError(), fragment.getActivity(), request));
            } else {
                // One URL per item, in the same order as "vod_items", so index i in both lists is
                // the same entry. Each URL is getMwUrl() plus the item's poster path.
                ArrayList<String> urls = new ArrayList<>();
                for (UserInfo info : vodList.getCategories()) {
                    urls.add(KTVApplication.getInstance().getMwUrl() + info.getPoster());
                }

                Bundle args = new Bundle();
                // genreId is read when the reply arrives, so it is the genre of the most recent
                // tap.
                args.putInt("idGenre", fragment.genreId);
                args.putSerializable("vod_items", vodList.getCategories());
                args.putStringArrayList("urls", urls);

                // showVodList picks the side pane or a back-stack replacement from twoPane.
                fragment.showVodList(args);
            }
        }
    }
}
