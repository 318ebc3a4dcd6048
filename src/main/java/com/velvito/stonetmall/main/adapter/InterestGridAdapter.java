/*
 * Fills a grid with one image per SubjectEntity, loading each subject's image URL through
 * Setting.loadImage1. getView reuses rows through a SearchHistoryHold tag that caches the
 * ImageView. getItem returns the entity itself, so click handlers can read it directly.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.main.entity.SubjectEntity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class InterestGridAdapter extends BaseAdapter {

    private List<SubjectEntity> dataList;
    private Context context;
    /* fb_图片异步加载工具类 */
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;

    public InterestGridAdapter(Context context, List<SubjectEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchHistoryHold searchHistoryHold = null;
        // Only a new row is inflated and tagged. A recycled row brings its holder back through
        // getTag.
        if (convertView == null) {
            searchHistoryHold = new SearchHistoryHold();
            convertView = View.inflate(context, R.layout.item_interest, null);
            searchHistoryHold.image = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(searchHistoryHold);
        } else {
            searchHistoryHold = (SearchHistoryHold) convertView.getTag();
        }
        final SubjectEntity es = dataList.get(position);
        // The empty-string concatenation turns a null image field into the text "null" rather than
        // passing null to the loader.
        Setting.loadImage1(context, "" + es.getSubject_image(), searchHistoryHold.image);
        return convertView;
    }

    public static class SearchHistoryHold {
        public ImageView image;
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
}
