/*
 * Draws a speech-bubble shape, a rounded rectangle with a triangular arrow on one side, behind the
 * items of a RecyclerView, filled with one paint and outlined with another. Shape and colour
 * settings come from XML attributes read once in the constructor, or from setters that store a
 * value and call redraw, which re-applies the colours to the paints and invalidates. Each onDraw
 * rebuilds the path from the measured size and the current fields, so geometry changes only need
 * an invalidate. After XML inflation the padding on the arrow's side grows by the arrow height.
 */
package com.lansara.basetool.widget.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.recyclerview.widget.RecyclerView;

import com.lansara.basetool.R;

/**
 * 带气泡形状背景的RecyclerView
 */
public class XXBubbleRecyclerView extends RecyclerView {
    /**
     * Outline of the bubble, reset and rebuilt in place on every onDraw rather than cached per
     * size.
     */
    private Path mPath = new Path();
    //气泡的内部
    private Paint mBgPaint = new Paint();
    //气泡的外边
    private Paint mStrokePaint = new Paint();

    /**
     * Used to turn dp values into pixels, both for attribute defaults and in the dp-taking
     * setters.
     */
    private DisplayMetrics dms;

    //箭头的宽度（三角形底边长度）
    private int mTriWidth;
    //箭头的高度
    private int mTriHeight;
    //箭头三角尖点距离控件顶部或左部的距离占控件高度或宽度的百分比
    private double mTriPositionPct;
    //箭头三角尖点距离控件顶部或左部的距离
    private float mTriPositionVal;

    //内部背景色
    private int mBackgroundColor;
    //描边色
    private int mStrokeColor;
    //描边宽度
    private float mStrokeWidth;

    //气泡圆角半径值
    private int mRadius;
    //气泡朝向
    private XXBubbleOrientation mOrientation = XXBubbleOrientation.LEFT;

    /**
     * Code-created instance: onFinishInflate never runs for it, so the arrow-side padding is not
     * added.
     */
    public XXBubbleRecyclerView(Context context) {
        this(context, null);
    }

