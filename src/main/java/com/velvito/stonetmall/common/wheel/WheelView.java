/*
 * Draws a vertical picker of adapter texts, with the selected item centred between two lines and
 * up to two neighbours above and below that fade with distance from the centre. Dragging adds to
 * scrollingOffset and moves the selection one item for every half item crossed, notifying the
 * registered listeners on each change. Releasing snaps the offset back to zero.
 */
package com.velvito.stonetmall.common.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvito.stonetmall.common.wheel.adapters.ArrayWheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 上下滚动选择的滚轮,中间一项为选中项
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter<?> viewAdapter;
    private int currentItem = 0;
    /**
     * Pixels the items are shifted from their resting place; a positive value moves them down.
     */
    private float scrollingOffset = 0;   // 拖动中的偏移
    private float lastTouchY;
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    private Paint textPaint;
    private Paint linePaint;

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Resets to the first item without notifying listeners.
        currentItem = 0;
        scrollingOffset = 0;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are clamped; for example, 9 with 5 items selects 4. Listeners hear
        // only real changes.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    private float getItemHeight() {
        // Five items share the height; before layout a 40dp fallback keeps the drag math from
        // working with zero.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        textPaint.setTextSize(itemHeight * 0.45f);
        // Runs from -3 to 3, one item beyond each visible edge, so an item sliding in during a
        // drag is already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // Distance as a fraction of half the height. Example: height 500 gives item height 100
            // and centre 250; at rest i=1 sits at 350, distance 0.4, alpha 153, while i=2 gets
            // 0.8, hits the 0.2 floor and gets alpha 51.
            float distance = Math.abs(y - centerY) / (getHeight() / 2f);
            textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // setColor also resets the alpha, so the fade has to be set after it.
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            CharSequence text = viewAdapter.getItemText(index);
            // Shifting by half of ascent plus descent centres the glyphs on y instead of sitting
            // them on it.
            canvas.drawText(text == null ? "" : text.toString(), getWidth() / 2f,
                    y - (fm.ascent + fm.descent) / 2, textPaint);
        }
        // The two lines bracket the middle slot, one item high.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        float itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollingOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // 拖过半项就换一项
                while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
                    scrollingOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollingOffset < -itemHeight / 2 && currentItem < getItemsCount() - 1) {
                    scrollingOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the leftover offset snaps the current item back to the centre.
                scrollingOffset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
