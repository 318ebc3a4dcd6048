/*
 * Binds a list of BrandEntity records to RecyclerView rows of a single layout. Each row shows a
 * product title, company name, date and product image, plus three status icons for VIP level,
 * growth stage and licence check. onCreateViewHolder inflates item_main_business and caches its
 * views in ViewHolder. onBindViewHolder reads the entity at the position and fills those views,
 * choosing a default icon when a field is empty. Each bind also attaches a click handler that
 * passes the row view and its position to the listener given through
 * setOnBusinessItemClickListener, so that listener must be set before any row is clicked.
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
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;

import java.util.List;

public class MainBusinessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inf;
    private static final int TYPE_ITEM = 0;  //普通Item View
    private Context context;


    /**
     * Held by reference, as the constructor stores the caller's list. getItemCount reads its size
     * on every call, so a caller that changes the list must notify the adapter itself.
     */
    private List<BrandEntity> models ;

    public MainBusinessAdapter(Context context, List<BrandEntity> models) {
        this.models = models;
        this.inf = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Caches the seven child views of item_main_business so that a bind does not search the layout
     * again for each row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView businessImg;

        private ImageView vipimg;
        private ImageView authenticationImg;
        private ImageView growImg;
        private TextView title;
        private TextView compNameTxt;
        private TextView timeTxt;

        public ViewHolder(View view) {
            super(view);
            businessImg = (ImageView) view.findViewById(R.id.iv_business);
            vipimg = (ImageView) view.findViewById(R.id.iv_vip);
            authenticationImg = (ImageView) view.findViewById(R.id.iv_authentication);
            growImg =  view.findViewById(R.id.iv_grow);
            title = (TextView) view.findViewById(R.id.tv_title);
            compNameTxt = (TextView) view.findViewById(R.id.tv_comp_name);
            timeTxt = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    /** 初始化商家成长图标
     * @param product
     * @param holder
     */
    private void initImageGrowCase(BrandEntity product, RecyclerView.ViewHolder holder) {
        // Maps growth codes "1" to "4" to their icons. Any other code leaves the current image
        // unchanged, and a null code throws NullPointerException, because a switch on a String
        // calls its hashCode.
        switch (product.getCompany_grow()) {
            case "1":
                ((ViewHolder)holder).growImg.setImageResource(R.drawable.icon_growing_one);
                break;
            case "2":
                ((ViewHolder)holder).growImg.setImageResource(R.drawable.icon_growing_two);
                break;
            case "3":
                ((ViewHolder)holder).growImg.setImageResource(R.drawable.icon_growing_three);
                break;
            case "4":
                ((ViewHolder)holder).growImg.setImageResource(R.drawable.icon_growing_flower);
                break;
        }
    }
    /**
     * 初始化VIP图标
     *
     * @param product
     * @param holder
     */
    private void initImageVipCase(BrandEntity product, RecyclerView.ViewHolder holder) {
        // Same pattern for VIP codes "1" to "9". An unmatched code keeps whatever image the view
        // already shows, which on a reused holder can be another row's icon.
        switch (product.getCompany_level()) {
            case "1":
                ((ViewHolder)holder).vipimg.setImageResource(R.drawable.icon_vip_one);
                break;
            case "2":
                ((ViewHolder)holder).vipimg.setImageResource(R.drawable.icon_vip_two);
                break;
            case "3":
                ((ViewHolder)holder).vipimg.setImageResource(R.drawable.icon_vip_three);
                break;
            case "4":
                ((ViewHolder)holder).vipimg.setImageResource(R.drawable.icon_vip_four);
                break;
            case "5":
                ((ViewHolder)holder).vipimg.setImageResource(R.drawable.icon_vip_fives);
                break;
            case "6":
                ((ViewHolder)holder).vipimg.setImageResource(R.drawable.icon_vip_six);
                break;
            case "7":
                ((ViewHolder)holder).vipimg.setImageResource(R.drawable.icon_vip_seven);
                break;
            case "8":
                ((ViewHolder)holder).vipimg.setImageResource(R.drawable.icon_vip_eight);
                break;
            case "9":
                ((ViewHolder)holder).vipimg.setImageResource(R.drawable.icon_vip_nine);
                break;

        }
    }


    /*
      只有一种普通Item
     */
    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so RecyclerView can reuse any holder for any position.
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inf.inflate(R.layout.item_main_business, null, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The handler is registered again on every bind. It asks the holder for its position only
        // when clicked, rather than capturing the position bound here.
        setOnItemClickListener(holder);
        // This is always true, since onCreateViewHolder builds only this ViewHolder type.
        if (holder instanceof ViewHolder) {
            BrandEntity model = models.get(position);
            ((ViewHolder)holder).title.setText(model.getProduct_title());
            ((ViewHolder)holder).compNameTxt.setText(model.getCompany_name());
            // Keeps the first 10 characters of a longer value, e.g. a 19-character timestamp
            // becomes its first 10 characters. The text is set again a few lines below from
            // Config.formartData, and the text set last is what the row shows.
            if(model.getProduct_modified()!=null && model.getProduct_modified().length()>=10){
                ((ViewHolder)holder).timeTxt.setText(model.getProduct_modified().substring(0,10));
            }
            // If Setting.loadImage throws, the row shows the placeholder image instead.
            try {
                Setting.loadImage(context, model.getProduct_image(), ((ViewHolder)holder).businessImg);
            }catch (Exception e){
                ((ViewHolder)holder).businessImg.setImageResource(R.drawable.pulic_no_image);
            }
            ((ViewHolder)holder).timeTxt.setText(Config.formartData(model.getProduct_modified()));
            // When StringUtil.isNotNull rejects the level, the default VIP icon is used. Otherwise
            // Tools.setVipImage picks the icon from the level value.
            if (StringUtil.isNotNull(model.getCompany_level())) {
                Tools.setVipImage(model.getCompany_level(), ((ViewHolder)holder).vipimg);
            } else {
                ((ViewHolder)holder).vipimg.setImageResource(R.drawable.icon_vip_def);
            }
            // The growth icon is driven by company_growth_petals, not company_grow. Without a
            // value it falls back to the first growth icon.
            if (StringUtil.isNotNull(model.getCompany_growth_petals())) {
                Tools.setGrowImage(model.getCompany_growth_petals(), ((ViewHolder)holder).growImg);
            } else {
                ((ViewHolder)holder).growImg.setImageResource(R.drawable.icon_growing_one);
            }
            // Only the exact string "1" shows the verified badge. "0", any other value or a
            // missing value shows the default badge, so every bind overwrites this icon.
            if (StringUtil.isNotNull(model.getCompany_licence_ok())) {
                if (model.getCompany_licence_ok().equals("1")) {
                    ((ViewHolder)holder).authenticationImg.setImageResource(R.drawable.icon_authenticate);
                } else {
                    ((ViewHolder)holder).authenticationImg.setImageResource(R.drawable.icon_authenticate_def);
                }
            }else{
                ((ViewHolder)holder).authenticationImg.setImageResource(R.drawable.icon_authenticate_def);
            }
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /* ========================================   监听事件   ==============================================  */

    private onBusinessItemClickListener mOnBusinessItemClickListener;

    // 设置回调接口
    public interface onBusinessItemClickListener {
        /**
         * Receives the clicked row view and the position the holder reports at click time.
         */
        void onItemClickListener(View view, int position);
    }

    // 提供set方法
    public void setOnBusinessItemClickListener(onBusinessItemClickListener onBusinessItemClickListener) {
        mOnBusinessItemClickListener = onBusinessItemClickListener;
    }

    /**
     * Replaces any earlier click handler on the row view, so each holder keeps exactly one.
     */
    private void setOnItemClickListener(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not bind time. RecyclerView reports NO_POSITION (-1) for a
                // holder that has no current position.
                final int position = holder.getPosition();
                // Throws NullPointerException if setOnBusinessItemClickListener was never called.
                mOnBusinessItemClickListener.onItemClickListener(holder.itemView, position);

            }
        });
    }




}
