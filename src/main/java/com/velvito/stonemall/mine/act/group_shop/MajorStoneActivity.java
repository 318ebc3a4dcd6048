/*
 * Lets the user pick stones from a list fetched from the server, up to a maximum count, and
 * returns the picks to the caller. The caller's earlier picks and the limit arrive as intent
 * extras and seed the selection list and the bottom board. Each edit to the search text refilters
 * the full list into the list the adapter shows, then reapplies the selection state. Adding new
 * stones first needs the remaining quota from a second request, then opens another screen and
 * reloads both requests when that screen returns OK.
 */
package com.velvito.stonemall.mine.act.group_shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.velvito.stonemall.mine.adapter.MajorStoneAdapter;
import com.velvito.stonemall.mine.entity.MajorStoneEntity;
import com.velvito.stonemall.mine.entity.SelectState;
import com.velvito.stonemall.mine.entity.ShopListEntity;
import com.velvito.stonemall.mine.utils.handler.MajorStoneActivityHandler;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.lansara.basetool.function.decoration.XXGridItemDecoration;
import com.lansara.basetool.function.decoration.divider.XXColorDivider;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import java.util.ArrayList;

public class MajorStoneActivity extends BaseDotActivity implements View.OnClickListener {
    /**
     * Request code checked in backResult to recognise the return from the add screen.
     */
    private static final int REQ_CODE_TO_ADD = 1;
    /**
     * Read from the "max_select_num" extra, so it is 0 when the extra is missing; passed to
     * handler.checkAvailable on every tap that would add a selection.
     */
    private int maxSelectNum;
    /**
     * Null until the limit request succeeds and set back to null when it fails, so the add button
     * knows to request it again.
     */
    private VipDataEntity maxNumOfAllowAddEntity;
    private TextView tv_cancel;
    private EditText et_search_content;
    private ImageView iv_delete;
    private TextView tv_confirm;
    private RecyclerView rlv_content;
    private TextView tv_add;
    private LinearLayout ll_no_data;
    private LoadingFragment loadingFragment;

    /**
     * Full server list; searches always filter from this rather than from the shown list.
     */
    private ArrayList<MajorStoneEntity> stoneAllList = new ArrayList<>();
    /**
     * The same instance is handed to the adapter, so it is refilled with clear and addAll and then
     * notified, never replaced.
     */
    private ArrayList<MajorStoneEntity> stoneAdapterList = new ArrayList<>();
    /**
     * Kept apart from the shown list so picks survive filtering; rows that are filtered out stay
     * selected here.
     */
    private ArrayList<MajorStoneEntity> currentSelectStoneList = new ArrayList<> ();
    private MajorStoneActivityHandler handler;
    private MajorStoneAdapter adapter;
    private TextChangeListener textWatcher = new TextChangeListener();
    private class TextChangeListener implements TextWatcher{
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (et_search_content.getText().toString().trim().equals("")) {
                iv_delete.setVisibility(View.GONE);
            } else {
                iv_delete.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Rebuilds the shown list from the full list for the new keyword and re-marks selected
         * rows, because every filter pass gives fresh list contents.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String keyword = et_search_content.getText().toString();
            ArrayList<MajorStoneEntity> result = handler.searchListByName(stoneAllList, keyword);
            stoneAdapterList.clear();
            stoneAdapterList.addAll(result);
            handler.handleSelectList(stoneAdapterList, currentSelectStoneList);
            handler.notifyInBottomBoard(currentSelectStoneList);
            adapter.notifyDataSetChanged();
            notifyNoDataVisible();
        }
    }

    /**
     * The bundle keys must match those read in initIntent; the activity returns its result under
     * the same "list" key.
     */
    public static Intent createIntent(Context context, ArrayList<ShopListEntity.ShopMajor> shopMajorList, int maxSelectNum) {
        Intent intent = new Intent(context, MajorStoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("max_select_num", maxSelectNum);
        bundle.putParcelableArrayList("list", shopMajorList);
        intent.putExtras(bundle);
        return intent;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_major_stone);
        initUI();
    }

