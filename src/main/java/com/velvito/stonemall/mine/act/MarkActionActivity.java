/*
 * Shows the user's own posts or the companies they have entered, one paged and swipe-editable list
 * per screen, chosen by the "intentType" extra: 1 means posts, any other value means companies.
 * initData builds a request URL for the current pageIndex and hands it to a new
 * CommonPresenterImpl bound to postListView or companyListView, which parse the paged reply into
 * the list the adapter shows. pageIndex, mCurrentCounter and TOTAL_COUNTER are shared by the
 * scroll listener, the list callbacks and every reload path. Delete, pin and event handlers send
 * their request or react, then reset pageIndex to 1 and reload the list from its start.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvito.stonemall.comp.act.NewCompDetailsActivity;
import com.velvito.stonemall.mine.adapter.RecycleViewRemoveMarkActionAdapter;
import com.velvito.stonemall.mine.adapter.RecycleViewRemoveMarkCommercialAdapter;
import com.velvito.stonemall.mine.entity.MarkCompListEntity;
import com.velvito.stonemall.mine.entity.MarkPostListEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BasePageResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.ItemRemoveRecyclerView;
import com.velvito.stonetmall.iview.ListNoLineItemDecoration;
import com.velvito.stonetmall.iview.OnItemClickListener;
import com.velvito.stonetmall.main.act.AllReleaseActivity;
import com.velvito.stonetmall.main.act.NewDemandInfoDetailActivity;
import com.velvito.stonetmall.recyclerViewUtil.EndlessRecyclerOnScrollListener;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.velvito.stonetmall.recyclerViewUtil.LoadingFooter;
import com.velvito.stonetmall.recyclerViewUtil.RecyclerViewStateUtils;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.util.DensityUtil;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的活动界面
 *
 */
