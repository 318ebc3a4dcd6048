/*
 * Binds a RecyclerView of shop cards, one per ShopListEntity, each showing name, distance, a
 * contact line, an address line and a horizontal strip of up to ten main-product chips.
 * onBindViewHolder formats the contact and address text through getDisplayContactWay and
 * getDisplayShopAddress. It builds the chip strip by hand, inflating one view per chip and sizing
 * it with resizeMajorItemView. Taps on the contact row, address row, details text, a chip or the
 * more arrow go to the single OnItemClickListener with the shop position, plus the chip index for
 * chips, and do nothing while no listener is set. setToDetails changes adapter-wide state that is
 * read during binding, so it only affects rows bound after the call.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.entity.ShopListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.utils.GlideUtil;
import com.ruffian.library.widget.RImageView;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.screen.XXScreenUtil;
import com.lansara.basetool.tool.string.XXStringUtil;

import java.util.ArrayList;

public class MultiShopListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ShopListEntity> dataList;
    private OnItemClickListener onItemClickListener;
    /**
     * Defaults to true; after setToDetails(false), onBindViewHolder hides the details link on each
     * row it binds.
     */
    private boolean isToDetails = true;

    public MultiShopListAdapter(Context context, ArrayList<ShopListEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // The list reference from the constructor is kept as is, so the caller's later changes to
        // it show up here once the adapter is notified.
        return dataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without attaching it, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_multi_shop_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        ShopListEntity shopListEntity = dataList.get(position);
        ShopListEntity.ShopContactWay shopContactWay = shopListEntity.getShop_contact();
        ShopListEntity.ShopAddress shopAddress = shopListEntity.getShop_address();

        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        ViewHolder holder = (ViewHolder)viewHolder;
        holder.shopName.setText(shopListEntity.getShop_name());
        holder.distance.setText(shopListEntity.getDistance());
        holder.contactWayText.setText(getDisplayContactWay(shopContactWay));
        holder.shopAddressText.setText(getDisplayShopAddress(shopAddress));
        if (!isToDetails) {
            holder.shopDetails.setVisibility(View.GONE);
        }

        holder.contactWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives taps; the position is the one this row was bound at.
                if (onItemClickListener != null) onItemClickListener.onContactWayClick(position);
            }
        });
        holder.shopAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) onItemClickListener.onShopAddressClick(position);
            }
        });
        holder.shopDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) onItemClickListener.onShopDetailsClick(position);
            }
        });

        // Only the last row hides its divider. For example, with 5 shops only position 4 gets
        // INVISIBLE. Both branches set the visibility because a reused holder may carry the other
        // state, and INVISIBLE keeps the divider's space.
        if (dataList.size() == position + 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Copy of the position captured by the chip and more-arrow listeners below.
        final int shopPosition = position;

        //设置主营类型
        ArrayList<ShopListEntity.ShopMajor> stoneList = shopListEntity.getShop_stone_list();
        // Holders are reused, so chips from the shop previously bound to this holder are cleared
        // first; without this they would pile up.
        holder.majorLayout.removeAllViews();
        // A null or empty chip list hides both the scroll view and its container, so the card has
        // no empty strip.
        if (stoneList == null || stoneList.isEmpty()) {
            holder.majorScroll.setVisibility(View.GONE);
            holder.majorContainer.setVisibility(View.GONE);
        } else {
            holder.majorScroll.setVisibility(View.VISIBLE);
            holder.majorContainer.setVisibility(View.VISIBLE);
            int size = 0;
            ArrayList<ShopListEntity.ShopMajor> list;
            // Caps the strip at ten chips. For example, 13 majors show the first 10 and the more
            // arrow, while exactly 10 show all of them with the arrow hidden. Both branches copy
            // into a new list rather than keeping the subList view.
            if ((size = stoneList.size()) > 10) {
                holder.moreImage.setVisibility(View.VISIBLE);
                list = new ArrayList<>(stoneList.subList(0, 10));
            } else {
                holder.moreImage.setVisibility(View.GONE);
                list = new ArrayList<>(stoneList);
            }
            size = list.size();
            for (int i = 0; i < size; i++) {
                final ShopListEntity.ShopMajor major = list.get(i);
                final int majorPosition = i;
                // Inflated with no parent; its layout params come from the LinearLayout params
                // built below when it is added.
                View view = View.inflate(context, R.layout.item_multi_shop_list_major, null);
                RImageView kindPic = (RImageView)view.findViewById(R.id.iv_kind_pic);
                kindPic.getHelper().setCorner(XXPixelUtil.dp2px(context, 3));
                TextView kindName = (TextView)view.findViewById(R.id.tv_kind_name);
                // Must run before the params below, which read the width that this call sets on
                // kindPic.
                resizeMajorItemView(kindPic, kindName);
                // default_pic_small is passed to GlideUtil.showImg alongside the image value.
                GlideUtil.showImg(context, major.getImage() + "", kindPic, R.drawable.default_pic_small);
                kindName.setText(major.getName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) onItemClickListener.onMajorKindClick(shopPosition, majorPosition);
                    }
                });

                // Every chip but the last gets a 7dp right margin, the same gap
                // resizeMajorItemView assumes. The last gets 20dp, matching its end space, so the
                // strip ends with that space after scrolling.
                if (i != size - 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(kindPic.getLayoutParams().width, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = XXPixelUtil.dp2px(context, 7);
                    holder.majorLayout.addView(view, params);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(kindPic.getLayoutParams().width, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = XXPixelUtil.dp2px(context, 20);
                    holder.majorLayout.addView(view, params);
                }
            }
        }

        // Set on every bind, though the arrow is only visible when the shop has more than ten
        // majors.
        holder.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) onItemClickListener.onMajorKindMore(shopPosition);
            }
        });
    }

    /**
     * Sizes a chip so three chips and two 7dp gaps fit across the screen between a 15dp start and
     * 20dp end space. The image keeps a 107:76 width-to-height ratio, and the name is capped to
     * the image width. For example, a 1080px screen with those spaces converting to 45, 60 and
     * 21px gives (1080 − 45 − 60 − 42) / 3 = 311px wide and (int)(311 / 1.4079) = 220px high.
     */
    private void resizeMajorItemView(ImageView image, TextView name) {
        int startSpace = XXPixelUtil.dp2px(context, 15);
        int endSpace = XXPixelUtil.dp2px(context, 20);
        int gap = XXPixelUtil.dp2px(context, 7);
        int zoom = XXScreenUtil.getScreenWidth(context);
        zoom = (zoom - startSpace - endSpace - gap * 2) / 3;
        image.getLayoutParams().width = zoom;
        image.getLayoutParams().height = (int)(zoom / (107.0 / 76));
        // Handing the mutated params back through setLayoutParams makes the view request a new
        // layout with the new size.
        image.setLayoutParams(image.getLayoutParams());

        name.setMaxWidth(zoom);
    }

    /**
     * Returns the name, a full-width space and the phone when the wrapped name passes
     * StringUtil.isNotNull; the phone is appended as is, even if empty. A failing name or a null
     * contact gives the multi_store_no_contact string.
     */
    private String getDisplayContactWay(ShopListEntity.ShopContactWay shopContactWay) {
        StringBuilder stringBuilder = new StringBuilder();
        if (shopContactWay != null) {
            String name = XXStringUtil.toWrappedText(shopContactWay.getName());
            String phone = XXStringUtil.toWrappedText(shopContactWay.getPhone());
            if (StringUtil.isNotNull(name)) {
                stringBuilder.append(name);
                stringBuilder.append("　");
                stringBuilder.append(phone);
            } else {
                stringBuilder.append(context.getString(R.string.multi_store_no_contact));
            }
        } else {
            stringBuilder.append(context.getString(R.string.multi_store_no_contact));
        }
        return stringBuilder.toString();
    }

    /**
     * Builds an address only when the wrapped area passes StringUtil.isNotNull. It then joins the
     * non-empty parts of country, prov, city and area with no separator; for example, an empty
     * country with prov "P", city "C" and area "A" gives "PCA". A failing area gives
     * multi_store_no_address even when the other parts are present, and so does a null address.
     */
    private String getDisplayShopAddress(ShopListEntity.ShopAddress shopAddress) {
        StringBuilder stringBuilder = new StringBuilder();
        if (shopAddress != null) {
            String country = XXStringUtil.toWrappedText(shopAddress.getCountry());
            String prov = XXStringUtil.toWrappedText(shopAddress.getProv());
            String city = XXStringUtil.toWrappedText(shopAddress.getCity());
            String area = XXStringUtil.toWrappedText(shopAddress.getArea());
            if (StringUtil.isNotNull(area)) {
                stringBuilder.append(TextUtils.isEmpty(country) ? "" :  (country));
                stringBuilder.append(TextUtils.isEmpty(prov) ? "" :  (prov));
                stringBuilder.append(TextUtils.isEmpty(city) ? "" :  (city));
                stringBuilder.append(TextUtils.isEmpty(area) ? "" :  (area));
            } else {
                stringBuilder.append(context.getString(R.string.multi_store_no_address));
            }
        } else {
            stringBuilder.append(context.getString(R.string.multi_store_no_address));
        }
        return stringBuilder.toString();
    }
    /**
     * Looks up each view once when the holder is created, so binding never repeats findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView shopName;
        public TextView shopDetails;
        public TextView distance;
        public RelativeLayout contactWay;
        public TextView contactWayText;
        public RelativeLayout shopAddress;
        public TextView shopAddressText;
        public LinearLayout majorLayout;
        public View divider;
        public RelativeLayout majorContainer;
        public HorizontalScrollView majorScroll;
        public ImageView moreImage;

        public ViewHolder(View itemView) {
            super(itemView);
            shopName = (TextView) itemView.findViewById(R.id.tv_shop_name);
            shopDetails = (TextView) itemView.findViewById(R.id.tv_shopdetails);
            distance = (TextView) itemView.findViewById(R.id.tv_distance);
            contactWay = (RelativeLayout) itemView.findViewById(R.id.rl_contact_way);
            contactWayText = (TextView) itemView.findViewById(R.id.tv_contact_way);
            shopAddress = (RelativeLayout) itemView.findViewById(R.id.rl_shop_address);
            shopAddressText = (TextView) itemView.findViewById(R.id.tv_shop_address);
            majorLayout = (LinearLayout) itemView.findViewById(R.id.ll_shop_major);
            divider = itemView.findViewById(R.id.v_divider);
            majorContainer = (RelativeLayout) itemView.findViewById(R.id.rl_shop_major);
            majorScroll = (HorizontalScrollView) itemView.findViewById(R.id.horizontal_scrollview_shop_major);
            moreImage = (ImageView) itemView.findViewById(R.id.iv_more);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives row taps; each position is the adapter position the row was bound at, and
     * onMajorKindClick adds the chip's index within the shown chips.
     */
    public interface OnItemClickListener {
        void onContactWayClick(int position);
        void onShopAddressClick(int position);
        void onShopDetailsClick(int position);
        void onMajorKindMore(int position);
        void onMajorKindClick(int shopPosition, int majorPosition);
    }

    public void setToDetails(boolean isToDetails) {
        this.isToDetails = isToDetails;
    }
}
