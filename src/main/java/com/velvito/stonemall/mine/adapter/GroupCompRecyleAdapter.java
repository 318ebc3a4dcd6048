/*
 * Binds company rows for a RecyclerView. Rows carrying a company id show logo, level, market,
 * growth and certification icons, a province-city-area address and the name, with the first match
 * of keyWord colored when colorString is set. Rows without an id get the act_bg background and
 * hidden content. Every bind reattaches a click handler that reports the holder's current position
 * to the listener from setOnItemClickListener. The keyword can be swapped through refreshAdapter,
 * which rebinds all rows, or through setKeyWord, which only takes effect on later binds.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.comp.entity.NewCompListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.main.adapter.MarkListRecyleAdapter;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 集团公司列表的adapter
 */
public class GroupCompRecyleAdapter extends RecyclerView.Adapter {
    private List<NewCompListEntity> dataList;
    private Context context;
    private FinalBitmap fb;
    private Resources mRes;
    /**
     * Text to highlight in company names; it stays null when the shorter constructor is used.
     */
    private String keyWord;
    /**
     * Passed to Color.parseColor, so it must be a form that method accepts, such as "#RRGGBB";
     * names are highlighted only when StringUtil.isNotNull accepts this value.
     */
    private String colorString;
    private ProImg1Provider proImg1Provider;
    private MarkListRecyleAdapter.onItemClickListener mOnClickListener;
    private ProImg2Provider proImg2Provider;
    private ProImg3Provider proImg3Provider;

