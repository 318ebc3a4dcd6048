/*
 * A ListView that draws a rounded speech-bubble outline with a pointer triangle behind its rows.
 * The constructors read styled attributes into fields and build the fill and stroke paints from
 * them. onFinishInflate adds the triangle height to the padding on the pointer side. Each onDraw
 * rebuilds the path from the measured size and paints it, first filled and then stroked. Each
 * public setter changes one field and calls redraw, which refreshes the paints and invalidates the
 * view so the next onDraw builds the path again.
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
import android.widget.ListView;

import com.lansara.basetool.R;

/**
 * ListView with a bubble background.
 */
public class XXBubbleListView extends ListView {
    /**
     * 气泡路径
     */
    private Path mPath = new Path();
    /**
     * 背景画笔
     */
    private Paint mBgPaint = new Paint();
    /**
     * 描边画笔
     */
    private Paint mStrokePaint = new Paint();
    /**
     * 屏幕显示参数
     */
    private DisplayMetrics dms;

    /**
     * 方向
     */
    private XXBubbleOrientation mOrientation = XXBubbleOrientation.LEFT;
    /**
     * 描边宽度
     */
    private float mStrokeWidth;
    /**
     * 背景颜色
     */
    private int mBackgroundColor;
    /**
     * 描边颜色
     */
    private int mStrokeColor;

    /**
     * 三角形宽度
     */
    private int mTriWidth;
    /**
     * 三角形高度
     */
    private int mTriHeight;

    /**
     * 三角形中点
     */
    private double mTriPositionPct;
    /**
     * Distance in pixels from the start of the pointer's edge to the triangle's center. It wins
     * over mTriPositionPct only when it lies strictly between 0 and that edge's length.
     */
    private float mTriPositionVal;

    /**
     * 半径
     */
    private int mRadius;

    public XXBubbleListView(Context context) {
        this(context, null);
    }

