/*
 * Shows a market detail screen for one company: a header with the company's logo and name, five
 * tabbed pages in a ViewPager driven by a MagicIndicator title bar, and toolbar buttons for back,
 * search and sharing. onCreate reads the market and company ids from the launching Intent, then
 * requests the share configuration and the company info; their callbacks build the share link and
 * fill the header. When no market id was passed in, it is fetched by company id and the pager is
 * attached in that callback; otherwise the pager is attached straight away. Sharing uses a one-key
 * share panel: WeChat targets are sent directly through the WeChat API, and a report entry
 * requires a login first. Each request replaces mPresenter, so that field only holds the presenter
 * of the latest request.
 */
package com.velvito.stonetmall.main.act;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonemall.mine.act.ReportActivity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.CircleImageView;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.MarkDetailViewPagerAdapter;
import com.velvito.stonetmall.main.entity.MarkDetailMainEntity;
import com.socks.library.KLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONObject;

/**
 * 市场首页
 * 输入参数 市场id和企业id
 */
public class MarketDetailActivity extends BaseDotActivity {
    /**
     * 市场title列表，给magicindicator用
     */
    private List<String> mTitleDataList;
    /**
     * Cached in onCreate before the navigator adapter can call getTitleView, which reads title
     * colors from it.
     */
    private Resources mRes;
    /**
     * 这个是talbayout+viewpage
     */
    private MagicIndicator magicIndicator;
    /**
     * viewpage
     */
    public ViewPager mViewPager;
    /**
     * viewpageadater
     */
    private MarkDetailViewPagerAdapter mViewPagerAdapter;
    /**
     * markid+compid
     */
    private String mMarkId;
    /**
     * Read from the launching Intent; used in every request URL here and passed on to the pager,
     * search and report screens.
     */
    private String mCompId;
    /**
     * Name and contact are filled only by the company info callback; mCompTitle holds the contact
     * and becomes the WeChat description.
     */
    private String mCompName;
    private String mCompTitle;

    private TextView mTvCompName;
    private CircleImageView mMineUserImage;
    private String mUserLogo;
    private int flag;
    private String mCompLogo;
    /**
     * Built by shareConfigView, so it stays null until the share configuration request succeeds.
     */
    private String mShareUrl;
    // IWXAPI 是第三方app和微信通信的openapi接口
    public IWXAPI WXapi;

    private ImageView mIvBack;
    private ImageView mIvMore;
    private ImageView mIvSearch;
    private LoadingFragment loadingFragment;
    /**
     * Created and given its adapter in onCreate, but attached to the indicator only once a market
     * id is known.
     */
    private CommonNavigator commonNavigator;


    /**
     * 企业信息
     */
    public CommonView companyInfoView = new CommonView<CompanyInfoEntity>() {

        @Override
        public void getDataList(CompanyInfoEntity dataInfo) {
            // Fills the header, so it must run after initView has found mTvCompName and
            // mMineUserImage.
            mCompLogo = dataInfo.getCompany_image();
            mCompName = dataInfo.getCompany_name();
            mCompTitle = dataInfo.getCompany_contact();
            mTvCompName.setText(mCompName);
            fb.display(mMineUserImage, Setting.getRealUrl(mCompLogo));
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("企业详情失败：" + error.toString());
        }
    };
    /**
     * 获取markid回调
     */
    public CommonView markDetailView = new CommonView<MarkDetailMainEntity>() {

        @Override
        public void getDataList(MarkDetailMainEntity dataInfo) {
            // Replaces mMarkId with the server's value and then repeats the pager setup that
            // onCreate does when the id comes in the Intent. It relies on mViewPager,
            // magicIndicator and commonNavigator already being assigned, which is why getMarkId is
            // called last in onCreate.
            mMarkId = dataInfo.getMarket_id();
            mViewPagerAdapter = new MarkDetailViewPagerAdapter(getSupportFragmentManager(), mCompId, mMarkId);
            mViewPager.setAdapter(mViewPagerAdapter);
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, mViewPager);
        }

