/*
 * Collects a product listing (name, description, category, linked stone names, reference price and
 * up to three photos) and posts it to the server as a multipart addProduct request. Photos chosen
 * through PickerImageDialog come back through binGoResultIntface into handleImage, which scales
 * and stores each one and puts its path into the three-slot array held by the ProcessedImgTon
 * singleton. onResume redraws the image buttons from that array. Category, stone and price text
 * come back from child screens as EventBus messages, handled in onEventMainThread. Unless the
 * company level is "0", initUI first asks the server for the remaining VIP quota and closes the
 * page when none is left.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.velvito.stonemall.brand.act.EditProductTxtActivity;
import com.velvito.stonemall.imgedit.ImagePagerActivity;
import com.velvito.stonemall.imgedit.ProcessedImgTon;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity.BackActivityResult;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.BaseResponse;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.entity.VipDataEntity;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.GsonUtils;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxParams;

/**
 * 商圈发布页面
 */
public class ProductReleaseActivity extends AbsSubActivity {

    private EditText editName;
    private TextView editPrice;
    private EditText editRemark;
    private LinearLayout layoutClass;
    private LinearLayout layoutStone;
    private TextView txtClass;
    private TextView txtStone;
    private TextView txtVIP;
    private CheckBox ckVIP;
    private Button btnRelease;
    private CheckBox imgchk1, imgchk2, imgchk3;
    private ImageButton imgbtn1, imgbtn2, imgbtn3;
    private int currentPicIndex; //记录当前添加图片(保存路径)的序列.                                      
    /**
     * Holds a view id, not a slot number; handleImage compares it with R.id.pr_img1 to pr_img3 to
     * pick the slot.
     */
    private int imageIndex;//记录当前图片控件序列
    public static final int RESULT_LOAD_IMAGE = 1001;//选图返回
    public static final int RESULT_CAM_IMAGE = 1002;//拍摄返回
    /**
     * Slot 0 to 2 of the image array used as the main photo; saveInfo requires that slot to be
     * filled and uploads it as sg_image.
     */
    private int selectMainPhoto = 0;
    /**
     * Both price ends are filled only inside saveInfo from the price text; the literal string
     * "null" marks an open end of the range.
     */
    private String maxPrice;
    private String minPrice;
    /**
     * Set together with txtClass from the MSG_PRODUCT_CLASS_INFO event and sent as the type field.
     */
    private String parentType = "";
    /**
     * Kept so vipCountCallback can pass the same url to WebService.getRealData when it unwraps the
     * reply.
     */
    private String productLimitUrl;//剩余数量url

