/*
 * Feeds a ListView whose rows each show two brand products side by side, taken from the left and
 * right entries of a BrandMarkGroup. getView inflates new_stone_listview for a new row and keeps a
 * ViewHolder in the view tag, so a reused row skips the lookups. It then fills the title, image
 * and recommendation badge for each side, and hides the right cell when the group has no right
 * entry. Taps on the two images go to the listeners set through setOnClickListener1 and
 * setOnClickListener2, which can read the product id from the tapped image's tag. The last row can
 * also show an add button, switched on through setVisiAddStone, and the SectionIndexer methods map
 * rows to the first letter of each group name.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonemall.brand.entity.BrandMarkGroup;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.AssociteStoneActivity;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 品牌
 *
 *
 */
public class MarkDetailBrandAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Read in getView, so a change takes effect the next time rows are redrawn.
     */
    private boolean isVisiAddStone = false;
    // 填充数据的list
    private List<BrandMarkGroup> list;
    // 上下文
    private Context mContext;
    private HashMap<String, Integer> hashMap;
    private int pageIndex = 1;
    private String keyWord;
    private FinalBitmap fb;
    /**
     * Shared by all getView calls and reassigned on each one. It refers only to the holder of the
     * row currently being bound.
     */
    private ViewHolder viewHolder;
    private int type = 0;
    private String colorString;
    private int mFormType;
    private String PY;
    /**
     * These listeners are attached to the images as each row is bound, so they must be set before
     * rows are drawn. Rows bound earlier keep the listener they already had.
     */
    private View.OnClickListener onClickListener1;
    private View.OnClickListener onClickListener2;



    public MarkDetailBrandAdapter(Context mContext, List<BrandMarkGroup> list) {
        this.mContext = mContext;
        this.list = list;
        this.fb = MyApp.getInstance().getSetting().fb;
    }

    public void setVisiAddStone(boolean visiAddStone) {
        isVisiAddStone = visiAddStone;
    }

    public int getCount() {

        return list.size();
    }


    public int getSectionForPosition(int position) {
        // Returns the char code of the name's first character as stored, e.g. "Beige" gives 66. A
        // null or empty name throws.
        return list.get(position).getName().charAt(0);
    }

    public int getPositionForSection(int section) {
        // Scans rows in order, upper-cases the first character of each name and returns the first
        // index whose code equals section. For example, section 66 over names "amber" and "beige"
        // returns 1. Names that StringUtil.isNotNull rejects are skipped, and -1 means no row
        // starts with that letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = null;
            if (StringUtil.isNotNull(list.get(i).getName())) {
                sortStr = list.get(i).getName();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }

        return -1;
    }

    public Object[] getSections() {
        return null;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Row ids are plain positions, so they are not stable when the list changes.
        return position;
    }


    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row inflates the layout and stores its holder in the view tag. A recycled row
        // reads the holder back, so nothing else may overwrite that tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.new_stone_listview, null);
            viewHolder.letterText = (TextView) view.findViewById(R.id.stone_item_letter);
            viewHolder.titleText = (TextView) view.findViewById(R.id.stone_item_txt);
            viewHolder.aliasText = (TextView) view.findViewById(R.id.stone_alias_item_txt);
            viewHolder.moreButton = (TextView) view.findViewById(R.id.stone_item_bntgetmore);
            viewHolder.leftImage = (ImageView) view.findViewById(R.id.stone_item_img);
            viewHolder.rightTitleText = (TextView) view.findViewById(R.id.stone_item_txt1);
            viewHolder.rightAliasText = (TextView) view.findViewById(R.id.stone_alias_item_txt1);
            viewHolder.rightImage = (ImageView) view.findViewById(R.id.stone_item_img1);
            viewHolder.leftRecommendImg = (ImageView)view.findViewById(R.id.iv_recommend);
            viewHolder.rightRecommendImg = (ImageView)view.findViewById(R.id.iv_recommend_l);


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Both badges are hidden on every bind, because a recycled row may still show them from an
        // earlier position. Below, they are shown again only for recommended products.
        viewHolder.rightRecommendImg.setVisibility(View.GONE);
        viewHolder.leftRecommendImg.setVisibility(View.GONE);

        BrandMarkGroup markGroup = list.get(position);
        final BrandEntity leftBrandEntity = markGroup.getLeftData();
        if (markGroup.getLeftData() != null) {
            if (markGroup.getLeftData().getProduct_title() != null) {
                viewHolder.titleText.setText(markGroup.getLeftData().getProduct_title());
            }
            // The product id is stored in the image's tag so that onClickListener1 can tell which
            // product was tapped.
            viewHolder.leftImage.setTag(markGroup.getLeftData().getProduct_id());
            viewHolder.leftImage.setOnClickListener(onClickListener1);
            Setting.loadImage(mContext, markGroup.getLeftData().getProduct_image(), viewHolder.leftImage);
            // "0" keeps the badge hidden and any other non-empty value shows it. An empty value
            // leaves the badge hidden by the reset above.
            if (StringUtil.isNotNull(leftBrandEntity.getProduct_recommend())) {
                if (leftBrandEntity.getProduct_recommend().equals("0")) {
                    viewHolder.leftRecommendImg.setVisibility(View.GONE);
                } else {
                    viewHolder.leftRecommendImg.setVisibility(View.VISIBLE);
                }
            }

        }

        final BrandEntity rightBrandEntity = markGroup.getRightData();
        // With no right entry, the else branch hides and disables the right cell, so a recycled
        // row neither shows nor reacts to another row's product.
        if (markGroup.getRightData() != null) {

            if (markGroup.getRightData().getProduct_title() != null) {
                viewHolder.rightTitleText.setText(markGroup.getRightData().getProduct_title());
            }

            viewHolder.rightImage.setTag(markGroup.getRightData().getProduct_id());
            // Visibility and the enabled state are restored here because this row may be reused
            // from one whose right cell was hidden.
            viewHolder.rightTitleText.setVisibility(View.VISIBLE);
            viewHolder.rightImage.setEnabled(true);
            viewHolder.rightImage.setOnClickListener(onClickListener2);
            viewHolder.rightImage.setVisibility(View.VISIBLE);
            Setting.loadImage(mContext, markGroup.getRightData().getProduct_image(), viewHolder.rightImage);
            if (StringUtil.isNotNull(rightBrandEntity.getProduct_recommend())) {
                if (rightBrandEntity.getProduct_recommend().equals("0")) {
                    viewHolder.rightRecommendImg.setVisibility(View.GONE);
                } else {
                    viewHolder.rightRecommendImg.setVisibility(View.VISIBLE);
                }
            }

        } else {
            viewHolder.rightImage.setVisibility(View.GONE);
            viewHolder.rightTitleText.setVisibility(View.GONE);
            viewHolder.rightAliasText.setVisibility(View.GONE);
            viewHolder.rightImage.setEnabled(false);
        }

        // Only the final row gets the add button, and only while isVisiAddStone is true, e.g.
        // position 4 when there are 5 groups.
        if (isVisiAddStone && position == list.size() - 1) {
            view.findViewById(R.id.stone_add_layout_comp).setVisibility(View.VISIBLE);
            View addLayoutComp = view.findViewById(R.id.stone_add_layout_comp_btn);
            addLayoutComp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button does nothing unless the adapter was built with an
                    // AssociteStoneActivity context.
                    if (mContext instanceof AssociteStoneActivity) {//表示关联石材
                        ((AssociteStoneActivity) mContext).goAddassocite();
                    }

                }
            });
        } else {
            // Hidden on every other row, since a recycled view may earlier have been the last row.
            view.findViewById(R.id.stone_add_layout_comp).setVisibility(View.GONE);
        }
        return view;
    }



    /**
     * Logs the given text, stores it in PY and asks the list to redraw.
     */
    public void notMoreData(String data) {
        KLog.e(data);
        PY = data;
        notifyDataSetChanged();
    }



    //石材 (列表) -- 类型名称 (内容项的标签)  包括:两组
    public static class ViewHolder {
        /**
         * One instance is created per inflated row and kept in its tag. It holds the views of both
         * the left and right cells.
         */
        public TextView letterText;
        public TextView titleText;
        public TextView aliasText;
        public ImageView leftImage;
        public ImageView leftRecommendImg;
        public TextView rightTitleText;
        public TextView rightAliasText;
        public ImageView rightImage;
        public ImageView rightRecommendImg;
        public TextView moreButton;
    }



    public void setIsId(int type) {
        this.type = type;
    }


    /**
     * Used for taps on the left image of each row. The tapped view's tag holds that product's id.
     */
    public void setOnClickListener1(View.OnClickListener onClickListener1) {
        this.onClickListener1 = onClickListener1;
    }

    /**
     * Used for taps on the right image of each row, which is disabled and hidden when the group
     * has no right entry.
     */
    public void setOnClickListener2(View.OnClickListener onClickListener2) {
        this.onClickListener2 = onClickListener2;
    }
}
