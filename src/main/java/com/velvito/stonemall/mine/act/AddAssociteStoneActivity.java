/*
 * An Android screen that lists stones, or finished products converted to the same entity, page by
 * page in a three-column grid, lets the user pick items, and reports the outcome over EventBus.
 * initData builds the list URL for the current tab, keyword and page, and the response arrives in
 * searchStoneView. That handler appends the rows to moreDataList and adds one false flag to
 * selectList per row, and the adapter reads both lists by position. When mType is 1, taps collect
 * picks into selectDataList, which are shown as removable chips, and the OK button either posts
 * the picks or sends one add request per pick, closing once the success count reaches the pick
 * count. In other modes a tap posts the single item and closes. Scrolling to the end requests the
 * next page while fewer rows are loaded than the server total.
 */
package com.velvito.stonemall.mine.act;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.velvito.stm.util.GsonUtil;
import com.velvito.stonemall.main.view.FlowLayout;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonemall.stone.entity.StoneGroup;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.PinyinUtil;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.main.adapter.AssociateStoneAdapter;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.HeaderSpanSizeLookup;
import com.velvito.stonetmall.recyclerViewUtil.LoadingFooter;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewStateUtils;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.util.DensityUtil;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 关联石材、商品
 */
public class AddAssociteStoneActivity extends BaseDotActivity {
    private RelativeLayout chooeseLayout;
    private TextView nodataText;
    private ImageView chooeseImg;
    private TextView chooeseTitleText;
    private FlowLayout layoutContaner;
    private EditText editSearch;
    private ImageButton mDelete;
    /**
     * Selection limit read from the "limit" extra, default 0. With 0, a tap in multi-select mode
     * never passes the limit check and only shows the limit toast.
     */
    private int left;
    /**
     * Read from the "cutSelectCaseCount" extra and added to the pick count when OK is checked
     * against left in intentType 1.
     */
    private int mCutSelectCaseCount;
    /**
     * From the "type" extra. 1 selects multi-select mode with chips and an OK button; any other
     * value returns the tapped item at once and shows the cancel-association button.
     */
    private int mType;
    /**
     * From the "intentType" extra. 1 makes OK post the picks as an event; any other value makes OK
     * send add requests. It also chooses which toast text is shown.
     */
    private int mChooeseType;
    private int compType = 1;
    private boolean isChooese;
    private boolean isListEnd;
    private TextView mOk;
    private TextView tvCancleRelevance;
    /**
     * Items passed in under "companyStone". They decide whether the cancel button is enabled, and
     * a tapped item whose name matches one of them is refused as already added.
     */
    private ArrayList<SearchStoneEntity> selectedDataList;
    /**
     * Every row loaded so far across all pages; it is the adapter's data and is indexed by grid
     * position.
     */
    private ArrayList<SearchStoneEntity> moreDataList;
    /**
     * Picks made on this screen in multi-select mode; each one is shown as a chip by initView.
     */
    private ArrayList<SearchStoneEntity> selectDataList; //计划选择的数据
    /**
     * One flag per row of moreDataList, at the same index. The code adds a flag whenever it adds a
     * row and clears both lists together, so positions line up.
     */
    private List<Boolean> selectList; //是否选择的状态
    private RecyclerView mRecyclerView;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private AssociateStoneAdapter mAssociteStoneAdapter;
    /**
     * Static, so every instance of this activity shares it. It holds the server total from the
     * latest list response and is compared with mCurrentCounter when deciding whether another page
     * exists.
     */
    private static int TOTAL_COUNTER = 0; //总条数
    /**
     * Passed to the footer-state calls made when a page load starts or the list ends.
     */
    private static final int REQUEST_COUNT = 15;
    /**
     * 1-based page number sent with each list request. Page 1 replaces the list and later pages
     * are appended.
     */
    private int pageIndex = 1;
    private String keyWord = "";
    private List<SearchStoneEntity> dataList;
    private List<StoneGroup> groupDataList;
    private LoadingFragment loadingFragment; //用来显示加载动画
    private RelativeLayout centerLayout;
    /**
     * Count of successful add responses after addMarkStone. It is compared with the pick count and
     * is not reset between OK presses.
     */
    private int index = 0;
    /**
     * Number of rows in moreDataList after the latest response.
     */
    private int mCurrentCounter = 0;
    private int editProduct = 0; //商品端的关联 0:石材 1：成品 2:两种都有
    private TextView tvAssociteStone, tvAssociteFinish, lineStone, lineFinish;
    /**
     * Chooses the endpoint and the parser used by initData and searchStoneView, and is passed back
     * with a single pick.
     */
    private boolean isStone = true;
    private RelativeLayout layoutAssociteProduct;
    /**
     * Paging trigger. A load already in progress (footer in Loading state) makes it return, so one
     * scroll cannot start two requests for the same page.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading) {
                return;
            }

            // For example, with total 40 and 30 rows loaded, pageIndex goes up and the next page
            // is requested; with 40 of 40 loaded, the footer switches to TheEnd and the empty text
            // is shown.
            if (mCurrentCounter < TOTAL_COUNTER) {
                // loading more
                nodataText.setVisibility(View.GONE);
                RecyclerViewStateUtils.setFooterViewState(AddAssociteStoneActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                pageIndex++;
                initData();
            } else {
                //the end
                nodataText.setVisibility(View.VISIBLE);
                RecyclerViewStateUtils.setFooterViewState(AddAssociteStoneActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_company_asscite_stone);
        initUI();
    }

    /**
     * Reads the intent extras, binds views and listeners, then sets up the list and the loading
     * fragment before the first initData. That order matters because initData shows the spinner
     * through loadingFragment and its response updates the adapter.
     */
    public void initUI() {
        chooeseLayout = findViewById(R.id.top_chooese_layout);
        nodataText = findViewById(R.id.tv_nodata);
        chooeseImg = findViewById(R.id.iv_chooese);
        chooeseTitleText = findViewById(R.id.tv_chooese_title);
        layoutContaner = findViewById(R.id.asscite_stone_continer);
        layoutAssociteProduct = findViewById(R.id.layout_assocites_product);
        tvAssociteStone = findViewById(R.id.tv_assocites_stone);
        tvAssociteFinish = findViewById(R.id.tv_assocites_finish);
        lineStone = findViewById(R.id.line_assocites_stone);
        lineFinish = findViewById(R.id.line_assocites_finish);

        groupDataList = new ArrayList<>();
        dataList = new ArrayList<>();
        selectedDataList = this.getIntent().getParcelableArrayListExtra("companyStone");
        selectDataList = new ArrayList<>();
        left = getIntent().getIntExtra("limit", 0);
        mCutSelectCaseCount = getIntent().getIntExtra("cutSelectCaseCount", 0);

        mType = getIntent().getIntExtra("type", 0);
        mChooeseType = getIntent().getIntExtra("intentType", 0);
        compType = getIntent().getIntExtra("compType", 0);
        editProduct = getIntent().getIntExtra("editProduct", 0);
        String stoneValue = getIntent().getStringExtra("stoneValue");
        moreDataList = new ArrayList<>();
        selectList = new ArrayList<>();
        mOk = findViewById(R.id.tv_ok);
        tvCancleRelevance = findViewById(R.id.tv_cancel_relevance);
        // The cancel button is enabled only when selections were passed in or a non-empty
        // "stoneValue" extra exists.
        if (1 == mType) {
            layoutContaner.setVisibility(View.VISIBLE);
            mOk.setVisibility(View.VISIBLE);
            tvCancleRelevance.setVisibility(View.GONE);
        } else {
            mOk.setVisibility(View.GONE);
            tvCancleRelevance.setVisibility(View.VISIBLE);
            if ((selectedDataList == null || selectedDataList.size() <= 0) && TextUtils.isEmpty(stoneValue)) {
                tvCancleRelevance.setBackgroundResource(R.drawable.bg_gray7c_solid_r4);
                tvCancleRelevance.setEnabled(false);
            } else {
                tvCancleRelevance.setBackgroundResource(R.drawable.bg_27aedc_solid_r4);
                tvCancleRelevance.setEnabled(true);
            }
        }

        // editProduct 0 or 1 fixes the tab to stones or finished products with the tab bar hidden;
        // any other value shows the tab bar and starts on stones.
        if (editProduct == 0) { //编辑的石材
            layoutAssociteProduct.setVisibility(View.GONE);
            isStone = true;
        } else if (editProduct == 1) { //编辑的成品
            layoutAssociteProduct.setVisibility(View.GONE);
            isStone = false;
        } else {
            layoutAssociteProduct.setVisibility(View.VISIBLE);
            isStone = true;
            setTxtViewAssocite(true);
        }

        // Posts DISASSOCIATE with an empty payload and closes, leaving the caller to clear its
        // association.
        tvCancleRelevance.setOnClickListener(v -> {
            EventBus.getDefault().post(new EventMsg(Contents.DISASSOCIATE, ""));
            finish();
        });
        centerLayout = findViewById(R.id.search_center_layout);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK requires at least one pick.
                if (selectDataList.size() == 0) {
                    StringUtil.showToast("请选择石材");
                    return;
                }
                if (1 == mChooeseType) {
                    // The check counts the external count plus the picks against the limit. For
                    // example, left 10 and cutSelectCaseCount 3 allow 7 picks (10 >= 10); 8 picks
                    // show the over-limit toast.
                    if (left >= mCutSelectCaseCount + selectDataList.size()) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("selectList", selectDataList);
                        EventBus.getDefault().post(new EventMsg(Contents.EVENT_CASE_ASSOCIATE_SELECT, bundle));
                        finish();
                    } else {
                        StringUtil.showToast("已超出最大关联数量");
                    }
                } else {
                    // Any intentType other than 1 sends one add request per pick;
                    // addMarketStoneView closes the screen after enough successes.
                    addMarkStone();
                }

            }
        });
        editSearch = findViewById(R.id.edit_search1);
        mDelete = findViewById(R.id.nav_delete);
        // Clears the keyword and reloads page 1. initData reads the now-empty field, and the
        // page-1 response replaces the list.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editSearch.setText("");
                editNoContantDel();
                pageIndex = 1;
                initData();
            }
        });
        if (1 == mChooeseType) {
            editSearch.setHint("搜索石材关键字");
        } else if (2 == mChooeseType) {
            editSearch.setHint("搜索石材关键字");
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editSearch.requestFocus();
            }
        });
        // Reloads page 1 with whatever text is in the search field.
        chooeseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooeseImg.setVisibility(View.GONE);
                chooeseTitleText.setTextColor(getResources().getColor(R.color.gery_subtitle));
                pageIndex = 1;
                initData();
            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME send action and a hardware Enter key trigger a search. Blank text
                // is still consumed, returning true, but sends no request.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (!editSearch.getText().toString().trim().equals("")) {
                        // The old rows and flags are cleared before the request, so the grid
                        // starts from an empty list for the new keyword.
                        moreDataList.clear();
                        selectList.clear();
                        pageIndex = 1;
                        // initData reads the field again, untrimmed, and that value is the one
                        // sent.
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the delete button once the field has text; only the delete button's own
                // click hides it again.
                if (editSearch.getSelectionStart() > 0 || !editSearch.getText().toString().trim().equals("")) {
                    editHasContant(s);
                }
            }
        });

        // setTxtViewAssocite resets pageIndex to 1, so the reload replaces the list with the other
        // category.
        tvAssociteStone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTxtViewAssocite(true);
                hintKb();
                initData();
            }
        });

        tvAssociteFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTxtViewAssocite(false);
                hintKb();
                initData();
            }
        });

        initNewList();
        initLoadingFragment();

        initData();
    }

    /**
     * Styles the two tabs and sets isStone. Because it also resets pageIndex to 1, the next
     * initData starts the chosen list from its first page.
     */
    private void setTxtViewAssocite(boolean isStone) {
        pageIndex = 1;
        if (isStone) {
            tvAssociteStone.setTextColor(getResources().getColor(R.color.color_blue_27aedc));
            tvAssociteFinish.setTextColor(getResources().getColor(android.R.color.black));
            lineStone.setVisibility(View.VISIBLE);
            lineFinish.setVisibility(View.GONE);
            this.isStone = true;
        } else {
            tvAssociteFinish.setTextColor(getResources().getColor(R.color.color_blue_27aedc));
            tvAssociteStone.setTextColor(getResources().getColor(android.R.color.black));
            lineFinish.setVisibility(View.VISIBLE);
            lineStone.setVisibility(View.GONE);
            this.isStone = false;
        }
    }

    private void setLayoutWidth(int width) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(this, width);
        centerLayout.setLayoutParams(layoutParams);
    }

    private void editHasContant(Editable s) {
        mDelete.setVisibility(View.VISIBLE);
    }

    private void editNoContantDel() {
        mDelete.setVisibility(View.GONE);
    }

    /**
     * listview分页请求数据
     */
    private void initData() {
        setIsLoadingAnim(true);
        keyWord = editSearch.getText().toString();
        String url = isStone ? WebService.getStoneList(URLEncoder.encode(keyWord), "", "", "", pageIndex) :
                WebService.getFinishedStoneList(pageIndex, 20, keyWord, "", "");
        mPresenter = new CommonPresenterImpl(searchStoneView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 设置列表界面
     */
    private void initNewList() {
        // The adapter is given moreDataList, selectList and the incoming selections. This class
        // changes those lists in place and then calls notifyDataSetChanged.
        mRecyclerView = findViewById(R.id.recyclerview);
        mAssociteStoneAdapter = new AssociateStoneAdapter(AddAssociteStoneActivity.this, moreDataList, mType);
        mAssociteStoneAdapter.setSelectList(selectList);
        mAssociteStoneAdapter.setOldSelectList(selectedDataList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAssociteStoneAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(), manager.getSpanCount()));
        mRecyclerView.setLayoutManager(manager);
        //解决GridView item间距问题
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, this.getResources().getDimensionPixelSize(R.dimen.dp2), true));
        setOnBusinessItemClickListener();
        // Paging starts only after the scroll listener is attached here.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    private void setOnBusinessItemClickListener() {
        mAssociteStoneAdapter.setOnStoneItemClickListener(new AssociateStoneAdapter.onStoneItemClickListener() {
            @Override
            public void onItemClickListener(View view, int pos) {
                // Multi-select path. The limit check comes first, so once the picks reach left,
                // even tapping a picked item shows the limit toast. Chips can still be removed
                // with their delete button.
                if (1 == mType) {
                    if (left > selectDataList.size()) {
                        SearchStoneEntity businessBean = moreDataList.get(pos);
                        if (businessBean != null) {
                            boolean isAdd = false; //判重
                            boolean isHasOld = false; //是否第一次选择的item
                            // Incoming selections are matched by name, and current picks by id. A
                            // name match marks the item as old, which cannot be toggled here.
                            for (int i = 0; i < selectedDataList.size(); i++) {
                                if (businessBean.getStoneName().equals(selectedDataList.get(i).getStoneName())) {
                                    isAdd = true;
                                    isHasOld = true;
                                    break;
                                }
                            }
                            for (int i = 0; i < selectDataList.size(); i++) {
                                if (businessBean.getStoneId().equals(selectDataList.get(i).getStoneId())) {
                                    isAdd = true;
                                    break;
                                }
                            }
                            if (!isAdd) {
                                // A hard cap of 8 picks per operation applies on top of left. For
                                // example, with left 20 and 8 picks, a ninth tap only shows the
                                // cap toast.
                                if (selectDataList.size() < 8) {
                                    //执行选中逻辑
                                    selectList.set(pos, !selectList.get(pos));
                                    mAssociteStoneAdapter.notifyDataSetChanged();
                                    selectDataList.add(businessBean);
                                    EventBus.getDefault().post(new EventMsg(Contents.ADD_STONE, businessBean.getStoneName()));
                                    initView();
                                } else {
                                    if (1 == mChooeseType || 2 == mChooeseType) {
                                        StringUtil.showToast("单次操作最多8个石材");
                                    } else {
                                        StringUtil.showToast("单次操作最多关联8个石材");
                                    }
                                }
                            } else {
                                if (isHasOld) {
                                    StringUtil.showToast("该石材已添加");
                                } else {
                                    //执行取消选中逻辑
                                    selectDataList.remove(businessBean);
                                    selectList.set(moreDataList.indexOf(businessBean), !selectList.get(moreDataList.indexOf(businessBean)));
                                    mAssociteStoneAdapter.notifyDataSetChanged();
                                    initView();
                                }
                            }
                        }
                    } else {
                        if (1 == mChooeseType) {
                            StringUtil.showToast("已超出最大数量");
                        } else if (2 == mChooeseType) {
                            StringUtil.showToast("您关联的石材数量已达上限");
                        } else {
                            StringUtil.showToast("您关联的石材数量已达上限，开通或升级VIP可享受更多服务");
                        }
                    }
                } else {
                    // Single-pick path. The tapped row, its id, name and the isStone flag go out
                    // in MSG_PRODUCT_STONE_INFO, and the screen closes.
                    KLog.e("LZP", "选择的pos" + pos);
                    Bundle bundle = new Bundle();
                    ArrayList<SearchStoneEntity> list = new ArrayList<>();
                    list.add(moreDataList.get(pos));
                    bundle.putParcelableArrayList("companyStone", list);
                    bundle.putString("id", moreDataList.get(pos).getStoneId());
                    bundle.putString("name", moreDataList.get(pos).getStoneName());
                    bundle.putBoolean("stone", isStone);
                    EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_STONE_INFO, bundle));
                    finish();
                }
            }
        });
    }

    /**
     * Builds one chip for a pick; the chip's delete button removes the pick and refreshes both the
     * grid and the chips.
     */
    private View getStoneView(SearchStoneEntity data) {
        View v = View.inflate(this, R.layout.asscite_stone_top, null);
        TextView selectText = v.findViewById(R.id.asscite_stone_select_txt);
        ImageButton deleteBtn = v.findViewById(R.id.asscite_stone_select_delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDataList.remove(data);
                // The chip's flag is located by the entity's position in moreDataList; when the
                // entity is no longer in the loaded list there is no flag to toggle.
                int flagPos = moreDataList.indexOf(data);
                if (flagPos >= 0) {
                    selectList.set(flagPos, !selectList.get(flagPos));
                }
                mAssociteStoneAdapter.notifyDataSetChanged();
                initView();
            }
        });
        // The alpha byte is zero, so the chip's own background is transparent.
        v.setBackgroundColor(0x00ff0000);
        selectText.setText(data.getStoneName());
        return v;
    }

    /**
     * Rebuilds every chip from selectDataList, hiding the container when there are no picks.
     */
    private void initView() {
        layoutContaner.removeAllViews();
        if (selectDataList.size() == 0) {
            layoutContaner.setVisibility(View.GONE);
        } else {
            layoutContaner.setVisibility(View.VISIBLE);
            // The outer loop steps by 4 and the inner loop covers each index in that block, so
            // every pick gets one wrapper in order. For example, 6 picks: i=0 adds 0 to 3, and i=4
            // adds 4 and 5.
            for (int i = 0; i < selectDataList.size(); ) {
                for (int j = i; j < ((i + 4) > selectDataList.size() ? selectDataList.size() : (i + 4)); j++) {
                    LinearLayout itemView = new LinearLayout(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    itemView.setLayoutParams(params);
                    itemView.addView(getStoneView(selectDataList.get(j)));
                    layoutContaner.addView(itemView);
                }
                i += 4;
            }
        }
    }

    /**
     * Finds the loading fragment in its container and hides it. This must run before any
     * setIsLoadingAnim call, since that method uses loadingFragment directly.
     */
    private void initLoadingFragment() {
        loadingFragment = (LoadingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    /**
     * 筛选去掉重复的字母
     */
    private void filterData() {
        groupDataList.clear();
        dataList.addAll(moreDataList);
        if (dataList.size() == 0) {
            return;
        }
        for (SearchStoneEntity stoneEntity : dataList) {
            stoneEntity.setStoneLetter(PinyinUtil.getPinYin(stoneEntity.getStoneName()));
        }
        while (dataList.size() > 0) {
            StoneGroup group = new StoneGroup();
            char char0 = dataList.get(0).getStoneLetter().toUpperCase().charAt(0);
            group.setName(char0 + "");
            group.setLeftData(dataList.get(0));
            if (dataList.size() > 1) {
                char char1 = dataList.get(1).getStoneLetter().toUpperCase().charAt(0);
                if (char0 == char1) {
                    group.setRightData(dataList.get(1));
                    dataList.remove(1);
                }
            }
            dataList.remove(0);
            groupDataList.add(group);
        }
        for (int i = 1; i < groupDataList.size(); i++) {
            StoneGroup group = groupDataList.get(i);
            StoneGroup pre = groupDataList.get(i - 1);

            if (group.getName().equals(pre.getName())) {
                group.setPosition(1);
            }
        }
        mAssociteStoneAdapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides the spinner through loadingFragment, which initLoadingFragment sets.
     */
    public void setIsLoadingAnim(boolean isLoading) {
        if (isLoading) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    /**
     * 添加石材
     */
    public CommonView addMarketStoneView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            // A failed add is not counted toward index. The spinner is hidden and the screen stays
            // open.
            KLog.e("LZP", "添加市场石材" + error.toString());
            Toast.makeText(AddAssociteStoneActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(String list) {
            // index counts successful responses across all requests sent by addMarkStone. Errors
            // do not count. With 3 picks the screen closes once index reaches 3, and with 1 pick
            // it closes on the first success.
            index++;
            // The spinner is hidden after each success, even while other add requests are still
            // pending.
            setIsLoadingAnim(false);
            if (index == selectDataList.size()) {
                setIsLoadingAnim(false);
                EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_ADD_ASSOCITE_STONE));
                // RESULT_OK is returned to a caller that started this screen for a result, in
                // addition to the EVENT_MSG_ADD_ASSOCITE_STONE event.
                AddAssociteStoneActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Sends one request per pick, keyed by the stone name. Each request gets its own presenter,
     * which replaces mPresenter, and all responses go to addMarketStoneView.
     */
    private void addMarkStone() {
        setIsLoadingAnim(true);
        for (int i = 0; i < selectDataList.size(); i++) {
            String url = WebService.addCompanyStone(selectDataList.get(i).getStoneName());
            mPresenter = new CommonPresenterImpl(addMarketStoneView, new String(), MyApp.BACK_STRING);
            mPresenter.getUrlData(url);
        }
    }

    /**
     * 保存石材
     */
    private void saveStone() {
        if (selectDataList.size() == 0) {
            StringUtil.showToast("请选择石材");
            return;
        }
        setIsLoadingAnim(true);
        StringBuffer stoneIds = new StringBuffer();
        for (int i = 0; i < selectDataList.size(); i++) {
            if (i == selectDataList.size() - 1) {
                stoneIds.append(selectDataList.get(i).getStoneId());
            } else {
                stoneIds.append(selectDataList.get(i).getStoneId()).append(",");
            }
        }
        KLog.e("LZP", "stoneIds" + stoneIds);
        String url = WebService.addMyStoneMarketStone(URLEncoder.encode(stoneIds.toString()));
        mPresenter = new CommonPresenterImpl(saveStoneView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView saveStoneView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            KLog.e("LZP", "添加市场石材" + error.toString());
            Toast.makeText(AddAssociteStoneActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(String list) {
            setIsLoadingAnim(false);
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_ADD_ASSOCITE_STONE));
            finish();
        }
    };

    /**
     * 搜索石材
     */
    public CommonView searchStoneView = new CommonView<String>() {
        @Override
        public void showError(Object error) {
            // A failed page is rolled back so the next scroll asks for it again. For example, if
            // page 3 fails, pageIndex returns to 2 and the next scroll requests 3. Page 1 is never
            // rolled back below 1.
            setIsLoadingAnim(false);
            if (pageIndex > 1) {
                pageIndex--;
            }
            // The footer goes back to Normal so the scroll listener can retry.
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            StringUtil.showToast("关联石材:" + error.toString());
        }

        @Override
        public void getDataList(String list) {
            setIsLoadingAnim(false);
            BasePageResponse basePageResponse;
            // Stone rows are parsed as they are. Finished-product rows are mapped to
            // SearchStoneEntity with id, name and image, so the adapter and the selection logic
            // treat both lists the same way.
            if (isStone) {
                basePageResponse = (BasePageResponse) GsonUtils.getMutileBean(list, new TypeToken<BasePageResponse<List<SearchStoneEntity>>>() {
                }.getType());
            } else {
                BasePageResponse<ArrayList<FinishedProductEntity>> pageResponse = (BasePageResponse<ArrayList<FinishedProductEntity>>) GsonUtil.multiBean(list, new TypeToken<BasePageResponse<ArrayList<FinishedProductEntity>>>() {
                }.getType());
                basePageResponse = new BasePageResponse<>();
                basePageResponse.setTotal(pageResponse.getTotal());

                ArrayList<SearchStoneEntity> finishStoneList = new ArrayList<>();
                for (FinishedProductEntity finshedBean : pageResponse.getRows()) {
                    SearchStoneEntity searchStoneEntity = new SearchStoneEntity();
                    searchStoneEntity.setStoneId(finshedBean.getFinishedstone_id());
                    searchStoneEntity.setStoneName(finshedBean.getFinishedstone_name());
                    searchStoneEntity.setStoneImage(finshedBean.getFinishedstone_image());

                    finishStoneList.add(searchStoneEntity);
                }

                basePageResponse.setRows(finishStoneList);
            }

            // Page 1 replaces rows and flags; later pages append to both.
            if (pageIndex == 1) {
                moreDataList.clear();
                selectList.clear();
            }
            moreDataList.addAll((Collection<SearchStoneEntity>) basePageResponse.getRows());
            // One false flag is added per new row, so selectList keeps the same length as
            // moreDataList.
            for (int i = 0; i < ((List) basePageResponse.getRows()).size(); i++) {
                selectList.add(false);
            }
            // hasData is true when the response has a non-zero total and the loaded count does
            // not exceed it; then the list is shown and the empty text hidden. For example, total
            // 0 shows the empty text, and total 40 with 30 loaded shows the list.
            boolean hasData = basePageResponse.getTotal() == 0 ? false : moreDataList.size() > basePageResponse.getTotal() ? false : true;
            if (hasData) {
                nodataText.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                nodataText.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
            int total = basePageResponse.getTotal();

            // These two values drive the scroll listener's decision between loading more and
            // showing the end.
            TOTAL_COUNTER = total;
            mCurrentCounter = moreDataList.size();
            mAssociteStoneAdapter.notifyDataSetChanged();
            // The footer is reset to Normal so the next scroll can start another page load.
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }
    };

    /**
     * 已绑定的石材列表
     */
    public CommonView bindStoneView = new CommonView<List<SearchStoneEntity>>() {
        @Override
        public void showError(Object error) {
            setIsLoadingAnim(false);
            StringUtil.showToast("关联石材失败:" + error.toString());
        }

        @Override
        public void getDataList(List<SearchStoneEntity> list) {
            setIsLoadingAnim(false);
            moreDataList.clear();
            selectList.clear();
            moreDataList.addAll(list);
            if (moreDataList.size() == 0) {
                nodataText.setVisibility(View.GONE);
            } else {
                nodataText.setVisibility(View.VISIBLE);
            }
            mAssociteStoneAdapter.notifyDataSetChanged();
            RecyclerViewStateUtils.setFooterViewState(AddAssociteStoneActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
        }
    };

    private void initMyData() {
        setIsLoadingAnim(true);
        String bindCompanyStoneList = WebService.getBindCompanyStoneList();
        mPresenter = new CommonPresenterImpl(bindStoneView, new ArrayList<SearchStoneEntity>(), SearchStoneEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(bindCompanyStoneList);
    }
}
