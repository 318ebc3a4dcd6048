/*
 * Edits an ordered list of brand detail sections, each either text (type "0") or an image (type
 * "1"), and saves them for a product. initView seeds entityList from the "data" extra when
 * present, otherwise from the shared Contents.brandDetailDeepEntities, and shows it under a header
 * that holds the add button. New text returns from BrandDetailTextEditActivity through
 * onActivityResult, while gallery and camera images flow through binGoResultIntface,
 * BingoOnActivityResult and picCompress, which inserts the compressed file at the top. Save copies
 * the list back into the shared list and, in edit mode only, encodes every section and posts it
 * with requestSave, whose reply reaches commonView.
 */
package com.velvito.stonetmall.main.act;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.BitmapsUtil;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.adapter.BrandDetailDeepEditAdapter;
import com.velvito.stonetmall.main.entity.BrandDetailDeepEntity;
import com.velvito.stonetmall.main.view.BrandDetailEditPopView;
import com.velvito.stonetmall.recyclerViewUtil.HeaderAndFooterRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/*
* 品牌详情复杂编辑
*
 */
public class BrandDeepDetailEditActivity extends AbsSubNewActivity {
    private ImageView mIvAdd;
    private RecyclerView mRecyclerviewBrandDetailEdit;
    private BrandDetailDeepEditAdapter adapter;
    /**
     * Set only from the "data" extra; when non-null it becomes the single starting entry and the
     * shared list is not read.
     */
    public BrandDetailDeepEntity detailEntity;
    /**
     * Backing list shared with the adapter; every insert renumbers positions to equal indexes,
     * because onActivityResult uses getPosition() as the index for set and add.
     */
    public List<BrandDetailDeepEntity> entityList;
    /**
     * Request code for re-editing an existing text entry; its result replaces the entry at the
     * returned entity's position.
     */
    public static final int TEXT_EDIT_CODE = 100;//跳编辑页面
    /**
     * Request code for a new text entry; its result is inserted at the returned entity's position
     * and the list is renumbered.
     */
    public static final int ADD_TEXT_EDIT_CODE = 101;
    private String productId;
    /**
     * When false, Save only stores the list in Contents.brandDetailDeepEntities and closes without
     * any request.
     */
    private boolean isEdit;
    /**
     * Wraps adapter so the add-button header sits above the entries; data changes are signalled on
     * adapter itself.
     */
    public HeaderAndFooterRecyclerViewAdapter headerAdapter;

