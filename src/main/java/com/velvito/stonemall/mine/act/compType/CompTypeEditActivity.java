/*
 * Edits one company-type detail section passed in through the "listBean" intent extra: its text
 * goes into an editor capped at 700 characters, its images into a grid, and the user can add
 * photos, delete the whole section, or save. Images live in the shared static list
 * Bimp.tempSelectBitmap. initData fills it from the section, the picker callback appends to it,
 * onResume copies it into the adapter's list, and onDestroy clears it. saveContent compares that
 * list with the snapshot taken at load time to find dropped image ids and new bitmaps, then posts
 * both with the text. Each request builds a fresh presenter whose CommonView callback stops the
 * loading animation.
 */
package com.velvito.stonemall.mine.act.compType;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.adapter.CompTypePhoteAdapter;
import com.velvito.stonemall.mine.entity.CompTypeDetailEntity;
import com.velvito.stonemall.mine.entity.CompTypePhotoEntity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.GalleryActivity;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.hyphenate.easeui.R;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class CompTypeEditActivity extends AbsSubNewActivity {

	private TextView tvAddProduct, tvCancel, tvContentCount, tvTitle,tvSend;
	private EditText etContent;
	private GridView photoGridview;
	/**
	 * Upper limit on photos, handed to the adapter and the picker and checked before the picker
	 * opens; BingoOnActivityResult repeats the same limit as the literal 6.
	 */
	private int addCount = 6;
	private int imageIndex;
	/**
	 * Overwritten from the intent in initUI; only the exact value "0" hides the add-product view,
	 * so a missing extra (null) leaves it visible.
	 */
	private String status = "0";
	/**
	 * Never changed in this class, so the delete row is always shown.
	 */
	private boolean hasDelete = true;
	private RelativeLayout rlDelete;
	private CompTypeDetailEntity.ListBean data;
	private String companyTypeName = "",sectionName="";
	private List<CompTypePhotoEntity> lists;
	public CompTypePhoteAdapter mAdapter;
	private int beforeTextCount = 0;
	private final int contentMaxNum = 700;
	/**
	 * Length of the whole text after the latest change, written in onTextChanged and read in
	 * afterTextChanged.
	 */
	private int changeBeforeContantCount;
	private int changeBeforeTitleCount;
	public AlertDialog confirmDialog;
	private PickerImageDialog pickerImageDialog;

	@Override
	public void initUI() {
		setTitleText(getIntent().getStringExtra("title"));
		status = getIntent().getStringExtra("status");
		companyTypeName = getIntent().getStringExtra("companyTypeName");
		sectionName = getIntent().getStringExtra("sectionName");
		// The section being edited; it must be present, because its meta id and content are read
		// without a null check.
		data = (CompTypeDetailEntity.ListBean) getIntent().getSerializableExtra("listBean");

		tvAddProduct = (TextView) findViewById(com.velvito.stonetmall.R.id.tv_add_product);
		tvCancel = (TextView) findViewById(com.velvito.stonetmall.R.id.tv_cancel);
		etContent = (EditText) findViewById(com.velvito.stonetmall.R.id.edit_content);
		tvContentCount = (TextView) findViewById(com.velvito.stonetmall.R.id.tv_content_count);
		tvSend = (TextView) findViewById(com.velvito.stonetmall.R.id.tv_send);
		tvTitle = (TextView) findViewById(com.velvito.stonetmall.R.id.tv_title_1);
		tvTitle.setText(CompTypeIntentUtils.getTitle(this,sectionName));

		rlDelete = (RelativeLayout) findViewById(com.velvito.stonetmall.R.id.rl_delete);
		if (hasDelete) {
			rlDelete.setVisibility(View.VISIBLE);
		} else {
			rlDelete.setVisibility(View.GONE);
		}
		lists = new ArrayList<>();
		photoGridview = (GridView) findViewById(com.velvito.stonetmall.R.id.gridview);
		// A fully transparent selector, so tapping a cell draws no highlight.
		photoGridview.setSelector(new ColorDrawable(0));
		// The adapter keeps this same list instance, and onResume refills it in place, so lists
		// must not be reassigned.
		mAdapter = new CompTypePhoteAdapter(this, lists, addCount);
		mAdapter.setMetaId(data.getMeta_id());
		photoGridview.setAdapter(mAdapter);

		initOnclik();

		photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hintKb();
				// Only a tap on position lists.size() - 1 while fewer than addCount images are
				// selected opens the picker; every other tap opens GalleryActivity with the tapped
				// position.
				if (position == lists.size() - 1 && Bimp.tempSelectBitmap.size() < addCount) {// 如果点击的是“增加”按钮
					imageIndex = position;
					// binGoResultIntface routes the picker's activity result back into
					// BingoOnActivityResult.
					pickerImageDialog = new PickerImageDialog(CompTypeEditActivity.this, binGoResultIntface, addCount, 1);
					pickerImageDialog.show();
				} else {
					Intent intent = new Intent(CompTypeEditActivity.this, GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		tvSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the trimmed length, so "  abc " counts as 3 characters and is rejected.
				if (etContent.getText().toString().trim().length() < 4){
					StringUtil.showToast("内容至少输入四个字符");
					return;
				}

				saveContent(etContent.getText().toString().trim(), data.getMeta_id());
			}
		});


		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				changeBeforeContantCount = s.toString().length();

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Send is enabled and turned blue only while the text is non-empty.
				if (changeBeforeContantCount != 0){
					tvSend.setTextColor(getResources().getColor(com.velvito.stonetmall.R.color.city_text_blue));
					tvSend.setClickable(true);
				}else {
					tvSend.setTextColor(getResources().getColor(com.velvito.stonetmall.R.color.gery_subtitle));
					tvSend.setClickable(false);
				}
				tvContentCount.setText(changeBeforeContantCount + "/" + contentMaxNum);

				int selectionStart = etContent.getSelectionStart();
				int selectionEnd = etContent.getSelectionEnd();
				// Over the limit, the character just before the cursor is removed; typing a 701st
				// character at the end gives delete(700, 701), and the cursor then goes to 700
				// because 701 > 700.
				if (changeBeforeContantCount > contentMaxNum) {
					s.delete(selectionStart - 1, selectionEnd);
					etContent.setText(s);
					if (selectionStart > contentMaxNum){
						etContent.setSelection(contentMaxNum);//设置光标在最后
					}else {
						etContent.setSelection(selectionStart);
					}
				}

			}
		});

		initData();
	}

	private void initData() {
		etContent.setText(data.getContent());

		// getContent() must not be null here, or the length call fails.
		etContent.setSelection(data.getContent().length());

		if (data.getImages() == null){
			return;
		}
		// images and images_origin are read with the same index, so images_origin must be at least
		// as long as images.
		for (int i = 0;i< data.getImages().size();i++){
			ImageItem imageItem = new ImageItem();
			imageItem.setImagePath(""+data.getImages().get(i));
			imageItem.setImageId(data.getImages_origin().get(i));
			Bimp.tempSelectBitmap.add(imageItem);
		}


		// The snapshot holds the same ImageItem instances as tempSelectBitmap, which lets
		// saveContent find them; when the section has no images, the early return leaves
		// originalImages null.
		originalImages = new ArrayList();
		originalImages.addAll(Bimp.tempSelectBitmap);
	}


	private void initOnclik() {
		if ("0".equals(status)) {
			tvAddProduct.setVisibility(View.GONE);
		} else {
			tvAddProduct.setVisibility(View.VISIBLE);
		}
		rlDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog = new AlertDialog(CompTypeEditActivity.this);
				confirmDialog.setMessage("确定删除？");
				// Confirming removes the whole section on the server, not a single image.
				confirmDialog.setButton2(getString(R.string.ok), new AlertDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteCompTypeDetail();
					}
				});
				confirmDialog.show();
				return;
			}
		});
	}


	private void showDialog() {

		final AlertDialog dialog = new AlertDialog(CompTypeEditActivity.this);
		dialog.setMessage(getString(com.velvito.stonetmall.R.string.quit_edit));
		// Confirming drops all unsaved edits by closing the screen.
		dialog.setButton2(getString(R.string.ok), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that leaving always goes through the quit-edit confirmation.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int getLayoutResourceId() {
		return com.velvito.stonetmall.R.layout.activity_comp_type_edit;
	}

	@Override
	public boolean getHideNavLayout() {
		return true;
	}

	private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {
		@Override
		public void backResult(int requestCode, int resultCode, Intent data) {
			BingoOnActivityResult(requestCode, resultCode, data);
		}
	};

	private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 2542 are handled, and only while fewer than six images are
		// held.
		if (requestCode == 2542 && Bimp.tempSelectBitmap.size() < 6) {
			if (resultCode == RESULT_OK) {
				/**
				 * 大图截取显示操作
				 */
				String bitPath = startPhotoZoom(PickerImageDialog.capturePath);
				// When scaling or storing failed, nothing is added.
				if (bitPath == null) {
					return;
				}
				Bitmap bitMap = BitmapFactory.decodeFile(bitPath);
				ImageItem imageItem = new ImageItem();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// If decoding fails, the item is still added, with a null bitmap and an empty byte
				// stream.
				if (bitMap != null) {
					bitMap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				}
				ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
				imageItem.setImageByte(isBm);
				imageItem.setBitmap(bitMap);
				imageItem.setImagePath(bitPath);
				// The new item has no image id, so saveContent treats it as an upload rather than
				// a kept image.
				Bimp.tempSelectBitmap.add(imageItem);
			}
		}
	}

	/**
	 * Scales the image with BingoBitmapFactory.ratio and stores it, returning the stored path, or
	 * null if storing threw.
	 */
	private String startPhotoZoom(String path) {
		Bitmap bitmap = BingoBitmapFactory.ratio(path);
		String ret = null;
		try {
			ret = BingoBitmapFactory.storeImage(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void onResume() {
		// Rebuilds the grid from tempSelectBitmap on every resume, so images added while the
		// picker was open show up; mAdapter is null only if initUI has not run.
		if (mAdapter!=null){
			lists.clear();
			for (int i = 0;i<Bimp.tempSelectBitmap.size();i++){
				CompTypePhotoEntity imageItem = new CompTypePhotoEntity();
				imageItem.setImg(Bimp.tempSelectBitmap.get(i).imagePath);
				imageItem.setImageOrigin(Bimp.tempSelectBitmap.get(i).imageId);
				lists.add(imageItem);
			}
			mAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// tempSelectBitmap is static, so it is cleared here so that the next editor does not start
		// with this section's images.
		Bimp.tempSelectBitmap.clear();
		EventBus.getDefault().unregister(this);
	}

	public void deleteCompTypeDetail() {
		// Deletes the whole section by its meta id through a URL request; deleteView closes the
		// screen on success.
		String urlData = WebService.delCompanyTypeDetailSection(data.getMeta_id());
		mPresenter = new CommonPresenterImpl<>(deleteView, new String(), MyApp.BACK_STRING);
		mPresenter.getUrlData(urlData);
	}


	public CommonView deleteView = new CommonView<String>() {

		@Override
		public void showError(Object cause) {
			StringUtil.showToast("删除失败：" + cause.toString());
			setIsLoadingAnim(false);
		}

		@Override
		public void getDataList(String info) {
			setIsLoadingAnim(false);
			Config.Toast("删除成功");
			finish();
		}

	};


	public void saveContent(String content , String metaId){
		List<String> delImaes = new ArrayList<>();
		List<Bitmap> addImages = new ArrayList<>();
		// Example: originals [A, B, C] and current [A, C, D]. A and C are removed from the copy, D
		// goes to addImages, and the copy ends as [B], the dropped image.
		List<ImageItem> remainingImages = originalImages == null ? null : new ArrayList<>(originalImages);
		if (Bimp.tempSelectBitmap !=null){
			for (int i = 0;i<Bimp.tempSelectBitmap.size();i++){
				// Entries that were loaded at start are removed from a copy of originalImages, so
				// afterwards the copy holds only the images the user dropped. Anything not found
				// there is new and goes to addImages to be uploaded.
				if (remainingImages != null && remainingImages.contains(Bimp.tempSelectBitmap.get(i))){
					remainingImages.remove(Bimp.tempSelectBitmap.get(i));
				}else {
					addImages.add(Bimp.tempSelectBitmap.get(i).getBitmap());
				}
			}
		}

		// Ids are joined with a leading "|" that is then cut off; ids 11 and 12 give "|11|12",
		// then "11|12". The value stays empty when nothing was dropped.
		String delImageIds = "";
		if (remainingImages !=null){
			for (int i = 0;i<remainingImages.size();i++){
				delImageIds += "|"+remainingImages.get(i).imageId;
			}
		}
		if (!"".equals(delImageIds)){

			delImageIds = delImageIds.substring(1,delImageIds.length());
		}
		setIsLoadingAnim(true);
		String urlData = WebService.getHttpurl();
		AjaxParams params = new AjaxParams();
		params.put("action", "editCompanyTypeDetailSection");//接口参数
		params.put("metaId", metaId);
		params.put("content", content);
		params.put("delImages", delImageIds);
		// 上传图片参数
		for (int i = 0;i<addImages.size();i++){
			if (i == 0){
				params.put("sg_image",
						BitmapsUtil.url2StreamNo(addImages.get(i)),
						new Date().getTime() + "", "image/jpeg");
			}else {
				params.put("sg_image"+(i+1),
						BitmapsUtil.url2StreamNo(addImages.get(i)),
						new Date().getTime() + "", "image/jpeg");
			}
		}
		mPresenter = new CommonPresenterImpl<>(saveView, new String(),MyApp.BACK_STRING);
		mPresenter.postData(urlData, params);
	}

	/**
	 * On success the screen closes; on failure the error is shown and the user stays on the
	 * editor.
	 */
	public CommonView saveView = new CommonView<String>() {

		@Override
		public void showError(Object cause) {
			StringUtil.showToast("保存编辑内容失败：" + cause.toString());
			setIsLoadingAnim(false);
		}

		@Override
		public void getDataList(String data) {
			setIsLoadingAnim(false);
			Config.Toast("保存成功");
			finish();
		}

	};

	/**
	 * Load-time snapshot of the section's images; null when the section had none, and then
	 * saveContent treats every image as new.
	 */
	public List<ImageItem> originalImages;

	//==============================编辑图片start=================================



	public void addPic(String metaId , String sg_imageOriginal , Bitmap bitmap) {
		String urlData = WebService.getHttpurl();
		AjaxParams params = new AjaxParams();
		params.put("action", "addCompanyTypeDetailSectionImage");
		params.put("metaId", metaId);
		// The upload name is the part after the last backslash, so "a\b\c.jpg" becomes "c.jpg"; a
		// name without a backslash is sent whole, because lastIndexOf returns -1.
		params.put("sg_image",BitmapsUtil.url2StreamNo(bitmap),sg_imageOriginal.substring(sg_imageOriginal.lastIndexOf("\\") + 1),"image/jpeg");
		mPresenter = new CommonPresenterImpl<>(addPicView, new String(), MyApp.BACK_STRING);
		mPresenter.postData(urlData, params);
	}



	/**
	 * Unlike saveView, success here only shows a toast and leaves the screen open.
	 */
	public CommonView addPicView = new CommonView<String>() {

		@Override
		public void showError(Object cause) {
			setIsLoadingAnim(false);
		}

		@Override
		public void getDataList(String data) {
			setIsLoadingAnim(false);
			Config.Toast("添加成功");
		}

	};

	/**
	 * Removes one image from the section, identified by its origin id, instead of the whole
	 * section.
	 */
	public void deletePic(String metaId , String imageOrigin) {
		String urlData = WebService.getHttpurl();
		AjaxParams params = new AjaxParams();
		params.put("action", "delCompanyTypeDetailSectionImage");
		params.put("metaId", metaId);
		params.put("imageOrigin", imageOrigin);
		mPresenter = new CommonPresenterImpl<>(deletePicView, new String(), MyApp.BACK_STRING);
		mPresenter.postData(urlData, params);
	}


	public CommonView deletePicView = new CommonView<String>() {

		@Override
		public void showError(Object cause) {
			setIsLoadingAnim(false);
		}

		@Override
		public void getDataList(String data) {
			setIsLoadingAnim(false);
			Config.Toast("删除成功");
		}

	};

	//==============================编辑图片end=================================

}
