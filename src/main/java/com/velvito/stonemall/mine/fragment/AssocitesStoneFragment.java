/*
 * Fragment that shows a company's associated stones as a three-column grid. It offers four filter
 * tabs, an add button limited by a remaining-count quota, per-item removal and a mode for choosing
 * a top order. On view creation it binds views and builds the adapter, then resets state and
 * requests both the full associated list and the quota from the server. Each request replaces the
 * host activity's mPresenter with a new CommonPresenterImpl, whose callback updates dataList, the
 * quota or the tab highlight and turns the host's loading animation off. dataList is the list the
 * adapter is built with and is refilled in place; typeAllDataList keeps a copy of the last
 * unfiltered load, and toplist holds the items chosen for the top order.
 */
package com.velvito.stonemall.mine.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.velvito.stonemall.mine.act.AddAssociteStoneActivity;
import com.velvito.stonemall.mine.act.NewAssocitesStoneFinishActivity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.main.adapter.AssociateStoneAdapter;
import com.velvito.stonetmall.utils.onItemTopClickListener;

import java.util.ArrayList;
import java.util.List;

public class AssocitesStoneFragment extends Fragment {

    /**
     * Host activity, set in onAttach by a cast, so attaching to any other activity type fails
     * there with ClassCastException. Every request, the loading animation and the toolbar views go
     * through it.
     */
    private NewAssocitesStoneFinishActivity mainactivity;
    private View noDataView;
    private TextView noDataText;
    private TextView noSendBtn;
    private RecyclerView rlv_content;
    private View mAddLayout;
    private ImageView ivBottomAdd;
    private TextView tvBottomAdd;
    /**
     * The adapter is built with this list; the loaders clear and refill this same object instead
     * of assigning a new list.
     */
    public ArrayList<SearchStoneEntity> dataList = new ArrayList<>();
    /**
     * Copy of dataList taken after each unfiltered load. Tab filtering never changes it, so the
     * add screen always receives the full associated set.
     */
    private ArrayList<SearchStoneEntity> typeAllDataList = new ArrayList<>();
    public AssociateStoneAdapter adapter;
    private boolean isEdit = false;
    private boolean isSetTop = false;
    private String companyId;
    /**
     * Remaining count set from the server's limit response; the add button refuses to open the add
     * screen while it is zero.
     */
    private int numOfAllowedAdd;
    private LinearLayout ll_menu;
    private TextView tv_menu_all, tv_menu_granite, tv_menu_marble, tv_menu_other;
    /**
     * Entries chosen for the top order, each carrying a top number; handed to the adapter as the
     * old selection whenever rows reload.
     */
    public ArrayList<SearchStoneEntity> toplist = new ArrayList<>();
    private onItemTopClickListener itemTopClickListener;
    /**
     * Index in toplist where editTopList found its match, or -1 when no entry matched.
     */
    private int removedIndex;
    private int type = 0;
    private View rootView;

    public AssocitesStoneFragment() {
    }

