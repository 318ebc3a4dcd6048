/*
 * Binds a list of SearchCaseEntity case records to list rows, reusing each inflated row through a
 * CaseHold tag that caches its child views. getView fills a row with title, company name, browse
 * count and the case's main image, then colors the first occurrence of keyWord in the title
 * through changeKeywordColor. When compId is given, getView also shows the same-group header on
 * one row whose company differs from compId, and keeps that choice across calls in isfirst and
 * sameGroupRow. setIsfirst and setKeyWord change that shared state and only affect rows bound
 * after the call.
 */
package com.velvito.stonemall.brand.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.entity.SearchCaseEntity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 *
 * 选石案例列表页面
 *
 */
public class CaseAdapter extends BaseAdapter {
    private Context context;
    private List<SearchCaseEntity> dataList;
    private FinalBitmap fb;
    private int mType = -1;
    private String keyWord;
    private String colorString;

    /**
     * Chooses the row layout and whether the browse count and divider line are shown.
     */
    private boolean isViewCount = true;
    /**
     * Shared by all rows: each bind clears it and copies in the current entity's case_images, so
     * it only holds the images of the row bound last.
     */
    private List<String> mImageList;
    /**
     * True once a row has claimed the same-group header; while it is true, only the row at
     * sameGroupRow can show the header again.
     */
    private boolean isfirst = false;
    /**
     * Stays -1 until a row claims the same-group header.
     */
    private int sameGroupRow = -1;
    /**
     * Company id the rows are compared against; null turns the same-group header off for every
     * row.
     */
    private String compId;

    public CaseAdapter(List<SearchCaseEntity> dataList, Context context) {
        super();
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        mImageList = new ArrayList<>();
    }

    public CaseAdapter(List<SearchCaseEntity> dataList, Context context, int type) {
        super();
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        mType = type;
        mImageList = new ArrayList<>();
    }


    /**
     * keyword and colorString turn on title highlighting; colorString must be a string
     * Color.parseColor accepts, because it is parsed on each bind whenever keyWord is set.
     */
    public CaseAdapter(List<SearchCaseEntity> dataList, Context context, String keyword, String colorString) {
        super();
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        mType = android.R.attr.type;
        this.colorString = colorString;
        this.keyWord = keyword;
        mImageList = new ArrayList<>();
    }

    public CaseAdapter(List<SearchCaseEntity> dataList, Context context, String keyword, String colorString, String compId, boolean isfirst) {
        super();
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        mType = android.R.attr.type;
        this.colorString = colorString;
        this.keyWord = keyword;
        this.isViewCount = isViewCount;
        mImageList = new ArrayList<>();
        this.compId = compId;
        this.isfirst = isfirst;
    }

    @Override
    public int getCount() {
        // The constructors keep the caller's list itself, so its current size is read on each
        // call.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids follow list order rather than the entity.
        return position;
    }

    /**
     * Passing false lets the next bound row whose company differs from compId claim the same-group
     * header, even if another row held it before; sameGroupRow is then overwritten with that row's
     * position.
     */
    public void setIsfirst(boolean isfirst) {
        this.isfirst = isfirst;
    }

