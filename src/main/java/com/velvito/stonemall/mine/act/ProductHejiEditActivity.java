/*
 * Shows the items of one product collection in a paged pull-to-refresh list, lets the user rename
 * the collection through a bottom popup, and opens screens to add or remove items. onCreate reads
 * the Parcelable "item" extra, then initUI wires the views and calls queryHejiList, which requests
 * the current page and hands the response to listCallback to replace or append rows. The page
 * field is shared by the refresh and load-more listeners, the error handler and the event handler.
 * EventBus registration runs from onCreate to onDestroy, and its events trigger either a reload
 * from page 1 or a title change.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.adapter.NewBrandAdapter;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.dialog.TipsDialog;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Every request goes through the inherited mPresenter, which each query or rename replaces with a
 * new CommonPresenterImpl.
 */
public class ProductHejiEditActivity extends NewBaseDotActivity {
    private List<BrandEntity> mBrandList = new ArrayList<>();
    /**
     * One-based index of the page last requested; a failed request moves it back so the next
     * load-more asks for the same page again.
     */
    private int page = 1;
    private XListView listview;
    private NewBrandAdapter mProductHejiAdapter;
    private TextView tvNoData;
    private TextView tvTitle;
    private ProductCollectionEntity item;
    /**
     * Copied from item in initUI and used as the collection key in both the list query and the
     * rename request.
     */
    private int id;
    private PopupWindow mWindowEdit;
    public TipsDialog tipsDialog;
    private EditText inputName;
    private RelativeLayout titleLayout;
    private LoadingFragment loadingFragment;
    public CommonView listCallback = new CommonView<String>() {

        @Override
        public void showError(Object error) {
            // Stops the loading overlay, the pull-refresh header and the load-more footer so none
            // stays visible after a failed request, and steps back a page that was not loaded.
            setIsLoadingAnim(false);
            listview.stopRefresh();
            listview.stopLoadMore();
            if (page > 1) {
                page--;
            }
            StringUtil.showToast("数据加载失败:" + error.toString());
        }

        @Override
        public void getDataList(String result) {

            BasePageResponse<List<BrandEntity>> mutileBean = GsonUtils.getMutileBean(result, new TypeToken<BasePageResponse<List<BrandEntity>>>() {
            }.getType());
            // Page 1 replaces the list and later pages append, so a refresh after two full pages
            // of 10 rows leaves 10 rows, not 30.
            if (page == 1) {
                mBrandList.clear();
            }
            mBrandList.addAll(mutileBean.getRows());
            // The empty-state check uses the accumulated list, so an empty later page never hides
            // rows already shown.
            if (mBrandList.size() == 0) {
                tvNoData.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            } else {
                listview.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            }
            // Fewer than 10 rows (the page size) is taken as the last page; a full page leaves
            // load-more on.
            if (mutileBean.getRows().size() < 10) {
                listview.setPullLoadEnable(false);
            } else
                listview.setPullLoadEnable(true);
            mProductHejiAdapter.notifyDataSetChanged();
            setIsLoadingAnim(false);
            listview.stopRefresh();
            listview.stopLoadMore();

        }
    };

