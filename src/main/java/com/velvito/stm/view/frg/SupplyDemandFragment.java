/*
 * Hosts a five-tab supply and demand screen in which a horizontal label strip and a non-swipeable
 * pager hold the buy, supply, process, rent and logistics child fragments in the same order, so a
 * label index is also a page index. The fragment also owns one shared comment bar: the public
 * openCommentKeyboard sets it up for a post, and the Enter key hands the text and any attached
 * image path to the child fragment on the current page. An image can come in through
 * onActivityResult, or through the album activity, whose pick lands in the shared
 * Bimp.tempSelectBitmap list and is read in onResume while isSelectorPhoto is set.
 */
package com.velvito.stm.view.frg;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvito.stm.adapter.SupplyDemandFragmentPagerAdapter;
import com.velvito.stm.entity.SupplyDemandType;
import com.velvito.stm.listenr.CommonPageChangeListener;
import com.velvito.stm.util.IntentUtil;
import com.velvito.stm.util.PermissionsUtils;
import com.velvito.stm.util.RoundedUtil;
import com.velvito.stm.util.handler.SupplyDemandItemHandler;
import com.velvito.stm.util.handler.MarketActionInput;
import com.velvito.stonemall.mine.adapter.HorizonLabelAdapter;
import com.velvito.stonemall.mine.utils.widget.HorizonAdapter;
import com.velvito.stonemall.mine.utils.widget.HorizonLabel;
import com.velvito.stonemall.mine.utils.widget.ScrollHorizonLabel;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.main.act.AlbumActivity;
import com.velvito.stonetmall.main.act.MainActivity;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;
import com.lansara.basetool.tool.input.XXKeyboardUtil;
import com.lansara.basetool.tool.screen.XXPixelUtil;
import com.lansara.basetool.widget.XXScrollableViewPager;

import java.util.ArrayList;

/**
 * Description:
 * 供求资讯一级界面
 */
public class SupplyDemandFragment extends Fragment implements View.OnClickListener{
    //激活相册操作
    public static final int PICKER_IMAGE_PHOTO = 2254;

    /**
     * Set in onCreateView and used for resources, pixel conversion and starting other screens.
     */
    private MainActivity mainActivity;
    /**
     * The order here must match the label order in initHorizonLabel, because a clicked label index
     * is used directly as a list and pager index.
     */
    private ArrayList<Fragment> fragments;
    private SupplyDemandFragmentPagerAdapter adapter;
    private ScrollHorizonLabel horizonLabel;
    private ImageView iv_shadow;
    private ImageView iv_search;
    private ImageView iv_add;
    /**
     * Its currentPosition chooses which child fragment receives a sent comment.
     */
    private CommonPageChangeListener onPageChangeListener;
    private XXScrollableViewPager vp_content;

    private Resources resources;

    private ImageView iv_commentimg;//评论区域图片
    private ImageView iv_commentimgclean;//评论区域图片清除按钮

    private EditText et_input_comment;//输入框
    private RelativeLayout inputcomment;//输入区域
    private RelativeLayout layoutComentImg;//评论区域图片布局

    private ImageView iv_input_keyboard;//键盘按钮
    private ImageView iv_inputimg_comment;//照相按钮

    //评论区域图片
    private String imageCommentPath = "";

    //请求相册
    private final String IMAGE_TYPE = "image/*";

    //防止图片选择多次触发
    private boolean isSelectorPhoto = false;

    /** 选择最近的 */
    private LinearLayout nearbyFilter;
    private ImageView nearByIcon;
    private TextView tvNear;

    /**
     * Flipped by the nearby filter; the shown code uses it only to switch the label colour and
     * icon.
     */
    private boolean isNearBySelect;

    //魔法键盘输入框
    private MarketActionInput input;

