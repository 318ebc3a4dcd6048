/*
 * Shows a bottom-aligned panel where the user picks per-spec amounts of a stone sample, then
 * either adds them to the cart or goes straight to ordering. The plus and minus buttons move units
 * between each entry's remaining amount (spec_amount) and its chosen count (editCount). They also
 * rewrite spec_price as a line total, which is derived from a snapshot of the starting prices
 * taken in init. Both actions first require at least one selected entry. The adapter shares the
 * same dataList, so every change to an entry followed by notifyDataSetChanged shows up in the
 * rows.
 */
package com.velvito.stonemall.stone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CartEntity;
import com.velvito.stonemall.mine.service.CartService;
import com.velvito.stonemall.stone.act.StoneDetailActivity;
import com.velvito.stonemall.stone.adapter.SamplePopViewAdapter;
import com.velvito.stonemall.stone.entity.SamplePopViewEntity;
import com.velvito.stonemall.stone.entity.StoneDetailEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.main.act.SampleOrderActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("ViewConstructor")
public class SamPlePopView extends PopupWindow {
    private View view;
    private Context context;
    /**
     * Shared with the adapter and edited in place. Its order must match initdata, because both are
     * indexed by the same row position.
     */
    private List<SamplePopViewEntity> dataList;
    private StoneDetailEntity stoneDetail;
    private ListView listView;
    //添加到购物车的服务
    private CartService mService;
    private SamplePopViewAdapter adapter;
    private TextView txtSum;
    /**
     * These three fields are scratch values, reloaded from the clicked entry on every plus or
     * minus press; they keep no running totals between clicks.
     */
    private int sumAmount = 0;
    private Double sumPrice = 0.00;
    private int editCount = 0;
    /**
     * Holds only the starting spec_price of each entry. Line totals are always computed from this
     * snapshot, because the live spec_price is overwritten with the line total after the first
     * click.
     */
    private List<SamplePopViewEntity> initdata;
    private DecimalFormat df;

    public SamPlePopView(Context context, StoneDetailEntity stoneDetail, List<SamplePopViewEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.stoneDetail = stoneDetail;
        init(context);

    }