    /**
     * The id goes into the arguments bundle, which the framework restores when it recreates the
     * fragment through the empty constructor; onCreateView reads it back from there.
     */
    public AssocitesStoneFragment(String companyId) {
        Bundle args = new Bundle();
        args.putString("companyId", companyId);
        setArguments(args);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainactivity = (NewAssocitesStoneFinishActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With no arguments, companyId stays null and is passed as null to the filtered-list URL
        // builder.
        if (getArguments() != null) {
            companyId = getArguments().getString("companyId");
        }
        rootView = inflater.inflate(R.layout.activity_new_assocites_stone, container, false);
        rlv_content = (RecyclerView) rootView.findViewById(R.id.rlv_content);
        noDataView = rootView.findViewById(R.id.include);
        noDataText = (TextView) rootView.findViewById(R.id.tv_no_data_text);
        noSendBtn = (TextView) rootView.findViewById(R.id.tv_send_button);
        mAddLayout = rootView.findViewById(R.id.add_stone_layout);
        ivBottomAdd = (ImageView) rootView.findViewById(R.id.iv_bottom_add);
        tvBottomAdd = (TextView) rootView.findViewById(R.id.tv_assocites_stone);

        ll_menu = (LinearLayout) rootView.findViewById(R.id.ll_menu);
        tv_menu_all = (TextView) rootView.findViewById(R.id.tv_menu_all);
        tv_menu_granite = (TextView) rootView.findViewById(R.id.tv_menu_granite);
        tv_menu_marble = (TextView) rootView.findViewById(R.id.tv_menu_marble);
        tv_menu_other = (TextView) rootView.findViewById(R.id.tv_menu_other);
        // Must run after every findViewById above, because initAdapter and initStateView use
        // rlv_content, the menu views and mAddLayout.
        initAdapter();
        initStateView();
        // The shared no-data layout's button is hidden and its text replaced, so only the message
        // shows on this screen.
        noSendBtn.setVisibility(View.GONE);
        noDataText.setText(R.string.no_enter_product);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * The menu starts hidden and appears once loadStoneList receives a non-empty result. Tab
     * indexes 0 to 3 match both changeSearchTextColor and the search type applied on success.
     */
    private void initMenuView() {
        ll_menu.setVisibility(View.GONE);
        changeSearchTextColor(0);
        tv_menu_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Resets all four tabs to the unselected colour, then colours only the tab for type: 0
     * tv_menu_all, 1 tv_menu_marble, 2 tv_menu_granite, 3 tv_menu_other. Any other value leaves no
     * tab highlighted.
     */
    private void changeSearchTextColor(int type) {
        int selectColor = mainactivity.getResources().getColor(R.color.blue27aedd);
        int unSelectColor = mainactivity.getResources().getColor(R.color.black_3333333);
        tv_menu_all.setTextColor(unSelectColor);
        tv_menu_marble.setTextColor(unSelectColor);
        tv_menu_granite.setTextColor(unSelectColor);
        tv_menu_other.setTextColor(unSelectColor);
        switch (type) {
            case 0:
                tv_menu_all.setTextColor(selectColor);
                break;
            case 1:
                tv_menu_marble.setTextColor(selectColor);
                break;
            case 2:
                tv_menu_granite.setTextColor(selectColor);
                break;
            case 3:
                tv_menu_other.setTextColor(selectColor);
                break;
            default:
        }
    }

    /**
     * Asks the server for this company's stones filtered by the tab title and shows them in
     * dataList. The highlight moves only on success, so after an error the previous tab stays
     * selected. typeAllDataList is never touched here.
     */
    private void searchStoneByMenuName(int searchType, String menuTitle) {
        mainactivity.setIsLoadingAnim(true);
        String urlCompanyStoneListByStoneType = WebService
                .getCompanyStoneListByStoneType(companyId, menuTitle);
        mainactivity.mPresenter = new CommonPresenterImpl<>(new CommonView<List<SearchStoneEntity>>() {
            @Override
            public void showError(Object error) {
                mainactivity.setIsLoadingAnim(false);
                StringUtil.showToast("关联石材失败:" + error.toString());
            }

            @Override
            public void getDataList(List<SearchStoneEntity> getList) {
                mainactivity.setIsLoadingAnim(false);
                changeSearchTextColor(searchType);
                loadStoneList(getList);
            }
        }, new ArrayList<SearchStoneEntity>(), SearchStoneEntity.class, MyApp.BACK_LIST);
        mainactivity.mPresenter.getUrlData(urlCompanyStoneListByStoneType);
    }

    /**
     * Hands toplist to the adapter before refilling dataList, so rows already chosen keep their
     * top marks. An empty result hides the grid and shows the no-data view but leaves the menu as
     * it was; a non-empty result also shows the menu.
     */
    private void loadStoneList(List<SearchStoneEntity> list) {
        adapter.setOldSelectList(toplist);
        dataList.clear();
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
        if (dataList.size() == 0) {
            rlv_content.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            ll_menu.setVisibility(View.VISIBLE);
            rlv_content.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs rlv_content bound and mainactivity set, which is why it runs from onCreateView after
     * the view lookups and after onAttach.
     */
    public void initAdapter() {
        adapter = new AssociateStoneAdapter(mainactivity, dataList, isEdit, isSetTop);
        adapter.setIsLoadLOldSelectList(true);
        rlv_content.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mainactivity, 3);
        rlv_content.setLayoutManager(gridLayoutManager);
        // Change animations are switched off so that full refreshes and top-number updates redraw
        // cells in place instead of animating each change.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rlv_content.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        rlv_content.addItemDecoration(new GridSpacingItemDecoration(3, getResources().
                getDimensionPixelSize(R.dimen.dp2), true));
        adapter.setOnStoneDelClickListener(new AssociateStoneAdapter.onStoneDelClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // The clicked position is checked against dataList, so a stale position from
                // before a reload cannot index past the list.
                if (position >= 0 && position < dataList.size()) {
                    deleteStoneByStoneName(position, dataList.get(position).getStoneName());

                }
            }
        });

        // Whatever type the adapter reports, 0 is always forwarded. Nothing happens until
        // setOnTopClickListener has supplied a listener.
        adapter.setOnStoneTopClickListener(new onItemTopClickListener() {
            @Override
            public void onItemTopClick(int type, int topNumber, String stoneName) {
                if (getItemTopClickListener(AssocitesStoneFragment.this) != null) {
                    getItemTopClickListener(AssocitesStoneFragment.this).onItemTopClick(0, topNumber, stoneName);

                }
            }
        });
    }

