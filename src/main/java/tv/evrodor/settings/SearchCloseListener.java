/*
 * When the search view closes, it shrinks back to wrap content and the new and popular buttons
 * reappear, undoing SearchExpandListener.
 */
package tv.evrodor.settings;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

final class SearchCloseListener implements SearchView.OnCloseListener {
    private MoviesFragment fragment;
    private SearchView searchView;

    SearchCloseListener(MoviesFragment fragment, SearchView searchView) {
        this.fragment = fragment;
        this.searchView = searchView;
    }

    @Override
    public final boolean onClose() {
        searchView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        fragment.newButton.setVisibility(View.VISIBLE);
        fragment.popularButton.setVisibility(View.VISIBLE);

        // Returning false lets SearchView carry out its default close behaviour after these
        // changes.
        return false;
    }
}