    /**
     * The new keyword only reaches rows bound afterwards; rows already shown keep their old
     * highlight until they are bound again.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CaseHold hold;
        View view = convertView;
        // Views are inflated and looked up only for a new row; a recycled row brings its CaseHold
        // from the tag, so every view state set later in getView has to be set again on each bind.
        if (convertView == null) {
            hold = new CaseHold();
            if (isViewCount) {
                view = LayoutInflater.from(context).inflate(R.layout.item_choice_case, null, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_choice_case_padding, null, false);
            }
            hold.setTvTitle((TextView) view.findViewById(R.id.tv_title));
            hold.setTvSubTitle((TextView) view.findViewById(R.id.tv_sub_title));
            hold.setAllImageLayout((LinearLayout) view.findViewById(R.id.all_image_layout));
            hold.setTwoImageLayout((LinearLayout) view.findViewById(R.id.right_two_image_layout));
            hold.setOneLogoImg((ImageView) view.findViewById(R.id.iv_one_logo));
            hold.setTwoLogoImg((ImageView) view.findViewById(R.id.iv_two_logo));
            hold.setThreeLogoImg((ImageView) view.findViewById(R.id.iv_three_logo));
            hold.setTvView((TextView) view.findViewById(R.id.tv_view));
            hold.setLine(view.findViewById(R.id.v_lin1));
            hold.setLlSameGroupComp((LinearLayout) view.findViewById(R.id.ll_same_group_comp));
            view.setTag(hold);
        } else {
            hold = (CaseHold) view.getTag();

        }
        final SearchCaseEntity entity = dataList.get(position);

        if (isViewCount) {
            // A null click count is shown as "0" followed by the browse string instead of the text
            // "null".
            if (entity.getCase_clicks() == null) {
                hold.getTvView().setText("0" + context.getString(R.string.browse));
            } else {
                hold.getTvView().setText(entity.getCase_clicks() + context.getString(R.string.browse));
            }
            hold.getLine().setVisibility(View.VISIBLE);
        } else {
            hold.getTvView().setText("");
            hold.getLine().setVisibility(View.GONE);
        }
        // The plain title is set first so the row still shows it when changeKeywordColor finds no
        // match, because that method then leaves the text as it is.
        hold.getTvTitle().setText(entity.getCase_title());
        hold.getTvSubTitle().setText(entity.getCompany_name());

        List<String> imageList = entity.getCase_images();
        mImageList.clear();
        // Both branches hide the two-image block and load case_image into the single image view;
        // only the copy into mImageList differs. Joining with "" turns a null case_image into the
        // text "null" before it reaches Setting.loadImage1.
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                mImageList.add(imageList.get(i)  );
            }
            hold.getTwoImageLayout().setVisibility(View.GONE);
            Setting.loadImage1(context, entity.getCase_image() + "", hold.getOneLogoImg());
        } else {
            hold.getTwoImageLayout().setVisibility(View.GONE);
            Setting.loadImage1(context, entity.getCase_image() + "", hold.getOneLogoImg());
        }
        changeKeywordColor(hold.getTvTitle(), entity.getCase_title());

        // Only the first bound row whose company_id differs from compId gets the same-group
        // header. Which row that is follows the order getView is called in, since isfirst is set
        // here and never cleared by getView. That row is kept in sameGroupRow and shows the header
        // again when rebound. All other rows hide the header, recycled ones included.
        if (compId != null && (!isfirst || position == sameGroupRow) && !compId.equals(entity.getCompany_id())) {
            isfirst = true;
            sameGroupRow = position;
            hold.getLlSameGroupComp().setVisibility(View.VISIBLE);
        } else {
            hold.getLlSameGroupComp().setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Colors only the first occurrence of keyWord in the title. For the title "Marble case" and
     * the keyword "case", indexOf gives 7 and the span covers 7 to 11, end exclusive. When the
     * keyword does not occur, the TextView keeps the text getView set before. title must not be
     * null while keyWord is set.
     */
    private void changeKeywordColor(TextView tv, String title) {
        if (StringUtil.isNotNull(keyWord)) {
            int index = title.indexOf(keyWord);
            if (index >= 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(title);
                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), index, index + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(style);
            }
        } else {
            tv.setText(title);
        }
    }

    /**
     * View cache stored as each row's tag so findViewById runs once per inflated row; each setter
     * returns the view it stores.
     */
    public static class CaseHold {
        private TextView tvTitle;
        private TextView tvSubTitle;

        private LinearLayout allImageLayout;
        private LinearLayout twoImageLayout;
        private ImageView oneLogoImg;
        private ImageView twoLogoImg;
        private ImageView threeLogoImg;

        private TextView tvView;
        private View line;
        private ImageView ivCase;

        private LinearLayout llSameGroupComp;

        public TextView getTvTitle() {
            return tvTitle;
        }

        public TextView setTvTitle(TextView tvTitle) {
            return this.tvTitle = tvTitle;
        }

        public TextView getTvSubTitle() {
            return tvSubTitle;
        }

        public TextView setTvSubTitle(TextView tvSubTitle) {
            return this.tvSubTitle = tvSubTitle;
        }

        public LinearLayout setAllImageLayout(LinearLayout allImageLayout) {
            return this.allImageLayout = allImageLayout;
        }

        public LinearLayout getTwoImageLayout() {
            return twoImageLayout;
        }

        public LinearLayout setTwoImageLayout(LinearLayout twoImageLayout) {
            return this.twoImageLayout = twoImageLayout;
        }

        public ImageView getOneLogoImg() {
            return oneLogoImg;
        }

        public ImageView setOneLogoImg(ImageView oneLogoImg) {
            return this.oneLogoImg = oneLogoImg;
        }

        public ImageView setTwoLogoImg(ImageView twoLogoImg) {
            return this.twoLogoImg = twoLogoImg;
        }

        public ImageView setThreeLogoImg(ImageView threeLogoImg) {
            return this.threeLogoImg = threeLogoImg;
        }

        public TextView getTvView() {
            return tvView;
        }

        public TextView setTvView(TextView tvView) {
            return this.tvView = tvView;
        }

        public View getLine() {
            return line;
        }

        public View setLine(View line) {
            return this.line = line;
        }

        public LinearLayout getLlSameGroupComp() {
            return llSameGroupComp;
        }

        public LinearLayout setLlSameGroupComp(LinearLayout llSameGroupComp) {
            return this.llSameGroupComp = llSameGroupComp;
        }

    }
}
