/*
 * Shows the image paths held in ProcessedImgTon as swipeable full-size pages, and lets the user
 * delete the visible image or open it for cropping. The adapter, the delete handler and
 * ImgEditToolAct all read and write that one shared array. currentIndex tracks the visible page,
 * and both action buttons act on it. Every button finishes this activity, so the calling screen
 * sees the changed array when it resumes.
 */
package com.velvito.stonemall.imgedit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.photo.PhotoViewPager;
import com.socks.library.KLog;

/**
 * @ClassName: ImagePagerActivity
 * @Description: 大图片编辑
 */
public class ImagePagerActivity extends BaseDotActivity {

	/**
	 * Bundle key for the visible page, so a recreated activity reopens on that page instead of the
	 * intent's index.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	private PhotoViewPager mPager;
	private int pagerPosition;
	private TextView indicator;
	/**
	 * Index of the page last reported by onPageSelected; it starts at 0 and changes nowhere else.
	 */
	private int currentIndex;

	private void initButtons() {
		findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImagePagerActivity.this.finish();
			}
		});
		findViewById(R.id.nav_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads slots 0 to 2 directly, so the shared array must hold at least three
				// entries.
				String[] imagesUrl = ProcessedImgTon.getInstance().getImagesUrl();
				// When opened from an edit screen, the last remaining image is kept: if only slot
				// 0 is filled, the handler shows a toast and closes without deleting.
				if (ProcessedImgTon.getInstance().isFormEdit() && !TextUtils.isEmpty(imagesUrl[0])
						&& TextUtils.isEmpty(imagesUrl[1]) && TextUtils.isEmpty(imagesUrl[2])) {
					StringUtil.showToast("至少留一张作为主图!");
					ImagePagerActivity.this.finish();
					return;
				}
				KLog.e(String.valueOf(currentIndex));
				BingoBitmapFactory.delThisPath(imagesUrl[currentIndex]);
				// Shifts later paths down so filled slots stay at the front, which getCount relies
				// on. Example: deleting index 0 of [a, b, c] gives [b, c, ""], and deleting index
				// 1 gives [a, c, ""].
				switch (currentIndex) {
				case 0:
					imagesUrl[0] = imagesUrl[1];
					imagesUrl[1] = imagesUrl[2];
					imagesUrl[2] = "";
					break;
				case 1:
					imagesUrl[1] = imagesUrl[2];
					imagesUrl[2] = "";
					break;
				case 2:
					imagesUrl[2] = "";
					break;

				default:
					break;
				}
				// Records in the shared holder that the image set has changed.
				ProcessedImgTon.getInstance().setHaveEditImg(true);
				ImagePagerActivity.this.finish();
			}
		});
		findViewById(R.id.nav_goEditImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImagePagerActivity.this, ImgEditToolAct.class);
				// ImgEditToolAct reads this extra to choose which slot it loads and overwrites.
				intent.putExtra("currentIndex", currentIndex);
				navigatorTo(ImgEditToolAct.class, intent);
				ImagePagerActivity.this.finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		String[] fileList = ProcessedImgTon.getInstance().getImagesUrl();
		mPager = (PhotoViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), fileList);

		mPager.setAdapter(mAdapter);
		indicator = (TextView) findViewById(R.id.indicator);
		// Fills the indicator's format string with the page number, starting at 1, and the total.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		// 更新下标	
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		mPager.setCurrentItem(pagerPosition);
		initButtons();
	}

	public class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// Counts the non-empty paths in the holder's current array, so after a delete the page
			// count drops. For example, [b, c, ""] gives 2, which makes only the two leading slots
			// into pages.
			String[] fileList = ProcessedImgTon.getInstance().getImagesUrl();
			int count = 0;
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					if (!TextUtils.isEmpty(fileList[i]))
						++count;
				}
			}
			return count;
		}

		@Override
		public Fragment getItem(int position) {
			// Builds a fresh page fragment for the path at this position in the array passed to
			// the constructor.
			return ImageDetailFragment.newInstance(fileList[position]);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}
}
