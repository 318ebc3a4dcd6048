/*
 * Fragment that inflates a test layout and forwards each vertical scroll position of its
 * CustScrollView to an optional OnScrollChange listener registered through setOnScrollChange.
 */
package com.velvito.stonetmall.main.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.iview.CustScrollView;

public class TestFragment extends Fragment {

    private Context context;
    private OnScrollChange onScrollChange;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Inflating with a null parent means the root's layout parameters in the XML are ignored,
        // hence the lint suppression.
        View view = inflater.inflate(R.layout.fragment_test, null);


        CustScrollView custScrollView = (CustScrollView) view.findViewById(R.id.custScrollView);

        custScrollView.setScrollViewListener(new CustScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(CustScrollView scrollView, int x, int y, int oldx, int oldy) {

                // Scroll events that arrive while no listener is set are dropped; only the new y
                // offset is passed on.
                if (onScrollChange != null) {
                    onScrollChange.onScrollChane(y);

                }


            }
        });

        return view;
    }




    public interface OnScrollChange {
        public void onScrollChane(int y);
    }

    /**
     * May be called before or after onCreateView, since the scroll callback reads this field on
     * each event.
     */
    public void setOnScrollChange(OnScrollChange onScrollChange) {
        this.onScrollChange = onScrollChange;
    }

}
