/*
 * Shows a grid of advertised products or brands, chosen by the "name" extra. When that extra
 * matches the recommend_brand string, the grid shows image-only tiles from the company ad list.
 * Otherwise it shows image-and-text tiles from the new product ad list, filtered by stone type.
 * Five tabs set stoneType and reload. Tapping a tile stores its product and company ids and sends
 * an ad click record. When that request returns, detailView opens the product detail, or the
 * company detail if there is no product id. The presenter field is replaced for every request.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.main.adapter.ImageProductAdapter;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.ImageTextProductAdapter;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.main.entity.MainImgeEntity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class RecommendProductMoreActivity extends AbsSubActivity {
    private List<Images> imgList;
    private ImageProductAdapter imageAdapter;
    private ImageTextProductAdapter imageTextAdapter;
    private String mName;
    /**
     * The filter sent to the new product ad list. It starts as the first tab's value and only
     * changeTo changes it.
     */
    private String stoneType = "全部";
    /**
     * Set from the tapped tile just before adClickRecord and read by detailView when the record
     * returns. A second tap before that return overwrites both ids.
     */
    private String mProductId;
    private String mCompId;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private LinearLayout llTable;
    private GridView gridView;


    /**
     * Records the ad click first. Navigation happens in detailView once the record request
     * returns, whether it succeeded or failed.
     */
    private void adClickRecord(String adId) {
        KLog.e("LZP", "adClickRecord" + adId);
        String clickUrl = WebService.newAdClick(adId);
        // BACK_STRING delivers the raw response. detailView ignores its content and uses only its
        // arrival.
        mPresenter = new CommonPresenterImpl<>(detailView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(clickUrl);
    }

    /**
     * Resets all five tabs to the default colour and then highlights only the chosen one. An index
     * outside 0 to 4 leaves no tab highlighted and keeps the current stoneType, but still reloads.
     */
    private void changeTo(int i) {
        tv1.setTextColor(getResources().getColor(R.color.black_3333333));
        tv2.setTextColor(getResources().getColor(R.color.black_3333333));
        tv3.setTextColor(getResources().getColor(R.color.black_3333333));
        tv4.setTextColor(getResources().getColor(R.color.black_3333333));
        tv5.setTextColor(getResources().getColor(R.color.black_3333333));
        switch (i) {
            case 0:
                tv1.setTextColor(getResources().getColor(R.color.blue27aedd));
                stoneType = "全部";
                break;
            case 1:
                tv2.setTextColor(getResources().getColor(R.color.blue27aedd));
                stoneType = "新品";
                break;
            case 2:
                tv3.setTextColor(getResources().getColor(R.color.blue27aedd));
                stoneType = "大理石";
                break;
            case 3:
                tv4.setTextColor(getResources().getColor(R.color.blue27aedd));
                stoneType = "花岗岩";
                break;
            case 4:
                tv5.setTextColor(getResources().getColor(R.color.blue27aedd));
                stoneType = "其他";
                break;
        }
        // imgList is emptied before the reload because adListView appends to it rather than
        // replacing it.
        imgList.clear();
        initData();
    }

    private void initData() {
        String actionName = getIntent().getStringExtra("name");
        // recommend_brand selects the company ad list, which takes no stone type. Any other name
        // uses the product ad list with the current stoneType.
        String url = actionName.equals(getString(R.string.recommend_brand)) ?
                WebService.getCompanyShowAdList() : WebService.getNewProductAdList(stoneType);

        mPresenter = new CommonPresenterImpl<>(adListView, new ArrayList<>(),
                MainImgeEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(url);
    }

    @Override
    public void initUI() {
        mName = getIntent().getStringExtra("name");
        setTitleText(mName);
        imgList = new ArrayList<>();
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);
        tv4 = (TextView) findViewById(R.id.tv_4);
        tv5 = (TextView) findViewById(R.id.tv_5);
        llTable = (LinearLayout) findViewById(R.id.ll_table);
        llTable.setVisibility(View.VISIBLE);
        gridView = (GridView) findViewById(R.id.main_brand_more_grid);
        // Only one of the two adapters is created. adListView later chooses which one to notify
        // using the same name check.
        if (getString(R.string.recommend_brand).equals(mName)) {
            gridView.setVerticalSpacing(Tools.dp2px(8));
            gridView.setHorizontalSpacing(Tools.dp2px(8));
            imageAdapter = new ImageProductAdapter(RecommendProductMoreActivity.this, imgList);
            gridView.setAdapter(imageAdapter);
            setIsLine(true);
        } else {
            gridView.setVerticalSpacing(Tools.dp2px(8));
            gridView.setHorizontalSpacing(Tools.dp2px(8));
            imageTextAdapter = new ImageTextProductAdapter(RecommendProductMoreActivity.this, imgList,
                    false);
            gridView.setAdapter(imageTextAdapter);
            setIsLine(false);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside imgList are ignored, for example a tap that arrives after
                // changeTo has just cleared the list.
                if (position < 0 || position >= imgList.size())
                    return;
                Images folderEntity = imgList.get(position);
                mProductId = folderEntity.getProductId();
                mCompId = folderEntity.getOtherInfo();
                adClickRecord(folderEntity.getAd_id());
            }
        });

        // The first load uses the default stoneType before the tab listeners are attached.
        initData();
        setOnclick();
    }

    private void setOnclick() {
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTo(0);
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTo(1);
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTo(2);
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTo(3);
            }
        });
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTo(4);
            }
        });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.main_product_more;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    /**
     * Each MainImgeEntity becomes one Images tile holding the ad image URL, the company id (stored
     * as otherInfo), the product id, the ad value and the ad id. Two ads in a response append two
     * tiles after any existing ones.
     */
    public CommonView adListView = new CommonView<ArrayList<MainImgeEntity>>() {
        @Override
        public void getDataList(ArrayList<MainImgeEntity> listItem) {
            for (int i = 0; i < listItem.size(); i++) {
                Images images = new Images();
                images.setImgURL(listItem.get(i).getAdImage());
                images.setOtherInfo(listItem.get(i).getCompanyId());
                images.setProductId(listItem.get(i).getProduct_id());
                images.setAd_value(listItem.get(i).getAd_value());
                images.setAd_id(listItem.get(i).getAd_id());
                imgList.add(images);
            }
            // The name is checked here again because only the adapter created in initUI for this
            // name is non-null.
            if (getString(R.string.recommend_brand).equals(mName))
                imageAdapter.notifyDataSetChanged();
            else
                imageTextAdapter.notifyDataSetChanged();
        }

        @Override
        public void showError(Object errorMsg) {
            StringUtil.showToast(errorMsg.toString());
        }
    };

    public CommonView detailView = new CommonView<String>() {
        @Override
        public void getDataList(String s) {
            // When StringUtil.isNull reports no product id, the tile is treated as a company ad
            // and the company detail opens with mCompId. Otherwise the product detail opens with
            // mProductId.
            if (StringUtil.isNull(mProductId)) {
                Intent intent = new Intent(RecommendProductMoreActivity.this, NewCompDetailsActivity.class);
                intent.putExtra("compId", mCompId);
                navigatorTo(NewCompDetailsActivity.class, intent);
            } else {
                Intent intent = new Intent(RecommendProductMoreActivity.this, NewProductDetailActivity.class);
                intent.putExtra("proId", mProductId);
                navigatorTo(NewProductDetailActivity.class, intent);
            }
        }

        @Override
        public void showError(Object errorMsg) {
            // A failed click record still navigates. The error path calls the success handler with
            // null, and getDataList never reads that argument.
            getDataList(null);
        }
    };
}
