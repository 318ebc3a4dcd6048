/*
 * Shows the empty-result layout for a search list. bind fills three labels and makes the search
 * area forward taps to an OnSearchMoreTypeListener. The listener is read when the tap happens, so
 * it may be set before or after bind.
 */
package com.velvito.stm.holder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;

/**
 * 没有搜索到数据的时候，显示空布局界面
 */

public class SearchNoDataHolder extends RecyclerView.ViewHolder {
    private RelativeLayout rl_search;

    private TextView tv_search_content, tv_search_hint, tv_no_data_hint;

    private OnSearchMoreTypeListener onSearchMoreTypeListener;

    private SearchNoDataHolder(View itemView) {
        super(itemView);

        rl_search = itemView.findViewById(R.id.rl_no_data_intent);

        tv_search_content = itemView.findViewById(R.id.tv_search_content);
        tv_search_hint = itemView.findViewById(R.id.tv_search_hint);
        tv_no_data_hint = itemView.findViewById(R.id.tv_no_data);
    }

    @SuppressLint("WrongConstant")
    public void bind(String titleText, String rightText, String title) {
        // The click listener is replaced on every bind, and with no listener set a tap does
        // nothing.
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSearchMoreTypeListener != null) onSearchMoreTypeListener.onSearchMoreType();
            }
        });

        tv_no_data_hint.setText(titleText);

        tv_search_content.setText(rightText);
        tv_search_hint.setText(title);
    }

    /**
     * Inflated without attaching to the parent, so the RecyclerView can add the view itself.
     */
    public static SearchNoDataHolder createInstance(ViewGroup parent) {
        return new SearchNoDataHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_no_data_with_intent, parent, false));
    }

    public void setOnSearchMoreTypeListener(OnSearchMoreTypeListener onSearchMoreTypeListener) {
        this.onSearchMoreTypeListener = onSearchMoreTypeListener;
    }

    public interface OnSearchMoreTypeListener {
        void onSearchMoreType();
    }
}
