package tv.evrodor.settings;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;

/**
 * Pull listener for Epg views, shows the previous or next date on the refresh label.
 */
final class EpgRefreshListener implements PullToRefreshBase.OnPullEventListener<ListView> {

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
    public void onPullEvent(final PullToRefreshBase<ListView> refreshView, final State state, final Mode direction) {
        if (state == State.PULL_TO_REFRESH) {
            if (direction == Mode.PULL_FROM_START) {
                // show previous day
                fragment.listView.getLoadingLayoutProxy().setLastUpdatedLabel(fragment.previousDate(fragment.date));
            } else if (direction == Mode.PULL_FROM_END) {
                // show next day
                fragment.listView.getLoadingLayoutProxy().setLastUpdatedLabel(fragment.nextDate(fragment.date));
            }
        }
    }
}
