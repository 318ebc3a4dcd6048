/*
 * Shows one supply/demand search result in a RecyclerView row: avatar, nickname, location,
 * formatted time, post text with the search term highlighted and type and pin markers, and a grid
 * of post images. bind fills the row from an entity in a fixed order and stores the adapter
 * position as a view tag. The click handlers read that tag back, so recycled rows report their
 * current position. Row taps go to an OnItemClickListener; avatar, nickname, contact and image
 * taps go to an OnSupplyDemandItemClickListener. If either listener is absent, its taps are
 * ignored. setSearchText must be called before bind for the highlight to apply.
 */
package com.velvito.stonetmall.main.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.util.handler.SupplyDemandItemHandler;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.iview.CenterSpaceImageSpan;
import com.velvito.stonetmall.main.adapter.HomeRecommendImgAdapter;
import com.velvito.stonetmall.main.utils.AdapterUtils;

import java.util.ArrayList;

public class SearchSupplyListHolder extends SearchTypeBaseHolder implements View.OnClickListener {
    private final Context context;
    private final View rootView;
    private final TextView nicknameView;
    private final TextView addressView;
    private final TextView timeView;
    private final TextView contactView;
    private final TextView contentView;
    private final ImageView headView;
    private final GridView imageGridView;
    private final ArrayList<String> imageList = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnSupplyDemandItemClickListener supplyDemandItemClickListener;
    private String searchText;

