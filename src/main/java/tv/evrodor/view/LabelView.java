/*
 * Draws one line of text with its own Paint. onMeasure sizes the view from the measured text plus
 * padding and stores the font ascent; onDraw reuses that ascent, so drawing relies on a prior
 * measure pass. Text goes either at the padded top-left baseline or, when centered, horizontally
 * centred with its baseline at mid-height, and an optional border is stroked in the text colour.
 */
package tv.evrodor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import tv.evrodor.R;

/**
 * A view that draws a single string of text.
 */
public class LabelView extends View {
    private boolean centered;
    private boolean bordered;
    private String text;
    private Paint paint;
    /**
     * Set by onMeasure from paint.ascent(), which is negative; onDraw places the left-aligned
     * baseline at paddingTop minus this value.
     */
    private int ascent;

    public LabelView(Context context) {
        super(context);
        initPaint();
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LabelView);

        CharSequence s = ta.getString(R.styleable.LabelView_text);

        if (s != null) {
            setText(s.toString());
        }

        // Without the attribute the text is opaque white.
        setTextColor(ta.getColor(R.styleable.LabelView_textColor, 0xFFFFFFFF));

        int textSize = ta.getDimensionPixelOffset(R.styleable.LabelView_textSize, 0);

        // A missing or zero size keeps the density-based default from initPaint.
        if (textSize > 0) {
            paint.setTextSize(textSize);
            requestLayout();
            invalidate();
        }

        ta.recycle();
    }

    /**
     * Creator of paint;
     */
    private final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        if (getResources() != null) {
            // The default is 12 per density unit, so density 2.0 gives 24 px text.
            paint.setTextSize(getResources().getDisplayMetrics().density * 12.0f);
        }
        paint.setColor(0xFFFFFFFF);
        // Padding is 3 raw pixels on each side, not scaled by density.
        setPadding(3, 3, 3, 3);
    }

    /**
     * Set text color
     * @param color
     */
    public final void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Set text
     * @param text Should be string
     */
    public final void setText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    /**
     * A bordered label draws a one-pixel frame in the text colour around its bounds.
     */
    public final void setBordered(final boolean bordered) {
        this.bordered = bordered;
        invalidate();
    }

    public final void setCentered(final boolean centered) {
        this.centered = centered;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bordered) {
            final Paint.Style style = paint.getStyle();
            // Stroke style draws only the outline; the saved style is restored so the text is
            // drawn as before.
            paint.setStyle(Paint.Style.STROKE);
            // Ending at width minus 1 and height minus 1 keeps the right and bottom edges inside
            // the view.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
            paint.setStyle(style);
        }

        final int textWidth = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
        final int y = getHeight() / 2;
        final int x;
        if (textWidth < getMeasuredWidth()) {
            // Example: text 50 px wide plus padding 3 and 3 gives 56; in a 100 px view x is 22.
            // Text at least as wide as the view starts at x 3.
            x = (getMeasuredWidth() - textWidth) / 2;
        } else {
            x = 3;
        }

        if (centered) {
            canvas.drawText(text, x, y, paint);
        } else {
            // Example: padding 3 and ascent -11 put the baseline at 14.
            canvas.drawText(text, getPaddingLeft(), getPaddingTop() - ascent, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        int size;
        int width;
        int height;

        if (specMode == MeasureSpec.EXACTLY) {
            width = specSize;
        } else {
            size = (int) paint.measureText(text) + getPaddingLeft()
                    + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                // Example: text 50 px plus padding 6 gives 56; a limit of 40 yields 40, a limit of
                // 80 yields 56.
                width = Math.min(size, specSize);
            } else {
                width = size;
            }
        }

        specMode = MeasureSpec.getMode(heightMeasureSpec);
        specSize = MeasureSpec.getSize(heightMeasureSpec);
        ascent = (int) paint.ascent();
        if (specMode == MeasureSpec.EXACTLY) {
            height = specSize;
        } else {
            // Height is the ascent magnitude plus descent plus vertical padding, for example 11
            // plus 3 plus 6 gives 20.
            size = (int) (-ascent + paint.descent()) + getPaddingTop()
                    + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                height = Math.min(size, specSize);
            } else {
                height = size;
            }
        }
        setMeasuredDimension(width, height);
    }
}
