/*
 * Binds search-result events into RecyclerView cards, showing each event's title with the search
 * keyword colored, its formatted modified time, its cover image and a fixed type label. A header
 * marks where rows from a market other than the user's company begin. The isfirst and sameGroupRow
 * fields carry that header state from one bind to the next, so the order of binds matters. Tapping
 * a card saves the current search text, posts the chosen event on EventBus as an RObject of type
 * "event" and closes the activity.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.RObject;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.SearchMainActivity;
import com.velvito.stonetmall.main.entity.SearchEventEntity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SearchEventToProductAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<SearchEventEntity> dataList;
    private SearchMainActivity searchMainActivity;
    private String keyWord, colorString;
    private FinalBitmap finalBitmap;
    private Resources mRes;
    private int mType = -1;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    /**
     * Company id of the signed-in company. It stays null when MyApp has no companyInfo, and then
     * the same-group header never shows.
     */
    private String compId;
    private boolean isfirst;
    /**
     * Position of the row that took the same-group header, or -1 before any row has taken it.
     */
    private int sameGroupRow = -1;

    public SearchEventToProductAdapter(List<SearchEventEntity> dataList,
                                         Context context, String keyWord, boolean isfirst) {
        this.context = context;
        this.dataList = dataList;
        mRes = context.getResources();
        finalBitmap = MyApp.getInstance().getSetting().fb;
        // The cast throws ClassCastException unless the Context is a SearchMainActivity. The click
        // handler relies on that activity's search box, saveSearchKey and finish.
        searchMainActivity = (SearchMainActivity) context;
        this.keyWord = keyWord;
        if (MyApp.getInstance().companyInfo != null){
            compId = MyApp.getInstance().companyInfo.getCompany_id();
        }
        this.isfirst = isfirst;
    }

    /**
     * Colors only the first match: for content "red stone red" and keyword "red", indexOf gives 0
     * and the span covers 0 to 3, so the second "red" stays plain. When StringUtil.isNotNull
     * rejects the keyword, the content is set as plain text.
     */
    private void changeKeywordColor(TextView tv, String content) {
        colorString = "#27AEDD";
        if (StringUtil.isNotNull(keyWord)) {
            int index = content.indexOf(keyWord);
            if (index >= 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        content);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(
                        Color.parseColor(colorString));
                builder.setSpan(redSpan, index, index + keyWord.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(builder);
            } else {
                tv.setText(content);
            }
        } else {
            tv.setText(content);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the item take the RecyclerView's layout
        // params, while RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_supply_search_brand, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder =  (ViewHolder) holder;
        SearchEventEntity entity = dataList.get(position);
        // Reset on every bind because holders are recycled; this adapter never shows the
        // new-product label.
        viewHolder.newProductLabel.setVisibility(View.GONE);
        viewHolder.timeLabel.setText(Config.formartData(entity.getEvent_modified()));
        changeKeywordColor(viewHolder.brandName, entity.getEvent_title());
        // Concatenating with "" passes a null cover to loadImage1 as the text "null".
        Setting.loadImage1(context, entity.getEvent_cover_image()+"",viewHolder.brandImage,3);
        viewHolder.typeLabel.setText(R.string.other_activities);
        // The same-group header appears on only the first bound row whose market_id differs from
        // compId. After that, isfirst latches true, so binds of other rows take the GONE branch,
        // while a rebind of that row, kept in sameGroupRow, shows it again. setIsfirst(false)
        // re-arms it.
        if (compId != null && (!isfirst || position == sameGroupRow) && !compId.equals(entity.getMarket_id())){
            isfirst = true;
            sameGroupRow = position;
            viewHolder.sameGroupLayout.setVisibility(View.VISIBLE);
        }else {
            viewHolder.sameGroupLayout.setVisibility(View.GONE);
        }
        // A new listener is set on each bind; at click time it reads dataList at the position
        // captured here.
        viewHolder.brandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the trimmed search text under the "main" key before the screen closes.
                searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
                // The SUPPLY_BIND message carries the chosen event's id and title in a Bundle
                // under "data" for EventBus subscribers.
                EventMsg msg = new EventMsg(Contents.SUPPLY_BIND);
                Bundle bundle = new Bundle();
                RObject object = new RObject();
                object.setObjectType("event");
                object.setObjectId(dataList.get(position).getEvent_id());
                object.setObjectText(dataList.get(position).getEvent_title());
                bundle.putSerializable("data", object);
                msg.data = bundle;
                EventBus.getDefault().post(msg);
                searchMainActivity.finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Looks up each card's views once. onBindViewHolder fills brandName, timeLabel, typeLabel and
     * brandImage, and toggles newProductLabel and sameGroupLayout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout brandLayout;
        public TextView brandTitle,vipLabel,timeLabel,newProductLabel,brandName,shopName,typeLabel;
        public ImageView brandImage;
        public LinearLayout sameGroupLayout;

        public ViewHolder(View view) {
            super(view);
            brandLayout = (LinearLayout) view.findViewById(R.id.search_info_listview_brand_layout);
            brandTitle = (TextView) view.findViewById(R.id.search_info_listview_brand_title);
            brandImage = (ImageView) view.findViewById(R.id.search_info_listview_brand_img);
            vipLabel = (TextView) view.findViewById(R.id.tv_vip);
            timeLabel = (TextView) view.findViewById(R.id.tv_time);
            brandName = (TextView) view.findViewById(R.id.search_info_listview_brand_name);
            shopName = (TextView) view.findViewById(R.id.search_info_listview_brand_shopname);
            newProductLabel = (TextView) view.findViewById(R.id.tv_is_new_product);
            typeLabel = (TextView) view.findViewById(R.id.tv_type);
            sameGroupLayout = (LinearLayout) view.findViewById(R.id.ll_same_group_comp);
        }

    }
    /**
     * These static accessors return the adapter's own activity and list objects, so changes made
     * through the returned list reach the adapter.
     */
    public static SearchMainActivity getSearchMainActivity(SearchEventToProductAdapter adapter) {
        return adapter.searchMainActivity;
    }
    public static List getDataList(SearchEventToProductAdapter adapter) {
        return adapter.dataList;
    }

    public void setIsfirst(boolean isfirst) {
        this.isfirst = isfirst;
    }

    /**
     * Only stores the keyword; rows already bound keep their old highlight until they are bound
     * again.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
