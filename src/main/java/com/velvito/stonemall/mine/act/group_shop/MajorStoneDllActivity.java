/*
 * Lets the user search a paged stone list, pick stones, and submit each pick to the server as its
 * own add request, then close with RESULT_OK. A caller builds the launch intent with createIntent,
 * passing an allowed count and already-chosen stone names; onCreate reads them, and initUI wires
 * the views and loads page 1 with an empty keyword. getStoneList fills stoneList, the list given
 * to the adapter. The handler marks rows against the current and preselected stones and keeps the
 * bottom flow layout of picks in step with currentSelectStoneList. Row taps toggle a stone in or
 * out of the picks, and confirm runs save over currentSelectStoneList.
 */
package com.velvito.stonemall.mine.act.group_shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.velvito.stonemall.mine.adapter.MajorStoneDllAdapter;
import com.velvito.stonemall.mine.entity.RecyclerViewNoBugLinearLayoutManager;
import com.velvito.stonemall.mine.entity.SelectState;
import com.velvito.stonemall.mine.entity.StoneDllEntity;
import com.velvito.stonemall.mine.utils.handler.MajorStoneDllHandler;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;
import com.lansara.basetool.tool.input.XXKeyboardUtil;
import com.lansara.basetool.widget.XXFlowLayout;
import com.lansara.basetool.widget.refresh.XXPullUpLoadMoreRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * onClick dispatches taps for the three header views registered at the end of initUI.
 */
public class MajorStoneDllActivity extends BaseDotActivity implements View.OnClickListener {

    private Context context;

    private TextView tv_cancel;
    private EditText et_search_content;
    private ImageView iv_delete;
    private TextView tv_confirm;
    private LoadingFragment loadingFragment;

    private XXPullUpLoadMoreRecyclerView rlv_content;
    /**
     * Passed to the adapter constructor and only changed in place with clear/addAll, never
     * reassigned, so the adapter keeps working on the same instance.
     */
    private ArrayList<StoneDllEntity> stoneList = new ArrayList<>();
    /**
     * Names from the "select" extra, reapplied through the handler after every server response so
     * preselected rows stay marked across searches and pages.
     */
    private ArrayList<String> preSelectStoneList = new ArrayList<>();
    /**
     * Entities picked on this screen; save sends one request per element and compares its size
     * with uploadSize.
     */
    private ArrayList<StoneDllEntity> currentSelectStoneList = new ArrayList<>();
    private MajorStoneDllAdapter adapter;

    /**
     * Page number last reported by the server; load-more asks for page + 1.
     */
    private int page;
    /**
     * Bumped only when a page-1 request starts, so a whole chain of follow-up pages shares one
     * value. Example: a search for "a" runs with seq 1, then "ab" with seq 2; the late reply for
     * "a" sees 1 != 2 and is dropped.
     */
    private int searchSeq;
    private MajorStoneDllHandler handler;
    /**
     * Count of successful add responses during save, reset to 0 at its start.
     */
    private int uploadSize;
    /**
     * Read from the "num" extra and passed to checkAddAvailable; stays 0 if the intent carries no
     * extras.
     */
    private int numOfAllowAdd;


