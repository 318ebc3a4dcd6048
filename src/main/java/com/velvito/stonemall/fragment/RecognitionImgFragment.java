/*
 * Shows stones that look like an image the user picked, inside a RecognitionActivity host.
 * onCreateView finds the views, posts the host's cropped image with the current type and color
 * filters, and separately fetches the color and type lists that fill two grid pop-ups. Picking a
 * row in either pop-up stores its class id in type or color, updates the header label, empties the
 * grid and posts the image again. The response callback then refills mList or shows the no-data
 * view. The host activity supplies the image path, the loading animation, the view pager and
 * navigation.
 */
package com.velvito.stonemall.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.act.RecognitionActivity;
import com.velvito.stonemall.stone.act.NewStoneDetailActivity;
import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.GridPopupWindow;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.iview.GridSpacingItemDecoration;
import com.velvito.stonetmall.main.adapter.ImageRecibgnitionAdapter;
import com.velvito.stonetmall.main.entity.ImageRecibgnitionEntity;
import com.velvito.stonetmall.main.entity.PopWindowEntity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class RecognitionImgFragment extends Fragment {
    public View rootView;
    public View noDataView;
    /**
     * Class ids sent as typeId and colorId. The empty string is the "全部" row at index 0 of each
     * pop-up and means no filter; it is also the starting value.
     */
    private String type = "";
    private String color = "";
    private LinearLayout mLlType;
    private TextView mTvType;
    private ImageView mIvType;
    private LinearLayout mLlColor;
    private TextView mTvColor;
    private ImageView mIvColor;
    /**
     * Created in initView and handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<ImageRecibgnitionEntity> mList;
    private RelativeLayout mRlSearchResultItem;
    private RecyclerView mRecyclerview;
    private ImageRecibgnitionAdapter mAdapter;
    private GridPopupWindow selectColorPopWin;
    private GridPopupWindow selectServicePopWin;
    /**
     * The selected pop-up entries. Only their names are used, to set the header labels in
     * setTypeShow and setColorShow.
     */
    private PopWindowEntity typeEntity = new PopWindowEntity();
    private PopWindowEntity colorEntity = new PopWindowEntity();
    /**
     * Pop-up rows, appended by the list callbacks with a "全部" row first, so a pop-up position
     * indexes these lists directly.
     */
    private List<PopWindowEntity> servicePopData = new ArrayList();
    private List<PopWindowEntity> colorPopData = new ArrayList<>();
    public RecognitionActivity activity;
    /**
     * Holds only the most recently created presenter, because each request builds a new one.
     */
    public UrlPresenter mPresenter;

    public RecognitionImgFragment() {
    }


    /**
     * Opens the string as a content Uri through the activity's ContentResolver. Returns null when
     * the stream cannot be opened.
     */
    private Bitmap getSmallBitmap(String filePath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 keeps one pixel in four per side, so a 4000x3000 image decodes to
            // about 1000x750, a sixteenth of the pixels.
            options.inSampleSize = 4;


            return BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(Uri.parse(filePath)), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns on the loading animation and posts the image with the current filters. Runs once on
     * creation and again after every pop-up selection. similarListCallback turns the animation off
     * on both success and error.
     */
    private void initData() {
        activity.setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("action", "getSimilarStoneByUploadImage");
        ajaxParams.put("typeId", type);
        ajaxParams.put("colorId", color);
        //亮度分值
        ajaxParams.put("brightness", "0");
        //纹理分值
        ajaxParams.put("texture", "70");
        String imagePath = activity.cropUri;
        // Sends the down-sampled bitmap under "sg_image" as image/png. The file name is the text
        // after the last backslash; when there is none, lastIndexOf gives -1, so substring(0)
        // keeps the whole path.
        ajaxParams.put("sg_image", BitmapsUtil.url2StreamNo(getSmallBitmap(imagePath)), imagePath.substring(imagePath.lastIndexOf("\\") + 1), "image/png");
        // The empty list and element class let the presenter parse the reply into
        // ImageRecibgnitionEntity items before calling similarListCallback.
        mPresenter = new CommonPresenterImpl<>(similarListCallback, new ArrayList<ImageRecibgnitionEntity>(), ImageRecibgnitionEntity.class, MyApp.BACK_LIST);
        mPresenter.postData(url, ajaxParams);

    }

    /**
     * Must run before any response arrives, because similarListCallback toggles noDataView. The
     * button moves the host pager to page 1.
     */
    private void initNoDataView() {
        noDataView = rootView.findViewById(R.id.view_no_data);
        TextView tvIsChange = noDataView.findViewById(R.id.tv_is_change);
        TextView tvChange = noDataView.findViewById(R.id.tv_change);
        LinearLayout llChange = noDataView.findViewById(R.id.ll_change);
        tvIsChange.setText("是否切换到商圈查看更多");
        tvChange.setText("切到商圈");
        llChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.mViewPager.setCurrentItem(1);

            }
        });
    }

    /**
     * Handles the image-search reply.
     */
    public CommonView<List<ImageRecibgnitionEntity>> similarListCallback = new CommonView<List<ImageRecibgnitionEntity>>() {
        @Override
        public void getDataList(List<ImageRecibgnitionEntity> ret) {
            activity.setIsLoadingAnim(false);
            // With a non-empty reply, only entries whose stone name passes StringUtil.isNotNull
            // are kept. For example, 5 results with 2 missing names give 3 grid cells. The empty
            // view appears only when the reply itself has zero items.
            if (ret.size() > 0) {
                noDataView.setVisibility(View.GONE);
                mRecyclerview.setVisibility(View.VISIBLE);
                mList.clear();
                for (ImageRecibgnitionEntity imageRecibgnitionEntity : ret) {
                    if (StringUtil.isNotNull(imageRecibgnitionEntity.getStoneName())) {
                        mList.add(imageRecibgnitionEntity);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }else {
                mRecyclerview.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void showError(Object msg) {
            // Stops the loading animation on failure too, so the spinner does not stay up after
            // the toast.
            StringUtil.showToast(msg.toString());
            activity.setIsLoadingAnim(false);
        }
    };

    /**
     * Resets both selected entries to "全部", then starts two GET requests. Each callback builds its
     * own pop-up when its reply arrives, in whichever order they come back. Afterwards mPresenter
     * refers to the type-list presenter.
     */
    private void initPopData() {
        typeEntity.setClass_id("");
        typeEntity.setName("全部");
        colorEntity.setClass_id("");
        colorEntity.setName("全部");
        String colorListUrl = WebService.getStoneColorList();
        String typeListUrl = WebService.getStoneTypeList();
        mPresenter = new CommonPresenterImpl<>(colorListCallback, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(colorListUrl);
        mPresenter = new CommonPresenterImpl<>(typeListCallback, new ArrayList<StoneColorTypeTextureEntity>(), StoneColorTypeTextureEntity.class, MyApp.BACK_LIST);
        mPresenter.getUrlData(typeListUrl);
    }

    /**
     * 颜色集合回调函数
     */
    public CommonView<ArrayList<StoneColorTypeTextureEntity>> colorListCallback = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(ArrayList<StoneColorTypeTextureEntity> colorEntities) {
            // Prepends a "全部" row with an empty id, then copies each color's name, id and logo.
            // Only after that does layoutColorListener give the color bar its click listener, so
            // tapping it earlier does nothing.
            PopWindowEntity all = new PopWindowEntity();
            all.setName("全部");
            all.setClass_id("");
            colorPopData.add(all);
            for (int i = 0; i < colorEntities.size(); i++) {
                PopWindowEntity colorInfo = new PopWindowEntity();
                colorInfo.setName(colorEntities.get(i).getClassName());
                colorInfo.setClass_id(colorEntities.get(i).getClass_id());
                colorInfo.setLogoUrl(colorEntities.get(i).getClass_logo());
                colorPopData.add(colorInfo);
            }

            layoutColorListener();
        }

        @Override
        public void showError(Object msg) {
            // On failure no color pop-up is built, and the color bar keeps no click listener.
            StringUtil.showToast(msg.toString());

        }
    };
    /**
     * Builds the type rows like colorListCallback does, but also copies class_star into status. It
     * fills servicePopData and then builds the type pop-up.
     */
    public CommonView<ArrayList<StoneColorTypeTextureEntity>> typeListCallback = new CommonView<ArrayList<StoneColorTypeTextureEntity>>() {
        @Override
        public void getDataList(ArrayList<StoneColorTypeTextureEntity> stoneEntities) {
            PopWindowEntity all = new PopWindowEntity();
            all.setClass_id("");
            all.setName("全部");
            servicePopData.add(all);
            for (int i = 0; i < stoneEntities.size(); i++) {
                PopWindowEntity popWindowEntity = new PopWindowEntity();
                popWindowEntity.setName(stoneEntities.get(i).getClassName());
                popWindowEntity.setLogoUrl(stoneEntities.get(i).getClass_logo());
                popWindowEntity.setStatus(stoneEntities.get(i).getClass_star());
                popWindowEntity.setClass_id(stoneEntities.get(i).getClass_id());
                servicePopData.add(popWindowEntity);
            }
            layoutServiceListener();
        }

        @Override
        public void showError(Object msg) {
            StringUtil.showToast(msg.toString());
        }
    };

    /**
     * Must run before initRecycleView, which hands the mList created here to the adapter.
     */
    private void initView(View view) {
        mList = new ArrayList<>();
        mTvType = view.findViewById(R.id.tv_type);
        mIvType = view.findViewById(R.id.iv_type);
        mLlType = view.findViewById(R.id.ll_type);
        mTvColor = view.findViewById(R.id.tv_color);
        mIvColor = view.findViewById(R.id.iv_color);
        mLlColor = view.findViewById(R.id.ll_color);
        mRlSearchResultItem = view.findViewById(R.id.rl_search_result_item);
        mRecyclerview = view.findViewById(R.id.recyclerview);
    }

    /**
     * Sets up a two-column grid with dp10 spacing. Tapping a cell opens NewStoneDetailActivity
     * with that entry's stoneId and stoneName, navigating through the host activity.
     */
    private void initRecycleView() {
        mAdapter = new ImageRecibgnitionAdapter(getActivity(), mList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerview.setLayoutManager(gridLayoutManager);
        mRecyclerview.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.dp10), true));
        mRecyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ImageRecibgnitionAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Intent intent = new Intent(getActivity(), NewStoneDetailActivity.class);
                intent.putExtra("stoneId", mList.get(position).getStoneId());
                intent.putExtra("stoneName", mList.get(position).getStoneName());
                activity.navigatorTo(NewStoneDetailActivity.class, intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recogintion_img, null);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        activity = (RecognitionActivity) getActivity();
        // Order matters: the views and adapter must exist before initData and the callbacks touch
        // them, and the pop-up data is requested last.
        initNoDataView();
        initView(rootView);
        initRecycleView();
        initData();
        initPopData();
        return rootView;
    }

    /**
     * Returns without building anything when the fragment is no longer attached, for example when
     * the color list arrives after the user has left.
     */
    private void layoutColorListener() {
        if (getActivity() == null)
            return;
        selectColorPopWin = new GridPopupWindow(getActivity(), new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectColorPopWin.dismiss();
                // The old results are dropped, and the grid emptied, before the new search starts.
                // The grid is filled again when the response arrives.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                // Restores the folded arrow, since the pop-up was just dismissed.
                mIvColor.setImageResource(R.drawable.common_btn_choose_foldup2x);
                PopWindowEntity ret = colorPopData.get(position);
                selectColorPopWin.getAdapter().setSelected(position);
                selectColorPopWin.getAdapter().notifyDataSetChanged();
                // Row 0 resets the selection to a fresh "全部" entry and an empty color id. Any
                // other row stores that row's class_id, so picking row 3 sends row 3's id as
                // colorId in the next request.
                if (position != 0) {
                    color = ret.getClass_id();
                    colorEntity = ret;
                } else {
                    colorEntity = new PopWindowEntity();
                    colorEntity.setClass_id("");
                    colorEntity.setName("全部");
                    color = "";
                }
                setColorShow();
                // Re-posts the same image with the new color and the unchanged type filter.
                initData();
            }
        }, colorPopData, 0, 0);
        // Runs on every close, including taps outside the pop-up, so the arrow always returns to
        // folded.
        selectColorPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIvColor.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectColorPopWin.dismiss();
            }
        });

        // Flips the arrow to unfolded, re-marks the row for the current color and drops the pop-up
        // below the type bar.
        mLlColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selectColorPopWin) {
                    mIvColor.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    setColorSelect();
                    selectColorPopWin.showAsDropDown(mLlType);
                }
            }
        });
    }

    /**
     * 加载服务
     */
    private void layoutServiceListener() {
        // Mirrors layoutColorListener for the type filter, using servicePopData, type, typeEntity,
        // mIvType and mTvType.
        if (getActivity() == null)
            return;
        selectServicePopWin = new GridPopupWindow(getActivity(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectServicePopWin.dismiss();
                mList.clear();
                mAdapter.notifyDataSetChanged();
                mIvType.setImageResource(R.drawable.common_btn_choose_foldup2x);
                PopWindowEntity ret = servicePopData.get(position);
                selectServicePopWin.getAdapter().setSelected(position);
                selectServicePopWin.getAdapter().notifyDataSetChanged();

                // Row 0 clears the type filter; any other row stores that row's class_id as typeId
                // for the next request.
                if (position != 0) {
                    type = ret.getClass_id();
                    typeEntity = ret;
                } else {
                    typeEntity = new PopWindowEntity();
                    typeEntity.setClass_id("");
                    typeEntity.setName("全部");
                    type = "";
                }
                setTypeShow();
                initData();
            }
        }, servicePopData, 0, 0);
        selectServicePopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIvType.setImageResource(R.drawable.common_btn_choose_foldup2x);
                selectServicePopWin.dismiss();
            }
        });
        mLlType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selectServicePopWin) {
                    mIvType.setImageResource(R.drawable.common_btn_choose_unfolded2x);
                    setTypeSelect();
                    selectServicePopWin.showAsDropDown(mLlType);
                }
            }
        });
    }

    /**
     * 选中颜色的处理
     */
    private void setColorSelect() {
        // Finds the first row whose class_id equals the current color and falls back to row 0. For
        // example, an empty color matches the "全部" row at index 0.
        int pos = -1;
        for (int i = 0; i < colorPopData.size(); i++) {
            if (colorPopData.get(i).getClass_id().equals(color)) {
                pos = i;
                break;
            }
        }
        pos = pos != -1 ? pos : 0;
        selectColorPopWin.getAdapter().setSelected(pos);
        selectColorPopWin.getAdapter().notifyDataSetChanged();
    }

    /**
     * 搜索框颜色的选择处理
     */
    private void setColorShow() {
        // Removes every "全部" from the name. An empty result, as with the "全部" entry, shows the
        // color1 placeholder in grey; any other name is shown in blue.
        String name = colorEntity.getName();
        name = name.replace("全部", "");
        if (TextUtils.isEmpty(name)) {
            mTvColor.setText(R.string.color1);
            mTvColor.setTextColor(getResources().getColor(R.color.gery_subtitle));
        } else {
            mTvColor.setText(name);
            mTvColor.setTextColor(getResources().getColor(R.color.city_text_blue));
        }
    }

    /**
     * 选中分类的处理
     */
    private void setTypeSelect() {
        // Same lookup as setColorSelect, against the current type id, falling back to row 0.
        int pos = -1;
        for (int i = 0; i < servicePopData.size(); i++) {
            if (servicePopData.get(i).getClass_id().equals(type)) {
                pos = i;
                break;
            }
        }
        pos = pos != -1 ? pos : 0;
        selectServicePopWin.getAdapter().setSelected(pos);
        selectServicePopWin.getAdapter().notifyDataSetChanged();
    }

    /**
     * 搜索框分类的选择处理
     */
    private void setTypeShow() {
        // Same labelling as setColorShow, using the classify1 placeholder for an empty name.
        String name = typeEntity.getName();
        name = name.replace("全部", "");
        if (TextUtils.isEmpty(name)) {
            mTvType.setText(R.string.classify1);
            mTvType.setTextColor(getResources().getColor(R.color.gery_subtitle));
        } else {
            mTvType.setText(name);
            mTvType.setTextColor(getResources().getColor(R.color.city_text_blue));
        }
    }
}
