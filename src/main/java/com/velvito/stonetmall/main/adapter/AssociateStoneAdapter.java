/*
 * Shows a list of stone entries in a RecyclerView: each row has an image loaded through the app's
 * shared FinalBitmap, a name, and optional select, delete and top badges. Which badges appear
 * depends on mode flags set by the constructors or by setEditState and setTopState, which redraw
 * every row. Selection marks come from selectList, read by row position, and from oldSelectList,
 * matched by stone name. Clicks on a row, its delete icon or its top badge go to optional
 * listeners, together with the holder's position at click time.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.utils.onItemTopClickListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AssociateStoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private onStoneItemClickListener mOnStoneItemClickListener;
    private onStoneDelClickListener mOnStoneDelClickListener;
    private LayoutInflater inflater;
    private FinalBitmap fb;
    private List<SearchStoneEntity> models;
    /**
     * Parallel to models: when mType is non-zero, onBindViewHolder reads it by position, so it
     * must then have at least one entry per row. The default list is empty.
     */
    private List<Boolean>  selectList = new ArrayList<>();
    /**
     * Entries are matched to rows by stone name, not by object. In top mode they also supply the
     * number shown on the badge.
     */
    private List<SearchStoneEntity> oldSelectList = new ArrayList<>();
    private int mType;  //0 默认不显示选择按钮 1 显示选择按钮
    private boolean mIsLoad; //是否回显 【用来区分进入时就选择 还是 新加的】
    private boolean mEdit; //是否显示编辑中
    private boolean mTop; //是否置顶中
    private onItemTopClickListener onItemTopClickListener;//置顶点击事件


    /**
     * Leaves mType at 0, so no select image is shown, and edit and top modes start off.
     */
    public AssociateStoneAdapter(Context mContext, List<SearchStoneEntity> lists) {
        models = lists;
        inflater = LayoutInflater.from(mContext);
        fb = MyApp.getInstance().getSetting().fb;
    }


    /**
     * Any type other than 0 shows the select image on every row.
     */
    public AssociateStoneAdapter(Context mContext, List<SearchStoneEntity> lists,int type) {
        models = lists;
        inflater = LayoutInflater.from(mContext);
        fb = MyApp.getInstance().getSetting().fb;
        mType =type;
    }

    /**
     * mType stays 0 here, so the select image stays hidden while the delete and top badges follow
     * the two flags.
     */
    public AssociateStoneAdapter(Context mContext, List<SearchStoneEntity> lists,boolean mIsEdit,boolean mIsTop) {
        models = lists;
        inflater = LayoutInflater.from(mContext);
        fb =MyApp.getInstance().getSetting().fb;
        mEdit =mIsEdit;
        mTop = mIsTop;
    }

    /**
     * Keeps the caller's list rather than a copy and does not refresh, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    public void setSelectList(List<Boolean> selectList) {
        this.selectList = selectList;
    }

    public void setOldSelectList(List<SearchStoneEntity> oldSelectList) {
        this.oldSelectList = oldSelectList;
    }
    /**
     * Only matters when mType is non-zero. When false, oldSelectList entries override the
     * selectList mark on matching rows.
     */
    public void setIsLoadLOldSelectList(boolean isLoad){
        this.mIsLoad = isLoad;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_associte_stone_item,null,false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type is enough.
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder) {
            SearchStoneEntity entity = models.get(position);

            // The stone image path is turned into a loadable URL by Setting.getRealUrl before
            // FinalBitmap loads it.
            fb.display(((ViewHolder) holder).getLogoImg(),Setting.getRealUrl(entity.getStoneImage()));
            ((ViewHolder) holder).getNameTxt().setText(entity.getStoneName());



            if(mType == 0){
                ((ViewHolder) holder).getSelectImg().setVisibility(View.GONE);
            }else{
                ((ViewHolder) holder).getSelectImg().setVisibility(View.VISIBLE);

                ((ViewHolder) holder).getSelectImg().setVisibility(View.VISIBLE);
                // When true, the mark comes only from selectList, so rows chosen before entering
                // look the same as new choices.
                if(mIsLoad){
                    if(this.selectList.get(position)){
                        ((ViewHolder) holder).getSelectImg().setBackgroundResource(R.drawable.publish_radio_sel);
                    }else{
                        ((ViewHolder) holder).getSelectImg().setBackgroundResource(R.drawable.publish_radio_def);
                    }
                }else{
                    // Sets the selected or default mark first; the loop below may then replace it.
                    if(this.selectList.get(position)){
                        ((ViewHolder) holder).getSelectImg().setBackgroundResource(R.drawable.publish_radio_sel);
                    }else{
                        ((ViewHolder) holder).getSelectImg().setBackgroundResource(R.drawable.publish_radio_def);
                    }
                    // A row whose name matches any old entry is drawn with def_select, even if
                    // selectList marks it true. For example, row 2 with selectList.get(2) true and
                    // its name in oldSelectList shows def_select.
                    for (int k = 0; k < this.oldSelectList.size(); k++) {
                        if(this.oldSelectList.get(k).getStoneName().equals(entity.getStoneName())){
                            ((ViewHolder) holder).getSelectImg().setBackgroundResource(R.drawable.def_select);
                        }
                    }
                }

            }
            if(mEdit){
                ((ViewHolder) holder).getDelImg().setVisibility(View.VISIBLE);
            }else{
                ((ViewHolder) holder).getDelImg().setVisibility(View.GONE);
            }
            // Each bind first resets the badge to the empty unselected look, because recycled
            // holders may still show another row's number.
            if(mTop){
                ((ViewHolder) holder).getTvTop().setVisibility(View.VISIBLE);
                ((ViewHolder) holder).getTvTop().setBackgroundResource(R.drawable.point_unselector);
                ((ViewHolder) holder).getTvTop().setText("");
                // If the name matches an old entry, the badge shows that entry's topNumber
                // followed by a space, e.g. 3 becomes "3 ". If several entries match, the last one
                // wins.
                for (SearchStoneEntity oldModel : this.oldSelectList) {
                    if(entity.getStoneName().equals(oldModel.getStoneName())){
                        int topNumber = oldModel.getTopNumber();
                        ((ViewHolder) holder).getTvTop().setBackgroundResource(R.drawable.bg_27aedc_solid_oval);
                        ((ViewHolder) holder).getTvTop().setText((topNumber)+" ");
                    }
                }
            }else{
                ((ViewHolder) holder).getTvTop().setVisibility(View.GONE);
            }
            // Listeners are attached again on every bind. Each one captures the holder, not the
            // position, so a click reports where the row is now.
            setOnItemClickListener(holder);
            setOnDelClickListener(holder);
            setOnItemTopClickListener(holder);
        }
    }

    /**
     * Redraws every row so the delete icons appear or disappear together.
     */
    public void setEditState(boolean mIsEdit){
        this.mEdit = mIsEdit;
        AssociateStoneAdapter.this.notifyDataSetChanged();
    }

    /**
     * Redraws every row so the top badges appear or disappear together.
     */
    public void setTopState(boolean mIsTop){
        this.mTop = mIsTop;
        AssociateStoneAdapter.this.notifyDataSetChanged();
    }

    public boolean getEditState(){
       return mEdit;
    }

    public boolean getTopState(){
        return mTop;
    }

    @Override
    public int getItemCount() {
        return  models.size();
    }



    /**
     * Looks up the row's child views once, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectImg;
        private TextView tvTop;
        private ImageView delImg;
        private ImageView logoImg;
        private TextView nameTxt;

        public ViewHolder(View view) {
            super(view);
            selectImg = (ImageView) view.findViewById(R.id.iv_select);
            tvTop = (TextView) view.findViewById(R.id.tv_top);
            delImg = (ImageView) view.findViewById(R.id.iv_del);
            logoImg = (ImageView) view.findViewById(R.id.iv_logo);
            nameTxt = (TextView) view.findViewById(R.id.tv_name);
        }


        public TextView getTvTop() {
            return tvTop;
        }

        public TextView getNameTxt() {
            return nameTxt;
        }

        public ImageView getLogoImg() {
            return logoImg;
        }

        public ImageView getDelImg() {
            return delImg;
        }

        public ImageView getSelectImg() {
            return selectImg;
        }

    }




    /**
     * Reports clicks on the whole row.
     */
    public interface onStoneItemClickListener{
        void onItemClickListener(View view, int position);
    }

    public void setOnStoneItemClickListener(onStoneItemClickListener mOnStoneItemClickListener) {
        this.mOnStoneItemClickListener = mOnStoneItemClickListener;
    }

    private void setOnItemClickListener(final RecyclerView.ViewHolder holder){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read when clicked rather than when bound, so it stays right after rows above
                    // are added or removed.
                    int position = holder.getPosition();
                    if(null != mOnStoneItemClickListener){
                        mOnStoneItemClickListener.onItemClickListener(holder.itemView,position);
                    }
                }
            });
    }


    /**
     * Same shape as the row listener but set separately, so delete taps can be handled apart from
     * row taps.
     */
    public interface onStoneDelClickListener{
        void onItemClickListener(View view, int position);
    }
    public void setOnStoneDelClickListener(onStoneDelClickListener mOnStoneDelClickListener) {
        this.mOnStoneDelClickListener = mOnStoneDelClickListener;
    }

    private void setOnDelClickListener(final RecyclerView.ViewHolder holder){

            ((ViewHolder)holder).getDelImg().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getPosition();
                    if(null != mOnStoneDelClickListener){
                        // Passes the delete icon rather than the row as the view.
                        mOnStoneDelClickListener.onItemClickListener(((ViewHolder)holder).getDelImg(),position);
                    }
                }
            });
    }

    public void setOnStoneTopClickListener(onItemTopClickListener listener){
        onItemTopClickListener = listener;
    }

    private void setOnItemTopClickListener(final RecyclerView.ViewHolder holder){
            ((ViewHolder)holder).getTvTop().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getPosition();
                    if(null != onItemTopClickListener){
                        // The first argument is always 0. The stone name is looked up in models at
                        // the clicked position and passed along with it.
                        onItemTopClickListener.onItemTopClick(0,position,models.get(position).getStoneName());
                    }
                }
            });
    }
}
