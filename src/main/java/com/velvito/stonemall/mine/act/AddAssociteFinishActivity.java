/*
 * Shows a paged, keyword-searchable grid of finished products fetched through RxRequest, in which
 * the user either picks a single item (any type other than 1) or collects several items to
 * associate (type 1). The paging state in pageIndex, keyWord, TOTAL_COUNTER and mCurrentCounter
 * drives getFinishedProductData, which appends each page to moreDataList and adds a matching false
 * flag to selectList; the adapter reads both lists. In multi-select mode, tapped items go into
 * selectDataList and appear as removable chips in the flow layout. The OK button then either posts
 * these items over EventBus (intentType 1) or sends one add request per item and finishes after
 * all of them succeed. onCreate must set the layout before initUI, which builds the list and finds
 * the loading fragment before the first request.
 */
package com.velvito.stonemall.mine.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stm.inc.RxCB;
import com.velvito.stm.util.RxRequest;
import com.velvito.stonemall.main.view.FlowLayout;
import com.velvito.stonemall.stone.entity.StoneGroup;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.main.adapter.AssociateFinishAdapter;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.HeaderSpanSizeLookup;
import com.velvito.stonetmall.recyclerViewUtil.LoadingFooter;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewStateUtils;
import com.hyphenate.util.DensityUtil;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddAssociteFinishActivity extends BaseDotActivity {
    private List<FinishedProductEntity> dataList;
    private List<StoneGroup> groupDataList;
    /**
     * Items picked during this visit. The OK button sends or submits this list, and its size is
     * checked against the limit and against the cap of 8.
     */
    private ArrayList<FinishedProductEntity> selectDataList;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private RecyclerView mRecyclerView;
    private AssociateFinishAdapter mAssociteFinishedAdapter;
    private ImageButton mDelete;
    /**
     * One-based page number for the next request. Search, clear and the filter header reset it to
     * 1, scrolling to the end increments it, and a failed later page steps it back.
     */
    private int pageIndex = 1;
    private String keyWord = "";

    /**
     * All rows loaded so far across pages, in display order. The adapter shows this list, and the
     * positions passed to the item click handler index into it.
     */
    private ArrayList<FinishedProductEntity> moreDataList;
    /**
     * Previously associated products taken from the "companyfinished" extra. The adapter receives
     * them as the old selection, and tapping one of them, matched by name, only shows a toast.
     */
    private ArrayList<FinishedProductEntity> selectedDataList;
    private EditText editSearch;
    private TextView mOk;
    /**
     * Used only by the footer utility calls; the requests themselves ask for 20 rows per page.
     */
    private static final int REQUEST_COUNT = 15;
    /**
     * Static, so all instances of this activity share it. It holds the server total from the
     * latest successful response.
     */
    private static int TOTAL_COUNTER = 0;
    private int mCurrentCounter = 0;
    /**
     * Counts successful add responses in commonView. When the count reaches the selection size,
     * the activity returns RESULT_OK.
     */
    private int index = 0;
    private LoadingFragment loadingFragment;
    private FlowLayout layoutContaner;
    /**
     * Largest selection the caller allows, read from the "limit" extra with a default of 0. With
     * 0, every tap in multi-select mode shows the limit toast, because 0 > size is always false.
     */
    private int left;
    private RelativeLayout chooeseLayout, centerLayout;
    private ImageView chooeseImg;
    private boolean isChooese;
    private boolean isListEnd;
    private TextView chooeseTitleText, nodataText;
    private int mType;
    private int mChooeseType;
    private int compType = 1;
    /**
     * Per-row selected flags kept index-aligned with moreDataList. Each loaded row appends a
     * false, and page 1 clears both lists, so a position is valid in both.
     */
    private List<Boolean> selectList;
    /**
     * From the "cutSelectCaseCount" extra. When intentType is 1, it is added to the selection size
     * before the limit check on OK.
     */
    private int mCutSelectCaseCount;

    /**
     * When the list scrolls to its end, requests the next page. It does nothing while the footer
     * already shows a load, and once every row has been fetched it shows the no-data text and the
     * end footer instead.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // 设置正在加载更多
            LoadingFooter.State state = RecyclerViewStateUtils
                    .getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading) {// 正在加载直接返回
                return;
            }
            // 做分页
            if (mCurrentCounter < TOTAL_COUNTER) {
                nodataText.setVisibility(View.GONE);
                RecyclerViewStateUtils.setFooterViewState(
                        AddAssociteFinishActivity.this, mRecyclerView,
                        REQUEST_COUNT, LoadingFooter.State.Loading, null);
                // Incremented before initData so that getFinishedProductData asks for the
                // following page; because pageIndex is no longer 1, onSucceed appends the rows
                // instead of clearing the list.
                pageIndex++;
                initData();
            } else {
                nodataText.setVisibility(View.VISIBLE);
                // 显示加载到底的提示
                RecyclerViewStateUtils.setFooterViewState(
                        AddAssociteFinishActivity.this, mRecyclerView,
                        REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /*
     * 初始化本地布局
     */
    public void initUI() {
        chooeseLayout = (RelativeLayout) findViewById(R.id.top_chooese_layout);
        nodataText = (TextView) findViewById(R.id.tv_nodata);
        chooeseImg = (ImageView) findViewById(R.id.iv_chooese);
        chooeseTitleText = (TextView) findViewById(R.id.tv_chooese_title);
        layoutContaner = (FlowLayout) findViewById(R.id.asscite_stone_continer);
        groupDataList = new ArrayList<StoneGroup>();
        dataList = new ArrayList<FinishedProductEntity>();
        selectedDataList = getIntent().getParcelableArrayListExtra(
                "companyfinished");
        selectDataList = new ArrayList<>();
        left = getIntent().getIntExtra("limit", 0);
        mCutSelectCaseCount = getIntent().getIntExtra("cutSelectCaseCount", 0);
        mType = getIntent().getIntExtra("type", 0);
        mChooeseType = getIntent().getIntExtra("intentType", 0);
        compType = getIntent().getIntExtra("compType", 0);
        moreDataList = new ArrayList<>();
        selectList = new ArrayList<>();
        mOk = (TextView) findViewById(R.id.tv_ok);
        // Only type 1 is multi-select, which shows the chip container and the OK button; in any
        // other type, a tap picks one item and closes the screen.
        if (1 == mType) {
            layoutContaner.setVisibility(View.VISIBLE);
            mOk.setVisibility(View.VISIBLE);
        } else {
            mOk.setVisibility(View.GONE);
        }
        centerLayout = (RelativeLayout) findViewById(R.id.search_center_layout);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (0 == selectDataList.size()) {
                    StringUtil.showToast("请选择关联成品");
                    return;
                }
                // intentType 1 returns the picks to the caller over EventBus after a capacity
                // check. For example, limit 10, cut count 4 and 7 picks give 10 >= 11, which is
                // false, so the toast shows. Every other intentType submits each pick to the
                // server instead.
                if (1 == mChooeseType) {
                    if (left >= (mCutSelectCaseCount + selectDataList.size())) {
                        Bundle data = new Bundle();
                        data.putParcelableArrayList("selectList", selectDataList);
                        EventBus.getDefault().post(
                                new EventMsg(Contents.EVENT_CASE_ASSOCIATE_SELECT, data));
                        finish();
                    } else {
                        StringUtil.showToast("已超出最大关联数量");
                    }
                } else {
                    addMarkFinish();
                }
            }
        });
        editSearch = (EditText) findViewById(R.id.edit_search1);
        mDelete = (ImageButton) findViewById(R.id.nav_delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSearch.setText("");
                // Clearing the text also reloads page 1 with no keyword; onSucceed drops the old
                // rows because pageIndex is 1.
                editNoContantDel();
                // Restarts paging at page 1 with an empty keyWord.
                keyWord = "";
                pageIndex = 1;
                initData();
            }

        });
        if (1 == mChooeseType) {
            editSearch.setHint("搜索关联成品关键字");
        } else if (2 == mChooeseType) {
            editSearch.setHint("搜索关联成品关键字");
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSearch.requestFocus();
            }
        });
        // Tapping the filter header greys its title, hides its icon and reloads page 1 with the
        // current keyword.
        chooeseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooeseImg.setVisibility(View.GONE);
                chooeseTitleText.setTextColor(getResources().getColor(
                        R.color.gery_subtitle));
                pageIndex = 1;
                initData();
            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Handles the send action or an Enter key. A blank query is consumed but ignored.
                // Otherwise, rows and flags are cleared at once, the keyboard is hidden and page 1
                // is fetched with the trimmed keyword.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!editSearch.getText().toString().trim().equals("")) {
                        moreDataList.clear();
                        selectList.clear();
                        pageIndex = 1;
                        keyWord = editSearch.getText().toString().trim();
                        hintKb();
                        initData();
                    }
                    return true;
                }
                return false;
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the delete button once there is text or the cursor is past the start; only
                // the delete click hides it again.
                if (editSearch.getSelectionStart() > 0
                        || !editSearch.getText().toString().trim().equals("")) {
                    editHasContant(s);
                }


            }
        });
        // The order matters: the adapter must exist before rows arrive, and loadingFragment must
        // be found before initData calls setIsLoadingAnim.
        initNewList();
        initLoadingFragment();
        initData();
    }

    /*
     * 成品关联
     */
    private void addMarkFinish() {
        // Starts one request per selected item, each with its own presenter but all sharing
        // commonView, so responses are counted through index in whatever order they arrive.
        setIsLoadingAnim(true);
        for (int i = 0; i < selectDataList.size(); i++) {
            String url = WebService.addCompanyFinish(selectDataList.get(i).getFinishedstone_name());
            mPresenter = new CommonPresenterImpl<String>(commonView, new String(), MyApp.BACK_STRING);
            mPresenter.getUrlData(url);
        }
    }

    /*
     * 成品关联结果回调
     */
    public CommonView commonView = new CommonView<String>() {

        @Override
        public void showError(Object data) {
            KLog.e("LZP", "添加市场成品" + data.toString());
            Toast.makeText(AddAssociteFinishActivity.this, data.toString(), Toast.LENGTH_SHORT).show();
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(String data) {
            // Each success posts EVENT_MSG_ADD_ASSOCITE_FINISHED. With 3 picks, the activity
            // finishes on the third success. A failure goes to showError, which only shows the
            // message and is not counted, so the screen stays open.
            index++;
            setIsLoadingAnim(false);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_ADD_ASSOCITE_FINISHED));

            if (index >= selectDataList.size()) {
                setIsLoadingAnim(false);
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    /*
     * 初始化数据
     */
    private void initData() {
        setIsLoadingAnim(true);
        getFinishedProductData();
    }

    /*
     * 初始化 LoadingFragment
     */
    private void initLoadingFragment() {
        // The fragment comes from the layout set in onCreate, and it is hidden right away until
        // the first request starts.
        loadingFragment = (LoadingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    /*
     * 开始/停止动画
     */
    public void setIsLoadingAnim(boolean isLoading) {
        // Relies on initLoadingFragment having run; every request start and every callback passes
        // through here.
        if (isLoading) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    /*
     * 初始化成品列表数据
     */
    private void initNewList() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mAssociteFinishedAdapter = new AssociateFinishAdapter(this,
                moreDataList, mType);
        mAssociteFinishedAdapter.setSelectList(selectList);
        mAssociteFinishedAdapter.setOldSelectList(selectedDataList);

        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(
                mAssociteFinishedAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // Uses 3 columns. The span lookup is built from mRecyclerView.getAdapter(), so setAdapter
        // must come before it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(
                (HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(),
                gridLayoutManager.getSpanCount()));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(
                3, getResources().getDimensionPixelSize(R.dimen.dp2), true));
        setOnBusinessItemClickListener();
        // The scroll listener is added last, after the adapter and layout manager it reads are in
        // place.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    /*
     * 点击成品Item实现
     */
    private void setOnBusinessItemClickListener() {
        mAssociteFinishedAdapter
                .setOnStoneItemClickListener(new AssociateFinishAdapter.onStoneItemClickListener() {

                    @Override
                    public void onItemClickListener(View child, int pos) {
                        if (1 == mType) {
                            // The check is strict: with limit 5 and 5 picks already made, any
                            // further tap shows the limit toast instead of selecting.
                            if (left > selectDataList.size()) {
                                final FinishedProductEntity stoneEntity = moreDataList
                                        .get(pos);
                                // oldFinish marks a name match with the previously associated
                                // list; currentFinish is also set by an id match with this visit's
                                // picks.
                                boolean oldFinish = false;
                                boolean currentFinish = false;
                                if (stoneEntity != null) {
                                    for (int i = 0; i < selectedDataList.size(); i++) {
                                        if (stoneEntity.getFinishedstone_name().equals(selectedDataList.get(i).getFinishedstone_name())) {
                                            oldFinish = true;
                                            currentFinish = true;
                                            break;
                                        }
                                    }
                                    for (int i = 0; i < selectDataList.size(); i++) {
                                        if (stoneEntity.getFinishedstone_id().equals(selectDataList.get(i).getFinishedstone_id())) {
                                            currentFinish = true;
                                            break;
                                        }
                                    }


                                    if (!currentFinish) {
                                        // Regardless of the limit, a single visit picks at most 8
                                        // items.
                                        if (selectDataList.size() < 8) {
                                            // Flips the tapped row's flag, records the pick, posts
                                            // ADD_STONE with its name and rebuilds the chips.
                                            selectList.set(pos, !selectList.get(pos));
                                            mAssociteFinishedAdapter.notifyDataSetChanged();
                                            selectDataList.add(stoneEntity);
                                            EventBus.getDefault().post(new EventMsg(Contents.ADD_STONE, stoneEntity.getFinishedstone_name()));
                                            initView();
                                        } else {

                                            if (1 == mChooeseType || 2 == mChooeseType) {
                                                StringUtil.showToast("单次操作最多8个成品");
                                            } else {
                                                StringUtil.showToast("单次操作最多关联8个成品");
                                            }
                                        }
                                    } else {
                                        // Previously associated items cannot be toggled off. A
                                        // pick from this visit is removed, and its flag is flipped
                                        // at the position found by indexOf.
                                        if (oldFinish) {
                                            StringUtil.showToast("该成品已添加");
                                        } else {
                                            selectDataList.remove(stoneEntity);
                                            selectList.set(moreDataList.indexOf(stoneEntity), !selectList.get(moreDataList.indexOf(stoneEntity)));
                                            mAssociteFinishedAdapter.notifyDataSetChanged();
                                            initView();
                                        }
                                    }

                                }
                            } else {
                                if (1 == mChooeseType) {
                                    StringUtil.showToast("已超出最大数量");
                                } else if (2 == mChooeseType) {
                                    StringUtil.showToast("您关联的成品数量已达上限");
                                } else {
                                    StringUtil.showToast("您关联的成品数量已达上限，开通或升级VIP可享受更多服务");
                                }
                            }
                        } else {
                            // Single-select mode posts the tapped row, its id and its name in a
                            // Bundle, then closes.
                            KLog.e("LZP", "选择的pos" + pos);
                            Bundle data = new Bundle();
                            ArrayList<FinishedProductEntity> finish = new ArrayList<>();
                            finish.add(moreDataList.get(pos));
                            data.putParcelableArrayList("companyStone", finish);
                            data.putString("id", moreDataList.get(pos).getFinishedstone_id());
                            data.putString("name", moreDataList.get(pos).getFinishedstone_name());
                            EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_STONE_INFO, data));
                            finish();
                        }

                    }
                });
    }

    /**
     * Rebuilds the chips from scratch. The outer loop steps by 4 and the inner loop covers j up to
     * min(j+4, size), so each pick gets exactly one wrapper, in order. With 6 picks, j=0 adds
     * items 0–3 and j=4 adds items 4–5.
     */
    private void initView() {
        layoutContaner.removeAllViews();
        if (selectDataList.size() == 0) {
            layoutContaner.setVisibility(View.GONE);
        } else {
            layoutContaner.setVisibility(View.VISIBLE);

            for (int j = 0; j < selectDataList.size(); j += 4) {

                for (int i = j; i < (j + 4 > selectDataList.size() ? selectDataList
                        .size() : (j + 4)); i++) {
                    LinearLayout ll = new LinearLayout(this);
                    ll.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

                    ll.addView(getFinishedView(selectDataList.get(i)));
                    layoutContaner.addView(ll);
                }
            }
        }


    }

    /**
     * Converts the dp width to pixels with DensityUtil and applies it to the search center layout.
     */
    private void setLayoutWidth(int width) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerLayout
                .getLayoutParams(); // 取控件当前的布局参数
        layoutParams.width = DensityUtil.dip2px(this, width);
        centerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Inflates one chip showing the entity's name. Its delete button removes that pick and
     * rebuilds the chip row.
     */
    private View getFinishedView(final FinishedProductEntity entity) {
        View v = View.inflate(this, R.layout.asscite_stone_top, null);
        TextView nameTxt = (TextView) v
                .findViewById(R.id.asscite_stone_select_txt);
        ImageButton delete = (ImageButton) v
                .findViewById(R.id.asscite_stone_select_delete);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectDataList.remove(entity);
                // After a new search reloads page 1, the entity may no longer be in moreDataList.
                // indexOf then returns -1, so only the pick is removed and no flag is flipped.
                int pos = moreDataList.indexOf(entity);
                if (pos >= 0) {
                    selectList.set(pos, !selectList.get(pos));
                }
                mAssociteFinishedAdapter.notifyDataSetChanged();
                initView();

            }
        });
        // As an ARGB int, 0xFF0000 has a zero alpha byte, so this background is fully transparent.
        v.setBackgroundColor(0xFF0000);
        nameTxt.setText(entity.getFinishedstone_name());
        return v;
    }

    private void editHasContant(Editable e) {
        mDelete.setVisibility(View.VISIBLE);
    }

    private void editNoContantDel() {
        mDelete.setVisibility(View.GONE);
    }

    /*
     * 请求成品列表数据
     */
    private void getFinishedProductData() {
        // Asks for 20 rows of page pageIndex matching keyWord, with empty strings passed for the
        // two remaining filter arguments.
        RxRequest.getFinishedStoneList(pageIndex, 20, keyWord, "", "",
                new RxCB<BasePageResponse<ArrayList<FinishedProductEntity>>>() {
                    @Override
                    public void onFailed(String msg) {
                        setIsLoadingAnim(false);
                        StringUtil.showToast("关联成品:" + msg);
                        // The failed page is requested again on the next scroll to the end.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView,
                                LoadingFooter.State.Normal);
                    }

                    @Override
                    public void onSucceed(BasePageResponse<ArrayList<FinishedProductEntity>> result) {
                        setIsLoadingAnim(false);
                        // Page 1 replaces the rows and flags; later pages append to them.
                        if (pageIndex == 1) {
                            moreDataList.clear();
                            selectList.clear();
                        }
                        moreDataList.addAll(result.getRows());
                        for (int i = 0; i < result.getRows().size(); i++) {
                            selectList.add(false);
                        }
                        // The no-data text appears once all rows are loaded. For example, with a
                        // total of 45, after two pages (40 rows) 40 < 45 keeps it hidden, and
                        // after the third page (45 rows) it shows.
                        if (moreDataList.size() < result.getTotal()) {
                            nodataText.setVisibility(View.GONE);
                        } else {
                            nodataText.setVisibility(View.VISIBLE);
                        }
                        // These two values drive the scroll listener's decision to load another
                        // page.
                        TOTAL_COUNTER = result.getTotal();
                        mCurrentCounter = moreDataList.size();
                        mAssociteFinishedAdapter.notifyDataSetChanged();
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView,
                                LoadingFooter.State.Normal);
                    }
                });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, because initUI finds every view by id.
        setContentView(R.layout.my_company_asscite_stone);
        initUI();
    }
}
