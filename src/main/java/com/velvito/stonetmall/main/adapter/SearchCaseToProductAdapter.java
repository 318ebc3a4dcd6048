/*
 * Shows case results in the item_supply_search_brand layout for a SearchMainActivity, which the
 * constructor requires as the context because it casts it. Each bind formats the modified time,
 * colours the first keyword match in the case title, loads the image and decides whether to show
 * the same-group layout from the adapter-wide isfirst and sameGroupRow state. Tapping a row saves
 * the current search box text under "main", posts an EventMsg of type SUPPLY_BIND over EventBus
 * whose bundle holds a "case" RObject with the case id and title, then finishes the activity.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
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
import com.velvito.stonetmall.main.entity.SearchCaseEntity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SearchCaseToProductAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SearchCaseEntity> dataList;
    private int mType = -1;
    private Resources mRes;
    private FinalBitmap fb;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    private SearchMainActivity searchMainActivity;
    private String keyWord;
    private String colorString;

    /**
     * Taken from MyApp's companyInfo when present; while null, the same-group layout stays hidden
     * for every row.
     */
    private String compId;
    private boolean isfirst;
    /**
     * Position of the row that last showed the same-group layout; -1 until one does.
     */
    private int sameGroupRow = -1;
    public SearchCaseToProductAdapter(List<SearchCaseEntity> dataList, Context context,String keyWord,boolean isfirst) {
        this.dataList = dataList;
        this.context = context;
        mRes = this.context.getResources();
        fb = MyApp.getInstance().getSetting().fb;
        searchMainActivity = (SearchMainActivity)context;
        this.keyWord = keyWord;
        if (MyApp.getInstance().companyInfo !=null)
            compId =MyApp.getInstance().companyInfo.getCompany_id();
        this.isfirst = isfirst;
    }

    /**
     * An empty keyword shows the plain text. If the keyword is not found, the plain text is
     * shown as well. Only the first match is coloured.
     */
    private void changeKeywordColor(TextView tvSource,String string) {
        colorString = "#27AEDD";
        if(!StringUtil.isNotNull(keyWord)){
            tvSource.setText(string);
            return;
        }
        // Example: keyWord "stone" and text "Granite stone" give start 8, so characters 8 to 12
        // are drawn in #27AEDD.
        int start = string.indexOf(keyWord);
        if(start < 0){
            tvSource.setText(string);
            return;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(string);
        CharacterStyle span = null;

        span = new ForegroundColorSpan(Color.parseColor(colorString));

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text inserted at either
        // end of the match.
        spannable.setSpan(span, start, start + keyWord.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSource.setText(spannable);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_supply_search_brand, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        final SearchCaseEntity entity = dataList.get(position);
        // The new-product label is hidden on every case row.
        viewHolder.newProductText.setVisibility(View.GONE);
        viewHolder.timeText.setText(Config.formartData(entity.getCase_modified()));
        changeKeywordColor(viewHolder.nameText, entity.getCase_title());
        Setting.loadImage1(context, "" + entity.getCase_image(), viewHolder.brandImage, 3);

        viewHolder.typeText.setText(R.string.other_cases);


        // isfirst is shared by the whole adapter. The group layout appears only on the first bound
        // row whose company differs from the user's, and stays hidden until setIsfirst(false).
        // That row is kept in sameGroupRow, so rebinding it shows the layout again.
        if(compId!=null && (!isfirst||position==sameGroupRow)&& !compId.equals(entity.getCompany_id())){
            // Example with compId "A", isfirst false and rows from companies A, A, B, C bound in
            // order: rows 0 and 1 match and stay hidden, row 2 shows the layout and sets isfirst
            // and sameGroupRow to 2, and row 3 is hidden.
            isfirst=true;
            sameGroupRow=position;
            viewHolder.sameGroupLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.sameGroupLayout.setVisibility(View.GONE);
        }

        viewHolder.brandLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The search text is saved before the event is posted and the activity
                        // finished; position is captured at bind time and the entity is read again
                        // from dataList on click.
                        searchMainActivity.saveSearchKey("main",searchMainActivity.getEditSearch().getText().toString().trim());
                        EventMsg eventMsg = new EventMsg(Contents.SUPPLY_BIND);
                        Bundle bundle = new Bundle();
                        RObject object = new RObject();
                        object.setObjectType("case");
                        object.setObjectId(dataList.get(position).getCase_id());
                        object.setObjectText(dataList.get(position).getCase_title());
                        bundle.putSerializable("data", object);
                        eventMsg.data= bundle;
                        EventBus.getDefault().post(eventMsg);
                        searchMainActivity.finish();

                    }
                });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they carry no row identity across list changes.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView brandImage;
        public TextView brandTitle;
        public TextView vipText;
        public TextView timeText;
        public TextView nameText;
        public TextView shopNameText;
        public TextView newProductText;
        public TextView typeText;
        public LinearLayout brandLayout;
        public LinearLayout sameGroupLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            brandLayout = itemView
                    .findViewById(R.id.search_info_listview_brand_layout);
            brandTitle = itemView
                    .findViewById(R.id.search_info_listview_brand_title);
            brandImage = itemView
                    .findViewById(R.id.search_info_listview_brand_img);
            vipText=itemView
                    .findViewById(R.id.tv_vip);
            timeText=itemView
                    .findViewById(R.id.tv_time);
            nameText = itemView
                    .findViewById(R.id.search_info_listview_brand_name);
            shopNameText = itemView
                    .findViewById(R.id.search_info_listview_brand_shopname);
            newProductText=itemView
                    .findViewById(R.id.tv_is_new_product);
            typeText =itemView.findViewById(R.id.tv_type);
            sameGroupLayout = itemView.findViewById(R.id.ll_same_group_comp);
        }
    }

    /**
     * Passing false lets the next bound row from another company show the same-group layout; the
     * adapter is not notified here.
     */
    public void setIsfirst(boolean isfirst){
        this.isfirst = isfirst;
    }

    /**
     * Takes effect at the next changeKeywordColor call; rows already bound keep their colouring
     * until rebound.
     */
    public void setKeyWord(String keyWord){
        this.keyWord = keyWord;
    }
}