    /**
     * Unlinks the stone by name on the server; position is captured when the request starts. On
     * success the quota is fetched again and the row at position is removed, with
     * notifyItemRemoved updating only that cell.
     */
    private void deleteStoneByStoneName(final int position, String stoneName) {
        mainactivity.setIsLoadingAnim(true);

        String companyStoneDelUrl = WebService.delCompanyStone(stoneName);
        mainactivity.mPresenter = new CommonPresenterImpl<>(new CommonView<String>() {
            @Override
            public void showError(Object error) {
                mainactivity.setIsLoadingAnim(false);
                StringUtil.showToast("取消关联石材失败:" + error.toString());
            }

            @Override
            public void getDataList(String list) {
                mainactivity.setIsLoadingAnim(false);
                //重新获取石材限制信息
                reloadAddStoneLimit(AssocitesStoneFragment.this);
                // Skips the removal if dataList was refilled with fewer rows while the request was
                // pending.
                if (position < dataList.size()) {
                    dataList.remove(position);
                    adapter.notifyItemRemoved(position);
                    // Lowers the local count at once; the quota request started above overwrites
                    // it when its response arrives.
                    decrementNumOfAllowedAdd(AssocitesStoneFragment.this);
                }
            }
        }, new String(), MyApp.BACK_STRING);
        mainactivity.mPresenter.getUrlData(companyStoneDelUrl);
    }


