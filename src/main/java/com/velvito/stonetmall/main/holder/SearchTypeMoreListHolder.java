/*
 * Binds one search result, either a case or a product, into a row with a one-line title, a
 * subtitle line, an image grid and, for products, a flow of tags. The caller sets the search text
 * and the listeners first, then calls bindCase or bindProduct. Both bind methods highlight the
 * keyword in the title, reuse the shared imglist for at most three image URLs and hand it to
 * setImages. setImages routes taps on images to the supply-demand listener, and taps on empty grid
 * space to the row listener. createInstance inflates the row layout and builds the holder.
 */
package com.velvito.stonetmall.main.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvito.stm.inc.OnItemClickListener;
import com.velvito.stm.inc.OnSupplyDemandItemClickListener;
import com.velvito.stm.util.handler.SupplyDemandItemHandler;
import com.velvito.stonemall.brand.entity.SearchBrandEntity;
import com.velvito.stonemall.main.view.flowlayout.FlowLayout;
import com.velvito.stonemall.main.view.flowlayout.TagAdapter;
import com.velvito.stonemall.main.view.flowlayout.TagFlowLayout;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.adapter.HomeRecommendImgAdapter;
import com.velvito.stonetmall.main.entity.SearchCaseEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchTypeMoreListHolder extends SearchTypeBaseHolder {

    private TextView tvTitle, tvSubtitle;
    private GridView gvImages;

    private View itemView;
    private Context context;

    /**
     * Shared buffer that each bind method clears before filling, so rows recycled for a new item
     * don't keep earlier images. It never holds more than three URLs.
     */
    private ArrayList<String> imglist = new ArrayList<>();
    private TagFlowLayout layoutTab;

    /**
     * Rebuilt by setTags on each product bind and read by the TagAdapter's getView, so it has to
     * be filled before setTab runs.
     */
    private List<String> tabDataList;
    private TagAdapter<String> adapterFlow;
    /**
     * Read only when a bind method runs; null or empty text turns off highlighting and shows the
     * plain title.
     */
    private String searchText;
    /**
     * Shared by the whole-row click and the blank-cell touch handler in setImages, both of which
     * report the bound position.
     */
    private OnItemClickListener itemClickListener;

    private OnSupplyDemandItemClickListener onSupplyDemandItemClickListener;

    /**
     * The title is held to a single line and cut with an ellipsis at the end, so long highlighted
     * titles don't push the subtitle down.
     */
    public SearchTypeMoreListHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        this.itemView = itemView;
        this.context = context;

        tvTitle = itemView.findViewById(R.id.tv_item_title);
        tvTitle.setMaxLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvSubtitle = itemView.findViewById(R.id.tv_item_subtitle);
        gvImages = itemView.findViewById(R.id.gv_item_images);
        layoutTab = itemView.findViewById(R.id.layout_item_tags);
    }

    /**
     * A null or empty list hides the grid and returns before any adapter or listener is set.
     * Otherwise a new adapter is built on every bind. The position is captured so the touch
     * handler can report a row click.
     */
    private void setImages(ArrayList<String> images, boolean isRecommend, int position) {
        if (images == null || images.isEmpty()) {
            gvImages.setVisibility(View.GONE);
            return;
        }
        gvImages.setVisibility(View.VISIBLE);
        HomeRecommendImgAdapter adapter = new HomeRecommendImgAdapter(context, images);
        adapter.setRecommend(isRecommend);
        gvImages.setAdapter(adapter);

        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (onSupplyDemandItemClickListener != null) {
                    // The whole image list is converted and passed with the tapped index i, so the
                    // viewer opens at the tapped picture.
                    onSupplyDemandItemClickListener.onContentPicClick(SupplyDemandItemHandler.transferToShowDialogImageList2(images), i);

                }
            }
        });

        // The touch handler is only installed when the image count isn't a multiple of three.
        // Otherwise it is cleared, so a recycled holder doesn't keep a handler from an earlier
        // bind.
        if (images.size() % 3 != 0) {
            gvImages.setOnTouchListener((v, event) -> {
                // 抬起时点在空白格子上，按整项点击处理
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    int cellPosition = gvImages.pointToPosition((int) event.getX(),
                            (int) event.getY());
                    // pointToPosition returns INVALID_POSITION when the point is on no cell. Such
                    // a touch, or one past the last image, is consumed and counted as a row click.
                    // All other events return false so the grid's own item click still fires.
                    if (cellPosition == GridView.INVALID_POSITION || cellPosition >= images.size()) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                        return true;
                    }
                }
                return false;
            });
        } else {
            gvImages.setOnTouchListener(null);
        }
    }

    /**
     * Builds a new adapter over tabDataList each call. Each tag is a TextView with 3dp top and 5dp
     * right margin, 8dp by 1dp padding and 10sp text, and its view tag holds its index.
     */
    private void setTab() {
        adapterFlow = new TagAdapter<String>(tabDataList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT);
                // The cast holds because params was created as LinearLayout.LayoutParams just
                // above.
                LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) params;

                marginParams.setMargins(0, ScreenUtils.dp2px(context, 3), ScreenUtils.dp2px(context, 5), 0);

                TextView view = new TextView(context);
                view.setBackgroundResource(R.drawable.bg_3327aedc_solid_r9);
                view.setPadding(ScreenUtils.dp2px(context, 8), ScreenUtils.dp2px(context, 1), ScreenUtils.dp2px(context, 8), ScreenUtils.dp2px(context, 1));
                view.setText(tabDataList.get(position));
                view.setGravity(Gravity.CENTER);
                view.setTextSize(10);
                view.setTag(Integer.valueOf(position));
                view.setTextColor(context.getResources().getColor(R.color.color_blue_27aedc));
                view.setLayoutParams(marginParams);
                return view;
            }
        };

        layoutTab.setAdapter(adapterFlow);
    }

    /**
     * Splits tags on commas and keeps only the pieces StringUtil.isNotNull accepts. For example,
     * "a,,b" splits into a, an empty piece and b. If no piece is kept, or tags itself is rejected,
     * the tag layout is hidden.
     */
    private void setTags(String tags, int position) {
        if (StringUtil.isNotNull(tags)) {
            tabDataList = new ArrayList<>();
            String[] tabs = tags.split(",");
            for (String tab : tabs) {
                if (StringUtil.isNotNull(tab))
                    tabDataList.add(tab);
            }
            if (tabDataList.size() > 0) {
                layoutTab.setVisibility(View.VISIBLE);
                // Stores the row position on the tag layout under the R.id.position key, so code
                // handling the tags can find which row they belong to.
                layoutTab.setTag(R.id.position, position);
                setTab();
            } else {
                layoutTab.setVisibility(View.GONE);
            }
        } else {
            layoutTab.setVisibility(View.GONE);
        }
    }

    public void bindCase(SearchCaseEntity caseEntity, int position) {
        imglist.clear();

        String title = caseEntity.getCase_title();
        String keyword = searchText;
        if (StringUtil.isNotNull(title) && StringUtil.isNotNull(keyword)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
            String lowerTitle = title.toLowerCase();
            String lowerKeyword = keyword.toLowerCase();
            // Matching is case-insensitive, and each search resumes just past the previous match,
            // so matches never overlap. For example, title "Stone stone" with keyword "stone"
            // finds 0, then resumes at 5 and finds 6, giving spans [0,5) and [6,11). The next
            // resume index is 11, which ends the loop.
            int startIndex = 0;
            for (int i = 0; i < lowerTitle.length(); ) {
                // 这里是处理多个关键字高亮
                int index = lowerTitle.indexOf(lowerKeyword, startIndex);
                if (index < 0) {
                    break;
                }
                ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_blue_27aedc));
                builder.setSpan(redSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // 改变这两个值，可以控制是否多次查找同一个关键字
                i = index + keyword.length();
                startIndex = i;
            }

            tvTitle.setText(builder);
        } else {
            if (StringUtil.isNotNull(title)) {
                tvTitle.setText(title);
            }
        }

        String companyName = caseEntity.getCompany_name();
        String clickCount = caseEntity.getCase_clicks();
        // Missing click counts show as "0", and a missing date shows the fixed unknown-time text.
        // A present date is trimmed before Config.formartData formats it.
        clickCount = StringUtil.isNotNull(clickCount) ? clickCount : "0";
        String date = caseEntity.getCase_modified();
        date = StringUtil.isNotNull(date) ? Config.formartData(date.trim()) : "未知时间";
        tvSubtitle.setText(String.format("%s %s浏览  %s", companyName, clickCount, date));

        List<String> images = caseEntity.getCase_images();

        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                // Only the first three URLs are added; later iterations still run but add nothing.
                if (imglist.size() < 3) {
                    String imgurl = images.get(i);
                    imglist.add(imgurl);
                }
            }
        }

        // Case rows always pass false for the recommend flag.
        setImages(imglist, false, position);

        // Rebinding replaces the listener, so the click always reports the current position.
        itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Follows the same order as bindCase, but puts the main product image first, takes the
     * recommend flag from the entity and binds the tags.
     */
    public void bindProduct(SearchBrandEntity productEntity, int position) {
        imglist.clear();

        String title = productEntity.getProductTitle();
        String keyword = searchText;
        if (StringUtil.isNotNull(title) && StringUtil.isNotNull(keyword)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
            String lowerTitle = title.toLowerCase();
            String lowerKeyword = keyword.toLowerCase();
            int startIndex = 0;
            for (int i = 0; i < lowerTitle.length(); ) {
                // 这里是处理多个关键字高亮
                int index = lowerTitle.indexOf(lowerKeyword, startIndex);
                if (index < 0) {
                    break;
                }
                ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_blue_27aedc));
                builder.setSpan(redSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // 改变这两个值，可以控制是否多次查找同一个关键字
                i = index + keyword.length();
                startIndex = i;
            }

            tvTitle.setText(builder);
        } else {
            if (StringUtil.isNotNull(title)) {
                tvTitle.setText(title);
            }
        }

        String companyName = productEntity.getCompanName();
        String clickCount = productEntity.getProductClicks();
        clickCount = StringUtil.isNotNull(clickCount) ? clickCount : "0";
        String date = productEntity.getProductModified();
        date = StringUtil.isNotNull(date) ? Config.formartData(date.trim()) : "未知时间";
        tvSubtitle.setText(String.format("%s %s浏览  %s", companyName, clickCount, date));

        String productImage = productEntity.getProductImage();
        // The main image takes the first slot, and gallery images fill the rest up to three. For
        // example, a main image plus five gallery images gives the main image and the first two
        // gallery images.
        if (StringUtil.isNotNull(productImage)) {
            imglist.add(productImage);
        }

        if (productEntity.getProduct_images() != null) {
            ArrayList<String> turns = productEntity.getProduct_images();
            for (int j = 0; j < turns.size(); j++) {
                if (imglist.size() < 3) {
                    String imgurl = turns.get(j);
                    imglist.add(imgurl);
                }
            }
        }

        // The flag is true only when the recommend value is the string "1"; a null or any other
        // value gives false.
        setImages(imglist, StringUtil.isNotNull(productEntity.getProductRecommend()) && productEntity.getProductRecommend().equals("1") ? true : false, position);

        setTags(productEntity.getProduct_tags(), position);

        itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });

    }


    /**
     * Inflates with attachToRoot false, so parent only supplies layout parameters and the view is
     * not added to it here.
     */
    public static SearchTypeMoreListHolder createInstance(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_company_more_list, parent, false);
        return new SearchTypeMoreListHolder(context, itemView);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSupplyDemandItemClickListener(OnSupplyDemandItemClickListener onSupplyDemandItemClickListener) {
        this.onSupplyDemandItemClickListener = onSupplyDemandItemClickListener;
    }

    /**
     * Takes effect only on the next bind; rows already bound keep their old highlighting.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }


}
