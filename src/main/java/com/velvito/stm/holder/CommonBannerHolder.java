/*
 * Shows a list of image URLs as an auto-scrolling banner inside a rounded container, plus a
 * logistics image that callers can reveal and make clickable. createInstance inflates the item
 * layout and passes it to the private constructor. bind configures the banner and starts it. The
 * click listener that bind hands to the banner is whatever setOnBannerClickListener stored
 * beforehand, so that setter must run before bind for taps to reach it. Each page image loads
 * asynchronously and is rounded to the container's radius.
 */
package com.velvito.stm.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.util.RoundedUtil;
import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.utils.GlideUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.widget.banner.XXBannerClickListener;
import com.lansara.basetool.widget.banner.XXImageLoader;
import com.lansara.basetool.widget.banner.XXSimpleBanner;
import com.lansara.basetool.widget.round.XXRoundRelativeLayout;

import java.util.List;

public class CommonBannerHolder extends RecyclerView.ViewHolder {
    /**
     * Both sizes are converted from dp to pixels once, in the constructor, so they follow the
     * device's screen density.
     */
    private final int BANNER_PAGE_MARGIN;//banner图片间距
    private final int BANNER_IMAGE_RADIUS;//banner图片圆角弧度

    private Context context;
    private Resources resources;

    private XXRoundRelativeLayout roundRelativeLayout;
    private XXSimpleBanner bannerLayout;
    private XXBannerClickListener onBannerClickListener;
    private ImageView banner_logistics_layout;

    private CommonBannerHolder(@NonNull View itemView, int viewType) {
        super(itemView);

        context = itemView.getContext();
        resources = context.getResources();

        BANNER_PAGE_MARGIN = XXPixelUtil.dp2px(context, 3);
        BANNER_IMAGE_RADIUS = XXPixelUtil.dp2px(context, 5);

        // The inflated root must be an XXRoundRelativeLayout, or this cast throws
        // ClassCastException.
        roundRelativeLayout = (XXRoundRelativeLayout) itemView;
        bannerLayout = itemView.findViewById(R.id.banner_layout);
        banner_logistics_layout=itemView.findViewById(R.id.banner_logistics_layout);
    }

    public void bind(List<String> bannerList) {
        roundRelativeLayout.setRadius(BANNER_IMAGE_RADIUS);
        // The click listener is read here, at bind time, so a listener set afterwards is not seen
        // until the next bind.
        bannerLayout.urls(bannerList)
                .autoEnable(true)
                .autoInterval(3000)
                .autoEnable(true)
                .scroller(800)
                .pageMargin(BANNER_PAGE_MARGIN)
                .loader(new XXImageLoader<ImageView>() {

                    @Override
                    public ImageView create(Context context) {
                        return new ImageView(context);
                    }

                    @Override
                    public void onLoadImage(Context context, ImageView view, String url) {
                        // The URL is stored on the view before loading starts, so the callback
                        // below can tell whether the view still wants this image.
                        view.setTag(R.id.url, url);
                        // This background drawable shows while the bitmap is still loading.
                        view.setBackgroundResource(R.drawable.shape_ra_5dp_so_ededed_st_null);
                        GlideUtil.showImgAsBitmap(context, url, new BitmapTarget() {
                            @Override
                            public void onLoadNotNullBitmap(@NonNull Bitmap bitmap) {
                                Object tag = view.getTag(R.id.url);
                                // If the view has been reused for another URL in the meantime, its
                                // tag no longer matches and this late bitmap is dropped.
                                if (tag != null && tag.equals(url)) {
                                    RoundedUtil.into(resources, view, bitmap, BANNER_IMAGE_RADIUS);
                                }
                            }
                        });
                    }
                })
                .listener(onBannerClickListener)
                .start();
    }

    public static CommonBannerHolder createInstance(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_common_banner, parent, false);
        return new CommonBannerHolder(itemView, viewType);
    }

    public void setBannerLogisticsOnClick(View.OnClickListener onclick){
        banner_logistics_layout.setOnClickListener(onclick);
    }

    public void setBannerLogisticsVisible(){
        banner_logistics_layout.setVisibility(View.VISIBLE);
    }

    public void setOnBannerClickListener(XXBannerClickListener bannerClickListener) {
        onBannerClickListener = bannerClickListener;
    }
}
