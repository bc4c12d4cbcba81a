/*
 * Runs a movie search when the keyboard's search action is pressed in the genres screen's search
 * field: a non-empty query hides the keyboard and goes to the MoviesFragment child, if one exists.
 */
package tv.evrodor.settings;

import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import tv.evrodor.R;

final class SearchActionListener implements TextView.OnEditorActionListener {

	private GenresFragment2 fragment;
	private SearchView.SearchAutoComplete searchView;

	SearchActionListener(GenresFragment2 genresFragment2, SearchView.SearchAutoComplete searchAutoComplete) {
		fragment = genresFragment2;
		searchView = searchAutoComplete;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;

		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			MoviesFragment moviesFragment = ((MoviesFragment) fragment.getChildFragmentManager()
					.findFragmentById(R.id.movies_fragment));

			if (moviesFragment != null) {
				String query = searchView.getText().toString();
				if (!query.equals("")) {
					fragment.hideKeyboard(searchView);

					moviesFragment.search(query);
				}
			}
			// The search action counts as handled even when the query is empty or no movies
			// fragment is found, so it is consumed either way; other actions return false.
			handled = true;
		}
		return handled;
	}
}
