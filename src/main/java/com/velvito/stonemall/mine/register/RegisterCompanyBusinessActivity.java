/*
 * Final step of company registration: reads the company details passed in through the intent
 * extras, fetches the business type list from the server and lets the user tick up to five types.
 * Each type in the response fills two lists at the same position: dataList gives the row labels to
 * the adapter, and chooseDate holds the selection flags. Tapping "完成" joins the ticked names with
 * "|" and sends them with the stored details in one create request. On success an EventBus event
 * is posted and the screen closes.
 */
package com.velvito.stonemall.mine.register;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.CommonAdapter;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.ViewHolder;
import com.velvito.stonetmall.main.entity.BussinessEntity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RegisterCompanyBusinessActivity extends AbsSubNewActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListview;
    private Context mContext;
    /**
     * Selection flags, indexed by list position in step with dataList; the adapter reads
     * chooseDate.get(i) for each row, so both lists must stay the same length.
     */
    private ArrayList<BussinessEntity> chooseDate = new ArrayList<>();
    private final int MAX_SELECT_COUNT = 5;
    /**
     * Number of true flags in chooseDate, kept in step by onItemClick; the submit loop relies on
     * it matching that count to know which name is last.
     */
    private int select_count = 0;
    private CommonAdapter<PopWindowEntity> mAdapter;
    private List<PopWindowEntity> dataList = new ArrayList<>();
    private Bundle mBundle;
    private String mName;
    private String description;
    private String contact;
    private String phone;
    private String mProv;
    private String mCity;
    private String mArea;
    private String lat;
    private String lng;
    /**
     * Rebuilt from scratch on each tap of the submit button, so an earlier attempt leaves nothing
     * behind.
     */
    private StringBuffer allSelect;
    private int addCount;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_register_company_business;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        mContext = this;
        initGetIntent();
        initView();
        initData();
        initRightNavButton2("完成", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Guard only; the button is also disabled while the count is zero.
                if (select_count == 0) {
                    StringUtil.showToast("请选择主营业务");
                    return;
                }
                setIsLoadingAnim(true);
                addCount = 0;
                allSelect = new StringBuffer();
                for (int i = 0; i < chooseDate.size(); i++) {
                    if (chooseDate.get(i).isSelect()) {
                        String companyType = chooseDate.get(i).getName();
                        addCount++;
                        // Only the last selected name gets no trailing separator. For example,
                        // with A, B and C ticked, addCount runs 1, 2, 3, so the result is "A|B|C".
                        if (addCount == select_count) {
                            allSelect.append(companyType);
                        } else {
                            allSelect.append(companyType + "|");
                        }
                    }
                }
                KLog.e("LZP", allSelect.toString());
                String loadUrl = WebService.newCompany(
                        mName,//公司名字
                        description,//公司信息
                        contact,//联系人
                        phone,//电话
                        "中国",//国家
                        mProv,//省
                        mCity,//市
                        mArea,//区
                        lat,//纬度
                        lng,//经度
                        allSelect.toString()//主营业务
                );
                // Replaces the list presenter held in the shared mPresenter field; createView
                // receives the response as a plain string.
                mPresenter = new CommonPresenterImpl<String>(createView, new String(), MyApp.BACK_STRING);
                mPresenter.getUrlData(loadUrl);
            }
        }, true, R.color.gery_subtitle);
        // Starts disabled; onItemClick enables it after the first selection.
        navFragment.rightNavBtn.setEnabled(false);
    }

    /**
     * 初始化
     */
    private void initView() {
        setTitleText("选择主营业务");
        mListview = (ListView) findViewById(R.id.listview);
        mAdapter = new CommonAdapter<PopWindowEntity>(mContext, dataList, R.layout.list_item_business) {
            @Override
            public void convert(ViewHolder holder, PopWindowEntity popWindowEntity, int i) {
                // Position i indexes chooseDate, so every row in dataList needs a matching flag
                // entry.
                if (chooseDate.get(i).isSelect()) {
                    holder.setImageResource(R.id.imageview, R.drawable.ic_common_checkbox_sel);
                } else {
                    holder.setImageResource(R.id.imageview, R.drawable.ic_common_checkbox_nor);
                }
                holder.setText(R.id.text, popWindowEntity.getName());
            }
        };
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(this);
    }

    private void initGetIntent() {
        // Each value is read by key; getString gives null for a missing key, and that value goes
        // into the create URL as is.
        mBundle = getIntent().getExtras();
        mName = mBundle.getString("name");
        description = mBundle.getString("description");
        contact = mBundle.getString("contact");
        phone = mBundle.getString("phone");
        mProv = mBundle.getString("mProv");
        mCity = mBundle.getString("mCity");
        mArea = mBundle.getString("mArea");
        lat = mBundle.getString("lat");
        lng = mBundle.getString("lng");
    }

    private void initData() {
        StringBuilder urlSB = new StringBuilder(WebService.getCompanyTypeList());
        // Business types arrive as StoneColorTypeTextureEntity items, whose class names become the
        // choices.
        mPresenter = new CommonPresenterImpl<List<StoneColorTypeTextureEntity>>(typeListView, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(urlSB.toString());
        // The rows are only filled when typeListView receives data, which refreshes the list
        // again.
        mAdapter.notifyDataSetChanged();
    }

    public CommonView<List<StoneColorTypeTextureEntity>> typeListView = new CommonView<List<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(List<StoneColorTypeTextureEntity> stoneColorTypeTextureEntities) {
            // Each type appends one label row and one unselected flag, keeping both lists aligned
            // by index.
            for (int i = 0; i < stoneColorTypeTextureEntities.size(); i++) {
                PopWindowEntity p = new PopWindowEntity();
                p.setName(stoneColorTypeTextureEntities.get(i).getClassName());
                dataList.add(p);

                BussinessEntity entity = new BussinessEntity();
                entity.setSelect(false);
                entity.setName(stoneColorTypeTextureEntities.get(i).getClassName());
                chooseDate.add(entity);
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object err) {
            // Only a toast is shown; the list stays empty.
            StringUtil.showToast(err.toString());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unticking is always allowed and lowers the count. Ticking is refused once five are
        // selected. For example, with five selected, tapping a sixth row shows the limit toast and
        // leaves the count at five.
        if (chooseDate.get(position).isSelect()) {
            select_count--;
            chooseDate.get(position).setSelect(!chooseDate.get(position).isSelect());
        } else if (select_count == MAX_SELECT_COUNT) {
            Toast.makeText(mContext, "最多只能选" + MAX_SELECT_COUNT + "个", Toast.LENGTH_SHORT).show();
        } else {
            select_count++;
            chooseDate.get(position).setSelect(!chooseDate.get(position).isSelect());
        }
        // The submit button's colour and enabled state follow the count, so it can only be pressed
        // with at least one type selected.
        if (select_count == 0) {
            navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.gery_subtitle));
            navFragment.rightNavBtn.setEnabled(false);
        } else {
            navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.city_text_blue));
            navFragment.rightNavBtn.setEnabled(true);
        }
        // Redraws the rows so that convert shows the new checkbox icons.
        mAdapter.notifyDataSetChanged();
    }

    public CommonView<String> createView = new CommonView<String>() {
        @Override
        public void getDataList(String o2) {
            setIsLoadingAnim(false);
            StringUtil.showToast("创建成功");
            // Lets other screens that listen on EventBus know a company was created before this
            // screen closes.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_COMPANY_CREATE_SUCCESS));
            finish();
        }

        @Override
        public void showError(Object err) {
            // The screen stays open with the current selection, so the user can tap submit again.
            setIsLoadingAnim(false);
            StringUtil.showToast("创建失败" + err.toString());
        }
    };
}
