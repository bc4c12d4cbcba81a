/*
 * Shows one programme chosen in TVGridActivity: the title, description, start and end times and
 * duration all come from the "args" bundle the grid puts in the intent. Times arrive as
 * epoch-second strings and are formatted with a Russian locale, and an end of 0 shows placeholders
 * instead. The play button gets a TVGridItemClickListener with this activity and a private shared
 * preferences file.
 */
package tv.evrodor.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TreeMap;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;

public class TVGridItemActivity extends ActionBarActivity
{
    /**
     * Set in onCreate from the args bundle; channelId, isLive and gGmtStart are package-visible,
     * unlike the other fields.
     */
    String channelId;
    boolean isLive;
    private String info;
    private String programName;
    String gGmtStart;
    private String gmtNext;

    public TVGridItemActivity() {
        new TVGridItemHelper(this);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        this.setTheme(R.style.Theme_AppCompat);
        super.onCreate(bundle);
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        this.setContentView(R.layout.tv_grid_item_layout);
        // Filled by TVGridActivity.onClick; without it only a data_corrupted snackbar is shown.
        final Bundle bundleExtra = this.getIntent().getBundleExtra("args");
        if (bundleExtra != null) {
            this.programName = bundleExtra.getString("name");
            this.channelId = bundleExtra.getString("id");
            this.gGmtStart = bundleExtra.getString("gmt");
            this.gmtNext = bundleExtra.getString("gmt_next");
            this.info = bundleExtra.getString("info");
            this.isLive = bundleExtra.getBoolean("isLive");
            // An image URL under "bitmap" is loaded directly; otherwise channelId is looked up in
            // a map.
            if (bundleExtra.containsKey("bitmap")) {
                ImageLoader.getInstance().displayImage(bundleExtra.getString("bitmap"), (ImageView)this.findViewById(R.id.channel_icon), KTVApplication.getInstance().getImageOptions());
            }
            else {
                // Integer.parseInt throws NumberFormatException when the id is not an integer
                // string.
                final String s = new TreeMap<Integer, String>().get(Integer.parseInt(this.channelId));
                if (s != null) {
                    ImageLoader.getInstance().displayImage(s, (ImageView)this.findViewById(R.id.channel_icon), KTVApplication.getInstance().getImageOptions());
                }
            }
            // Mode 0 is private; these preferences are handed to the play button's listener.
            final SharedPreferences sharedPreferences = this.getSharedPreferences("KartinaTV", 0);
            final Locale locale = new Locale("ru");
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE dd MMM HH:mm", locale);
            final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm", locale);
            ((TextView)this.findViewById(R.id.title)).setText((CharSequence)this.programName);
            final TextView textView = (TextView)this.findViewById(R.id.description);
            textView.setText((CharSequence)this.info);
            // Live programmes get a marker line after the description.
            if (this.isLive) {
                textView.setText(textView.getText() + "\n(Live)");
            }
            final TextView textView2 = (TextView)this.findViewById(R.id.time);
            final TextView textView3 = (TextView)this.findViewById(R.id.duration);
            // An end of 0 means no known end; seconds are multiplied by 1000 because the formatter
            // takes epoch milliseconds.
            if (Long.parseLong(this.gmtNext) != 0L) {
                textView2.setText((CharSequence)(simpleDateFormat.format(Long.parseLong(this.gGmtStart) * 1000L) + " - " + simpleDateFormat2.format(Long.parseLong(this.gmtNext) * 1000L)));
                // Whole minutes, truncated: start 1000 and end 4600 give 3600 / 60 = 60, while a
                // 90-second span would give 1.
                textView3.setText((CharSequence)((Long.parseLong(this.gmtNext) - Long.parseLong(this.gGmtStart)) / 60L + " \u043c\u0438\u043d."));
            }
            else {
                // With an unknown end, placeholders replace the end time and the duration.
                textView2.setText((CharSequence)(simpleDateFormat.format(Long.parseLong(this.gGmtStart) * 1000L) + " - --:--"));
                textView3.setText((CharSequence)"--:-- \u043c\u0438\u043d.");
            }
            // Play handling lives in TVGridItemClickListener.
            this.findViewById(R.id.play).setOnClickListener(new TVGridItemClickListener(this, sharedPreferences));
        }
        else {
            KTVApplication.showSnackbar(this, this.getString(R.string.data_corrupted));
        }
    }
}
