/*
 * Paints a speech-bubble background behind this layout's children: a rounded rectangle with a
 * triangular pointer on one side, chosen by the orientation. The constructor reads the XML
 * attributes into fields and copies colours and stroke width into two paints. After inflation the
 * pointer's height is added to the padding on that side. Each onDraw rebuilds the outline from the
 * measured size, fills it, then strokes it. Every setter changes one field and calls redraw, which
 * reapplies the paints and schedules a new draw.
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
import android.widget.RelativeLayout;

import com.lansara.basetool.R;

public class XXBubbleRelativeLayout extends RelativeLayout {

    private int mTriWidth; // 三角形宽度
    private int mTriHeight; // 三角形高度
    /**
     * Stored as a fraction, so an attribute or setter value of 0 to 100 is divided by 100.
     */
    private double mTriPositionPct; // 三角形的百分比位置  0-1
    /**
     * Pixel offset of the pointer's centre along its side, counted from the left or top edge;
     * getTriCenter uses it only when it lies strictly inside the side.
     */
    private float mTriPositionVal; // 三角形实际距离顶部的位置

    private XXBubbleOrientation mOrientation = XXBubbleOrientation.LEFT; // 气泡朝向 上下左右

    /**
     * Used as the side length of each corner's arc rectangle, so the visible corner radius is half
     * this value.
     */
    private int mRadius; // 圆角大小

    // 画笔
    private Path mPath = new Path();
    private Paint mBgPaint = new Paint();
    private Paint mStrokePaint = new Paint();

    /**
     * Also used as the inset of the outline from every view edge, so the stroke, which is centred
     * on the path, stays inside the view.
     */
    private float mStrokeWidth; // 边框大小
    private int mStrokeColor; // 边框颜色

    private int mBackgroundColor; // 背景颜色

    /**
     * Set in the constructor before initAttrs runs, because every dp conversion depends on it.
     */
    private DisplayMetrics dms;

    /**
     * Loops over only the attributes present in the XML, so any attribute left out keeps its
     * field's initial value (zero, or LEFT for the orientation), not the default passed to
     * getDimension or getColor.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XXBubbleView);

        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.XXBubbleView_xx_bubble_orientation) {
                // The integer enum maps 0 to LEFT, 1 to TOP, 2 to RIGHT and 3 to Bottom; any other
                // value falls back to LEFT.
                int value = ta.getInteger(attr, 0);
                switch (value) {
                    case 0:
                        mOrientation = XXBubbleOrientation.LEFT;
                        break;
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
                mStrokeWidth = ta.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 0, dms));
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_stroke_color) {
                mStrokeColor = ta.getColor(attr, 0x90000000);
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_tri_width) {
                mTriWidth = (int) ta.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dms));
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_tri_height) {
                mTriHeight = (int) ta.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dms));
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_tri_position_pct) {
                // An attribute of 30, for example, gives 0.3, so on a 200 px side the pointer's
                // centre sits at 60 px.
                mTriPositionPct = ta.getInteger(attr, 50) / 100.0;
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_tri_position_val) {
                mTriPositionVal = ta.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dms));
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_background_color) {
                mBackgroundColor = ta.getColor(attr, 0x20000000);
            } else if (attr == R.styleable.XXBubbleView_xx_bubble_radius) {
                mRadius = (int) ta.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dms));
            }
        }

        // Paint is configured once here; later changes to colour or stroke width reach the paints
        // only through redraw.
        initPaint();
        ta.recycle();
    }

    private void initPaint() {
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(mBackgroundColor);

        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setAntiAlias(true);
    }

    /**
     * Chooses the pointer centre for a side of the given length. With size 200 and pct 0.5: val 0
     * gives 100, val 40 gives 40, val 250 gives 100. Both axes share the same val, so a pixel
     * position meant for one side is checked against the length of whichever side the pointer is
     * on.
     */
    private int getTriCenter(int size) {
        if (mTriPositionVal <= 0 || mTriPositionVal >= size) {
            return (int) (mTriPositionPct * size);
        } else {
            return (int) mTriPositionVal;
        }
    }

    /**
     * Traces the outline counter-clockwise on screen, starting at the right edge. Each arcTo with
     * sweep -90 turns one corner (start 0 top-right, -90 top-left, -180 bottom-left, -270
     * bottom-right) and draws a straight line from the current point to the arc's start. The
     * pointer side is pulled in by mTriHeight, and the triangle's apex reaches out to the stroke
     * inset.
     */
    private void initPath(int width, int height) {
        int triCenterW = getTriCenter(width);
        int triCenterH = getTriCenter(height);
        mPath.reset();
        RectF mRectF;
        switch (mOrientation) {
            case LEFT:
                // LEFT: the body starts mTriHeight + mStrokeWidth from the left, and the pointer
                // is cut into the left edge.
                mPath.moveTo(width - mStrokeWidth, mStrokeWidth + mRadius);
                // 右上角
                mRectF = new RectF(width - mStrokeWidth - mRadius, mStrokeWidth, width - mStrokeWidth, mStrokeWidth + mRadius);
                mPath.arcTo(mRectF, 0, -90);

                // 左上角
                mPath.lineTo(mTriHeight + mStrokeWidth + mRadius, mStrokeWidth);
                mRectF = new RectF(mTriHeight + mStrokeWidth, mStrokeWidth, mTriHeight + mStrokeWidth + mRadius, mStrokeWidth + mRadius);
                mPath.arcTo(mRectF, -90, -90);
                // 三角形
                mPath.lineTo(mTriHeight + mStrokeWidth, triCenterH - mTriWidth / 2);
                mPath.lineTo(mStrokeWidth, triCenterH);
                mPath.lineTo(mTriHeight + mStrokeWidth, triCenterH + mTriWidth / 2);

                // 左下角
                mPath.lineTo(mTriHeight + mStrokeWidth, height - mStrokeWidth - mRadius);
                mRectF = new RectF(mTriHeight + mStrokeWidth, height - mStrokeWidth - mRadius, mTriHeight + mStrokeWidth + mRadius, height - mStrokeWidth);
                mPath.arcTo(mRectF, -180, -90);

                // 右下角
                mPath.lineTo(width - mStrokeWidth - mRadius, height - mStrokeWidth);
                mRectF = new RectF(width - mStrokeWidth - mRadius, height - mRadius - mStrokeWidth, width - mStrokeWidth, height - mStrokeWidth);
                mPath.arcTo(mRectF, -270, -90);
                // 回到起点
                mPath.lineTo(width - mStrokeWidth, mStrokeWidth + mRadius);
                break;
            case TOP:
                // TOP: the body's top edge is lowered by mTriHeight, and the pointer on the top
                // edge is centred on triCenterW.
                mPath.moveTo(width - mStrokeWidth, mTriHeight + mStrokeWidth + mRadius);
                // 右上角圆弧
                mRectF = new RectF(width - mStrokeWidth - mRadius, mTriHeight + mStrokeWidth, width - mStrokeWidth, mTriHeight + mStrokeWidth + mRadius);
                mPath.arcTo(mRectF, 0, -90);
                // 三角形
                mPath.lineTo(triCenterW + mTriWidth / 2, mTriHeight + mStrokeWidth);
                mPath.lineTo(triCenterW, mStrokeWidth);
                mPath.lineTo(triCenterW - mTriWidth / 2, mTriHeight + mStrokeWidth);
                // 左上角
                mPath.lineTo(mRadius + mStrokeWidth, mTriHeight + mStrokeWidth);
                mRectF = new RectF(mStrokeWidth, mStrokeWidth + mTriHeight, mStrokeWidth + mRadius, mTriHeight + mStrokeWidth + mRadius);
                mPath.arcTo(mRectF, -90, -90);
                // 左下角
                mPath.lineTo(mStrokeWidth, height - mStrokeWidth - mRadius);
                mRectF = new RectF(mStrokeWidth, height - mStrokeWidth - mRadius, mStrokeWidth + mRadius, height - mStrokeWidth);
                mPath.arcTo(mRectF, -180, -90);
                // 右下角
                mPath.lineTo(width - mStrokeWidth - mRadius, height - mStrokeWidth);
                mRectF = new RectF(width - mStrokeWidth - mRadius, height - mStrokeWidth - mRadius, width - mStrokeWidth, height - mStrokeWidth);
                mPath.arcTo(mRectF, -270, -90);
                // 回到起点
                mPath.lineTo(width - mStrokeWidth, mStrokeWidth + mTriHeight + mRadius);
                break;
            case RIGHT:
                // RIGHT: the right edge is moved left by mTriHeight. The pointer is drawn last,
                // going upward, just before the path returns to the start.
                mPath.moveTo(width - mStrokeWidth - mTriHeight, mStrokeWidth + mRadius);
                // 右上角
                mRectF = new RectF(width - mStrokeWidth - mRadius - mTriHeight, mStrokeWidth, width - mStrokeWidth - mTriHeight, mStrokeWidth + mRadius);
                mPath.arcTo(mRectF, 0, -90);

                // 左上角
                mPath.lineTo(mStrokeWidth + mRadius, mStrokeWidth);
                mRectF = new RectF(mStrokeWidth, mStrokeWidth, mStrokeWidth + mRadius, mStrokeWidth + mRadius);
                mPath.arcTo(mRectF, -90, -90);

                // 左下角
                mPath.lineTo(mStrokeWidth, height - mStrokeWidth - mRadius);
                mRectF = new RectF(mStrokeWidth, height - mStrokeWidth - mRadius, mStrokeWidth + mRadius, height - mStrokeWidth);
                mPath.arcTo(mRectF, -180, -90);

                // 右下角
                mPath.lineTo(width - mStrokeWidth - mRadius - mTriHeight, height - mStrokeWidth);
                mRectF = new RectF(width - mStrokeWidth - mRadius - mTriHeight, height - mStrokeWidth - mRadius, width - mStrokeWidth - mTriHeight, height - mStrokeWidth);
                mPath.arcTo(mRectF, -270, -90);

                // 三角形
                mPath.lineTo(width - mStrokeWidth - mTriHeight, triCenterH + mTriWidth / 2);
                mPath.lineTo(width - mStrokeWidth, triCenterH);
                mPath.lineTo(width - mStrokeWidth - mTriHeight, triCenterH - mTriWidth / 2);

                // 回到起点
                mPath.lineTo(width - mStrokeWidth - mTriHeight, mStrokeWidth + mRadius);
                break;
            case Bottom:
                // Bottom: the body's bottom edge is raised by mTriHeight, and the pointer is drawn
                // right to left in this path's order, between the bottom-left and bottom-right
                // corners.
                mPath.moveTo(width - mStrokeWidth, mStrokeWidth + mRadius);
                // 右上角
                mRectF = new RectF(width - mStrokeWidth - mRadius, mStrokeWidth, width - mStrokeWidth, mStrokeWidth + mRadius);
                mPath.arcTo(mRectF, 0, -90);

                // 左上角
                mPath.lineTo(mStrokeWidth + mRadius, mStrokeWidth);
                mRectF = new RectF(mStrokeWidth, mStrokeWidth, mStrokeWidth + mRadius, mStrokeWidth + mRadius);
                mPath.arcTo(mRectF, -90, -90);

                // 左下角
                mPath.lineTo(mStrokeWidth, height - mStrokeWidth - mRadius - mTriHeight);
                mRectF = new RectF(mStrokeWidth, height - mStrokeWidth - mRadius - mTriHeight, mStrokeWidth + mRadius, height - mStrokeWidth - mTriHeight);
                mPath.arcTo(mRectF, -180, -90);

                // 三角形
                mPath.lineTo(triCenterW - mTriWidth / 2, height - mStrokeWidth - mTriHeight);
                mPath.lineTo(triCenterW, height - mStrokeWidth);
                mPath.lineTo(triCenterW + mTriWidth / 2, height - mStrokeWidth - mTriHeight);

                // 右下角圆弧
                mPath.lineTo(width - mRadius - mStrokeWidth, height - mTriHeight - mStrokeWidth);
                mRectF = new RectF(width - mStrokeWidth - mRadius, height - mStrokeWidth - mRadius - mTriHeight, width - mStrokeWidth, height - mStrokeWidth - mTriHeight);
                mPath.arcTo(mRectF, -270, -90);

                // 回到起点
                mPath.lineTo(width - mStrokeWidth, mStrokeWidth + mRadius);

                break;
        }
        // The last lineTo in each case already reaches the start point, so close only marks the
        // contour closed for filling and for the stroke's joins.
        mPath.close();
    }

    /**
     * Paint objects hold their own colour and width, so initPaint must run before invalidate for
     * colour or stroke changes to show; geometry changes need only the redraw, because onDraw
     * rebuilds the path.
     */
    private void redraw() {
        initPaint();
        invalidate();
    }

    /**
     * Expects 0 to 100, the same scale as the XML attribute.
     */
    public void setTriPositionPct(int value) {
        this.mTriPositionPct = value / 100.0;

        redraw();
    }

    /**
     * Takes dp and converts it to pixels, unlike setTriPositionVal2, which stores the value as
     * pixels.
     */
    public void setTriPositionVal(int value) {
        this.mTriPositionVal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, dms);

        redraw();
    }

    public void setTriPositionVal2(int value) {
        this.mTriPositionVal = value;

        redraw();
    }

    /**
     * Takes dp; the result is truncated to whole pixels.
     */
    public void setRadius(int value) {
        this.mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, dms);
        redraw();
    }

    public void setTriWidth(int value) {
        this.mTriWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, dms);
        redraw();
    }

    public void setTriHeight(int value) {
        this.mTriHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, dms);
        redraw();
    }

    /**
     * Changes only the outline; the padding added by resizePadding at inflation is not moved to
     * the new side.
     */
    public void setOrientation(XXBubbleOrientation orientation) {
        this.mOrientation = orientation;

        redraw();
    }

    /**
     * Stored as raw pixels, with no dp conversion, unlike the size setters above.
     */
    public void setStrokeWidth(int value) {
        this.mStrokeWidth = value;

        redraw();

    }

    public void setStrokeColor(int color) {
        this.mStrokeColor = color;
        redraw();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.mBackgroundColor = color;
        redraw();

    }

    public XXBubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public XXBubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so this is where all setup happens.
     */
    public XXBubbleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // ViewGroups skip onDraw by default; without this the bubble would never be painted.
        setWillNotDraw(false);
        dms = getResources().getDisplayMetrics();

        initAttrs(context, attrs);
    }

    /**
     * Adds mTriHeight to the existing padding on the pointer's side, so children are laid out
     * clear of the triangle. It runs only from onFinishInflate.
     */
    private void resizePadding() {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        switch (mOrientation) {
            case LEFT:
                setPadding(left + mTriHeight, top, right, bottom);
                break;
            case TOP:
                setPadding(left, top + mTriHeight, right, bottom);
                break;
            case RIGHT:
                setPadding(left, top, right + mTriHeight, bottom);
                break;
            case Bottom:
                setPadding(left, top, right, bottom + mTriHeight);
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        // onFinishInflate runs only when the view is inflated from XML, so a layout built in code
        // gets no pointer padding.
        super.onFinishInflate();
        resizePadding();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // The path is rebuilt from the measured size on every draw, and onDraw runs before the
        // children are drawn, so the bubble sits behind them; the fill comes first so the stroke
        // lies over its edge.
        initPath(getMeasuredWidth(), getMeasuredHeight());
        canvas.drawPath(mPath, mBgPaint);
        canvas.drawPath(mPath, mStrokePaint);
    }

}
