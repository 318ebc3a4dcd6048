/*
 * Lays stone search results into a ListView two per row, so row p shows list entries 2p and 2p+1.
 * getView inflates a row or reuses one with its cached ViewHolder. The left half becomes a
 * finished-product block when the left entity has a non-empty finished-product list, and a stone
 * card otherwise. The right half is a stone card, or a blank cell when the list has an odd length
 * and the row is the last one. Clicks go to two optional listener fields that are checked for null
 * at click time. Each image load tags its view with the URL, so a late bitmap is drawn only if the
 * view still shows that URL.
 */
package com.velvito.stonemall.stone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.velvito.stm.entity.FinishedProductRandomEntity;
import com.velvito.stm.util.RoundedUtil;
import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.utils.GlideUtil;
import com.lansara.basetool.tool.XXListUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import java.util.ArrayList;
import java.util.List;

public class NewStoneAdapter extends BaseAdapter {

    /**
     * Backing data is held by reference; rows are derived from it by pairing, so changes to it
     * show on the next getView.
     */
    private List<SearchStoneEntity> list;
    private Context context;
    private Resources resources;
    /**
     * Corner radius in pixels for finished-product thumbnails, converted once from 26dp in the
     * constructor so getView does not repeat the conversion.
     */
    private int radius;

    public NewStoneAdapter(Context context, List<SearchStoneEntity> list) {
        this.context = context;
        this.list = list;
        this.resources = context.getResources();
        this.radius = XXPixelUtil.dp2px(context, 26);
    }

    private OnFinishedProductClickListener onFinishedProductClickListener;
    private OnStoneClickListener onStoneClickListener;

