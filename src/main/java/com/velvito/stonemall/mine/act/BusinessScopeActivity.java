/*
 * One screen serves two pickers, chosen by the integer "type" extra: a company business-scope list
 * (types 1, 3 and 4) and a user role-type list (type 2), both shown in the same XListView. Each
 * network call builds a new CommonPresenterImpl into the shared mPresenter field and passes it one
 * of the CommonView callback fields, which then update the lists, the adapter and the loading
 * animation. In scope mode, a tap adds or removes a scope on the server only when the last fetched
 * VIP limit is positive. The tapped entity is kept in dataEntity so the success callback can flip
 * its selected flag. In role mode, a tap marks one role, sends it to the server, broadcasts the
 * chosen name over EventBus and closes the screen.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velvito.stonemall.mine.adapter.BusinessScopeAdapter;
import com.velvito.stonemall.mine.adapter.UserRoleTypeAdapter;
import com.velvito.stonemall.mine.entity.UserRoleTypeEntity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经营范围或角色类型选择
 */
public class BusinessScopeActivity extends AbsSubNewActivity {
    /**
     * Values of the "type" intent extra, with 1 used when the extra is absent. Only type 1 can
     * change scopes, because the item click listener ignores types 3 and 4.
     */
    private final static int BUSINESS_SCOPE = 1;
    private final static int ROLE_TYPE = 2;
    private final static int ROLE_TYPE_LOOK = 3;
    private final static int ROLE_TYPEK_COMP_TYPE = 4;
    private XListView mListView;
    private BusinessScopeAdapter mAdapter;
    private int type;//1经营范围，2角色类型，3查看经营范围，4定位到指定经营范围
    private String selectId;//选中的角色类型id
    private UserRoleTypeAdapter userRoleTypeAdapter;//选择角色类型
    private String compType = "";//需要定位到的经营范围
    private List<UserRoleTypeEntity> userRoleTypeEntityList;//角色类型列表
    private String selectedName;//选中的名称
    /**
     * Holds scope class names, not ids, which companyTypeListView matches against getClassName()
     * to pre-select rows.
     */
    private ArrayList<String> mSelectedList;//默认选中列表
    private List<StoneColorTypeTextureEntity> stoneColorTypeTextureEntityList;
    /**
     * Set on each tap and read later by linkScopeView or unlinkScopeView, so a second tap before
     * the first reply arrives makes that first reply update the second item.
     */
    private StoneColorTypeTextureEntity dataEntity;//当前点击的经营范围
    /**
     * Stays null until vipLimitView succeeds, and while null every scope tap only shows the limit
     * toast.
     */
    private VipDataEntity mCompanyTypeLimit;//企业经营范围数量限制

