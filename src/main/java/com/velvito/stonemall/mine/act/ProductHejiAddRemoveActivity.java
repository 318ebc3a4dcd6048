/*
 * An Android screen for one product collection, handed in as a ProductCollectionEntity extra. With
 * type 0 it lists the collection's items so selected ones can be removed; with any other type it
 * lists candidate items so selected ones can be added. Every list load goes through query, which
 * picks the endpoint by type and shares the page counter and mBrandList with listCallback. Add and
 * remove requests clear the selection, reload page 1 and post an EventBus message. A popup under
 * the title renames the collection. mPresenter is replaced on each request so the newest callback
 * receives the response.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.brand.adapter.NewBrandSearchAdapter;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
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
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * mPresenter and navigatorTo are not declared here, so they come from NewBaseDotActivity.
 */
public class ProductHejiAddRemoveActivity extends NewBaseDotActivity {

    private TextView tvTitle, tvMyProduct, tvAddRemove, tvSelectAll, tvNoData;
    private XListView listview;
    private NewBrandSearchAdapter adapter;
    private EditText inputSearch, inputName;
    private ImageView ivSearch;
    private RelativeLayout titleLayout;
    private PopupWindow mWindowEdit;
    /**
     * One-based page index of the next request; reset to 1 for new searches, refreshes and after
     * add or remove, incremented by load-more; listCallback reads it to choose between replacing
     * and appending rows.
     */
    private int page = 1;
    /**
     * Handed to the adapter at construction and afterwards only changed in place (clear/addAll),
     * never reassigned, so notifyDataSetChanged reflects the same list the click handlers index
     * into.
     */
    private List<BrandEntity> mBrandList = new ArrayList<BrandEntity>();
    private ProductCollectionEntity item;
    /**
     * 0 selects remove mode and any other value selects add mode; it defaults to 0 when the intent
     * has no "type" extra.
     */
    private int type;
    /**
     * Collection id copied from item in initUI; every web service URL built here embeds it.
     */
    private int id;
    private LoadingFragment loadingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_heji_addremove);

        item = getIntent().getParcelableExtra("item");
        type = getIntent().getIntExtra("type", 0);
        // Finishing before initUI is required because initUI dereferences item right away.
        if (item == null) {
            finish();
            return;
        }
        initUI();


    }


    private void initLoadingFragment() {
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    /**
     * Only usable after initLoadingFragment has run, since loadingFragment is null until then;
     * initUI calls that first for this reason.
     */
    public void setIsLoadingAnim(boolean isLoading) {
        if (isLoading) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    private void initUI() {
        initLoadingFragment();
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMyProduct = (TextView) findViewById(R.id.tv_myproduct);
        id = item.getId();
        tvTitle.setText(item.getName());
        tvMyProduct.setText(item.getName());
        inputSearch = (EditText) findViewById(R.id.edit_inputsearch);
        tvAddRemove = (TextView) findViewById(R.id.tv_heji_addremove);
        tvSelectAll = (TextView) findViewById(R.id.tv_heji_selectall);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        // The same button is relabelled by mode; toAddOrMove makes the matching delete or add
        // call.
        if (type == 0) {
            tvAddRemove.setText("移 除");
        } else {
            tvAddRemove.setText("添 加");
        }
        tvNoData = (TextView) findViewById(R.id.tv_nodata);
        listview = (XListView) findViewById(R.id.xlistview_heji);
        adapter = new NewBrandSearchAdapter(mBrandList, this);
        listview.setAdapter(adapter);
        listview.setPullLoadEnable(true);
        findViewById(R.id.iv_left_back).setOnClickListener(v -> finish());
        // mWindowEdit is created by initEditTitlePop at the end of initUI, so it exists before the
        // user can tap the title.
        tvTitle.setOnClickListener(v -> mWindowEdit.showAsDropDown(titleLayout, 0, 0));

        ivSearch.setOnClickListener(v -> {
            String ids = adapter.getProductIds();
            // The string from getProductIds is treated as ending in one extra character, which is
            // cut off; the length check keeps an empty string from reaching substring with an end
            // index of -1.
            if (ids.length() > 0) {
                ids = ids.substring(0, ids.length() - 1);
            }
            // While items are still selected, a search is replaced by a confirmation dialog so the
            // pending selection is saved or discarded first; only with no selection does the
            // search run.
            if (!TextUtils.isEmpty(ids)) {
                showDialog(ids);
            } else {
                showSearchInput();
                String keyword = inputSearch.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    adapter.setKeyWord(keyword);
                    hideSoftKeyboard();
                    page = 1;
                    query(keyword);
                    // Load-more stays off during a keyword search; listCallback also forces it off
                    // whenever the search field is visible.
                    listview.setPullLoadEnable(false);
                }
            }

        });

        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Unlike the search icon, this path does not check for an empty keyword, so an
                // empty search reloads page 1 unfiltered. Both branches return false, leaving the
                // keyboard action to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String ids = adapter.getProductIds();
                    if (ids.length() > 0) {
                        ids = ids.substring(0, ids.length() - 1);
                    }
                    if (!TextUtils.isEmpty(ids)) {
                        showDialog(ids);
                    } else {

                        page = 1;
                        String keyword = inputSearch.getText().toString();
                        adapter.setKeyWord(keyword);
                        query(keyword);
                        listview.setPullLoadEnable(false);
                    }
                    return false;
                }
                return false;
            }
        });

        findViewById(R.id.tv_heji_cancel).setOnClickListener(v -> finish());
        tvSelectAll.setOnClickListener(v -> {
            // The label text doubles as the toggle state: only the exact text "全选" selects all,
            // and any other label cancels.
            if (tvSelectAll.getText().equals("全选")) {
                adapter.selectAll();
                tvSelectAll.setText("取消全选");
                tvSelectAll.setTextColor(getResources().getColor(com.velvito.stonetmall.R.color.gray_c6));
            } else {
                adapter.cancelselectAll();
                tvSelectAll.setText("全选");
                tvSelectAll.setTextColor(getResources().getColor(com.velvito.stonetmall.R.color.blue27aedd));
            }
        });
        tvAddRemove.setOnClickListener(v -> toAddOrMove());

        adapter.setTopClickListener(new NewBrandSearchAdapter.TopClickListener() {
            @Override
            public void onClickListener(int position) {
                // Guards against a header tap while the list is empty; the position is used as a
                // direct index into mBrandList.
                if (mBrandList.size() != 0) {
                    Intent intent = new Intent(ProductHejiAddRemoveActivity.this, NewCompDetailsActivity.class);
                    intent.putExtra("compId", mBrandList.get(position).getCompany_id());
                    intent.putExtra("compName", mBrandList.get(position).getCompany_name());
                    navigatorTo(NewCompDetailsActivity.class, intent);
                }

            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProductHejiAddRemoveActivity.this, NewProductDetailActivity.class);
                // The position is shifted down by one, treating row 0 of the XListView as a row
                // with no entry in mBrandList; row 1 maps to mBrandList.get(0).
                intent.putExtra("proId", mBrandList.get(position - 1).getProduct_id());
                intent.putExtra("proName", mBrandList.get(position - 1).getProduct_title());
                navigatorTo(NewProductDetailActivity.class, intent);
            }
        });
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Re-sends whatever is in the search field for the next page; listCallback appends
                // because page is above 1.
                page++;
                query(inputSearch.getText().toString());
            }

            @Override
            public void onRefresh() {
                // A pull-refresh restarts at page 1 and also drops every selection, resetting the
                // select-all label and colour.
                page = 1;
                query(inputSearch.getText().toString());
                adapter.cancelselectAll();
                tvSelectAll.setText("全选");
                tvSelectAll.setTextColor(getResources().getColor(R.color.blue27aedd));
            }
        });
        initEditTitlePop();
        // Initial load with no keyword; an empty keyword leaves the select-all control as the
        // layout defines it.
        query("");
    }

    private void initEditTitlePop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.product_edit_heji_pop_layout, null, false);
        inputName = (EditText) contentView.findViewById(R.id.edit_input_content);
        contentView.findViewById(R.id.tv_cancel_edit).setOnClickListener(v -> {
            inputName.setText("");
            mWindowEdit.dismiss();
        });
        contentView.findViewById(R.id.tv_save_edit).setOnClickListener(v -> {
            if (TextUtils.isEmpty(inputName.getText().toString())) {
                StringUtil.showToast("请输入合集名称");
            } else {
                editProductCollection(inputName.getText().toString());
                mWindowEdit.dismiss();
            }
        });

        // The final true makes the popup focusable so the name field can take keyboard input;
        // 0xb0000000 paints a translucent black backdrop.
        mWindowEdit = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
        mWindowEdit.setBackgroundDrawable(colorDrawable);
        mWindowEdit.setAnimationStyle(com.hyphenate.easeui.R.anim.push_bottom_in);
        /*设置点击窗口外边窗口消失*/
        mWindowEdit.setOutsideTouchable(true);
        /* 设置弹出窗口特征可以点击*/
        mWindowEdit.setTouchable(true);
        mWindowEdit.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mWindowEdit.dismiss();
            }
        });
        // Any touch reaching the popup's content view dismisses the popup, and returning true
        // consumes the event.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mWindowEdit.dismiss();
                int top = contentView.findViewById(R.id.general_buttom_layout).getTop();
                float y = event.getY();

                int action = event.getAction();
                return true;
            }
        });
    }

    /**
     * isAddRemove is true when called from the confirmation dialog, which keeps the screen open,
     * and false from the bottom button, which finishes the activity after success.
     */
    public void addProducts(String ids, boolean isAddRemove) {
        String url = WebService.addProductToCollection(ids, id);
        setIsLoadingAnim(true);
        CommonView commonView = new CommonView<String>() {

            @Override
            public void showError(Object errMsg) {
                setIsLoadingAnim(false);
                StringUtil.showToast("添加失败:" + errMsg.toString());
            }

            @Override
            public void getDataList(String data) {
                // The selection is cleared before reloading so the fresh page-1 rows are not shown
                // with stale ids.
                adapter.cleanProductIds();
                page = 1;
                query("");
                showSearchInput();
                setIsLoadingAnim(false);
                StringUtil.showToast("添加成功");
                Bundle bundle = new Bundle();
                bundle.putInt("collectionId", id);
                bundle.putInt("type", type);
                // Posts the collection id and mode in a Bundle under
                // PRODUCT_COLLECTION_LIST_CONTENT after each successful change.
                EventBus.getDefault().post(new EventMsg(Contents.PRODUCT_COLLECTION_LIST_CONTENT, bundle));
                if (!isAddRemove) {
                    finish();
                }
            }
        };
        // The presenter is rebuilt with this request's own callback; any later request replaces it
        // again.
        mPresenter = new CommonPresenterImpl(commonView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);

    }

    /**
     * Same flow as addProducts with the delete endpoint and remove wording; here the loading
     * indicator is hidden before the reload starts rather than after.
     */
    public void deleteProducts(String ids, boolean isAddRemove) {
        String url = WebService.deleteProductToCollection(ids, id);
        setIsLoadingAnim(true);
        CommonView commonView = new CommonView<String>() {

            @Override
            public void showError(Object errMsg) {
                setIsLoadingAnim(false);
                StringUtil.showToast("移除失败:" + errMsg.toString());
            }

            @Override
            public void getDataList(String data) {
                setIsLoadingAnim(false);
                adapter.cleanProductIds();
                page = 1;
                query("");
                showSearchInput();
                StringUtil.showToast("移除成功");
                Bundle bundle = new Bundle();
                bundle.putInt("collectionId", id);
                bundle.putInt("type", type);
                EventBus.getDefault().post(new EventMsg(Contents.PRODUCT_COLLECTION_LIST_CONTENT, bundle));
                if (!isAddRemove) {
                    finish();
                }
            }
        };
        mPresenter = new CommonPresenterImpl(commonView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);

    }

    /**
     * The name parameter goes into the URL and the name event, while the stored item name and
     * title are read from inputName when the response arrives. The save handler does not clear
     * that field, so both values normally match.
     */
    public void editProductCollection(String name) {
        String url = WebService.modifyProductCollection(id, name);
        setIsLoadingAnim(true);
        CommonView commonView = new CommonView<String>() {

            @Override
            public void showError(Object errMsg) {
                setIsLoadingAnim(false);
                StringUtil.showToast(errMsg.toString());
            }

            @Override
            public void getDataList(String data) {
                setIsLoadingAnim(false);
                StringUtil.showToast("修改成功");
                item.setName(inputName.getText().toString());
                tvTitle.setText(inputName.getText().toString());
                // The field is cleared only after success, so on failure the typed name stays for
                // another try.
                inputName.setText("");
                EventBus.getDefault().post(new EventMsg(Contents.PRODUCT_COLLECTION_LIST_NAME, name));
                EventBus.getDefault().post(new EventMsg(Contents.PRODUCT_COLLECTION_LIST_UPDATE));
            }
        };
        mPresenter = new CommonPresenterImpl(commonView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);

    }


    public void query(String keyword) {
        // The select-all control is shown once a non-empty keyword is queried and is not hidden
        // again anywhere here.
        if (!keyword.isEmpty()) {
            tvSelectAll.setVisibility(View.VISIBLE);
        }
        // Remove mode lists what is already in the collection; add mode lists candidates from a
        // separate endpoint. Both share listCallback and the page counter.
        if (type == 0) {
            queryHejiList(keyword);
        } else {
            queryProductList(keyword);
        }
    }

    public void queryHejiList(String keyword) {
        // Collection contents are requested in "DESC" order for the current page.
        String url = WebService.queryProductCollection(id, keyword, "DESC", page);
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl(listCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public void queryProductList(String keyword) {
        String url = WebService.queryProductCollectionAdd(id, keyword, page);
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl(listCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Shared by both list queries; it is reassigned to a new presenter each time, so only the
     * latest request's presenter holds it.
     */
    public CommonView listCallback = new CommonView<String>() {


        @Override
        public void showError(Object errMsg) {
            setIsLoadingAnim(false);
            listview.stopRefresh();
            StringUtil.showToast("数据加载失败:" + errMsg.toString());
        }

        @Override
        public void getDataList(String data) {
            BasePageResponse pageResponse = (BasePageResponse) GsonUtils.getMutileBean(data, new TypeToken<BasePageResponse<List<BrandEntity>>>() {
            }.getType());
            // Page 1 replaces the list and later pages append; for example, page 2 returning 10
            // rows after a 10-row page 1 leaves 20 entries.
            if (page == 1) {
                mBrandList.clear();
            }
            mBrandList.addAll((List<BrandEntity>) pageResponse.getRows());
            // The empty-state text is chosen from the combined list, not from this page, so an
            // empty later page keeps earlier rows visible.
            if (mBrandList.size() == 0) {
                tvNoData.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            } else {
                listview.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
            }
            // A page with fewer than 10 rows is taken as the last one and turns load-more off;
            // exactly 10 rows keeps it on.
            if (((List<BrandEntity>) pageResponse.getRows()).size() < 10) {
                listview.setPullLoadEnable(false);
            } else {
                listview.setPullLoadEnable(true);
            }
            // Applied after the row-count rule so a visible search field overrides it and
            // load-more stays off during searches.
            if (inputSearch.getVisibility() == View.VISIBLE) {
                listview.setPullLoadEnable(false);
            }
            adapter.notifyDataSetChanged();
            setIsLoadingAnim(false);
            // Ends the pull-refresh indicator; the error path does the same so the header never
            // stays stuck after a failed load.
            listview.stopRefresh();
        }
    };

    /**
     * Bottom-button action: with a selection it sends the trimmed ids and closes the screen on
     * success, otherwise it only shows a toast naming the action for the current mode.
     */
    public void toAddOrMove() {
        String ids = adapter.getProductIds();
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
            if (type == 0) {
                deleteProducts(ids, false);
            } else {
                addProducts(ids, false);
            }
        } else {
            StringUtil.showToast("请选择要" + ((type == 0) ? "移除" : "添加") + "的商圈");
        }
    }

    /**
     * ids arrive already trimmed by the caller; the message and confirm button wording follow the
     * mode.
     */
    public void showDialog(String ids) {
        AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(type == 0 ? "是否将已选择的商圈移除合集?" : "是否保存已选择的商圈到合集?");
        dialog.setButton2(type == 0 ? "移除" : "保存", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    deleteProducts(ids, true);
                } else {
                    addProducts(ids, true);
                }
                dialog.dismiss();
            }
        });
        dialog.setButton1("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling discards the selection in both places, the per-item selector flag and
                // the adapter's id list, then redraws and shows the search field.
                for (BrandEntity be : mBrandList) {
                    be.setSelector(false);
                }
                adapter.cleanProductIds();
                adapter.notifyDataSetChanged();
                dialog.dismiss();
                showSearchInput();

            }
        });
        dialog.show();
    }

    /**
     * Swaps the editable title for the static name label and shows the search field; nothing here
     * switches back, so after the first search or completed change the title popup can no longer
     * be reached.
     */
    public void showSearchInput() {
        tvTitle.setVisibility(View.GONE);
        tvMyProduct.setVisibility(View.VISIBLE);
        inputSearch.setVisibility(View.VISIBLE);
    }

}