    private void initEditTitlePop() {
        View popView = LayoutInflater.from(this).inflate(R.layout.product_edit_heji_pop_layout, null, false);
        inputName = (EditText) popView.findViewById(R.id.edit_input_content);
        // Cancel clears the typed text so the popup opens empty next time.
        popView.findViewById(R.id.tv_cancel_edit).setOnClickListener(view -> {
            inputName.setText("");
            mWindowEdit.dismiss();
        });
        popView.findViewById(R.id.tv_save_edit).setOnClickListener(view -> {

            // TextUtils.isEmpty does not trim, so a name made only of spaces passes this check and
            // is sent.
            if (TextUtils.isEmpty(inputName.getText().toString())) {
                StringUtil.showToast("请输入合集名称");
            } else {
                editProductCollection(inputName.getText().toString());
                mWindowEdit.dismiss();
            }

        });
        // The last argument makes the popup focusable, which the EditText needs to take keyboard
        // input.
        mWindowEdit = new PopupWindow(popView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        // Translucent black backdrop; PopupWindow relies on a background drawable for outside
        // touches to dismiss it on older Android releases.
        ColorDrawable drawable = new ColorDrawable(0xb0000000);
        mWindowEdit.setBackgroundDrawable(drawable);
        mWindowEdit.setAnimationStyle(com.hyphenate.easeui.R.anim.push_bottom_in);
        mWindowEdit.setOutsideTouchable(true);
        mWindowEdit.setTouchable(true);
        mWindowEdit.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                mWindowEdit.dismiss();
            }

        });
        // Any touch that reaches the popup's root view closes the popup and is consumed; the
        // buttons and the input field handle their own touches first.
        popView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mWindowEdit.dismiss();
                int height = popView.findViewById(R.id.general_buttom_layout).getTop();
                float y = event.getY();
                int action = event.getAction();
                return true;
            }

        });
    }

    private void initLoadingFragment() {
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(
                R.id.container_loading);
        setIsLoadingAnim(false);
    }

    private void initUI() {
        // Must run before any query, since setIsLoadingAnim dereferences loadingFragment.
        initLoadingFragment();
        titleLayout = findViewById(R.id.title_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        id = item.getId();
        tvTitle.setText(item.getName());
        findViewById(R.id.iv_left_back).setOnClickListener(view -> {
            finish();

        });
        findViewById(R.id.tv_heji_add).setOnClickListener(view -> {
            // Type 1 opens the add screen and type 0 the remove screen; changes made there come
            // back as PRODUCT_COLLECTION_LIST_CONTENT events.
            startActivity(new Intent(ProductHejiEditActivity.this, ProductHejiAddRemoveActivity.class).putExtra("item", item).putExtra("type", 1));
        });
        findViewById(R.id.tv_heji_remove).setOnClickListener(view -> {
            startActivity(new Intent(ProductHejiEditActivity.this, ProductHejiAddRemoveActivity.class).putExtra("item", item).putExtra("type", 0));
        });
        tvTitle.setOnClickListener(view -> {
            // Anchored under the whole title bar with no offset, so the popup drops in directly
            // below it.
            mWindowEdit.showAsDropDown(titleLayout, 0, 0);
        });
        initEditTitlePop();
        tvNoData = (TextView) findViewById(R.id.tv_nodata);
        listview = (XListView) findViewById(R.id.xlistview_heji);
        mProductHejiAdapter = new NewBrandAdapter(mBrandList, this, -3);
        listview.setAdapter(mProductHejiAdapter);
        // Load-more stays off until the first page shows whether more rows exist.
        listview.setPullLoadEnable(false);
        mProductHejiAdapter.setTopClickListener(new NewBrandAdapter.TopClickListener() {


            @Override
            public void onClickListener(int position) {
                // Guards the get(position) calls below against a tap arriving while the list is
                // empty.
                if (mBrandList.size() != 0) {
                    Intent intent = new Intent(ProductHejiEditActivity.this, NewCompDetailsActivity.class);
                    intent.putExtra("compId", mBrandList.get(position).getCompany_id());
                    intent.putExtra("compName", mBrandList.get(position).getCompany_name());
                    navigatorTo(NewCompDetailsActivity.class, intent);
                }

            }
        });
        listview.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(ProductHejiEditActivity.this, NewProductDetailActivity.class);
            // List positions run one ahead of mBrandList because the list's header row comes
            // first, so position 3 reads element 2.
            intent.putExtra("proId", mBrandList.get(position - 1).getProduct_id());
            intent.putExtra("proName", mBrandList.get(position - 1).getProduct_title());
            navigatorTo(NewProductDetailActivity.class, intent);
        });
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Resetting to page 1 makes listCallback clear the old rows before adding the new
                // ones.
                page = 1;
                queryHejiList();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; showError steps it back if the request
                // fails.
                page++;
                queryHejiList();
            }

        });
        queryHejiList();
    }

    public void editProductCollection(String name) {
        // The server is sent the collection id and the new name; the screen's title changes only
        // after a successful reply.
        String url = WebService.modifyProductCollection(id, name);
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl(new CommonView<String>() {


            @Override
            public void showError(Object error) {
                setIsLoadingAnim(false);
                StringUtil.showToast(error.toString());

            }

            @Override
            public void getDataList(String result) {
                setIsLoadingAnim(false);
                StringUtil.showToast("修改成功");
                item.setName(inputName.getText().toString());
                tvTitle.setText(inputName.getText().toString());
                inputName.setText("");
                // Tells other subscribers, such as screens that list collections, that a
                // collection changed.
                EventBus.getDefault().post(new EventMsg(Contents.PRODUCT_COLLECTION_LIST_UPDATE));
            }
        }, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_heji_edit);
        // Registration comes before the null check, so finish() leads to onDestroy, which
        // unregisters it again.
        EventBus.getDefault().register(this);
        // A missing extra closes the screen before initUI, which would otherwise fail on
        // item.getId().
        item = getIntent().getParcelableExtra("item");
        if (item == null) {
            finish();
            return;
        }
        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handled on the main thread by EventBus, so the views can be updated directly.
     */
    public void onEventMainThread(EventMsg msg) {

        // A change made on the add/remove screen reloads the list from page 1 so added or removed
        // items show.
        if (msg.msg == Contents.PRODUCT_COLLECTION_LIST_CONTENT) {
            int type = msg.data.getInt("type");
            page = 1;
            queryHejiList();
        }
        if (msg.msg == Contents.PRODUCT_COLLECTION_LIST_NAME) {
            String name = msg.str;
            // An empty name is ignored, keeping the current title.
            if (!TextUtils.isEmpty(name)) {
                item.setName(name);
                tvTitle.setText(name);
                inputName.setText("");
            }
        }
    }

    public void queryHejiList() {
        // Requests the current page of this collection sorted in descending order; listCallback
        // gets the raw response.
        String url = WebService.queryProductCollection(id, "", "DESC", page);
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl(listCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public void setIsLoadingAnim(boolean isLoadingAnim) {
        if (isLoadingAnim) {
            loadingFragment.showLoading();
        } else
            loadingFragment.hideLoading();
    }

    public void showTipsUpdateVip(String str1, String str2) {
        // A single dialog instance is reused: an open one is dismissed, then it gets the new text
        // and style and is shown again.
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        } else {
            tipsDialog = new TipsDialog(ProductHejiEditActivity.this);
        }
        tipsDialog.setTopTips(str1);
        tipsDialog.setContent(str2);
        tipsDialog.setCallback(() -> {
        });
        tipsDialog.setContentBg(R.drawable.bg_blue_c3);
        tipsDialog.setContentColor(getResources().getColor(R.color.white));
        tipsDialog.show();
    }
}
