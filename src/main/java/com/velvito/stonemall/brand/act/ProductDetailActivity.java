/*
 * Shows one product's detail page: a header with an image gallery, price, description, like
 * toggle, seller company and linked stone, above a paged list of related products, with a popup
 * for edit, share, mark and delete. Each onResume runs initData, and the product-info response
 * then triggers requests for the seller's user name, the extra images, the company, the linked
 * stone and the first page of related products. Each of these responses is handled by its own
 * CommonView callback. Every request goes through the shared mPresenter field, which each new
 * request replaces. Callbacks and listeners reach the activity's fields and private methods
 * through the public static pass-through methods, which take the activity as an argument.
 */
package com.velvito.stonemall.brand.act;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonemall.brand.adapter.BrandAdapter;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.brand.entity.ProductDetailEntity;
import com.velvito.stonemall.brand.entity.ProductStoneEntity;
import com.velvito.stonemall.comp.act.CompDetailActivity;
import com.velvito.stonemall.main.adapter.ImageAdapter;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.entity.StoneCompEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.chatui.db.UserDao;
import com.velvito.stonetmall.chatui.newhelper.DemoHelper;
import com.velvito.stonetmall.chatui.newhelper.RobotUser;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GalleryWithIndicator;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.ShareUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.ImagesDialog;
import com.velvito.stonetmall.main.entity.Images;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BackActivityResult so navigatorForResultTo can hand the edit screen's result back
 * through backResult.
 */
public class ProductDetailActivity extends AbsSubActivity implements BaseDotActivity.BackActivityResult {

    /**
     * Header inflated from product_detail_top and added to the list, so the gallery, detail text,
     * company and stone sections scroll together with the related products.
     */
    private View topView;
    private XListView listView;
    private BrandAdapter productAdapter;
    /**
     * Related products shown by productAdapter; the product being viewed is filtered out as pages
     * arrive.
     */
    private List<BrandEntity> productData;
    /**
     * Companies received for this product; only the first entry is used when the company row is
     * tapped.
     */
    private List<StoneCompEntity> compData;
    /**
     * Stones linked through the product tag; the stone row opens the first entry.
     */
    private List<ProductStoneEntity> stoneData;


    /**
     * layout1 and layout4 are the popup's edit and delete rows; mLayoutWL is the chat button,
     * which is looked up only when initDetailInfo runs and stays null until then.
     */
    private LinearLayout layoutComp, layoutStone, layout1, layout4, mLayoutWL;
    private LinearLayout layoutStoneDetail;
    /**
     * Popup label that switches between mark and unmark after each successful mark or unmark
     * response.
     */
    private TextView txtMark;

    /**
     * proId comes from a push payload or the launching intent; proName is filled from the product
     * title once details load; proUserName is the seller's user name and controls whether chat is
     * enabled.
     */
    private String proId, proName, proUserName;

    /**
     * Replaced by the parsed response each time product info loads; the empty instance created in
     * initUI holds until then.
     */
    private ProductDetailEntity productDetailEntity = null;

    /**
     * Page number for related products, starting at 1; onLoadMore increments it and initData
     * resets it along with pageSize.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * True means the product is not marked yet, so the next tap on the mark row sends a mark
     * request; false means the next tap sends an unmark request.
     */
    private boolean isMarks = false;

    /**
     * Gallery images: the main product image first, then the images from the image-list request.
     * The gallery adapter and ImagesDialog both use this same list.
     */
    private List<Images> imgList;
    private ImageAdapter GrallyImgAdapter;

    /**
     * Obtained in copyText and read back through getClipboard when the copy dialog's button is
     * pressed.
     */
    private ClipboardManager clipboard;
    private PopupWindow popupMoreView;
    private DecimalFormat df = new DecimalFormat("#");// 格式化小数
    /**
     * Saves the seller as a contact once a non-empty seller user name arrives.
     */
    private UserDao dao;


    @Override
    public int getLayoutResourceId() {
        return R.layout.product_detail;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    //获取商圈详情
    public CommonView productInfoView = new CommonView<ProductDetailEntity>() {

        // Error path for the product-info request: stops the loading animation and shows the error
        // in a toast.
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("产品详情：" + error.toString());
        }

        // Success drives the rest of the load. It stores the entity and puts the main image first
        // in imgList. It then requests the seller name and the extra images, and binds the header;
        // binding starts the company, stone and related-product requests.
        @Override
        public void getDataList(ProductDetailEntity data) {
            setIsLoadingAnim(false);
            productDetailEntity = data;

            Images img = new Images();
            // Prefixing an empty string turns a null image path into the text null rather than
            // passing null on.
            img.setImgURL("" + getProductDetail(ProductDetailActivity.this).getProduct_image());
            imgList.add(img);

            // The seller-name callback enables or disables mLayoutWL, which showDetailInfo looks
            // up through initDetailInfo, so that callback depends on the lookup having run.
            requestCompanyInfo(ProductDetailActivity.this);

            requestImageList(ProductDetailActivity.this);

            showDetailInfo(ProductDetailActivity.this);
        }
    }
            ;

    //获取卖家的用户名
    public CommonView companyInfoView = new CommonView<String>() {

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("产品详情:" + error.toString());
        }

