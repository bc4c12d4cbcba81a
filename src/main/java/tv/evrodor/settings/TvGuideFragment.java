/*
 * Hosts the TV channel list as a child fragment. On tablets it also wires the date controls and
 * shows a heading with the current date. The previous-date and next-date listeners pass their taps
 * to the child EPG fragment, and the grid listener opens the grid activity. showDate lets other
 * code change the heading; each call builds a fresh format whose weekday and month names follow
 * the app's language and start with a capital letter.
 */
package tv.evrodor.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.evrodor.R;
import tv.evrodor.log.AppUtils;

public class TvGuideFragment extends BaseFragment {

    /**
     * Set only in the tablet branch of onCreateView; otherwise it stays null.
     */
    private TextView dateView;

    // Date format with capitalized weekday and month names
    private static SimpleDateFormat createDateFormat() {
        // The locale comes from the app's language code rather than the device default, so the
        // names follow the in-app language.
        Locale currentLocale = new Locale(AppUtils.getLanguageCode());
        DateFormatSymbols symbols = new DateFormatSymbols(currentLocale);
        String[] days = symbols.getWeekdays();
        String[] newDays = new String[days.length];
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < days.length; i++) {
            // getWeekdays leaves index 0 empty because Calendar weekday numbers start at 1, and
            // getMonths can end with an empty thirteenth entry; such entries are skipped and
            // remain null in the copy.
            if (days[i].length() == 0) continue;
            char firstChar = days[i].charAt(0);
            sb.append(days[i]);
            // Only the first character is upper-cased, so "monday" becomes "Monday" and the rest
            // of the word keeps its case.
            sb.replace(0, 1, Character.toString(Character.toUpperCase(firstChar)));
            newDays[i] = sb.toString();
            sb.setLength(0);
        }
        symbols.setWeekdays(newDays);

        String[] months = symbols.getMonths();
        String[] newMonths = new String[months.length];
        for (int i = 0; i < months.length; i++) {
            if (months[i].length() == 0) continue;
            char firstChar = months[i].charAt(0);
            sb.append(months[i]);
            sb.replace(0, 1, Character.toString(Character.toUpperCase(firstChar)));
            newMonths[i] = sb.toString();
            sb.setLength(0);
        }
        symbols.setMonths(newMonths);

        // The pattern gives the full weekday name, a comma, the day number without padding and the
        // full month name.
        return new SimpleDateFormat("EEEE, d MMMM", symbols);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View content = inflater.inflate(R.layout.tv_layout, container, false);

        // Because the child fragment manager keeps its fragments across recreation, the check adds
        // TvFragment only the first time rather than stacking a new one on each onCreateView.
        if (getChildFragmentManager().findFragmentById(R.id.channels_fragment) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.channels_fragment, new TvFragment()).commit();
        }

        // On devices that are not tablets, the date heading, arrows and grid button are not wired
        // and dateView is not assigned.
        if (isTablet()) {
            dateView = (TextView) content.findViewById(R.id.full_date);

            content.findViewById(R.id.prevDateClick).setOnClickListener(new PrevDateClickListener(this));
            content.findViewById(R.id.nextDateClick).setOnClickListener(new NextDateClickListener(this));
            content.findViewById(R.id.tv_grid).setOnClickListener(new GridClickListener(this));

            // The heading first shows the current moment; showDate can later set another day.
            SimpleDateFormat fullDateFormat = createDateFormat();
            dateView.setText(fullDateFormat.format(new Date()));
        }

        return content;

    }

    /**
     * Formats millis as epoch milliseconds through SimpleDateFormat.format(Object), which accepts
     * a Number, and writes the result to dateView.
     */
    public final void showDate(long millis) {
        SimpleDateFormat fullDateFormat = createDateFormat();
        dateView.setText(fullDateFormat.format(millis));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes, but onCreateView still runs
        // again and rebinds dateView to the new layout.
        setRetainInstance(true);
    }

}
