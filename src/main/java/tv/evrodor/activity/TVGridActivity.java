/*
 * Shows a scrollable day grid of TV programmes: one row of cells per channel, a fixed channel
 * column and an hour scale. loadEpg requests the day starting at date, with TVGridResponseCallback
 * and TVGridErrorListener as its callbacks; buildGrid turns epgData into views and signals
 * uiHandler with message 1. The static scale, in dp per second, sets every cell width, so plus and
 * minus clear the grid and start a TVGridLoaderThread. Scrolling the central TwoDScrollView drives
 * timeBar and channelBar through onMove and onDrag. Tapping a cell opens TVGridItemActivity with
 * the details stored in the cell's tag.
 */
package tv.evrodor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import tv.evrodor.net.MwUrls;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.listeners.OnDragListener;
import tv.evrodor.listeners.OnMoveListener;
import tv.evrodor.log.AppUtils;
import tv.evrodor.model.EpgChannel;
import tv.evrodor.model.EpgProgram;
import tv.evrodor.model.ProgramList;
import tv.evrodor.net.FormRequest;
import tv.evrodor.view.LabelView;
import tv.evrodor.view.TwoDScrollView;

public class TVGridActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener, OnMoveListener, OnDragListener {
    // Grid zoom: dp per second of programme time
    static float scale;

    static {
        // Static, so the zoom carries over to later instances; at 0.1 dp per second an hour is 360
        // dp wide.
        TVGridActivity.scale = 0.1f;
    }

    /**
     * Receives message 1 at the end of buildGrid.
     */
    TVGridHandler uiHandler;
    HorizontalScrollView timeBar;
    LinearLayout timeScale;
    ScrollView channelBar;
    LinearLayout channelColumn;
    LinearLayout gridContainer;
    TwoDScrollView sceneScroller;
    /**
     * Saved in onSaveInstanceState, so a recreated activity rebuilds from it instead of fetching
     * again.
     */
    ProgramList epgData;
    /**
     * Local midnight of the shown day; the left and right buttons move it in place by 24 hours.
     */
    Date date;
    /**
     * Pixel x of the current time in the grid, less the channel column width; computed once in
     * onCreate.
     */
    int offset;
    private TextView dateView;
    /**
     * Default time-zone offset in ms at the shown day's midnight, added to the requested time.
     */
    private int timezoneOffset;

    /**
     * Converts dp to px by densityDpi / 160 and truncates: 50 dp at 480 dpi gives 150 px.
     */
    private int dpToPx(final float dp) {
        return (int)(this.getResources().getDisplayMetrics().densityDpi / 160.0f * dp);
    }

    final void loadEpg() {
        final HashMap<String, String> map = new HashMap<String, String>();
        // Local midnight plus the zone offset, in seconds, so the server gets the local wall-clock
        // midnight as a UTC timestamp; in a zone at +3 h, 10800000 ms is added.
        map.put("dtime", String.valueOf((this.date.getTime() + this.timezoneOffset) / 1000L));
        map.put("period", "24");
        Log.i("Utility", map.toString());
        // The callers show the progress too: running that pending show first lets showProgress
        // replace it, instead of adding a second dialog that nothing hides.
        getSupportFragmentManager().executePendingTransactions();
        AppUtils.showProgress(this);
        // Both callbacks receive the activity; the request is queued under the tag epg3.
        final FormRequest request = new FormRequest(MwUrls.epgGrid(), map, new TVGridResponseCallback(this), new TVGridErrorListener(this));
        KTVApplication.getInstance().addToRequestQueue(request, "epg3");
    }

