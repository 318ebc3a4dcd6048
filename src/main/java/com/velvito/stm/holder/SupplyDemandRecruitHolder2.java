/*
 * Shows a single summary row with a result count in a fixed phrase. A tap anywhere on the row
 * calls the OnRecruitClickListener with no position or data.
 */
package com.velvito.stm.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.inc.OnRecruitClickListener;
import com.velvito.stonetmall.R;

//所有供需列表 --- 正在招聘
public class SupplyDemandRecruitHolder2 extends RecyclerView.ViewHolder{
        private View view;

    private TextView tv_recruit_count;

    private OnRecruitClickListener onRecruitClickListener;

    private SupplyDemandRecruitHolder2(View itemView) {
        super(itemView);
        this.view = itemView;
        tv_recruit_count = itemView.findViewById(R.id.tv_count);
    }

    /**
     * One listener instance is created per holder and attached again on each bind. It reads
     * onRecruitClickListener at click time, so the listener may be set after bind.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onRecruitClickListener != null) onRecruitClickListener.onRecruitClick();
        }
    };

    public void bind(int recruitCount) {
        // The count is concatenated between a fixed prefix and suffix, so 0 and negative numbers
        // appear exactly as given.
        tv_recruit_count.setText("相关结果" + recruitCount + "条");
        view.setOnClickListener(onClickListener);
    }

    /**
     * Inflates the recruit-info layout with attachToRoot false, leaving it to the RecyclerView to
     * add the view.
     */
    public static SupplyDemandRecruitHolder2 createInstance(ViewGroup parent) {
        return new SupplyDemandRecruitHolder2(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_recruit_info, parent, false));
    }

    public void setOnRecruitClickListener(OnRecruitClickListener onRecruitClickListener) {
        this.onRecruitClickListener = onRecruitClickListener;
    }
}
