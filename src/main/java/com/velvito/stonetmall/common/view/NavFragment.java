/*
 * Inflates the shared top navigation bar and exposes its back button, title, right-side buttons,
 * checkbox and divider as public fields, so a host screen can set text, visibility and click
 * handlers on them directly. The fields are assigned only inside onCreateView, so they stay null
 * until the fragment's view exists. Each lifecycle override wraps its work between matching Huawei
 * APMS begin and end calls that record timing under this class name.
 */
package com.velvito.stonetmall.common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvito.stonetmall.R;
import com.huawei.agconnect.apms.instrument.FragmentInstrumentation;
import com.huawei.agconnect.apms.instrument.Instrumented;

/**
 * 公共顶部导航条
 */
@Instrumented
public class NavFragment extends Fragment {

    /**
     * Every view field is re-bound each time onCreateView runs, so hosts should read them only
     * after the view has been created.
     */
    public ImageButton backNavBtn;
    public Button rightNavBtn;
    public ImageButton rightNavBtn1;
    public ImageButton rightNavBtn2;
    public ImageButton rightNavBtn3;
    public CheckBox rightNavBtn4;
    public TextView navTitle;
    public View line;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentInstrumentation.onCreateViewFragmentBegin(getClass().getName(),
                "com.velvito.stonetmall.common.view.NavFragment");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here too would give it a parent too early.
        View rootView = inflater.inflate(R.layout.base_nav, container, false);
        backNavBtn = (ImageButton) rootView.findViewById(R.id.nav_back);
        rightNavBtn1 = (ImageButton) rootView.findViewById(R.id.nav_right_btn1);
        navTitle = (TextView) rootView.findViewById(R.id.nav_title);
        rightNavBtn2 = (ImageButton) rootView.findViewById(R.id.nav_right_btn2);
        rightNavBtn3 = (ImageButton) rootView.findViewById(R.id.nav_right_btn3);
        rightNavBtn4 = (CheckBox) rootView.findViewById(R.id.nav_right_btn4);
        rightNavBtn = (Button) rootView.findViewById(R.id.nav_right_btn);
        line = rootView.findViewById(R.id.tv_line);
        // The end call comes after every lookup so the recorded span covers the whole view setup.
        FragmentInstrumentation.onCreateViewFragmentEnd(getClass().getName(),
                "com.velvito.stonetmall.common.view.NavFragment");
        return rootView;
    }

    @Override
    public void onResume() {
        FragmentInstrumentation.onResumeFragmentBegin(getClass().getName(),
                "com.velvito.stonetmall.common.view.NavFragment");
        // super.onResume runs between begin and end so its time falls inside the recorded span.
        super.onResume();
    FragmentInstrumentation.onResumeFragmentEnd(getClass().getName(),
            "com.velvito.stonetmall.common.view.NavFragment");
}

    @Override
    public void onStart() {
        FragmentInstrumentation.onStartFragmentBegin(getClass().getName(),
                "com.velvito.stonetmall.common.view.NavFragment");
        super.onStart();
    FragmentInstrumentation.onStartFragmentEnd(getClass().getName(),
            "com.velvito.stonetmall.common.view.NavFragment");
}
}
