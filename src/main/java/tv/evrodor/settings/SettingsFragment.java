/*
 * Shows the user's playback and account settings, read from the profile held by KTVApplication,
 * and lets the user change them through single-choice dialogs. onCreateView inflates the layout,
 * routes row clicks to onClick, reads two switch states and the player and decoding indices from
 * app preferences, then calls loadSettings to fill the remaining text views. onClick looks up the
 * position of the current value for one setting and calls showChoiceDialog with a type code; each
 * dialog passes the choice to a listener class built with this fragment. sendSetting queues a form
 * request that stores one value on the server, and configureGlobal refreshes the views. The
 * arrays, indices and views without an access modifier can be read and set by other classes of
 * this package.
 */
package tv.evrodor.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.activity.AccountActivity;
import tv.evrodor.log.AppUtils;
import tv.evrodor.model.api.Link;
import tv.evrodor.net.FormRequest;
import tv.evrodor.net.MwUrls;

/**
 * A single instance serves as the click listener for every settings row, so onClick dispatches on
 * the clicked view's id.
 */
public final class SettingsFragment extends tv.evrodor.settings.BaseFragment implements View.OnClickListener {
    /**
     * Caching options, fetched again each time the buffer row is clicked; null until then.
     */
    String[] bufferUptimes;
    /**
     * Display names of the servers, taken from each option's second element; kept parallel to
     * serverUrls.
     */
    String[] serverNames;
    /**
     * Server keys from each option's first element; these are compared with the stored value to
     * find serverIndex.
     */
    String[] serverUrls;
    /**
     * Link URLs of the stream standards; used both as dialog items and as the text of
     * streamStandardView, parallel to streamStandardNames.
     */
    String[] streamStandards;
    TextView timezoneView;
    TextView dispositionView;
    TextView mwUrlView;
    /**
     * Set to true in onCreateView only; nothing in this class sets it back.
     */
    boolean changingSetting;
    /**
     * Link names, matched against the stored standard value to pick the entry shown.
     */
    String[] streamStandardNames;
    /**
     * Timeshift choices, fetched on each click of the delay row.
     */
    String[] dispositions;
    /**
     * Display names for the time zone dialog, loaded in onCreateView. They are matched to
     * timezoneOffsets by position, so both arrays must list zones in the same order.
     */
    private String[] timezones;
    /**
     * ACTUAL TIMEZONE OFFSETS
     */
    String[] timezoneOffsets = {"-12", "-11", "-10", "-9", "-8", "-7", "-6", "-5", "-4", "-3", "-2", "-1", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    /**
     * Values sent and stored for bitrate, parallel to bitrateNames; both are rebuilt by every
     * loadSettings call.
     */
    String[] bitrateValues;
    String[] bitrateNames;
    String[] players;
    /**
     * Full page URLs from resources; mwUrlCuts holds their short forms at the same positions.
     */
    String[] mwUrls;
    String[] mwUrlCuts;
    String[] hwDecodingOptions;
    /**
     * Each index is the item preselected in its dialog. When a lookup finds no match, the index
     * keeps its previous value, which starts at 0.
     */
    private int serverIndex;
    private int timezoneIndex; // Current timezone in array index form.
    private int bufferIndex;
    private int dispositionIndex;
    int playerIndex;
    private int bitrateIndex;
    private int standardIndex;
    /**
     * Preference value plus one, so the stored default of -1 selects option 0.
     */
    int hwDecodingIndex;
    int mwUrlIndex;
    /**
     * True when a second pane for channel settings is shown next to this fragment.
     */
    private boolean isChannelFragmentVisible;
    TextView streamStandardView; // Stream standard
    TextView playerView; // Player
    TextView hwDecodingView; // Mobile phone video acceleration
    SharedPreferences prefs;
    TextView serverView;    // Server
    TextView bufferView;    // Buffer size, msec
    TextView bitrateView;   // Bitrate

    /**
     * Removes '.tv' and 'https://' parts from mobile web page URL
     *
     * @param url string from which to remove .tv and https://
     */
    private static String cleanUrl(String url){
        return url.replace(".tv", "").replace("https://", "");
    }

    /**
     * Displays single-choice dialog
     *
     * @param type determines type of dialog to show
     */
    private void showChoiceDialog(int type) {
        // Type codes: 0 buffer, 1 server, 2 delay, 3 bitrate, 4 time zone, 5 player, 6 hardware
        // decoding, 7 stream standard, 8 page URL. Any other code builds no dialog and shows
        // nothing.
        Dialog dialog;
        switch (type) {
            // Http caching
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                //noinspection ResourceType
                builder.setTitle(getString(R.string.buffer_uptime_msec));
                // The current bufferIndex marks the preselected item; the listener is built with
                // this fragment and handles the tap.
                builder.setSingleChoiceItems(bufferUptimes, this.bufferIndex,
                        new HttpCachingListener(this));
                dialog = builder.create();
                break;
            // Server
            case 1:
                AlertDialog.Builder serverBuilder = new AlertDialog.Builder(getActivity());
                //noinspection ResourceType
                serverBuilder.setTitle(getString(R.string.broadcasting_server));
                // Names are shown, while serverIndex was found by comparing serverUrls, which
                // share the same positions.
                serverBuilder.setSingleChoiceItems(serverNames, this.serverIndex,
                        new StreamServerListener(this));
                dialog = serverBuilder.create();
                break;
            // Timeshift time
            case 2:
                AlertDialog.Builder dispBuilder = new AlertDialog.Builder(getActivity());
                //noinspection ResourceType
                dispBuilder.setTitle(getString(R.string.broadcasting_delay));
                dispBuilder.setSingleChoiceItems(dispositions, this.dispositionIndex,
                        new TimeshiftListener(this));
                dialog = dispBuilder.create();
                break;
            // Bitrate
            case 3:
                AlertDialog.Builder bitrateBuilder = new AlertDialog.Builder(getActivity());
                //noinspection ResourceType
                bitrateBuilder.setTitle(getString(R.string.bitrate));
                bitrateBuilder.setSingleChoiceItems(bitrateNames, this.bitrateIndex,
                        new BitrateListener(this));
                dialog = bitrateBuilder.create();
                break;
            // Time zone
            case 4:
                AlertDialog.Builder timezoneBuilder = new AlertDialog.Builder(getActivity());
                //noinspection ResourceType
                timezoneBuilder.setTitle(getString(R.string.time_zone));
                // The names come from timezones, but timezoneIndex was derived from
                // timezoneOffsets, which is why the two arrays must line up.
                timezoneBuilder.setSingleChoiceItems(timezones, this.timezoneIndex,
                        new TimezoneListener(this));
                dialog = timezoneBuilder.create();
                break;
            // Players
            case 5:
                AlertDialog.Builder playerBuilder = new AlertDialog.Builder(getActivity());
                //noinspection ResourceType
                playerBuilder.setTitle(getString(R.string.player_chosen));
                playerBuilder.setSingleChoiceItems(players, this.playerIndex,
                        new PlayerListener(this));
                // Player and stream standard dialogs (types 5 and 7) add a second button that
                // opens an explanation through its own listener.
                playerBuilder.setPositiveButton(getString(R.string.differences),
                        new PlayerInfoListener(this));
                dialog = playerBuilder.create();
                break;
            // Hardware decoding
            case 6:
                AlertDialog.Builder hwDecodingBuilder = new AlertDialog.Builder(getActivity());
                //noinspection ResourceType
                hwDecodingBuilder.setTitle(getString(R.string.hardware_decoding));
                hwDecodingBuilder.setSingleChoiceItems(hwDecodingOptions, this.hwDecodingIndex,
                        new HardwareAccelListener(this));
                dialog = hwDecodingBuilder.create();
                break;
            // Stream standard
            case 7:
                AlertDialog.Builder streamStandardBuilder = new AlertDialog.Builder(getActivity());
                //noinspection ResourceType
                streamStandardBuilder.setTitle(getString(R.string.stream_standart));
                streamStandardBuilder.setSingleChoiceItems(streamStandards, this.standardIndex,
                        new StandardListener(this));
                streamStandardBuilder.setPositiveButton(getString(R.string.differences),
                        new StandardInfoListener(this));
                dialog = streamStandardBuilder.create();
                break;
            case 8:
                AlertDialog.Builder mwUrlBuilder = new AlertDialog.Builder(getActivity());
                //noinspection ResourceType
                mwUrlBuilder.setTitle(getString(R.string.mw_url_cut));
                // Short forms are listed; mwUrlIndex was found by matching full URLs in mwUrls at
                // the same positions.
                mwUrlBuilder.setSingleChoiceItems(mwUrlCuts, this.mwUrlIndex, new MwUrlListener(this));
                dialog = mwUrlBuilder.create();
                break;
            default:
                dialog = null;
        }
        if (dialog != null) dialog.show();
    }

    /**
     * Fills the settings views with the previously received settings data
     */
    final void loadSettings(){
        // Any exception, such as a missing profile section or a caching value that is not a
        // number, stops the remaining steps and shows one snackbar. Views already filled keep
        // their new text.
        try {
            players = getResources().getStringArray(R.array.players); // Players
            hwDecodingOptions = getResources().getStringArray(R.array.hw_player_settings);
            // Filling bitrate lists with settings
            Pair<String, String>[] variants = KTVApplication.getInstance().getProfile().getBitrate().getSetting().getOptions();
            // Names and values are added in the same loop, so position i in bitrateNames describes
            // position i in bitrateValues.
            List<String> values = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (Pair<String, String> variant : variants) {
                names.add(variant.first);
                values.add(variant.second);
            }
            this.bitrateValues = values.toArray(new String[values.size()]);
            this.bitrateNames = names.toArray(new String[names.size()]);
            // Stream standard
            Link[] links = KTVApplication.getInstance().getProfile().getStreamStandard().getSetting().getLinks();
            streamStandards = new String[links.length];
            streamStandardNames = new String[links.length];
            for (int i = 0; i < links.length; i++) {
                streamStandards[i] = links[i].getUrl();
                streamStandardNames[i] = links[i].getName();
            }
            // The stored value is matched against names, ignoring case, but the view shows the
            // matching URL. If nothing matches, the view keeps its earlier text.
            for (int i = 0; i < streamStandardNames.length; i++) {
                if (streamStandardNames[i].equalsIgnoreCase(KTVApplication.getInstance().getProfile().getStreamStandard().getSetting().getValue())) {
                    streamStandardView.setText(streamStandards[i]);
                    break;
                }
            }
            // Buffer duration
            bufferView.setText(String.valueOf(
                    Double.parseDouble(KTVApplication.getInstance().getProfile().getCaching().getSetting().getValue()) / 1000.0));
            // Server
            Pair<String, String>[] servers = KTVApplication.getInstance().getProfile().getStreamServer().getSetting().getOptions();
            for (Pair<String, String> server : servers) {
                if (server.first.equalsIgnoreCase(KTVApplication.getInstance().getProfile().getStreamServer().getSetting().getValue())) {
                    serverView.setText(server.second);
                    break;
                }
            }
            // Shift
            dispositionView.setText(KTVApplication.getInstance().getProfile().getTimeshift().getSetting().getValue()); // Broadcasting delay
            // Bitrate
            for (int i = 0; i < bitrateValues.length; i++) {
                if (bitrateValues[i].equalsIgnoreCase(KTVApplication.getInstance().getProfile().getBitrate().getSetting().getValue())) {
                    bitrateView.setText(bitrateNames[i]);
                    break;
                }
            }
            //TimeZone
            timezoneView.setText(KTVApplication.getInstance().getProfile().getTimezone().getSetting().getValue());
            // Mobile web page URL
            mwUrlView.setText(cleanUrl(KTVApplication.getInstance().getMwUrl()));
            // Filled only after every profile read succeeds, so an earlier failure leaves mwUrls
            // null and the page URL click reaches its own catch block.
            mwUrls = getResources().getStringArray(R.array.mw_url);
            mwUrlCuts = new String[mwUrls.length];
            for (int i = 0; i < mwUrls.length; i++) mwUrlCuts[i] = cleanUrl(mwUrls[i]);
        }
        catch(Exception e) {KTVApplication.showSnackbar(getActivity(), getString(R.string.not_all_settings_received));}
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as onCreateView requires; the fragment manager attaches the
        // returned view.
        View view = inflater.inflate(R.layout.change_settings_layout, container, false);
        // Loaded here rather than in loadSettings, so configureGlobal does not reload the time
        // zone names.
        timezones = getResources().getStringArray(R.array.timezones); // Actual timezone name list
        // Note that onClick() is overriden at the end of this class
        // Setting onClick listeners
        view.findViewById(R.id.ch_player).setOnClickListener(this);
        view.findViewById(R.id.ch_report).setOnClickListener(this);
        view.findViewById(R.id.ch_chann).setOnClickListener(this);
        view.findViewById(R.id.ch_server).setOnClickListener(this);
        view.findViewById(R.id.ch_buffer).setOnClickListener(this);
        view.findViewById(R.id.ch_bitrate).setOnClickListener(this);
        view.findViewById(R.id.ch_timezone).setOnClickListener(this);
        view.findViewById(R.id.ch_disposition).setOnClickListener(this);
        view.findViewById(R.id.ch_player_decoding).setOnClickListener(this);
        view.findViewById(R.id.ch_subscription).setOnClickListener(this);
        view.findViewById(R.id.ch_mw_url).setOnClickListener(this);
        // Auto log in check
        final SwitchCompat autoIn = (SwitchCompat) view.findViewById(R.id.ch_auto_in);
        autoIn.setOnCheckedChangeListener(new AutoInCheckListener(this));
        // Recalc time checkbox
        final SwitchCompat recalcTime = (SwitchCompat) view.findViewById(R.id.ch_time_recalc);
        recalcTime.setOnCheckedChangeListener(new RecalcTimeListener(this));
        // Preferences must be set before the switches are restored and before onClick edits them
        // for the subscription row.
        prefs = KTVApplication.getAppPreferences();
        // Set before the switches get their stored states
        changingSetting = true;
        // setChecked calls the listeners registered above whenever it changes the switch state, so
        // they can run during this setup.
        autoIn.setChecked(prefs.getBoolean("autoIn", false));
        recalcTime.setChecked(prefs.getBoolean("recalcTime", false));
        view.findViewById(R.id.ch_chann).setOnClickListener(this);
        view.findViewById(R.id.ch_server).setOnClickListener(this);
        view.findViewById(R.id.ch_stream_standard).setOnClickListener(this);
        view.findViewById(R.id.ch_buffer).setOnClickListener(this);
        view.findViewById(R.id.ch_bitrate).setOnClickListener(this);
        view.findViewById(R.id.ch_timezone).setOnClickListener(this);
        view.findViewById(R.id.ch_disposition).setOnClickListener(this);
        // Every view that loadSettings writes to is found before it is called below; calling it
        // earlier would reach null views.
        streamStandardView = (TextView) view.findViewById(R.id.stream_standard);
        // Players
        playerView = (TextView) view.findViewById(R.id.player);
        hwDecodingView = (TextView) view.findViewById(R.id.hardware_decoding);
        // Both stored indices are used directly as array positions below, so they must lie within
        // the resource arrays.
        playerIndex = prefs.getInt("playerChosen", 0);
        hwDecodingIndex = prefs.getInt("hardware_acceleration", -1) + 1;
        bufferView = (TextView) view.findViewById(R.id.buffer);
        serverView = (TextView) view.findViewById(R.id.server);
        dispositionView = (TextView) view.findViewById(R.id.disposition); // Stream delay
        bitrateView = (TextView) view.findViewById(R.id.bitrate);
        timezoneView = (TextView) view.findViewById(R.id.timezone); // Time zone
        mwUrlView = (TextView) view.findViewById(R.id.mw_url); // Mobile web page url
        // Loading received data in settings form
        loadSettings();
        // Setting player and hardware decoding values...
        playerView.setText(players[playerIndex]);
        hwDecodingView.setText(hwDecodingOptions[hwDecodingIndex]);
        return view;
    }

    /**
     * Sends request to apply selected setting to server
     *
     * @param name    server variable name
     * @param setting selected setting
     */
    public final void sendSetting(String name, String setting) {
        // The server receives three form fields: the variable name, the new value and the current
        // language code.
        HashMap<String, String> params = new HashMap<>();
        params.put("var", name);
        params.put("val", setting);
        params.put("lang", AppUtils.getLanguageCode());
        // The response and error listeners both receive this fragment, so results come back to it.
        FormRequest settingsRequest = new FormRequest(MwUrls.setSetting(), params, new SettingsResponseListener(this), new ServerErrorListener(this));
        // Making request
        KTVApplication.getInstance().addToRequestQueue(settingsRequest, "set_settings");
        // The progress flag is raised as soon as the request is queued; nothing in this method
        // lowers it.
        AppUtils.setProgressShown(true);
    }

    /**
     * Shows the stored settings again after a global option changed, then leaves the progress
     * flag as given.
     */
    final void configureGlobal(boolean progressShown) {
        // Reloads all profile-backed views first, then sets the progress flag to the caller's
        // value.
        loadSettings();
        AppUtils.setProgressShown(progressShown);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Runs once the activity's views exist, so the second pane can be looked up there.
        super.onActivityCreated(savedInstanceState);
        // Detecting if channel fragment is visible
        View f = getActivity().findViewById(R.id.settings_channel_fragment);
        // A pane that is missing or not visible counts as a single-pane layout.
        isChannelFragmentVisible = f != null && f.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void onClick(View v) {
        int i;
        switch (v.getId()) {
            case R.id.ch_subscription:
                // commit writes the flag synchronously, so it is stored before this activity
                // finishes and the account screen starts.
                SharedPreferences.Editor pEdit = prefs.edit();
                pEdit.putBoolean("changeSubscription", true);
                pEdit.commit();
                getActivity().finish();
                startActivity(new Intent(getActivity(), AccountActivity.class));
                break;
            case R.id.ch_chann:
                // With two panes, channel settings replace the side pane; otherwise they replace
                // this fragment and go on the back stack, so Back returns here.
                if (isChannelFragmentVisible)
                    getFragmentManager().beginTransaction()
                            .replace(R.id.settings_channel_fragment, new ChannelSettingsFragment())
                            .commit();
                else getFragmentManager().beginTransaction()
                        .replace(getId(), new ChannelSettingsFragment())
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.ch_mw_url:
                // The current page URL is compared exactly with each full URL; with no match,
                // mwUrlIndex keeps its last value.
                try {
                    String url = KTVApplication.getInstance().getMwUrl();
                    for (int n = 0; n < mwUrls.length; n++) {
                        if (url.equals(mwUrls[n])) {
                            this.mwUrlIndex = n;
                            break;
                        }
                    }
                    showChoiceDialog(8);
                }
                catch(Exception e) {
                    KTVApplication.showSnackbar(getActivity(), getString(R.string.not_all_settings_received));
                }
                break;
            case R.id.ch_player:
                // Player
                showChoiceDialog(5);
                break;
            case R.id.ch_player_decoding:
                // Hardware decoding can only be chosen for the player at position 0; any other
                // player shows a warning instead.
                if (this.playerIndex != 0)
                    KTVApplication.showSnackbar(getActivity(), this.getString(R.string.change_player_warn));
                    // Start hardware acceleration dialog
                else
                    showChoiceDialog(6);
                break;
            case R.id.ch_stream_standard:
                try {
                    // Here the match uses exact equals against link names, while loadSettings
                    // ignores case; a value differing only in case shows text but preselects the
                    // old index.
                    Link[] links = KTVApplication.getInstance().getProfile().getStreamStandard().getSetting().getLinks();
                    for (i = 0; i < links.length; i++) {
                        if (KTVApplication.getInstance().getProfile().getStreamStandard().getSetting().getValue().equals(links[i].getName())) {
                            this.standardIndex = i;
                            break;
                        }
                    }
                    // Start stream standard changing dialog
                    showChoiceDialog(7);
                }
                catch(Exception e) {
                    KTVApplication.showSnackbar(getActivity(), getString(R.string.not_all_settings_received));
                }
                break;
            case R.id.ch_buffer:
                // Http caching
                try {
                    // Options are fetched again on every click, so the dialog follows the latest
                    // profile.
                    bufferUptimes = KTVApplication.getInstance().getProfile().getCaching().getSetting().getUrls();
                    for (i = 0; i < bufferUptimes.length; i++) {
                        if (KTVApplication.getInstance().getProfile().getCaching().getSetting().getValue().equals(bufferUptimes[i])) {
                            this.bufferIndex = i;
                            break;
                        }
                    }
                    showChoiceDialog(0);
                }
                catch(Exception e) {
                    KTVApplication.showSnackbar(getActivity(), getString(R.string.not_all_settings_received));
                }
                break;
            case R.id.ch_server:
                // Server
                try {
                    // Rebuilds the parallel name and key arrays before searching, so serverIndex
                    // refers to the current option order.
                    Pair<String, String>[] serversParams = KTVApplication.getInstance().getProfile().getStreamServer().getSetting().getOptions();
                    serverNames = new String[serversParams.length];
                    serverUrls = new String[serversParams.length];
                    for (int ij = 0; ij < serversParams.length; ij++) {
                        serverNames[ij] = serversParams[ij].second;
                        serverUrls[ij] = serversParams[ij].first;
                    }
                    for (i = 0; i < serverUrls.length; i++) {
                        if (KTVApplication.getInstance().getProfile().getStreamServer().getSetting().getValue().equals(serverUrls[i])) {
                            this.serverIndex = i;
                            break;
                        }
                    }
                    showChoiceDialog(1);
                }
                catch(Exception e) {
                    KTVApplication.showSnackbar(getActivity(), getString(R.string.not_all_settings_received));
                }
                break;
            case R.id.ch_disposition:
                // Timeshift values
                try {
                    // Delay choices are fetched fresh; the stored value must equal an entry
                    // exactly to be preselected.
                    dispositions = KTVApplication.getInstance().getProfile().getTimeshift().getSetting().getUrls();
                    for (i = 0; i < dispositions.length; i++) {
                        if (KTVApplication.getInstance().getProfile().getTimeshift().getSetting().getValue().equals(dispositions[i])) {
                            this.dispositionIndex = i;
                            break;
                        }
                    }
                    showChoiceDialog(2);
                }
                catch(Exception e) {
                    KTVApplication.showSnackbar(getActivity(), getString(R.string.not_all_settings_received));
                }
                break;
            case R.id.ch_bitrate:
                try {
                    // Relies on bitrateValues from loadSettings; if that failed before reaching
                    // bitrate, the null array throws here and the catch shows the snackbar.
                    for (i = 0; i < bitrateValues.length; i++) {
                        if (KTVApplication.getInstance().getProfile().getBitrate().getSetting().getValue().equals(bitrateValues[i])) {
                            this.bitrateIndex = i;
                            break;
                        }
                    }
                    showChoiceDialog(3);
                }
                catch(Exception e) {
                    KTVApplication.showSnackbar(getActivity(), getString(R.string.not_all_settings_received));
                }
                break;
            case R.id.ch_timezone:
                try {
                    // Offsets run from "-12" to "12", so a stored "3" gives index 15 and
                    // timezones[15] is preselected.
                    for (i = 0; i < timezoneOffsets.length; i++) {
                        if (KTVApplication.getInstance().getProfile().getTimezone().getSetting().getValue().equals(timezoneOffsets[i])) {
                            this.timezoneIndex = i;
                            break;
                        }
                    }
                    showChoiceDialog(4);
                }
                catch(Exception e) {
                    KTVApplication.showSnackbar(getActivity(), getString(R.string.not_all_settings_received));
                }
                break;
        }
    }

}
