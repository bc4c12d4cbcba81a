/*
 * Turns the genres reply into the list shown by GenresFragment, reporting parse failures and
 * server errors by snackbar.
 */
package tv.evrodor.settings;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.FavoriteList;
import tv.evrodor.model.Genre;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.log.AppUtils;

final class GenresResponseListener extends ResponseCallback {
    private GenresFragment fragment;

    GenresResponseListener (GenresFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleResponse(String response, FormRequest request) {
        // Returns before touching any view or list when fragment.isAdded() is false.
        if (!fragment.isAdded()) return;

        // The spinner is stopped before parsing, so it ends for every outcome below.
        fragment.swipeRefresh.setRefreshing(false);
        final FavoriteList genresList = ResponseParser.parseGenres(response);

        if (genresList == null) {
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.server_response_corr));
        } else {
            // A non-null getProgress() carries a server error, turned into text by
            // AppUtils.errorMessage; the shown list is then left untouched.
            if (genresList.getProgress() != null) {
                KTVApplication.showSnackbar(fragment.getActivity(), AppUtils.errorMessage(genresList.getProgress(), fragment.getActivity(), request));
            } else {
                // Rebuilds the list the adapter already holds: an "All" entry with id -1 first,
                // then the parsed genres, so position 0 sends no genre filter.
                fragment.genres.getFavorites().clear();

                Genre itemAll = new Genre();
                itemAll.setId(-1);
                itemAll.setName(fragment.getString(R.string.all));
                fragment.genres.getFavorites().add(itemAll);
                fragment.genres.getFavorites().addAll(genresList.getFavorites());

                fragment.adapter.setGenres(fragment.genres.getFavorites());
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
