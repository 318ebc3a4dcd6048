/*
 * Shows a screen with two tabs whose pages are NotifySupplyFragment and NotifyTelListFragment,
 * held in a ViewPager2 linked to a TabLayout. It opens on the tab given by the "tabPosition"
 * intent extra. While the screen is set up, checkNotifyStatus asks the server for the user's push
 * settings. On success it stores the two flags and posts a SUPPLY_NOTIFY_MSG event on the default
 * EventBus, so subscribers can then read getSupplyStatus and getTellStatus. Both flags stay 0
 * until a successful response arrives, and stay 0 if the request fails, because showError does
 * nothing.
 */
package com.velvito.stonemall.mine.act;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.velvito.stonemall.mine.fragment.NotifySupplyFragment;
import com.velvito.stonemall.mine.fragment.NotifyTelListFragment;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.PushStatusInfo;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.greenrobot.event.EventBus;

/**
 * @description 我的通知
 */
public class MyNotifysActivity extends AbsSubNewActivity {

    /**
     * Set only from the push-status response; 0 is both the starting value and what remains if
     * that request fails.
     */
    private int supplyStatus = 0;
    private int tellStatus = 0;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_mine_notify_lists;
    }

    ViewPager2 viewPager2;
    TabLayout tabLayout;

    private String[] tabTitles = new String[]{"求购", "来电"};

    @Override
    public void initUI() {

        setTitleText(getString(R.string.my_notify_title));

        // Defaults to 0 when the extra is absent; it must be 0 or 1, since those are the only tab
        // indexes the mediator creates below.
        int currentTab = getIntent().getIntExtra("tabPosition", 0);

        tabLayout = findViewById(R.id.tablayout_mynotify);

        checkNotifyStatus();

        viewPager2 = findViewById(R.id.viewpager2_mynotify);

        NotifyPagerAdapter notifyPagerAdapter = new NotifyPagerAdapter(MyNotifysActivity.this);

        viewPager2.setAdapter(notifyPagerAdapter);

        // Swiping is turned off, so pages change only when a tab is tapped.
        viewPager2.setUserInputEnabled(false);

        // The mediator creates one tab per adapter item (two) and titles each from tabTitles by
        // position, so the array must have at least getItemCount entries.
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> tab.setText(tabTitles[position])).attach();

        // The tab can only be selected after attach, because the mediator builds the tabs when it
        // attaches.
        tabLayout.getTabAt(currentTab).select();

    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    public void checkNotifyStatus() {
        String url = WebService.getIsPushUserInfo();
        // Replaces the inherited mPresenter each time this is called; the callback below is the
        // only consumer of the response.
        mPresenter = new CommonPresenterImpl<PushStatusInfo>(new CommonView<PushStatusInfo>() {
            @Override
            public void showError(Object msg) {
                // 获取推送状态失败时不做处理
            }

            @Override
            public void getDataList(PushStatusInfo data) {
                // Maps is_push to the supply status and is_push_tel to the call status.
                setSupplyStatus(data.getIs_push());
                setTellStatus(data.getIs_push_tel());
                // Posted after both setters run, so any subscriber that reads the getters on this
                // event sees the new values.
                EventBus.getDefault().post(new EventMsg(Contents.SUPPLY_NOTIFY_MSG));
            }
        }, new PushStatusInfo(), PushStatusInfo.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    public int getSupplyStatus() {
        return supplyStatus;
    }

    public int getTellStatus() {
        return tellStatus;
    }

    public void setSupplyStatus(int supplyStatus) {
        this.supplyStatus = supplyStatus;
    }

    public void setTellStatus(int tellStatus) {
        this.tellStatus = tellStatus;
    }

    public class NotifyPagerAdapter extends FragmentStateAdapter {

        public NotifyPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // The default branch is not reached while getItemCount returns 2; positions 0 and 1
            // map to the two tab titles in order.
            switch (position) {
                case 0:
                    return new NotifySupplyFragment();
                case 1:
                    return new NotifyTelListFragment();
                default:
                    return new NotifySupplyFragment();
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

}