    public XXBubbleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setWillNotDraw(false) clears the flag that lets a view group skip onDraw. dms must be set
     * before initAttrs, which uses it to convert units.
     */
    public XXBubbleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        dms = this.getResources().getDisplayMetrics();
        this.initAttrs(context, attrs);
    }

    /**
     * Example with i = 400 and a percentage of 0.5: a value of 0 gives 200, a value of 120 gives
     * 120, and a value of 500 falls back to the percentage and gives 200.
     */
    private int getTriCenter(int i) {
        // 确认三角形中点值
        if (mTriPositionVal <= 0 || mTriPositionVal >= i) {
            return (int) (mTriPositionPct * i);
        } else {
            return (int) (mTriPositionVal);
        }
    }

    /**
     * 读取属性值
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // The array must be recycled once it has been read, which happens at the end of this
        // method.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XXBubbleView);

        // Only attributes that have a value are visited. Fields that are not set keep their Java
        // default of zero, not the fallback values passed to the getters. The percentage attribute
        // is an integer divided by 100, so 25 becomes 0.25.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);

            // 1 maps to TOP, 2 to RIGHT, 3 to Bottom, and any other value to LEFT.
            if (attr == R.styleable.XXBubbleView_xx_bubble_orientation) {
                // 方向
                int value = typedArray.getInteger(attr, 0);
                switch (value) {
                    case 1:
                        mOrientation = XXBubbleOrientation.TOP;
                        break;
                    case 2:
                        mOrientation = XXBubbleOrientation.RIGHT;
                        break;
                    case 3:
                        mOrientation = XXBubbleOrientation.Bottom;
                        break;
                    default:
                        mOrientation = XXBubbleOrientation.LEFT;
                        break;
                }
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_stroke_width) {
                // 描边宽度
                mStrokeWidth = typedArray.getDimension(attr,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 0, dms));
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_stroke_color) {
                // 描边颜色
                mStrokeColor = typedArray.getColor(attr, 0x90000000);
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_tri_width) {
                // 三角形宽度
                mTriWidth = (int) typedArray.getDimension(attr,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dms));
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_tri_height) {
                // 三角形高度
                mTriHeight = (int) typedArray.getDimension(attr,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dms));
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_tri_position_pct) {
                // 三角形中点占百分比
                mTriPositionPct = typedArray.getInteger(attr, 50) / 100D;
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_tri_position_val) {
                // 中点距离值
                mTriPositionVal = typedArray.getDimension(attr,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dms));
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_background_color) {
                // 背景色
                mBackgroundColor = typedArray.getColor(attr, 0x20000000);
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_radius) {
                // 半径
                mRadius = (int) typedArray.getDimension(attr,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dms));
            }
        }

        // 画笔
        this.initPaint();

        // The paints read the fields, not the array, so recycling after initPaint is fine.
        typedArray.recycle();
    }

    /**
     * 画笔设置
     */
    private void initPaint() {
        // 背景画笔
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(mBackgroundColor);

        // 描边画笔
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setAntiAlias(true);
    }

    /**
     * Every edge is inset by mStrokeWidth. Each corner is a quarter arc inside a square of side
     * mRadius. On the pointer side the body moves inward by mTriHeight, which leaves room for the
     * triangle.
     */
    private void initPath(int width, int height) {
        int triCenterWidth = this.getTriCenter(width);
        // Only one of these is used: the height center for LEFT and RIGHT, the width center for
        // TOP and Bottom.
        int triCenterHeight = this.getTriCenter(height);

        // The path object is reused on every draw, so without the reset each frame would add
        // another outline.
        mPath.reset();

        // 从右上角开始，逆时针绘制气泡轮廓
        switch (mOrientation) {
            // Negative sweeps turn counterclockwise on screen. Example with height 300, a centered
            // pointer and mTriWidth 16: the triangle's base runs from y = 142 to y = 158 at x =
            // mTriHeight + stroke, and its tip is at (stroke, 150).
            case LEFT:
                mPath.moveTo(width - mStrokeWidth, mStrokeWidth + mRadius);
                mPath.arcTo(new RectF(width - mStrokeWidth - mRadius, mStrokeWidth, width - mStrokeWidth,
                        mStrokeWidth + mRadius), 0, -90);
                mPath.lineTo(mTriHeight + mStrokeWidth + mRadius, mStrokeWidth);
                mPath.arcTo(new RectF(mTriHeight + mStrokeWidth, mStrokeWidth, mTriHeight + mStrokeWidth + mRadius,
                        mStrokeWidth + mRadius), -90, -90);
                mPath.lineTo(mTriHeight + mStrokeWidth, triCenterHeight - (mTriWidth / 2));
                mPath.lineTo(mStrokeWidth, triCenterHeight);
                mPath.lineTo(mTriHeight + mStrokeWidth, triCenterHeight + (mTriWidth / 2));
                mPath.lineTo(mTriHeight + mStrokeWidth, height - mStrokeWidth - mRadius);
                mPath.arcTo(new RectF(mTriHeight + mStrokeWidth, height - mStrokeWidth - mRadius,
                                mTriHeight + mStrokeWidth + mRadius, height - mStrokeWidth),
                        -180,
                        -90);
                mPath.lineTo(width - mStrokeWidth - mRadius, height - mStrokeWidth);
                mPath.arcTo(new RectF(width - mStrokeWidth - mRadius, height - mRadius - mStrokeWidth, width - mStrokeWidth, height - mStrokeWidth),
                        -270,
                        -90);

                mPath.lineTo(width - mStrokeWidth, mStrokeWidth + mRadius);
                break;
            // The right edge of the body sits at width - stroke - mTriHeight. The triangle is
            // inserted on the way back up, after the bottom-right corner, so its lower base point
            // comes first.
            case RIGHT:
                mPath.moveTo(width - mStrokeWidth - mTriHeight, mStrokeWidth + mRadius);
                mPath.arcTo(new RectF(width - mStrokeWidth - mRadius - mTriHeight, mStrokeWidth, width - mStrokeWidth - mTriHeight, mStrokeWidth + mRadius), 0, -90);
                mPath.lineTo(mStrokeWidth + mRadius, mStrokeWidth);
                mPath.arcTo(new RectF(mStrokeWidth, mStrokeWidth, mStrokeWidth + mRadius, mStrokeWidth + mRadius), -90, -90);
                mPath.lineTo(mStrokeWidth, height - mStrokeWidth - mRadius);
                mPath.arcTo(new RectF(mStrokeWidth, height - mStrokeWidth - mRadius, mStrokeWidth + mRadius, height - mStrokeWidth), -180, -90);
                mPath.lineTo(width - mStrokeWidth - mTriHeight - mRadius, height - mStrokeWidth);
                mPath.arcTo(new RectF(width - mStrokeWidth - mRadius - mTriHeight, height - mRadius - mStrokeWidth, width - mStrokeWidth - mTriHeight, height - mStrokeWidth), -270, -90);

                mPath.lineTo(width - mStrokeWidth - mTriHeight, triCenterHeight + (mTriWidth / 2));
                mPath.lineTo(width - mStrokeWidth, triCenterHeight);
                mPath.lineTo(width - mStrokeWidth - mTriHeight, triCenterHeight - (mTriWidth / 2));

                mPath.lineTo(width - mStrokeWidth - mTriHeight, mStrokeWidth + mRadius);
                break;
            // The bottom edge of the body is raised by mTriHeight. The triangle's tip touches the
            // bottom inset at the width center.
            case Bottom:
                mPath.moveTo(width - mStrokeWidth, mStrokeWidth + mRadius);
                mPath.arcTo(new RectF(width - mStrokeWidth - mRadius, mStrokeWidth, width - mStrokeWidth, mStrokeWidth + mRadius), 0, -90);
                mPath.lineTo(mStrokeWidth + mRadius, mStrokeWidth);
                mPath.arcTo(new RectF(mStrokeWidth, mStrokeWidth, mStrokeWidth + mRadius, mStrokeWidth + mRadius), -90, -90);
                mPath.lineTo(mStrokeWidth, height - mStrokeWidth - mRadius - mTriHeight);
                mPath.arcTo(new RectF(mStrokeWidth, height - mStrokeWidth - mRadius - mTriHeight, mStrokeWidth + mRadius, height - mStrokeWidth - mTriHeight), -180, -90);

                mPath.lineTo(triCenterWidth - (mTriWidth / 2), height - mStrokeWidth - mTriHeight);
                mPath.lineTo(triCenterWidth, height - mStrokeWidth);
                mPath.lineTo(triCenterWidth + (mTriWidth / 2), height - mStrokeWidth - mTriHeight);

                mPath.lineTo(width - mStrokeWidth - mRadius, height - mTriHeight - mStrokeWidth);
                mPath.arcTo(new RectF(width - mStrokeWidth - mRadius, height - mRadius - mStrokeWidth - mTriHeight, width - mStrokeWidth, height - mStrokeWidth - mTriHeight), -270, -90);
                mPath.lineTo(width - mStrokeWidth, mStrokeWidth + mRadius);
                break;
            // The top edge of the body is lowered by mTriHeight. The triangle is drawn right to
            // left between the top-right and top-left corners, with its tip at y = stroke.
            case TOP:
                mPath.moveTo(width - mStrokeWidth, mStrokeWidth + mTriHeight + mRadius);
                mPath.arcTo(new RectF(width - mStrokeWidth - mRadius, mStrokeWidth + mTriHeight, width - mStrokeWidth, mStrokeWidth + mTriHeight + mRadius), 0, -90);

                mPath.lineTo(triCenterWidth + (mTriWidth / 2), mStrokeWidth + mTriHeight);
                mPath.lineTo(triCenterWidth, mStrokeWidth);
                mPath.lineTo(triCenterWidth - (mTriWidth / 2), mStrokeWidth + mTriHeight);

                mPath.lineTo(mStrokeWidth + mRadius, mStrokeWidth + mTriHeight);
                mPath.arcTo(new RectF(mStrokeWidth, mStrokeWidth + mTriHeight, mStrokeWidth + mRadius, mStrokeWidth + mTriHeight + mRadius), -90, -90);
                mPath.lineTo(mStrokeWidth, height - mStrokeWidth - mRadius);
                mPath.arcTo(new RectF(mStrokeWidth, height - mStrokeWidth - mRadius, mStrokeWidth + mRadius, height - mStrokeWidth), -180, -90);
                mPath.lineTo(width - mStrokeWidth - mRadius, height - mStrokeWidth);
                mPath.arcTo(new RectF(width - mStrokeWidth - mRadius, height - mRadius - mStrokeWidth, width - mStrokeWidth, height - mStrokeWidth), -270, -90);
                mPath.lineTo(width - mStrokeWidth, mStrokeWidth + mTriHeight + mRadius);
                break;
        }
        // Closing joins the last segment back to the start point, so the fill and the stroke both
        // see one shape.
        mPath.close();
    }

    /**
     * 刷新视图
     */
    private void redraw() {
        // 画笔
        this.initPaint();
        // 路径绘制
        this.invalidate();
    }

    /**
     * A percentage of the edge length: 30 places the triangle's center at 0.3 of the edge.
     */
    public void setTriPositionPct(int bias) {
        mTriPositionPct = (bias / 100D);
        this.redraw();
    }

    /**
     * The value is in dp and is converted to pixels. With a density of 2, 20 becomes 40 px.
     */
    public void setTriPositionVal(int bias) {
        mTriPositionVal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bias, dms);
        this.redraw();
    }

    /**
     * The same as setTriPositionVal but with a raw pixel value and no conversion.
     */
    public void setTriPositionVal2(int bias) {
        mTriPositionVal = bias;
        this.redraw();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the bubble's fill color changes. The view's own background stays as it was.
        mBackgroundColor = color;
        this.redraw();
    }

    /**
     * The value is in dp and is converted to whole pixels, so fractions are truncated.
     */
    public void setRadius(int radius) {
        mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, dms);
        this.redraw();
    }

    /**
     * The value is taken as pixels, unlike the dp-based setters. It sets the stroke thickness and
     * the inset of every edge.
     */
    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        this.redraw();
    }

    /**
     * Changes only the drawn triangle. The padding shift from resizePadding is not recomputed
     * here.
     */
    public void setTriHeight(int height) {
        mTriHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, dms);
        this.redraw();
    }

    public void setTriWidth(int triWidth) {
        mTriWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, triWidth, dms);
        this.redraw();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        this.redraw();
    }

    /**
     * The padding added by onFinishInflate stays on the old side. Only the path and the paints
     * follow the new orientation.
     */
    public void setOrientation(XXBubbleOrientation orientation) {
        mOrientation = orientation;
        this.redraw();
    }

    /**
     * Adds mTriHeight to the current padding on the pointer side so rows do not sit under the
     * triangle. The amount is added to the existing padding, so each call adds it again.
     */
    private void resizePadding() {
        // 重构边距
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();

        switch (mOrientation) {
            case LEFT:
                this.setPadding(paddingLeft + mTriHeight, paddingTop, paddingRight, paddingBottom);
                break;
            case RIGHT:
                this.setPadding(paddingLeft, paddingTop, paddingRight + mTriHeight, paddingBottom);
                break;
            case TOP:
                this.setPadding(paddingLeft, paddingTop + mTriHeight, paddingRight, paddingBottom);
                break;
            case Bottom:
                this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + mTriHeight);
                break;
        }
    }

    /**
     * Runs only when the view is inflated from XML. Instances built in code get no padding shift.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.resizePadding();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // ListView draws its rows later, in dispatchDraw, so the bubble painted here ends up
        // behind them.
        super.onDraw(canvas);
        // 路径
        this.initPath(this.getMeasuredWidth(), this.getMeasuredHeight());
        // 画布
        canvas.drawPath(mPath, mBgPaint);
        // The stroke is drawn after the fill so the outline stays on top of it.
        canvas.drawPath(mPath, mStrokePaint);
    }
}
