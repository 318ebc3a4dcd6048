/*
 * Shows the finished-stone products linked to a company in a three-column grid inside
 * NewAssocitesStoneFinishActivity, and lets the user delete entries, toggle edit and top-marking
 * modes, and open a screen to add more. Data comes from network requests that each install a new
 * presenter in the host activity's shared mPresenter field; their callbacks refill dataList, keep
 * a full copy in typeAllDataList and refresh the adapter. A second request sets numOfAllowedAdd,
 * which gates the add button and is passed to the add screen. onCreateView must build the adapter
 * before initStateView, because initStateView uses it and starts both requests.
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

import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stonemall.mine.act.AddAssociteFinishActivity;
import com.velvito.stonemall.mine.act.NewAssocitesStoneFinishActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.main.adapter.AssociateFinishAdapter;
import com.velvito.stonetmall.utils.onItemTopClickListener;

import java.util.ArrayList;
import java.util.List;

public class AssocitesFinishFragment extends Fragment {
    private View rootView ;
    private View noDataView ;
    private TextView noDataText,noSendBtn ;
    private RecyclerView rlv_content ;
    /**
     * Created in initAdapter, so it is null until onCreateView has run.
     */
    public AssociateFinishAdapter adapter ;
    private LinearLayout ll_menu ;
    private TextView tv_menu_all,tv_menu_granite,tv_menu_marble,tv_menu_other ;
    private View mAddLayout ;
    private ImageView ivBottomAdd ;
    private TextView tvBottomAdd ;
    private NewAssocitesStoneFinishActivity mainactivity ;
    /**
     * Cleared and refilled in place rather than reassigned, so the instance handed to the adapter
     * constructor stays the one being updated.
     */
    public ArrayList<FinishedProductEntity> dataList = new ArrayList<>();
    /**
     * Copy of the full list taken after each load, passed to the add screen; a successful delete
     * also removes the entry here.
     */
    private ArrayList<FinishedProductEntity> typeAllDataList = new ArrayList<>();
    private boolean isEdit = false;
    private boolean isSetTop =false;
    private int type = 0;
    /**
     * Entries chosen for the top positions, handed to the adapter as its old selection list;
     * emptied by initStateView and initTop.
     */
    public ArrayList<FinishedProductEntity> toplist = new ArrayList<>();
    private onItemTopClickListener itemTopClickListener ;
    private String companyId;
    /**
     * Remaining additions from the server's "left" value; it stays 0 until the limit request
     * succeeds, so the add button only shows a toast before then.
     */
    private int numOfAllowedAdd;
    public AssocitesFinishFragment() {
    }

    public AssocitesFinishFragment(String companyId) {
        this.companyId = companyId;
        this.type = type;
    }

    /**
     * Needs mainactivity from onAttach and rlv_content from onCreateView, so it is called from
     * onCreateView once the views have been found.
     */
    public void initAdapter(){
        adapter = new AssociateFinishAdapter(mainactivity,dataList,isEdit);
        adapter.setIsLoadLOldSelectList(true);
        rlv_content.setAdapter(adapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mainactivity, 3);
        rlv_content.setLayoutManager(gridLayoutManager);
        ((SimpleItemAnimator) rlv_content.getItemAnimator()).setSupportsChangeAnimations(false);
        rlv_content.addItemDecoration(new GridSpacingItemDecoration(3,
                getResources().getDimensionPixelSize(R.dimen.dp2), true));
        adapter.setOnStoneDelClickListener(new AssociateFinishAdapter.onStoneDelClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // Ignores positions outside the current list, such as -1 or an index left over
                // after an earlier removal.
                if (position >= 0 && position < dataList.size()) {
                    deleteStoneByFinishedName(position, dataList.get(position).getFinishedstone_name());
                }
            }
        });
        adapter.setOnStoneTopClickListener(new onItemTopClickListener() {
            @Override
            public void onItemTopClick(int removeType, int top_number, String mostTop) {
                if(itemTopClickListener!=null){
                    itemTopClickListener.onItemTopClick(1,top_number,mostTop);
                }
            }
        });
    }

    public void setOnTopClickListener(onItemTopClickListener itemTopClickListener) {
        this.itemTopClickListener = itemTopClickListener;
    }

    /**
     * Resets to plain browse mode, starts the list and limit requests, then binds the add button;
     * the adapter must already exist.
     */
    public void initStateView(){
        isEdit = false;
        isSetTop =false;
        toplist.clear();
        adapter.setEditState(isEdit);
        adapter.setTopState(isSetTop);
        ll_menu.setVisibility(View.GONE);
        getBindCompanyFinishList();
        getAddFinishLimit();
        mAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly 0 blocks the add screen; any other value, negative included, opens
                // it.
                if (numOfAllowedAdd != 0) {
                    toAddStoneActivity();
                } else {
                    StringUtil.showToast("您关联的成品数量已达上限");
                }
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is hosted by any other activity.
        mainactivity = (NewAssocitesStoneFinishActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_new_assocites_stone, container, false);
        rlv_content =  rootView.findViewById(R.id.rlv_content);
        noDataView =  rootView.findViewById(R.id.include);
        noDataText = rootView.findViewById(R.id.tv_no_data_text);
        noSendBtn =  rootView.findViewById(R.id.tv_send_button);
        mAddLayout = rootView.findViewById(R.id.add_stone_layout);
        // Both tvAddFinish and tvBottomAdd are looked up with the same view id, so they refer to
        // the same TextView.
        TextView tvAddFinish = rootView.findViewById(R.id.tv_assocites_stone);
        tvAddFinish.setText("添加主营成品");
        ivBottomAdd = rootView.findViewById(R.id.iv_bottom_add);
        tvBottomAdd = rootView.findViewById(R.id.tv_assocites_stone);
        ll_menu = rootView.findViewById(R.id.ll_menu);
        tv_menu_all = rootView.findViewById(R.id.tv_menu_all);
        tv_menu_granite = rootView.findViewById(R.id.tv_menu_granite);
        tv_menu_marble = rootView.findViewById(R.id.tv_menu_marble);
        tv_menu_other = rootView.findViewById(R.id.tv_menu_other);
        // initAdapter must run first because initStateView calls into the adapter.
        initAdapter();
        initStateView();
        noSendBtn.setVisibility(View.GONE);
        noDataText.setText(R.string.no_enter_product);
        return rootView ;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Moves each entry whose name equals finishedName from lists into dataList and returns the
     * same lists object, now changed; a null name on an entry throws NullPointerException.
     */
    public List<FinishedProductEntity> find(String finishedName, List<FinishedProductEntity> lists) {
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getFinishedstone_name().equals(finishedName)) {
                dataList.add(lists.get(i));
                lists.remove(lists.get(i));
            }
        }
        return lists;
    }

    /**
     * Clears the top selection and sets every entry's top number to 0 and its flag to false; the
     * adapter is notified once per entry.
     */
    public void initTop() {
        toplist.clear();
        for (FinishedProductEntity finished : dataList) {
            finished.setTopNumber(0);
            finished.setTop(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取关联的成品列表
     */
    private void getBindCompanyFinishList() {
        String url = WebService.getBindCompanyFinishList();
        ((BaseDotActivity) mainactivity).mPresenter = new CommonPresenterImpl<List<FinishedProductEntity>>(new CommonView<List<FinishedProductEntity>>() {
            @Override
            public void showError(Object from) {
                mainactivity.setIsLoadingAnim(false);
                StringUtil.showToast("关联成品失败:" + from.toString());
            }

            @Override
            public void getDataList(List<FinishedProductEntity> dataList) {
                mainactivity.setIsLoadingAnim(false);
                loadStoneList(dataList);
                // The copy is taken after loadStoneList, so it matches the freshly loaded list.
                typeAllDataList.clear();
                typeAllDataList.addAll(AssocitesFinishFragment.this.dataList);

            }
        }, new ArrayList<FinishedProductEntity>(), FinishedProductEntity.class, MyApp.BACK_LIST);
        ((BaseDotActivity) mainactivity).mPresenter.getUrlData(url);
    }


    /**
     * 获取关联成品添加上限
     */
    private void getAddFinishLimit() {
        // The list request never turns the loading animation on, so it relies on this call;
        // whichever callback arrives first turns it off.
        mainactivity.setIsLoadingAnim(true);
        String url = WebService.getAddFinishedStoneLimit();
        ((BaseDotActivity) mainactivity).mPresenter = new CommonPresenterImpl<VipDataEntity>(new CommonView<VipDataEntity>() {
            @Override
            public void showError(Object from) {
                mainactivity.setIsLoadingAnim(false);
                StringUtil.showToast("获取关联成品限制失败：" + from.toString());
            }

            @Override
            public void getDataList(VipDataEntity dataList) {
                mainactivity.setIsLoadingAnim(false);
                // Throws NumberFormatException if "left" is not numeric text; for example, "5"
                // gives 5.
                numOfAllowedAdd = Integer.valueOf(dataList.getLeft());
                adapter.notifyDataSetChanged();
            }
        }, new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
        ((BaseDotActivity) mainactivity).mPresenter.getUrlData(url);
    }

    /**
     * 加载成品列表
     */
    private void loadStoneList(List<FinishedProductEntity> dataList) {
        // Hands the adapter the current top selection before the list is refreshed.
        adapter.setOldSelectList(toplist);
        this.dataList.clear();
        this.dataList.addAll(dataList);
        adapter.notifyDataSetChanged();
        // An empty result hides the grid and shows the no-data view instead.
        if (this.dataList.size() == 0) {
            rlv_content.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            rlv_content.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * When startType is 1, top_number_change is an index into dataList, and toplist entries with
     * that entry's name are dropped. After that, every top number above removedTopNumber moves
     * down by one: with tops 1, 2 and 3, removing 2 turns 3 into 2, so the tops become 1 and 2.
     */
    public void removeTopList(int removedTopNumber, int top_number_change, int startType) {
        if (startType == 1) {
            // An index outside dataList throws IndexOutOfBoundsException.
            FinishedProductEntity removeEntity = dataList.get(top_number_change);
            for (int i = 0; i < toplist.size(); i++) {
                if (toplist.get(i).getFinishedstone_name().equals(removeEntity.getFinishedstone_name())) {
                    toplist.remove(i);
                }
            }
        }
        for (FinishedProductEntity finished : toplist) {
            int changeTopNumber = finished.getTopNumber();
            if (changeTopNumber > removedTopNumber) {
                finished.setTopNumber(changeTopNumber - 1);
            }
        }
        adapter.setOldSelectList(toplist);
        adapter.notifyDataSetChanged();
    }


    /**
     * 设置进入编辑模式
     */
    public void setAdapterEditState() {
        // Each call toggles the mode; leaving edit mode hides tvEdit and shows ivMoreRight.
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
     * 设置置顶模式
     */
    public void setAdapterIsTopSelector() {
        // Each call toggles the mode. Top mode hides the bottom add icon, and leaving it restores
        // the icon and clears all top marks through initTop.
        isSetTop = !isSetTop;
        if (isSetTop) {
            mainactivity.tvEdit.setText(R.string.done);
            ivBottomAdd.setVisibility(View.GONE);
        } else {
            mainactivity.ivMoreRight.setVisibility(View.VISIBLE);
            ivBottomAdd.setVisibility(View.VISIBLE);
            initTop();
        }
        adapter.setTopState(isSetTop);
    }

    /**
     * 调用删除接口
     */
    private void deleteStoneByFinishedName(final int position, final String finishedName) {
        mainactivity.setIsLoadingAnim(true);
        // The server deletes by product name; position is used only to update the local list
        // afterwards.
        String url = WebService.delCompanyFinish(finishedName);
        ((BaseDotActivity) mainactivity).mPresenter = new CommonPresenterImpl<String>(new CommonView<String>() {
            @Override
            public void showError(Object from) {
                mainactivity.setIsLoadingAnim(false);
                StringUtil.showToast("取消关联成品失败:" + from.toString());
            }

            @Override
            public void getDataList(String dataList) {
                mainactivity.setIsLoadingAnim(false);
                // The limit is requested again. Meanwhile the counter is lowered by one locally,
                // and the refreshed value overwrites it when that response arrives.
                getAddFinishLimit();
                // The list may have been reloaded while the delete was in flight, so the position
                // is checked again before removing.
                if (position < AssocitesFinishFragment.this.dataList.size()) {
                    FinishedProductEntity removed = AssocitesFinishFragment.this.dataList.remove(position);
                    // Removes the same object from the copy, so the list passed to the add screen
                    // no longer includes it.
                    typeAllDataList.remove(removed);
                    adapter.notifyItemRemoved(position);
                    numOfAllowedAdd--;
                }
            }
        }, new String(), MyApp.BACK_STRING);
        ((BaseDotActivity) mainactivity).mPresenter.getUrlData(url);
    }

    /**
     * 打开添加成品页面
     */
    private void toAddStoneActivity() {
        Intent addIntent = new Intent(mainactivity, AddAssociteFinishActivity.class);
        // Sends the current full list, the remaining limit and three fixed mode flags to the add
        // screen.
        addIntent.putParcelableArrayListExtra("companyfinished", typeAllDataList);
        addIntent.putExtra("limit", numOfAllowedAdd);
        addIntent.putExtra("type", 1);
        addIntent.putExtra("intentType", 2);
        addIntent.putExtra("compType", 1);
        mainactivity.navigatorForResultTo(AddAssociteFinishActivity.class, addIntent, 0x0b,
                new BaseDotActivity.BackActivityResult() {
                    @Override
                    public void backResult(int req, int res, Intent data) {
                        // Only an OK result for request code 0x0b reloads the limit and the list.
                        if (req == 0x0b && res == Activity.RESULT_OK) {
                            getAddFinishLimit();
                            getBindCompanyFinishList();
                        }
                    }
                });
    }
}
