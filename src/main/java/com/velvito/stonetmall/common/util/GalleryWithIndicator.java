/*
 * Extends Gallery with a row of page dots and an optional background thread that advances the
 * selection on a timer. Selection events, touch swipes, setCurrentPage and the timer thread all
 * write the shared currentPage. Selection events and setCurrentPage redraw the dots through
 * changeIndicatorStatus, which shows at most itemsNum dots for the group that holds the current
 * page. The timer thread only computes the next page and posts runnable to handler, so
 * setSelection runs on the handler's thread. Dots appear only after setIndicatorView and
 * setIndicatorRes are called, and clearGallery stops the thread.
 */
package com.velvito.stonetmall.common.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public class GalleryWithIndicator extends Gallery{
	private long autoScrollTime = 3000; //自动滚动时间
	private Context context;
	
	private int Res_page_indicator_focused = 0;
	private int Res_page_indicator_normal = 0;
	private int currentPage = 0;    
	private int itemsNum = 8; //每次最多能容纳的item数量
	/**
	 * Each running loop compares itself with this field, so a loop that has been replaced, or
	 * cleared by clearGallery, exits.
	 */
	private volatile MyThread thread;
	private float distanceX = 0; //手势移动的横向距离
	private volatile boolean autoScroll = false; //是否自动滚动
	/**
	 * Set on touch down; the timer loop sees it, pauses ten seconds instead of advancing, then
	 * clears it.
	 */
	public boolean isScrolling = false; 
	private boolean isLoop = true; //是否循环
	private LinearLayout indicator = null;
	private OnLastPicShowedListener onLastListener;
	public MyHandler handler;
	/**
	 * Reads currentPage when it runs, not when it was posted, so a later change by touch or
	 * selection wins.
	 */
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			setSelection(currentPage);
		}
	};

	//滚动条目变化时，刷新指示器
	public void setOnItemSelectedListener(){
		// Installed by every constructor: keeps currentPage in step with the gallery, redraws the
		// dots, and tells onLastListener whether the last item (position getCount() - 1) or
		// another item is now shown.
		this.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				currentPage = position;
				changeIndicatorStatus(position);
				
				if(onLastListener != null && getSelectedItemPosition() == getCount() - 1){
					onLastListener.onLastPicShowed();
				}else if(onLastListener != null){
					onLastListener.onOtherPicShowed();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	//滚动条目变化时，刷新指示器并转发给外部监听
	public void setOnItemSelectedListener(final ItemSelectedListener listener){
		// Replaces the default listener, so onLastListener gets no more calls after this; listener
		// must be non-null because both callbacks call it.
		this.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				currentPage = position;
				changeIndicatorStatus(position);
				listener.onItemSelected(parent, view, position, id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				listener.onNothingSelected(parent);
			}
		});
	}
	
	//判断手势滚动状态，修改当前页码
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Calling super first keeps Gallery's own fling and scroll handling, and returning true
		// below consumes every event.
		super.onTouchEvent(event);  
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			isScrolling  = true;
			distanceX = event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_UP){
			// Turns the down position into a signed drag, e.g. down at 300 and up at 120 gives
			// -180, a left swipe that moves one page forward; zero leaves the page unchanged.
			distanceX = event.getX() - distanceX;
			if (distanceX > 0){
				currentPage -- ;
			}
			if (distanceX < 0){
				currentPage ++;
			}
			// With looping on, stepping past either end wraps: with 8 items, page 8 becomes 0 and
			// page -1 becomes 7.
			if(isLoop && currentPage > getCount() - 1 ){
				if(isLoop){
					currentPage = 0;
					setSelection(currentPage);
					changeIndicatorStatus(currentPage);
				}
			}
			if(isLoop && currentPage < 0 ){
				if(isLoop){
					currentPage = getCount() - 1;
					setSelection(currentPage);
					changeIndicatorStatus(currentPage);
				}
			}
		} 
		return true; 
	}

	// ###################################  setter 方法   #############################
	/**
	 * 设置是否自动滚动
	 * @param autoScroll
	 */
	public void setAutoScroll(boolean autoScroll){
		// Enabling while already on returns early, so at most one loop is started per enable.
		if(autoScroll){
			if(this.autoScroll){
				return;
			}
			this.autoScroll = autoScroll;
			thread = new MyThread(context){
				@Override
				public void run() {
					// setAutoScroll(false) or clearGallery ends the loop at the next check, after
					// the current sleep or when interrupted.
					while(GalleryWithIndicator.this.autoScroll && thread == this){
						if(isScrolling ){ //如果手势正在变化屏幕，则暂停自动滚动
							try {
								Thread.sleep(10000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							isScrolling = false;
						}else{
							// Advances and wraps before sleeping, e.g. with 5 items page 4 becomes
							// 0; the new page is shown only after the wait.
							currentPage ++;
							if(currentPage >= getCount() ){
								currentPage = 0;
							}
							try {
								Thread.sleep(autoScrollTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// handler is null after clearGallery, so nothing is posted then.
							if(handler != null){
								handler.post(runnable);
							}
						}
					}
				}
			};
			thread.start();
		}else{
			// Only clears the flag; the running thread stops at its next loop check.
			this.autoScroll = autoScroll;
		}
	}
	
	/**
	 * Sets the page, the gallery selection and the dots together, without waiting for the
	 * selection callback.
	 */
	public void setCurrentPage(int page){
		currentPage = page;
		setSelection(page);
		changeIndicatorStatus(page);
	}
	/**
	 * 设置指示器的资源ID
	 * @param normal
	 * @param focused
	 */
	public void setIndicatorRes(int normal, int focused){
		Res_page_indicator_normal = normal;
		Res_page_indicator_focused = focused;
	}
	/**
	 * 设置当前页码指示器的布局，该指示器显示在底部
	 * @param view linyoutLayout
	 */
	public void setIndicatorView(View view){
		try {
			this.indicator = (LinearLayout)view;
		} catch (Exception e) {
			System.out.println("---GalleryWithIndicator---   " +
					"请使用LinearLayout 设置指示器的布局");
		}
	}
	
	public void setOnLastPicShowedListener(OnLastPicShowedListener onLastPicShowedListener) {
		this.onLastListener = onLastPicShowedListener;
	}
	
	/**
	 * 刷新指示器
	 * @param dangqian 当前滚动页码,不一定是数组中的下标
	 */
	private void changeIndicatorStatus(int dangqian ){
		// num must be positive; 0 would make the modulo below throw.
		int num = itemsNum;				//指示器的数量
		// Uses 1-based page numbers to find which group of num dots holds the current item.
		int currentPage = dangqian + 1; //当前换到第几页了
		int sum = getCount();			//总共有多少张图
		
		if(indicator == null){
			System.out.println("---GalleryWithIndicator---   " +
					"请使用 setIndicatorView() 设置指示器indicator");
			return;
		}
		// Cleared before the item-count check, so with 0 or 1 items the row stays empty.
		indicator.removeAllViews();
		if(sum <= 1){
			return;
		}
		
		// Group index: with num 8, page 8 is group 0 and page 9 is group 1; exact multiples need
		// the -1 because plain division would put them in the next group.
		if(currentPage % num == 0){ 
			currentPage = currentPage / num - 1;  //余数为0
		}else{
			currentPage = currentPage / num;
		}
		currentPage = currentPage < 0 ? 0 : currentPage;
		// Adds one dot per item in the group and stops at the last item, e.g. 10 items and
		// dangqian 8 give group 1 with two dots, the first one focused.
		for(int i = 0; i < num; i++){
			if(currentPage * num   + i + 1 > sum || sum < 2 ){
				return;
			}
			
			ImageView img = new ImageView(context);
			img.setPadding(6, 0, 0, 0);
			if(currentPage * num   + i + 1 == dangqian + 1){
				img.setImageResource(Res_page_indicator_focused);
			}else{
				img.setImageResource(Res_page_indicator_normal);
			}
			indicator.addView(img);
		}
	}
	
	/**
	 * 框架实现
	 * @param context
	 */
	public GalleryWithIndicator(Context context) {
		super(context);
		this.context = context;
		// MyHandler calls the no-argument Handler constructor, so posts run on the looper of the
		// thread that builds this view.
		handler = new MyHandler(context);
		setOnItemSelectedListener();
	}

	public GalleryWithIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnItemSelectedListener();
		handler = new MyHandler(context);
	}

	public GalleryWithIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setOnItemSelectedListener();
		handler = new MyHandler(context);
	}

	
	public interface OnLastPicShowedListener{
		void onLastPicShowed();
		void onOtherPicShowed();
	}

	public interface ItemSelectedListener{
		void onItemSelected(AdapterView<?> parent, View view, int position, long id);
		void onNothingSelected(AdapterView<?> parent);
	}
	
	// #################################   setter 方法   ###################################
	/**
	 * 单次自动滚动时长(单位：毫秒)
	 */
	public void setAutoScrollTime(long autoScrollTime) {
		this.autoScrollTime = autoScrollTime;
	}

	/**
	 * 设置指示器indicator能容纳最多几个图片
	 */
	public void setItemsNum(int itemsNum) {
		this.itemsNum = itemsNum;
	}
	/**
	 * 是否循环
	 */
	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}
	
	//避免activity内存泄漏
	public static class MyThread extends Thread{
		 private WeakReference<Context> contextWeakReference;

        public MyThread(Context context) {
            contextWeakReference = new WeakReference<Context>(context);
        }
		 
	}

	public static class MyHandler extends Handler{
		private WeakReference<Context> contextWeakReference;

        public MyHandler(Context context) {
            contextWeakReference = new WeakReference<Context>(context);
        }
	}
	
	//清理运行内存
	public void clearGallery(){
		autoScroll = false;
		if(thread != null){
			thread.interrupt();
			thread = null;
		}
		if(handler != null){
			handler = null;
		}
	}

}
