/*
 * Runs a fragment's initView and initData only once its inflated view is both marked visible to
 * the user and not hidden. onViewCreated, setUserVisibleHint and onHiddenChanged all call
 * lazyLoad, so whichever of these arrives last opens the gate. isLoaded then limits the pair to
 * one run per view, and onDestroyView clears both flags.
 */
package com.velvito.stonetmall.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 懒加载的fragment：布局在创建时就加载，但 initView、initData 等到界面第一次对用户可见时才执行一次
 * （ViewPager 里的页面翻到时，或被隐藏的fragment显示时）。
 */
public abstract class UILazyFragment extends Fragment {

    /**
     * 布局已创建
     */
    private boolean isViewCreated = false;
    /**
     * 已经加载过
     */
    private boolean isLoaded = false;

    /**
     * 布局资源Id
     */
    public abstract int getLayoutId();

    /**
     * 布局中标题栏的Id，没有时返回0
     */
    public abstract int getTitleBarId();

    /**
     * 初始化界面（此时 getView() 已可用）
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 布局重建后重新加载
        isViewCreated = false;
        isLoaded = false;
    }

    private void lazyLoad() {
        // getUserVisibleHint defaults to true, so a fragment outside a ViewPager loads as soon as
        // its view exists, unless it is hidden.
        if (isViewCreated && !isLoaded && getUserVisibleHint() && !isHidden()) {
            isLoaded = true;
            initView();
            initData();
        }
    }
}