    /**
     * The keys "num" and "select" must match the ones onCreate reads.
     */
    public static Intent createIntent(Context context, int num, ArrayList<String> selectStones) {
        Intent intent = new Intent(context, MajorStoneDllActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        bundle.putStringArrayList("select", selectStones);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * A tempPage of 1 starts a new search that replaces stoneList; a higher page appends to it.
     * Each callback captures the sequence value so it can ignore replies that arrive after a newer
     * search has begun.
     */
    private void getStoneList(String keyword, final int tempPage) {
        if (tempPage == 1) {
            searchSeq++;
            setIsLoadingAnim(true);
        }
        final int seq = searchSeq;
        // The keyword is URL-encoded before it goes into the request URL.
        String url = WebService.getStoneList(URLEncoder.encode(keyword),
                "", "", "", tempPage);
        // mPresenter is replaced on every request, so it refers only to the latest one.
        mPresenter = new CommonPresenterImpl<>(new CommonView<String>() {
            @Override
            public void showError(Object object) {
                if (seq != searchSeq) {
                    return;
                }
                MajorStoneDllActivity.this.setIsLoadingAnim(false);
                StringUtil.showToast("加载石材失败:" + object.toString());

                // On failure, load-more is turned back on so the user can retry by pulling up.
                adapter.setLoadState(1);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                rlv_content.setCanLoadMore(true);
                rlv_content.loadFinished();
            }

            @Override
            public void getDataList(String s) {
                if (seq != searchSeq) {
                    return;
                }
                rlv_content.loadFinished();
                BasePageResponse<List<StoneDllEntity>> data =
                        GsonUtils.getMutileBean(s, new TypeToken<BasePageResponse<List<StoneDllEntity>>>() {
                        }.getType());
                // Stored so the next load-more continues from the page the server reported.
                page = data.getPage();
                if (tempPage == 1) {
                    // If page 1 already holds the total, loading ends here. Example: total 15 with
                    // 15 rows returns at once. With 20 rows of a total of 45, the list is filled
                    // and page 2 is requested right away under the same seq, with the overlay
                    // still showing.
                    if (data.getRows().size() >= data.getTotal()) {
                        MajorStoneDllActivity.this.setIsLoadingAnim(false);
                        stoneList.clear();
                        stoneList.addAll(data.getRows());
                        handler.setSelectForServerData(stoneList, currentSelectStoneList, preSelectStoneList);
                        adapter.setLoadState(2);
                        adapter.notifyDataSetChanged();
                        rlv_content.setCanLoadMore(false);
                    } else {
                        stoneList.clear();
                        stoneList.addAll(data.getRows());
                        handler.setSelectForServerData(stoneList, currentSelectStoneList, preSelectStoneList);
                        //未加载完全部数据  继续加载下一页
                        getStoneList(keyword, tempPage + 1);
                    }
                } else {
                    // Only a later page hides the overlay that page 1 left up when it chained
                    // onward.
                    MajorStoneDllActivity.this.setIsLoadingAnim(false);
                    stoneList.addAll(data.getRows());
                    // The accumulated size is compared with the total. Continuing the example, 40
                    // rows against 45 keeps load-more on, and the next page brings 45, which turns
                    // it off.
                    if (stoneList.size() >= data.getTotal()) {
                        adapter.setLoadState(2);
                        rlv_content.setCanLoadMore(false);
                    } else {
                        adapter.setLoadState(0);
                        rlv_content.setCanLoadMore(true);
                    }

                    // Selection marks are reapplied over the whole list because the new rows may
                    // contain current or preselected stones.
                    handler.setSelectForServerData(stoneList, currentSelectStoneList, preSelectStoneList);
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                }
            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            numOfAllowAdd = bundle.getInt("num");
            ArrayList<String> arrayList = bundle.getStringArrayList("select");
            if (arrayList != null) {
                preSelectStoneList.clear();
                preSelectStoneList.addAll(arrayList);
            }
        }


        // The window background is cleared after the layout is set; the layout supplies what is
        // drawn.
        context = this;
        setContentView(R.layout.activity_major_stone_dll);
        getWindow().setBackgroundDrawable(null);
        initUI();
    }

    private void initUI() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        et_search_content = (EditText) findViewById(R.id.et_search_content);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        rlv_content = (XXPullUpLoadMoreRecyclerView) findViewById(R.id.rlv_content);


        // The handler owns the flow layout that shows the picked stones.
        handler = new MajorStoneDllHandler((XXFlowLayout) findViewById(R.id.FlowLayout_selected), this);
        handler.setListener(new MajorStoneDllHandler.OnStoneRemovedListener() {
            @Override
            public void onStoneRemovedFromBottom(int index) {
                // The index refers to stoneList. The row is reset and its name is removed from
                // currentSelectStoneList, mirroring a tap that deselects a row.
                stoneList.get(index).setSelectState(SelectState.WAIT_4_ADD);
                handler.removedByStoneName(stoneList.get(index).getStone_name(), currentSelectStoneList);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            }
        });


        // Order matters: getStoneList shows the overlay through loadingFragment, and its callbacks
        // use adapter, so both must exist before the first request.
        initLoadingFragment();
        initEditText();
        initAdapter();
        getStoneList("", 1);


        tv_cancel.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    private void initEditText() {
        et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts search, done or an Enter key-down. The method returns true for every
                // action, so the editor never handles one itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {
                    String content = et_search_content.getText().toString();
                    // Each submitted search starts over from page 1 and gets a new sequence value.
                    getStoneList(TextUtils.isEmpty(content) ? "" : content, 1);

                    XXKeyboardUtil.hideKeyboard(et_search_content);
                }
                return true;
            }
        });

        et_search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only when the text is non-blank after trimming.
                if (et_search_content.getText().toString().trim().equals("")) {
                    iv_delete.setVisibility(View.GONE);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    private void initAdapter() {
        rlv_content.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) rlv_content.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new MajorStoneDllAdapter(this, stoneList);
        adapter.setOnRefreshListener(new MajorStoneDllAdapter.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The next page uses whatever text is in the box now, not the keyword of the
                // search that loaded page 1.
                getStoneList(et_search_content.getText().toString(), page + 1);
            }
        });
        adapter.setOnItemClickListener(new MajorStoneDllAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int index) {
                StoneDllEntity itemData = stoneList.get(index);
                // An ADDED row cannot be picked. WAIT_4_ADD is picked only if the handler allows
                // another under the allowed count. SELECTED is toggled back off.
                switch (itemData.getSelectState()) {
                    case ADDED:
                        StringUtil.showToast("该石材已经添加");
                        return;
                    case WAIT_4_ADD:
                        if (handler.checkAddAvailable(numOfAllowAdd)) {
                            //add
                            itemData.setSelectState(SelectState.SELECTED);
                            currentSelectStoneList.add(itemData);
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                            handler.notifyBottomBoardChanged(stoneList, currentSelectStoneList);
                        }
                        return;
                    case SELECTED:
                        //remove
                        itemData.setSelectState(SelectState.WAIT_4_ADD);
                        handler.removedByStoneName(itemData.getStone_name(), currentSelectStoneList);
                        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                        handler.notifyBottomBoardChanged(stoneList, currentSelectStoneList);
                        break;
                }
            }
        });
        rlv_content.setAdapter(adapter);
        rlv_content.setOnPullUpLoadMoreListener(new XXPullUpLoadMoreRecyclerView.OnPullUpLoadMoreListener() {
            @Override
            public void onPullUpLoadMore() {
                getStoneList(et_search_content.getText().toString(), page + 1);
            }
        });

    }

    /**
     * All requests are started at once without waiting, and replies are counted as they arrive.
     * The screen finishes when the success count equals the list size. Example: with 3 picks, two
     * successes and then a failure give uploadSize 2, so the error path still finishes with
     * RESULT_OK.
     */
    private void save() {
        uploadSize = 0;
        this.setIsLoadingAnim(true);
        for (StoneDllEntity stone : currentSelectStoneList) {
            String url = WebService.addCompanyStone(stone.getStone_name());
            mPresenter = new CommonPresenterImpl<>(new CommonView<String>() {
                @Override
                public void showError(Object object) {
                    StringUtil.showToast("部分石材添加失败:" + object.toString());
                    MajorStoneDllActivity.this.setIsLoadingAnim(false);
                    // Any earlier success is enough to report RESULT_OK. A failure before any
                    // success only hides the overlay and keeps the screen open.
                    if (uploadSize != 0) {
                        MajorStoneDllActivity.this.setResult(RESULT_OK);
                        MajorStoneDllActivity.this.finish();
                    }
                }

                @Override
                public void getDataList(String s) {
                    uploadSize++;
                    if (uploadSize == currentSelectStoneList.size()) {
                        MajorStoneDllActivity.this.setResult(RESULT_OK);
                        MajorStoneDllActivity.this.finish();
                    }
                }
            }, new String(), MyApp.BACK_STRING);
            mPresenter.getUrlData(url);
        }


    }

    private void initLoadingFragment() {
        // The fragment is looked up by its container id and hidden at once, before any request
        // shows it.
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    private void setIsLoadingAnim(boolean isShow) {
        if (isShow) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_delete:
                // Clearing the text hides the clear icon through the text watcher, but it does not
                // start a new search.
                et_search_content.setText("");
                break;
            case R.id.tv_confirm:
                // The empty check uses the handler's count, not currentSelectStoneList directly.
                if (handler.getSelectedStoneCount() == 0) {
                    StringUtil.showToast("请选择石材");
                } else {
                    save();
                }

                break;
        }
    }
}
