/*
 * Swipe-to-refresh restarts the list at page 1 of the "last" type with 40 items, resets paging,
 * and reloads without the progress dialog.
 */
package tv.evrodor.settings;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

final class RefreshListener implements OnRefreshListener {
    private MoviesFragment owner;

    RefreshListener(MoviesFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        // The swipe spinner is the only progress indicator here, because loadMovies is called with
        // false.
        owner.refreshLayout.setRefreshing(true);
        owner.page = 1;
        owner.params.put("page", String.valueOf(owner.page));
        owner.params.put("nums", "40");
        owner.params.put("type", "last");
        owner.loading = true;
        owner.scrollListener.reset();
        owner.loadMovies(false);
    }
}