    public XXBubbleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXBubbleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A RecyclerView is a ViewGroup, which skips onDraw by default; without this the bubble
        // would never be painted.
        setWillNotDraw(false);
        dms = getResources().getDisplayMetrics();
        initAttrs(context, attrs);
    }


    //根据箭头三角尖点距离控件顶部或左部的距离占控件高度或宽度的百分比、箭头三角尖点距离控件顶部或左部的距离
    //计算出箭头三角尖点的距离
    private int getTriCenter(final int wOrH) {
        // An explicit pixel offset wins only when it lies strictly inside (0, wOrH); otherwise the
        // percentage is applied. Example: width 200, mTriPositionVal 0, pct 0.3 gives 60; with
        // mTriPositionVal 40 it gives 40; with 250 it falls back to 60.
        return (mTriPositionVal <= 0 || mTriPositionVal >= wOrH) ? (int) (mTriPositionPct * wOrH)
                : (int) mTriPositionVal;
    }

    /**
     * 初始化自定义属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {

        // 1、获取自定义属性的值
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XXBubbleView);

        // Only attributes actually set in XML are visited, so a field whose attribute is absent
        // keeps its Java default (zero, or LEFT for the orientation). The default arguments passed
        // to the getters below apply only when a present attribute cannot be resolved.
        int aCount = a.getIndexCount();

        for (int i = 0; i < aCount; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.XXBubbleView_xx_bubble_orientation) {
                // Maps 1 to TOP, 2 to RIGHT and 3 to Bottom; 0 and any other value become LEFT.
                int val = a.getInteger(attr, 0);
                switch (val) {
                    case 1:
                        mOrientation = XXBubbleOrientation.TOP;
                        break;
                    case 2:
                        mOrientation = XXBubbleOrientation.RIGHT;
                        break;
                    case 3:
                        mOrientation = XXBubbleOrientation.Bottom;
                        break;
                    case 0:
                    default:
                        mOrientation = XXBubbleOrientation.LEFT;
                        break;
                }
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_stroke_width) {
                // getDimension returns pixels already scaled for the density, so no further
                // conversion is done here.
                mStrokeWidth = a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 0, dms));
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_stroke_color) {
                mStrokeColor = a.getColor(attr, 0x90000000);
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_tri_width) {
                mTriWidth = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dms));
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_tri_height) {
                mTriHeight = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dms));
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_tri_position_pct) {
                // The attribute is an integer percent, stored as a fraction: 30 becomes 0.3.
                mTriPositionPct = a.getInteger(attr, 50) / 100.0;
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_tri_position_val) {
                mTriPositionVal = a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dms));
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_background_color) {
                mBackgroundColor = a.getColor(attr, 0x20000000);
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_radius) {
                mRadius = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dms));
            }
        }
        // Applies the parsed colours and stroke width to the paints before the TypedArray is
        // released.
        initPaint();
        a.recycle();
    }

    /**
     * Only the stroke paint is anti-aliased; the fill paint is not. Called again on every redraw
     * so colour and stroke-width changes take effect.
     */
    private void initPaint() {
        // 2、内部背景画笔样式设置
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(mBackgroundColor);

        // 3、画外边，如果想有描边的话
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setAntiAlias(true);
    }

    /**
     * Both arrow centres are computed, but LEFT and RIGHT use the vertical one and TOP and Bottom
     * the horizontal one. Every coordinate is inset by mStrokeWidth from the view edges to keep
     * the stroke inside the view bounds. The body is also inset by mTriHeight on the arrow's side,
     * leaving room for the triangle.
     */
    private void initPath(final int w, final int h) {
        int mid = getTriCenter(w);

        int midY = getTriCenter(h);
        mPath.reset();

        // Each branch starts on the right edge of the body just below its top-right corner and
        // walks anticlockwise. Each arcTo sweeps -90 degrees over a square of side mRadius, and
        // arcTo joins the arc's start to the current point with a straight line.
        switch (mOrientation) {
            case LEFT:
                mPath.moveTo(w - mStrokeWidth, mStrokeWidth + mRadius);
                mPath.arcTo(new RectF(w - mStrokeWidth - mRadius, mStrokeWidth, w - mStrokeWidth, mRadius
                        + mStrokeWidth), 0, -90);
                mPath.lineTo(mTriHeight + mStrokeWidth + mRadius, mStrokeWidth);
                mPath.arcTo(new RectF(mTriHeight + mStrokeWidth, mStrokeWidth, mTriHeight + mStrokeWidth
                        + mRadius, mRadius + mStrokeWidth), -90, -90);
                // Integer halving of mTriWidth: a width of 9 gives base points at midY - 4 and
                // midY + 4, with the tip at the outer edge x = mStrokeWidth.
                mPath.lineTo(mTriHeight + mStrokeWidth, midY - mTriWidth / 2);
                mPath.lineTo(mStrokeWidth, midY);
                mPath.lineTo(mTriHeight + mStrokeWidth, midY + mTriWidth / 2);
                mPath.lineTo(mTriHeight + mStrokeWidth,
                        h - mStrokeWidth - mRadius);
                mPath.arcTo(new RectF(mTriHeight + mStrokeWidth, h - mRadius - mStrokeWidth, mTriHeight
                        + mStrokeWidth + mRadius, h - mStrokeWidth), -180, -90);
                mPath.lineTo(w - mStrokeWidth - mRadius, h - mStrokeWidth);
                mPath.arcTo(new RectF(w - mStrokeWidth - mRadius, h - mRadius - mStrokeWidth, w - mStrokeWidth,
                        h - mStrokeWidth), -270, -90);
                mPath.lineTo(w - mStrokeWidth, mRadius + mStrokeWidth);
                break;
            case TOP:
                // For TOP the whole body is shifted down by mTriHeight, and the arrow rises from
                // its top edge to y = mStrokeWidth at the horizontal centre.
                mPath.moveTo(w - mStrokeWidth, mTriHeight + mStrokeWidth + mRadius);
                mPath.arcTo(new RectF(w - mStrokeWidth - mRadius, mTriHeight + mStrokeWidth, w - mStrokeWidth,
                        mTriHeight + mStrokeWidth + mRadius), 0, -90);
                mPath.lineTo(mid + mTriWidth / 2, mTriHeight + mStrokeWidth);
                mPath.lineTo(mid, mStrokeWidth);
                mPath.lineTo(mid - mTriWidth / 2, mTriHeight + mStrokeWidth);
                mPath.lineTo(mRadius + mStrokeWidth, mTriHeight + mStrokeWidth);

                mPath.arcTo(new RectF(mStrokeWidth, mTriHeight + mStrokeWidth, mRadius + mStrokeWidth, mTriHeight
                        + mRadius + mStrokeWidth), -90, -90);
                mPath.lineTo(mStrokeWidth, h - mRadius - mStrokeWidth);
                mPath.arcTo(new RectF(mStrokeWidth, h - mRadius - mStrokeWidth, mRadius + mStrokeWidth, h
                        - mStrokeWidth), -180, -90);
                mPath.lineTo(w - mRadius - mStrokeWidth, h - mStrokeWidth);
                mPath.arcTo(new RectF(w - mRadius - mStrokeWidth, h - mRadius - mStrokeWidth, w - mStrokeWidth,
                        h - mStrokeWidth), -270, -90);
                mPath.lineTo(w - mStrokeWidth, mTriHeight + mRadius
                        + mStrokeWidth);
                break;
            case RIGHT:
                // For RIGHT the body's right edge is w - mStrokeWidth - mTriHeight, and the arrow
                // tip touches w - mStrokeWidth at midY.
                mPath.moveTo(w - mStrokeWidth - mTriHeight, mRadius + mStrokeWidth);
                mPath.arcTo(new RectF(w - mStrokeWidth - mRadius - mTriHeight, mStrokeWidth, w - mStrokeWidth
                        - mTriHeight, mStrokeWidth + mRadius), 0, -90);
                mPath.lineTo(mRadius + mStrokeWidth, mStrokeWidth);

                mPath.arcTo(new RectF(mStrokeWidth, mStrokeWidth, mStrokeWidth + mRadius, mStrokeWidth
                        + mRadius), -90, -90);
                mPath.lineTo(mStrokeWidth, h - mStrokeWidth - mRadius);
                mPath.arcTo(new RectF(mStrokeWidth, h - mStrokeWidth - mRadius, mRadius + mStrokeWidth, h
                        - mStrokeWidth), -180, -90);
                mPath.lineTo(w - mStrokeWidth - mTriHeight - mRadius, h - mStrokeWidth);

                mPath.arcTo(new RectF(w - mStrokeWidth - mRadius - mTriHeight, h - mStrokeWidth - mRadius, w
                        - mStrokeWidth - mTriHeight, h - mStrokeWidth), -270, -90);

                mPath.lineTo(w - mStrokeWidth - mTriHeight, midY + mTriWidth / 2);
                mPath.lineTo(w - mStrokeWidth, midY);
                mPath.lineTo(w - mStrokeWidth - mTriHeight, midY - mTriWidth / 2);
                mPath.lineTo(w - mStrokeWidth - mTriHeight, mStrokeWidth
                        + mRadius);
                break;
            case Bottom:

                mPath.moveTo(w - mStrokeWidth, mRadius + mStrokeWidth);

                mPath.arcTo(new RectF(w - mStrokeWidth - mRadius, mStrokeWidth, w - mStrokeWidth, mStrokeWidth
                        + mRadius), 0, -90);
                mPath.lineTo(mStrokeWidth + mRadius, mStrokeWidth);

                mPath.arcTo(new RectF(mStrokeWidth, mStrokeWidth, mStrokeWidth + mRadius, mStrokeWidth
                        + mRadius), -90, -90);
                // For Bottom the body ends mTriHeight above the bottom inset, and the arrow tip
                // reaches h - mStrokeWidth at the horizontal centre.
                mPath.lineTo(mStrokeWidth, h - mStrokeWidth - mRadius
                        - mTriHeight);
                mPath.arcTo(new RectF(mStrokeWidth, h - mStrokeWidth - mRadius - mTriHeight, mStrokeWidth
                        + mRadius, h - mStrokeWidth - mTriHeight), -180, -90);

                mPath.lineTo(mid - mTriWidth / 2, h - mStrokeWidth - mTriHeight);
                mPath.lineTo(mid, h - mStrokeWidth);
                mPath.lineTo(mid + mTriWidth / 2, h - mStrokeWidth - mTriHeight);
                mPath.lineTo(w - mStrokeWidth - mRadius, h - mTriHeight - mStrokeWidth);

                mPath.arcTo(
                        new RectF(w - mStrokeWidth - mRadius, h - mStrokeWidth - mRadius - mTriHeight, w
                                - mStrokeWidth, h - mStrokeWidth - mTriHeight), -270,
                        -90);
                mPath.lineTo(w - mStrokeWidth, mRadius + mStrokeWidth);

                break;
        }
        // Closing joins the last point back to the starting point, so the stroke has no gap.
        mPath.close();
    }

    private void redraw() {
        // Geometry fields are read directly in onDraw, so only the paint colours and stroke width
        // need copying before invalidating.
        initPaint();
        invalidate();
    }

    /**
     * 增大被选中方向上的padding
     */
    private void resizePadding() {
        // Reads the current padding, so each call adds mTriHeight on top of whatever padding is
        // already set.
        int l = getPaddingLeft();
        int r = getPaddingRight();
        int t = getPaddingTop();
        int b = getPaddingBottom();

        // Padding is adjusted only here, at inflation; a later setOrientation or setTriHeight does
        // not move it.
        switch (mOrientation) {
            case LEFT:
                setPadding(l + mTriHeight, t, r, b);
                break;
            case TOP:
                setPadding(l, t + mTriHeight, r, b);
                break;
            case RIGHT:
                setPadding(l, t, r + mTriHeight, b);
                break;
            case Bottom:
                setPadding(l, t, r, b + mTriHeight);
                break;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // View.draw calls onDraw before dispatchDraw, so the bubble ends up above what
        // super.onDraw paints (item decoration backgrounds) but below the child item views.
        super.onDraw(canvas);
        // 初始化path
        initPath(getMeasuredWidth(), getMeasuredHeight());
        // 画path
        canvas.drawPath(mPath, mBgPaint);
        // 画描边
        canvas.drawPath(mPath, mStrokePaint);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when the view is inflated from XML, after the constructor has already read
        // orientation and arrow height.
        resizePadding();
    }

    @Override
    public void setBackgroundColor(int c) {
        // Does not call super, so the View's own background drawable is left unchanged; only the
        // bubble fill colour changes.
        mBackgroundColor = c;
        redraw();
    }

    public void setOrientation(XXBubbleOrientation orientation) {
        mOrientation = orientation;
        redraw();
    }

    public void setRadius(int radius) {
        // Takes dp and converts it to pixels: at density 2, setRadius(10) stores 20.
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, dms);
        redraw();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        redraw();
    }

    public void setStrokeWidth(int strokeWidth) {
        // Unlike the dp setters, this stores the value as raw pixels.
        mStrokeWidth = strokeWidth;
        redraw();
    }

    public void setTriHeight(int triHeight) {
        // Takes dp; the padding added at inflation is not recalculated, so a new height can
        // overlap or leave space against items.
        mTriHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, triHeight, dms);
        redraw();
    }

    public void setTriPositionPct(int triPositionPct) {
        // Integer percent of the view's width or height, used only when the pixel offset is
        // outside the view; 50 puts the arrow at the middle.
        mTriPositionPct = triPositionPct / 100.0;
        redraw();
    }

    public void setTriPositionVal(int triPositionVal) {
        // Takes dp; a result of 0 or less, or one past the view's size, makes getTriCenter use the
        // percentage instead.
        mTriPositionVal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, triPositionVal, dms);
        redraw();
    }

    public void setTriPositionVal2(int val) {
        // Same as setTriPositionVal, but the value is stored as raw pixels without dp conversion.
        mTriPositionVal = val;
        redraw();
    }

    public void setTriWidth(int triWidth) {
        // Takes dp; getTriCenter and initPath halve the stored pixel width with integer division
        // when placing the arrow's base points.
        mTriWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, triWidth, dms);
        redraw();
    }

}
