/*
 * Lets the user type a company name and search for existing companies with it, then either go on
 * to register a new company or ask to be bound to a listed one. Each edit runs a paged company
 * search through companyListView. That callback fills the adapter's list and may disable the next
 * button. Tapping a bind action confirms in a dialog and sends a bind request, whose success opens
 * a web page and finishes the screen. An EventBus subscription finishes the screen once a company
 * has been created elsewhere, and the lifecycle overrides wrap each super call in performance
 * tracing.
 */
package com.velvito.stonemall.mine.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.comp.entity.SearchCompEntity;
import com.velvito.stonemall.mine.adapter.NewCompRegistdapter;
import com.velvito.stonemall.mine.utils.widget.ClearEditTextView;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.NewWebNoTitleActivity;
import com.google.gson.reflect.TypeToken;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.Instrumented;
import com.huawei.agconnect.apms.instrument.TraceManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class RegisterCompanyNameActivity extends AbsSubNewActivity implements View.OnClickListener {

    private ClearEditTextView mEtCompanyName;
    private View mConpanyListLayout;
    private XListView mMatchCompanyList;
    private ArrayList<SearchCompEntity> mCompanylist;
    private Setting mSetting;
    private NewCompRegistdapter compAdapter;
    /**
     * Nothing in this class changes pageIndex, so it stays 1 and every search response replaces
     * the list rather than appending to it.
     */
    private int pageIndex = 1;
    private Context mContext;
    /**
     * sort_name and sort_other are parallel pipe-separated lists, both sent with every search.
     */
    private String sort_name = "company_level|company_grow";
    private String sort_other = "DESC|DESC";
    /**
     * Holds the trimmed text that the next button passes on as the "name" extra; a confirmed bind
     * can overwrite it with the tapped company's name.
     */
    private String companyName = "";
    /**
     * Raw, untrimmed field text, kept for the exact-name check when results arrive.
     */
    private String editString;

    @Override
    public void initUI() {
        mContext = this;
        mSetting = MyApp.getInstance().getSetting();
        // Paired with the unregister in onDestroy, so events stop reaching a destroyed screen.
        EventBus.getDefault().register(this);
        initView();
        initRightNavButton2("下一步", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, RegisterCompanyInfoActivity.class);
                        intent.putExtra("name", companyName);
                        startActivity(intent);
                    }
                }, true, R.color.gery_subtitle);
        // The field starts empty, so the next button is disabled until afterTextChanged sees a
        // non-empty trimmed name.
        navFragment.rightNavBtn.setEnabled(false);
    }

    /**
     * EventBus delivers events to this method on the main thread, so finish() runs on the UI
     * thread; other event codes are ignored.
     */
    public void onEventMainThread(EventMsg msg) {
        switch (msg.msg) {
            case Contents.EVENT_COMPANY_CREATE_SUCCESS:
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {


        initToolbar();
        setTitleText(getResources().getString(R.string.register_comp));
        mConpanyListLayout = findViewById(R.id.my_tobe_companyListLayout);
        mMatchCompanyList = (XListView) findViewById(R.id.my_tobe_companyMatchList);
        mCompanylist = new ArrayList<>();
        compAdapter = new NewCompRegistdapter(this, mCompanylist);
        mMatchCompanyList.setAdapter(compAdapter);
        mMatchCompanyList.setPullLoadEnable(false);
        mMatchCompanyList.setPullRefreshEnable(false);
        mEtCompanyName = (ClearEditTextView) findViewById(R.id.et_company_name);
        mEtCompanyName.setFocusable(true);
        mEtCompanyName.setFocusableInTouchMode(true);
        mEtCompanyName.requestFocus();
        // Keeps the soft keyboard up whenever the window has focus, so the user can type into the
        // focused name field straight away.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mEtCompanyName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editString = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blue text and an enabled button for a non-blank name, grey and disabled
                // otherwise; e.g. "  " trims to "" and disables it.
                companyName = mEtCompanyName.getText().toString().trim();
                if (0 != companyName.length()) {
                    navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.city_text_blue));
                    navFragment.rightNavBtn.setEnabled(true);
                } else {
                    navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.gery_subtitle));
                    navFragment.rightNavBtn.setEnabled(false);
                }

                // A search runs when the trimmed text is non-empty or the cursor is past position
                // 0; e.g. "  " with the cursor at 2 still searches with an empty name, while a
                // fully cleared field hides the list.
                if (mEtCompanyName.getSelectionStart() > 0 || !mEtCompanyName.getText().toString().trim().equals("")) {
                    initData();
                } else {
                    mConpanyListLayout.setVisibility(View.GONE);
                }
            }
        });
        compAdapter.setbindClickListener(new NewCompRegistdapter.BindClickListener() {
            @Override
            public void OntopicClickListener(final String companyId, final String companyName) {
                final AlertDialog dialog = new AlertDialog(RegisterCompanyNameActivity.this);
                dialog.setMessage(getString(R.string.is_bind_comp));
                dialog.setButton2(getString(R.string._ok), new AlertDialog.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Stores the tapped company's name in the outer field, which the
                                // parameter of the same name shadows here.
                                RegisterCompanyNameActivity.this.companyName = companyName;
                                bind(companyId);
                            }
                        });
                dialog.show();
            }
        });


        mMatchCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RegisterCompanyNameActivity.this, NewCompDetailsActivity.class);
                try {
                    // The list position is shifted down by one before indexing; if that index is
                    // out of range, the exception is swallowed and the details screen opens
                    // without the extras.
                    intent.putExtra("compId", mCompanylist.get(position - 1).getCompanyId());
                    intent.putExtra("compName", mCompanylist.get(position - 1).getCompanyName());
                } catch (Exception e) {

                }

                navigatorTo(NewCompDetailsActivity.class, intent);

            }
        });
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }
    private void initToolbar() {
    }

    public CommonView bindResultView = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            StringUtil.showToast("绑定失败" + msg.toString());
        }

        @Override
        public void getDataList(String msg) {
            Intent intent = new Intent(RegisterCompanyNameActivity.this, NewWebNoTitleActivity.class);
            // Passes the session cookie from Setting as the token query parameter, together with
            // the target page address.
            intent.putExtra("url", "https://www.market.example/pg/web/user/tokenlogin.html?token=" + mSetting.getWebCookie() + "&url=https://www.market.example/pg/web/app/bindCompany.html");
            // Finishing after navigating removes this screen from the back stack, so back from the
            // web page does not return here.
            intent.putExtra("title", getString(R.string.wait_check));
            navigatorTo(NewWebNoTitleActivity.class, intent);
            finish();
        }
    };

    private void bind(String compId) {
        String bindUrl = WebService.applyForBindCompany(compId);
        // A new presenter is built for each request and stored in the shared mPresenter field, so
        // the search and bind calls reuse the same reference.
        mPresenter = new CommonPresenterImpl(bindResultView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(bindUrl);
    }

    public CommonView companyListView = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            mMatchCompanyList.stopRefresh();
            mMatchCompanyList.stopLoadMore();
        }

        @Override
        public void getDataList(String msg) {
            setIsLoadingAnim(false);
            Type type = new TypeToken<BasePageResponse<List<SearchCompEntity>>>() {
            }.getType();
            BasePageResponse<List<SearchCompEntity>> pageBean = (BasePageResponse<List<SearchCompEntity>>) GsonUtils.getMutileBean(msg, type);
            // The list area is shown only when the server reports at least one match in total.
            if (pageBean.getTotal() == 0) {
                mConpanyListLayout.setVisibility(View.GONE);

            } else {
                mConpanyListLayout.setVisibility(View.VISIBLE);
            }
            // Clearing only for the first page lets later pages append; with pageIndex fixed at 1,
            // every response replaces the list.
            if (pageIndex == 1) {
                mCompanylist.clear();
            }
            mCompanylist.addAll(pageBean.getRows());
            compAdapter.notifyDataSetChanged();
            // Scans all loaded rows for a company whose name equals the typed name.
            for (int i = 0; i < mCompanylist.size(); i++) {
                // editString is the untrimmed text, so it is trimmed here to match the query's
                // trimmed name. editString is non-null
                // here because onTextChanged always runs before afterTextChanged starts the
                // request.
                if (editString.trim().equals(mCompanylist.get(i).getCompanyName())) {
                    // The button is only disabled here and never re-enabled, so it stays off until
                    // the next edit reruns afterTextChanged.
                    navFragment.rightNavBtn.setTextColor(getResources().getColor(R.color.gery_subtitle));
                    navFragment.rightNavBtn.setEnabled(false);
                }
            }

            // Load-more stays on only while rows remain on the server; e.g. 20 loaded of a total
            // of 35 enables it, while 35 of 35 disables it.
            if (mCompanylist.size() < pageBean.getTotal()) {
                mMatchCompanyList.setPullLoadEnable(true);
            } else {
                mMatchCompanyList.setPullLoadEnable(false);
            }
            // Both stop calls run whichever way the request ends, so the pull indicators never
            // stay spinning.
            mMatchCompanyList.stopRefresh();
            mMatchCompanyList.stopLoadMore();

        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_register_company_name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        String mListUrl;
        String companyName = mEtCompanyName.getText().toString().trim();
        // The one-argument URLEncoder.encode uses the platform default charset; encoding the sort
        // lists turns each "|" into "%7C" so it survives in the query string.
        String encodeCompanyName = URLEncoder.encode(companyName);
        String encodesortName = URLEncoder.encode(sort_name);
        String encodesortOther = URLEncoder.encode(sort_other);

        // The two empty strings are passed unchanged; the name and the sort lists are the only
        // inputs taken from this screen.
        mListUrl = WebService.getCompanyList(encodeCompanyName, "", "", encodesortName, encodesortOther, pageIndex);
        mPresenter = new CommonPresenterImpl(companyListView, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(mListUrl);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The trace starts before super.onCreate so the base class setup, including initUI and its
        // first layout, falls inside the measured span.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(bundle);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    public void onRestart() {
        // Each Begin/End pair brackets the matching super call, so only that lifecycle step is
        // timed.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    public void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    public void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