    @Override
    public int getCount() {
        // Rows are the list size divided by two, rounded up: 5 entries give 2 + 1 = 3 rows, 4
        // entries give 2, and an empty list gives 0.
        int size = list.size();
        return size / 2 + (size % 2 == 0 ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        // Rows do not map to single entities, so no item or id is offered; data is reached through
        // list indices 2p and 2p+1 instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view2;
        // A fresh row is inflated without a parent and its looked-up views are stored in a
        // ViewHolder tag, so the reuse branch can skip every findViewById.
        if (convertView == null) {
            view2 = LayoutInflater.from(context).inflate(R.layout.new_stone_listview, null);
            holder = new ViewHolder();
            holder.stoneListLeft = view2.findViewById(R.id.stone_listview_left);
            holder.finishedProductLayout = view2.findViewById(R.id.ll_finished_product);
            holder.finishedLayout1 = view2.findViewById(R.id.ll1);
            holder.finishedLayout2 = view2.findViewById(R.id.ll2);
            holder.finishedImage1 = view2.findViewById(R.id.iv1);
            holder.finishedName1 = view2.findViewById(R.id.tv1);
            holder.moreLayout = view2.findViewById(R.id.ll3);
            holder.finishedImage2 = view2.findViewById(R.id.iv2);
            holder.finishedName2 = view2.findViewById(R.id.tv2);
            holder.stoneLetter = view2.findViewById(R.id.stone_item_letter);
            holder.stoneName = view2.findViewById(R.id.stone_item_txt);
            holder.stoneAlias = view2.findViewById(R.id.stone_alias_item_txt);
            holder.moreButton = view2.findViewById(R.id.stone_item_bntgetmore);
            holder.stoneImage = view2.findViewById(R.id.stone_item_img);
            holder.stoneName2 = view2.findViewById(R.id.stone_item_txt1);
            holder.stoneAlias2 = view2.findViewById(R.id.stone_alias_item_txt1);
            holder.stoneImage2 = view2.findViewById(R.id.stone_item_img1);
            holder.viewCountLeft = view2.findViewById(R.id.tv_view_l);
            holder.viewCountRight = view2.findViewById(R.id.tv_view_r);
            view2.setTag(holder);
        } else {
            view2 = convertView;
            holder = (ViewHolder) view2.getTag();
        }
        // The left entity's list index; for row 2 this is 4, and the right cell uses 5.
        int index = position * 2;
        SearchStoneEntity stoneEntity = list.get(index);
        ArrayList<FinishedProductRandomEntity> finishedProductRandomList = stoneEntity.getFinishedProductRandomList();
        // Both branches set the visibility of both left layouts, because a reused row may still
        // carry the other mode from its previous binding.
        if (XXListUtil.isNotEmpty(finishedProductRandomList)) {
            holder.finishedProductLayout.setVisibility(View.VISIBLE);
            holder.stoneListLeft.setVisibility(View.GONE);
            fillFinishedStone(holder, finishedProductRandomList);
        } else {
            holder.stoneListLeft.setVisibility(View.VISIBLE);
            holder.finishedProductLayout.setVisibility(View.GONE);
            // The list index, not the row position, is passed so onStoneClick reports which entity
            // was tapped.
            fillStone(holder.stoneName, holder.stoneAlias, holder.viewCountLeft, holder.stoneImage, stoneEntity, index);
        }

        int nextIndex = index + 1;
        // Size 5 on row 2 gives nextIndex 5, which is not below 5, so the right cell is blanked.
        if (nextIndex < list.size()) {// 当前位置+1小于总的数据
            // Re-shown on every bind because a reused row may have been the blank last row before.
            holder.stoneImage2.setVisibility(View.VISIBLE);
            holder.stoneName2.setVisibility(View.VISIBLE);
            holder.stoneAlias2.setVisibility(View.VISIBLE);
            final SearchStoneEntity stoneEntity1 = list.get(nextIndex);
            fillStone(holder.stoneName2, holder.stoneAlias2, holder.viewCountRight, holder.stoneImage2, stoneEntity1, nextIndex);
        } else {
            // 最后一个显示为空条目
            holder.stoneImage2.setVisibility(View.GONE);
            holder.stoneName2.setVisibility(View.GONE);
            holder.stoneAlias2.setVisibility(View.GONE);
            // The count line is cleared instead of hidden, so the right cell keeps its space but
            // shows nothing.
            holder.viewCountRight.setText("");
        }
        return view2;
    }

    /**
     * Fills one stone card from an entity; position is the list index handed to onStoneClick.
     * Every text is set on each call, even when empty, so reused views never keep the previous
     * entity's text.
     */
    private void fillStone(TextView stoneName, TextView stoneAlias, TextView stoneView, ImageView stoneImage, SearchStoneEntity stoneEntity, final int position) {
        String sname = stoneEntity.getStoneName();
        if (StringUtil.isNotNull(sname)) {
            stoneName.setText("" + sname);
        } else {
            stoneName.setText("");
        }
        String salias = stoneEntity.getStoneAlias();
        if (StringUtil.isNotNull(salias)) {
            stoneAlias.setText("" + salias);
        } else {
            stoneAlias.setText("");
        }
        // The count line is built as type, then an optional " / color", then an optional " /
        // texture"; type "Marble", color "White" and no texture give "Marble / White".
        String cous = "";
        String texture = stoneEntity.getStone_texture();
        if (StringUtil.isNotNull(texture)) {
            cous = " / " + texture;
        }
        String stone_color = stoneEntity.getStone_color();
        if (StringUtil.isNotNull(stone_color)) {
            stone_color = " / " + stone_color;
        } else {
            stone_color = "";
        }
        stoneView.setText(stoneEntity.getStone_type() + stone_color + cous);
        Setting.loadImage(context, stoneEntity.getStoneImage(), stoneImage);
        // The listener is replaced on each bind so the captured position always matches the entity
        // now shown.
        stoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStoneClickListener != null) {
                    onStoneClickListener.onStoneClick(position);
                }
            }
        });
    }

    /**
     * Shows at most two finished products of the left entity; only loop steps 0 and 1 do any work,
     * so later entries are ignored. The caller only calls this with a non-empty list, so size is
     * at least 1 here.
     */
    private void fillFinishedStone(final ViewHolder holder, ArrayList<FinishedProductRandomEntity> finishedProductRandomList) {
        int size = finishedProductRandomList.size();
        // One product hides the second slot; two or more show it again, undoing an earlier hide on
        // a reused row.
        if (size == 1) {
            holder.finishedLayout2.setVisibility(View.GONE);
        } else if (size >= 2) {
            holder.finishedLayout2.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < size; i++) {
            final int index = i;
            if (i == 0) {

                FinishedProductRandomEntity product = finishedProductRandomList.get(0);
                String name = product.getClass_name();
                // Concatenating with "" yields a non-null String even when the image is null, so
                // the tag comparison below always has a value to compare with.
                final String image = "" + product.getClass_image();
                holder.finishedName1.setText(name);
                // The URL is tagged before the load, and the placeholder is drawn at once. The
                // callback compares the tag, so if this view is rebound to another URL before the
                // bitmap arrives, the stale bitmap is dropped.
                holder.finishedImage1.setTag(R.id.url, image);
                RoundedUtil.into(resources, holder.finishedImage1, R.drawable.default_pic_small, radius);
                GlideUtil.showImgAsBitmap(context, image, new BitmapTarget() {
                    @Override
                    public void onLoadNotNullBitmap(Bitmap bitmap) {
                        Object tag = holder.finishedImage1.getTag(R.id.url);
                        if (tag != null && tag.equals(image)) {
                            RoundedUtil.into(resources, holder.finishedImage1, bitmap, radius);
                        }
                    }
                });
                holder.finishedLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onFinishedProductClickListener != null) {
                            // index is 0 or 1, a position in the finished-product list, not in the
                            // adapter's stone list.
                            onFinishedProductClickListener.onFinishedProductClick(index);
                        }
                    }
                });
            } else {
                if (i == 1) {

                    FinishedProductRandomEntity product = finishedProductRandomList.get(1);
                    String name = product.getClass_name();
                    final String image = "" + product.getClass_image();
                    holder.finishedName2.setText(name);
                    holder.finishedImage2.setTag(R.id.url, image);
                    RoundedUtil.into(resources, holder.finishedImage2, R.drawable.default_pic_small, radius);
                    GlideUtil.showImgAsBitmap(context, image, new BitmapTarget() {
                        @Override
                        public void onLoadNotNullBitmap(Bitmap bitmap) {
                            Object tag = holder.finishedImage2.getTag(R.id.url);
                            if (tag != null && tag.equals(image)) {
                                RoundedUtil.into(resources, holder.finishedImage2, bitmap, radius);
                            }
                        }
                    });
                    holder.finishedLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onFinishedProductClickListener != null) {
                                onFinishedProductClickListener.onFinishedProductClick(index);
                            }
                        }
                    });
                }
            }
        }
        // The "more" link is set up on every finished-product bind regardless of how many products
        // are shown.
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFinishedProductClickListener != null) {
                    onFinishedProductClickListener.onMoreFinishedProduct();
                }
            }
        });
    }

    /**
     * 成品馆点击监听：成品 0、成品 1 以及更多
     */
    public interface OnFinishedProductClickListener {
        /**
         * position is 0 or 1, the slot tapped in the left entity's finished-product list.
         */
        void onFinishedProductClick(int position);

        void onMoreFinishedProduct();
    }

    /**
     * 石材图片点击监听
     */
    public interface OnStoneClickListener {
        /**
         * position is the adapter list index, 2p for a left card or 2p+1 for a right card.
         */
        void onStoneClick(int position);
    }

    /**
     * 设置成品馆点击监听：成品 0、成品 1 以及更多
     */
    public void setOnFinishedProductClickListener(OnFinishedProductClickListener onFinishedProductClickListener) {
        this.onFinishedProductClickListener = onFinishedProductClickListener;
    }

    /**
     * Stone Click Listener
     */
    public void setOnStoneClickListener(OnStoneClickListener onStoneClickListener) {
        this.onStoneClickListener = onStoneClickListener;
    }

    /**
     * Caches the row's views; the private constructor means only this adapter creates holders.
     */
    public static final class ViewHolder {
        public RelativeLayout stoneListLeft;
        public LinearLayout finishedProductLayout;
        public LinearLayout finishedLayout1;
        public LinearLayout finishedLayout2;
        public ImageView finishedImage1;
        public TextView finishedName1;
        public LinearLayout moreLayout;
        public ImageView finishedImage2;
        public TextView finishedName2;
        public TextView stoneLetter, stoneName, stoneAlias, moreButton;
        public ImageView stoneImage;
        public TextView stoneName2, stoneAlias2;
        public ImageView stoneImage2;
        public TextView viewCountLeft;
        public TextView viewCountRight;

        private ViewHolder() {
        }
    }

}
