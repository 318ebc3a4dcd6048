/*
 * Shows the signed-in user's shops in a list and controls adding new ones against a limit set by
 * the server. initUI starts two requests: one fills shopList, which the ShopAdapter also holds,
 * and one sets the cap `max`. The add button goes through toAddNewShopActivity, which retries the
 * limit request if it failed and otherwise compares `max` with the current shop count. When the
 * add or edit screen returns RESULT_OK, the list is requested again, and after an add the limit is
 * too. The static methods at the end let other code reach this activity's private state and
 * methods by passing in an instance.
 */
package com.velvito.stonemall.mine.act.group_shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.adapter.ShopAdapter;
import com.velvito.stonemall.mine.entity.ShopListEntity;
import com.velvito.stonemall.mine.utils.UserStateUtil;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class MineShopListActivity extends AbsSubNewActivity {

    /**
     * Request codes passed to navigatorForResultTo; each result callback acts only when its switch
     * matches the code it started with.
     */
    private static final int REQ_CODE_TO_ADD = 1;
    private static final int REQ_CODE_TO_EDIT = 2;
    private Context context;
    private RecyclerView rlv_shop_list;
    private TextView tv_no_data;
    private LinearLayout ll_no_data;
    private UserStateUtil userStateUtil;
    private ArrayList<ShopListEntity> shopList = new ArrayList<>();
    private ShopAdapter shopAdapter;
    /**
     * Set true on every successful list response, even an empty one, and false on error; until it
     * is true, the add button reloads the list instead of opening the add screen.
     */
    private boolean isRequestSucceed;
    /**
     * Stays 0 until the limit request succeeds, and `0 > size` is never true, so every add attempt
     * is refused until then, unless the last limit request failed and is retried instead.
     */
    private int max;
    /** True after the last limit request failed, so the next add attempt requests it again. */
    private boolean limitRequestFailed;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_mine_shop_list;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        userStateUtil = new UserStateUtil(this);
        this.context = MineShopListActivity.this;
        setTitleText(getString(R.string.store_store_title));
        // While no list load has succeeded, which includes before the first response, a tap
        // reloads the list with canAddShop=true, so the add check runs against the fresh count
        // only after that load succeeds.
        initRightNavButton2(getString(R.string.store_shop_add), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRequestSucceed) {
                    getShopList(true);
                } else {
                    toAddNewShopActivity();
                }
            }
        }, false, R.color.blue27aedd);
        this.rlv_shop_list = (RecyclerView) findViewById(R.id.rlv_content);
        this.ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        this.tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_no_data.setText(getString(R.string.store_no_more_store));
        // Order: request the list, bind the adapter to shopList, then request the limit; the
        // adapter and the response handler share the same shopList object.
        getShopList(false);
        initShopListAdapter();
        getNumberOfAllowableAddress();
    }

    /** 获取允许添加的公司地址的数量 */
    private void getNumberOfAllowableAddress() {
        String url = WebService.getAddCompanyAddressLimit();
        // Each request replaces the shared mPresenter. A failed limit request keeps `max` at its
        // previous value and is requested again on the next add attempt.
        mPresenter = new CommonPresenterImpl<>(new CommonView<VipDataEntity>() {

            @Override
            public void showError(Object error) {
                limitRequestFailed = true;
            }

            @Override
            public void getDataList(VipDataEntity data) {
                // The server limit becomes the cap that toAddNewShopActivity compares with
                // shopList.size().
                max = Integer.valueOf(data.getLimit());
                limitRequestFailed = false;
            }
        },new VipDataEntity(),VipDataEntity.class,MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    private void getShopList(final boolean canAddShop) {
        String url = WebService.getShopList();
        mPresenter = new CommonPresenterImpl<>(new CommonView<String>() {
            @Override
            public void getDataList(String data) {
                // The JSON response is parsed into a list of shops, and the result may be null,
                // which the check below treats the same as empty.
                ArrayList<ShopListEntity> resultList = (ArrayList<ShopListEntity>) GsonUtils
                        .getMutileBean(data,
                                new TypeToken<ArrayList<ShopListEntity>>() {
                                }.getType());

                isRequestSucceed = true;
                if (resultList != null && !resultList.isEmpty()) {
                    setDataVisibility(false);

                    // The list is refilled in place instead of being replaced, so the object
                    // handed to the adapter keeps showing the new entries after
                    // notifyDataSetChanged.
                    shopList.clear();
                    shopList.addAll(resultList);

                    if (shopAdapter == null) {
                        initShopListAdapter();
                    } else {
                        shopAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Old entries are dropped so the add check counts zero shops; the recycler
                    // view is hidden and the empty view is shown.
                    shopList.clear();
                    setDataVisibility(true);
                }
                navFragment.rightNavBtn.setVisibility(View.VISIBLE);

                // Ends the loading animation that initShopListAdapter turned on.
                setIsLoadingAnim(false);

                // Only the add-button retry path passes true, so the add flow goes on right after
                // a successful reload.
                if (canAddShop) {
                    toAddNewShopActivity();
                }
            }

            @Override
            public void showError(Object error) {
                setIsLoadingAnim(false);
                StringUtil.showToast(getString(R.string.store_failed) + error.toString());
                // A failed reload keeps any shops already on screen; the empty view is shown only
                // when nothing has loaded yet.
                if (shopList.isEmpty()) {
                    setDataVisibility(true);
                }
                isRequestSucceed = false;
            }
        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * true shows the empty-state layout and hides the list; false does the opposite.
     */
    private void setDataVisibility(boolean isEmpty) {
        if (isEmpty) {
            ll_no_data.setVisibility(View.VISIBLE);
            rlv_shop_list.setVisibility(View.GONE);
        } else {
            ll_no_data.setVisibility(View.GONE);
            rlv_shop_list.setVisibility(View.VISIBLE);
        }
    }

    /** 跳转到添加公司地址的页面 */
    private void toAddNewShopActivity() {
        // After a failed limit request, this call only asks for the limit again and opens nothing,
        // so the user has to tap add a second time.
        if (limitRequestFailed) {
            getNumberOfAllowableAddress();
            return;
        }
        // Example: with max = 3, two shops open the add screen, but three shops show the limit
        // toast; with max still 0, every attempt is refused.
        if (max > shopList.size()) {
            // No shop entry is passed here, while the edit path passes the tapped entry to the
            // same screen.
            navigatorForResultTo(AddNewShopActivity.class,
                    AddNewShopActivity.createInstance(context, null), REQ_CODE_TO_ADD,
                    new BaseDotActivity.BackActivityResult() {
                        @Override
                        public void backResult(int requestCode, int resultCode, Intent resultIntent) {
                            // A successful add changes the count, so both the limit and the list
                            // are requested again.
                            if (resultCode == Activity.RESULT_OK) {
                                switch (requestCode) {
                                    case REQ_CODE_TO_ADD:
                                        //重新获取一下限制数量,上面的判断用.
                                        getNumberOfAllowableAddress();
                                        //并刷新列表
                                        getShopList(false);
                                        break;
                                }
                            }
                        }
                    });
        }
        else
        {
            StringUtil.showToast("对不起，您的操作达到上限!");
        }
    }

    private void initShopListAdapter() {
        // The animation is switched off again by the success or error callback of the list
        // request.
        setIsLoadingAnim(true);
        rlv_shop_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        shopAdapter = new ShopAdapter(this, shopList);
        shopAdapter.setOnItemClickListener(new ShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes shopList, the same list the adapter renders, so the tapped
                // row and the entry passed here match.
                Intent intent = AddNewShopActivity.createInstance(
                        context, shopList.get(position));

                navigatorForResultTo(AddNewShopActivity.class, intent, REQ_CODE_TO_EDIT,
                        new BaseDotActivity.BackActivityResult() {
                            @Override
                            public void backResult(int rqstCode, int resultCode, Intent i) {
                                if (resultCode == Activity.RESULT_OK) {
                                    switch (rqstCode) {
                                        case REQ_CODE_TO_EDIT:
                                            // A successful edit reloads only the list; the limit
                                            // is not requested again.
                                            getShopList(false);
                                            break;
                                    }
                                }
                            }
                        });
            }
        });
        rlv_shop_list.setAdapter(shopAdapter);
    }

    /**
     * Static accessors that take the activity instance and expose its private fields and methods.
     */
    public static boolean isRequestSucceed(MineShopListActivity activity) {
        return activity.isRequestSucceed;
    }

    public static boolean setRequestSucceed(MineShopListActivity activity, boolean isRequestSucceed) {
        // Returns the value just assigned.
        return activity.isRequestSucceed = isRequestSucceed;
    }

    public static void reloadShopList(MineShopListActivity activity, boolean canAddShop) {
        activity.getShopList(canAddShop);
    }

    public static void startAddNewShop(MineShopListActivity activity) {
        activity.toAddNewShopActivity();
    }

    public static void loadAllowableAddressCount(MineShopListActivity activity) {
        activity.getNumberOfAllowableAddress();
    }

    public static int setMax(MineShopListActivity activity, int limit) {
        // Sets the cap directly without a request; limitRequestFailed is left unchanged.
        return activity.max = limit;
    }

    public static ArrayList getShopEntries(MineShopListActivity activity) {
        // Returns the live list that the adapter also uses, as a raw ArrayList.
        return activity.shopList;
    }

    public static void applyDataVisibility(MineShopListActivity activity, boolean isEmpty) {
        activity.setDataVisibility(isEmpty);
    }

    public static ShopAdapter getShopAdapter(MineShopListActivity activity) {
        return activity.shopAdapter;
    }

    public static void setupShopListAdapter(MineShopListActivity activity) {
        activity.initShopListAdapter();
    }

    public static Context getActivityContext(MineShopListActivity activity) {
        return activity.context;
    }
}
