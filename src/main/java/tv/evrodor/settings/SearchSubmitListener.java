/*
 * Editor action handler for the movie search field: pressing the search key with non-empty text
 * hides the keyboard, drops focus and calls MoviesFragment.search with the query.
 */
package tv.evrodor.settings;

import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchSubmitListener implements TextView.OnEditorActionListener {
    private MoviesFragment fragment;
    private SearchView.SearchAutoComplete searchInput;

    SearchSubmitListener(MoviesFragment fragment, SearchView.SearchAutoComplete searchInput) {
        this.fragment = fragment;
        this.searchInput = searchInput;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = searchInput.getText().toString();

            // An empty query leaves the keyboard and focus as they are and starts no search.
            if (!query.equals("")) {
                fragment.hideKeyboard(searchInput);
                searchInput.clearFocus();
                fragment.search(query);
            }

            // A search action is reported as handled even for an empty query; any other action
            // returns false, so default handling applies.
            handled = true;
        }

        return handled;
    }
}
