/*
 * Lets the user pick collections and returns their ids and names to the caller as a result. When a
 * productId is passed, it loads the collection list through the per-product edit endpoint;
 * otherwise it loads all of the user's collections. Both loads share `loadCallback`, which fills
 * `collectionLists`, the list the adapter reads, and switches between the list and the empty
 * layout. On confirm, the adapter's id and name strings are trimmed and sent back through
 * `backResult` with result code 2.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.NewBaseDotActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.main.adapter.ProductHejiSelectorAdapter;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;

import java.util.ArrayList;
import java.util.List;

public class ProductHejiSelectorActivity extends NewBaseDotActivity {
    private RecyclerView recyclerViewList;
    private LinearLayoutCompat layoutEmpty;
    private ProductHejiSelectorAdapter hejiSelectorAdapter;

    private LoadingFragment loadingFragment;

    /**
     * Backing list passed to the adapter; it is refilled in place so the adapter keeps the same
     * reference.
     */
    private ArrayList<ProductCollectionEntity> collectionLists = new ArrayList<>();

    /**
     * Result values start empty and are set only on confirm with a selection, or are left as-is
     * when saveProductToCollectionEdit finishes.
     */
    private String collectionIds = "";
    private String collectionNames = "";
    private String productId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_heji_selector);
        productId = getIntent().getStringExtra("productId");
        initUI();
    }

    private void initUI() {
        initLoadingFragment();
        findViewById(R.id.tv_left_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_right_go).setOnClickListener(v -> {
            // The adapter strings are trimmed by their last character; for example, "3,7," becomes
            // "3,7". An empty selection finishes without setting a result.
            String ids = hejiSelectorAdapter.getCollectionIds();
            String names = hejiSelectorAdapter.getCollectionNames();
            if (ids.length() > 0) {
                collectionIds = ids.substring(0, ids.length() - 1);
                collectionNames = names.substring(0, names.length() - 1);
                backResult();
                new StringBuilder().append("ids==").append(ids);
            } else {
                finish();
            }

        });

        layoutEmpty = (LinearLayoutCompat) findViewById(R.id.layout_hejiselector_empty);

        recyclerViewList = (RecyclerView) findViewById(R.id.recyclerview_hejimanager);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewList.addItemDecoration(new ListNoLineItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.line), 0));

        //初始化Adapter
        hejiSelectorAdapter = new ProductHejiSelectorAdapter(collectionLists, this);
        recyclerViewList.setAdapter(hejiSelectorAdapter);
        // A product id selects the per-product edit endpoint, while no id loads the user's full
        // collection list.
        if (!TextUtils.isEmpty(productId)) {
            getProductCollectionEdit();
        } else {
            getProductCollection();
        }
    }

    /**
     * 回传合集信息
     */
    private void backResult() {
        Intent intent = new Intent();
        intent.putExtra("collectionIds", collectionIds);
        intent.putExtra("collectionNames", collectionNames);
        // Callers read this result by code 2 with the collectionIds and collectionNames extras.
        setResult(2, intent);
        finish();
    }

    private void initLoadingFragment() {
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
     * 商品收藏集合列表
     */
    private void getProductCollectionEdit() {
        String url = WebService.getProductToCollectionEdit(productId);
        mPresenter = new CommonPresenterImpl<List<ProductCollectionEntity>>(loadCallback, new ArrayList<ProductCollectionEntity>(), ProductCollectionEntity.class, MyApp.BACK_LIST);
        setIsLoadingAnim(true);
        mPresenter.getUrlData(url);
    }

    /**
     * 获取商品集合
     */
    private void getProductCollection() {
        String url = WebService.getMyProductCollection();
        mPresenter = new CommonPresenterImpl<List<ProductCollectionEntity>>(loadCallback, new ArrayList<ProductCollectionEntity>(), ProductCollectionEntity.class, MyApp.BACK_LIST);
        setIsLoadingAnim(true);
        mPresenter.getUrlData(url);
    }

    /**
     * A load error clears the list and shows the empty layout; a success with zero items also
     * shows the empty layout.
     */
    public CommonView loadCallback = new CommonView<List<ProductCollectionEntity>>() {

        @Override
        public void showError(Object value) {
            setIsLoadingAnim(false);
            new StringBuilder().append("value==").append(value);
            layoutEmpty.setVisibility(View.VISIBLE);
            recyclerViewList.setVisibility(View.GONE);
            collectionLists.clear();
        }

        @Override
        public void getDataList(List<ProductCollectionEntity> value) {
            new StringBuilder().append("value==").append(value);
            setIsLoadingAnim(false);
            collectionLists.clear();
            collectionLists.addAll(value);
            if (collectionLists.size() > 0) {
                layoutEmpty.setVisibility(View.GONE);
                recyclerViewList.setVisibility(View.VISIBLE);
            } else {
                layoutEmpty.setVisibility(View.VISIBLE);
                recyclerViewList.setVisibility(View.GONE);
            }
            hejiSelectorAdapter.notifyDataSetChanged();
        }
    };


    /**
     * 保存商品所属合集
     */
    private void saveProductToCollectionEdit(String condition) {
        // Sends the condition string together with productId. On success, it shows a toast and
        // returns the current collectionIds and collectionNames fields through backResult.
        setIsLoadingAnim(true);
        String url = WebService.saveProductToCollectionEdit(productId, condition);
        mPresenter = new CommonPresenterImpl<String>(new CommonView<String>() {

            @Override
            public void showError(Object value) {
                new StringBuilder().append("DDDDD").append(value);
                setIsLoadingAnim(false);
                StringUtil.showToast(value.toString());
            }

            @Override
            public void getDataList(String value) {
                setIsLoadingAnim(false);
                StringUtil.showToast("修改成功");
                backResult();
            }


        }, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }
}
