/*
 * Lists companies found by a search so one can be added to a group and confirmed. Each row shows
 * logo, name, city and area, and the level, market, growth and certification icons. Tapping a row
 * shows its select mark and a confirm dialog. OK passes the company's id and name to the
 * OnDialogConfirmCallback when one is set, and closing the dialog by any path hides the mark
 * again.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.comp.entity.SearchCompEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.dialog.GroupCompDialog;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;

import java.util.List;

/**
 * 我的-添加集团友商的适配器
 */
public class GroupCompSearchAdapter extends BaseAdapter {

    private Context context;
    private List<SearchCompEntity> lists;
    /**
     * Optional; without it the OK button does nothing.
     */
    private OnDialogConfirmCallback callback;
    public GroupCompSearchAdapter(Context context, List<SearchCompEntity> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Created on every call but replaced by the tagged holder when a view is recycled.
        MyViewHolder holder=new MyViewHolder();
        if (convertView==null){
            // Inflated with no parent, so the row's XML root layout params are not resolved
            // against the ListView.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_group_search,null);
            holder.marketImage = (ImageView) convertView.findViewById(R.id.iv_market);
            holder.allLayout =  convertView.findViewById(R.id.all_layout);
            holder.companyLayout =  convertView.findViewById(R.id.company_layout);
            holder.companyNameText = (TextView) convertView.findViewById(R.id.tv_commpany_name);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            holder.companyImage = (ImageView) convertView.findViewById(R.id.iv_company);
            holder.okImage = (ImageView) convertView.findViewById(R.id.iv_okcompany);
            holder.growImage = (ImageView) convertView.findViewById(R.id.iv_grow);
            holder.vipImage = (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.iv_select);
            // The holder is stored on the view so later calls skip the findViewById lookups.
            convertView.setTag(holder);

        }else {
            holder= (MyViewHolder) convertView.getTag();
        }
        final SearchCompEntity company = lists.get(position);
        Tools.setVipImage(company.getCompanyLevel(), holder.vipImage);
        // Market and growth icons are cleared when absent, so a recycled row does not keep the
        // previous company's icons.
        if (company.getMarket_level() != null) {
            Tools.setVipMarketImage(company.getMarket_level(), holder.marketImage);
        } else {
            holder.marketImage.setImageDrawable(null);
        }
        if (StringUtil.isNotNull(company.getCompany_growth_petals())) {
            Tools.setGrowImage(company.getCompany_growth_petals(), holder.growImage);
        } else {
            holder.growImage.setImageDrawable(null);
        }
        // equals is called on the licence flag, so it must be non-null; "1" picks the certified
        // icon.
        if (company.getCompanyLicenceOk().equals("1")) {
            holder.okImage.setImageResource(R.drawable.icon_authenticate);
        } else {
            holder.okImage.setImageResource(R.drawable.icon_authenticate_def);
        }
        Setting.loadImage1(context,holder.companyImage,company.getCompanyImage());
        holder.companyNameText.setText(company.getCompanyName());
        holder.addressText.setText(company.getCompanyCity()+company.getCompanyArea());

        // A final copy is needed because holder is reassigned above and cannot be captured by the
        // anonymous listener.
        final MyViewHolder clickHolder = holder;
        holder.allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the mark; in the usual flow it is hidden at tap time, so it shows while
                // the dialog is up.
                if (clickHolder.selectImage.getVisibility()==View.VISIBLE){
                    clickHolder.selectImage.setVisibility(View.GONE);
                }else {
                    clickHolder.selectImage.setVisibility(View.VISIBLE);
                }
                // A new dialog per tap, local to this click, so each dialog's listeners refer to
                // this row's company.
                final GroupCompDialog dialog = new GroupCompDialog(context, R.style.Transparent);
                dialog.setRlCacnel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setRlOkOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK only reports the choice; the dialog is not dismissed here.
                        if (callback!=null){
                            callback.onConfirm(company.getCompanyId(),company.getCompanyName());
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                        // Runs whenever the dialog closes, whether by cancel, the back key or the
                        // caller, so the mark is hidden once the dialog is gone.
                        clickHolder.selectImage.setVisibility(View.GONE);
                    }
                });
                dialog.show();
            }
        });
        return convertView;
    }

    public class MyViewHolder {

        public View allLayout;
        public View companyLayout;
        public ImageView companyImage;
        public ImageView vipImage;
        public ImageView okImage;
        public ImageView marketImage;
        public ImageView growImage;
        public TextView companyNameText;
        public TextView addressText;
        public ImageView selectImage;


    }
    /**
     * Replaces any earlier callback; passing null stops choices from being reported.
     */
    public void setOnDialogConfirmCallback(OnDialogConfirmCallback callback){
        this.callback = callback;
    }
    public interface OnDialogConfirmCallback{
        void onConfirm(String id, String name);
    }
}
