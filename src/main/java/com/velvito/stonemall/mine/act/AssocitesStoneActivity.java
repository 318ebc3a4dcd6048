/*
 * Shows the stones linked to the current account in a pull-to-refresh list, lets the user unlink
 * one by long-press, and allows new links only while a remaining-count limit fetched from the
 * server is above zero. initUI wires the list and starts two loads. getBindCompanyStoneList fills
 * mList and swaps in an empty-state panel when there are no rows. getAddStoneLimit stores
 * mStoneLimit and rebuilds the right nav button through initRightBtn. Each load goes both through
 * a CommonPresenterImpl, whose callback field applies the result, and through fh.get, whose
 * AjaxCallBack applies it again; unlinking goes through delCompanyStone and cancelCallback, which
 * posts an EventBus message that onEventMainThread answers by reloading list and limit.
 */
package com.velvito.stonemall.mine.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velvito.stonemall.mine.adapter.AssociteStoneAdapter;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.HsitException;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.pulllist.XListView;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class AssocitesStoneActivity extends AbsSubActivity {
    /**
     * Same list instance handed to the adapter in initUI, so it is only cleared and refilled,
     * never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<SearchStoneEntity> mList;
    private AssociteStoneAdapter mAdapter;
    private XListView mListView;
    /**
     * Remaining-link allowance; null until the first limit response arrives, and while null every
     * launch of the add screen passes a limit of 0.
     */
    private VipDataEntity mStoneLimit;
    /**
     * Stone picked for unlinking, kept so cancelCallback can remove that entry from mList once the
     * server confirms.
     */
    private SearchStoneEntity deleteData;

    /**
     * Presenter-side handler for the list request; it applies the same steps as the fh.get success
     * branch in getBindCompanyStoneList, and both its outcomes stop the pull-to-refresh header.
     */
    public CommonView bindListCallback = new CommonView<List<SearchStoneEntity>>() {

        @Override
        public void showError(Object errorMsg) {
            setIsLoadingAnim(false);
            mListView.stopRefresh();
            StringUtil.showToast("关联石材失败:" + errorMsg.toString());
        }

        @Override
        public void getDataList(List<SearchStoneEntity> list) {
            setIsLoadingAnim(false);
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            // An empty result hides the list and shows the add panel, whose button opens the add
            // screen with the current empty list and the remaining limit.
            if (mList.size() == 0) {
                findViewById(R.id.asscite_stone_add_layout_comp).setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                findViewById(R.id.asscite_stone_add_layout_comp_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AssocitesStoneActivity.this, AddAssociteStoneActivity.class);
                                intent.putParcelableArrayListExtra("companyStone", mList);
                                intent.putExtra("limit", mStoneLimit == null ? 0 : Integer.valueOf(StringUtil.nullToZero(mStoneLimit.getLeft())));
                                navigatorTo(AddAssociteStoneActivity.class, intent);
                            }
                        }
                );

            } else {
                findViewById(R.id.asscite_stone_add_layout_comp).setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            mListView.stopRefresh();
        }


    };


    /**
     * Presenter-side handler for the limit request: stores the allowance, pushes it into the
     * adapter and rebuilds the nav button from it.
     */
    public CommonView limitCallback = new CommonView<VipDataEntity>() {

        @Override
        public void showError(Object errorMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("获取关联石材限制失败：" + errorMsg.toString());
        }

        @Override
        public void getDataList(VipDataEntity data) {
            setIsLoadingAnim(false);
            mStoneLimit = data;
            mAdapter.setmStoneLimit(mStoneLimit);
            mAdapter.notifyDataSetChanged();
            initRightBtn();
        }
    };

    public CommonView cancelCallback = new CommonView<String>() {

        @Override
        public void showError(Object errorMsg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("取消关联石材失败:" + errorMsg.toString());
        }

        // Runs after the server accepts an unlink: reloads the limit because a slot was freed,
        // drops deleteData from mList and broadcasts the change.
        public void getDataList(String data) {
            setIsLoadingAnim(false);
            getAddStoneLimit();
            try {
                // Any exception from the removal is swallowed so the adapter refresh and the event
                // post below still run.
                mList.remove(deleteData);
            } catch (Exception e) {
            }
            mAdapter.notifyDataSetChanged();
            // This activity is itself subscribed, so the post also reaches onEventMainThread and
            // triggers a full reload of both the list and the limit.
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_MSG_ADD_ASSOCITE_STONE));

        }
    };

    /**
     * 请求添加石材权限
     */
    private void getAddStoneLimit() {
        setIsLoadingAnim(true);
        String urlString = WebService.getAddStoneLimit();
        // The presenter and the fh.get call below request the same URL; each success path writes
        // mStoneLimit and calls initRightBtn.
        mPresenter = new CommonPresenterImpl(limitCallback, new VipDataEntity(), VipDataEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(urlString);
        fh.get(urlString, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Exception t, Object... extras) {
                super.onFailure(t, extras);
                setIsLoadingAnim(false);
                StringUtil.showToast("数据加载失败：" + HsitException.getInstance().dealException(t));
            }

            @Override
            public void onSuccess(Object t, Object... extras) {
                super.onSuccess(t, extras);
                setIsLoadingAnim(false);
                BaseResponse baseResponse = (BaseResponse) t;
                if (!baseResponse.isError()) {
                    // getRealData pulls the payload string out of the wrapped response, which is
                    // then parsed as a single VipDataEntity.
                    String dataAll = WebService.getRealData(urlString, baseResponse);
                    Type type = new TypeToken<VipDataEntity>() {
                    }.getType();
                    mStoneLimit = (VipDataEntity) GsonUtils.getMutileBean(dataAll, type);
                    mAdapter.setmStoneLimit(mStoneLimit);
                    mAdapter.notifyDataSetChanged();
                    initRightBtn();
                } else {
                    // An error response keeps the previous mStoneLimit and nav button; only a
                    // toast with the message and error number appears.
                    StringUtil.showToast("获取关联石材限制失败：" + baseResponse.getMsg() + "(" + baseResponse.getErrno() + ")");
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object onSuccessInBackground(String t, Object... extras) {
                // Parses the raw body into BaseResponse<String> off the main thread; onSuccess
                // casts its argument to that type.
                Type type = new TypeToken<BaseResponse<String>>() {
                }.getType();
                return GsonUtils.getMutileBean(t, type);
            }
        });
    }

    /**
     * 请求关联石材数据
     */
    private void getBindCompanyStoneList() {
        setIsLoadingAnim(true);
        String urlString = WebService.getBindCompanyStoneList();
        mPresenter = new CommonPresenterImpl(bindListCallback, new ArrayList<SearchStoneEntity>(), SearchStoneEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(urlString);
        fh.get(urlString, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Exception t, Object... extras) {
                super.onFailure(t, extras);
                setIsLoadingAnim(false);
                StringUtil.showToast("数据加载失败：" + HsitException.getInstance().dealException(t));
                // Stopping the refresh on failure keeps the pull header from staying in its
                // loading state.
                mListView.stopRefresh();
            }

            @Override
            public void onSuccess(Object t, Object... extras) {
                super.onSuccess(t, extras);
                setIsLoadingAnim(false);
                BaseResponse baseResponse = (BaseResponse) t;
                if (!baseResponse.isError()) {
                    // The list is cleared only after a non-error response, so an error response
                    // leaves the old rows in place.
                    mList.clear();
                    String data = WebService.getRealData(urlString, baseResponse);
                    Type type = new TypeToken<List<SearchStoneEntity>>() {
                    }.getType();
                    List<SearchStoneEntity> mDataList = (List<SearchStoneEntity>) GsonUtils.getMutileBean(data, type);
                    mList.addAll(mDataList);
                    mAdapter.notifyDataSetChanged();
                    if (mList.size() == 0) {
                        findViewById(R.id.asscite_stone_add_layout_comp).setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        findViewById(R.id.asscite_stone_add_layout_comp_btn).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(AssocitesStoneActivity.this, AddAssociteStoneActivity.class);
                                        intent.putParcelableArrayListExtra("companyStone", mList);
                                        intent.putExtra("limit", mStoneLimit == null ? 0 : Integer.valueOf(StringUtil.nullToZero(mStoneLimit.getLeft())));
                                        navigatorTo(AddAssociteStoneActivity.class, intent);
                                    }
                                }
                        );

                    } else {
                        findViewById(R.id.asscite_stone_add_layout_comp).setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }

                } else {
                    StringUtil.showToast("关联石材：" + baseResponse.getMsg() + "(" + baseResponse.getErrno() + ")");
                }

                // Reached for both error and success responses, so the refresh header always stops
                // once a response is handled.
                mListView.stopRefresh();

            }

            @SuppressWarnings("unchecked")
            @Override
            public Object onSuccessInBackground(String t, Object... extras) {
                Type type = new TypeToken<BaseResponse<String>>() {
                }.getType();
                return GsonUtils.getMutileBean(t, type);
            }
        });
    }

    private void delCompanyStone(SearchStoneEntity data) {
        this.deleteData = data;
        setIsLoadingAnim(true);
        // The server call identifies the stone by its name alone.
        String urlString = WebService.delCompanyStone(deleteData.getStoneName());
        // Unlike the two loads, unlinking goes only through the presenter, and its result arrives
        // in cancelCallback.
        mPresenter = new CommonPresenterImpl(cancelCallback, new String(), MyApp.BACK_STRING);
        mPresenter.getUrlData(urlString);
    }

    private void initRightBtn() {
        KLog.e("LZP", "mStoneLimit.getLeft()" + (mStoneLimit == null ? null : mStoneLimit.getLeft()));
        // Adding is enabled only when a limit is loaded and its left count parses above zero; for
        // example left "3" gives 3.0 and the button opens the add screen, while a null mStoneLimit
        // or left "0" makes the button only show the limit-reached toast.
        if (mStoneLimit != null && Double.valueOf(StringUtil.nullToZero(mStoneLimit.getLeft())) > 0) {
            mAdapter.setmStoneLimit(mStoneLimit);
            mAdapter.notifyDataSetChanged();
            initRightNavButton(0, "新增", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AssocitesStoneActivity.this, AddAssociteStoneActivity.class);
                    intent.putParcelableArrayListExtra("companyStone", mList);
                    // Here getLeft is parsed with Integer.valueOf directly, so it must be a
                    // whole-number string; this branch is reached only when it parsed above zero.
                    intent.putExtra("limit", mStoneLimit == null ? 0 : Integer.valueOf(mStoneLimit.getLeft()));
                    navigatorTo(AddAssociteStoneActivity.class, intent);
                }
            }, true);
        } else {
            initRightNavButton(0, "新增", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtil.showToast("您关联的石材数量已达上限，开通或升级VIP可享受更多服务");
                }
            }, true);
        }

    }

    @Override
    public void initUI() {
        setTitleText("关联石材");
        // Balanced by the unregister in onDestroy; without this registration onEventMainThread
        // would never receive reload messages.
        EventBus.getDefault().register(this);
        mListView = (XListView) findViewById(R.id.xlistview);
        mList = new ArrayList<SearchStoneEntity>();
        mAdapter = new AssociteStoneAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        // Load-more is disabled, so onLoadMore stays empty and pull-to-refresh is the only reload
        // gesture.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getBindCompanyStoneList();
            }

            @Override
            public void onLoadMore() {

            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final AlertDialog dialog = new AlertDialog(AssocitesStoneActivity.this);
                // position counts the list's header row as 0, so position - 1 indexes mList.
                dialog.setMessage("取消关联\"" + mList.get(position - 1).getStoneName() + "\"吗?");
                dialog.setButton2("确定", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any exception while starting the unlink is reported by a toast and
                            // closes the dialog.
                            delCompanyStone(mList.get(position - 1));
                        } catch (Exception e) {
                            StringUtil.showToast("该石材无法取消关联");
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                // Returning false leaves the long-press unconsumed.
                return false;
            }
        });
        // Both loads start together and finish independently; initRightBtn runs only when the
        // limit response arrives, not after the list.
        getBindCompanyStoneList();
        getAddStoneLimit();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.xlistview_fragment;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering messages to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls methods with this name on the main thread, so the reloads below may touch
     * views directly.
     */
    public void onEventMainThread(EventMsg msg) {
        if (msg.msg == Contents.EVENT_MSG_ADD_ASSOCITE_STONE) {
            // Reloads both because an add or an unlink changes the linked list and the remaining
            // allowance together.
            getBindCompanyStoneList();
            getAddStoneLimit();
        }
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }


}
