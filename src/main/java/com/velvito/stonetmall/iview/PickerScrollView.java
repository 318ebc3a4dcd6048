/*
 * A vertical wheel picker that draws a list of strings centred on the selected one, shrinking and
 * fading entries as they move away from the middle. Dragging shifts the drawing by mMoveLen. Each
 * time the drag passes half an item spacing, the selection moves one step and that spacing is
 * taken back off the offset. On release the offset resets to zero so the selected item snaps to
 * the centre, and the listener receives its text.
 */
package com.velvito.stonetmall.iview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动选择一项文字的滚轮,停下时回调onSelect
 */
public class PickerScrollView extends View {

    /**
     * 文字间距与最小字号之比
     */
    private static final float MARGIN_ALPHA = 2.8f;

    private List<String> mDataList = new ArrayList<String>();
    /**
     * Index of the centred item; setData puts it in the middle, so both 5 items and 4 items start
     * at index 2.
     */
    private int mCurrentSelected;
    private Paint mPaint;

    private float mMaxTextSize = 60;
    private float mMinTextSize = 30;
    private float mMaxTextAlpha = 255;
    private float mMinTextAlpha = 120;
    private int mColorText = Color.parseColor("#333333");

    private int mViewHeight;
    private int mViewWidth;
    private float mLastDownY;
    /**
     * 滑动的距离
     */
    private float mMoveLen = 0;
    private onSelectListener mSelectListener;

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mColorText);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    private void performSelect() {
        if (mSelectListener != null && mCurrentSelected >= 0 && mCurrentSelected < mDataList.size()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    public void setData(List<String> datas) {
        mDataList.clear();
        if (datas != null) {
            mDataList.addAll(datas);
        }
        mCurrentSelected = mDataList.size() / 2;
        invalidate();
    }

    /**
     * 选中第selected项
     */
    public void setSelected(int selected) {
        if (selected < 0 || selected >= mDataList.size()) {
            return;
        }
        mCurrentSelected = selected;
        // Clearing the offset puts the chosen item exactly in the centre, and this programmatic
        // change sends no onSelect.
        mMoveLen = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        // 按照View的高度计算字体大小
        mMaxTextSize = mViewHeight / 7.0f;
        // Example: a 350px tall view gives 50px text for the centre item and about 22.7px at the
        // far ends.
        mMinTextSize = mMaxTextSize / 2.2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        // 先绘制选中的,再绘制上下的
        drawData(canvas, 0);
        // Draws outward from the selection until the list ends on each side; entries beyond the
        // fade range are drawn at minimum size and alpha.
        for (int i = 1; mCurrentSelected - i >= 0; i++) {
            drawData(canvas, -i);
        }
        for (int i = 1; mCurrentSelected + i < mDataList.size(); i++) {
            drawData(canvas, i);
        }
    }

    /**
     * @param position 距离选中项的位置,上方为负
     */
    private void drawData(Canvas canvas, int position) {
        // Offset of this entry from the centre line: 2.8 times the minimum text size per step plus
        // the current drag. With a minimum size of 20, a step is 56px, so the entry just above
        // sits at -56 when there is no drag.
        float d = MARGIN_ALPHA * mMinTextSize * position + mMoveLen;
        // The scale is 1 at the centre and falls to 0 at a quarter of the view height away; text
        // size and alpha are interpolated between their min and max by it.
        float scale = parabola(mViewHeight / 4.0f, d);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setColor(mColorText);
        mPaint.setAlpha((int) ((mMaxTextAlpha - mMinTextAlpha) * scale + mMinTextAlpha));
        float y = mViewHeight / 2.0f + d;
        Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
        // Converts the wanted centre line into a baseline so the text is vertically centred on y;
        // in font metrics, top is negative and bottom is positive.
        float baseline = y - (fmi.bottom / 2.0f + fmi.top / 2.0f);
        canvas.drawText(mDataList.get(mCurrentSelected + position), mViewWidth / 2.0f, baseline, mPaint);
    }

    /**
     * 抛物线
     *
     * @param zero 零点坐标
     * @param x    偏移量
     * @return scale
     */
    private float parabola(float zero, float x) {
        // 1 - (x/zero)^2, clamped at 0: with zero 100, x 50 gives 0.75 and x 120 gives 0.
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Same spacing as in drawData, so one item height of drag moves the selection by one step.
        float itemHeight = MARGIN_ALPHA * mMinTextSize;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                // Stops parent scroll containers from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down makes mMoveLen positive, which shifts entries down and
                // selects earlier items. With an item height of 56, a 30px drag passes 28, so the
                // selection steps back by one and the offset becomes -26.
                mMoveLen += (event.getY() - mLastDownY);
                // 滑过半项就换一项
                while (mMoveLen > itemHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= itemHeight;
                }
                // At the first or last item the loops stop, so the offset can grow past half an
                // item and the list slides beyond its end until release.
                while (mMoveLen < -itemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += itemHeight;
                }
                mLastDownY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the offset snaps the selection to the centre, and onSelect fires on
                // every release or cancel, even when the selection did not change.
                mMoveLen = 0;
                invalidate();
                performSelect();
                break;
        }
        // All events are consumed while there is data, so the view keeps receiving MOVE and UP.
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
