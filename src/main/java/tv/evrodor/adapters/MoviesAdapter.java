/*
 * RecyclerView adapter for the movie list. Each UserInfo supplies a name and description, both
 * parsed as HTML. Posters come from the host fragment's getUrls list at the same position.
 * onCreateViewHolder inflates the rows and wraps them in MovieViewHolder. onBindViewHolder fills
 * them and attaches a fresh ItemClickListener on each bind.
 */
package tv.evrodor.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.UserInfo;
import tv.evrodor.settings.MoviesFragment;

public final class MoviesAdapter extends RecyclerView.Adapter {
	
	/**
	 * Package-private so ItemClickListener can reach openMovie on the host fragment.
	 */
	MoviesFragment host;
	private ArrayList movies;
	
	public MoviesAdapter(final MoviesFragment host, final ArrayList movies) {
		this.movies = movies;
		this.host = host;
	}
	
	public final void setMovies(final ArrayList movies) {
		this.movies = movies;
	}
	
	/**
	 * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
	 */
	public final int getItemCount() {
		// Reads the current list, so after setMovies the count follows the new list.
		return movies.size();
	}

	/**
	 * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
	 */
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		MovieViewHolder cvh = (MovieViewHolder)holder;
		// A new listener is created on each bind, so a recycled card always reports the position
		// it currently shows.
		cvh.container.setOnClickListener(new ItemClickListener(this, position));
		cvh.title.setText(Html.fromHtml(((UserInfo)movies.get(position)).getName()));
		cvh.description.setText(Html.fromHtml(((UserInfo)movies.get(position)).getDescription()));
		// Only positions covered by host.getUrls() get this call. For others, the poster view is
		// cleared of the poster it showed when it was bound before.
		if (position < host.getUrls().size())
			ImageLoader.getInstance().displayImage(host.getUrls().get(position), cvh.poster, KTVApplication.getInstance().getImageOptions());
		else
			ImageLoader.getInstance().displayImage(null, cvh.poster, KTVApplication.getInstance().getImageOptions());
	}

	/**
	 * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
	 */
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		// The row is inflated against the parent for its layout params but not attached, because
		// RecyclerView attaches it itself.
		View v = LayoutInflater.from(host.getActivity()).inflate(R.layout.movies_item, parent, false);
		return new MovieViewHolder(v);
	}
}
