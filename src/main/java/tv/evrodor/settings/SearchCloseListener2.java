/*
 * Restores the collapsed search layout by putting the SearchView back to wrap-content width and
 * showing the new/popular toggles again, which undoes SearchOpenListener.
 */
package tv.evrodor.settings;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

final class SearchCloseListener2 implements SearchView.OnCloseListener {

	private GenresFragment2 fragment;
	private SearchView searchView;

	SearchCloseListener2(GenresFragment2 genresFragment2, SearchView search) {
		fragment = genresFragment2;
		searchView = search;
	}

	@Override
	public boolean onClose() {

		LayoutParams layoutParams = searchView
				.getLayoutParams();

		layoutParams.width = LayoutParams.WRAP_CONTENT;
		fragment.newButton.setVisibility(View.VISIBLE);
		fragment.popularButton.setVisibility(View.VISIBLE);

		// Returning false lets SearchView carry out its own default close behaviour.
		return false;
	}
}
