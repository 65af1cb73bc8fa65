package com.hebei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hebei.adapter.WheelAdapter;

/**
 * A wheel of items, the selected one in the middle between two divider lines. A drag moves the
 * items and on release the nearest one settles in the middle (round again when cyclic).
 */
public class WheelViewX extends View {
    private static final int VISIBLE = 7;
    private WheelAdapter<?> adapter;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorCenter = Color.BLACK, textColorOut = Color.GRAY, dividerColor = Color.LTGRAY;
    private boolean cyclic = true;
    private int currentItem;
    private float dragOffset, downY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    /** The text size in dp. */
    public void setTextSize(float size) {
        paint.setTextSize(getResources().getDisplayMetrics().density * size);
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        invalidate();
    }

    /** The selected index, within the items once an adapter is set. */
    public int getCurrentItem() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return currentItem;
        return cyclic ? Math.floorMod(currentItem, count) : Math.max(0, Math.min(count - 1, currentItem));
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), middle = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, middle - h / 2, getWidth(), middle - h / 2, paint);
        canvas.drawLine(0, middle + h / 2, getWidth(), middle + h / 2, paint);
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        int selected = getCurrentItem();
        for (int i = -VISIBLE / 2 - 1; i <= VISIBLE / 2 + 1; i++) {
            int index = selected + i;
            if (cyclic) index = Math.floorMod(index, count);
            else if (index < 0 || index >= count) continue;
            float y = middle + i * h + dragOffset;
            paint.setColor(Math.abs(y - middle) < h / 2 ? textColorCenter : textColorOut);
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentItem = getCurrentItem() - Math.round(dragOffset / itemHeight());
                currentItem = getCurrentItem();
                dragOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
