/*
 * Lists company search results (SearchCompEntity). Rows are reused through a SearchCompHold kept
 * in each row's tag. Each row shows the name, a "V"-prefixed level, a licence icon chosen by the
 * licence flag, the province value after a fixed label, and an image loaded through the app-wide
 * FinalBitmap. The row position decides whether the section title or the more button shows. Taps
 * on the more button go to the listener set through setOnClickListener, which finds the row from
 * the button's tag.
 */
package com.velvito.stonemall.comp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.comp.entity.SearchCompEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 商家检索列表
 *
 */
public class SearchCompAdapter extends BaseAdapter {
    /**
     * Shared by every row's more button. getView reads it on each bind, so rows bound before
     * setOnClickListener is called keep a null listener until they are bound again.
     */
    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class SearchCompHold {
        public ImageView image;
        public TextView title;
        public LinearLayout layout;
        public TextView name;
        public TextView level;
        public ImageView licenceIcon;
        public TextView province;
        public Button moreButton;
        public ImageView rightIcon;
    }

    /**
     * One holder field shared by all rows. Each getView call overwrites it, so it only refers to
     * the row bound most recently.
     */
    private SearchCompHold hold = null;
    private List<SearchCompEntity> dataList;
    private Context context;
    private FinalBitmap fb;

    public SearchCompAdapter(Context context, List<SearchCompEntity> dataList) {
        super();
        this.context = context;
        this.dataList = dataList;
        fb = MyApp.getInstance().getSetting().fb;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the entity at arg0, and getItemId below uses the position itself as the id.
        return dataList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            hold = new SearchCompHold();
            // Inflated only when no row can be recycled. The holder then caches all nine child
            // views in the row's tag.
            convertView = View.inflate(context, R.layout.search_info_listview_comp, null);
            hold.title = (TextView) convertView.findViewById(R.id.search_info_listview_bisness_title);
            hold.layout = (LinearLayout) convertView.findViewById(R.id.search_info_listview_bisness_layout);
            hold.image = (ImageView) convertView.findViewById(R.id.search_info_listview_bisness_img);
            hold.name = (TextView) convertView.findViewById(R.id.search_info_listview_bisness_name);
            hold.level = (TextView) convertView.findViewById(R.id.search_info_listview_bisness_txt1);
            hold.licenceIcon = (ImageView) convertView.findViewById(R.id.search_info_listview_bisness_txt2);
            hold.province = (TextView) convertView.findViewById(R.id.search_info_listview_bisness_txt3);
            hold.moreButton = (Button) convertView.findViewById(R.id.search_info_listview_bisness_more);
            hold.rightIcon = (ImageView) convertView.findViewById(R.id.search_info_listview_bisness_icon_right);

            convertView.setTag(hold);
        } else {
            hold = (SearchCompHold) convertView.getTag();
        }

        // The position tag is set on every bind because a recycled button moves to a new row; the
        // shared listener reads the row from v.getTag().
        hold.moreButton.setTag(position);
        hold.moreButton.setOnClickListener(onClickListener);

        SearchCompEntity s = dataList.get(position);
        hold.name.setText(s.getCompanyName());
        String companyLevel = s.getCompanyLevel();
        // Level "3" shows "V3", and a null level shows "Vnull".
        hold.level.setText("V" + companyLevel);
        // Calling equals on the literal makes a null flag pick the unselected icon instead of
        // throwing.
        if ("1".equals(s.getCompanyLicenceOk())) {
            hold.licenceIcon.setBackgroundResource(R.drawable.public_icn_id_selection);
        } else {
            hold.licenceIcon.setBackgroundResource(R.drawable.public_icn_id_unselection_check);
        }
        hold.province.setText("成长值" + s.getCompanyProv());
        // Row 0 shows the section title and row 2 shows the more button and arrow. Each of these
        // two branches sets its own views visible and hides the others. All other rows hide all
        // three.
        if (position == 0) {
            hold.title.setVisibility(View.VISIBLE);
            hold.moreButton.setVisibility(View.GONE);
            hold.rightIcon.setVisibility(View.GONE);
        } else if (position == 2) {
            hold.moreButton.setVisibility(View.VISIBLE);
            hold.rightIcon.setVisibility(View.VISIBLE);
            hold.title.setVisibility(View.GONE);
        } else {
            hold.rightIcon.setVisibility(View.GONE);
            hold.moreButton.setVisibility(View.GONE);
            hold.title.setVisibility(View.GONE);
        }

        // The company image is mapped through Setting.getRealUrl and then loaded by FinalBitmap
        // into the row's image view.
        fb.display(hold.image, Setting.getRealUrl(s.getCompanyImage()));

        return convertView;
    }

}