        @Override
        public void showError(Object error) {
            KLog.e("LZP", "markid失败" + error.toString());
        }
    };

    public CommonView shareConfigView = new CommonView<String>() {

        @Override
        public void getDataList(String data) {
            // Stores the raw config string in the shared Setting, then derives this company's link
            // from it with the "company" type and mCompId.
            Setting setting = MyApp.getInstance().getSetting();
            setting.setShareConfigData(data);
            mShareUrl = setting.share("company", mCompId);
        }

        @Override
        public void showError(Object error) {
            KLog.e("");
        }
    };

    /**
     * 获取企业详情
     */
    private void getCompInfo() {
        String url = WebService.getCompanyInfo(mCompId);
        // A new presenter wired to companyInfoView parses the response as a single
        // CompanyInfoEntity object.
        mPresenter = new CommonPresenterImpl<>(companyInfoView, new CompanyInfoEntity(),
                CompanyInfoEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    /**
     * 获取markid
     */
    private void getMarkId() {
        String url = WebService.getStoneMarketInfoByCompanyId(mCompId);
        // Same pattern as getCompInfo; the parsed MarkDetailMainEntity goes to markDetailView.
        mPresenter = new CommonPresenterImpl<>(markDetailView, new MarkDetailMainEntity(),
                MarkDetailMainEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    private void initAddList() {
        // This order is the tab order; there are five titles, and getTitleView sizes each one to a
        // fifth of the screen width.
        mTitleDataList.add(getResources().getString(R.string.market));
        mTitleDataList.add("动态");
        mTitleDataList.add("商户");
        mTitleDataList.add("品种");
        mTitleDataList.add(getResources().getString(R.string.brand));
    }


    private void initGetIntent() {
        Intent intent = getIntent();
        // Either extra may be null; a null or empty markId makes onCreate fetch the market id
        // instead.
        mMarkId = intent.getStringExtra("markId");
        mCompId = intent.getStringExtra("compId");
    }

    private void initLoadingFragment() {
        loadingFragment = (LoadingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container_loading);
        // Hides the overlay at start; loadingFragment has to be found here before setIsLoadingAnim
        // is called anywhere.
        setIsLoadingAnim(false);
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mMineUserImage = (CircleImageView) findViewById(R.id.mine_user_image);
        mTvCompName = (TextView) findViewById(R.id.tv_comp_name);
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mIvSearch = (ImageView) findViewById(R.id.iv_search);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarketDetailActivity.this.share();
            }
        });
        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MarketDetailActivity.this, SearchMainActivity.class);
                // The search screen gets "market" as its page flag plus both ids; mMarkId can
                // still be null if getMarkId has not returned yet.
                intent.putExtra("flagPage", "market");

                intent.putExtra("markId", mMarkId);
                intent.putExtra("compId", mCompId);


                navigatorTo(SearchMainActivity.class,intent);
            }
        });
    }

    private void share() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 去掉短信分享
        oks.addHiddenPlatform(ShortMessage.NAME);
        // Adds a report entry to the panel; it checks the login first and, when logged in, opens
        // ReportActivity with the company id.
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.common_icon_report), "举报", new View.OnClickListener() {
            public void onClick(View v) {
                if (MarketDetailActivity.this.needsLogin()) {
                    return;
                }
                Intent intent = new Intent(MarketDetailActivity.this, ReportActivity.class);
                intent.putExtra("compId", mCompId);
                navigatorTo(ReportActivity.class, intent);
            }
        });
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // mCompName is set only by the company info callback, so sharing is refused with a
                // toast until that data has loaded.
                if (mCompId != null && mCompName != null) {
                    // wechatShare builds and sends its own request through WXapi; flag records 0
                    // for a friend chat and 1 for Moments.
                    if ("WechatMoments".equals(platform.getName())) {
                        wechatShare(1); //朋友圈
                        flag = 1;
                    } else if ("Wechat".equals(platform.getName())) {
                        wechatShare(0); //  微信好友
                        flag = 0;
                    } else if ("ShortMessage".equals(platform.getName())) {

                        // SMS and QQ get a plain text made of the recommendation line, the company
                        // name and the share link.
                        paramsToShare.setText("[石猫]向你推荐：" + mCompName + "，链接为：" + mShareUrl);
                    } else if ("QQ".equals(platform.getName())) {
                        paramsToShare.setText("[石猫]向你推荐：" + mCompName + "，链接为：" + mShareUrl);

                    }
                    // Runs for every platform in this branch, including the two WeChat targets
                    // after wechatShare has already sent its request.
                    platform.share(paramsToShare);
                } else {
                    StringUtil.showToast("分享失败，请重试");
                }


            }
        });
        oks.show(this);
    }

    /**
     * 微信分享信息
     *
     * @param flag ：0为好友分享 ，1为朋友圈分享。 均为网页链接分享。
     */

    private void wechatShare(int flag) {
        try {
            String url = mShareUrl;
            String title = mCompName;
            String description = mCompTitle;
            KLog.e("LZP", "企业分享图片" + mCompLogo);
            // The "" + concatenation turns a null logo into the text "null" before URL resolution;
            // a null thumb only means no thumbnail is attached.
            Bitmap thumb = fb.decodeBitmap(Setting.getRealUrl("" + mCompLogo));
            // Long contacts are cut to 25 characters in total: a 30-character contact becomes its
            // first 22 characters plus "...".
            if (description.length() > 25) {
                description = description.substring(0, 22) + "...";
            }

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            JSONObject obj = new JSONObject();
            // The webpage carries extra JSON such as {"tag":0,"company_id":"<id>"} along with the
            // link.
            obj.put("tag", 0);
            obj.put("company_id", mCompId);

            webpage.extInfo = obj.toString();

            msg.mediaObject = webpage;
            msg.title = title;
            msg.description = description;

            if (thumb != null) {
                // The thumbnail is compressed by BitmapsUtil before it is attached to the message.
                msg.setThumbImage(BitmapsUtil.compressImage30(thumb));

            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as this request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // 0 sends to a chat session; any other value, such as 1, posts to the Moments
            // timeline.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            WXapi.sendReq(req);

        } catch (Exception e) {
            // Any exception raised while building or sending, including JSON errors, goes to the
            // HsitException handler, and no request is sent.
            HsitException.getInstance().dealException(e);
        }

    }

    public void getShareConfig() {
        String url = WebService.getAppShareConfig();
        // The response is kept as a raw string, so no entity class is given and BACK_STRING is
        // used.
        mPresenter = new CommonPresenterImpl<>(shareConfigView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public boolean needsLogin() {
        // Refreshes the inherited userInfo from the stored account; null means no login, so it
        // shows a toast, opens the login screen and returns true so the caller stops.
        userInfo = MyApp.getInstance().getSetting().readAccount();
        if (userInfo == null) {
            StringUtil.showToast(getString(R.string.login_first));
            navigatorTo(NewLoginActivity.class, new Intent(this, NewLoginActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_detail);
        // 通过WXAPIFactory工厂获取IWXApI的示例
        WXapi = WXAPIFactory.createWXAPI(this, this.getResources().getString(R.string.weixin_app_id), true);
        // 将应用的appId注册到微信
        WXapi.registerApp(this.getResources().getString(R.string.weixin_app_id));
        // Loading fragment and Intent extras come first; initView must precede getCompInfo because
        // that callback writes into the header views.
        initLoadingFragment();
        initGetIntent();
        initView();
        // The title list and mRes are created before the navigator adapter, which reads both.
        mTitleDataList = new ArrayList<>();
        mRes = getResources();
        initAddList();
        // Share config and company info are requested before the pager views are looked up, since
        // neither callback touches the pager.
        getShareConfig();
        getCompInfo();
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        commonNavigator = new CommonNavigator(this);
        /**
         * title列表
         */
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against the list not existing yet; otherwise the count is 5.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int position) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(mRes.getColor(R.color.gery_subtitle));
                simplePagerTitleView.setSelectedColor(mRes.getColor(R.color.city_text_blue));
                simplePagerTitleView.setText(mTitleDataList.get(position));
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Each title takes a fifth of the display width; on a 1080-pixel-wide screen that
                // is 216 pixels, so all five fit in one row.
                simplePagerTitleView.setWidth(wm.getDefaultDisplay().getWidth() / 5);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps to its page; ViewPagerHelper.bind keeps the
                        // indicator in step when the user swipes.
                        mViewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.city_text_blue));
                // MODE_WRAP_CONTENT makes the underline only as wide as the title text.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return indicator;
            }
        });


        // With a market id from the Intent the pager is attached immediately; otherwise
        // markDetailView does it once the id is fetched.
        if (StringUtil.isNotNull(mMarkId)) {
            mViewPagerAdapter = new MarkDetailViewPagerAdapter(getSupportFragmentManager(), mCompId, mMarkId);
            mViewPager.setAdapter(mViewPagerAdapter);
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, mViewPager);
        } else {
            getMarkId();
        }


    }

    /**
     * Shows or hides the loading overlay; loadingFragment must have been found by
     * initLoadingFragment first.
     */
    public void setIsLoadingAnim(boolean isAnim) {
        if (isAnim) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }



}