    /**
     * Private so rows are only built through createInstance, which inflates the layout whose ids
     * are looked up here.
     */
    private SearchSupplyListHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        this.context = context;
        rootView = itemView.findViewById(R.id.ll_search_supply_root);
        headView = itemView.findViewById(R.id.iv_search_supply_head);
        nicknameView = itemView.findViewById(R.id.tv_search_supply_nickname);
        addressView = itemView.findViewById(R.id.tv_search_supply_address);
        timeView = itemView.findViewById(R.id.tv_search_supply_time);
        contactView = itemView.findViewById(R.id.tv_search_supply_contact);
        contentView = itemView.findViewById(R.id.tv_search_supply_content);
        imageGridView = itemView.findViewById(R.id.iv_search_supply_multi_img);
    }

    public static SearchSupplyListHolder createInstance(Context context, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_supply_list, parent, false);
        return new SearchSupplyListHolder(context, view);
    }

    public void bind(SupplyDemandEntity entity, int position) {
        bindClicks(position);
        bindUser(entity, position);
        bindContent(entity, position);
        // Images go last; a null image list hides the grid.
        bindImages(entity.getPost_images());
    }

    private void bindClicks(int position) {
        // The tag is rewritten on every bind, so a recycled row reports its new position; the
        // lambda reads the tag at tap time rather than capturing the position.
        rootView.setTag(R.id.position, position);
        rootView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((Integer) view.getTag(R.id.position));
            }
        });

        headView.setTag(R.id.position, position);
        nicknameView.setTag(R.id.position, position);
        contactView.setTag(R.id.position, position);

        // All three share onClick, which tells them apart by view id.
        headView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        contactView.setOnClickListener(this);
    }

    private void bindUser(SupplyDemandEntity entity, int position) {
        String picUrl = entity.getUser_image();
        if (StringUtil.isNotNull(picUrl)) {
            // The URL is used as given, scheme included.
            Setting.loadImageIcon(context, picUrl, headView);
        } else {
            // The default avatar is set explicitly so a recycled row does not keep the previous
            // user's picture.
            headView.setImageResource(R.drawable.default_img_personal);
        }

        String nickname = entity.getUser_nickname();
        final String nicknameText;
        if (StringUtil.isNotNull(nickname)) {
            nicknameText = entity.getUser_nickname();
        } else {
            // A missing nickname shows a fixed placeholder, a missing time below shows another,
            // and a missing location shows empty text.
            nicknameText = "无名";
        }
        nicknameView.setText(nicknameText);
        final String address;
        if (StringUtil.isNotNull(entity.getPost_location())) {
            address = entity.getPost_location();
        } else {
            address = "";
        }
        addressView.setText(address);
        String time;
        if (StringUtil.isNotNull(entity.getPost_modified())) {
            // The time is trimmed before Config.formartData formats it for display.
            time = entity.getPost_modified().trim();
            time = Config.formartData(time);
        } else {
            time = "未知时间";
        }
        timeView.setText(time);
    }

    private void bindContent(SupplyDemandEntity entity, int position) {
        final String contentString;
        if (entity.getPost_content() == null) {
            contentString = "";
        } else {
            contentString = entity.getPost_content();
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentString);
        // Only the first occurrence of the search term is coloured, and matching is case-sensitive
        // because it uses contains and indexOf.
        if (StringUtil.isNotNull(searchText) && contentString.contains(searchText)) {
            int pos = contentString.indexOf(searchText);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_blue_27aedc)), pos, pos + searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Inserting at the front shifts existing spans right: for content "abc" with search "b",
        // the colour moves from 1..2 to 3..4.
        spannableStringBuilder.insert(0, "  ");

        String type = entity.getPost_type() != null ? entity.getPost_type() : "";
        String postName = AdapterUtils.getPostName(type);
        AdapterUtils.setTypeImg(spannableStringBuilder, context, postName);
        boolean isTop = "1".equals(entity.getPost_top()) && position < 3;//取前三作为置顶供求
        // A post flagged "1" but at position 3 or later shows no pin icon.
        if (isTop) {
            // Two more spaces go in front, the image span covers the first of them, and the
            // highlight shifts again, to 5..6 in the example above.
            spannableStringBuilder.insert(0, "  ");
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_supply_top);
            // If the drawable cannot be loaded, the spaces stay but no icon is drawn.
            if (drawable != null) {
                // The icon is sized 34 by 20 dp through Tools.dp2px.
                drawable.setBounds(0, 0, Tools.dp2px(34.0F), Tools.dp2px(20.0F));
                CenterSpaceImageSpan span = new CenterSpaceImageSpan(drawable, 0, Tools.dp2px(4.0F));
                spannableStringBuilder.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        contentView.setTag(R.id.position, position);

        // Overflowing text is cut with an ellipsis at its end.
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setText(spannableStringBuilder);
    }

    private void bindImages(ArrayList<String> postImages) {
        // imageList is one list per holder, cleared and refilled on each bind; the grid click
        // listener reads this same field at tap time, so it sees the most recently bound images.
        imageList.clear();

        if (postImages != null) {
            imageList.addAll(postImages);
        }

        if (imageList.isEmpty()) {
            // Removing the adapter keeps a recycled row from showing the previous post's images.
            imageGridView.setAdapter(null);
            imageGridView.setVisibility(View.GONE);
            return;
        }

        imageGridView.setVisibility(View.VISIBLE);
        // The grid is made non-focusable so it does not take focus inside the row.
        imageGridView.setFocusable(false);
        imageGridView.setAdapter(new HomeRecommendImgAdapter(context, imageList));

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (supplyDemandItemClickListener != null) {
                    // The tapped grid position is passed with the converted list of this row's
                    // images.
                    supplyDemandItemClickListener.onContentPicClick(SupplyDemandItemHandler.transferToShowDialogImageList2(imageList), position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Object objpos = v.getTag(R.id.position);
        // Views without an Integer position tag are ignored.
        if (objpos instanceof Integer) {
            int pos = (Integer) objpos;
            if (supplyDemandItemClickListener != null) {
                // Avatar and nickname taps report the same event; contact taps report onContact.
                if (v.getId() == R.id.iv_search_supply_head ||
                        v.getId() == R.id.tv_search_supply_nickname) {
                    supplyDemandItemClickListener.onHeadPicClick(pos);
                } else if (v.getId() == R.id.tv_search_supply_contact) {
                    supplyDemandItemClickListener.onContact(pos);
                }
            }
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSupplyDemandItemClickListener(OnSupplyDemandItemClickListener onSupplyDemandItemClickListener) {
        this.supplyDemandItemClickListener = onSupplyDemandItemClickListener;
    }

    /**
     * Read by bindContent, so it affects only rows bound after it is set.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
