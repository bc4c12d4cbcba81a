package tv.evrodor.settings;

import com.handmark.pulltorefresh.library.i;
import com.handmark.pulltorefresh.library.j;
import com.handmark.pulltorefresh.library.p;

/**
 * Pull listener for Epg views, shows the previous or next date on the refresh label.
 */
final class EpgRefreshListener implements j {

    /**
     * The parent fragment
     */
    private EpgFragment fragment;

    /**
     * Instantiates a new refresh listener.
     *
     * @param fragment the parent fragment
     */
    EpgRefreshListener(EpgFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only the PULL_TO_REFRESH state updates the header; fragment.date is not changed while
     * pulling.
     */
    @Override
    public void a(final p pullToRefreshBase, final i pullToRefresh) {
        if (pullToRefreshBase == p.PULL_TO_REFRESH) {
            if (pullToRefresh == i.PULL_FROM_START) {
                // show previous day
                fragment.listView.h().a(fragment.previousDate(fragment.date));
            } else if (pullToRefresh == i.PULL_FROM_END) {
                // show next day
                fragment.listView.h().a(fragment.nextDate(fragment.date));
            }
        }
    }
}
