/*
 * Holds a fixed list of seven search type entries, each an integer type from 1 to 7 with a Chinese
 * label, next to references to a type label view, a shadow view, a RecyclerView and its adapter.
 * Entity pairs a type with its label, Adapter and ViewHolder subclass the RecyclerView classes,
 * and setOnItemClickListener stores the callback whose onItemClick takes such an integer type.
 */
package com.velvito.stm.dialog;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SearchTypeDialog {

    private TextView tv_type_all;

    private View v_shadow;

    private RecyclerView rlv_content;

    private Adapter adapter;

    /**
     * Starts empty and is only filled by initData; nothing here clears it, so each further
     * initData call appends another seven entries.
     */
    private ArrayList<Entity> typeList = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    public SearchTypeDialog(GridView gridView, TextView typeAllView, View shadowView) {
    }

    /**
     * Appends entries in type order 1 through 7, so typeList index i holds type i + 1; for example
     * index 4 holds type 5.
     */
    private void initData() {
        Entity all = new Entity(1, "石材");
        Entity company = new Entity(2, "企业");
        Entity group = new Entity(3, "商圈");
        Entity market = new Entity(4, "市场");
        Entity offer = new Entity(5, "供求");
        Entity example = new Entity(6, "案例");
        Entity material = new Entity(7, "成品");

        typeList.add(all);
        typeList.add(company);
        typeList.add(group);
        typeList.add(market);
        typeList.add(offer);
        typeList.add(example);
        typeList.add(material);
    }

    public void show() {
        ValueAnimator.ofFloat(0.0f, 0.0f, 0.0f, 6.0f).setDuration(200L);
    }

    private void dismiss() {
    }

    /**
     * Keeps one listener, replacing any earlier one.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Being an inner, non-static class, an Entity can only be created through an enclosing
     * SearchTypeDialog instance, as initData does.
     */
    public final class Entity {

        public int type;

        public String value;

        public Entity(int type, String value) {
            this.type = type;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class Adapter extends RecyclerView.Adapter {

        /**
         * Private, so only code inside SearchTypeDialog can create an adapter.
         */
        private Adapter() {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }

    /**
     * Callback that receives an integer type, such as the values 1 to 7 set up in initData.
     */
    public interface OnItemClickListener{
        void onItemClick(int type);
    }
}
