/*
 * Shows products matching an image the user cropped in the host RecognitionActivity. onCreateView
 * wires a no-data panel, a scroll view and a two-column product grid, then initData posts a
 * downsampled copy of the cropped image with action getSimilarProductByUploadImage. The reply
 * reaches commonView, which parses a JSON product list and either fills the grid or shows the
 * no-data panel. The host supplies the image URI, the loading animation, the ViewPager and
 * navigation; tapping a product opens NewProductDetailActivity with its product id.
 */
package com.velvito.stonemall.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.adapter.ImageRecibgnitionBrandAdapter;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonemall.entity.RecognitionBrandEntity;
import com.velvito.stonemall.mine.act.RecognitionActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 识别品牌
 */

public class RecognitionBrandFragment extends Fragment {

    /**
     * Set in onCreateView by casting getActivity(), so any host other than a RecognitionActivity
     * throws ClassCastException.
     */
    public RecognitionActivity activity;
    public View rootView;
    public View noDataView;
    private NestedScrollView nestedScrollView;
    private RecyclerView mRecyclerview;
    private ImageRecibgnitionBrandAdapter mAdapter;
    /**
     * Created once in initRecycleView and shared with mAdapter, so results must be swapped in
     * place rather than by reassigning this field.
     */
    private List<RecognitionBrandEntity> mList;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterAdapter;
    private LinearLayout llBrandData;
    private LinearLayout llTvResult;
    public UrlPresenter mPresenter;

    /**
     * Opens filePath as a URI through the ContentResolver and decodes with inSampleSize 4,
     * dividing width and height by four: a 4000x3000 image comes back as 1000x750, a sixteenth of
     * the pixels. Returns null if the URI cannot be opened or the stream cannot be decoded.
     */
    private Bitmap getSmallBitmap(String filePath) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            InputStream imgByAlbum = getActivity().getContentResolver().openInputStream(Uri.parse(filePath));

            bitmap = BitmapFactory.decodeStream(imgByAlbum, null, options);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public CommonView commonView = new CommonView<String>() {
        @Override
        public void showError(Object msg) {
            StringUtil.showToast(msg.toString());
            activity.setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(String data) {
            activity.setIsLoadingAnim(false);
            // The TypeToken keeps the list's element type for Gson; a plain List.class would yield
            // maps instead of RecognitionBrandEntity objects.
            List<RecognitionBrandEntity> list = Config.gson.fromJson(data, new TypeToken<List<RecognitionBrandEntity>>() {
            }.getType());
            if (list.size() > 0) {
                noDataView.setVisibility(View.GONE);
                nestedScrollView.setVisibility(View.VISIBLE);
                llTvResult.setVisibility(View.VISIBLE);
                // Clearing and refilling keeps the same list instance the adapter was built with,
                // so notifyDataSetChanged sees the new items.
                mList.clear();
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty result hides the grid and the result label and shows the no-data panel
                // instead.
                nestedScrollView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                llTvResult.setVisibility(View.GONE);
            }
        }
    };

    private void initData() {
        // Both commonView callbacks stop the animation started here.
        activity.setIsLoadingAnim(true);
        String httpUrl = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "getSimilarProductByUploadImage");
        String cropUri = activity.cropUri;
        try {
            // The part name is the text after the last backslash; a URI with only forward slashes
            // gives lastIndexOf -1, so the whole URI becomes the name. If decoding or encoding
            // throws, the error is only printed and the request is still posted without sg_image.
            params.put("sg_image", BitmapsUtil.url2StreamNo(getSmallBitmap(cropUri)), cropUri.substring(cropUri.lastIndexOf("\\") + 1), "image/png");

        } catch (Exception e) {
            e.printStackTrace();
        }
        mPresenter = new CommonPresenterImpl(commonView, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(httpUrl, params);
    }

    private void initNoDataView(View rootView) {
        noDataView = rootView.findViewById(R.id.view_no_data_2);
        TextView tvIsChange = noDataView.findViewById(R.id.tv_is_change);
        TextView tvToChange = noDataView.findViewById(R.id.tv_change);
        LinearLayout linearLayoutChange = noDataView.findViewById(R.id.ll_change);
        tvIsChange.setText("是否切换到图库查看更多");
        tvToChange.setText("切到图库");
        // Both the label and its surrounding row switch the host's ViewPager to page 0.
        tvToChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.mViewPager.setCurrentItem(0);
            }
        });
        linearLayoutChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.mViewPager.setCurrentItem(0);
            }
        });
    }

    private void initRecycleView() {
        mList = new ArrayList<>();
        View headerView = View.inflate(getActivity(), R.layout.fragment_recogintion_brand_headview, null);
        // Disabled so the enclosing NestedScrollView does the scrolling and the grid does not
        // scroll on its own.
        mRecyclerview.setNestedScrollingEnabled(false);
        mAdapter = new ImageRecibgnitionBrandAdapter(getActivity(), mList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerview.setLayoutManager(gridLayoutManager);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.dp10), true);
        mRecyclerview.addItemDecoration(itemDecoration);
        mHeaderAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        mHeaderAndFooterAdapter.addHeaderView(headerView);
        mRecyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ImageRecibgnitionBrandAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), NewProductDetailActivity.class);
                // position indexes mList directly because the adapter attached to the RecyclerView
                // is mAdapter itself.
                intent.putExtra("proId", mList.get(position).getProduct_id());
                activity.navigatorTo(NewProductDetailActivity.class, intent);
            }
        });
    }

    private void initView(View rootView) {
        nestedScrollView = rootView.findViewById(R.id.nested_scrollView);
        mRecyclerview = rootView.findViewById(R.id.recyclerview);
        llBrandData = rootView.findViewById(R.id.ll_brand_data);
        llTvResult = rootView.findViewById(R.id.ll_tv_result);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recogintion_brand, null);
        activity = (RecognitionActivity) getActivity();
        // These three init calls must precede initData, because the response callback uses
        // noDataView, nestedScrollView, llTvResult, mList and mAdapter, which they set up.
        initNoDataView(rootView);
        initView(rootView);
        initRecycleView();

        initData();
        return rootView;
    }
}
