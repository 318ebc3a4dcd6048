/*
 * Shows a full-screen dialog that pages through a list of Images passed in fragment arguments, one
 * zoomable PhotoView per page, with a "current/total" counter. Each newInstance overload packs the
 * list, start position and mode flags into a Bundle. onCreateView unpacks them, builds ItemAdapter
 * over the shared list, and keeps currentposition, currentImgUrl and productId in step with the
 * selected page. In stone-details mode, extra buttons let a logged-in user switch a page to its
 * high-resolution image or save it. A long press opens an ActionSheet that saves to the gallery or
 * starts a square crop, and tapping a page closes the dialog.
 */
package com.velvito.stonetmall.main.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvito.stm.util.UserState;
import com.velvito.stm.util.fucn.BitmapTarget;
import com.velvito.stonemall.brand.act.NewProductDetailActivity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.ImgUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.photo.PhotoView;
import com.velvito.stonetmall.common.view.photo.PhotoViewAttacher;
import com.velvito.stonetmall.common.view.photo.PhotoViewPager;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.main.entity.Images;
import com.velvito.stonetmall.utils.GlideUtil;
import com.kevin.crop.UCrop;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class ImagesDialog extends DialogFragment {
    private  String productId;
    private  String currentImgUrl;
    /**
     * Display settings for FinalBitmap, built in onActivityCreated with the "big_" prefix and the
     * screen size as target bitmap size, then handed to every fb.display and fb.decodeBitmap call
     * in instantiateItem.
     */
    private BitmapDisplayConfig config;
    private final FinalBitmap fb = MyApp.getInstance().setting.fb;
    /**
     * Static, so it holds the flag from the most recent newInstance call and is shared by every
     * ImagesDialog. It picks between plain and zoom-adjusted page loading, and between dismiss and
     * dismissAllowingStateLoss.
     */
    private static boolean mNeedFullScreen = false;
    private Display display;
    private boolean isDemand;
    /**
     * Index of the page the user is on, seeded from the "position" argument and rewritten in
     * onPageSelected. The button and long-press handlers read it instead of the page they were
     * built for.
     */
    private int currentposition;
    /**
     * Working copy of the "images" argument; the high-resolution handler mutates its Images
     * entries so that pages built later load the big URL.
     */
    private List<Images> list = new ArrayList<Images>();
    private ItemAdapter itemAdapter;
    private TextView tvcheckimg;
    private TextView num;
    /**
     * 1 turns on stone-details mode (center URLs, check and save buttons, per-image product
     * links); any other value, including the default 0, leaves it off.
     */
    private int isStoneDetails = 0;
    private RelativeLayout rlToBrand;
    private TextView tvsavephone;
    /**
     * Precondition for every overload: list must be an ArrayList, since the cast used to put it in
     * the Bundle throws otherwise. This overload sets no mode flags, so onCreateView reads false,
     * 0 and null for them.
     */
    public static ImagesDialog newInstance(Context context,
                                           List<Images> list, int position, boolean needFullScreen) {
        mNeedFullScreen = needFullScreen;
        ImagesDialog neww = new ImagesDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", (ArrayList<Images>) list);
        bundle.putInt("position", position);
        neww.setArguments(bundle);
        return neww;
    }
    /**
     * Same as the basic overload but stores isStoneDetails under "stoneDetails"; only the value 1
     * changes behavior.
     */
    public static ImagesDialog newInstance(Context context,
                                           List<Images> list, int position, boolean needFullScreen, int isStoneDetails) {
        mNeedFullScreen = needFullScreen;
        ImagesDialog neww = new ImagesDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", (ArrayList<Images>) list);
        bundle.putInt("position", position);
        bundle.putInt("stoneDetails", isStoneDetails);
        neww.setArguments(bundle);
        return neww;
    }
    /**
     * isDemand adds the image-recognition item to the long-press sheet, giving two items where
     * index 0 crops and index 1 saves.
     */
    public static ImagesDialog newInstance(Context context,
                                           List<Images> list, int position, boolean needFullScreen, boolean isDemand) {
        mNeedFullScreen = needFullScreen;
        ImagesDialog neww = new ImagesDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", (ArrayList<Images>) list);
        bundle.putInt("position", position);
        bundle.putBoolean("isDemand", isDemand);
        neww.setArguments(bundle);
        return neww;
    }
    /**
     * needToBrand shows the product link bar from the start, and productId is the id it opens; in
     * stone-details mode onPageSelected replaces that id with each page's own.
     */
    public static ImagesDialog newInstance(Context context,
                                           List<Images> list, int position, boolean needFullScreen, boolean needToBrand, String productId) {
        mNeedFullScreen = needFullScreen;
        ImagesDialog neww = new ImagesDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", (ArrayList<Images>) list);
        bundle.putInt("position", position);
        bundle.putBoolean("needToBrand", needToBrand);
        bundle.putString("productId", productId);
        neww.setArguments(bundle);
        return neww;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        display = getActivity().getWindowManager().getDefaultDisplay();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        config = new BitmapDisplayConfig();
        config.setAnimationType(1);
        config.setPreFix("big_");
        // 屏幕的宽高
        int cWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int cHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        cWidth = (int) Math.floor(cWidth);
        cHeight = (int) Math.floor(cHeight);
        config.setScaleTypeSmart(false);
        // Screen pixel height and width, e.g. 2340 and 1080, become the target size for decoded
        // bitmaps.
        config.setBitmapHeight(cHeight);
        config.setBitmapWidth(cWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen black theme without a title bar, so the pager fills the window behind the
        // page counter.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.msg_dialog_dishimages,
                container, false);
        PhotoViewPager mPager = (PhotoViewPager) root.findViewById(R.id.pager);
         rlToBrand = (RelativeLayout)root.findViewById(R.id.rl_to_brand);
        // Keeps up to five pages on each side alive, so showBigImage can find nearby pages in
        // mListView without their being recreated.
        mPager.setOffscreenPageLimit(5);
        num = (TextView) root.findViewById(R.id.num);
        tvcheckimg = (TextView) root.findViewById(R.id.tv_check_bigimg);
        tvsavephone = (TextView) root.findViewById(R.id.tv_save_img);
        boolean needToBrand = getArguments().getBoolean("needToBrand");
        productId = getArguments().getString("productId");
        isDemand = getArguments().getBoolean("isDemand", false);
        isStoneDetails = getArguments().getInt("stoneDetails", 0);
        ArrayList<Images> arrayList = getArguments().getParcelableArrayList("images");
        // Clearing first keeps a second onCreateView on the same instance from appending the
        // arguments to the list again.
        list.clear();
        list.addAll(arrayList);
        mPager.setAdapter(itemAdapter = new ItemAdapter());
        currentposition = getArguments().getInt("position");
        // The counter is one-based: position 2 in a list of 10 reads "3/10".
        num.setText((currentposition + 1) + "/" + list.size());
        // The page change listener is registered after this call, so the first page's button state
        // comes from the block below, not from onPageSelected.
        mPager.setCurrentItem(currentposition);
        if(needToBrand){
            rlToBrand.setVisibility(View.VISIBLE);
        }else {
            rlToBrand.setVisibility(View.GONE);
        }
        rlToBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting from Config.context rather than the dialog's activity needs
                // FLAG_ACTIVITY_NEW_TASK whenever that context is not an Activity.
                Intent intent = new Intent(Config.context, NewProductDetailActivity.class);
                intent.putExtra("proId",productId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Config.context.startActivity(intent);
            }
        });
        // Initial stone-details state: the check button shows until the image has been switched to
        // high resolution, and the save button shows only for images flagged new. Unlike
        // onPageSelected, this block does not look at the image's product id.
        if(isStoneDetails == 1) {
            final Images images = list.get(currentposition);
            currentImgUrl = images.getImgCenterUrl();
            tvcheckimg.setVisibility(images.isCheck() ? View.GONE : View.VISIBLE);
            tvsavephone.setVisibility(images.isNew() ? View.VISIBLE : View.GONE);
            tvcheckimg.setText("查看高清图 (" + images.getImgSize() + ")");
            tvsavephone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves whatever currentImgUrl holds at click time: the center URL, or the big
                    // URL once the high-resolution view was loaded for the page.
                    if (UserState.isLogin(getActivity(), true)) {
                        String currentUrl = currentImgUrl;
                        GlideUtil.showImgAsBitmap(getActivity(), currentUrl, new BitmapTarget() {
                            @Override
                            public void onLoadNotNullBitmap(Bitmap resource) {
                                if (resource != null) {
                                    ImgUtils.saveImageToGalleryQuality(getActivity(), resource);
                                }
                            }
                        });

                    }
                }
            });
            tvcheckimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserState.isLogin(getActivity(), true)) {
                        // Captures the page index now, so the later load callback updates the page
                        // that was clicked even if the user swipes in the meantime.
                        final int pos = currentposition;
                        final Images images = list.get(pos);
                        currentImgUrl = images.getImgBigUrl();
                        images.setCheck(true);
                        // Setting the check flag and overwriting the center URL with the big URL
                        // make the switch stick: onPageSelected keeps the button hidden on return,
                        // and instantiateItem loads the big URL if the page is rebuilt.
                        images.setImgCenterUrl(currentImgUrl);
                        tvcheckimg.setText("加载中...");
                        GlideUtil.showImgAsBitmap(getActivity(), currentImgUrl, new BitmapTarget() {
                            @Override
                            public void onLoadNotNullBitmap(Bitmap resource) {
                                if (resource != null) {
                                    // Pushes the decoded bitmap into the already created page
                                    // view; the label is restored so it reads correctly if the
                                    // button is shown again.
                                    itemAdapter.showBigImage(pos, resource);
                                    tvcheckimg.setVisibility(View.GONE);
                                    tvcheckimg.setText("查看高清图 (" + images.getImgSize() + ")");
                                    list.set(pos, images);
                                }
                            }
                        });

                    }
                }
            });
        }
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the shared index current for the buttons and the long-press handler, which
                // read currentposition rather than a page of their own.
                currentposition = arg0;
                num.setText((currentposition + 1) + "/" + list.size());
                if(isStoneDetails ==1) {
                    Images image = list.get(currentposition);
                    productId = image.getProductId();
                    currentImgUrl = image.getImgCenterUrl();
                    // A page whose image has a product id shows the product link instead of the
                    // check and save buttons; otherwise the buttons follow the image's check and
                    // new flags, as at creation.
                    boolean hasNjImage = StringUtil.isNotNull(productId);
                    if(hasNjImage){
                        rlToBrand.setVisibility(View.VISIBLE);
                        tvcheckimg.setVisibility(View.GONE);
                        tvsavephone.setVisibility(View.GONE);
                    }else {
                        rlToBrand.setVisibility(View.GONE);
                        tvcheckimg.setVisibility(image.isCheck() ? View.GONE : View.VISIBLE);
                        tvsavephone.setVisibility(image.isNew() ? View.VISIBLE : View.GONE);
                        tvcheckimg.setText("查看高清图 (" + image.getImgSize() + ")");
                    }
                }
            }

        });


        return root;
    }


    /**
     * Pages over the outer list: each page is a fresh PhotoView, and mListView records the live
     * views so showBigImage can reach them.
     */
    public class ItemAdapter extends PagerAdapter {
        private List<PhotoView> mListView = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all pages,
            // which update relies on.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PhotoView view = (PhotoView) object;
            // Drops the view from mListView as well as the container, so showBigImage never writes
            // into a destroyed page.
            mListView.remove(view);
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(View containe, final int position) {
            final PhotoView new_img = new PhotoView(containe.getContext());
            new_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String newImg_url = "";
            // Stone-details pages load the center URL, which holds the big URL after a
            // high-resolution switch; other pages load the image URL.
            if (isStoneDetails == 1) {
                newImg_url =
                        list.get(position).getImgCenterUrl();
            } else {
                newImg_url =
                        list.get(position).getImgURL();
            }
            fb.display(new_img,
                    Setting.getRealUrl(newImg_url), config);
            // Only outside full-screen mode is the image decoded again, to choose an initial zoom
            // once it has loaded.
            if (!mNeedFullScreen) {
                final String imgUrl = newImg_url;
                fb.decodeBitmap(newImg_url,
                        config, new FinalBitmap.BitmapCallBack() {


                            @Override
                            public void onLoadSuccess(Bitmap bitmap) {
                                // The cache lookup uses the raw URL, while fb.display was given
                                // Setting.getRealUrl of it. Zoom is applied only when the cache
                                // returns a bitmap and the callback bitmap is taller than the
                                // screen.
                                Bitmap b = fb.getBitmapFromCache(imgUrl);
                                if (b != null) {
                                    float bitmapWidth = bitmap.getWidth();       // 小图片的宽度
                                    float bitmapHeight = bitmap.getHeight();      // 小图片的高度
                                    if (bitmapHeight > display.getHeight()) {
                                        if (null != b) {
                                            float bWidth = b.getWidth();      // 原始图片的宽度
                                            float bHeight = b.getHeight();  // 原始图片的高度

                                            float screenWidth = display.getWidth(); // 屏幕的窗口宽度
                                            float screenHeight = display.getHeight(); // 屏幕高度
                                            float halfScreenWidth = screenWidth / 2;    // 屏幕宽度的一半
                                            // 以下是设置图片缩放的关键代码段
                                            if (bitmapWidth < halfScreenWidth) {
                                                // Narrower than half the screen. Example: a
                                                // 1080-wide screen (half 540) with callback and
                                                // cached bitmaps both 400 wide gives 1080/400 −
                                                // 680/1080 ≈ 2.70 − 0.63 = 2.07, zoomed about the
                                                // top center.
                                                float mScale = (screenWidth / bWidth - (screenWidth - bitmapWidth) / screenWidth);   // 图片放大倍数
                                                new_img.zoomTo(mScale, halfScreenWidth, 0);
                                            } else if (halfScreenWidth < bitmapWidth) {
                                                // Wider than half the screen. The last page zooms to
                                                // the ratio of callback width to cached width. Other
                                                // pages zoom to screenWidth/bWidth minus this value;
                                                // for a cached width of 800 that is 1080/800 −
                                                // (540−800)/1080 ≈ 1.35 + 0.24 = 1.59.
                                                float mScale = (halfScreenWidth - bWidth) / screenWidth;    // 图片缩小倍数
                                                if (position == list.size() - 1) {
                                                    new_img.zoomTo(bitmapWidth / bWidth, halfScreenWidth, 0);
                                                } else {
                                                    new_img.zoomTo((screenWidth / bWidth - mScale), halfScreenWidth, 0);
                                                }
                                            } else {
                                                // Reached only when the callback bitmap is exactly
                                                // half the screen width; it zooms only if the cached
                                                // bitmap is taller than the screen.
                                                float mScale = (bWidth - halfScreenWidth) / screenWidth;    // 图片放大倍数
                                                if (screenHeight < bHeight) {
                                                    new_img.zoomTo((bHeight / screenHeight + mScale), halfScreenWidth, 0);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
            ViewPager.LayoutParams mParams = new ViewPager.LayoutParams();
            mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ((ViewPager) containe).addView(new_img, mParams);
            // mListView holds views in the order they were instantiated; each view is tagged with
            // its page position.
            new_img.setTag(R.id.pager, position);
            // Appends the view; the tag set above, not its index in mListView, is what
            // showBigImage matches.
            add(new_img);
            new_img.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View arg0, float arg1, float arg2) {
                    // The same static flag picks the dismissal call; dismissAllowingStateLoss does
                    // not throw if the activity state was already saved.
                    if (!mNeedFullScreen) {
                        dismiss();
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
            });

            final String imgUrl = newImg_url;
            new_img.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // In stone details a new image is saved through the save button, so a long
                    // press is ignored for it. The check uses currentposition, the selected page,
                    // not this page's position.
                    if (isStoneDetails == 1) {
                        if (list.get(currentposition).isNew()){

                            return false;
                        }
                    }

                    showActionSheet(new ActionSheet.MenuItemClickListener() {
                        @Override
                        public void onItemClick(final int itemIndex) {

                            // Loads the bitmap again through Glide from the real URL of this page,
                            // not from currentImgUrl.
                            GlideUtil.showImgAsBitmap(getActivity(), Setting.getRealUrl(imgUrl),new BitmapTarget(){
                                @Override
                                public void onLoadNotNullBitmap(Bitmap resource) {
                                    if(resource != null && getActivity() != null){
                                        if(isDemand){
                                            // With isDemand the sheet lists recognition at index 0
                                            // and save at index 1, matching showActionSheet's item
                                            // order.
                                            if(itemIndex == 1) {
                                                ImgUtils.saveImageToGalleryQuality(getActivity(), resource);
                                            }else if(itemIndex == 0){

                                                // The crop reads a copy of the bitmap written to the
                                                // gallery path and writes its result to
                                                // cropImage.jpeg in the cache directory, which each
                                                // crop overwrites.
                                                Uri mDestinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropImage.jpeg"));
                                                Uri sourceUri = Uri.fromFile(new File(ImgUtils.getPathSaveImageToGallery(getActivity(), resource)));
                                                KLog.e("LZP", "sourceUri" + sourceUri);
                                                KLog.e("LZP", "mDestinationUri" + mDestinationUri);

                                                UCrop.of(sourceUri, mDestinationUri)
                                                        .withAspectRatio(1, 1)//设置裁剪框,xy的比例
                                                        .withMaxResultSize(512, 512)//设置保存的图片大小
                                                        .withTargetActivity(CropActivity.class)//裁剪的Activity
                                                        .start(getActivity());
                                            }
                                        }else {
                                            // Without isDemand the sheet has a single item, so any
                                            // index saves.
                                            if (getActivity() != null) {
                                                ImgUtils.saveImageToGalleryQuality(getActivity(), resource);
                                            }
                                        }
                                    }
                                }
                            });

                        }
                    }, isDemand);

                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            return new_img;
        }

        /**
         * Scans every live view because mListView order follows instantiation, not page position.
         * If the page has been destroyed nothing is set, and the big URL stored in the list is
         * loaded when the page is rebuilt.
         */
        public void showBigImage(int position, Bitmap bitmap) {
            if (mListView != null && mListView.size() > 0) {
                for (PhotoView new_img : mListView) {
                    if (Integer.valueOf(position).equals(new_img.getTag(R.id.pager))) {
                        new_img.setImageBitmap(bitmap);
                    }
                }

            }

        }

        /**
         * The index here is into mListView's instantiation order; notifyDataSetChanged then
         * rebuilds every page because of POSITION_NONE.
         */
        public void update(PhotoView new_img, int position) {
            mListView.set(position, new_img);
            notifyDataSetChanged();
        }

        public void add(PhotoView new_img) {
            // Inserting at size() appends at the end, the same as add(view).
            mListView.add(mListView.size(), new_img);
        }

        /**
         * The index is into mListView, not the pager, and the view stays in the container.
         */
        public void remove(int position) {
            mListView.remove(position);
        }

        public PhotoView get(int position) {
            return mListView.get(position);
        }

    }

    /**
     * Setting the activity theme first lets the ActionSheet pick up the sheet style when it is
     * constructed. isImageRecognition puts the recognition item ahead of the save item, which
     * fixes the indexes the listener receives.
     */
    public void showActionSheet(ActionSheet.MenuItemClickListener listener, boolean isImageRecognition) {
        getActivity().setTheme(R.style.ActionSheetStyleIOS7s);
        ActionSheet as1 = new ActionSheet(getActivity());
        as1.setCancelButtonTitle(getResources().getString(R.string.cancel));
        if (isImageRecognition) {
            as1.addItems(getString(R.string.image_recognition_stone), (getString(R.string.save_to_the_album)));
        } else {
            as1.addItems(getString(R.string.save_to_the_album));
        }
        as1.setItemClickListener(listener);
        as1.setCancelableOnTouchMenuOutside(true);
        as1.showMenu();
    }
}
