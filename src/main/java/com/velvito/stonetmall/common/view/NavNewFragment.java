/*
 * Builds a second style of top title bar from a different layout, exposing the title text, a
 * right-side text action, a left back icon with its containing RelativeLayout, a left text and a
 * divider line as public fields for the host screen to configure. As with the other bar, these
 * fields are set only in onCreateView and are null before it. onCreateView, onStart and onResume
 * each sit between Huawei APMS begin and end calls that time them under this class name.
 */
package com.velvito.stonetmall.common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stonetmall.R;
import com.huawei.agconnect.apms.instrument.FragmentInstrumentation;
import com.huawei.agconnect.apms.instrument.Instrumented;

/**
 * 公共顶部导航条
 */
@Instrumented
public class NavNewFragment extends Fragment {

    /**
     * Null until onCreateView runs; each view recreation rebinds them.
     */
    public ImageView leftNavBtn;
    public TextView rightNavBtn;
    public TextView navTitle;
    public View vLine;
    public TextView letNavTv;
    public RelativeLayout rlBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentInstrumentation.onCreateViewFragmentBegin(getClass().getName(),
                "com.velvito.stonetmall.common.view.NavNewFragment");
        // Not attached here, since the fragment manager inserts the returned view into the
        // container.
        View rootView = inflater.inflate(R.layout.public_title_layout, container, false);
        navTitle = (TextView) rootView.findViewById(R.id.tv_title);
        rightNavBtn = (TextView) rootView.findViewById(R.id.tv_right);
        leftNavBtn = (ImageView) rootView.findViewById(R.id.iv_left_back);
        rlBack = (RelativeLayout) rootView.findViewById(R.id.rl_back);
        vLine = rootView.findViewById(R.id.v_lin1);
        letNavTv = (TextView) rootView.findViewById(R.id.tv_left);
        FragmentInstrumentation.onCreateViewFragmentEnd(getClass().getName(),
                "com.velvito.stonetmall.common.view.NavNewFragment");
        return rootView;
    }

    @Override
    public void onResume() {
        FragmentInstrumentation.onResumeFragmentBegin(getClass().getName(),
                "com.velvito.stonetmall.common.view.NavNewFragment");
        super.onResume();
    FragmentInstrumentation.onResumeFragmentEnd(getClass().getName(),
            "com.velvito.stonetmall.common.view.NavNewFragment");
}

    @Override
    public void onStart() {
        FragmentInstrumentation.onStartFragmentBegin(getClass().getName(),
                "com.velvito.stonetmall.common.view.NavNewFragment");
        // super.onStart sits between begin and end so its time is part of the measured span.
        super.onStart();
    FragmentInstrumentation.onStartFragmentEnd(getClass().getName(),
            "com.velvito.stonetmall.common.view.NavNewFragment");
}
}
