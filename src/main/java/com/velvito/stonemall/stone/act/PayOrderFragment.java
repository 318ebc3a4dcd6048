/*
 * Shows a payment-order screen as a fragment: it inflates the pay_order_fragment layout, then
 * fills its RecyclerView with a PayOrderAdapter once the view exists. Lifecycle callbacks that
 * create the view, start and resume are bracketed by APMS instrumentation calls.
 */
package com.velvito.stonemall.stone.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.stone.adapter.PayOrderAdapter;
import com.velvito.stonetmall.R;
import com.huawei.agconnect.apms.instrument.FragmentInstrumentation;
import com.huawei.agconnect.apms.instrument.Instrumented;

import java.util.Arrays;

@Instrumented
public class PayOrderFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentInstrumentation.onCreateViewFragmentBegin(getClass().getName(), "com.velvito.stonemall.stone.act.PayOrderFragment");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root  = inflater.inflate(R.layout.pay_order_fragment, container, false);
        getArguments();
        FragmentInstrumentation.onCreateViewFragmentEnd(getClass().getName(), "com.velvito.stonemall.stone.act.PayOrderFragment");
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This returns null if the inflated layout lacks rcyPay, which would make the next line
        // throw.
        RecyclerView recyclerView = view.findViewById(R.id.rcyPay);
        // A LinearLayoutManager built this way lays items out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Arrays.asList gives a fixed-size list of two empty strings as the adapter's data.
        PayOrderAdapter payOrderAdapter = new PayOrderAdapter(getActivity(), Arrays.asList("",""));
        recyclerView.setAdapter(payOrderAdapter);

    }

    @Override
    public void onResume() {
        // The begin and end calls wrap super.onResume() so the measured span covers the
        // framework's resume work.
        FragmentInstrumentation.onResumeFragmentBegin(getClass().getName(), "com.velvito.stonemall.stone.act.PayOrderFragment");
        super.onResume();
        FragmentInstrumentation.onResumeFragmentEnd(getClass().getName(), "com.velvito.stonemall.stone.act.PayOrderFragment");
    }

    @Override
    public void onStart() {
        FragmentInstrumentation.onStartFragmentBegin(getClass().getName(), "com.velvito.stonemall.stone.act.PayOrderFragment");
        super.onStart();
        FragmentInstrumentation.onStartFragmentEnd(getClass().getName(), "com.velvito.stonemall.stone.act.PayOrderFragment");
    }

}
