/*
 * Supplies the search-history screen by inflating its layout and returning it unattached, leaving
 * the fragment manager to add it to the container.
 */
package com.velvito.stm.view.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;

public class SearchHistoryFragment extends Fragment {
    private RecyclerView rlv_history_content, rlv_guess;
    private RelativeLayout rl_guess_looking_for;
    private ImageView iv_clear_history;
    private LinearLayout ll_change;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // passing true would attach it twice.
        return inflater.inflate(R.layout.fragment_search_history,container,false);
    }

    private void initUI(View view) {
    }
}
