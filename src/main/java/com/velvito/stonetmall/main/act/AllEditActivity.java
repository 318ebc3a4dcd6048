/*
 * Edits an item that was already published, with the screen set up by the "IntentType" extra:
 * "product" edits a product listing, "case" edits a case, and "supply" and "buy" show a reduced
 * layout. onCreate calls initGetIntent, initUi, initData and getVipLimitsData in that order, and
 * the server limits that come back change the image cap on the photo adapter. Saving a product is
 * a chain of requests: editTitle sends a record request, sendEdit posts the title, titleEditView
 * calls editContent, and contentEditView goes on to setMainImage or straight to onSaveSuccess.
 * Product type, stone, recommend state and disassociation are posted as soon as they are picked. A
 * case is loaded through initCaseData and shown either as a photo grid ("default") or in a rich
 * text editor, and saveEditCase sends it all in one post. State is shared through the static
 * Bimp.tempSelectBitmap photo list, the static currentSelectBitmap stash, and EventBus messages
 * and activity results from the picker screens.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.brand.entity.ProductDetailEntity;
import com.velvito.stonemall.imgedit.ProcessedImgTon;
import com.velvito.stonemall.mine.act.AddAssociteStoneActivity;
import com.velvito.stonemall.mine.act.PhotoRecyclerDragAdapter;
import com.velvito.stonemall.mine.act.PhotoViewCoversItemDragCallback;
import com.velvito.stonemall.mine.act.ProductHejiSelectorActivity;
import com.velvito.stonemall.mine.act.ProjectCaseTypeActivity;
import com.velvito.stonemall.mine.act.SearchMyBrandListActivity;
import com.velvito.stonemall.mine.adapter.RecycleViewRemoveReleaseCaseAdapter;
import com.velvito.stonemall.mine.entity.CaseDetailEntity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.entity.SearchMyBrandEntity;
import com.velvito.stonemall.mine.entity.SelectCaseEntity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.KeyboardChangeListener;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.StringUtils;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.view.richEditor.RichTextEditor;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.iview.ItemRemoveRecyclerView;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.velvito.stonetmall.iview.ReleaseToast;
import com.velvito.stonetmall.main.adapter.ReleasePhotoAdatper;
import com.velvito.stonetmall.main.entity.BrandDetailDeepEntity;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;
import com.velvito.stonetmall.main.entity.VipLimitsEntity;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.velvito.stonetmall.tibaselib.frame.SingleManager;
import com.google.gson.Gson;
import com.hyphenate.util.DensityUtil;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 基于多种项目的编辑，其中项目包含商圈，案例，供货，求购
 * 控制多种项目的状态。
 */
public class AllEditActivity extends BaseDotActivity implements ActionSheet.MenuItemClickListener {
    /**
     * Decides whether the photo picker opens without the member check and whether the recommend
     * switch works. initData sets it true for cases and for anyone whose cached company level is
     * not "0". When it is false, tapping the switch opens the upgrade web page instead.
     */
    private boolean vipState;
    /**
     * Built again on every tap of the add cell. It gets binGoResultIntface, so a camera photo
     * taken for the grid comes back through BingoOnActivityResult.
     */
    private PickerImageDialog pickerImageDialog;
    private LoadingFragment loadingFragment;
    /**
     * Number of stone and product rows now in caseList. It is set after loading the case and after
     * each selection event, and onItemClick compares it with allSelectCaseCount.
     */
    private int cutSelectCaseCount;
    /**
     * Relation limit read from the "case_material" entry of the VIP limits. A picker opens only
     * while this value is at least cutSelectCaseCount.
     */
    private int allSelectCaseCount;
    private int currentPicIndex = 0;
    /**
     * Static so that the static repleacDataNoti can reach it. initData creates it only in product
     * mode, and the null check in repleacDataNoti covers the other modes.
     */
    private static PhotoViewCoversItemDragCallback coversItemDragCallback;
    /**
     * Holds the product photos while the case list screen is open. The add-case click moves
     * Bimp.tempSelectBitmap in here, and the MSG_PRODUCT_GET_CASEID event moves them back.
     */
    public static ArrayList<ImageItem> currentSelectBitmap = new ArrayList<ImageItem>();
    /**
     * Target file of the last camera shot taken for the rich editor. captureCameraImg sets it, and
     * BingoOnActivityResultCaseFree reads it when request 2542 returns. Grid photos use
     * PickerImageDialog.capturePath instead.
     */
    public static String capturePath = null;
    /**
     * Result callback handed to PickerImageDialog. It sends grid photo results on to
     * BingoOnActivityResult.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            AllEditActivity.this.BingoOnActivityResult(requestCode, resultCode, data);
        }
    };
    /**
     * collectionIds is a comma-joined list of checked collection ids, filled by
     * getProductCollectionEdit or by result code 2 in onActivityResult. sendEdit saves collections
     * only when it is non-empty. collectionNames is only used for display.
     */
    private String collectionIds = "", collectionNames = "";
    private String parentType = "";//产品类型分类
    private String mMinPrice;//最小价格
    private String mMaxPrice;//最大价格
    private String mUnit;//价格单位
    /**
     * Relation mode passed to AddAssociteStoneActivity. initSetText sets 2 when nothing is
     * related, 0 when a product tag exists, and 1 when a finished stone exists; the last check
     * wins.
     */
    private int editProduct;
    /**
     * Set from the "stone" flag of MSG_PRODUCT_STONE_INFO, which defaults to true. It picks which
     * action and field saveStone posts.
     */
    private boolean isStone = true;
    /**
     * mCaseId comes from the "caseId" extra; initCaseData uses it to load the case and
     * saveEditCase sends it as "id". mAllStoneId and mAllProductId are the '|'-joined ids that
     * saveEditCase builds.
     */
    private String mIntentType, mCaseType, mCaseId, mAllStoneId, mAllProductId, mAllCaseId;
    private String tabFlag;
    /**
     * Bitmap of the last product image decoded in initData. getImagePaths saves it, and the what
     * == 100 branch of mHandler adds it to the adapter.
     */
    private Bitmap thumb;
    /**
     * Image URLs from the "imageList" extra. downLoadImage walks through them one by one.
     */
    private ArrayList<String> mImageList;
    private ProductDetailEntity productDetailEntity;
    private PhotoRecyclerDragAdapter mAdapter;
    private final int titleMaxNum = 25, contentMaxNum = 700;
    /**
     * Despite its name, it holds the full text length after the edit, because onTextChanged sets
     * it; afterTextChanged then reads it. changeBeforeContantCount works the same way for the
     * description.
     */
    private int changeBeforeTitleCount = 0, changeBeforeContantCount;
    private EditText editTitle, editContant;
    private TextView priceText, productText, stoneText, cityText, titleText, caseTypeText, stoneTitle;
    private TextView titleCountText, contantCountText, contentLine, titleLine;
    /**
     * mLeftLocation and mRightLocation are positions from MSG_PRODUCT_CLASS_INFO, sent back when
     * ProductClassActivity is opened again. addCount is the image cap: initUi sets 3 or 8 before
     * initData builds the adapter, and vipLimitsView can replace it later.
     */
    private int mLeftLocation = 0, mRightLocation = 0, addCount = 1;
    private LinearLayout caseTypeLayout;
    private RecyclerView photoRecyclerview;
    private String productLimitUrl;
    private View allProductLayout;
    private Resources mRes;
    /**
     * One Boolean per entry of lists, built by usesListView. Its toString form is what gets stored
     * in select.
     */
    private ArrayList<Boolean> selectList;
    private ImageView cityImg, gongImg;
    private TextView sendText, tvAppSpaceType, tvLabelType, caseNumberText;
    private TextView mTvDown;
    private ImageView vipSelectImg;
    /**
     * Value "0" or "1" that saveDZTJ posts as "recommend". isVipState tracks what the switch
     * currently shows.
     */
    private String isDZTJ = "0";
    private boolean isVipState;
    private View caseButtomLayout, caseTopLayout, layoutTitle;
    private boolean isCase;
    private Setting mSetting;
    private ReleasePhotoAdatper photoAdatper;
    /**
     * Beans filled by downLoadImage. mHandler reads list.get(what) with the index that
     * getImagePathsOhter put into each message.
     */
    private List<Bean> list;
    private List<String> convertImgs;
    private boolean isNewProduct = false;
    private ImageView ivNewProduct, ivNewBrandDetail;
    private RelativeLayout rlNewProduct, rlBrandDetail;
    /**
     * Starts at 10. newProductLimitView overwrites it with the server's "left" count, and the
     * new-product switch only changes while this is above 0.
     */
    private int newProductLimit = 10;
    /**
     * select is the string form of a List<Boolean>, such as "[true, false]". onActivityResult,
     * editProductTags and saveEditCase match it by position against lists. mainPicUrl is the
     * case's main image, passed to ImageFixLookActivity for preview.
     */
    private String select = "", mainPicUrl;
    private final String IMAGE_TYPE = "image/*";
    /**
     * Tag names (product) or use names (case) from usesListView. Their order matches the positions
     * in select.
     */
    private ArrayList<String> lists;
    private ItemRemoveRecyclerView mRecyclerView;
    /**
     * Rows of the case relation list, with stones and products mixed and told apart by type
     * "stone" or "product".
     */
    private List<SelectCaseEntity> caseList;
    private RecycleViewRemoveReleaseCaseAdapter mCaseAdapter;
    /**
     * These two lists are what saveEditCase sends as stoneIds and productIds. They are also passed
     * to the pickers so those screens know what is already chosen.
     */
    private List<SearchStoneEntity> selectStoneDataList;
    private List<SearchMyBrandEntity> selectProductDataList;
    private RelativeLayout rlAddAppSite, rlCollection, rlLabel, rlContent, rlFreeImg;
    private TextView tvCollectionsName;
    private ImageView mIvPic, mIvCamera;
    private RelativeLayout mRlCancel;
    /**
     * Both maps are created only for free-type cases. freeImgOriginToSrcMap goes from origin to
     * src, and freeImgSrcToOriginMap from src back to origin.
     */
    private HashMap<String, String> freeImgOriginToSrcMap;
    private HashMap<String, String> freeImgSrcToOriginMap;
    /**
     * Parsed by caseInfoView. saveEditCase and getEditData read it, so a case can only be saved
     * after that response has arrived.
     */
    private CaseDetailEntity mCaseDetailEntity;
    private RichTextEditor richTextEditor;
    /**
     * Both maps are cleared and rebuilt by getEditData on each save. The size of NameToSrc is the
     * image count that must be 1 to 8, and StrToName (path to name) gives the upload part names.
     */
    public HashMap<String, String> freeCaseEditImgNameToSrcMap = new HashMap<>();
    public HashMap<String, String> freeCaseEditImgStrToNameMap = new HashMap<>();

