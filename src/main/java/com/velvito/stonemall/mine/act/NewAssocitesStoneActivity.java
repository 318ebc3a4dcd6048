/*
 * Shows the company's associated stones in a three-column grid, in one of two modes chosen by the
 * "intentType" extra. Mode 1 adds a category filter menu and an edit toggle that exposes delete.
 * Mode 2 adds a nav button that opens the add screen. On start it requests the bound stone list
 * and the remaining add quota. Every list response goes through loadStoneList into dataList, which
 * the adapter shares, and each request replaces mPresenter. When the add screen returns RESULT_OK,
 * both the quota and the list are fetched again.
 */
package com.velvito.stonemall.mine.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.main.adapter.AssociateStoneAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewAssocitesStoneActivity extends AbsSubNewActivity {

    private RecyclerView rlv_content;
    private View noDataView;
    private View mAddLayout;
    private TextView noDataText;
    private TextView noSendBtn;
    private LinearLayout ll_menu;
    private TextView tv_menu_all;
    private TextView tv_menu_granite;
    private TextView tv_menu_marble;
    private TextView tv_menu_other;

    private String companyId;

    /**
     * The adapter receives this same list object, so the grid only updates through clear/addAll
     * plus notify; assigning a new list here would detach it from the adapter.
     */
    private ArrayList<SearchStoneEntity> dataList = new ArrayList<>();//数据源
    /**
     * Filled only from the unfiltered bound list, never from a category query, so it stays the
     * full set even while a filter is showing; it is what the add screen receives.
     */
    private ArrayList<SearchStoneEntity> typeAllDataList = new ArrayList<>();

    private AssociateStoneAdapter adapter;
    /**
     * The adapter gets this value at construction and afterwards only through setEditState;
     * changing the field alone does not reach the grid.
     */
    private boolean isEdit = false;
    private boolean isTop = false;

    /**
     * Stays 0 until the quota response arrives, so tapping the add layout before then shows the
     * limit toast.
     */
    private int numOfAllowedAdd; //可以用于添加的石材数量

    /**
     * Defaults to 0 when the extra is absent; then neither mode branch runs, no title or nav
     * button is set, but both requests are still sent.
     */
    private int intentType;//1:主营石材

    @Override
    public int getLayoutResourceId() {
        // companyId and intentType must be set before initUI, because initDifferentStateView
        // switches on intentType and the category queries use companyId.
        loadIntentData();
        return R.layout.activity_new_assocites_stone;
    }

    @Override
    public void initUI() {
        rlv_content = (RecyclerView) findViewById(R.id.rlv_content);
        noDataView = findViewById(R.id.include);
        noDataText = (TextView) findViewById(R.id.tv_no_data_text);
        noSendBtn = (TextView) findViewById(R.id.tv_send_button);
        mAddLayout = findViewById(R.id.add_stone_layout);

        ll_menu = findViewById(R.id.ll_menu);
        tv_menu_all = findViewById(R.id.tv_menu_all);
        tv_menu_granite = findViewById(R.id.tv_menu_granite);
        tv_menu_marble = findViewById(R.id.tv_menu_marble);
        tv_menu_other = findViewById(R.id.tv_menu_other);

        // Must run before initDifferentStateView, which calls adapter.setEditState and starts
        // requests whose callbacks notify the adapter.
        initAdapter();
        initDifferentStateView();

        noSendBtn.setVisibility(View.GONE);
        noDataText.setText(R.string.no_enter_product);
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    private void loadIntentData() {
        if (MyApp.getInstance().companyInfo != null) { //公司信息
            companyId = MyApp.getInstance().companyInfo.getCompany_id();
        } else {
            // With no company info the category queries are sent with an empty company id.
            companyId = "";
        }
        intentType = getIntent().getIntExtra("intentType", 0);

    }

    private void initAdapter() {
        adapter = new AssociateStoneAdapter(this, dataList, isEdit, isTop);
        adapter.setIsLoadLOldSelectList(true);

        rlv_content.setAdapter(adapter);

        // The span count 3 matches the spacing decoration's column count; disabling change
        // animations stops changed cells from cross-fading when the adapter is notified.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rlv_content.setLayoutManager(layoutManager);

        ((SimpleItemAnimator) rlv_content.getItemAnimator()).setSupportsChangeAnimations(false);
        rlv_content.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.dp2), true));

        adapter.setOnStoneDelClickListener(new AssociateStoneAdapter.onStoneDelClickListener() {
            @Override
            public void onItemClickListener(View v, int p) {
                // Ignores positions outside the current list, for example a click delivered after
                // the list was replaced with a shorter one.
                if (p >= 0 && p < dataList.size()) {
                    deleteStoneByStoneName(p, dataList.get(p).getStoneName());
                }
            }
        });

    }

    private void initDifferentStateView() {
        // 1 is the main-stone view with filters and an edit/done toggle; 2 is the product entry
        // view, which starts in edit state and adds through the nav button.
        switch (intentType) {
            case 1:
                isEdit = false;
                setTitleText(getString(R.string.main_stone));
                initMenuView();
                initRightNavButton2(getString(R.string.edit), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Each tap flips the state: edit shows "done" and enables delete in the
                        // adapter, and a second tap reverts both.
                        isEdit = !isEdit;
                        if (isEdit) {
                            navFragment.rightNavBtn.setText(R.string.done);
                        } else {
                            navFragment.rightNavBtn.setText(getString(R.string.edit));
                        }
                        adapter.setEditState(isEdit);
                    }
                }, true, R.color.city_text_blue);
                adapter.setEditState(isEdit);
                break;
            case 2:
                isEdit = true;
                setTitleText(getString(R.string.enter_product));
                initRightNavButton2(getString(com.jph.takephoto.R.string.add), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toAddStoneActivity();
                    }
                }, true, R.color.city_text_blue);
                adapter.setEditState(isEdit);
                break;
        }
        // Both requests start together; each shows the loading animation and hides it in its own
        // callback.
        getBindCompanyStoneList();
        getAddStoneLimit();

        mAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any nonzero quota opens the add screen; only exactly 0 shows the limit-reached
                // toast.
                if (numOfAllowedAdd != 0) {
                    toAddStoneActivity();
                } else {
                    StringUtil.showToast("您关联的石材数量已达上限");
                }
            }
        });

    }

    private void initMenuView() {
        ll_menu.setVisibility(View.VISIBLE);
        // Starts with "all" highlighted, matching the unfiltered list loaded next.
        changeSearchTextColor(0);
        tv_menu_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Chinese category name is sent as the query value, and the position selects
                // which tab changeSearchTextColor highlights: 0 all, 1 marble, 2 granite, 3 other.
                searchStoneByMenuName(0, "全部");
            }
        });
        tv_menu_marble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchStoneByMenuName(1, "大理石");
            }
        });
        tv_menu_granite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchStoneByMenuName(2, "花岗岩");
            }
        });
        tv_menu_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchStoneByMenuName(3, "其他");
            }
        });
    }

    private void changeSearchTextColor(int position) {
        // Resets all four tabs to black, then colors one blue; a position outside 0–3 leaves every
        // tab black.
        int blueColor = getResources().getColor(R.color.blue27aedd);
        int blackColor = getResources().getColor(R.color.black_3333333);
        tv_menu_all.setTextColor(blackColor);
        tv_menu_marble.setTextColor(blackColor);
        tv_menu_granite.setTextColor(blackColor);
        tv_menu_other.setTextColor(blackColor);
        switch (position) {
            case 0:
                tv_menu_all.setTextColor(blueColor);
                break;
            case 1:
                tv_menu_marble.setTextColor(blueColor);
                break;
            case 2:
                tv_menu_granite.setTextColor(blueColor);
                break;
            case 3:
                tv_menu_other.setTextColor(blueColor);
                break;
        }
    }

    private void searchStoneByMenuName(int position, String s) {
        // The server does the filtering; the local typeAllDataList is not used for it.
        setIsLoadingAnim(true);
        String url = WebService.getCompanyStoneListByStoneType(companyId, s);
        mPresenter = new CommonPresenterImpl<>(new CommonView<List<SearchStoneEntity>>() {
            @Override
            public void getDataList(List<SearchStoneEntity> data) {
                setIsLoadingAnim(false);
                // The highlight moves only after a successful response, so after an error the
                // previous tab and list stay as they were.
                changeSearchTextColor(position);
                loadStoneList(data);
            }

            @Override
            public void showError(Object errorMsg) {
                setIsLoadingAnim(false);
                StringUtil.showToast("关联石材失败:" + errorMsg.toString());
            }
        }, new ArrayList<>(), SearchStoneEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    private void getBindCompanyStoneList() {
        setIsLoadingAnim(true);
        String url = WebService.getBindCompanyStoneList();
        mPresenter = new CommonPresenterImpl<>(new CommonView<List<SearchStoneEntity>>() {
            @Override
            public void getDataList(List<SearchStoneEntity> data) {
                setIsLoadingAnim(false);
                loadStoneList(data);
                // Cached after loadStoneList so the add screen gets the full bound set rather than
                // whatever filter was last applied.
                typeAllDataList.clear();
                typeAllDataList.addAll(data);
                // Forces the "all" tab back on, because a reload after adding shows the unfiltered
                // list even if a category was selected.
                changeSearchTextColor(0);
            }

            @Override
            public void showError(Object errorMsg) {
                setIsLoadingAnim(false);
                StringUtil.showToast("关联石材失败:" + errorMsg.toString());
            }
        }, new ArrayList<>(), SearchStoneEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * Replaces the contents in place; an empty result hides the grid and shows the no-data view
     * with the "no product entered" text.
     */
    private void loadStoneList(List<SearchStoneEntity> data) {
        dataList.clear();
        dataList.addAll(data);
        adapter.notifyDataSetChanged();
        if (dataList.size() == 0) {
            rlv_content.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            rlv_content.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    private void getAddStoneLimit() {
        setIsLoadingAnim(true);
        String url = WebService.getAddStoneLimit();
        // Mode 2 reads its quota from a separate market-stone endpoint; any other mode uses the
        // general limit.
        if (intentType == 2) {
            url = WebService.getAddStoneMarketStoneLimit();
        }
        mPresenter = new CommonPresenterImpl<>(new CommonView<VipDataEntity>() {
            @Override
            public void getDataList(VipDataEntity data) {
                setIsLoadingAnim(false);
                // getLeft is parsed as a decimal string, so a non-numeric value throws
                // NumberFormatException.
                numOfAllowedAdd = Integer.valueOf(data.getLeft());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void showError(Object errorMsg) {
                setIsLoadingAnim(false);
                StringUtil.showToast("获取关联石材限制失败：" + errorMsg.toString());
            }
        }, new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    private void toAddStoneActivity() {
        Intent intent = new Intent(this, AddAssociteStoneActivity.class);
        // Passes the unfiltered cached list, so the add screen sees every stone already bound, not
        // only the visible category.
        intent.putParcelableArrayListExtra("companyStone", typeAllDataList);
        intent.putExtra("limit", numOfAllowedAdd);
        intent.putExtra("type", 1);
        intent.putExtra("intentType", 2);
        // compType carries this screen's mode, while intentType is fixed to 2 for the opened
        // screen.
        intent.putExtra("compType", intentType);
        navigatorForResultTo(AddAssociteStoneActivity.class, intent, 11, new BaseDotActivity.BackActivityResult() {
            @Override
            public void backResult(int reqCode, int resCode, Intent data) {
                // Matches the request code 11 passed above; other codes, or a cancel, trigger no
                // reload.
                if (reqCode == 11 && resCode == Activity.RESULT_OK) {
                    getAddStoneLimit();
                    getBindCompanyStoneList();
                }
            }
        });
    }

    private void deleteStoneByStoneName(int position, String stoneName) {
        setIsLoadingAnim(true);
        // The stone is identified to the server by its name, not by an id.
        String url = WebService.delCompanyStone(stoneName);
        mPresenter = new CommonPresenterImpl<>(new CommonView<String>() {
            @Override
            public void getDataList(String data) {
                setIsLoadingAnim(false);
                // The quota is refetched from the server while the row is removed locally, so the
                // list itself is not reloaded.
                getAddStoneLimit();
                dataList.remove(position);
                // notifyItemRemoved animates only that cell; position is the index captured when
                // delete was tapped.
                adapter.notifyItemRemoved(position);
                numOfAllowedAdd--;
            }

            @Override
            public void showError(Object errorMsg) {
                setIsLoadingAnim(false);
                StringUtil.showToast("取消关联石材失败:" + errorMsg.toString());
            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }
}
