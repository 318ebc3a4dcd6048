/*
 * Shows recommended cases as RecyclerView rows with a title, a company name and one cover image,
 * and reports which cases the user actually saw. Attach and detach callbacks feed collect and
 * doReport, which share shownList, keyed by each model's hashCode. collect stamps the first time a
 * case appears, and doReport sends one exposure event through RecUtils once that case has been on
 * screen for more than three seconds. onDetachFromWindow runs every position through doReport so a
 * caller can flush all pending exposures at once. Row taps are forwarded, with the holder's
 * current position, to the listener registered through setOnItemClickListener.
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

public class RecommendCaseAdapter extends RecyclerView.Adapter{
    private List<ChoiceCaseListEntity> models;
    private final LayoutInflater inf;
    private onItemClickListener mOnClickListener;
    /**
     * Scratch list reused across binds; it is cleared on each bind, so it only ever holds the
     * images of the row bound last.
     */
    private List<String> mImageList;
    private FinalBitmap fb;
    private Context context;

    public interface onItemClickListener {
        void onItemClickListener(View v, int pos);
    }

    public RecommendCaseAdapter(Context context, List<ChoiceCaseListEntity> models ) {
        this.models = models;
        this.inf = LayoutInflater.from(context);
        mImageList = new ArrayList<>();
        fb = MyApp.getInstance().getSetting().fb;
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout params of item_choice_case are not
        // applied and RecyclerView supplies its own.
        View view = inf.inflate(R.layout.item_choice_case, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Installs a fresh click listener on every bind; the listener reads the position at click
        // time, so it stays correct after items move.
        setOnItemClickListener(holder);
        ChoiceCaseListEntity model = models.get(position);
        ViewHolder caseHolder= (ViewHolder) holder;
        // The separator line and the click count are both hidden, although the count text is still
        // built below.
        caseHolder.line.setVisibility(View.GONE);
        ViewHolder.getTvTitle(caseHolder).setText(model.getCase_title());
        ViewHolder.getTvSubTitle(caseHolder).setText(model.getCompany_name());
        // A missing click count shows as "0": null becomes "0" followed by the browse label text.
        String clicks = model.getCase_clicks() == null ? "0" : model.getCase_clicks();
        ViewHolder.getTvView(caseHolder).setText(clicks + context.getString(R.string.browse));
        ViewHolder.getTvView(caseHolder).setVisibility(View.GONE);
        List<String> case_images = model.getCase_images();
        // Copies case_images into mImageList; both branches then hide the two-image layout and
        // load only the single cover case_image into the first logo view.
        mImageList.clear();
        if (case_images != null) {
            for (int i = 0; i < case_images.size(); i++) {
                mImageList.add(case_images.get(i));
            }
            ViewHolder.getTwoImageLayout(caseHolder).setVisibility(View.GONE);


            Setting.loadImage1(context, model.getCase_image() + "", ViewHolder.getOneLogoImg(caseHolder));

        }else {
            ViewHolder.getTwoImageLayout(caseHolder).setVisibility(View.GONE);
            Setting.loadImage1(context, model.getCase_image() + "", ViewHolder.getOneLogoImg(caseHolder));

        }

    }

    @Override
    public int getItemCount() {
        return models.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCase;
        private TextView tvTitle;
        private TextView tvSubTitle;
        private TextView tvView;
        private ImageView oneLogoImg;
        public View line;
        private ImageView twoLogoImg;
        private ImageView threeLogoImg;
        private LinearLayout twoImageLayout;
        private LinearLayout allImageLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            ivCase = itemView.findViewById(R.id.iv_case);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
            allImageLayout = itemView.findViewById(R.id.all_image_layout);
            twoImageLayout = itemView.findViewById(R.id.right_two_image_layout);
            oneLogoImg = itemView.findViewById(R.id.iv_one_logo);
            twoLogoImg = itemView.findViewById(R.id.iv_two_logo);
            threeLogoImg = itemView.findViewById(R.id.iv_three_logo);
            tvView = itemView.findViewById(R.id.tv_view);
            line = itemView.findViewById(R.id.v_lin1);
        }

        public static TextView getTvTitle(ViewHolder item) {
            return item.tvTitle;
        }

        public static TextView getTvSubTitle(ViewHolder item) {
            return item.tvSubTitle;
        }

        public static TextView getTvView(ViewHolder item) {
            return item.tvView;
        }
        public static LinearLayout getTwoImageLayout(ViewHolder item) {
            return item.twoImageLayout;
        }
        public static ImageView getOneLogoImg(ViewHolder item) {
            return item.oneLogoImg;
        }

    }
    /**
     * Returns the holder it is given, unchanged.
     */
    public RecyclerView.ViewHolder getView(RecyclerView.ViewHolder mHolder) {
        return mHolder;
    }
    /**
     * Must be set before any row can be tapped, because the row click handler calls this listener
     * directly.
     */
    public void setOnItemClickListener(onItemClickListener mOnItemClickListener) {
        this.mOnClickListener = mOnItemClickListener;
    }


    private void setOnItemClickListener(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getPosition gives the holder's current layout position at the moment of the tap.
                int pos = holder.getPosition();
                mOnClickListener.onItemClickListener(holder.itemView, pos);
            }
        });
    }



    /**
     * Maps model.hashCode() to an Exposure holding the case id, the first-seen time and a reported
     * flag; models with equal hash codes share one record.
     */
    private SparseArray<Exposure> shownList = new SparseArray<Exposure>();

    /**
     * Runs doReport for every position, so cases still on screen are reported if their three
     * seconds have passed.
     */
    public void onDetachFromWindow() {
        for (int i = 0; i < models.size(); i++) {
            doReport(i);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ViewHolder) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1); models.get then throws
            // inside collect, and the catch swallows it.
            collect(holder.getAdapterPosition());
        }

    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ViewHolder) {
            // Detach is the point where on-screen time is judged; see doReport.
            doReport(holder.getAdapterPosition());
        }
    }

    /**
     * Records a case only the first time it appears; a later reattach keeps the original start
     * time, so time on screen is measured from first sight, not per visit.
     */
    public void collect(int position) {
        try {
            if (CollectionUtils.isNotEmpty(models)) {
                ChoiceCaseListEntity model = models.get(position);
                if (model != null) {
                    if (canCollect(model.hashCode())) {
                        shownList.put(model.hashCode(), new Exposure(model.getCase_id(), System.currentTimeMillis()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: a case seen at t=0 and detached at t=2000 ms is not reported and keeps its record;
     * if it is reattached and then detached again at t=6000, 6000 - 0 > 3000, so it is reported
     * once and marked, and canReport makes later detaches skip it.
     */
    public void doReport(int position) {
        try {
            if (CollectionUtils.isNotEmpty(models)) {
                ChoiceCaseListEntity model = models.get(position);
                if (model != null) {
                    if (canReport(model.hashCode())) {
                        Exposure exposure = shownList.get(model.hashCode());
                        // The threshold is strict: exactly 3000 ms on screen does not count.
                        if (System.currentTimeMillis() - exposure.getStartTime() > 3000L) {
                            exposure.setReport(true);
                            RecUtils.onRecExposeEvent(null, IdWrapper.caseId(exposure.getId()), ItemType.AN_LI, null, BizId.OTHER, Scenes.CASE_MORE_HOME_CASE_TAB);
                            System.out.println("aaaa= report=" + position);
                        }
                    } else {
                        // Reached when the case was never collected or has already been reported.
                        System.out.println("aaaa=" + model.getCase_id());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments are hash keys into shownList, not adapter positions.
     */
    private boolean canCollect(int pos) {
        return shownList.get(pos) == null;
    }

    private boolean canReport(int pos) {
        return shownList.get(pos) != null && !shownList.get(pos).isReport();
    }

}
