/*
 * Draws the adapter's entries as a vertical wheel. onDraw asks itemAt for offsets -3 to 3 around
 * currentItem and writes each entry's text one row apart, with the middle one in the centre colour
 * between two dividers. Row height is the text size times the spacing multiplier, and it also sets
 * the measured height. Touch changes only currentItem, through setCurrentItem, which redraws;
 * callers read the choice with getCurrentItem.
 */
package com.hebei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.hebei.adapter.WheelAdapter;

/**
 * A wheel picker: the adapter's entries (their toString) in a column, the current one in the middle
 * between two divider lines. A vertical drag turns the wheel one entry per line height; cyclic
 * wheels wrap around at both ends.
 */
public class WheelViewX extends View {
    /**
     * An odd count, so the current entry has three rows on each side; onMeasure asks for seven
     * rows of height.
     */
    private static final int VISIBLE_ITEMS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter<?> adapter;
    private int currentItem;
    private float lineSpacingMultiplier = 1.6f;
    private float textSize;
    private int textColorCenter = 0xFF2A2A2A, textColorOut = 0xFFA8A8A8, dividerColor = 0xFFD5D5D5;
    private boolean cyclic = true;
    private float downY;
    /**
     * Set on touch-down so that each later move counts from where the drag began instead of adding
     * up steps.
     */
    private int downItem;

    public WheelViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        invalidate();
    }

    /** In sp. */
    public void setTextSize(float size) {
        // Stored in pixels: the sp size goes through the display's scaling here, as it does in the
        // constructor.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    private float lineHeight() {
        return textSize * lineSpacingMultiplier;
    }

    /** The entry index at offset places from the current one, or -1 past an end of a non-cyclic wheel. */
    private int itemAt(int offset) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return -1;
        int index = currentItem + offset;
        // The double modulo also wraps negative indices: with 5 entries, current 1 and offset -3,
        // index -2 becomes (-2 % 5 + 5) % 5 = 3.
        if (cyclic) return ((index % count) + count) % count;
        return index < 0 || index >= count ? -1 : index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps seven rows of height unless the parent fixes a height or caps it
        // lower.
        int height = resolveSize((int) (lineHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f, line = lineHeight();
        paint.setColor(dividerColor);
        canvas.drawLine(0, middle - line / 2, getWidth(), middle - line / 2, paint);
        canvas.drawLine(0, middle + line / 2, getWidth(), middle + line / 2, paint);
        paint.setTextSize(textSize);
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = itemAt(offset);
            if (index < 0) continue;
            paint.setColor(offset == 0 ? textColorCenter : textColorOut);
            // Subtracting half of ascent plus descent (ascent is negative) puts the text's visual
            // centre on the row's middle.
            float y = middle + offset * line - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downItem = currentItem;
            // Claiming the down event makes the view receive the move and up events that follow.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            currentItem = downItem;
            // A drag upward gives a positive offset, toward later entries: with 80px rows, a 130px
            // upward drag is 1.625 rows and rounds to 2.
            int moved = itemAt(Math.round((downY - event.getY()) / lineHeight()));
            if (moved < 0) {
                int count = adapter.getItemsCount();
                // Past an end of a non-cyclic wheel, the choice stops at the last entry when
                // dragged up and at the first entry when dragged down.
                moved = downY > event.getY() ? count - 1 : 0;
            }
            setCurrentItem(moved);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
