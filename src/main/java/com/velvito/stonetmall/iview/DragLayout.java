/*
 * Stacks the non-image children as full-height pages one above another and lets the user drag them
 * vertically, with a damped follow, a snap to the next or previous page on release, and a parallax
 * move of an optional image child. onFinishInflate sorts the children, onLayout places the pages
 * from initPosition, and ViewDragHelper drives drags through DragHelperCallback. That callback
 * moves the other pages and the image along with the dragged one. animTopOrBottom picks the snap
 * target, and computeScroll advances the slide frame by frame. Listeners hear of page changes and
 * of page 1's top.
 */
package com.velvito.stonetmall.iview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.velvito.stonetmall.common.ScreenUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DragLayout extends FrameLayout {
	/**
	 * Higher sensitivity (10f) shrinks the helper's touch slop, so drags start after a small
	 * movement.
	 */
	private final ViewDragHelper mDragHelper;
	/**
	 * Pages in child order, filled in onFinishInflate; index i is page i for every callback and
	 * listener.
	 */
	private List<View> frameList = new ArrayList<>();
	private GestureDetectorCompat gestureDetector;
	/**
	 * Set only by onViewPositionChanged, from the last page compared in its loop.
	 */
	private int cutPosition;
	/**
	 * The last view given a slide by animTopOrBottom, used by onInterceptTouchEvent to tell
	 * whether a page still straddles an edge.
	 */
	private View moveView;
	public ImageView backIv;
	private int initPosition;// 初始化Position
	private ShowNextPageNotifier nextPageListener;
	private int viewHeight;
	private ShowTopChange showTopChange;

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragHelper = ViewDragHelper.create(this, 10f, new DragHelperCallback());
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
		gestureDetector = new GestureDetectorCompat(context, new YScrollDetector());
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLayout(Context context) {
		this(context, null);
	}

	public int getPosition() {
		return cutPosition;
	}

	/**
	 * Both thresholds are in pixels: a drag of more than 100 px or a fling faster than 100 px/s
	 * moves a page.
	 */
	private static final int DISTANCE_THRESHOLD = 100;
	private static final int VEL_THRESHOLD = 100;

	/**
	 * 释放拖动进行移动
	 * 
	 * @param mCapturedView
	 * @param vel
	 */
	private void animTopOrBottom(View mCapturedView, float vel) {
		// Staying at 0 snaps the page back. For example, page 0 of 3 released at velY -500 gets
		// -viewHeight and reports page 1. Page 2 released with top 150 gets +viewHeight and
		// reports page 1. The first page never moves down and the last never moves up.
		int finalTop = 0;
		for (int i = 0; i < frameList.size(); i++) {
			if (frameList.get(i) == mCapturedView) {
				if ((vel < -VEL_THRESHOLD || mCapturedView.getTop() < -DISTANCE_THRESHOLD) && i < (frameList.size() - 1)) {
					finalTop = -viewHeight;
					if (nextPageListener != null) {
						nextPageListener.onDragNext(i + 1);
					}
				} else if ((vel > VEL_THRESHOLD || mCapturedView.getTop() > DISTANCE_THRESHOLD) && i > 0) {
					finalTop = viewHeight;
					showLog("------finalTop" + finalTop);
					if (nextPageListener != null) {
						nextPageListener.onDragNext(i - 1);
					}
				}
				break;
			}
		}
		showLog("finalTop" + finalTop);
		// Only the released page is slid; the others follow through onViewPositionChanged as the
		// helper moves it.
		if (mDragHelper.smoothSlideViewTo(mCapturedView, 0, finalTop)) {
			moveView = mCapturedView;
			showLog("---------------------" + finalTop);
			ViewCompat.postInvalidateOnAnimation(DragLayout.this);
		}
	}

	/**
	 * onMeasure passes the spec size itself as size, so AT_MOST resolves to that size and the
	 * too-small flag is never added.
	 */
	public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
		int result = size;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = size;
			break;
		case MeasureSpec.AT_MOST:
			if (specSize < size) {
				result = specSize | MEASURED_STATE_TOO_SMALL;
			} else {
				result = size;
			}
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result | (childMeasuredState & MEASURED_STATE_MASK);
	}

	@Override
	public void computeScroll() {
		// Advances the slide started by smoothSlideViewTo one frame and asks for another frame
		// until it settles.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public void onFinishInflate() {
		// If several ImageViews exist, the last one becomes backIv; every other child becomes a
		// page.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ImageView) {
				backIv = (ImageView) getChildAt(i);
			} else {
				frameList.add(getChildAt(i));
			}
		}
		showLog(frameList.size() + "dddddd");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (moveView != null) {
			showLog("---------------------onInterceptTouchEvent"
					+ moveView + (moveView.getBottom() > 0 && moveView.getTop() < 0)
					+ ((moveView.getBottom() - viewHeight) > 0 && (moveView.getTop() - viewHeight) < 0)
					+ moveView.getBottom() + "dddddd" + moveView.getTop());
		}
		// While the slid page sits partly above the top (top < 0 < bottom) or straddles
		// viewHeight, nothing is intercepted and children keep the touches.
		if (moveView != null
				&& ((moveView.getBottom() > 0 && moveView.getTop() < 0) || (moveView.getBottom() - viewHeight) > 0
						&& (moveView.getTop() - viewHeight) < 0)) {
			showLog("---------------------onInterceptTouchEvent");
			return false;

		} else {
			boolean yScroll = gestureDetector.onTouchEvent(ev);
			boolean interCept = false;
			try {
				interCept = mDragHelper.shouldInterceptTouchEvent(ev);
			} catch (Exception e) {
			}

			// The helper needs the down point here so that later events in onTouchEvent continue
			// the same drag.
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mDragHelper.processTouchEvent(ev);
			}
			// Intercepts only when the helper sees a drag and the detector saw a mostly vertical
			// scroll, so horizontal gestures reach the children.
			return interCept && yScroll;

		}

	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Full placement happens while page 0 is at the top; once dragged away, later layouts keep
		// each page's current top so a relayout does not undo the drag.
		if (frameList.get(0).getTop()==0) {
			showLog("onLayout");
			viewHeight = frameList.get(0).getMeasuredHeight();
			for (int i = 0; i < frameList.size(); i++) {
				frameList.get(i).layout(0, 0, right - left, bottom - top);
				// With initPosition 1 and viewHeight 1000, pages land at -1000, 0 and 1000.
				frameList.get(i).offsetTopAndBottom(viewHeight * (i - initPosition));
				if (backIv != null && i == 0) {
					backIv.layout(0, 0, right - left, viewHeight);
					// The image lags the pages: with initPosition 1 it shifts up by viewHeight
					// minus 200 dp instead of a full viewHeight.
					backIv.offsetTopAndBottom((i - initPosition) * viewHeight * (viewHeight - ScreenUtils.dp2px(
							getContext(), 200)) / viewHeight);
				}

			}
		} else {
			for(int i=0;i<frameList.size();i++){
				frameList
				.get(i)
				.layout(0, frameList.get(i).getTop(), right - left, frameList.get(i).getBottom());
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Takes the full spec size in both directions regardless of the children's sizes.
		setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, 0),
				resolveSizeAndState(maxHeight, heightMeasureSpec, 0));
	}

	/**
	 * Out-of-range values are ignored. It must run after inflation, because it checks frameList,
	 * and before the first layout to take effect.
	 */
	public void setInitPosition(int position) {
		if (position < frameList.size() && position >= 0) {
			this.initPosition = position;
		}
	}

	public void setMoveView(int i) {
		showLog("position" + i + "   " + frameList.size());
		if (i < frameList.size() && i >= 0) {
			showLog("setMoveView");
			// Brings page i to top 0; the other pages follow through onViewPositionChanged.
			if (mDragHelper.smoothSlideViewTo(frameList.get(i), 0, 0)) {
				showLog("postInvalidateOnAnimation");
				ViewCompat.postInvalidateOnAnimation(DragLayout.this);
			}
			nextPageListener.onDragNext(i);

		}
	}

	public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
		this.nextPageListener = nextPageListener;
	}

	public void setShowTopChange(ShowTopChange showTopChange) {
		this.showTopChange = showTopChange;
	}

	public interface ShowNextPageNotifier {
		public void onDragNext(int i);
	}

	public interface ShowTopChange {
		public void changeScroll(int i, int value);
	}

	public class DragHelperCallback extends ViewDragHelper.Callback {

		private DragHelperCallback() {
		}

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return true;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// A positive range lets the helper treat vertical movement as a drag; the value is not
			// used as a limit.
			return 1;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			showLog("top" + top);
			// Page 0 cannot be pulled below the top. The last page's upward target is reset to 0,
			// so it eases back toward 0.
			if (child == frameList.get(0)) {
				if (top > 0) {
					return 0;
				}

			} else if (child == frameList.get(frameList.size() - 1)) {
				if (top < 0) {
					top = 0;
				}
			}
			// 阻尼：只跟随拖动距离的三分之一
			return child.getTop() + (top - child.getTop()) / 3;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			showLog("top_change" + top);
			int position = 0;
			for (int i = 0; i < frameList.size(); i++) {
				if (changedView == frameList.get(i)) {
					position = i;
					cutPosition = 0;
				} else {
					cutPosition = 1;
				}

			}
			for (int i = 0; i < frameList.size(); i++) {
				int h = frameList.get(i).getMeasuredHeight();
				if (i != position) {
					// Keeps every page one height apart from the dragged one. For example, with
					// page 1 at -200 and h 1000, page 0 goes to -1200 and page 2 to 800.
					frameList.get(i).offsetTopAndBottom(h * (i - position) + top - frameList.get(i).getTop());
				}
				if (backIv != null && i == 0) {
					showLog("backIvbackIv");
					// Clamps the image's move so its top stays between (200 dp - viewHeight) and
					// 0.
					if(backIv.getTop() + dy>0){
					dy = -backIv.getTop();	
					}else if((backIv.getTop() + dy<(ScreenUtils.dp2px(
					getContext(), 200)-viewHeight))){
						dy=ScreenUtils.dp2px(
						getContext(), 200)-viewHeight-backIv.getTop();
					}
					
					backIv.offsetTopAndBottom(
							dy );
					if (showTopChange != null) {
						// Reports page 1's top, so at least two pages are needed here.
						showTopChange.changeScroll(1, frameList.get(1).getTop());
					}
				}

			}
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float velX, float velY) {
			animTopOrBottom(releasedChild, velY);
		}

	}

	public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			mDragHelper.processTouchEvent(ev);
		} catch (Exception e) {
		}
		// Returning true keeps the rest of the gesture coming to this layout for the helper.
		return true;
	}

	public void showLog(String str) {
		KLog.e("LZP", str);
	}

}
