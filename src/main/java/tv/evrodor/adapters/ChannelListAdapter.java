/*
 * Feeds an expandable list in which each group is a Playlist and each child is one of that
 * playlist's Program items. Group rows show the playlist name and an arrow that reflects the
 * expanded state. Child rows show the channel title, a logo loaded asynchronously by ImageLoader,
 * the time range and program name, a camera marker and a record button. Each record button is
 * tagged with its group and child positions as strings. onClick parses them back and passes them
 * to the TvFragment's loadEpg. The getters cast without checks, so every groups element must be a
 * Playlist whose items are Program objects.
 */
package tv.evrodor.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.Playlist;
import tv.evrodor.model.Program;
import tv.evrodor.settings.TvFragment;

public final class ChannelListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
        
    private Context context;
    /**
     * Raw list of Playlist objects. Positions in it are the group positions used in the
     * record-button tags and passed to loadEpg.
     */
    private ArrayList groups;
	private TvFragment recorder;

    public ChannelListAdapter(final Context context, final TvFragment recorder, ArrayList groups) {
        this.context = context;
        this.groups = groups;
        this.recorder = recorder;
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged, so the list queries the counts again
     * and rebinds its visible rows.
     */
    public final void setGroups(final ArrayList groups) {
    	this.groups = groups;
    	notifyDataSetChanged();
    }
    
    public final Object getChild(int groupPosition, int childPosition) {
        return ((Playlist)groups.get(groupPosition)).getItems().get(childPosition);
    }

    /**
     * The child's position serves as its id, so the same id appears in every group.
     */
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * целью является выведение канала из EPG в элемент expandablelist
     */
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Program item = (Program) getChild(groupPosition, childPosition);
        // A recycled view keeps whatever the last bind left on it, so every text and visibility
        // below is set on both branches of each condition.
        if (convertView == null)
        	convertView = View.inflate(context, R.layout.child_layout, null);
        TextView channelName = ((TextView) convertView.findViewById(R.id.tvChild));
        channelName.setText(item.getTitle());
        ImageView channelLogo = ((ImageView) convertView.findViewById(R.id.childImage));
        ImageLoader.getInstance().displayImage(item.getLogo(), channelLogo, KTVApplication.getInstance().getImageOptions());
        SimpleDateFormat sdf;
    	Date startDate;
    	Date endDate;
    	String result = "";
        // channelName now points at the schedule line rather than the title view.
        channelName = ((TextView) convertView.findViewById(R.id.tvChild_program));
        
        // Writes the empty string back into the model; otherwise the concatenation below would
        // print the word "null".
        if (item.getProgramName() == null)
        	item.setProgramName("");
        
        long start = item.getStartTime();
        long end = item.getEndTime();
        
        // Times are in seconds. Equal start and end mean no schedule entry, so the range stays
        // empty and the record button is hidden below. Example: start 3600, end 9000 give
        // "1:00-2:30" when the default time zone is UTC, because "H" prints no leading zero.
        if (start == end) {
        	result = "";
        } else {
        	// The multiplication by 1000 is done in long, turning seconds into the milliseconds
        	// that Date expects.
        	startDate = new Date(start * 1000);
            endDate = new Date(end * 1000);
           	sdf = new SimpleDateFormat("H:mm", Locale.UK);
           	result = sdf.format(startDate) + "-" + sdf.format(endDate);
        }
        // Parsed as HTML: the range in orange, two non-breaking spaces, then getProgramName() text,
        // whose markup is also rendered.
        channelName.setText(Html.fromHtml("<font color=\"#ff9600\">" + result + "</font>&nbsp;&nbsp;" + item.getProgramName()));
        
        View cameraView = convertView.findViewById(R.id.tvChild_camera);
        // The marker is shown only for status 1. INVISIBLE rather than GONE keeps the row layout
        // the same width either way.
        if (item.getStatus() == 1)
        	cameraView.setVisibility(View.VISIBLE);
        else
        	cameraView.setVisibility(View.INVISIBLE);
          
        ImageView recordView = ((ImageView) convertView.findViewById(R.id.tvChild_record)); 
        recordView.setOnClickListener(this);
        View parentView = (View)recordView.getParent();
        // Posting waits until the parent has been laid out, so the hit rectangle read in the
        // runnable has real bounds. Each bind posts a new runnable, which replaces the parent's
        // touch delegate.
        parentView.post(new ExpandTouchAreaRunnable(this, recordView));
        // onClick reads this tag and accepts it only as a String[] of length 2.
        recordView.setTag(new String[] {String.valueOf(groupPosition), String.valueOf(childPosition)});
        if (item.getStartTime() == item.getEndTime())
        	recordView.setVisibility(View.INVISIBLE);
        else
        	recordView.setVisibility(View.VISIBLE);
        // The "record" label copies the button's visibility so both appear or hide together.
        convertView.findViewById(R.id.tvChild_record_word).setVisibility(recordView.getVisibility());
            
        return convertView;
    }

    public final int getChildrenCount(int groupPosition) {
        return ((Playlist)groups.get(groupPosition)).getItems().size();
    }

    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public final int getGroupCount() {
        return groups.size();
    }

    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Playlist item = (Playlist) getGroup(groupPosition);
        if (convertView == null)
        	convertView = View.inflate(context, R.layout.group_layout, null);
        TextView groupName = ((TextView) convertView.findViewById(R.id.tvGroup));
        groupName.setText(item.getName());
        
        ImageView arrowImage = ((ImageView)convertView.findViewById(R.id.tvGroup_arrow));
        // The arrow_down image is shown while the group is open and arrow_up while it is closed.
        if (isExpanded)
        	arrowImage.setImageResource(R.drawable.arrow_down);
        else
        	arrowImage.setImageResource(R.drawable.arrow_up);
        
        return convertView;
    }

    public final boolean hasStableIds() {
        return true;
    }

    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

	/**
	 * Нажатие на кнопку записи
	 */
	public final void onClick(View v) {
		// Only the record button is handled. Its tag is parsed with Integer.parseInt back into
		// group and child positions, and these go to loadEpg in that order.
		switch (v.getId()) {
			case R.id.tvChild_record:
				if (v.getTag() != null && v.getTag() instanceof String[]) {
					String[] tag = (String[])v.getTag();
					if (tag != null && tag.length == 2)
						recorder.loadEpg(Integer.parseInt(tag[0]), Integer.parseInt(tag[1]));
				}
				break;
			default:
				break;
		}
	}
}
