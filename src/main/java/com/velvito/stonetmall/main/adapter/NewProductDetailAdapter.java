/*
 * Binds a list of BrandEntity records to RecyclerView rows built from the item_similar_product
 * layout, each showing a product with its company's name, logo, badges, edit date and view count.
 * onCreateViewHolder inflates a row, and MyViewHolder looks up its views once. onBindViewHolder
 * then fills them from the entity at that position and attaches two click handlers. Both handlers
 * report the row's position at click time to the single listener stored by setItemClickListener,
 * so that call must come before the user can click a row. removeItem changes the shared list and
 * refreshes every row.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewProductDetailAdapter extends RecyclerView.Adapter{

    private List<BrandEntity> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    public FinalBitmap fb;
    private onItemClickListener mOnItemClickListener;

    public NewProductDetailAdapter(Context context, ArrayList<BrandEntity> list) {
        fb = MyApp.getInstance().getSetting().fb;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }


    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return (mList != null ? mList.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(
                R.layout.item_similar_product, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Handlers are attached on every bind and replace the previous ones on a recycled holder;
        // they read the holder's position when clicked rather than capturing the bind-time
        // position.
        setOnItemClickListener(holder);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        setOnClickListener(myViewHolder);
        BrandEntity item = mList.get(position);
        // Each badge is either set or cleared explicitly, so a recycled row never keeps the
        // previous item's image.
        if (item.getMarket_level() != null) {
            Tools.setVipMarketImage(item.getMarket_level(), myViewHolder.marketImage);
        } else {
            myViewHolder.marketImage.setImageDrawable(null);
        }
        if (item.getProduct_modified() != null) {
            // Keeps only the first ten characters, so a non-null value must be at least that long.
            myViewHolder.time.setText(item.getProduct_modified().substring(0, 10));
        } else {
            myViewHolder.time.setText("");
        }
        myViewHolder.companyName.setText(item.getCompany_name());

        myViewHolder.productName.setText(item.getProduct_title());
        // The last row hides its divider with INVISIBLE, which keeps that row the same height as
        // the others.
        if (position == mList.size() - 1) {
            myViewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            myViewHolder.divider.setVisibility(View.VISIBLE);
        }
        try {
            // Appending "" turns the value into a String, so a null image becomes the text "null"
            // before it reaches the loader; any exception from the loader falls back to the
            // placeholder drawable.
            Setting.loadImage(mContext, item.getCompany_image() + "", myViewHolder.companyImage);
        } catch (Exception e) {
            myViewHolder.companyImage.setImageResource(R.drawable.pulic_no_image);
        }
        // Only a licence value of "1" after nullToZero shows the authenticated icon; any other
        // value, null included, shows the default one.
        if (StringUtil.nullToZero(item.getCompany_licence_ok()).equals("1")) {
            myViewHolder.licenceImage.setImageResource(R.drawable.icon_authenticate);
        } else {
            myViewHolder.licenceImage.setImageResource(R.drawable.icon_authenticate_def);
        }
        Tools.setVipImage(item.getCompany_level(), myViewHolder.vipImage);
        if (StringUtil.isNotNull(item.getCompany_growth_petals())) {
            Tools.setGrowImage(item.getCompany_growth_petals(), myViewHolder.growImage);
        } else {
            myViewHolder.growImage.setImageDrawable(null);
        }
        // Shows the localized browse label, a space, and the click count passed through
        // nullToZero.
        myViewHolder.clicks.setText(mContext.getString(R.string.browse) + " "
                + StringUtil.nullToZero(item.getProduct_clicks()));
        try {
            Setting.loadImage(mContext, item.getProduct_image(), myViewHolder.productImage);
        } catch (Exception e) {
            myViewHolder.productImage.setImageResource(R.drawable.pulic_no_image);
        }
    }

    /**
     * Removes the item from the same list the adapter reads, then redraws all rows rather than
     * animating the single removal; position must be within the list.
     */
    public void removeItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Static accessor that the click handlers use to read the listener of the given adapter.
     */
    public static onItemClickListener getOnItemClickListener(NewProductDetailAdapter adapter) {
        return adapter.mOnItemClickListener;
    }


    private void setOnClickListener(final MyViewHolder holder) {
        holder.topLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = holder.getPosition();
                getOnItemClickListener(NewProductDetailAdapter.this).onItemToplayoutClickListener(holder.topLayout, pos);
            }
        });
    }

    private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = holder.getPosition();
                getOnItemClickListener(NewProductDetailAdapter.this).onItemClickListener(holder.itemView, pos);
            }
        });
    }

    public void setItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Callback for the two clickable areas of a row, the whole row and its top layout; position is
     * the holder's position at click time.
     */
    public interface onItemClickListener {
        void onItemClickListener(View v, int position);

        void onItemToplayoutClickListener(View v, int position);
    }

    /**
     * Caches the row's views so that binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View view) {
            super(view);
            companyImage = (ImageView) view.findViewById(R.id.iv_jead);
            productImage = (ImageView) view.findViewById(R.id.iv_big_logo);
            vipImage = (ImageView) view.findViewById(R.id.iv_vip);
            licenceImage = (ImageView) view.findViewById(R.id.iv_okcompany);
            growImage = (ImageView) view.findViewById(R.id.iv_grow);
            companyName = (TextView) view.findViewById(R.id.tv_comp_name);
            productName = (TextView) view.findViewById(R.id.tv_product_name);
            time = (TextView) view.findViewById(R.id.tv_time);
            clicks = (TextView) view.findViewById(R.id.tv_looknum);
            divider = (TextView) view.findViewById(R.id.line);
            topLayout = view.findViewById(R.id.top_layout);
            marketImage = (ImageView) view.findViewById(R.id.iv_market);
        }

        public ImageView companyImage, productImage, vipImage, licenceImage, growImage, marketImage;
        public TextView time, companyName, productName, clicks, divider;

        public View topLayout;
    }
}
