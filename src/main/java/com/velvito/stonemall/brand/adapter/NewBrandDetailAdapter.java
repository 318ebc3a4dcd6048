/*
 * Binds a list of BrandEntity items to rows that show a title, a click count, an image and a
 * recommend badge, and tracks how long each item stays on screen so an exposure can be reported. A
 * caller marks an item as shown with collect(position), which stores a start time once per item. A
 * later doReport(position) sends one exposure event for that item if more than 3000 ms have
 * passed, and onDetachFromWindow runs doReport over the whole list. Exposure records live in
 * shownList, keyed by the entity's hashCode, and each event carries whatever scene setScenes last
 * stored.
 */
package com.velvito.stonemall.brand.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.velvito.stonemall.brand.entity.BrandEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.rec.BizId;
import com.velvito.stonetmall.common.rec.Exposure;
import com.velvito.stonetmall.common.rec.IdWrapper;
import com.velvito.stonetmall.common.rec.ItemType;
import com.velvito.stonetmall.common.rec.RecUtils;
import com.velvito.stonetmall.common.rec.Scenes;
import com.velvito.stonetmall.common.util.StringUtil;
import com.itheima.roundedimageview.RoundedImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NewBrandDetailAdapter extends BaseAdapter {
    private List<BrandEntity> dataList;
    private Context context;
    private FinalBitmap fb;
    /**
     * In getView, 0 selects the small product image; any other value, including the default -1,
     * selects the big image.
     */
    private int mType = -1;
    private String colorString;
    private String keyWord;

    /**
     * Exposure records keyed by entity hashCode. collect adds an entry once and doReport flags it
     * as reported, and entries are never removed here, so each item is reported at most once. Two
     * entities with the same hashCode share one entry.
     */
    private SparseArray<Exposure> shownList = new SparseArray<>();
    private Scenes scenes;

    public NewBrandDetailAdapter(List<BrandEntity> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
    }

    public NewBrandDetailAdapter(List<BrandEntity> dataList, Context context, int mType) {
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        this.mType = mType;
    }
    /**
     * The keyword and colour are only stored. mType gets a non-zero platform constant, so rows
     * built this way load the big image.
     */
    public NewBrandDetailAdapter(List<BrandEntity> dataList, Context context, String keyWord, String colorString) {
        this.dataList = dataList;
        this.context = context;
        fb = MyApp.getInstance().getSetting().fb;
        this.mType = android.R.attr.type;
        this.colorString = colorString;
        this.keyWord = keyWord;
    }
    /**
     * View holder kept in each row's tag, so a recycled row skips the findViewById lookups.
     */
    public static class BrandHold {
        public TextView viewCountText;
        public RoundedImageView image;
        public TextView nameText;
        public ImageView recommendIcon;
    }

    /**
     * 曝光
     */
    public void collect(int position) {
        // Any failure, such as a position outside the list, is caught and printed, so a bad
        // position records nothing.
        try {
            if (CollectionUtils.isNotEmpty(dataList)) {
                BrandEntity entity = dataList.get(position);
                if (entity != null) {
                    // Only the first collect for an item stores a start time. Later calls keep the
                    // first one, so the measured visible time is not reset while the item stays on
                    // screen.
                    if (canCollect(entity.hashCode())) {
                        shownList.put(entity.hashCode(), new Exposure(entity.getProduct_id(), System.currentTimeMillis()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报
     */
    public void doReport(int position) {
        try {
            if (CollectionUtils.isNotEmpty(dataList)) {
                BrandEntity entity = dataList.get(position);
                if (entity != null) {
                    // canReport needs a stored exposure that is not yet reported. Items never
                    // collected, and items already reported, go to the else branch.
                    if (canReport(entity.hashCode())) {
                        Exposure exposure = shownList.get(entity.hashCode());
                        // Example: collected at t=10000, a doReport at t=13500 gives 3500 > 3000,
                        // so the event is sent. At t=13000 the difference is exactly 3000, nothing
                        // is sent, and the entry is left for a later call.
                        if (System.currentTimeMillis() - exposure.getStartTime() > 3000) {
                            // Flagged before the event is sent, so a later call skips this item
                            // even if the send throws.
                            exposure.setReport(true);
                            // 上报
                            RecUtils.onRecExposeEvent(null, IdWrapper.product(exposure.getId()),
                                    ItemType.SHANG_QUAN, null, BizId.OTHER, scenes);
                            System.out.println("aaaa= report="+position);
                        }
                    }else{
                        System.out.println("aaaa="+entity.getProduct_id());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        BrandHold hold = null;
        View v = null;
        if (convertView == null) {
            hold = new BrandHold();
            v = View.inflate(context, R.layout.item_brand_detail, null);
            hold.image = (RoundedImageView) v.findViewById(R.id.iv_img);
            hold.nameText = (TextView) v.findViewById(R.id.tv_name);
            hold.viewCountText = (TextView) v.findViewById(R.id.tv_view);
            hold.recommendIcon = (ImageView) v.findViewById(R.id.iv_recommend);
            v.setTag(hold);
        } else {
            v = convertView;
            hold = (BrandHold) v.getTag();
        }

        BrandEntity entity = dataList.get(position);
        hold.nameText.setText(entity.getProduct_title());
        hold.viewCountText.setText(entity.getProduct_clicks() + context.getString(R.string.browse));
        if (mType == 0) {
            Setting.loadImage1(context, hold.image, entity.getProduct_image());
        } else {
            Setting.loadImage1(context, hold.image, "" + entity.getProduct_big_image());
        }

        // The recommend drawable is loaded into the icon on every bind; the checks below decide
        // whether it is visible.
        Setting.loadImage1(context,R.drawable.market_icon_recommend, hold.recommendIcon, 3);

        // "0" hides the badge and any other value shows it. When StringUtil.isNotNull rejects the
        // value, the visibility is left as it was.
        if (StringUtil.isNotNull(entity.getProduct_recommend())) {
            if (entity.getProduct_recommend().equals("0")) {
                hold.recommendIcon.setVisibility(View.GONE);
            } else {
                hold.recommendIcon.setVisibility(View.VISIBLE);
            }
        }

        return v;
    }

    /**
     * Tries every index through doReport, so only collected, unreported items shown for more than
     * 3000 ms are sent.
     */
    public void onDetachFromWindow() {
        for (int i = 0; i < dataList.size(); i++) {
            doReport(i);
        }
    }

    /**
     * True only when the item has no exposure entry yet.
     */
    private boolean canCollect(int key) {
        return shownList.get(key) == null;
    }

    private boolean canReport(int key) {
        return shownList.get(key) != null && !shownList.get(key).isReport();
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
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
        // The row position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    public void setScenes(Scenes scenes) {
        this.scenes = scenes;
    }
}
