/*
 * Feeds a RecyclerView with market search results, followed by one footer row that shows loading,
 * load failed or load finished. getItemViewType marks the position equal to the list size as the
 * footer, and onCreateViewHolder inflates a content row or a footer row to match. In each company
 * name, the last occurrence of the search text set by setHighLight is drawn in a second color.
 * Tapping a result reports its position to OnItemClickListener, and tapping the failed footer asks
 * OnRefreshListener to reload.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.entity.DBMarketSearchEntity;
import com.velvito.stonetmall.R;
import com.lansara.basetool.function.text.XXSpannableString;

import java.util.ArrayList;

public class DBMarketSearchAdapter extends RecyclerView.Adapter{

    private final int TYPE_CONTENT = 1;
    private final int TYPE_LOADING = 2;

    private LayoutInflater inflater;
    private ArrayList<DBMarketSearchEntity> list;
    private OnItemClickListener onItemClickListener;
    private OnRefreshListener onRefreshListener;
    //说明是否在加载，是否加载失败，是否已加载完毕
    private int loadState;
    /**
     * The search text to highlight. Null or empty turns highlighting off.
     */
    private String highLight;

    public DBMarketSearchAdapter(Context context, ArrayList<DBMarketSearchEntity> list){
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Colors all of s in the base color, then recolors the last match of highLight. Example: for s
     * "Stone Market Stone" and highLight "Stone", lastIndexOf gives 13, so characters 13 to 17
     * (end index 18, exclusive) get the highlight color. Only the last match is marked, and s must
     * not be null.
     */
    private SpannableString createHighlightArea(String s){
        XXSpannableString xxSpannableString = XXSpannableString.getInstance(s);
        xxSpannableString.color(Color.parseColor("#3B3B3B"), 0, s.length());
        if (!TextUtils.isEmpty(highLight)){
            int index = s.lastIndexOf(highLight);
            if (index!=-1){
                xxSpannableString.color(Color.parseColor("#27AEDD"),index,index+highLight.length());
            }
        }
        return xxSpannableString.get();
    }

    private void handleContent(ContentViewHolder holder, final int position){
        DBMarketSearchEntity entity = list.get(position);
        holder.tvName.setText(createHighlightArea(entity.getCompany_name()));
        holder.tvAddress.setText(entity.getCompany_area());
        // The click reports the position captured at bind time, which is also the list index used
        // above.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    private void handleLoading(LoadingViewHolder holder){
        // Only the failed view gets a listener, so a retry is offered only in that state.
        holder.llLoadFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshListener!=null){
                    onRefreshListener.onRefresh();
                }
            }
        });

        // All three views are hidden first, so a rebound footer shows at most the one that matches
        // loadState.
        holder.llLoading.setVisibility(View.GONE);
        holder.llLoadFailed.setVisibility(View.GONE);
        holder.llLoadEnd.setVisibility(View.GONE);

        switch (loadState){
            case 0:
                //正在加载
                holder.llLoading.setVisibility(View.VISIBLE);
                break;
            case 1:
                //加载失败
                holder.llLoadFailed.setVisibility(View.VISIBLE);
                break;
            case 2:
                //加载完毕
                holder.llLoadEnd.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type, chosen in onCreateViewHolder from getItemViewType, decides which binder
        // runs.
        if (holder instanceof ContentViewHolder){
            handleContent((ContentViewHolder) holder,position);
        }else if (holder instanceof LoadingViewHolder){
            handleLoading((LoadingViewHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType){
            case TYPE_CONTENT:
                view = inflater.inflate(R.layout.item_db_market_search,parent,false);
                return new ContentViewHolder(view);
            case TYPE_LOADING:
                view = inflater.inflate(R.layout.item_dll_loading,parent,false);
                return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // One more than the list size, for the footer, so an empty list still shows the footer on
        // its own.
        return list.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 results, positions 0 to 2 are content and position 3 is the footer.
        if (position==list.size()){
            return TYPE_LOADING;
        }else {
            return TYPE_CONTENT;
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder{

        public TextView tvName;
        public TextView tvAddress;

        public ContentViewHolder(View view){
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_market_name);
            tvAddress = (TextView) view.findViewById(R.id.tv_market_address);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout llLoading,llLoadEnd,llLoadFailed;

        public LoadingViewHolder(View view){
            super(view);
            llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
            llLoadEnd = (LinearLayout) view.findViewById(R.id.ll_load_end);
            llLoadFailed = (LinearLayout) view.findViewById(R.id.ll_load_failed);
        }
    }

    /**
     * Only stores the state. The footer shows it the next time it is bound after the caller
     * notifies the adapter.
     */
    public void setLoadState(int state){
        loadState = state;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Applies to rows bound after this call.
     */
    public void setHighLight(String search){
        highLight = search;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public interface OnRefreshListener{
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener){
        this.onRefreshListener = onRefreshListener;
    }
}
