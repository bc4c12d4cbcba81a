/*
 * Looks up the card, title, description and poster views of a movies_item row once, when the
 * holder is created. MoviesAdapter's bind then writes content to these public fields directly,
 * without searching the view tree again.
 */
package tv.evrodor.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.evrodor.R;

public final class MovieViewHolder extends RecyclerView.ViewHolder {
	public CardView container;
	public TextView title;
	public TextView description;
	public ImageView poster;

	public MovieViewHolder(View itemView) {
		super(itemView);

		container = (CardView) itemView.findViewById(R.id.container);
		title = (TextView) itemView.findViewById(R.id.movies_item_name);
		description = (TextView) itemView.findViewById(R.id.movies_item_desc);
		poster = (ImageView) itemView.findViewById(R.id.movies_item_poster);
	}
}
