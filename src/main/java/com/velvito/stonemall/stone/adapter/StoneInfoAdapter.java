/*
 * Lays a flat list of stones out two per row: row p shows entries 2p on the left and 2p+1 on the
 * right, and the right half is hidden when an odd count leaves the last row with one stone. The
 * keyword constructors set type 3, which makes changeKeywordColor tint the keyword inside names
 * and aliases; the other constructors show plain text. Each image is tagged with the stone id, or
 * the name when there is no id, and taps go to the listeners given to setOnClickListener1 (left)
 * and setOnClickListener2 (right). Listeners, keyword and flags are read at bind time, so rows
 * already bound reflect a change only after they are bound again.
 */
package com.velvito.stonemall.stone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class StoneInfoAdapter extends BaseAdapter {
    private Context context;
    private List<SearchStoneEntity> dataList = null;
    /**
     * This is shared across calls and is reassigned on each getView, so it always refers to the
     * holder of the row bound last.
     */
    private SearchStoneHold hold = null;
    private FinalBitmap fb;
    private String keyWord;
    /**
     * Stays 0 unless a keyword constructor sets it to 3, which is the only value getView tests
     * for.
     */
    private int type;
    /**
     * When this is empty, changeKeywordColor replaces it with "#27AEDD" and stores that, so the
     * fallback persists for later binds.
     */
    private String colorString;
    private String compId;
    private boolean isfirst = false;
    /**
     * Row index that first showed the same-group layout; -1 until a row qualifies.
     */
    private int sameGroupRow = -1;
    private View.OnClickListener onClickListener1;
    private View.OnClickListener onClickListener2;
    private boolean showOtherGroup = true;

    static public class SearchStoneHold {
        public TextView leftNameView;
        public TextView leftAliasView;
        public ImageView leftImageView;
        public TextView rightNameView;
        public TextView rightAliasView;
        public ImageView rightImageView;
        public RelativeLayout leftLayout;
        public RelativeLayout rightLayout;
        public LinearLayout sameGroupLayout;
    }

    /**
     * Leaves type at 0 and compId null, so names are plain and the same-group layout never shows.
     */
    public StoneInfoAdapter(Context ctx, List<SearchStoneEntity> datas) {
        this.context = ctx;
        this.dataList = datas;
        Setting setting = MyApp.getInstance().getSetting();
        this.fb = setting.fb;
    }

    public StoneInfoAdapter(Context ctx, List<SearchStoneEntity> datas, String compId) {
        this.context = ctx;
        this.dataList = datas;
        Setting setting = MyApp.getInstance().getSetting();
        this.fb = setting.fb;
        this.compId = compId;
    }

    public StoneInfoAdapter(Context ctx, List<SearchStoneEntity> datas, String keyWord, String color) {
        this.context = ctx;
        this.dataList = datas;
        Setting setting = MyApp.getInstance().getSetting();
        this.fb = setting.fb;
        this.colorString = color;
        this.keyWord = keyWord;
        type = 3;
    }

    /**
     * Passing isfirst as true suppresses the same-group layout from the start, because
     * sameGroupRow is still -1 and no row can match it.
     */
    public StoneInfoAdapter(Context ctx, List<SearchStoneEntity> datas, String keyWord, String color, String compId, boolean isfirst) {
        this.context = ctx;
        this.dataList = datas;
        Setting setting = MyApp.getInstance().getSetting();
        this.fb = setting.fb;
        this.colorString = color;
        this.keyWord = keyWord;
        type = 3;
        this.compId = compId;
        this.isfirst = isfirst;
    }

    public int getCount() {
        // Number of rows is the count divided by two, rounded up: 5 stones give 3 rows, 4 give 2,
        // and an empty list gives 0.
        if (dataList.size() % 2 == 0) {
            return dataList.size() / 2;
        } else {
            return dataList.size() / 2 + 1;
        }
    }

    public Object getItem(int position) {
        // Indexes the flat list directly; the stones of row p are at 2p and 2p+1.
        return dataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int p, View view, ViewGroup parent) {
        View stoneListView;
        // Row 2, for example, shows entries 4 and 5.
        int leftPos = p * 2;
        int rightPos = p * 2 + 1;
        if (view == null) {
            hold = new SearchStoneHold();
            stoneListView = View.inflate(context, R.layout.new_stone_listview, null);
            hold.leftNameView = (TextView) stoneListView.findViewById(R.id.stone_item_txt);
            hold.leftAliasView = (TextView) stoneListView.findViewById(R.id.stone_alias_item_txt);
            hold.leftImageView = (ImageView) stoneListView.findViewById(R.id.stone_item_img);
            hold.rightNameView = (TextView) stoneListView.findViewById(R.id.stone_item_txt1);
            hold.rightAliasView = (TextView) stoneListView.findViewById(R.id.stone_alias_item_txt1);
            hold.rightImageView = (ImageView) stoneListView.findViewById(R.id.stone_item_img1);
            hold.leftLayout = (RelativeLayout) stoneListView.findViewById(R.id.stone_listview_left);
            hold.rightLayout = (RelativeLayout) stoneListView.findViewById(R.id.stone_listview_right);
            hold.sameGroupLayout = (LinearLayout) stoneListView.findViewById(R.id.ll_same_group_comp);

            stoneListView.setTag(hold);
        } else {
            stoneListView = view;
            hold = (SearchStoneHold) stoneListView.getTag();
        }
        //如果列表数大祖是单数且到了最后一个的情况下，隐藏右侧的放石头图片
        if (dataList.size() % 2 == 1 && p == dataList.size() / 2) {
            hold.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            hold.rightLayout.setVisibility(View.VISIBLE);
            SearchStoneEntity rightStone = dataList.get(rightPos);
            String stoneName1 = rightStone.getStoneName();
            String stoneAlias1 = rightStone.getStoneAlias();

            if (type == 3) {
                if (StringUtil.isNotNull(stoneAlias1)) {
                    changeKeywordColor(hold.rightNameView, stoneName1);
                    // The "别名:" prefix is part of the text searched, so the keyword is matched
                    // against prefix plus alias.
                    changeKeywordColor(hold.rightAliasView, "别名:" + stoneAlias1);
                } else {
                    changeKeywordColor(hold.rightNameView, stoneName1);
                    hold.rightAliasView.setText("");
                }
            } else {
                if (StringUtil.isNotNull(stoneAlias1)) {
                    hold.rightNameView.setText(stoneName1);
                    hold.rightAliasView.setText("别名:" + stoneAlias1);
                } else {
                    hold.rightNameView.setText(rightStone.getStoneName());
                    hold.rightAliasView.setText("");
                }
            }
            Setting.loadImage(context, rightStone.getStoneImage(), hold.rightImageView);
            // This hide on an empty image path is overridden below whenever the stone has an id or
            // a name by StringUtil.isNotNull.
            if ("".equals(rightStone.getStoneImage())) {
                hold.rightImageView.setVisibility(View.GONE);
            }
            if (StringUtil.isNotNull(rightStone.getStoneId())) {
                // The tag carries the stone id, or the name when there is no id, so the click
                // listener can tell which stone was tapped.
                hold.rightImageView.setTag(rightStone.getStoneId());
            } else {
                hold.rightImageView.setTag(rightStone.getStoneName());
            }
            if (StringUtil.isNotNull(rightStone.getStoneId()) || StringUtil.isNotNull(rightStone.getStoneName())) {
                hold.rightImageView.setVisibility(View.VISIBLE);
                hold.rightImageView.setOnClickListener(onClickListener2);
            } else {
                hold.rightImageView.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled row from carrying a previous stone's
                // click handler.
                hold.rightImageView.setOnClickListener(null);
            }
        }

        SearchStoneEntity leftStone = dataList.get(leftPos);
        String stoneName = leftStone.getStoneName();
        String stoneAlias = leftStone.getStoneAlias();
        if (type == 3) {
            if (StringUtil.isNotNull(stoneAlias)) {
                changeKeywordColor(hold.leftNameView, stoneName);
                changeKeywordColor(hold.leftAliasView, "别名:" + stoneAlias);
            } else {
                changeKeywordColor(hold.leftNameView, stoneName);
                hold.leftAliasView.setText("");
            }
        } else {
            if (StringUtil.isNotNull(stoneAlias)) {
                hold.leftNameView.setText(stoneName);
                hold.leftAliasView.setText("别名:" + stoneAlias);
            } else {
                hold.leftNameView.setText(stoneName);
                hold.leftAliasView.setText("");
            }
        }

        Setting.loadImage(context, leftStone.getStoneImage(), hold.leftImageView);

        // Visibility is set both ways on each bind so a recycled row does not keep the state of
        // another stone.
        if ("".equals(leftStone.getStoneImage())) {
            hold.leftImageView.setVisibility(View.GONE);
        } else {
            hold.leftImageView.setVisibility(View.VISIBLE);
        }
        // This tag is overwritten straight away by the branch below, which falls back to the name
        // when there is no id.
        hold.leftImageView.setTag(leftStone.getStoneId());
        if (StringUtil.isNotNull(leftStone.getStoneId())) {
            hold.leftImageView.setTag(leftStone.getStoneId());
        } else {
            hold.leftImageView.setTag(leftStone.getStoneName());
        }
        // The left image always gets listener 1, unlike the right image, whose listener depends on
        // the stone having an id or name.
        hold.leftImageView.setOnClickListener(onClickListener1);
        // isfirst is a one-shot flag across binds. The first row whose left stone belongs to a
        // company other than compId shows the same-group layout, sets the flag and is kept in
        // sameGroupRow, so it shows the layout again when rebound. Other rows then hide it until
        // setIsfirst(false). With compId null, the layout never shows.
        if (showOtherGroup) {
            String SavedOtherCompId = compId;
            // Only the left stone's company is compared with compId; the right stone of the row
            // plays no part.
            if (SavedOtherCompId != null && (!isfirst || p == sameGroupRow) && !SavedOtherCompId.equals(leftStone.getCompanyId())) {
                isfirst = true;
                sameGroupRow = p;
                hold.sameGroupLayout.setVisibility(View.VISIBLE);

            } else {
                hold.sameGroupLayout.setVisibility(View.GONE);
            }
        } else {
            hold.sameGroupLayout.setVisibility(View.GONE);
        }

        return stoneListView;
    }

    /**
     * Tints the first occurrence of keyWord in the text and shows the rest unchanged. With "Jade
     * Stone" and keyword "Stone", for example, index is 5 and the span covers characters 5 to 10.
     * keyWord must be non-null, since String.indexOf(null) throws NullPointerException.
     */
    private void changeKeywordColor(TextView nameView, String stoneName) {
        int index = stoneName.indexOf(keyWord);
        if (index >= 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(stoneName);
            if (StringUtil.isNull(colorString)) {
                colorString = "#27AEDD";
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // colorString must be a valid color such as "#RRGGBB".
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), index, index + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameView.setText(ssb);

        } else nameView.setText(stoneName);
    }

    /**
     * Passing false lets the next qualifying row show the same-group layout. sameGroupRow is not
     * cleared, so the row that showed it before still qualifies.
     */
    public void setIsfirst(boolean isfirst) {
        this.isfirst = isfirst;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * The listener is attached when a row is bound, so rows bound before this call keep their old
     * listener until rebound.
     */
    public void setOnClickListener1(View.OnClickListener onClickListener) {
        this.onClickListener1 = onClickListener;
    }

    public void setOnClickListener2(View.OnClickListener onClickListener) {
        this.onClickListener2 = onClickListener;
    }

    /**
     * When false, every bound row hides the same-group layout, and isfirst and sameGroupRow are
     * left untouched.
     */
    public void setShowOtherGroup(boolean showOtherGroup) {
        this.showOtherGroup = showOtherGroup;
    }
}
