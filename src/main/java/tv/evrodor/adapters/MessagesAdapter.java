/*
 * Shows Broadcast items as message rows. The new-message marker appears when getTitle equals
 * "new", ignoring case. The type text comes from getDescription and the title text from getImage.
 * The date line formats getEndTime, in seconds, as dd.MM.yy using a Russian locale.
 */
package tv.evrodor.adapters;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import tv.evrodor.R;
import tv.evrodor.model.Broadcast;

public class MessagesAdapter extends ArrayAdapter {
	
	private ArrayList messages;
	private FragmentActivity activity;
	/**
	 * Used only to format the message date.
	 */
	private Locale locale = new Locale("ru");
	
	private static final String TAG = MessagesAdapter.class.getSimpleName();
	
	public MessagesAdapter(FragmentActivity activity, ArrayList items) {
		super(activity, R.layout.messages_item, R.id.message_title, items);
		this.messages = items;
		this.activity = activity;
	}
	
	/**
	 * @see android.widget.BaseAdapter#hasStableIds()
	 */
	public boolean hasStableIds() {
	    return true;
	}
	
	/**
     * @see android.widget.ArrayAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        // Ids come from each Broadcast's hashCode, so items with equal hash codes share an id.
        return ((Broadcast)getItem(position)).hashCode(); 
    }
	
	public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(FragmentActivity.LAYOUT_INFLATER_SERVICE);
        
        if (convertView == null)
            convertView = inflater.inflate(R.layout.messages_item, null);

        // The row's position is stored on the view as its tag.
        convertView.setTag(position);
        
        View newMessage = convertView.findViewById(R.id.new_message);
        if (((Broadcast)messages.get(position)).getTitle().equalsIgnoreCase("new"))
        	newMessage.setVisibility(View.VISIBLE);
        else
        	newMessage.setVisibility(View.INVISIBLE);  
        
        TextView textView = ((TextView)convertView.findViewById(R.id.message_type));
        textView.setText(((Broadcast)messages.get(position)).getDescription());
        
        textView = ((TextView)convertView.findViewById(R.id.message_title));
        textView.setText(((Broadcast)messages.get(position)).getImage());
        
        textView = ((TextView)convertView.findViewById(R.id.message_date));
        
        final long endTime = ((Broadcast)messages.get(position)).getEndTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy", locale);
        
        // The long is boxed to a Long, which DateFormat.format accepts as epoch milliseconds.
        // Example: an end time of 0 prints 01.01.70 in UTC.
        textView.setText(sdf.format(endTime * 1000));
        
        return convertView;
    }
}
