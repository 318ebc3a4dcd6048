/*
 * Hosts a search screen whose look and behaviour are chosen by the "flagPage" intent extra. That
 * code picks the title bar and edit box, the hint, the type label, and which result fragment is
 * pushed when text is entered. Fragments are tracked in fragmentStack, which mirrors the fragment
 * manager: initFragments puts a history fragment at the bottom, startFragment hides the top and
 * pushes a new one, and finishFragment pops the top and shows the one beneath. Typing drives the
 * flow: non-empty text pushes a result fragment or asks the registered IsRefurshInterface to
 * reload, while blank text pops back. Keywords are stored in a FinalDb table under a short
 * per-page flag code, and an EventBus message can close the screen.
 */
package com.velvito.stonetmall.main.act;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velvito.stm.entity.Item;
import com.velvito.stm.view.frg.DemandInfoSearchFragment;
import com.velvito.stm.view.frg.FinishedProductFragment;
import com.velvito.stonemall.brand.act.ProductSearchFragment;
import com.velvito.stonemall.comp.act.CaseSearchFragment;
import com.velvito.stonemall.comp.act.CompSearchFragment;
import com.velvito.stonemall.mine.act.MyMarkActivity;
import com.velvito.stonemall.mine.act.SearchCompFragment;
import com.velvito.stonemall.stone.act.StoneSearchFrgment;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.BingoFinalHttp;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.GridPopupWindow;
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.SearchHistoryEntity;
import com.velvito.stonetmall.main.fg.SearchSupplyBindFragment;
import com.velvito.stonetmall.widget.dialog.SearchDialog;
import com.google.gson.Gson;
import com.lansara.basetool.tool.input.XXKeyboardUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.tool.screen.XXScreenUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

/**
 * Activity that exposes its views, fragment stack and page flags to hosted fragments through
 * public fields and methods such as getEditSearch, startFragment, setTabSelect and addSearchTab.
 */
public class SearchMainActivity extends BaseDotActivity {
    /**
     * Message "what" code that the handler built in timerHandler answers by saving the keyword
     * carried in the message's data bundle.
     */
    private static final int TIMER_INFO = 1001;
    public LinearLayout searchTitleLayout;
    public RelativeLayout searchTitleNewLayout;
    private LinearLayout ll_search_tab;
    private LinearLayout ll_search_tab_content;
    private ImageView iv_more;
    private ImageView iv_shadow;
    /**
     * Ordered list of the fragments added to R.id.search_containt; the last element is the visible
     * one, and once initFragments has run, index 0 is the history fragment.
     */
    private List<Fragment> fragmentStack;
    private EditText editSearch;
    private ImageButton btnClear;
    private ImageButton navDelete1;
    private ImageButton btnBack;
    private TextView tvCancel;
    private LinearLayout llSelectType;
    private LoadingFragment loadingFragment;
    private String mMarkId, mCompId;
    private RelativeLayout rlCancel;
    public ImageView ivSearch;

    private SearchHistoryFragment searchHistoryFragment;
    public FinalDb fdb = MyApp.getInstance().getSetting().fdb;
    public BingoFinalHttp fh = MyApp.getInstance().getSetting().fh;
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    /**
     * When false, every non-empty edit pushes a new result fragment; when true, a stack holding
     * only the history fragment gets its first result fragment, and any deeper stack is reloaded
     * in place through isRefurshInterface.
     */
    public boolean isLoadingLayout;
    /**
     * Page code read from the intent; fragmentSwitcher switches on it directly, so it must be set
     * before any search text arrives.
     */
    public String flagPage;
    public SearchDialog searchDialog;
    private TextView tvSelectType;
    private GridPopupWindow searchTypeDialog;
    private Handler handler;
    private Timer timer;
    private Setting mSetting;
    private TextView btnClose;
    private ImageView mIvMark;
    private String key;
    /**
     * Height in pixels of the root view that lies outside the visible window frame, refreshed on
     * every global layout; e.g. root height 2340 and visible frame top 0, bottom 1500 give 840.
     */
    private int keyStatus;
    /**
     * When non-empty, the cancel text sets NewTestMainFragment.isShow instead of posting the
     * top-view event.
     */
    private String homeTop;
    /**
     * Reload callback set through setIsRefurshInterface. loadData, the text watcher and the
     * type-dialog dismiss all call it, so it must be registered before those paths run with a
     * result fragment stacked.
     */
    private IsRefurshInterface isRefurshInterface;

    public CommonView commonView = new CommonView<String>() {

        @Override
        public void getDataList(String obj) {
            String s = obj;
        }

        @Override
        public void showError(Object error) {
            String e = error.toString();
        }
    };