    /**
     * Must be set before any row is tapped, because the click handler calls this listener with no
     * null check.
     */
    public void setOnItemClickListener(MarkListRecyleAdapter.onItemClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public GroupCompRecyleAdapter(Context context, List<NewCompListEntity> dataList, String keyWord, String colorString, ProImg1Provider proImg1Provider, ProImg2Provider proImg2Provider, ProImg3Provider proImg3Provider) {
        this.context = context;
        this.dataList = dataList;
        this.colorString = colorString;
        this.keyWord = keyWord;
        fb = MyApp.getInstance().getSetting().fb;
        this.proImg1Provider = proImg1Provider;
        this.proImg2Provider = proImg2Provider;
        this.proImg3Provider = proImg3Provider;
        mRes = context.getResources();
    }

    public GroupCompRecyleAdapter(Context context, List<NewCompListEntity> dataList, ProImg1Provider proImg1Provider, ProImg2Provider proImg2Provider, ProImg3Provider proImg3Provider) {
        this.context = context;
        this.dataList = dataList;
        fb = MyApp.getInstance().getSetting().fb;
        this.proImg1Provider = proImg1Provider;
        this.proImg2Provider = proImg2Provider;
        this.proImg3Provider = proImg3Provider;
        mRes = context.getResources();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * 用此改变关键字颜色
     *
     * @param tv          textview控件
     * @param searchValue 文本值
     */
    private void changeKeywordColor(TextView tv, String searchValue) {
        // Only the first occurrence is colored: "Stone Stone" with keyWord "Stone" and "#FF0000"
        // gives start 0 and end 5, so only the first word turns red. keyWord must be non-null,
        // since String.indexOf(null) throws.
        int start = searchValue.indexOf(keyWord);
        if (start >= 0) {
            int end = start + keyWord.length();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                    searchValue);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    Color.parseColor(colorString));
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at either edge.
            spannableStringBuilder.setSpan(foregroundColorSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannableStringBuilder);
        } else {
            // On no match, plain text replaces any spans left on the recycled TextView.
            tv.setText(searchValue);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchCompHold holder1 = (SearchCompHold) holder;
        // Reattached on every bind; the handler itself reads the position at click time.
        setOnItemClickListener(holder);
        // A row with a company id gets the full company display; otherwise the else branch only
        // recolors the background and hides the company block.
        if (StringUtil.isNotNull(dataList.get(position).getCompany_id())) {
            ((GroupCompRecyleAdapter.SearchCompHold) holder).companyLayout.setVisibility(View.VISIBLE);
            NewCompListEntity company = dataList.get(position);
            Tools.setVipImage(company.getCompany_level(), ((SearchCompHold) holder).vipImage);
            if (company.getMarket_level() != null) {
                Tools.setVipMarketImage(company.getMarket_level(), ((SearchCompHold) holder).marketImage);
            }
            if(StringUtil.isNotNull(company.getCompany_growth_petals())){
                Tools.setGrowImage(company.getCompany_growth_petals(),((SearchCompHold) holder).growImage);
            }

            // equals is called on the licence flag, so it must be non-null; "1" means certified.
            if(company.getCompany_licence_ok().equals("1"))
            { // 已认证
                ((SearchCompHold) holder).okImage.setImageResource(R.drawable.icon_authenticate);
            }
            else{
                ((SearchCompHold) holder).okImage.setImageResource(R.drawable.icon_authenticate_def);
            }
            // Appending "" turns a null image into the text "null" rather than passing null.
            Setting.loadImage1(context,((SearchCompHold) holder).companyImage,company.getCompany_image()+"");
            ((SearchCompHold) holder).addressText.setText(company.getCompany_prov()+company.getCompany_city()+company.getCompany_area());

            if (StringUtil.isNotNull(colorString)) {
                changeKeywordColor(((SearchCompHold) holder).companyNameText, company.getCompany_name());
            } else {
                ((SearchCompHold) holder).companyNameText.setText(company.getCompany_name());
            }
            ((SearchCompHold) holder).mainBusinessText.setVisibility(View.GONE);
            ((SearchCompHold) holder).imageLayout.setVisibility(View.GONE);
        }
        else{
            ((SearchCompHold) holder).allLayout.setBackgroundColor(mRes.getColor(R.color.act_bg));
            ((SearchCompHold) holder).companyLayout.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML root's layout params are not resolved against the
        // RecyclerView.
        View view = View.inflate(context, R.layout.item_company_list, null);
        return new SearchCompHold(view);
    }

    public class SearchCompHold extends RecyclerView.ViewHolder {
        public ImageView marketImage;
        public View allLayout;
        public View companyLayout;
        public TextView companyNameText;
        public TextView addressText;
        public TextView mainBusinessText;
        public ImageView companyImage;
        public ImageView okImage;
        public ImageView growImage;
        public ImageView vipImage;
        public ImageView companyProImg1Image;
        public ImageView companyProImg2Image;
        public ImageView companyProImg3Image;
        public View imageLayout;

        public SearchCompHold(@NonNull View view) {
            super(view);
            marketImage = (ImageView) view.findViewById(R.id.iv_market);
            allLayout = view.findViewById(R.id.all_layout);
            companyLayout = view.findViewById(R.id.company_layout);
            companyNameText = (TextView) view.findViewById(R.id.tv_commpany_name);
            addressText = (TextView) view.findViewById(R.id.tv_address);
            mainBusinessText = (TextView) view.findViewById(R.id.tv_main_bussiness);
            companyImage = (ImageView) view.findViewById(R.id.iv_company);
            okImage = (ImageView) view.findViewById(R.id.iv_okcompany);
            growImage = (ImageView) view.findViewById(R.id.iv_grow);
            vipImage = (ImageView) view.findViewById(R.id.iv_vip);
            companyProImg1Image = (ImageView) view.findViewById(R.id.iv_product1);
            companyProImg2Image = (ImageView) view.findViewById(R.id.iv_product2);
            companyProImg3Image = (ImageView) view.findViewById(R.id.iv_product3);
            imageLayout = view.findViewById(R.id.image_layout);
        }
    }

    /**
     * Stores the new keyword and rebinds every row, so names already on screen are re-highlighted.
     */
    public void refreshAdapter(String keyWord) {
        this.keyWord=keyWord;
        notifyDataSetChanged();
    }

    private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
        //给item的view设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so it reflects the row's position after inserts or moves
                // rather than the one at bind.
                int position = holder.getPosition();
                mOnClickListener.onItemClickListener(holder.itemView, position);
            }
        });

    }
    /**
     * Same shape as MarkListRecyleAdapter.onItemClickListener, which is the type the setter
     * actually takes.
     */
    public interface onItemClickListener {
        void onItemClickListener(View v, int position);
    }
    /**
     * Callbacks keyed by company id, one per product image slot; the constructors store them.
     */
    public interface ProImg1Provider{
        void intentPro1(String companyId);
    }
    public interface ProImg2Provider{
        void intentPro2(String companyId);
    }
    public interface ProImg3Provider{
        void intentPro3(String companyId);
    }
    /**
     * Unlike refreshAdapter, this requests no redraw; rows pick up the keyword on their next bind.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
