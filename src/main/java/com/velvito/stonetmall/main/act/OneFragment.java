/*
 * Supplies a fragment whose view is just the inflated fragment_one layout, not attached to the
 * container at inflation; it keeps no state and handles no callbacks.
 */
package com.velvito.stonetmall.main.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velvito.stonetmall.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class OneFragment extends Fragment {

    public OneFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_one, container, false);
    }

}