    /**
     * Resets edit and top modes and clears toplist before anything loads, so a reload never shows
     * stale top marks. It then starts the full-list and quota requests; each one replaces
     * mainactivity.mPresenter, and the field ends up holding the quota presenter.
     */
    public void initStateView() {
        isEdit = false;
        isSetTop = false;
        toplist.clear();
        adapter.setEditState(isEdit);
        adapter.setTopState(isSetTop);
        initMenuView();
        getBindCompanyStoneList();
        getAddStoneLimit();

        mAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-zero count opens the add screen; only exactly zero shows the limit
                // toast.
                if (numOfAllowedAdd != 0) {
                    startAddStoneActivity();
                } else
                    StringUtil.showToast("您关联的石材数量已达上限");
            }
        });
    }

    //获取添加石材时限制的数量
    private void getAddStoneLimit() {
        // This loading animation also covers the full-list request, which initStateView starts
        // just before this one and which does not switch the animation on itself.
        mainactivity.setIsLoadingAnim(true);

        String companyAddStoneLimitUrl = WebService
                .getAddStoneLimit();
        mainactivity.mPresenter = new CommonPresenterImpl<>(new CommonView<VipDataEntity>() {
            @Override
            public void showError(Object error) {
                mainactivity.setIsLoadingAnim(false);
                StringUtil.showToast("获取关联石材限制失败：" + error.toString());
            }

            @Override
            public void getDataList(VipDataEntity entity) {
                mainactivity.setIsLoadingAnim(false);
                // The server's left value becomes the quota checked by the add button and passed
                // to the add screen as its limit.
                setNumOfAllowedAdd(AssocitesStoneFragment.this, Integer.valueOf(entity.getLeft()));
                adapter.notifyDataSetChanged();
            }
        }, new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
        mainactivity.mPresenter.getUrlData(companyAddStoneLimitUrl);
    }

    /**
     * Requests the company's full associated list, with no tab filter applied.
     */
    private void getBindCompanyStoneList() {
        String bindCompanyStoneListUrl = WebService
                .getBindCompanyStoneList();//先获取全部石材

        mainactivity.mPresenter = new CommonPresenterImpl<>(new CommonView<List<SearchStoneEntity>>() {
            @Override
            public void showError(Object error) {
                mainactivity.setIsLoadingAnim(false);
                StringUtil.showToast("关联石材失败:" + error.toString());
            }

            @Override
            public void getDataList(List<SearchStoneEntity> getList) {
                mainactivity.setIsLoadingAnim(false);
                showStoneList(AssocitesStoneFragment.this, getList);
                // The snapshot is taken after showStoneList has refilled dataList, so it matches
                // what is shown. The menu then returns to the first tab, because this list is
                // unfiltered.
                typeAllDataList.clear();
                typeAllDataList.addAll(dataList);
                highlightMenu(AssocitesStoneFragment.this, 0);
            }
        }, new ArrayList<SearchStoneEntity>(), SearchStoneEntity.class, MyApp.BACK_LIST);
        mainactivity.mPresenter.getUrlData(bindCompanyStoneListUrl);

    }

    private void startAddStoneActivity() {
        Intent intent = new Intent(mainactivity, AddAssociteStoneActivity.class);
        // Passes the full associated list, the current quota as its limit and fixed mode extras,
        // under request code 11.
        intent.putParcelableArrayListExtra("companyStone", typeAllDataList);
        intent.putExtra("limit", numOfAllowedAdd);
        intent.putExtra("type", 1);
        intent.putExtra("intentType", 2);
        intent.putExtra("compType", 1);
        mainactivity.navigatorForResultTo(AddAssociteStoneActivity.class, intent,
                11, new BaseDotActivity.BackActivityResult() {
                    @Override
                    public void backResult(int requestCode, int resultCode, Intent data) {
                        // Only an OK result for request 11 reloads the quota and the full list;
                        // any other result leaves the screen unchanged.
                        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
                            reloadAddStoneLimit(AssocitesStoneFragment.this);
                            reloadBindCompanyStoneList(AssocitesStoneFragment.this);
                        }
                    }
                });
    }


    /**
     * Toggles edit mode. Entering relabels the host's edit text as done; leaving hides it and
     * shows the host's more icon. Either way the adapter then receives the new state.
     */
    public void setAdapterEditState() {
        isEdit = !isEdit;
        if (isEdit) {
            mainactivity.tvEdit.setText(R.string.done);
        } else {
            mainactivity.tvEdit.setVisibility(View.GONE);
            mainactivity.ivMoreRight.setVisibility(View.VISIBLE);
        }
        adapter.setEditState(isEdit);
    }


    /**
     * Clears every top mark. notifyDataSetChanged runs once per row, so with an empty dataList the
     * adapter is not refreshed at all.
     */
    public void initTop() {
        toplist.clear();
        for (SearchStoneEntity fabricEntity : dataList) {
            fabricEntity.setTopNumber(0);
            fabricEntity.setTop(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles top-order mode and hides the bottom add icon while it is active. Leaving the mode
     * clears all top numbers through initTop.
     */
    public void setAdapterIsTopSelector() {
        isSetTop = !isSetTop;
        if (isSetTop) {
            mainactivity.tvEdit.setText(R.string.done);
            ivBottomAdd.setVisibility(View.GONE);
        } else {
            mainactivity.tvEdit.setVisibility(View.GONE);
            mainactivity.ivMoreRight.setVisibility(View.VISIBLE);
            ivBottomAdd.setVisibility(View.VISIBLE);
            initTop();
        }
        adapter.setTopState(isSetTop);
    }

    /**
     * Reads the mode from the adapter rather than from isSetTop, so it reflects whatever
     * setTopState last received.
     */
    public boolean getIsTopStatus() {
        return adapter.getTopState();
    }


    /**
     * For type 0, the entry whose stone name matches dataList at position is dropped from toplist.
     * For any type, each remaining top number above topnumber is then lowered by one to close the
     * gap. Example: numbers 1, 2, 3 with topnumber 2 leave 1 and 2.
     */
    public void removeTopList(int topnumber, int position, int type) {
        if (type == 0) {
            SearchStoneEntity fabricEntity = dataList.get(position);
            for (int i = 0; i < toplist.size(); i++) {
                if (toplist.get(i).getStoneName().equals(fabricEntity.getStoneName())) {
                    toplist.remove(i);

                }
            }
        }
        for (SearchStoneEntity entity : toplist) {
            int stopnumber = entity.getTopNumber();
            if (stopnumber > topnumber) {
                entity.setTopNumber(stopnumber - 1);
            }
        }
        adapter.setOldSelectList(toplist);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the entry named stoneName, then lowers the top number of every entry after it by
     * position, not by value. Example: A1, B2, C3 with B removed: at i = 1, B goes and
     * removedIndex becomes 1; C, now at index 1, drops to 2, giving A1, C2. The adapter is not
     * refreshed here.
     */
    public void editTopList(String stoneName) {
        removedIndex = -1;
        for (int i = 0; i < toplist.size(); i++) {
            if (toplist.get(i).getStoneName().equals(stoneName)) {
                removedIndex = i;
                toplist.remove(i);
            }
            // The size check matters when the last entry was just removed, because nothing then
            // sits at index i.
            if (removedIndex >= 0 && i < toplist.size()) {
                toplist.get(i).setTopNumber(toplist.get(i).getTopNumber() - 1);
            }
        }
    }

    /**
     * Moves each entry named stoneName from stoneDataList into dataList. It returns stoneDataList
     * itself, the caller's own list shortened in place, and does not notify the adapter.
     */
    public List<SearchStoneEntity> find(String stoneName, List<SearchStoneEntity> stoneDataList) {
        for (int i = 0; i < stoneDataList.size(); i++) {
            if (stoneDataList.get(i).getStoneName().equals(stoneName)) {
                dataList.add(stoneDataList.get(i));
                stoneDataList.remove(stoneDataList.get(i));
            }
        }
        return stoneDataList;
    }

    public boolean getIsEditStatus() {
        return adapter.getEditState();
    }


    /**
     * Like the other static helpers below, it takes the fragment instance explicitly and reads or
     * forwards to that instance's private members.
     */
    public static onItemTopClickListener getItemTopClickListener(AssocitesStoneFragment associtesStoneFragment) {

        return associtesStoneFragment.itemTopClickListener;
    }

    public void setOnTopClickListener(onItemTopClickListener itemTopClickListener) {
        this.itemTopClickListener = itemTopClickListener;
    }

    public static void searchStoneByMenu(AssocitesStoneFragment associtesStoneFragment,
                                         int searchType, String menuTitle) {
        associtesStoneFragment.searchStoneByMenuName(searchType, menuTitle);
    }

    public static int getNumOfAllowedAdd(AssocitesStoneFragment associtesStoneFragment) {
        return associtesStoneFragment.numOfAllowedAdd;
    }

    /**
     * Returns the value it has just stored.
     */
    public static int setNumOfAllowedAdd(AssocitesStoneFragment associtesStoneFragment, int numOfAllowedAdd) {
        associtesStoneFragment.numOfAllowedAdd = numOfAllowedAdd;
        return numOfAllowedAdd;
    }

    /**
     * Post-decrement: returns the count from before the decrease, so a field of 3 returns 3 and is
     * left at 2.
     */
    public static int decrementNumOfAllowedAdd(AssocitesStoneFragment associtesStoneFragment) {
        return associtesStoneFragment.numOfAllowedAdd--;
    }

    public static void startAddStoneActivity(AssocitesStoneFragment associtesStoneFragment) {
        associtesStoneFragment.startAddStoneActivity();
    }

    public static void reloadAddStoneLimit(AssocitesStoneFragment associtesStoneFragment) {
        associtesStoneFragment.getAddStoneLimit();
    }

    public static void reloadBindCompanyStoneList(AssocitesStoneFragment associtesStoneFragment) {
        associtesStoneFragment.getBindCompanyStoneList();
    }

    public static NewAssocitesStoneFinishActivity getMainActivity(AssocitesStoneFragment associtesStoneFragment) {
        return associtesStoneFragment.mainactivity;
    }

    /**
     * Same effect as loadStoneList, including the toplist hand-off and the visibility switching.
     */
    public static void showStoneList(AssocitesStoneFragment associtesStoneFragment, List<SearchStoneEntity> list) {
        associtesStoneFragment.loadStoneList(list);
    }

    public static void deleteStone(AssocitesStoneFragment associtesStoneFragment, int position, String stoneName) {
        associtesStoneFragment.deleteStoneByStoneName(position, stoneName);
    }

    /**
     * Returns the field itself as a raw ArrayList, so changes the caller makes show up in the
     * fragment and in the next add-screen launch.
     */
    public static ArrayList getTypeAllDataList(AssocitesStoneFragment associtesStoneFragment) {
        return associtesStoneFragment.typeAllDataList;
    }

    /**
     * Uses the same 0 to 3 tab indexes as changeSearchTextColor and changes only colours, not the
     * loaded list.
     */
    public static void highlightMenu(AssocitesStoneFragment associtesStoneFragment, int type) {
        associtesStoneFragment.changeSearchTextColor(type);
    }
}
