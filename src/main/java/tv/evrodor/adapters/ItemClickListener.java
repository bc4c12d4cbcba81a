/*
 * Listener created for each bound movie card. It keeps the adapter position from bind time and
 * passes it to the host fragment's openMovie.
 */
package tv.evrodor.adapters;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	
	private int position;
	private MoviesAdapter adapter;

	ItemClickListener(MoviesAdapter adapter, final int position) {
		this.adapter = adapter; 
		this.position = position;
	}
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View view) {
		adapter.host.openMovie(position);
	}
}