    /**
     * Only PICKER_IMAGE_PHOTO is handled. If storage is not mounted or the URI cannot be resolved
     * to a path, the method returns early and the previous image path and preview stay as they
     * were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICKER_IMAGE_PHOTO:
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    return;
                try {
                    Uri originalUri = data.getData(); // 获得图片的uri
                    String path = PickerImageDialog.getPath(getActivity(),originalUri);
                    if(null == path){
                        return;
                    }
                    // The path is stored before decoding, so if decoding or cropping throws, the
                    // path is kept even though no preview is shown.
                    imageCommentPath = path;
                    new StringBuilder().append("path：").append(path);
                    Bitmap reduceBitmap = BitmapFactory.decodeFile(path);
                    Bitmap cropBitmapToSquare = SupplyDemandItemHandler.cropBitmapToSquare(reduceBitmap);
                    // The square crop is drawn with a 5 dp corner radius, converted to pixels for
                    // this display.
                    RoundedUtil.into(getResources(), iv_commentimg, cropBitmapToSquare, XXPixelUtil.dp2px(getActivity(),5));
                    layoutComentImg.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host activity to be MainActivity.
        mainActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.frg_supply_demand, container, false);
        resources = mainActivity.getResources();
        // Must run before initUI, which builds the pager adapter from the fragments list.
        initChildFragments();
        initUI(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        //清空选中的图片
        Bimp.tempSelectBitmap.clear();
        input.close();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //这里需要解决选择照片完成后就弹出评论区域
        if(Bimp.tempSelectBitmap.size() > 0 && isSelectorPhoto){
            // The work is posted to run 500 ms later on the handler of the current thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    XXKeyboardUtil.openKeyboard(et_input_comment);
                    et_input_comment.requestFocus();
                    inputcomment.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) inputcomment.getLayoutParams();
                    // Uses a 120 dp bottom margin while an image is attached; initInputComment
                    // restores it to 50 dp.
                    imgParams.bottomMargin = XXPixelUtil.dp2px(mainActivity,120);
                    inputcomment.setLayoutParams(imgParams);

                    // Only the first item is read, which matches the count of 1 passed to the
                    // album in toPickerPhoto.
                    ImageItem item = Bimp.tempSelectBitmap.get(0);
                    imageCommentPath = item.getImagePath();
                    Bitmap cropBitmapToSquare = SupplyDemandItemHandler.cropBitmapToSquare(item.getBitmap());
                    RoundedUtil.into(getResources(),
                            iv_commentimg, cropBitmapToSquare,
                            XXPixelUtil.dp2px(getActivity(),5));

                    layoutComentImg.setVisibility(View.VISIBLE);
                    // Cleared so that a later resume does not reopen the bar with the same image.
                    isSelectorPhoto = false;


                }
            }, 500);
        }
    }

    /**
     * Description:初始化子Fragment
     */
    private void initChildFragments() {
        // Built in the order BUY, SUPPLY, PROCESS, RENT, LOGISTICS, which matches the five labels.
        fragments = new ArrayList<>();
        SupplyDemandChildFragment buyFragment = SupplyDemandChildFragment.newInstance(SupplyDemandType.BUY);
        SupplyDemandChildFragment supplyFragment = SupplyDemandChildFragment.newInstance(SupplyDemandType.SUPPLY);
        SupplyDemandChildFragment processFragment = SupplyDemandChildFragment.newInstance(SupplyDemandType.PROCESS);
        SupplyDemandChildFragment rentFragment = SupplyDemandChildFragment.newInstance(SupplyDemandType.RENT);
        SupplyDemandChildFragment logisticsFragment = SupplyDemandChildFragment.newInstance(SupplyDemandType.LOGISTICS);
        fragments.add(buyFragment);
        fragments.add(supplyFragment);
        fragments.add(processFragment);
        fragments.add(rentFragment);
        fragments.add(logisticsFragment);
    }

    /**
     * Description: 初始化控件
     */
    private void initUI(View view) {
        horizonLabel = view.findViewById(R.id.horizon_label);
        nearbyFilter = view.findViewById(R.id.nearbyFilter);
        nearByIcon = view.findViewById(R.id.nearByIcon);
        tvNear = view.findViewById(R.id.tvNear);
        iv_shadow = view.findViewById(R.id.iv_shadow);
        iv_search = view.findViewById(R.id.iv_search);
        iv_add = view.findViewById(R.id.iv_add);
        vp_content = view.findViewById(R.id.vp_content);

        et_input_comment = view.findViewById(R.id.input_board_et_content);
        iv_input_keyboard = view.findViewById(R.id.input_board_iv_keyboard);
        iv_inputimg_comment = view.findViewById(R.id.input_board_iv_img);

        layoutComentImg = view.findViewById(R.id.layout_comment_img);
        iv_commentimg = view.findViewById(R.id.iv_comment_img);
        iv_commentimgclean = view.findViewById(R.id.iv_commentimg_clean);//清除按钮

        // Removing the image drops the shared selection and the path, hides the preview and puts
        // the bar back at the 50 dp margin.
        iv_commentimgclean.setOnClickListener((v)->{
            Bimp.tempSelectBitmap.clear();
            imageCommentPath = "";
            layoutComentImg.setVisibility(View.GONE);
            initInputComment();
        });

        // The comment bar layout is handed to MarketActionInput together with a 50 dp value; its
        // close is called in onDestroyView.
        inputcomment = view.findViewById(R.id.rl_input_board);
        //输入框
        input = new MarketActionInput(mainActivity,
                inputcomment, XXPixelUtil.dp2px(mainActivity,50));

        onPageChangeListener = new CommonPageChangeListener();
        initHorizonLabel();
        adapter = new SupplyDemandFragmentPagerAdapter(getChildFragmentManager(),fragments);
        // Swiping is turned off, so pages change only through label clicks.
        vp_content.setScrollEnable(false);
        vp_content.setAdapter(adapter);
        vp_content.addOnPageChangeListener(onPageChangeListener);

        iv_search.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        nearbyFilter.setOnClickListener(this);
    }

