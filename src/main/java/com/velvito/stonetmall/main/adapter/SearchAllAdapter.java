/*
 * Fills one shared row layout, search_all_list_item, with search results of a single kind chosen
 * by the type given to the constructor: 0 product rows, 1 market rows, 2 company rows, 3 post
 * rows, each cast from the untyped list at bind time. onBindViewHolder shows or hides views and,
 * for some kinds, rewires ConstraintLayout anchors, so every holder in one adapter is set up for
 * that adapter's single type. Product and post titles colour the first occurrence of the search
 * text. Row taps go to the OnItemClickListener and "view more" taps to the
 * OnViewMoreClickListener; both fields are read at click time, so the setters may be called after
 * rows are bound.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.main.entity.SearchCompanyRowsEntity;
import com.velvito.stonetmall.main.entity.SearchMarketRowsEntity;
import com.velvito.stonetmall.main.entity.SearchPostRowsEntity;
import com.velvito.stonetmall.main.entity.SearchProductRowsEntity;
import com.velvito.stonetmall.main.utils.AdapterUtils;

import java.util.List;
import java.util.Locale;

public class SearchAllAdapter extends RecyclerView.Adapter<SearchAllAdapter.SearchAllViewHolder> {


    /**
     * Holds rows of the one kind matching type; onBindViewHolder casts each element to that kind's
     * row class, so a list mixing kinds fails with a ClassCastException when the odd row is bound.
     */
    private List<Object> listdata ;
    /**
     * Kind of row: 0 product, 1 market, 2 company, 3 post. Any other value binds nothing beyond
     * hiding contentTopText.
     */
    private int type ;
    private Context mContext ;
    private OnItemClickListener itemClickListener;
    /**
     * Searched with contains and indexOf, so matching is case-sensitive and only the first
     * occurrence in a title is coloured.
     */
    private String searchText;

    /**
     * The list is kept by reference, not copied, so the caller's later changes to it appear once
     * the adapter is notified.
     */
    public SearchAllAdapter(List listdata,int type,String text,Context mContext){
        this.listdata = listdata;
        this.type =type;
        this.mContext = mContext;
        this.searchText = text;
    }

    @Override
    public int getItemCount() {
        //type为3时展示全部数据，其余只展示前3条
        return type==3?listdata.size():Math.min(listdata.size(), 3);
    }

    /**
     * Makes the view visible before loading, so callers need not do it; the URL goes to
     * Setting.loadImage1 unchanged.
     */
    public void setImageLoad(Context mContext, ImageView iv, String url){
        iv.setVisibility(View.VISIBLE);
        Setting.loadImage1(mContext, url, iv, 4);

    }

    /**
     * Makes the view visible, then shows the time string, trimmed, as formatted by
     * Config.formartData.
     */
    public void setTime(TextView bottom_text, String time){
        bottom_text
                .setVisibility(View.VISIBLE);
        String newTime = time.trim();
        bottom_text.setText(Config.formartData(newTime));

    }

    @Override
    public void onBindViewHolder(@NonNull final SearchAllViewHolder holder, int position) {
        // Hidden first for every kind and shown again only by the product branch, so a recycled
        // holder cannot keep an old product title.
        holder.contentTopText.setVisibility(View.GONE);
        if(type==0){//type = 0 产品
            holder.marketDescribeText.setVisibility(View.GONE);
            holder.viewMoreText.setVisibility(View.GONE);


            holder.contentTopText.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) holder.headImage.getLayoutParams();
            // Anchors the head image's bottom to the item view's id by changing the existing
            // params object in place, without a setLayoutParams call.
            layoutParams.bottomToBottom= holder.itemView.getId();

            SearchProductRowsEntity.ProductRows productRows = (SearchProductRowsEntity.ProductRows)listdata.get(position);
            holder.contentTopText.setMaxLines(1);
            holder.contentTopText.setEllipsize(TextUtils.TruncateAt.END);
            String title = productRows.getProduct_title();
            // Titles longer than 23 characters are cut to 23 plus "...": a 30-character title
            // becomes 26 characters. The keyword search below runs on this shortened text, so a
            // match lying past the cut is not coloured.
            if (title!=null && title.length() >23){
                title = title.substring(0,23)+"...";
            }
            if(title!=null && title.contains(searchText)){
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_blue_27aedc));
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                int keywordStart = title.indexOf(searchText);
                // Example: title "Black granite slab" with search text "granite" gives
                // keywordStart 6, so characters 6 to 12 take the blue colour.
                builder.setSpan(span, keywordStart, keywordStart+searchText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.contentTopText.setText(builder);
            }else {
                holder.contentTopText.setText(title);
            }

            holder.topText.setText(productRows.getCompany_name());
            setImageLoad(mContext, holder.headImage, productRows.getProduct_image());

            holder.bottomText.setTextSize(12);
            setTime(holder.bottomText, productRows.getProduct_modified());
            // The more text is shown only when the row reports more products from the same
            // company; otherwise it stays hidden from the start of this branch. The click passes
            // the position captured at bind time, not getLayoutPosition.
            if(productRows.getHas_more_same_company()==1) {
                holder.viewMoreText.setVisibility(View.VISIBLE);
                holder.viewMoreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mViewMoreClickListener != null) {
                            mViewMoreClickListener.onViewMoreClick(position);
                        }
                    }
                });
            }

            holder.vipImage.setVisibility(View.VISIBLE);
            holder.authenticateImage.setVisibility(View.VISIBLE);
            holder.growImage.setVisibility(View.VISIBLE);
            // The three badges are chained: the VIP icon sits below topText and right of the head
            // image with a 12 dp gap, the licence icon is centred on and right of the VIP icon,
            // and the growth icon is centred on and right of the licence icon. bottomToBottom is
            // unset on the VIP icon so only its top anchor places it vertically.
            ConstraintLayout.LayoutParams vipLayoutParams = (ConstraintLayout.LayoutParams) holder.vipImage.getLayoutParams();
            vipLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            vipLayoutParams.topToBottom = R.id.tv_search_listcontent_top;
            vipLayoutParams.leftToRight = R.id.iv_search_listhead;
            vipLayoutParams.leftMargin = Tools.dp2px(12);
            holder.vipImage.setLayoutParams(vipLayoutParams);

            ConstraintLayout.LayoutParams authenLayoutParams = (ConstraintLayout.LayoutParams) holder.authenticateImage.getLayoutParams();
            authenLayoutParams.topToTop = R.id.iv_search_list_vip;
            authenLayoutParams.bottomToBottom = R.id.iv_search_list_vip;
            authenLayoutParams.leftToRight = R.id.iv_search_list_vip;
            holder.authenticateImage.setLayoutParams(authenLayoutParams);

            ConstraintLayout.LayoutParams growLayoutParams = (ConstraintLayout.LayoutParams) holder.growImage.getLayoutParams();
            growLayoutParams.topToTop = R.id.iv_search_list_okcompany;
            growLayoutParams.bottomToBottom = R.id.iv_search_list_okcompany;
            growLayoutParams.leftToRight = R.id.iv_search_list_okcompany;
            holder.growImage.setLayoutParams(growLayoutParams);

            // Tools picks the VIP image from the company level and the growth image from the petal
            // count as a string; licence_ok equal to 1 selects the filled authentication icon, any
            // other value the default one.
            Tools.setVipImage(productRows.getCompany_level(),holder.vipImage);
            if(productRows.getCompany_licence_ok()==1){
                holder.authenticateImage.setImageResource(R.drawable.icon_authenticate);
            }else {
                holder.authenticateImage.setImageResource(R.drawable.icon_authenticate_def);
            }
            Tools.setGrowImage(String.valueOf(productRows.getCompany_growth_petals()),holder.growImage);
        }else if(type==1){//type = 1 市场

            holder.marketDescribeText.setVisibility(View.VISIBLE);
            // Market rows show name, supplier count, a size-and-members line, and an address line.
            SearchMarketRowsEntity.MarketRows marketRows = (SearchMarketRowsEntity.MarketRows)listdata.get(position);
            holder.topText.setMaxLines(1);
            holder.topText.setEllipsize(TextUtils.TruncateAt.END);
            setImageLoad(mContext, holder.headImage, marketRows.getCompany_image());
            String title = marketRows.getCompany_name();
            holder.topText.setText(title);

            holder.centerText.setVisibility(View.VISIBLE);
            // Locale.CHINA fixes how %d renders digits; 12 suppliers give 供应商12.
            holder.centerText.setText(String.format(Locale.CHINA, "供应商%d", marketRows.getMarket_supply_company_count()));

            holder.bottomText.setVisibility(View.VISIBLE);
            holder.marketDescribeText.setVisibility(View.VISIBLE);
            // %s accepts any object, so size, unit and count appear as their string forms: size
            // 50, unit "m²" and count 300 give 占地规模：50m²，入驻商户：300家.
            holder.marketDescribeText.setText(String.format("占地规模：%s%s，入驻商户：%s家",marketRows.getMarket_area_size(),marketRows.getMarket_area_unit(),marketRows.getMarket_company_count()));
            holder.bottomText.setTextSize(14);
            holder.bottomText.setMaxLines(1);
            holder.bottomText.setEllipsize(TextUtils.TruncateAt.END);
            // Province, city and area are joined with no separator; the one-line, end-ellipsized
            // setting above cuts a long address with an ellipsis.
            holder.bottomText.setText(String.format("%s%s%s",marketRows.getCompany_prov(),marketRows.getCompany_city(),marketRows.getCompany_area()));

        }else if(type==2){//type = 2 供应商
            holder.marketDescribeText.setVisibility(View.GONE);

            ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) holder.headImage.getLayoutParams();
            // Same in-place bottom anchor of the head image as for products.
            layoutParams.bottomToBottom= holder.itemView.getId();

            // Company rows set the badge images but not their constraints, so the positions from
            // the layout file apply.
            SearchCompanyRowsEntity.CompanyRows productRows = (SearchCompanyRowsEntity.CompanyRows)listdata.get(position);
            holder.topText.setMaxLines(2);
            holder.topText.setEllipsize(TextUtils.TruncateAt.END);
            holder.topText.setText(productRows.getCompany_name());
            setImageLoad(mContext, holder.headImage, productRows.getCompany_image());

            holder.vipImage.setVisibility(View.VISIBLE);
            holder.authenticateImage.setVisibility(View.VISIBLE);
            holder.growImage.setVisibility(View.VISIBLE);
            Tools.setVipImage(productRows.getCompany_level(),holder.vipImage);
            if(productRows.getCompany_licence_ok()==1){
                holder.authenticateImage.setImageResource(R.drawable.icon_authenticate);
            }else {
                holder.authenticateImage.setImageResource(R.drawable.icon_authenticate_def);
            }
            Tools.setGrowImage(String.valueOf(productRows.getCompany_growth_petals()),holder.growImage);

        }else if(type==3){//type = 3 企业需求
            holder.marketDescribeText.setVisibility(View.GONE);

            SearchPostRowsEntity.PostRows postRows =(SearchPostRowsEntity.PostRows)listdata.get(position);
            setImageLoad(mContext, holder.headImage, postRows.getPost_small_image());
            ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) holder.headImage.getLayoutParams();
            layoutParams.bottomToBottom= holder.itemView.getId();
            // Post rows anchor the head image to the item's bottom and add a 16 dp bottom margin.
            layoutParams.bottomMargin = Tools.dp2px(16);

            holder.topText.setMaxLines(2);
            holder.topText.setEllipsize(TextUtils.TruncateAt.END);
            String title = postRows.getPost_title();
            // When the title is null or empty, topText is cleared on this bind.
            if(StringUtil.isNotNull(title)){
                SpannableStringBuilder builder = new SpannableStringBuilder(title);
                if(title.contains(searchText)){
                    ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_blue_27aedc));
                    // The span is set before two spaces are inserted at the front;
                    // SpannableStringBuilder moves spans with their text, so with title "Need
                    // marble" and search "marble" the coloured range goes from 5 to 11 to 7 to 13.
                    int keywordStart = title.indexOf(searchText);
                    builder.setSpan(span, keywordStart, keywordStart+searchText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                builder = builder.insert(0,"  ");
                // The padded builder and the name AdapterUtils.getPostName derives from the post
                // type are handed to AdapterUtils.setTypeImg before the text is shown.
                AdapterUtils.setTypeImg(builder,mContext,AdapterUtils.getPostName(postRows.getPost_type()));
                holder.topText.setText(builder);
            }else {
                holder.topText.setText("");
            }
            holder.bottomText.setVisibility(View.VISIBLE);
            holder.bottomText.setTextSize(12);
            // Bottom line is the location, a space, then the insert time trimmed and passed
            // through Config.formartData.
            holder.bottomText.setText(String.format("%s %s",postRows.getPost_location(), Config.formartData(postRows.getPost_inserted().trim())));
        }

    }

    @NonNull
    @Override
    public SearchAllViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new SearchAllViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_all_list_item, parent, false));
    }

    /**
     * Looks up all ten views once per inflated row. The row click listener is attached here, once
     * per holder, so it reports getLayoutPosition at click time rather than a position from a
     * particular bind.
     */
    public class SearchAllViewHolder extends RecyclerView.ViewHolder{

        public ImageView headImage; //头像
        public ImageView vipImage; //VIP图标
        public ImageView authenticateImage; //认证图标
        public ImageView growImage;//成长值
        public TextView topText ;//顶部TextView
        public TextView contentTopText ;//顶部TextView
        public TextView centerText ;//中间TextView
        public TextView bottomText ;//底部TextView
        public TextView marketDescribeText;//市场描述
        public TextView viewMoreText;//查看更多


        public SearchAllViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage =(ImageView) itemView.findViewById(R.id.iv_search_listhead);
            vipImage =(ImageView) itemView.findViewById(R.id.iv_search_list_vip);
            authenticateImage =(ImageView) itemView.findViewById(R.id.iv_search_list_okcompany);
            growImage =(ImageView) itemView.findViewById(R.id.iv_search_list_grow);
            topText =(TextView) itemView.findViewById(R.id.tv_search_listcontent_top);
            contentTopText =(TextView) itemView.findViewById(R.id.tv_search_content_top);
            centerText =(TextView) itemView.findViewById(R.id.tv_search_listcontent_center);
            bottomText =(TextView) itemView.findViewById(R.id.tv_search_listcontent_bottom);
            marketDescribeText = itemView.findViewById(R.id.tv_search_market_describe);
            viewMoreText = itemView.findViewById(R.id.tv_search_list_viewmore);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before setOnItemClickListener is called are ignored.
                    if (itemClickListener !=null){
                        itemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });

        }
    }

    /**
     * Receives the position of a product row whose "view more" text was tapped.
     */
    public interface OnViewMoreClickListener{
        void onViewMoreClick(int position);
    }
	public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
	}

    /**
     * May stay null; the click handler checks it before use.
     */
    private OnViewMoreClickListener mViewMoreClickListener;
    public void setOnViewMoreClickListener(OnViewMoreClickListener listener){
        mViewMoreClickListener = listener;
    }
}