    private void initUI() {
        tv_cancel = findViewById(R.id.tv_cancel);
        et_search_content = findViewById(R.id.et_search_content);
        iv_delete = findViewById(R.id.iv_delete);
        tv_confirm = findViewById(R.id.tv_confirm);
        rlv_content = findViewById(R.id.rlv_content);
        tv_add = findViewById(R.id.tv_add);
        ll_no_data = findViewById(R.id.ll_no_data);
        HorizontalScrollView scrollView = findViewById(R.id.horizon_scrollview);
        LinearLayout ll_selected = findViewById(R.id.ll_selected);
        // The handler must exist before initIntent, which uses it to convert the caller's list and
        // draw the board.
        handler = new MajorStoneActivityHandler(scrollView, ll_selected, this);
        handler.setListener(new MajorStoneActivityHandler.OnRemovedFromBoardListener() {
            @Override
            public void onRemovedFromBoard(String stoneName) {
                // Drops the name from the selection and redraws the board; the shown row is reset
                // only if it is currently visible, since index is -1 when the search filtered it
                // out.
                handler.removeSelectByStoneName(currentSelectStoneList, stoneName);
                handler.notifyInBottomBoard(currentSelectStoneList);
                int index = handler.changeSelectStateByStoneName(stoneAdapterList, stoneName, SelectState.WAIT_4_ADD);
                if (index != -1) {
                    adapter.notifyItemChanged(index);
                }
            }
        });
        initIntent();
        // The watcher is attached here and again by both callbacks of the list request.
        et_search_content.addTextChangedListener(textWatcher);
        initLoadingFragment();
        initAdapter();
        // Starts both requests back to back; both write to mPresenter and both callbacks hide the
        // loading view.
        getBindStoneList();
        getMaxNumOfAllowedAdd(false);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
    }

    private void notifyNoDataVisible() {
        // Swaps the grid for the empty view whenever the filtered list is empty, including after a
        // failed load.
        if (stoneAdapterList.isEmpty()) {
            ll_no_data.setVisibility(View.VISIBLE);
            rlv_content.setVisibility(View.GONE);
        } else {
            rlv_content.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        rlv_content.setLayoutManager(new GridLayoutManager(this, 3));
        ((SimpleItemAnimator)rlv_content.getItemAnimator()).setSupportsChangeAnimations(false);
        rlv_content.addItemDecoration(new XXGridItemDecoration.Builder(this)
                .rowDivider(new XXColorDivider(0, XXPixelUtil.dp2px(this, 10)))
                .columnDivider(new XXColorDivider(0, XXPixelUtil.dp2px(this, 3)))
                .build());
        adapter = new MajorStoneAdapter(this, stoneAdapterList);
        adapter.setOnItemClickListener(new MajorStoneAdapter.OnItemClickListener() {
            @Override
            public void onItemCLick(int position) {
                // A WAIT_4_ADD row becomes SELECTED only if the handler allows another pick under
                // maxSelectNum; a SELECTED row goes back to WAIT_4_ADD. Any other state does
                // nothing.
                MajorStoneEntity stone = stoneAdapterList.get(position);
                switch (stone.getState()) {
                    case WAIT_4_ADD:
                        if (handler.checkAvailable(maxSelectNum)) {
                            stoneAdapterList.get(position).setState(SelectState.SELECTED);
                            // The row's own entity object is added, so the selection and the shown
                            // list share it.
                            currentSelectStoneList.add(stone);
                            adapter.notifyItemChanged(position);
                            handler.notifyInBottomBoard(currentSelectStoneList);
                        }
                        break;
                    case SELECTED:
                        stoneAdapterList.get(position).setState(SelectState.WAIT_4_ADD);
                        adapter.notifyItemChanged(position);
                        // Removal is matched by stone name, so the name serves as the identity of
                        // a pick.
                        handler.removeSelectByStoneName(currentSelectStoneList, stone.getStone_name());
                        handler.notifyInBottomBoard(currentSelectStoneList);
                        break;
                }
            }
        });
        rlv_content.setAdapter(adapter);
    }

    private void initLoadingFragment() {
        // Must run before getBindStoneList, which shows the loading view straight away.
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            ArrayList<ShopListEntity.ShopMajor> shopMajorList = bundle.getParcelableArrayList("list");
            if(shopMajorList != null){
                currentSelectStoneList.clear();
                // Seeds the selection from the caller's earlier picks; if the list extra is
                // missing, the selection stays empty.
                currentSelectStoneList.addAll(handler.fromShopMajors(shopMajorList));
                handler.notifyInBottomBoard(currentSelectStoneList);
            }
            maxSelectNum = bundle.getInt("max_select_num");
        }
    }

