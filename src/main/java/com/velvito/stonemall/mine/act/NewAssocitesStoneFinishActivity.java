/*
 * Shows a company's main stone varieties and finished products as two tabs in a ViewPager2, with
 * an edit mode and a pin-to-top mode entered from a pop-up selector. onCreate reads the company id
 * and level from the app-wide company info and builds both fragments. For level 1.0 or higher it
 * also fetches the pin limit and the current pinned list. The shared list toptotal records pins
 * from both tabs in order; fragments report taps through onItemTopClick, which adds or removes
 * pins in toptotal and in the fragments' lists. Leaving pin mode joins toptotal into a sort string
 * and posts it through setCompanyTop, which reloads the pinned list on success.
 */
package com.velvito.stonemall.mine.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonemall.mine.fragment.AssocitesFinishFragment;
import com.velvito.stonemall.mine.fragment.AssocitesStoneFragment;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonemall.stone.entity.SortNameEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.ViewPager2Adapter;
import com.velvito.stonetmall.utils.onItemTopClickListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 主营石材 or 成品
 */
public class NewAssocitesStoneFinishActivity extends BaseDotActivity implements View.OnClickListener,
        onItemTopClickListener {
    public RelativeLayout layoutSelector;
    private String companyId;
    /**
     * Parsed from the company info; 1.0 or higher unlocks pin mode and the pin requests.
     */
    public float companyLevel = 0.0f;
    private LoadingFragment loadingFragment;
    private ViewPager2Adapter pager2Adapter;
    private ViewPager2 vpContent;
    public TextView tvEdit;
    public ImageView ivMoreRight;
    private TabLayout tabTop;
    private String[] tabs = new String[]{"主营品种", "主营成品"};
    private TabLayoutMediator tabLayoutMediator;
    /**
     * Maximum number of pins. Starts at 6, is replaced by the server's answer and falls back to 6
     * when that request fails.
     */
    private int toplimit = 6;
    /**
     * isEdit and isTop record which mode was entered last; only onClick sets them, and never both
     * true.
     */
    private boolean isEdit = false;
    private boolean isTop = false;
    /**
     * Pins from both tabs in tap order. Its size gives the next pin's number, and its order
     * becomes the sortInfo string that is sent.
     */
    public List<SortNameEntity> toptotal = new ArrayList<>();

    /**
     * Looks up the loading fragment declared in the layout and hides it; this must run before any
     * setIsLoadingAnim call, which dereferences loadingFragment.
     */
    private void initLoadingFragment() {
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    /**
     * Each request assigns a new presenter to the shared mPresenter field. The reply is a plain
     * string, and a non-numeric reply makes Integer.valueOf throw inside the callback.
     */
    public void getTopCompanyLimit() {
        String url = WebService.getCompanyTopLimit(companyId);
        mPresenter = new CommonPresenterImpl(new CommonView<String>() {
            @Override
            public void getDataList(String response) {
                toplimit = Integer.valueOf(response);
            }

            @Override
            public void showError(Object msg) {
                toplimit = 6;
            }
        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Rebuilds toptotal from the server in the server's order. Type "1" entries go to the stone
     * fragment's toplist and all other types to the finished fragment's, each keeping the server's
     * sort value as its pin number.
     */
    public void getTopCompanyList() {
        if (companyLevel >= 1.0f) {
            String url = WebService.getCompayStoneTopList(companyId);
            mPresenter = new CommonPresenterImpl(new CommonView<List<SortNameEntity>>() {

                @Override
                public void getDataList(List<SortNameEntity> json) {
                    new StringBuilder().append("debug==").append(json.size());
                    // Cleared first, so an empty reply leaves no pins in toptotal.
                    toptotal.clear();
                    if (json.size() > 0) {
                        AssocitesStoneFragment fragment1 = (AssocitesStoneFragment) pager2Adapter.getItemFragment(0);
                        AssocitesFinishFragment fragment2 = (AssocitesFinishFragment) pager2Adapter.getItemFragment(1);

                        for (SortNameEntity entity : json) {
                            int sort = entity.getSort();
                            String stone_name = entity.getStoneName();

                            if (entity.getType().equals("1")) {
                                SearchStoneEntity searchStoneEntity1 = new SearchStoneEntity();
                                searchStoneEntity1.setTop(true);
                                searchStoneEntity1.setTopNumber(sort);
                                searchStoneEntity1.setStoneName(stone_name);
                                fragment1.toplist.add(searchStoneEntity1);
                            } else {
                                FinishedProductEntity finishedProductEntity2 = new FinishedProductEntity();
                                finishedProductEntity2.setTop(true);
                                finishedProductEntity2.setTopNumber(sort);
                                finishedProductEntity2.setFinishedstone_name(stone_name);
                                fragment2.toplist.add(finishedProductEntity2);
                            }

                            toptotal.add(entity);

                        }
                    }
                }

                @Override
                public void showError(Object msg) {

                }
            }, new ArrayList<SortNameEntity>(), SortNameEntity.class, MyApp.BACK_LIST);
            mPresenter.getUrlData(url);
        }
    }

    /**
     * With no company info, the id is empty and the level is 0, which turns off every pin feature.
     * A null or non-numeric level string makes Float.parseFloat throw.
     */
    public void initCompanyId() {
        CompanyInfoEntity companyInfo = MyApp.getInstance().companyInfo;
        if (companyInfo != null) {
            companyId = companyInfo.getCompany_id();
            companyLevel = Float.parseFloat(companyInfo.getCompany_level());
        } else {
            companyId = "";
            companyLevel = 0.0f;
        }
    }

    /**
     * Puts both tabs into edit state; onClick calls it when entering edit mode and again when
     * leaving it.
     */
    public void initEditfragment() {
        AssocitesStoneFragment fragment1 = (AssocitesStoneFragment) pager2Adapter.getItemFragment(0);
        AssocitesFinishFragment fragment2 = (AssocitesFinishFragment) pager2Adapter.getItemFragment(1);
        fragment1.setAdapterEditState();
        fragment2.setAdapterEditState();
    }

    /**
     * Puts both tabs into pin-selector state; onClick calls it when entering pin mode and again
     * when leaving it.
     */
    public void initTopfragment() {
        AssocitesStoneFragment fragment1 = (AssocitesStoneFragment) pager2Adapter.getItemFragment(0);
        AssocitesFinishFragment fragment2 = (AssocitesFinishFragment) pager2Adapter.getItemFragment(1);
        fragment1.setAdapterIsTopSelector();
        fragment2.setAdapterIsTopSelector();
    }

    /**
     * Runs after a pin is removed from toptotal; position is its former index there, top is the
     * tapped row and type is the tab. Only the finished fragment's adapter is refreshed here.
     */
    public void notifiall(int position, int type, int top) {
        AssocitesStoneFragment fragment1 = (AssocitesStoneFragment) pager2Adapter.getItemFragment(0);
        AssocitesFinishFragment fragment2 = (AssocitesFinishFragment) pager2Adapter.getItemFragment(1);
        fragment1.removeTopList(position, top, type);
        fragment2.removeTopList(position, top, type);
        fragment2.adapter.notifyDataSetChanged();
    }

    /**
     * The visibility of ivMoreRight tells whether a mode is active, because setViewSwitch hides it
     * when a mode is entered.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivbtn_stone_finish_back:
                this.finish();
                break;
            case R.id.tv_stone_finish_right:
                isEdit = true;
                isTop = false;
                setViewSwitch();
                initEditfragment();
                break;
            case R.id.tv_stone_finish_settop:
                // Returns before changing any state, so members below level 1.0 get only the
                // toast.
                if (companyLevel < 1.0f) {
                    StringUtil.showToast("请升级会员");
                    return;
                }
                isTop = true;
                isEdit = false;
                setViewSwitch();
                initTopfragment();
                break;
            case R.id.iv_more_top:
                // No mode is active, so this tap toggles the selector pop-up and clears both mode
                // flags.
                if (ivMoreRight.getVisibility() == View.VISIBLE) {
                    isTop = false;
                    isEdit = false;
                    layoutSelector.setVisibility(layoutSelector.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    // A mode is active, so this tap leaves it and brings back the more icon.
                    tvEdit.setVisibility(View.GONE);
                    ivMoreRight.setVisibility(View.VISIBLE);
                    if (isEdit) {
                        initEditfragment();
                        // Edit changes may affect pins, so the pinned list is fetched again.
                        getTopCompanyList();
                    }
                    if (isTop) {
                        // The save runs only when the title button shows "完成".
                        if (tvEdit.getText().toString().equals("完成")) {
                            StringBuffer stringBuffer = new StringBuffer();
                            for (SortNameEntity entity : toptotal) {
                                if (entity.getType().equals("1")) {
                                    // Each entry becomes name plus "_1" for stone or "_2" for
                                    // finished products, followed by a comma. Example: pins A
                                    // (type 1) then B (type 2) build "A_1,B_2,".
                                    stringBuffer.append(entity.getStoneName() + "_1" + ",");
                                } else {
                                    stringBuffer.append(entity.getStoneName() + "_2" + ",");
                                }
                            }
                            if (toptotal.size() > 0) {
                                // Removes the trailing comma, giving "A_1,B_2"; with no pins an
                                // empty string is sent to clear them.
                                setCompanyTop(stringBuffer.substring(0, stringBuffer.length() - 1));
                            } else {
                                setCompanyTop("");
                            }

                        }
                        initTopfragment();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_assocites_stone_finish);
        // Must run before the fragments are built, since they receive companyId.
        initCompanyId();
        initLoadingFragment();
        findViewById(R.id.ivbtn_stone_finish_back).setOnClickListener(this);
        tvEdit = findViewById(R.id.tv_title_edit);
        tvEdit.setOnClickListener(this);
        findViewById(R.id.tv_stone_finish_settop).setOnClickListener(this);
        findViewById(R.id.tv_stone_finish_right).setOnClickListener(this);
        findViewById(R.id.iv_more_top).setOnClickListener(this);
        ivMoreRight = findViewById(R.id.iv_more);
        layoutSelector = findViewById(R.id.layout_stone_finish_selector);
        tabTop = findViewById(R.id.layout_top_tab);
        vpContent = findViewById(R.id.vp_stone_finish_content);

        List<Fragment> fragmentList = new ArrayList<>();
        AssocitesStoneFragment fragment1 = new AssocitesStoneFragment(companyId);
        AssocitesFinishFragment fragment2 = new AssocitesFinishFragment(companyId);
        fragment1.setOnTopClickListener(this);
        fragment2.setOnTopClickListener(this);
        // Index 0 must stay the stone fragment and index 1 the finished fragment; every
        // getItemFragment cast in this class depends on that order.
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        pager2Adapter = new ViewPager2Adapter(this, fragmentList);
        vpContent.setAdapter(pager2Adapter);
        tabLayoutMediator = new TabLayoutMediator(tabTop, vpContent, false,
                (tab, position) -> tab.setText(tabs[position]));
        tabLayoutMediator.attach();
        // Swiping is turned off, so pages change only through the tabs.
        vpContent.setUserInputEnabled(false);
        // Keeps both pages created, so either fragment's lists can be updated while the other tab
        // is shown.
        vpContent.setOffscreenPageLimit(2);

        // Limit and list requests start back to back, and each replaces mPresenter.
        if (companyLevel >= 1.0f) {
            getTopCompanyLimit();
            getTopCompanyList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pager2Adapter.clearAllFragment();
        pager2Adapter.deleteFragments();
        // Unhooks the tab mediator from the pager when the activity is destroyed.
        if (tabLayoutMediator != null)
            tabLayoutMediator.detach();
    }

    @Override
    public void onItemTopClick(int type, int lastposition, String value) {
        // A tap on an existing pin removes it. The match is by name only, across both types, and
        // the first match wins.
        for (int i = 0; i < toptotal.size(); i++) {
            if (toptotal.get(i).getStoneName().equals(value)) {
                toptotal.remove(i);
                notifiall(i, type, lastposition);
                return;
            }
        }

        // Checked only for additions, so removals still work at the limit.
        if (toptotal.size() == toplimit) {
            StringUtil.showToast("您置顶的石材数量已达上限");
            return;
        }

        if (type == 0) {
            AssocitesStoneFragment fragment1 = (AssocitesStoneFragment) pager2Adapter.getItemFragment(0);
            SortNameEntity entity = new SortNameEntity();
            // Type "1" marks stone and "2" a finished product; these match the suffixes built in
            // onClick.
            entity.setType("1");
            entity.setStoneName(value);
            toptotal.add(entity);
            fragment1.dataList.get(lastposition).setTop(true);
            // The new pin's number is its place in toptotal. Example: with 2 pins, pinning the
            // stone at row 5 gives row 5 pin number 3.
            fragment1.dataList.get(lastposition).setTopNumber(toptotal.size());
            fragment1.toplist.add(fragment1.dataList.get(lastposition));
            // Writes the same object back in place, then redraws only that row.
            fragment1.dataList.set(lastposition, fragment1.dataList.get(lastposition));
            fragment1.adapter.notifyItemChanged(lastposition);
        } else {
            AssocitesFinishFragment fragment2 = (AssocitesFinishFragment) pager2Adapter.getItemFragment(1);
            SortNameEntity entity = new SortNameEntity();
            entity.setType("2");
            entity.setStoneName(value);
            toptotal.add(entity);
            fragment2.dataList.get(lastposition).setTop(true);
            fragment2.dataList.get(lastposition).setTopNumber(toptotal.size());
            fragment2.toplist.add(fragment2.dataList.get(lastposition));
            fragment2.dataList.set(lastposition, fragment2.dataList.get(lastposition));
            fragment2.adapter.notifyItemChanged(lastposition);
        }
    }

    /**
     * 公司置顶
     *
     * @param id 置顶排序信息
     */
    public void setCompanyTop(String id) {
        // The loading overlay stays up until one of the two callbacks hides it.
        setIsLoadingAnim(true);
        String companyGoodsTop = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        // Posts the action name, the company id and the joined sort string to the common endpoint.
        params.put("action", "newCompanyStoneTop");
        params.put("companyId", companyId);
        params.put("sortInfo", id);
        mPresenter = new CommonPresenterImpl(new CommonView<String>() {
            @Override
            public void showError(Object msg) {
                setIsLoadingAnim(false);
                StringUtil.showToast("置顶失败：" + msg.toString());
            }

            @Override
            public void getDataList(String json) {
                Toast.makeText(NewAssocitesStoneFinishActivity.this, "置顶成功", Toast.LENGTH_SHORT).show();
                setIsLoadingAnim(false);
                // On success the pinned list is fetched again, so toptotal and the fragments
                // reflect what the server stored.
                getTopCompanyList();
            }
        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(companyGoodsTop, params);
    }

    /**
     * Shows or hides the loading overlay; loadingFragment must already be set by
     * initLoadingFragment.
     */
    public void setIsLoadingAnim(boolean isAnim) {
        if (isAnim) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    /**
     * Used when entering a mode: it hides the pop-up and the more icon and shows the title button,
     * which onClick later reads.
     */
    public void setViewSwitch() {
        layoutSelector.setVisibility(View.GONE);
        ivMoreRight.setVisibility(View.GONE);
        tvEdit.setVisibility(View.VISIBLE);
    }
}