public class MarkActionActivity extends AbsSubNewActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_mark_action;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }
    //请求几条
    private int REQUEST_COUNT = 15;
    private ItemRemoveRecyclerView mRecyclerview;
    //当前页码数
    private int pageIndex = 1;
    private List<String> dataList;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    /**
     * Number of rows loaded so far, compared with TOTAL_COUNTER in the scroll listener; for
     * example, with a total of 40 and pages of 15 the counts go 15, 30, 40, and the fourth scroll
     * shows the end footer instead of loading.
     */
    private int mCurrentCounter;
    /**
     * Total row count reported by the server in the last list reply.
     */
    private int TOTAL_COUNTER;
    /**
     * 1 selects post mode; the default of 0 when the extra is absent selects company mode.
     */
    private int mIntentType;
    private View noDataView;
    private TextView noSendBtn;
    /**
     * Pipe-separated sort fields, each paired by position with a direction in sortOrder; both are
     * URL-encoded in initData.
     */
    private String sortName = "company_level|company_modified|company_grow";
    private String sortOrder = "DESC|DESC|DESC";
    /**
     * Pin value sent by editPostTop; onEditClick sets it just before each pin request.
     */
    private String isTop = "1";
    private String sortPostName = "post_top|post_modified";
    private String sortPostOrder = "DESC|DESC";
    private List<MarkCompListEntity> mCompList;
    private List<MarkPostListEntity> mStoneList;
    private RecycleViewRemoveMarkCommercialAdapter mCommercialAdapter;
    private RecycleViewRemoveMarkActionAdapter mActionAdapter;
    private TextView mTvNoData;

    @Override
    public void initUI() {
        // The list callbacks clear and fill these same instances in place, and initView builds the
        // adapters on them, so they must exist before initView runs.
        mCompList = new ArrayList<>();
        mStoneList = new ArrayList<>();
        // Registration lets onEventMainThread receive broadcasts; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // initGetIntent must run first, because initView and initData both branch on mIntentType.
        initGetIntent();
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initGetIntent() {
        mIntentType = getIntent().getIntExtra("intentType", 0);
        if (1 == mIntentType) {
            setTitleText(getString(R.string.mark_dynamic));
            // In post mode the right nav button opens the release screen with the "action" type;
            // in company mode it opens the screen for adding a nearby company.
            initRightNavButton2(getString(R.string.issue), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MarkActionActivity.this, AllReleaseActivity.class);
                    intent.putExtra("IntentType", "action");
                    navigatorTo(AllReleaseActivity.class, intent);
                }
            }, true, R.color.city_text_blue);
        } else {
            setTitleText(getString(R.string.enter_merchant));
            dataList = new ArrayList<>();
            initRightNavButton2(getString(com.jph.takephoto.R.string.add), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MarkActionActivity.this, AddCommercialNearActivity.class);
                    navigatorTo(AddCommercialNearActivity.class, intent);
                }
            }, true, R.color.city_text_blue);
        }
    }

    /**
     * Called when scrolling reaches the list end; it returns early while the footer already shows
     * Loading, so one page is not requested twice.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(final View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerview);
            if (state == LoadingFooter.State.Loading) {
                return;
            }

            // pageIndex is raised before initData so the request asks for the next page; a failed
            // request steps it back in showError.
            if (mCurrentCounter < TOTAL_COUNTER) {
                // loading more
                pageIndex++;
                initData();
                RecyclerViewStateUtils.setFooterViewState(MarkActionActivity.this, mRecyclerview, REQUEST_COUNT, LoadingFooter.State.Loading, null);

            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(MarkActionActivity.this, mRecyclerview, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    private void initData() {
        if (1 == mIntentType) {
            // Posts are sorted by pin flag first and then by last modified time, both descending.
            String resultUrl = WebService.getMyStoneMarketPostList(URLEncoder.encode(sortPostName), URLEncoder.encode(sortPostOrder), pageIndex, REQUEST_COUNT, "");
            // A new presenter is made for each request and bound to the callback for that request
            // kind; the field keeps only the latest one.
            mPresenter = new CommonPresenterImpl(postListView, new String(), null, MyApp.BACK_STRING);
            mPresenter.getUrlData(resultUrl);
        } else {
            // Companies are sorted by level, then modified time, then growth, all descending.
            String resultUrl = WebService.getMyStoneMarketCompanyList(URLEncoder.encode(sortName), URLEncoder.encode(sortOrder), pageIndex, REQUEST_COUNT);
            mPresenter = new CommonPresenterImpl(companyListView, new String(), null, MyApp.BACK_STRING);
            mPresenter.getUrlData(resultUrl);
        }
    }

    private void initView() {
        noDataView = findViewById(R.id.include);
        noSendBtn =  findViewById(R.id.tv_send_button);
        mTvNoData =  findViewById(R.id.tv_no_data_text);
        noSendBtn.setVisibility(View.GONE);
        mRecyclerview = (ItemRemoveRecyclerView) findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.addOnScrollListener(mOnScrollListener);
        // Post mode gives each row two swipe buttons, pin and delete, each 61dp wide.
        if (1 == mIntentType) {
            mRecyclerview.setText(getString(R.string.stick), getString(R.string.del));
            mTvNoData.setText(R.string.no_make_action);
            mActionAdapter = new RecycleViewRemoveMarkActionAdapter(this, mStoneList, mRecyclerview);
            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mActionAdapter);
            mRecyclerview.addItemDecoration(new ListNoLineItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.white), 0));
            int editWidth = DensityUtil.dip2px(this, 61.0f);
            int deleteWidth = DensityUtil.dip2px(this, 61.0f);
            mRecyclerview.setWidth(editWidth, deleteWidth);
        } else {
            mTvNoData.setText(R.string.no_enter_merchant);
            mRecyclerview.setText(getString(R.string.stick), getString(R.string.remove));
            mCommercialAdapter = new RecycleViewRemoveMarkCommercialAdapter(this, mCompList);
            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mCommercialAdapter);
            mRecyclerview.addItemDecoration(new ListNoLineItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.white), 0));
            int deleteWidth = DensityUtil.dip2px(this, 61.0f);

            // In company mode the first swipe button gets width 0, leaving 61dp for the remove
            // button.
            mRecyclerview.setWidth(0, deleteWidth);
        }
        mRecyclerview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                KLog.e("LZP", "mRecyclerview.onitemclick");
                if (1 == mIntentType) {
                    Intent intent = new Intent(MarkActionActivity.this, NewDemandInfoDetailActivity.class);
                    // The position indexes the backing list directly, matching the order in which
                    // the list callbacks appended the rows.
                    intent.putExtra("postId", mStoneList.get(position).getPost_id());
                    intent.putExtra("title", getString(R.string.action_detial));
                    navigatorTo(NewDemandInfoDetailActivity.class, intent);
                } else {
                    Intent intent = new Intent(MarkActionActivity.this, NewCompDetailsActivity.class);
                    intent.putExtra("compId", mCompList.get(position).getCompany_id());
                    intent.putExtra("compName", mCompList.get(position).getCompany_name());
                    navigatorTo(NewCompDetailsActivity.class, intent);

                }
            }

            @Override
            public void onDeleteClick(final int position) {
                // Removal waits for the user to confirm: button1 cancels with no listener, and
                // button2 sends the delete request for the row at this position.
                if (1 == mIntentType) {
                    final AlertDialog dialog = new AlertDialog(MarkActionActivity.this);
                    dialog.setButton1(getString(com.hyphenate.easeui.R.string.cancel), null);
                    dialog.setMessage(getString(R.string.is_remove_aciton));
                    dialog.setButton2(getString(R.string.remove), new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delStonePost(mStoneList.get(position).getPost_id());
                        }
                    });
                    dialog.show();
                } else {
                    final AlertDialog dialog = new AlertDialog(MarkActionActivity.this);
                    dialog.setButton1(getString(com.hyphenate.easeui.R.string.cancel), null);
                    dialog.setMessage(getString(R.string.is_remove_comp));
                    dialog.setButton2(getString(R.string.remove), new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delCompShoper(mCompList.get(position).getCompany_id());
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onEditClick(int position) {
                // Toggles the pin state: a post whose post_top is "1" is sent "0", and any other
                // value is sent "1".
                if ("1".equals(mStoneList.get(position).getPost_top())) {
                    isTop = "0";
                    editPostTop(mStoneList.get(position).getPost_id());
                } else {
                    isTop = "1";
                    editPostTop(mStoneList.get(position).getPost_id());
                }
            }

            @Override
            public void onFinish(int position) {
            }
        });
        // The list adapter is the header-and-footer wrapper, which the footer state helpers act
        // on; it is attached only after the mode-specific adapter and listeners are set up.
        mRecyclerview.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
    }

    /**
     * The reply goes to deleteCompanyView, which reloads from page 1 on success.
     */
    private void delCompShoper(String companyId) {
        String resultUrl = WebService.delMyStoneMarketCompany(companyId);
        mPresenter = new CommonPresenterImpl(deleteCompanyView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(resultUrl);
    }

    /**
     * The id passed in is a post id; the reply goes to deletePostView.
     */
    private void delStonePost(String companyId) {
        String resultUrl = WebService.delMyStoneMarketPost(companyId);
        mPresenter = new CommonPresenterImpl(deletePostView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(resultUrl);
    }

    /**
     * Reads isTop from the field, so the caller must set it before calling; the reply goes to
     * postTopView.
     */
    private void editPostTop(String companyId) {
        String resultUrl = WebService.editMyStoneMarketPostTop(companyId, isTop);
        mPresenter = new CommonPresenterImpl(postTopView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(resultUrl);
    }

    public CommonView postListView = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            KLog.e("LZP", "状态列表失败"+msg.toString());
            // Steps back the page raised by the scroll listener, so the next scroll asks for the
            // same page again; for example, a failed page 3 leaves pageIndex at 2, and the next
            // scroll raises it to 3. Page 1 is never decremented.
            if (pageIndex > 1) {
                pageIndex--;
            }
            // Returning the footer to Normal lets the scroll listener load again, since it skips
            // any call made while the footer shows Loading.
            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
        }

        @Override
        public void getDataList(String msg) {
            setIsLoadingAnim(false);
            // On page 1 the reply replaces the list; on later pages it is appended.
            if (pageIndex == 1) {
                mStoneList.clear();
            }
            BasePageResponse<List<MarkPostListEntity>> basePageResponse = GsonUtils.getMutileBean(msg, new TypeToken<BasePageResponse<List<MarkPostListEntity>>>() {
            }.getType());
            List<MarkPostListEntity> rows = basePageResponse.getRows();
            mStoneList.addAll(rows);
            // These two values feed the more-pages check in the scroll listener.
            mCurrentCounter = mStoneList.size();
            TOTAL_COUNTER = basePageResponse.getTotal();
            // An empty result after a page-1 reload hides the list and shows the no-data view with
            // the post-mode message set in initView.
            if (mStoneList.size() == 0) {
                mRecyclerview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerview.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // The wrapped adapter holds mStoneList itself, so it is notified after the list
            // changes in place.
            mActionAdapter.notifyDataSetChanged();
            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);

        }
    };
    /**
     * Company-mode twin of postListView, with the same paging and rollback rules applied to
     * mCompList.
     */
    public CommonView companyListView = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            // Rolls back a failed page load in the same way as the post list.
            if (pageIndex > 1) {
                pageIndex--;
            }
            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);
        }

        @Override
        public void getDataList(String msg) {
            setIsLoadingAnim(false);
            // A page-1 reply replaces the loaded companies; later pages are appended.
            if (pageIndex == 1) {
                mCompList.clear();
            }
            BasePageResponse<List<MarkCompListEntity>> basePageResponse = GsonUtils.getMutileBean(msg, new TypeToken<BasePageResponse<List<MarkCompListEntity>>>() {
            }.getType());
            List<MarkCompListEntity> rows = basePageResponse.getRows();
            mCompList.addAll(rows);
            // These two values drive the scroll listener's more-pages check, as for the posts.
            mCurrentCounter = mCompList.size();
            TOTAL_COUNTER = basePageResponse.getTotal();
            // Toggles between the list and the no-data view with the company-mode message.
            if (mCompList.size() == 0) {
                mRecyclerview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerview.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            mCommercialAdapter.notifyDataSetChanged();
            RecyclerViewStateUtils.setFooterViewState(mRecyclerview, LoadingFooter.State.Normal);

        }
    };
    /**
     * On success this callback shows no toast; it reloads from page 1 and then broadcasts the
     * refresh event.
     */
    public CommonView deleteCompanyView = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            StringUtil.showToast("删除失败" + msg.toString());
        }

        @Override
        public void getDataList(String msg) {
            // Resetting to page 1 makes the reload replace the list, so the removed company
            // disappears from view.
            pageIndex = 1;
            initData();
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MY_MARK_REFRESH));
        }
    };
    /**
     * On success a toast is shown, the list reloads from page 1 and the refresh event is
     * broadcast.
     */
    public CommonView deletePostView = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            StringUtil.showToast("删除失败" + msg.toString());
        }

        @Override
        public void getDataList(String msg) {
            StringUtil.showToast("删除成功");
            pageIndex = 1;
            initData();
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MY_MARK_REFRESH));
        }
    };
    /**
     * On success the list reloads from page 1 so the new pin order from the server sort shows; no
     * refresh event is broadcast.
     */
    public CommonView postTopView = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            StringUtil.showToast("置顶失败" + msg.toString());
        }

        @Override
        public void getDataList(String msg) {
            StringUtil.showToast("置顶成功");
            pageIndex = 1;
            initData();
        }
    };

    /**
     * Called by EventBus on the main thread. 1088 reloads from the first page; 1090 also reloads and
     * then sends 1087.
     */
    public void onEventMainThread(EventMsg msg) {
        // The two checks are separate ifs, so each matching message triggers its own reload.
        if (msg.msg == Contents.EVENT_SEND_MARK_ACTION_SUCCESS) {
            pageIndex = 1;
            initData();
        }
        if (msg.msg == Contents.EVENT_SEND_MARK_COMP_LIST_CHANGE) {
            pageIndex = 1;
            initData();
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MY_MARK_REFRESH));
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        initData();
    }
}
