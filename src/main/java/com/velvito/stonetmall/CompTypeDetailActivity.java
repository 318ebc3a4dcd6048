/*
 * Shows the detail page for one company type: each time the screen resumes, it picks a detail URL
 * from the intent's compTypeName, fetches it through CommonPresenterImpl and parses the JSON reply
 * into the details list. It then rebuilds every view inside llMain. Each entry becomes a titled
 * block whose items are inflated by addContentView. Blocks with more than one item start collapsed
 * to their first item and get a toggle row that expands to all items or collapses back. The fetch
 * relies on initUI having already set llMain, scrollView, compId and compTypeName.
 */
package com.velvito.stonetmall;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompTypeDetailEntity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.widgets.swipe.MyScrollView;
import com.velvito.stonetmall.common.widgets.swipe.imageview.MyImageView;
import com.velvito.stonetmall.main.adapter.ImageTextProductAdapter;
import com.velvito.stonetmall.main.entity.Images;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业类型详情信息
 */
public class CompTypeDetailActivity extends AbsSubNewActivity {

    // 企业id，用于获取详情
    private String compId = "";
    /**
     * Read from the intent in initUI; it chooses the endpoint in getData and is passed through
     * CompTypeIntentUtils.getTitle for the page title.
     */
    private String compTypeName = "";
    private LinearLayout llMain;
    /**
     * Replaced on every successful fetch; addContentView and the toggle listeners index into it by
     * block position, so they always see the latest reply.
     */
    public List<CompTypeDetailEntity> details;
    private MyScrollView scrollView;

    /**
     * The callback parses the reply and rebuilds the page; showError is empty, so after a failed
     * fetch the views from the last success stay on screen.
     */
    public CommonView dataCallback = new CommonView<String>() {
        @Override
        public void getDataList(String data) {
            details = Config.gson.fromJson(data, new TypeToken<List<CompTypeDetailEntity>>() {
            }.getType());
            initview();
        }
        @Override
        public void showError(Object msg) {
        }
    };

    /**
     * llMain is cleared first because every onResume triggers a fetch, and without this each
     * return to the screen would append a second copy of all blocks. Entries whose list is null
     * get no block at all.
     */
    private void initview() {
        llMain.removeAllViews();
        for (int i = 0; i < details.size(); i++) {
            View viewMain = LayoutInflater.from(this).inflate(R.layout.item_comp_type_detail, null);
            final LinearLayout llTitle = (LinearLayout) viewMain.findViewById(R.id.ll_title);
            TextView tvName = (TextView) viewMain.findViewById(R.id.tv_name);
            tvName.setText(details.get(i).getTitle());
            String title = CompTypeIntentUtils.getTitle(this, details.get(i).getTitle());
            tvName.setText(title);
            // This is a final copy of i so the click listener can still find its own block after
            // the loop has moved on.
            final int pos = i;
            if (details.get(i).getList() != null) {
                if (details.get(i).getList().size() > 1) {
                    addContentView(llTitle, i, 1);
                    final View viewMore = LayoutInflater.from(instance).inflate(R.layout.item_comp_type_detail_more, null);
                    final TextView tvMore = (TextView) viewMore.findViewById(R.id.tv_more);
                    LinearLayout llMore = (LinearLayout) viewMore.findViewById(R.id.ll_more);
                    final ImageView ivOpen = (ImageView) viewMore.findViewById(R.id.iv_open);
                    llMore.setOnClickListener(new View.OnClickListener() {
                        // This state belongs to each block's listener, so blocks expand
                        // independently; every block starts collapsed.
                        boolean isOpen = false;

                        @Override
                        public void onClick(View v) {
                            // This keeps only the first child of llTitle and drops the content
                            // rows and the toggle row. For example, an expanded block with 3 items
                            // has 5 children, and 4 of them are removed before the block is
                            // rebuilt.
                            llTitle.removeViews(1, llTitle.getChildCount() - 1);
                            if (isOpen) {
                                tvMore.setText("点击展开");
                                ivOpen.setImageResource(R.drawable.details_btn_open);
                                addContentView(llTitle, pos, 1);
                            } else {
                                tvMore.setText("收起");
                                ivOpen.setImageResource(R.drawable.details_btn_retract);
                                addContentView(llTitle, pos, details.get(pos).getList().size());
                            }
                            isOpen = !isOpen;
                            // The toggle row is appended again after the content so it always
                            // stays at the bottom of the block.
                            llTitle.addView(viewMore);
                        }
                    });

                    llTitle.addView(viewMore);
                } else {
                    addContentView(llTitle, i, 1);
                }
                llMain.addView(viewMain);
            }
        }

    }

