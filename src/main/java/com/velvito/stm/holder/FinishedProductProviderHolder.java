/*
 * Binds one supplier row in a RecyclerView: a rounded, cropped main picture, four badge icons, an
 * optional activity tag, the name, area and distance, and up to three product images from the
 * entity's latest product info. Each image loads asynchronously through GlideUtil. Before a load
 * starts, the target ImageView gets its URL as a tag under R.id.url, and the callback draws only
 * while that tag still matches, so a recycled holder drops results meant for an earlier row. Row
 * and image clicks go to the one OnItemClickListener the owner sets. It is read at click time, so
 * it may be set before or after bind.
 */
package com.velvito.stm.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.entity.FinishedProductProviderEntity;
import com.velvito.stm.util.RoundedUtil;
import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stm.util.handler.SupplyDemandItemHandler;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.utils.GlideUtil;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.screen.XXScreenUtil;

import java.util.ArrayList;

//成品供应商
public class FinishedProductProviderHolder extends RecyclerView.ViewHolder {
    private Context context;

    private ImageView iv_pic;

    private TextView tvActiveTag, tv_company_name, tv_company_address, tv_distance;

    private LinearLayout ll_brand;
    private ImageView iv_brand_1, iv_brand_2, iv_brand_3;

    /**
     * picWidth and picHeight are the crop size for the main picture, 100x70dp. brandWidth and
     * brandHeight are the crop size for each brand image. For brandWidth, three images share the
     * screen width minus 50dp.
     */
    private int radius, picWidth, picHeight, brandWidth, brandHeight;

    private Resources resources;

    //四个图标
    private ImageView iv_company, iv_grow, iv_vip, iv_market;

    /**
     * Receives row clicks and product-image clicks. It may stay null, and then every click handler
     * here does nothing.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Private, so instances come from createInstance. All sizes are converted to pixels once here
     * and reused on every bind of this recycled view.
     */
    private FinishedProductProviderHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        iv_pic = itemView.findViewById(R.id.iv_pic);

        tvActiveTag = itemView.findViewById(R.id.tvActiveTag);
        tv_company_name = itemView.findViewById(R.id.tv_company_name);
        tv_company_address = itemView.findViewById(R.id.tv_company_address);
        tv_distance = itemView.findViewById(R.id.tv_distance);
        ll_brand = itemView.findViewById(R.id.ll_brand);
        iv_brand_1 = itemView.findViewById(R.id.iv_1);
        iv_brand_2 = itemView.findViewById(R.id.iv_2);
        iv_brand_3 = itemView.findViewById(R.id.iv_3);

        //圆角
        radius = XXPixelUtil.dp2px(context, 3);
        resources = context.getResources();
        picWidth = XXPixelUtil.dp2px(context, 100);
        picHeight = XXPixelUtil.dp2px(context, 70);

        iv_company = itemView.findViewById(R.id.iv_okcompany);
        iv_grow = itemView.findViewById(R.id.iv_grow);
        iv_vip = itemView.findViewById(R.id.iv_vip);
        iv_market = itemView.findViewById(R.id.iv_market);


