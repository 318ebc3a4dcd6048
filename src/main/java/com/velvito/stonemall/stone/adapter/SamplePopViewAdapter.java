/*
 * Shows one row per sample spec with its name, stock, an editable count and a price. The add and
 * cut buttons and the count box are tagged with the row position. Every row shares the add and cut
 * listeners set from outside, and those listeners read the tag to know which entry was tapped. A
 * SampleEditInterface can be stored for edit callbacks.
 */
package com.velvito.stonemall.stone.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvito.stonemall.stone.entity.SamplePopViewEntity;
import com.velvito.stonetmall.R;

import java.util.List;

public class SamplePopViewAdapter extends BaseAdapter {

    private Context context;
    private List<SamplePopViewEntity> dataList;
    private View.OnClickListener addOnClickListener, cutOnClickListener;
    private SampleEditInterface sampleEditInterface;

    public SamplePopViewAdapter(Context context, List<SamplePopViewEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses a fresh local holder on each call, or the one taken from the recycled view's tag
        // when a view is given.
        PopWindowHold hold = null;
        if (convertView == null) {
            hold = new PopWindowHold();
            convertView = View.inflate(context, R.layout.sample_popview_listview, null);
            hold.specName = (TextView) convertView.findViewById(R.id.sample_pop_listview_txt1);
            hold.specAmount = (TextView) convertView.findViewById(R.id.sample_pop_listview_txt2);
            hold.price = (TextView) convertView.findViewById(R.id.sample_pop_listview_price);
            hold.addButton = (ImageButton) convertView.findViewById(R.id.sample_pop_listview_add);
            hold.cutButton = (ImageButton) convertView.findViewById(R.id.sample_pop_listview_cut);
            hold.countEdit = (EditText) convertView.findViewById(R.id.sample_pop_listview_edit);
            convertView.setTag(hold);
        } else {
            hold = (PopWindowHold) convertView.getTag();
        }
        // Tags are rewritten on every bind because a recycled row may have served another
        // position.
        hold.addButton.setTag(position);
        hold.cutButton.setTag(position);
        hold.countEdit.setTag(position);
        hold.addButton.setOnClickListener(addOnClickListener);
        hold.cutButton.setOnClickListener(cutOnClickListener);
        SamplePopViewEntity data = dataList.get(position);
        hold.specName.setText(data.getSpec_name());
        // Example: a spec_amount of 20 shows "库存 20 件".
        hold.specAmount.setText("库存 " + data.getSpec_amount() + " 件");
        // setText(int) would treat the number as a string resource id, so the count is appended to
        // "" to pass it as text.
        hold.countEdit.setText(data.getEditCount() + "");
        int editCount = data.getEditCount();
        // A zero count shows "0 元" without parsing the spec price. Otherwise spec_price is parsed
        // as a double and shown as it is, so "12" becomes "12.0 元". A non-numeric price makes
        // parseDouble throw NumberFormatException.
        if (editCount == 0) {
            hold.price.setText("0 元");
        } else {
            double price = Double.parseDouble(data.getSpec_price());
            hold.price.setText(price + " 元");
        }
        // 输入框值改变触发的事件
        hold.countEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so a recycled row skips findViewById.
     */
    public static class PopWindowHold {
        public TextView specName, specAmount, price;
        public EditText countEdit;
        public ImageButton addButton, cutButton;

    }

    /**
     * A callback that receives a row's edit count together with its position.
     */
    public interface SampleEditInterface {
        public void getSampleEditInterface(int editCount, int position);
    }

    public void setAddOnClickListener(View.OnClickListener addOnClickListener) {
        this.addOnClickListener = addOnClickListener;
    }

    public void setCutOnClickListener(View.OnClickListener cutOnClickListener) {
        this.cutOnClickListener = cutOnClickListener;
    }

    public void setSampleEditInterface(SampleEditInterface sampleEditInterface) {
        this.sampleEditInterface = sampleEditInterface;
    }
}