    /**
     * Appends the first size items of details[pos] to llTitle, each with its text, images and an
     * optional product grid; size must not exceed that entry's list length.
     */
    public void addContentView(final LinearLayout llTitle, final int pos, int size) {
        for (int j = 0; j < size; j++) {
            List<CompTypeDetailEntity.ListBean> list = details.get(pos).getList();
            View viewContent = LayoutInflater.from(this).inflate(R.layout.item_comp_type_detail_content, null);
            TextView tvContent = (TextView) viewContent.findViewById(R.id.tv_content);
            final View viewLine = viewContent.findViewById(R.id.view_line);
            // The divider is hidden on the first item so that lines appear only between items.
            if (j == 0) {
                viewLine.setVisibility(View.GONE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }
            LinearLayout llImg = (LinearLayout) viewContent.findViewById(R.id.ll_img);
            tvContent.setText(list.get(j).getContent());
            llTitle.addView(viewContent);
            List<String> images = list.get(j).getImages();
            if (images != null) {
                for (int k = 0; k < images.size(); k++) {
                    View viewImg = LayoutInflater.from(instance).inflate(R.layout.item_comp_type_detail_lv_img, null);
                    MyImageView ivImg = (MyImageView) viewImg.findViewById(R.id.iv_img);
                    Setting.loadImage1(instance, "" + images.get(k), ivImg, 2);
                    llImg.addView(viewImg);
                }
            }
            List<CompTypeDetailEntity.ListBean.StonesBean> stones = list.get(j).getStones();
            if (stones != null) {
                View viewProduct = LayoutInflater.from(this).inflate(R.layout.item_comp_type_detail_product, null);
                final GridView gvProduct = (GridView) viewProduct.findViewById(R.id.gv_comp_type_detail);
                // Each stone is turned into an Images entry so ImageTextProductAdapter can be
                // reused: the stone image goes into imgURL, the id into productId and the name
                // into ad_value.
                List<Images> list2 = new ArrayList<>();
                for (int k = 0; k < stones.size(); k++) {
                    Images images1 = new Images();
                    images1.setImgURL("" + stones.get(k).getStone_image());
                    images1.setProductId(stones.get(k).getStone_id());
                    images1.setAd_value(stones.get(k).getStone_name());
                    list2.add(images1);
                }
                ImageTextProductAdapter imageTextProductAdapter = new ImageTextProductAdapter(this, list2);
                gvProduct.setAdapter(imageTextProductAdapter);


                // The grid goes into the same llImg container as the item's images and sits below
                // them.
                llImg.addView(viewProduct);
            }
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_comp_type_detail;
    }

    @Override
    public void initUI() {
        llMain = (LinearLayout) this.findViewById(R.id.ll_main);
        scrollView = (MyScrollView) this.findViewById(R.id.scrollView);
        compId = getIntent().getStringExtra("compId");
        compTypeName = getIntent().getStringExtra("compTypeName");
        String title = CompTypeIntentUtils.getTitle(this, compTypeName);
        setTitleText(title);
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    /**
     * Data is fetched again on every resume, not just once, so the page reflects changes made
     * elsewhere while it was hidden.
     */
    @Override
    public void onResume() {
        getData();
        super.onResume();
    }

    /**
     * The process-detail URL is the default, so any compTypeName outside the three cases still
     * loads that endpoint.
     */
    public void getData() {
        String nowUrl = WebService.getStoneProcessDetail(compId);
        switch (compTypeName) {
            case "石材加工":
                nowUrl = WebService.getStoneProcessDetail(compId);
                break;
            case "石材外贸":
                nowUrl = WebService.getStoneTradeDetail(compId);
                break;
            case "矿山矿主":
                nowUrl = WebService.getStoneMineOwnerDetail(compId);
                break;
        }
        // A fresh presenter is created on each call, which replaces mPresenter so that replies go
        // to dataCallback.
        mPresenter = new CommonPresenterImpl(dataCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(nowUrl);
    }
}
