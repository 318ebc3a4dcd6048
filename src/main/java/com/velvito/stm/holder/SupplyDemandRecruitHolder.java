/*
 * Binds one job-posting row: a rounded company logo, the job title, salary, city, seniority,
 * degree, publish time and a remark line. Before setting text, bind measures the salary and the
 * publish time. It widens the right margins of the job title and the info block to match, keeping
 * them clear of the views that show those values. The logo loads asynchronously and is drawn only
 * while the view's R.id.url tag still holds the URL this bind asked for.
 */
package com.velvito.stm.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.entity.RecruitEntity;
import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.util.RoundedUtil;
import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.utils.GlideUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;

//所有供需列表 --- 正在招聘
public class SupplyDemandRecruitHolder extends RecyclerView.ViewHolder {
    private Context context;

    private View view;

    private ImageView iv_company_logo;

    private TextView tv_job, tv_salary, tv_working_address, tv_working_hours, tv_education, tv_publish_time, tv_remark;

    private OnItemClickListener onItemClickListener;

    private int radius;

    private Resources resources;

    private LinearLayout ll_info;

    /**
     * The layout params are cast once in the constructor and then changed in place on every bind.
     * This depends on both views sitting directly inside a RelativeLayout in the inflated layout.
     */
    private RelativeLayout.LayoutParams lpInfo, lpJob;

    /**
     * The URL prefix is read from Config.sp once per holder and put in front of each logo path.
     */
    private String zixunImageUrl;


    private SupplyDemandRecruitHolder(View itemView) {
        super(itemView);

        this.view = itemView;

        context = itemView.getContext();
        zixunImageUrl = Config.sp.getZhiShiUrl();
        iv_company_logo = itemView.findViewById(R.id.iv_company_logo);
        tv_job = itemView.findViewById(R.id.tv_job);
        tv_salary = itemView.findViewById(R.id.tv_salary);
        tv_working_address = itemView.findViewById(R.id.tv_working_address);
        tv_working_hours = itemView.findViewById(R.id.tv_working_hours);
        tv_education = itemView.findViewById(R.id.tv_education);
        tv_publish_time = itemView.findViewById(R.id.tv_publish_time);
        tv_remark = itemView.findViewById(R.id.tv_remark);

        //图片圆角
        resources = context.getResources();
        radius = XXPixelUtil.dp2px(context, 5);

        ll_info = itemView.findViewById(R.id.ll_info);
        lpInfo = (RelativeLayout.LayoutParams) ll_info.getLayoutParams();
        lpJob = (RelativeLayout.LayoutParams) tv_job.getLayoutParams();
    }

    /**
     * Returns 0 for null or empty text. Otherwise it converts textSize from sp to pixels with the
     * display metrics and returns the width Paint measures at that size. A new Paint is made on
     * each call, so the result depends only on the text and the size.
     */
    private float getTextWidth(String text, float textSize) {
        if (TextUtils.isEmpty(text)) return 0;

        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, resources.getDisplayMetrics()));
        return paint.measureText(text, 0, text.length());
    }

    public void bind(RecruitEntity entity, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(position);
            }
        });

        //公司logo
        final String companyLogo = zixunImageUrl + entity.getThumb_company_image();
        //职位
        String job = entity.getPosition();
        //薪资待遇
        String salary = entity.getSalary();
        //工作地址
        String workingAddress = entity.getCity();
        //工作年限
        String workingHour = entity.getSeniority();
        //学历要求
        String degree = entity.getDegree();
        //发布时间
        String publishTime = entity.getInserted();
        //备注
        String remark = entity.getPosition_adv();

        // The float width is truncated to int. An empty salary leaves a 20dp margin; otherwise the
        // margin is 40dp plus the measured width. For example, at density 3 a salary measuring
        // 120px gives 120 + 120 = 240px.
        int width = (int) getTextWidth(salary, 13);
        if (width == 0) {
            lpJob.rightMargin = XXPixelUtil.dp2px(context, 20);
            tv_job.setLayoutParams(lpJob);
        } else {
            lpJob.rightMargin = XXPixelUtil.dp2px(context, 40) + width;
            tv_job.setLayoutParams(lpJob);
        }

        // Works the same way for the info block, with the publish time measured at 12sp instead of
        // 13sp.
        int publishTimeWidth = (int) getTextWidth(publishTime, 12);
        if (publishTimeWidth == 0) {
            lpInfo.rightMargin = XXPixelUtil.dp2px(context, 20);
            ll_info.setLayoutParams(lpInfo);
        } else {
            lpInfo.rightMargin = XXPixelUtil.dp2px(context, 40) + publishTimeWidth;
            ll_info.setLayoutParams(lpInfo);
        }


        // The tag is set before the load starts, so the callback can tell whether this view has
        // since been rebound to another posting.
        iv_company_logo.setTag(R.id.url, companyLogo);
        RoundedUtil.into(resources, iv_company_logo, R.drawable.default_pic_small, radius);
        GlideUtil.showImgAsBitmap(context, companyLogo, new BitmapTarget() {
            @Override
            public void onLoadNotNullBitmap(Bitmap bitmap) {
                Object tag = iv_company_logo.getTag(R.id.url);
                if (tag != null && tag.equals(companyLogo))
                    RoundedUtil.into(resources, iv_company_logo, bitmap, radius);
            }
        });

        tv_job.setText(job);
        tv_salary.setText(salary);
        tv_working_address.setText(workingAddress);
        tv_working_hours.setText(workingHour);
        tv_education.setText(degree);
        tv_publish_time.setText(publishTime);
        tv_remark.setText(remark);
    }

    /**
     * Builds the holder from the recruit item layout, inflated without attaching to the parent.
     */
    public static SupplyDemandRecruitHolder createInstance(ViewGroup parent) {
        return new SupplyDemandRecruitHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_supply_demand_recruit, parent, false));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
