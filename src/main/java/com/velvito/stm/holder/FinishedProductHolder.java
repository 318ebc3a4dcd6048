/*
 * Shows one row of a two-column product grid, where a Group carries the left and right entities.
 * For each side that is present, bind sets the name with the keyword highlighted, draws a rounded
 * placeholder, starts an asynchronous bitmap load and sends taps to the shared
 * OnItemClickListener. A missing right entity hides its image, clears its tap handler and blanks
 * its name. Each image view carries its URL as a tag, so late loads for a reused view are
 * discarded.
 */
package com.velvito.stm.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stm.entity.Group;
import com.velvito.stm.util.RoundedUtil;
import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.utils.GlideUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;

public class FinishedProductHolder extends RecyclerView.ViewHolder {//成品的Holder(数据是一行显示2张,用group保存)

    private Context context;
    private Resources resources;

    private ImageView iv_finished_product_pic_1;
    private ImageView iv_finished_product_pic_2;
    private TextView tv_finished_product_name_1;
    private TextView tv_finished_product_name_2;

    private OnItemClickListener onItemClickListener;

    private int radius;

    /**
     * The caller's context, not the item view's, is kept for the dp conversion and image loading.
     */
    private FinishedProductHolder(Context context, @NonNull View itemView) {
        super(itemView);

        this.context = context;
        resources = this.context.getResources();

        radius = XXPixelUtil.dp2px(this.context, 5);

        iv_finished_product_pic_1 = itemView.findViewById(R.id.iv_1);
        iv_finished_product_pic_2 = itemView.findViewById(R.id.iv_2);
        tv_finished_product_name_1 = itemView.findViewById(R.id.tv_1);
        tv_finished_product_name_2 = itemView.findViewById(R.id.tv_2);
        resources = itemView.getResources();
    }

    /**
     * Only the first, case-sensitive match of keyWord is coloured. For example, name "granite
     * slab" with keyWord "slab" gives start 8, and the span covers 8 to 12 with 12 exclusive. A
     * null or empty keyword, or no match, sets the plain name.
     */
    private void changeKeywordColor(TextView tv_name, String name, String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            tv_name.setText(name);
            return;
        }

        int start = name.indexOf(keyWord);
        if (start == -1) {
            tv_name.setText(name);
            return;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(name);
        style.setSpan(new ForegroundColorSpan(0xff27aedd), start, start + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_name.setText(style);
    }

    @SuppressLint("WrongConstant")
    public void bind(String keyWord, Group group) {
        FinishedProductEntity left = group.getLeft();
        if (null != left) {
            String left_name = left.getFinishedstone_name();
            // Names for which isNotNull is false skip highlighting, which calls indexOf on the
            // name; the raw value is set directly instead.
            if (StringUtil.isNotNull(left_name)) {
                changeKeywordColor(tv_finished_product_name_1, left_name, keyWord);
            } else {
                tv_finished_product_name_1.setText(left_name);
            }

            // The placeholder is drawn first so the previous row's image is replaced at once while
            // the new bitmap loads.
            RoundedUtil.into(resources, iv_finished_product_pic_1, R.drawable.default_pic_small, radius);

            // Concatenating with an empty string turns a null image value into the text "null", so
            // the tag is non-null and the equals check below still works.
            String leftUrl = "" + left.getFinishedstone_image();
            iv_finished_product_pic_1.setTag(R.id.url, leftUrl);
            GlideUtil.showImgAsBitmap(context, leftUrl, new BitmapTarget() {
                @Override
                public void onLoadNotNullBitmap(@NonNull Bitmap bitmap) {
                    Object tag = iv_finished_product_pic_1.getTag(R.id.url);
                    // A bitmap is applied only if the view still carries this URL. Once the holder
                    // is rebound to another product the tag changes and the stale result is
                    // ignored.
                    if (null != tag && tag.equals(leftUrl)) {
                        RoundedUtil.into(resources, iv_finished_product_pic_1, bitmap, radius);
                    }
                }
            });

            iv_finished_product_pic_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onItemClickListener is read when tapped, so it can be set after bind; the
                    // tap reports the entity captured at bind time.
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(left);
                    }
                }
            });
        }

        FinishedProductEntity right = group.getRight();
        if (null != right) {
            String right_name = right.getFinishedstone_name();
            if (StringUtil.isNotNull(right_name)) {
                changeKeywordColor(tv_finished_product_name_2, right_name, keyWord);
            } else {
                tv_finished_product_name_2.setText(right_name);
            }

            // Made visible again because an earlier bind with no right entity may have hidden it.
            iv_finished_product_pic_2.setVisibility(View.VISIBLE);
            RoundedUtil.into(resources, iv_finished_product_pic_2, R.drawable.default_pic_small, radius);

            String rightUrl = "" + right.getFinishedstone_image();
            iv_finished_product_pic_2.setTag(R.id.url, rightUrl);
            GlideUtil.showImgAsBitmap(context, rightUrl, new BitmapTarget() {
                @Override
                public void onLoadNotNullBitmap(@NonNull Bitmap bitmap) {
                    Object tag = iv_finished_product_pic_2.getTag(R.id.url);
                    if (null != tag && tag.equals(rightUrl)) {
                        RoundedUtil.into(resources, iv_finished_product_pic_2, bitmap, radius);
                    }
                }
            });

            iv_finished_product_pic_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(right);
                    }
                }
            });
        } else {
            // With no right entity the second cell is hidden and its old listener and name are
            // cleared, which stops a recycled view from reporting the previous product.
            iv_finished_product_pic_2.setVisibility(View.GONE);
            iv_finished_product_pic_2.setOnClickListener(null);
            tv_finished_product_name_2.setText("");
        }
    }

    public static FinishedProductHolder createInstance(Context context, @NonNull ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_finished_product, parent, false);
        return new FinishedProductHolder(context, itemView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(FinishedProductEntity entity);
    }
}
