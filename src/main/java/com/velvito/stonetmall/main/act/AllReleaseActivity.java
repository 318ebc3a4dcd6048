/*
 * A single publishing form that configures itself from the "IntentType" extra into product,
 * supply, buy, action or case mode, showing or hiding sections and setting the image limit for
 * that mode. Picked photos live in the shared static list Bimp.tempSelectBitmap, which the grid
 * adapters render and the upload step reads. Choices made on other screens come back through
 * onActivityResult, the two BackActivityResult bridges, or EventBus messages handled in
 * onEventMainThread. Network calls go through CommonPresenterImpl with a CommonView callback per
 * request. The send button runs saveInfo, which validates the fields for the current mode and
 * posts them; on success a callback broadcasts an EventMsg and finishes the activity.
 */
package com.velvito.stonetmall.main.act;

import android.widget.Toast;
import android.graphics.Color;
import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.AppConfigUtil;
import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stm.util.RxRequest;
import com.velvito.stonemall.mine.act.AddAssociteStoneActivity;
import com.velvito.stonemall.mine.act.PhotoRecyclerDragAdapter;
import com.velvito.stonemall.mine.act.PhotoViewCoversItemDragCallback;
import com.velvito.stonemall.mine.act.ProductHejiSelectorActivity;
import com.velvito.stonemall.mine.act.ProjectCaseTypeActivity;
import com.velvito.stonemall.mine.act.SearchMyBrandListActivity;
import com.velvito.stonemall.mine.act.webViewActivity;
import com.velvito.stonemall.mine.adapter.RecycleViewRemoveReleaseCaseAdapter;
import com.velvito.stonemall.mine.entity.SearchMyBrandEntity;
import com.velvito.stonemall.mine.entity.SelectCaseEntity;
import com.velvito.stonemall.mine.entity.couponEntity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.RObject;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.DemandUtils;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.LocationService;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.view.REditText;
import com.velvito.stonetmall.common.view.richEditor.RichTextEditor;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.iview.ItemRemoveRecyclerView;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.velvito.stonetmall.iview.PhotoGridView;
import com.velvito.stonetmall.iview.ReleaseToast;
import com.velvito.stonetmall.main.adapter.ReleasePhotoAdatper;
import com.velvito.stonetmall.main.entity.BrandDetailDeepEntity;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.VipLimitsEntity;
import com.velvito.stonetmall.main.handler.ReleaseActivityInputHandler;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.hyphenate.util.DensityUtil;
import com.socks.library.KLog;
import com.lansara.basetool.tool.input.XXKeyboardUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Shows the publish form for the mode given by the "IntentType" extra. It receives ActionSheet
 * item clicks, where index 0 picks products and any other index picks stones for a case. It also
 * receives touches on the content field so that a scrollable multi-line field can scroll inside
 * the outer ScrollView.
 */
