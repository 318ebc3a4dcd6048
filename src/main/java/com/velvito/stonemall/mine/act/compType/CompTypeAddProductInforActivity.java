/*
 * Lets the user write a text section for a company type, attach up to six associated stones, and
 * post both to the web service. Stones chosen in AddAssociteStoneActivity arrive through an
 * EventBus event and are added to mBindList. That list is then copied into both the grid's backing
 * list and the static Bimp.tempSelectBitmap. onResume rebuilds the grid from
 * Bimp.tempSelectBitmap, so the grid follows that shared list whenever the screen returns, and
 * onDestroy clears it. Sending validates the text, locks the button with isClick, and finishes the
 * activity on a successful save.
 */
package com.velvito.stonemall.mine.act.compType;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.AddAssociteStoneActivity;
import com.velvito.stonemall.mine.adapter.CompTypeAddProductPhoteAdapter;
import com.velvito.stonemall.mine.entity.CompTypePhotoEntity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.GalleryActivity;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class CompTypeAddProductInforActivity extends AbsSubNewActivity {
	private LinearLayout llProduct;
	private TextView tvCancel, tvContentCount, tvSend;
	private EditText etContent;
	private GridView photoGridview;
	public CompTypeAddProductPhoteAdapter mAdapter;
	/**
	 * Backing list for the grid adapter; each entry holds an image path and a stone name, and the
	 * names are later joined into the request.
	 */
	private List<CompTypePhotoEntity> lists;
	private PickerImageDialog pickerImageDialog;
	private int imageIndex;
	private int changeBeforeContantCount;
	private int changeBeforeTitleCount;
	/**
	 * Cap on attached stones; it is passed to the adapter and checked against
	 * Bimp.tempSelectBitmap before the picker opens.
	 */
	private int addCount = 6;
	private TextView tvTitle;
	private RelativeLayout rlDelete;
	private boolean hasDelete = false;

	private String companyTypeName = "";
	private String sectionName = "";
	private int beforeTextCount = 0;
	private final int contentMaxNum = 700;
	/**
	 * Guards against double submission: set before the request and reset only in showError,
	 * because success finishes the activity.
	 */
	private boolean isClick = false;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_comp_type_edit;
	}

	@Override
	public boolean getHideNavLayout() {
		return true;
	}

	private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {
		@Override
		public void backResult(int arg0, int arg1, Intent arg2) {
			BingoOnActivityResult(arg0, arg1, arg2);
		}
	};

	private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Every stone picked so far, in pick order; the event handler appends to it and rebuilds the
	 * grid from it.
	 */
	private ArrayList<SearchStoneEntity> mBindList;
	public CommonView saveCallback = new CommonView<String>() {
		@Override
		public void showError(Object msg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("保存失败：" + msg.toString());
			isClick = false;
		}

		@Override
		public void getDataList(String result) {
			// On success the loading animation stops and the screen closes, so isClick never needs
			// resetting here.
			setIsLoadingAnim(false);
			StringUtil.showToast("保存成功：" + result);
			finish();
		}
	};

	@Override
	public void initUI() {
		// Registration is needed for onEventMainThread to receive the picker's result; it is
		// undone in onDestroy.
		EventBus.getDefault().register(this);
		mBindList = new ArrayList<>();

		hasDelete = getIntent().getBooleanExtra("hasDelete", false);
		companyTypeName = getIntent().getStringExtra("companyTypeName");
		sectionName = getIntent().getStringExtra("sectionName");
		llProduct = (LinearLayout) findViewById(R.id.ll_add_product);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		etContent = (EditText) findViewById(R.id.edit_content);
		tvContentCount = (TextView) findViewById(R.id.tv_content_count);
		tvSend = (TextView) findViewById(R.id.tv_send);
		rlDelete = (RelativeLayout) findViewById(R.id.rl_delete);
		tvTitle = (TextView) findViewById(R.id.tv_title_1);

		tvTitle.setText(CompTypeIntentUtils.getTitle(this, sectionName));
		llProduct.setVisibility(View.VISIBLE);
		if (hasDelete) {
			rlDelete.setVisibility(View.VISIBLE);
		} else {
			rlDelete.setVisibility(View.GONE);
		}
		lists = new ArrayList<CompTypePhotoEntity>();
		photoGridview = (GridView) findViewById(R.id.gridview);
		photoGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new CompTypeAddProductPhoteAdapter(this, lists, addCount);
		photoGridview.setAdapter(mAdapter);
		photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hintKb();

				// Tapping the last cell while fewer than addCount images are selected opens the
				// stone picker; any other cell opens the gallery at that position.
				if (position == (lists.size() - 1) && Bimp.tempSelectBitmap.size() < addCount) {
					Intent intent = new Intent(instance, AddAssociteStoneActivity.class);
					intent.putParcelableArrayListExtra("companyStone", mBindList);
					// Passes the remaining quota, e.g. 2 stones already bound gives a limit of 4.
					intent.putExtra("limit", 6 - mBindList.size());
					intent.putExtra("type", 1);
					intent.putExtra("intentType", 1);
					intent.putExtra("compType", 2);
					navigatorTo(AddAssociteStoneActivity.class, intent);
				} else {
					Intent intent = new Intent(CompTypeAddProductInforActivity.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog();
			}
		});

		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isClick) return;
				// Length is checked on trimmed text, so "  ab  " (2 characters) is rejected.
				if (etContent.getText().toString().trim().length() < 4) {
					StringUtil.showToast("内容至少输入四个字符");
					return;
				}
				isClick = true;
				addCompanyTypeDetailSection(companyTypeName, sectionName, etContent.getText().toString().trim());
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Records the full length of the text after the change, not the size of the edit;
				// afterTextChanged uses it.
				changeBeforeContantCount = s.toString().length();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button is greyed out and made unclickable whenever the field is empty.
				if (changeBeforeContantCount != 0) {
					tvSend.setTextColor(getResources().getColor(R.color.city_text_blue));
					tvSend.setClickable(true);
				} else {
					tvSend.setTextColor(getResources().getColor(R.color.gery_subtitle));
					tvSend.setClickable(false);
				}
				tvContentCount.setText(changeBeforeContantCount + "/700");
				int selectionStart = etContent.getSelectionStart();
				int selectionEnd = etContent.getSelectionEnd();
				// 超出700字时删除光标前最后输入的字符
				if (changeBeforeContantCount > 700) {
					s.delete(selectionStart - 1, selectionEnd);
					etContent.setText(s);
					if (selectionStart > 700) {
						etContent.setSelection(700);
					} else {
						etContent.setSelection(selectionStart);
					}

				}
			}
		});

	}

	/**
	 * Used by both Cancel and the back key; only the OK button is set, and it dismisses the dialog
	 * and closes the screen without saving.
	 */
	private void showDialog() {
		final AlertDialog dialog = new AlertDialog(this);

		dialog.setMessage(getString(R.string.quit_edit));
		dialog.setButton2(getString(com.hyphenate.easeui.R.string.ok), new AlertDialog.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	public void addCompanyTypeDetailSection(String companyTypeName, String sectionName, String content) {
		setIsLoadingAnim(true);
		String url = WebService.getHttpurl();
		AjaxParams params = new AjaxParams();
		params.put("action", "addCompanyTypeDetailSection");
		params.put("companyTypeName", companyTypeName);
		params.put("sectionName", sectionName);
		params.put("content", content);
		String stoneName = "";
		// Builds a "|"-prefixed list of names, skipping null names: names A and B give "|A|B", and
		// the substring below strips the leading bar to give "A|B". With no names the string stays
		// empty.
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).getName() != null) {
				stoneName += "|" + lists.get(i).getName();
			}
		}
		params.put("stoneName", stoneName.length() > 1 ? stoneName.substring(1, stoneName.length()) : stoneName);
		// A new presenter is made for each send, with saveCallback receiving the string result or
		// the error.
		mPresenter = new CommonPresenterImpl<>(saveCallback, new String(), null, MyApp.BACK_STRING);
		mPresenter.postData(url, params);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Bimp.tempSelectBitmap is static, so it is cleared here so that selections do not carry
		// over into the next screen that reads it.
		Bimp.tempSelectBitmap.clear();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on the main thread for every posted EventMsg and reacts only to the associate-select
	 * message.
	 */
	public void onEventMainThread(EventMsg event) {
		Bundle bundle = event.data;
		if (event.msg == Contents.EVENT_CASE_ASSOCIATE_SELECT) {
			ArrayList<SearchStoneEntity> stones = bundle.getParcelableArrayList("selectList");
			// New picks are appended without removing duplicates. Then lists and
			// Bimp.tempSelectBitmap are both rebuilt from all of mBindList, which keeps the two in
			// the same order.
			mBindList.addAll(stones);
			lists.clear();
			Bimp.tempSelectBitmap.clear();
			for (int i = 0; i < mBindList.size(); i++) {
				CompTypePhotoEntity entity = new CompTypePhotoEntity();
				entity.setImg(mBindList.get(i).getStoneImage());
				entity.setName(mBindList.get(i).getStoneName());
				lists.add(entity);
				ImageItem imageItem = new ImageItem();
				imageItem.setImagePath(mBindList.get(i).getStoneImage());
				imageItem.setImageId(mBindList.get((i)).getStoneName());
				Bimp.tempSelectBitmap.add(imageItem);
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true), so leaving the screen always goes through the
		// confirm dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		// The adapter exists only after initUI, so this rebuild is skipped until then. Afterwards
		// the grid is refilled from Bimp.tempSelectBitmap, copying imageId into the name used for
		// stoneName.
		if (mAdapter != null) {

			lists.clear();
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				CompTypePhotoEntity entity = new CompTypePhotoEntity();
				entity.setImg(Bimp.tempSelectBitmap.get(i).imagePath);
				entity.setName(Bimp.tempSelectBitmap.get(i).imageId);
				lists.add(entity);
			}
			mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	public void removeStoneProduct(int position) {
		// Out-of-range positions are ignored. Only mBindList is changed here, not lists or
		// Bimp.tempSelectBitmap.
		if (position < mBindList.size()) {
			mBindList.remove(position);
		}
	}

}