        // Parses user_name from the company JSON. A missing key throws JSONException, which is
        // only printed, and the chat button is left unchanged.
        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            try {
                JSONObject jsonObject = new JSONObject(data);

                //卖家UserName

                proUserName = jsonObject.getString("user_name");
                KLog.e("sellerUser_name" + getProUserName(ProductDetailActivity.this));

                // For a non-empty name, the seller becomes a RobotUser with the product image as
                // avatar. It is passed to DemoHelper and saved as a contact, and the chat button
                // gets the active background and is enabled. Otherwise the button is disabled with
                // the inactive background.
                if (StringUtil.isNotNull(getProUserName(ProductDetailActivity.this))) {

                    RobotUser robotUser = new RobotUser(getProUserName(ProductDetailActivity.this));
                    robotUser.setAvatar(getProductDetail(ProductDetailActivity.this).getProduct_image());//设置默认头像
                    Map map = new HashMap<>();
                    // The map holds a single entry keyed by the seller's user name.
                    map.put(getProUserName(ProductDetailActivity.this), robotUser);
                    DemoHelper.getInstance().setRobotList(map);
                    getUserDao(ProductDetailActivity.this).saveContact(robotUser);

                    getChatLayout(ProductDetailActivity.this).setBackgroundResource(R.drawable.orange_bntbg_normal_shape);
                    getChatLayout(ProductDetailActivity.this).setEnabled(true);
                } else {
                    getChatLayout(ProductDetailActivity.this).setEnabled(false);
                    getChatLayout(ProductDetailActivity.this).setBackgroundResource(R.drawable.orange_bntbg_noclickinput_shape);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    //获取产品图片列表
    public CommonView imageListView = new CommonView<List<String>>() {

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("产品" + error.toString());
        }

        // Appends each returned URL to imgList after the main image. The same URLs, without the
        // main image, are also stored on the entity as its image array. Example: two URLs give an
        // imgList of three images and an array of two.
        @Override
        public void getDataList(List<String> data) {
            setIsLoadingAnim(false);
            String[] imageUrls = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                Images img = new Images();
                img.setImgURL("" + data.get(i));
                imgList.add(img);

                imageUrls[i] = img.getImgURL();
            }

            getProductDetail(ProductDetailActivity.this).setProduct_images(imageUrls);


            // The gallery adapter holds imgList itself, so notifying is enough to show the new
            // images.
            getGalleryAdapter(ProductDetailActivity.this).notifyDataSetChanged();
        }
    };