@SuppressWarnings("all")
public class AllReleaseActivity extends BaseDotActivity implements
		ActionSheet.MenuItemClickListener,View.OnTouchListener {

	/**
	 * caseType is compared with these values: "0" shows the plain content field with the photo
	 * grid, "1" shows the rich text editor with images placed inline.
	 */
	public static final String EASY_EDIT = "0";
	public static final String FREE_EDIT = "1";

	/**
	 * Static and replaced each time initData runs; onResume notifies it so the grid redraws from
	 * Bimp.tempSelectBitmap after the activity comes back to the front.
	 */
	public static ReleasePhotoAdatper mAdapter;
	/**
	 * Replaced by the list in a MSG_PRODUCT_STONE_INFO event, handed back to
	 * AddAssociteStoneActivity so it can show the current binding, and cleared by a DISASSOCIATE
	 * event.
	 */
	private List<SearchStoneEntity> mBindList;//绑定的石材数据
	private ScrollView scrollView;
	/**
	 * Rows of the case-material list, mixing stones and products told apart by type "stone" or
	 * "product"; its size becomes cutSelectCaseCount whenever rows are added.
	 */
	private List<SelectCaseEntity> caseList;
	private RecycleViewRemoveReleaseCaseAdapter mCaseAdapter;
	private ItemRemoveRecyclerView mRecyclerView;
	private PhotoGridView photoGridview;
	private PickerImageDialog pickerImageDialog;
	/**
	 * Bitmap of the add-picture icon, decoded in initData.
	 */
	public static Bitmap bimap;
	/**
	 * Read once when the activity is constructed; its city and province names are used only while
	 * isLocationPermission is true.
	 */
	public LocationService locationSvc = MyApp.getInstance().getSetting().locationSvc;//地址定位
	/**
	 * Output file that takeAPhoto gives the camera, read back when request 2542 returns to
	 * BingoOnActivityResultCaseFree.
	 */
	public static String capturePath;

	private TextView titleText, cityText, productText, priceText,
            titleCountText, contantCountText, caseNumberText,sendText, couponNumberText,
            stoneText;

	private TextView caseTypeText,tvLabelType,tvAppSpaceType,tvCollectionsName;
	private ImageView cityImg,vipSelectImg,ivNewProduct,ivNew,ivNewBrandDetail;
	private RecyclerView recyclerViewPhotoGrid;
	private PhotoRecyclerDragAdapter mPhotoAdapter;
	/**
	 * Set only in product mode, together with mPhotoAdapter; repleacDataNoti dereferences it, so
	 * it is called only when mPhotoAdapter exists.
	 */
	private static PhotoViewCoversItemDragCallback coversItemDragCallback;
	private RelativeLayout rlLabel,rlCollections,rlAddAppSite,rlNewProduct,rlBrandDetail,supplyBindLayout;
	/**
	 * Starts from the permission check in onCreate and is updated by the permission callback; it
	 * decides whether location fields are filled or sent.
	 */
	private boolean isLocationPermission;
	/**
	 * True in case mode; decides whether a label selection is shown in the app-space text or the
	 * label text.
	 */
	private boolean isCase;
	/**
	 * Category parent set by the product-class event and sent as the "type" field.
	 */
	private String parentType = "";
	/**
	 * Chooses whether the bound stone names go out as "tag" (true) or "product_finished_stone"
	 * (false).
	 */
	private boolean isStone =true;
	/**
	 * Title limit in characters, enforced live by the title watcher and checked again in saveInfo.
	 */
	private final int titleMaxNum =  25;
	/**
	 * Content limit enforced live by the content watcher.
	 */
	private final int contentMaxNum =  700;
	/**
	 * allSelectCaseCount is the case_material limit from the VIP limits response, and
	 * cutSelectCaseCount is the number of material rows; onItemClick opens the selectors only
	 * while the limit is at least the current count.
	 */
	private int allSelectCaseCount,cutSelectCaseCount;//选择案例数量
	/**
	 * mTypeName is overwritten by the "typeName" extra in initGetIntent and then holds a post type
	 * such as "SUPPLY"; mTime is the pinned-days count from event 1068.
	 */
	private String mTypeName="供应",mCaseType,mTime,stoneName;//记录补充类型，动态，需求，供应，置顶时间
	/**
	 * Positions chosen on the product-class screen, sent back to it so it reopens with the same
	 * selection.
	 */
	private int mLeftLocation=0,mRightLocation =0;//记录商品的分类
	/**
	 * Coupon id from event 1068, sent as "userCouponId" in supply and buy posts.
	 */
	private String mCoupons;//优惠券id
	/**
	 * Kept so vipCountView can pass the same url to WebService.getRealData when it unwraps the
	 * response.
	 */
	private String productLimitUrl;//记录发布的接口
	/**
	 * addCount is the maximum number of photos: 1 by default, 3 after initUi for supply, action,
	 * buy and case, and then replaced by a VIP limit or the app config value. The two counts hold
	 * the full text length recorded in onTextChanged.
	 */
	private int addCount =1,changeBeforeTitleCount,changeBeforeContantCount;//添加到适配器中的
	/**
	 * Price strings from the price editor event; a missing or zero value picks the single-bound
	 * display and is sent as "0".
	 */
	private String mMaxPrice,mMinPrice,mUnit;
	/**
	 * isNewProduct is the new-product switch, sent as isNewProduct "1"/"0"; isVipState is the
	 * recommend switch, sent as recommend "1"/"0".
	 */
	private boolean isNewProduct = false,isVipState;
	/**
	 * Remaining new-product slots from the server field "left"; stays 10 when that response is
	 * missing or cannot be parsed.
	 */
	private int newProductLimit = 10;
	private TextView mTvEasyEdit,mTvHardEdit;//简单编辑，高级编辑
	private LinearLayout mLlCaseType,caseTypeLayout,ll_layout_relevance_stone;
	private LinearLayout mLlEasyEdit,mLlHardEdit;//简约编辑，富文本编辑
	private RelativeLayout rlContent;
	private View couponLayout,caseTopLayout,caseButtomLayout,
			layoutTitle,allProductLayout;
	/**
	 * select holds the flag list in ArrayList.toString form, for example "[false, true]", and is
	 * parsed back by splitting on commas; caseType starts at EASY_EDIT.
	 */
	private String select="",caseType = "0";
	/**
	 * Label names and their initial false flags, filled in the same order by tagListView so index
	 * i of a parsed flag refers to lists.get(i).
	 */
	private ArrayList<String> lists;
	private ArrayList<Boolean> selectList;
	/**
	 * Form mode: "product", "supply", "action", "buy" or "case".
	 */
	private String mIntentType;//记录供应商，案例返回页面
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Updated by the title field's focus listener.
	 */
	private boolean isFoucseTitleEdit = true;
	private List<SearchMyBrandEntity> selectProductDataList;//绑定的品牌
	private List<SearchStoneEntity> selectStoneDataList;//绑定的石材
	/**
	 * Pipe-joined stone ids built in the case branch of saveInfo and sent as "stoneIds".
	 */
	private String mAllStoneId;//记录案例的石材id
	private String mAllProductId;
	/**
	 * Case id and case-count text come from a MSG_PRODUCT_GET_CASEID event.
	 */
	private String mAllCaseId;//记录选择的案例id
	private LoadingFragment loadingFragment;
	/**
	 * Both location permissions; onCreate checks them together and requests them together.
	 */
	private String[] locationPermission = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * Set to "3" in supply mode and "2" in buy mode.
	 */
	private String tabFlag;//供应类型
	/**
	 * Filled by getEditData: placeholder name such as "sg_image3" mapped to the local image path.
	 * Its keys are the multipart field names of the rich-editor images, and its size is the count
	 * checked against 1 to 8.
	 */
	public HashMap<String, String> freeCaseEditImgNameToSrcMap = new HashMap<>();//图片地址与图片ajax保存的文件名
	/**
	 * Reverse of the map above: local image path mapped to its placeholder name.
	 */
	public HashMap<String, String> freeCaseEditImgStrToNameMap = new HashMap<>();//图片地址与图片文件名
	/**
	 * Footer board shown over the keyboard; created in initFooterBoard and closed in onDestroy.
	 */
	private ReleaseActivityInputHandler keyboardHandler;
	/**
	 * Handles images picked for the rich text editor; any result other than RESULT_OK is ignored.
	 * Request 2542 is the camera, whose output already sits at capturePath. Request 2254 is the
	 * album, whose content URI is first turned into a file path. Both paths go through
	 * picCompress, which inserts the image into the editor.
	 */
	private void BingoOnActivityResultCaseFree(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) return;
		if (requestCode == 2542) {
			picCompress(capturePath);
		} else if (requestCode == 2254) {
			String sdState = Environment.getExternalStorageState();
			// Without mounted external storage the picked image is dropped without any message.
			if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			try {
				String path = PickerImageDialog.getPath(this, data.getData());
				picCompress(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}
	private void selectFromAlbum() {
		// Asks for an image from external media storage; the result comes back as request 2254
		// through binGoResultIntfaceCaseFree.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
		navigatorForAction(intent,
				2254,
				binGoResultIntfaceCaseFree);
	}
	private void takeAPhoto() {
		// The camera is launched only when CAMERA is granted and read and write storage are also
		// held. When storage is missing it asks for that instead and does not open the camera, so
		// the user has to tap again.
		XXPermissions.with(this)
				.permission(Manifest.permission.CAMERA)
				.request(new OnPermission() {
					@Override
					public void hasPermission(List<String> granted, boolean isAll) {
						if (XXPermissions.isHasPermission(AllReleaseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes to capturePath, so its folder is created first if
							// it does not exist yet.
							File file = new File(Setting.DIR_IMAGE);
							if (!file.exists())
								file.mkdirs();
							// The file name is the current time in milliseconds, for example
							// Setting.DIR_IMAGE + "/<millis>.jpg", which keeps successive shots
							// from overwriting each other.
							capturePath = Setting.DIR_IMAGE + "/"
									+ System.currentTimeMillis() + ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Config.getUri(new File(capturePath)));
							intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
							navigatorForAction(intent,
									2542,
									binGoResultIntfaceCaseFree);
						} else {//如果没有权限
							Config.requestReadWrite(AllReleaseActivity.this);
						}
					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {
						// A refused camera permission shows a dialog whose only button opens this
						// app's system settings; the cancel button is hidden and tapping outside
						// closes it.
						AlertDialog dialog = new AlertDialog(AllReleaseActivity.this);
						dialog.getBtnCancel().setVisibility(View.GONE);
						dialog.setTitle("需要开启相机权限");
						dialog.setMessage("");
						dialog.setCancelable(true);
						dialog.setButton2("去设置", new AlertDialog.OnClickListener() {
							@Override
							public void onClick(View v) {
								Config.toSelfSetting(AllReleaseActivity.this);
							}
						});
						dialog.show();
					}
				});
	}
	/**
	 * Compresses the image with Luban before putting it in the editor; files under 200 KB are left
	 * as they are because of ignoreBy(200). On success the compressed file's path is inserted into
	 * richTextEditor, and on failure a toast appears and nothing is inserted.
	 */
	public void picCompress(String filePath) {
		Luban.with(this)
				.load(filePath)
				.ignoreBy(200)
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(File file) {
						richTextEditor.insertImage(file.getPath(), 200);
					}

					@Override
					public void onError(Throwable e) {
						Config.Toast("图片压缩失败");
					}
				}).launch(); //启动压缩
	}

	/**
	 * Pushes the current shared photo list into the drag callback so the horizontal photo row
	 * shows the same order as Bimp.tempSelectBitmap.
	 */
	public static void repleacDataNoti(){
		coversItemDragCallback.replaceData(Bimp.tempSelectBitmap);
	}

	/**
	 * For a ByteArrayInputStream, available() is the count of unread bytes, which is the full
	 * array length on a fresh stream: a 3-byte array returns 3. The IOException branch returns 0,
	 * and the stream is closed in every case.
	 */
	public int getLenFromByte(byte[] byt) {
		InputStream in = new ByteArrayInputStream(byt);
		try {
			return in.available();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Bridge for rich-editor results, passed to navigatorForAction for the camera and the album.
	 */
	private BackActivityResult binGoResultIntfaceCaseFree = new BackActivityResult() {
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResultCaseFree(requestCode, resultCode, data);
        }
    };
	/**
	 * Bridge for results of PickerImageDialog, which serves the plain photo grid.
	 */
	private BackActivityResult binGoResultIntface = new BackActivityResult() {
		@Override
		public void backResult(int requestCode, int resultCode, Intent data) {
			BingoOnActivityResult(requestCode, resultCode, data);
		}
	};
	/**
	 * Adds a camera photo to the shared grid list. It acts only for request 2542 with RESULT_OK
	 * and fewer than 9 photos already chosen; this 9 is separate from addCount. The photo at
	 * PickerImageDialog.capturePath is scaled and stored again, then decoded and re-encoded as
	 * JPEG at quality 90. The bytes are kept as an InputStream for upload and the bitmap for
	 * display.
	 */
	private void BingoOnActivityResult(int requestCode, int resultCode,
									   Intent data) {
		new StringBuilder().append("PickerImageDialog.capturePath= ")
				.append(PickerImageDialog.capturePath).append("requestCode=").append(requestCode)
				.append(", resultCode=").append(resultCode);
		if (requestCode == 2542
				&& Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {

			String path = startPhotoZoom(PickerImageDialog.capturePath);
			// startPhotoZoom returns null when storing the scaled copy failed; nothing is added
			// then.
			if (path == null) {
				return;
			}
			ImageItem takePhoto = new ImageItem();
			try {
				Bitmap bm = Bimp.revitionImageSize(path);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				// appenFileToAjaxParams later resets this stream before posting, so the same bytes
				// can be read again if a post is retried.
				InputStream isBm = new ByteArrayInputStream(stream.toByteArray());

				takePhoto.setImageByte(isBm);
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(path);
				// If re-encoding throws IOException, the photo is not added and only the stack
				// trace is printed.
				Bimp.tempSelectBitmap.add(takePhoto);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only the colour changes here; clickability is left as the text watchers set it.
			sendText.setTextColor(getResources().getColor(R.color.city_text_blue));
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters. initView binds the edit-mode views that initCaseView uses at the end
		// of initUi. initGetIntent must run before initUi, because mIntentType selects the layout.
		// vipLimitsView dereferences mAdapter and mPhotoAdapter, which initData creates, so it
		// depends on its response being delivered after initData has run.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_product_release_layout);
		initView();
		EventBus.getDefault().register(this);
		// If either location permission is missing, an explanation is shown and both are
		// requested. The callback records the answer and shows the located city or "未知城市" (unknown
		// city).
		isLocationPermission = XXPermissions.isHasPermission(this,locationPermission);
		if (!isLocationPermission){
			PermissionsUtils.requestSomePermissionCallBack(this, new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION},
					getResources().getString(R.string.permission_location_windowtitle),
					getResources().getString(R.string.permission_location_windowcontent),
					getResources().getString(R.string.permission_location), new PermissionsUtils.permissioncallback() {
						@Override
						public void callback(boolean isGranted) {
							isLocationPermission = isGranted;
							cityText.setText(isLocationPermission ? locationSvc.getCountryName() : "未知城市");
						}
					});
		}

		// These lists must exist before initUi, because the case adapter and the click listeners
		// keep references to them.
		caseList = new ArrayList<>();
		selectStoneDataList = new ArrayList<>();
		selectProductDataList = new ArrayList<>();
		mBindList = new ArrayList<>();
		// mRes is used by the coupon callbacks, mSetting by the coupon and VIP-upgrade pages.
		mRes = getResources();
		mSetting = MyApp.getInstance().getSetting();
		initGetIntent();
		initUi();
		getVipLimitsData();
		initData();
		getAddNewProductLimit();
		// tagListView appends to lists and selectList, so the tag request started in initUi
		// depends on these being created before its response arrives.
		lists = new ArrayList<>();
		selectList = new ArrayList<>();
		initFooterBoard();
		// The content field is focused and the keyboard opened shortly after start.
		autoOpenKeyboard();//自动打开键盘
	}
	private void initView() {
		// Views for switching between the plain and the rich editor, read by initCaseView and by
		// case mode.
		mTvEasyEdit = (TextView) findViewById(R.id.tv_easy_edit);
		mLlEasyEdit = (LinearLayout) findViewById(R.id.ll_easy_edit);
		mTvHardEdit = (TextView) findViewById(R.id.tv_hard_edit);
		mLlHardEdit = (LinearLayout) findViewById(R.id.ll_hard_edit);
		mLlCaseType = (LinearLayout) findViewById(R.id.ll_case_type);
	}
	private void initGetIntent() {
		// Each extra is read once here; a missing extra leaves the field null.
		Intent intent = getIntent();
		mIntentType = intent.getStringExtra("IntentType");
		mTypeName = intent.getStringExtra("typeName");
		mCaseType = intent.getStringExtra("CaseType");
		stoneName = intent.getStringExtra("stoneName");
	}
	private void initFooterBoard() {
		// The footer board's buttons insert images into the rich editor. Each action hides the
		// system keyboard before opening the camera or album so the picker is not covered.
		keyboardHandler = new ReleaseActivityInputHandler(this, true);
		keyboardHandler.setCallback(new ReleaseActivityInputHandler.Callback() {
			@Override
			public void onHeightChanged() {
				// In plain-edit mode any height change collapses the board to 0, so it only takes
				// space in rich-edit mode.
				if (caseType.equals(EASY_EDIT)) {
					keyboardHandler.changeHeight(true, 0);
				}
			}
			@Override
			public void onCamera() {
				hideKeyBoard();
				takeAPhoto();
			}

			@Override
			public void onSelectFromAlbum() {
				hideKeyBoard();
				selectFromAlbum();
			}

			@Override
			public void onCancel() {
				hideKeyBoard();
			}
		});
	}

	/*
	 *初始化数据 布局
	 */
	private void initUi() {
		// Binds every view, then configures the form for mIntentType: which sections show, the
		// title, addCount, and which list is requested from the server. After that it wires the
		// click and text listeners shared by all modes, and initIvNewView and initCaseView finish
		// the setup.
		scrollView = findViewById(R.id.scroll_view);
		richTextEditor = findViewById(R.id.et_new_content);
		rlContent = (RelativeLayout)findViewById(R.id.rl_content);
		rlBrandDetail = (RelativeLayout)findViewById(R.id.layout_brand_detail);
		ivNewBrandDetail = (ImageView)findViewById(R.id.iv_new_brand_detail);
		ivNew = (ImageView)findViewById(R.id.iv_new);
		tvLabelType = (TextView) findViewById(R.id.tv_label_type);
		tvAppSpaceType = (TextView) findViewById(R.id.tv_app_space_type);
		rlLabel = (RelativeLayout) findViewById(R.id.layout_label);
		rlCollections = (RelativeLayout) findViewById(R.id.layout_collections);
		tvCollectionsName = (TextView) findViewById(R.id.tv_collections_name);
		rlAddAppSite = (RelativeLayout)findViewById(R.id.layout_app_site);
		ivNewProduct = (ImageView)findViewById(R.id.iv_new_product);
		rlNewProduct = (RelativeLayout)findViewById(R.id.rl_new_product);
		ll_layout_relevance_stone = (LinearLayout)findViewById(R.id.ll_layout_relevance_stone);
		photoGridview = (PhotoGridView) findViewById(R.id.gridview);
		recyclerViewPhotoGrid = (RecyclerView)findViewById(R.id.gridview_image);
		editTitle = (EditText) findViewById(R.id.edit_title);
		editContant = findViewById(R.id.edit_contant);
		editContant.setOnTouchListener(this);//设置多行滑动时不冲突
		titleLine =  findViewById(R.id.line_title);
		titleText = (TextView) findViewById(R.id.tv_title);
		cityText =  findViewById(R.id.tv_location);
		productText = (TextView) findViewById(R.id.tv_product);
		stoneText = (TextView) findViewById(R.id.tv_stone);
		priceText = (TextView) findViewById(R.id.tv_price);
		titleCountText = (TextView) findViewById(R.id.tv_title_count);
		contantCountText = (TextView) findViewById(R.id.tv_contant_count);
		allProductLayout =  findViewById(R.id.all_layout_product);
		vipSelectImg = (ImageView)findViewById(R.id.iv_vip_select);
		caseNumberText = (TextView) findViewById(R.id.tv_case_number);
		layoutTitle =  findViewById(R.id.title_layout);
		sendText = (TextView) findViewById(R.id.tv_send);
		caseTypeText = (TextView) findViewById(R.id.tv_case_type);
		caseTypeLayout = (LinearLayout) findViewById(R.id.case_type_layout);
		couponNumberText = (TextView) findViewById(R.id.tv_coupon_number);
		cityImg = (ImageView) findViewById(R.id.iv_location);
		supplyBindLayout = (RelativeLayout) findViewById(R.id.layout_supply_bind);
		couponLayout =  findViewById(R.id.layout_coupon);
		caseTopLayout =  findViewById(R.id.case_top_layout);
		caseButtomLayout =  findViewById(R.id.case_buttom_layout);
		// setIsLoadingAnim dereferences loadingFragment, so the fragment is looked up before the
		// first call below.
		loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(
				R.id.container_loading);
		setIsLoadingAnim(false);
		if (!TextUtils.isEmpty(stoneName)) {
			stoneText.setText(stoneName);
		}
		// The first tap clears the stored "new" flag and hides its badge. The deep editor opens
		// when Contents.brandDetailDeepEntities already has sections; otherwise the basic detail
		// editor opens.
		rlBrandDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Config.sp.getisClickBrandDetail()) {
					ivNewBrandDetail.setVisibility(View.GONE);
					Config.sp.setisClickBrandDetail(false);
				}
				if (Contents.brandDetailDeepEntities.size() > 0) {
					final Intent intent = new Intent(AllReleaseActivity.this, BrandDeepDetailEditActivity.class);
					AllReleaseActivity.this.startActivity(intent);
				} else {
					final Intent intent = new Intent(AllReleaseActivity.this, BrandDetailEditActivity.class);
					AllReleaseActivity.this.startActivity(intent);
				}
			}
		});
		// Product mode: the brand-detail entry shows, with its badge taken from the stored flag,
		// and product tags are requested. Photos are edited in the horizontal drag row, not the
		// grid.
		if ("product".equals(mIntentType)) {
			if (Config.sp.getisClickBrandDetail()) {
				ivNewBrandDetail.setVisibility(View.VISIBLE);
			} else {
				ivNewBrandDetail.setVisibility(View.GONE);
			}
			rlBrandDetail.setVisibility(View.VISIBLE);
			getCaseOrBrandUserList(false);
			isCase = false;
			titleText.setText(getResources().getString(R.string.issue_brand));//补充商品
            titleLine.setVisibility(View.VISIBLE);
			layoutTitle.setVisibility(View.VISIBLE);//标题
            allProductLayout.setVisibility(View.VISIBLE);//选择案例
            couponLayout.setVisibility(View.GONE);//置顶
            caseButtomLayout.setVisibility(View.GONE);//简约编辑&&高级编辑
            rlNewProduct.setVisibility(View.VISIBLE);//新品
            rlLabel.setVisibility(View.VISIBLE);//支持的应用场合/石材
            rlCollections.setVisibility(View.VISIBLE);
            recyclerViewPhotoGrid.setVisibility(View.VISIBLE);//编辑相册
            photoGridview.setVisibility(View.GONE);//图片
		} else if ("supply".equals(mIntentType)) {
            // Supply mode: postType is the display name of the "typeName" extra. For "求购" (wanted)
            // posts the content hint changes and the bind-object row is hidden; the user's coupons
            // are requested so the pin row can show how many there are.
            tabFlag = "3";
            addCount = 3;
            supplyBindLayout.setVisibility(View.VISIBLE);
            String postType = DemandUtils.getTypeNameByPostType(mTypeName);
            titleText.setText(DemandUtils.getTitleByCnTitle(this,"发布" + DemandUtils.getTypeNameByPostType(mTypeName)));
            if (postType.equals("求购")) {
                editContant.setHint(getString(R.string.release_demand_hint));
            }
            titleLine.setVisibility(View.GONE);//补充商品状态规格标题
            layoutTitle.setVisibility(View.GONE);//标题
            allProductLayout.setVisibility(View.GONE);//选择案例
            couponLayout.setVisibility(View.VISIBLE);//置顶
            caseButtomLayout.setVisibility(View.GONE);//简约编辑&&高级编辑
            rlNewProduct.setVisibility(View.GONE);//新品
            ll_layout_relevance_stone.setVisibility(View.GONE);//绑定石材
            if (DemandUtils.getTypeNameByPostType(mTypeName).equals("求购")) {
                supplyBindLayout.setVisibility(View.GONE);
            }
			getCouponList();//单独请求优惠券
		} else if ("action".equals(mIntentType)) {
            // Action (news) mode shows only content, photos and location.
            addCount = 3;
			titleText.setText(R.string.release_news);//产品动态
            titleLine.setVisibility(View.GONE);
			layoutTitle.setVisibility(View.GONE);//标题
            allProductLayout.setVisibility(View.GONE);//选择案例
            couponLayout.setVisibility(View.GONE);//置顶
            caseButtomLayout.setVisibility(View.GONE);//简约编辑&&高级编辑
            ll_layout_relevance_stone.setVisibility(View.GONE);//绑定石材
            rlNewProduct.setVisibility(View.GONE);//新品
		} else if ("buy".equals(mIntentType)) {
            // Buy mode is like supply mode without the bind row, and also requests coupons.
            tabFlag = "2";
            addCount = 3;
			titleText.setText(R.string.send_demand2);//发布需求
            titleLine.setVisibility(View.GONE);
			layoutTitle.setVisibility(View.GONE);//标题
            allProductLayout.setVisibility(View.GONE);//选择案例
            couponLayout.setVisibility(View.VISIBLE);//置顶
            caseButtomLayout.setVisibility(View.GONE);//简约编辑&&高级编辑
            rlNewProduct.setVisibility(View.GONE);//新品
            ll_layout_relevance_stone.setVisibility(View.GONE);//绑定石材
			getCouponList();//单独请求优惠券
		} else if ("case".equals(mIntentType)) {
            // Case mode: case uses are requested as the label source, the app-space row and editor
            // switch show, and the city row is hidden.
            mLlCaseType.setVisibility(View.VISIBLE);
			getCaseOrBrandUserList(true);
			isCase = true;
            addCount = 3;
            rlAddAppSite.setVisibility(View.VISIBLE);
            rlNewProduct.setVisibility(View.GONE);
			titleText.setText(R.string.creat_case);//创建案例
            titleLine.setVisibility(View.VISIBLE);
			layoutTitle.setVisibility(View.VISIBLE);//标题
            allProductLayout.setVisibility(View.GONE);//选择案例
            couponLayout.setVisibility(View.GONE);//置顶
            cityText.setVisibility(View.GONE);
            cityImg.setVisibility(View.GONE);
            caseTypeLayout.setVisibility(View.VISIBLE);
            caseButtomLayout.setVisibility(View.VISIBLE);//简约编辑&&高级编辑
            caseTypeText.setText(mCaseType);//案例类型
            ll_layout_relevance_stone.setVisibility(View.GONE);//绑定石材
			//设置就商品布局
			mRecyclerView = (ItemRemoveRecyclerView) findViewById(R.id.recyclerview);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
			mRecyclerView.setText("", getResources().getString(R.string.del));
			mCaseAdapter = new RecycleViewRemoveReleaseCaseAdapter(
					AllReleaseActivity.this, caseList);
			// The right width of 61 dp is passed to the list for the swipe-to-delete button; the
			// left side gets none.
			int leftPadding = DensityUtil.dip2px(this, 0);
			int rightPadding = DensityUtil.dip2px(this, 61);
			mRecyclerView.setWidth(leftPadding, rightPadding);
			mRecyclerView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onFinish(int position) {
				}
				@Override
				public void onItemClick(View v, int Position) {
				}
				@Override
				public void onEditClick(int position) {
				}
				@Override
				public void onDeleteClick(int position) {
					// Removes the entry whose id matches the deleted row from the stone or product
					// selection, so the id lists sent by saveInfo no longer include it. The row
					// itself is then removed, and the header hides once no rows remain.
					if ("stone".equals(caseList.get(position).getType())) {
						for (int i = 0; i <selectStoneDataList.size(); i++) {
							if (caseList.get(position).getStoneId().equals(selectStoneDataList.get(i).getStoneId())) {
								selectStoneDataList.remove(i);
							}
						}
					} else {
						for (int i = 0; i < selectProductDataList.size(); i++) {
							if (caseList.get(position).getProductId().equals(selectProductDataList.get(i).getProduct_id())) {
								selectProductDataList.remove(i);
							}
						}
					}
					caseList.remove(position);
					mCaseAdapter.notifyDataSetChanged();
					if (caseList.size() == 0) {
						caseTopLayout.setVisibility(View.GONE);
					}
				}
			});
			mRecyclerView.setAdapter(mCaseAdapter);
			caseTypeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The current case type is passed to the picker; the new value comes back as
					// an EVENT_CASE_TYPE_SELECT_CLOSE_SEND event.
					Intent intent = new Intent(AllReleaseActivity.this, ProjectCaseTypeActivity.class);
					intent.putExtra("mCaseType", mCaseType);
					intent.putExtra("type", 1);
					navigatorTo(ProjectCaseTypeActivity.class, intent);
				}
			});
		}
		//设置判断变色
		sendText.setTextColor(getResources().getColor(R.color.gery_subtitle));
		sendText.setClickable(false);
		rlLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 1 carries the label list and the current flags; onActivityResult
				// handles it only when the result code is also 1.
				Intent intent = new Intent(AllReleaseActivity.this, AppSiteActivity.class);
				intent.putStringArrayListExtra("list", lists);
				intent.putExtra("title", getString(R.string.coose_label));
				intent.putExtra("selectList", select);
				AllReleaseActivity.this.startActivityForResult(intent, 1);
			}
		});
		rlCollections.setOnClickListener(view -> {
			Intent intent = new Intent(AllReleaseActivity.this, ProductHejiSelectorActivity.class);
			// Previous collection choices are cleared before the picker opens, so backing out of
			// it leaves no collection selected; the choice comes back as result code 2.
			collectionIds = "";
			collectionNames = "";
			intent.putExtra("productId", "");
			startActivityForResult(intent, 2);
        });
		rlAddAppSite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the same request code, list and flag string as the label row; isCase
				// decides which text shows the result.
				Intent intent = new Intent(AllReleaseActivity.this, AppSiteActivity.class);
				intent.putStringArrayListExtra("list", lists);
				intent.putExtra("selectList", select);
				intent.putExtra("title", getString(R.string.select_app_space));
				AllReleaseActivity.this.startActivityForResult(intent, 1);
			}
		});
		editTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Records the full length after the change; afterTextChanged uses it for the
				// counter, the send state and the limit.
				changeBeforeTitleCount = charSequence.toString().length();
            }
			@Override
			public void afterTextChanged(Editable editable) {
				// Whichever field changed last decides the send state, so clearing the content
				// makes send unclickable even when a title is present.
				if (changeBeforeTitleCount !=0){
                    sendText.setTextColor(getResources().getColor(R.color.city_text_blue));
					sendText.setClickable(true);
				}else {
                    sendText.setTextColor(getResources().getColor(R.color.gery_subtitle));
					sendText.setClickable(false);
				}
				titleCountText.setText(changeBeforeTitleCount + "/" + titleMaxNum);
				int selectionStart = editTitle.getSelectionStart();
				int selectionEnd = editTitle.getSelectionEnd();
				// Over the limit, the character before the cursor is removed and the text is set
				// again, which runs this watcher again with the shorter length. Example: typing a
				// 26th character at the end gives selectionStart 26, delete(25, 26) brings the
				// length back to 25, and the cursor moves to 25.
				if (changeBeforeTitleCount > titleMaxNum){
					editable.delete(selectionStart - 1, selectionEnd);
					editTitle.setText(editable);
					if (selectionStart - 1 > titleMaxNum){
						editTitle.setSelection(titleMaxNum);
					}else{
						editTitle.setSelection(selectionStart - 1);
					}
				}
			}
		});
		editContant.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				changeBeforeContantCount = charSequence.toString().length();
            }
			@Override
			public void afterTextChanged(Editable editable) {
				if (changeBeforeContantCount != 0){
                    sendText.setTextColor(getResources().getColor(R.color.city_text_blue));
					sendText.setClickable(true);
				}else {
                    sendText.setTextColor(getResources().getColor(R.color.gery_subtitle));
					sendText.setClickable(false);
				}
				contantCountText.setText(changeBeforeContantCount + "/" + contentMaxNum);
				int selectionStart = editContant.getSelectionStart();
				int selectionEnd = editContant.getSelectionEnd();
				// The same trimming as in the title watcher, with a limit of 700: a 701st
				// character typed at position 701 is removed and the cursor returns to 700.
				if (changeBeforeContantCount > contentMaxNum){
					editable.delete(selectionStart - 1, selectionEnd);
					editContant.setText(editable);
					if (selectionStart - 1 > contentMaxNum){
						editContant.setSelection(contentMaxNum);
					}else{
						editContant.setSelection(selectionStart - 1);
					}
				}
			}
		});
		supplyBindLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping clears the stored "new" flag for the current post type and hides the
				// badge; the chosen object comes back as a SUPPLY_BIND event.
				switch (mTypeName) {
					case "SUPPLY"://点击供应商品
						if (Config.sp.getIsClickSupply()) {
							ivNew.setVisibility(View.GONE);
							Config.sp.setIsClickSupply(false);
						}
						break;
					case "PROCESS"://点击加工服务
						if (Config.sp.getisClickProcess()) {
							ivNew.setVisibility(View.GONE);
							Config.sp.setisClickProcess(false);
						}
						break;
					case "LOGISTICS"://点击物流服务
						if (Config.sp.getisClickLogistic()) {
							ivNew.setVisibility(View.GONE);
							Config.sp.setisClickLogistic(false);
						}
						break;
					case "RENTING"://点击 租赁服务
						if (Config.sp.getisClickRenter()) {
							ivNew.setVisibility(View.GONE);
							Config.sp.setisClickRenter(false);
						}
						break;
				}
				Intent intent = new Intent(AllReleaseActivity.this, SearchMainActivity.class);
				intent.putExtra("flagPage", "supplyType");
				navigatorTo(SearchMainActivity.class, intent);
			}
		});
		couponLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty web cookie stops here with a toast. Otherwise a web page opens that
				// logs in with the cookie as token and shows the user's coupons, with the current
				// coupon id passed along; a chosen coupon returns as event 1068.
				String cookie = mSetting.getWebCookie();
				if ("".equals(cookie)) {
					Config.Toast("获取用户信息失败");
					return;
				}
				Intent intent = new Intent(AllReleaseActivity.this,
						webViewActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("intentType", 2);
				intent.putExtra("coupons", mCoupons);// 优惠券id
				intent.putExtra("post_url",
						"https://www.shop.example/pg/web/user/tokenlogin.html?token=" + cookie
						+ "&url=https://www.shop.example/pg/web/app/getMyCoupons.html");
				navigatorTo(
						webViewActivity.class,
						intent);
			}
		});
		findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog();
			}
		});
		caseButtomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showActionSheet();
			}
		});
		// Publishing requires a stored account; without one the login screen opens and nothing is
		// sent.
		sendText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isNotLogin()) return;
				saveInfo();
			}
		});
		findViewById(R.id.layout_product).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AllReleaseActivity.this, ProductClassActivity.class);
				// The last chosen positions are passed so the category screen reopens at them; the
				// choice returns as MSG_PRODUCT_CLASS_INFO.
				intent.putExtra("leftLocation", mLeftLocation);
				intent.putExtra("rightLocation", mRightLocation);
				navigatorTo(ProductClassActivity.class, intent);
			}
		});
		findViewById(R.id.layout_price).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The current price values are passed for editing; the result returns as
				// MSG_PRODUCT_GET_UNIT.
				Intent intent = new Intent(AllReleaseActivity.this, EditProductPriceActivity.class);
				intent.putExtra("min", mMinPrice);
				intent.putExtra("unit", mUnit);
				intent.putExtra("max", mMaxPrice);
				intent.putExtra("type", "add");
				navigatorTo(EditProductPriceActivity.class, intent);
			}
		});
		findViewById(R.id.layout_relevance_stone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AllReleaseActivity.this, AddAssociteStoneActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("editProduct", 2);
				// The current stone binding is passed so the picker can show it; the result
				// returns as MSG_PRODUCT_STONE_INFO.
				intent.putParcelableArrayListExtra("companyStone", (ArrayList<? extends Parcelable>) mBindList);
				startActivity(intent);
			}
		});
		findViewById(R.id.layout_add_case).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		vipSelectImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KLog.e("RLS", "isVipState:" + isVipState);
				// The recommend switch works only for company VIPs (vipState); everyone else is
				// sent to the upgrade page.
				if (vipState){
					KLog.e("RLS", "vipState2:" + vipState);
					if (isVipState){
						vipSelectImg.setImageResource(R.drawable.publish_btn_off);
					}else{
						vipSelectImg.setImageResource(R.drawable.publish_btn_on);
					}
					isVipState = !isVipState;
				}else{
					KLog.e("RLS", "vipState1:" + vipState);
					JumpToUpdateVip();
				}
			}
		});
		ivNewProduct.setOnClickListener(new View.OnClickListener() {//关联新品
			@Override
			public void onClick(View view) {
				// The new-product switch needs VIP status and at least one remaining slot. With no
				// slots left it cannot be switched either way and only a toast appears.
				if (vipState){
					if (newProductLimit > 0){
						KLog.e("RLS", "vipState2:" + vipState);
						if (isNewProduct){
							ivNewProduct.setImageResource(R.drawable.publish_btn_off);
						}else{
							ivNewProduct.setImageResource(R.drawable.publish_btn_on);
						}
						isNewProduct = !isNewProduct;
					}else{
						Config.Toast("新品已经达到上限");
					}
				}else{
					KLog.e("RLS", "vipState1:" + vipState);
					JumpToUpdateVip();
				}
			}
		});
		initIvNewView();
		initCaseView();
	}

	private void initIvNewView() {
		// Shows the "new" badge on the bind row while the stored flag for this post type is still
		// set; a null or unknown type leaves the badge as it is.
		if (mTypeName == null) {
			return;
		}
		switch (mTypeName) {
			case "SUPPLY"://供应商品
				if (Config.sp.getIsClickSupply()) {
					ivNew.setVisibility(View.VISIBLE);
				}
				break;
			case "PROCESS"://加工服务
				if (Config.sp.getisClickProcess()) {
					ivNew.setVisibility(View.VISIBLE);
				}
				break;
			case "LOGISTICS"://物流服务
				if (Config.sp.getisClickLogistic()) {
					ivNew.setVisibility(View.VISIBLE);
				}
				break;
			case "RENTING"://租赁企业服务
				if (Config.sp.getisClickRenter()) {
					ivNew.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
	private EditText editTitle;
	private REditText editContant;
	private RichTextEditor richTextEditor;
	private Resources mRes;//获取资源
	private TextView titleLine;
	private Setting mSetting;
	/**
	 * Company VIP status, set in initData from the company level.
	 */
	private boolean vipState;
	//尝试解决代码编辑框内嵌套滚动条
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the content field can scroll, the parent is told not to take the touch, so a drag
		// scrolls the text rather than the page; the hold ends on ACTION_UP. Returning false lets
		// the EditText handle the event as usual.
		if ((v.getId() == R.id.edit_contant && canVerticalScroll(editContant))) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return false;
	}
	private void autoOpenKeyboard() {
		// Handler created on the main thread, so the runnable runs there about 200 ms after
		// onCreate.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				XXKeyboardUtil.openKeyboard(editContant);
			}
		}, 200);
	}
	private void initCaseView() {

		// In case mode the rich editor's keyboard is hidden at start.
		if (mIntentType.equals("case")) {
			richTextEditor.hideKeyBoard();
		}
		editTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Tracks whether the title field holds focus.
				isFoucseTitleEdit = hasFocus;
			}
		});
		mLlEasyEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Plain mode collapses the footer board, shows the plain field and photo grid, and
				// sets caseType to EASY_EDIT.
				keyboardHandler.changeHeight(true, 0);//缩小自定义键盘
				mTvEasyEdit.setTextColor(getResources().getColor(R.color.black3b3b3b));
				mTvHardEdit.setTextColor(getResources().getColor(R.color.gray_c6));
				rlContent.setVisibility(View.VISIBLE);
				richTextEditor.setVisibility(View.GONE);
				photoGridview.setVisibility(View.VISIBLE);
				caseType = "0";
			}
		});
		mLlHardEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Rich mode restores the board to the keyboard height only if the keyboard is
				// open, then shows the rich editor and sets caseType to FREE_EDIT.
				if (keyboardHandler.isKeyboardOpened()) {
					keyboardHandler.changeHeight(false, keyboardHandler.keyboardHeight);//恢复自定义键盘
				}
				mTvEasyEdit.setTextColor(getResources().getColor(R.color.gray_c6));
				mTvHardEdit.setTextColor(getResources().getColor(R.color.black3b3b3b));
				rlContent.setVisibility(View.GONE);
				richTextEditor.setVisibility(View.VISIBLE);
				photoGridview.setVisibility(View.GONE);
				caseType = "1";
			}
		});
	}
	//利用EditText的滚动状态来判断是否滚动,这样处理最简单
	private boolean canVerticalScroll(EditText editText) {
		//滚动的距离
		int scrollY = editText.getScrollY();
		//控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		//控件实际显示的高度
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
		//控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		// The difference is laid-out text height minus visible height. Zero means the text fits
		// exactly, so there is nothing to scroll.
		if (scrollDifference == 0) {
			return false;
		}

		// Example: text height 500 and visible height 300 give 200, so scrollY 0 returns true (0 <
		// 199) and scrollY 199 returns true (199 > 0). Text height 200 and visible height 300 give
		// -100, so scrollY 0 returns false.
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The photo list is shared and static, so it is emptied here to keep the next form from
		// starting with these photos.
		Bimp.tempSelectBitmap.clear();
		isClickImage = false;
		EventBus.getDefault().unregister(this);
		keyboardHandler.close();
	}
	@Override
	public void onItemClick(int position) {
		// Index 0 opens the product picker and any other index opens the stone picker; both
		// receive the limit and the current row count. Example: limit 5 with 3 rows opens the
		// picker; limit 0 with one row shows the over-limit toast instead.
		if (position == 0){//关联产品
			if (allSelectCaseCount >= cutSelectCaseCount){
				Intent intent = new Intent(this, SearchMyBrandListActivity.class);
				intent.putExtra("limit", allSelectCaseCount);
				intent.putExtra("cutSelectCaseCount", cutSelectCaseCount);
				intent.putParcelableArrayListExtra("companyProduct", (ArrayList<? extends Parcelable>) selectProductDataList);
				startActivity(intent);
			}else{
				StringUtil.showToast("已超出关联数量");
			}
		}else{
			if (allSelectCaseCount >= cutSelectCaseCount){
				Intent intent = new Intent(this, AddAssociteStoneActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("limit", allSelectCaseCount);
				intent.putExtra("cutSelectCaseCount", cutSelectCaseCount);
				intent.putParcelableArrayListExtra("companyStone", (ArrayList<? extends Parcelable>) selectStoneDataList);
				intent.putExtra("intentType", 1);
				startActivity(intent);
			}else{
				StringUtil.showToast("已超出关联数量");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation through showDialog and consumes the key, so the form closes
		// only through the dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both adapters redraw from the shared photo list, which other screens may have changed
		// while this one was in the background; the drag row also gets the list again.
		if (mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
		if (mPhotoAdapter != null){
			mPhotoAdapter.notifyDataSetChanged();
			repleacDataNoti();
		}
	}
	//选择的回调
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Label or app-space result: the flags string is split on commas and spaces are removed,
		// so flag i selects lists.get(i). Example: lists [A, B, C] with "[true, false, true]"
		// gives the text "A C ".
		if (resultCode == 1 && requestCode == 1){//标签点击回调
			select =data.getStringExtra("selectList");
			String[] split = select.replace("[", "").replace("]", "").split(",");
			String text ="";
			for (int i=0;i<split.length;i++){
				if ("true".equals(split[i].replace(" ", ""))){
					text += lists.get(i) +" "; 
				}
			}
			if (isCase){
				tvAppSpaceType.setText(text);
			}else {
				tvLabelType.setText(text);
			}
		}
		// Collection result, checked by result code alone; names are shown only when ids were
		// chosen.
		if (resultCode == 2){//合辑选择回调
			collectionIds =data.getStringExtra("collectionIds");
			collectionNames =data.getStringExtra("collectionNames");
			if(!TextUtils.isEmpty(collectionIds)){
				tvCollectionsName.setText(collectionNames);
			}
		}
	}
	@SuppressWarnings("static-access")
	public void onEventMainThread(EventMsg msg) {
		Bundle data = msg.data;
		if (msg.msg == Contents.MSG_PRODUCT_CLASS_INFO){
			// A chosen category only turns the send text blue; clickability is unchanged.
			sendText.setTextColor(getResources().getColor(R.color.city_text_blue));
			parentType = data.getString("type");
			productText.setText(data.getString("subtype"));
			mLeftLocation =data.getInt("leftLocation");
			mRightLocation =data.getInt("rightLocation");
		}else if (msg.msg == Contents.EVENT_CASE_TYPE_SELECT_CLOSE_SEND){//设置案例
			mCaseType = data.getString("CaseType");
			caseTypeText.setText(mCaseType);
		}else if (msg.msg == Contents.MSG_PRODUCT_STONE_INFO){//关联石材
			mBindList = data.getParcelableArrayList("companyStone");
			stoneText.setText(data.getString("name"));
			isStone = data.getBoolean("stone", true);
		}else if (msg.msg == Contents.MSG_PRODUCT_GET_CASEID){//选择的案例
			mAllCaseId = data.getString("caseId");
			caseNumberText.setText(data.getString("caseNumber"));
			KLog.e("RLS","回传caseId"+ mAllCaseId);
			KLog.e("RLS","回传案例列表"+ data.getString("caseNumber"));
		}else if (msg.msg == Contents.MSG_PRODUCT_GET_UNIT){//价格单位
			mMinPrice =data.getString("minPrice");
			mMaxPrice =data.getString("maxPrice");
			mUnit =data.getString("unit");
			// A missing or zero minimum shows "最高…" (at most), a missing or zero maximum shows
			// "最低…" (at least), and otherwise a range; without a unit, 元/平方米 is used. Example: min
			// "0", max "120", unit null gives "最高120元/平方米".
			if ("0".equals(mMinPrice) || "0.0" .equals(mMinPrice) || (StringUtil.isNull(mMinPrice))){
				if (StringUtil.isNull(mUnit)){
					priceText.setText("最高" + mMaxPrice + "元/平方米");
				}else{
					priceText.setText("最高" + mMaxPrice + "元/" + mUnit);
				}
			}else if("0".equals(mMaxPrice) || "0.0" .equals(mMaxPrice) || (StringUtil.isNull(mMaxPrice))){
				if (StringUtil.isNull(mUnit)){
					priceText.setText("最低" + mMinPrice + "元/平方米");
				}else{
					priceText.setText("最低" + mMinPrice + "元/" + mUnit);
				}
			}else{
				if (StringUtil.isNull(mUnit)){
					priceText.setText(mMinPrice + "—" + mMaxPrice + "元/平方米");
				}else{
					priceText.setText(mMinPrice + "—" + mMaxPrice + "元/" + mUnit);
				}
			}
		}else if (msg.msg == 1068){//置顶
			mCoupons = data.getString("coupons");
			mTime = data.getString("time");//置顶时间
			couponNumberText.setText(mTime + "天置顶");
			couponNumberText.setTextColor(mRes.getColor(R.color.orange));
			couponNumberText.setBackground(mRes.getDrawable(R.color.white));
		}else if (msg.msg == Contents.EVENT_CASE_ASSOCIATE_SELECT){//记取石材信息
			ArrayList<SearchStoneEntity> selectList = data.getParcelableArrayList("selectList");
			// The newly chosen stones are appended to the stone selection, each becomes a "stone"
			// row, and the row count is refreshed for the limit check in onItemClick.
			selectStoneDataList.addAll(selectList);
			if (selectStoneDataList.size() !=0){
				caseTopLayout.setVisibility(View.VISIBLE);
				for (int i= 0;i<selectList.size();i++){
					SelectCaseEntity caseEntity = new SelectCaseEntity();
					caseEntity.setTitle(selectList.get(i).getStoneName());
					caseEntity.setImage(selectList.get(i).getStoneImage());
					caseEntity.setStoneId(selectList.get(i).getStoneId());
					caseEntity.setType("stone");//石材
					caseList.add(caseEntity);
				}
				cutSelectCaseCount = caseList.size();
				mCaseAdapter.notifyDataSetChanged();
			}
		}else if (msg.msg == Contents.EVENT_CASE_PRODUCT_SELECT){
			ArrayList<SearchMyBrandEntity> selectList = data.getParcelableArrayList("selectList");
			// The same steps for products, creating "product" rows.
			selectProductDataList.addAll(selectList);
			if (selectProductDataList.size() !=0){
				caseTopLayout.setVisibility(View.VISIBLE);
				for (int i= 0;i<selectList.size();i++){
					SelectCaseEntity caseEntity = new SelectCaseEntity();
					caseEntity.setTitle(selectList.get(i).getProduct_title());
					caseEntity.setImage(selectList.get(i).getProduct_image());
					caseEntity.setProductId(selectList.get(i).getProduct_id());
					caseEntity.setType("product");//品牌
					caseList.add(caseEntity);
				}
				cutSelectCaseCount = caseList.size();
				mCaseAdapter.notifyDataSetChanged();
			}
		}else if (msg.msg == Contents.SUPPLY_BIND){
			RObject note = (RObject)data.getSerializable("data");
			// The bound object is handed to the content field; saveInfo reads it back through
			// getObjects when building "relating".
			editContant.setObject(note);
		}else if (msg.msg == Contents.DISASSOCIATE){//取消关联石材
			// Removing the stone binding clears the list and text, and resets isStone so names
			// would go out as "tag".
			mBindList.clear();
			stoneText.setText("");
			isStone = true;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	public CommonView<ArrayList<couponEntity>> couponListView = new CommonView<ArrayList<couponEntity>>() {//获取优惠券列表

		@Override
		public void getDataList(ArrayList<couponEntity> couponlist) {
			// A null list leaves the coupon text unchanged; otherwise it shows the count in
			// orange-badge style.
			if (couponlist!=null) {
				couponNumberText.setText(couponlist.size()+"张劵");
				couponNumberText.setTextColor(mRes.getColor(R.color.white));
				couponNumberText.setBackground(mRes.getDrawable(R.drawable.bg_orange_small));
			}
		}
		
		@Override
		public void showError(Object obj) {
			StringUtil.showToast(obj.toString());
		}
	};

	/**
	 * 获得案例或者品牌展示用户下的标签、用料
	 *
	 * @param isCase
	 */
	private void getCaseOrBrandUserList(boolean isCase) {
		// Case mode loads case uses and product mode loads product tags; both answers go to
		// tagListView as a raw string.
		if (isCase){
			String url = WebService.getCaseUsesList();
			mPresenter = new CommonPresenterImpl<String>(tagListView, new String(),null,MyApp.BACK_STRING);
			mPresenter.getUrlData(url);
		}else{
			String url = WebService.getProductTagList();
			mPresenter = new CommonPresenterImpl<String>(tagListView, new String(),null,MyApp.BACK_STRING);
			mPresenter.getUrlData(url);
		}

	}

	public CommonView<String> tagListView = new CommonView<String>() {
		@Override
		public void getDataList(String result) {
			// The answer looks like ["a","b"]: quotes and brackets are removed, the rest is split
			// on commas, and each part is unicode-decoded. One false flag is added per label, so
			// select becomes "[false, false]" in this example.
			final String replace = result.replace("\"", "").replace("[", "").replace("]","");
			String[] split = replace.split(",");
			for (int i=0;i<split.length;i++){
				lists.add(Config.decodeUnicode(split[i]));
			}
			for (int i=0;i<lists.size();i++){
				selectList.add(false);
			}
			select = selectList.toString();
			setIsLoadingAnim(false);
		}

		@Override
		public void showError(Object obj) {
			setIsLoadingAnim(false);
		}
	};

	/**
	 * 获得优惠券列表
	 */
	private void getCouponList() {
		String url = WebService.getMyCouponList();
		mPresenter = new CommonPresenterImpl<ArrayList<couponEntity>>(couponListView, new ArrayList<couponEntity>(),couponEntity.class,MyApp.BACK_LIST);
		mPresenter.getUrlData(url);
	}
	private String getEditData() {
		// Turns the rich editor into text with image placeholders and records each placeholder in
		// the two maps. The first image becomes {sg_image}, and later images use the block index,
		// which also counts text blocks. Example: text, image, text, image gives
		// "…{sg_image}…{sg_image3}".
		List<RichTextEditor.EditData> editList = richTextEditor.buildEditData();
		StringBuilder content = new StringBuilder();
		boolean isFirstImg = true;
		int count = 0;
		for (RichTextEditor.EditData itemData : editList) {
			String picImgName = "";
			if (itemData.inputStr != null) {
				content.append(itemData.inputStr);
			} else if (itemData.imagePath != null) {
				long longTime = new Date().getTime();
				if (isFirstImg) {
					isFirstImg = false;
					picImgName = "sg_image";
				} else {
					picImgName = "sg_image" + count;
				}
				freeCaseEditImgNameToSrcMap.put(picImgName, itemData.imagePath);//图片地址与图片名字
				freeCaseEditImgStrToNameMap.put(itemData.imagePath, picImgName);//图片地址与图片文件名
				content.append("{").append(picImgName).append("}");
			}
			count++;
		}
		return content.toString();
	}
	private void getAddProductLimit() {
		// The loading view stays up until vipCountView answers, and the url is kept for unwrapping
		// that answer.
		setIsLoadingAnim(true);
		productLimitUrl = WebService.getAddProductLimit();
		mPresenter = new CommonPresenterImpl<BaseResponse<String>>(vipCountView, new BaseResponse());
		mPresenter.getUrlResultData(productLimitUrl);
	}
	private void getAddNewProductLimit() {
		String url = WebService.getAddNewProductLimit();
		mPresenter = new CommonPresenterImpl<String>(newProductLimitView, new String(),MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}
	public CommonView<String> newProductLimitView = new CommonView<String>() {
		@Override
		public void getDataList(String result) {
			try {
				// newProductLimit is taken from the "left" field; a parse error leaves the
				// previous value.
				JSONObject jsonObject = new JSONObject(result);
				newProductLimit = jsonObject.getInt("left");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void showError(Object obj) {
		}
	};
	public CommonView<BaseResponse<String>> vipCountView = new CommonView<BaseResponse<String>>() {
		@Override
		public void getDataList(BaseResponse<String> result) {
			setIsLoadingAnim(false);
			// A remaining count of "0" shows a dialog whose button closes the form, so no more
			// products can be published. An error response shows its message and code.
			if (!result.isError()) {
				String data = WebService.getRealData(productLimitUrl, result);
				VipDataEntity vipDataEntity = (VipDataEntity) GsonUtils.getMutileBean(data, new TypeToken<VipDataEntity>() {}.getType());
				String left = vipDataEntity.getLeft();
				if (left.equals("0")){
					AlertDialog dialog = new AlertDialog(AllReleaseActivity.this);
					dialog.setMessage("当前发布数量已达到上限");
					dialog.setButton1("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
						}
					});
					dialog.show();
				}
            }else {
				StringUtil.showToast("VIP发布剩余数量：" +
						result.getMsg() + "(" + result.getErrno() + ")");
			}
		}
		@Override
		public void showError(Object obj) {
			setIsLoadingAnim(false);
		}
	};
	public CommonView<List<VipLimitsEntity>> vipLimitsView = new CommonView<List<VipLimitsEntity>>() {
		@Override
		public void getDataList(List<VipLimitsEntity> vipLimitsEntities) {
			// The limit names read depend on the mode. Product uses product_image for the photo
			// row. Case uses case_material for the row limit and case_image for the grid. Every
			// other mode uses post_image and also marks the grid adapter as VIP.
			for (int i = 0; i < vipLimitsEntities.size(); i++) {
				if ("product".equals(mIntentType)) {
					if ("product_image".equals(vipLimitsEntities.get(i).getName())) {
						addCount = vipLimitsEntities.get(i).getLimit();
						mPhotoAdapter.setAddCount(addCount);
					}
				} else if ("case".equals(mIntentType)) {
					if ("case_material".equals(vipLimitsEntities.get(i).getName())) {
						allSelectCaseCount = vipLimitsEntities.get(i).getLimit();
					} else if ("case_image".equals(vipLimitsEntities.get(i).getName())) {
						addCount = vipLimitsEntities.get(i).getLimit();
						mAdapter.setAddCount(addCount);
					}
				} else {
					if ("post_image".equals(vipLimitsEntities.get(i).getName())) {
						addCount= vipLimitsEntities.get(i).getLimit();
						KLog.e("RLS", "供求上传张数" + addCount);
						mAdapter.setAddCount(addCount);
						mAdapter.setIsVip(true);
					}
				}
			}
		}
		@Override
		public void showError(Object obj) {
		}
	};
	//获取vip的限制
	private void getVipLimitsData() {
		// Company users fetch limits from the server. Other users fetch the app config only while
		// the cached non-company image count is -1, which marks it as unknown.
		if (userInfo.isCompanyUser()){
			String url = WebService.getVipLimits();
			mPresenter = new CommonPresenterImpl<List<VipLimitsEntity>>(vipLimitsView, new ArrayList<VipLimitsEntity>(), VipLimitsEntity.class, MyApp.BACK_LIST);
			mPresenter.getUrlData(url);
		} else {//非企业用户
			if (AppConfigUtil.getNonCompanyUserPostImgCount() == -1) {
				RxRequest.getAppConfig(new RxCB<ConfigEntity>() {
					@Override
					public void onSucceed(ConfigEntity configEntity) {
						int count = AppConfigUtil.getNonCompanyUserPostImgCount(configEntity);
						if (count == -1) {
							return;
						}
						// Only addCount changes here; the grid adapter keeps the count it was
						// built with, while picker dialogs created later receive the new value.
						addCount = count;
					}
				});
			}
		}
	}
	private void initData() {
		// The city text reflects the permission state at this moment; the permission callback in
		// onCreate can update it later.
		cityText.setText(isLocationPermission ? locationSvc.getCountryName() : "未知城市");
		photoGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		bimap = BitmapFactory.decodeResource(getResources(),R.drawable.publish_btn_addpic);
        mAdapter = new ReleasePhotoAdatper(AllReleaseActivity.this,addCount);
        mAdapter.update(1);
        //普通的wangge布局
        photoGridview.setAdapter(mAdapter);
        photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hintKb();//隐藏键盘
                // The cell at index equal to the photo count is the add button. A non-VIP who
                // already has PickerImageDialog.mCount photos is sent to the upgrade page;
                // otherwise the picker opens with addCount as its limit. Other cells open the
                // gallery at that index.
                if (position == Bimp.tempSelectBitmap.size()) {//加号按钮
                    if (!vipState && PickerImageDialog.mCount != 0 && Bimp.tempSelectBitmap.size() !=0 &&
                            Bimp.tempSelectBitmap.size() == PickerImageDialog.mCount) {//非vip且已达上限
                        JumpToUpdateVip();
                    }else{
                        pickerImageDialog = new PickerImageDialog(AllReleaseActivity.this,binGoResultIntface,addCount,1);
                        pickerImageDialog.show();
                    }
                } else {
                    Intent intent = new Intent(AllReleaseActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
		if ("case".equals(mIntentType) && "action".equals(mIntentType)) {
			mAdapter.setIsVip(true);
            vipState = true;
		} else {
			// The company level is parsed as a number, with a missing value read as 0. A level of
			// 1 or more counts as VIP; for products it also triggers the check of the remaining
			// publish count.
			if ((MyApp.getInstance().companyInfo !=null)
					&& Double.parseDouble(StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_level()))>=1){//企业vip
                mAdapter.setIsVip(true);
                vipState = true;
				if ("product".equals(mIntentType)){
					getAddProductLimit();
				}
			}else{//非企业vip
                vipState = false;
				mAdapter.setIsVip(false);
			}
		}
		// In case mode the grid adapter is marked VIP, but vipState keeps the value set above.
		if ("case".equals(mIntentType)) {
			mAdapter.setIsVip(true);
		}
		if ("product".equals(mIntentType)){
			// Product mode uses a horizontal drag row. After a drag the shared list is replaced in
			// the new order and the hidden grid adapter is notified, so the upload order follows
			// the row.
			recyclerViewPhotoGrid.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
			recyclerViewPhotoGrid.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.padding_search_bar), true));
			mPhotoAdapter = new PhotoRecyclerDragAdapter(this,addCount);
			recyclerViewPhotoGrid.setAdapter(mPhotoAdapter);
			coversItemDragCallback = new PhotoViewCoversItemDragCallback(mPhotoAdapter){
				@Override
				public void onItemDragEnd(List<ImageItem> imageItems) {
					isClickImage =true;
					Bimp.tempSelectBitmap.clear();
					Bimp.tempSelectBitmap.addAll(imageItems);
					mAdapter.notifyDataSetChanged();
				}
			};
			ItemTouchHelper helper = new ItemTouchHelper(coversItemDragCallback);
			helper.attachToRecyclerView(recyclerViewPhotoGrid);
			mPhotoAdapter.setOnCoverAdapterClickListener(new PhotoRecyclerDragAdapter.onItemClickListener() {
				@Override
				public void onItemClick(int position, View view) {
					hintKb();//隐藏键盘
					// The row's add button: VIPs always get the picker. Non-VIPs go to the upgrade
					// page only once they have PickerImageDialog.mCount photos, with both values
					// nonzero.
					if (position == Bimp.tempSelectBitmap.size()) {//加号按钮
						if (vipState) {//是vip
							pickerImageDialog = new PickerImageDialog(AllReleaseActivity.this,binGoResultIntface,addCount,1);
							pickerImageDialog.show();
						}else	{
							KLog.e("RLS","行点击的isClickImage"+ isClickImage);
							if (PickerImageDialog.mCount != 0 && Bimp.tempSelectBitmap.size() !=0){
								if (Bimp.tempSelectBitmap.size() == PickerImageDialog.mCount){
									JumpToUpdateVip();
								}else{
									pickerImageDialog = new PickerImageDialog(AllReleaseActivity.this,binGoResultIntface,addCount,1);
									pickerImageDialog.show();
								}
							}else{
								pickerImageDialog = new PickerImageDialog(AllReleaseActivity.this,binGoResultIntface,addCount,1);
								pickerImageDialog.show();
							}
						}
					} else {
						Intent intent = new Intent(AllReleaseActivity.this, GalleryActivity.class);
						intent.putExtra("position", "1");
						intent.putExtra("ID", position);
						startActivity(intent);
					}
				}
			});
		}
	}
	public static String postData, postApi;
	/**
	 * 保存资料
	 */
	private void saveInfo(){
		// Publishes the form for the current mode. The loading view is shown first, and every
		// validation failure hides it again before returning. Each branch fills AjaxParams,
		// disables send, and posts to WebService.getHttpurl(). The matching CommonView re-enables
		// send and hides loading when the post finishes.
		setIsLoadingAnim(true);
		postData ="请求";
		String url = WebService.getHttpurl();
		AjaxParams params = new AjaxParams();
		// Modes other than supply need at least one grid photo; case mode may have none, and
		// rich-edit images are counted later.
		if (!"supply".equals(mIntentType)){
			if (Bimp.tempSelectBitmap == null){//非空判断
				StringUtil.showToast("请选择图片");
				setIsLoadingAnim(false);
				return;
			}else{
				if (Bimp.tempSelectBitmap.size() ==0 && !mIntentType.equals("case")){
					StringUtil.showToast("请选择图片");
					setIsLoadingAnim(false);
					return;
				}
			}
		}
		if ("product".equals(mIntentType)){//发布品牌
			// Product checks: title of 2 to 25 trimmed characters, non-empty content of at least 4
			// characters, and a chosen category.
			if(editTitle.getText().toString().trim().length()<2){
				StringUtil.showToast("产品名称不能小于2个字");
				setIsLoadingAnim(false);
				return;
			}
			if(titleMaxNum < editTitle.getText().toString().trim().length()){
				StringUtil.showToast("产品名称不能大于" +titleMaxNum + "个字");
				setIsLoadingAnim(false);
				return;
			}
			if ((StringUtil.isNull(editContant.getText().toString().trim()))){
				StringUtil.showToast("请输入商圈描述");
				setIsLoadingAnim(false);
				return;
			}
			if(editContant.getText().toString().trim().length()<4){
				ReleaseToast.makeText(AllReleaseActivity.this,"编辑字数过少~",Toast.LENGTH_SHORT).show();
				setIsLoadingAnim(false);
				return;
			}
			if ((StringUtil.isNull(productText.getText().toString().trim()))){
				StringUtil.showToast("请选择产品分类!");
				setIsLoadingAnim(false);
				return;
			}
			// Send stays disabled until productPublishView answers, which keeps a second tap from
			// posting again.
			sendText.setEnabled(false);
			String recommend = "0";
			if (isVipState){
				recommend = "1";
			}else{
				recommend = "0";
			}
			//详情内容改
			final AjaxParams file = appenFileToAjaxParams(params);
			file.put("title", URLEncoder.encode(editTitle.getText().toString().trim()));
			file.put("description", URLEncoder.encode(editContant.getText().toString().trim()));
			String min = "";
			String max = "";
			// An empty price text sends 0, 0 and an empty unit. Otherwise each bound is converted
			// with StringUtil.toCents, and a missing bound is sent as "0".
			if (StringUtil.isNotNull(priceText.getText().toString().trim())) {
				min = StringUtil.isNotNull(mMinPrice) ? StringUtil.toCents(mMinPrice) : "0";
				max = StringUtil.isNotNull(mMaxPrice) ? StringUtil.toCents(mMaxPrice) : "0";
				file.put("price", min);
				file.put("maxPrice", max);
				file.put("priceUnit", URLEncoder.encode(mUnit));
			} else {
				min = "0";
				max = "0";
				file.put("price", min);
				file.put("maxPrice", max);
				file.put("priceUnit", "");
			}
			file.put("action", "addProduct");
			List<String> Lst = new ArrayList<>();
			HashMap<String, String> imgMap = new HashMap<>();//图片集合
			BrandDetailDeepEntity detailDeepEntity;
			// Each detail section with an image gets the placeholder "deep_img<i>" in place of its
			// path, and its file is uploaded under that name. The entity is changed in place.
			// Example: section 0 with an image, position 2 and text "hi" becomes
			// {"image":"deep_img0","sort":2,"description":"hi"}, Base64-encoded without line
			// breaks and sent as arrDetailSection[0].
			for (int i = 0; i < Contents.brandDetailDeepEntities.size(); i++) {
				detailDeepEntity = Contents.brandDetailDeepEntities.get(i);
				if (detailDeepEntity.getImgPath() != null) {
					imgMap.put("deep_img" + i, Contents.brandDetailDeepEntities.get(i).getImgPath());
					detailDeepEntity.setImgPath("deep_img" + i);
				}
				if (detailDeepEntity.getImgPath() == null) {
					detailDeepEntity.setImgPath("");
				}
				if (detailDeepEntity.getText() == null) {
					detailDeepEntity.setText("");
				}
				int mDetailPosition = detailDeepEntity.getPosition();//图片的位置
				String detail = "{ \"image\":\"" + detailDeepEntity.getImgPath() + "\",\"sort\":" + mDetailPosition + ",\"description\":" + JSONObject.quote(detailDeepEntity.getText().trim()) + "}";
				Lst.add(Base64.encodeToString(detail.getBytes(), Base64.NO_WRAP));
			}
			String json = Config.gson.toJson(Lst);
			for (int i = 0; i < Lst.size(); i++) {
				file.put("arrDetailSection[" + i + "]", Lst.get(i).trim());
			}
			Set<String> newKey = imgMap.keySet();
			for (String key : newKey) {
				// The section images are scaled by BitmapsUtil.ratio and sent under their
				// placeholder names as image/png.
				file.put(key, BitmapsUtil.ratio(AllReleaseActivity.this, imgMap.get(key)), key, "image/png");
			}
			String productTags ="";
			// Chosen labels are joined with "|" and the trailing pipe is removed: flags for A and
			// C give "A|C". Nothing is sent when no label is chosen.
			String[] split = select.replace("[", "").replace("]", "").split(",");
			for (int i=0;i<split.length;i++){
				if ("true".equals(split[i].replace(" ", ""))){
					productTags += lists.get(i) +"|"; 
				}
			}
			if(!"".equals(productTags)&& productTags.length() > 1) {
				productTags = productTags.substring(0,productTags.length() -1);
				file.put("productTags", URLEncoder.encode(productTags));//标签
			}
			postApi ="请求";
			file.put("amount", 0 + "");
			file.put("type", URLEncoder.encode(parentType));
			file.put("subtype", URLEncoder.encode(productText.getText().toString()));
			// Comma-separated stone names are sent pipe-separated under the field chosen by
			// isStone.
			if (isStone) {
				file.put("tag",
						URLEncoder.encode(stoneText.getText().toString().replaceAll(",", "|")));
			} else {
				file.put("product_finished_stone",
						URLEncoder.encode(stoneText.getText().toString().replaceAll(",", "|")));
			}
			file.put("recommend", recommend);//上商圈的双开关
			file.put("isNewProduct", isNewProduct ? "1" : "0");
			// Stores the main fields joined by "||||" in this order: title, content, min, max,
			// unit, type, subtype, stones, recommend.
			Setting.saveFile1(editTitle.getText().toString().trim() + "||||"
					+ editContant.getText().toString().trim() + "||||" + min + "||||"
					+ max + "||||" + mUnit + "||||" + parentType
					+ "||||" + productText.getText().toString() + "||||"
					+ stoneText.getText().toString().replaceAll(",", "|") + "||||" + recommend);
			mPresenter = new CommonPresenterImpl<String>(productPublishView, new String(),null,MyApp.BACK_STRING);
			mPresenter.postData(url, file);
		} else if ("case".equals(mIntentType)){//发布案例
			// Case checks: title of 2 to 25 trimmed characters and at least one material row.
			if(editTitle.getText().toString().trim().length()<2){
				StringUtil.showToast("案例名称不能小于2个字");
				setIsLoadingAnim(false);
				return;
			}
			if(titleMaxNum < editTitle.getText().toString().trim().length()){
				StringUtil.showToast("案例名称不能大于" +titleMaxNum + "个字");
				setIsLoadingAnim(false);
				return;
			}
			if (caseList.size()== 0){
				StringUtil.showToast("请添加案例用料");
				setIsLoadingAnim(false);
				return;
			}
			sendText.setEnabled(false);
			// Rich mode sends placeholder text as the description and uploads 1 to 8 images under
			// their placeholder names. When the count is outside that range, send is enabled again
			// because it was already disabled above. Plain mode sends the encoded content and the
			// grid photos.
			if (FREE_EDIT.equals(caseType)){
				params.put("action", "addCaseByFreeType");//高级编辑特有属性
				params.put("description", getEditData().trim());
				int imgCount = freeCaseEditImgNameToSrcMap.size();
				if (imgCount < 1 || imgCount > 8) {
					StringUtil.showToast("图片请传1到8张！");
					setIsLoadingAnim(false);
					sendText.setEnabled(true);
					return;
				}
				for (String key : freeCaseEditImgNameToSrcMap.keySet()) {
					params.put(key, BitmapsUtil.ratio(this, freeCaseEditImgNameToSrcMap.get(key)), key, "image/jpg");
				}
			}else{
				params.put("action", "addCase");
				// 详情内容
				params.put("description", URLEncoder.encode(editContant.getText().toString().trim()));
				params = appenFileToAjaxParams(params);
			}
			String productTags ="";
			// The same flag-to-label join as for products, sent as "usesNames".
			String[] split = select.replace("[", "").replace("]", "").split(",");
			for (int i=0;i<split.length;i++){
				if ("true".equals(split[i].replace(" ", ""))){
					productTags += lists.get(i) +"|"; 
				}
			}
			if(!"".equals(productTags)&& productTags.length() > 1) {
				productTags = productTags.substring(0,productTags.length() -1);
				params.put("usesNames", URLEncoder.encode(productTags));//用料
			}
			params.put("title", URLEncoder.encode(editTitle.getText().toString().trim()));
			StringBuffer stoneIds = new StringBuffer();
			// Selected ids are joined with "|" without a trailing pipe: stones 7 and 9 give "7|9".
			// Empty values are sent as "".
			if (selectStoneDataList.size()!=0){
				for (int i = 0; i < selectStoneDataList.size(); i++) {
				if(i == selectStoneDataList.size() -1){
					stoneIds.append(selectStoneDataList.get(i).getStoneId());
				}else{
					stoneIds.append(selectStoneDataList.get(i).getStoneId() + "|");
				}
			}
				mAllStoneId = stoneIds.toString();
			}
			StringBuffer productIds = new StringBuffer();
			if (selectProductDataList.size()!=0){
				for (int i = 0; i < selectProductDataList.size(); i++) {
					if(i == selectProductDataList.size() -1){
						productIds.append(selectProductDataList.get(i).getProduct_id());
					}else{
						productIds.append(selectProductDataList.get(i).getProduct_id() + "|");
					}
				}
				mAllProductId = productIds.toString();
			}
			if (StringUtil.isNotNull(mAllStoneId)){
				params.put("stoneIds", mAllStoneId);
			}else{
				params.put("stoneIds", "");
			}
			if (StringUtil.isNotNull(mAllProductId)){
				params.put("productIds", mAllProductId);
			}else{
				params.put("productIds", "");
			}
			// mCaseType comes from the "CaseType" extra or the last case-type event.
			params.put("type",URLEncoder.encode(mCaseType));
			mPresenter = new CommonPresenterImpl<String>(casePublishView, new String(),null,MyApp.BACK_STRING);
			mPresenter.postData(url, params);
		}else if ("action".equals(mIntentType)){//产品动态
			// Action posts need content of at least 4 characters, and the located city is sent
			// with them.
			if ((StringUtil.isNull(editContant.getText().toString().trim()))){
				StringUtil.showToast("请输入描述");
				setIsLoadingAnim(false);
				return;
			}
			if(editContant.getText().toString().trim().length()<4){
				ReleaseToast.makeText(AllReleaseActivity.this,"编辑字数过少~",Toast.LENGTH_SHORT).show();
				setIsLoadingAnim(false);
				return;
			}
			sendText.setEnabled(false);
			AjaxParams file = appenFileToAjaxParams(params);
			file.put("action", "addMyStoneMarketPost");//产品动态
			file.put("content",URLEncoder.encode(editContant.getText().toString().trim()));
			file.put("location",URLEncoder.encode(locationSvc.getCountryName()));
			mPresenter = new CommonPresenterImpl<String>(actionPublishView, new String(),null,MyApp.BACK_STRING);
			mPresenter.postData(url, file);
		}else{//供求
			// Supply and buy posts need content of at least 4 characters. In supply mode a photo
			// is required only when no object is bound. Bound objects are sent as "relating" in
			// the form type:id with a trailing pipe, for example "A:1|B:2|".
			if ((StringUtil.isNull(editContant.getText().toString().trim()))){
				StringUtil.showToast("请输入描述");
				setIsLoadingAnim(false);
				return;
			}
			if(editContant.getText().toString().trim().length()<4){
				ReleaseToast.makeText(AllReleaseActivity.this,"编辑字数过少~",Toast.LENGTH_SHORT).show();
				setIsLoadingAnim(false);
				return;
			}
			AjaxParams file = appenFileToAjaxParams(params);
			if ("supply".equals(mIntentType)) { //供求的对象
				if (editContant.getObjects().size() == 0) {
					if (Bimp.tempSelectBitmap == null) {//非空判断
						StringUtil.showToast("请选择图片");
						setIsLoadingAnim(false);
						return;
					} else {
						if (Bimp.tempSelectBitmap.size() == 0) {
							StringUtil.showToast("请选择图片");
							setIsLoadingAnim(false);
							return;
						}
					}
				}
				file.put("action", "addPost");
				file.put("postType", mTypeName);//供求类型
				file.put("checkProv", "1");
				List<RObject> objects = editContant.getObjects();
				String relating = "";
				for (int i = 0; i < objects.size(); i++) {
					relating += objects.get(i).getObjectType() + ":" + objects.get(i).getObjectId() + "|";
				}
				file.put("relating", relating);
				// With location allowed, 省 and 市 are removed from the province name, and a
				// city/prov/country string is added to the url after a comma. Without permission
				// prov is sent empty.
				if (isLocationPermission) {
					String prov = locationSvc.getProvName().replace("省", "").replace("市", "");
					String location = "city=" + locationSvc.getCountryName() + ";prov=" + prov + ";country=中国";
					url = url + "," + location;
					file.put("prov", prov);
					new StringBuilder().append("location===").append(location).append("  url===").append(url);
				} else {
					file.put("prov", "");
				}
			}
			file.put("title","");
			if (StringUtil.isNotNull(mCoupons)){
				file.put("userCouponId", mCoupons);
			}
			file.put("content", URLEncoder.encode(editContant.getText().toString().trim()));
			// Without location permission the literal "未知城市" (unknown city) is sent as location.
			if (isLocationPermission) {
				file.put("location", URLEncoder.encode(locationSvc.getCountryName()));
			} else {
				file.put("location", URLEncoder.encode("未知城市"));
			}
			mPresenter = new CommonPresenterImpl<String>(postPublishView, new String(),null,MyApp.BACK_STRING);
			mPresenter.postData(url, file);
			// Send is disabled after the post is started in this branch; postPublishView enables
			// it again.
			sendText.setEnabled(false);
		}
	}
	/**
	 * 产品发布接口回调
	 */
	public CommonView<String> productPublishView = new CommonView<String>() {
		@Override
		public void showError(Object obj) {
			setIsLoadingAnim(false);
			sendText.setEnabled(true);
			StringUtil.showToast("商圈发布：" + obj.toString());
		}

		@Override
		public void getDataList(String result) {
			new StringBuilder().append("data==").append(result);
			setIsLoadingAnim(false);
			sendText.setEnabled(true);
			// On success the detail sections are cleared. When collections were chosen, the
			// response string is used as the product id to add the product to them, and that
			// request finishes the form; otherwise the form closes and a refresh event is posted.
			Contents.brandDetailDeepEntities.clear();
			StringUtil.showToast("商圈发布成功");
			if (!TextUtils.isEmpty(collectionIds)) {
				saveProductToCollectionEdit(result, collectionIds);
			} else {
				finish();
				EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_REFURSH_INFO));
			}
		}
	};
	
	/**
	 * 案例发布接口回调
	 */
	public CommonView<String> casePublishView = new CommonView<String>() {
		@Override
		public void showError(Object obj) {
			setIsLoadingAnim(false);
			sendText.setEnabled(true);
			StringUtil.showToast("案例发布：" + obj.toString());
		}

		@Override
		public void getDataList(String result) {
			setIsLoadingAnim(false);
			// A case success posts EVENT_CASE_SUCCESS_SEND before closing so listening screens can
			// refresh.
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_CASE_SUCCESS_SEND));
			sendText.setEnabled(true);
			StringUtil.showToast("案例发布成功");
			finish();
		}
	};

	/**
	 * 供应发布接口回调
	 */
	public CommonView<String> postPublishView = new CommonView<String>() {

		@Override
		public void showError(Object obj) {
			setIsLoadingAnim(false);
			sendText.setEnabled(true);
			StringUtil.showToast("发布失败：" + obj.toString());
		}

		@Override
		public void getDataList(String result) {
			setIsLoadingAnim(false);
			sendText.setEnabled(true);
			StringUtil.showToast("发布成功");
			// The posted title and content travel with the success event for the screens that
			// listen for it.
			Bundle data = new Bundle();
			data.putString("title", editTitle.getText().toString());
			data.putString("context", editContant.getText().toString());
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_RELEASE_SUPPLY_INFORMATION_SUCCESSED,data));
			finish();
		}
	};

	/**
	 * 动态发布接口回调
	 */
	public CommonView<String> actionPublishView = new CommonView<String>() {

		@Override
		public void showError(Object obj) {
			setIsLoadingAnim(false);
			sendText.setEnabled(true);
			StringUtil.showToast("发布失败：" + obj.toString());
		}

		@Override
		public void getDataList(String result) {
			setIsLoadingAnim(false);
			sendText.setEnabled(true);
			// An action success posts EVENT_SEND_MARK_ACTION_SUCCESS and closes without a toast.
			EventBus.getDefault().post(new EventMsg(Contents.EVENT_SEND_MARK_ACTION_SUCCESS));
			finish();
		}
	};
	/**
	 * 选择关联产品/石材弹窗
	 */
	public void showActionSheet() {
		// 设置主题
		setTheme(R.style.ActionSheetStyleIOS7);
		// The theme is set before the sheet is built so the sheet uses that style. Item clicks
		// come back to onItemClick, with index 0 for products and 1 for stones.
		ActionSheet menuView = new ActionSheet(this);
		menuView.setCancelButtonTitle(getResources().getString(R.string.cancel));
		menuView.addItems(
				getResources().getString(R.string.send_case1),
				getResources().getString(R.string.send_case2));
		menuView.setItemClickListener(this);
		menuView.setCancelableOnTouchMenuOutside(true);
		menuView.showMenu();
	}

	private void hideKeyBoard() {
		// Hides the system keyboard for both text fields.
		XXKeyboardUtil.hideKeyboard(editTitle);
		XXKeyboardUtil.hideKeyboard(editContant);
	}

	/**
	 * 显示或隐藏加载动画
	 */
	public void setIsLoadingAnim(boolean isLoading) {
		// Shows or hides the loading fragment's animation; loadingFragment must already be looked
		// up.
		if (isLoading) {
			loadingFragment.showLoading();
		} else {
			loadingFragment.hideLoading();
		}
	}

	//提示是否退出编辑的对话框
	private void showDialog(){
		// Only the confirm button closes the form; dismissing the dialog keeps the form.
		AlertDialog dialog = new AlertDialog(this);
		dialog.setMessage(getString(R.string.quit_edit));
		dialog.setButton2(getString(R.string.ok), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();

	}
	//跳转到开通vip页面
	private void JumpToUpdateVip() {
		// Opens a web page that logs in with the stored cookie as token and then shows the VIP
		// upgrade page.
		Intent intent = new Intent(this, NewWebNoTitleActivity.class);
		intent.putExtra("url",
				"https://www.shop.example/pg/web/user/tokenlogin.html?token=" + mSetting.getWebCookie()
				+ "&url=https://www.shop.example/pg/web/app/upgrade.html");
		intent.putExtra("title", getResources().getString(R.string.open_vip));
		navigatorTo(NewWebNoTitleActivity.class, intent);
	}
	private String startPhotoZoom(String path) {
		// Scales the image and stores the copy; returns the new path, or null when storing threw.
		Bitmap photo = BingoBitmapFactory.ratio(path);
		String newUrl = null;
		try {
			newUrl = BingoBitmapFactory.storeImage(photo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newUrl;
	}
	/**
	 * 如果没登陆gotologinDailog提示
	 */
	private boolean isNotLogin() {
		// A null stored account counts as logged out: a toast appears, the login screen opens, and
		// true is returned.
		if (MyApp.getInstance().getSetting().readAccount() == null){
			StringUtil.showToast(getString(R.string.login_first));
			this.navigatorTo(NewLoginActivity.class,
					new Intent(AllReleaseActivity.this, NewLoginActivity.class));
			return true;
		}
		return false;
	}
	/**
	 * 添加要传的参数
	 * @param ajaxParams
	 * @return
	 */
	private AjaxParams appenFileToAjaxParams(AjaxParams ajaxParams){
		// The first photo is named sg_image and the others sg_image<i>: three photos give
		// sg_image, sg_image1 and sg_image2. Each stream is reset so it is read from the start.
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			String name = "sg_image";
			if (i > 0){
				name ="sg_image" +i;
			}
			Bimp.tempSelectBitmap.get(i).getImageByte().reset();
			// The upload file name is the text after the last backslash. A path that uses only "/"
			// gives -1 from lastIndexOf, so the whole path is used as the name.
			ajaxParams.put(name,
					Bimp.tempSelectBitmap.get(i).getImageByte(),
					Bimp.tempSelectBitmap.get(i).getImagePath().substring(
							Bimp.tempSelectBitmap.get(i).getImagePath()
									.lastIndexOf("\\") + 1), "image/jpeg");
		}
		return ajaxParams;
	}
	/**
	 * Ids and names chosen on the collection screen; cleared each time that screen opens.
	 */
	private String collectionIds;
	private String collectionNames;
	/**
	 * 保存产品关联合辑
	 */
	private void saveProductToCollectionEdit(String productId, String collections) {
		// Adds the new product to the chosen collections. On success the form closes and a product
		// refresh event is posted; on error the form stays open.
		String url = WebService.saveProductToCollectionEdit(productId, collections);
		mPresenter = new CommonPresenterImpl<String>(new CommonView<String>() {
			@Override
			public void getDataList(String s) {
				finish();
				EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_REFURSH_INFO));
			}

			@Override
			public void showError(Object obj) {
				new StringBuilder().append("DDDDD").append(obj);
			}
		}, new String(), null, MyApp.BACK_STRING);
		mPresenter.getUrlData(url);
	}
}
