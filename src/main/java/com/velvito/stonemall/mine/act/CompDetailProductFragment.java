/*
 * Shows one company's products as a paged list drawn two to a row, and lets the user share a
 * product or add it to or remove it from their collection. onCreateView reads the company id,
 * registers the WeChat API and starts two requests: the first product page, and the ids of
 * products the user has already collected. Each request is sent by a new CommonPresenterImpl,
 * which hands its response string to one of the CommonView callbacks held in fields. Those
 * callbacks update the shared lists: dataList holds the raw rows, and groupDataList holds the
 * pairs that the adapter draws. The share menu reads mCollectList to choose between collecting and
 * uncollecting. A share to WeChat Moments sets flag, which onEventMainThread then checks before it
 * posts the share-reward mission.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.brand.entity.BrandMarkGroup;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.UserInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.ShareUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.CollectToast;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.adapter.MarkDetailBrandAdapter;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class CompDetailProductFragment extends Fragment {

    /**
     * WeChat client handle, created and registered with the app id in onCreateView; wechatShare
     * sends its requests through it.
     */
    public IWXAPI WXapi;
    private XListView listview;
    private View noDataView;
    /**
     * Raw product rows from every page loaded so far; it is cleared when page 1 arrives or the
     * list is pulled to refresh.
     */
    private List<BrandEntity> dataList;
    private String mCompId;
    private String mMarkId;
    /**
     * Page numbers start at 1. The callbacks treat page 1 as a fresh load and any later page as
     * one to append.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    private final String SORT_NAME = "company_level|product_clicks";
    private final String SORT_ORDER = "DESC|DESC";

    private MarkDetailBrandAdapter adapter;
    private NewCompDetailsActivity mActivity;
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    /**
     * The adapter is built on this exact list instance, so filterData clears and refills it in
     * place rather than replacing it; otherwise notifyDataSetChanged would redraw stale data.
     */
    private List<BrandMarkGroup> groupDataList = new LinkedList<>();

    private UserInfo userInfo;
    /**
     * When true, tapping the collect icon in the share menu sends a collect request; when false,
     * it sends an uncollect request. share sets it from mCollectList, and the mark and unmark
     * callbacks flip it.
     */
    private boolean isMarks;

    private Setting mSetting;
    private String mShareUrl;
    /**
     * Set to 1 for a WeChat Moments share and 0 for a WeChat friend share. Only 1 lets a
     * share-success event post the reward mission.
     */
    private int flag;

    private TextView noSendBtn;
    /**
     * Product ids the user has collected, as strings; initCollectProPostId reloads it after each
     * collect or uncollect succeeds.
     */
    public List<String> mCollectList;

    /**
     * Mission ids parsed from the stored integration setting; onEventMainThread looks for "15" in
     * it.
     */
    private List<String> mAllMissionIdList;

    private UrlPresenter mPresenter;
    private TextView mTvNoData;

    /**
     * 主营产品列表
     */
    public CommonView<String> productListView = new CommonView<String>() {

        // Handles one page of the product list: it parses the paged response, appends its rows,
        // switches between list and empty view, then regroups the rows into pairs.
        @Override
        public void getDataList(String data) {
            if (pageIndex == 1) {
                dataList.clear();
            }
            BasePageResponse<List<BrandEntity>> response = (BasePageResponse<List<BrandEntity>>) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<BrandEntity>>>() {
            }.getType());

            List<BrandEntity> rows = response.getRows();
            dataList.addAll(rows);

            // The empty view is shown only when no page has produced any row, counting all pages
            // loaded so far.
            if (dataList.size() == 0) {
                listview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                listview.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }

            // Load-more stays enabled while fewer rows are held than the server total; for
            // example, total 40 with pageSize 15 stays enabled after pages 1 and 2 (30 rows) and
            // turns off after page 3 (40 rows).
            if (dataList.size() < response.getTotal()) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }

            // Turns off the loading animation that onLoadMore turned on.
            mActivity.setIsLoadingAnim(false);
            filterData(dataList);

        }

        @Override
        public void showError(Object a) {
            StringUtil.showToast("主营产品" + a.toString());
        }
    };

    /**
     * 分享成功提交的结果
     */
    public CommonView<String> shareResultView = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            try {
                // The server returns the literal "false" when no reward applies; any other body is
                // parsed as JSON, and its bonusCoin value is shown in the reward popup.
                if (!"false".equals(data)) {
                    JSONObject json = new JSONObject(data);
                    String bonusCoin = json.getString("bonusCoin");
                    Tools.showGetMaobiPopWindow(mActivity, listview, bonusCoin, "分享成功已赚取积分");
                } else {
                    StringUtil.showToast("分享成功");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void showError(Object a) {
        }
    };

    /**
     * 收藏列表
     */
    public CommonView<String> collectListView = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            mCollectList = GsonUtils.getBeanList(data);
        }

        @Override
        public void showError(Object a) {
        }
    };

    /**
     * 收藏结果
     */
    public CommonView<String> markView = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            // The product is now collected, so the next tap on the share menu icon should
            // uncollect it; the id list is then reloaded so that share sees the new state.
            isMarks = false;
            CollectToast.makeText(mActivity, "收藏成功", Toast.LENGTH_SHORT).show();
            initCollectProPostId();
        }

        @Override
        public void showError(Object a) {
            StringUtil.showToast("收藏:" + a.toString());
        }
    };

    /**
     * 取消收藏
     */

    public CommonView<String> unmarkView = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            // Mirror of the collect callback: the next tap collects again, and the id list is
            // reloaded.
            isMarks = true;
            StringUtil.showToast("取消收藏成功");
            initCollectProPostId();
        }

        @Override
        public void showError(Object a) {
            StringUtil.showToast("取消收藏:" + a.toString());
        }
    };

    /**
     * 刷新供应产品列表
     */
    public CommonView<String> productRefreshView = new CommonView<String>() {

        // Like productListView, but it only replaces or appends rows and regroups them; it does
        // not touch the empty view, the load-more state or the loading animation.
        @Override
        public void getDataList(String data) {
            if (pageIndex == 1) {
                dataList.clear();
            }
            BasePageResponse<List<BrandEntity>> response = (BasePageResponse<List<BrandEntity>>) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<BrandEntity>>>() {
            }.getType());

            List<BrandEntity> rows = response.getRows();
            dataList.addAll(rows);

            filterData(dataList);
        }

        @Override
        public void showError(Object a) {
            StringUtil.showToast(a.toString());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comp_detail_product, container, false);
        // The host must pass arguments with "compId" (and "markId"); without an arguments bundle
        // this line throws.
        mCompId = getArguments().getString("compId");
        mMarkId = getArguments().getString("markId");
        WXapi = WXAPIFactory.createWXAPI(getActivity(), getResources().getString(R.string.weixin_app_id), true);
        WXapi.registerApp(getResources().getString(R.string.weixin_app_id));
        mSetting = MyApp.getInstance().getSetting();
        mCollectList = new ArrayList<>();
        dataList = new ArrayList<>();
        // The fragment must be hosted by NewCompDetailsActivity, or this cast throws; the list
        // callbacks and navigation rely on that activity.
        mActivity = (NewCompDetailsActivity) getActivity();
        // Mission ids and the view must be ready before the first request is sent, because its
        // callback writes to listview and the adapter.
        initMissionIdData();
        initView(view);
        getCompanyProductList();
        initCollectProPostId();
        return view;
    }

    /**
     * 获得所有的任务信息列表
     */
    private void initMissionIdData() {
        mAllMissionIdList = GsonUtils.getBeanList(mSetting.getIntegrationIdData());
    }

    private void initView(View view) {
        noDataView = view.findViewById(R.id.include);
        noSendBtn = (TextView) view.findViewById(R.id.tv_send_button);
        mTvNoData = view.findViewById(R.id.tv_no_data_text);
        mTvNoData.setText(R.string.no_product);
        noSendBtn.setVisibility(View.GONE);
        adapter = new MarkDetailBrandAdapter(mActivity,groupDataList);
        listview = (XListView) view.findViewById(R.id.brand_listview);
        listview.setAdapter(adapter);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Rows are cleared and paging reset before the request; stopRefresh runs right
                // away, without waiting for the response.
                dataList.clear();
                pageIndex = 1;
                getCompanyProductList();
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request, so the callback sees a page above
                // 1 and appends instead of clearing.
                pageIndex++;
                mActivity.setIsLoadingAnim(true);
                getCompanyProductList();
                listview.stopLoadMore();
            }
        });
        adapter.setOnClickListener1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                // Each row view carries its product id as a tag; concatenating it with an empty
                // string turns it into the String extra that the detail screen reads.
                intent.putExtra("proId", v.getTag() + "");
                mActivity.navigatorTo(NewProductDetailActivity.class, intent);
            }
        });
        adapter.setOnClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                intent.putExtra("proId", v.getTag() + "");
                mActivity.navigatorTo(NewProductDetailActivity.class, intent);
            }
        });
    }

    private void getCompanyProductList() {
        // The URL is built from the current company id, page number and page size, so callers must
        // set pageIndex before calling this.
        String mActionProductList = WebService.getCompanyProductListWithPage(mCompId, pageIndex, pageSize);
        // A new presenter is created for each request and replaces the one in the field; the
        // response goes to productListView.
        mPresenter = new CommonPresenterImpl<>(productListView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(mActionProductList);
    }

    /**
     * 初始化收藏记录
     */
    private void initCollectProPostId() {
        String url = WebService.getMyMarkProductIdList();
        mPresenter = new CommonPresenterImpl<>(collectListView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Reacts to a share-success event only for a WeChat Moments share (flag == 1). Each mission id
     * equal to "15" posts the reward, and each other id shows a plain success toast; for example,
     * ids ["3","15"] give one toast and one reward request.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == Contents.EVENT_MSG_SHARE_SUCCESS && 1 == flag) {
            //分享成功-1（分享成功获取积分）
            for (int i = 0; i < mAllMissionIdList.size(); i++) {
                if ("15".equals(mAllMissionIdList.get(i))) {
                    doneMissionSharePost("15");
                } else {
                    StringUtil.showToast("分享成功");
                }
            }
        }
    }

    /**
     * 分享成功获取相应的积分，并提交参数列
     *
     * @param data
     */
    private void doneMissionSharePost(String data) {
        String url = WebService.doneMission(data);
        mPresenter = new CommonPresenterImpl<>(shareResultView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }


    /**
     * Pairs rows for a two-column list: rows 0 and 1 form the first group, rows 2 and 3 the next,
     * and so on. With 5 rows, it makes 3 groups, and the last has only left data. A group's name
     * is set to the left title and then replaced by the right title when a right item exists.
     */
    private void filterData(List<BrandEntity> dataList) {
        groupDataList.clear();
        for (int i = 0; i < dataList.size(); i += 2) {
            BrandMarkGroup groupData = new BrandMarkGroup();
            groupData.setName(dataList.get(i).getProduct_title());
            groupData.setLeftData(dataList.get(i));
            // Skips the right slot when the row count is odd and i is the last index, so the list
            // is never read past its end.
            if (i + 1 != dataList.size()) {
                groupData.setName(dataList.get(i + 1).getProduct_title());
                groupData.setRightData(dataList.get(i + 1));
            }
            groupDataList.add(groupData);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 判断是否已经登录
     */
    public boolean needsLogin() {
        // Stores the account read from settings in userInfo as it checks it. A null account shows
        // a toast and opens the login screen, and true tells the caller to stop.
        if ((userInfo = MyApp.getInstance().getSetting().readAccount()) == null) {
            StringUtil.showToast(getString(R.string.login_first));
            Intent intent = new Intent(mActivity, NewLoginActivity.class);
            mActivity.navigatorTo(NewLoginActivity.class, intent);
            return true;
        }
        return false;
    }

    private void share(final String shareText, final BrandEntity entity) {
        // Builds the product's share link first, since the WeChat, SMS and QQ branches below all
        // use mShareUrl.
        mShareUrl = mSetting.share("product", entity.getProduct_id());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.share_icon_collection_def);
        // Defaults to the collect action with the unselected icon; the loop below switches to
        // uncollect when the product id is already in mCollectList.
        isMarks = true;
        final String product_title = entity.getProduct_title();
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 关闭短信
        oks.addHiddenPlatform(ShortMessage.NAME);

        String collect = "收藏";
        if (mCollectList.size() != 0) {
            KLog.e("LZP", "mCollectList.size" + mCollectList.size());
            for (int i = 0; i < mCollectList.size(); i++) {
                if (mCollectList.get(i).equals(entity.getProduct_id())) {
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.share_icon_collection_sel);
                    KLog.e("LZP", "取消收藏");
                    isMarks = false;
                    collect = "取消收藏";

                }
            }
        }

        // 自定义logo
        //1,bitmap表示logo图标，2，collect表示图标下面的文字 3点击的标志
        oks.setCustomerLogo(bitmap, collect,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collect and uncollect require a logged-in user; otherwise this shows the
                        // login screen and sends no request.
                        if (needsLogin()) {
                            return;
                        }
                        if (isMarks) {
                            requestMark(entity.getProduct_id());
                        } else {
                            requestUnmark(entity.getProduct_id());
                        }

                    }
                });

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // The share goes ahead only when both the product title and the passed share text
                // are non-null; otherwise it shows a failure toast.
                if (null != product_title && null != shareText) {
                    // For either WeChat target, flag is set and a WeChat request is also sent
                    // through wechatShare. For SMS and QQ, the text is replaced with the
                    // recommendation and link. Every branch then still calls platform.share.
                    if ("WechatMoments".equals(platform.getName())) {
                        //分享成功的标志
                        flag = 1;
                        wechatShare(1,entity);
                    } else if ("Wechat".equals(platform.getName())) {
                        //分享成功的标志
                        flag = 0;
                        wechatShare(0,entity);
                    } else if ("ShortMessage".equals(platform.getName())) {
                        //「石猫」向你推荐：产品名称，链接为：URL
                        paramsToShare.setText("[石猫]向你推荐：" + ShareUtils.getMessageContent(product_title) + "，链接为：" + mShareUrl);
                    } else if ("QQ".equals(platform.getName())) {
                        //「石猫」向你推荐：汉白玉，链接为：URL
                        paramsToShare.setText("[石猫]向你推荐：" + product_title + "，链接为：" + mShareUrl);
                    }
                    platform.share(paramsToShare);
                } else {
                    StringUtil.showToast("分享失败，请重试");
                }
            }
        });

        // 启动分享GUI
        oks.show(mActivity);
    }

    /**
     * 收藏
     *
     * @param prd_id 产品id
     */
    private void requestMark(String prd_id) {
        String url = WebService.markProduct(prd_id);
        mPresenter = new CommonPresenterImpl<>(markView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 取消收藏
     *
     * @param proId 产品id
     */
    private void requestUnmark(String proId) {
        String url = WebService.unmarkProduct(proId);
        mPresenter = new CommonPresenterImpl<>(unmarkView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 微信分享
     *
     * @param type 0分享好友 1 分享朋友圈
     */
    private void wechatShare(int type,BrandEntity entity) {
        try {
            String product_title = entity.getProduct_title();
            String product_modified = entity.getProduct_modified();

            // Shortens long text to 22 characters plus "...". For example, 30 characters become
            // 25, so the same check on the next line leaves it as it is. A null value throws here
            // and is passed to the catch block below.
            if (product_modified.length() > 25) {
                product_modified = product_modified.substring(0, 22) + "...";
            }
            KLog.e("LZP", "商圈分享图片" + entity.getProduct_image());
            // Decodes the product image from its full URL through FinalBitmap; when that gives
            // null, the message is sent without a thumbnail.
            Bitmap thumb = fb.decodeBitmap(Setting
                    .getRealUrl(entity.getProduct_image()));

            String content = product_modified.length() > 25 ? product_modified.substring(0, 22) + "..." : product_modified;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // Attaches the product id as JSON in the webpage extInfo, with a tag of 2.
            JSONObject object = new JSONObject();
            object.put("tag", 2);
            object.put("product_id", entity.getProduct_id());
            webpage.extInfo = object.toString();
            msg.mediaObject = webpage;
            msg.title = product_title;
            msg.description = content;

            if (thumb != null) {
                KLog.e("LZP", "商圈分享图片进入thumb" + thumb);
                // The thumbnail is compressed before it is attached.
                Bitmap shareThumb = BitmapsUtil.compressImage30(thumb);
                msg.setThumbImage(shareThumb);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // A type of 0 sends to a friend chat; any other value posts to Moments.
            req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            WXapi.sendReq(req);
        } catch (Exception e) {
            // Any failure while building or sending the message is passed to HsitException rather
            // than thrown out of the share callback.
            HsitException.getInstance().dealException(e);
        }
    }
}
