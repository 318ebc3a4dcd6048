/*
 * Shows a company's contacts as a main-contact row, an add row and a swipeable list whose items
 * can be made main or deleted. Each network action puts a new CommonPresenterImpl in the inherited
 * mPresenter field, paired with one of the CommonView callbacks below. The callbacks turn the
 * loading animation off when they finish. After edits, the contact list, the add quota and the
 * main contact are fetched again, either straight from a callback or from EventBus messages
 * handled on the main thread. mMainUser is shared state: initMainUserView and contactLimitCallback
 * both read its name to choose between showing the main row and offering to add one.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvito.stonemall.comp.utils.VerticalSwipeRefreshLayout;
import com.velvito.stonemall.mine.adapter.RecycleViewRemoveAdapter;
import com.velvito.stonemall.mine.entity.CompanyConnectEntity;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ItemRemoveRecyclerView;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.util.DensityUtil;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the swipe-refresh listener, and in initUI also as an EventBus subscriber.
 * onDestroy undoes the EventBus registration.
 */
public class CompanyUserActivity extends AbsSubNewActivity implements SwipeRefreshLayout.OnRefreshListener {
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    private RecycleViewRemoveAdapter mAdapter;
    /**
     * The adapter is built on this same list object, so contactListCallback refills it in place
     * and then calls notifyDataSetChanged; list positions therefore match adapter positions.
     */
    private List<CompanyConnectEntity> mList;
    private ItemRemoveRecyclerView mRecyclerView;
    /**
     * Never null once initUI has run, so later getName calls are made on a real object.
     */
    private CompanyConnectEntity mMainUser;
    private View mMainUserView;
    private View mAddMainUserView;
    /**
     * Assigned only inside initMainUserView; contactLimitCallback writes to it, so
     * initMainUserView must run before any quota response arrives.
     */
    private TextView addContantText;
    /**
     * Holds the last quota response; only its left value is read here.
     */
    private VipDataEntity mUserLimit;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        setTitleText("企业联系人");
        EventBus.getDefault().register(this);
        // The extra may be absent, in which case an empty contact stands in until
        // companyInfoCallback fills in its name and phone.
        mMainUser = (CompanyConnectEntity) getIntent().getSerializableExtra("mainUser");
        if (mMainUser == null) {
            mMainUser = new CompanyConnectEntity();
        }
        mList = new ArrayList<CompanyConnectEntity>();
        mAdapter = new RecycleViewRemoveAdapter(this, mList, 1);
        mSwipeRefreshLayout = findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Places the spinner from -20 to 100 pixels relative to the top, with scaling on.
        mSwipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.black_3333333, R.color.black_3333333, R.color.white, R.color.white);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new ListNoLineItemDecoration(this, 1,
                getResources().getColor(R.color.white), 0));
        // The two swipe buttons: onEditClick below makes the contact main and onDeleteClick
        // deletes it, matching these two labels.
        mRecyclerView.setText("设为默认", "删除");
        // 78 dp and 61 dp are converted to pixels for the current screen density before being
        // handed to the list.
        int edit = DensityUtil.dip2px(this, 78.0F);
        int delete = DensityUtil.dip2px(this, 61.0F);
        mRecyclerView.setWidth(edit, delete);
        mRecyclerView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CompanyUserActivity.this, AddCompanyUserActivity.class);
                // The position indexes mList directly, which is valid because it is the adapter's
                // own backing list.
                intent.putExtra("user", (Serializable) mList.get(position));
                navigatorTo(AddCompanyUserActivity.class, intent);
            }

            @Override
            public void onEditClick(int position) {
                changeMainUser(mList.get(position).getId());
            }

            @Override
            public void onDeleteClick(int position) {
                // Deletion is sent straight to the server by id, with no confirmation; the list
                // only changes when the reply triggers a new query.
                delCompanyUser(mList.get(position).getId());
            }

            @Override
            public void onFinish(int position) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mMainUserView = findViewById(R.id.company_user_activity_mainUser);
        mAddMainUserView = findViewById(R.id.company_user_activity_addMainUser);
        // This listener on mAddMainUserView is replaced later. initMainUserView sets its own
        // listener when there is no main contact name, and contactLimitCallback sets another when
        // a main contact exists and quota is left. Whichever of these ran last decides what the click sends.
        mAddMainUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompanyUserActivity.this, AddCompanyUserActivity.class);
                intent.putExtra("user", mMainUser);
                navigatorTo(AddCompanyUserActivity.class, intent);
            }
        });

        // The main row always opens the editor with the current mMainUser under the "user" key.
        mMainUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompanyUserActivity.this, AddCompanyUserActivity.class);
                intent.putExtra("user", mMainUser);
                navigatorTo(AddCompanyUserActivity.class, intent);
            }
        });
        // Must come before the two requests so that addContantText is set when
        // contactLimitCallback runs.
        initMainUserView();
        /** 获取限额 **/
        getAddCompanyContactLimit();
        query();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.company_contant_list;
    }

    /**
     * Called by EventBus on the main thread. msg.msg is compared with == against the constants in
     * Contents.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == Contents.EVENT_MSG_MODIFY_COMPANY_USER) {
            query();
            getAddCompanyContactLimit();
        } else if (msg.msg == Contents.EVENT_MSG_MODIFY_COMPANY_INFO) {
            getCompanyInfo();
            getAddCompanyContactLimit();
        }
    }

    @Override
    public void onRefresh() {
        // After a one-second delay query() only sends its request. notifyDataSetChanged here
        // redraws the current list; the refreshed data shows up later through contactListCallback.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                query();
                mAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    private void getAddCompanyContactLimit() {
        setIsLoadingAnim(true);
        String url = WebService.getAddCompanyContactLimit();
        // Overwrites mPresenter; the callback passed in decides where the parsed VipDataEntity
        // goes.
        mPresenter = new CommonPresenterImpl(contactLimitCallback, new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    public CommonView contactLimitCallback = new CommonView<VipDataEntity>() {
        @Override
        public void getDataList(VipDataEntity info) {
            mUserLimit = info;
            // Integer.valueOf throws on any non-numeric value, so the server must send digits
            // here. With a main contact, a left of "0" or below hides the add row.
            String left = StringUtil.nullToZero(mUserLimit.getLeft());
            Integer leftNum = Integer.valueOf(left);
            // With no main contact name, the add row is redrawn to offer a main contact, whatever
            // the quota. For example, a name plus left "3" shows the plain add row, while a name
            // plus left "0" hides it.
            if (!StringUtil.isNotNull(mMainUser.getName())) {
                initMainUserView();
            } else if (leftNum > 0) {
                mAddMainUserView.setVisibility(View.VISIBLE);
                addContantText.setText("+ 添加联系人");
                mAddMainUserView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CompanyUserActivity.this, AddCompanyUserActivity.class);
                        // No "user" extra is passed, so the editor starts on a new, non-main
                        // contact.
                        navigatorTo(AddCompanyUserActivity.class, intent);
                    }
                });
            } else {
                mAddMainUserView.setVisibility(View.GONE);
            }
            setIsLoadingAnim(false);
        }

        @Override
        public void showError(Object obj) {
            setIsLoadingAnim(false);
        }
    };

    /**
     * 删除联系人
     */
    private void delCompanyUser(String id) {
        setIsLoadingAnim(true);
        String url = WebService.delCompanyContact(id);
        // The reply is read as a plain string; only success or failure matters here.
        mPresenter = new CommonPresenterImpl(deleteCompanyUserCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView deleteCompanyUserCallback = new CommonView<String>() {
        @Override
        public void getDataList(String info) {
            // Both the quota and the list are fetched again because a deletion frees a slot and
            // removes a row.
            getAddCompanyContactLimit();
            query();
            setIsLoadingAnim(false);
        }

        @Override
        public void showError(Object obj) {
            setIsLoadingAnim(false);
            StringUtil.showToast("删除联系人：" + obj.toString());
        }
    };

    /**
     * 获取主联系人信息
     */
    private void getCompanyInfo() {
        setIsLoadingAnim(true);
        String companyInfo = WebService.getBindCompanyInfo();
        mPresenter = new CommonPresenterImpl(companyInfoCallback, new CompanyInfoEntity(), CompanyInfoEntity.class,
                MyApp.BACK_OBJECT);

        mPresenter.getUrlData(companyInfo);
    }

    private void changeMainUser(String id) {
        setIsLoadingAnim(true);
        String url = WebService.changeMainCompanyContact(id);
        mPresenter = new CommonPresenterImpl(changeMainUserCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView changeMainUserCallback = new CommonView<String>() {
        @Override
        public void getDataList(String info) {
            // This activity is subscribed too, so its own handler also runs getCompanyInfo and
            // getAddCompanyContactLimit. Together with the direct call below, the company info is
            // requested twice.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
            query();
            getCompanyInfo();
            setIsLoadingAnim(false);
        }

        @Override
        public void showError(Object obj) {
            setIsLoadingAnim(false);
            StringUtil.showToast("替换主联系人:" + obj.toString());
        }
    };
    /**
     * 主联系人
     */
    public CommonView companyInfoCallback = new CommonView<CompanyInfoEntity>() {
        @Override
        public void getDataList(CompanyInfoEntity info) {
            // Stores the company info on the app-wide instance for other screens, then copies its
            // contact name and phone into mMainUser so the main row can be drawn.
            MyApp.getInstance().companyInfo = info;
            mMainUser.setName(info.getCompany_contact());
            mMainUser.setPhone(info.getCompany_phone());
            initMainUserView();
            setIsLoadingAnim(false);
        }

        @Override
        public void showError(Object obj) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取企业信息失败：" + obj.toString());
        }

    };

    /**
     * First hides the main row, then shows either the filled main row or the "add main contact"
     * row. When a name exists, the add row is left as it was; contactLimitCallback decides its
     * visibility.
     */
    private void initMainUserView() {
        addContantText = mAddMainUserView.findViewById(R.id.my_company_add_address_item);
        mMainUserView.setVisibility(View.GONE);
        if (StringUtil.isNotNull(mMainUser.getName())) {
            TextView name = mMainUserView.findViewById(R.id.my_company_address_item_city);
            TextView phone = mMainUserView.findViewById(R.id.my_company_address_item_address);
            TextView tip = mMainUserView.findViewById(R.id.my_company_address_item_mainFlag);
            phone.setTextColor(getResources().getColor(R.color.gery_subtitle));
            tip.setVisibility(View.VISIBLE);
            name.setText(mMainUser.getName());
            phone.setText(mMainUser.getPhone());

            mMainUserView.setVisibility(View.VISIBLE);
        } else {
            addContantText.setText("+ 添加主联系人");
            mAddMainUserView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces mMainUser with an empty contact and sends it under the "address"
                    // key rather than "user".
                    mMainUser = new CompanyConnectEntity();
                    Intent intent = new Intent(CompanyUserActivity.this, AddCompanyUserActivity.class);
                    intent.putExtra("address", mMainUser);
                    navigatorTo(AddCompanyUserActivity.class, intent);
                }
            });
            mAddMainUserView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取联系人
     */
    private void query() {
        setIsLoadingAnim(true);
        // The company id comes from the account saved in local settings.
        final String accountString = MyApp.getInstance().getSetting().readAccount().getCompanyId();

        String url = WebService.getCompanyContactListByComId(accountString);

        // Asks for the raw string so that contactListCallback can accept either a JSON array or a
        // JSON object of contacts.
        mPresenter = new CommonPresenterImpl(contactListCallback, new String(), MyApp.BACK_STRING);

        mPresenter.getUrlData(url);

    }

    /**
     * 联系人列表
     */
    public CommonView contactListCallback = new CommonView<String>() {
        @Override
        public void getDataList(String infoStr) {
            // Cleared before parsing. If both parses fail, the list is left empty, or holds only
            // the contacts parsed before the failure.
            mList.clear();
            try {
                // An array such as [{...},{...}] yields two entries here. Anything that is not a
                // list throws and falls through to the object form.
                List<CompanyConnectEntity> info = GsonUtils.getMutileBean(infoStr, new TypeToken<List<CompanyConnectEntity>>() {
                }.getType());
                mList.addAll(info);
            } catch (Exception e) {
                // Fall back to a JSON object whose values are single contacts
                try {
                    JSONObject jsonObject = new JSONObject(infoStr);
                    // For an object like {"a":{...},"b":{...}} each value becomes one contact,
                    // added in the order JSONObject returns the keys.
                    Iterator iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        String value = jsonObject.getString(key);
                        CompanyConnectEntity obj = GsonUtils.getMutileBean(value, new TypeToken<CompanyConnectEntity>() {
                        }.getType());
                        mList.add(obj);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            KLog.e("LZP", "联系人长度" + mList.size());
            // Runs on both the success and the fallback path, so the RecyclerView always redraws
            // from the refilled list.
            mAdapter.notifyDataSetChanged();
            setIsLoadingAnim(false);
        }

        @Override
        public void showError(Object obj) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取企业联系人失败：" + obj.toString());
        }
    };
}
