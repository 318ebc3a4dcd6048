/*
 * Binds a list of BrandEntity products into RecyclerView rows. Each row shows a title with an
 * optional highlighted keyword, the company, the modification time, a click count, up to three tag
 * labels, a recommend badge and a large image. Rows without a product id keep their place but are
 * drawn blank on a different background. Alongside binding, the adapter tracks exposure: attaching
 * a row records an Exposure keyed by the entity's hashCode in shownList, and detaching it reports
 * that record once through RecUtils if more than 3000 ms have passed since it was recorded. Clicks
 * go to a listener set through the public setOnItemClickListener.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.velvito.stonemall.brand.adapter.NewBrandAdapter;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.Exposure;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BrandRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BrandEntity> dataList;
    private FinalBitmap fb;
    private onItemClickListener mOnClickListener;
    private NewBrandAdapter.TopClickListener topClickListener;
    /**
     * Starts at -1, and each constructor fixes it for the adapter's life. onBindViewHolder checks
     * it for 8, which hides the time, and for 2, which hides the click count.
     */
    private int mType = -1;
    private Resources mRes;
    /**
     * Substring highlighted in product titles by changeKeywordColor. When StringUtil.isNotNull
     * rejects it, titles are shown plain.
     */
    private String keyWord;
    private String colorString;
    // 上报
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    /**
     * Exposure records keyed by BrandEntity.hashCode() rather than by position, so a row that
     * moves keeps its record. Entries are never removed here, so each record is reported at most
     * once, and entities with equal hashCode share one record.
     */
    private SparseArray<Exposure> shownList = new SparseArray<>();

    public BrandRecyleAdapter(List<BrandEntity> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        this.mRes = context.getResources();
        fb = MyApp.getInstance().getSetting().fb;
    }

    public BrandRecyleAdapter(List<BrandEntity> dataList, Context context, int type) {
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        mRes = context.getResources();
        mType = type;
    }

    public BrandRecyleAdapter(List<BrandEntity> dataList, Context context, String keyWord, String colorString) {
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        mType = android.R.attr.type;
        this.colorString = colorString;
        mRes = context.getResources();
        this.keyWord = keyWord;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the row id.
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Set again on every bind because holders are recycled. The handler reads the position
        // when it is clicked, not the position captured here.
        setOnItemClickListener(holder);
        BrandHold vh = (BrandHold) holder;

        // mType is fixed per adapter, so these hides apply to every row, and this method never
        // makes either view visible again.
        if (8 == mType) {
            vh.timeText.setVisibility(View.GONE);
        }
        if (2 == mType) {
            vh.lookNumText.setVisibility(View.GONE);
        }
        // A row shows content only when StringUtil.isNotNull accepts its product id. Otherwise the
        // else branch sets the content INVISIBLE, which keeps the row's height.
        if (StringUtil.isNotNull(dataList.get(position).getProduct_id())) {
            vh.bgLayout.setBackgroundColor(mRes.getColor(R.color.white));
            vh.allLayout.setVisibility(View.VISIBLE);
            BrandEntity bean = dataList.get(position);

            // A null tag string becomes an empty array. An empty string still splits into one
            // empty element, which is why the check below also rejects "".
            String[] tags = bean.getProduct_tags() != null ? bean.getProduct_tags().split(",") : new String[0];

            if (bean.getProduct_tags() != null && !"".equals(bean.getProduct_tags()) && tags.length != 0) {
                // A recycled holder still holds the previous row's labels, so they are cleared
                // before new ones are added.
                vh.labelLayout.removeAllViews();
                vh.labelLayout.setVisibility(View.VISIBLE);
                vh.labelRelative.setVisibility(View.VISIBLE);
                int labeCount = tags.length;
                // At most three labels are shown. For example, tags "a,b,c,d" give four entries
                // but labeCount becomes 3, so only a, b and c appear.
                if (tags.length > 3) {
                    labeCount = 3;
                }
                for (int i = 0; i < labeCount; i++) {

                    View item = LayoutInflater.from(context).inflate(R.layout.item_product_label_white, null);
                    item.setTag(i);

                    TextView tv_label = item.findViewById(R.id.tv_label);
                    tv_label.setAlpha(0.7f);
                    tv_label.setText(tags[i]);
                    vh.labelLayout.addView(item);
                }

            } else {
                vh.labelLayout.setVisibility(View.GONE);
                vh.labelRelative.setVisibility(View.GONE);

            }
            // Hidden first so a recycled holder does not keep an old badge. It is shown only when
            // product_recommend is present and is not "0".
            vh.recommendImg.setVisibility(View.GONE);
            if (StringUtil.isNotNull(bean.getProduct_recommend())) {
                if (bean.getProduct_recommend().equals("0")) {
                    vh.recommendImg.setVisibility(View.GONE);

                } else {
                    vh.recommendImg.setVisibility(View.VISIBLE);
                    Setting.loadImage1(context, R.drawable.market_icon_recommend, vh.recommendImg, 3);
                }
            }

            changeKeywordColor(vh.productName, bean.getProduct_title());

            if (bean.getProduct_modified() != null) {
                vh.timeText.setText(Config.formartData(bean.getProduct_modified()));
            }
            vh.compName.setText(bean.getCompany_name());
            vh.lookNumText.setText(StringUtil.nullToZero(bean.getProduct_clicks()) + "浏览");

            // Concatenating "" turns a null image URL into the string "null" instead of passing
            // null.
            Setting.loadImage1(context, bean.getProduct_big_image() + "", vh.bigLogoImg);

        } else {
            vh.bgLayout.setBackgroundColor(mRes.getColor(R.color.act_bg));
            vh.allLayout.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = null;
        // Every row uses the same layout and viewType is ignored. Because the row is inflated
        // without a parent, the RecyclerView supplies default layout params.
        item = View.inflate(context, R.layout.product_listview_new_item, null);
        BrandHold brandHold = new BrandHold(item);

        return brandHold;

    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof BrandHold) {
            collect((BrandHold) holder);
        }
    }

    /**
     * Starts an exposure record for the holder's entity unless one already exists, so reattaching
     * a row does not reset its start time. Any exception is caught and printed, such as get(-1)
     * when the holder has no adapter position.
     */
    private void collect(BrandHold holder) {
        try {
            if (CollectionUtils.isNotEmpty(dataList)) {
                BrandEntity model = dataList.get(holder.getAdapterPosition());
                if (model != null && canCollect(model.hashCode())) {
                    Exposure exposure = new Exposure(model.getProduct_id(), System.currentTimeMillis());
                    shownList.put(model.hashCode(), exposure);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean canCollect(int hashCode) {
        return shownList.get(hashCode) == null;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BrandHold) {
            doReport((BrandHold) holder);
        }
    }

    /**
     * Reports only when a record exists, has not been reported and is more than 3000 ms old.
     * Example: attaching at 0 ms and detaching at 2000 ms sends nothing and keeps the record.
     * Reattaching at 5000 ms leaves the start at 0, so detaching at 6000 ms (6000 > 3000) reports
     * it.
     */
    private void doReport(BrandHold holder) {
        try {
            if (CollectionUtils.isNotEmpty(dataList)) {
                BrandEntity model = dataList.get(holder.getAdapterPosition());
                if (model != null) {
                    if (canReport(model.hashCode())) {
                        Exposure exposure = shownList.get(model.hashCode());
                        if (System.currentTimeMillis() - exposure.getStartTime() > 3000) {
                            // The record is marked reported before the event is sent, so any later
                            // detach of this entity skips it.
                            exposure.setReport(true);
                            RecUtils.onRecExposeEvent(null,
                                    IdWrapper.product(exposure.getId()),ItemType.SHANG_QUAN,
                                    null, BizId.OTHER, Scenes.PRODUCT_LIST_FIRST_TAB);
                        }

                    } else {
                        System.out.println("aaaa=" + model.getCompany_id());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a record that exists and has not been reported yet, looked up by the same
     * hashCode key that collect uses.
     */
    private boolean canReport(int hashCode) {
        return shownList.get(hashCode) != null && !shownList.get(hashCode).isReport();
    }


    public class BrandHold extends RecyclerView.ViewHolder {

        public View topLayout, allLayout, bgLayout;

        public LinearLayout labelLayout;

        public ImageView bigLogoImg, recommendImg;

        public RelativeLayout labelRelative;

        public TextView productName, timeText, compName, lookNumText;

        private BrandHold(View view) {
            super(view);
            topLayout = view.findViewById(R.id.top_layout);
            allLayout = view.findViewById(R.id.all_layout);
            recommendImg = view.findViewById(R.id.iv_recommend);
            bgLayout = view.findViewById(R.id.bg_layout);
            bigLogoImg = view.findViewById(R.id.iv_big_logo);
            compName = view.findViewById(R.id.tv_comp_name);
            productName = view.findViewById(R.id.tv_product_name);
            timeText = view.findViewById(R.id.tv_time);
            lookNumText = view.findViewById(R.id.tv_looknum);


            labelLayout = view.findViewById(R.id.ll_label);

            labelRelative = view.findViewById(R.id.rl_label);
        }
    }

    public interface onItemClickListener {
        public void onItemClickListener(View root, final int pos);
    }

    public void setOnItemClickListener(onItemClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * mOnClickListener is called without a null check, so the public setter must run before any
     * row is tapped. getPosition gives the holder's position at the moment of the click.
     */
    private void setOnItemClickListener(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = holder.getPosition();
                mOnClickListener.onItemClickListener(holder.itemView, pos);
            }
        });
    }

    /**
     * Colors only the first match of keyWord. For example, the title "Granite slab" with keyWord
     * "slab" gives index 8, so the span covers characters 8 to 12.
     */
    private void changeKeywordColor(TextView textView, String title) {
        colorString = "#27AEDD";
        if (StringUtil.isNotNull(keyWord)) {

            int color = 0;
            int index = title.indexOf(keyWord);
            if (index >= 0) {
                color = index;
                SpannableStringBuilder style = new SpannableStringBuilder(title);
                style.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), color, color + keyWord.length()
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(style);
            } else {
                textView.setText(title);
            }
        } else {
            textView.setText(title);
        }
    }

    /**
     * Takes effect when a row is next bound; rows already on screen keep their current title text
     * until then.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setTopClickListener(NewBrandAdapter.TopClickListener topClickListener) {
        this.topClickListener = topClickListener;
    }

    public interface TopClickListener {
        void onClickListener(int pos);
    }
}
