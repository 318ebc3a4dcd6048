/*
 * Feeds a list of label strings to HorizonAdapter. Each item inflates item_demand_title, whose
 * root must be a TextView, and shows one string, at 12 sp when the system language is English.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvito.stonemall.mine.utils.widget.HorizonAdapter;
import com.velvito.stonetmall.R;

import java.util.ArrayList;

public class HorizonLabelAdapter extends HorizonAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> list;

    public HorizonLabelAdapter(Context context, ArrayList<String> list) {

        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public void onBindHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(list.get(position));
        // Resources.getSystem() reports the device locale, not any locale the app itself applies.
        if ("en".equals(Resources.getSystem().getConfiguration().locale.getLanguage())) {
            ((TextView) holder.itemView).setTextSize(12);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Holder onCreateHolder(ViewGroup parent, int type) {
        // Takes the parent's layout params but is not added to it, since attachToRoot is false.
        return new ViewHolder(inflater.inflate(R.layout.item_demand_title, parent, false));
    }

    public static final class ViewHolder extends Holder {
        public ViewHolder(View v) {
            super(v);
        }
    }
}
