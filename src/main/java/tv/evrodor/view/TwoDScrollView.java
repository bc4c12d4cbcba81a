package tv.evrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import tv.evrodor.listeners.OnMoveListener;

/**
 * Scrolls its single child both ways. A finger move scrolls by the move (reported to onMove as
 * the applied delta); scrollToOffset and the end of a move report the absolute position to
 * onDrag, so views following the grid can keep in step.
 */
public class TwoDScrollView extends FrameLayout {
    private OnMoveListener moveListener;
    private tv.evrodor.listeners.OnDragListener dragListener;
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private boolean reportAfterLayout;

    public TwoDScrollView(final Context context) {
        this(context, null);
    }

    public TwoDScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public <T extends OnMoveListener & tv.evrodor.listeners.OnDragListener> void setScrollListener(final T listener) {
        this.moveListener = listener;
        this.dragListener = listener;
    }

    /** Scrolls to x, y (negative values give 0) and reports the position to onDrag. */
    public void scrollToOffset(final int x, final int y) {
        scrollTo(Math.max(x, 0), Math.max(y, 0));
        if (dragListener != null) {
            dragListener.onDrag(getScrollX(), getScrollY());
        }
        // Views that follow the grid and were just given new children keep their scroll at 0
        // until they are laid out, so the position is reported again after the next layout.
        reportAfterLayout = true;
        requestLayout();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (reportAfterLayout && dragListener != null) {
            reportAfterLayout = false;
            // Run after the whole layout pass, when the following views have their sizes.
            post(new Runnable() {
                @Override
                public void run() {
                    dragListener.onDrag(getScrollX(), getScrollY());
                }
            });
        }
    }

    /** The child is as large as it asks to be, not limited to this view's size. */
    @Override
    protected void measureChildWithMargins(final View child, final int parentWidthMeasureSpec, final int widthUsed,
                                           final int parentHeightMeasureSpec, final int heightUsed) {
        final int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(getChildMeasureSpec(unspecified, 0, child.getLayoutParams().width),
                getChildMeasureSpec(unspecified, 0, child.getLayoutParams().height));
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final int dx = (int) (lastX - ev.getX());
                final int dy = (int) (lastY - ev.getY());
                lastX -= dx;
                lastY -= dy;
                moveBy(dx, dy);
                break;
            default:
                dragging = false;
                if (dragListener != null) {
                    dragListener.onDrag(getScrollX(), getScrollY());
                }
                break;
        }
        return true;
    }

    /** Scrolls by dx, dy within the child's bounds and reports the applied move to onMove. */
    private void moveBy(final int dx, final int dy) {
        if (getChildCount() == 0) {
            return;
        }
        final View child = getChildAt(0);
        final int x = Math.min(Math.max(getScrollX() + dx, 0), Math.max(child.getWidth() - getWidth(), 0));
        final int y = Math.min(Math.max(getScrollY() + dy, 0), Math.max(child.getHeight() - getHeight(), 0));
        final int movedX = x - getScrollX();
        final int movedY = y - getScrollY();
        if (movedX != 0 || movedY != 0) {
            scrollTo(x, y);
            if (moveListener != null) {
                moveListener.onMove(movedX, movedY);
            }
        }
    }
}
