/*
 * Hosts the genres list as a child fragment and, on tablets, the new/popular toggle buttons and a
 * search field that drive a MoviesFragment child. Toggle clicks and search submissions are
 * forwarded to that movies fragment when it exists. Opening and closing the search swap the
 * toggles' visibility through SearchOpenListener and SearchCloseListener2, which read the button
 * fields directly.
 */
package tv.evrodor.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.SearchAutoComplete;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import tv.evrodor.R;

public class GenresFragment2 extends BaseFragment implements OnClickListener {
	/**
	 * Assigned only in the tablet branch of onCreateView, so onClick, isNewSelected and the search
	 * listeners need that branch to have run.
	 */
	Button newButton;
	Button popularButton;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.genres_layout, container,
				false);

		// genres
		BaseFragment genresFragment = (BaseFragment) getChildFragmentManager()
				.findFragmentById(R.id.genres_fragment);

		// adding fragment if it is missing
		if (genresFragment == null) {
			// After recreation the child manager already holds the restored genres fragment, so it
			// is added only when absent, which avoids a second copy.
			getChildFragmentManager().beginTransaction()
					.replace(R.id.genres_fragment, new GenresFragment()).commit();
		}

		if (isTablet()) {
			// setting up toggle buttons
			newButton = (Button) root.findViewById(R.id.toggle_new);
			newButton.setOnClickListener(this);

			// initially new movies are selected
			newButton.setSelected(true);

			popularButton = (Button) root.findViewById(R.id.toggle_popular);
			popularButton.setOnClickListener(this);

			// search
			final SearchView searchView = (SearchView) root
					.findViewById(R.id.searchview);

			final SearchAutoComplete s = (SearchAutoComplete) searchView
					.findViewById(R.id.search_src_text);

			// setTextSize(float) takes scaled pixels, so this sets 16sp.
			s.setTextSize(16);
			s.setTextColor(Color.WHITE);

			s.setOnEditorActionListener(new SearchActionListener(this, s));

			searchView.setOnSearchClickListener(new SearchOpenListener(this, searchView));

			searchView.setOnCloseListener(new SearchCloseListener2(this, searchView));
			View searchPlate = searchView.findViewById(R.id.search_plate);
			searchPlate.setBackgroundResource(R.drawable.search_line);
		}

		return root;
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.toggle_new:
				MoviesFragment newMovies = ((MoviesFragment) getChildFragmentManager()
						.findFragmentById(R.id.movies_fragment));
				// A click on the toggle that is already selected does nothing; otherwise the other
				// toggle is cleared and the click is passed to the movies fragment, if one is
				// present.
				if (newMovies != null && !newButton.isSelected()) {
					popularButton.setSelected(false);
					newMovies.onClick(view);
				}
				break;

			case R.id.toggle_popular:
				MoviesFragment popularMovies = ((MoviesFragment) getChildFragmentManager()
						.findFragmentById(R.id.movies_fragment));
				if (popularMovies != null && !popularButton.isSelected()) {
					newButton.setSelected(false);
					popularMovies.onClick(view);
				}
				break;
		}

	}

	public boolean isNewSelected() {
		return newButton.isSelected();
	}
}