    @Override
    public void initUI() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        // When the extra is absent, compType keeps its "" default, so the equals() call in
        // companyTypeListView never runs on null.
        if (intent.getStringExtra("company_type") != null) {
            compType = intent.getStringExtra("company_type");
        }
        mListView = (XListView) findViewById(R.id.xlistview);
        // The list is loaded once, so pull-to-refresh and load-more are switched off.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        if (type == BUSINESS_SCOPE) {
            // Each tap already sends its own add or delete request, so the 完成 button only closes
            // the screen.
            chooseCompanyType(intent);
            initRightNavButton2("完成", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BusinessScopeActivity.this.finish();

                }
            }, true, R.color.city_text_blue);
        } else if (type == ROLE_TYPE) {
            // Compared with the JSON keys in roleTypeMapView to mark the user's current role.
            selectId = intent.getStringExtra("select_id");
            choolseUserRoleType();
        } else if (type == ROLE_TYPE_LOOK) {//不能编辑只能查看的
            selectId = intent.getStringExtra("select_id");
            chooseCompanyType(intent);
        }else if (type == ROLE_TYPEK_COMP_TYPE) {//不能编辑只能查看的
            selectId = intent.getStringExtra("select_id");
            chooseCompanyType(intent);
        }
    }


    // 角色类型选择
    private void choolseUserRoleType() {
        // The click listener is attached before the data arrives, and it reads
        // userRoleTypeEntityList at tap time, so it sees the list that roleTypeMapView builds.
        setTitleText(getString(R.string.role_type));
        getUserRoleTypeMap();//获取角色类型列表
        setListener();
    }

    private void chooseCompanyType(Intent intent) {
        setTitleText(getString(R.string.businese_scope));
        mSelectedList = new ArrayList<String>();
        // Copied into a mutable list because the success callbacks append to it.
        String[] intentList = intent.getStringArrayExtra("company_types");
        // 添加已选择的经营范围
        if (intentList != null) {
            for (int i = 0; i < intentList.length; i++) {
                mSelectedList.add(intentList[i]);
            }
        }
        stoneColorTypeTextureEntityList = new ArrayList<StoneColorTypeTextureEntity>();
        // Each adapter must get the same list object that companyTypeListView clears and refills,
        // because that callback only calls notifyDataSetChanged afterwards. Mode 4 also passes
        // compType, mode 3 passes 3, and mode 1 uses the two-argument constructor.
        if (type == ROLE_TYPEK_COMP_TYPE) {
            mAdapter = new BusinessScopeAdapter(BusinessScopeActivity.this, stoneColorTypeTextureEntityList, 4, compType);
            mListView.setAdapter(mAdapter);

        } else {
            if (type == ROLE_TYPE_LOOK) {
                mAdapter = new BusinessScopeAdapter(BusinessScopeActivity.this, stoneColorTypeTextureEntityList, 3);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter = new BusinessScopeAdapter(BusinessScopeActivity.this,
                        stoneColorTypeTextureEntityList);
                mListView.setAdapter(mAdapter);
            }
        }
        query();
        getAddCompanyTypeLimit();//经营范围数量限制
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //企业经营范围
                if (type != ROLE_TYPE_LOOK && type != ROLE_TYPEK_COMP_TYPE) {
                    // The XListView positions run one above the list indices, so tapping the first
                    // scope gives position 1 and index 0.
                    dataEntity = stoneColorTypeTextureEntityList.get(position - 1);
                    // The limit string goes through StringUtil.nullToZero and is parsed as a
                    // Double. A value of 0 or below blocks removing as well as adding.
                    if (mCompanyTypeLimit != null && Double.valueOf(StringUtil.nullToZero(mCompanyTypeLimit.getLimit())) > 0) {
                        //还可添加经营范围
                        if (dataEntity.isSelected()) {
                            delCompanyType(dataEntity);
                        } else {
                            addCompanyType(dataEntity);
                        }
                    } else {
                        StringUtil.showToast("您选择的经营范围数量已达上限，开通或升级VIP可享受更多服务");
                    }
                }

            }
        });
    }


    /**
     * 编辑角色类型回调
     */
    public CommonView editRoleTypeView = new CommonView<String>() {
        // On failure the screen stays open with the error, so the user can pick again.
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("设置角色类型失败" + error.toString());
        }

        @Override
        public void getDataList(String result) {
            // On success the limit is re-queried, EVENT_SELECT_USER_TYPE_SUCCESS is posted with
            // the selectedName set by the tap, and the screen finishes.
            setIsLoadingAnim(false);
            KLog.e("editMyRoleType");
            getAddCompanyTypeLimit();
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_SELECT_USER_TYPE_SUCCESS, selectedName));
            BusinessScopeActivity.this.finish();
        }
    };

    /**
     * 关联经营范围回调
     */
    public CommonView linkScopeView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("关联经营范围失败：" + error.toString());
        }

        // On success, dataEntity is marked selected and its name recorded, and the limit is
        // re-queried so the next tap is checked against the server's current value.
        // EVENT_MSG_MODIFY_COMPANY_INFO is then posted to EventBus subscribers.
        @Override
        public void getDataList(String result) {
            setIsLoadingAnim(false);
            getAddCompanyTypeLimit();
            mSelectedList.add(dataEntity.getClassName());
            dataEntity.setSelected(true);
            mAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));

        }
    };

    /**
     * 取消企业经营范围回调
     */
    public CommonView unlinkScopeView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("取消关联经营范围失败：" + error.toString());
        }

        // On success, the row's selected flag is cleared and the limit is re-queried, as after
        // linking.
        @Override
        public void getDataList(String result) {
            setIsLoadingAnim(false);
            getAddCompanyTypeLimit();
            mSelectedList.add(dataEntity.getClassName());
            dataEntity.setSelected(false);
            mAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_MODIFY_COMPANY_INFO));
        }
    };

    /**
     * 经营范围列表回调
     */
    public CommonView companyTypeListView = new CommonView<List<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> list) {
            // The existing list is refilled in place rather than replaced, because mAdapter holds
            // this same list object.
            stoneColorTypeTextureEntityList.clear();
            stoneColorTypeTextureEntityList.addAll(list);
            // 标签选中
            for (int i = 0; i < mSelectedList.size(); i++) {
                for (int j = 0; j < stoneColorTypeTextureEntityList.size(); j++) {
                    if (mSelectedList.get(i).equals(
                            stoneColorTypeTextureEntityList.get(j)
                                    .getClassName())) {
                        stoneColorTypeTextureEntityList.get(j).setSelected(
                                true);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            for (int i = 0; i < stoneColorTypeTextureEntityList.size(); i++) {
                if ("石材交易市场".equals(stoneColorTypeTextureEntityList.get(i)
                        .getClassName())) {
                    if (type == ROLE_TYPE) {
                        mListView.setSelection(i);
                    }
                }
            }

            // In mode 4 this scrolls to the row named by company_type. The loop doesn't stop at a
            // match, so when several rows share that name the last one wins.
            for (int i = 0; i < stoneColorTypeTextureEntityList.size(); i++) {
                if (compType.equals(
                        stoneColorTypeTextureEntityList.get(i).getClassName())) {
                    if (type == ROLE_TYPEK_COMP_TYPE) {
                        mListView.setSelection(i);
                    }
                }
            }

        }

        @Override
        public void showError(Object error) {
            // On error the list stays empty.
            StringUtil.showToast("获取数据失败" + error.toString());
        }
    };

    /**
     * 经营范围数量限制回调
     */
    public CommonView vipLimitView = new CommonView<VipDataEntity>() {
        // Both branches stop the loading animation started by getAddCompanyTypeLimit. On error the
        // previously stored limit is kept.
        @Override
        public void getDataList(VipDataEntity entity) {
            setIsLoadingAnim(false);
            mCompanyTypeLimit = entity;
        }

        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
        }

    };

    private void editMyRoleType(String roleTypeId, String name) {
        setIsLoadingAnim(true);
        // Only roleTypeId goes into the URL, and editRoleTypeView receives the raw reply string.
        String url = WebService.editMyRoleType(roleTypeId);
        mPresenter = new CommonPresenterImpl<String>(editRoleTypeView, new String(),
                MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 查询经营范围数量限制
     */
    private void getAddCompanyTypeLimit() {
        // Called when the screen opens and again after each successful edit, and the animation it
        // starts is stopped by vipLimitView.
        setIsLoadingAnim(true);
        String url = WebService.getAddCompanyTypeLimit();
        mPresenter = new CommonPresenterImpl<VipDataEntity>(vipLimitView, new VipDataEntity(),
                VipDataEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }


    // 获取角色类型列表get
    private void getUserRoleTypeMap() {
        String url = WebService.getUserRoleTypeMap();
        // Fetched as a plain string because roleTypeMapView parses the JSON itself.
        mPresenter = new CommonPresenterImpl<String>(roleTypeMapView, new String(),
                MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    // 添加企业经营范围
    private void addCompanyType(StoneColorTypeTextureEntity dataEntity) {
        setIsLoadingAnim(true);
        String url = WebService.addCompanyType(dataEntity.getClassName());
        mPresenter = new CommonPresenterImpl<String>(linkScopeView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    // 删除经营范围
    private void delCompanyType(StoneColorTypeTextureEntity entity) {
        setIsLoadingAnim(true);
        String url = WebService.delCompanyType(entity.getClassName());
        mPresenter = new CommonPresenterImpl<String>(unlinkScopeView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    // 经营范围get
    private void query() {
        String url = WebService.getCompanyTypeList();
        // The reply is deserialized into a list of StoneColorTypeTextureEntity and delivered to
        // companyTypeListView.
        mPresenter = new CommonPresenterImpl<List<StoneColorTypeTextureEntity>>(companyTypeListView,
                new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class,
                MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    /**
     * 角色类型回调
     */
    public CommonView roleTypeMapView = new CommonView<String>() {
        // The reply is a flat JSON object with role ids as keys and names as values, in the order
        // json.keys() gives. A key "5" with selectId "5" makes that row start selected.
        @Override
        public void getDataList(String data) {
            try {
                JSONObject json = new JSONObject(data);
                UserRoleTypeEntity userRoleTypeEntity;
                // A fresh list and adapter are built on each reply. The click listener reads this
                // field when tapped, so it uses the new list.
                userRoleTypeEntityList = new ArrayList<UserRoleTypeEntity>();
                for (Iterator iterator = json.keys(); iterator.hasNext(); ) {
                    userRoleTypeEntity = new UserRoleTypeEntity();
                    String key = (String) iterator.next();
                    userRoleTypeEntity.setId(key);
                    userRoleTypeEntity.setName(json.getString(key));
                    if (key.equals(selectId)) {
                        userRoleTypeEntity.setSelected(true);
                    } else {
                        userRoleTypeEntity.setSelected(false);
                    }
                    userRoleTypeEntityList.add(userRoleTypeEntity);
                }
                userRoleTypeAdapter = new UserRoleTypeAdapter(BusinessScopeActivity.this, userRoleTypeEntityList);
                mListView.setAdapter(userRoleTypeAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Errors are ignored, and the role list stays empty.
        @Override
        public void showError(Object error) {

        }
    };

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row positions carry the same one-row offset as the scope list.
                String roleTypeId = userRoleTypeEntityList.get(position - 1).getId();
                selectedName = userRoleTypeEntityList.get(position - 1).getName();    //角色类型名称
                // Single choice: every flag is cleared before the tapped row is set, and then the
                // change is sent to the server.
                for (int i = 0; i < userRoleTypeEntityList.size(); i++) {
                    userRoleTypeEntityList.get(i).setSelected(false);
                }
                userRoleTypeEntityList.get(position - 1).setSelected(true);
                userRoleTypeAdapter.notifyDataSetChanged();
                if (userRoleTypeEntityList != null) {
                    editMyRoleType(roleTypeId, selectedName);
                }
            }
        });
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.xlistview_fragment;
    }
}
