/*
 * Shows the user's product collections in a reorderable list, creates, deletes and reorders them
 * on the server, and refreshes when an update event arrives. The list is seeded from the launching
 * intent, and that same `list` is shared by the adapter and the drag callback. Each server reply
 * mutates `list` in place, resets it on the callback and redraws the adapter. Add, delete and
 * reorder then post PRODUCT_COLLECTION_LIST_UPDATE on EventBus. Because this activity is itself
 * registered, that post reaches `onEventMainThread`, which re-fetches the full list from the
 * server.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.dialog.InputChooseDialog;
import com.velvito.stonemall.mine.dialog.TipsDialog;
import com.velvito.stonemall.mine.entity.CompanyInfoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.main.adapter.ProductHejiManagerAdapter;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;
import com.velvito.stonetmall.main.utils.ItemTouchHelperCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductHejiManagerActivity extends NewBaseDotActivity {
    private RecyclerView recyclerViewList;

    private ProductHejiManagerAdapter hejiListAdapter;

    private LoadingFragment loadingFragment;


    private ItemTouchHelperCallback<ProductCollectionEntity> callback;

    /**
     * Reused buffer of {id, sort} maps sent to the server after each drag; it is cleared before
     * every rebuild.
     */
    private List<Map> listsort = new ArrayList<>();

    private InputChooseDialog inputChooseDialog;

  /**
   * Single backing list: the adapter, the drag callback and every server callback read or mutate
   * this same instance, so it is changed with clear/addAll or remove rather than replaced.
   */
  private ArrayList<ProductCollectionEntity> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_product_heji_manager);
        list = getIntent().getParcelableArrayListExtra("list");
        // The first entry of the passed list is dropped, so only the remaining entries are shown
        // and counted against the creation limit.
        if (list != null && !list.isEmpty()) {
            list.remove(0);
        }
        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives update events, including the ones this activity posts after add, delete and sort,
     * and reloads the list from the server each time.
     */
    public void onEventMainThread(EventMsg eventMsg) {
        if (eventMsg.msg == Contents.PRODUCT_COLLECTION_LIST_UPDATE) {
            getProductCollection();
        }
    }

    private void initUI() {
        if (list == null) {
            list = new ArrayList<>();
        }
        initLoadingFragment();
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvCreate = (TextView) findViewById(R.id.tv_create_collection);
        findViewById(R.id.iv_left_back).setOnClickListener(v -> finish());
        tvTitle.setText("合集管理");
        tvCreate.setOnClickListener(v -> {
            CompanyInfoEntity companyInfoEntity = MyApp.getInstance().companyInfo;
            if (companyInfoEntity != null) {
                // Company level arrives as a string and is parsed as a float to pick the creation
                // limit; with no company info loaded, the click does nothing.
                float level = Float.parseFloat(companyInfoEntity.getCompany_level());
                // Limits by level: 1 allows 2 collections, 2 to 3 allows 5, and 4 or more allows
                // 10. For example, level "3" with 5 collections already present shows the limit
                // tip instead of the input dialog.
                if (level == 1f) {
                    if (list.size() < 2) {
                        showInputDialog();
                    } else {
                        showTipsUpdateVip("已达上限,不可创建!", "", 0);
                    }
                } else if (level <= 3.0f && level >= 2.0f) {
                    if (list.size() < 5) {
                        showInputDialog();
                    } else {
                        showTipsUpdateVip("已达上限,不可创建!", "", 0);
                    }
                } else if (level >= 4.0f) {
                    if (list.size() < 10) {
                        showInputDialog();
                    } else {
                        showTipsUpdateVip("已达上限,不可创建!", "", 0);
                    }
                } else {
                    // Any other level, such as 1.5 or below 1, falls here and only shows the limit
                    // tip.
                    showTipsUpdateVip("已达上限,不可创建!", "", 0);
                }
            }
        });

        recyclerViewList = (RecyclerView) findViewById(R.id.recyclerview_hejimanager);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewList.addItemDecoration(new ListNoLineItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.line), 0));

        //初始化Adapter
        hejiListAdapter = new ProductHejiManagerAdapter(list, this);
        recyclerViewList.setAdapter(hejiListAdapter);

        callback = new ItemTouchHelperCallback<>();
        // The callback is given the same list the adapter uses, so drag reordering and adapter
        // display stay in step.
        callback.setDataList(list);
        callback.setMoveListener(new ItemTouchHelperCallback.itemMoveListener<ProductCollectionEntity>() {
            @Override
            public void move(List<ProductCollectionEntity> data) {
                listsort.clear();
                // The list order after the drag becomes 1-based sort values; for example, [A, B,
                // C] yields [{id:A,sort:1},{id:B,sort:2},{id:C,sort:3}], serialized to JSON.
                for (int i = 0; i < data.size(); i++) {
                    Map map = new HashMap();
                    map.put("id", data.get(i).getId());
                    map.put("sort", i + 1);
                    listsort.add(map);
                }
                String json = GsonUtils.toJson(listsort);
                sortProductCollection(json);
            }
        });

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerViewList);

        hejiListAdapter.setOnItemClickListener(new ProductHejiManagerAdapter.OnItemClickManagerListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the edit screen for the tapped collection, passing it as a Parcelable.
                startActivity(new Intent(ProductHejiManagerActivity.this, ProductHejiEditActivity.class).putExtra("item", (Parcelable) list.get(position)));
            }

            @Override
            public void onItemDelete(int position) {
                // The position is remembered here because the confirm dialog's click, and later
                // the delete reply, read it back from this field.
                deletePosition = position;
                showTipsUpdateVip("确定删除该合集吗?", "  确 定  ", 1);
            }
        });
    }

    /**
     * Index of the collection pending deletion; it is reset to -1 after a failed delete.
     */
    private int deletePosition = -1;

    /**
     * 弹框提示
     *
     * @param type 类型   1:删除 2:跳转
     */
    public void showTipsUpdateVip(String topTips, String content, int type) {
        // A new dialog is built on each call. Only types 1 and 2 act on the content click; other
        // types, such as 0 and 3 used here, just display the tip.
        TipsDialog updateVip = new TipsDialog(this);
        updateVip.setTopTips(topTips);
        updateVip.setContent(content);
        updateVip.setCallback(new TipsDialog.OnContentCallback() {
            @Override
            public void click() {
                if (type == 1) {
                    // Deletes the collection at the position recorded by onItemDelete.
                    deleteProductCollection(list.get(deletePosition).getId());
                    updateVip.dismiss();
                } else if (type == 2) {
                    // Opens the add/remove screen for the last collection in the list with type 1.
                    startActivity(new Intent(ProductHejiManagerActivity.this, ProductHejiAddRemoveActivity.class).putExtra("item", (Parcelable) list.get(list.size() - 1)).putExtra("type", 1));
                    updateVip.dismiss();
                }
            }
        });
        updateVip.setContentBg(R.drawable.bg_blue_c3);
        updateVip.setContentColor(getResources().getColor(R.color.white));
        updateVip.show();
    }

    private void initLoadingFragment() {
        // The loading fragment comes from the layout and must be looked up before any request,
        // since setIsLoadingAnim dereferences it.
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    public void setIsLoadingAnim(boolean isLoadingAnim) {
        if (isLoadingAnim) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    /**
     * 添加合集
     */
    public void showInputDialog() {
        inputChooseDialog = new InputChooseDialog(this);
        inputChooseDialog.setLeftText("取消");
        inputChooseDialog.setRightText("创建");
        inputChooseDialog.setOnConfirmCancelCallback(new InputChooseDialog.OnConfirmCancelCallback() {
            @Override
            public void onLeft() {
                inputChooseDialog.dismiss();
            }

            @Override
            public void onRight() {
                // An empty name keeps the dialog open and shows a toast; otherwise the dialog
                // closes and the create request is sent.
                if (TextUtils.isEmpty(inputChooseDialog.getInputString())) {
                    StringUtil.showToast("请输入合集名称!");
                } else {
                    inputChooseDialog.dismiss();
                    addProductCollection(inputChooseDialog.getInputString());
                }
            }
        });
        inputChooseDialog.show();
    }

    /**
     * 添加商品集合
     */
    private void addProductCollection(String collectionName) {
        String url = WebService.addProductCollection(collectionName);
        setIsLoadingAnim(true);
        // Each request replaces the inherited mPresenter, so the callback passed here is the one
        // that receives this reply.
        mPresenter = new CommonPresenterImpl<String>(addCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView addCallback = new CommonView<String>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
            // The error text is checked for the codes -174 and -175 to pick the upgrade-membership
            // or limit-reached message; anything else shows a generic failure toast.
            if (value.toString().contains("-174")) {
                StringUtil.showToast("请先升级会员！");
            } else if (value.toString().contains("-175")) {
                StringUtil.showToast("已达上限，不可创建！");
            } else {
                StringUtil.showToast("创建失败,请重试！");
            }
        }

        @Override
        public void getDataList(String value) {
            new StringBuilder().append("decyrpt==").append(value);
            // The create reply carries the whole updated collection list, which replaces the
            // shared list's contents before the adapter is refreshed.
            List<ProductCollectionEntity> tempData = GsonUtils.getMutileList(value, ProductCollectionEntity.class);
            list.clear();
            list.addAll(tempData);
            callback.setDataList(list);
            hejiListAdapter.notifyDataSetChanged();
            setIsLoadingAnim(false);
            // This post also triggers this activity's own onEventMainThread, so a server re-fetch
            // follows the local update.
            EventBus.getDefault().post(new EventMsg(Contents.PRODUCT_COLLECTION_LIST_UPDATE));
            StringUtil.showToast("创建成功！");
        }


    };

    /**
     * 删除商品合集
     */
    private void deleteProductCollection(int collectionId) {
        String url = WebService.deleteProductCollection(collectionId);
        setIsLoadingAnim(true);
        mPresenter = new CommonPresenterImpl<String>(deleteCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView deleteCallback = new CommonView<String>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
            StringUtil.showToast("删除失败");
            deletePosition = -1;
        }

        @Override
        public void getDataList(String value) {
            setIsLoadingAnim(false);
            new StringBuilder().append("decyrpt==").append(value);
            // Removes locally by the stored position, without re-reading the reply, and then shows
            // the success tip with type 3.
            list.remove(deletePosition);
            callback.setDataList(list);
            hejiListAdapter.notifyDataSetChanged();
            setIsLoadingAnim(false);
            EventBus.getDefault().post(new EventMsg(Contents.PRODUCT_COLLECTION_LIST_UPDATE));
            showTipsUpdateVip("删除成功!", "", 3);
        }


    };

    /**
     * 获取商品集合
     */
    private void getProductCollection() {
        String url = WebService.getMyProductCollection();
        // Background refresh: unlike add and delete, it shows no loading indicator, and errors are
        // ignored by listCallback.
        mPresenter = new CommonPresenterImpl<List<ProductCollectionEntity>>(listCallback, new ArrayList<ProductCollectionEntity>(), ProductCollectionEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    public CommonView listCallback = new CommonView<List<ProductCollectionEntity>>() {

        @Override
        public void showError(Object value) {
            new StringBuilder().append("value==").append(value);
        }

        @Override
        public void getDataList(List<ProductCollectionEntity> value) {
            list.clear();
            list.addAll(value);
            callback.setDataList(list);
            hejiListAdapter.notifyDataSetChanged();
        }
    };


    /**
     * 商品集合排序
     */
    private void sortProductCollection(String condition) {
        // The JSON order list is handed to the URL builder as the request condition.
        String url = WebService.getResortProductCollection(condition);
        mPresenter = new CommonPresenterImpl<String>(new CommonView<String>() {

            @Override
            public void showError(Object value) {
                new StringBuilder().append("DDDDD").append(value);
                StringUtil.showToast(value.toString());
            }

            @Override
            public void getDataList(String value) {
                new StringBuilder().append("DDDDD").append(value);
                // After a successful reorder, the update event triggers a fresh fetch of the list.
                EventBus.getDefault().post(new EventMsg(Contents.PRODUCT_COLLECTION_LIST_UPDATE));
            }


        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }
}