    /**
     * Must run after init has created the view and the adapter, since it looks up buttons in view
     * and attaches handlers to adapter.
     */
    private void btnListener() {
        Button sample_pop_immediate = (Button) view.findViewById(R.id.sample_pop_immediate);
        Button sample_pop_addshopcard = (Button) view.findViewById(R.id.sample_pop_addshopcard);
        ImageButton sample_pop_wl = (ImageButton) view.findViewById(R.id.sample_pop_wl);
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // First stamps the stone's image and name on every entry and requires at least
                    // one selected entry; otherwise it shows a toast and leaves the cart
                    // unchanged.
                    case R.id.sample_pop_addshopcard:
                        boolean isNull = false;
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setStoneImg(stoneDetail.getStoneImage());
                            dataList.get(i).setStoneName(stoneDetail.getStoneName());
                            if (dataList.get(i).isSelected()) {
                                isNull = true;
                            }
                        }
                        if (!isNull) {
                            StringUtil.showToast("请选择规格，在加入购物车");
                            return;
                        }
                        // Only entries with a positive count become cart rows. The spec_price sent
                        // is the line total written by the plus or minus handler. The count is
                        // then reset to 0, so pressing again does not add the same units twice.
                        // The remaining amount and the selection are left as they are.
                        for (int i = 0; i < dataList.size(); i++) {
                            SamplePopViewEntity entity = dataList.get(i);
                            if (entity.getEditCount() > 0) {
                                CartEntity cartEntity = new CartEntity();
                                cartEntity.setProduct_id(entity.getProduct_id());
                                cartEntity.setSpec_amount(entity.getEditCount());
                                cartEntity.setSpec_name(entity.getSpec_name());
                                cartEntity.setSpec_price(entity.getSpec_price());
                                cartEntity.setStone_id(stoneDetail.getStone_id());
                                cartEntity.setSpec_id(entity.getSpec_id());
                                cartEntity.setStone_image(stoneDetail.getStoneImage() + "");
                                cartEntity.setStone_name(stoneDetail.getStoneName());
                                mService.addCart(cartEntity);
                                entity.setEditCount(0);
                            }

                        }
                        StringUtil.showToast("已经加入购物车!");
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.sample_pop_immediate:
                        boolean isNull2 = false;
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setStoneImg(stoneDetail.getStoneImage());
                            dataList.get(i).setStoneName(stoneDetail.getStoneName());
                            if (dataList.get(i).isSelected()) {
                                isNull2 = true;
                            }
                        }

                        if (!isNull2) {
                            StringUtil.showToast("请选择规格，在购买");
                            return;
                        }
                        // The cast needs dataList to be an ArrayList of Parcelable entries, and
                        // the navigation needs the context to be a StoneDetailActivity. The popup
                        // is dismissed after the order screen is requested.
                        Intent intent = new Intent(context, SampleOrderActivity.class);
                        intent.putParcelableArrayListExtra("sampleList", (ArrayList<? extends Parcelable>) dataList);
                        ((StoneDetailActivity) context).navigatorTo(SampleOrderActivity.class, intent);
                        dismiss();
                        break;
                    case R.id.sample_pop_listview_cut:
                        {
                            // The tag on the minus button is read as the row index into both
                            // dataList and initdata.
                            int postion = (Integer) v.getTag();
                            SamplePopViewEntity item = dataList.get(postion);
                            sumAmount = Integer.parseInt(item.getSpec_amount());
                            editCount = item.getEditCount();
                            //如果输入数量大于0时点击 减号 执行下面逻辑
                            if (editCount > 0) {
                                sumAmount = sumAmount + 1;
                                editCount = editCount - 1;

                                // The line total is the new count times the starting price divided
                                // by 100. With a starting price of 1250 and a count that drops
                                // from 3 to 2, it is 2 × 12.5 = 25.
                                sumPrice = Double.parseDouble(df.format(editCount * (Double.parseDouble(initdata.get((Integer) v.getTag()).getSpec_price()) / 100)));

                                item.setSpec_amount(sumAmount + "");
                                item.setSpec_price(sumPrice + "");
                                item.setEditCount(editCount);
                                adapter.notifyDataSetChanged();
                                // Rebuilds the summary as "name：count，" for each selected entry.
                                // Entries whose count has dropped to 0 are deselected first, so
                                // they disappear from the summary and no longer pass the selection
                                // check of the two actions.
                                String sum = "";
                                for (int i = 0; i < dataList.size(); i++) {
                                    if (dataList.get(i).getEditCount() == 0) {
                                        dataList.get(i).setSelected(false);
                                    }
                                    if (dataList.get(i).isSelected()) {
                                        sum += dataList.get(i).getSpec_name() + "：" + dataList.get(i).getEditCount() + "，";
                                    }


                                }
                                txtSum.setText(sum);

                            }
                        }
                        break;
                    case R.id.sample_pop_listview_add:
                        {
                            int postion = (Integer) v.getTag();
                            SamplePopViewEntity item = dataList.get(postion);
                            sumAmount = Integer.parseInt(item.getSpec_amount());
                            editCount = item.getEditCount();
                            //如果剩余数量大于0时点击 加号 执行下面逻辑
                            if (Integer.parseInt(item.getSpec_amount()) > 0) {
                                sumAmount = sumAmount - 1;
                                editCount = editCount + 1;
                                // Same formula as in the minus handler. With a starting price of
                                // 1250 and a new count of 3, the line total is 37.5, stored as the
                                // string "37.5".
                                sumPrice = Double.parseDouble(df.format(editCount * (Double.parseDouble(initdata.get((Integer) v.getTag()).getSpec_price()) / 100)));

                                item.setSpec_amount(sumAmount + "");
                                item.setSpec_price(sumPrice + "");
                                item.setEditCount(editCount);
                                adapter.notifyDataSetChanged();
                                String sum = "";
                                // Adding even one unit marks the entry selected, which makes it
                                // pass the selection check of the cart and order actions.
                                dataList.get((Integer) v.getTag()).setSelected(true);
                                for (int i = 0; i < dataList.size(); i++) {
                                    if (dataList.get(i).isSelected()) {
                                        sum += dataList.get(i).getSpec_name() + "：" + dataList.get(i).getEditCount() + "，";

                                    }
                                }
                                txtSum.setText(sum);
                            }
                        }
                        break;
                    case R.id.sample_pop_wl:
                        StringUtil.showToast("敬请期待...");
                        break;
                    default:
                        break;
                }
            }
        };
        sample_pop_immediate.setOnClickListener(onClickListener);
        adapter.setAddOnClickListener(onClickListener);
        adapter.setCutOnClickListener(onClickListener);
        sample_pop_addshopcard.setOnClickListener(onClickListener);
        sample_pop_wl.setOnClickListener(onClickListener);
        // The adapter's edit callback gets an empty body, so typed edits reach this popup only
        // through what the adapter itself writes into the shared entries.
        adapter.setSampleEditInterface(new SamplePopViewAdapter.SampleEditInterface() {

            @Override
            public void getSampleEditInterface(int postion, int editCount) {

            }
        });
    }

    private void init(Context context) {
        // Locale.US fixes the decimal separator to '.', which Double.parseDouble needs. "#.##"
        // keeps at most two decimals, so 9.999 formats as "10".
        df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        mService = CartService.newInstance();
        initdata = new ArrayList<SamplePopViewEntity>();
        // Copies only the price of each entry, in list order, before any click can overwrite
        // spec_price.
        for (int i = 0; i < dataList.size(); i++) {
            SamplePopViewEntity entity = new SamplePopViewEntity();
            entity.setSpec_price(dataList.get(i).getSpec_price());
            initdata.add(entity);
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.sample_popview, null);
        setContentView(view);

        listView = (ListView) view.findViewById(R.id.sample_pop_listview);
        adapter = new SamplePopViewAdapter(context, dataList);
        listView.setAdapter(adapter);

        txtSum = (TextView) view.findViewById(R.id.sample_pop_sum_txt);


        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(com.hyphenate.easeui.R.anim.push_bottom_in);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Pins the content panel to the bottom with wrap-content height, so the dimmed area above
        // it is the part of the root view that the touch listener below treats as outside.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.findViewById(R.id.sample_pop_layout).setLayoutParams(lp);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = SamPlePopView.this.view.findViewById(R.id.sample_pop_layout);
                int layout_top = view.getTop();
                int pointerY = (int) event.getY();
                int action = event.getAction();
                // A release above the panel's top edge dismisses the popup. Returning true for
                // every event consumes all touches that reach the root, including those that do
                // not dismiss.
                if (action == MotionEvent.ACTION_UP) {
                    if (pointerY < layout_top) {
                        dismiss();

                    }
                }
                return true;
            }

        });
        // Called last, because the handlers it attaches use view, adapter and txtSum, all of which
        // are assigned above.
        btnListener();
    }
}