    @Override
    public boolean getHideNavLayout() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_brand_deep_detail;
    }

    @Override
    public void initUI() {
        productId = getIntent().getStringExtra("productId");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        detailEntity = (BrandDetailDeepEntity) getIntent().getSerializableExtra("data");
        setTitleText(getString(R.string.detail_edit_title));
        setNavBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        initRightNavButton2(getString(R.string.save), new View.OnClickListener() {
            public void onClick(View view) {
                // In edit mode with no sections, Save still sends a request, carrying only action and id.
                if (entityList != null && entityList.size() > 0) {
                    // The shared list is refilled before branching, so non-edit mode hands the
                    // sections back through Contents; it holds the same entry objects as
                    // entityList, so changes to those entries show in both.
                    Contents.brandDetailDeepEntities.clear();
                    Contents.brandDetailDeepEntities.addAll(entityList);
                    if (isEdit) {
                        List<String> list = new ArrayList<>();
                        HashMap<String, String> map = new HashMap<>();
                        List<BrandDetailDeepEntity> deepEntityList = new ArrayList<>();
                        // Sections are sent in reverse, so with positions 0,1,2
                        // arrDetailSection[0..2] carry sort 2,1,0. Only references are copied, so
                        // the path swaps below change entityList's entries too.
                        for (int i = entityList.size() - 1; i >= 0; i--) {
                            deepEntityList.add(entityList.get(i));
                        }
                        for (int i = 0; i < deepEntityList.size(); i++) {
                            BrandDetailDeepEntity detailDeepEntity = deepEntityList.get(i);
                            // Paths containing "luban" are treated as local files to upload: each
                            // is stored in map under a key such as "deep_img0" and the entry's
                            // path is swapped for that key, which the JSON then sends as the image
                            // name matching the uploaded file part.
                            if (detailDeepEntity.getImgPath() != null && detailDeepEntity.getImgPath().contains("luban")) {
                                map.put("deep_img" + i, deepEntityList.get(i).getImgPath());
                                detailDeepEntity.setImgPath("deep_img" + i);
                            }
                            // Null path and text become empty strings so the contains check and
                            // trim below cannot throw on them.
                            if (detailDeepEntity.getImgPath() == null) {
                                detailDeepEntity.setImgPath("");
                            }
                            if (detailDeepEntity.getText() == null) {
                                detailDeepEntity.setText("");
                            }
                            String builder;
                            // An entry with a non-empty origin_img that is not being uploaded
                            // sends origin_img as its image; uploaded entries and entries without
                            // origin_img send imgPath, which is "" for text sections.
                            if (!"".equals(deepEntityList.get(i).getOrigin_img()) && deepEntityList.get(i).getOrigin_img() != null && !deepEntityList.get(i).getImgPath().contains("deep_img")) {
                                // Text "Hi" at position 3 with origin_img "a.png" gives {
                                // "image":"a.png","sort":3,"description":"Hi"}; JSONObject.quote
                                // supplies the quotes and escapes the description.
                                builder = "{ \"image\":\"" + detailDeepEntity.getOrigin_img() + "\",\"sort\":" + detailDeepEntity.getPosition() + ",\"description\":" + JSONObject.quote(detailDeepEntity.getText().trim()) + "}";
                            } else {
                                builder = "{ \"image\":\"" + detailDeepEntity.getImgPath() + "\",\"sort\":" + detailDeepEntity.getPosition() + ",\"description\":" + JSONObject.quote(detailDeepEntity.getText().trim()) + "}";
                            }
                            // Each JSON string becomes one Base64 form value with no line breaks;
                            // getBytes uses the platform default charset.
                            String encode = Base64.encodeToString(builder.getBytes(), Base64.NO_WRAP);
                            list.add(encode);
                        }
                        // Restores local paths: an entry whose path is now a map key gets its file
                        // path back, so the list and Contents keep pointing at the files after
                        // saving.
                        for (int i = 0; i < deepEntityList.size(); i++) {
                            if (map.get(deepEntityList.get(i).getImgPath()) != null) {
                                deepEntityList.get(i).setImgPath(map.get(deepEntityList.get(i).getImgPath()));
                            }
                        }
                        // map is passed along so each file is attached under the same "deep_img"
                        // key the JSON names.
                        requestSave(list, map);
                    } else {
                        finish();
                    }
                } else {
                    Contents.brandDetailDeepEntities.clear();
                    if (isEdit) {
                        requestSave(null, null);
                    } else {
                        finish();
                    }
                }
            }
        }, true, R.color.blue27aedd);
    }

    public void initView() {
        // Created here, so the Save handler and result callbacks depend on initView having run
        // from initUI.
        entityList = new ArrayList<>();
        if (detailEntity != null) {
            entityList.add(detailEntity);
        } else {
            entityList.addAll(Contents.brandDetailDeepEntities);
        }
        mIvAdd = (ImageView) findViewById(R.id.iv_add);
        mRecyclerviewBrandDetailEdit = (RecyclerView) findViewById(R.id.recyclerview_brand_detail_edit);
        mRecyclerviewBrandDetailEdit.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BrandDetailDeepEditAdapter(this, entityList);
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        // The header is inflated without a parent; its own add icon opens a popup offering text,
        // gallery or camera.
        View view = LayoutInflater.from(this).inflate(R.layout.brand_detail_top_view, null);
        ImageView addImage = (ImageView) view.findViewById(R.id.iv_add);
        addImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final BrandDetailEditPopView popView = new BrandDetailEditPopView(BrandDeepDetailEditActivity.this);
                int width = popView.getWidth();
                int height = popView.getHeight();
                int[] localtation = new int[2];
                addImage.getLocationOnScreen(localtation);
                popView.setTextOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BrandDeepDetailEditActivity.this, BrandDetailTextEditActivity.class);
                        BrandDetailDeepEntity deepEntity = new BrandDetailDeepEntity();
                        deepEntity.setType("0");
                        deepEntity.setText("");
                        // Position 0 makes the returned text land at the top of the list; this
                        // screen sends "type" 1 to the text editor.
                        deepEntity.setPosition(0);
                        intent.putExtra("data", deepEntity);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, ADD_TEXT_EDIT_CODE);
                        popView.dismiss();
                    }
                });
                popView.setPicOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
                        // Gallery and camera results arrive through binGoResultIntface under codes
                        // 2254 and 2542, not through the branches in onActivityResult.
                        navigatorForAction(intent, 2254, binGoResultIntface);
                        popView.dismiss();
                    }
                });
                popView.setCameraOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        captureCameraImg();
                        popView.dismiss();
                    }
                });
                // The popup is placed 300 px left of and 30 px below the add icon's on-screen
                // top-left corner.
                popView.showAtLocation(view, Gravity.NO_GRAVITY, localtation[0] - 300, localtation[1] + 30);
            }
        });
        headerAdapter.addHeaderView(view);
        mRecyclerviewBrandDetailEdit.setAdapter(headerAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Exceptions here, such as a null data Intent or a position outside the list, are caught
        // and ignored, leaving the list as it was.
        try {
            if (requestCode == TEXT_EDIT_CODE) {
                BrandDetailDeepEntity deepEntity = (BrandDetailDeepEntity) data.getSerializableExtra("data");
                entityList.set(deepEntity.getPosition(), deepEntity);
                adapter.notifyDataSetChanged();
            } else if (requestCode == ADD_TEXT_EDIT_CODE) {
                BrandDetailDeepEntity detailDeepEntity = (BrandDetailDeepEntity) data.getSerializableExtra("data");
                // Inserting at the returned position then renumbering keeps positions equal to
                // indexes: with entries 0,1 and a new one at 0, the old ones become 1,2.
                entityList.add(detailDeepEntity.getPosition(), detailDeepEntity);
                for (int i = 0; i < entityList.size(); i++) {
                    entityList.get(i).setPosition(i);
                }
                adapter.notifyDataSetChanged();
                mRecyclerviewBrandDetailEdit.scrollToPosition(adapter.getItemCount() - 1);
            }
        } catch (Exception e) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compresses the image at path with Luban, skipping files under 100 KB, then adds it as an
     * image section; on failure only a toast is shown and nothing is added.
     */
    public void picCompress(String path) {
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        BrandDetailDeepEntity deepEntity = new BrandDetailDeepEntity();
                        deepEntity.setPosition(0);
                        deepEntity.setText("");
                        deepEntity.setType("1");
                        deepEntity.setImgPath(file.getPath());
                        // New images always go to index 0, and renumbering shifts every older
                        // entry down by one.
                        entityList.add(deepEntity.getPosition(), deepEntity);
                        for (int i = 0; i < entityList.size(); i++) {
                            entityList.get(i).setPosition(i);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        Config.Toast(getString(R.string.picture_compression_failed));
                    }
                }).launch();    //启动压缩
    }

    //拍照
    public static String capturePath;
    /**
     * Callback handed to navigatorForAction for both gallery and camera; it forwards to
     * BingoOnActivityResult.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {

        @Override
        public void backResult(int reqCode, int resultCode, Intent data) {
            BingoOnActivityResult(reqCode, resultCode, data);
        }
    };

    private final String IMAGE_TYPE = "image/*";

    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks return here, so data is only used for RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2542) {
            picCompress(capturePath);
        } else if (requestCode == 2254) {
            try {
                // The picked content Uri is copied to a cache file so Luban receives a file path;
                // copy failures are only logged.
                File file = PickerImageDialog.copyUriToCache(this, data.getData());
                if (file.exists()) {
                    picCompress(file.getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //跳转相机
    private void captureCameraImg() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Setting.DIR_IMAGE is created if missing so the photo file can be written there.
        File file = new File(Setting.DIR_IMAGE);
        if (!file.exists()) {
            file.mkdirs();
        }
        // 照相后图片保存的临时路径地址
        capturePath = Setting.DIR_IMAGE + "/" + System.currentTimeMillis() + ".jpg";
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The camera writes to capturePath, named by the current milliseconds, through the Uri
        // from Config.getUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Config.getUri(new File(capturePath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        navigatorForAction(intent, 2542, binGoResultIntface);
    }


    private void showDialog() {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(getString(R.string.add_store_sure_to_delete));
        dialog.setButton2(getString(R.string.delete), new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Contents.brandDetailDeepEntities.clear();
                finish();
            }
        });
        dialog.getBtnOK().setTextColor(getResources().getColor(R.color.yellow_f5a623));
        dialog.show();
    }

    /**
     * Posts action "editProductDetailSection" with the product id, each encoded section as
     * arrDetailSection[i], and each map entry as a file part named by its key, sent as "image/png"
     * after BitmapsUtil.ratio; null arguments send only action and id.
     */
    public void requestSave(List<String> detail_images, HashMap<String, String> imgs) {
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "editProductDetailSection");
        params.put("id", productId);
        if (detail_images != null) {
            for (int i = 0; i < detail_images.size(); i++) {
                params.put("arrDetailSection[" + i + "]", detail_images.get(i));
            }
        }
        if (imgs != null) {
            for (String key : imgs.keySet()) {
                params.put(key, BitmapsUtil.ratio(BrandDeepDetailEditActivity.this, imgs.get(key)), key, "image/png");
            }
        }
        // A new presenter is built for each save and delivers the reply to commonView.
        mPresenter = new CommonPresenterImpl<String>(commonView, new String(), null, MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }

    /**
     * On error shows a save-failed toast with the result text and stops the loading animation; on
     * success toasts and closes the activity.
     */
    public CommonView commonView = new CommonView<String>() {

        @Override
        public void showError(Object result) {
            StringUtil.showToast(getString(R.string.add_address_save_failed) + result.toString());
            setIsLoadingAnim(false);
        }

        @Override
        public void getDataList(String msg) {
            setIsLoadingAnim(false);
            Config.Toast(getString(R.string.add_address_save_succeed));
            finish();
        }
    };
}
