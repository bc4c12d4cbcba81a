// Stand-in for the PullToRefresh library's PullToRefreshBase (com.handmark.pulltorefresh.library,
// Chris Banes), which Maven Central serves only as an apklib of sources. A small working container:
// a header label, the refreshable view and a footer label in a vertical LinearLayout. Pulling down
// at the top (or up at the bottom) shows the header (footer), reports the states to the
// OnPullEventListener and, when released far enough, calls the OnRefreshListener2 until
// onRefreshComplete() is called.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the view may be pulled. */
    public enum Mode {
        /**
         * Only these four modes exist here; the library's Mode also has MANUAL_REFRESH_ONLY, which
         * this stub lacks.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** States of a pull, reported to OnPullEventListener on every change. */
    public enum State {
        /**
         * The library's State also has MANUAL_REFRESHING and OVERSCROLLING; this stub never
         * reports either.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** Called when a pull from the start (down) or from the end (up) is released far enough. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called on every state change, with the end being pulled. */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    private final int refreshHeight;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener2<T> refreshListener;
    private OnPullEventListener<T> pullEventListener;

    private float initialY;
    private boolean beingDragged;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                context.getResources().getDisplayMetrics());

        header = new LoadingLayout(context);
        footer = new LoadingLayout(context);
        refreshableView = createRefreshableView(context, attrs);

        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** Creates the wrapped view (a ListView for PullToRefreshListView). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its last item at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * The library also overloads this for the single-callback OnRefreshListener; this stub takes
     * only OnRefreshListener2.
     */
    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        pullEventListener = listener;
    }

    /** The labels of both the header and the footer. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                header.setLastUpdatedLabel(label);
                footer.setLastUpdatedLabel(label);
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                header.setPullLabel(pullLabel);
                footer.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                header.setRefreshingLabel(refreshingLabel);
                footer.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                header.setReleaseLabel(releaseLabel);
                footer.setReleaseLabel(releaseLabel);
            }
        };
    }

    /** Ends a refresh: hides the header/footer and returns to RESET. */
    public final void onRefreshComplete() {
        // This resets from any state other than RESET, while the library resets only when a
        // refresh is running.
        if (state != State.RESET) {
            setState(State.RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    float dy = event.getY() - initialY;
                    if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        beingDragged = true;
                        currentMode = Mode.PULL_FROM_START;
                    } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        beingDragged = true;
                        currentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    pullTo(event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                        // The refresh listener is called as soon as the finger lifts; the library
                        // calls it only after its header has finished scrolling into place.
                        notifyRefresh();
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullTo(float y) {
        float distance = (y - initialY) / FRICTION;
        int pulled = currentMode == Mode.PULL_FROM_START
                ? Math.max(0, Math.round(distance)) : Math.max(0, Math.round(-distance));
        // The pulled distance becomes the header or footer height directly, so the weighted
        // wrapped view shrinks by that much; the library instead scrolls its whole container and
        // animates the move.
        setLoadingHeight(currentMode == Mode.PULL_FROM_START ? header : footer, pulled);
        if (pulled == 0) {
            if (state != State.RESET) {
                setState(State.RESET);
            }
        } else if (pulled < refreshHeight) {
            if (state != State.PULL_TO_REFRESH) {
                setState(State.PULL_TO_REFRESH);
            }
        } else if (state != State.RELEASE_TO_REFRESH) {
            setState(State.RELEASE_TO_REFRESH);
        }
    }

    private void setState(State newState) {
        state = newState;
        LoadingLayout active = currentMode == Mode.PULL_FROM_START ? header : footer;
        switch (newState) {
            case RESET:
                setLoadingHeight(header, 0);
                setLoadingHeight(footer, 0);
                break;
            case PULL_TO_REFRESH:
                active.showPull();
                break;
            case RELEASE_TO_REFRESH:
                active.showRelease();
                break;
            case REFRESHING:
                active.showRefreshing();
                setLoadingHeight(active, refreshHeight);
                break;
            default:
                break;
        }
        if (pullEventListener != null) {
            pullEventListener.onPullEvent(this, newState, currentMode);
        }
    }

    private void notifyRefresh() {
        if (refreshListener == null) {
            return;
        }
        if (currentMode == Mode.PULL_FROM_START) {
            refreshListener.onPullDownToRefresh(this);
        } else {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private static void setLoadingHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /** Header or footer: a main label (pull/release/refreshing) and a second line. */
    private static final class LoadingLayout extends LinearLayout implements ILoadingLayout {
        private final TextView mainLabel;
        private final TextView subLabel;
        private CharSequence pullLabel = "Pull to refresh";
        private CharSequence releaseLabel = "Release to refresh";
        private CharSequence refreshingLabel = "Loading...";

        LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            mainLabel = new TextView(context);
            mainLabel.setGravity(Gravity.CENTER);
            mainLabel.setText(pullLabel);
            subLabel = new TextView(context);
            subLabel.setGravity(Gravity.CENTER);
            subLabel.setVisibility(View.GONE);
            addView(mainLabel);
            addView(subLabel);
        }

        void showPull() {
            mainLabel.setText(pullLabel);
        }

        void showRelease() {
            mainLabel.setText(releaseLabel);
        }

        void showRefreshing() {
            mainLabel.setText(refreshingLabel);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            subLabel.setText(label);
            subLabel.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            releaseLabel = label;
        }
    }
}
