/*
 * Drives a search screen: it picks one of two title layouts from the "flagPage" extra, shows a
 * history fragment first, and pushes a result fragment once text is entered. fragmentStack mirrors
 * the fragments added to R.id.search_containt, with the history fragment at index 0 and the
 * visible one last. The TextWatcher on editSearch calls endEditSearch to push or refresh, and
 * calls finishFragment plus updateSearchView when the text is cleared. When isLoadingLayout is
 * set, a registered IsRefurshInterface refreshes the existing result fragment instead of a new one
 * being pushed. Search keywords are stored in a local FinalDb table under a short code per page,
 * and an EventBus message can close the activity.
 */
package com.velvito.stonetmall.main.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stonemall.mine.act.MyMarkActivity;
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
import com.velvito.stonetmall.common.view.LoadingFragment;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.SearchHistoryEntity;
import com.lansara.basetool.tool.input.XXKeyboardUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class SearchMainNewActivity extends BaseDotActivity {

    /**
     * Message code checked in the Handler built by timerHandler; messages with any other what
     * value are ignored.
     */
    private static final int TIMER_INFO = 1001;

    private Handler handler;
    public LinearLayout searchTitleLayout;

    public ImageView ivSearch;
    public ConstraintLayout searchInputLayout;
    private LoadingFragment loadingFragment;

    /**
     * fdb, fh and fb come from the app's shared Setting when the activity object is built; fdb is
     * the database used to save search history.
     */
    public FinalDb fdb = MyApp.getInstance().getSetting().fdb;
    private ImageButton navDelete1;
    public BingoFinalHttp fh = MyApp.getInstance().getSetting().fh;
    public FinalBitmap fb = MyApp.getInstance().getSetting().fb;
    private Timer timer;
    /**
     * Index 0 is always the history fragment added in initFragments, and finishFragment never
     * removes it; the last element is the fragment currently shown.
     */
    private List<Fragment> fragmentStack;
    /**
     * From the intent; it chooses the layout ("market", "inComp", "supplyType"), whether the
     * history fragment gets markId/compId ("market", "inComp"), and the extra buttons of the
     * "allMark" page.
     */
    public String flagPage;
    private String mMarkId;
    private String mCompId;
    private String key;
    private String homeTop;
    private EditText editSearch;
    private ImageButton btnBack;
    private ImageButton btnClear;
    private TextView btnClose;
    private TextView tvCancel;
    private TextView rlCancel;
    private ImageView ivSearchBack;
    /**
     * Holds the last height difference between the root view and the visible window frame,
     * computed in the global layout listener.
     */
    private int keyStatus;
    private Setting mSetting;
    private ImageView mIvMark;
    /**
     * 在fragment在子界面时,点击确定的时候,需要刷新fragment数据
     */
    public boolean isLoadingLayout;
    /**
     * Set through setIsRefurshInterface; endEditSearch and loadData call it instead of pushing a
     * fragment when isLoadingLayout is true and a result fragment is already on the stack.
     */
    private IsRefurshInterface isRefurshInterface; //刷新接口

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_main_new);

        // When requestSomePermissionCallBack returns true, the setting is taken at once; otherwise
        // it is set only in the callback and only if access is granted, so mSetting stays null
        // after a refusal.
        if (PermissionsUtils.requestSomePermissionCallBack(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                this.getResources().getString(R.string.permission_file_windowtitle),
                this.getResources().getString(R.string.permission_file_windowcontent),
                this.getResources().getString(R.string.permission_location_file), new PermissionsUtils.permissioncallback() {
                    /**
                     * @param isGranted true:同意  false:拒绝
                     */
                    @Override
                    public void callback(boolean isGranted) {
                        if (isGranted) {
                            mSetting = MyApp.getInstance().getSetting();
                        }
                    }
                })) {
            mSetting = MyApp.getInstance().getSetting();
        }
        fragmentStack = new ArrayList<>();
        searchTitleLayout = findViewById(R.id.search_title_layout);
        searchInputLayout = findViewById(R.id.layout_search_input);
        flagPage = getIntent().getStringExtra("flagPage");
        mMarkId = getIntent().getStringExtra("markId");
        mCompId = getIntent().getStringExtra("compId");
        key = getIntent().getStringExtra("key");
        homeTop = getIntent().getStringExtra("homeTop");
        // These three flags show the title layout with edit_search; any other value, including a
        // missing extra, shows the input layout with edit_search_new. All later listeners attach
        // to whichever view editSearch ends up holding.
        if ("market".equals(flagPage) || "inComp".equals(flagPage) || "supplyType".equals(flagPage)) {
            // 展示带市场的搜索页面
            searchTitleLayout.setVisibility(View.VISIBLE);
            searchInputLayout.setVisibility(View.GONE);
            editSearch = findViewById(R.id.edit_search);
        } else {
            searchTitleLayout.setVisibility(View.GONE);
            searchInputLayout.setVisibility(View.VISIBLE);
            editSearch = findViewById(R.id.edit_search_new);
        }
        btnClose = findViewById(R.id.tv_cancle);
        navDelete1 = findViewById(R.id.nav_delete1);
        btnClear = findViewById(R.id.nav_delete);
        btnBack = findViewById(R.id.nav_back);
        tvCancel = findViewById(R.id.tv_cancel);
        mIvMark = findViewById(R.id.iv_mark);
        rlCancel = findViewById(R.id.rl_cancel);
        rlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XXKeyboardUtil.hideKeyboard(editSearch);
                finish();
            }
        });
        // 返回按钮
        ivSearchBack = findViewById(R.id.iv_search_title_back);
        // Clearing the text fires afterTextChanged, which pops the result fragment, and
        // updateSearchView then swaps the back arrow for the cancel button.
        ivSearchBack.setOnClickListener(view -> {
            editSearch.getText().clear();
            updateSearchView();
        });
        ivSearch = findViewById(R.id.iv_search);
        editSearch.setHint(getResources().getString(R.string.word_stone_search));
        // initLoadingFragment must run before anything that calls setIsLoadingAnim, and
        // initFragments must put the history fragment at index 0 before the watcher or loadData
        // push fragments above it.
        initLoadingFragment();
        btnCloseListener();
        initFragments();
        btnClearListener(null);
        editSearchListener();
        timerHandler();
        timer = new Timer();

        // Registers onEventMainThread for EventBus delivery; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // With a "key" extra, the text is filled in, loadData shows results at once and the
        // keyboard is hidden. Without one, the field takes focus and the keyboard opens after 200
        // ms, so the request runs once the window is shown.
        if (StringUtil.isNotNull(key)) {
            editSearch.setText(key);
            loadData();
            hintKb();
            XXKeyboardUtil.hideKeyboard(editSearch);
        } else {
            // 延时弹出键盘
            editSearch.setFocusable(true);
            editSearch.setFocusableInTouchMode(true);
            editSearch.requestFocus();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    XXKeyboardUtil.openKeyboard(editSearch);
                }
            }, 200);
        }
        // On the "allMark" page, close is shown and back is hidden at start, and the mark icon
        // opens MyMarkActivity; endEditSearch and clearing the text swap these views again.
        if ("allMark".equals(flagPage)) {
            // 备注界面
            btnClose.setVisibility(View.VISIBLE);
            btnBack.setVisibility(View.GONE);
            mIvMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchMainNewActivity.this,
                            MyMarkActivity.class);
                    navigatorTo(MyMarkActivity.class, intent);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no events reach an activity that is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 加载fragment
     */
    private void initFragments() {
        // Only "market" and "inComp" pass markId and compId to the history fragment; "supplyType"
        // shares the title layout but gets no arguments.
        searchHistoryFragment = new SearchHistoryNewFragment();
        if ("market".equals(flagPage) || "inComp".equals(flagPage)) {
            Bundle bundle = new Bundle();
            bundle.putString("markId", mMarkId);
            bundle.putString("compId", mCompId);
            searchHistoryFragment.setArguments(bundle);
        }
        fragmentStack.add(searchHistoryFragment); // stack[0] 一定是默认的fragment

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Any exception from add/show is only printed; commit still runs on the transaction.
        try {
            transaction.add(R.id.search_containt, fragmentStack.get(0));
            transaction.show(fragmentStack.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        transaction.commit();
    }

    /**
     * 加载loadingFragment
     */
    private void initLoadingFragment() {
        // The loading fragment is declared in the layout and found by id, not created here; it is
        // hidden at start.
        loadingFragment = (LoadingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.container_loading);
        setIsLoadingAnim(false);
    }

    /**
     * 查询历史记录
     */
    private SearchHistoryNewFragment searchHistoryFragment;

    /**
     * With null, the clear button gets the default behaviour: empty the text and refresh the title
     * views. A non-null listener replaces that, so a fragment can take over the clear button.
     */
    public void btnClearListener(View.OnClickListener onClick) {
        if (onClick == null) {
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editSearch.getText().clear();
                    updateSearchView();
                }
            });
        } else {
            btnClear.setOnClickListener(onClick);
        }
    }

    /**
     * 设置关闭、取消及清空按钮的监听
     */
    private void btnCloseListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XXKeyboardUtil.hideKeyboard(editSearch);
                finish();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // When the "homeTop" extra is present, a static flag on NewTestMainFragment is set;
        // otherwise an EVENT_VISIBLE_TOP_VIEW event is posted. Either way the keyboard is hidden
        // before finishing.
        tvCancel.setOnClickListener(new View.OnClickListener() {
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
        // Setting empty text lets the TextWatcher handle hiding the clear button and popping the
        // result fragment.
        navDelete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSearch.setText("");
            }
        });
    }

    /**
     * If isLoadingLayout is false, a new SearchInfoNewFragment is always pushed. If it is true,
     * the push happens only when the stack holds just the history fragment; otherwise the refresh
     * callback runs. For example, with isLoadingLayout true, a stack of [history] pushes, while
     * [history, info] refreshes.
     */
    public void endEditSearch() {
        btnClear.setVisibility(View.VISIBLE);
        if ("allMark".equals(flagPage)) {
            btnBack.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.GONE);
            mIvMark.setVisibility(View.VISIBLE);
        }
        if (!isLoadingLayout) {
            fragmentSwitcher();
        } else {
            if (fragmentStack.size() == 1) {
                fragmentSwitcher();
            } else {
                // 刷新接口为空时不执行
                if (isRefurshInterface != null) {
                    isRefurshInterface.refurshInterface();
                }
            }
        }
    }

    /**
     * 监听输入框内容变化及键盘高度
     */
    private void editSearchListener() {
        /* 获取内容改变事件 */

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
                // A selection start above 0 means the cursor sits after at least one character, so
                // each such edit calls endEditSearch. With isLoadingLayout false, typing "ab"
                // pushes two result fragments.
                int selectStart = editSearch.getSelectionStart();
                String searchKeyWord = editSearch.getText().toString();
                if (timer != null) {
                    timer.cancel();
                }
                // With the cursor at position 0, something happens only if the text is blank. Text
                // such as "  " counts as blank because of trim(); non-blank text with the cursor
                // at the start changes nothing.
                if (selectStart > 0) {
                    endEditSearch();
                } else {
                    if (searchKeyWord.trim().equals("")) {

                        btnClear.setVisibility(View.GONE);
                        if ("allMark".equals(flagPage)) {
                            // 备注界面
                            btnBack.setVisibility(View.GONE);
                            btnClose.setVisibility(View.VISIBLE);
                            mIvMark.setVisibility(View.GONE);
                        }
                        // Pops one fragment only, which returns to the history fragment when a
                        // single result fragment is above it.
                        finishFragment();
                        updateSearchView();
                    }
                }
            }
        });
        editSearch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Estimates the keyboard height as the root view height minus the visible frame
                // height; for example, 2000 - (1200 - 0) = 800. Both branches store the new value
                // in keyStatus.
                int displayHeight = 0;
                Rect rect = new Rect();
                View decorView = getWindow().getDecorView();
                decorView.getWindowVisibleDisplayFrame(rect);
                // 获取屏幕的高度
                int screenHeight = decorView.getRootView().getHeight();
                // 计算getWindow().getDecorView()与应用可以显示的高度差
                displayHeight = screenHeight - (rect.bottom - rect.top);
                if (keyStatus > displayHeight) {
                    keyStatus = displayHeight;
                } else {
                    keyStatus = displayHeight;
                }
            }
        });
    }

    /**
     * Implemented by whoever registers through setIsRefurshInterface, so results can be reloaded
     * in place when isLoadingLayout is true.
     */
    public interface IsRefurshInterface {
        void refurshInterface();
    }

    /**
     * Non-empty text shows the back arrow and hides cancel. Empty text shows cancel, hides the
     * arrow and reloads history in the first SearchHistoryNewFragment found on the stack; any
     * exception from that is ignored.
     */
    public void updateSearchView() {
        if (editSearch != null) {
            if (StringUtil.isNotNull(editSearch.getText().toString())) {
                rlCancel.setVisibility(View.GONE);
                ivSearchBack.setVisibility(View.VISIBLE);
            } else {
                rlCancel.setVisibility(View.VISIBLE);
                ivSearchBack.setVisibility(View.GONE);
                try {
                    SearchHistoryNewFragment searchHistoryFragment = (SearchHistoryNewFragment) getFragment(SearchHistoryNewFragment.class);
                    if (searchHistoryFragment != null) {
                        searchHistoryFragment.initHistoryData();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * greenrobot EventBus calls this on the main thread because of its method name; only
     * MSG_CLOSE_SEARCH_MAIN is acted on.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == Contents.MSG_CLOSE_SEARCH_MAIN) {
            XXKeyboardUtil.hideKeyboard(editSearch);
            finish();
        }
    }


    /**
     * The popped fragment is hidden, not removed, so it stays in the FragmentManager while the new
     * top of the stack is shown; any exception is ignored.
     */
    private void finishFragment() {
        // 栈底的默认fragment(stack[0])不出栈
        if (fragmentStack.size() > 1) {
            try {
                Fragment fragment1 = fragmentStack.get(fragmentStack.size() - 1);
                fragmentStack.remove(fragment1);
                FragmentManager fm = fragment1.getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.hide(fragment1);
                // 需要显示的fragment为栈顶的fragment
                if (fragmentStack.size() != 0) {
                    transaction.show(fragmentStack.get(fragmentStack.size() - 1));
                }
                transaction.commit();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 在搜索页面-> 搜索界面
     */
    private void fragmentSwitcher() {
        // Each call creates a fresh SearchInfoNewFragment instead of reusing an existing one.
        startFragment(new SearchInfoNewFragment());
    }

    /**
     * 切换fragment
     */
    public void startFragment(Fragment fragment) {
        // Hides the current top, adds the new fragment to the container and pushes it.
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but that change may
        // not survive a restore.
        FragmentManager FragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = FragmentManager.beginTransaction();
        if (fragmentStack.size() != 0) {
            transaction.hide(fragmentStack.get(fragmentStack.size() - 1));
        }
        transaction.add(R.id.search_containt, fragment);
        fragmentStack.add(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置是否显示loading动画
     */
    public void setIsLoadingAnim(boolean isLoadingAnim) {
        // The loading fragment and the tv_loading text are always shown or hidden together.
        if (isLoadingAnim) {
            loadingFragment.showLoading();
            findViewById(R.id.tv_loading).setVisibility(View.VISIBLE);
        } else {
            loadingFragment.hideLoading();
            findViewById(R.id.tv_loading).setVisibility(View.GONE);
        }
    }

    /**
     * 得到清空按钮
     */
    public ImageButton getBtnClear() {
        return btnClear;
    }

    /**
     * 得到底部视图
     */
    public View getBottomView() {
        // Inflates a new view with no parent on each call, so callers must attach it themselves.
        return View.inflate(this, R.layout.layout_refresh_bottom, null);
    }

    /**
     * 得到编辑框
     */
    public EditText getEditSearch() {
        return editSearch;
    }

    /**
     * 设置刷新接口
     */
    public void setIsRefurshInterface(
            IsRefurshInterface isRefurshInterface) {
        this.isRefurshInterface = isRefurshInterface;
    }

    /**
     * 关键字提交
     */
    public void uploadKeyword() {
        // Sends the trimmed field text to the server through a presenter created on each call;
        // commonView receives the reply.
        String url = WebService.newSearchKeywordWithoutResul(editSearch.getText().toString().trim());
        mPresenter = new CommonPresenterImpl<>(commonView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * Both callbacks discard the reply, so a keyword upload has no visible effect on this screen.
     */
    public CommonView commonView = new CommonView<String>() {
        @Override
        public void getDataList(String info) {

        }

        @Override
        public void showError(Object error) {
            error.toString();
        }
    };

    /**
     * Compares simple class names and returns the first match from the bottom of the stack, or
     * null when none matches.
     */
    public Fragment getFragment(Class cls) {
        Fragment target = null;
        for (Fragment fragment : fragmentStack) {
            if (fragment.getClass().getSimpleName().equals(cls.getSimpleName())) {
                target = fragment;
                break;
            }
        }
        return target;
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Same branching as endEditSearch, without the "allMark" button changes; in the refresh
        // branch, setIsRefurshInterface must have been called first.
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


    @SuppressLint("HandlerLeak")
    private void timerHandler() {
        // Created in onCreate on the main thread, so messages are handled there; the page name and
        // keyword are read from the message Bundle, with "main" and a fixed word as defaults.
        handler = new Handler() {

            @Override
            @SuppressLint("NewApi")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == TIMER_INFO) {
                    Bundle extras = msg.getData();
                    String saveFlagpage = extras.getString("saveFlagpage",
                            "main");
                    String searchKeyword = extras.getString(
                            "searchKeyword", "示例");

                    String flag = "";
                    // Maps a page name to the short code stored in the flag column; names not
                    // listed here, such as "finishedProduct", which saveSearchKey2 does map, leave
                    // flag as "".
                    switch (saveFlagpage) {
                        case "main":
                            flag = "M";
                            break;
                        case "stone":
                            flag = "S";
                            break;
                        case "comp":
                            flag = "C";
                            break;
                        case "brand":
                            flag = "P";
                            break;
                        case "market":
                            flag = "MK";
                            break;
                        case "supply":
                            flag = "GY";
                            break;
                        case "buy":
                            flag = "QG";
                            break;
                        case "pia":
                            flag = "XS";
                            break;
                        case "allMark":
                            flag = "AMK";
                            break;
                    }
                    // A keyword is saved only if it neither equals nor contains any stored keyword
                    // for the same flag. For example, with "marble" stored, "white marble" is not
                    // saved, but "mar" is.
                    if (fdb != null) {
                        List<SearchHistoryEntity> shList = fdb
                                .findAllByWhere(SearchHistoryEntity.class,
                                        "flag = '" + flag + "'");

                        if (shList != null) {
                            try {
                                if (shList.size() == 0) {
                                    SearchHistoryEntity sh = new SearchHistoryEntity();
                                    sh.setKeyWord(searchKeyword);
                                    sh.setFlag(flag);
                                    fdb.save(sh);
                                } else {
                                    boolean blag = false;
                                    for (int i = 0; i < shList.size(); i++) {
                                        if (searchKeyword.contains(shList.get(i).getKeyWord())
                                                || searchKeyword.equals(shList.get(i)
                                                .getKeyWord())) {
                                            blag = true;
                                        }
                                    }
                                    if (!blag) {
                                        SearchHistoryEntity sh = new SearchHistoryEntity();
                                        sh.setKeyWord(searchKeyword);
                                        sh.setFlag(flag);
                                        fdb.save(sh);
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while checking or saving shows the storage toast,
                                // and the keyword is not stored.
                                StringUtil.showToast("当前SD卡已满,请先清理");
                            }
                        }
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
        };
    }

    // 保存搜索记录,开启线程
    public void saveSearchKey(final String flag, final String searchKey) {
        // The database lookup and save run on a new background thread for each call, so the UI
        // thread is not blocked.
        new Thread(new Runnable() {

            @Override
            public void run() {
                saveSearchKey2(flag, searchKey);
            }
        }).start();

    }

    /**
     * Same code mapping as the handler, plus "finishedProduct" as "FP"; an unknown name gives "",
     * which is then used in the query as it is.
     */
    private void saveSearchKey2(String flag, String searchKey) {
        String flagType = "";
        switch (flag) {
            case "main":
                flagType = "M";
                break;
            case "stone":
                flagType = "S";
                break;
            case "comp":
                flagType = "C";
                break;
            case "brand":
                flagType = "P";
                break;
            case "market":
                flagType = "MK";
                break;
            case "finishedProduct":
                flagType = "FP";
                break;
            case "supply":
                flagType = "GY";
                break;
            case "buy":
                flagType = "QG";
                break;
            case "pia":
                flagType = "XS";
                break;
            case "allMark":
                flagType = "AMK";
                break;
        }

        if (fdb != null) {
            // Same rule as the handler: the keyword is saved when the flag has no records, or when
            // no stored keyword is equal to it or contained in it.
            List<SearchHistoryEntity> shList = fdb.findAllByWhere(SearchHistoryEntity.class, "flag = '" + flagType + "'");

            if (shList != null) {
                try {
                    if (shList.size() == 0) {
                        SearchHistoryEntity sh = new SearchHistoryEntity();
                        sh.setKeyWord(searchKey);
                        sh.setFlag(flagType);
                        fdb.save(sh);
                    } else {
                        boolean blag = false;
                        for (int i = 0; i < shList.size(); i++) {
                            if (searchKey.contains(shList.get(i).getKeyWord())
                                    || searchKey.equals(shList.get(i)
                                    .getKeyWord())) {
                                blag = true;
                            }
                        }
                        if (!blag) {
                            SearchHistoryEntity sh = new SearchHistoryEntity();
                            sh.setKeyWord(searchKey);
                            sh.setFlag(flagType);
                            fdb.save(sh);
                        }
                    }
                } catch (Exception e) {
                    // The worker thread has no Looper, so the toast is shown from another new
                    // thread that first calls Looper.prepare, which a toast needs when it is shown
                    // off the main thread.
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
}
