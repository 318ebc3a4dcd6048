/*
 * Shows product search results inside SearchMainActivity as a paged, pull-to-refresh list, with
 * sort and area filters and a no-data panel. onCreateView grabs the hosting activity, registers
 * the WeChat API and the EventBus subscription. onActivityCreated binds views and listeners, then
 * loads mission ids, the sort popup, the filter lists and page one. Each load builds a URL from
 * the shared filter state (type, area, sort_name, sort_other, pageIndex), and productListCallback
 * appends the returned rows to dataList. Share, collect and mission requests reuse the same
 * mPresenter field, and the collected-id list lives in the static BrandFragment.mCollectList.
 */
package com.velvito.stonemall.brand.act;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;

import com.velvito.stonemall.brand.adapter.NewBrandAdapter;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.brand.entity.ProductClassEntity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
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
import com.velvito.stonetmall.common.view.SelectGridPopWin;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.CollectToast;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.main.act.NewLoginActivity;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchFragment extends Fragment {
    private String colorString = "#27AEDD";
    private XListView listview;
    /**
     * 1-based page number; reset to 1 whenever the filters or keyword change, and rolled back by
     * one when a later page fails.
     */
    private int pageIndex = 1;
    private String type = "";
    private String area = "";
    /**
     * Sort field and direction sent with every list request; both start from the Contents defaults
     * and are replaced by the sort popup.
     */
    private String sort_name = Contents.SORTNAMESTR;
    private String sort_other = Contents.SORTOTHER;
    /**
     * Backing list shared with the adapter; rows from each page are appended, so it must be
     * cleared before a request for page 1.
     */
    private List<BrandEntity> dataList;
    private NewBrandAdapter adapter;

    private Resources res;
    /**
     * Bitmap loader taken from the app-wide Setting at construction; wechatShare uses it to decode
     * the thumbnail.
     */
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    private String mClickCompanyId;
    private LinearLayout ll_no_data;//搜索不到数据布局
    private RelativeLayout rl_no_data_intent;
    private TextView tv_no_data;
    private TextView tv_no_data_search_content;
    private TextView tv_no_data_search_hint;
    //筛选框以及其内容
    private LinearLayout layoutClass; //分类栏
    private LinearLayout layoutArea; //区域栏
    private LinearLayout layoutSort; //排序栏
    private TextView txtClass;        //分类标签
    private TextView txtArea;        //区域标签
    private TextView txtSort;        //排序标签 
    private TextView txtNoMore;        //没有更多数据标签 
    private SelectGridPopWin selectSortPopWin; //排序下拉框
    private List<PopWindowEntity> areaPopData;         //区域数据列表
    private List<ProductClassEntity> classPopData;      //分类数据列表
    private String[] sortPopDataName;                   //排序数据列表(name)
    private String[] sortPopDataValue;                  //排序数据列表(value)
    private SearchMainActivity searchMainActivity;
    private SelectGridPopWin selectAreaPopWin;

    /* 分享 */
    private UrlPresenter mPresenter;
    private String mShareUrl;// 分享的链接
    private IWXAPI WXapi;
    private Setting mSetting;
    private UserInfo userInfo;
    private List<String> mAllMissionIdList;// 所有的任务ids
    /**
     * True means the share panel's custom button will mark the product; false means it will unmark
     * it. Set in share() and flipped by the collect callbacks.
     */
    private boolean isMarks;// 收藏商品 和 取消收藏商品的
    /**
     * 1 when the last share went to WeChat Moments, else 0; read by onEventMainThread to decide
     * whether to report a mission.
     */
    private int flag;
    /**
     * Reset to "1" on pull-to-refresh.
     */
    private String isVip = "1";
    private int pageSize = 16;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Overwrites the default accent colour before the adapter is built, so the adapter
        // receives the main screen's colour.
        colorString = MainActivity.colorString;
        mSetting = MyApp.getInstance().getSetting();
        // This layout's top popup area is hidden; the filter bars bound below are the ones shown.
        getView().findViewById(R.id.product_top_pop).setVisibility(View.GONE);
        ll_no_data = (LinearLayout) getView().findViewById(R.id.ll_no_data);
        rl_no_data_intent = (RelativeLayout) getView().findViewById(R.id.rl_no_data_intent);
        tv_no_data = (TextView) getView().findViewById(R.id.tv_no_data);
        tv_no_data_search_content = (TextView) getView().findViewById(R.id.tv_search_content);
        tv_no_data_search_hint = (TextView) getView().findViewById(R.id.tv_search_hint);

        layoutClass = (LinearLayout) getView().findViewById(R.id.common_pop_layout_1);
        layoutArea = (LinearLayout) getView().findViewById(R.id.common_pop_layout_2);
        layoutSort = (LinearLayout) getView().findViewById(R.id.common_pop_layout_3);
        txtClass = (TextView) getView().findViewById(R.id.common_pop_txt_1);
        txtArea = (TextView) getView().findViewById(R.id.common_pop_txt_2);
        txtSort = (TextView) getView().findViewById(R.id.common_pop_txt_3);
        txtNoMore = (TextView) getView().findViewById(R.id.tv_no_more_data);

        // The no-data panel sends the user to the activity's search info page.
        rl_no_data_intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMainActivity.jumpToSearchInfoFragment();
            }
        });

        dataList = new ArrayList<>();
        // The adapter starts with the keyword as it stands now; productListCallback refreshes it
        // with setKeyWord after every response.
        adapter = new NewBrandAdapter(dataList, getActivity(), searchMainActivity.getEditSearch().getText().toString().trim(),colorString);
        adapter.setTopClickListener(new NewBrandAdapter.TopClickListener() {
            @Override
            public void onClickListener(int position) {
                // Guards against a click before any row has loaded. This listener indexes dataList
                // directly by the position it receives.
                if (dataList.size() != 0) {
                    mClickCompanyId = dataList.get(position).getCompany_id();
                    Intent intent = new Intent(getActivity(), NewCompDetailsActivity.class);
                    intent.putExtra("compId", dataList.get(position).getCompany_id());
                    intent.putExtra("compName", dataList.get(position).getCompany_name());
                    searchMainActivity.navigatorTo(NewCompDetailsActivity.class, intent);
                }
            }
        });
        listview = (XListView) getView().findViewById(R.id.brand_listview);
        listview.setAdapter(adapter);
        // Load-more stays off until the first response shows there may be more rows.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; progress is shown through the activity's loading
                // animation instead.
                listview.stopRefresh();
                dataList.clear();
                pageIndex = 1;
                isVip = "1";
                initData();
            }

            @Override
            public void onLoadMore() {
                listview.stopLoadMore();
                // Advances to the next page; productListCallback.showError steps it back if that
                // request fails.
                pageIndex++;
                initData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The trimmed keyword is saved to the search history before the row is opened.
                searchMainActivity.saveSearchKey("main", searchMainActivity.getEditSearch().getText().toString().trim());
                // List positions are shifted by one against dataList: position 1 opens dataList
                // index 0, and position 0 opens nothing.
                if (position >= 1) {
                    Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                    intent.putExtra("proId", dataList.get(position - 1).getProduct_id());
                    searchMainActivity.navigatorTo(NewProductDetailActivity.class, intent);
                }
            }
        });

        // Lets the activity restart the search (for example after the keyword changes) by clearing
        // rows and reloading page 1 with the current filters.
        searchMainActivity.setIsRefurshInterface(new SearchMainActivity.IsRefurshInterface() {
            @Override
            public void refurshInterface() {
                dataList.clear();
                pageIndex = 1;
                initData();
            }
        });

        // The order matters only in part. The sort popup is built right away from fixed data,
        // while the area popup is built only when its list arrives. initData runs last so page one
        // uses the default sort.
        initMissionIdData();
        layoutSortListener();
        initPopData();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // searchMainActivity is set here, before onActivityCreated, which relies on it throughout.
        View v = inflater.inflate(R.layout.product_search, container, false);
        res = getActivity().getResources();
        searchMainActivity = (SearchMainActivity) getActivity();
        searchMainActivity.isLoadingLayout = true;

        /* 微信分享 */
        WXapi = WXAPIFactory.createWXAPI(searchMainActivity, getResources().getString(R.string.weixin_app_id), true);
        WXapi.registerApp(getResources().getString(R.string.weixin_app_id));

        // Paired with the unregister in onDestroyView; while registered, onEventMainThread
        // receives share results.
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super keeps events from reaching a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * Sends one list request built from the current keyword, filters, sort and page. The response
     * lands in productListCallback, which appends rows, so callers must clear dataList and set
     * pageIndex to 1 for a fresh search.
     */
    private void initData() {
        searchMainActivity.setIsLoadingAnim(true);
        String keyword = searchMainActivity.getEditSearch().getText().toString();
        // Every load broadcasts the raw, untrimmed keyword under SEARCH_PRODUCT to other
        // subscribers.
        EventBus.getDefault().post(new EventMsg(Contents.SEARCH_PRODUCT, keyword));
        // Guards against a page index of 0 reaching the server; pages start at 1.
        if (pageIndex == 0) {
            pageIndex = 1;
        }
        // keyword and both sort values are URL-encoded here. area is passed as is because the area
        // listener stores it already encoded.
        String url = WebService.getProductList(URLEncoder.encode(keyword),
                type, area, URLEncoder.encode(sort_name), URLEncoder.encode(sort_other), pageIndex, "");
        // mPresenter is replaced on every request, so the field holds only the latest presenter.
        // The String-typed callback parses the body itself.
        mPresenter = new CommonPresenterImpl<>(this.productListCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);

    }

    /**
     * Fetches the current user's collected product ids; collectListCallback stores them for
     * share() to check.
     */
    private void initCollectProPostId() {
        /* 获取收藏产品的id集合 */
        String url = WebService.getMyMarkProductIdList();
        mPresenter = new CommonPresenterImpl<>(this.collectListCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    //获取分类选择数据
    private void initPopData() {
        areaPopData = new ArrayList<>();
        classPopData = new ArrayList<>();
        String urlClass = WebService.getProductTypeList();
        String urlArea = WebService.getProvList();
        /** 产品分类列表 */
        mPresenter = new CommonPresenterImpl<>(this.classListCallback, new ArrayList(), ProductClassEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(urlClass);
        /** 产品区域列表 */
        mPresenter = new CommonPresenterImpl<>(this.areaListCallback, new ArrayList(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(urlArea);
    }

    private void layoutSortListener() {
        // Each entry holds "field,direction" and is split on the comma when picked. For example
        // "product_modified,DESC" gives sort_name "product_modified" and sort_other "DESC". The
        // matching labels are in sortPopDataValue at the same index.
        sortPopDataName = new String[]{Contents.SORTNAMESTR + "," + Contents.SORTOTHER, "product_modified,DESC"};
        sortPopDataValue = new String[]{"默认排序", "发布时间排序"};

        AdapterView.OnItemClickListener sortItemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dataList.clear();
                pageIndex = 1;
                selectSortPopWin.dismiss();
                sort_name = sortPopDataName[position].split(",")[0];
                sort_other = sortPopDataName[position].split(",")[1];
                selectSortPopWin.getAdapter().setSelected(position);
                selectSortPopWin.getAdapter().notifyDataSetChanged();
                txtSort.setText(sortPopDataValue[position]);
                initData();
            }
        };
        selectSortPopWin = new SelectGridPopWin(searchMainActivity, sortItemListener, sortPopDataName, sortPopDataValue, true, "排序");
        layoutSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSortPopWin.showAsDropDown(layoutSort);           // 排序点击框
            }
        });
    }

    // 区域选择
    private void layoutAreaListener() {
        AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dataList.clear();
                pageIndex = 1;
                selectAreaPopWin.dismiss();
                PopWindowEntity model = areaPopData.get(position);
                // The "全部" entry becomes an empty area after the replace, so no area filter is
                // sent. Other names are stored URL-encoded, and initData does not encode them
                // again.
                area = URLEncoder.encode(model.getName().replace("全部", ""));
                selectAreaPopWin.getAdapter().setSelected(position);
                selectAreaPopWin.getAdapter().notifyDataSetChanged();
                // The bar shows the picked name, which also changes the label test in
                // productListCallback that decides whether to show the no-data panel.
                txtArea.setText(model.getName());
                initData();
            }
        };
        selectAreaPopWin = new SelectGridPopWin(searchMainActivity, listItemListener, areaPopData, false, "");
        layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the area list has loaded do nothing, because selectAreaPopWin is
                // still null.
                if (selectAreaPopWin != null) {
                    selectAreaPopWin.showAsDropDown(layoutArea);
                }
            }
        });
    }

    /**
     * Fills the no-data panel with the search label, the trimmed keyword and a hint listing other
     * sections, then applies the given View visibility constant.
     */
    private void setNoDataVisibility(int isVisibility) {
        tv_no_data.setText(searchMainActivity.getResources().getString(R.string.search_product_txt));
        tv_no_data_search_content.setText(searchMainActivity.getEditSearch().getText().toString().trim());
        tv_no_data_search_hint.setText(getNoDataSearchHint("商圈"));
        ll_no_data.setVisibility(isVisibility);
    }

    /**
     * Removes typeTitle and its separator from the fixed list, then drops the last remaining "、".
     * With "商圈" the result is "石材、成品、市场、企业、供求、案例等". A title not found in the list only loses that
     * last separator.
     */
    private String getNoDataSearchHint(String typeTitle) {
        StringBuilder buffer = new StringBuilder("石材、成品、市场、企业、商圈、供求、案例、等".replace(typeTitle + "、", ""));
        int length = buffer.lastIndexOf("、");
        if (length != -1)
            buffer.deleteCharAt(length);
        return buffer.toString();
    }

    public CommonView classListCallback = new CommonView<List<ProductClassEntity>>() {

        @Override
        public void showError(Object msg) {
            StringUtil.showToast("分类:" + msg.toString());
        }

        @Override
        public void getDataList(List<ProductClassEntity> listData) {
            List<ProductClassEntity> modelList = new ArrayList();
            // Two "全部" placeholders head the list. The second is linked to the first through
            // class_parent_id "-1", and the server categories follow them.
            ProductClassEntity model_all_up = new ProductClassEntity();
            model_all_up.setClass_id("-1");
            model_all_up.setClass_parent_id("0");
            model_all_up.setClass_name("全部");

            modelList.add(model_all_up);

            ProductClassEntity model_all_down = new ProductClassEntity();
            model_all_down.setClass_id("-2");
            model_all_down.setClass_parent_id("-1");
            model_all_down.setClass_name("全部");

            modelList.add(model_all_down);
            modelList.addAll(listData);
        }
    };

    public CommonView areaListCallback = new CommonView<List<StoneColorTypeTextureEntity>>() {

        @Override
        public void showError(Object msg) {
            StringUtil.showToast("数据加载失败:" + msg.toString());
        }

        // Puts a "全部" entry first, so popup position 0 clears the area, then one entry per server
        // name in order. The popup is created only after this list is complete.
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> listData) {
            PopWindowEntity model = new PopWindowEntity();
            model.setName("全部");
            areaPopData.add(model);
            for (int i = 0; i < listData.size(); i++) {
                PopWindowEntity model2 = new PopWindowEntity();
                model2.setName(listData.get(i).getClassName());
                areaPopData.add(model2);
            }
            layoutAreaListener();
        }
    };

    public CommonView productListCallback = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            searchMainActivity.setIsLoadingAnim(false);
            // A failed later page is requested again on the next load more.
            if (pageIndex > 1) pageIndex--;
            StringUtil.showToast("产品：" + msg.toString());
        }

        @Override
        public void getDataList(String entity) {
            searchMainActivity.setIsLoadingAnim(false);
            // The body is parsed into a paged response; its rows are appended, never replacing
            // what earlier pages added.
            BasePageResponse<List<BrandEntity>> response = (BasePageResponse<List<BrandEntity>>) GsonUtils.getMutileBean(entity, new TypeToken<BasePageResponse<List<BrandEntity>>>() {
            }.getType());
            dataList.addAll(response.getRows());

            // Load-more turns off only when this page came back empty and the total is reached.
            // For example, with total 20, a page that brings dataList to 20 still leaves load-more
            // on, and the next, empty page shows the "no more" label.
            if (response.getRows().size() == 0 && dataList.size() >= response.getTotal()) {
                txtNoMore.setVisibility(View.VISIBLE);
                listview.setPullLoadEnable(false);
            } else {
                txtNoMore.setVisibility(View.GONE);
                listview.setPullLoadEnable(true);
            }
            adapter.setKeyWord(searchMainActivity.getEditSearch().getText().toString().trim());
            adapter.notifyDataSetChanged();

            // The no-data panel appears only with no rows and both filter bars still on their
            // default labels. An empty result under a chosen area leaves the empty list showing.
            // The keyword is also reported through uploadKeyword.
            if (dataList.size() == 0 && txtArea.getText().toString().equals("区域") && txtClass.getText().toString().equals("分类")) {
                listview.setVisibility(View.GONE);
                setNoDataVisibility(View.VISIBLE);
                searchMainActivity.uploadKeyword();
            } else {
                listview.setVisibility(View.VISIBLE);
                setNoDataVisibility(View.GONE);
            }
        }
    };

    public CommonView shareCallback = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
        }

        @Override
        public void getDataList(String entity) {
            try {
                // A body of "false" means no reward was given, so only a plain toast is shown.
                // Otherwise bonusCoin is read and shown in the reward popup anchored on the list.
                if (!"false".equals(entity)) {
                    JSONObject obj = new JSONObject(entity);
                    String coin = obj.getString("bonusCoin");
                    Tools.showGetMaobiPopWindow(getActivity(), listview, coin, "分享成功已赚取积分");
                } else {
                    StringUtil.showToast("分享成功");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public CommonView collectCallback = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            StringUtil.showToast("收藏:" + msg.toString());
        }

        @Override
        public void getDataList(String entity) {
            // The product is now collected, so the next tap on the share button unmarks it. The id
            // list is then fetched again to stay in step.
            isMarks = false;

            CollectToast.makeText(searchMainActivity, "收藏成功", Toast.LENGTH_SHORT).show();
            initCollectProPostId();
        }
    };
    public CommonView uncollectCallback = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            StringUtil.showToast("取消收藏:" + msg.toString());
        }

        @Override
        public void getDataList(String entity) {
            // The product is no longer collected, so the next tap marks it again.
            isMarks = true;
            StringUtil.showToast("取消收藏成功");
            initCollectProPostId();
        }
    };

    public CommonView collectListCallback = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
        }

        @Override
        public void getDataList(String entity) {
            // Stores into the static list on BrandFragment, so this screen and that class share
            // one set of collected ids.
            BrandFragment.mCollectList = GsonUtils.getBeanList(entity);
        }
    };


    /* 分享结果 */
    public void onEventMainThread(EventMsg msg) {
        switch (msg.msg) {
            case Contents.EVENT_MSG_SHARE_SUCCESS:
                if (1 == flag) {
                    for (int i = 0; i < mAllMissionIdList.size(); i++) {
                        if ("15".equals(mAllMissionIdList.get(i))) {
                            doneMissionSharePost("15");
                        } else {
                            StringUtil.showToast("分享成功");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /* 微信分享 */
    private void wechatShare(int flag, BrandEntity model) {
        try {
            String title = model.getProduct_title();
            String s = model.getProduct_modified();
            String content;
            // The description comes from product_modified, cut to 22 characters plus "...", so it
            // never exceeds 25 characters.
            if (s.length() > 25) {
                content = s.substring(0, 22) + "...";
            } else {
                content = s;
            }
            // The thumbnail is decoded from the product image URL; when decoding gives null, the
            // message is sent without a thumbnail.
            Bitmap thumb = fb.decodeBitmap(Setting.getRealUrl(model.getProduct_image() + ""));

            // 获取s的长度
            int sLength = content.length();
            if (sLength > 25) {
                sLength = 22;
                s = content.substring(0, sLength) + "...";
            } else {
                s = content;
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mShareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);

            // The extInfo JSON carries tag 2 and the product id alongside the link.
            JSONObject json = new JSONObject();
            json.put("tag", 2);
            json.put("product_id", model.getProduct_id());
            webpage.extInfo = json.toString();
            msg.mediaObject = webpage;
            msg.title = title;
            msg.description = s;
            if (thumb != null) {

                msg.setThumbImage(BitmapsUtil.compressImage30(thumb));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            WXapi.sendReq(req);
        } catch (Exception e) {
            HsitException.getInstance().dealException(e);
        }
    }


    /**
     * 一键分享
     */
    private void share(final String url, final BrandEntity model) {
        mShareUrl = mSetting.share("product", model.getProduct_id());

        // Defaults to the "collect" label and icon with isMarks true; the loop below switches all
        // three when the product id is in the collected list.
        String tipTxt = "收藏";
        // 分享
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_collection_def);
        isMarks = true;
        OnekeyShare oks = new OnekeyShare();
        final String title = model.getProduct_title();
        oks.disableSSOWhenAuthorize();
        oks.addHiddenPlatform(ShortMessage.NAME);
        if (0 != BrandFragment.mCollectList.size()) {
            for (int i = 0; i < BrandFragment.mCollectList.size(); i++) {
                if (BrandFragment.mCollectList.get(i).equals(model.getProduct_id())) {
                    tipTxt = "取消收藏";
                    b = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_collection_sel);
                    isMarks = false;
                }
            }
        }

        oks.setCustomerLogo(b, tipTxt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting needs an account; without one the user is sent to login and nothing
                // is requested.
                if (needsLogin()) {
                    return;
                }
                if (!isMarks) {
                    unmarkProduct(model.getProduct_id());
                } else {
                    markProduct(model.getProduct_id());
                }
            }
        });

        // 按平台定制分享文本
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // The null check covers the url parameter and the title, not mShareUrl.
                if (title == null || url == null) {
                    StringUtil.showToast("分享失败，请重试");
                } else {
                    // flag records whether this share goes to WeChat Moments (1) or elsewhere (0).
                    flag = "WechatMoments".equals(platform.getName()) ? 1 : 0;
                    if ("ShortMessage".equals(platform.getName())) {
                        // Short messages get the title through ShareUtils.getMessageContent plus
                        // the link. QQ gets the raw title and link, and other platforms share
                        // their params unchanged.
                        paramsToShare.setText("[石猫]向你推荐：" + ShareUtils.getMessageContent(title) + "，链接为：" + mShareUrl);
                    } else {
                        if ("QQ".equals(platform.getName())) {
                            paramsToShare.setText("[石猫]向你推荐：" + title + "，链接为：" + mShareUrl);
                        }
                    }
                    platform.share(paramsToShare);
                }
            }
        });
        oks.show(searchMainActivity);
    }

    /**
     * Returns true, and opens the login screen with a toast, when no stored account exists. It
     * also caches the account in userInfo as a side effect.
     */
    public boolean needsLogin() {
        boolean isNotLogin = false;
        userInfo = MyApp.getInstance().getSetting().readAccount();
        if (userInfo == null) {
            StringUtil.showToast(getString(R.string.login_first));
            isNotLogin = true;
            Intent intent = new Intent(searchMainActivity, NewLoginActivity.class);
            searchMainActivity.navigatorTo(NewLoginActivity.class, intent);
        }
        return isNotLogin;
    }


    // 收藏商品
    private void markProduct(String proId) {
        String url = WebService.markProduct(proId);
        mPresenter = new CommonPresenterImpl<>(this.collectCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    // 取消收藏
    private void unmarkProduct(String proId) {
        String url = WebService.unmarkProduct(proId);
        mPresenter = new CommonPresenterImpl<>(this.uncollectCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /* doneMission */
    private void doneMissionSharePost(String missionId) {
        // The response goes to shareCallback, which shows the reward popup or a plain toast.
        String url = WebService.doneMission(missionId);
        mPresenter = new CommonPresenterImpl<>(this.shareCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void initMissionIdData() {
        // Parses the stored mission id data into a list; onEventMainThread looks through it for
        // mission "15".
        mAllMissionIdList = GsonUtils.getBeanList(mSetting.getIntegrationIdData());
    }

}
