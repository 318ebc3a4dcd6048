/*
 * Hosts a five-tab order screen: a row of tab titles and buttons sits above a ViewPager whose
 * pages are NewMyOrderFrag lists, with an indicator line under the titles. The base class's initUI
 * hook registers for EventBus and wires the buttons, then initui finds the views, sizes the line
 * through initTabLineWidth and builds the pages through initDataView, in that order, because both
 * need the views found first. Button taps and swipes both end in the page-change listener, which
 * recolors the titles, slides the line and starts each page's first query. currentIndex and
 * screenWidth are shared between that listener and the setup code.
 */
package com.velvito.stonemall.mine.act;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.entity.EventMsg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewMyOrderActivity extends AbsSubActivity {

	private TextView mTabAllOrderTv, mTabFinishTv, mTabToCostTv, mTabTakeGoodsTv,
			mTabReBackPayTv;
	private ImageView mTabLineIv;
	private ViewPager mPageVp;
	/**
	 * Page selected last; onPageScrolled reads it to tell which neighbor a scroll heads toward, so
	 * it changes only once a selection completes.
	 */
	private int currentIndex;
	/**
	 * Screen width in pixels; each of the five tabs and the indicator line take a fifth of it.
	 */
	private int screenWidth;
	private List<Fragment> fragList = new ArrayList<>();
	/**
	 * Maps each top button to its page index, 0 to 4; changing the page fires onPageSelected,
	 * which recolors and lazy-loads, so taps and swipes share one path.
	 */
	private View.OnClickListener mTopMenuBntLis = new View.OnClickListener() {
		public void onClick(View v) {
		    switch (v.getId()) {
		        case R.id.newmyorder_bnt_all:
                    mPageVp.setCurrentItem(0);
                    break;
                case R.id.newmyorder_bnt_finish:
                    mPageVp.setCurrentItem(1);
                    break;
                case R.id.newmyorder_bnt_havepay:
                    mPageVp.setCurrentItem(2);
                    break;
                case R.id.newmyorder_bnt_send:
                    mPageVp.setCurrentItem(3);
                    break;
                case R.id.newmyorder_bnt_takeback:
                    mPageVp.setCurrentItem(4);
                    break;
            }
		}
	};

    public NewMyOrderActivity() {
	}


	/**
	 * Creates the five order list pages; each page loads its data the first time it is selected.
	 */
	private void initDataView() {

        // Only the all-orders page queries at once, with both filters off (-1); this runs before
        // the fragment has a view, and query reaches the activity through the reference passed to
        // the constructor.
        NewMyOrderFrag allFrag = new NewMyOrderFrag(this);
        allFrag.query(-1, -1);
        fragList.add(allFrag);
        NewMyOrderFrag finishFrag = new NewMyOrderFrag(this);
        fragList.add(finishFrag);
        NewMyOrderFrag tocoastFrag = new NewMyOrderFrag(this);
        fragList.add(tocoastFrag);
        NewMyOrderFrag takegoodsFrag = new NewMyOrderFrag(this);
        fragList.add(takegoodsFrag);
        NewMyOrderFrag rebackpayFrag = new NewMyOrderFrag(this);
        fragList.add(rebackpayFrag);

        // The adapter reads pages from fragList by index, so the order of the adds above is the
        // tab order.
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);

		// The flags below make each of pages 1 to 4 query only on its first selection; later
		// visits keep the loaded list.
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean requestedFinish;
            private boolean requestedToPay;
            private boolean requestedSend;
            private boolean requestedTakeBack;

            // Moves the tab indicator line along with the page scroll offset
            @Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				LinearLayout.LayoutParams ll_line = (LinearLayout.LayoutParams) mTabLineIv
						.getLayoutParams();
				// Each branch pairs the current page with the page it scrolls toward. When arg0
				// equals currentIndex the offset adds to the tab's left edge; when arg0 is
				// currentIndex minus one the line sits (1 - offset) of a tab left of it. With
				// screenWidth 1080 (tab 216), currentIndex 1, arg0 1, arg1 0.5 gives 0.5*216 + 216
				// = 324; currentIndex 2, arg0 1, arg1 0.25 gives -0.75*216 + 432 = 270. Any other
				// pair leaves the margin unchanged.
				if (currentIndex == 0 && arg0 == 0) {
					double size_view = screenWidth * 1.0 / 5;
					ll_line.leftMargin = (int) (arg1 * size_view + currentIndex * (screenWidth / 5));
				} else if (currentIndex == 1 && arg0 == 0) {
					double size_view = screenWidth * 1.0 / 5;
					ll_line.leftMargin = (int) (-(1 - arg1) * size_view
							+ currentIndex * (screenWidth / 5));
				} else if (currentIndex == 1 && arg0 == 1) {
					double size_view = screenWidth * 1.0 / 5;
					ll_line.leftMargin = (int) (arg1 * size_view + currentIndex * (screenWidth / 5));
				} else if (currentIndex == 2 && arg0 == 1) {
					double size_view = screenWidth * 1.0 / 5;
					ll_line.leftMargin = (int) (-(1 - arg1) * size_view
							+ currentIndex * (screenWidth / 5));
				} else if (currentIndex == 2 && arg0 == 2) {
					double size_view = screenWidth * 1.0 / 5;
					ll_line.leftMargin = (int) (arg1 * size_view + currentIndex * (screenWidth / 5));
				} else if (currentIndex == 3 && arg0 == 2) {
					double size_view = screenWidth * 1.0 / 5;
					ll_line.leftMargin = (int) (-(1 - arg1) * size_view
							+ currentIndex * (screenWidth / 5));
				} else if (currentIndex == 3 && arg0 == 3) {
					double size_view = screenWidth * 1.0 / 5;
					ll_line.leftMargin = (int) (arg1 * size_view + currentIndex * (screenWidth / 5));
				} else if (currentIndex == 4 && arg0 == 3) {
					double size_view = screenWidth * 1.0 / 5;
					ll_line.leftMargin = (int) (-(1 - arg1) * size_view
							+ currentIndex * (screenWidth / 5));
				}
				mTabLineIv.setLayoutParams(ll_line);
			}

			@Override
			public void onPageSelected(int arg0) {
				// Every title goes back to the unselected color first, so only the new page's
				// title ends up highlighted.
				resetTextView();
				switch (arg0) {
				case 0:
					mTabAllOrderTv.setTextColor(Color.parseColor("#3b88e1"));
					break;
				case 1:
					mTabFinishTv.setTextColor(Color.parseColor("#3b88e1"));
                    if (!requestedFinish) {
                        finishFrag.query(1, -1);
                        requestedFinish = true;
                    }
					break;
				case 2:
					mTabToCostTv.setTextColor(Color.parseColor("#3b88e1"));
                    if (!requestedToPay) {
                        tocoastFrag.query(0, -1);
                        requestedToPay = true;
                    }
					break;
				case 3:
					mTabTakeGoodsTv.setTextColor(Color.parseColor("#3b88e1"));
                    if (!requestedSend) {
                        takegoodsFrag.query(2, -1);
                        requestedSend = true;
                    }
					break;
				case 4:
					mTabReBackPayTv.setTextColor(Color.parseColor("#3b88e1"));
                    if (!requestedTakeBack) {
                        rebackpayFrag.query(5, -1);
                        requestedTakeBack = true;
                    }
					break;
				}
				// Stored after the switch so the next scroll is measured from the page just
				// settled on.
				currentIndex = arg0;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in initUI, so the bus stops holding this activity after it
		// is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	private void initTabLineWidth() {
		// Measures the display width, overwriting the value set in initUI, and sizes the indicator
		// line to exactly one tab.
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		lp.width = screenWidth / 5;
		mTabLineIv.setLayoutParams(lp);
	}

	private void initTopMenuBnts() {
	    findViewById(R.id.newmyorder_bnt_all).setOnClickListener(mTopMenuBntLis);
        findViewById(R.id.newmyorder_bnt_finish).setOnClickListener(mTopMenuBntLis);
        findViewById(R.id.newmyorder_bnt_havepay).setOnClickListener(mTopMenuBntLis);
        findViewById(R.id.newmyorder_bnt_send).setOnClickListener(mTopMenuBntLis);
        findViewById(R.id.newmyorder_bnt_takeback).setOnClickListener(mTopMenuBntLis);
    }

	private void initui() {
		mTabAllOrderTv = (TextView) findViewById(R.id.id_allorder_tv);
		mTabFinishTv = (TextView) findViewById(R.id.id_finish_tv);
		mTabToCostTv = (TextView) findViewById(R.id.id_tocost_tv);
		mTabTakeGoodsTv = (TextView) findViewById(R.id.id_takegoods_tv);
		mTabReBackPayTv = (TextView) findViewById(R.id.id_rebackpay_tv);
		mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
		mPageVp = (ViewPager) findViewById(R.id.id_show_orderlist_vp);
        // A limit of 5 keeps every page's view alive, so lists already loaded are not rebuilt when
        // the user swipes away and back.
        mPageVp.setOffscreenPageLimit(5);
        initTabLineWidth();
		initDataView();
	}

	/**
	 * Serves the prebuilt fragments; getCount must stay equal to the size of fragList or getItem
	 * would read past its end.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragList.get(arg0);
		}
	}

	// Resets all tab titles to the unselected color
	private void resetTextView() {
		mTabAllOrderTv.setTextColor(Color.parseColor("#333333"));
		mTabFinishTv.setTextColor(Color.parseColor("#333333"));
		mTabToCostTv.setTextColor(Color.parseColor("#333333"));
		mTabTakeGoodsTv.setTextColor(Color.parseColor("#333333"));
		mTabReBackPayTv.setTextColor(Color.parseColor("#333333"));
	}

	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_newmyorder;
	}

	@Override
	public void initUI() {
		// EventBus registration here is undone in onDestroy.
		setTitleText("\u6211\u7684\u8ba2\u5355");
		EventBus.getDefault().register(this);
		// Provisional width from the base class's wm; initTabLineWidth later replaces it with the
		// display metrics value.
		screenWidth = wm.getDefaultDisplay().getWidth();
		initTopMenuBnts();
		initui();
	}

	/**
	 * Main-thread EventBus handler for EventMsg posts while registered; it reads the message type
	 * but acts on none.
	 */
	public void onEventMainThread(EventMsg msg) {
		int msgType = msg.msg;
	}
}
