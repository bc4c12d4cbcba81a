package tv.evrodor.settings;

import android.os.Bundle;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.MovieResponse;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.log.AppUtils;

/**
 * Turns a movie-info response into a MovieResponse and asks the movies fragment to show it. A
 * parse failure or server error ends in a snackbar instead.
 */
final class MovieInfoSuccessListener extends ResponseCallback
{
    private MoviesFragment fragment;

    MovieInfoSuccessListener(MoviesFragment fragment) { this.fragment = fragment; }

    @Override
    public final void handleResponse(String response, FormRequest extra)
    {
        if (fragment.isAdded())
        {
            // Progress is hidden before parsing, so the dialog closes on every outcome, including
            // a corrupted response.
            AppUtils.hideProgress(fragment.getActivity());
            MovieResponse movie = ResponseParser.parseMovieInfo(response);
            if (movie == null)
                KTVApplication.showSnackbar(fragment.getActivity(),
                    fragment.getString(R.string.server_response_corr));
            else if (movie.getError() != null)
                KTVApplication.showSnackbar(fragment.getActivity(),
                        AppUtils.errorMessage(movie.getError(), fragment.getActivity(), extra));
            else
            {
                Bundle args = new Bundle();
                // The "bitmap" key carries the fragment's selectedTitle as read when the response
                // arrives, not when the request was sent.
                args.putSerializable("movieItem", movie);
                args.putString("bitmap", fragment.selectedTitle);
                fragment.showMovieInfo(args);
            }
        }
    }
}