    private void getBindStoneList() {
        setIsLoadingAnim(true);
        String url = WebService.getBindCompanyStoneList();
        mPresenter = new CommonPresenterImpl<>(new CommonView<ArrayList<MajorStoneEntity>>() {
            @Override
            public void showError(Object o) {
                setIsLoadingAnim(false);
                StringUtil.showToast("关联石材失败:"+o.toString());
                notifyNoDataVisible();
                et_search_content.addTextChangedListener(textWatcher);
            }

            @Override
            public void getDataList(ArrayList<MajorStoneEntity> list) {
                setIsLoadingAnim(false);
                et_search_content.addTextChangedListener(textWatcher);
                stoneAllList.clear();
                stoneAllList.addAll(list);
                stoneAdapterList.clear();
                stoneAdapterList.addAll(stoneAllList);
                handler.handleSelectList(stoneAdapterList, currentSelectStoneList);
                handler.notifyInBottomBoard(currentSelectStoneList);
                adapter.notifyDataSetChanged();
                notifyNoDataVisible();
            }
        }, new ArrayList<MajorStoneEntity>(), MajorStoneEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    private void setIsLoadingAnim(boolean isLoading) {
        if (isLoading) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    /**
     * With startDll true, a successful response opens the add screen at once using the remaining
     * count.
     */
    private void getMaxNumOfAllowedAdd(final boolean startDll) {
        String url = WebService.getAddStoneLimit();
        mPresenter = new CommonPresenterImpl<>(new CommonView<VipDataEntity>() {
            @Override
            public void showError(Object o) {
                setIsLoadingAnim(false);
                StringUtil.showToast("获取关联石材限制失败："+o.toString());
                // Cleared so the next tap on the add button requests the limit again.
                maxNumOfAllowAddEntity = null;
            }

            @Override
            public void getDataList(VipDataEntity datum) {
                setIsLoadingAnim(false);
                maxNumOfAllowAddEntity = datum;
                if (startDll) {
                    // getLeft is parsed as an int, so a non-numeric value throws
                    // NumberFormatException; this path does not run the leftNum <= 0 check done in
                    // onClick.
                    toStoneDllActivity(Integer.parseInt(maxNumOfAllowAddEntity.getLeft()));
                }
            }
        }, new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    private void toStoneDllActivity(int leftNum) {
        // Passes the remaining quota and the names of all loaded stones to the add screen.
        navigatorForResultTo(MajorStoneDllActivity.class, MajorStoneDllActivity.createIntent(this, leftNum, handler.toStoneNames(stoneAllList)), REQ_CODE_TO_ADD, new BackActivityResult() {
            @Override
            public void backResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == REQ_CODE_TO_ADD && resultCode == RESULT_OK) {
                    // After a successful add, both the quota and the list are fetched again.
                    getMaxNumOfAllowedAdd(false);
                    // The watcher is removed so that clearing the text does not refilter the old
                    // list; the list callbacks attach it again.
                    et_search_content.removeTextChangedListener(textWatcher);
                    et_search_content.setText("");
                    getBindStoneList();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_delete:
                // Clearing the text triggers the watcher, which shows the whole list again and
                // hides this icon.
                et_search_content.setText("");
                break;
            case R.id.tv_confirm:
                Intent resultData = new Intent();
                Bundle bundle = new Bundle();
                // Converts the picks back to the caller's type, including picks hidden by the
                // current search.
                bundle.putParcelableArrayList("list", handler.toShopMajors(currentSelectStoneList));
                resultData.putExtras(bundle);
                setResult(RESULT_OK, resultData);
                finish();
                break;
            case R.id.tv_add:
                if (maxNumOfAllowAddEntity == null) {
                    getMaxNumOfAllowedAdd(true);
                } else {
                    // Uses the cached quota, which is refreshed only after an add returns OK; zero
                    // or less blocks the add screen with a toast.
                    int leftNum = Integer.parseInt(maxNumOfAllowAddEntity.getLeft());
                    if (leftNum <= 0) {
                        StringUtil.showToast("您关联的石材数量已达上限");
                        return;
                    }
                    toStoneDllActivity(leftNum);
                }
                break;
        }
    }
}
