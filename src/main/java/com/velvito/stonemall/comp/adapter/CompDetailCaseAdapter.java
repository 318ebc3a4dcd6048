/*
 * Lists a company's project cases in a RecyclerView and appends one footer row. The footer's
 * layout depends on hasMoreData: a loading row while more pages may come, or a no-more row
 * otherwise. View types are layout resource ids, so onCreateViewHolder inflates the matching
 * layout directly from the type. Every bound row, the footer included, gets a click handler that
 * forwards the row view and its position to the listener set through the public setter.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.comp.entity.CompCaseEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.socks.library.KLog;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 项目案例适配器
 */
public class CompDetailCaseAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inf;
    private List<CompCaseEntity> productList;
    private FinalBitmap fb;
    /**
     * The caller sets this to choose the footer; changing it alone does not redraw the footer.
     */
    public boolean hasMoreData;
    private Context context;
    private onItemClickListener mOnItemClickListener;

    public CompDetailCaseAdapter(Context context,
                                 List<CompCaseEntity> productList) {
        super();
        this.productList = productList;
        inf = LayoutInflater.from(context);
        fb = MyApp.getInstance().getSetting().fb;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer, so an empty list still yields one row.
        return productList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: three cases give a count of 4, so positions 0 to 2 are case rows and position 3
        // is the footer.
        if (position == getItemCount() - 1) {
            if (hasMoreData) {
                return R.layout.list_item_loading;
            } else {
                return R.layout.list_item_no_more;
            }
        } else {
            return R.layout.item_case_layout_new;
        }
    }

    public class LoadingItemVH extends RecyclerView.ViewHolder {

        public LoadingItemVH(View itemView) {
            super(itemView);
        }
    }

    public class NoMoreItemVH extends RecyclerView.ViewHolder {

        public NoMoreItemVH(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView nameTxt;
        private ImageView logoImg;
        private TextView subNameTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            logoImg = (ImageView) itemView.findViewById(R.id.iv_logo);
            nameTxt = (TextView) itemView.findViewById(R.id.tv_name);
            subNameTxt = (TextView) itemView.findViewById(R.id.tv_sub_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The listener is attached before the type check, so footer taps also reach the callback
        // with the footer's position. A click before a listener is set throws
        // NullPointerException.
        setOnItemClickListener(holder);
        if (holder instanceof ViewHolder) {
            CompCaseEntity entity = productList.get(position);
            ((ViewHolder) holder).nameTxt.setText(
                    entity.getCase_title());
            String viewCount = entity.getCase_clicks();
            // A null click count shows as 0.
            if (viewCount == null) {
                viewCount = "0";
            }
            ((ViewHolder) holder).subNameTxt.setText(
                    viewCount + context.getString(R.string.browse));
            ((ViewHolder) holder).tvTime.setText(
                    Config.formartData(entity
                            .getCase_modified()));
            // Image loading failures are logged and the row keeps its text.
            try {
                Setting.loadImage1(context, ((ViewHolder) holder).logoImg, "" + entity.getCase_image(), 3);
            } catch (Exception e) {
                KLog.e("LZP", "异常OOM" + e.toString());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        KLog.e("LZP", "onCreateViewHolder");
        // Footer types inflate the layout named by the type itself.
        if (viewType == R.layout.list_item_no_more) {
            return new NoMoreItemVH(inf.inflate(viewType, null, false));
        } else if (viewType == R.layout.list_item_loading) {
            return new LoadingItemVH(inf.inflate(viewType, null, false));
        }
        return new ViewHolder(inf.inflate(
                R.layout.item_case_layout_new, null,
                false));

    }
    //define interface  
    public interface onItemClickListener {
        public void onItemClickListener(View view, int position);
    }

    /**
     * 点击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the row is tapped, so it reflects any insertions or
                // removals since binding.
                int pos = holder.getPosition();
                mOnItemClickListener.onItemClickListener(holder.itemView,
                        pos);
            }
        });
    }
}
