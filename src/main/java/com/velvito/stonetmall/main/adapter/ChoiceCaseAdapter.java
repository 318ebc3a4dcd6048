/*
 * Binds ChoiceCaseListEntity cases into RecyclerView rows showing a title, the company name, a
 * click count and one cover image. Exposure is tracked per entity hashCode. Attaching a row
 * records an Exposure with the case id and start time. Detaching it reports that record once
 * through RecUtils as a case item if more than 3000 ms have passed. Clicks go to a listener that
 * must be set through the public setOnItemClickListener before a row is tapped.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.Exposure;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.main.entity.ChoiceCaseListEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ChoiceCaseAdapter extends RecyclerView.Adapter {
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private final LayoutInflater inf;
    private List<ChoiceCaseListEntity> models;
    private onItemClickListener mOnClickListener;
    private FinalBitmap fb;
    private Context context;
    /**
     * Cleared and refilled from case_images on each bind and shared by all rows, so it holds only
     * the images of the row bound last.
     */
    private List<String> mImageList;
    /**
     * Exposure records keyed by entity hashCode. Entries are never removed here, so each record is
     * reported at most once.
     */
    private SparseArray<Exposure> shownList = new SparseArray<>();

    public ChoiceCaseAdapter(Context context, List<ChoiceCaseListEntity> models) {
        this.models = models;
        inf = LayoutInflater.from(context);
        mImageList = new ArrayList<>();
        fb = MyApp.getInstance().getSetting().fb;
        this.context = context;
    }


    public RecyclerView.ViewHolder getView(RecyclerView.ViewHolder viewHolder) {
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder  viewHolder, final int position) {

        // Registered again on every bind because holders are recycled.
        setOnItemClickListener(viewHolder);
        ChoiceCaseListEntity item= models.get(position);
        ViewHolder holder =  (ViewHolder)viewHolder;

        holder.line.setVisibility(View.VISIBLE);

        holder.tvTitle.setText(item.getCase_title());
        holder.tvSubTitle.setText(item.getCompany_name());
        // Appends the localized browse string to the raw click count.
        holder.tvView.setText(item.getCase_clicks() + context.getString(R.string.browse));

        List<String> images = item.getCase_images();
        mImageList.clear();

        // Both branches hide the two-image block and load case_image into the single image view,
        // so the row looks the same whether case_images is null or not. Concatenating "" turns a
        // null URL into "null".
        if (images != null) {

            for (int i = 0; i < images.size(); i++) {
                mImageList.add(images.get(i));
            }
            holder.twoImageLayout.setVisibility(View.GONE);
            Setting.loadImage1(context, item.getCase_image() + "", holder.oneLogoImg);

        } else {
            holder.twoImageLayout.setVisibility(View.GONE);

            Setting.loadImage1(context, item.getCase_image() + "", holder.oneLogoImg);

        }

    }

    @Override
    public RecyclerView.ViewHolder  onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every viewType uses item_choice_case. Inflating with a null root and attachToRoot false
        // leaves the layout params for the RecyclerView to supply.
        View item=inf.inflate(R.layout.item_choice_case, null, false);
        return new ViewHolder(item);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView oneLogoImg, twoLogoImg, threeLogoImg, ivCase;
        private LinearLayout allImageLayout, twoImageLayout;
        private TextView tvTitle, tvSubTitle, tvView;
        public View line;

        public ViewHolder(View itemView) {
            super(itemView);
            ivCase = (ImageView) itemView.findViewById(R.id.iv_case);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            allImageLayout = (LinearLayout) itemView.findViewById(R.id.all_image_layout);
            twoImageLayout = (LinearLayout) itemView.findViewById(R.id.right_two_image_layout);
            oneLogoImg = (ImageView) itemView.findViewById(R.id.iv_one_logo);
            twoLogoImg = (ImageView) itemView.findViewById(R.id.iv_two_logo);
            threeLogoImg = (ImageView) itemView.findViewById(R.id.iv_three_logo);
            tvView = (TextView) itemView.findViewById(R.id.tv_view);
            line = itemView.findViewById(R.id.v_lin1);
        }
    }

    public interface onItemClickListener {
        public void onItemClickListener(View root, final int pos);
    }

    public void setOnItemClickListener(onItemClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;

    }

    /**
     * Reads the holder's position when the row is clicked. mOnClickListener is called without a
     * null check, so it must be set first.
     */
    private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = holder.getPosition();
                mOnClickListener.onItemClickListener(holder.itemView, pos);
            }
        });
    }

    /**
     * Starts a record only if none exists for this entity's hashCode, so reattaching a row keeps
     * its original start time. Exceptions from the list lookup are caught and printed.
     */
    private void collect(ChoiceCaseAdapter.ViewHolder holder) {
        try {
            if (CollectionUtils.isNotEmpty(models)) {
                ChoiceCaseListEntity model = models.get(holder.getAdapterPosition() - 1);
                if (model != null && canCollect(model.hashCode())) {
                    Exposure exposure = new Exposure(model.getCase_id(), System.currentTimeMillis());
                    shownList.put(model.hashCode(), exposure);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ChoiceCaseAdapter.ViewHolder) {
            collect((ChoiceCaseAdapter.ViewHolder) holder);
        }
    }

    /**
     * Reports when a record exists, has not been reported and is more than 3000 ms old. Attached
     * at 1000 ms and detached at 3500 ms gives 2500, so nothing is sent. Detached at 4500 ms
     * instead gives 3500, so the record is marked and sent with IdWrapper.caseId, ItemType.AN_LI
     * and Scenes.CASE_LIST.
     */
    private void doReport(ChoiceCaseAdapter.ViewHolder holder) {
        try {
            if (CollectionUtils.isNotEmpty(models)) {
                ChoiceCaseListEntity model = models.get(holder.getAdapterPosition() - 1);
                if (model != null) {
                    if (canReport(model.hashCode())) {
                        Exposure exposure = shownList.get(model.hashCode());
                        if (System.currentTimeMillis() - exposure.getStartTime() > 3000) {
                            exposure.setReport(true);
                            RecUtils.onRecExposeEvent(null,
                                    IdWrapper.caseId(exposure.getId()), ItemType.AN_LI,
                                    null, BizId.OTHER, Scenes.CASE_LIST);
                        }

                    } else {
                        System.out.println("aaaa=" + model.getCompany_id());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * True when this hashCode has no record yet; entities with equal hashCode share a single
     * record.
     */
    private boolean canCollect(int hashCode) {
        return shownList.get(hashCode) == null;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ChoiceCaseAdapter.ViewHolder) {
            doReport((ChoiceCaseAdapter.ViewHolder) holder);
        }
    }
    /**
     * True only for an existing record whose reported flag is still unset.
     */
    private boolean canReport(int hashCode) {
        return shownList.get(hashCode) != null && !shownList.get(hashCode).isReport();

    }


}
