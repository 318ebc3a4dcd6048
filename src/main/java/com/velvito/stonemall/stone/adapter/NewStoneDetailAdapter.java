/*
 * Binds one company per RecyclerView row from a list of StoneCompEntity: badges, an activity tag,
 * main stones or address, distance, a cropped rounded image and the name. isSupper controls the
 * tag line and isShowCall the call button. setSupper refreshes all rows at once, while
 * setIsShowCall only affects rows bound after it. Row taps and call-button taps go to optional
 * listeners that are checked for null when clicked.
 */
package com.velvito.stonemall.stone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.util.RoundedUtil;
import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stm.util.handler.SupplyDemandItemHandler;
import com.velvito.stonemall.stone.entity.StoneCompEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.utils.GlideUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewStoneDetailAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<StoneCompEntity> mList;
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    private onItemClickListener mOnItemClickListener;
    /**
     * Starts false, so the call button stays hidden until setIsShowCall(true) is followed by a
     * rebind.
     */
    private boolean isShowCall;
    private OnCallPhoneListener onCallPhoneListener;
    /**
     * Starts true, so the activity tag line is shown by default.
     */
    private boolean isSupper = true;

    public NewStoneDetailAdapter(Context context, List<StoneCompEntity> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_similar_stone, null,
                false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listener reads the holder's position at click time, so it reports the row's current
        // place even after removals shift items.
        setOnItemClickListener(holder);
        MyViewHolder viewHolder = ((MyViewHolder) holder);
        StoneCompEntity entity = mList.get(position);

        Tools.setVipImage(entity.getCompanyLevel(), viewHolder.vipImage);
        Tools.setGrowImage(entity.getCompany_growth_petals(), viewHolder.growImage);
        // A null market level clears the drawable so a recycled row does not keep the previous
        // company's badge.
        if (entity.getMarket_level() != null) {
            Tools.setVipMarketImage(entity.getMarket_level(), viewHolder.marketImage);
        } else {
            viewHolder.marketImage.setImageDrawable(null);
        }
        // Only the exact string "1" selects the authenticated icon; every other value gets the
        // default icon.
        if (entity.getCompany_licence_ok().equals("1")) {
            viewHolder.okCompanyImage.setImageResource(R.drawable.icon_authenticate);
        } else {
            viewHolder.okCompanyImage.setImageResource(R.drawable.icon_authenticate_def);
        }
        if (isSupper) {
            // Activity "A" and modified "B" give "A/B"; only one gives that one alone; neither
            // hides the tag. TextUtils.isEmpty treats null and "" alike.
            if (!TextUtils.isEmpty(entity.getCompany_activity_cnname()) && !TextUtils.isEmpty(entity.getCompany_latest_product_modified_cnname())) {
                viewHolder.activeTagText.setVisibility(View.VISIBLE);
                viewHolder.activeTagText.setText(entity.getCompany_activity_cnname() + "/" + entity.getCompany_latest_product_modified_cnname());
            } else if (!TextUtils.isEmpty(entity.getCompany_activity_cnname())) {
                viewHolder.activeTagText.setVisibility(View.VISIBLE);
                viewHolder.activeTagText.setText(entity.getCompany_activity_cnname());
            } else if (!TextUtils.isEmpty(entity.getCompany_latest_product_modified_cnname())) {
                viewHolder.activeTagText.setVisibility(View.VISIBLE);
                viewHolder.activeTagText.setText(entity.getCompany_latest_product_modified_cnname());
            } else {
                viewHolder.activeTagText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.activeTagText.setVisibility(View.GONE);
        }
        if (isShowCall) {
            viewHolder.callImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.callImage.setVisibility(View.GONE);
        }
        // The phone number comes from the entity captured at bind time, so the row's current
        // company is called.
        viewHolder.callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCallPhoneListener != null) {
                    onCallPhoneListener.onCall(entity.getCompany_phone());
                }
            }
        });
        // A stones list gives "主营:  " followed by each item and two spaces, e.g. ["A","B"] gives
        // "主营:  A  B  ". An empty list leaves just the prefix. Without a list, the province, city
        // and area are joined by spaces.
        if (entity.getCompany_stones() != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < entity.getCompany_stones().size(); i++) {
                sb.append(entity.getCompany_stones().get(i)).append("  ");
            }
            viewHolder.addressText.setText("主营:  " + sb.toString());
        } else {
            viewHolder.addressText.setText(entity.getCompanyProv() + " " + entity.getCompanyCity() + " " + entity.getCompanyArea());
        }

        viewHolder.distanceText.setText(entity.getDistance());

        final String imageUrl = entity.getCompanyImage();
        viewHolder.companyImage.setTag(R.id.url, imageUrl);
        // Pixel sizes come from dp on each bind: 3dp corners and a 97x69dp crop.
        final int radius = XXPixelUtil.dp2px(mContext, 3);
        final int cropWidth = XXPixelUtil.dp2px(mContext, 97);
        final int cropHeight = XXPixelUtil.dp2px(mContext, 69);
        // The placeholder is drawn first. The bitmap is cropped and rounded only if the view's URL
        // tag still matches, which keeps a recycled row from showing an older company's image.
        RoundedUtil.into(mContext.getResources(), viewHolder.companyImage, R.drawable.default_pic_small, radius);
        GlideUtil.showImgAsBitmap(mContext, imageUrl, new BitmapTarget() {
            @Override
            public void onLoadNotNullBitmap(Bitmap bitmap) {
                Object tag = viewHolder.companyImage.getTag(R.id.url);
                if (tag != null && tag.equals(imageUrl)) {
                    RoundedUtil.into(mContext.getResources(), viewHolder.companyImage,
                                    SupplyDemandItemHandler.cropBitmapTo(bitmap, cropWidth, cropHeight), XXPixelUtil.dp2px(mContext, 3)
                    );
                }
            }
        });


        viewHolder.companyNameText.setText(entity.getCompanyName());
    }

    /**
     * The list is held by reference, so this also removes the entry from the caller's list. The
     * position must be in range for List.remove, and the whole list is redrawn afterwards.
     */
    public void removeItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void setSupper(boolean supper) {
        isSupper = supper;
        notifyDataSetChanged();
    }

    private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getPosition();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than failing.
        return mList != null ? mList.size() : 0;
    }

    public void setIsShowCall(boolean isShowCall) {
        this.isShowCall = isShowCall;
    }

    /**
     * Looks up the row's views once, when RecyclerView creates the holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView activeTagText;
        public TextView companyNameText, addressText, distanceText;
        public ImageView companyImage, okCompanyImage, vipImage, callImage, growImage, marketImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            companyNameText = itemView
                    .findViewById(R.id.tv_commpany_name);
            addressText = itemView
                    .findViewById(R.id.tv_address);
            activeTagText = itemView
                    .findViewById(R.id.tvActiveTag);
            distanceText = itemView
                    .findViewById(R.id.tv_km);
            companyImage = itemView
                    .findViewById(R.id.iv_company);
            okCompanyImage = itemView
                    .findViewById(R.id.iv_okcompany);
            growImage = itemView
                    .findViewById(R.id.iv_grow);
            vipImage = itemView
                    .findViewById(R.id.iv_vip);
            callImage = itemView
                    .findViewById(R.id.iv_call);
            marketImage = itemView
                    .findViewById(R.id.iv_market);

        }
    }

    /**
     * 自定义的item点击接口
     */
    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnCallPhoneListener {
        void onCall(String phone);
    }

    /**
     * 设置item点击监听
     */
    public void setItemClickListener(onItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnCallPhoneListener(OnCallPhoneListener onCallPhoneListener) {
        this.onCallPhoneListener = onCallPhoneListener;
    }

}
