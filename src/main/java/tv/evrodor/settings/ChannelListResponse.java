/*
 * Handles a successful EPG download for EpgFragment. The reply is parsed into the fragment's epg,
 * and a parse failure or server error is shown as a snackbar. Otherwise the view is redrawn and
 * the schedule, tagged with the current channel id, is appended to the epgByDate list for the
 * current date, where ChannelNavigator can later find it.
 */
package tv.evrodor.settings;

import java.util.ArrayList;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.ResponseCallback;
import tv.evrodor.parser.EpgParser;
import tv.evrodor.log.AppUtils;

final class ChannelListResponse extends ResponseCallback {
    private EpgFragment fragment;
    private boolean refresh;

    ChannelListResponse(EpgFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public final void handleResponse(String response, FormRequest request) {
        if (!fragment.isAdded())
            return;

        // The parsed result replaces fragment.epg even when it is null or carries an error.
        fragment.epg = EpgParser.parseEpg(response);

        if (fragment.epg == null) {
            KTVApplication.showSnackbar(fragment.getActivity(), fragment.getString(R.string.data_corrupted));
        } else if (fragment.epg.getError() != null) {
            KTVApplication.showSnackbar(fragment.getActivity(), AppUtils.errorMessage(fragment.epg.getError(), fragment.getActivity(), request));
        } else {
            fragment.updateView(refresh);

            // The list for the date is removed and put back, so the same list object is stored
            // again, now holding the new entry.
            if (fragment.epgByDate.containsKey(fragment.date)) {
                ArrayList<ChannelSchedule> list = fragment.epgByDate.get(fragment.date);
                list.add(new ChannelSchedule(fragment, fragment.channel.getId(), fragment.epg));
                fragment.epgByDate.remove(fragment.date);
                fragment.epgByDate.put(fragment.date, list);
            } else {
                ArrayList<ChannelSchedule> list = new ArrayList<ChannelSchedule>();
                list.add(new ChannelSchedule(fragment, fragment.channel.getId(), fragment.epg));
                fragment.epgByDate.put(fragment.date, list);
            }
        }
        // This runs for null, error and success alike, so the refresh header stops spinning after
        // any reply to an attached fragment.
        fragment.listView.onRefreshComplete();
    }
}
