/*
 * Lists page search hits in a ListView-style widget: each row shows the page title with the first
 * keyword match colored, a formatted time, an abstract and an icon. getView recycles rows through
 * a SearchDemandHold stored as the tag. changeKeywordColor builds the highlighted title from the
 * keyWord and colorString fields. setKeyWord and refreshAdapter change those fields for later
 * binds; only refreshAdapter also calls notifyDataSetChanged, so a new keyword alone appears only
 * when rows are next redrawn.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.domain.SouSouListEntity;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SouSouInfoAdapter extends BaseAdapter {
    private Context context;
    private List<SouSouListEntity> dataList;
    private final FinalBitmap fb;
    private SimpleDateFormat sdf;
    private View.OnClickListener onClickListener;
    private String keyWord;
    /**
     * Highlight color as a "#RRGGBB" string for Color.parseColor; the four-argument constructor
     * overrides this default.
     */
    private String colorString = "#ff0000";

    public SouSouInfoAdapter(Context context, List<SouSouListEntity> dataList, String keyWord) {
        super();
        this.context = context;
        this.dataList = dataList;
        this.keyWord = keyWord;
        // Each adapter creates its own FinalBitmap from the passed context to load row icons.
        fb = FinalBitmap.create(context);
        sdf = new SimpleDateFormat("yyyyMMdd");
    }

    public SouSouInfoAdapter(Context context, List<SouSouListEntity> dataList, String keyWord, String colorString) {
        super();
        this.context = context;
        this.dataList = dataList;
        this.keyWord = keyWord;
        this.colorString = colorString;
        fb = FinalBitmap.create(context);
        sdf = new SimpleDateFormat("yyyyMMdd");
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchDemandHold hold;
        if (convertView == null) {
            hold = new SearchDemandHold();
            convertView = View.inflate(context, R.layout.search_sou_sou, null);
            hold.title = (TextView) convertView.findViewById(R.id.searchTitleTxt);
            hold.subTitle = (TextView) convertView.findViewById(R.id.searchSubTitleTxt);
            hold.time = (TextView) convertView.findViewById(R.id.iv_time);
            hold.icon = convertView.findViewById(R.id.icon_img);
            hold.layout = convertView.findViewById(R.id.search_sou_sou_layout);
            convertView.setTag(hold);
        } else {
            hold = (SearchDemandHold) convertView.getTag();
        }
        SouSouListEntity entity = dataList.get(position);
        changeKeywordColor(hold.title, entity.getPage_title());
        hold.time.setText(Config.formartData(entity.getPage_time()));
        hold.subTitle.setText(entity.getPage_abstract());
        // With no image path the default icon is set explicitly, so a recycled row does not keep
        // the previous row's picture.
        if (StringUtil.isNotNull(entity.getPage_image())) {
            fb.display(hold.icon, Setting.getRealUrl(entity.getPage_image()));
        } else {
            hold.icon.setImageResource(R.drawable.def_icon);
        }
        return convertView;
    }

    private void changeKeywordColor(TextView name, String title) {
        // A null or empty color falls back to #27AEDD, and the field keeps that value for later
        // rows.
        if (StringUtil.isNull(colorString)) {
            colorString = "#27AEDD";
        }
        // A missing title becomes an empty string; otherwise only the first case-sensitive match
        // of keyWord is colored. For example, title "granite tile" with keyword "tile" gives index
        // 8 and a span over characters 8 to 11.
        if (StringUtil.isNotNull(title)) {
            if (StringUtil.isNotNull(keyWord)) {
                int index = title.indexOf(keyWord);
                if (index >= 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(colorString));
                    builder.setSpan(colorSpan, index, index + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    name.setText(builder);
                    // Returning here skips the plain setText below, which would replace the styled
                    // text.
                    return;
                }
            }
            name.setText(title);
        } else {
            name.setText("");
        }
    }

    /**
     * Redraws every row with the new color; passing null or "" makes the rows use the fallback
     * color.
     */
    public void refreshAdapter(String colorString) {
        this.colorString = colorString;
        notifyDataSetChanged();
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class SearchDemandHold {
        public TextView title;
        public TextView subTitle;
        public TextView time;
        public ImageView icon;
        public RelativeLayout layout;
    }
}