    /**
     * Hides loading and stores the response as the app-wide company info. initData reads that
     * cached value when it decides vipState.
     */
    public CommonView companyInuit = new CommonView<CompanyInfoEntity>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取企业信息失败：" + value.toString());

        }

        @Override
        public void getDataList(CompanyInfoEntity value) {
            setIsLoadingAnim(false);
            MyApp.getInstance().companyInfo = value;
            if (MyApp.getInstance().companyInfo == null) {
                StringUtil.showToast("获取企业信息失败");
            } else {
                StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_level()).equals("0");
            }
        }
    };

    /**
     * Parses a body such as {"left":3} and stores 3 in newProductLimit. If parsing fails, the old
     * value stays.
     */
    public CommonView newProductLimitView = new CommonView<String>() {

        @Override
        public void showError(Object value) {

        }

        @Override
        public void getDataList(String value) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                int left = jsonObject.getInt("left");
                newProductLimit = left;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Once the case has been parsed, the use list is requested before the UI is filled.
     * usesListView reads mCaseDetailEntity, which is already set at this point.
     */
    public CommonView caseInfoView = new CommonView<String>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
            StringUtil.showToast(value.toString());
        }

        @Override
        public void getDataList(String value) {
            Gson gson = new Gson();
            mCaseDetailEntity = gson.fromJson(value, CaseDetailEntity.class);
            getCaseOrBrandUserList(true);
            isCase = true;
            initCaseEditUi();
        }
    };

    /**
     * A success body is ignored; only an error shows a toast.
     */
    public CommonView productIsNewView = new CommonView<String>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
            StringUtil.showToast(value.toString());
        }

        @Override
        public void getDataList(String value) {

        }
    };

    /**
     * The description is posted only after the title post succeeds, so a failed title stops the
     * whole save chain.
     */
    public CommonView titleEditView = new CommonView<String>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
            StringUtil.showToast("编辑：" + value.toString());
        }

        @Override
        public void getDataList(String value) {

            editContent();
        }
    };

    /**
     * After the description is saved, the image list is posted when isClickImage is set; otherwise
     * the screen closes at once. initData sets the flag in both of its branches, so normally the
     * images are sent too.
     */
    public CommonView contentEditView = new CommonView<String>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
            StringUtil.showToast("编辑：" + value.toString());
        }

        @Override
        public void getDataList(String value) {
            if (BaseDotActivity.isClickImage) {
                setMainImage();
            } else {
                onSaveSuccess();
            }
        }
    };


    /**
     * Re-enables the send button on both outcomes, because saveEditCase disabled it. On success it
     * closes the screen and posts EVENT_CASE_SUCCESS_SEND.
     */
    public CommonView caseSaveView = new CommonView<String>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
            sendText.setEnabled(true);
            StringUtil.showToast("案例修改：" + value.toString());
        }

        @Override
        public void getDataList(String value) {
            setIsLoadingAnim(false);
            sendText.setEnabled(true);
            StringUtil.showToast("案例修改成功");
            finish();
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_CASE_SUCCESS_SEND));
        }
    };

    /**
     * Last step of the product save chain. On error it only logs and hides loading, and the screen
     * stays open.
     */
    public CommonView mainImageView = new CommonView<String>() {

        @Override
        public void showError(Object value) {
            KLog.e("AllEdit", "上传图片失败" + value.toString());
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(String value) {
            onSaveSuccess();
        }
    };

    /**
     * Answer to saveClass, which runs as soon as a type is picked. It only hides loading and logs.
     */
    public CommonView productTypeView = new CommonView<String>() {

        @Override
        public void getDataList(String value) {
            setIsLoadingAnim(false);
            KLog.e("AllEdit","上传产品类型成功");
        }

        @Override
        public void showError(Object o) {
            setIsLoadingAnim(false);
        }
    };

    /**
     * Answer to saveStone. Errors are shown as a toast; success is only logged.
     */
    public CommonView stoneSaveView = new CommonView<String>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
            StringUtil.showToast(value.toString());
        }

        @Override
        public void getDataList(String value) {
            setIsLoadingAnim(false);
            KLog.e("AllEdit","石材类型成功");
        }
    };

    /**
     * The switch handler flips isVipState right after calling saveDZTJ, so when the answer arrives
     * the flag already holds the new state. For example, turning it on posts "1", the flag becomes
     * true, and the success toast for recommending is shown.
     */
    public CommonView recommendView = new CommonView<String>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
            StringUtil.showToast("推荐失败：" + value.toString());
        }

        @Override
        public void getDataList(String value) {
            setIsLoadingAnim(false);
            KLog.e("AllEdit", "推荐状态" + isVipState);
            if (isVipState) {
                KLog.e("AllEdit", "推荐成功状态" + isVipState);
                StringUtil.showToast("蓝鲸推荐成功");
            } else {
                KLog.e("AllEdit", "取消推荐状态" + isVipState);
                StringUtil.showToast("取消蓝鲸推荐成功");
            }
        }
    };

    /**
     * Each entry is matched by name, depending on the intent type. Product uses "product_image";
     * case uses "case_material" for the relation limit and "case_image" for the image cap; every
     * other type uses "post_image" and also marks the adapter as VIP. Each matched limit replaces
     * addCount in the adapter.
     */
    public CommonView vipLimitsView = new CommonView<List<VipLimitsEntity>>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(List<VipLimitsEntity> value) {
            setIsLoadingAnim(false);
            KLog.e("AllEdit", "VIP：" + value.size());
            for (int i = 0; i < value.size(); i++) {
                if ("product".equals(mIntentType)) {
                    if ("product_image".equals(value.get(i).getName())) {
                        addCount = value.get(i).getLimit();
                        KLog.e("AllEdit", "addCount" + addCount);
                        mAdapter.setAddCount(addCount);
                    }
                } else if ("case".equals(mIntentType)) {
                    if ("case_material".equals(value.get(i).getName())) {
                        KLog.e("AllEdit", "allSelectCaseCount" + allSelectCaseCount);
                        allSelectCaseCount = value.get(i).getLimit();
                    } else if ("case_image".equals(value.get(i).getName())) {
                        addCount = value.get(i).getLimit();
                        mAdapter.setAddCount(addCount);
                    }
                } else {
                    if ("post_image".equals(value.get(i).getName())) {
                        addCount = value.get(i).getLimit();
                        mAdapter.setAddCount(addCount);
                        mAdapter.setIsVip(true);
                    }
                }
            }
        }
    };

    public CommonView productTagsView = new CommonView<String>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(String value) {
        }
    };

    /**
     * The body is a string array. Quotes and brackets are removed, the rest is split on commas,
     * and each piece is decoded by Config.decodeUnicode and added to lists. Values already saved
     * on the case or product are marked true and also appended to the matching label, each after a
     * space.
     */
    public CommonView usesListView = new CommonView<String>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(String value) {
            String[] array = value.replace("\"", "").replace("[", "").replace("]", "").split(",");
            for (int i = 0; i < array.length; i++) {
                lists.add(Config.decodeUnicode(array[i]));
            }
            List<String> userList = new ArrayList<>();
            // isCase decides whether case uses or product tags are pre-selected, and which label
            // shows them.
            if (isCase) {
                if(mCaseDetailEntity.getCase_uses()!=null){
                    for (CaseDetailEntity.CaseUsesBean userBean : mCaseDetailEntity.getCase_uses()) {
                        userList.add(userBean.getMeta_value());
                        tvAppSpaceType.setText(tvAppSpaceType.getText() + " " + userBean.getMeta_value());
                    }
                }
            } else {
                if(productDetailEntity.getProduct_tags()!=null){
                    for (ProductDetailEntity.ProductUsesBean userBean : productDetailEntity.getProduct_tags()) {
                        tvLabelType.setText(tvLabelType.getText() + " " + userBean.getMeta_value());
                        userList.add(userBean.getMeta_value());
                    }
                }
            }

            // Example: lists [A, B, C] with saved values [B] gives selectList [false, true,
            // false], so select becomes "[false, true, false]". When nothing was saved, every
            // entry is false.
            for (int i = 0; i < lists.size(); i++) {
                if (userList.size() != 0) {
                    if (userList.contains(lists.get(i))) {
                        selectList.add(true);
                    } else {
                        selectList.add(false);
                    }
                } else {
                    selectList.add(false);
                }
            }
            select = selectList.toString();
            setIsLoadingAnim(false);
        }
    };

    /**
     * Used by gallery pick (2254) and camera (2542) when the case is edited in the rich editor.
     * These results are compressed and inserted without any cropping step.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntfaceCaseFree = new BaseDotActivity.BackActivityResult() {
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            AllEditActivity.this.BingoOnActivityResultCaseFree(requestCode, resultCode, data);
        }
    };

    /**
     * Pushes the shared photo list into the drag callback, so drag reorders work on the current
     * data. It runs after images are added and in onResume.
     */
    public static void repleacDataNoti() {
        if (coversItemDragCallback != null) {
            coversItemDragCallback.replaceData(Bimp.tempSelectBitmap);
        }
    }

    //向app的相册添加照片
    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        // 2542 is the camera request. A photo is added only while fewer than 9 images are held.
        if (requestCode == 2542 &&
                Bimp.tempSelectBitmap.size() < 9) {
            // When the result is OK, startPhotoZoom resamples and stores the capture, and the
            // stored file is decoded as the item's bitmap. The byte stream is taken from the
            // original path through BitmapsUtil.ratio. The item is appended to the shared list,
            // and onResume later refreshes the adapter and the drag callback.
            if (resultCode == RESULT_OK) {
                String path = PickerImageDialog.capturePath;
                String biserial = startPhotoZoom(path);
                Bitmap bpt = BitmapFactory.decodeFile(biserial);

                ImageItem item = new ImageItem();
                item.setImageByte(BitmapsUtil.ratio(AllEditActivity.this, path));
                item.setBitmap(bpt);
                item.setImagePath(biserial);
                Bimp.tempSelectBitmap.add(item);
            }
        }
    }

    //不裁剪 向图文编辑器添加照片
    private void BingoOnActivityResultCaseFree(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are ignored. Both sources end in picCompress, which inserts the
        // image into the rich editor.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2542) {
                picCompress(capturePath);
            } else if (requestCode == 2254) {
                // A gallery result is dropped while external storage is not mounted.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }
                try {
                    // Turns the returned Uri into a file path. Any exception here, including a
                    // missing Intent, is caught and logged, and no image is inserted.
                    String picturePath = PickerImageDialog.getPath(AllEditActivity.this, data.getData());
                    picCompress(picturePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates Setting.DIR_IMAGE if needed and names the file after the current time in
     * milliseconds. The camera writes to the Uri from Config.getUri with read permission granted.
     * Request 2542 goes through the case-free callback, so the photo goes to the rich editor and
     * not to the grid.
     */
    private void captureCameraImg() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String dir = Setting.DIR_IMAGE;

        File myFilePic = new File(dir);
        if (!myFilePic.exists()) {
            myFilePic.mkdirs();
        }
        capturePath = dir + "/" + System.currentTimeMillis() + ".jpg";
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Config.getUri(new File(capturePath)));
        i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        navigatorForAction(i, 2542, binGoResultIntfaceCaseFree);
    }

    /**
     * Compresses with Luban and leaves files under about 100 KB as they are. On success the
     * compressed file's path is inserted into the rich editor; on error a toast is shown and
     * nothing is inserted.
     */
    public void picCompress(String path) {
        Luban.with(this)
                .load(path)                     //传人要压缩的图片
                .ignoreBy(100)                  //忽略不压缩图片的大小
                .setCompressListener(new OnCompressListener() { //设置回调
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
                }).launch();    //启动压缩
    }

    /**
     * StringUtils.cutStringByImgTag splits the HTML into text and img-tag pieces, and each piece
     * is emitted in order. Any exception goes to onError, so the subscriber shows the
     * parse-failure toast.
     */
    private void showEditData(ObservableEmitter<String> emitter, String content) {
        try {
            //解析出图片文字
            List<String> result = StringUtils.cutStringByImgTag(content);
            for (int i = 0; i < result.size(); i++) {
                //解析出一个发射出去
                emitter.onNext(result.get(i));
            }
            emitter.onComplete();
        } catch (Exception e) {
            e.printStackTrace();
            //告知下游
            emitter.onError(e);
        }
    }

    /**
     * Parsing runs on the io scheduler, and pieces are delivered on the main thread because they
     * change views. The Disposable is kept so onStop can stop a load that is still running.
     */
    private void showDataSync(final String html) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                showEditData(emitter, html);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(String text) {
                        if (richTextEditor != null) {
                            // A piece containing both "<img" and "src=" becomes an image view with
                            // the src from StringUtils.getImgSrc; any other piece becomes a text
                            // block. Both are added at getLastIndex, so the document order is
                            // kept.
                            if (text.contains("<img") && text.contains("src=")) {
                                String imagePath = StringUtils.getImgSrc(text);
                                //处理图片
                                richTextEditor.addImageViewAtIndex(richTextEditor.getLastIndex(), imagePath);
                            } else {
                                //处理文字
                                richTextEditor.addEditTextAtIndex(richTextEditor.getLastIndex(), text);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        StringUtil.showToast("解析错误：图片不存在或已损坏");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    //裁剪图片方法实现
    private String startPhotoZoom(String path) {
        // Despite its name, nothing is cropped. BingoBitmapFactory.ratio resamples the file and
        // storeImage saves the result. The stored file name is returned, or null if storing
        // throws.
        String fileNames = null;
        Bitmap bitmap = BingoBitmapFactory.ratio(path);
        try {
            fileNames = BingoBitmapFactory.storeImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileNames;
    }

    private void getCaseOrBrandUserList(boolean isCase) {
        // Case mode asks for the use list and other modes for the product tag list. Both answers
        // go to usesListView.
        if (isCase) {
            String url = WebService.getCaseUsesList();
            mPresenter = new CommonPresenterImpl(usesListView, new String(), null, MyApp.BACK_STRING);
            mPresenter.getUrlData(url);

        } else {
            String url = WebService.getProductTagList();
            mPresenter = new CommonPresenterImpl(usesListView, new String(), null, MyApp.BACK_STRING);
            mPresenter.getUrlData(url);
        }
    }

    /**
     * Flattens the rich editor into the description format, where each image becomes {name}.
     * Images already on the server keep their origin through freeImgSrcToOriginMap. New ones get
     * "sg_image" plus the block index, and saveEditCase uploads them under that same name.
     * freeImgSrcToOriginMap exists only after the free-type branch of initCaseEditUi has run.
     */
    private String getEditData() {
        List<RichTextEditor.EditData> editList = richTextEditor.buildEditData();
        freeCaseEditImgNameToSrcMap.clear();
        freeCaseEditImgStrToNameMap.clear();
        StringBuilder content = new StringBuilder();
        // i counts every block, text included, so generated names follow block positions. Blocks
        // [text, image, text, image] where both images are new give sg_image1 and sg_image3.
        int i = 0;
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                content.append(itemData.inputStr);
            } else if (itemData.imagePath != null) {
                long date = new Date().getTime();
                String imageStr = "";
                // An image that is already on the server is written with its origin name, so the
                // server keeps it and it is not uploaded again.
                if (freeImgSrcToOriginMap.get(itemData.imagePath) != null) {
                    imageStr = freeImgSrcToOriginMap.get(itemData.imagePath);
                } else {
                    imageStr = "sg_image" + i;
                }
                // Both maps are filled so that saveEditCase can find the part name from a path and
                // count the images.
                freeCaseEditImgNameToSrcMap.put(imageStr, itemData.imagePath);
                freeCaseEditImgStrToNameMap.put(itemData.imagePath, imageStr);
                content.append("{");
                content.append(imageStr);
                content.append("}");

            }
            i++;
        }
        return content.toString();
    }

    private void editTitle() {
        // Needs at least 2 characters. A GET on the record URL must succeed before sendEdit posts
        // anything; if it fails, a toast is shown and nothing else is saved.
        AjaxParams params = new AjaxParams();
        if (editTitle.getText().toString().length() < 2) {
            StringUtil.showToast("请输入2个字以上的标题");
            return;
        }
        String productEditUrl;
        setIsLoadingAnim(true);
        productEditUrl = WebService.getRecordEditProductRelease(productDetailEntity.getProduct_id());
        mPresenter = new CommonPresenterImpl(new CommonView<String>() {

            @Override
            public void showError(Object value) {
                setIsLoadingAnim(false);
                StringUtil.showToast(value.toString());
            }

            @Override
            public void getDataList(String value) {
                setIsLoadingAnim(false);
                sendEdit(params);
            }
        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(productEditUrl);
    }

    private void getAddNewProductLimit() {
        // Answer goes to newProductLimitView, which updates the limit checked by the new-product
        // switch.
        String url = WebService.getAddNewProductLimit();
        mPresenter = new CommonPresenterImpl(newProductLimitView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void getImagePathsOhter(Bean bean, final int i) {
        // Runs on the background thread started by downLoadImage. The file name keeps its leading
        // slash, so "…/a/b.jpg" becomes "/b.jpg" and Setting.DIR_IMAGE + name is a full path. The
        // message's what is the Bean index, which mHandler uses to get the bitmap back. A Bean
        // without a bitmap is skipped.
        final String src = bean.getUrl();

        final Bitmap bitmaps = bean.getBit();
        final String fileName = src.substring(src.lastIndexOf("/"), src.length());

        if (bitmaps != null) {
            try {
                BitmapsUtil.saveBitmap(bitmaps, fileName);
                Message messagea = new Message();
                messagea.what = i;
                Bundle bundles = new Bundle();
                bundles.putString("name", fileName);
                messagea.setData(bundles);
                mHandler.sendMessage(messagea);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void editContent() {
        // Needs at least 4 characters, counting before trimming. The trimmed, URL-encoded text is
        // posted as editProductDescription, and contentEditView continues the chain.
        AjaxParams params = new AjaxParams();
        if (editContant.getText().toString().length() < 4) {
            StringUtil.showToast("请输入4-700个字");
            return;
        }
        setIsLoadingAnim(true);
        String productEditUrl;
        KLog.e("AllEdit", "editContant" + editContant.getText().toString());
        params.put("action", "editProductDescription");
        params.put("id", productDetailEntity.getProduct_id());
        params.put("description", URLEncoder.encode(editContant.getText().toString().trim()));
        productEditUrl = WebService.getHttpurl();
        mPresenter = new CommonPresenterImpl(contentEditView, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(productEditUrl, params);
    }

    private void saveDZTJ() {
        // Posts the current recommend flag as soon as the switch is tapped, without waiting for
        // the send button.
        setIsLoadingAnim(true);
        String productEditUrl;
        productEditUrl = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "editProductRecommend");
        params.put("id", productDetailEntity.getProduct_id());
        KLog.e("AllEdit", "isDZTJ" + isDZTJ);
        params.put("recommend", isDZTJ);
        mPresenter = new CommonPresenterImpl(recommendView, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(productEditUrl, params);
    }

    /**
     * 编辑主内图
     */
    private void setMainImage() {
        String httpUrl;
        // VIP修改相册图片
        new StringBuilder().append("tempSelelctBitmap==").append(Bimp.tempSelectBitmap.size());
        // Old images are matched by origin id. Each current item whose id is in the origin list
        // keeps its id in sortImages; each other item adds a "1" and queues its stream for upload.
        // Origins left unmatched become delImages. Example: origins [a, b, c] and current items
        // [b, new, a] give sortImages "b|1|a", one upload, and delImages "c".
        setIsLoadingAnim(true);
        httpUrl = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        // The size check ensures sortImageStr has at least one "|x" entry, so cutting off its
        // first character below is safe.
        if (Bimp.tempSelectBitmap.size() == 0) {
            StringUtil.showToast("请选择图片");
            setIsLoadingAnim(false);
            return;
        }
        try {
            params.put("action", "editProductImageList3");
            params.put("id", productDetailEntity.getProduct_id());

            List<String> oldProductImageList = new ArrayList<String>();
            List<InputStream> newImagePathList = new ArrayList<InputStream>();
            if (productDetailEntity.getImages_origin() != null) {
                for (int i = 0; i < productDetailEntity.getImages_origin().length; i++) {
                    oldProductImageList.add(productDetailEntity.getImages_origin()[i]);
                }
            }

            String sortImageStr = "";
            if (Bimp.tempSelectBitmap != null) {
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    if (oldProductImageList.contains(Bimp.tempSelectBitmap.get(i).getImageId())) {
                        oldProductImageList.remove(Bimp.tempSelectBitmap.get(i).getImageId());
                        sortImageStr += "|" + Bimp.tempSelectBitmap.get(i).getImageId();
                    } else {
                        sortImageStr += "|1";
                        newImagePathList.add(Bimp.tempSelectBitmap.get(i).getImageByte());
                    }
                }
            }
            params.put("sortImages", sortImageStr.substring(1, sortImageStr.length()));
            // The first queued stream goes out as part "sg_image" and each later one as "sg_image"
            // plus its index, in the order the "1" placeholders appear. The file name is the
            // current time in milliseconds.
            for (int i = 0; i < newImagePathList.size(); i++) {
                if (i == 0) {
                    Bimp.tempSelectBitmap.get(0).getImageByte().reset();
                    params.put("sg_image", newImagePathList.get(i), "" + new Date().getTime(), "image/png");
                } else {
                    Bimp.tempSelectBitmap.get(i).getImageByte().reset();
                    params.put("sg_image" + i, newImagePathList.get(i), "" + new Date().getTime(), "image/png");
                }
            }
            // 删除的
            String delJSONstring = "";
            // Unmatched origins are joined with '|'. When nothing was removed, an empty delImages
            // is sent.
            for (int i = 0; i < oldProductImageList.size(); i++) {
                delJSONstring += "|" + oldProductImageList.get(i);
            }
            if (!"".equals(delJSONstring)) {
                delJSONstring = delJSONstring.substring(1, delJSONstring.length());
            }
            params.put("delImages", delJSONstring);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mPresenter = new CommonPresenterImpl(mainImageView, new String(), MyApp.BACK_STRING);
        mPresenter.postData(httpUrl, params);
    }

    public void sendEdit(AjaxParams params) {
        // Posts the title; its answer in titleEditView moves the chain on to the description. The
        // new-product flag (1 or 0), the tags and the collections are sent right after as separate
        // requests that do not wait for each other. Each new presenter replaces mPresenter.
        String productEditUrl;
        // 标题
        KLog.e("AllEdit", "editTitle" + editTitle.getText().toString());
        params.put("action", "editProductTitle");
        params.put("id", productDetailEntity.getProduct_id());
        params.put("title", URLEncoder.encode(editTitle.getText().toString()));// 标题
        setIsLoadingAnim(true);
        productEditUrl = WebService.getHttpurl();
        mPresenter = new CommonPresenterImpl(titleEditView, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(productEditUrl, params);//编辑 标题

        //新推 编辑
        productEditUrl = WebService.editProductIsNew(productDetailEntity.getProduct_id(), isNewProduct ? 1 : 0);
        mPresenter = new CommonPresenterImpl<>(productIsNewView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(productEditUrl);//新推

        editProductTags();

        // Collections are saved only when ids exist, so an empty selection is not sent.
        if(!TextUtils.isEmpty(collectionIds)){
            String saveColUrl  ;
            saveColUrl = WebService.saveProductToCollectionEdit(productDetailEntity.getProduct_id(), collectionIds);
            mPresenter = new CommonPresenterImpl(new CommonView<String>() {

                @Override
                public void showError(Object value) {
                    new StringBuilder().append("DDDDD").append(value);
                }

                @Override
                public void getDataList(String value) {

                }
            }, new String(), null, MyApp.BACK_STRING);
            mPresenter.getUrlData(saveColUrl);
        }

    }

    private void saveClass(String type) {
        // Called right after a type is picked. An empty subtype label stops it with a toast. Type
        // and subtype are both URL-encoded.
        if (productText.getText().toString().trim().equals("")) {
            StringUtil.showToast("请选择产品类型");
            return;
        }
        setIsLoadingAnim(true);
        String httpUrl;
        httpUrl = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "editProductType");
        params.put("id", productDetailEntity.getProduct_id());
        params.put("type", URLEncoder.encode(type));
        params.put("subtype", URLEncoder.encode(productText.getText().toString()));
        mPresenter = new CommonPresenterImpl(productTypeView, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(httpUrl, params);//发送 产品类型
    }

    private ImageView getImageView(int position) {
        return new ImageView(AllEditActivity.this);
    }

    /* 退出编辑对话框 */
    private void showDialog() {
        // Only the confirm button closes the screen; otherwise the dialog just closes and the
        // edits stay.
        AlertDialog dialog = new AlertDialog(AllEditActivity.this);
        dialog.setMessage(getString(R.string.quit_edit));
        dialog.setButton2(getString(R.string.ok), new AlertDialog.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                AllEditActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * description：编辑石材
     */
    private void saveStone() {
        // Refuses an empty relation label. isStone selects editProductStone with "stone" or
        // editFinishedStone with "finishedStone", and both send the label text URL-encoded.
        if (stoneText.getText().toString().trim().equals("")) {
            StringUtil.showToast("请选择关联产品");
            return;
        }
        setIsLoadingAnim(true);
        String httpUrl;
        httpUrl = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("id", productDetailEntity.getProduct_id());
        if (isStone) {
            params.put("action", "editProductStone");
            params.put("stone", URLEncoder.encode(stoneText.getText().toString()));
        } else {
            params.put("action", "editFinishedStone");
            params.put("finishedStone", URLEncoder.encode(stoneText.getText().toString()));
        }
        mPresenter = new CommonPresenterImpl(stoneSaveView, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(httpUrl, params);
    }

    /**
     * 处理图片
     *
     * @param imagePaths
     */
    private void handleImagePaths(final List<String> imagePaths) {
        if (imagePaths == null || imagePaths.isEmpty()) {
            return;
        }
        //Arrays 保存图片，通过图片的定位来保存图片的有序。
        final Bitmap[] bitmaps = new Bitmap[imagePaths.size()];
        final int count = imagePaths.size();
        // fetched counts the positions that have reported, and the array keeps url order whatever
        // order the loads finish in. Example with three urls finishing as 1, 0, 2: the count
        // reaches 3 on the last one and the images go on in url order.
        final AtomicInteger fetched = new AtomicInteger(0);
        for (int i = 0; i < count; i++) {
            final int position = i;
            String imageUrl = imagePaths.get(i);
            fb.decodeBitmap(Setting.getRealUrl(imageUrl), null, new FinalBitmap.BitmapCallBack() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    try {
                        //保证照片的有序，通过Arrays 保存图片
                        if (fetched.get() >= count) {
                            return;
                        }
                        // isNull is true when the slot was already filled. A second delivery for
                        // the same position may update the bitmap but is not counted again.
                        boolean isNull = bitmaps[position] != null;
                        if (bitmap != null && bitmaps[position] != bitmap) {
                            bitmaps[position] = bitmap;
                        }
                        if (isNull) {
                            return;
                        }
                        //单张图片累加保证图片的数量
                        if (fetched.addAndGet(1) < count) return;
                        //是否在使用
                        if (isFinishing()) return;
                        //防止单张为空。
                        for (Bitmap saveBitmap : bitmaps) {
                            if (saveBitmap == null) return;
                        }
                        //异步转同步 保证图片的完整性
                        handleImagePaths(imagePaths, bitmaps);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 多线程处理
     *
     * @param imagePaths
     * @param bitmaps
     */
    private void handleImagePaths(final List<String> imagePaths, final Bitmap[] bitmaps) {
        // Runs only when there is a bitmap for every path.
        if (imagePaths == null || bitmaps == null || imagePaths.size() == 0 || imagePaths.size() != bitmaps.length) {
            return;
        }
        // A background thread saves each bitmap under its url's last path segment, including the
        // slash, in Setting.DIR_IMAGE. It builds an ImageItem from that path and the stream from
        // url2StreamNo. Any exception drops the whole batch, which is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ImageItem[] items = new ImageItem[imagePaths.size()];
                    for (int i = 0; i < imagePaths.size(); i++) {
                        String imageUrl = imagePaths.get(i);
                        //截取文件名
                        String fileName = imageUrl.substring(imageUrl.lastIndexOf("/"));
                        KLog.e("AllEdit", "handleImagePaths fileName = " + fileName);
                        BitmapsUtil.saveBitmap(bitmaps[i], fileName);
                        items[i] = new ImageItem();
                        items[i].setImagePath(Setting.DIR_IMAGE + fileName);
                        items[i].setImageByte(BitmapsUtil.url2StreamNo(bitmaps[i]));
                    }
                    //异步转同步
                    SingleManager.POST_DELAYED_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            if (mAdapter != null) {
                                //添加多图片
                                mAdapter.setaddImagesEdit(Arrays.asList(items));
                                repleacDataNoti();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * what == 100 is the single thumb saved by getImagePaths. Any other value is an index into
     * list, set by getImagePathsOhter; that branch also hides loading. The handler runs on the
     * main thread, where the activity field is created.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            Bundle bundle = msg.getData();
            String name = bundle.getString("name");
            if (what == 100) {//单图片
                mAdapter.setaddImageEdit(Setting.DIR_IMAGE + name, thumb);
                repleacDataNoti();
            } else {//多线程图片集合
                setIsLoadingAnim(false);
                mAdapter.setaddImageEdit(Setting.DIR_IMAGE + name, list.get(what).getBit());
                repleacDataNoti();
            }
        }
    };
    private Disposable mDisposable;

    /**
     * Index of the next URL in mImageList. Each callback adds a Bean and starts the next load, so
     * the downloads run one after another.
     */
    private int downLoadNum = 0;

    private void downLoadImage() {
        // An empty list returns at once, and no Bean or message is produced.
        if (mImageList.size() <= 0) {
            return;
        }
        fb.decodeBitmap(mImageList.get(downLoadNum), null, new FinalBitmap.BitmapCallBack() {
            @Override
            public void onLoadSuccess(final Bitmap bitmap) {
                try {
                    KLog.e("AllEdit", "downLoadNum" + downLoadNum + "::" + "mImageList.size()" + mImageList.size());
                    Bean bean = new Bean();
                    bean.setBit(bitmap);
                    bean.setUrl(mImageList.get(downLoadNum));
                    list.add(bean);
                    downLoadNum++;
                    if (downLoadNum < mImageList.size()) {
                        KLog.e("AllEdit", "if" + downLoadNum + "::" + "mImageList.size()" + mImageList.size());
                        downLoadImage();
                    } else {
                        KLog.e("AllEdit", "else" + downLoadNum + "::" + "mImageList.size()" + mImageList.size());
                        // After the last download, one thread saves every Bean and posts one
                        // message per index.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < list.size(); i++) {
                                    getImagePathsOhter(list.get(i), i);
                                }
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    // An exception inside the callback stops the chain without a message, so later
                    // URLs are not loaded.
                    return;
                }
            }
        });
    }

    /**
     * 获取图片路径
     */
    private void getImagePaths(String src) {
        // The name keeps its leading slash, as in "/b.jpg". thumb is saved on a background thread,
        // and what = 100 tells mHandler to use thumb.
        final String fileName = src.substring(src.lastIndexOf("/"), src.length());
        KLog.e("AllEdit", "路径" + fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (thumb != null) {
                    try {
                        BitmapsUtil.saveBitmap(thumb, fileName);
                        Message messagea = new Message();
                        messagea.what = 100;
                        Bundle bundles = new Bundle();
                        bundles.putString("name", fileName);
                        messagea.setData(bundles);
                        mHandler.sendMessage(messagea);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void finish() {
        // Empties the shared section list that initData filled from product sections. That list's
        // size decides which brand detail editor opens, so the next edit screen starts without
        // leftover sections.
        Contents.brandDetailDeepEntities.clear();
        super.finish();
    }

    /**
     * Pairs a downloaded bitmap with its URL for downLoadImage, getImagePathsOhter and mHandler.
     */
    public static class Bean {
        private Bitmap bit;

        private String url;

        public Bitmap getBit() {
            return bit;
        }

        public String getUrl() {
            return url;
        }

        public void setBit(Bitmap bit) {
            this.bit = bit;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is used by both the label row and the app-site row. The returned list replaces
        // select and is matched by position against lists. Example: "[false, true]" with lists [A,
        // B] shows "B ". The label chosen follows isCase.
        if (resultCode == 1 && requestCode == 1) {
            select = data.getStringExtra("selectList");
            String[] array = select.replace("[", "").replace("]", "").split(",");
            String seletStr = "";
            for (int i = 0; i < array.length; i++) {
                if ("true".equals(array[i].replace(" ", ""))) {
                    seletStr = seletStr + lists.get(i) + " ";
                }
            }
            if (isCase) {
                tvAppSpaceType.setText(seletStr);
            } else {
                tvLabelType.setText(seletStr);
            }
        }

        // Result code 2 comes from the collection selector. The label changes only when ids came
        // back, but collectionIds is overwritten either way.
        if (resultCode == 2) {
            collectionIds = data.getStringExtra("collectionIds");
            collectionNames = data.getStringExtra("collectionNames");

            if(!TextUtils.isEmpty(collectionIds)){
                tvCollectionsName.setText(collectionNames);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order here matters. The lists must exist before initGetIntent requests the tag list
        // whose answer fills them. initGetIntent sets mIntentType and productDetailEntity, which
        // initUi and initData read. initData creates mAdapter, which vipLimitsView writes to, so
        // the limits request comes last.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_edit);

        mSetting = MyApp.getInstance().getSetting();
        ProcessedImgTon.getInstance().setImagesUrl(new String[3]);
        caseList = new ArrayList<>();
        selectStoneDataList = new ArrayList<>();
        selectProductDataList = new ArrayList<>();
        lists = new ArrayList<>();
        selectList = new ArrayList<>();
        // Paired with unregister in onDestroy. Registration is what lets onEventMainThread receive
        // the picker results.
        EventBus.getDefault().register(this);
        initGetIntent();
        initUi();
        initData();
        getVipLimitsData();
    }

    private void getVipLimitsData() {
        // The answer is parsed as a list of VipLimitsEntity and handled by vipLimitsView.
        String vipLimitUrl = WebService.getVipLimits();
        mPresenter = new CommonPresenterImpl(vipLimitsView, new ArrayList<VipLimitsEntity>(), VipLimitsEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(vipLimitUrl);
    }

    // 查询产品所在合集，勾选的合集名称（显示）与 id（保存时发送）各用逗号连接
    private void getProductCollectionEdit(String productId) {
        String collectionUrl = WebService.getProductToCollectionEdit(productId);
        mPresenter = new CommonPresenterImpl(new CommonView<List<ProductCollectionEntity>>() {

            @Override
            public void showError(Object value) {
                // An error clears the ids, so sendEdit will not save collections.
                collectionIds = "";
            }

            @Override
            public void getDataList(List<ProductCollectionEntity> value) {
                new StringBuilder().append("value==").append(value);
                StringBuilder checkedNames = new StringBuilder();
                StringBuilder checkedIds = new StringBuilder();
                // Example: A (id 5, checked), B (id 7) and C (id 9, checked) give the label "A,C"
                // and ids "5,9". When nothing is checked, the label is cleared and collectionIds
                // is left as it was.
                for (ProductCollectionEntity entity : value) {
                    if (entity.getChecked() == 1) {
                        checkedNames.append(entity.getName() + ",");
                        checkedIds.append(entity.getId() + ",");
                    }
                }
                String names = checkedNames.toString();
                if (!names.isEmpty()) {
                    names = names.substring(0, names.length() - 1);
                    collectionIds = checkedIds.substring(0, checkedIds.length() - 1);
                }
                tvCollectionsName.setText(names);
            }
        }, new ArrayList<ProductCollectionEntity>(), ProductCollectionEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(collectionUrl);
    }

    private void editProductTags() {
        // Checked tags are joined with '|'. Example: select "[true, false, true]" with lists [A,
        // B, C] sends "A|C". The value is sent even when empty, so clearing every tag is saved.
        String tempValue = "";
        String[] array = select.replace("[", "").replace("]", "").split(",");
        for (int i = 0; i < array.length; i++) {
            if ("true".equals(array[i].replace(" ", ""))) {
                tempValue = tempValue + lists.get(i) + "|";
            }
        }
        if (!"".equals(tempValue)) {
            tempValue = tempValue.substring(0, tempValue.length() - 1);
        }

        String editProductTagsUrl = WebService.editProductTags(productDetailEntity.getProduct_id(), URLEncoder.encode(tempValue));
        mPresenter = new CommonPresenterImpl(productTagsView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(editProductTagsUrl);

    }

    @Override
    public void onDestroy() {
        // Clears the static photo list and the isClickImage flag, so the next edit screen starts
        // empty.
        super.onDestroy();
        Bimp.tempSelectBitmap.clear();
        BaseDotActivity.isClickImage = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread by EventBus's onEventMainThread convention, and dispatches on
     * event.msg. The class, stone and disassociate events save to the server at once; the others
     * only update fields that are read when saving.
     */
    public void onEventMainThread(EventMsg event) {
        Bundle data = event.data;
        int eventCode = event.msg;
        // The new type is saved straight away through saveClass. The left and right positions are
        // kept for the next time the class screen opens.
        if (eventCode == Contents.MSG_PRODUCT_CLASS_INFO) {
            // 商圈 产品分类
            parentType = data.getString("type");
            productText.setText(data.getString("subtype"));
            saveClass(parentType);
            // 产品分类级别
            mLeftLocation = data.getInt("leftLocation");
            mRightLocation = data.getInt("rightLocation");
        } else if (eventCode == Contents.EVENT_CASE_TYPE_SELECT_CLOSE_SEND) {
            //案例 案例类型
            mCaseType = data.getString("CaseType");
            caseTypeText.setText(mCaseType);
        } else if (eventCode == Contents.MSG_PRODUCT_STONE_INFO) {
            //商圈 石材
            stoneText.setText(data.getString("name"));
            //true是石材
            isStone = data.getBoolean("stone", true);
            saveStone(); // 供石材、编辑石材
        } else if (eventCode == Contents.MSG_PRODUCT_GET_CASEID) {
            //案例 案例列表
            mAllCaseId = data.getString("caseId");
            caseNumberText.setText(data.getString("caseNumber"));
            KLog.e("AllEdit", "回传caseId" + mAllCaseId);
            KLog.e("AllEdit", "回传案例列表" + data.getString("caseNumber"));
            // 取回跳转案例前暂存的商圈相册, onResume 刷新图片
            Bimp.tempSelectBitmap.addAll(currentSelectBitmap);
            currentSelectBitmap.clear();
        } else if (eventCode == Contents.MSG_PRODUCT_GET_UNIT) {
            mMinPrice = data.getString("minPrice");
            mMaxPrice = data.getString("maxPrice");
            mUnit = data.getString("unit");
            // Example: min null, max "50", unit "吨" shows the maximum-only form with 50. When both
            // prices are empty, "0" is shown, with the unit added if there is one. When both are
            // set, a range is shown.
            if (StringUtil.isNull(mMinPrice) && StringUtil.isNull(mMaxPrice)) {
                if (StringUtil.isNull(mUnit)) {
                    priceText.setText("0");//商圈 产品价格
                } else {
                    priceText.setText("0元/" + mUnit);//商圈 产品价格
                }
            } else {
                if ("0".equals(mMinPrice) || "0.0".equals(mMinPrice) || !StringUtil.isNotNull(mMinPrice)) {
                    priceText.setText("最高" + mMaxPrice + "元/" + mUnit);//商圈 产品价格
                } else if ("0".equals(mMaxPrice) || "0.0".equals(mMaxPrice) || !StringUtil.isNotNull(mMaxPrice)) {
                    priceText.setText("最低" + mMinPrice + "元/" + mUnit);//商圈 产品价格
                } else {
                    priceText.setText(mMinPrice + "—" + mMaxPrice + "元/" + mUnit);//商圈 产品价格
                }
            }
        } else if (eventCode == Contents.EVENT_CASE_ASSOCIATE_SELECT) {
            //案例 石材
            ArrayList<SearchStoneEntity> list = data.getParcelableArrayList("selectList");
            selectStoneDataList.addAll(list);//给石材集合赋值
            if (selectStoneDataList.size() != 0) {
                caseTopLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    SelectCaseEntity entity = new SelectCaseEntity();
                    entity.setTitle(list.get(i).getStoneName());
                    entity.setImage(list.get(i).getStoneImage());
                    entity.setStoneId(list.get(i).getStoneId());
                    entity.setType("stone");
                    caseList.add(entity);
                }
                cutSelectCaseCount = caseList.size();
                mCaseAdapter.notifyDataSetChanged();
            }
        } else if (eventCode == Contents.EVENT_CASE_PRODUCT_SELECT) {
            //案例 商品
            ArrayList<SearchMyBrandEntity> list = data.getParcelableArrayList("selectList");
            selectProductDataList.addAll(list);//给商品集合赋值
            if (selectProductDataList.size() != 0) {
                caseTopLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    SelectCaseEntity entity = new SelectCaseEntity();
                    entity.setTitle(list.get(i).getProduct_title());
                    entity.setImage(list.get(i).getProduct_image());
                    entity.setProductId(list.get(i).getProduct_id());
                    entity.setType("product");
                    caseList.add(entity);
                }
                cutSelectCaseCount = caseList.size();
                mCaseAdapter.notifyDataSetChanged();
            }
        } else if (eventCode == Contents.DISASSOCIATE) {
            // Clears the label and sends the cancel-relate request at once. Its answer is only
            // logged.
            stoneText.setText("");
            //编辑产品 选中石材后 相关联的 字段清空了 同步到服务器
            String url = WebService.docancelRelateStone(productDetailEntity.getProduct_id());
            new CommonPresenterImpl<>(new CommonView<String>() {
                @Override
                public void getDataList(String value) {
                    KLog.e("AllEdit","退出登录成功"+value);
                }

                @Override
                public void showError(Object value) {
                    KLog.e("AllEdit","发送短信失败"+value);
                }
            },"",MyApp.BACK_STRING).getUrlData(url);
        }
    }


    private void initUi() {
        // Binds views and sets click and text listeners. It shows sections by intent type and sets
        // addCount before initData builds the adapter from it. It ends by filling product values
        // through initSetText.
        rlBrandDetail = findViewById(R.id.layout_brand_detail);
        ivNewBrandDetail = findViewById(R.id.iv_new_brand_detail);

        mIvPic = findViewById(R.id.iv_pic);
        mIvCamera = findViewById(R.id.iv_camera);
        mRlCancel = findViewById(R.id.rl_cancel);
        rlFreeImg = findViewById(R.id.rl_free_img);
        rlContent = findViewById(R.id.rl_content);
        richTextEditor = findViewById(R.id.et_new_content);

        tvAppSpaceType = findViewById(R.id.tv_app_space_type);
        tvLabelType = findViewById(R.id.tv_label_type);
        rlLabel = findViewById(R.id.layout_label);
        rlCollection = findViewById(R.id.layout_collections);
        tvCollectionsName = findViewById(R.id.tv_collections_name);
        rlAddAppSite = findViewById(R.id.layout_app_site);
        ivNewProduct = findViewById(R.id.iv_new_product);
        rlNewProduct = findViewById(R.id.rl_new_product);
        photoRecyclerview = (RecyclerView) findViewById(R.id.gridview_image);
        editTitle = (EditText) findViewById(R.id.edit_title);
        editContant = (EditText) findViewById(R.id.edit_contant);
        titleLine = (TextView) findViewById(R.id.line_title);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentLine = (TextView) findViewById(R.id.line_content);
        cityText = (TextView) findViewById(R.id.tv_location);
        productText = (TextView) findViewById(R.id.tv_product);
        stoneText = (TextView) findViewById(R.id.tv_stone);
        stoneTitle = (TextView) findViewById(R.id.tv_title1);
        priceText = (TextView) findViewById(R.id.tv_price);
        titleCountText = (TextView) findViewById(R.id.tv_title_count);
        contantCountText = (TextView) findViewById(R.id.tv_contant_count);
        allProductLayout = findViewById(R.id.all_layout_product);
        vipSelectImg = (ImageView) findViewById(R.id.iv_vip_select);
        caseNumberText = (TextView) findViewById(R.id.tv_case_number);
        cityImg = (ImageView) findViewById(R.id.iv_location);
        gongImg = (ImageView) findViewById(R.id.iv_gone);
        layoutTitle = findViewById(R.id.title_layout);
        caseTypeText = (TextView) findViewById(R.id.tv_case_type);
        caseTypeLayout = (LinearLayout) findViewById(R.id.case_type_layout);
        caseTopLayout = findViewById(R.id.case_top_layout);
        caseButtomLayout = findViewById(R.id.case_buttom_layout);
        sendText = (TextView) findViewById(R.id.tv_send);
        //进度框
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        // Relies on loadingFragment being found in the line above.
        setIsLoadingAnim(false);

        rlBrandDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-badge flag is cleared on the first tap. A non-empty shared section list
                // opens the deep editor; an empty one opens the plain editor. Both get the product
                // id and isEdit.
                if (Config.sp.getisClickBrandDetail()) {
                    ivNewBrandDetail.setVisibility(View.GONE);
                    Config.sp.setisClickBrandDetail(false);
                }
                if (Contents.brandDetailDeepEntities.size() > 0) {
                    Intent b = new Intent(AllEditActivity.this, BrandDeepDetailEditActivity.class);
                    b.putExtra("productId", productDetailEntity.getProduct_id());
                    b.putExtra("isEdit", true);
                    startActivity(b);
                } else {
                    Intent b = new Intent(AllEditActivity.this, BrandDetailEditActivity.class);
                    b.putExtra("productId", productDetailEntity.getProduct_id());
                    b.putExtra("isEdit", true);
                    startActivity(b);
                }
            }
        });

        ivNewProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch only changes while newProductLimit is above 0. The new state is saved
                // only when sendEdit runs.
                if (newProductLimit > 0) {
                    KLog.e("AllEdit", "vipState2:" + vipState);
                    if (isNewProduct) {
                        ivNewProduct.setImageResource(R.drawable.publish_btn_off);
                    } else {
                        ivNewProduct.setImageResource(R.drawable.publish_btn_on);
                    }
                    isNewProduct = !isNewProduct;
                } else {
                    Config.Toast("新品已经达到上限");
                }
            }
        });

        // Product mode shows labels, collections, title, product fields and the new-product row,
        // and uses addCount 3.
        if ("product".equals(mIntentType)) {
            addCount = 3;
            titleText.setText("编辑商圈");
            rlLabel.setVisibility(View.VISIBLE);
            rlCollection.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
            layoutTitle.setVisibility(View.VISIBLE);
            allProductLayout.setVisibility(View.VISIBLE);
            caseButtomLayout.setVisibility(View.GONE);
            rlNewProduct.setVisibility(View.VISIBLE);
        } else if ("supply".equals(mIntentType)) {
            // Supply and buy hide the title and product sections and use addCount 3.
            tabFlag = "3";
            addCount = 3;
            titleText.setText("编辑供货");
            titleLine.setVisibility(View.GONE);
            layoutTitle.setVisibility(View.GONE);
            allProductLayout.setVisibility(View.GONE);
            caseButtomLayout.setVisibility(View.GONE);
            rlNewProduct.setVisibility(View.GONE);
        } else if ("buy".equals(mIntentType)) {
            tabFlag = "2";
            addCount = 3;
            titleText.setText("编辑求购");
            titleLine.setVisibility(View.GONE);
            layoutTitle.setVisibility(View.GONE);
            allProductLayout.setVisibility(View.GONE);
            caseButtomLayout.setVisibility(View.GONE);
            rlNewProduct.setVisibility(View.GONE);

        } else if ("case".equals(mIntentType)) {

            // Case mode uses addCount 8, shows case type and the relation list, and hides the
            // location.
            list = new ArrayList<Bean>();
            addCount = 8;
            rlAddAppSite.setVisibility(View.VISIBLE);
            titleText.setText(R.string.edit_case);
            titleLine.setVisibility(View.VISIBLE);
            layoutTitle.setVisibility(View.VISIBLE);
            allProductLayout.setVisibility(View.GONE);
            cityText.setVisibility(View.GONE);
            cityImg.setVisibility(View.GONE);

            caseTypeLayout.setVisibility(View.VISIBLE);
            caseButtomLayout.setVisibility(View.VISIBLE);
            rlNewProduct.setVisibility(View.GONE);

            // Rows show a delete button 61dp wide.
            mRecyclerView = findViewById(R.id.recyclerview);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setText("", this.getResources().getString(R.string.del));
            mCaseAdapter = new RecycleViewRemoveReleaseCaseAdapter(this, caseList);
            int left = DensityUtil.dip2px(this, 0);
            int width = DensityUtil.dip2px(this, 61);
            mRecyclerView.setWidth(left, width);
            mRecyclerView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onEditClick(int position) {

                }

                @Override
                public void onDeleteClick(int position) {
                    // The matching stone or product is removed from its selection list by id. That
                    // list is what saveEditCase sends, so this is what drops the relation from the
                    // saved case.
                    if ("stone".equals(caseList.get(position).getType())) {
                        for (int i = 0; i < selectStoneDataList.size(); i++) {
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
                    if (caseList.size() != 0) {
                        caseTopLayout.setVisibility(View.VISIBLE);
                        StringBuffer tempStoneBuffer = new StringBuffer();//每个产品之间用|分割
                        for (int i = 0; i < caseList.size(); i++) {
                            if (i == caseList.size() - 1) {
                                tempStoneBuffer.append(caseList.get(i).getStoneId());//最后一个不加|
                            } else {
                                tempStoneBuffer.append(caseList.get(i).getStoneId() + "|");
                            }
                        }
                        StringBuffer tempProductBuffer = new StringBuffer();//每个产品之间用|分割
                        for (int i = 0; i < caseList.size(); i++) {
                            if (i == caseList.size() - 1) {
                                tempProductBuffer.append(caseList.get(i).getProductId());//最后一个不加|
                            } else {
                                tempProductBuffer.append(caseList.get(i).getProductId() + "|");
                            }
                        }
                    } else {
                        caseTopLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinish(int position) {

                }
            });
            mRecyclerView.setAdapter(mCaseAdapter);
            caseTypeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the case type screen with the current type. The choice comes back as
                    // EVENT_CASE_TYPE_SELECT_CLOSE_SEND.
                    Intent b = new Intent(AllEditActivity.this, ProjectCaseTypeActivity.class);
                    b.putExtra("mCaseType", mCaseType);
                    b.putExtra("type", 1);
                    navigatorTo(ProjectCaseTypeActivity.class, b);
                }
            });
        }
        // Send starts grey and disabled. Setting text in initSetText or initCaseEditUi fires the
        // watchers, which enable it.
        sendText.setTextColor(this.getResources().getColor(R.color.gery_subtitle));
        sendText.setClickable(false);
        // The label and app-site rows both send lists and select with request code 1, so one
        // branch of onActivityResult handles both.
        rlLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllEditActivity.this, AppSiteActivity.class);
                intent.putStringArrayListExtra("list", lists);
                intent.putExtra("title", AllEditActivity.this.getString(R.string.coose_label));
                intent.putExtra("selectList", select);
                startActivityForResult(intent, 1);
            }
        });

        rlCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllEditActivity.this, ProductHejiSelectorActivity.class);
                // The selector gets the product id and replies with result code 2, carrying ids
                // and names.
                intent.putExtra("productId", productDetailEntity.getProduct_id());
                startActivityForResult(intent, 2);
            }
        });

        rlAddAppSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllEditActivity.this, AppSiteActivity.class);
                intent.putStringArrayListExtra("list", lists);
                intent.putExtra("selectList", select);
                intent.putExtra("title", AllEditActivity.this.getString(R.string.select_app_space));
                startActivityForResult(intent, 1);
            }
        });

        editTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeBeforeTitleCount = s.toString().length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty title enables send; an empty one disables it.
                if (changeBeforeTitleCount != 0) {
                    sendText.setTextColor(getResources().getColor(R.color.city_text_blue));
                    sendText.setClickable(true);
                } else {
                    sendText.setTextColor(getResources().getColor(R.color.gery_subtitle));
                    sendText.setClickable(false);
                }
                titleCountText.setText(changeBeforeTitleCount + "/25");

                int selectionStart = editTitle.getSelectionStart();
                int selectionEnd = editTitle.getSelectionEnd();
                // Past 25 characters, the character before the cursor is removed. Example: typing
                // a 26th character at the end deletes position 25 and leaves 25.
                if (changeBeforeTitleCount > 25 && changeBeforeTitleCount != 0) {
                    Toast.makeText(getApplicationContext(), "字数已超出", Toast.LENGTH_SHORT).show();

                    if (selectionStart != 0) {
                        s.delete(selectionStart - 1, selectionEnd);
                        editTitle.setText(s);
                        if (selectionStart - 1 <= editTitle.getMaxEms())
                            editTitle.setSelection(selectionStart - 1);

                        return;
                    }
                }
            }
        });

        editContant.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeBeforeContantCount = s.toString().length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changeBeforeContantCount != 0) {
                    sendText.setTextColor(getResources().getColor(R.color.city_text_blue));
                    sendText.setClickable(true);
                } else {
                    sendText.setTextColor(getResources().getColor(R.color.gery_subtitle));
                    sendText.setClickable(false);
                }
                contantCountText.setText(changeBeforeContantCount + "/700");

                int selectionStart = editContant.getSelectionStart();
                int selectionEnd = editContant.getSelectionEnd();
                // Example: 703 characters with the cursor at 50 removes positions 47 to 50. With
                // the cursor at 1, deleteEnd is 703 and positions 700 to 703 are removed.
                if (changeBeforeContantCount > 700) {
                    Toast.makeText(getApplicationContext(), "字数已超出", Toast.LENGTH_SHORT).show();
                    // Past 700 characters, the excess is removed before the cursor, or from the
                    // end when fewer characters than that sit before the cursor.
                    int deleteEnd = selectionEnd >= changeBeforeContantCount - 700 ? selectionEnd : changeBeforeContantCount;
                    int deleteStart = deleteEnd - (changeBeforeContantCount - 700);
                    s.delete(deleteStart, deleteEnd);
                    editContant.setText(s);
                    editContant.setSelection(deleteStart);

                }
            }
        });

        findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        caseButtomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showActionSheet();
            }
        });

        // Case mode saves the case in one post. Every other mode starts the product chain through
        // editTitle.
        sendText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("case".equals(mIntentType)) {
                    saveEditCase();
                } else {
                    editTitle();
                }
            }
        });

        /**
         * 产品类型修改
         */
        findViewById(R.id.layout_product).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current tree positions are passed so the class screen can show them. The
                // choice comes back as MSG_PRODUCT_CLASS_INFO.
                Intent b = new Intent(AllEditActivity.this, ProductClassActivity.class);
                b.putExtra("leftLocation", mLeftLocation);
                b.putExtra("rightLocation", mRightLocation);
                navigatorTo(ProductClassActivity.class, b);
            }
        });

        /**
         * 价格修改
         */
        findViewById(R.id.layout_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current prices, unit and product id. The MSG_PRODUCT_GET_UNIT branch
                // of onEventMainThread updates these fields and the label.
                Intent i = new Intent(AllEditActivity.this, EditProductPriceActivity.class);
                i.putExtra("min", mMinPrice);
                i.putExtra("proId", productDetailEntity.getProduct_id());
                i.putExtra("unit", mUnit);
                i.putExtra("max", mMaxPrice);
                i.putExtra("type", "edit");
                navigatorTo(EditProductPriceActivity.class, i);
            }
        });

        /**
         * 相关联石材,产品
         */
        findViewById(R.id.layout_relevance_stone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 together with editProduct and the current label tell the picker what is
                // related now.
                Intent a = new Intent(AllEditActivity.this, AddAssociteStoneActivity.class);
                a.putExtra("type", 0);
                a.putExtra("editProduct", editProduct);
                a.putExtra("stoneValue", stoneText.getText().toString());
                startActivity(a);
            }
        });

        /**
         * 相关案例
         *
         */
        findViewById(R.id.layout_add_case).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 暂存商圈相册跳转案例
                currentSelectBitmap.addAll(Bimp.tempSelectBitmap);
                Bimp.tempSelectBitmap.clear();
                // The shared list is empty while the case screen is open. The
                // MSG_PRODUCT_GET_CASEID handler moves the stash back.
                Intent a = new Intent(AllEditActivity.this, ProjectCaseActivity.class);
                startActivity(a);
            }
        });

        /**
         * vip推荐
         */
        vipSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Members switch and save straight away, and "0" or "1" follows the new state.
                // Non-members get the upgrade page, with the web cookie passed as the token.
                if (vipState) {
                    if (isVipState) {
                        vipSelectImg.setImageResource(R.drawable.publish_btn_off);
                        isDZTJ = "0";
                        saveDZTJ();
                    } else {
                        isDZTJ = "1";
                        vipSelectImg.setImageResource(R.drawable.publish_btn_on);
                        saveDZTJ();
                    }
                    //简短的取反
                    isVipState = !isVipState;
                } else {
                    Intent intent = new Intent(AllEditActivity.this, NewWebNoTitleActivity.class);
                    intent.putExtra("url", "https://www.market.example/pg/web/user/tokenlogin.html?token=" +
                            mSetting.getWebCookie() + "&url=https://www.market.example/pg/web/app/upgrade.html");
                    intent.putExtra("title", AllEditActivity.this.getResources().getString(R.string.open_vip));
                    navigatorTo(NewWebNoTitleActivity.class, intent);
                }
            }
        });

        /** 商圈初始化 */
        initSetText();
    }

    private void initSetText() {
        // Runs only in product mode and only with an entity.
        if ("product".equals(mIntentType)) {////商圈反填数据
            if (productDetailEntity != null) {//商圈反填数据
                this.editTitle.setText(productDetailEntity.getProduct_title());
                this.editContant.setText(productDetailEntity.getProduct_description());
                this.productText.setText(productDetailEntity.getProduct_type());//商圈 产品类型
                stoneTitle.setText("关联产品");

                // editProduct starts at 2, so with no tag and no finished stone the picker gets 2.
                editProduct = 2;
                if (StringUtil.isNotNull(productDetailEntity.getProduct_tag())) {
                    this.stoneText.setText(productDetailEntity.getProduct_tag());//商圈 关联
                    editProduct = 0;
                }
                if (productDetailEntity.getProduct_finished_stone() != null) {
                    this.stoneText.setText(productDetailEntity.getProduct_finished_stone().getFinishedstone_name());//商圈 关联
                    editProduct = 1;
                }
                String min = productDetailEntity.getProduct_price();
                String max = productDetailEntity.getProduct_max_price();

                // Stored prices are divided by 100. Example: a max of 5000 shows as 50 in the
                // label. A zero end is shown as maximum-only or minimum-only, and a unit of 吨 is
                // used when none is stored.
                String price = "" + StringUtil.getFloat(min) / 100;
                String elPrice = "" + StringUtil.getFloat(max) / 100;
                mMinPrice = price;
                mMaxPrice = elPrice;
                mUnit = productDetailEntity.getProduct_price_unit();
                if (StringUtil.isNotNull(productDetailEntity.getProduct_price_unit())) {
                    if ((price.equals("0.0") || price.equals("0")) && (!elPrice.equals("0.0") && !elPrice.equals("0"))) {
                        this.priceText.setText("最高" + elPrice + "元/" + productDetailEntity.getProduct_price_unit());//商圈 价格
                    } else if ((!price.equals("0.0") && !price.equals("0")) && (elPrice.equals("0.0") || elPrice.equals("0"))) {
                        this.priceText.setText("最低" + price + "元/" + productDetailEntity.getProduct_price_unit());//商圈 价格
                    } else {
                        this.priceText.setText(price + "—" + elPrice + "元/" + productDetailEntity.getProduct_price_unit());//商圈 价格
                    }
                } else {
                    if ((price.equals("0.0") || price.equals("0")) && (!elPrice.equals("0.0") && !elPrice.equals("0"))) {
                        this.priceText.setText("最高" + elPrice + "元/" + "吨");//商圈 价格
                    } else if ((!price.equals("0.0") && !price.equals("0")) && (elPrice.equals("0.0") || elPrice.equals("0"))) {
                        this.priceText.setText("最低" + price + "元/" + "吨");//商圈 价格
                    } else {
                        this.priceText.setText(price + "—" + elPrice + "元/" + "吨");//商圈 价格
                    }
                }

                KLog.e("AllEdit", "是否是vip供应::" + productDetailEntity.getProduct_recommend());
                // "0" means not recommended. Any other value, including null, turns the switch on.
                if ("0".equals(productDetailEntity.getProduct_recommend())) {
                    isDZTJ = "0";
                    isVipState = false;
                    vipSelectImg.setImageResource(R.drawable.publish_btn_off);
                } else {
                    isVipState = true;
                    isDZTJ = "1";
                    vipSelectImg.setImageResource(R.drawable.publish_btn_on);
                }
            }

        }
    }

    private void initData() {

        // The location label is filled from locationSvc for every mode.
        mRes = this.getResources();
        this.cityText.setText(this.locationSvc.getCountryName());
        // Product mode uses a horizontal list; the other modes use a five-column grid. Both get
        // the same spacing size.
        if (mIntentType.equals("product")) {
            photoRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            //添加分割线
            photoRecyclerview.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.padding_search_bar), true));
        } else {
            photoRecyclerview.setLayoutManager(new GridLayoutManager(this, 5));
            photoRecyclerview.addItemDecoration(new GridSpacingItemDecoration(5, getResources().getDimensionPixelSize(R.dimen.padding_search_bar), false));
        }

        // addCount was already set by initUi for the intent type.
        mAdapter = new PhotoRecyclerDragAdapter(this, addCount);
        photoRecyclerview.setAdapter(mAdapter);

        if (mIntentType.equals("product")) {
            // Only product mode can be dragged. When a drag ends, the shared list is replaced with
            // the new order and isClickImage is set, so the image list is posted on save.
            coversItemDragCallback = new PhotoViewCoversItemDragCallback(mAdapter) {
                @Override
                public void onItemDragEnd(List<ImageItem> tempSelectBitmap) {
                    //改状态
                    isClickImage = true;
                    Bimp.tempSelectBitmap.clear();
                    Bimp.tempSelectBitmap.addAll(tempSelectBitmap);
                    mAdapter.notifyDataSetChanged();
                }
            };

            ItemTouchHelper helper = new ItemTouchHelper(coversItemDragCallback);
            helper.attachToRecyclerView(photoRecyclerview);
        }
        mAdapter.setOnCoverAdapterClickListener(new PhotoRecyclerDragAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int index, View v) {
                hintKb();
                //点击添加按钮时添加照片；isClickImage表示是否是添加的照片。
                if (index == Bimp.tempSelectBitmap.size()) {
                    if (vipState) {
                        pickerImageDialog = new PickerImageDialog(AllEditActivity.this, binGoResultIntface, addCount, 1);
                        pickerImageDialog.show();
                    } else {
                        KLog.e("AllEdit", "行点击的isClickImage" + BaseDotActivity.isClickImage);
                        // Non-members are sent to the upgrade page when the list size equals
                        // PickerImageDialog.mCount and both are non-zero. Example: mCount 3 with 3
                        // photos opens the page, and 2 photos opens the picker.
                        if (PickerImageDialog.mCount != 0 && Bimp.tempSelectBitmap.size() != 0) {
                            if (Bimp.tempSelectBitmap.size() == PickerImageDialog.mCount) {
                                //去购买会员
                                Intent b = new Intent(AllEditActivity.this, NewWebNoTitleActivity.class);
                                b.putExtra("url", "https://www.market.example/pg/web/user/tokenlogin.html?token=" +
                                        mSetting.getWebCookie() + "&url=https://www.market.example/pg/web/app/upgrade.html");
                                b.putExtra("title", getResources().getString(R.string.open_vip));
                                navigatorTo(NewWebNoTitleActivity.class, b);
                            } else {
                                pickerImageDialog = new PickerImageDialog(AllEditActivity.this, binGoResultIntface, addCount, 1);
                                pickerImageDialog.show();
                            }
                        } else {
                            pickerImageDialog = new PickerImageDialog(AllEditActivity.this, binGoResultIntface, addCount, 1);
                            pickerImageDialog.show();
                        }

                    }
                } else {//大图预览
                    // With isClickImage set, GalleryActivity shows the shared list from the tapped
                    // index; otherwise ImageFixLookActivity shows mainPicUrl.
                    if (isClickImage) {
                        Intent intent_image = new Intent(AllEditActivity.this, GalleryActivity.class);
                        intent_image.putExtra("position", "1");
                        intent_image.putExtra("ID", index);
                        startActivity(intent_image);
                    } else {
                        KLog.e("AllEdit", "gridview index" + index);
                        Intent b = new Intent(AllEditActivity.this, ImageFixLookActivity.class);
                        b.putExtra("image_url", mainPicUrl);
                        b.putExtra("pos", index);
                        navigatorTo(ImageFixLookActivity.class, b);
                    }
                }

            }

        });

        if ("product".equals(mIntentType)) {
            if (Config.sp.getisClickBrandDetail()) {
                ivNewBrandDetail.setVisibility(View.VISIBLE);
            } else {
                ivNewBrandDetail.setVisibility(View.GONE);
            }
            rlBrandDetail.setVisibility(View.VISIBLE);
            isClickImage = true;
            list = new ArrayList<Bean>();
            // Each product image is added with the origin at the same index, so images_origin must
            // be at least as long as product_images.
            if (productDetailEntity.getProduct_images() != null && productDetailEntity.getProduct_images().length > 0) {
                for (int i = 0; i < productDetailEntity.getProduct_images().length; i++) {
                    thumb = fb.decodeBitmap(Setting.getRealUrl(productDetailEntity.getProduct_images()[i] + ""));
                    mAdapter.setaddImageEdit(productDetailEntity.getProduct_images()[i] + "", productDetailEntity.getImages_origin()[i], thumb);
                }
            }

            // A section with an origin image gets type "1", and one without gets type "0". All
            // sections go into the shared list that finish clears.
            if (productDetailEntity.getProduct_section() != null && productDetailEntity.getProduct_section().size() != 0) {
                for (int i = 0; i < productDetailEntity.getProduct_section().size(); i++) {
                    BrandDetailDeepEntity entity = productDetailEntity.getProduct_section().get(i);
                    if (entity.getOrigin_img() != null && !"".equals(entity.getOrigin_img())) {
                        entity.setImgPath("" + entity.getImgPath());
                    }
                    if (entity.getOrigin_img() != null && !"".equals(entity.getOrigin_img())) {
                        entity.setType("1");
                    } else {
                        entity.setType("0");
                    }
                    Contents.brandDetailDeepEntities.add(entity);
                }
            }

            // "0" hides the new-product row. The switch then starts from product_is_new.
            if ("0".equals(productDetailEntity.getOpen_new_switch())) {
                rlNewProduct.setVisibility(View.GONE);
            } else {
                rlNewProduct.setVisibility(View.VISIBLE);
            }

            if ("0".equals(productDetailEntity.getProduct_is_new())) {
                ivNewProduct.setImageResource(R.drawable.publish_btn_off);
                isNewProduct = false;
            } else {
                ivNewProduct.setImageResource(R.drawable.publish_btn_on);
                isNewProduct = true;
            }
            // Fills the drag callback with the images added above, then loads the checked
            // collections.
            coversItemDragCallback.replaceData(Bimp.tempSelectBitmap);
            getProductCollectionEdit(productDetailEntity.getProduct_id());
        } else {
            // Every mode other than product loads a case by mCaseId.
            isClickImage = true;
            initCaseData(mCaseId);
        }

        // Case mode is treated as member. Other modes are non-member only when cached company info
        // exists with level "0".
        if ("case".equals(mIntentType)) {
            mAdapter.setIsVip(true);
            vipState = true;
        } else {
            if (MyApp.getInstance().companyInfo != null
                    && StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_level()).equals("0")) {
                // 未购买会员
                vipState = false;
                mAdapter.setIsVip(false);
            } else {
                // 购买会员
                mAdapter.setIsVip(true);
                vipState = true;
            }
        }
    }

    private void initGetIntent() {
        // Product mode reads the entity and images and asks for the tag list at once. Case mode
        // reads the images and caseId. Supply and buy read nothing else.
        mIntentType = getIntent().getStringExtra("IntentType");
        if ("product".equals(mIntentType)) {
            productDetailEntity = (ProductDetailEntity) getIntent().getSerializableExtra("productDetailEntity");
            mImageList = getIntent().getStringArrayListExtra("imageList");
            getCaseOrBrandUserList(false);
            isCase = false;
        } else if ("case".equals(mIntentType)) {
            isCase = true;
            mImageList = new ArrayList<String>();
            mImageList = getIntent().getStringArrayListExtra("imageList");
            mCaseId = getIntent().getStringExtra("caseId");
        }
    }

    @Override
    public void onItemClick(int itemPosition) {
        // Index 0 opens the product search and any other index opens the stone picker. Both pass
        // the limit and current count. Example: limit 5 with 5 rows still opens, because the check
        // is >=.
        if (itemPosition == 0) {//案例 相关产品
            if (allSelectCaseCount >= cutSelectCaseCount) {
                Intent intent2 = new Intent(AllEditActivity.this, SearchMyBrandListActivity.class);
                intent2.putExtra("limit", allSelectCaseCount);
                intent2.putExtra("cutSelectCaseCount", cutSelectCaseCount);
                intent2.putParcelableArrayListExtra("companyProduct",
                        (ArrayList<? extends Parcelable>) selectProductDataList);
                startActivity(intent2);
            } else {
                StringUtil.showToast("已超出关联数量");
            }
        } else {
            if (allSelectCaseCount >= cutSelectCaseCount) {
                Intent intent = new Intent(AllEditActivity.this, AddAssociteStoneActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("limit", allSelectCaseCount);
                intent.putExtra("cutSelectCaseCount", cutSelectCaseCount);
                intent.putParcelableArrayListExtra("companyStone",
                        (ArrayList<? extends Parcelable>) selectStoneDataList);//使用携带序列化数据
                intent.putExtra("intentType", 1);
                startActivity(intent);
            } else {
                StringUtil.showToast("已超出关联数量");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from pickers or the gallery can change the shared list, so the grid and the
        // drag callback are refreshed.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            repleacDataNoti();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops a rich text load that is still running when the screen is no longer visible.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * End of the product save chain. It posts EVENT_MSG_BRAND_EDIT_SUCCESS and closes the screen.
     */
    public void onSaveSuccess() {
        setIsLoadingAnim(false);
        StringUtil.showToast("保存成功");
        EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_BRAND_EDIT_SUCCESS));
        finish();
    }

    private void initCaseData(String caseId) {
        // The answer goes to caseInfoView, which parses the case and calls initCaseEditUi.
        setIsLoadingAnim(true);
        String httpUrl;
        httpUrl = WebService.getCaseInfo(caseId);
        mPresenter = new CommonPresenterImpl(caseInfoView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(httpUrl);
    }

    private void initCaseEditUi() {
        //如果是免费的HTML，则需要删除图片区域加载的图片，顶部添加图文编辑器，加载默认文字
        String caseEditType = mCaseDetailEntity.getCase_edit_type();
        List<String> caseImages = new ArrayList<>();
        //缓存替换的Src
        mainPicUrl = mCaseDetailEntity.getCase_image();

        editTitle.setText(mCaseDetailEntity.getCase_title());
        editContant.setText(mCaseDetailEntity.getCase_description());

        if (caseEditType.equals("default")) {//会员案例也加载老版图片和文字。
            rlContent.setVisibility(View.VISIBLE);
            richTextEditor.setVisibility(View.GONE);
            photoRecyclerview.setVisibility(View.VISIBLE);
            rlFreeImg.setVisibility(View.GONE);
            //临时储存所有图片
            List<String> tempImages = new ArrayList<>();
            //主图
            if (!TextUtils.isEmpty(mainPicUrl)) {
                tempImages.add(mainPicUrl);

            }
            //案例图
            if (mCaseDetailEntity.getCase_images() != null) {

                for (CaseDetailEntity.CaseImagesSmallBean caseImage : mCaseDetailEntity.getCase_images()) {
                    //src为空的不添加进入。
                    if (caseImage != null && !TextUtils.isEmpty(caseImage.getSrc())) {
                        tempImages.add(caseImage.getSrc());
                    }
                }
            }
            //异步加载所有图片
            handleImagePaths(tempImages);
        } else {
            //监听发起选择请求
            mIvPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent picture = new Intent(Intent.ACTION_PICK, null);
                    picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
                    navigatorForAction(picture, 2254, binGoResultIntfaceCaseFree);
                }
            });

            mIvCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    captureCameraImg();
                }
            });

            mRlCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    richTextEditor.hideKeyBoard();
                    rlFreeImg.setVisibility(View.GONE);
                }
            });


            // The insert toolbar rlFreeImg is shown only while the keyboard is up.
            new KeyboardChangeListener(this).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
                @Override
                public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                    if (isShow) {
                        rlFreeImg.setVisibility(View.VISIBLE);
                    } else {
                        rlFreeImg.setVisibility(View.GONE);
                    }
                }
            });

            // The empty listener makes the toolbar consume taps, so they don't fall through to
            // views behind it.
            rlFreeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            freeImgOriginToSrcMap = new HashMap<>();
            freeImgSrcToOriginMap = new HashMap<>();
            rlContent.setVisibility(View.GONE);
            richTextEditor.setVisibility(View.VISIBLE);
            photoRecyclerview.setVisibility(View.GONE);
            String originContent = mCaseDetailEntity.getCase_description();//产品原介绍
            //缓存需要替换的文字
            freeImgOriginToSrcMap.put(mCaseDetailEntity.getCase_image_origin(), mCaseDetailEntity.getCase_image());
            // freeImgOriginToSrcMap maps origin to src for display, and freeImgSrcToOriginMap maps
            // src back to origin for saving. Example: description "{o1}" with origin o1 and src s1 becomes {s1} and
            // then <img src="s1"/>. When saved, s1 is written back as {o1}.
            freeImgSrcToOriginMap.put(mCaseDetailEntity.getCase_image() + "", mCaseDetailEntity.getCase_image_origin());
            //赋值缓存替换的src
            if (mCaseDetailEntity.getCase_images() != null) {
                for (CaseDetailEntity.CaseImagesSmallBean bean : mCaseDetailEntity.getCase_images()) {
                    freeImgOriginToSrcMap.put(bean.getOrigin(), bean.getSrc());
                    freeImgSrcToOriginMap.put(bean.getSrc() + "", bean.getOrigin());
                }
            }
            //开始循环替换src内容
            for (String key : freeImgOriginToSrcMap.keySet()) {
                originContent = originContent.replace(key, freeImgOriginToSrcMap.get(key) + "");
            }
            //最终语句
            originContent = originContent.replace("{", "<img src=\"");
            originContent = originContent.replace("}", "\"/>");
            originContent = originContent + " ";

            showDataSync(originContent);
        }

        //案例类型
        mCaseType = mCaseDetailEntity.getCase_type();
        caseTypeText.setText(mCaseDetailEntity.getCase_type());

        //石材 顶部案例  底部 关联石材
        if (mCaseDetailEntity.getCase_stones() != null) {
            StringBuffer tempStoneBuffer = new StringBuffer();//每个产品之间用|分割
            //二次编辑图片，案例顶部，底部 添加项目
            List<CaseDetailEntity.CaseStonesBean> stones = mCaseDetailEntity.getCase_stones();
            if (mCaseDetailEntity.getCase_stones().size() != 0) {
                caseTopLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < stones.size(); i++) {
                    SelectCaseEntity entity = new SelectCaseEntity();
                    entity.setTitle(stones.get(i).getStone_name());
                    entity.setImage(stones.get(i).getStone_image());
                    entity.setStoneId(stones.get(i).getStone_id());
                    entity.setType("stone");
                    //最后一个不加|
                    if (i == stones.size() - 1) {
                        tempStoneBuffer.append(stones.get(i).getStone_id());
                    } else {
                        tempStoneBuffer.append(stones.get(i).getStone_id() + "|");
                    }
                    caseList.add(entity);

                    SearchStoneEntity stoneEntity = new SearchStoneEntity();
                    stoneEntity.setStoneId(stones.get(i).getStone_id());
                    stoneEntity.setStoneImage(stones.get(i).getStone_image());
                    stoneEntity.setStoneName(stones.get(i).getStone_name());
                    selectStoneDataList.add(stoneEntity);
                }
            }
        }
        //商品 顶部案例  底部 关联商品
        if (mCaseDetailEntity.getCase_products() != null) {
            StringBuffer tempProductBuffer = new StringBuffer();//每个产品之间用|分割
            List<CaseDetailEntity.CaseProductsBean> products = mCaseDetailEntity.getCase_products();
            if (products.size() != 0) {
                caseTopLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < products.size(); i++) {
                    SelectCaseEntity product = new SelectCaseEntity();
                    product.setTitle(products.get(i).getProduct_title());
                    product.setImage(products.get(i).getProduct_image());
                    product.setProductId(products.get(i).getProduct_id());
                    product.setType("product");
                    //最后一个不加|
                    if (i == products.size() - 1) {
                        tempProductBuffer.append(products.get(i).getProduct_id());
                    } else {
                        tempProductBuffer.append(products.get(i).getProduct_id() + "|");
                    }
                    caseList.add(product);

                    SearchMyBrandEntity brand = new SearchMyBrandEntity();
                    brand.setProduct_id(products.get(i).getProduct_id());
                    brand.setProduct_title(products.get(i).getProduct_title());
                    brand.setProduct_image(products.get(i).getProduct_image());
                    selectProductDataList.add(brand);
                }
            }
        }
        // After loading, the count equals the restored relations, and onItemClick compares it with
        // the limit.
        cutSelectCaseCount = caseList.size();
        mCaseAdapter.notifyDataSetChanged();
    }

    private void saveEditCase() {
        // Checks come first and each failure stops with a toast. "default" needs at least one
        // photo, the title must be 2 to 25 characters after trimming, and the description must be
        // non-empty and at least 4 characters. Send stays disabled until caseSaveView answers.
        setIsLoadingAnim(true);
        String httpUrl;
        httpUrl = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();

        //Bimp.tempSelectBitmap 为暂存的相册图片
        if (Bimp.tempSelectBitmap == null && mCaseDetailEntity.getCase_edit_type().equals("default")) {
            StringUtil.showToast("请选择图片");
            setIsLoadingAnim(false);
            return;
        }

        if (Bimp.tempSelectBitmap.size() == 0 && mCaseDetailEntity.getCase_edit_type().equals("default")) {
            StringUtil.showToast("请选择图片");
            setIsLoadingAnim(false);
            return;
        }
        // 标题
        if (editTitle.getText().toString().trim().length() < 2) {
            StringUtil.showToast("案例名称不能小于2个字");
            setIsLoadingAnim(false);
            return;
        }
        if (25 < editTitle.getText().toString().trim().length()) {
            StringUtil.showToast("案例名称不能大于25个字");
            setIsLoadingAnim(false);
            return;
        }
        // 描述
        if (StringUtil.isNull(editContant.getText().toString().trim())) {
            StringUtil.showToast("请输入案例描述");
            setIsLoadingAnim(false);
            return;
        }

        if (editContant.getText().toString().trim().length() < 4) {
            ReleaseToast.makeText(AllEditActivity.this, "编辑字数过少~", Toast.LENGTH_SHORT).show();
            setIsLoadingAnim(false);
            return;

        }
        //普通的发送
        sendText.setEnabled(false);
        //旧版案例修改：新增的图片上传，减少的图片删除。
        if (mCaseDetailEntity != null && mCaseDetailEntity.getCase_edit_type().equals("default")) {
            params.put("action", "editCase2");
            params.put("description", URLEncoder.encode(editContant.getText().toString().trim()));

            List<String> oldProductImageList = new ArrayList<String>();//老版图片集合
            List<InputStream> newImagePathList = new ArrayList<InputStream>();
            //原图
            if (mCaseDetailEntity.getCase_image_origin() != null) {
                oldProductImageList.add(mCaseDetailEntity.getCase_image_origin());
            }
            //原始图片集合
            if (mCaseDetailEntity.getCase_images() != null) {
                for (int i = 0; i < mCaseDetailEntity.getCase_images().size(); i++) {
                    oldProductImageList.add(mCaseDetailEntity.getCase_images().get(i).getOrigin());
                }
            }
            //现图片集合
            if (Bimp.tempSelectBitmap != null) {
                for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                    if (oldProductImageList.contains(Bimp.tempSelectBitmap.get(i).getImageId())) {
                        oldProductImageList.remove(Bimp.tempSelectBitmap.get(i).getImageId());
                    } else {
                        Bimp.tempSelectBitmap.get(i).getImageByte().reset();
                        newImagePathList.add(Bimp.tempSelectBitmap.get(i).getImageByte());
                    }
                }
            }

            for (int i = 0; i < newImagePathList.size(); i++) {
                //首张图片的key为sg_image,之后的图片的key为sg_image加序号
                if (i == 0) {
                    Bimp.tempSelectBitmap.get(0).getImageByte().reset();
                    params.put("sg_image", newImagePathList.get(i), "" + new Date().getTime(), "image/png");
                } else {
                    Bimp.tempSelectBitmap.get(i).getImageByte().reset();
                    params.put("sg_image" + i, newImagePathList.get(i), "" + new Date().getTime(), "image/png");
                }
            }
            //被删除的图片集合。
            String delJSONstring = "";
            for (int i = 0; i < oldProductImageList.size(); i++) {
                delJSONstring += "|" + oldProductImageList.get(i);
            }
            if (!"".equals(delJSONstring)) {
                delJSONstring = delJSONstring.substring(1, delJSONstring.length());
            }
            params.put("delImages", delJSONstring);
        } else {
            // 图文编辑的描述
            params.put("action", "editCaseByFreeType");
            params.put("description", getEditData());
            if (freeCaseEditImgNameToSrcMap.size() < 1 || freeCaseEditImgNameToSrcMap.size() > 8) {
                StringUtil.showToast("图片请传1到8张！");
                setIsLoadingAnim(false);
                sendText.setEnabled(true);
                return;
            }
            // Only local images, meaning paths not in freeImgSrcToOriginMap, are uploaded. Each
            // file's part name and file name are both the generated name placed in the description.
            for (String s : freeCaseEditImgStrToNameMap.keySet()) {
                if (freeImgSrcToOriginMap.get(s) == null) {
                    params.put(freeCaseEditImgStrToNameMap.get(s), BitmapsUtil.ratio(this, s),
                            freeCaseEditImgStrToNameMap.get(s), "image/png");
                }
            }
        }


        //案例使用列表
        String[] array = select.replace("[", "").replace("]", "").split(",");
        String seletStr = "";
        for (int i = 0; i < array.length; i++) {
            if ("true".equals(array[i].replace(" ", ""))) {
                seletStr = seletStr + lists.get(i) + "|";
            }
        }
        if (!"".equals(seletStr)) {
            seletStr = seletStr.substring(0, seletStr.length() - 1);
        }
        params.put("usesNames", URLEncoder.encode(seletStr));

        // For non-default types, items in the shared photo list are attached too, as sg_image or
        // sg_image plus index. The file name is the part after the last backslash of the path, or
        // the whole path when there is none.
        for (int i = 0; !"default".equals(mCaseDetailEntity.getCase_edit_type()) && i < Bimp.tempSelectBitmap.size(); i++) {
            //首张图片的key为sg_image,之后的图片的key为sg_image加序号
            if (i == 0) {
                params.put("sg_image", Bimp.tempSelectBitmap.get(i).getImageByte(),
                        Bimp.tempSelectBitmap.get(i).getImagePath().substring(Bimp.tempSelectBitmap.get(i).getImagePath().lastIndexOf("\\") + 1), "image/png");
            } else {
                params.put("sg_image" + i, Bimp.tempSelectBitmap.get(i).getImageByte(),
                        Bimp.tempSelectBitmap.get(i).getImagePath().substring(Bimp.tempSelectBitmap.get(i).getImagePath().lastIndexOf("\\") + 1), "image/png");
            }
        }

        params.put("title", URLEncoder.encode(editTitle.getText().toString().trim()));

        params.put("id", mCaseId);

        //每个产品之间用|分割
        StringBuffer tempStoneBuffer = new StringBuffer();
        if (selectStoneDataList.size() != 0) {
            for (int i = 0; i < selectStoneDataList.size(); i++) {
                //最后一个不加|
                if (i == selectStoneDataList.size() - 1) {
                    tempStoneBuffer.append(selectStoneDataList.get(i).getStoneId());
                } else {
                    tempStoneBuffer.append(selectStoneDataList.get(i).getStoneId() + "|");
                }
            }
            mAllStoneId = tempStoneBuffer.toString();
        }
        //每个产品之间用|分割
        StringBuffer tempProductBuffer = new StringBuffer();
        if (selectProductDataList.size() != 0) {
            for (int i = 0; i < selectProductDataList.size(); i++) {
                //最后一个不加|
                if (i == selectProductDataList.size() - 1) {
                    tempProductBuffer.append(selectProductDataList.get(i).getProduct_id());
                } else {
                    tempProductBuffer.append(selectProductDataList.get(i).getProduct_id() + "|");
                }
            }
            mAllProductId = tempProductBuffer.toString();
        }
        if (StringUtil.isNotNull(mAllStoneId)) {
            params.put("stoneIds", mAllStoneId);
        } else {
            params.put("stoneIds", "");
        }
        if (StringUtil.isNotNull(mAllProductId)) {
            params.put("productIds", mAllProductId);
        } else {
            params.put("productIds", "");
        }
        params.put("type", URLEncoder.encode(mCaseType));

        // caseSaveView re-enables send and closes the screen on success.
        mPresenter = new CommonPresenterImpl(caseSaveView, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(httpUrl, params);
    }

    /**
     * description：显示底部提示框
     */
    public void showActionSheet() {
        // The theme is set before the sheet is built so that it takes the sheet style. A tap on
        // either item comes back through onItemClick as index 0 or 1.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.setCancelButtonTitle(this.getResources().getString(R.string.cancel));
        actionSheet.addItems(this.getResources().getString(R.string.send_case1),
                this.getResources().getString(R.string.send_case2));
        actionSheet.setItemClickListener(this);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.showMenu();
    }

    public void setIsLoadingAnim(boolean loading) {
        // Relies on loadingFragment from initUi, so it must not run before initUi.
        if (loading) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }


}
