/*
 * Binds one search-result row that can show a supply/demand post, a product or a case, all using
 * one inflated layout. Each bind method first runs initSame, which clears the shared image list
 * and tags the root with the row position. It then runs setViewGone, so only the views that bind
 * turns back on are visible. Content text must be set before setContentType, which reads it back
 * to add the search-term highlight and leading badges. Taps are routed to the item or
 * supply/demand listener set from outside, using the position stored in each view's R.id.position
 * tag.
 */
package com.velvito.stonetmall.main.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.velvito.stm.entity.SupplyDemandEntity;
import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.util.handler.SupplyDemandItemHandler;
import com.velvito.stonemall.brand.entity.SearchBrandEntity;
import com.velvito.stonemall.main.view.flowlayout.FlowLayout;
import com.velvito.stonemall.main.view.flowlayout.TagAdapter;
import com.velvito.stonemall.main.view.flowlayout.TagFlowLayout;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.iview.CenterSpaceImageSpan;
import com.velvito.stonetmall.main.adapter.HomeRecommendImgAdapter;
import com.velvito.stonetmall.main.entity.SearchCaseEntity;
import com.velvito.stonetmall.main.utils.AdapterUtils;
import com.lansara.basetool.tool.XXViewUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchTypeComListHolder extends SearchTypeBaseHolder implements View.OnClickListener {

    private Context context;
    private View itemView;
    private final Resources resources;

    private ConstraintLayout ll_root;
    private ImageView iv_head;
    private TextView tv_nick;
    private TextView tv_address;
    private TextView tv_time;
    private TextView tv_contact;
    private TextView tv_content;
    private TextView tv_browse;
    private GridView iv_multil;
    private TagFlowLayout layoutTab;
    private TextView tvViewMore;
    private ImageView ivVip;
    private ImageView ivOkCompany;
    private ImageView ivGrow;
    private ImageView ivBigImg;
    private TextView tvCompanyName;

    private OnItemClickListener itemClickListener;
    private OnSupplyDemandItemClickListener onSupplyDemandItemClickListener;

    private final int COMMENT_ITEM_PADDING_LR;
    private final int COMMENT_ITEM_PADDING_TB;
    private final int COMMENT_AUTHOR_COLOR;
    private final int COMMENT_CONTENT_COLOR;
    private final int RADIUS;
    /**
     * Holds the image URLs of the row currently bound. initSame clears it, so each bind adds to it
     * only after calling initSame; otherwise images from the previous row would stay in the grid.
     */
    private ArrayList<String> imglist = new ArrayList<>();
    /**
     * Term to highlight in the content text. It is read by setContentType at bind time, and when
     * it is null or empty no highlight is added.
     */
    private String searchText;

    public SearchTypeComListHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        this.itemView = itemView;
        this.context = context;

        resources = context.getResources();

        COMMENT_ITEM_PADDING_LR = XXPixelUtil.dp2px(context, 12);
        COMMENT_ITEM_PADDING_TB = XXPixelUtil.dp2px(context, 4);
        COMMENT_AUTHOR_COLOR = resources.getColor(R.color.color_blue_27aedc);
        COMMENT_CONTENT_COLOR = resources.getColor(R.color.color_gray_5c);

        ll_root = itemView.findViewById(R.id.ll_search_listcomp_root);
        iv_head = itemView.findViewById(R.id.iv_search_listcomp_head);
        tv_nick = itemView.findViewById(R.id.tv_search_listcomp_nickname);
        tv_address = itemView.findViewById(R.id.tv_search_listcomp_address);
        tv_time = itemView.findViewById(R.id.tv_search_listcomp_time);
        tv_contact = itemView.findViewById(R.id.tv_search_listcomp_contact);
        tv_content = itemView.findViewById(R.id.tv_search_listcomp_content);
        tv_browse = itemView.findViewById(R.id.tv_search_listcomp_company_browse);
        iv_multil = itemView.findViewById(R.id.iv_search_listcomp_multi_img);
        layoutTab = itemView.findViewById(R.id.layout_search_listcomp_tab);
        tvViewMore = itemView.findViewById(R.id.tv_search_listcomp_view_more);
        ivVip = itemView.findViewById(R.id.iv_search_listcomp_vip);
        ivOkCompany = itemView.findViewById(R.id.iv_search_listcomp_okcompany);
        ivGrow = itemView.findViewById(R.id.iv_search_listcomp_grow);
        ivBigImg = itemView.findViewById(R.id.iv_search_listcomp_big_img);
        tvCompanyName = itemView.findViewById(R.id.tv_search_listcomp_company_name);

        RADIUS = XXPixelUtil.dp2px(context, 5);
    }

    /**
     * Passing false to inflate returns the row view itself without attaching it to parent; the
     * list attaches it later.
     */
    public static SearchTypeComListHolder createInstance(Context context, ViewGroup parent) {
        return new SearchTypeComListHolder(context, LayoutInflater.from(context).inflate(R.layout.item_search_complex_list, parent, false));
    }

    //设置名字
    private void setNickatText(String nick, String address, int position) {
        // A null or empty nick falls back to a fixed placeholder, and a null or empty address to
        // an empty string. Only the nickname gets the click listener, and onClick sends it to
        // onHeadPicClick just like the avatar.
        tv_nick.setVisibility(View.VISIBLE);
        tv_address.setVisibility(View.VISIBLE);

        // The position tags let the shared onClick tell which row was tapped, because one holder's
        // views are reused across rows.
        tv_nick.setTag(R.id.position, position);
        tv_address.setTag(R.id.position, position);
        if (StringUtil.isNotNull(nick)) {
            XXViewUtil.setTextViewText(tv_nick, nick);
        } else {
            XXViewUtil.setTextViewText(tv_nick, "无名");
        }
        if (StringUtil.isNotNull(address)) {
            XXViewUtil.setTextViewText(tv_address, address);
        } else {
            XXViewUtil.setTextViewText(tv_address, "");
        }
        tv_nick.setOnClickListener(this);
    }

    //设置时间
    private void setTimeText(String time, int position) {
        tv_time.setVisibility(View.VISIBLE);
        tv_time.setTag(R.id.position, position);
        // The trimmed time string is passed to Config.formartData for display. A null or empty
        // value shows a fixed unknown-time label instead.
        if (StringUtil.isNotNull(time)) {
            XXViewUtil.setTextViewText(tv_time, Config.formartData(time.trim()));
        } else {
            XXViewUtil.setTextViewText(tv_time, "未知时间");
        }
    }

    //设置头像
    private void setHeadPic(String url, int position) {
        iv_head.setVisibility(View.VISIBLE);
        iv_head.setTag(R.id.position, position);
        // The raw URL is kept in the R.id.url tag next to the position, so both can be read back
        // from the view.
        iv_head.setTag(R.id.url, url);
        Setting.loadImageIcon(context, url, iv_head);
        iv_head.setOnClickListener(this);
    }

    //设置联系人可见
    private void setContactClick(int position) {
        tv_contact.setVisibility(View.VISIBLE);
        tv_contact.setTag(R.id.position, position);
        tv_contact.setOnClickListener(this);
    }

    //设置内容
    private void setContent(String contentText, int position) {
        tv_content.setTag(R.id.position, position);
        tv_content.setText(contentText);
    }

    //多张图片显示
    private void setMultilImg(final ArrayList<String> mlists, boolean isRecomm) {
        iv_multil.setVisibility(View.VISIBLE);
        // Stops the grid from taking focus away from the row around it.
        iv_multil.setFocusable(false);
        // A new adapter is built on every bind over the given list, which for each bind method
        // here is the shared imglist.
        HomeRecommendImgAdapter multilImgAdapter = new HomeRecommendImgAdapter(context, mlists);
        multilImgAdapter.setRecommend(isRecomm);
        iv_multil.setAdapter(multilImgAdapter);
        iv_multil.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is converted by SupplyDemandItemHandler at tap time and handed over
                // together with the tapped cell's index.
                if (onSupplyDemandItemClickListener != null) {
                    onSupplyDemandItemClickListener.onContentPicClick(SupplyDemandItemHandler
                            .transferToShowDialogImageList2(mlists), position);
                }
            }
        });
    }

    // 设置内容类型
    private void setContentType(int maxLine, int type, String typeName, boolean isTop) {
        // Must run after setContent, because the text to decorate is read back from tv_content.
        // maxLine together with the end ellipsis caps how much of it shows.
        tv_content.setMaxLines(maxLine);
        tv_content.setEllipsize(TextUtils.TruncateAt.END);

        String content_text = tv_content.getText().toString();
        SpannableStringBuilder spanText = new SpannableStringBuilder(content_text);
        // Only the first occurrence is highlighted, since indexOf finds one match. For example,
        // content "granite slab" with searchText "slab" gets the blue span over 8..12.
        if (StringUtil.isNotNull(searchText)) {
            if (content_text.contains(searchText)) {
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_blue_27aedc));
                int index = content_text.indexOf(searchText);
                spanText.
                        setSpan(blueSpan, index, index + searchText.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        // Type 0 (used by bindSupply) prepends two spaces and lets AdapterUtils.setTypeImg work on
        // the builder with the post type name; type 1 adds nothing. Inserting at 0 shifts existing
        // spans along with their text, so the highlight 8..12 becomes 10..14.
        if (type == 0) {
            spanText.insert(0, "  ");
            AdapterUtils.setTypeImg(spanText, context, typeName);// 设置供需类型
        }
        // The top badge is inserted last, also at index 0, so it comes before the type insertion.
        // Its image span covers only the first of the two new spaces, leaving the second as plain
        // text, and the highlight shifts by two more (10..14 becomes 12..16).
        if (isTop) {//置顶
            spanText.insert(0, "  ");
            Drawable drawableTop = ContextCompat.getDrawable(context, R.drawable.icon_supply_top);
            drawableTop.setBounds(0, 0, Tools.dp2px(34), Tools.dp2px(20));
            CenterSpaceImageSpan spanTop = new CenterSpaceImageSpan(drawableTop, ImageSpan.ALIGN_BOTTOM, Tools.dp2px(4));
            spanText.setSpan(spanTop, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv_content.setText(spanText);
    }

    /**
     * Hides each optional part of the row so the following bind shows only what it needs.
     * tv_content, tvViewMore and layoutTab are not touched here, so the bind methods handle those
     * themselves.
     */
    private void setViewGone() {
        iv_head.setVisibility(View.GONE);
        tv_contact.setVisibility(View.GONE);
        tv_nick.setVisibility(View.GONE);
        tv_time.setVisibility(View.GONE);
        ivVip.setVisibility(View.GONE);
        ivOkCompany.setVisibility(View.GONE);
        ivGrow.setVisibility(View.GONE);
        ivBigImg.setVisibility(View.GONE);
        tvCompanyName.setVisibility(View.GONE);
        iv_multil.setVisibility(View.GONE);
        tv_browse.setVisibility(View.GONE);
        tv_address.setVisibility(View.GONE);
    }

    //更多显示
    private void setViewMoreVisibility(int isShow, int position) {
        // Only a value of exactly 1 shows the link; any other value hides it. The listener reads
        // the position from the tag at click time, so it reports the row bound when the link was
        // last shown, not a captured value.
        if (isShow == 1) {
            tvViewMore.setVisibility(View.VISIBLE);
            tvViewMore.setTag(R.id.position, position);
            tvViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSupplyDemandItemClickListener != null) {
                        int position = (int) v.getTag(R.id.position);
                        onSupplyDemandItemClickListener.onViewMoreClick(position);
                    }
                }
            });
        } else {
            tvViewMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a position tag are ignored. The avatar and the nickname share the head
        // action, and the contact view calls onContact; nothing is sent when no supply/demand
        // listener is set.
        if (v.getTag(R.id.position) != null) {
            int position = (int) v.getTag(R.id.position);
            switch (v.getId()) {
                case R.id.iv_search_listcomp_head:
                case R.id.tv_search_listcomp_nickname:
                    if (onSupplyDemandItemClickListener != null) {
                        onSupplyDemandItemClickListener.onHeadPicClick(position);
                    }
                    break;
                case R.id.tv_search_listcomp_contact:
                    if (onSupplyDemandItemClickListener != null) {
                        onSupplyDemandItemClickListener.onContact(position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Used by onItemClickListener, which initSame attaches to the root for whole-row taps.
        this.itemClickListener = listener;
    }

    //设置浏览信息
    public void setBrowse(String companyName, String clicks, String modified, int position) {
        // Builds one line from the company name, the click count with a view label, and the
        // formatted time, separated by two spaces. Null or empty clicks shows 0, and null or empty
        // modified shows the unknown-time label.
        tv_browse.setVisibility(View.VISIBLE);
        tv_browse.setTag(R.id.position, position);
        String browse = clicks;

        if (!StringUtil.isNotNull(clicks)) {
            browse = "0";
        }
        String time = "未知时间";

        if (StringUtil.isNotNull(modified)) {
            time = Config.formartData(modified.trim());
        }
        tv_browse.setText(String.format("%s  %s浏览  %s", companyName, browse, time));
    }

    //显示标签
    public void setLayoutTabValue(int position) {
        layoutTab.setVisibility(View.VISIBLE);
        layoutTab.setTag(R.id.position, position);
        setTab();
    }

    private List<String> tabDataList;
    private TagAdapter<String> adapterFlow;

    public void setTab() {
        adapterFlow = new TagAdapter<String>(tabDataList) {
            @Override
            public View getView(FlowLayout parent, int position, final String s) {
                //创建标签视图
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, ScreenUtils.dp2px(context, 5),
                        ScreenUtils.dp2px(context, 8), 0);
                TextView tv_flow = new TextView(context);
                tv_flow.setBackgroundResource(R.drawable.bg_3327aedc_solid_r9);
                tv_flow.setPadding(ScreenUtils.dp2px(context, 12),
                        ScreenUtils.dp2px(context, 2),
                        ScreenUtils.dp2px(context, 12),
                        ScreenUtils.dp2px(context, 2)

                );
                tv_flow.setText(tabDataList.get(position));
                tv_flow.setGravity(Gravity.CENTER);
                tv_flow.setTextSize(12);
                tv_flow.setTag(position);
                tv_flow.setTextColor(context.getResources().getColor(R.color.color_blue_27aedc));
                tv_flow.setLayoutParams(params);
                return tv_flow;
            }
        };
        layoutTab.setAdapter(adapterFlow);
    }

    /**
     * Supply/demand post: shows avatar, name with location, time, contact, two-line content with a
     * type badge, and the image grid. Company, VIP and browse views stay hidden.
     */
    public void bindSupply(SupplyDemandEntity supplyDemandEntity, int position) {
        initSame(position);
        setViewGone();
        tvViewMore.setVisibility(View.GONE);
        ArrayList<String> post_images = supplyDemandEntity.getPost_images();
        // Filled only after initSame cleared it, so the grid shows just this post's images.
        imglist.addAll(post_images);
        // The avatar URL is used as given, scheme included.
        setHeadPic(supplyDemandEntity.getUser_image(), position);//头像
        setNickatText(supplyDemandEntity.getUser_nickname(), supplyDemandEntity.getPost_location(), position);
        setTimeText(supplyDemandEntity.getPost_modified(), position);
        setContactClick(position);
        setContent(supplyDemandEntity.getPost_content(), position);//设置内容
        boolean isTop = false;
        // The top badge appears only for posts flagged "1" that are bound at positions 0 to 2; a
        // flagged post at position 3 or later shows none.
        if (supplyDemandEntity.getPost_top().equals("1") && position < 3) {
            isTop = true;
        }
        setContentType(2, 0, AdapterUtils.getPostName(supplyDemandEntity.getPost_type()), isTop);//设置类型
        tv_browse.setVisibility(View.GONE);
        setMultilImg(imglist, false);
    }

    /**
     * Shared first step of each bind method here: resets the image list and gives the root its
     * position tag and the row click listener.
     */
    public void initSame(int position) {
        imglist.clear();
        ll_root.setTag(R.id.position, position);
        ll_root.setOnClickListener(onItemClickListener);
    }

    /**
     * Product result: shows a one-line title without a type badge, the big image, company name,
     * VIP, licence and growth badges, the modified time, and the view-more link when the entity
     * flags more results from the same company.
     */
    public void bindProduct(SearchBrandEntity searchBrandEntity, int postion) {
        initSame(postion);
        setViewGone();
        setContent(searchBrandEntity.getProductTitle(), postion);//设置内容
        setContentType(1, 1, "", false);//设置类型
        ivBigImg.setVisibility(View.VISIBLE);
        Setting.loadImage1(context, searchBrandEntity.getProductBigImage(), ivBigImg);
        tvCompanyName.setVisibility(View.VISIBLE);
        tvCompanyName.setText(searchBrandEntity.getCompanName());
        ivVip.setVisibility(View.VISIBLE);
        ivOkCompany.setVisibility(View.VISIBLE);
        ivGrow.setVisibility(View.VISIBLE);
        Tools.setVipImage(searchBrandEntity.getCompanyLevel(), ivVip);
        // The comparison is made on the literal, so a null licence flag shows the default icon, as
        // does any value other than "1".
        if ("1".equals(searchBrandEntity.getCompanyLicenceOk())) {
            ivOkCompany.setImageResource(R.drawable.icon_authenticate);
        } else {
            ivOkCompany.setImageResource(R.drawable.icon_authenticate_def);
        }
        Tools.setGrowImage(String.valueOf(searchBrandEntity.getCompanyGrowthPetals()), ivGrow);
        setTimeText(searchBrandEntity.getProductModified(), postion);
        iv_multil.setVisibility(View.GONE);
        setViewMoreVisibility(searchBrandEntity.getHasMoreSameCompany(), postion);
    }

    /**
     * Case result: shows a one-line title, the image grid placed under the avatar row, the browse
     * line below the grid, and the view-more link.
     */
    public void bindCase(SearchCaseEntity searCaseEntity, int position) {
        initSame(position);
        List<String> casePicurl = searCaseEntity.getCase_images();
        imglist.addAll(casePicurl);
        setViewGone();
        setContent(searCaseEntity.getCase_title(), position);//设置内容
        setContentType(1, 1, "", false);//设置类型
        tv_content.setMaxLines(1);
        tv_content.setEllipsize(TextUtils.TruncateAt.END);
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) iv_multil.getLayoutParams();
        // Clearing topToTop leaves topToBottom as the grid's top constraint, placing it below the
        // avatar view.
        layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.topToBottom = R.id.iv_search_listcomp_head;
        iv_multil.setLayoutParams(layoutParams);


        ConstraintLayout.LayoutParams layoutParamsTv =
                (ConstraintLayout.LayoutParams) tv_browse.getLayoutParams();
        // The browse line is anchored the same way, under the grid; its bottom constraint is
        // dropped and an 8 dp bottom margin is set instead.
        layoutParamsTv.topToTop = ConstraintLayout.LayoutParams.UNSET;
        layoutParamsTv.topToBottom = R.id.iv_search_listcomp_multi_img;
        layoutParamsTv.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        layoutParamsTv.bottomMargin = Tools.dp2px(8);
        tv_browse.setLayoutParams(layoutParamsTv);

        setMultilImg(imglist, false);
        setBrowse(searCaseEntity.getCompany_name(), searCaseEntity.getCase_clicks(), searCaseEntity.getCase_modified(), position);
        setViewMoreVisibility(searCaseEntity.getHas_more_same_company(), position);
    }

    public void setOnSupplyDemandItemClickListener(OnSupplyDemandItemClickListener onSupplyDemandItemclickListener) {
        this.onSupplyDemandItemClickListener = onSupplyDemandItemclickListener;
    }

    /**
     * Row click handler. It reads the position tag that initSame set on the root and forwards it
     * to the item listener if one is set.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((int) v.getTag(R.id.position));
            }
        }
    };

    /**
     * Call this before binding, because setContentType reads the term while decorating the
     * content.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
