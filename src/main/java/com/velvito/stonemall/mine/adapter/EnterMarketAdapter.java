/*
 * Shows the companies in a market as rows, each with a logo, name, membership icon,
 * licence-checked icon, growth icon and market-level icon. The icon choices are delegated to Tools
 * helpers, and logos load through the app-wide FinalBitmap. The data comes from the constructor or
 * from setData, which also refreshes the list.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.EnterMarketModel;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class EnterMarketAdapter extends BaseAdapter{

    private Context context;
    private List<EnterMarketModel> datas;
    private FinalBitmap fb;

    /**
     * Leaves datas null. getCount needs setData to supply a list first.
     */
    public EnterMarketAdapter(Context context){
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
    }

    public EnterMarketAdapter(Context context, List<EnterMarketModel> data){
        this.context = context;
        this.datas = data;
        fb = MyApp.getInstance().getSetting().fb;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position. getView reads rows from datas directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row gets id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on each call. On a recycled view it is replaced by the holder
        // stored in the tag.
        ViewH h = new ViewH();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_enter_market_list,
                    null);
            h.ivCompany=(ImageView)convertView.findViewById(R.id.iv_company);
            h.ivOkCompany=(ImageView)convertView.findViewById(R.id.iv_okcompany);
            h.ivGrow=(ImageView)convertView.findViewById(R.id.iv_grow);
            h.ivVip=(ImageView)convertView.findViewById(R.id.iv_vip);
            h.tvCompanyName=(TextView)convertView.findViewById(R.id.tv_commpany_name);
            h.ivMarket = (ImageView)convertView.findViewById(R.id.iv_market);
            convertView.setTag(h);
        }else {
            h = (ViewH)convertView.getTag();
        }

        EnterMarketModel marketModel = datas.get(position);
        // setVipImage picks the membership icon from the company level.
        Tools.setVipImage(marketModel.getCompany_level(), h.ivVip);
        // Appending "" turns a null image path into the text "null" before getRealUrl.
        fb.display(h.ivCompany, Setting.getRealUrl(marketModel.getCompany_image()+""));
        h.tvCompanyName.setText(marketModel.getCompany_name());
        // The licence flag must not be null. "1" shows the authenticated icon, and any other value
        // shows the default one.
        if (marketModel.getCompany_licence_ok().equals("1")) {
            h.ivOkCompany.setImageResource(R.drawable.icon_authenticate);
        } else {
            h.ivOkCompany.setImageResource(R.drawable.icon_authenticate_def);
        }
        // Growth and market-level icons change only when a value is present. Otherwise the
        // image is cleared.
        if (StringUtil.isNotNull(marketModel.getCompany_growth_petals())) {
            Tools.setGrowImage(marketModel.getCompany_growth_petals(), h.ivGrow);
        } else {
            h.ivGrow.setImageDrawable(null);
        }
        if (marketModel.getMarket_level()!=null){
            Tools.setVipMarketImage(marketModel.getMarket_level(), h.ivMarket);
        } else {
            h.ivMarket.setImageDrawable(null);
        }

        return convertView;


    }

    public class ViewH{
        public ImageView ivCompany;
        public ImageView ivVip;
        public TextView tvCompanyName;
        public ImageView ivGrow;
        public ImageView ivOkCompany;
        public ImageView ivMarket;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged so the ListView rebinds its rows. A null
     * list makes getCount throw.
     */
    public void setData(List<EnterMarketModel> list){
        this.datas = list;
        notifyDataSetChanged();
    }
}
