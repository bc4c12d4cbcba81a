/*
 * When the search icon is clicked, the SearchView is widened to fill its parent and the
 * new/popular toggles are hidden; INVISIBLE keeps their space in the layout, and
 * SearchCloseListener2 reverses both changes.
 */
package tv.evrodor.settings;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

final class SearchOpenListener implements View.OnClickListener {

	private GenresFragment2 fragment;
	private SearchView searchView;

	SearchOpenListener(GenresFragment2 genresFragment, SearchView search) {
		fragment = genresFragment;
		searchView = search;
	}

	@Override
	public final void onClick(View v) {
		LayoutParams layoutParams = searchView
				.getLayoutParams();

		layoutParams.width = LayoutParams.MATCH_PARENT;
		fragment.newButton.setVisibility(View.INVISIBLE);
		fragment.popularButton.setVisibility(View.INVISIBLE);
	}
}
