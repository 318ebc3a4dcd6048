/*
 * Feeds a RecyclerView with company rows in one of three modes, fixed by which constructor built
 * the adapter: a marked-company list with edit and delete controls, or one of two addable lists
 * (CompListStoneEntity rows with type 1, or AddCommercialNearEntity rows with a type string) that
 * show an add button instead. onCreateViewHolder, onBindViewHolder and getItemCount each repeat
 * the same mode test, so the layout inflated, the list read and the count reported all come from
 * one list. Row taps and add-button taps in the add modes are forwarded to listeners that the host
 * sets through setOnItemClickListener and setOnAddClickListener.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.entity.AddCommercialNearEntity;
import com.velvito.stonemall.mine.entity.CompListStoneEntity;
import com.velvito.stonemall.mine.entity.MarkCompListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RecycleViewRemoveMarkCommercialAdapter extends RecyclerView.Adapter {
    /**
     * Shared image loader taken from the application settings, used for the company logo in every
     * mode.
     */
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    /**
     * Only one of these three lists is set per instance, by the constructor that was called; the
     * other two stay null.
     */
    private List<MarkCompListEntity> mList;
    private List<CompListStoneEntity> mAddList;
    private List<AddCommercialNearEntity> mAddMearList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * When StringUtil.isNotNull accepts this value, the near mode wins over any mType value.
     */
    private String mNearType;
    /**
     * Only the value 1 selects the CompListStoneEntity mode; every other value falls through to
     * the marked-company list.
     */
    private int mType;
    /**
     * Set only by the second and third constructors; only the two add modes read it, for the add
     * button's background and text colour.
     */
    private Resources mRes;
    /**
     * Called without a null check from the add-mode row click handlers, so it must be set before
     * such a row can be tapped.
     */
    private onItemClickListener mListener;
    private onAddClickListener mAddListener;
    /**
     * Marked-company mode; mRes stays unset, which that binding branch does not need.
     */
    public RecycleViewRemoveMarkCommercialAdapter (Context context, List<MarkCompListEntity> list){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList=list;
    }
    /**
     * If type is not 1, binding and counting fall through to mList, which this constructor leaves
     * null, so getItemCount returns 0 and no rows appear.
     */
    public RecycleViewRemoveMarkCommercialAdapter (Context context, List<CompListStoneEntity> list,int type){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRes=context.getResources();
        mAddList=list;
        mType=type;
    }

    /**
     * The near mode is chosen by StringUtil.isNotNull(type); mType keeps its default of 0.
     */
    public RecycleViewRemoveMarkCommercialAdapter (Context context, List<AddCommercialNearEntity> addMearList, String type){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRes=context.getResources();
        mAddMearList=addMearList;
        mNearType=type;
    }

    /**
     * Acts on mList, so it applies to the marked-company mode; List.remove throws for a position
     * outside 0..size-1. notifyDataSetChanged rebinds every row, which refreshes the positions
     * captured by the click handlers and the hidden divider on the new last row.
     */
    public void removeItem(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both add modes share the layout with an add button; the marked-company mode uses the
        // layout with edit and delete controls.
        if (1==mType||StringUtil.isNotNull(mNearType)){
            return new MyViewHolder(mInflater.inflate(R.layout.item_mark_commercial_other_list, parent, false));
        }else{
            return new MyViewHolder(mInflater.inflate(R.layout.item_mark_commercial_list, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderItem, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holderItem;
        // Tested before mType, in the same order as getItemCount, so the list indexed here is the
        // one whose size was reported.
        if (StringUtil.isNotNull(mNearType)){
            // The divider under the last row is hidden; the else branch is needed because recycled
            // holders keep the visibility of their previous row.
            if (position == mAddMearList.size() - 1) {
                myViewHolder.line.setVisibility(View.GONE);
            } else {
                myViewHolder.line.setVisibility(View.VISIBLE);
            }
            AddCommercialNearEntity entity=mAddMearList.get(position);
            myViewHolder.addTxt.setVisibility(View.VISIBLE);
            myViewHolder.edit.setVisibility(View.GONE);
            myViewHolder.delete.setVisibility(View.GONE);
            // The empty-string prefix makes a null image field become the text "null" rather than
            // passing null to Setting.getRealUrl.
            fb.display(myViewHolder.companyImg, Setting.getRealUrl("" + entity.getCompany_image()));
            myViewHolder.companyName.setText(entity.getCompany_name());
            // Parts are joined with single spaces and empty parts are skipped: province "A", city
            // empty, area "C" gives "A C", while an empty province with city "B" gives " B" with a
            // leading space.
            StringBuffer address = new StringBuffer();
            if(StringUtil.isNotNull(entity.getCompany_prov())){
                address.append(entity.getCompany_prov());
            }
            if(StringUtil.isNotNull(entity.getCompany_city())){
                address.append(" "+entity.getCompany_city());
            }
            if(StringUtil.isNotNull(entity.getCompany_area())){
                address.append(" "+entity.getCompany_area());
            }
            myViewHolder.address.setText(address.toString());
            // isAdded is compared here as the int 1; the CompListStoneEntity branch compares it as
            // the string "1".
            if (1==entity.getIsAdded()){
                myViewHolder.addTxt.setText("已添加");
                myViewHolder.addTxt.setBackground(mRes.getDrawable(R.drawable.blue_line_round_shape_dp14_alpha));
                myViewHolder.addTxt.setTextColor(mRes.getColor(R.color.alpha_city_text_blue));
            }else {
                myViewHolder.addTxt.setBackground(mRes.getDrawable(R.drawable.blue_line_round_shape_dp14));
                myViewHolder.addTxt.setText("添加");
                myViewHolder.addTxt.setTextColor(mRes.getColor(R.color.city_text_blue));
            }
            // A missing level falls back to the default VIP icon, and a missing growth value below
            // to the first growth icon; both branches set an image so recycled rows never keep the
            // old one.
            if (StringUtil.isNotNull(entity.getCompany_level())) {
                Tools.setVipImage(entity.getCompany_level(), myViewHolder.vipImg);
            }else {
                myViewHolder.vipImg.setImageResource(R.drawable.icon_vip_def);
            }
            if (StringUtil.isNotNull(entity.getCompany_growth_petals())) {
                Tools.setGrowImage(entity.getCompany_growth_petals(), myViewHolder.growImg);
            }else {
                myViewHolder.growImg.setImageResource(R.drawable.icon_growing_one);
            }
            // Only a licence value of exactly "1" shows the authenticated icon; empty or any other
            // value shows the default.
            if(StringUtil.isNotNull(entity.getCompany_licence_ok())){
                if(entity.getCompany_licence_ok().equals("1")){
                    myViewHolder.authenticateImg.setImageResource(R.drawable.icon_authenticate);
                }else{
                    myViewHolder.authenticateImg.setImageResource(R.drawable.icon_authenticate_def);
                }
            }else {
                myViewHolder.authenticateImg.setImageResource(R.drawable.icon_authenticate_def);
            }
            // position is captured at bind time; it stays correct because list changes in this
            // adapter go through notifyDataSetChanged, which rebinds every row.
            myViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClickListener(myViewHolder.itemView, position);
                }
            });
            myViewHolder.addTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's current label acts as the added state, so only a row still
                    // showing the add text reaches mAddListener; after the host marks an entity
                    // added, the row must be rebound for the label to change.
                    String string=myViewHolder.addTxt.getText().toString();
                    if (string.equals("添加")) {
                        mAddListener.onAddClickListener(myViewHolder.itemView, position);
                    }else {
                        StringUtil.showToast("已经添加商户无需再次添加");
                    }
                }
            });
        }else if (1 == mType) {
            // Same steps as the near branch, applied to CompListStoneEntity rows from mAddList.
            if (position == mAddList.size() - 1) {
                myViewHolder.line.setVisibility(View.GONE);
            } else {
                myViewHolder.line.setVisibility(View.VISIBLE);
            }
            CompListStoneEntity entity=mAddList.get(position);
            myViewHolder.addTxt.setVisibility(View.VISIBLE);
            myViewHolder.edit.setVisibility(View.GONE);
            myViewHolder.delete.setVisibility(View.GONE);
            fb.display(myViewHolder.companyImg, Setting.getRealUrl("" + entity.getCompany_image()));
            myViewHolder.companyName.setText(entity.getCompany_name());
            StringBuffer address = new StringBuffer();
            if(StringUtil.isNotNull(entity.getCompany_prov())){
                address.append(entity.getCompany_prov());
            }
            if(StringUtil.isNotNull(entity.getCompany_city())){
                address.append(" "+entity.getCompany_city());
            }
            if(StringUtil.isNotNull(entity.getCompany_area())){
                address.append(" "+entity.getCompany_area());
            }
            myViewHolder.address.setText(address.toString());
            // Written as "1".equals(...), so a null isAdded shows the add state instead of
            // throwing.
            if ("1".equals(entity.getIsAdded())) {
                myViewHolder.addTxt.setText("已添加");
                myViewHolder.addTxt.setBackground(mRes.getDrawable(R.drawable.blue_line_round_shape_dp14_alpha));
                myViewHolder.addTxt.setTextColor(mRes.getColor(R.color.alpha_city_text_blue));
            }else {
                myViewHolder.addTxt.setBackground(mRes.getDrawable(R.drawable.blue_line_round_shape_dp14));
                myViewHolder.addTxt.setText("添加");
                myViewHolder.addTxt.setTextColor(mRes.getColor(R.color.city_text_blue));
            }
            if (StringUtil.isNotNull(entity.getCompany_level())) {
                Tools.setVipImage(entity.getCompany_level(), myViewHolder.vipImg);
            }else {
                myViewHolder.vipImg.setImageResource(R.drawable.icon_vip_def);
            }
            if (StringUtil.isNotNull(entity.getCompany_growth_petals())) {
                Tools.setGrowImage(entity.getCompany_growth_petals(), myViewHolder.growImg);
            }else {
                myViewHolder.growImg.setImageResource(R.drawable.icon_growing_one);
            }
            if(StringUtil.isNotNull(entity.getCompany_licence_ok())){
                if(entity.getCompany_licence_ok().equals("1")){
                    myViewHolder.authenticateImg.setImageResource(R.drawable.icon_authenticate);
                }else{
                    myViewHolder.authenticateImg.setImageResource(R.drawable.icon_authenticate_def);
                }
            }else {
                myViewHolder.authenticateImg.setImageResource(R.drawable.icon_authenticate_def);
            }
            myViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClickListener(myViewHolder.itemView, position);
                }
            });
            myViewHolder.addTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String string=myViewHolder.addTxt.getText().toString();
                    if (string.equals("添加")) {
                        mAddListener.onAddClickListener(myViewHolder.itemView, position);
                    }else {
                        StringUtil.showToast("已经添加商户无需再次添加");
                    }
                }
            });
        }else {
            // Marked-company mode, reading mList.
            if (position == mList.size() - 1) {
                myViewHolder.line.setVisibility(View.GONE);
            } else {
                myViewHolder.line.setVisibility(View.VISIBLE);
            }
            MarkCompListEntity entity=mList.get(position);
            // This branch swaps the add button for edit and delete controls and attaches no click
            // listeners of its own.
            myViewHolder.addTxt.setVisibility(View.GONE);
            myViewHolder.edit.setVisibility(View.VISIBLE);
            myViewHolder.delete.setVisibility(View.VISIBLE);
            fb.display(myViewHolder.companyImg, Setting.getRealUrl("" + entity.getCompany_image()));
            myViewHolder.companyName.setText(entity.getCompany_name());
            StringBuffer address = new StringBuffer();
            if(StringUtil.isNotNull(entity.getCompany_prov())){
                address.append(entity.getCompany_prov());
            }
            if(StringUtil.isNotNull(entity.getCompany_city())){
                address.append(" "+entity.getCompany_city());
            }
            if(StringUtil.isNotNull(entity.getCompany_area())){
                address.append(" "+entity.getCompany_area());
            }
            myViewHolder.address.setText(address.toString());
            if (StringUtil.isNotNull(entity.getCompany_level())) {
                Tools.setVipImage(entity.getCompany_level(), myViewHolder.vipImg);
            }else {
                myViewHolder.vipImg.setImageResource(R.drawable.icon_vip_def);
            }
            if (StringUtil.isNotNull(entity.getCompany_growth_petals())) {
                Tools.setGrowImage(entity.getCompany_growth_petals(), myViewHolder.growImg);
            }else {
                myViewHolder.growImg.setImageResource(R.drawable.icon_growing_one);
            }
            if(StringUtil.isNotNull(entity.getCompany_licence_ok())){
                if(entity.getCompany_licence_ok().equals("1")){
                    myViewHolder.authenticateImg.setImageResource(R.drawable.icon_authenticate);
                }else{
                    myViewHolder.authenticateImg.setImageResource(R.drawable.icon_authenticate_def);
                }
            }else {
                myViewHolder.authenticateImg.setImageResource(R.drawable.icon_authenticate_def);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Same mode order as onBindViewHolder; a null list for the chosen mode reports 0 rows
        // instead of throwing.
        if (StringUtil.isNotNull(mNearType)){
            return mAddMearList == null ? 0 : mAddMearList.size();
        } else if (1==mType){
            return mAddList == null ? 0 : mAddList.size();
        }else {
            return mList == null ? 0 : mList.size();
        }

    }

    //继承ViewHolder，内部使用
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView companyName, address, addTxt, distance;
        public ImageView companyImg, authenticateImg, vipImg, growImg;
        private View line;
        public TextView delete, edit;
        public LinearLayout layout;

        /**
         * Looks up every child view once per holder, so binding does no view searches; a view id
         * missing from the inflated layout leaves its field null.
         */
        public MyViewHolder(View view) {
            super(view);
            companyName = view.findViewById(R.id.tv_commpany_name);
            address = view.findViewById(R.id.tv_address);
            addTxt = view.findViewById(R.id.tv_add);
            distance=view.findViewById(R.id.tv_km);
            companyImg = view.findViewById(R.id.iv_company);
            authenticateImg = view.findViewById(R.id.iv_okcompany);
            growImg = view.findViewById(R.id.iv_grow);
            vipImg = view.findViewById(R.id.iv_vip);
            line = view.findViewById(R.id.line);
            delete = view.findViewById(R.id.item_delete);
            edit = view.findViewById(R.id.item_edit);
            layout = view.findViewById(R.id.item_layout);
        }
    }

    //define interface
    public interface onItemClickListener {
        /**
         * Called with the row's item view and its bound position when the row layout is tapped in
         * an add mode.
         */
        void onItemClickListener(View view, int position);

    }
    public interface onAddClickListener{
        /**
         * Called with the row's item view and bound position when the add button is tapped while
         * it still shows the add label.
         */
        void onAddClickListener(View view, int position);
    }

    /**
     * Needed before add-mode add buttons are tapped, since the handler calls mAddListener without
     * a check.
     */
    public void setOnAddClickListener(onAddClickListener addListener){
        this.mAddListener=addListener;
    }
    /**
     * Needed before add-mode rows are tapped, since the handler calls mListener without a check.
     */
    public void setOnItemClickListener(onItemClickListener listener) {
        this.mListener = listener;
    }
}
