/*
 * Feeds a ListView of new products shown two per row, taken from the left and right entries of
 * each NewProductGroup. getView inflates new_stone_listview for a new row and caches its views,
 * including the add-button layout, in a ViewHolder kept in the view tag. It then fills the title,
 * image and view count for each side, and hides the right cell when a group has no right entry.
 * Taps on the two images go to the listeners set through setOnClickListener1 and
 * setOnClickListener2, and each image's tag carries its product id. The SectionIndexer methods
 * work on the first letter of each group name.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.velvito.stonemall.brand.entity.NewProductGroup;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.AssociteStoneActivity;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 新品推荐的adapter
 *
 *
 */
public class MarkDetailNewProductAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Read in getView, so a change shows up once rows are redrawn.
     */
    private boolean isVisiAddStone = false;
    // 填充数据的list
    private List<NewProductGroup> list;
    // 上下文
    private Context mContext;
    private HashMap<String, Integer> hashMap;
    private int pageIndex = 1;
    private String keyWord;
    private FinalBitmap fb;
    /**
     * Shared by all getView calls and reassigned on each one. It points only at the holder of the
     * row being bound.
     */
    private ViewHolder viewHolder;
    private int type = 0;
    private String colorString;
    private int mFormType;
    private String PY;
    /**
     * Attached to the images when rows are bound, so these must be set before the list draws. Rows
     * bound earlier keep their old listener.
     */
    private View.OnClickListener onClickListener1;
    private View.OnClickListener onClickListener2;



    public MarkDetailNewProductAdapter(Context mContext, List<NewProductGroup> list) {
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
        // Returns the char code of the name's first character unchanged, e.g. "Marble" gives 77. A
        // null or empty name throws.
        return list.get(position).getName().charAt(0);
    }

    public int getPositionForSection(int section) {
        // Returns the first index whose upper-cased first character equals section, e.g. section
        // 77 over names "granite" and "marble" returns 1. Names that StringUtil.isNotNull rejects
        // are skipped, and -1 means no match.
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
        // Row ids are positions, so they shift whenever the list changes.
        return position;
    }


    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Inflates and fills a new holder once per row view. A recycled view reads its holder back
        // from the tag.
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
            viewHolder.leftViewsText = view.findViewById(R.id.tv_view_l);
            viewHolder.rightViewsText = view.findViewById(R.id.tv_view_r);
            // The add layout and its button are cached here, so getView does not search the layout
            // for them on each bind.
            viewHolder.addLayout = view.findViewById(R.id.stone_add_layout_comp);
            viewHolder.addButton =  view.findViewById(R.id.stone_add_layout_comp_btn);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        NewProductGroup newProductGroup = list.get(position);
        if (newProductGroup.getLeftData() != null) {
            if (newProductGroup.getLeftData().getProduct_title() != null) {
                viewHolder.titleText.setText(newProductGroup.getLeftData().getProduct_title());
            }
            // The product id kept in the tag lets onClickListener1 tell which product was tapped.
            viewHolder.leftImage.setTag(newProductGroup.getLeftData().getProduct_id());
            // Shows the click count followed by the browse label from resources, e.g. a count of
            // 25 becomes "25" plus that label.
            viewHolder.leftViewsText.setText(newProductGroup.getLeftData().getProduct_clicks() + mContext.getString(R.string.browse));
            viewHolder.leftImage.setOnClickListener(onClickListener1);

            // Appending an empty string makes the image value a String, and a null value becomes
            // the text "null".
            Setting.loadImage(mContext, newProductGroup.getLeftData().getProduct_image() + "", viewHolder.leftImage);
        }

        if (newProductGroup.getRightData() != null) {

            if (newProductGroup.getRightData().getProduct_title() != null) {
                viewHolder.rightTitleText.setText(newProductGroup.getRightData().getProduct_title());
            }

            viewHolder.rightImage.setTag(newProductGroup.getRightData().getProduct_id());
            // Visibility and the enabled state are restored because this row may be reused from
            // one whose right cell was hidden.
            viewHolder.rightTitleText.setVisibility(View.VISIBLE);
            viewHolder.rightImage.setEnabled(true);
            viewHolder.rightImage.setOnClickListener(onClickListener2);
            viewHolder.rightImage.setVisibility(View.VISIBLE);
            viewHolder.rightViewsText.setText(newProductGroup.getRightData().getProduct_clicks() + mContext.getString(R.string.browse));
            Setting.loadImage(mContext, newProductGroup.getRightData().getProduct_image() + "", viewHolder.rightImage);

        } else {
            // With no right entry, the right cell is hidden and disabled, so it neither shows nor
            // reacts to a stale product.
            viewHolder.rightImage.setVisibility(View.GONE);
            viewHolder.rightTitleText.setVisibility(View.GONE);
            viewHolder.rightAliasText.setVisibility(View.GONE);
            viewHolder.rightImage.setEnabled(false);
        }

        // The add button appears only on the final row and only while isVisiAddStone is true.
        if (isVisiAddStone && position == list.size() - 1) {
            viewHolder.addLayout.setVisibility(View.VISIBLE);
            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap has an effect only when the adapter's context is an
                    // AssociteStoneActivity.
                    if (mContext instanceof AssociteStoneActivity) {//表示关联石材
                        ((AssociteStoneActivity) mContext).goAddassocite();
                    }

                }
            });
        } else {
            // Hidden on every other row, since a recycled view may earlier have been the last row.
            viewHolder.addLayout.setVisibility(View.GONE);
        }
        return view;
    }



    //石材 (列表) -- 类型名称 (内容项的标签)  包括:两组
    public static class ViewHolder {
        /**
         * One instance is created per inflated row and kept in its view tag. It holds both cells'
         * views and the add-button layout.
         */
        public TextView letterText;
        public TextView titleText;
        public TextView aliasText;
        public ImageView leftImage;
        public TextView rightTitleText;
        public TextView rightAliasText;
        public ImageView rightImage;
        public TextView moreButton;
        public TextView leftViewsText;
        public TextView rightViewsText;
        public LinearLayout addLayout;
        public LinearLayout addButton;

    }



    public void setIsId(int type) {
        this.type = type;
    }

    /**
     * Listener for taps on the left image of every row. The tapped view's tag holds that product's
     * id.
     */
    public void setOnClickListener1(View.OnClickListener onClickListener1) {
        this.onClickListener1 = onClickListener1;

    }

    /**
     * Listener for taps on the right image, which is disabled when the group has no right entry.
     */
    public void setOnClickListener2(View.OnClickListener onClickListener2) {
        this.onClickListener2 = onClickListener2;
    }
}
