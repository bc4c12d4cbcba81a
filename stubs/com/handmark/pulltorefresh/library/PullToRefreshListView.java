// Stand-in for the PullToRefresh library's PullToRefreshListView (com.handmark.pulltorefresh.library,
// Chris Banes), which Maven Central serves only as an apklib of sources: a ListView wrapped in a
// PullToRefreshBase. Like the library's list (its "list view extras"), the ListView carries one
// header and one footer frame, so OnItemClickListener positions are one past the adapter index.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context);
        setMode(mode);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        listView.addHeaderView(new FrameLayout(context), null, false);
        listView.addFooterView(new FrameLayout(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // The header frame has no height and ListView may count it as scrolled off, so position
        // 1 still counts as the top (as the library's isFirstItemVisible does).
        if (list.getFirstVisiblePosition() > 1) {
            return false;
        }
        View first = list.getChildAt(0);
        return first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // Likewise the footer frame: the last programme row shown is enough.
        if (list.getLastVisiblePosition() < adapter.getCount() - 2) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
