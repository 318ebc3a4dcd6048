/*
 * Builds a home header fragment without a view pager: search box, hot-keyword tags, a top image
 * and a camera button. The camera button is shown only when the control flag
 * ctrl_image_recognition equals "1". That flag comes from MyApp.ctrlInfoEntity when it is cached;
 * otherwise it is fetched through initCtrlInfo, and ctrlInfoView caches it. The search hint comes
 * from the stored JSON config, and the hot keywords arrive through hotKeysView, which builds the
 * tag flow. Search and tag taps open SearchMainActivity with flagPage "main" and homeTop "yes". A
 * top-image tap drives NewTestMainFragment.draglayout and then the registered NextListener.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velvito.stonemall.main.view.flowlayout.FlowLayout;
import com.velvito.stonemall.main.view.flowlayout.TagAdapter;
import com.velvito.stonemall.main.view.flowlayout.TagFlowLayout;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.ScreenUtils;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.velvito.stonetmall.main.entity.CtrlInfoEntity;
import com.google.gson.Gson;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TestMainOtherFragment extends Fragment {

    private FinalBitmap fb;
    private ImageView buttomImg,mIvCamera;
    private TagFlowLayout hotContentLayout;
    private TextView messageTxt;
    private RelativeLayout bgLayout;
    private TagAdapter<String> adapterFlow;
    private List<String> hotDataList;
    private Setting mSetting;
    private ConfigEntity mConfigBean;
    private UrlPresenter mPresenter;
    private MainActivity mainActivity;
    private NextListener nextListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned before initView because the click listeners and the tag adapter built later use
        // mainActivity; the cast requires a MainActivity host.
        mainActivity = (MainActivity) getActivity();
        initView();

        setAppConfig();

        getStoneHotSearchKeys();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        KLog.e("onCreateView");
        return inflater.inflate(R.layout.fragment_new_main, container, false);
    }


    /**
     * 初始化View
     */
    private void initView() {
        mSetting = MyApp.getInstance().getSetting();
        hotDataList = new ArrayList<String>();
        fb = MyApp.getInstance().getSetting().fb;
        hotContentLayout = (TagFlowLayout) getView().findViewById(R.id.hot_content_layout);
        buttomImg = (ImageView) getView().findViewById(R.id.iv_top);
        bgLayout = (RelativeLayout) getView().findViewById(R.id.centerLayout);
        messageTxt = (TextView) getView().findViewById(R.id.tv_message);
        mIvCamera = (ImageView)getView().findViewById(R.id.iv_camera);
        // The camera screen is started directly with startActivity, not through navigatorTo.
        mIvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new  Intent(mainActivity,CustomCamaraActivity.class);
                startActivity(intent);
            }
        });
        getView().findViewById(R.id.all_search_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mainActivity, SearchMainActivity.class);
                intent.putExtra("flagPage", "main");
                intent.putExtra("homeTop", "yes");
                mainActivity.navigatorTo(SearchMainActivity.class, intent);

            }
        });
        buttomImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // draglayout is a static field on NewTestMainFragment and must already be set when
                // the image is tapped.
                NewTestMainFragment.draglayout.setMoveView(1);

                // next() is called only if setNextListener has registered a listener; otherwise
                // the tap only moves the drag layout.
                if (nextListener != null) {
                    nextListener.next();
                }
            }
        });

        // The cached value decides visibility: "1" shows the camera, while any other value or an
        // empty one hides it. With no cached entity, the button keeps the layout's visibility
        // until the control-info response arrives.
        if (MyApp.getInstance().ctrlInfoEntity != null){
            if (StringUtil.isNotNull(MyApp.getInstance().ctrlInfoEntity.getCtrl_image_recognition())){
                String ctrl_image_recognition = MyApp.getInstance().ctrlInfoEntity.getCtrl_image_recognition();
                if ("1".equals(ctrl_image_recognition)){
                    mIvCamera.setVisibility(View.VISIBLE);
                }else {
                    mIvCamera.setVisibility(View.GONE);
                }
            }else {
                mIvCamera.setVisibility(View.GONE);
            }
        } else {
            initCtrlInfo();
        }

    }

    /**
     * 设置APP的一些配置
     */
    private void setAppConfig() {
        // Unlike the pager variant, this only sets the search hint; the header background is left
        // as the layout defines it.
        String congigData = mSetting.getConfigData();
        if (StringUtil.isNotNull(congigData)) {
            Gson gson = new Gson();
            mConfigBean = gson.fromJson(congigData, ConfigEntity.class);
            String holder = mConfigBean.getHome().getSearch_input_placeholder();
            messageTxt.setText(holder);
        }

    }

    /**
     * 获取石材常用热词
     */
    private void getStoneHotSearchKeys() {
        String url = WebService.getStoneHotSearchKeys();
        mPresenter = new CommonPresenterImpl(hotKeysView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    private void initCtrlInfo() {
        String url = WebService.getCtrlInfo();
        // The JSON response is mapped to CtrlInfoEntity (BACK_OBJECT with the class given) and
        // delivered to ctrlInfoView.
        mPresenter = new CommonPresenterImpl(ctrlInfoView, new CtrlInfoEntity(), CtrlInfoEntity.class, MyApp.BACK_OBJECT);
        mPresenter.getUrlData(url);
    }

    public CommonView ctrlInfoView = new CommonView<CtrlInfoEntity>() {
        @Override
        public void getDataList(CtrlInfoEntity object) {
            // The entity is cached only when the flag is non-empty. An empty flag leaves
            // MyApp.ctrlInfoEntity null, so the next time this fragment builds its views it
            // requests the flag again.
            if (StringUtil.isNotNull(object.getCtrl_image_recognition())){
                MyApp.getInstance().ctrlInfoEntity = object;
                String ctrl_image_recognition = object.getCtrl_image_recognition();
                if ("1".equals(ctrl_image_recognition)){
                    mIvCamera.setVisibility(View.VISIBLE);
                }else {
                    mIvCamera.setVisibility(View.GONE);
                }
            }else {
                mIvCamera.setVisibility(View.GONE);
            }
        }

        @Override
        public void showError(Object object) {

        }
    };

    public CommonView hotKeysView = new CommonView<String>() {
        @Override
        public void getDataList(String object) {
            // The parsed list replaces hotDataList before the adapter is rebuilt from it.
            hotDataList = GsonUtils.getBeanList(object);
            initHotContent();
        }

        @Override
        public void showError(Object object) {
            KLog.e("LZP" , "失败" +object.toString());
        }
    };

    /**
     * 初始化常用热词
     */
    private void initHotContent() {
        adapterFlow = new TagAdapter<String>(hotDataList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, ScreenUtils.dp2px(mainActivity, 7f), ScreenUtils.dp2px(mainActivity, 5f));
                TextView contentTv;
                // getContext() returns null once the fragment is detached, so the TextView falls
                // back to the activity saved in onActivityCreated.
                if (getContext() != null) {
                    contentTv = new TextView(getContext());
                }else {
                    contentTv = new TextView(mainActivity);
                }
                contentTv.setBackgroundResource(R.drawable.gery_round_line_shape);
                contentTv.setPadding(ScreenUtils.dp2px(mainActivity, 10f), ScreenUtils.dp2px(mainActivity, 2f),
                        ScreenUtils.dp2px(mainActivity, 10f), ScreenUtils.dp2px(mainActivity, 2f));

                contentTv.setText(hotDataList.get(position));
                contentTv.setGravity(Gravity.CENTER);
                contentTv.setTextSize(12f);
                // The position stored as the tag is read back in onTagClick to look up the
                // keyword.
                contentTv.setTag(position);
                // The tag text here is white, where the pager variant uses dark_write.
                contentTv.setTextColor(mainActivity.getResources().getColor(R.color.white));
                contentTv.setLayoutParams(layoutParams);
                return contentTv;
            }
        };
        hotContentLayout.setAdapter(adapterFlow);
        hotContentLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent(mainActivity, SearchMainActivity.class);
                intent.putExtra("flagPage", "main");
                intent.putExtra("homeTop", "yes");
                // Unboxes the Integer position stored in getView to index hotDataList.
                intent.putExtra("key", hotDataList.get((int) view.getTag()));
                mainActivity.navigatorTo(SearchMainActivity.class, intent);
                return false;
            }
        });
    }

    public interface NextListener {
        void next();
    }

    public void setNextListener(NextListener nextListener) {
        this.nextListener = nextListener;
    }

    /**
     * Page count and pages come straight from the list passed in; titles has one entry, so
     * getPageTitle only has a title for position 0.
     */
    public class DetailPageAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> list;
        private String[] titles = {"首页1"};

        /**
         * Leaves list unset, so getCount and getItem rely on the two-argument constructor.
         */
        private DetailPageAdapter(FragmentManager fm) {
            super(fm);
        }

        public DetailPageAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        public ArrayList<Fragment> getList() {
            return list;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
