/*
 * Handles a tap on a programme in the EPG list. It picks the programme and takes its end from the
 * next entry's start. A future show is refused, one on air now gets a live-or-recording dialog,
 * and a past one has its stream URL requested directly. Every path that requests a URL sends the
 * reply to EpgFragment.onStreamUrlResponse.
 */
package tv.evrodor.settings;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;

final class ProgramClickListener implements AdapterView.OnItemClickListener {
    final EpgFragment fragment;

    ProgramClickListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored on a disabled channel or when no schedule is loaded.
        if (!fragment.channel.isEnabled() || fragment.epg == null || fragment.epg.getChannels() == null)
            return;

        // List positions run one ahead of schedule indices, so the entry at position itself is the
        // following programme.
        fragment.program = fragment.epg.getChannels().get(position - 1);
        long cutGmt;

        // The next programme's start is this one's end; for example, position 3 selects index 2,
        // which ends at index 3's time. The last entry has no successor, so its end is assumed to
        // be 3600 seconds after its start and nextGmt is 0.
        if (position < fragment.epg.getChannels().size()) {
            cutGmt = fragment.epg.getChannels().get(position).getTime();
            fragment.nextGmt = cutGmt;
        } else {
            cutGmt = fragment.program.getTime() + 3600;
            fragment.nextGmt = 0;
        }

        // Times are in seconds; a show is live only when now is strictly between its start and its
        // end.
        fragment.live = (System.currentTimeMillis() / 1000 > fragment.program.getTime() && System.currentTimeMillis() / 1000 < cutGmt);

        // A start in the future means the show has not been recorded yet.
        if (fragment.program.getTime() > System.currentTimeMillis() / 1000) {
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.show_is_not_recorded));
        } else if (fragment.live) {
            // Building the dialog needs an activity, so a detached fragment stops here.
            if (!fragment.isAdded())
                return;

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(fragment.getString(R.string.choose_broadcast_title))
                .setMessage(fragment.getString(R.string.choose_broadcast_message))
                .setPositiveButton(fragment.getString(R.string.live_broadcast), new LiveBroadcastListener(fragment))
                .setNegativeButton(fragment.getString(R.string.epg_broadcast), new EpgBroadcastListener(fragment));
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("cid", String.valueOf(fragment.channel.getId()));

            // On this branch live is false, so gmt with the start time is always sent, requesting
            // the recording.
            if (!fragment.live)
                params.put("gmt", String.valueOf(fragment.program.getTime()));


            if (fragment.preferences.contains("protectedPass"))
                params.put("protect_code", fragment.preferences.getString("protectedPass", ""));


            FormRequest channelUrl = new FormRequest(MwUrls.streamUrl(), params, new ChannelUrlResponse(this), new ChannelUrlError(this));
            KTVApplication.getInstance().addToRequestQueue(channelUrl, "get_channel_url");
        }
    }
}
