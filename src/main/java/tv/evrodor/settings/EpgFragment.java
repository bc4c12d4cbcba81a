package tv.evrodor.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.videolan.vlc.KTVApplication;
import org.videolan.vlc.VideoPlayerActivity;

import tv.evrodor.R;
import tv.evrodor.activity.PlayerActivity;
import tv.evrodor.adapters.EpgAdapter;
import tv.evrodor.model.Bookmark;
import tv.evrodor.model.Channel;
import tv.evrodor.model.ChannelList;
import tv.evrodor.model.api.ProgramRequest;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;
import tv.evrodor.parser.ResponseParser;
import tv.evrodor.log.AppUtils;
import tv.evrodor.log.Log2;

/**
 * Shows the EPG of a single channel.
 */
public final class EpgFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Schedule shown now; its channel list backs the adapter through programs.
     */
    ChannelList epg;

    /**
     * Cache of loaded days: ddMMyy date to a list of ChannelSchedule entries, which may contain
     * nulls.
     */
    HashMap<String, ArrayList<ChannelSchedule>> epgByDate;

    /**
     * The date.
     */
    String date;

    /**
     * The date for displaying.
     */
    private String dateLabel;

    /**
     * The current time in milliseconds.
     */
    private long currentTime;

    /**
     * Built in onCreateView before any date is parsed or formatted; sets the language of day and
     * month names in labels.
     */
    private Locale locale;

    /**
     * The channel view.
     */
    private TextView channelNameView;

    /**
     * The date view.
     */
    private TextView dateView;

    /**
     * The list view.
     */
    PullToRefreshListView listView;

    /**
     * The channel.
     */
    Channel channel;
    /**
     * live, program and nextGmt are read when the stream URL response arrives and go to the player
     * as isLive, gmt and gmt_next.
     */
    protected boolean live;
    protected Bookmark program;
    protected long nextGmt;

    ArrayAdapter adapter;
    /**
     * Same list object the adapter holds; refilled in place, never reassigned after onCreateView.
     */
    private ArrayList programs;

    /**
     * The date is settled (if true) or next/prev date selected either by click
     * on buttons or scrolling listview
     */
    private boolean dateSettled = true;

    /**
     * The handler
     */
    private Handler handler;

    /**
     * The preferences.
     */
    SharedPreferences preferences;


    /**
     * Finds the position of a channel's schedule on a date.
     *
     * @param date      the date to find
     * @param channelId the channel id
     * @return the schedule's position, or -1 if none is loaded
     */
    int findProgramIndex(final String date, final int channelId) {
        // Returns the first matching entry and skips null entries; an unknown date gives -1 at
        // once.
        if (epgByDate.containsKey(date)) {
            ArrayList epg = (ArrayList) epgByDate.get(date);
            for (int i = 0; i < epg.size(); i++) {
                if (epg.get(i) != null) {
                    if (((ChannelSchedule) epg.get(i)).getChannelId() == channelId) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Gets the next date to display.
     *
     * @param date the current date
     * @return the next date
     */
    String nextDate(final String date) {
        // date must be ddMMyy. The result is a display label (EEE, dd MMM) for the pull header,
        // not a value for shiftDate or the cache.
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy", locale);
        Date d = null;
        try {
            d = formatter.parse(date);
        } catch (ParseException e) {
            Log2.info("EpgActivity", "Next date parse exception: " + e.toString());
        }
        // From noon, so that 24 hours on or back is the next or previous calendar day also where
        // a day has 23 or 25 hours (daylight saving changes).
        d.setTime(d.getTime() + 43200000);
        // 86400000 ms = 24 * 60 * 60 * 1000, one day.
        long next = d.getTime() + 86400000; // +24 hours
        d.setTime(next);

        formatter = new SimpleDateFormat("EEE, dd MMM", locale);
        return formatter.format(d);
    }

    /**
     * Sets the current date.
     *
     * @param date the date
     * @return the current date
     */
    private String setCurrentDate(final String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy", locale);
        Date d = null;
        try {
            d = formatter.parse(date);
        } catch (ParseException e) {
            Log2.info("EpgActivity", "Current date parse exception: " + e.toString());
        }

        formatter = new SimpleDateFormat("EEE, dd MMM", locale);
        // Start of the parsed day in the default time zone, in ms.
        currentTime = d.getTime();

        // On tablets the parent must be a TvGuideFragment, which shows the date instead of the
        // hidden toolbar.
        if (isTablet()) {
            ((TvGuideFragment) getParentFragment()).showDate(currentTime);
        }

        dateLabel = formatter.format(d);
        Log2.info("EpgActivity", "Current formatted date: " + dateLabel);
        return dateLabel;
    }

    /**
     * Updates the view.
     *
     * @param isPrevious the previous
     */
    protected void updateView(final boolean isPrevious) {
        // The pull is completed 300 ms later, the same length as the slide below.
        handler.postDelayed(new EpgRefreshRunnable(this), 300L);
        // Refill the adapter's own list rather than replacing it, so the adapter keeps seeing the
        // current schedule.
        programs.clear();
        programs.addAll(epg.getChannels());
        adapter.notifyDataSetChanged();
        dateView.setText(dateLabel);
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(dateLabel);
        if (isTablet()) {
            ((TvGuideFragment) getParentFragment()).showDate(currentTime);
        }
        channelNameView.setText(channel.getName());

        // Slide only after a button or pull changed the day, and only while attached, because
        // getView() supplies the width. The list moves one view width out in the travel direction,
        // then in from the opposite side.
        if (!dateSettled && isAdded()) {
            ObjectAnimator objectenRechts = ObjectAnimator.ofFloat(listView, "translationX", new float[]{0.0F, isPrevious ? (float) getView().getWidth() : (float) -getView().getWidth()});
            ObjectAnimator objectenLinks = ObjectAnimator.ofFloat(listView, "translationX", new float[]{isPrevious ? (float) -getView().getWidth() : (float) getView().getWidth(), 0.0F});
            AnimatorSet samenspel = new AnimatorSet();
            samenspel.playSequentially(objectenRechts, objectenLinks);
            samenspel.setDuration(300L);
            samenspel.start();
        }

        // Reset so the next update without a day change does not animate.
        dateSettled = true;

        if (epg.getChannels().isEmpty()) {
            KTVApplication.showSnackbar(getActivity(), getString(R.string.epg_not_ready));
        }
    }

    /**
     * Gets the previous date.
     *
     * @param date the current date
     * @return the previous date
     */
    String previousDate(final String date) {
        // Same rules as nextDate, one day earlier.
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy", locale);
        Date d = null;
        try {
            d = formatter.parse(date);
        } catch (ParseException e) {
            Log2.info("EpgActivity", "Previous date parse exception: " + e.toString());
        }
        // From noon, so that 24 hours on or back is the next or previous calendar day also where
        // a day has 23 or 25 hours (daylight saving changes).
        d.setTime(d.getTime() + 43200000);
        long next = d.getTime() - 86400000; // 24 hours
        d.setTime(next);
        formatter = new SimpleDateFormat("EEE, dd MMM", locale);
        return formatter.format(d);
    }

    /**
     * Handles the stream URL response of a programme: shows an error, asks for
     * the password of a protected channel or starts the chosen player.
     *
     * @param response the server response
     * @param request  the request that was sent
     */
    void onStreamUrlResponse(String response, FormRequest request) {
        // The response comes back asynchronously; getString and getActivity need an attached
        // fragment.
        if (isAdded()) {
            ProgramRequest streamUrl = ResponseParser.parseChannel(response);
            if (streamUrl == null) {
                KTVApplication.showSnackbar(getActivity(), getString(R.string.server_response_corr));
            } else if (streamUrl.getError() != null) {
                String message = AppUtils.errorMessage(streamUrl.getError(), getActivity(), request);
                // The generic URL error here means the programme has no recording.
                String text = message.equalsIgnoreCase(getString(R.string.error_url))
                        ? getString(R.string.show_is_not_recorded) : message;
                KTVApplication.showSnackbar(getActivity(), text);
            } else if (streamUrl.getUrl().equals("protected")) {
                // ask for the password of the protected channel
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view = View.inflate(getActivity(), R.layout.change_settings_protected_dialog, null);
                builder.setView(view);
                AlertDialog dialog = builder.create();
                EditText password = (EditText) view.findViewById(R.id.ch_password);
                ((TextView) view.findViewById(R.id.ch_cancel)).setOnClickListener(new DialogCancelListener(this, dialog));
                ((TextView) view.findViewById(R.id.ch_remember))
                        .setOnClickListener(new ProtectCodeSubmitListener(this, password, dialog));
                dialog.show();
            } else {
                int playerChosen = KTVApplication.getAppPreferences().getInt("playerChosen", 0);
                Bundle bundle = new Bundle();
                if (playerChosen != 0) {
                    // For players other than the built-in one, every "/ts" and every single
                    // backslash is removed from the URL.
                    streamUrl.setUrl(streamUrl.getUrl().replace("/ts", "").replaceAll("\\\\", ""));
                }
                bundle.putString("path", streamUrl.getUrl());
                bundle.putLong("gmt", program.getTime());
                bundle.putLong("gmt_next", nextGmt);
                bundle.putString("name", channel.getName());
                bundle.putInt("cid", channel.getId());
                bundle.putString("info", program.getLabel());
                bundle.putBoolean("isLive", live);
                bundle.putBoolean("isVideo", true);
                // If reading any setting fails, the player still starts without the bitrate, udt
                // or caching extras.
                try {
                    Pair[] bitrates = KTVApplication.getInstance().getProfile().getBitrate().getSetting().getOptions();
                    ArrayList values = new ArrayList();
                    ArrayList names = new ArrayList();
                    for (int i = 0; i < bitrates.length; i++) {
                        Pair pair = bitrates[i];
                        // Names and values keep the same index, so bitrates[i] and bitrateNames[i]
                        // describe one option.
                        names.add(pair.first);
                        values.add(pair.second);
                    }
                    String[] bitrateValues = (String[]) values.toArray(new String[values.size()]);
                    String[] bitrateNames = (String[]) names.toArray(new String[names.size()]);
                    bundle.putString("bitrate", KTVApplication.getInstance().getProfile().getBitrate().getSetting().getValue());
                    bundle.putStringArray("bitrates", bitrateValues);
                    bundle.putStringArray("bitrateNames", bitrateNames);
                    bundle.putBoolean("udt", KTVApplication.getInstance().getProfile().getStreamStandard().getSetting().getValue().startsWith("udt"));
                    bundle.putInt("caching", Integer.parseInt(KTVApplication.getInstance().getProfile().getCaching().getSetting().getValue()));
                } catch (Exception e) {
                    Log2.error("EpgActivity", "settings fetch error");
                }
                // playerChosen: 0 is VideoPlayerActivity, 1 is PlayerActivity, any other value
                // sends a VIEW intent to an outside player, which gets only the URL.
                if (playerChosen == 0) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("channel", bundle);
                    startActivity(intent);
                } else if (playerChosen == 1) {
                    Intent intent = new Intent(getActivity(), PlayerActivity.class);
                    intent.putExtra("channel", bundle);
                    startActivity(intent);
                } else {
                    // external player
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.parse(streamUrl.getUrl()), "video/*");
                        startActivity(intent);
                    } catch (Exception e) {
                        KTVApplication.showSnackbar(getActivity(), getString(R.string.no_player));
                    }
                }
            }
        }
    }

    /* Loads the channel's EPG from the server */
    void loadEpg(boolean next, int id) {
        Map params = new HashMap();
        String date;
        // next == true moves to the previous day, as the prev button passes; false moves forward.
        if (next) {
            date = shiftDate(this.date, true, true);
        } else {
            date = shiftDate(this.date, true, false);
        }
        params.put("day", date);
        // date and the label change before the response arrives.
        this.date = date;
        params.put("cid", String.valueOf(id));
        FormRequest mFormRequest = new FormRequest(MwUrls.channelEpg(), params, new ChannelListResponse(this, next), new ChannelListError(this));
        KTVApplication.getInstance().addToRequestQueue(mFormRequest, "epg");
    }

    /**
     * Shift a date and optionally also set dateLabel and currentTime.
     *
     * @param date        where to shift, using format ddMMyy
     * @param setLabel    also set dateLabel + currentTime if true
     * @param shiftedPrev use shift to previous day if true
     * @return the shifted day in String using format ddMMyy
     */
    String shiftDate(final String date, final boolean setLabel, final boolean shiftedPrev) {
        // date must be ddMMyy; the result is ddMMyy as well, one day before or after.
        SimpleDateFormat formatter = new SimpleDateFormat("ddMMyy", locale);
        Date d = null;
        try {
            d = formatter.parse(date);
        } catch (ParseException e) {
            Log2.info("EpgActivity", "Next date parse exception: " + e.toString());
        }
        // From noon, so that 24 hours on or back is the next or previous calendar day also where
        // a day has 23 or 25 hours (daylight saving changes).
        d.setTime(d.getTime() + 43200000);
        long shifted = d.getTime() + (shiftedPrev ? -86400000 : 86400000); // +/- 24 hours in ms
        d.setTime(shifted);
        String shiftedDate = formatter.format(d.getTime());

        formatter = new SimpleDateFormat("EEE, dd MMM", locale);
        // With setLabel false the date can be probed, as onClick does, without changing what is
        // shown.
        if (setLabel) {
            this.currentTime = d.getTime();
            this.dateLabel = formatter.format(d);
        }

        Log2.info("EpgActivity", "Next date: " + shiftedDate);
        return shiftedDate;
    }

    /*
     * Shows the EPG (Programmes) for a single channel
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epg_layout, container, false);

        handler = new Handler();
        preferences = KTVApplication.getAppPreferences();

        LinearLayout headBar = (LinearLayout) view.findViewById(R.id.toolbar_date);
        if (isTablet()) {
            headBar.setVisibility(View.GONE);
        } else {
            headBar.setVisibility(View.VISIBLE);
        }

        // load EPG from the arguments
        Bundle bundle = this.getArguments();
        // Without arguments the bare layout is returned: no listeners, adapter or date are set.
        if (bundle != null) {
            epg = (ChannelList) bundle.getSerializable("epg");
            date = bundle.getString("date");
            channel = (Channel) bundle.getSerializable("channel");
        } else {
            return view;
        }

        // init buttons & listeners
        view.findViewById(R.id.prevDateClick).setOnClickListener(this);
        view.findViewById(R.id.nextDateClick).setOnClickListener(this);

        // initialize some main items
        epgByDate = new HashMap();
        // Must come before setCurrentDate below, which formats with this locale.
        locale = new Locale(AppUtils.getLanguageCode());

        ImageView channelImage = (ImageView) view.findViewById(R.id.chImage);
        channelNameView = (TextView) view.findViewById(R.id.channel_name);
        dateView = (TextView) view.findViewById(R.id.date);

        dateLabel = setCurrentDate(date);
        dateView.setText(dateLabel);

        listView = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
        // Pull is enabled at both ends: the start shows the previous day, the end the next.
        listView.setMode(Mode.BOTH);

        ImageLoader.getInstance().displayImage(channel.getLogo(), channelImage, KTVApplication.getInstance().getImageOptions());
        channelNameView.setText(channel.getName());

        listView.setOnPullEventListener(new EpgRefreshListener(this));

        listView.setOnRefreshListener(new ChannelNavigator(this));
        ListView ls = listView.getRefreshableView();

        listView.getRefreshableView().setOnItemClickListener(new ProgramClickListener(this));

        // The adapter keeps this list; updateView later refills it.
        programs = epg.getChannels();
        adapter = new EpgAdapter(getActivity(), programs, channel.isEnabled());
        ls.setAdapter(adapter);
        return view;
    }

    /**
     * On click.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.prevDateClick:
                // animate the list in updateView
                dateSettled = false;
                // Probe the previous day without moving the label; a cache miss loads it from the
                // server.
                int index = findProgramIndex(shiftDate(date, false, true), channel.getId());

                if (index == -1) {
                    loadEpg(true, channel.getId());
                } else {
                    // Shift date and label only on a cache hit; the index is for this same key.
                    date = shiftDate(date, true, true);
                    epg = ((ChannelSchedule) ((ArrayList) epgByDate.get(date)).get(index)).getSchedule();
                    updateView(true);
                }
                break;

            case R.id.nextDateClick:
                // animate the list in updateView
                dateSettled = false;
                // Same as above, for the next day.
                int index2 = findProgramIndex(shiftDate(date, false, false), channel.getId());
                if (index2 == -1) {
                    loadEpg(false, channel.getId());
                } else {
                    date = shiftDate(date, true, false);
                    epg = ((ChannelSchedule) ((ArrayList) epgByDate.get(date)).get(index2)).getSchedule();
                    updateView(false);
                }
                break;
            default:
                break;
        }
    }
}
