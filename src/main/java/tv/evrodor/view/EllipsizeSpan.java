package tv.evrodor.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Missing own class, written from its caller (EllipsizedDescriptionUpdater): the span laid over
 * the whole movie description so the text flows beside the poster. The first {@code lines} lines
 * are indented by {@code margin} pixels (the poster's width), the lines after them use the full
 * width. It draws nothing itself.
 */
public class EllipsizeSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
    private final int lines;
    private final int margin;

    /**
     * @param lines  how many lines sit beside the poster (poster height over text size)
     * @param margin the indent in pixels for those lines
     */
    public EllipsizeSpan(int lines, int margin) {
        this.lines = lines;
        this.margin = margin;
    }

    @Override
    public int getLeadingMarginLineCount() {
        return lines;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // "first" is true for the lines counted by getLeadingMarginLineCount.
        return first ? margin : 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
    }
}
