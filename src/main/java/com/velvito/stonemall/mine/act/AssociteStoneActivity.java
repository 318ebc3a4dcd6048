/*
 * Shows the stones linked to the current account and lets the user add or delete them. Requests go
 * through fh.get with callback objects from another package, and those callbacks reach this
 * activity's private state through the static accessors and refresh methods. initUI registers with
 * EventBus and starts two independent loads, one for the linked stone list and one for the add
 * limit. The right navigation button depends on vipData. A matching EventBus event reloads both
 * lists, and onDestroy unregisters.
 */
package com.velvito.stonemall.mine.act;

import com.velvito.stonemall.mine.adapter.AssociteStoneAdapter;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import unnamed.StoneListListener;
import unnamed.ItemLongClickListener;
import unnamed.BindStonesCallback;
import unnamed.AddStoneLimitCallback;
import unnamed.AddStoneClickListener;
import unnamed.DeleteStoneCallback;

/**
 * 关联我的石材
 */
public class AssociteStoneActivity extends AbsSubActivity {
    /**
     * Stays null until setVipData is called, and while it is null updateRightNavButton hides the
     * add button.
     */
    private VipDataEntity vipData;
    private ArrayList<SearchStoneEntity> stones;
    private AssociteStoneAdapter adapter;
    private XListView listView;

    // Static accessors used by the listener and callback classes in another package

    public static AssociteStoneAdapter getAdapter(AssociteStoneActivity activity) {
        return activity.adapter;
    }

    public static ArrayList getStones(AssociteStoneActivity activity) {
        return activity.stones;
    }

    public static XListView getListView(AssociteStoneActivity activity) {
        return activity.listView;
    }

    public static void setVipData(AssociteStoneActivity activity, VipDataEntity vipData) {
        activity.vipData = vipData;
    }

    public static VipDataEntity getVipData(AssociteStoneActivity activity) {
        return activity.vipData;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_associte_stone;
    }

    @Override
    protected boolean getHideNavLayout() {
        return false;
    }

    @Override
    protected void initUI() {
        setTitleText("关联石材");
        // Registration must pair with the unregister in onDestroy, or the bus keeps a reference to
        // a destroyed activity.
        EventBus.getDefault().register(this);
        listView = (XListView) findViewById(R.id.lv_stones);
        stones = new ArrayList<>();
        // The adapter gets the same list object, so entries put into stones through getStones are
        // what the adapter sees.
        adapter = new AssociteStoneAdapter(this, stones);
        listView.setAdapter(adapter);
        // Loading more on pull-up is turned off because the whole list comes back in one request.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new StoneListListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        // The two requests run independently, and each one switches the loading animation on by
        // itself.
        loadBindStones();
        loadAddStoneLimit();
    }

    public static void refreshBindStones(AssociteStoneActivity activity) {
        activity.loadBindStones();
    }

    /**
     * 获取关联石材列表
     */
    private void loadBindStones() {
        setIsLoadingAnim(true);
        String url = WebService.getBindCompanyStoneList();
        fh.get(url, new BindStonesCallback(this));
    }

    public static void refreshAddStoneLimit(AssociteStoneActivity activity) {
        activity.loadAddStoneLimit();
    }

    private void loadAddStoneLimit() {
        setIsLoadingAnim(true);
        String url = WebService.getAddStoneLimit();
        fh.get(url, new AddStoneLimitCallback(this));
    }

    public static void refreshRightNavButton(AssociteStoneActivity activity) {
        activity.updateRightNavButton();
    }

    private void updateRightNavButton() {
        // For example, left "3" parses to 3.0 and shows the "新增" button, while "0" hides it; a
        // non-numeric string makes Double.valueOf throw NumberFormatException.
        if (vipData != null && Double.valueOf(StringUtil.nullToZero(vipData.getLeft())) > 0) {
            initRightNavButton(0, "新增", new AddStoneClickListener(this), true);
        } else {
            // Clears the button with empty text, no listener and the flag false.
            initRightNavButton(0, "", null, false);
        }
    }

    public static void requestDeleteStone(AssociteStoneActivity activity, SearchStoneEntity stone) {
        activity.deleteStone(stone);
    }

    /**
     * 删除一个关联的石材
     */
    private void deleteStone(SearchStoneEntity stone) {
        setIsLoadingAnim(true);
        // The server request is keyed by the stone's name, so two stones with the same name cannot
        // be told apart here.
        String url = WebService.delCompanyStone(stone.getStoneName());
        fh.get(url, new DeleteStoneCallback(this, new Object[0], stone));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(EventMsg msg) {
        // Adding a stone changes both the linked list and the limit, so both are requested again.
        if (msg.msg == Contents.EVENT_MSG_ADD_ASSOCITE_STONE) {
            loadBindStones();
            loadAddStoneLimit();
        }
    }
}
