package tv.evrodor.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the list scrolls to within visibleThreshold items of its end. It then
 * makes no further calls until the item count grows past the count seen at the last load.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    @SuppressWarnings("unused")
    private static final String TAG = EndlessScrollListener.class.getSimpleName();
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 8;
    private LinearLayoutManager layoutManager;
    // Page counter, starting at the first page
    private int currentPage = 1;

    /**
     * Item counts come from this manager, but the visible count comes from the view. So it must be
     * the manager attached to the RecyclerView this listener is added to.
     */
    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    private int firstVisibleItem, visibleItemCount, totalItemCount;

    public abstract void onLoadMore();

    /**
     * Rearms the listener for a fresh dataset: with previousTotal at 0, the next non-empty count
     * ends the wait. From here on the threshold is 5 items.
     */
    public final void reset() {
        previousTotal = 0;
        loading = true;
        visibleThreshold = 5;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        visibleItemCount = view.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // Example: with 40 items, 10 on screen and a threshold of 8, this fires once the first
        // visible position reaches 22, since 40 - 10 <= 22 + 8. If a load adds no items, loading
        // stays true and no further request is made.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // Request the next page.
            currentPage += 1;
            onLoadMore();
            // Blocks repeat requests on later scroll events until the item count exceeds
            // previousTotal.
            loading = true;
        }
    }
}
