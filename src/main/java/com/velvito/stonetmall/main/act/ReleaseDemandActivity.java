/*
 * Builds and submits a posting form for one of three listing kinds held in tabFlag. The form has a
 * title, content and up to three images, and the paid kind also needs a price, an expiry time and
 * a disclaimer check. Picked images come back through binGoResultIntface to BingoOnActivityResult,
 * are shrunk by startPhotoZoom and stored in the three-slot path array shared through
 * ProcessedImgTon; onResume redraws from that array and the save methods read it. saveInfo posts
 * kinds "2" and "3" directly, while saveInfoPia posts kind "1", then payDialogView offers two
 * payment choices, payOrder fetches payment data and payOrderView hands it to PayActivity or
 * PayWXActivity. The activity registers with EventBus in initUI and unregisters in onDestroy,
 * which also clears the shared array.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.comp.act.CompWebViewActivity;
import com.velvito.stonemall.imgedit.ImagePagerActivity;
import com.velvito.stonemall.imgedit.ProcessedImgTon;
import com.velvito.stonemall.main.view.ZFDialog;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.alipay.PayActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BingoBitmapFactory;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.view.SelectPopupWindow;
import com.velvito.stonetmall.common.view.TimePopupWindow;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.common.wxpay.PayWXActivity;
import com.velvito.stonetmall.main.entity.PayChageEntity;
import com.velvito.stonetmall.main.entity.PayOrderEntity;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxParams;

/**
 * 发布悬赏、求购及供货信息
 */
public class ReleaseDemandActivity extends AbsSubActivity {
    public static final int RESULT_CAM_IMAGE = 1002;
    public static final int RESULT_LOAD_IMAGE = 1001;
    private EditText editTitle;
    private EditText editContent;
    private int selectMainPhoto = 0;//主图下标：0、1、2 对应第一、二、三张图片
    private ImageButton imgbtn1;
    private ImageButton imgbtn2;
    private ImageButton imgbtn3;
    private CheckBox imgchk1;
    private CheckBox imgchk2;
    private CheckBox imgchk3;
    private SelectPopupWindow selectPopupWindow;
    private TimePopupWindow timePopupWindow;
    /**
     * Value codes matched by the type popup's click handler; txtName holds the labels at the same
     * positions, so both arrays must keep the same length and order.
     */
    private String[] txtValue;
    private String[] txtName;
    private TextView txtType;
    private TextView txtTime;
    private Button btnRelease;
    private EditText editPrice;
    private TextView tvCommitFail;
    /**
     * Holds the view id of the image button last clicked with an empty slot, not a 0–2 index;
     * handleImage compares it with R.id.pia_img1..3 to pick the array slot.
     */
    private int imageIndex;

    /**
     * Listing kind used by the release button: "1" goes through saveInfoPia and payment, "2" and
     * "3" through saveInfo. Set from the "tabflag" extra in initUI and changed by the type popup.
     */
    private String tabFlag;
    private PickerImageDialog pickerImageDialog;
    private PayActivity payActivity;
    private PayWXActivity payWXActivity;

