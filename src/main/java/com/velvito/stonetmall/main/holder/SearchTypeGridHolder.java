/*
 * Binds one grid cell of search results, made of an image and a name, for either a finished
 * product or a stone. Both bind methods tag the cell with its position, attach the shared click
 * handler, fill the name (with an alias for stones) and start the image load. The search term from
 * setSearchText is highlighted in the name, so it has to be set before binding.
 */
package com.velvito.stonetmall.main.holder;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvito.stm.entity.FinishedProductEntity;
import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.util.RoundedUtil;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;

public class SearchTypeGridHolder extends SearchTypeBaseHolder {

    private Context context;
    private final Resources resources;
    private ImageView ivContent;
    private TextView tvName;

    private OnItemClickListener itemClickListener;
    private final int RADIUS;
    private String searchText;

    public SearchTypeGridHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        this.context = context;
        resources = context.getResources();
        RADIUS = XXPixelUtil.dp2px(context, 4);
        ivContent = itemView.findViewById(R.id.iv_search_grid_img);
        tvName = itemView.findViewById(R.id.tv_search_grid_name);
    }

    public static SearchTypeGridHolder createInstance(Context context, ViewGroup parent) {
        return new SearchTypeGridHolder(context, LayoutInflater.from(context).inflate(R.layout.search_grid_item, parent, false));
    }

    private void setHeadPic(String url, int position) {
        ivContent.setTag(R.id.position, position);
        // The URL goes through Setting.getRealUrl both for the tag and for the load. RoundedUtil
        // is applied with the small default drawable and a 4 dp radius before the load starts.
        ivContent.setTag(R.id.url, Setting.getRealUrl(url));
        RoundedUtil.into(resources, ivContent, R.drawable.default_pic_small, RADIUS);
        Setting.loadImage(context, Setting.getRealUrl(url), ivContent);
    }

    public void bindFinished(FinishedProductEntity finishedProductEntity, int position) {
        itemView.setTag(R.id.position, position);
        itemView.setOnClickListener(onItemClickListener);
        // Finished products pass an empty alias, so no alias styling is added.
        setName(finishedProductEntity.getFinishedstone_name(), "", position);
        setHeadPic(finishedProductEntity.getFinishedstone_image(), position);

    }

    public void bindStone(SearchStoneEntity searchStoneEntity, int position) {
        itemView.setTag(R.id.position, position);
        itemView.setOnClickListener(onItemClickListener);
        setHeadPic(searchStoneEntity.getStoneImage(), position);
        // The alias gets a fixed label prefix and stays empty when the stone has none.
        String alieString = "";
        if (StringUtil.isNotNull(searchStoneEntity.getStoneAlias())) {

            alieString = "别名：" + searchStoneEntity.getStoneAlias();
        }
        setName(searchStoneEntity.getStoneName(), alieString, position);
    }

    public void setName(String name, String alias, int position) {
        tvName.setTag(R.id.position, position);

        // Example: name "Rose" with a four-character alias gives length 8. index = 8 - 4 = 4, two
        // spaces are inserted there, and the gray and text-appearance spans cover 4..10, the gap
        // plus the alias.
        SpannableStringBuilder spanName = new SpannableStringBuilder(name + alias);
        if (StringUtil.isNotNull(alias)) {
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.gray_99));
            int index = spanName.length() - alias.length();
            spanName.insert(index, "  ");
            spanName.
                    setSpan(blueSpan, index, spanName.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanName.
                    setSpan(new TextAppearanceSpan(context,
                                    R.style.SearchStoneItemStyle), index, spanName.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The highlight indices come from the name alone and stay valid, because the spaces and
        // alias only follow it. searchText must be non-null here. An empty term matches at 0 with
        // a zero-length span, which changes nothing.
        if (name.contains(searchText)) {
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_blue_27aedc));
            int matchIndex = name.indexOf(searchText);
            spanName.
                    setSpan(blueSpan, matchIndex, matchIndex + searchText.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        tvName.setText(spanName);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Cell click handler. It reads the position tag that bindFinished or bindStone set on
     * itemView.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((int) v.getTag(R.id.position));
            }
        }
    };

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
