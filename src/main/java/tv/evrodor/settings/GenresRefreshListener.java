/*
 * Pull-to-refresh handler that reloads the genres of its GenresFragment.
 */
package tv.evrodor.settings;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

final class GenresRefreshListener implements OnRefreshListener {
    private GenresFragment fragment;

    GenresRefreshListener(GenresFragment fragment) {
        this.fragment = fragment;
    }

    // Pull to refresh: reload the genres
    @Override
    public void onRefresh() {
        // The spinner stays on until the genres response or error listener turns it off.
        fragment.swipeRefresh.setRefreshing(true);
        fragment.loadGenres();
    }
}