        // Integer division truncates. For example, a 1080px screen at density 3 gives 50dp =
        // 150px, so brandWidth = (1080 - 150) / 3 = 310px.
        brandWidth = (XXScreenUtil.getScreenWidth(context) - XXPixelUtil.dp2px(context, 50)) / 3;
        brandHeight = XXPixelUtil.dp2px(context, 70);
    }

    /**
     * Refills every view on each call, because a recycled holder still shows the previous row's
     * values. It resets each view that the previous row may have set: picture, badges, tag text,
     * brand images and listeners.
     */
    @SuppressLint("WrongConstant")
    public void bind(final FinishedProductProviderEntity entity, final int position) {
        // The empty-string prefix turns a null image field into the text "null" rather than a null
        // reference, so the tag set below is never null.
        final String imageUrl = "" + entity.getCompany_image();
        // The placeholder is drawn first, so the old row's picture is not visible while the new
        // bitmap loads.
        iv_pic.setTag(R.id.url, imageUrl); //异步下载图片，滚动到后返回，无意义的加载
        RoundedUtil.into(resources, iv_pic, R.drawable.default_pic_small, radius);
        GlideUtil.showImgAsBitmap(context, imageUrl, new BitmapTarget() {

            @Override
            public void onLoadNotNullBitmap(Bitmap bitmap) {
                // By the time the load finishes, this view may have been rebound to another row
                // with a different URL. Only a matching tag lets the bitmap replace the
                // placeholder.
                Object tag = iv_pic.getTag(R.id.url);
                if (tag != null && tag.equals(imageUrl)) {
                    // Crop to picWidth x picHeight before rounding, so every row shows the same
                    // frame size whatever the source dimensions.
                    bitmap = SupplyDemandItemHandler.cropBitmapTo(bitmap, picWidth, picHeight);
                    RoundedUtil.into(resources, iv_pic, bitmap, radius);
                }
            }
        });

        Tools.setVipImage(entity.getCompany_level(), iv_vip);
        Tools.setGrowImage(entity.getCompany_growth_petals(), iv_grow);
        // The licence flag is compared as the string "1", with the literal on the left, so a null
        // flag selects the default icon instead of throwing.
        if ("1".equals(entity.getCompany_licence_ok()))
            iv_company.setBackgroundResource(R.drawable.icon_authenticate);
        else iv_company.setBackgroundResource(R.drawable.icon_authenticate_def);
        // With no market level, the drawable is cleared explicitly, or a recycled row would keep
        // the previous company's market icon.
        if (entity.getMarket_level() != null) {
            Tools.setVipMarketImage(entity.getMarket_level(), iv_market);
        } else {
            iv_market.setImageDrawable(null);
        }
        //根据详情信息，显示文字标签
        //公司活动分类中文/公司最新产品修改分类中文
        if (!TextUtils.isEmpty(entity.getCompany_activity_cnname()) && !TextUtils.isEmpty(entity.getCompany_latest_product_modified_cnname())) {
            // Shows both names joined by a slash when both are non-empty, for example "A" and "B"
            // give "A/B". With only one non-empty name it shows that name alone, and with neither
            // the tag is removed with GONE.
            tvActiveTag.setVisibility(View.VISIBLE);
            tvActiveTag.setText(entity.getCompany_activity_cnname() + "/" + entity.getCompany_latest_product_modified_cnname());
        } else if (!TextUtils.isEmpty(entity.getCompany_activity_cnname())) {
            tvActiveTag.setVisibility(View.VISIBLE);
            tvActiveTag.setText(entity.getCompany_activity_cnname());
        } else if (!TextUtils.isEmpty(entity.getCompany_latest_product_modified_cnname())) {
            tvActiveTag.setVisibility(View.VISIBLE);
            tvActiveTag.setText(entity.getCompany_latest_product_modified_cnname());
        } else {
            tvActiveTag.setVisibility(View.GONE);
        }
        tv_company_name.setText(entity.getCompany_name());
        tv_company_address.setText(entity.getCompany_area());
        tv_distance.setText(entity.getDistance());

        // The listener captures the position passed to this bind and reports that value when the
        // row is clicked.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(position);
            }
        });

        //品牌
        final FinishedProductProviderEntity.Brand brand = entity.getLast_product_info();
        // Both a null product info and an empty image list hide the whole brand strip with GONE.
        if (brand != null && !XXListUtil.isEmpty(brand.getProduct_images())) {
            ll_brand.setVisibility(View.VISIBLE);
            final ArrayList<String> images = brand.getProduct_images();

            // All three slots are reset to INVISIBLE, not GONE, so they keep their layout width.
            // Their old listeners are also removed. Slots the loop below does not fill stay blank
            // and unclickable. For example, with two images the third slot stays empty but still
            // takes its share of the width.
            iv_brand_1.setOnClickListener(null);
            iv_brand_1.setVisibility(View.INVISIBLE);
            iv_brand_2.setOnClickListener(null);
            iv_brand_2.setVisibility(View.INVISIBLE);
            iv_brand_3.setOnClickListener(null);
            iv_brand_3.setVisibility(View.INVISIBLE);

            // The switch has cases only for indexes 0 to 2, so a list of five images fills three
            // slots and ignores indexes 3 and 4.
            for (int i = 0, size = images.size(); i < size; i++) {
                switch (i) {
                    case 0: {
                        final String url = "" + images.get(i);
                        iv_brand_1.setVisibility(View.VISIBLE);
                        iv_brand_1.setTag(R.id.url, url);
                        RoundedUtil.into(resources, iv_brand_1, R.drawable.default_pic_small, radius);
                        // The copy of the index is captured by the click listener, so onBrandClick
                        // reports which of the three images was tapped (0, 1 or 2).
                        final int finalI = i;
                        GlideUtil.showImgAsBitmap(context, url, new BitmapTarget() {

                            @Override
                            public void onLoadNotNullBitmap(Bitmap bitmap) {
                                Object tag = iv_brand_1.getTag(R.id.url);
                                if (tag != null && tag.equals(url)) {
                                    // Product images are cropped to the shared brandWidth by
                                    // brandHeight, so every slot shows the same frame size.
                                    bitmap = SupplyDemandItemHandler.cropBitmapTo(bitmap, brandWidth, brandHeight);
                                    RoundedUtil.into(resources, iv_brand_1, bitmap, radius);
                                }
                            }
                        });
                        iv_brand_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (onItemClickListener != null)
                                    onItemClickListener.onBrandClick(position, finalI);
                            }
                        });
                        break;
                    }
                    case 1: {
                        final String url = "" + images.get(i);
                        iv_brand_2.setVisibility(View.VISIBLE);
                        iv_brand_2.setTag(R.id.url, url);
                        RoundedUtil.into(resources, iv_brand_2, R.drawable.default_pic_small, radius);
                        final int finalI = i;
                        GlideUtil.showImgAsBitmap(context, url, new BitmapTarget() {

                            @Override
                            public void onLoadNotNullBitmap(Bitmap bitmap) {
                                Object tag = iv_brand_2.getTag(R.id.url);
                                if (tag != null && tag.equals(url)) {
                                    bitmap = SupplyDemandItemHandler.cropBitmapTo(bitmap, brandWidth, brandHeight);
                                    RoundedUtil.into(resources, iv_brand_2, bitmap, radius);
                                }
                            }
                        });
                        iv_brand_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (onItemClickListener != null)
                                    onItemClickListener.onBrandClick(position, finalI);
                            }
                        });
                        break;
                    }
                    case 2: {
                        //只显示三张
                        final String url = "" + images.get(i);
                        iv_brand_3.setVisibility(View.VISIBLE);
                        iv_brand_3.setTag(R.id.url, url);
                        RoundedUtil.into(resources, iv_brand_3, R.drawable.default_pic_small, radius);
                        final int finalI = i;
                        GlideUtil.showImgAsBitmap(context, url, new BitmapTarget() {

                            @Override
                            public void onLoadNotNullBitmap(Bitmap bitmap) {
                                Object tag = iv_brand_3.getTag(R.id.url);
                                if (tag != null && tag.equals(url)) {
                                    bitmap = SupplyDemandItemHandler.cropBitmapTo(bitmap, brandWidth, brandHeight);
                                    RoundedUtil.into(resources, iv_brand_3, bitmap, radius);
                                }
                            }
                        });
                        iv_brand_3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (onItemClickListener != null)
                                    onItemClickListener.onBrandClick(position, finalI);
                            }
                        });
                        break;
                    }
                }
            }
        }else {
            ll_brand.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates with attachToRoot false, so the RecyclerView attaches the view itself. The given
     * context, not the parent's, is what the holder keeps for loading images and converting sizes.
     */
    public static FinishedProductProviderHolder createInstance(Context context, ViewGroup parent) {
        return new FinishedProductProviderHolder(context,
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_finished_product_provider, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onItemClick reports a whole-row tap. onBrandClick also gives the index of the tapped product
     * image, from 0 to 2.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onBrandClick(int position, int index);
    }
}
