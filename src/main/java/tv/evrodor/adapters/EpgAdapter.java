/*
 * Renders a channel's schedule as rows of Bookmark entries, each holding a start time in seconds.
 * A row shows the entry's label, its start time and a duration taken from the gap to the next
 * entry's start. A live marker flags the entry on air now, and a camera marker flags entries that
 * have already started when the archive is enabled. Duration and the live check both read the
 * following entry, so they rely on the list being in start-time order.
 */
package tv.evrodor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import tv.evrodor.R;
import tv.evrodor.model.Bookmark;
import tv.evrodor.log.AppUtils;

/**
 * путеводитель для канала
 */
public final class EpgAdapter extends ArrayAdapter {
	
	private Context context;
	private boolean archiveEnabled;
	private ArrayList programs;
	
    public EpgAdapter(Context context, ArrayList programs, boolean archiveEnabled) {
        super(context, R.layout.epg_item, R.id.progname, programs);
        this.programs = programs;
        this.context = context;
        this.archiveEnabled = archiveEnabled;
    }
    
    /**
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public final View getView(final int position, View convertView, ViewGroup parent) {      
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (convertView == null)
            convertView = inflater.inflate(R.layout.epg_item, null);

        // Seconds, so it compares directly with the Bookmark times.
        long now = System.currentTimeMillis() / 1000;
        View cameraView = convertView.findViewById(R.id.tvChild_camera);
        if (now > ((Bookmark)programs.get(position)).getTime() && archiveEnabled)
        	cameraView.setVisibility(View.VISIBLE);
        else
        	cameraView.setVisibility(View.INVISIBLE);
        
        // An entry is live when now falls strictly between its start and the next entry's start.
        // The last entry has no successor, so it is never marked live.
        if (position < programs.size() - 1) {
            if (now > ((Bookmark)programs.get(position)).getTime() && now < ((Bookmark)programs.get(position + 1)).getTime())
            	convertView.findViewById(R.id.tvChild_live).setVisibility(View.VISIBLE);
            else
            	convertView.findViewById(R.id.tvChild_live).setVisibility(View.INVISIBLE);
        } else
        	convertView.findViewById(R.id.tvChild_live).setVisibility(View.INVISIBLE);

        TextView textView = ((TextView)convertView.findViewById(R.id.progname));
        textView.setText(((Bookmark)programs.get(position)).getLabel());
        // The row's position is kept on the view for click handling.
        convertView.setTag(position);
        textView = ((TextView)convertView.findViewById(R.id.prog_start));
        // "H:mm" in the locale from AppUtils.getLanguageCode gives times such as 9:05.
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm", new Locale(AppUtils.getLanguageCode()));
        long start = ((Bookmark)programs.get(position)).getTime();
        Date startDate = new Date(start * 1000);
        textView.setText(sdf.format(startDate));
        textView = ((TextView)convertView.findViewById(R.id.prog_duration));
        
        String tmp = "";
        if (position < programs.size() - 1) {
	        long currentItemTime = ((Bookmark)programs.get(position)).getTime();
	        long netxtItemTime = ((Bookmark)programs.get(position + 1)).getTime();
	        // Integer division drops the seconds. Example: a gap of 5400 s gives 90 mins, shown as
	        // "1" + hour + " 30" + min, while 2700 s gives "45" + min.
	        long mins = (netxtItemTime - currentItemTime) / 60;
	        if (mins >= 60)
	        	tmp = String.valueOf(mins / 60) + context.getString(R.string.hour) + " " + String.valueOf(mins % 60) + context.getString(R.string.min);
	        else
	        	tmp = String.valueOf(mins) + context.getString(R.string.min);
	        textView.setText(tmp);
        } else
        	textView.setText("--" + context.getString(R.string.min));
        
        return convertView;
    }
    
}