    /**
     * Sets the comment bar's bottom margin back to 50 dp. It is called when the bar is opened and
     * when the attached image is removed.
     */
    public void initInputComment(){
        RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputcomment.getLayoutParams();
        inputParams.bottomMargin = XXPixelUtil.dp2px(mainActivity,50);//高度
        inputcomment.setLayoutParams(inputParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                IntentUtil.toSearchActivity(false, mainActivity,"supply");
                break;
            case R.id.iv_add:
                IntentUtil.toPublishSupplyDemandActivity(false, mainActivity);
                break;
            case R.id.nearbyFilter:
                // Each click flips the flag: the first click turns it on and shows the blue text
                // and selected icon, and the second click brings back the grey text and default
                // icon.
                isNearBySelect = !isNearBySelect;
                if (isNearBySelect) {
                    tvNear.setTextColor(getResources().getColor(R.color.city_text_blue));
                    nearByIcon.setImageResource(R.drawable.nearby_btn_sel);
                } else {
                    tvNear.setTextColor(getResources().getColor(R.color.gery_b2));
                    nearByIcon.setImageResource(R.drawable.nearby_btn_def);
                }
                break;
        }
    }

    /**
     * Description:初始化水平标签控件
     */
    private void initHorizonLabel() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(getString(R.string.buying));
        strings.add(getString(R.string.supply_2));
        strings.add(getString(R.string.process));
        strings.add(getString(R.string.lease));
        strings.add(getString(R.string.logistics));
        // This local adapter hides the pager adapter field of the same name.
        HorizonLabelAdapter adapter = new HorizonLabelAdapter(getContext(),strings);
        horizonLabel.setAnimationDuration(250);
        horizonLabel.setAnimationInterpolator(new LinearInterpolator());
        horizonLabel.setOnScrollToLeftAndRightListener(new ScrollHorizonLabel.OnScrollToLeftAndRightListener() {
            @Override
            public void onScroll(boolean atLeftEnd, boolean atRightEnd) {
                // Only the right-end flag is used: the shadow is hidden once the strip is scrolled
                // fully right and shown in every other position.
                if(atRightEnd){
                    iv_shadow.setVisibility(View.GONE);
                }else{
                    iv_shadow.setVisibility(View.VISIBLE);
                }
            }
        });
        horizonLabel.setOnItemClickListener(new HorizonLabel.OnItemClickListener() {
            @Override
            public void onItemClick(int oldPosition, int newPosition) {
                // Holders are looked up by position so the old label can be turned black and the
                // new one blue before the strip scrolls.
                HorizonAdapter.Holder oldHolder = horizonLabel.getHolders().get(oldPosition);
                HorizonAdapter.Holder newHolder = horizonLabel.getHolders().get(newPosition);
                ((TextView)oldHolder.itemView).setTextColor(resources.getColor(R.color.black_3333333));
                ((TextView)newHolder.itemView).setTextColor(resources.getColor(R.color.blue27aedd));
                horizonLabel.smoothScrollToCenter(newPosition);
                // Tapping the label that is already selected refreshes that page with 1; any other
                // label switches the pager without animation.
                if(oldPosition==newPosition){
                    ((SupplyDemandChildFragment)fragments.get(newPosition)).
                            refreshAllData(1);
                }else{
                    vp_content.setCurrentItem(newPosition,false);
                }
            }
        });
        horizonLabel.setAdapter(adapter);
        // The first label starts out blue to match the pager, which opens on page 0.
        HorizonAdapter.Holder holder = horizonLabel.getHolders().get(0);
        ((TextView)holder.itemView).setTextColor(resources.getColor(R.color.blue27aedd));
    }

    /**
     * 打开评论框
     * @param delayMillis 延时打开时间
     */
    public void openCommentKeyboard(SupplyDemandType supplyDemandType, long delayMillis, String cursor, String postId,String itempostId,String beReplyName,int position) {
        // The private overload takes postId and itempostId before cursor, so the arguments are
        // passed in a different order here. The delayed call runs on the handler of the calling
        // thread.
        if(delayMillis<=0) {
            openCommentKeyboard(supplyDemandType,postId,itempostId,cursor, beReplyName,position);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openCommentKeyboard(supplyDemandType,postId,itempostId,cursor,beReplyName,position);
            }
        }, delayMillis);
    }

    //打开相册选择图片
    public void toPickerPhoto(){
        // Lets onResume pick up the album result for the comment bar.
        isSelectorPhoto = true;//打开UI相册的时候设置为true
        XXKeyboardUtil.hideKeyboard(et_input_comment);
        Intent intent = new Intent(getActivity(),AlbumActivity.class);
        intent.putExtra("mCount",1);
        // Started with startActivity rather than for a result; the chosen image is read back from
        // Bimp.tempSelectBitmap in onResume.
        getActivity().startActivity(intent);
    }

    /**
     * 打开评论输入框
     */
    private void openCommentKeyboard(SupplyDemandType supplyDemandType, String postId,String itempostId,String cursor,String beReplyName,int position) {
        // Each open resets the bar: 50 dp margin, no image path, preview hidden, keyboard button
        // shown and image button hidden.
        XXKeyboardUtil.openKeyboard(et_input_comment);

        //初始化输入框
        initInputComment();
        imageCommentPath = "";
        isSelectorPhoto = false;
        layoutComentImg.setVisibility(View.GONE);

        //显示键盘按钮
        iv_input_keyboard.setVisibility(View.VISIBLE);
        iv_inputimg_comment.setVisibility(View.GONE);
        //买求评论处理
        if(supplyDemandType == SupplyDemandType.BUY && cursor.equals("评论")){
            iv_inputimg_comment.setVisibility(View.VISIBLE);
            iv_input_keyboard.setVisibility(View.GONE);
            cursor = "评论（上限200字）";
        }

        et_input_comment.setHint(cursor);
        et_input_comment.requestFocus();
        et_input_comment.setText("");
        // The listener is replaced on every open, so it captures this call's post ids, reply name
        // and position. It reads imageCommentPath when Enter is pressed, so an image attached
        // after opening is still sent.
        et_input_comment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Goes to the child fragment on the current page, found through the page
                    // listener rather than through the supplyDemandType argument.
                    getChildFragment().sendComment(et_input_comment.getText().toString(), postId,itempostId,beReplyName,position,imageCommentPath);
                    // Cleared after sending so the next comment does not reuse the image.
                    imageCommentPath = "";
                    XXKeyboardUtil.hideKeyboard(et_input_comment);
                    return true;
                }
                return false;
            }

        });

        iv_inputimg_comment.setOnClickListener((s)->{
            // Clears the earlier selection so that index 0 in onResume is the new pick.
            Bimp.tempSelectBitmap.clear();
            // When this call returns true the picker opens at once; otherwise the callback opens
            // it, but only if permission is granted.
            if(PermissionsUtils.requestSomePermissionCallBack
                    (getActivity(),
                            new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, getActivity().getResources().getString(R.string.permission_file_windowtitle), getActivity().getResources().getString(R.string.permission_file_windowcontent),
                            getActivity().getResources().getString(R.string.permission_location_file), new PermissionsUtils.permissioncallback() {
                                @Override
                                public void callback(boolean isPermitted) {
                                    if(isPermitted){
                                        toPickerPhoto();
                                    }
                                }
                            })){
                toPickerPhoto();
            }
        });
    }

    /**
     * The current page index from the listener is used as an index into fragments, which has the
     * same order as the pager pages.
     */
    private SupplyDemandChildFragment getChildFragment(){
        return (SupplyDemandChildFragment) fragments.get(onPageChangeListener.currentPosition);
    }
}
