/*
 * Lets a company edit one existing product that arrives as a serialized ProductDetailEntity extra.
 * The screen shows its title, price, description, linked stone, type and up to three images. Text
 * rows open other screens, whose answers come back through EventBus into onEventMainThread; type
 * and stone changes are posted to the server at once. Images live in the shared ProcessedImgTon
 * three-slot path array. initUI seeds that array and saveOwnImg fills it, and picker results reach
 * it through BingoOnActivityResult and handleImage. onResume then compacts and redraws the slots
 * and uploads them through setMainImage. mEditImgFinish and mCanColose hold back closing until the
 * upload answers, and onDestroy resets the shared array.
 */
package com.velvito.stonemall.brand.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvito.stonemall.brand.entity.ProductDetailEntity;
import com.velvito.stonemall.imgedit.ImagePagerActivity;
import com.velvito.stonemall.imgedit.ProcessedImgTon;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.AssociteStoneActivity;
import com.velvito.stonetmall.main.act.ProductClassActivity;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 平台上传编辑产品类
 */
public class EditProductActivity extends AbsSubActivity {
	public static final int RESULT_LOAD_IMAGE = 1001;// 读取相册图片
	public static final int RESULT_CAM_IMAGE = 1002;// 拍照结果返回

	private View layoutName;
	private View layoutPrice;
	private View layoutRemark;
	private View layoutClass;
	private View layoutStone;
	private TextView txtName;
	private TextView txtPrice;
	private TextView txtRemark;
	private TextView txtStone;// 显示商品关联石材
	private TextView txtClass;
	private CheckBox radioBtnDZ;

	private ImageButton imgbtn1;
	private ImageButton imgbtn2;
	private ImageButton imgbtn3;
	private CheckBox imgchk1;
	private CheckBox imgchk2;
	private CheckBox imgchk3;
	/**
	 * Set only in the price-row click handler while parsing the shown price text; initUI uses
	 * local variables with the same names.
	 */
	private String minPrice;
	private String maxPrice;
	private String changePrice;
	private String priceUnit;

	private ProductDetailEntity productDetailEntity = null;
	/**
	 * Slot index (0 to 2) that handleImage last wrote a picked image into.
	 */
	private int currentPicIndex;
	/**
	 * Remote image paths in slot order: the main image first, then the extra images that initImg
	 * appends for companies whose level is not "0". saveOwnImg maps index i to shared slot i.
	 */
	private List<String> urlList;
	/**
	 * Slot (0 to 2) the user marked as main image; setMainImage sends that slot as sg_image and
	 * the other two as secondary images.
	 */
	private int selectMainPhoto = 0;
	private String id;
	private String parentType = "";

	// 是否编辑完图片
	private boolean mEditImgFinish = true;
	// 图片上传完成后是否关闭页面(上传中按了返回键)
	private boolean mCanColose;
	// 是否为店长推荐
	private String isDZTJ = "0";

	private DecimalFormat df = new DecimalFormat("#");

