/*
 * When the search view is clicked, it stretches to the parent's full width and the new and popular
 * buttons are hidden to make room; SearchCloseListener reverses both.
 */
package tv.evrodor.settings;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

final class SearchExpandListener implements View.OnClickListener {
    private MoviesFragment fragment;
    private SearchView searchView;

    SearchExpandListener(MoviesFragment fragment, SearchView searchView) {
        this.fragment = fragment;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View v) {
        searchView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        fragment.newButton.setVisibility(View.INVISIBLE);
        fragment.popularButton.setVisibility(View.INVISIBLE);
    }
}