    private PickerImageDialog pickerImageDialog;
    /**
     * Handed to each PickerImageDialog so its camera and gallery results are passed on to
     * BingoOnActivityResult.
     */
    private BackActivityResult binGoResultIntface = new BackActivityResult() {

        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }

    };

    /**
     * Cancelled results are ignored. A camera result reads the path kept in the static
     * PickerImageDialog.capturePath. A gallery result turns the returned Uri into a file path. Any
     * exception, such as a null data Intent, is printed and the photo is dropped.
     */
    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 2542) {//拍照返回
            String path = PickerImageDialog.capturePath;
            handleImage(path);
        } else if (requestCode == 2254) {//相册返回
            // A gallery result is dropped without a message when external storage is not mounted.
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            try {

                Uri originaluri = data.getData();

                String path = PickerImageDialog.getPath(this, originaluri);
                handleImage(path);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Wires every click and check listener; initUI calls it only after all views have been found.
     */
    private void btnListener() {

        // The page fills this field only from the MSG_PRODUCT_GET_UNIT event, which saveInfo later
        // parses for the price range and unit.
        editPrice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProductReleaseActivity.this, EditProductTxtActivity.class);
                i.putExtra("title", "参考价");
                i.putExtra("add", "新增");
                navigatorTo(EditProductTxtActivity.class, i);
            }
        });
        layoutClass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProductReleaseActivity.this, ProductClassActivity.class);
                navigatorTo(ProductClassActivity.class, i);
            }
        });
        layoutStone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProductReleaseActivity.this, AssociteStoneActivity.class);
                startActivity(i);
            }
        });
        // A slot that already has a path opens the pager at that index. An empty slot records the
        // tapped view and opens the picker. Example: tapping pr_img2 while slot 1 is empty sets
        // imageIndex to R.id.pr_img2, so handleImage later stores the photo in imgUrl[1].
        OnClickListener imgbtnListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                String bitmapPath = null;

                int index = 0;
                switch (v.getId()) {
                    case R.id.pr_img1:
                        bitmapPath = ProcessedImgTon.getInstance().getImagesUrl()[0];
                        index = 0;
                        break;
                    case R.id.pr_img2:
                        bitmapPath = ProcessedImgTon.getInstance().getImagesUrl()[1];
                        index = 1;
                        break;
                    case R.id.pr_img3:
                        bitmapPath = ProcessedImgTon.getInstance().getImagesUrl()[2];
                        index = 2;
                        break;
                }
                if (!TextUtils.isEmpty(bitmapPath)) {
                    Intent intent = new Intent(ProductReleaseActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_index", index);
                    navigatorTo(ImagePagerActivity.class, intent);
                } else {
                    imageIndex = v.getId();   //区分点击的哪个图片控件.
                    pickerImageDialog = new PickerImageDialog(ProductReleaseActivity.this, binGoResultIntface,
                            1, 0);
                    pickerImageDialog.show();
                }
            }

        };

        imgbtn1.setOnClickListener(imgbtnListener);
        imgbtn2.setOnClickListener(imgbtnListener);
        imgbtn3.setOnClickListener(imgbtnListener);

        btnRelease.setOnClickListener(new OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
            @Override
            public void onClick(View v) {
                // Repeated taps that StringUtil.quickDoubleClick reports as too fast are ignored,
                // so a single tap sends only one publish request.
                if (StringUtil.quickDoubleClick())
                    return;
                saveInfo();
            }
        });

        // Makes the three boxes act like radio buttons. It clears all three and then gives the
        // touched box its new state. selectMainPhoto follows the touched box even when that box is
        // being unticked.
        CompoundButton.OnCheckedChangeListener listener = new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                imgchk1.setChecked(false);
                imgchk2.setChecked(false);
                imgchk3.setChecked(false);
                if (buttonView.getId() == R.id.pr_chk1) {
                    imgchk1.setChecked(isChecked);
                    selectMainPhoto = 0;
                } else if (buttonView.getId() == R.id.pr_chk2) {
                    imgchk2.setChecked(isChecked);
                    selectMainPhoto = 1;
                } else if (buttonView.getId() == R.id.pr_chk3) {
                    imgchk3.setChecked(isChecked);
                    selectMainPhoto = 2;
                }
                if (isChecked) {
                    StringUtil.showToast("主图已选中");
                }
            }
        };
        imgchk1.setOnCheckedChangeListener(listener);
        imgchk2.setOnCheckedChangeListener(listener);
        imgchk3.setOnCheckedChangeListener(listener);

    }

    /**
     * On success the zoomed images are cleared and the page closes before MSG_PRODUCT_REFURSH_INFO
     * is posted on the EventBus. Either way the loading animation stops.
     */
    public CommonView publishCallback = new CommonView<String>() {

        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("商圈发布：" + msg.toString());
        }

        @Override
        public void getDataList(String object) {
            setIsLoadingAnim(false);
            ProcessedImgTon.getInstance().clearZoomImg();
            StringUtil.showToast("商圈发布成功");
            finish();
            EventBus.getDefault().post(new EventMsg(Contents.MSG_PRODUCT_REFURSH_INFO));
        }
    };
    public CommonView vipCountCallback = new CommonView<BaseResponse<String>>() {

        @Override
        public void showError(Object msg) {
            StringUtil.showToast("VIP发布剩余数量失败:" + msg.toString());
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(BaseResponse<String> baseResponse) {
            setIsLoadingAnim(false);
            // A remaining count is parsed only when the response carries no error. A count of "0"
            // shows the server's friendly message and closes the page when the user confirms.
            if (!baseResponse.isError()) {
                // The reply is unwrapped with the same url that made the request. The remaining
                // count is compared as the text "0", not as a number.
                String responseString=WebService.getRealData(productLimitUrl,baseResponse);
                VipDataEntity storlimit = (VipDataEntity) GsonUtils.getMutileBean(responseString,new TypeToken<VipDataEntity>(){}.getType());
                if (storlimit.getLeft().equals("0")) {
                    final AlertDialog alertDialog = new AlertDialog(ProductReleaseActivity.this);
                    alertDialog.setMessage(baseResponse.getFriendmsg());
                    alertDialog.setButton1("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            finish();
                        }
                    });
                    alertDialog.show();
                }
            }else{
                StringUtil.showToast("VIP发布剩余数量：" + baseResponse.getMsg() + "(" + baseResponse.getErrno() + ")");
            }
        }
    };
    /*
    获取vip发布商圈剩余次数
     */
    private void getAddProductLimit() {
        setIsLoadingAnim(true);
        productLimitUrl = WebService.getAddProductLimit();
        // Replaces the shared mPresenter; saveInfo replaces it again with one bound to
        // publishCallback.
        mPresenter = new CommonPresenterImpl<>(vipCountCallback, new BaseResponse<String>());
        mPresenter.getUrlResultData(productLimitUrl);
    }

    /**
     * Runs the checks in order, and the first one that fails shows a toast and returns before the
     * loading animation starts. It then builds the multipart params and posts them. Trimmed name
     * length must be 2 to 25 and trimmed description length 4 to 700, both inclusive.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    private void saveInfo() {
        final String[] imgUrl = ProcessedImgTon.getInstance().getImagesUrl();

        if (editName.getText().toString().trim().length() < 2) {
            StringUtil.showToast("产品名称不能小于2个字");
            return;
        }
        if (25 < editName.getText().toString().trim().length()) {
            StringUtil.showToast("产品名称不能大于25个字");
            return;
        }
        if (TextUtils.isEmpty(txtClass.getText().toString().trim())) {
            StringUtil.showToast("请选择产品分类!");
            return;
        }
        if (editRemark.getText().toString().trim().length() < 4) {
            StringUtil.showToast("产品描述不能小于4个字");
            return;
        }
        if (700 < editRemark.getText().toString().trim().length()) {
            StringUtil.showToast("产品描述不能大于700个字");
            return;
        }

        // With the default selectMainPhoto of 0, the first slot must hold a photo before anything
        // is sent.
        if (null == imgUrl[selectMainPhoto]) {
            StringUtil.showToast("图片为空或未勾选主图片");
            return;
        }

        setIsLoadingAnim(true);
        String recommend = ckVIP.isChecked() ? "1" : "0";

        AjaxParams params = new AjaxParams();
        params.put("action", "addProduct");
        // The main slot goes first and the other two follow in ascending order. Example:
        // selectMainPhoto 2 gives sg_image from slot 2, sg_image1 from slot 0 and sg_image2 from
        // slot 1.
        int position1 = selectMainPhoto, position2 = 0, position3 = 0;
        switch (selectMainPhoto) {
            case 0:
                position2 = 1;
                position3 = 2;
                break;
            case 1:
                position2 = 0;
                position3 = 2;
                break;
            case 2:
                position2 = 0;
                position3 = 1;
                break;
        }
        //主图
        if (null != imgUrl[position1]) {
            // The upload file name is the part of the path after the last backslash, or the whole
            // path when it has none.
            params.put("sg_image", BitmapsUtil.url2Stream(imgUrl[position1]),
                    imgUrl[position1].substring(imgUrl[position1].lastIndexOf("\\") + 1), "image/png");
        }

        //其余两张图片
        if (null != imgUrl[position2]) {
            params.put("sg_image1", BitmapsUtil.url2Stream(imgUrl[position2]),
                    imgUrl[position2].substring(imgUrl[position2].lastIndexOf("\\") + 1), "image/png");
        }
        if (null != imgUrl[position3]) {
            params.put("sg_image2", BitmapsUtil.url2Stream(imgUrl[position3]),
                    imgUrl[position3].substring(imgUrl[position3].lastIndexOf("\\") + 1), "image/png");
        }
        params.put("title", URLEncoder.encode(editName.getText().toString().trim()));

        params.put("description", URLEncoder.encode(editRemark.getText().toString().trim()));

        if (StringUtil.isNotNull(editPrice.getText().toString().trim())) {
            // The price text is read as range, then "/", then unit. The part before the first "/",
            // with 元 removed, is split into min and max. Example: "10--20元/吨" gives min "10" and
            // max "20". "最高100元/吨" gives max "100" and min "null". "最低5元/吨" gives min "5" and max
            // "null".
            String price = editPrice.getText().toString().trim().substring(0, editPrice.getText().toString().indexOf("/")).replace("元", "");
            if (price.contains("最高")) {
                minPrice = "null";
                maxPrice = price.substring(2, price.length());
            } else if (price.contains("最低")) {
                minPrice = price.substring(2, price.length());
                maxPrice = "null";
            } else {
                minPrice = price.substring(0, price.indexOf("--"));
                maxPrice = price.substring(price.indexOf("--") + 2);
            }
            if (StringUtil.isNotNull(minPrice)) {
                // Prices are sent multiplied by 100 as plain decimal text. Example: "12.5" becomes
                // "1250.0".
                minPrice = StringUtil.toCents(minPrice);
            }
            if (StringUtil.isNotNull(maxPrice)) {
                maxPrice = StringUtil.toCents(maxPrice);
            }

            KLog.e("ProductReleaseActivity");
            KLog.e("max:" + maxPrice);
            KLog.e("min:" + minPrice);

            params.put("price", minPrice);
            params.put("maxPrice", maxPrice);

            // The unit is everything after the first "/"; for "10--20元/吨" that is "吨".
            params.put("priceUnit", URLEncoder.encode(editPrice.getText().toString().trim().substring(editPrice.getText().toString().indexOf("/")).replace("/", "")));

        } else {
            // With no price chosen, both ends are sent as "0" and the unit is left empty.
            params.put("price", "0");
            params.put("maxPrice", "0");
            params.put("priceUnit", "");
        }

        // The amount field is always sent as "0"; the page has no input for it.
        params.put("amount", "0");
        params.put("type", URLEncoder.encode(parentType));
        params.put("subtype", URLEncoder.encode(txtClass.getText().toString()));
        // Stone names shown comma-separated are sent separated by "|", for example "A,B" becomes
        // "A|B".
        params.put("tag", URLEncoder.encode(txtStone.getText().toString().replaceAll(",", "|")));
        params.put("recommend", recommend);
        String addproductUrl = WebService.getHttpurl();
        mPresenter = new CommonPresenterImpl<>(publishCallback, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(addproductUrl, params);
    }

    /**
     * 拍照缩放处理
     */
    private String startPhotoZoom(String path) {
        // The image is scaled with BingoBitmapFactory.ratio and written out by storeImage. If
        // storing throws, null is returned, and handleImage then stores null in the slot.
        String saveImgPath = null;
        Bitmap b = null;
        b = BingoBitmapFactory.ratio(path);
        try {
            saveImgPath = BingoBitmapFactory.storeImage(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveImgPath;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.product_release;
    }

    @Override
    public void initUI() {
        setTitleText("发布商圈");
        editName = (EditText) findViewById(R.id.pr_name);
        editPrice = (TextView) findViewById(R.id.pr_price);
        editRemark = (EditText) findViewById(R.id.pr_remark);
        layoutClass = (LinearLayout) findViewById(R.id.pr_class_layout);
        layoutStone = (LinearLayout) findViewById(R.id.pr_stone_layout);
        txtClass = (TextView) findViewById(R.id.pr_class_txt);
        txtStone = (TextView) findViewById(R.id.pr_stone_txt);
        txtVIP = (TextView) findViewById(R.id.pr_viptxt1);
        ckVIP = (CheckBox) findViewById(R.id.pr_checkbox);
        imgbtn1 = (ImageButton) findViewById(R.id.pr_img1);
        imgbtn2 = (ImageButton) findViewById(R.id.pr_img2);
        imgbtn3 = (ImageButton) findViewById(R.id.pr_img3);
        imgchk1 = (CheckBox) findViewById(R.id.pr_chk1);
        imgchk2 = (CheckBox) findViewById(R.id.pr_chk2);
        imgchk3 = (CheckBox) findViewById(R.id.pr_chk3);
        btnRelease = (Button) findViewById(R.id.pr_btnrelease);

        // Starts with three null slots so the listeners, saveInfo and onResume can index 0 to 2
        // without a null array.
        ProcessedImgTon.getInstance().setImagesUrl(new String[3]);
        // Level "0" accounts get a greyed, disabled VIP box and a disabled first main-photo box,
        // and no quota request is made. All other cases, including a null companyInfo, ask for the
        // quota.
        if (MyApp.getInstance().companyInfo != null
                && StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_level()).equals("0")) {
            ckVIP.setEnabled(false);
            txtVIP.setText("设为店长推荐（VIP专享）");
            txtVIP.setTextColor(Color.parseColor("#AAAAAA"));
            imgchk1.setEnabled(false);
        } else {
            //获取vip发布商圈剩余次数
            getAddProductLimit();
        }
        btnListener();
        // Registered after the views exist because the event handlers write to them; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProcessedImgTon.getInstance().clearZoomImg();
        // Setting the array to null is why onResume checks it for null before indexing.
        ProcessedImgTon.getInstance().setImagesUrl(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    /**
     * Each message carries a Bundle: the category message has type and subtype, and the stone and
     * price messages each carry a single name string.
     */
    public void onEventMainThread(EventMsg msgEntity) {
        Bundle bundle = msgEntity.data;
        switch (msgEntity.msg) {
            case Contents.MSG_PRODUCT_CLASS_INFO://产品分类
                parentType = bundle.getString("type");
                txtClass.setText(bundle.getString("subtype"));
                break;
            case Contents.MSG_PRODUCT_STONE_INFO://关联石种
                txtStone.setText(bundle.getString("name"));
                break;
            case Contents.MSG_PRODUCT_GET_UNIT://参考价
                editPrice.setText(bundle.getString("name"));
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws each slot from the shared array. An empty slot hides its checkbox and shows the
        // add icon. If a cleared second or third slot held the main tick, the tick moves to the
        // first box, whose listener then sets selectMainPhoto to 0.
        String[] imgUrl = ProcessedImgTon.getInstance().getImagesUrl();
        if (imgUrl != null) {
            if (!TextUtils.isEmpty(imgUrl[0])) {
                // Each resume decodes the full stored file again for every filled slot.
                imgbtn1.setImageBitmap(BitmapFactory.decodeFile(imgUrl[0]));
            } else {
                imgchk1.setVisibility(View.INVISIBLE);
                imgchk1.setChecked(false);
                imgbtn1.setImageBitmap(null);
                imgbtn1.setBackgroundResource(R.drawable.icon_img_add);
            }

            if (!TextUtils.isEmpty(imgUrl[1])) {
                imgbtn2.setImageBitmap(BitmapFactory.decodeFile(imgUrl[1]));
            } else {
                imgchk2.setVisibility(View.INVISIBLE);
                if (imgchk2.isChecked()) {
                    imgchk2.setChecked(false);
                    imgchk1.setChecked(true);
                }
                imgbtn2.setImageBitmap(null);
                imgbtn2.setBackgroundResource(R.drawable.icon_img_add);
            }

            if (!TextUtils.isEmpty(imgUrl[2])) {
                imgbtn3.setImageBitmap(BitmapFactory.decodeFile(imgUrl[2]));
            } else {
                imgchk3.setVisibility(View.INVISIBLE);
                if (imgchk3.isChecked()) {
                    imgchk3.setChecked(false);
                    imgchk1.setChecked(true);
                }
                imgbtn3.setImageBitmap(null);
                imgbtn3.setBackgroundResource(R.drawable.icon_img_add);
            }
        }

    }

    //照片处理
    public void handleImage(String path) {
        // When companyInfo is null the scaled image is still written, but no slot records its
        // path.
        if (path == null) {
            return;
        }
        String imgpath = startPhotoZoom(path);
        String[] imgUrl = ProcessedImgTon.getInstance().getImagesUrl();

        if (MyApp.getInstance().companyInfo != null) {
            //如果是非VIP上传图片是默认为主图片
            if (StringUtil.nullToZero(MyApp.getInstance().companyInfo.getCompany_level()).equals("0")) {
                // Level "0" accounts always use slot 0, so a new photo replaces the previous one.
                currentPicIndex = 0;
                imgUrl[0] = imgpath;
                imgchk1.setVisibility(View.VISIBLE);
            } else {
                // Filling slot 0 shows the second button and ticks the first box, which makes slot
                // 0 the main photo through the check listener. Filling slot 1 shows the third
                // button.
                if (imageIndex == R.id.pr_img1) {
                    currentPicIndex = 0;
                    imgUrl[0] = imgpath;
                    imgbtn2.setVisibility(View.VISIBLE);
                    imgchk1.setVisibility(View.VISIBLE);
                    imgchk1.setChecked(true);
                } else if (imageIndex == R.id.pr_img2) {
                    currentPicIndex = 1;
                    imgbtn3.setVisibility(View.VISIBLE);
                    imgUrl[currentPicIndex] = imgpath;
                    imgchk2.setVisibility(View.VISIBLE);
                } else if (imageIndex == R.id.pr_img3) {
                    currentPicIndex = 2;
                    imgUrl[2] = imgpath;
                    imgchk3.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
