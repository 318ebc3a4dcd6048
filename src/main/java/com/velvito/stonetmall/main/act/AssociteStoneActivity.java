/*
 * Shows the company's associated stones in a three-column grid so the user can pick one and send
 * it back to the screen that opened this one. On start it fetches the company stone list and turns
 * each record into a SearchStoneEntity appended to moreDataList, which also backs the grid
 * adapter. It then groups a copy by initial letter and, only after that, fetches how many more
 * stones the user may associate. Tapping a tile stores its index in mPos, and the save button
 * posts that stone's id and name over EventBus and closes. The add button opens
 * AddAssociteStoneActivity with the current list and remaining quota; an add-stone event coming
 * back clears the lists and refetches.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.comp.entity.CompStoneEntity;
import com.velvito.stonemall.mine.act.AddAssociteStoneActivity;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonemall.stone.entity.StoneGroup;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.PinyinUtil;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.main.adapter.AssociateStoneAdapter;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.HeaderSpanSizeLookup;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 关联石材   筛选
 */
public class AssociteStoneActivity extends AbsSubNewActivity {
    /**
     * Index into moreDataList of the chosen tile; it starts at 0, so saving before any tap sends
     * the first stone when the list is not empty.
     */
    private int mPos=0;
    //widget
    private LinearLayout layoutContaner;
    private TextView titleText;
    private TextView saveText;
    private TextView messageText;
    private EditText editSearch;
    private View allDataLayout;
    private View noDataLayout;
    private RecyclerView mRecyclerView;        //展示
    /**
     * Scratch copy that filterData sorts and groups; the grouping loop removes every entry, so it
     * is empty again after each call.
     */
    private List<SearchStoneEntity> dataList;
    /**
     * Fetched stones in server order; the grid adapter holds this same list, so appending or
     * clearing here changes the grid on the next notify.
     */
    private List<SearchStoneEntity> moreDataList;      //进行搜索时的数据
    private List<SearchStoneEntity> selectDataList;
    private List<StoneGroup> groupDataList;
    private AssociateStoneAdapter mAssociteStoneAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private int intentType;
    private VipDataEntity mStoneLimit;     //用户还能关联的主营石材数量
    @Override
    public void initUI() {
        getIntent().getIntExtra("intentType",0);
        setTitleText("关联主营石材");
        initRightNavButton1(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards the empty list during a reload (the list is cleared before refetching)
                // and an mPos left over from a longer list.
                if (mPos < 0 || mPos >= moreDataList.size()) return;
                Bundle bundle=new Bundle();
                bundle.putString("id",moreDataList.get(mPos).getStoneId());
                bundle.putString("name",moreDataList.get(mPos).getStoneName());
                // Receivers match MSG_PRODUCT_STONE_INFO and read the "id" and "name" keys from
                // the bundle.
                EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_STONE_INFO,bundle));
                finish();
            }
        }, true);
        // Needed for onEventMainThread below; balanced by unregister in onDestroy.
        EventBus.getDefault().register(this);
        editSearch= (EditText) findViewById(R.id.asscite_stone_editText);
        editSearch.setVisibility(View.GONE);
        layoutContaner= (LinearLayout) findViewById(R.id.asscite_stone_continer);
        messageText= (TextView) findViewById(R.id.tv_message);
        layoutContaner.setVisibility(View.GONE);
        groupDataList = new ArrayList<>();
        dataList = new ArrayList<>();
        selectDataList = new ArrayList<>();
        moreDataList = new ArrayList<>();
        noDataLayout=findViewById(R.id.no_data_layout);
        allDataLayout=findViewById(R.id.asscite_stone_layout);
        // Must run before initData, because filterData calls notifyDataSetChanged on the adapter
        // created here, and after the lists exist, because the adapter wraps moreDataList.
        initNewList();
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Cleared first because the response handler appends; without this every change
                // would duplicate the list.
                moreDataList.clear();
                reloadData(AssociteStoneActivity.this);
            }
        });
        initData();
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.asscite_stone;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(EventMsg eventMsg) {
        // Both lists are cleared before refetching for the same reason: the response appends to
        // moreDataList.
        if (eventMsg.msg == Contents.EVENT_MSG_ADD_ASSOCITE_STONE) {
            moreDataList.clear();
            dataList.clear();
            initData();
        }
    }
    /**
     * Replaces mPresenter with one that parses a single object (BACK_OBJECT) and reports to
     * stoneLimitView.
     */
    private void getAddStoneLimit(){
        setIsLoadingAnim(true);
        String url = WebService.getAddStoneLimit();
        mPresenter = new CommonPresenterImpl<VipDataEntity>(stoneLimitView, new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }
    public CommonView stoneLimitView = new CommonView<VipDataEntity>(){
        @Override
        public void showError(Object paramString) {
         // On failure mStoneLimit keeps its previous value, null on first load, so goAddassocite
         // then sends a limit of 0.
         setIsLoadingAnim(false);
            StringUtil.showToast("获取关联石材限制失败："+paramString.toString());

        }

        @Override
        public void getDataList(VipDataEntity paramArrayList) {
            setIsLoadingAnim(false);
            mStoneLimit=paramArrayList;
        }
    };

    /**
     * Requests the stones of the logged-in user's company, parsed as a list (BACK_LIST) and
     * reported to companyStoneView.
     */
    private void initData() {
        setIsLoadingAnim(true);
        String url = WebService.getCompanyStoneList(userInfo.getCompanyId());
        mPresenter = new CommonPresenterImpl<CompStoneEntity>(companyStoneView, new ArrayList<CompStoneEntity>(),
                CompStoneEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }
    public CommonView companyStoneView = new CommonView<List<CompStoneEntity>>() {
        @Override
        public void showError(Object paramString) {
            setIsLoadingAnim(false);
            StringUtil.showToast("关联石材:" + paramString.toString());
        }
        @Override
        public void getDataList(List<CompStoneEntity> data) {
            setIsLoadingAnim(false);
            // Copies name, image and id of each record into a new SearchStoneEntity appended to
            // moreDataList.
            for (int i = 0; i < data.size(); i++) {
                SearchStoneEntity entity = new SearchStoneEntity();
                entity.setStoneName(data.get(i).getStone_name());
                entity.setStoneImage(data.get(i).getStone_image());
                entity.setStoneId(data.get(i).getStone_id());
                moreDataList.add(entity);
            }
            KLog.e("LZP","dataORmoredata"+(moreDataList.size()+":::"+dataList.size()));
            filterData();
            // The limit request starts only after the list has arrived, so the two requests never
            // hold mPresenter at the same time; on a list error it is not sent.
            getAddStoneLimit();
        }
    };

    /**
     * Rebuilds groupDataList from moreDataList, then switches between the list layout and the
     * empty layout.
     */
    private void filterData() {
        groupDataList.clear();
        // addAll copies references, so the letters set below are also set on the moreDataList
        // entries.
        dataList.addAll(moreDataList);
        if (dataList.size() != 0) {
            for (SearchStoneEntity entity : dataList) {
                // The letter string must not be empty, since charAt(0) below would throw
                // StringIndexOutOfBoundsException.
                String str = PinyinUtil.getPinYin(entity.getStoneName());
                entity.setStoneLetter(str);
            }
            // Only dataList is reordered; moreDataList and the grid keep server order.
            Collections.sort(dataList, new Comparator<SearchStoneEntity>() {
                @Override
                public int compare(SearchStoneEntity o1, SearchStoneEntity o2) {
                    return o1.getStoneLetter().compareTo(o2.getStoneLetter());
                }
            });
            // Pairs consecutive stones with the same upper-cased first letter: "dali", "dongfang",
            // "hua" give group D with left dali and right dongfang, then group H with left hua
            // only. Each pass removes one or two entries, so the loop ends with dataList empty.
            while (dataList.size() > 0) {
                StoneGroup stoneGroup = new StoneGroup();
                char c = dataList.get(0).getStoneLetter().toUpperCase().charAt(0);
                stoneGroup.setName("" + c);
                stoneGroup.setLeftData(dataList.get(0));
                if (dataList.size() > 1 && c == (dataList.get(1).getStoneLetter().toUpperCase().charAt(0))) {
                    stoneGroup.setRightData(dataList.get(1));
                    dataList.remove(1);
                }
                dataList.remove(0);
                groupDataList.add(stoneGroup);
            }
            // A group named like the one before it gets position 1, e.g. a third D stone forms a
            // second D group after the first D pair.
            for (int i = 1; i < groupDataList.size(); i++) {
                StoneGroup stoneGroup = groupDataList.get(i);
                StoneGroup lastStoneGroup = groupDataList.get(i - 1);
                if (stoneGroup.getName().equals(lastStoneGroup.getName())) {
                    stoneGroup.setPosition(1);
                }
            }
        }
        // Tested on moreDataList because dataList is always empty by now.
        if (moreDataList.size() == 0) {
            allDataLayout.setVisibility(View.GONE);
            findViewById(R.id.asscite_stone_add_layout_comp).setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // The click listener is set again on each call, replacing the previous one.
            findViewById(R.id.asscite_stone_add_layout_comp_nodata_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        goAddassocite();
                }
            });
        } else {
            // Refreshes the grid after the response appended to the shared list.
            mAssociteStoneAdapter.notifyDataSetChanged();
            allDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            findViewById(R.id.asscite_stone_add_layout_comp).setVisibility(View.VISIBLE);
            findViewById(R.id.asscite_stone_add_layout_comp_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goAddassocite();
                }
            });
        }
    }
    public void goAddassocite(){
        Intent intent=new Intent(AssociteStoneActivity.this,AddAssociteStoneActivity.class);
        // The cast needs the list to be an ArrayList of Parcelable items; moreDataList is created
        // as an ArrayList.
        intent.putParcelableArrayListExtra("companyStone", (ArrayList<? extends Parcelable>) moreDataList);
        // Sends 0 while the limit has not loaded; otherwise the remaining count is parsed, and
        // Integer.valueOf throws NumberFormatException on non-numeric text.
        intent.putExtra("limit",mStoneLimit==null?0:Integer.valueOf(StringUtil.nullToZero(mStoneLimit.getLeft())));
        navigatorTo(AddAssociteStoneActivity.class,intent);
    }
    private void initNewList() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mAssociteStoneAdapter = new AssociateStoneAdapter(this, moreDataList);
         mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAssociteStoneAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // Three columns per row, matching the span count given to the spacing decoration.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        //设置header头布局占用整行
        layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(), layoutManager.getSpanCount()));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.dp2), true));
        setOnBusinessItemClickListener();
    }

    /**
     * Static accessors let code holding an instance read or change its private state; the setters
     * return the value written.
     */
    public static int getPos(AssociteStoneActivity activity) {
        return activity.mPos;
    }

    public static int setPos(AssociteStoneActivity activity, int mPos) {
        activity.mPos = mPos;
        return mPos;
    }

    public static List getMoreDataList(AssociteStoneActivity activity) {
        return activity.moreDataList;
    }

    /**
     * Does not clear anything; callers clear moreDataList first, as the text watcher does, because
     * the response appends.
     */
    public static void reloadData(AssociteStoneActivity activity) {
        activity.initData();
    }

    public static TextView getMessageText(AssociteStoneActivity activity) {
        return activity.messageText;
    }

    public static VipDataEntity setStoneLimit(AssociteStoneActivity activity, VipDataEntity mStoneLimit) {
        activity.mStoneLimit = mStoneLimit;
        return mStoneLimit;
    }

    public static List getStoneDataList(AssociteStoneActivity activity) {
        return activity.dataList;
    }

    public static void filterStones(AssociteStoneActivity activity) {
        activity.filterData();
    }

    public static void requestAddStoneLimit(AssociteStoneActivity activity) {
        activity.getAddStoneLimit();
    }

    private void setOnBusinessItemClickListener() {
        mAssociteStoneAdapter.setOnStoneItemClickListener(new AssociateStoneAdapter.onStoneItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                KLog.e("LZP","选择的pos"+position);
                // Each selection hides the message text before recording the index.
                getMessageText(AssociteStoneActivity.this).setVisibility(View.INVISIBLE);
             // The adapter's position is used directly as an index into moreDataList; the save
             // button checks its bounds.
             setPos(AssociteStoneActivity.this,position);
            }
        });
    }
}
