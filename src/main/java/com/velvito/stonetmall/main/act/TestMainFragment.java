/*
 * Builds a home screen fragment that shows a header, a hot-keyword tag area and a one-page view
 * pager holding a MainFragment. After the activity is created, it finds the views, applies the
 * stored JSON app config to the header background and search hint, and requests hot search
 * keywords from the web service. The keywords arrive later through the hotKeysView callback, which
 * fills hotDataList and builds the tag flow from it. Tapping the search box or a keyword tag opens
 * SearchMainActivity through MainActivity.navigatorTo with flagPage "main"; a tag also passes its
 * keyword as "key". initView must run first because every later step uses the view fields it
 * assigns.
 */
package com.velvito.stonetmall.main.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.util.Tools;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.CustomViewPager;
import com.velvito.stonetmall.main.entity.ConfigEntity;
import com.google.gson.Gson;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class TestMainFragment extends Fragment {

    private FinalBitmap fb;
    private ImageView buttomImg;

    private CustomViewPager viewPager;
    private TagFlowLayout hotContentLayout;
    private TextView messageTxt;
    private RelativeLayout bgLayout;
    private TagAdapter<String> adapterFlow;
    private List<String> hotDataList;
    private Setting mSetting;
    private ConfigEntity mConfigBean;
    private UrlPresenter mPresenter;
    private MainActivity mainActivity;
    private View rLayoutMain;
    private NextListener nextListener;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

        setAppConfig();

        getStoneHotSearchKeys();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        KLog.e("onCreateView");
        // The fragment manager attaches the returned view, so it is inflated with attachToRoot
        // false.
        return inflater.inflate(R.layout.fragment_new_main, container, false);
    }

    public void initData() {
        // The adapter keeps a reference to this same list, so clearing it first stops a repeated
        // call from adding a second MainFragment page.
        fragments.clear();
        fragments.add(new MainFragment());
        // Pages live inside this fragment, so the child fragment manager owns them rather than the
        // activity's manager.
        DetailPageAdapter detailPageAdapter = new DetailPageAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(detailPageAdapter);
    }

    /**
     * Page count and pages come straight from the list passed in. titles has a single entry,
     * matching the one page initData adds, so getPageTitle only has a title for position 0.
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

    /**
     * 初始化View
     */
    private void initView() {
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        mSetting = MyApp.getInstance().getSetting();
        hotDataList = new ArrayList<String>();
        // fb is the shared bitmap loader held by the same Setting object as mSetting.
        fb = MyApp.getInstance().getSetting().fb;
        hotContentLayout = (TagFlowLayout) getView().findViewById(R.id.hot_content_layout);
        rLayoutMain = getView().findViewById(R.id.rLayoutMain);
        buttomImg = (ImageView) getView().findViewById(R.id.iv_top);
        rLayoutMain.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Activity activity = getActivity();
                // After the two-second sleep the fragment may have been detached, in which case
                // getActivity() returns null and nothing is posted.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).start();
        viewPager = (CustomViewPager) getView().findViewById(R.id.viewPager);
        bgLayout = (RelativeLayout) getView().findViewById(R.id.centerLayout);
        messageTxt = (TextView) getView().findViewById(R.id.tv_message);
        getView().findViewById(R.id.all_search_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                intent.putExtra("flagPage", "main");
                mainActivity.navigatorTo(SearchMainActivity.class, intent);

            }
        });
        // Tapping the top image hides it; it stays hidden until the view is created again.
        buttomImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttomImg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置APP的一些配置
     */
    private void setAppConfig() {
        // The config is a JSON string kept in Setting. When it is null or empty, parsing is
        // skipped and the bundled background is used.
        String congigData = mSetting.getConfigData();
        if (StringUtil.isNotNull(congigData)) {
            Gson gson = new Gson();
            // getHome() is dereferenced without a check, so the stored JSON must contain a home
            // object.
            mConfigBean = gson.fromJson(congigData, ConfigEntity.class);
            String home_bg = mConfigBean.getHome().getTop_background_image();
            if (StringUtil.isNotNull(home_bg)) {//设置了显示
                // The bundled drawable shows until fb has loaded the configured image off the UI
                // thread, and stays when the load fails, so the header always gets a background.
                Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_bg);
                // The bitmap is cropped to the screen width in pixels by the pixel height of 230
                // dp. On a 1080-px-wide screen, for example, it becomes 1080 px wide by the pixel
                // equivalent of 230 dp tall.
                bgLayout.setBackground(new BitmapDrawable(BitmapsUtil.ImageCropWithTop(bgBitmap, Tools.getWidthPx(getContext()), ScreenUtils.dp2px(getContext(), 230f))));
                fb.decodeBitmap("" + home_bg, null, new FinalBitmap.BitmapCallBack() {
                    @Override
                    public void onLoadSuccess(Bitmap bm) {
                        // The load can finish after the view has been destroyed. Returning here
                        // keeps it from touching bgLayout or calling getContext() on a detached
                        // fragment.
                        if (getView() == null) {
                            return;
                        }
                        bgLayout.setBackground(new BitmapDrawable(BitmapsUtil.ImageCropWithTop(bm, Tools.getWidthPx(getContext()), ScreenUtils.dp2px(getContext(), 230f))));
                    }
                });

            } else {
                // The config exists but names no top image, so the bundled background is used.
                Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_bg);
                bgLayout.setBackground(new BitmapDrawable(BitmapsUtil.ImageCropWithTop(bgBitmap, Tools.getWidthPx(getContext()), ScreenUtils.dp2px(getContext(), 230f))));
            }
            // The hint is set only when config exists; otherwise the text from the layout stays.
            String holder = mConfigBean.getHome().getSearch_input_placeholder();
            messageTxt.setText(holder);
        } else {
            Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_bg);
            bgLayout.setBackground(new BitmapDrawable(BitmapsUtil.ImageCropWithTop(bgBitmap, Tools.getWidthPx(getContext()), ScreenUtils.dp2px(getContext(), 230f))));
        }


    }

    /**
     * 获取石材常用热词
     */
    private void getStoneHotSearchKeys() {
        String url = WebService.getStoneHotSearchKeys();
        // The response goes to hotKeysView as a raw String, which getDataList parses itself.
        mPresenter = new CommonPresenterImpl(hotKeysView, new String(), null, MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    public CommonView hotKeysView = new CommonView<String>() {
        @Override
        public void getDataList(String object) {
            // The parsed list replaces hotDataList, and the adapter is rebuilt from the new list.
            // showError is empty, so on failure no tags are built.
            hotDataList = GsonUtils.getBeanList(object);
            initHotContent();
        }

        @Override
        public void showError(Object object) {
        }
    };

    /**
     * 初始化常用热词
     */
    private void initHotContent() {
        // Each call creates a new adapter over the current hotDataList. Each tag is a centered
        // TextView with 12sp text, 10 dp by 2 dp padding, and 7 dp right and 5 dp bottom margins.
        adapterFlow = new TagAdapter<String>(hotDataList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, ScreenUtils.dp2px(getActivity(), 7f), ScreenUtils.dp2px(getActivity(), 5f));
                TextView contentTv = new TextView(getContext());
                contentTv.setBackgroundResource(R.drawable.gery_round_line_shape);
                contentTv.setPadding(ScreenUtils.dp2px(getActivity(), 10f), ScreenUtils.dp2px(getActivity(), 2f),
                        ScreenUtils.dp2px(getActivity(), 10f), ScreenUtils.dp2px(getActivity(), 2f));

                contentTv.setText(hotDataList.get(position));
                contentTv.setGravity(Gravity.CENTER);
                contentTv.setTextSize(12f);
                // The position stored as the tag is read back in onTagClick to find the keyword in
                // hotDataList.
                contentTv.setTag(position);
                contentTv.setTextColor(getResources().getColor(R.color.dark_write));
                contentTv.setLayoutParams(layoutParams);
                return contentTv;
            }
        };
        hotContentLayout.setAdapter(adapterFlow);
        hotContentLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent = new Intent(getActivity(), SearchMainActivity.class);
                intent.putExtra("flagPage", "main");
                // The tag holds a boxed Integer, and the cast unboxes it to index the list.
                intent.putExtra("key", hotDataList.get((int) view.getTag()));
                mainActivity.navigatorTo(SearchMainActivity.class, intent);
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface NextListener {
        void next();
    }

    public void setNextListener(NextListener nextListener) {
        this.nextListener = nextListener;
    }
}