    /**
     * Set to "1" or "2" by the payment dialog buttons just before payOrder runs; payOrder sends it
     * and payOrderView reads it back to choose the payment helper.
     */
    private String payType;
    private CheckBox ck;//免责协议 选择checkbox
    /**
     * Handles results routed from PickerImageDialog through binGoResultIntface. Anything other
     * than RESULT_OK is dropped, so a cancelled pick leaves the slots untouched. Both handled
     * request codes end in handleImage with a file path.
     */
    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2254:
                // This branch resolves a content Uri from the result intent, and only while
                // external storage is mounted; otherwise the result is ignored.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    return;
                }
                // A failure resolving the path is printed and swallowed, so the slot stays empty.
                try {
                    String path = PickerImageDialog.getPath(this, data.getData());
                    handleImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2542:
                // This branch reads nothing from the intent; it uses the path PickerImageDialog
                // kept in its static capturePath.
                handleImage(PickerImageDialog.capturePath);
                break;
            default:
                break;
        }
    }

    /**
     * Passed to each PickerImageDialog so its activity results land in BingoOnActivityResult
     * rather than the usual onActivityResult.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {

        @Override
        public void backResult(int requestCode, int backCode, Intent intent) {
            BingoOnActivityResult(requestCode, backCode, intent);
        }
    };

    /**
     * Asks the server for payment data for the order number returned after saveInfoPia, sending
     * the payType chosen in the dialog; the reply is parsed as a PayOrderEntity and delivered to
     * payOrderView.
     */
    private void payOrder(String orderNumber) {
        setIsLoadingAnim(true);
        String httpUrl = WebService.getHttpurl();
        AjaxParams ajaxParams = new AjaxParams();
        // Drops the first and last characters of the order number, so a 6-character value sends
        // its middle 4; a value shorter than 2 characters makes substring throw.
        String orderNumberTemp = orderNumber.substring(1, orderNumber.length() - 1);
        ajaxParams.put("action", "payOrder");
        ajaxParams.put("orderNumber", orderNumberTemp);
        ajaxParams.put("payType", payType);
        // A new presenter is built per request so the reply reaches the view for this step;
        // saveInfo and saveInfoPia replace mPresenter the same way.
        mPresenter = new CommonPresenterImpl<>
                (payOrderView, new PayOrderEntity(), PayOrderEntity.class, MyApp.BACK_OBJECT);
        mPresenter.postData(httpUrl, ajaxParams);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.release_demand;
    }

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public void initUI() {
        // Pairs with the unregister in onDestroy and lets onEventMainThread receive posted
        // EventMsg objects while the activity lives.
        EventBus.getDefault().register(this);
        // Starts a fresh three-slot path array shared through ProcessedImgTon; slots 0..2 match
        // pia_img1..3, and null means no image.
        ProcessedImgTon.getInstance().setImagesUrl(new String[3]);
        tvCommitFail = (TextView) findViewById(R.id.tv_commit_fail);
        ck = (CheckBox) findViewById(R.id.login_register_layout_ck) ;
        imgbtn1 = (ImageButton) findViewById(R.id.pia_img1);
        imgbtn2 = (ImageButton) findViewById(R.id.pia_img2);
        imgbtn3 = (ImageButton) findViewById(R.id.pia_img3);
        imgchk1 = (CheckBox) findViewById(R.id.pia_chk1);
        imgchk2 = (CheckBox) findViewById(R.id.pia_chk2);
        imgchk3 = (CheckBox) findViewById(R.id.pia_chk3);
        editTitle = (EditText) findViewById(R.id.pia_title);
        editContent = (EditText) findViewById(R.id.pia_content);
        LinearLayout infoLayout = (LinearLayout) findViewById(R.id.pia_info_layout);
        btnRelease = (Button) findViewById(R.id.pia_btnrelease);
        editPrice = (EditText) findViewById(R.id.pia_price);
        LinearLayout timeLayout = (LinearLayout) findViewById(R.id.pia_time_layout);
        txtTime = (TextView) findViewById(R.id.pia_time_txt);
        txtType = (TextView) findViewById(R.id.relsese_demand_type);
        TextView loginRegister = (TextView) findViewById(R.id.login_register_layout_txt) ;
        //支付宝支付
        payActivity = new PayActivity(this);

        payWXActivity = new PayWXActivity(this);


        // 根据 tabflag 选择发布类型，默认为供货信息
        if (getIntent().getStringExtra("tabflag")!=null&&getIntent().getStringExtra("tabflag").equals("buy")){
            setTitleText("发布求购信息");
            tabFlag = "2";
            btnRelease.setText("发布");
            txtType.setText("求购信息");
        }else if (getIntent().getStringExtra("tabflag")!=null&&getIntent().getStringExtra("tabflag").equals("pia")){
            setTitleText("发布悬赏信息");
            btnRelease.setText("去支付");
            findViewById(R.id.relese_demand_layout).setVisibility(View.VISIBLE) ;
            findViewById(R.id.release_demand_sc).setVisibility(View.VISIBLE);
            findViewById(R.id.login_register_layout_fbxs).setVisibility(View.VISIBLE);
            // The "pia" kind makes the price, time and disclaimer rows visible here; the other two
            // kinds leave them as the layout sets them, while the type popup below hides them
            // explicitly.
            tabFlag = "1";
            txtType.setText(getString(R.string.reward_stone));
        }else {
            setTitleText("发布供货信息");
            tabFlag = "3";
            btnRelease.setText("发布");
            txtType.setText("供货信息");
        }


        loginRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReleaseDemandActivity.this, CompWebViewActivity.class);
                intent.putExtra("title", "免责协议");
                intent.putExtra("URL", "http://www.shop.example/data/doc/paiddemand-agreement.html");
                navigatorTo(CompWebViewActivity.class, intent);
            }
        });



        // Writes the chosen time string straight into txtTime, which saveInfoPia requires
        // non-empty and sends as "expired".
        timePopupWindow = new TimePopupWindow(ReleaseDemandActivity.this, new TimePopupWindow.FullTimeInterface() {
            @Override
            public void getSelectedFullTime(String selectFulltime) {
                txtTime.setText(selectFulltime);
            }
        }, 28, 3);
        //图片点击：已有图片则预览，否则选择图片
        ImageButton.OnClickListener clickImgListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id outside the three buttons leaves index at -1, for which getImageUrlItem
                // returns null and the picker opens.
                int index = -1;
                switch (v.getId()) {
                    case R.id.pia_img1:
                        index = 0;
                        break;
                    case R.id.pia_img2:
                        index = 1;
                        break;
                    case R.id.pia_img3:
                        index = 2;
                        break;
                }
                // A filled slot opens ImagePagerActivity at that index; an empty one opens
                // PickerImageDialog, whose result returns through binGoResultIntface.
                if (!TextUtils.isEmpty(getImageUrlItem(index))) {
                    Intent intent = new Intent(ReleaseDemandActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_index", index);
                    navigatorTo(ImagePagerActivity.class, intent);
                } else {
                    // Stores the view id, not the index; handleImage maps it back to a slot.
                    imageIndex = v.getId();
                    pickerImageDialog = new PickerImageDialog(ReleaseDemandActivity.this, binGoResultIntface, 1, 0);
                    pickerImageDialog.show();
                }
            }
        };
        imgbtn1.setOnClickListener(clickImgListener);
        imgbtn2.setOnClickListener(clickImgListener);
        imgbtn3.setOnClickListener(clickImgListener);

        //免责协议的checkbox
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The release button is enabled only while the disclaimer box is checked, whatever
                // the listing kind, though only saveInfoPia checks ck again before sending.
                if (!isChecked){
                    btnRelease.setBackgroundResource(R.drawable.orange_bntbg_nodatainput_shape);
                    btnRelease.setEnabled(isChecked);
                }else {
                    btnRelease.setBackgroundResource(R.drawable.icon_btn);
                    btnRelease.setEnabled(isChecked);
                }
            }
        });

        //发布按钮
        btnRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that StringUtil.quickDoubleClick flags is ignored, so one tap cannot
                // start two postings.
                if (StringUtil.quickDoubleClick()) {
                    return;
                }
                // Hides any earlier failure text before validation runs again.
                tvCommitFail.setVisibility(View.GONE);
                if (tabFlag.equals("1")) {
                    saveInfoPia();
                } else {
                    saveInfo();
                }

            }
        });
        //是否显示悬赏信息选项
        if (MyApp.getInstance().ctrlInfoEntity != null
                && MyApp.getInstance().ctrlInfoEntity.getCtrl_show_paiddemand().equals("1")) {
            // The reward option "1" is offered only when the server control flag equals "1". The
            // last entry "0" matches no branch in the click handler, so choosing it just closes
            // the popup.
            txtValue = new String[]{"1", "2", "3", "0"};
            txtName = new String[]{"悬赏信息", "求购信息", "供货信息", "取消"};
        } else {
            txtValue = new String[]{"2", "3", "0"};
            txtName = new String[]{"求购信息", "供货信息", "取消"};
        }
        //选择发布类型
        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so every item, cancel included, closes the popup.
                selectPopupWindow.dismiss();
                // Each kind sets tabFlag, the title, the button label and the visibility of the
                // price, time and disclaimer rows together; keep these in step with the matching
                // branch in initUI.
                if ("1".equals(txtValue[position])) {
                    setTitleText("发布悬赏信息");
                    //悬赏信息
                    tabFlag = "1";
                    findViewById(R.id.relese_demand_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.release_demand_sc).setVisibility(View.VISIBLE);
                    findViewById(R.id.login_register_layout_fbxs).setVisibility(View.VISIBLE);
                    btnRelease.setText("去支付");
                    txtType.setText("悬赏找石");
                } else if ("2".equals(txtValue[position])) {
                    tabFlag = "2";
                    setTitleText("发布求购信息");
                    findViewById(R.id.relese_demand_layout).setVisibility(View.GONE);
                    findViewById(R.id.release_demand_sc).setVisibility(View.GONE);
                    findViewById(R.id.login_register_layout_fbxs).setVisibility(View.GONE);
                    btnRelease.setText("发布");
                    txtType.setText("求购信息");
                } else if ("3".equals(txtValue[position])) {
                    tabFlag = "3";
                    setTitleText("发布供货信息");
                    findViewById(R.id.relese_demand_layout).setVisibility(View.GONE);
                    findViewById(R.id.release_demand_sc).setVisibility(View.GONE);
                    findViewById(R.id.login_register_layout_fbxs).setVisibility(View.GONE);
                    btnRelease.setText("发布");
                    txtType.setText("供货信息");
                }
            }
        };
        selectPopupWindow = new SelectPopupWindow(ReleaseDemandActivity.this,
                clickListener, txtValue, txtName, "buttom");
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPopupWindow.showAtLocation(
                        (View) findViewById(R.id.pia_info_layout),
                        Gravity.BOTTOM | Gravity.CENTER, 0, 0);

            }
        });
        //选择主图
        CompoundButton.OnCheckedChangeListener chkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Clears all three boxes and re-applies the changed box's state, so at most one
                // main-photo box stays checked; selectMainPhoto takes that box's index even when
                // it was just unchecked.
                imgchk1.setChecked(false);
                imgchk2.setChecked(false);
                imgchk3.setChecked(false);
                if (buttonView.getId() == R.id.pia_chk1) {
                    imgchk1.setChecked(isChecked);
                    selectMainPhoto = 0;
                } else if (buttonView.getId() == R.id.pia_chk2) {
                    imgchk2.setChecked(isChecked);
                    selectMainPhoto = 1;
                } else if (buttonView.getId() == R.id.pia_chk3) {
                    imgchk3.setChecked(isChecked);
                    selectMainPhoto = 2;
                }
                if (isChecked) {
                    StringUtil.showToast("主图已选中");
                }
            }
        };
        imgchk1.setOnCheckedChangeListener(chkListener);
        imgchk2.setOnCheckedChangeListener(chkListener);
        imgchk3.setOnCheckedChangeListener(chkListener);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before the time popup opens at the bottom of the screen.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                timePopupWindow.showAtLocation(
                        (View) findViewById(R.id.pia_time_layout),
                        Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Shrinks the picked image, stores the new file's path in the slot tied to imageIndex, then
     * reveals the next button and that slot's main-photo box; the bitmap itself is drawn later in
     * onResume.
     */
    public void handleImage(String path) {
        if (path == null) return;
        new StringBuilder().append("path：").append(path);
        String zoomPath = startPhotoZoom(path);
        new StringBuilder().append("path：").append(zoomPath);
        String[] imageArray = ProcessedImgTon.getInstance().getImagesUrl();
        // After onDestroy the shared array is null, so a late result is dropped here.
        if (imageArray == null) return;
        if (imageIndex == R.id.pia_img1) {
            // Filling slot 0 reveals button 2 and checks box 1, making the first image the main
            // photo by default; slot 1 reveals button 3, and slot 2 reveals nothing more. If
            // startPhotoZoom returned null, null is written and the slot stays empty.
            imageArray[0] = zoomPath;
            imgbtn2.setVisibility(View.VISIBLE);
            imgchk1.setVisibility(View.VISIBLE);
            imgchk1.setChecked(true);
        } else if (imageIndex == R.id.pia_img2) {
            imgbtn3.setVisibility(View.VISIBLE);
            imageArray[1] = zoomPath;
            imgchk2.setVisibility(View.VISIBLE);
        } else if (imageIndex == R.id.pia_img3) {
            imageArray[2] = zoomPath;
            imgchk3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super, then clears zoomed files and nulls the shared array;
        // handleImage, onResume and getImageUrlItem all check for that null.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ProcessedImgTon.getInstance().clearZoomImg();
        ProcessedImgTon.getInstance().setImagesUrl(null);
    }


    @Override
    public void onResume() {
        super.onResume();
        String[] imageArray = ProcessedImgTon.getInstance().getImagesUrl();
        if (imageArray == null) return;
        // An empty slot 0 hides and unchecks box 1 and restores the add icon.
        if (!TextUtils.isEmpty(imageArray[0])) {
            imgbtn1.setImageBitmap(BitmapFactory.decodeFile(imageArray[0]));
        } else {
            imgchk1.setVisibility(View.INVISIBLE);
            imgchk1.setChecked(false);
            imgbtn1.setImageBitmap(null);
            imgbtn1.setBackgroundResource(R.drawable.icon_img_add);
        }
        if (!TextUtils.isEmpty(imageArray[1])) {
            imgbtn2.setImageBitmap(BitmapFactory.decodeFile(imageArray[1]));
        } else {
            imgchk2.setVisibility(View.INVISIBLE);
            // If the emptied slot held the main photo, the check moves to box 1, whose listener
            // sets selectMainPhoto back to 0.
            if (imgchk2.isChecked()) {
                imgchk2.setChecked(false);
                imgchk1.setChecked(true);
            }
            imgbtn2.setImageBitmap(null);
            imgbtn2.setBackgroundResource(R.drawable.icon_img_add);
        }
        if (!TextUtils.isEmpty(imageArray[2])) {
            imgbtn3.setImageBitmap(BitmapFactory.decodeFile(imageArray[2]));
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

    //发布求购供货信息
    private void saveInfo() {
        // Checks trimmed title length 2–25, content length 4–700 and a path in the main-photo
        // slot; the first failure shows a toast and nothing is sent.
        String[] imageArray = ProcessedImgTon.getInstance().getImagesUrl();
        if (editTitle.getText().toString().trim().length() < 2) {
            StringUtil.showToast("标题不能小于2个字");
            return;
        } else if (25 < editTitle.getText().toString().trim().length()) {
            StringUtil.showToast("标题不能大于25个字");
            return;
        } else if (editContent.getText().toString().trim().length() < 4) {
            StringUtil.showToast("内容不能小于4个字");
            return;
        } else if (700 < editContent.getText().toString().trim().length()) {
            StringUtil.showToast("内容不能大于700个字");
            return;
        } else if (imageArray[selectMainPhoto] == null) {
            StringUtil.showToast("图片为空或未勾选主图片");
            return;
        }
        setIsLoadingAnim(true);
        String httpUrl = WebService.getHttpurl();
        AjaxParams ajaxParams = new AjaxParams();
        try {
            // 除主图外的另两张图片下标
            int indexFirst = 0;
            int indexThird = 2;
            // Maps the main index to the other two slots: 0 gives 1 and 2, 1 gives 0 and 2, 2
            // gives 0 and 1.
            if (selectMainPhoto == 0) {
                indexFirst = 1;
                indexThird = 2;
            } else if (selectMainPhoto == 1) {
                indexFirst = 0;
                indexThird = 2;
            } else if (selectMainPhoto == 2) {
                indexFirst = 0;
                indexThird = 1;
            } else {
                indexFirst = 0;
                indexThird = 0;
            }
            if (!tabFlag.equals("2")) {
                ajaxParams.put("action", "addSupply");
            }

            // The main image goes out as sg_image and the others as sg_image1 and sg_image2, each
            // only if its slot is set. The file name sent is the text after the last backslash; a
            // path without one is sent whole.
            FileInputStream fis = new FileInputStream(imageArray[selectMainPhoto]);
            ajaxParams.put("sg_image",
                    fis, imageArray[selectMainPhoto].substring(imageArray[selectMainPhoto].lastIndexOf("\\") + 1), "image/jpeg");
            if (imageArray[indexFirst] != null) {
                FileInputStream fis1 = new FileInputStream(imageArray[indexFirst]);
                ajaxParams.put("sg_image1",
                        fis1, imageArray[indexFirst].substring(imageArray[indexFirst].lastIndexOf("\\") + 1), "image/jpeg");
            }
            if (imageArray[indexThird] != null) {
                FileInputStream fis2 = new FileInputStream(imageArray[indexThird]);
                ajaxParams.put("sg_image2",
                        fis2, imageArray[indexThird].substring(imageArray[indexThird].lastIndexOf("\\") + 1), "image/jpeg");
            }
        } catch (FileNotFoundException e) {
            // If a file can't be opened, the trace is printed and the request is still posted with
            // the parts added before the failure.
            e.printStackTrace();
        }
        // Title, content and the location service's country name are URL-encoded before being
        // added.
        ajaxParams.put("title", URLEncoder.encode(editTitle.getText().toString().trim()));
        ajaxParams.put("content", URLEncoder.encode(editContent.getText().toString().trim()));
        ajaxParams.put("location", URLEncoder.encode(locationSvc.getCountryName()));
        // The reply comes back as a string to publishResultView.
        mPresenter = new CommonPresenterImpl<>
                (publishResultView, new String(), null, MyApp.BACK_STRING_DATA);
        mPresenter.postData(httpUrl, ajaxParams);

    }

    //发布悬赏信息
    private void saveInfoPia() {

        // Order of checks for the paid kind: title at least 2, price present, not ".", and at
        // least 1, expiry chosen, content at least 4, main-photo slot filled, disclaimer checked.
        // No upper length limits apply here.
        String[] imageArray = ProcessedImgTon.getInstance().getImagesUrl();
        if (editTitle.getText().toString().trim().length() < 2) {
            StringUtil.showToast("标题不能小于2个字符");
            return;
        } else if (TextUtils.isEmpty(editPrice.getText().toString().trim())) {
            StringUtil.showToast("悬赏金额不能为0!");
            return;
        } else if (editPrice.getText().toString().trim().equals(".")) {
            StringUtil.showToast("请输入正确悬赏金额");
            return;
        } else if (Double.parseDouble(StringUtil.nullToZero(editPrice.getText().toString().trim())) < 1) {
            StringUtil.showToast("悬赏金额不能小于1元");
            return;
        } else if (txtTime.getText().toString().trim().equals("")) {
            StringUtil.showToast("悬赏时间不能为空");
            return;
        } else if (editContent.getText().toString().trim().length() < 4) {
            StringUtil.showToast("内容不能小于4个字符");
            return;
        } else if (imageArray[selectMainPhoto] == null) {
            StringUtil.showToast("图片为空或未勾选主图片");
            return;
        } else if (!ck.isChecked()){
            StringUtil.showToast("请勾选免责协议");
            return;
        }
        setIsLoadingAnim(true);
        String httpUrl = WebService.getHttpurl();
        AjaxParams ajaxParams = new AjaxParams();
        // 除主图外的另两张图片下标
        int indexFirst = 0;
        int indexThird = 2;
        // Same main-to-other index mapping as in saveInfo.
        if (selectMainPhoto == 0) {
            indexFirst = 1;
            indexThird = 2;
        } else if (selectMainPhoto == 1) {
            indexFirst = 0;
            indexThird = 2;
        } else if (selectMainPhoto == 2) {
            indexFirst = 0;
            indexThird = 1;
        } else {
            indexFirst = 0;
            indexThird = 0;
        }
        ajaxParams.put("action", "addPaidDemand");
        if (imageArray[selectMainPhoto] != null) {
            // Images are sent as byte streams from BitmapsUtil.url2Stream rather than file
            // streams, with the same field names and file-name rule as saveInfo.
            ByteArrayInputStream fis = BitmapsUtil.url2Stream(imageArray[selectMainPhoto]);
            ajaxParams.put("sg_image",
                    fis, imageArray[selectMainPhoto].substring(imageArray[selectMainPhoto].lastIndexOf("\\") + 1), "image/jpeg");

        }
        if (imageArray[indexFirst] != null) {
            ByteArrayInputStream fis2 = BitmapsUtil.url2Stream(imageArray[indexFirst]);
            ajaxParams.put("sg_image1",
                    fis2, imageArray[indexFirst].substring(imageArray[indexFirst].lastIndexOf("\\") + 1), "image/jpeg");
        }
        if (imageArray[indexThird] != null) {
            ByteArrayInputStream fis3 = BitmapsUtil.url2Stream(imageArray[indexThird]);
            ajaxParams.put("sg_image2",
                    fis3, imageArray[indexThird].substring(imageArray[indexThird].lastIndexOf("\\") + 1), "image/jpeg");
        }
        ajaxParams.put("title", URLEncoder.encode(editTitle.getText().toString().trim()));
        ajaxParams.put("content", URLEncoder.encode(editContent.getText().toString().trim()));
        ajaxParams.put("location", URLEncoder.encode(locationSvc.getCountryName()));
        // Price is sent in hundredths, rounded, as a double string: "12.345" becomes 1234.5,
        // rounds to 1235 and is sent as "1235.0".
        ajaxParams.put("price", ((double) Math.round(Double.parseDouble(editPrice.getText().toString()) * 100)) + "");
        // The expiry is the exact text set by the time popup.
        ajaxParams.put("expired", txtTime.getText().toString());
        // The reply string goes to payDialogView, which treats it as the order number.
        mPresenter = new CommonPresenterImpl<>
                (payDialogView, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(httpUrl, ajaxParams);
    }

    //发布结果回调
    public CommonView publishResultView = new CommonView<String>() {
        @Override
        public void getDataList(String result) {
            // On success, zoomed files are cleared, an event carrying title and content (under the
            // key "context") is posted on EventBus, and the activity closes.
            setIsLoadingAnim(false);
            ProcessedImgTon.getInstance().clearZoomImg();
            StringUtil.showToast("发布成功");
            Bundle bundle = new Bundle();
            bundle.putString("title", editTitle.getText().toString());
            bundle.putString("context", editContent.getText().toString());
            EventBus.getDefault().post(new EventMsg(Contents.EVENT_RELEASE_SUPPLY_INFORMATION_SUCCESSED, bundle));
            ReleaseDemandActivity.this.finish();
        }

        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            // Each of the three views shows the server message after a fixed prefix on failure and
            // keeps the form open so the user can try again.
            StringUtil.showToast("悬赏发布：" + msg.toString());
        }
    };

    //获取支付信息后调起支付
    public CommonView payOrderView = new CommonView<PayOrderEntity>() {
        @Override
        public void getDataList(PayOrderEntity payOrderEntity) {
            setIsLoadingAnim(false);
            // payType picks the helper: "1" passes the order string and order id to PayActivity,
            // "2" passes the seven signing fields to PayWXActivity, and any other value only shows
            // a failure toast.
            PayChageEntity payChageEntity = payOrderEntity.getPayChageEntity();
            if (payType.equals("1")) {
                payActivity.pay(payChageEntity.getOrder_string(), payOrderEntity.getOrder_id());
            } else if (payType.equals("2")) {
                payWXActivity.pay(payChageEntity.getAppid(), payChageEntity.getPartnerid(), payChageEntity.getPrepayid(),
                        payChageEntity.getPacage(), payChageEntity.getNoncestr(), payChageEntity.getTimestamp(),
                        payChageEntity.getSign());
            } else {
                StringUtil.showToast("支付失败");
            }
        }

        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("悬赏发布：" + msg.toString());
        }
    };

    //悬赏发布结果回调
    public CommonView payDialogView = new CommonView<String>() {

        @Override
        public void getDataList(final String orderNubmer) {
            // Zoomed files are cleared here, before payment, yet the activity stays open; it
            // closes only through onEventMainThread.
            setIsLoadingAnim(false);
            ProcessedImgTon.getInstance().clearZoomImg();
            final ZFDialog dialog = new ZFDialog(ReleaseDemandActivity.this);
            // Each dialog choice dismisses the dialog, records payType and calls payOrder with the
            // same order number, so payType is set before payOrderView reads it.
            dialog.setLayoutListenerZFB(new ZFDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    payType = "1";
                    payOrder(orderNubmer);
                }
            });
            dialog.setLayoutListenerWX(new ZFDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    payType = "2";
                    payOrder(orderNubmer);
                }
            });
            dialog.show();
        }

        @Override
        public void showError(Object msg) {
            setIsLoadingAnim(false);
            StringUtil.showToast("悬赏发布：" + msg.toString());
        }
    };

    /**
     * EventBus calls this on the main thread for each posted EventMsg; only msg 1020 is handled,
     * with a toast and finish, and every other value is ignored.
     */
    public void onEventMainThread(EventMsg event) {
        if (event.msg == 1020) {
            StringUtil.showToast("悬赏发布成功");
            ReleaseDemandActivity.this.finish();
        }
    }

    //压缩图片
    private String startPhotoZoom(String photoPath) {
        // Shrinks the image with BingoBitmapFactory.ratio and saves it with storeImage; if saving
        // throws, null is returned and handleImage writes null into the slot.
        String imageFilePath = null;
        Bitmap bmScaleBitmap = BingoBitmapFactory.ratio(photoPath);
        try {
            imageFilePath = BingoBitmapFactory.storeImage(bmScaleBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFilePath;
    }

    /**
     * Returns the path in the shared slot, or null when the array is null or empty or the index
     * falls outside it, such as -1 from an unknown view id.
     */
    private String getImageUrlItem(int index) {
        String[] str = ProcessedImgTon.getInstance().getImagesUrl();
        if (str == null || str.length == 0) return null;
        if (str.length > index && index >= 0) {
            return str[index];
        }
        return null;
    }
}