    //获取代理商
    public CommonView companyDetailView = new CommonView<StoneCompEntity>() {

        @Override
        public void showError(Object error) {
            StringUtil.showToast("企业信息：" + error.toString());
        }

        // Adds the company, sets the chat button's click handling, then rebuilds the company
        // section from compData.
        @Override
        public void getDataList(StoneCompEntity data) {
            getCompanyList(ProductDetailActivity.this).add(data);
            // The size is at least one right after the add, so every company response sets the
            // chat listener again.
            if (getCompanyList(ProductDetailActivity.this).size() > 0) {
                ((StoneCompEntity) getCompanyList(ProductDetailActivity.this).get(0)).getCompanyName();

                getChatLayout(ProductDetailActivity.this).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // When needsLogin returns true the click goes no further.
                        if (needsLogin()) {
                            return;
                        } else {
                            // Compares the logged-in account's user name with the seller's; when
                            // they are equal, a dialog is shown instead of opening chat.
                            if (MyApp.getInstance().getSetting().readAccount().getUserName().
                                    equals(getProUserName(ProductDetailActivity.this))) {

                                AlertDialog dialog = new AlertDialog(ProductDetailActivity.this);
                                dialog.setMessage("不能跟自己聊天");
                                dialog.show();
                            } else {
                                // ChatActivity receives the seller's user name as the userId
                                // extra.
                                Intent intent = new Intent(ProductDetailActivity.this, ChatActivity.class);
                                // 对方用户id
                                intent.putExtra("userId", getProUserName(ProductDetailActivity.this));
                                navigatorTo(ChatActivity.class, intent);
                            }
                        }
                    }
                });
            }
            showCompLayout(ProductDetailActivity.this);
        }
    };

    //获取关联石材信息
    public CommonView stoneInfoView = new CommonView<ProductStoneEntity>() {

        // A failed stone lookup hides the whole stone section.
        @Override
        public void showError(Object error) {
            layoutStoneDetail.setVisibility(View.GONE);
        }

        // Each stone response is appended, and the section is rebuilt from the full stoneData
        // list.
        @Override
        public void getDataList(ProductStoneEntity data) {

            getStoneList(ProductDetailActivity.this).add(data);
            showStoneLayout(ProductDetailActivity.this);
        }
    };

    //请求关联商圈数据
    public CommonView relatedProductsView = new CommonView<String>() {

        // Failure only stops the loading animation; rows already loaded stay in the list.
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);

        }

        // Parses one page of related products, skips the product being viewed, and decides whether
        // pull-to-load-more stays enabled.
        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            BasePageResponse<List<BrandEntity>> bean = (BasePageResponse<List<BrandEntity>>) GsonUtils.getMutileBean(data,
                    new TypeToken<BasePageResponse<List<BrandEntity>>>() {
                    }.getType());

            // Rows whose product_id equals the current product's are dropped, so a page of 15 may
            // add only 14.
            for (int i = 0; i < bean.getRows().size(); i++) {
                if (!bean.getRows().get(i).getProduct_id().
                        equals(getProductDetail(ProductDetailActivity.this).getProduct_id())) {
                    getProductData(ProductDetailActivity.this).add(bean.getRows().get(i));
                }
            }

            // The plus one stands for the current product, which is filtered out of productData.
            // Example: with total 20, the first page keeps 14 rows, and since 15 < 20 loading more
            // stays on. After the second page adds 5, 20 is not below 20 and loading more turns
            // off.
            if (getProductData(ProductDetailActivity.this).size() + 1 < bean.getTotal()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            productAdapter.notifyDataSetChanged();
        }
    };

    //收藏
    public CommonView markView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("收藏:" + error.toString());
        }

        // Marked: isMarks false makes the next tap send an unmark request, and the label now
        // offers unmarking.
        @Override
        public void getDataList(String data) {
            StringUtil.showToast("收藏成功");
            isMarks = false;
            getMarkText(ProductDetailActivity.this).setText("取消收藏");
        }
    };

    //取消收藏
    public CommonView unmarkView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("取消收藏:" + error.toString());
        }

        // Unmarked: isMarks true makes the next tap send a mark request again, and the label
        // offers marking.
        @Override
        public void getDataList(String data) {
            isMarks = true;
            getMarkText(ProductDetailActivity.this).setText("收藏");
            StringUtil.showToast("取消收藏成功");
        }
    };

    //点赞
    public CommonView likeView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            StringUtil.showToast("数据加载失败:" + error.toString());
        }

        // The on-screen like count was already changed by the checkbox listener, so success needs
        // no update here.
        @Override
        public void getDataList(String data) {
        }
    };

    //取消点赞
    public CommonView unlikeView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            StringUtil.showToast("数据加载失败:" + error.toString());
        }

        @Override
        public void getDataList(String data) {
        }
    };

    //删除
    public CommonView deleteView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("删除产品:" + error.toString());
        }

        // After deletion, posts MSG_PRODUCT_REFURSH_INFO without a bundle and then closes this
        // page.
        @Override
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            StringUtil.showToast("删除产品成功");
            EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_REFURSH_INFO));
            finish();
        }
    };

    //最后分享出去
    public CommonView shareView = new CommonView<String>() {

        @Override
        public void showError(Object error) {

        }

        // Shows the share-mission reply in a popup anchored on the list view.
        @Override
        public void getDataList(String data) {
            KLog.e(data);
            Tools.showGetMaobiPopWindow(ProductDetailActivity.this
                    , getListView(ProductDetailActivity.this), data, "");
        }
    };

    //初始化
    @Override
    public void initUI() {
        //通信
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        // A launch from a push notification may carry JSON custom content; its id field, when
        // present and not null, becomes proId. Malformed JSON is only printed.
        if (click != null) {
            String customContent = click.getCustomContent();
            if (customContent != null && customContent.length() != 0) {
                try {
                    JSONObject obj = new JSONObject(customContent);
                    if (!obj.isNull("id")) {
                        proId = obj.getString("id");
                    }
                    if (!obj.isNull("push_type")) {
                        obj.getString("push_type");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // When no push id was found, the id comes from the proId intent extra.
        if (StringUtil.isNull(proId)) {
            proId = getIntent().getStringExtra("proId");
        }

        // Placeholder entity until the product-info response replaces it.
        productDetailEntity = new ProductDetailEntity();
        dao = new UserDao(this);

        topView = View.inflate(this, R.layout.product_detail_top, null);

        listView = (XListView) findViewById(R.id.product_detail_listview);
        // The header is added before setAdapter so it appears above the related products.
        listView.addHeaderView(topView);


        productData = new ArrayList<>();
        productAdapter = new BrandAdapter(productData, this);
        listView.setAdapter(productAdapter);

        compData = new ArrayList<>();
        stoneData = new ArrayList<>();
        imgList = new ArrayList<>();
        // Images are as wide as the default display, and their height is that width divided by
        // 1.4, truncated by the int cast. Example: a width of 1080 gives a height of 771.
        GrallyImgAdapter = new ImageAdapter(this, imgList, wm.getDefaultDisplay().getWidth(), (int) (wm.getDefaultDisplay().getWidth() / 1.4), false);

        layoutComp = (LinearLayout) topView.findViewById(R.id.product_top_gl_comp_container);
        layoutStone = (LinearLayout) topView.findViewById(R.id.product_top_gl_stone_container);
        layoutStoneDetail = (LinearLayout) topView.findViewById(R.id.product_top_gl_stone_layout);

        // Loading more stays off until a related-products page shows that more rows exist.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            // Pull-to-refresh reloads everything from page 1 through initData.
            @Override
            public void onRefresh() {
                reloadData(ProductDetailActivity.this);
            }

            @Override
            public void onLoadMore() {
                // Moves to the next page, hides the load-more indicator, then fetches; the new
                // rows are appended to productData.
                setPageIndex(ProductDetailActivity.this, getPageIndex(ProductDetailActivity.this) + 1);
                getListView(ProductDetailActivity.this).stopLoadMore();
                requestMoreProducts(ProductDetailActivity.this);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProductDetailActivity.this, ProductDetailActivity.class);
                if (getProductData(ProductDetailActivity.this) == null) {
                    return;
                }

                // List positions are offset by two before the first product row, and smaller
                // positions are ignored. Example: position 2 opens productData entry 0.
                int i = position - 2;
                if (i >= 0) {
                    intent.putExtra("proId", ((BrandEntity) getProductData(ProductDetailActivity.this).get(i)).getProduct_id());
                    intent.putExtra("proName", ((BrandEntity) getProductData(ProductDetailActivity.this).get(i)).getProduct_title());
                    // Opens the tapped product in a new instance of this activity, then finishes
                    // this one.
                    navigatorTo(ProductDetailActivity.class, intent);
                    finish();
                }
            }
        });

        // The right nav button shows the more-actions popup as a dropdown below itself.
        initRightNavButton1(R.drawable.public_icn_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPopupMoreView(ProductDetailActivity.this).showAsDropDown(getRightNavBtn1());
            }
        }, true);

        // The gallery and popup are built here, and the detail callback later uses txtMark,
        // layout1, layout4 and the popup's dividers.
        initGallery();
        popMoreWindow();
    }

    /**
     * Static pass-throughs that take the activity explicitly; the anonymous callbacks and
     * listeners use them to reach fields and private methods. Each setter returns the value it
     * stored.
     */
    public static LinearLayout getStoneDetailLayout(ProductDetailActivity target) {
        return target.layoutStoneDetail;
    }

    public static void showStoneLayout(ProductDetailActivity target) {
        target.initStoneLayout();
    }

    public static BrandAdapter getProductAdapter(ProductDetailActivity target) {
        return target.productAdapter;
    }

    public static TextView getMarkText(ProductDetailActivity target) {
        return target.txtMark;
    }

    public static List getProductData(ProductDetailActivity target) {
        return target.productData;
    }

    public static PopupWindow getPopupMoreView(ProductDetailActivity target) {
        return target.popupMoreView;
    }

    public static ProductDetailEntity getProductDetail(ProductDetailActivity target) {
        return target.productDetailEntity;
    }

    public static ProductDetailEntity setProductDetail(ProductDetailActivity target, ProductDetailEntity productDetail) {
        target.productDetailEntity = productDetail;
        return target.productDetailEntity;
    }

    public static void doShare(ProductDetailActivity target) {
        target.share();
    }

    public static boolean isMarked(ProductDetailActivity target) {
        return target.isMarks;
    }

    public static boolean setMarked(ProductDetailActivity target, boolean isMarks) {
        target.isMarks = isMarks;
        return target.isMarks;
    }

    public static void requestUnmark(ProductDetailActivity target) {
        target.unmarkProduct();
    }

    public static void reloadData(ProductDetailActivity target) {
        target.initData();
    }

    public static int getPageIndex(ProductDetailActivity target) {
        return target.pageIndex;
    }

    public static void requestMark(ProductDetailActivity target) {
        target.markProduct();
    }

    public static int setPageIndex(ProductDetailActivity target, int pageIndex) {
        target.pageIndex = pageIndex;
        return target.pageIndex;
    }

    public static void requestDelete(ProductDetailActivity target) {
        target.delProduct();
    }

    public static void copyDetailText(ProductDetailActivity target, TextView tv) {
        target.copyText(tv);
    }

    public static void requestLike(ProductDetailActivity target) {
        target.likeProduct();
    }

    public static void requestUnlike(ProductDetailActivity target) {
        target.unlikeProduct();
    }

    public static ClipboardManager getClipboard(ProductDetailActivity target) {
        return target.clipboard;
    }

    public static List getImageList(ProductDetailActivity target) {
        return target.imgList;
    }

    public static List getCompanyList(ProductDetailActivity target) {
        return target.compData;
    }

    public static List getStoneList(ProductDetailActivity target) {
        return target.stoneData;
    }

    public static String getProductName(ProductDetailActivity target) {
        return target.proName;
    }

    public static XListView getListView(ProductDetailActivity target) {
        return target.listView;
    }

    public static String getProductId(ProductDetailActivity target) {
        return target.proId;
    }

    public static void requestShareMission(ProductDetailActivity target) {
        target.doneMissionSharePost();
    }

    public static void requestCompanyInfo(ProductDetailActivity target) {
        target.getCompanyShortInfoA();
    }

    public static void requestImageList(ProductDetailActivity target) {
        target.getProductImageList();
    }

    public static void showDetailInfo(ProductDetailActivity target) {
        target.initDetailInfo();
    }

    public static String getProUserName(ProductDetailActivity target) {
        return target.proUserName;
    }

    public static String setProUserName(ProductDetailActivity target, String proUserName) {
        target.proUserName = proUserName;
        return target.proUserName;
    }

    public static UserDao getUserDao(ProductDetailActivity target) {
        return target.dao;
    }

    public static LinearLayout getChatLayout(ProductDetailActivity target) {
        return target.mLayoutWL;
    }

    public static ImageAdapter getGalleryAdapter(ProductDetailActivity target) {
        return target.GrallyImgAdapter;
    }

    public static void showCompLayout(ProductDetailActivity target) {
        target.initCompLayout();
    }

    public static void requestMoreProducts(ProductDetailActivity target) {
        target.moreProductData();
    }

    /**
     * Full reload: resets paging, ends any refresh, and clears every list, both containers and the
     * gallery list. It then requests product info, and that callback starts the other requests.
     */
    private void initData() {
        pageIndex = 1;
        pageSize = 15;
        listView.stopRefresh();
        productData.clear();
        compData.clear();
        stoneData.clear();

        layoutComp.removeAllViews();
        layoutStone.removeAllViews();
        imgList.clear();

        setIsLoadingAnim(true);
        String productInfoUrl = WebService.getProductInfo(proId);
        // The network check comes after the clearing, so without a network the page is left empty
        // and the loading animation is stopped.
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            setIsLoadingAnim(false);
            return;
        }
        // Product info is parsed into a ProductDetailEntity object and handed to productInfoView.
        mPresenter = new CommonPresenterImpl<>(productInfoView,
                new ProductDetailEntity(), ProductDetailEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(productInfoUrl);//请求
    }

    /**
     * Sends the delete request for proId; deleteView shows the result and, on success, closes the
     * page.
     */
    private void delProduct() {
        setIsLoadingAnim(true);
        String forumDelUrl = WebService.delProduct(proId);
        mPresenter = new CommonPresenterImpl<>(deleteView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(forumDelUrl);
    }

    /**
     * markProduct and unmarkProduct only send their requests; markView and unmarkView then update
     * isMarks and the label.
     */
    private void markProduct() {
        String markUrl = WebService.markProduct(proId);
        mPresenter = new CommonPresenterImpl<>(markView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(markUrl);
    }

    private void unmarkProduct() {
        String unmarkUrl = WebService.unmarkProduct(proId);
        mPresenter = new CommonPresenterImpl<>(unmarkView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(unmarkUrl);
    }

    /**
     * Like and unlike requests only report failures; their success handlers do nothing.
     */
    private void likeProduct() {
        String likeUrl = WebService.likeProduct(proId);
        mPresenter = new CommonPresenterImpl<>(likeView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(likeUrl);
    }

    private void unlikeProduct() {
        String unlikeUrl = WebService.unlikeProduct(proId);
        mPresenter = new CommonPresenterImpl<>(unlikeView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(unlikeUrl);
    }

    //请求卖家的用户名
    private void getCompanyShortInfoA() {
        // Uses the loaded entity's company id, so it is meaningful only after product info has
        // arrived.
        String purl = WebService.getCompanyShortInfoA(productDetailEntity.getCompany_id());
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<>(companyInfoView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(purl);
    }

    /**
     * Fetches the extra image URLs as a string list for imageListView, after a network check.
     */
    private void getProductImageList() {
        setIsLoadingAnim(true);
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            setIsLoadingAnim(false);
            return;
        }
        String purl = WebService.getProductImageList(proId);
        mPresenter = new CommonPresenterImpl<>(imageListView, new ArrayList<String>(), MyApp.BACK_STRING_LIST);
        mPresenter.getUrlData(purl);
    }

    private void initGallery() {

        // The gallery auto-scrolls, shows an indicator with default and selected drawables, and
        // reads from imgList through the shared adapter.
        GalleryWithIndicator gallery = (GalleryWithIndicator) topView.findViewById(R.id.product_top_img_grally);

        gallery.setAdapter(GrallyImgAdapter);
        gallery.setIndicatorView(topView.findViewById(R.id.product_top_img_indicator));
        gallery.setIndicatorRes(R.drawable.banner_icon_def, R.drawable.banner_icon_sel);
        gallery.setAutoScroll(true);

        // Tapping an image opens ImagesDialog over the whole imgList, starting at the tapped
        // index.
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ImagesDialog dg = ImagesDialog.newInstance(ProductDetailActivity.this, imgList, i, true);
                dg.show(ProductDetailActivity.this.getSupportFragmentManager(), "dialog");
            }
        });
    }

    /**
     * Binds the loaded entity to the header and sets up the copy, like and expand listeners. It
     * then starts the company, stone and related-product requests.
     */
    private void initDetailInfo() {

        final LinearLayout layout = (LinearLayout) topView.findViewById(R.id.product);
        final TextView txtName = (TextView) topView.findViewById(R.id.product_top_name);
        final TextView txtPrice = (TextView) topView.findViewById(R.id.product_top_price);
        final TextView txtType = (TextView) topView.findViewById(R.id.product_top_type);
        final TextView txtRecommend = (TextView) topView.findViewById(R.id.product_top_content);
        final TextView txtInfo = (TextView) topView.findViewById(R.id.product_top_info);
        final LinearLayout layoutMore = (LinearLayout) topView.findViewById(R.id.product_top_info_layout);

        mLayoutWL = (LinearLayout) topView.findViewById(R.id.product_top_wlzx_layout);

        final CheckBox checkZ = (CheckBox) topView.findViewById(R.id.product_top_checkz);
        final TextView txtZ = (TextView) topView.findViewById(R.id.product_top_txtz);

        final TextView txtOther = (TextView) topView.findViewById(R.id.product_top_otherinfo);

        // Long-pressing the section or the description opens the copy dialog; returning false
        // leaves the event unconsumed.
        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyDetailText(ProductDetailActivity.this, txtInfo);
                return false;
            }
        });
        txtInfo.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                copyDetailText(ProductDetailActivity.this, txtInfo);
                return false;
            }
        });


        if (productDetailEntity != null) {
            setTitleText("商圈详情");
            proName = productDetailEntity.getProduct_title();
            txtName.setText(productDetailEntity.getProduct_title());
            txtRecommend.setText(productDetailEntity.getProduct_recommend());

            String price = productDetailEntity.getProduct_price();
            String maxPrice = productDetailEntity.getProduct_max_price();
            // Both prices are divided by 100 for display. Example: 12345 becomes 123.45, and 0
            // becomes 0.0, which matches the zero checks below.
            double minPriceYuan = StringUtil.getDouble(price) / 100.0;
            String minPriceText = minPriceYuan + "";
            double maxPriceYuan = StringUtil.getDouble(maxPrice) / 100.0;
            String maxPriceText = maxPriceYuan + "";

            // Chooses one of four formats. Both zero shows the plain range; only the minimum zero
            // shows the maximum with one prefix; only the maximum zero shows the minimum with
            // another; otherwise the range is shown. This branch uses the product's own unit.
            if (StringUtil.isNotNull(productDetailEntity.getProduct_price_unit())) {
                if ((minPriceText.equals("0.0") || minPriceText.equals("0")) && (maxPriceText.equals("0.0") || maxPriceText.equals("0"))) {
                    txtPrice.setText(minPriceText + "--" + maxPriceText + "元/" + productDetailEntity.getProduct_price_unit());
                } else if (minPriceText.equals("0.0") || minPriceText.equals("0")) {
                    txtPrice.setText("最高" + maxPriceText + "元/" + productDetailEntity.getProduct_price_unit());
                } else if (maxPriceText.equals("0.0") || maxPriceText.equals("0")) {
                    txtPrice.setText("最低" + minPriceText + "元/" + productDetailEntity.getProduct_price_unit());
                } else {
                    txtPrice.setText(minPriceText + "--" + maxPriceText + "元/" + productDetailEntity.getProduct_price_unit());
                }
            } else {
                // The same four cases, used when the product has no unit, with the fixed default
                // unit.
                if ((minPriceText.equals("0.0") || minPriceText.equals("0")) && (maxPriceText.equals("0.0") || maxPriceText.equals("0"))) {
                    txtPrice.setText(minPriceText + "--" + maxPriceText + "元/" + "吨");
                } else if (minPriceText.equals("0.0") || minPriceText.equals("0")) {
                    txtPrice.setText("最高" + maxPriceText + "元/" + "吨");
                } else if (maxPriceText.equals("0.0") || maxPriceText.equals("0")) {
                    txtPrice.setText("最低" + minPriceText + "元/" + "吨");
                } else {
                    txtPrice.setText(minPriceText + "--" + maxPriceText + "元/" + "吨");
                }
            }

            txtType.setText(productDetailEntity.getProduct_type());

            txtZ.setText(StringUtil.nullToZero(productDetailEntity.getProduct_likes()));
            txtInfo.setText(productDetailEntity.getProduct_description());
            txtOther.setText(productDetailEntity.getProduct_clicks() + " 浏览    " +
                    productDetailEntity.getProduct_marks() + " 收藏");
            // A product already liked starts checked. This happens before the listener is attached
            // below, so no like request is sent.
            if (!StringUtil.nullToZero(productDetailEntity.getProduct_like()).equals("0")) {
                checkZ.setChecked(true);
            }

            // 本公司的产品才显示编辑和删除
            if (userInfo != null && userInfo.getCompanyId().
                    equals(StringUtil.nullToSpace(productDetailEntity.getCompany_id()))) {
                // The edit and delete rows, with their dividers, are shown only when userInfo
                // exists and its company id matches the product's company id.
                layout1.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                popupMoreView.getContentView().findViewById(R.id.pop_line4).setVisibility(View.VISIBLE);
                popupMoreView.getContentView().findViewById(R.id.pop_line1).setVisibility(View.VISIBLE);
            }

            // A product_mark of 0 means not marked: isMarks becomes true and the label offers
            // marking. Any other value sets the opposite.
            if (StringUtil.nullToZero(productDetailEntity.getProduct_mark()).equals("0")) {
                isMarks = true;
                txtMark.setText("收藏");
            } else {
                isMarks = false;
                txtMark.setText("取消收藏");
            }
            // Right nav button 4's checked state follows isMarks.
            getRightNavBtn4().setChecked(isMarks);


            final TextView tv = txtInfo;
            // After the first layout pass the listener removes itself so it runs once. It then
            // cuts a description longer than three lines down to three and shows the expand row.
            tv.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (tv.getLineCount() > 3) {
                                tv.setMaxLines(3);
                                layoutMore.setVisibility(View.VISIBLE);
                            }
                        }
                    });

        }

        // 赞的事件监听
        checkZ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Checking sends a like and adds one to the shown count. Unchecking sends an unlike
            // and subtracts one, or shows zero when the entity's like count is zero. Example: with
            // 4 shown, checking gives 5 and unchecking returns to 4.
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // When needsLogin() returns true, the toggle is set back to unchecked and no request
                // is sent.
                if (needsLogin()) {
                    checkZ.setChecked(false);
                    return;
                }

                if (arg1) {
                    requestLike(ProductDetailActivity.this);
                    // The count is parsed from the text view's current text, so that text must be
                    // an integer.
                    txtZ.setText("" + (Integer.parseInt(txtZ.getText().toString()) + 1));
                } else {
                    requestUnlike(ProductDetailActivity.this);
                    if (StringUtil.nullToZero(getProductDetail(ProductDetailActivity.this).getProduct_likes()).equals("0")) {
                        txtZ.setText("0");
                    } else {
                        txtZ.setText("" + (Integer.parseInt(txtZ.getText().toString()) - 1));
                    }

                }
            }
        });
        layoutMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Expanding lifts the line limit to 3000 and hides the expand row.
                txtInfo.setMaxLines(3000);
                layoutMore.setVisibility(View.GONE);
            }
        });


        // Both calls read the entity's company id or product tag, so they are started only after
        // the entity is bound.
        initOtherData();
        moreProductData();
    }

    private void initOtherData() {//初始化相关
        // Sends the company request and the stone request one after the other, each through its
        // own presenter; mPresenter ends up holding the stone presenter.
        String purl = WebService.getCompanyInfo(productDetailEntity.getCompany_id());
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            setIsLoadingAnim(false);
            return;
        }
        mPresenter = new CommonPresenterImpl<>(companyDetailView,
                new StoneCompEntity(), StoneCompEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(purl);//请求代理商

        // The product tag goes through nullToSpace and URLEncoder before it is used in the stone
        // lookup.
        purl = WebService.getStoneShortInfo(URLEncoder.encode(StringUtil.nullToSpace(productDetailEntity.getProduct_tag())));
        mPresenter = new CommonPresenterImpl<>(stoneInfoView,
                new ProductStoneEntity(), ProductStoneEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(purl);//请求关联石材
    }

    /**
     * Sets the company row click, then inflates one card per entry in compData into layoutComp.
     * The container is cleared only in initData.
     */
    private void initCompLayout() {
        topView.findViewById(R.id.product_top_xs_comp_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 跳转
                if (getCompanyList(ProductDetailActivity.this).size() != 0) {
                    // Opens the first company's detail screen with its id and name; nothing
                    // happens while compData is empty.
                    Intent intent = new Intent(ProductDetailActivity.this, CompDetailActivity.class);
                    intent.putExtra("compId", ((StoneCompEntity) getCompanyList(ProductDetailActivity.this).get(0)).getCompanyId());
                    intent.putExtra("compName", ((StoneCompEntity) getCompanyList(ProductDetailActivity.this).get(0)).getCompanyName());
                    navigatorTo(CompDetailActivity.class, intent);
                }

            }
        });
        for (int i = 0; i < compData.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.comp_listview, null);
            TextView txtAddress, txtName, txtLevel, txt3, mm;
            ImageView img, imgIden;
            txtAddress = (TextView) v.findViewById(R.id.comp_listview_address);
            img = (ImageView) v.findViewById(R.id.comp_listview_img);
            txtName = (TextView) v.findViewById(R.id.comp_listview_name);
            txtLevel = (TextView) v.findViewById(R.id.comp_listview_txt1);
            imgIden = (ImageView) v.findViewById(R.id.comp_listview_imgidentity);
            txt3 = (TextView) v.findViewById(R.id.comp_listview_txt3);
            mm = (TextView) v.findViewById(R.id.comp_listview_mm);

            LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutP.setMargins(0, 0, 0, 15);

            StoneCompEntity w = compData.get(i);
            txtName.setText(w.getCompanyName());
            // Level 0 gets the grey badge and any other level the orange one; the badge text is V
            // followed by the level.
            if (StringUtil.nullToZero(w.getCompanyLevel()).equals("0")) {
                txtLevel.setBackgroundResource(R.drawable.bg_gray_small);
            } else {
                txtLevel.setBackgroundResource(R.drawable.bg_orange_small);
            }
            txtLevel.setText("V" + w.getCompanyLevel());

            // A licence flag of 1 shows the selected identity icon; any other value shows the
            // unselected one.
            if (w.getCompany_licence_ok().equals("1")) {
                imgIden.setBackgroundResource(R.drawable.public_icn_id_selection);
            } else {
                imgIden.setBackgroundResource(R.drawable.public_icn_id_unselection_check);
            }

            // A growth value of 0 gets the grey background and any other value the green one.
            if (StringUtil.nullToZero(w.getCompany_grow()).equals("0")) {
                txt3.setBackgroundResource(R.drawable.bg_gray_small);
            } else {
                txt3.setBackgroundResource(R.drawable.public_icn_green);
            }
            txt3.setText("成长值 " + w.getCompany_grow());

            txtAddress.setText(w.getCompanyArea());
            fb.display(img, Setting.getRealUrl(w.getCompanyImage()));

            layoutComp.addView(v);
        }
    }

    /**
     * Shows the stone section, makes the row open the first stone, and inflates one card per stone
     * with its name, type, colour and texture. layoutStone is cleared only in initData.
     */
    private void initStoneLayout() {//石材
        layoutStoneDetail.setVisibility(View.VISIBLE);
        layoutStone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 跳转
                Intent intent = new Intent(ProductDetailActivity.this, NewStoneDetailActivity.class);
                // The tap reads stone entry 0 at click time and passes its id and name on.
                intent.putExtra("stoneId", ((ProductStoneEntity) getStoneList(ProductDetailActivity.this).get(0)).getStone_id());
                intent.putExtra("stoneName", ((ProductStoneEntity) getStoneList(ProductDetailActivity.this).get(0)).getStone_name());
                navigatorTo(NewStoneDetailActivity.class, intent);

            }
        });
        for (int i = 0; i < stoneData.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.product_detail_stone, null);
            TextView txtName, txtArea;
            ImageView img;
            img = (ImageView) v.findViewById(R.id.product_detail_stone_img);
            txtName = (TextView) v.findViewById(R.id.product_detail_stone_name);
            txtArea = (TextView) v.findViewById(R.id.product_detail_stone_area);

            LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutP.setMargins(0, 0, 0, 15);
            v.setLayoutParams(layoutP);
            ProductStoneEntity w = stoneData.get(i);
            txtName.setText(w.getStone_name());
            txtArea.setText("类型：" + w.getStone_type()
                    + "    颜色：" + w.getStone_color()
                    + "    纹理：" + StringUtil.nullToSpace(w.getStone_texture()));
            fb.display(img, Setting.getRealUrl(w.getStone_image()));

            layoutStone.addView(v);
        }
    }

    /**
     * Requests page pageIndex of products that share this product's tag, pageSize rows per page;
     * results go to relatedProductsView. Without a network it only shows a toast.
     */
    private void moreProductData() {
        setIsLoadingAnim(true);
        if (!Tools.isNetworkAvailable(this)) {
            StringUtil.showToast("网络异常,请检查网络");
            setIsLoadingAnim(false);
            return;
        }
        String purl = WebService.getProductListByStone(URLEncoder.encode(StringUtil.nullToSpace(productDetailEntity.getProduct_tag())),
                pageIndex, pageSize);
        mPresenter = new CommonPresenterImpl<>(relatedProductsView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(purl);
    }

    /**
     * Reports a completed share; shareView shows the reply.
     */
    private void doneMissionSharePost() {
        String purl = WebService.doneMissionSharePost();
        mPresenter = new CommonPresenterImpl<>(shareView,
                new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(purl);
    }

    /**
     * Copying happens only when the dialog's button is pressed, and it copies the text view's
     * content at that moment.
     */
    private void copyText(TextView txtInfo) {
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        AlertDialog dialog = new AlertDialog(ProductDetailActivity.this);
        dialog.setMessage("已复制内容");
        dialog.setButton2("确定", new AlertDialog.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View arg0) {
                ClipData clip;
                clip = ClipData.newPlainText("simple text", txtInfo.getText().toString());
                getClipboard(ProductDetailActivity.this).setPrimaryClip(clip);
            }
        });
        dialog.show();
    }

    /**
     * Builds the more-actions popup once. The edit row and its divider start hidden, and
     * initDetailInfo reveals edit and delete when the product belongs to the user's company.
     */
    private void popMoreWindow() {
        popupMoreView = new PopupWindow(View.inflate(this, R.layout.popwin_dialog, null), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The background drawable together with outside-touch lets a tap outside close the popup.
        popupMoreView.setBackgroundDrawable(new BitmapDrawable());
        popupMoreView.setOutsideTouchable(true);

        layout1 = (LinearLayout) popupMoreView.getContentView().findViewById(R.id.pop_layout1);
        LinearLayout layout2 = (LinearLayout) popupMoreView.getContentView().findViewById(R.id.pop_layout2);
        LinearLayout layout3 = (LinearLayout) popupMoreView.getContentView().findViewById(R.id.pop_layout3);
        layout4 = (LinearLayout) popupMoreView.getContentView().findViewById(R.id.pop_layout4);
        ImageView img1 = (ImageView) popupMoreView.getContentView().findViewById(R.id.pop_img1);
        ImageView img2 = (ImageView) popupMoreView.getContentView().findViewById(R.id.pop_img2);
        ImageView img3 = (ImageView) popupMoreView.getContentView().findViewById(R.id.pop_img3);
        ImageView img4 = (ImageView) popupMoreView.getContentView().findViewById(R.id.pop_img4);
        TextView txt1 = (TextView) popupMoreView.getContentView().findViewById(R.id.pop_txt1);
        TextView txt2 = (TextView) popupMoreView.getContentView().findViewById(R.id.pop_txt2);
        txtMark = (TextView) popupMoreView.getContentView().findViewById(R.id.pop_txt3);
        TextView txt4 = (TextView) popupMoreView.getContentView().findViewById(R.id.pop_txt4);

        layout1.setVisibility(View.GONE);
        popupMoreView.getContentView().findViewById(R.id.pop_line1).setVisibility(View.GONE);
        img1.setImageResource(R.drawable.main_icon_more);
        img2.setImageResource(R.drawable.icon_share);
        img3.setImageResource(R.drawable.icon_favor_normal);
        img4.setImageResource(R.drawable.mm_title_remove);
        txt1.setText(getString(R.string.edit));
        txt2.setText(getString(R.string.share));
        txtMark.setText(getString(R.string.collect));
        txt4.setText(getString(com.hyphenate.easeui.R.string.delete));

        // A single listener serves all four rows and switches on the id of the clicked view.
        View.OnClickListener uplistener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The popup closes before any action, including actions then dropped by needsLogin().
                getPopupMoreView(ProductDetailActivity.this).dismiss();
                switch (arg0.getId()) {
                    case R.id.pop_layout1:
                        if (needsLogin()) {
                            return;
                        }
                        Intent intent = new Intent(ProductDetailActivity.this, EditProductActivity.class);
                        intent.putExtra("productDetailEntity", getProductDetail(ProductDetailActivity.this));
                        // Edit opens EditProductActivity with the entity and request code 10000;
                        // the result comes back through backResult.
                        navigatorForResultTo(EditProductActivity.class, intent, 10000, ProductDetailActivity.this);
                        break;
                    case R.id.pop_layout2:
                        // Sharing needs no login.
                        doShare(ProductDetailActivity.this);
                        break;
                    case R.id.pop_layout3://收藏,取消收藏
                        if (needsLogin()) {
                            return;
                        }

                        // isMarks true sends a mark request and false an unmark request; the flag
                        // and label change only when the server answers successfully.
                        if (isMarked(ProductDetailActivity.this)) {
                            requestMark(ProductDetailActivity.this);
                        } else {
                            requestUnmark(ProductDetailActivity.this);
                        }
                        break;

                    case R.id.pop_layout4:
                        if (needsLogin()) {
                            return;
                        }
                        requestDelete(ProductDetailActivity.this);

                        break;

                    default:
                        break;
                }
            }
        };
        layout1.setOnClickListener(uplistener);
        layout2.setOnClickListener(uplistener);
        layout3.setOnClickListener(uplistener);
        layout4.setOnClickListener(uplistener);
    }

    /**
     * Builds a one-key share with SMS hidden and WeChat's title, link and thumbnail preset. For
     * each chosen platform, the callback fills in the content, shares, and reports the share
     * mission.
     */
    private void share() {
        OnekeyShare share = new OnekeyShare();
        share.disableSSOWhenAuthorize();
        share.addHiddenPlatform(ShortMessage.NAME);
        wechatShare(share);
        share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Sharing goes ahead only when the product name, id and entity are all set;
                // proName is set only after details load.
                if (getProductName(ProductDetailActivity.this) != null && getProductId(ProductDetailActivity.this) != null
                        && getProductDetail(ProductDetailActivity.this) != null) {
                    // SMS and QQ get a text message with the product name and a product link;
                    // other platforms use the preset title and link.
                    if ("ShortMessage".equals(platform.getName())
                            || "QQ".equals(platform.getName())) {
                        paramsToShare.setText("[优品]向你推荐：" +
                                ShareUtils.getMessageContent(getProductName(ProductDetailActivity.this)) +
                                "，链接为：http://www.shop-site.example/pg/wechatapp/productdetail.php?id=" +
                                getProductDetail(ProductDetailActivity.this).getProduct_id());
                    }
                    platform.share(paramsToShare);
                    // The share mission is reported right after platform.share is called, whatever
                    // outcome is later passed to the callback.
                    requestShareMission(ProductDetailActivity.this);

                } else {
                    StringUtil.showToast("分享失败，请重试");
                }
            }
        });


        // The outcome callbacks only show a toast.
        share.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                StringUtil.showToast("分享失败:" + arg2.getMessage());
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                StringUtil.showToast("分享成功");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                StringUtil.showToast("分享取消");
            }
        });
        share.show(this);
    }

    /**
     * Sends a WeChat web-page message directly; an argument of 0 goes to a chat session and any
     * other value to the timeline.
     */
    private void wechatShare(int i) {
        try {
            String titleStr = proName;
            String s = productDetailEntity.getProduct_description();
            // A description over 25 characters is cut to 22 plus an ellipsis, 25 in total.
            // Example: 40 characters become 22 followed by three dots.
            if (s.length() > 25) {
                s = s.substring(0, 22) + "...";
            }
            Bitmap fbitmap = fb.decodeBitmap(Setting.getRealUrl("" + productDetailEntity.getProduct_image_small()));
            if (s.length() > 25) {
                s = s.substring(0, 22) +"...";
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl =
                    "http://www.shop-site.example/pg/wechatapp/productdetail.php?id=" + productDetailEntity.getProduct_id();

            WXMediaMessage msg = new WXMediaMessage(webpage);
            JSONObject messageWX = new JSONObject();
            // extInfo carries a small JSON holding tag 2 and the product id.
            messageWX.put("tag", 2);
            messageWX.put("product_id", proId);

            webpage.extInfo = messageWX.toString();
            msg.mediaObject = webpage;
            msg.title = titleStr;
            msg.description = s;
            // A thumbnail is attached only when a bitmap was decoded, after passing through
            // compressImage30.
            if (fbitmap != null) {
                Bitmap thumb = BitmapsUtil.compressImage30(fbitmap);
                msg.setThumbImage(thumb);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // 0 发给好友，其他发到朋友圈
            req.scene = i != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            // Any exception thrown while building or sending the message is passed to
            // HsitException.
            MyApp.getInstance().WXapi.sendReq(req);
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }

    /**
     * Presets the title, title link and link to the product page, plus a compressed thumbnail when
     * the small image decodes to a bitmap.
     */
    private void wechatShare(OnekeyShare share) {
        String titleStr = proName;
        String url = "http://www.shop-site.example/pg/wechatapp/productdetail.php?id=" + productDetailEntity.getProduct_id();
        String imgUrl = "http://image.shop-site.example" + productDetailEntity.getProduct_image_small();
        Bitmap fbitmap = fb.decodeBitmap(Setting.getRealUrl(imgUrl));
        if (fbitmap != null) {
            Bitmap thumb = BitmapsUtil.compressImage30(fbitmap);
            share.setImageData(thumb);
        }
        share.setTitle(titleStr);
        share.setTitleUrl(url);
        share.setUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads all data from scratch through initData, including when returning
        // from the edit, chat or company screens.
        initData();
    }

    private void binGoOnActivityResult(int requestCode, int resultCode, Intent Data) {
        // Only result code 10000 together with request code 10000 posts a refresh event whose
        // bundle carries proId; other combinations are ignored.
        switch (resultCode) {
            case 10000:
                switch (requestCode) {
                    case 10000:
                        Bundle bd = new Bundle();
                        bd.putString("proId", proId);
                        EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_REFURSH_INFO, bd));
                        break;
                }
                break;
        }
    }

    @Override
    public void backResult(int requestCode, int resultCode, Intent intent) {
        // Results from navigatorForResultTo arrive here and are passed on to
        // binGoOnActivityResult.
        binGoOnActivityResult(requestCode, resultCode, intent);
    }
}
