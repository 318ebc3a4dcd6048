/*
 * A base class for a tabbed main screen. Subclasses supply parallel arrays, where index i of the
 * titles, fragment classes, layout ids, radio ids and text ids all describe tab i.
 * initMainFragment must run after onCreate to add or reuse every fragment in one container; until
 * then changeFragment does nothing. changeFragment shows one fragment, hides the rest, checks the
 * tab's radio button and recolors the tab texts. The radio group listener routes user taps into
 * that same method.
 */
package com.velvito.stonetmall.common.act;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velvito.stonetmall.common.view.LoadingFragment;

/**
 * 主界面基类：底部几个标签各对应一个fragment，全部放进同一个容器，切换时显示当前的、隐藏其余的。
 * 子类按同一顺序给出标题、fragment类、标签布局Id、单选按钮Id和标签文字Id。
 */
public abstract class AbsMainActivity extends BaseDotActivity {

    /**
     * 标签文字颜色：选中、未选中
     */
    private static final int TEXT_COLOR_CHECKED = 0xFF333333;
    private static final int TEXT_COLOR_NORMAL = 0xFF999999;

    /**
     * 当前选中标签的布局Id
     */
    public int currentCheckedId;
    /**
     * 动画fragment
     */
    private LoadingFragment loadingFragment;
    /**
     * 窗口管理（取屏幕宽高）
     */
    public WindowManager wm;
    /**
     * 各标签的fragment，顺序同 getFragments()
     */
    private Fragment[] tabFragments;

    /**
     * 各标签的标题（也用作fragment的tag）
     */
    public abstract String[] getFragmentTitles();

    /**
     * 各标签的fragment类
     */
    public abstract Class<? extends Fragment>[] getFragments();

    /**
     * 布局资源Id
     */
    public abstract int getLayoutResourceId();

    /**
     * 各标签的布局Id（点击切换）
     */
    public abstract int[] getLayoutButtonIds();

    /**
     * 各标签的单选按钮Id
     */
    public abstract int[] getRadioButtonIds();

    /**
     * 单选按钮组Id
     */
    public abstract int getRadioGroupId();

    /**
     * 放fragment的容器Id
     */
    public abstract int getContainerId();

    /**
     * 各标签的文字Id
     */
    public abstract int[] getLayoutTextIds();

    /**
     * 加载动画fragment的Id
     */
    public abstract int getloadingFragmentId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        setContentView(getLayoutResourceId());
        // The loading fragment must exist in the layout under getloadingFragmentId, because
        // setIsLoadingAnim uses it immediately.
        loadingFragment = (LoadingFragment) getSupportFragmentManager().findFragmentById(getloadingFragmentId());
        setIsLoadingAnim(false);
        RadioGroup radioGroup = (RadioGroup) findViewById(getRadioGroupId());
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 选中某个单选按钮时切换到对应的标签
                int[] radioIds = getRadioButtonIds();
                for (int i = 0; i < radioIds.length; i++) {
                    // Skipping the current tab prevents a loop. changeFragment sets
                    // currentCheckedId before checking the radio button, so the callback that
                    // setChecked triggers finds an equal id and does nothing. A repeat tap
                    // likewise starts no extra transaction.
                    if (radioIds[i] == checkedId && getLayoutButtonIds()[i] != currentCheckedId) {
                        changeFragment(getLayoutButtonIds()[i]);
                    }
                }
            }
        });
    }

    /**
     * 把所有标签的fragment按顺序加进容器，只显示 layoutId 对应的那个
     */
    public void initMainFragment(int layoutId) {
        Class<? extends Fragment>[] classes = getFragments();
        String[] titles = getFragmentTitles();
        tabFragments = new Fragment[classes.length];
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < classes.length; i++) {
            // Looking up by title tag reuses fragments the FragmentManager restored after
            // recreation, so they are not added a second time.
            tabFragments[i] = manager.findFragmentByTag(titles[i]);
            if (tabFragments[i] == null) {
                try {
                    // Each fragment class needs a public no-argument constructor; a failure is
                    // rethrown unchecked with the class name.
                    tabFragments[i] = classes[i].newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("无法创建 " + classes[i].getName(), e);
                }
                transaction.add(getContainerId(), tabFragments[i], titles[i]);
            }
            // Every tab, new or restored, starts hidden; only changeFragment shows one.
            transaction.hide(tabFragments[i]);
        }
        // Committed synchronously so the fragments are attached before the transaction in
        // changeFragment runs.
        transaction.commitNowAllowingStateLoss();
        changeFragment(layoutId);
    }

    /**
     * 切换到 layoutId 对应的标签：显示它的fragment，隐藏其余的，选中它的单选按钮和文字
     */
    public void changeFragment(int layoutId) {
        int[] layoutIds = getLayoutButtonIds();
        int index = -1;
        for (int i = 0; i < layoutIds.length; i++) {
            if (layoutIds[i] == layoutId) {
                index = i;
            }
        }
        // An unknown layoutId, or a call before initMainFragment has built tabFragments, changes
        // nothing, not even currentCheckedId.
        if (index < 0 || tabFragments == null) {
            return;
        }
        // Set before the radio button is checked so the group listener sees this tab as already
        // current.
        currentCheckedId = layoutId;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            if (i == index) {
                transaction.show(tabFragments[i]);
            } else {
                transaction.hide(tabFragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();

        RadioButton radioButton = (RadioButton) findViewById(getRadioButtonIds()[index]);
        // An already-checked button is left alone, so no change event fires for it.
        if (radioButton != null && !radioButton.isChecked()) {
            radioButton.setChecked(true);
        }
        int[] textIds = getLayoutTextIds();
        for (int i = 0; i < textIds.length; i++) {
            TextView textView = (TextView) findViewById(textIds[i]);
            if (textView != null) {
                // With three tabs and index 1, text 1 gets TEXT_COLOR_CHECKED and texts 0 and 2
                // get TEXT_COLOR_NORMAL; views that are not found are skipped.
                textView.setTextColor(i == index ? TEXT_COLOR_CHECKED : TEXT_COLOR_NORMAL);
            }
        }
    }

    /**
     * 选中第 index 个标签的单选按钮（随之切换到该标签）
     */
    public void setRadioButtonChecked(int index) {
        RadioButton radioButton = (RadioButton) findViewById(getRadioButtonIds()[index]);
        // Checking the button fires the group listener, which switches tabs through
        // changeFragment; index must lie within the radio id array.
        radioButton.setChecked(true);
    }

    public void setIsLoadingAnim(boolean value) {
        if (value) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    /**
     * 当前选中标签的fragment，还没有时返回 null
     */
    public Fragment getFragmentWithCheckedId() {
        int[] layoutIds = getLayoutButtonIds();
        for (int i = 0; i < layoutIds.length; i++) {
            if (layoutIds[i] == currentCheckedId && tabFragments != null) {
                return tabFragments[i];
            }
        }
        return null;
    }
}
