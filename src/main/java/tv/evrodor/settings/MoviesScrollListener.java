/*
 * Endless-scroll hook for MoviesFragment: when more rows are needed, it writes the fragment's
 * current page into the request params, clears the loading flag and calls loadMovies(false).
 */
package tv.evrodor.settings;

import android.support.v7.widget.LinearLayoutManager;

import tv.evrodor.listeners.EndlessScrollListener;

final class MoviesScrollListener extends EndlessScrollListener {
    private MoviesFragment fragment;

    MoviesScrollListener(MoviesFragment fragment, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        fragment.params.put("page", String.valueOf(fragment.page));
        fragment.loading = false;
        fragment.loadMovies(false);
    }
}