    /**
     * Wires the close, back, cancel and inline delete controls. Close and cancel both hide the
     * keyboard on editSearch before finishing.
     */
    private void btnCloseListener() {
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                XXKeyboardUtil.hideKeyboard(editSearch);
                finish();
            }
        });
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // Before finishing, restores the caller's top area in one of two ways: a static flag when
        // launched with homeTop, otherwise an EVENT_VISIBLE_TOP_VIEW event posted on EventBus.
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNotNull(homeTop)) {
                    NewTestMainFragment.isShow = true;
                } else {
                    EventBus.getDefault().post(new EventMsg(Contents.EVENT_VISIBLE_TOP_VIEW));
                }
                XXKeyboardUtil.hideKeyboard(editSearch);
                finish();

            }
        });

        navDelete1.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Emptying the box fires afterTextChanged with blank text, which hides the
                        // clear button and pops the top fragment.
                        editSearch.setText("");
                    }
                }
        );

    }

    /**
     * Builds one tab whose width is the nav width divided by the tab count, capped at a quarter.
     * Example: on a 1080 px screen where 24 dp is 72 px, the width is 1008; three tabs would get
     * 336, so the 252 quarter is used, and seven tabs get 144. The count is always at least 1
     * here, because addSearchTab only calls this inside its loop.
     */
    private TextView createSearchTab(String name, int count) {

        // 导航栏总宽度
        int width = XXScreenUtil.getScreenWidth(this) - XXPixelUtil.dp2px(this, 24);
        // 1/4宽度
        int widthQuarter = width / 4;
        // TAB数量导致的宽度
        int widthByTabCount = width / count;
        // TAB数量导致的宽度如果比1/4导航栏宽度大，取1/4宽度
        if (widthByTabCount > widthQuarter) {
            widthByTabCount = widthQuarter;
        }

        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        // 使用动态计算出的宽度
        tv.setLayoutParams(new LinearLayout.LayoutParams(widthByTabCount, LinearLayout.LayoutParams.MATCH_PARENT));
        tv.setTextSize(14);
        tv.setText(name);
        tv.setIncludeFontPadding(false);
        return tv;
    }

    private void editSearchListener() {
        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The caret position, not the text length, chooses the branch. Text with the caret
                // at its start falls to the else branch, which only acts when the trimmed text is
                // blank.
                int length = editSearch.getSelectionStart();
                String string = editSearch.getText().toString();
                // Any pending keyword-save timer is cancelled on every edit.
                if (timer != null) {
                    timer.cancel();
                }
                if (length > 0) {
                    btnClear.setVisibility(View.VISIBLE);
                    // On the "allMark" page, typing swaps the close text for the back button and
                    // shows the mark icon; blank text below swaps them back.
                    if ("allMark".equals(flagPage)) {
                        btnBack.setVisibility(View.VISIBLE);
                        btnClose.setVisibility(View.GONE);
                        mIvMark.setVisibility(View.VISIBLE);
                    }
                    // Same decision as loadData: no loading layout means push; otherwise push only
                    // onto a history-only stack, else reload the existing result fragment.
                    if (!isLoadingLayout) {
                        fragmentSwitcher();
                    } else {
                        if (fragmentStack.size() == 1) {
                            fragmentSwitcher();
                        } else {
                            isRefurshInterface.refurshInterface();
                        }
                    }
                } else {
                    // Reached when the caret is at 0. Only blank text hides the clear button and
                    // pops the top fragment, so moving the caret to the start of real text changes
                    // nothing.
                    if (string.trim().equals("")) {
                        btnClear.setVisibility(View.GONE);
                        if ("allMark".equals(flagPage)) {
                            btnBack.setVisibility(View.GONE);
                            btnClose.setVisibility(View.VISIBLE);
                            mIvMark.setVisibility(View.GONE);
                        }
                        finishFragment();
                    }
                }
            }
        });
        // Recomputes on every layout pass how much of the window the visible frame leaves out,
        // which grows while the soft keyboard is shown.
        editSearch.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // 获取当前窗口可视区域大小
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int screenHeight = getWindow().getDecorView().getRootView()
                                .getHeight();
                        int i = screenHeight - (r.bottom - r.top);
                        if (keyStatus > i) {
                            keyStatus = i;
                        } else {
                            keyStatus = i;
                        }
                    }
                });
    }

    /**
     * Hides the tab bar, then removes the top fragment from both the list and the manager, showing
     * the new top in the same transaction. On an empty stack only the tab bar is hidden. When only
     * the history fragment is left, it is removed too and the container becomes empty.
     */
    private void finishFragment() {
        setSearchTabVisibility(View.GONE);
        if (fragmentStack.size() != 0) {
            Fragment fragment = fragmentStack.get(fragmentStack.size() - 1);
            // The list is updated before the transaction commits, so the next lookup of the top
            // already sees the fragment underneath.
            fragmentStack.remove(fragment);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            if (fragmentStack.size() != 0) {
                ft.show(fragmentStack.get(fragmentStack.size() - 1));
            }
            ft.commit();
        }
    }

    /**
     * Creates a new fragment for the current page code and pushes it with startFragment, so
     * repeated calls stack new instances rather than reuse one. "market" and "inComp" pass markId
     * and compId as arguments. "brand", "supply" and "buy" also reset the hint, and "supply",
     * "buy" and "pia" share DemandInfoSearchFragment. Unknown codes push nothing.
     */
    private void fragmentSwitcher() {
        switch (flagPage) {
            case "main":
                startFragment(new SearchInfoFragment());
                break;
            case "brand":
                editSearch.setHint(getResources().getString(R.string.search_brand));
                startFragment(new ProductSearchFragment());
                break;
            case "stone":
                startFragment(new StoneSearchFrgment());
                break;
            case "case":
                startFragment(new CaseSearchFragment());
                break;
            case "comp":
                startFragment(new CompSearchFragment());
                break;
            case "market":
                Fragment mFragment = new SearchMarketFragment();
                Bundle bundle = new Bundle();
                bundle.putString("markId", mMarkId);
                bundle.putString("compId", mCompId);
                mFragment.setArguments(bundle);
                startFragment(mFragment);
                break;
            case "inComp":
                Fragment fragment = new SearchCompFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("markId", mMarkId);
                bundle2.putString("compId", mCompId);
                fragment.setArguments(bundle2);
                startFragment(fragment);
                break;
            case "finishedProduct":
                startFragment(new FinishedProductFragment());
                break;
            case "allMark":
                startFragment(new AllMarkSearchFragment());
                break;
            case "supply":
                editSearch.setHint(getResources().getString(R.string.search_supply));
                startFragment(new DemandInfoSearchFragment());
                break;
            case "buy":
                editSearch.setHint(getResources().getString(R.string.search_supply));
                startFragment(new DemandInfoSearchFragment());
                break;
            case "pia":
                startFragment(new DemandInfoSearchFragment());
                break;
            case "supplyType":
                startFragment(new SearchSupplyBindFragment());
                break;
            default:
                break;
        }
    }

    /**
     * Returns the lowest stacked fragment whose simple class name matches, or null if none
     * matches. Comparing simple names means same-named classes from different packages match each
     * other.
     */
    private Fragment getFragment(Class c) {
        for (Fragment fragment : fragmentStack) {
            if (fragment.getClass().getSimpleName().equals(c.getSimpleName())) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Finds the tab whose R.id.url tag is the Integer item id set in addSearchTab, or returns
     * null. Every child of the tab row is assumed to be a TextView.
     */
    private TextView getTabByItemId(int itemId) {
        int childCount = ll_search_tab_content.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            TextView tab = (TextView) ll_search_tab_content.getChildAt(i);
            Object obj = tab.getTag(R.id.url);
            if (obj != null && obj instanceof Integer && (Integer) obj == itemId) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Seeds the stack with the history fragment, giving it markId and compId only on "market" and
     * "inComp" pages. It must run before any startFragment so that index 0 is history. An
     * exception from add or show is printed and the transaction is still committed.
     */
    private void initFragments() {
        searchHistoryFragment = new SearchHistoryFragment();
        if ("market".equals(flagPage) || "inComp".equals(flagPage)) {
            Bundle bundle = new Bundle();
            bundle.putString("markId", mMarkId);
            bundle.putString("compId", mCompId);
            searchHistoryFragment.setArguments(bundle);
        }
        fragmentStack.add(searchHistoryFragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        try {
            ft.add(R.id.search_containt, fragmentStack.get(0));
            ft.show(fragmentStack.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ft.commit();
    }

    /**
     * Takes the loading fragment declared in the layout at R.id.container_loading and hides it at
     * start; setIsLoadingAnim relies on this lookup having found it.
     */
    private void initLoadingFragment() {
        loadingFragment = (LoadingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    /**
     * Sets the type label beside the edit box. "pia", "market", "inComp", "supplyType" and unknown
     * codes keep whatever text the layout gives it.
     */
    private void initSearchTv(String flagPage) {
        switch (flagPage) {
            case "brand":
                tvSelectType.setText(getResources().getString(R.string.brand));
                break;
            case "main":
                tvSelectType.setText(getResources().getString(R.string.all));

                break;
            case "comp":
                tvSelectType.setText(getResources().getString(R.string.comp));
                break;
            case "case":
                tvSelectType.setText(getResources().getString(R.string._case));
                break;
            case "stone":
                tvSelectType.setText(getResources().getString(R.string.stone));
                break;
            case "finishedProduct":
                tvSelectType.setText("成品");
                break;
            case "allMark":
                tvSelectType.setText(getResources().getString(R.string.market));
                break;
            case "supply":
                tvSelectType.setText(getResources().getString(R.string.supply));
                break;
            case "buy":
                tvSelectType.setText(getResources().getString(R.string.supply));
                break;
            case "pia":

                break;
            default:
                break;
        }
    }

    /**
     * Builds the drop-down grid from the item names, in list order. A click dismisses the popup
     * and, for a position inside the names list, marks that cell selected and redraws the grid.
     */
    private void initSearchTypeDialog(ArrayList<Item> itemList) {
        ArrayList<String> names = new ArrayList<>();
        for (Item item : itemList) {
            String name = item.getName();
            names.add(name);
        }
        searchTypeDialog = new GridPopupWindow(this, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchTypeDialog.dismiss();
                if (position < names.size()) {
                    searchTypeDialog.getAdapter().setSelected(position);
                    searchTypeDialog.getAdapter().notifyDataSetChanged();
                }
            }
        }, names, 1);
    }

    /**
     * Resets every tab to grey 0xff848589; callers then colour the chosen tab blue, 0xff27aedd.
     */
    private void resetColor() {
        int childCount = ll_search_tab_content.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            TextView tab = (TextView) ll_search_tab_content.getChildAt(i);
            tab.setTextColor(0xff848589);
        }
    }

    /**
     * Maps the page code to a short history flag and stores the keyword unless a stored keyword
     * with that flag already appears inside it. Example: with "granite" stored, "granite white" is
     * skipped, while "gran" is saved because it does not contain "granite". Codes with no case,
     * such as "case", "inComp" or "supplyType", use the empty flag. It is called from a worker
     * thread through saveSearchKey.
     */
    private void saveSearchKey2(String flag, String searchKey) {

        String mFlag = "";
        switch (flag) {
            case "main":
                mFlag = "M";
                break;
            case "brand":
                mFlag = "P";
                break;
            case "stone":
                mFlag = "S";
                break;
            case "comp":
                mFlag = "C";
                break;
            case "market":
                mFlag = "MK";
                break;
            case "finishedProduct":
                mFlag = "FP";
                break;
            case "allMark":
                mFlag = "AMK";
                break;
            case "supply":
                mFlag = "GY";
                break;
            case "buy":
                mFlag = "QG";
                break;
            case "pia":
                mFlag = "XS";
                break;
            default:
                break;
        }
        // No lookup or save happens when the shared FinalDb instance is missing or the query
        // returns null.
        if (fdb != null) {
            List<SearchHistoryEntity> list = fdb.findAllByWhere(SearchHistoryEntity.class, "flag = '" + mFlag + "'");
            if (list != null) {
                try {
                    if (list.size() == 0) {
                        SearchHistoryEntity entity = new SearchHistoryEntity();
                        entity.setKeyWord(searchKey);
                        entity.setFlag(mFlag);
                        fdb.save(entity);
                    } else {
                        boolean s = false;
                        for (int j = 0; j < list.size(); j++) {
                            // A keyword counts as a duplicate when it contains any stored keyword
                            // for the same flag, exact equality included.
                            if (searchKey.contains(list.get(j).getKeyWord())
                                    || searchKey.equals(list.get(j).getKeyWord())) {
                                s = true;
                            }
                        }

                        if (!s) {
                            SearchHistoryEntity entity = new SearchHistoryEntity();
                            entity.setKeyWord(searchKey);
                            entity.setFlag(mFlag);
                            fdb.save(entity);
                        }
                    }
                } catch (Exception e) {
                    // Toasts need a Looper, and this code runs on a worker thread without one, so
                    // the storage error is shown from a new thread that prepares and runs its own
                    // Looper.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Looper.prepare();
                            StringUtil.showToast("当前SD卡已满,请先清理");
                            Looper.loop();
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Shows or hides the "more" button together with its shadow overlay.
     */
    private void setSearchMoreVisibility(int visibility) {
        iv_shadow.setVisibility(visibility);
        iv_more.setVisibility(visibility);
    }

    /**
     * Rebuilds the tab row from itemList. The bar shows only for four or more items and the more
     * button only for seven or more; e.g. five items show the bar, each tab width/5 wide, with no
     * more button. The first tab starts blue and is passed to a stacked SearchInfoFragment through
     * setTitleSelect. A tab click recolours the row, scrolls that fragment to the item and flags
     * the scroll as tab-driven.
     */
    public void addSearchTab(ArrayList<Item> itemList) {
        ll_search_tab_content.removeAllViews();
        int count = itemList.size();
        // The popup is rebuilt from the same list, so its grid positions match the tab order.
        initSearchTypeDialog(itemList);
        if (count >= 4) {
            setSearchTabVisibility(View.VISIBLE);
        } else {
            setSearchTabVisibility(View.GONE);
        }
        if (count >= 7) {
            setSearchMoreVisibility(View.VISIBLE);
        } else {
            setSearchMoreVisibility(View.GONE);
        }
        for (int i = 0; i < count; ++i) {

            Item item = itemList.get(i);
            // Looked up while the tabs are built, so each click listener keeps the instance
            // stacked at this moment, or null when there is none.
            SearchInfoFragment searchInfoFragment = (SearchInfoFragment) getFragment(SearchInfoFragment.class);
            final TextView tab = createSearchTab(item.getName(), count);
            // The item id is stored as a tag so setTabSelect can find this tab later through
            // getTabByItemId.
            tab.setTag(R.id.url, item.getId());

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetColor();
                    tab.setTextColor(0xff27aedd);

                    if (searchInfoFragment != null) {
                        searchInfoFragment.smoothScrollTo(item);
                        if (searchInfoFragment != null)
                            searchInfoFragment.setTitleSelect(item);
                        searchInfoFragment.setTabClickScrolled(true);
                    }
                }
            });
            ll_search_tab_content.addView(tab);
            if (i == 0) {
                tab.setTextColor(0xff27aedd);
                if (searchInfoFragment != null)
                    searchInfoFragment.setTitleSelect(item);
            } else {
                tab.setTextColor(0xff848589);
            }
        }
    }

    /**
     * Given null, installs the default action, which empties the box and so triggers the watcher's
     * pop; otherwise the caller's listener replaces it.
     */
    public void btnClearListener(OnClickListener listener) {
        if (listener == null) {
            btnClear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    editSearch.setText("");
                }
            });
        } else {
            btnClear.setOnClickListener(listener);
        }
    }

    public ImageButton getBtnClear() {
        return btnClear;
    }

    public EditText getEditSearch() {
        return editSearch;
    }


    /**
     * Parses the cached config JSON with Gson and sets the hint for the page code. When parsing
     * yields an object, each code sets the same hint whether or not getPost is present. When it
     * yields null, the second switch is used; it differs only for "stone", which uses
     * search_stone_pic. Codes with no case keep the layout's hint.
     */
    public void initSearchMessage(String flagPage) {
        String data = mSetting.getConfigData();
        Gson gson = new Gson();
        ConfigEntity configEntity = gson.fromJson(data, ConfigEntity.class);
        if (configEntity != null) {
            switch (flagPage) {
                case "main":
                    if (configEntity.getPost() != null) {
                        editSearch.setHint(getResources().getString(R.string.word_stone_search));
                    } else {
                        editSearch.setHint(getResources().getString(R.string.word_stone_search));
                    }
                    break;
                case "brand":
                    if (configEntity.getPost() != null) {
                        editSearch.setHint(getResources().getString(R.string.search_brand));
                    } else {
                        editSearch.setHint(getResources().getString(R.string.search_brand));
                    }
                    break;
                case "stone":
                    if (configEntity.getPost() != null) {
                        editSearch.setHint(getResources().getString(R.string.search_stone));
                    } else {
                        editSearch.setHint(getResources().getString(R.string.search_stone));
                    }
                    break;
                case "case":
                    if (configEntity.getPost() != null) {
                        editSearch.setHint(getResources().getString(R.string.search_case));
                    } else {
                        editSearch.setHint(getResources().getString(R.string.search_case));
                    }
                    break;
                case "comp":
                    if (configEntity.getPost() != null) {
                        editSearch.setHint(getResources().getString(R.string.search_comp));
                    } else {
                        editSearch.setHint(getResources().getString(R.string.search_comp));
                    }
                    break;
                case "market":
                    editSearch.setHint(getResources().getString(R.string.search_in_market));
                    break;
                case "inComp":
                    editSearch.setHint(getString(R.string.in_comp_search));
                    break;
                case "finishedProduct":
                    if (configEntity.getPost() != null) {
                        editSearch.setHint("搜索成品");
                    } else {
                        editSearch.setHint("搜索成品");
                    }
                    break;
                case "allMark":
                    editSearch.setHint(getResources().getString(R.string.search_market));
                    break;
                case "supply":
                    if (configEntity.getPost() != null) {
                        editSearch.setHint(getResources().getString(R.string.search_supply));
                    } else {
                        editSearch.setHint(getResources().getString(R.string.search_supply));
                    }
                    break;
                case "buy":
                    if (configEntity.getPost() != null) {
                        editSearch.setHint(getResources().getString(R.string.search_supply));
                    } else {
                        editSearch.setHint(getResources().getString(R.string.search_supply));
                    }
                    break;
                case "supplyType":
                    editSearch.setHint(getString(R.string.brand_case_event));
                    break;
                default:
                    break;
            }
        } else {
            switch (flagPage) {
                case "main":
                    editSearch.setHint(getResources().getString(R.string.word_stone_search));
                    break;
                case "brand":
                    editSearch.setHint(getResources().getString(R.string.search_brand));
                    break;
                case "stone":
                    editSearch.setHint(getResources().getString(R.string.search_stone_pic));
                    break;
                case "case":
                    editSearch.setHint(getResources().getString(R.string.search_case));
                    break;
                case "comp":
                    editSearch.setHint(getResources().getString(R.string.search_comp));
                    break;
                case "market":
                    editSearch.setHint(getResources().getString(R.string.search_in_market));
                    break;
                case "inComp":
                    editSearch.setHint(getString(R.string.in_comp_search));
                    break;
                case "finishedProduct":
                    editSearch.setHint("搜索成品");
                    break;
                case "allMark":
                    editSearch.setHint(getResources().getString(R.string.search_market));
                    break;
                case "supply":
                    editSearch.setHint(getResources().getString(R.string.search_supply));
                    break;
                case "buy":
                    editSearch.setHint(getResources().getString(R.string.search_supply));
                    break;
                case "supplyType":
                    editSearch.setHint(getString(R.string.brand_case_event));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets the type dialog to "all", pops the current result fragment, hides the keyboard and
     * pushes a fresh result fragment for flagPage. Popping before pushing keeps the stack at the
     * same depth.
     */
    public void jumpToSearchInfoFragment() {
        searchDialog.performClickOfTypeAll();
        finishFragment();
        hintKb();
        fragmentSwitcher();
    }

    /**
     * Runs the same push-or-reload decision as a non-empty edit. It is used when the text is set
     * from code, such as the "key" extra in onCreate.
     */
    public void loadData() {
        if (timer != null) {
            timer.cancel();
        }
        btnClear.setVisibility(View.VISIBLE);
        if (!isLoadingLayout) {
            fragmentSwitcher();
        } else {
            if (fragmentStack.size() == 1) {
                fragmentSwitcher();
            } else {
                isRefurshInterface.refurshInterface();
            }
        }
    }

    /**
     * Setup order matters: fragmentStack and the views must exist before the listeners that use
     * them, initFragments must stack history before loadData can push a result, and the timer is
     * created after the watcher that cancels it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main);
        mSetting = MyApp.getInstance().getSetting();

        fragmentStack = new ArrayList<>();
        searchTitleLayout = (LinearLayout) findViewById(R.id.search_title_layout);
        searchTitleNewLayout = (RelativeLayout) findViewById(R.id.search_title_new_layout);
        // markId and compId are forwarded to the market and in-company fragments; key pre-fills
        // and runs a search; homeTop changes what cancel does.
        flagPage = getIntent().getStringExtra("flagPage");
        mMarkId = getIntent().getStringExtra("markId");
        mCompId = getIntent().getStringExtra("compId");
        key = getIntent().getStringExtra("key");
        homeTop = getIntent().getStringExtra("homeTop");

        // "market", "inComp" and "supplyType" use the older title layout and edit_search; every
        // other code uses the new layout and edit_search_new. Either way, editSearch refers to the
        // box that is visible.
        if ("market".equals(flagPage) || "inComp".equals(flagPage)
                || "supplyType".equals(flagPage)) {
            searchTitleLayout.setVisibility(View.VISIBLE);
            searchTitleNewLayout.setVisibility(View.GONE);
            editSearch = (EditText) findViewById(R.id.edit_search);
        } else {
            searchTitleLayout.setVisibility(View.GONE);
            searchTitleNewLayout.setVisibility(View.VISIBLE);
            editSearch = (EditText) findViewById(R.id.edit_search_new);
        }
        btnClose = (TextView) findViewById(R.id.tv_cancle);
        navDelete1 = (ImageButton) findViewById(R.id.nav_delete1);
        btnClear = (ImageButton) findViewById(R.id.nav_delete);
        btnBack = (ImageButton) findViewById(R.id.nav_back);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        mIvMark = (ImageView) findViewById(R.id.iv_mark);
        llSelectType = (LinearLayout) findViewById(R.id.ll_select_type);
        tvSelectType = (TextView) findViewById(R.id.tv_select_type);

        rlCancel = (RelativeLayout) findViewById(R.id.rl_cancel);

        rlCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XXKeyboardUtil.hideKeyboard(editSearch);
                finish();
            }
        });

        ll_search_tab = (LinearLayout) findViewById(R.id.ll_search_tab);
        ll_search_tab_content = (LinearLayout) findViewById(R.id.ll_search_tab_content);
        iv_shadow = (ImageView) findViewById(R.id.iv_shadow);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        iv_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (searchTypeDialog != null) {
                    searchTypeDialog.showAsDropDown(ll_search_tab);
                }
            }
        });

        searchDialog = new SearchDialog(this, R.style.Transparent);
        searchDialog.setTv(tvSelectType);
        // When the type dialog closes, the arrow flips back. With text present, the current result
        // is popped, the registered page reloads, a new result fragment is pushed and the keyboard
        // is hidden; with blank text the keyboard is reopened.
        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_arrow_down));
                if (StringUtil.isNotNull(editSearch.getText().toString().trim())) {
                    finishFragment();
                    isRefurshInterface.refurshInterface();
                    fragmentSwitcher();
                    hintKb();
                } else {
                    showKb(editSearch);
                }
            }
        });

        llSelectType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivSearch.setImageDrawable(getResources().getDrawable(R.drawable.search_arrow_up));
                searchDialog.show();
            }
        });

        // Without a page code, the hint and type label keep their layout defaults.
        if (flagPage != null)
            initSearchMessage(flagPage);
        if (flagPage != null) {
            initSearchTv(flagPage);
        }
        initLoadingFragment();
        btnCloseListener();
        initFragments();
        btnClearListener(null);
        editSearchListener();
        timerHandler();
        timer = new Timer();
        EventBus.getDefault().register(this);

        // With a key extra, the search runs at once and the keyboard stays closed. Otherwise the
        // box takes focus and the keyboard is opened from a post delayed by 200 ms.
        if (StringUtil.isNotNull(key)) {
            editSearch.setText(key);
            loadData();
            hintKb();
            XXKeyboardUtil.hideKeyboard(editSearch);
        } else {
            editSearch.setFocusable(true);
            editSearch.setFocusableInTouchMode(true);
            editSearch.requestFocus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    XXKeyboardUtil.openKeyboard(editSearch);
                }
            }, 200);
        }

        // On "allMark", the close text shows and back stays hidden until text is typed, when the
        // watcher swaps them; the mark icon opens MyMarkActivity.
        if ("allMark".equals(flagPage)) {
            btnClose.setVisibility(View.VISIBLE);
            btnBack.setVisibility(View.GONE);
            mIvMark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchMainActivity.this, MyMarkActivity.class);
                    navigatorTo(MyMarkActivity.class, intent);
                }
            });

        }
    }

    /**
     * Matches the register call in onCreate, so EventBus stops delivering to this activity once it
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers each posted EventMsg here on the main thread. Only MSG_CLOSE_SEARCH_MAIN
     * is handled, by hiding the keyboard and finishing; other messages are ignored.
     */
    public void onEventMainThread(EventMsg eventMsg) {
        switch (eventMsg.msg) {
            case Contents.MSG_CLOSE_SEARCH_MAIN:
                XXKeyboardUtil.hideKeyboard(editSearch);
                finish();
                break;
        }
    }

    /**
     * Starts a new thread for each call, so the history query and insert in saveSearchKey2 stay
     * off the UI thread.
     */
    public void saveSearchKey(final String flag, final String searchKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveSearchKey2(flag, searchKey);
            }
        }).start();
    }

    /**
     * Needs the fragment found by initLoadingFragment; true shows the loading view and false hides
     * it.
     */
    public void setIsLoadingAnim(boolean isLoadingAnim) {
        if (isLoadingAnim) {
            loadingFragment.showLoading();
        } else {
            loadingFragment.hideLoading();
        }
    }

    /**
     * Colours the tab for the item's id blue after greying the rest; when no tab carries that id,
     * all colours stay as they are.
     */
    public void setTabSelect(Item item) {
        TextView tab = getTabByItemId(item.getId());
        if (tab != null) {
            resetColor();
            tab.setTextColor(0xff27aedd);
        }
    }

    /**
     * Hides the current top, adds the new fragment to R.id.search_containt and appends it to the
     * list, so list order stays the same as display order. commitAllowingStateLoss lets this run
     * after the state is saved without throwing, at the cost that the change may not survive a
     * restore.
     */
    public void startFragment(Fragment fragmentTo) {
        FragmentManager fm2 = getSupportFragmentManager();
        FragmentTransaction ft2 = fm2.beginTransaction();
        if (fragmentStack.size() != 0) {
            ft2.hide(fragmentStack.get(fragmentStack.size() - 1));
        }
        ft2.add(R.id.search_containt, fragmentTo);
        fragmentStack.add(fragmentTo);
        ft2.commitAllowingStateLoss();
    }

    /**
     * Builds a request URL from the trimmed text through WebService and sends it with a new
     * presenter that reports to commonView, replacing any earlier mPresenter.
     */
    public void uploadKeyword() {
        String newSearch = "";

        newSearch = WebService.newSearchKeywordWithoutResul(editSearch.getText().toString().trim());

        mPresenter = new CommonPresenterImpl<String>(commonView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(newSearch);
    }

    /**
     * Handler created on the thread running onCreate, which is the main thread. It answers
     * TIMER_INFO messages whose data holds "saveFlagpage" and "searchKeyword", defaulting to
     * "main" and a fixed keyword when those keys are absent. It saves the keyword with the same
     * contains-based duplicate rule as saveSearchKey2, then cancels the timer.
     */
    @SuppressLint("HandlerLeak")
    private void timerHandler() {
        handler = new Handler() {

            @SuppressLint("NewApi")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == TIMER_INFO) {
                    Bundle data = msg.getData();
                    String flag = data.getString("saveFlagpage", "main");
                    String searchKey = data.getString("searchKeyword", "石猫");
                    String mFlag = "";
                    // This mapping has no "finishedProduct" case, so that code and any unlisted
                    // one fall to the empty flag.
                    switch (flag) {
                        case "main":
                            mFlag = "M";
                            break;
                        case "brand":
                            mFlag = "P";
                            break;
                        case "stone":
                            mFlag = "S";
                            break;
                        case "market":
                            mFlag = "MK";
                            break;
                        case "allMark":
                            mFlag = "AMK";
                            break;
                        case "supply":
                            mFlag = "GY";
                            break;
                        case "buy":
                            mFlag = "QG";
                            break;
                        case "pia":
                            mFlag = "XS";
                            break;
                        case "comp":
                            mFlag = "C";
                            break;
                        default:
                            break;
                    }
                    if (fb != null) {
                        List<SearchHistoryEntity> list = fdb.findAllByWhere(SearchHistoryEntity.class, "flag = '" + mFlag + "'");
                        if (list != null) {
                            try {
                                if (list.size() == 0) {
                                    SearchHistoryEntity entity = new SearchHistoryEntity();
                                    entity.setKeyWord(searchKey);
                                    entity.setFlag(mFlag);
                                    fdb.save(entity);
                                } else {
                                    boolean s = false;
                                    for (int j = 0; j < list.size(); j++) {
                                        if (searchKey.contains(list.get(j).getKeyWord())
                                                || searchKey.equals(list.get(j).getKeyWord())) {
                                            s = true;
                                        }
                                    }
                                    if (!s) {
                                        SearchHistoryEntity entity = new SearchHistoryEntity();
                                        entity.setKeyWord(searchKey);
                                        entity.setFlag(mFlag);
                                        fdb.save(entity);
                                    }
                                }
                            } catch (Exception e) {
                                // Since this runs on the handler's own Looper thread, the
                                // storage-error toast is shown directly.
                                StringUtil.showToast("当前SD卡已满,请先清理");
                            }
                        }
                    }
                    // Cancelling after the save stops any further timer work once the keyword has
                    // been stored.
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        };
    }

    /**
     * finishFragment calls this with GONE on every pop, and addSearchTab shows the bar only for
     * four or more items.
     */
    public void setSearchTabVisibility(int visibility) {
        ll_search_tab.setVisibility(visibility);
    }

    public void setIsRefurshInterface(IsRefurshInterface isRefurshInterface) {
        this.isRefurshInterface = isRefurshInterface;
    }

    /**
     * Callback a hosted page registers so the activity can ask it to reload for the current text
     * instead of pushing another fragment.
     */
    public interface IsRefurshInterface {
        void refurshInterface();
    }
}
