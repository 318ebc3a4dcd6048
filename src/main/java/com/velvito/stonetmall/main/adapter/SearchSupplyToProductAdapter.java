/*
 * Binds product search results into RecyclerView rows and turns a tap into a selection handed to
 * EventBus subscribers. Each row shows a new-product badge, the modified time, the title with the
 * first keyword match tinted, an image, and a same-group marker. That marker depends on the
 * isfirst and sameGroupRow state shared across binds. A tap saves the current search text through
 * the hosting SearchMainActivity, posts a SUPPLY_BIND EventMsg carrying the product as an RObject
 * on the default EventBus, and closes that activity. setIsfirst and setKeyWord change how later
 * binds mark and highlight rows.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.brand.entity.SearchBrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.RObject;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.SearchMainActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SearchSupplyToProductAdapter extends RecyclerView.Adapter {

    private List<SearchBrandEntity> dataList;
    private Context context;
    private Resources mRes;
    private int mType = -1;
    private final FinalBitmap fb;
    private boolean isfirst;
    /**
     * Position of the row that took the same-group marker; it stays -1 until a row does.
     */
    private int sameGroupRow = -1;
    private SearchMainActivity searchMainActivity;
    private String colorString;
    private String keyWord;
    private String compId;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    public SearchSupplyToProductAdapter(List<SearchBrandEntity> dataList, Context context, String keyword, boolean isfirst) {
        super();
        this.dataList = dataList;
        this.context = context;
        mRes = context.getResources();
        fb = MyApp.getInstance().getSetting().fb;
        // The context must be a SearchMainActivity, because the click handler saves the search key
        // and finishes through it; any other context fails this cast.
        this.searchMainActivity = (SearchMainActivity) context;
        this.keyWord = keyword;
        // Without company info compId stays null, and then no row shows the same-group marker.
        if (MyApp.getInstance().companyInfo != null)
            this.compId = MyApp.getInstance().companyInfo.getCompany_id();
        this.isfirst = isfirst;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_supply_search_brand, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder hold = (ViewHolder) holder;
        SearchBrandEntity entity = dataList.get(position);

        // Only the exact string "1" marks a product as new; null or any other value hides the
        // badge.
        if ("1".equals(entity.getProduct_is_new())) {
            hold.newProduct.setVisibility(View.VISIBLE);
        } else {
            hold.newProduct.setVisibility(View.GONE);
        }
        hold.time.setText(Config.formartData(entity.getProductModified()));

        changeKeywordColor(hold.name, entity.getProductTitle());
        Setting.loadImage1(context, entity.getProductImage(), hold.image, 3);

        hold.type.setText(R.string.other_products);
        // isfirst is a one-shot flag. While it is unset, the first bound row from another company
        // shows the same-group marker, sets it and is kept in sameGroupRow, so it shows the marker
        // again when rebound; every other row hides the marker. Because the flag lives on the
        // adapter, the marker follows bind order rather than position.
        if (compId != null && (!isfirst || position == sameGroupRow) && !compId.equals(entity.getCompany_id())) {
            isfirst = true;
            sameGroupRow = position;
            hold.sameGroup.setVisibility(View.VISIBLE);
        } else {
            hold.sameGroup.setVisibility(View.GONE);
        }
        // A fresh listener is set on each bind, so the handler reads the row at the position this
        // bind was given.
        hold.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here: the search key is saved from the activity's edit box first,
                // then the event is posted, and only after that is the activity finished.
                searchMainActivity.saveSearchKey("main", searchMainActivity.getEditSearch().getText().toString().trim());
                EventMsg msg = new EventMsg(Contents.SUPPLY_BIND);
                Bundle bundle = new Bundle();
                RObject object = new RObject();
                // The subscriber receives type "product" with the row's product id and title,
                // stored under the "data" key of the bundle.
                object.setObjectType("product");
                object.setObjectId(dataList.get(position).getProductId());
                object.setObjectText(dataList.get(position).getProductTitle());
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
    public long getItemId(int position) {
        return position;
    }

    /**
     * Tints only the first occurrence of keyWord in title, found with a case-sensitive indexOf;
     * with no keyword or no match the plain title is shown. For example, title "Marble slab" with
     * keyword "slab" gives index 7, so characters 7 to 10 are colored and the span ends
     * exclusively at 11.
     */
    private void changeKeywordColor(TextView name, String title) {
        // The color is reset here on every call, so this adapter always highlights in this color
        // whatever colorString held before.
        colorString = "#27AEDD";
        if (StringUtil.isNotNull(keyWord)) {
            int index = title.indexOf(keyWord);
            if (index >= 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorString));
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the tint from spreading to text inserted at
                // either edge of the match.
                builder.setSpan(colorSpan, index, index + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                name.setText(builder);
            } else {
                name.setText(title);
            }
        } else {
            name.setText(title);
        }
    }

    /**
     * Setting false lets the next bound row from another company claim the same-group marker
     * again; pair it with a refresh so the rows are rebound.
     */
    public void setIsfirst(boolean isfirst) {
        this.isfirst = isfirst;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Holds the row's views, looked up once when onCreateViewHolder inflates
     * item_supply_search_brand.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public TextView vip;
        public TextView time;
        public TextView name;
        public TextView shopName;
        public TextView newProduct;
        public TextView type;
        public LinearLayout layout;
        public LinearLayout sameGroup;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.search_info_listview_brand_layout);
            title = itemView.findViewById(R.id.search_info_listview_brand_title);
            image = itemView.findViewById(R.id.search_info_listview_brand_img);
            vip = itemView.findViewById(R.id.tv_vip);
            time = itemView.findViewById(R.id.tv_time);
            name = itemView.findViewById(R.id.search_info_listview_brand_name);
            shopName = itemView.findViewById(R.id.search_info_listview_brand_shopname);
            newProduct = itemView.findViewById(R.id.tv_is_new_product);
            type = itemView.findViewById(R.id.tv_type);
            sameGroup = itemView.findViewById(R.id.ll_same_group_comp);
        }
    }
}
