/*
 * Lists Genre objects by name and tags each row view with its genre's id, so a click handler can
 * read the id straight from the view. getCount and getView both read the genres field rather than
 * ArrayAdapter's own list. After setGenres, the row count and the content follow the new list,
 * while the list held by the superclass stays the one passed to the constructor.
 */
package tv.evrodor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tv.evrodor.R;
import tv.evrodor.model.Genre;

public final class GenresAdapter extends ArrayAdapter {
	
	private Context context;
	private ArrayList genres;
	
	public GenresAdapter(Context context, ArrayList genres) {
        super(context, R.layout.genres_item, R.id.genres_item_text, genres);
        this.genres = genres;
        this.context = context;
    }
	
	public final void setGenres(ArrayList genres) {
		this.genres = genres;
	}
	
    public final int getCount() {
		return genres.size();
	}
    
    /**
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public final View getView(final int position, View convertView, ViewGroup parent) {      
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (convertView == null)
            convertView = inflater.inflate(R.layout.genres_item, null);

        TextView textView = ((TextView)convertView.findViewById(R.id.genres_item_text));
        textView.setText(((Genre)genres.get(position)).getName());
        // The genre id, not the position, is what click handlers get from the view's tag.
        convertView.setTag(((Genre)genres.get(position)).getId());
        return convertView;
    }
}
