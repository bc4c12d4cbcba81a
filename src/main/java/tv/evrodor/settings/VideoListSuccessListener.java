package tv.evrodor.settings;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.CategoryList;
import tv.evrodor.model.UserInfo;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.log.AppUtils;

/**
 * Merges a page of video categories into the movies fragment. It writes directly into the
 * fragment's shared lists, bumps its page counter, rebuilds the poster URL list in step with the
 * movie list, and then tells whichever adapter is on screen to redraw. The showProgress flag,
 * fixed when the request was made, decides whether a progress dialog must be closed.
 */
final class VideoListSuccessListener extends ResponseCallback
{
    private MoviesFragment fragment;
    private boolean showProgress;

    VideoListSuccessListener(MoviesFragment fragment, boolean showProgress)
    {
        this.fragment = fragment;
        this.showProgress = showProgress;
    }

    @Override
    public final void handleResponse(String response, FormRequest extra)
    {
        if (fragment.isAdded())
        {
            if (showProgress)
                AppUtils.hideProgress(fragment.getActivity());
            // Indicators are stopped before parsing, so they end even when the response is
            // corrupted or carries an error.
            fragment.refreshLayout.setRefreshing(false);

            CategoryList list = ResponseParser.parseVod(response);
            if (list == null)
                KTVApplication.showSnackbar(fragment.getActivity(),
                        fragment.getString(R.string.server_response_corr));
            else if (list.getError() != null)
                KTVApplication.showSnackbar(fragment.getActivity(),
                        AppUtils.errorMessage(list.getError(), fragment.getActivity(), extra));
            else
            {
                // A set loading flag means the result replaces the list; otherwise it is appended
                // as the next page.
                if (fragment.loading)
                    fragment.movies.clear();
                fragment.movies.addAll(list.getCategories());

                // Checks the combined list. An empty page appended to existing entries shows no
                // message, but an empty first load does.
                if (fragment.movies.isEmpty())
                    KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.no_vod));

                // Incremented only after a successful parse, so a failed page is requested again
                // with the same page number.
                fragment.page++;

                // Rebuilt from scratch so that index i of urls always matches index i of movies.
                // Each entry is the service base URL followed by that item's poster path.
                fragment.urls.clear();
                for (UserInfo info : fragment.movies)
                {
                    fragment.urls.add(KTVApplication.getInstance().getMwUrl() +
                            info.getPoster());
                }

                fragment.adapter.setMovies(fragment.movies);

                // On Honeycomb and later the wrapped adapter is the one on screen, so that adapter
                // is notified; older versions notify the plain adapter directly.
                if (AppUtils.isHoneycombOrLater())
                {
                    fragment.wrappedAdapter.notifyDataSetChanged();
                }
                else
                {
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