    /**
     * Formats n as a full Russian weekday, day of month and month name, with each name's first
     * letter capitalized.
     */
    private void updateDateLabel(final long n) {
        final TextView textView = this.dateView;
        final Locale locale = new Locale("ru");
        final DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(locale);
        final String[] weekdays = dateFormatSymbols.getWeekdays();
        final String[] weekdays2 = new String[weekdays.length];
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < weekdays.length; ++i) {
            // Skips empty names, such as the unused index 0 of getWeekdays, leaving null there;
            // the formatter only reads the slots for the seven real days.
            if (weekdays[i].length() != 0) {
                final char char1 = weekdays[i].charAt(0);
                sb.append(weekdays[i]);
                // The builder holds one name at a time: append, swap its first char for the
                // upper-case form, copy it out, reset.
                sb.replace(0, 1, Character.toString(Character.toUpperCase(char1)));
                weekdays2[i] = sb.toString();
                sb.setLength(0);
            }
        }
        dateFormatSymbols.setWeekdays(weekdays2);
        final String[] months = dateFormatSymbols.getMonths();
        final String[] months2 = new String[months.length];
        for (int j = 0; j < months.length; ++j) {
            if (months[j].length() != 0) {
                final char char2 = months[j].charAt(0);
                sb.append(months[j]);
                sb.replace(0, 1, Character.toString(Character.toUpperCase(char2)));
                months2[j] = sb.toString();
                sb.setLength(0);
            }
        }
        dateFormatSymbols.setMonths(months2);
        // format takes the long as a Number of epoch milliseconds.
        textView.setText(new SimpleDateFormat("EEEE, d MMMM", dateFormatSymbols).format(n));
    }

    // Builds the channel column, the programme rows and the time scale, then notifies uiHandler
    static void buildGrid(final TVGridActivity activity) {
        // Start time for the duration logged at the end.
        final long startTime = System.currentTimeMillis();
        // Without data no views are built, but message 1 is still sent.
        if (activity.epgData != null && activity.epgData.getChannels() != null) {
            // Row height matches the 50 dp channel labels and the column height of channels × 50
            // dp, which keeps rows and labels aligned.
            final int rowHeight = activity.dpToPx(50.0f);
            activity.gridContainer = new LinearLayout(activity);
            activity.gridContainer.setDrawingCacheQuality(524288);
            activity.gridContainer.setOrientation(1);
            // 108000 s is 30 hours, so at scale 0.1 the grid is 10800 dp wide, the same as the 30
            // hour cells of the time scale.
            activity.gridContainer.setLayoutParams(new LinearLayout.LayoutParams(activity.dpToPx(108000.0f * TVGridActivity.scale), -2));
            activity.channelColumn = new LinearLayout(activity);
            activity.channelColumn.setOrientation(1);
            activity.channelColumn.setDrawingCacheQuality(524288);
            activity.channelColumn.setLayoutParams(new ViewGroup.LayoutParams(activity.dpToPx(80.0f),
                    activity.dpToPx((float)(activity.epgData.getChannels().size() * 50))));
            long nextStart = 0L;
            for (int i = 0; i < activity.epgData.getChannels().size(); ++i) {
                final EpgChannel channel = (EpgChannel)activity.epgData.getChannels().get(i);
                final List programs = channel.getPrograms();
                final TextView channelLabel = (TextView)View.inflate(activity, R.layout.program_textview, null);
                channelLabel.setText(channel.getName());
                channelLabel.setLayoutParams(new ViewGroup.LayoutParams(activity.dpToPx(80.0f), activity.dpToPx(50.0f)));
                activity.channelColumn.addView(channelLabel);
                final LinearLayout row = new LinearLayout(activity);
                row.setDrawingCacheQuality(524288);
                row.setOrientation(0);
                // A channel without programmes gets start 0.
                final long firstStart = programs.size() > 0 ? ((EpgProgram)programs.get(0)).getStart() : 0L;
                final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                // Shifts each row so its first cell sits at its time past midnight, less 80 dp,
                // the channel column width: a first programme at 01:00 with scale 0.1 gives 3600 ×
                // 0.1 − 80 = 280 dp, and one starting before midnight gives a negative margin.
                rowParams.setMargins(activity.dpToPx((firstStart - activity.date.getTime() / 1000L) * TVGridActivity.scale - 80.0f), 0, 0, 0);
                row.setLayoutParams(rowParams);
                for (int j = 0; j < programs.size(); ++j) {
                    final EpgProgram program = (EpgProgram)programs.get(j);
                    if (j < programs.size() - 1) {
                        nextStart = ((EpgProgram)programs.get(j + 1)).getStart();
                    }
                    else {
                        // The last programme has no next start (nextStart would still be its own
                        // start, a cell 0 wide that is never live): like the channel guide, it
                        // is given one hour.
                        nextStart = program.getStart() + 3600L;
                    }
                    final LabelView cell = new LabelView(activity);
                    cell.setId(R.id.program);
                    cell.setBordered(true);
                    final int newline = program.getText().indexOf("\n");
                    // Only the first line of the text is shown in the cell; the full text goes
                    // into the tag.
                    cell.setText(newline != -1 ? program.getText().substring(0, newline) : program.getText());
                    // Width is duration × scale: a 30-minute programme, 1800 s, is 180 dp at scale
                    // 0.1.
                    cell.setLayoutParams(new ViewGroup.LayoutParams(activity.dpToPx((nextStart - program.getStart()) * TVGridActivity.scale), rowHeight));
                    cell.setBackgroundResource(R.drawable.cell_bg_alt);
                    // The order here is the order onClick reads back with an iterator: name,
                    // channel id, start, end, full text, live flag.
                    final List<String> tag = new ArrayList<String>();
                    tag.add(channel.getName());
                    tag.add(String.valueOf(channel.getId()));
                    tag.add(String.valueOf(program.getStart()));
                    tag.add(String.valueOf(nextStart));
                    tag.add(program.getText());
                    // Live when the current epoch second lies strictly between start and end.
                    tag.add(String.valueOf(System.currentTimeMillis() / 1000L > program.getStart()
                            && System.currentTimeMillis() / 1000L < nextStart));
                    cell.setTag(tag);
                    cell.setOnClickListener(activity);
                    row.addView(cell);
                }
                activity.timeScale = new LinearLayout(activity);
                activity.timeScale.setDrawingCacheQuality(524288);
                activity.timeScale.setOrientation(0);
                final LinearLayout.LayoutParams scaleParams = new LinearLayout.LayoutParams(activity.dpToPx(108000.0f * TVGridActivity.scale), -2);
                activity.timeScale.setLayoutParams(scaleParams);
                // One label per hour over 30 hours
                for (int hourIndex = 0; hourIndex < 30; ++hourIndex) {
                    final LabelView hourCell = new LabelView(activity);
                    // Each hour cell is 3600 × scale dp, so 30 of them span the grid width.
                    hourCell.setLayoutParams(new ViewGroup.LayoutParams(activity.dpToPx(3600.0f * TVGridActivity.scale),
                            activity.dpToPx(50.0f)));
                    // Indexes 24 to 29 wrap to 00 to 05 of the next day.
                    final int hour = hourIndex % 24;
                    // Zero-pads single digits: hour 7 shows as " 07:00".
                    hourCell.setText(" " + (hour < 10 ? "0" + hour : String.valueOf(hour)) + ":00");
                    hourCell.setTextColor(Color.parseColor("#FFFFFF"));
                    hourCell.setBackgroundResource(R.drawable.scale);
                    activity.timeScale.addView(hourCell);
                }
                activity.gridContainer.addView(row);
            }
        }
        // Sent whether or not a grid was built.
        activity.uiHandler.sendEmptyMessage(1);
        // Logs the build time in milliseconds.
        Log.i("Utility", String.valueOf(System.currentTimeMillis() - startTime));
    }

    @Override
    public final void onMove(final float n, final float n2) {
        // Ignores scrolls until onCreate has found both header bars.
        if (this.timeBar == null || this.channelBar == null) {
            return;
        }
        // Relative deltas: the time bar follows only horizontal movement and the channel bar only
        // vertical, keeping the headers aligned with the grid.
        this.timeBar.scrollBy((int)n, 0);
        this.channelBar.scrollBy(0, (int)n2);
    }

    @Override
    public final void onDrag(final float n, final float n2) {
        if (this.timeBar == null || this.channelBar == null) {
            return;
        }
        // Sets both bars to the given absolute position, each on its own axis.
        this.timeBar.scrollTo((int)n, 0);
        this.channelBar.scrollTo(0, (int)n2);
    }

    @Override
    public void onClick(final View view) {
        List<String> list;
        Bundle extras;
        Intent intent;
        switch (view.getId()) {
            case R.id.left: {
                // one day back
                this.date.setTime(this.date.getTime() - 86400000L);
                // The label changes before the reply arrives, showing the newly selected day.
                this.updateDateLabel(this.date.getTime());
                AppUtils.showProgress(this);
                this.loadEpg();
                break;
            }
            case R.id.right: {
                // one day forward
                this.date.setTime(this.date.getTime() + 86400000L);
                this.updateDateLabel(this.date.getTime());
                AppUtils.showProgress(this);
                this.loadEpg();
                break;
            }
            case R.id.program: {
                // The tag is the list built in buildGrid; a null tag shows a message instead of
                // opening the details.
                list = (ArrayList<String>)view.getTag();
                if (list != null) {
                    final Iterator<String> iterator = list.iterator();
                    extras = new Bundle();
                    extras.putString("name", iterator.next());
                    extras.putString("id", iterator.next());
                    extras.putString("gmt", iterator.next());
                    extras.putString("gmt_next", iterator.next());
                    extras.putString("info", iterator.next());
                    // Parses the "true" or "false" string stored by buildGrid.
                    extras.putBoolean("isLive", Boolean.parseBoolean(iterator.next()));
                    intent = new Intent(this, TVGridItemActivity.class);
                    // All details go under "args", the key TVGridItemActivity reads.
                    intent.putExtra("args", extras);
                    this.startActivity(intent);
                }
                else {
                    KTVApplication.showSnackbar(this, "Data corrupted");
                }
                break;
            }
            case R.id.main_refresh: {
                AppUtils.showProgress(this);
                this.loadEpg();
                break;
            }
            case R.id.minus: {
                // Zoom works only once a grid exists; scale drops by 0.05 per step and stops once
                // it is below 0.1, so 0.1 becomes 0.05, after which minus is ignored.
                if (TVGridActivity.scale >= 0.1 && this.gridContainer != null) {
                    // Old cells are removed, since their widths were computed with the previous
                    // scale.
                    this.gridContainer.removeAllViews();
                    TVGridActivity.scale = (float)(TVGridActivity.scale - 0.05);
                    AppUtils.showProgressMessage(this, "Initializing...");
                    new TVGridLoaderThread(this, (byte)0).start();
                }
                break;
            }
            case R.id.plus: {
                // Scale rises by 0.05 per step while it is at most 0.3.
                if (TVGridActivity.scale <= 0.3 && this.gridContainer != null) {
                    this.gridContainer.removeAllViews();
                    TVGridActivity.scale = (float)(TVGridActivity.scale + 0.05);
                    AppUtils.showProgressMessage(this, "Initializing...");
                    new TVGridLoaderThread(this, (byte)0).start();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        // Theme set before super.onCreate so it is in effect when the window is created.
        this.setTheme(R.style.Theme_AppCompat);
        super.onCreate(bundle);
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        this.setContentView(R.layout.tv_grid_layout);
        // Data saved by onSaveInstanceState survives recreation, so no new request is needed.
        if (bundle != null && bundle.containsKey("data")) {
            this.epgData = (ProgramList)bundle.getSerializable("data");
        }
        this.uiHandler = new TVGridHandler(this);
        this.findViewById(R.id.left).setOnClickListener(this);
        this.findViewById(R.id.right).setOnClickListener(this);
        this.findViewById(R.id.plus).setOnClickListener(this);
        this.findViewById(R.id.minus).setOnClickListener(this);
        this.findViewById(R.id.main_refresh).setOnClickListener(this);
        (this.sceneScroller = (TwoDScrollView)this.findViewById(R.id.scene_scroller)).setScrollListener(this);
        this.dateView = (TextView)this.findViewById(R.id.grid_date);
        this.timeBar = (HorizontalScrollView)this.findViewById(R.id.time_bar);
        this.channelBar = (ScrollView)this.findViewById(R.id.channel_bar);
        final Date date = new Date();
        final Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Truncates now to local midnight: fields 11 to 14 are hour of day, minute, second and
        // millisecond.
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        this.date = instance.getTime();
        // Offset taken at that midnight, so it includes any daylight saving in force then.
        this.timezoneOffset = TimeZone.getDefault().getOffset(this.date.getTime());
        // Fraction of 30 hours (1.08E8 ms) elapsed since midnight, times the grid width in px,
        // minus 80 dp: at noon with scale 0.1 and 160 dpi, 0.4 × 10800 − 80 = 4240 px.
        this.offset = (int)((System.currentTimeMillis() - this.date.getTime()) / 1.08E8f * this.dpToPx(108000.0f * TVGridActivity.scale) - this.dpToPx(80.0f));
        this.updateDateLabel(this.date.getTime());
        // Without restored data the grid is fetched; with it, the grid is built again locally.
        if (this.epgData == null) {
            AppUtils.showProgress(this);
            this.loadEpg();
        }
        else {
            AppUtils.showProgressMessage(this, "Initializing...");
            new TVGridLoaderThread(this, (byte)0).start();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        bundle.putSerializable("data", this.epgData);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Returning true consumes every touch event delivered to this listener.
        return true;
    }
}
