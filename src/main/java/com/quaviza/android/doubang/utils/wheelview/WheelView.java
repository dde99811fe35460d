/*
 * Draws a vertical wheel of adapter items centred on currentItem, fading the rows above and below
 * and framing the centre row with two lines. Touch drives the selection: dragging adds up a pixel
 * offset that is traded for whole-item steps through setCurrentItem, and a short tap jumps by the
 * tapped row's distance from the centre. setCurrentItem is the only method that notifies the
 * listeners; setAdapter resets the selection to 0 without telling them.
 */
package com.quaviza.android.doubang.utils.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件: shows the adapter's items around the current one; dragging rolls the wheel one item
 * per item height, a tap on a row rolls it to that row. Cyclic wheels wrap at their ends.
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private int itemPadding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private float lastY;
    private float downY;
    /**
     * Pixel drag offset of the centre row; moves keep it within half an item height, and a release
     * resets it to 0.
     */
    private float offset;

    public WheelView(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
        // Defaults that apply until the setters are called: 16 sp text and 8 dp padding.
        setItemPadding(8);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The selection and offset reset without calling listeners, so the owner must refill any
        // dependent wheels itself.
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /** Text size in sp. */
    public void setTextSize(int sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Space above and below each item's text, in dp. */
    public void setItemPadding(int dp) {
        itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Rolls to index (wrapped on a cyclic wheel, else kept in range) and tells the listeners. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // A cyclic wheel wraps with a positive modulo, so -1 with 12 items gives 11; otherwise the
        // index is clamped, so -1 gives 0 and 15 gives 11.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        // Listeners run only on a real change; clamping at an end calls none of them.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    private int itemHeight() {
        // Row height is the font's line spacing plus padding above and below; measuring, drawing
        // and touch steps all use it.
        return (int) (paint.getFontSpacing() + 2 * itemPadding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The preferred height fits visibleItems rows, e.g. 5 rows of 40 px ask for 200 px.
        setMeasuredDimension(width, resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int h = itemHeight();
        float center = getHeight() / 2f;
        // The frame lines are drawn with the text paint, so they share the text colour.
        canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, paint);
        canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, paint);
        int alpha = paint.getAlpha();
        // One extra row is drawn on each side so rows sliding in with the offset appear before
        // they reach the band; 5 visible items draws i from -3 to 3.
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                // On a non-cyclic wheel, the slots past either end stay blank.
                continue;
            }
            float y = center + i * h + offset;
            paint.setAlpha(i == 0 ? alpha : alpha / 3);
            // The baseline is shifted by half of ascent plus descent, which centres the text
            // vertically on y.
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setAlpha(alpha);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int h = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents such as scroll views from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // dragging down brings earlier items to the centre
                while (offset > h / 2f) {
                    // With h 40 and offset 50, one step back leaves offset 10, so the new centre
                    // row is drawn 10 px low.
                    offset -= h;
                    setCurrentItem(currentItem - 1);
                }
                // Dragging up brings later items to the centre, one step for each item height
                // moved.
                while (offset < -h / 2f) {
                    offset += h;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                offset = 0;
                // A movement under a quarter of an item since the press counts as a tap, and the
                // tapped row's distance from the centre is rounded: a tap 85 px below the centre
                // with h 40 steps 2 items forward.
                if (Math.abs(event.getY() - downY) < h / 4f) {
                    setCurrentItem(currentItem + Math.round((event.getY() - getHeight() / 2f) / h));
                }
                invalidate();
                return true;
            default:
                // Other actions, such as cancel, drop the drag offset.
                offset = 0;
                invalidate();
                return super.onTouchEvent(event);
        }
    }
}