	/**
	 * Makes the three slot checkboxes act as one radio group. Unchecking the other two re-enters
	 * this listener with isChecked false, which returns early, so each pick triggers exactly one
	 * setMainImage upload.
	 */
	private CompoundButton.OnCheckedChangeListener mCKlistener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
			if(isChecked){
				switch (arg0.getId()) {
				case R.id.pr_chk1:
					imgchk2.setChecked(false);
					imgchk3.setChecked(false);
					selectMainPhoto = 0;
					break;
				case R.id.pr_chk2:
					imgchk1.setChecked(false);
					imgchk3.setChecked(false);
					selectMainPhoto = 1;
					break;
				case R.id.pr_chk3:
					imgchk2.setChecked(false);
					imgchk1.setChecked(false);
					selectMainPhoto = 2;
					break;
				default:
					break;
				}
				setMainImage();

			}
		}
	};

	// 拍照时使用
	private PickerImageDialog pickerImageDialog;
	// 当前点击的图片按钮Id
	private int imageIndex;
	/**
	 * Handed to PickerImageDialog so gallery and camera results come back into
	 * BingoOnActivityResult instead of this activity's own result method.
	 */
	private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {

		@Override
		public void backResult(int requestCode, int resultCode, Intent data) {
			BingoOnActivityResult(requestCode, resultCode, data);

		}
	};

	@Override
	public boolean getHideNavLayout() {
		return false;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.edit_product_release;
	}

	@Override
	public void initUI() {
		setTitleText("商圈编辑");
		// Starts a fresh three-slot array before anything writes into it; saveImgFromDisk and
		// handleImage store by index 0 to 2 and rely on that length.
		ProcessedImgTon.getInstance().setImagesUrl(new String[3]);
		ProcessedImgTon.getInstance().setFormEdit(true);
		Intent intent = getIntent();
		productDetailEntity = (ProductDetailEntity) intent
				.getSerializableExtra("productDetailEntity");
		id = productDetailEntity.getProduct_id();
		if (null == productDetailEntity) {
			finish();
		} else {
			layoutName = findViewById(R.id.edit_product_name_layout);
			layoutPrice = findViewById(R.id.edit_product_price_layout);
			layoutRemark = findViewById(R.id.edit_product_remark_layout);
			layoutClass = findViewById(R.id.edit_product_class_layout);
			layoutStone = findViewById(R.id.edit_product_stone_layout);
			txtName = (TextView) findViewById(R.id.edit_product_name);
			txtPrice = (TextView) findViewById(R.id.edit_product_price);
			txtRemark = (TextView) findViewById(R.id.edit_product_remark);
			txtStone = (TextView) findViewById(R.id.edit_product_stone);
			txtClass = (TextView) findViewById(R.id.edit_product_class);
			radioBtnDZ = (CheckBox) findViewById(R.id.edit_product_dzis);
			imgbtn1 = (ImageButton) findViewById(R.id.pr_img1);
			imgbtn2 = (ImageButton) findViewById(R.id.pr_img2);
			imgbtn3 = (ImageButton) findViewById(R.id.pr_img3);

			imgchk1 = (CheckBox) findViewById(R.id.pr_chk1);
			imgchk1.setOnCheckedChangeListener(mCKlistener);
			imgchk2 = (CheckBox) findViewById(R.id.pr_chk2);
			imgchk2.setOnCheckedChangeListener(mCKlistener);
			imgchk3 = (CheckBox) findViewById(R.id.pr_chk3);
			imgchk3.setOnCheckedChangeListener(mCKlistener);

			txtName.setText(productDetailEntity.getProduct_title());
			// Server prices are divided by 100 and turned into text, so 1250 becomes "12.5" and 0
			// becomes "0.0"; the zero tests below compare against that text.
			String minPrice = StringUtil.getDouble(productDetailEntity
					.getProduct_price())
					/ 100.0 + "";
			String maxPrice = StringUtil.getDouble(productDetailEntity
					.getProduct_max_price())
					/ 100.0 + "";
			// 填单位
			if (StringUtil.isNotNull(productDetailEntity.getProduct_price_unit())) {
				// 至少有一个价格
				if ((!minPrice.equals("0.0") && !minPrice.equals("0"))
						|| (!maxPrice.equals("0.0") && !maxPrice.equals("0"))) {
					if (!minPrice.equals("0.0") && !minPrice.equals("0")) {
						if (maxPrice.equals("0.0") || maxPrice.equals("0")) {
							// 只有最低价无最高价
							txtPrice.setText("最低"
									+ minPrice
									+ "元/"
									+ productDetailEntity
											.getProduct_price_unit());
						} else {
							// 两个价格都有
							txtPrice.setText(minPrice
									+ "--"
									+ maxPrice
									+ "元/"
									+ productDetailEntity
											.getProduct_price_unit());
						}

					} else {
						// 只有最高价无最低价
						txtPrice.setText("最高"
								+ maxPrice
								+ "元/"
								+ productDetailEntity.getProduct_price_unit());
					}
				} else {
					// 两个价格都没有
					txtPrice.setText(minPrice
							+ "--"
							+ maxPrice
							+ "元/"
							+ productDetailEntity.getProduct_price_unit());
				}

			} else {
				// 至少有一个价格
				if ((!minPrice.equals("0.0") && !minPrice.equals("0"))
						|| (!maxPrice.equals("0.0") && !maxPrice.equals("0"))) {
					if (!minPrice.equals("0.0") && !minPrice.equals("0")) {
						if (maxPrice.equals("0.0") || maxPrice.equals("0")) {
							// 只有最底价无最高价
							txtPrice.setText("最低" + minPrice + "元/吨");
						} else {
							// 两个价格都有
							txtPrice.setText(minPrice + "--" + maxPrice
									+ "元/吨");
						}
					} else {
						// 只有最高价无最低价
						txtPrice.setText("最高" + maxPrice + "元/吨");
					}

				} else {
					// 两个价格都没有
					txtPrice.setText(minPrice + "--" + maxPrice + "元/吨");
				}
			}
			txtRemark.setText(productDetailEntity.getProduct_description());
			txtStone.setText(productDetailEntity.getProduct_tag());
			txtClass.setText(productDetailEntity.getProduct_type());
			txtStone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		}
		// The main image goes into slot 0 of urlList and is shown in the first button; its
		// checkbox is shown because a main image always exists here.
		urlList = new ArrayList<>();
		String image = Setting.getRealUrl(productDetailEntity.getProduct_image());
		urlList.add(image);
		fb.display(imgbtn1, image);
		imgchk1.setVisibility(View.VISIBLE);
		// 获取公司等级判断是否是标商
		afterGetCompLel();
		// Setting the checkbox here, before btnListener attaches its change listener, keeps the
		// load from posting a recommend request.
		if (!StringUtil.nullToZero(productDetailEntity.getProduct_recommend())
				.equals("0")) {
			radioBtnDZ.setChecked(true);
		}
		btnListener();
		// Needed for onEventMainThread to receive the edit screens' results; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		initBackNavButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While an image upload is pending, the close is deferred: mCanColose makes
				// imageEditView finish the page once the upload succeeds.
				if(mEditImgFinish){
					setResult(10000, getIntent());
					finish();
				}else{
					StringUtil.showToast("图片上传修改成功后关闭页面...");
					mCanColose = true;
				}
			}
		});
		// 先保存图片
		saveOwnImg(urlList);
		//添加刷新按钮
		initRightNavButton(R.drawable.icon_refresh_inset, "",new
				View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editProductModified();
					}
				}, true);
	}

	//刷新产品
	private void editProductModified() {
		// Posts the product's refresh request; the reply only drives a toast.
		setIsLoadingAnim(true);
		String httpurl = WebService.editProductModified(id);
		// mPresenter is replaced for every request, so the field always refers to the latest one.
		mPresenter = new CommonPresenterImpl<>(refreshCircleView,
				new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(httpurl);
	}

	/**
	 * 刷新商圈回调
	 */
	public CommonView refreshCircleView = new CommonView<String>() {

		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("刷新商圈失败：" + errorMsg.toString());
		}

		@Override
		public void getDataList(String mlist) {
			setIsLoadingAnim(false);
			StringUtil.showToast("刷新商圈成功");

		}
	};

	/**
	 * Caches the company info globally, so later screens and handleImage can read the level
	 * without asking again; any level other than "0" unlocks the extra image slots.
	 */
	public CommonView companyInfoView = new CommonView<CompanyInfoEntity>() {

		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("获取企业信息失败：" + errorMsg.toString());
		}

		@Override
		public void getDataList(CompanyInfoEntity mlist) {
			setIsLoadingAnim(false);
			MyApp.getInstance().companyInfo = mlist;
			if (MyApp.getInstance().companyInfo == null) {
				StringUtil.showToast("获取企业信息失败");
			} else {
				// 不是普通用户
				if (!StringUtil.nullToZero(
						MyApp.getInstance().companyInfo.getCompany_level()).equals("0")) {
					initImg();
				}
			}

		}
	};

	/**
	 * Both outcomes re-enable the six image controls that setMainImage disabled and mark the
	 * upload as done. Only success closes a page whose back press was deferred; after an error,
	 * the next back press closes normally.
	 */
	public CommonView imageEditView = new CommonView<String>() {
		@Override
		public void showError(Object errorMsg) {
			imgbtn1.setEnabled(true);
			imgchk1.setEnabled(true);
			imgbtn2.setEnabled(true);
			imgchk2.setEnabled(true);
			imgbtn3.setEnabled(true);
			imgchk3.setEnabled(true);
			mEditImgFinish = true;
			setIsLoadingAnim(false);
			StringUtil.showToast("修改图片：" + errorMsg.toString());
		}

		@Override
		public void getDataList(String mlist) {
			setIsLoadingAnim(false);
			imgbtn1.setEnabled(true);
			imgchk1.setEnabled(true);
			imgbtn2.setEnabled(true);
			imgchk2.setEnabled(true);
			imgbtn3.setEnabled(true);
			imgchk3.setEnabled(true);
			mEditImgFinish = true;
			StringUtil.showToast("修改图片成功!");
			if(mCanColose){
				finish();
			}
		}
	};
	public CommonView productTypeView = new CommonView<String>() {
		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("产品类型上传：" + errorMsg.toString());
		}

		@Override
		public void getDataList(String mlist) {
			setIsLoadingAnim(false);
			StringUtil.showToast("产品类型上传成功");

		}
	};
	public CommonView stoneLinkView = new CommonView<String>() {
		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			StringUtil.showToast("关联石材上传：" + errorMsg.toString());
		}

		@Override
		public void getDataList(String mlist) {
			setIsLoadingAnim(false);
			StringUtil.showToast("关联石材上传成功");

		}
	};
	/**
	 * On failure the checkbox is cleared. That change goes through the radioBtnDZ listener, which
	 * posts recommend "0".
	 */
	public CommonView recommendView = new CommonView<String>() {
		@Override
		public void showError(Object errorMsg) {
			setIsLoadingAnim(false);
			radioBtnDZ.setChecked(false);
			StringUtil.showToast("店长推荐：" + errorMsg.toString());
		}

		@Override
		public void getDataList(String mlist) {
			setIsLoadingAnim(false);
			if (radioBtnDZ.isChecked()) {
				StringUtil.showToast("店长推荐成功");
			} else {
				StringUtil.showToast("店长取消推荐成功");
			}
		}
	};

	// 获取用户公司etc
	private void getCompanyInfo() {
		// Fetches the company bound to the current user as a CompanyInfoEntity object;
		// companyInfoView handles the reply.
		setIsLoadingAnim(true);

		String httpurl = WebService.getBindCompanyInfo();
		mPresenter = new CommonPresenterImpl<>(companyInfoView,
				new CompanyInfoEntity(), CompanyInfoEntity.class,
				MyApp.BACK_OBJECT);
		mPresenter.getUrlData(httpurl);
	}

	// 保存基本类型
	private void saveClass() {
		// An empty type is refused before any request. parentType comes from the last
		// MSG_PRODUCT_CLASS_INFO event, and both names are URL-encoded into the post.
		if (txtClass.getText().toString().trim().equals("")) {
			StringUtil.showToast("请选择产品类型");
			return;
		}
		setIsLoadingAnim(true);
		String httpurl = WebService.getHttpurl();
		AjaxParams params = new AjaxParams();
		params.put("action", "editProductType");
		params.put("id", productDetailEntity.getProduct_id());
		params.put("type", URLEncoder.encode(parentType));
		params.put("subtype", URLEncoder.encode(txtClass.getText().toString()));
		mPresenter = new CommonPresenterImpl<>(productTypeView,
				new String(), null, MyApp.BACK_STRING);
		mPresenter.postData(httpurl, params);

	}

	// 是否是店长推荐是自动保存
	private void saveDZTJ() {
		// Sends the current isDZTJ value, "1" or "0", as set by the checkbox listener just before.
		setIsLoadingAnim(true);
		String httpurl = WebService.getHttpurl();
		AjaxParams params = new AjaxParams();
		params.put("action", "editProductRecommend");
		params.put("id", productDetailEntity.getProduct_id());
		params.put("recommend", isDZTJ);
		mPresenter = new CommonPresenterImpl<>(recommendView,
				new String(), null, MyApp.BACK_STRING);
		mPresenter.postData(httpurl, params);

	}

	/**
	 * Refuses an empty stone name; otherwise posts the shown name, URL-encoded, as the product's
	 * linked stone.
	 */
	private void saveStone() {
		if (txtStone.getText().toString().trim().equals("")) {
			StringUtil.showToast("请选择关联石材");
			return;
		}
		setIsLoadingAnim(true);
		String httpurl = WebService.getHttpurl();
		AjaxParams params = new AjaxParams();
		params.put("action", "editProductStone");
		params.put("id", productDetailEntity.getProduct_id());
		params.put("stone", URLEncoder.encode(txtStone.getText().toString()));
		mPresenter = new CommonPresenterImpl<>(stoneLinkView,
				new String(), null, MyApp.BACK_STRING);
		mPresenter.postData(httpurl, params);

	}

	/**
	 * Results other than RESULT_OK are dropped. Request 2254 carries a gallery Uri, which is
	 * resolved to a file path only when external storage is mounted; 2542 means the camera wrote
	 * to PickerImageDialog.capturePath. Any exception while resolving the gallery path is printed
	 * and ignored.
	 */
	private void BingoOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {

		case 2254:
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
				return;
			// 从相册返回的数据
			try {
				String path = PickerImageDialog.getPath(this, data.getData());
				handleImage(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2542:
			// 调用相机拍照
			handleImage(PickerImageDialog.capturePath);
			break;
		default:
			break;

		}
	}

	private void btnListener() {
		View.OnClickListener startLisent = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.edit_product_name_layout: {
					Intent intent = new Intent(EditProductActivity.this,
							EditProductTxtActivity.class);
					intent.putExtra("proId",
							productDetailEntity.getProduct_id());
					intent.putExtra("title", "产品名称");
					intent.putExtra("name1", txtName.getText().toString());
					navigatorTo(EditProductTxtActivity.class, intent);
					break;
				}
				case R.id.edit_product_price_layout: {
					Intent intent = new Intent(EditProductActivity.this,
							EditProductTxtActivity.class);
					intent.putExtra("proId",
							productDetailEntity.getProduct_id());
					intent.putExtra("title", "参考价");
					String price = txtPrice.getText().toString();
						// Rebuilds "min--max" text for the edit screen from the formats set in
						// initUI. For example "最高30元/吨" gives maxPrice "30元/吨" and changePrice
						// "0--30", and "10--30元/吨" gives "10--30". The unit after "/" is sent
						// separately.
						if (price.contains("最高")) {
							// 处理最高价
							minPrice = "0";
							maxPrice = price.substring(2, price.length());
							changePrice = (minPrice + "--" + maxPrice)
									.split("/")[0].replace("元", "");
						} else if(price.contains("最低")){
							// 处理最低价
							minPrice = price.substring(2, price.length());
							maxPrice = "0";
							changePrice = (minPrice + "--" + maxPrice)
									.split("/")[0].replace("元", "");
						}else{
							changePrice = txtPrice.getText().toString()
									.split("/")[0].replace("元", "");
						}
					priceUnit = txtPrice.getText().toString().split("/")[1];
					intent.putExtra("name1", changePrice);
					intent.putExtra("name2", priceUnit);
					navigatorTo(EditProductTxtActivity.class, intent);
					break;
				}
				case R.id.edit_product_remark_layout: {
					Intent intent = new Intent(EditProductActivity.this,
							EditProductTxtActivity.class);
					intent.putExtra("proId",
							productDetailEntity.getProduct_id());
					intent.putExtra("title", "产品描述");
					intent.putExtra("name1", txtRemark.getText().toString());
					navigatorTo(EditProductTxtActivity.class, intent);
					break;
				}
				case R.id.edit_product_stone_layout: {
					// 关联石材
					Intent intent = new Intent(EditProductActivity.this,
							AssociteStoneActivity.class);
					navigatorTo(AssociteStoneActivity.class, intent);
					break;
				}

				case R.id.edit_product_class_layout: {
					// 产品类型
					Intent intent = new Intent(EditProductActivity.this,
							ProductClassActivity.class);
					navigatorTo(ProductClassActivity.class, intent);
					break;
				}
				default:
					break;
				}
			}
		};
		layoutName.setOnClickListener(startLisent);
		layoutPrice.setOnClickListener(startLisent);
		layoutRemark.setOnClickListener(startLisent);
		layoutStone.setOnClickListener(startLisent);
		layoutClass.setOnClickListener(startLisent);

		// A slot that already holds a path opens the pager preview at that index. An empty slot
		// remembers the tapped button id for handleImage and opens the picker dialog.
		View.OnClickListener imgClistent = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = 0;
				String imgPath = null;
				int id = v.getId();
				switch (id) {
				case R.id.pr_img1:
					position = 0;
					imgPath = ProcessedImgTon.getInstance().getImagesUrl()[0];
					break;
				case R.id.pr_img2:
					position = 1;
					imgPath = ProcessedImgTon.getInstance().getImagesUrl()[1];
					break;
				case R.id.pr_img3:
					position = 2;
					imgPath = ProcessedImgTon.getInstance().getImagesUrl()[2];
					break;
				}
				if (!TextUtils.isEmpty(imgPath)) {
					// 打开图片预览
					Intent intent2 = new Intent(EditProductActivity.this,
							ImagePagerActivity.class);
					intent2.putExtra("image_index", position);
					navigatorTo(ImagePagerActivity.class, intent2);
				} else {
					imageIndex = v.getId();
					pickerImageDialog = new PickerImageDialog(
							EditProductActivity.this, binGoResultIntface,
							1 , 0);
					pickerImageDialog.show();
				}
			}
		};
		imgbtn1.setOnClickListener(imgClistent);
		imgbtn2.setOnClickListener(imgClistent);
		imgbtn3.setOnClickListener(imgClistent);

		// 店长推荐 及选择事件
		radioBtnDZ
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (radioBtnDZ.isChecked()) {
							isDZTJ = "1";
						} else {
							isDZTJ = "0";
						}
						saveDZTJ();
					}
				});

	}

	/**
	 * Reveals the second and third buttons for companies with a level. Each extra image is
	 * appended to urlList. The second button shows extra image 0 and the third shows extra image
	 * 1. With two extras, urlList becomes [main, extra0, extra1].
	 */
	private void initImg() {
		imgbtn2.setVisibility(View.VISIBLE);

		if (productDetailEntity.getProduct_images() != null
				&& productDetailEntity.getProduct_images().length > 0) {
			for (int i = 0; i < productDetailEntity.getProduct_images().length; i++) {
				fb.display(imgbtn2, Setting
								.getRealUrl(productDetailEntity.getProduct_images()[0]));
				imgchk2.setVisibility(View.VISIBLE);
				urlList.add(productDetailEntity.getProduct_images()[i]);
				imgbtn3.setVisibility(View.VISIBLE);
				if (i == 1) {
					imgchk3.setVisibility(View.VISIBLE);
					fb.display(imgbtn3, Setting
									.getRealUrl(productDetailEntity.getProduct_images()[1]));
				}

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 判断页面返回值是否有图片的路径
		if (ProcessedImgTon.getInstance().isHaveEditImg()) {
			String[] strings = ProcessedImgTon.getInstance().getImagesUrl();
			int slen = strings.length;
			for (int i = 0; i < slen - 1; i++) {
				if (StringUtil.isNull(strings[i])
						&& StringUtil.isNotNull(strings[i + 1])) {
					strings[i] = strings[i + 1];
					strings[i + 1] = "";
				}
			}
			ProcessedImgTon.getInstance().setImagesUrl(strings);
			setFirstPic(strings[0]);
			setSecondPic(strings);
			setThreePic(strings);
			setMainImage();
			// Cleared only after setMainImage has started the async upload; imageEditView sets it
			// back to true.
			mEditImgFinish = false;
			// 将标识置为否防止多次上传
			ProcessedImgTon.getInstance().setHaveEditImg(false);
		}
	}

	/**
	 * 设置第一张图片
	 */
	private void setFirstPic(String mPath) {
		// An empty first slot shows the add placeholder and drops its main-image mark.
		if (!TextUtils.isEmpty(mPath)) {
			KLog.e("1:"+mPath);
			imgbtn1.setImageBitmap(BitmapFactory.decodeFile(mPath));
			imgchk1.setVisibility(View.VISIBLE);
		} else {
			imgchk1.setVisibility(View.INVISIBLE);
			imgchk1.setChecked(false);
			imgbtn1.setImageBitmap(null);
			imgbtn1.setBackgroundResource(R.drawable.icon_img_add);
		}
	}

	/**
	 * 设置第二张图片
	 */
	private void setSecondPic(String[] strings) {
		// If the emptied slot was the main image, checking the first box moves the mark to slot 0,
		// and mCKlistener uploads once more. The add placeholder appears only when slot 0 holds an
		// image, so slots fill in order.
		if (!TextUtils.isEmpty(strings[1])) {
			imgbtn2.setImageBitmap(BitmapFactory.decodeFile(strings[1]));
			imgchk2.setVisibility(View.VISIBLE);
		} else {
			imgchk2.setVisibility(View.INVISIBLE);
			if (imgchk2.isChecked()) {
				imgchk2.setChecked(false);
				imgchk1.setChecked(true);
			}
			imgbtn2.setImageBitmap(null);
			if (TextUtils.isEmpty(strings[0])) {
				imgbtn2.setVisibility(View.INVISIBLE);
			} else {
				imgbtn2.setBackgroundResource(R.drawable.icon_img_add);
				imgbtn2.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置第三张图片
	 */
	private void setThreePic(String[] strings) {
		// Same rules as setSecondPic for the third slot: the main mark falls back to slot 0, and
		// the add placeholder shows only once slot 1 is filled.
		if (!TextUtils.isEmpty(strings[2])) {
			imgbtn3.setImageBitmap(BitmapFactory.decodeFile(strings[2]));
			imgchk3.setVisibility(View.VISIBLE);
		} else {
			imgchk3.setVisibility(View.INVISIBLE);
			if (imgchk3.isChecked()) {
				imgchk3.setChecked(false);
				imgchk1.setChecked(true);
			}
			imgbtn3.setImageBitmap(null);
			if (TextUtils.isEmpty(strings[1])) {
				imgbtn3.setVisibility(View.INVISIBLE);
			} else {
				imgbtn3.setVisibility(View.VISIBLE);
				imgbtn3.setBackgroundResource(R.drawable.icon_img_add);
			}
		}
	}

	/**
	 * Only bitmaps already in the image loader's disk cache are copied; slots whose images are not
	 * cached stay null.
	 */
	private void saveOwnImg(List<String> paths) {
		if (paths != null) {
			// 公司所有图片
			for (int i = 0; i < paths.size(); i++) {
				Bitmap bm = fb.getBitmapFromDiskCache(paths.get(i));
				if (bm != null) {
					saveImgFromDisk(bm, i);
				}
			}
		}
	}

	/**
	 * The file name joins the current milliseconds and the slot, so millis 5000 and position 2
	 * give "50002.jpg". The image is written as JPEG at quality 100. On success the absolute path
	 * goes into that shared slot; on an IO error the slot is left as it was.
	 */
	private void saveImgFromDisk(Bitmap bitmap, int position) {
		MyApp.getInstance().getSetting();
		String path = Setting.DIR_IMAGE;
		String name = "" + System.currentTimeMillis() + position + ".jpg";
		File file = new File(path, name);
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			String imgpath = file.getAbsolutePath();
			ProcessedImgTon.getInstance().getImagesUrl()[position] = "" + imgpath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 有级别的公司需要初始化图片
	private void afterGetCompLel() {
		// 没有公司信息时先请求
		if (MyApp.getInstance().companyInfo == null) {
			// Without cached company info, the request's callback decides later whether initImg
			// runs.
			getCompanyInfo();
			return;
		}

		if (!StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_level()).equals("0")) {
			initImg();
		}
	}


	/**
	 * EventBus delivers to this method name on the main thread. Type and stone changes are posted
	 * at once through saveClass and saveStone; name, price and description events only update the
	 * shown text.
	 */
	public void onEventMainThread(EventMsg eventMsg) {
		Bundle bundle = eventMsg.data;
		int msg = eventMsg.msg;
		if (msg == Contents.MSG_PRODUCT_CLASS_INFO) {
			parentType = bundle.getString("type");
			txtClass.setText(bundle.getString("subtype"));
			saveClass();
		} else if (msg == Contents.MSG_PRODUCT_STONE_INFO) {
			txtStone.setText(bundle.getString("name"));
			saveStone();
		} else if (msg == Contents.MSG_PRODUCT_EDIT_INFO) {
			if (bundle.getString("type").equals("name")) {
				txtName.setText(bundle.getString("name"));
			} else if (bundle.getString("type").equals("price")) {
				txtPrice.setText(bundle.getString("name"));
			} else if (bundle.getString("type").equals("remark")) {
				txtRemark.setText(bundle.getString("name"));
			}
		}
	}

	@Override
	public void onDestroy() {
		// Clears the shared image state and the edit flag so the next screen using ProcessedImgTon
		// starts empty.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// 清除图片动态地址，为空
		ProcessedImgTon.getInstance().clearZoomImg();
		ProcessedImgTon.getInstance().setImagesUrl(null);
		ProcessedImgTon.getInstance().setHaveEditImg(false);
		ProcessedImgTon.getInstance().setFormEdit(false);
	}

	/**
	 * 编辑图片
	 */
	private void setMainImage() {
		// The six image controls stay disabled until imageEditView answers, so no second upload
		// can start meanwhile.
		setIsLoadingAnim(true);
		//  防止多次点击上传图片
		imgbtn1.setEnabled(false);
		imgchk1.setEnabled(false);
		imgbtn2.setEnabled(false);
		imgchk2.setEnabled(false);
		imgbtn3.setEnabled(false);
		imgchk3.setEnabled(false);
		String httpurl = WebService.editProductImageList();
		String[] imgPath = ProcessedImgTon.getInstance().getImagesUrl();
		AjaxParams params = new AjaxParams();
		try {
			int suImg1;
			int suImg2;
			// The main slot goes out as sg_image and the other two in ascending order:
			// selectMainPhoto 1 sends slot 1, then slot 0 as sg_image1 and slot 2 as sg_image2.
			if (selectMainPhoto == 0) {
				suImg1 = 1;
				suImg2 = 2;
			} else if (selectMainPhoto == 1) {
				suImg1 = 0;
				suImg2 = 2;
			} else if (selectMainPhoto == 2) {
				suImg1 = 0;
				suImg2 = 1;
			} else {
				suImg1 = 0;
				suImg2 = 0;
			}
			params.put("action", "editProductImageList");
			params.put("id", productDetailEntity.getProduct_id());
			params = addImageKey4Params(params, "sg_image", imgPath[selectMainPhoto]);
			// Null slots are skipped here, and addImageKey4Params skips empty ones, so missing
			// images add no part.
			if (imgPath[suImg1] != null) {
				params = addImageKey4Params(params, "sg_image1",
						imgPath[suImg1]);
			}
			if (imgPath[suImg2] != null) {
				params = addImageKey4Params(params, "sg_image2",
						imgPath[suImg2]);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mPresenter = new CommonPresenterImpl<>(imageEditView,
				new String(), MyApp.BACK_STRING);

		mPresenter.postData(httpurl, params);

	}

	private AjaxParams addImageKey4Params(AjaxParams param, String key,
										  String url) throws FileNotFoundException {
		if (!TextUtils.isEmpty(url)) {
			// The text after the last backslash becomes the upload part's file name, and every
			// part is declared as image/png.
			String fileName = url.substring(url.lastIndexOf("\\") + 1);
			param.put(key, BitmapsUtil.url2Stream(url), fileName, "image/png");
		}
		return param;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 图片未上传完成时拦截返回键，上传成功后再关闭页面
		if (keyCode == KeyEvent.KEYCODE_BACK && !mEditImgFinish) {
			StringUtil.showToast("图片上传修改成功后关闭页面...");
			mCanColose = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 对接收的图片进行处理
	 */
	public void handleImage(String path) {
		// 防止抛空指针异常
		if (path == null)
			return;
		// Makes the next onResume compact, redraw and upload the slots.
		ProcessedImgTon.getInstance().setHaveEditImg(true);
		// 压缩图片的路径
		String zoomPath = startPhotoZoom(path);
		String[] oldPath = ProcessedImgTon.getInstance().getImagesUrl();
		// Without companyInfo, or for level "0", the compressed image
		// always goes to slot 0. For other levels, slot 0 keeps the original path and slots 1–2
		// get the compressed one.
		if (MyApp.getInstance().companyInfo == null
				|| StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_level()).equals("0")) {
			currentPicIndex = 0;
			oldPath[0] = zoomPath;
			imgchk1.setChecked(true);
		} else {
			if (imageIndex == R.id.pr_img1) {
				currentPicIndex = 0;
				oldPath[0] = path;
			} else if (imageIndex == R.id.pr_img2) {
				currentPicIndex = 1;
				oldPath[1] = zoomPath;
				// Filling the second slot also reveals the third button and its checkbox so
				// another image can be added.
				imgbtn3.setVisibility(View.VISIBLE);
				imgchk3.setVisibility(View.VISIBLE);
			} else if (imageIndex == R.id.pr_img3) {
				currentPicIndex = 2;
				oldPath[2] = zoomPath;
			}
		}
	}

	/**
	 * 压缩图片并保存，返回保存后的路径
	 */
	private String startPhotoZoom(String path) {
		// Returns null when storing the compressed bitmap throws, so the slot written by
		// handleImage becomes null.
		Bitmap scaledBitmap = BingoBitmapFactory.ratio(path);
		String zoomPath = null;
		try {
			zoomPath = BingoBitmapFactory.storeImage(scaledBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zoomPath;
	}
}
