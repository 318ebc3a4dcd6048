/*
 * Edits one company-type section entry: a text body of up to 700 characters plus up to six linked
 * stones shown in a photo grid. The entry arrives in the intent as a ListBean, and initData fills
 * the text field and three parallel collections from it: lists feeds the grid, mBindList holds
 * stone entities for the picker, and the static Bimp.tempSelectBitmap is shared with the gallery.
 * Picker results arrive as an EventBus event and rebuild lists and the shared list from mBindList;
 * onResume rebuilds lists and mBindList from the shared list. Send and delete each start a
 * presenter request whose CommonView switches off the loading animation and, on success, closes
 * the screen.
 */
package com.velvito.stonemall.mine.act.compType;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.AddAssociteStoneActivity;
import com.velvito.stonemall.mine.adapter.CompTypeProductPhoteAdapter;
import com.velvito.stonemall.mine.entity.CompTypeDetailEntity;
import com.velvito.stonemall.mine.entity.CompTypePhotoEntity;
import com.velvito.stonemall.mine.utils.widget.CompTypeIntentUtils;
import com.velvito.stonemall.stone.entity.SearchStoneEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.AbsSubNewActivity;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Contents;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.entity.EventMsg;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.main.act.GalleryActivity;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.velvito.stonetmall.photoLookUtil.ImageItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class CompTypeEditProductActivity extends AbsSubNewActivity {
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_comp_type_edit;
    }

    @Override
    public boolean getHideNavLayout() {
        return true;
    }

    /**
     * Rebuilds lists and mBindList from the shared Bimp list, keeping its order, so changes made
     * to that list while another screen was on top reach the grid. Example: two shared items A and
     * B give two grid entries and two stone entities, each holding the item's image path and
     * imageId. The adapter check keeps this from running before initUI has created the lists.
     */
    @Override
    public void onResume() {
        if (mAdapter != null && mAdapter != null) {
            lists.clear();
            mBindList.clear();
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                String path = Bimp.tempSelectBitmap.get(i).getImagePath();
                String img = "" + path.replace("", "");
                CompTypePhotoEntity compTypePhotoEntity = new CompTypePhotoEntity();
                compTypePhotoEntity.setImg(img);
                compTypePhotoEntity.setName(Bimp.tempSelectBitmap.get(i).imageId);
                lists.add(compTypePhotoEntity);
                SearchStoneEntity stoneEntity = new SearchStoneEntity();
                stoneEntity.setStoneImage(img);
                stoneEntity.setStoneName(Bimp.tempSelectBitmap.get(i).imageId);
                mBindList.add(stoneEntity);
            }
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void initUI() {
        // Registers for onEventMainThread; onDestroy unregisters, so the two calls stay paired.
        EventBus.getDefault().register(this);
        mBindList = new ArrayList<>();
        companyTypeName = getIntent().getStringExtra("companyTypeName");
        sectionName = getIntent().getStringExtra("sectionName");
        // The intent must carry "listBean": its meta id is read unguarded a few steps below and is
        // used again by the save and delete requests.
        listBeans = (CompTypeDetailEntity.ListBean) getIntent().getSerializableExtra("listBean");
        llProduct = findViewById(R.id.ll_add_product);
        tvCancel = findViewById(R.id.tv_cancel);
        etContent = findViewById(R.id.edit_content);
        tvContentCount = findViewById(R.id.tv_content_count);
        tvSend = findViewById(R.id.tv_send);
        rlDelete = findViewById(R.id.rl_delete);
        tvTitle = findViewById(R.id.tv_title_1);
        tvTitle.setText(CompTypeIntentUtils.getTitle(this, sectionName));
        llProduct.setVisibility(View.VISIBLE);
        rlDelete.setVisibility(View.VISIBLE);
        // lists must exist before the adapter is built below, which receives it together with the
        // cap addCount (6).
        lists = new ArrayList<>();
        // 选择图片
        photoGridview = findViewById(R.id.gridview);
        photoGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new CompTypeProductPhoteAdapter(this, lists, addCount);
        mAdapter.setMetaId(listBeans.getMeta_id());
        photoGridview.setAdapter(mAdapter);
        photoGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                hintKb();
                // Tapping the last position opens the stone picker only while the shared list
                // holds fewer than addCount images; any other tap opens the gallery at the tapped
                // position.
                if (position == getLists().size() - 1 && Bimp.tempSelectBitmap.size() < getAddCount()) {
                    Intent intent = new Intent(instance, AddAssociteStoneActivity.class);
                    intent.putParcelableArrayListExtra("companyStone", getBindList());
                    // The picker may add only as many stones as fit under six, counting the ones
                    // already bound. Example: with 4 bound stones the limit is 2.
                    intent.putExtra("limit", 6 - getBindList().size());
                    intent.putExtra("type", 1);
                    intent.putExtra("intentType", 1);
                    intent.putExtra("compType", 2);
                    navigatorTo(AddAssociteStoneActivity.class, intent);
                } else {
                    Intent intent = new Intent(instance, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog();
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text must be at least 4 characters long. Example: "  abc " trims to
                // "abc", length 3, so a toast is shown and nothing is sent.
                if (getContentEdit(CompTypeEditProductActivity.this).getText().toString().trim().length() < 4) {
                    StringUtil.showToast("内容至少输入四个字符");
                } else {
                    saveContent(getContentEdit(CompTypeEditProductActivity.this).getText().toString().trim(),
                            getListBean().getMeta_id());
                }
            }
        });
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh dialog and stores it in deleteAlert; its OK button
                // starts the delete request.
                setDeleteAlert(new AlertDialog(instance));
                getDeleteAlert().setMessage("确定删除？");
                getDeleteAlert().setButton2(getString(com.hyphenate.easeui.R.string.ok),
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteCompTypeDetail();
                            }
                        });
                getDeleteAlert().show();
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the full current length, not the size of the change; afterTextChanged
                // reads this value.
                setChangeBeforeContantCount(s.toString().length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Any non-empty text turns Send blue and clickable, but the click handler still
                // applies its own 4-character minimum.
                if (getChangeBeforeContantCount() != 0) {
                    getTvSend().setTextColor(getResources().getColor(R.color.city_text_blue));
                    getTvSend().setClickable(true);
                } else {
                    getTvSend().setTextColor(getResources().getColor(R.color.gery_subtitle));
                    getTvSend().setClickable(false);
                }
                // The counter shows the current length against the 700 limit, for example
                // "12/700".
                getTvContentCount().setText(getChangeBeforeContantCount() + "/" + 700);
                int start = etContent.getSelectionStart();
                int end = etContent.getSelectionEnd();
                // Above contentMaxNum, the text from the character before the cursor through the
                // selection end is removed and written back. The cursor then returns to its old
                // position, capped at 700.
                if (getChangeBeforeContantCount() > contentMaxNum) {
                    //删除多余输入的字
                    s.delete(start - 1, end);
                    etContent.setText(s);
                    //光标还原
                    if (start > contentMaxNum) {
                        etContent.setSelection(contentMaxNum);
                    } else {
                        etContent.setSelection(start);
                    }
                }
            }
        });

        initData();

    }

    /**
     * Loads the entry's text, then appends each stone to lists, the shared Bimp list and mBindList
     * in the same order, so index i names the same stone in all three. If stones is null, only the
     * text is loaded. The shared list is appended to, not cleared, so it relies on onDestroy
     * having emptied it.
     */
    private void initData() {
        if (listBeans != null) {
            etContent.setText(listBeans.getContent());
            // Puts the cursor after the loaded text.
            etContent.setSelection(listBeans.getContent().length());
            if (listBeans.getStones() == null) {
                return;
            } else {
                for (int i = 0; i < listBeans.getStones().size(); i++) {
                    CompTypePhotoEntity entity = new CompTypePhotoEntity();
                    entity.setImg("" + listBeans.getStones().get(i).getStone_image());
                    entity.setName(listBeans.getStones().get(i).getStone_name());
                    lists.add(entity);

                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath("" + listBeans.getStones().get(i).getStone_image());
                    imageItem.setImageId(listBeans.getStones().get(i).getStone_name());
                    Bimp.tempSelectBitmap.add(imageItem);

                    SearchStoneEntity searchStoneEntity = new SearchStoneEntity();
                    searchStoneEntity.setStoneName(listBeans.getStones().get(i).getStone_name());
                    searchStoneEntity.setStoneImage(listBeans.getStones().get(i).getStone_image());
                    mBindList.add(searchStoneEntity);

                }
                mAdapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Asks for confirmation before leaving; OK dismisses the dialog and finishes without sending
     * anything.
     */
    private void showDialog() {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(this.getString(R.string.quit_edit));
        dialog.setButton2(getString(com.hyphenate.easeui.R.string.ok), new AlertDialog.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }


    /**
     * Back shows the quit confirmation and consumes the key. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Removes only from mBindList and ignores indexes at or past its size; lists and the shared
     * list are left as they are. A negative index still reaches ArrayList.remove, which throws.
     */
    public void removeStoneProduct(int index) {
        if (index < mBindList.size())
            mBindList.remove(index);
    }

    @Override
    public void onDestroy() {
        // Empties the static shared list after the superclass teardown, so the next editor starts
        // from an empty list before initData appends to it.
        super.onDestroy();
        Bimp.tempSelectBitmap.clear();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 添加详情接口
     */
    public void addCompanyTypeDetailSection(final String companyTypeName, String sectionName, String address) {
        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "addCompanyTypeDetailSection");
        params.put("companyTypeName", companyTypeName);
        params.put("sectionName", sectionName);
        params.put("content", address);
        // Joins the non-null stone names with "|" and strips the leading bar. Example: A, null, B
        // builds "|A|B" and sends "A|B"; with no names the value stays "".
        String name = "";
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getName() != null) {
                name = name + "|" + lists.get(i).getName();
            }
        }
        if (name.length() > 1) {
            name = name.substring(1, name.length());
        }

        params.put("stoneName", name);
        // The response is handled as a String and goes to addSectionView.
        mPresenter = new CommonPresenterImpl<String>(
                addSectionView,
                new String(),
                null,
                MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }


    /**
     * Delete result: success ends the loading animation, shows a toast and closes the screen; an
     * error ends the animation and keeps the screen open.
     */
    public CommonView deleteDetailView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            setIsLoadingAnim(false);
            Config.Toast("删除成功");
            finish();
        }

        @Override
        public void showError(Object obj) {
            StringUtil.showToast("删除失败：" + obj.toString());
            setIsLoadingAnim(false);
        }
    };

    /**
     * Save result for saveContent: success ends the loading animation, shows a toast and finishes;
     * failure shows the server message and stays.
     */
    public CommonView editContentView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            setIsLoadingAnim(false);
            Config.Toast("保存成功");
            finish();
        }

        @Override
        public void showError(Object obj) {
            StringUtil.showToast("保存编辑内容失败：" + obj.toString());
            setIsLoadingAnim(false);
        }
    };

    /**
     * 添加石材
     */
    public void addCompanyTypeDetailSectionStone(String metaId, String stoneName) {
        // Posts a single stone name for the given meta id to the shared endpoint, with the action
        // given as a parameter. This request does not switch the loading animation on, and its
        // response goes to saveStoneView.
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "addCompanyTypeDetailSectionStone");
        params.put("metaId", metaId);
        params.put("stoneName", stoneName);
        mPresenter = new CommonPresenterImpl<String>(
                saveStoneView,
                new String(),
                MyApp.BACK_STRING);
        mPresenter.postData(url, params);
    }

    public CommonView saveStoneView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {
            StringBuilder sb = new StringBuilder();
            sb.append("保存石材成功：");
            sb.append(list);
        }

        @Override
        public void showError(Object obj) {
            StringUtil.showToast("保存石材失败：" + obj.toString());
        }
    };


    /**
     * Success has no visible effect; only a failure shows a toast.
     */
    public CommonView deleteStoneView = new CommonView<String>() {
        @Override
        public void getDataList(String list) {

        }

        @Override
        public void showError(Object obj) {
            StringUtil.showToast("删除石材失败：" + obj.toString());
        }
    };

    /**
     * Unlike the other requests, this one is a GET to a URL built from the entry's meta id.
     * deleteDetailView then switches off the loading animation.
     */
    public void deleteCompTypeDetail() {
        //删除详情接口
        String url = WebService.delCompanyTypeDetailSection(listBeans.getMeta_id());
        mPresenter = new CommonPresenterImpl<String>(
                deleteDetailView,
                new String(),
                MyApp.BACK_STRING);
        mPresenter.getUrlData(url);
    }

    /**
     * 删除石材
     */
    public void deletePic(String metaId, String stoneName) {
        // Posts the delete-stone action for one stone name under the meta id, and reports through
        // deleteStoneView.
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "delCompanyTypeDetailSectionStone");
        params.put("metaId", metaId);
        params.put("stoneName", stoneName);
        mPresenter = new CommonPresenterImpl<String>(
                deleteStoneView,
                new String(),
                MyApp.BACK_STRING);
        mPresenter.postData(WebService.getHttpurl(), params);
    }

    //编辑内容修改

    public void saveContent(String content, String metaId) {
        // The whole current stone set goes out in one edit request as the same "|"-joined names
        // used by addCompanyTypeDetailSection. So stones no longer in lists are absent from the
        // saved entry.
        String name = "";
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getName() != null) {
                name = name + "|" + lists.get(i).getName();
            }
        }
        if (name.length() > 1) {
            name = name.substring(1, name.length());
        }
        setIsLoadingAnim(true);
        String url = WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "editCompanyTypeDetailSection");
        params.put("metaId", metaId);
        params.put("content", content);
        params.put("stoneName", name);
        mPresenter = new CommonPresenterImpl<String>(
                editContentView,
                new String(),
                MyApp.BACK_STRING);
        mPresenter.postData(WebService.getHttpurl(), params);
    }

    /**
     * EventBus delivers EventMsg here on the main thread. Only EVENT_CASE_ASSOCIATE_SELECT is
     * handled, and its bundle must contain "selectList".
     */
    public void onEventMainThread(EventMsg event) {
        Bundle data = event.data;
        int what = event.msg;
        if (what == Contents.EVENT_CASE_ASSOCIATE_SELECT) {
            ArrayList<SearchStoneEntity> list = data.getParcelableArrayList("selectList");
            // New picks are appended to the stones already bound. lists and the shared list are
            // then rebuilt from the whole of mBindList, so all three end up matching. Example: 2
            // bound plus 3 picked gives 5 entries in each.
            mBindList.addAll(list);
            for (int i = 0; i < list.size(); i++) {
            }
            lists.clear();
            Bimp.tempSelectBitmap.clear();
            for (int i = 0; i < mBindList.size(); i++) {
                String img = "" + mBindList.get(i).getStoneImage().replace("", "");
                CompTypePhotoEntity compTypePhoto = new CompTypePhotoEntity();
                compTypePhoto.setImg(img);
                compTypePhoto.setName(mBindList.get(i).getStoneName());
                lists.add(compTypePhoto);
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(img);
                imageItem.setImageId(mBindList.get(i).getStoneName());
                Bimp.tempSelectBitmap.add(imageItem);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Static entry point that forwards a result to the given activity's BingoOnActivityResult.
     */
    public static void dispatchActivityResult(CompTypeEditProductActivity activity, int requestCode,
                                              int resultCode, Intent data) {
        activity.BingoOnActivityResult(requestCode, resultCode, data);
    }


    /**
     * Callback that routes any back-result it receives through dispatchActivityResult to this
     * activity.
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {

        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            dispatchActivityResult(CompTypeEditProductActivity.this, requestCode, resultCode, data);
        }
    };

    private TextView tvTitle;
    private GridView photoGridview;
    public CompTypeProductPhoteAdapter mAdapter;
    /**
     * Stone entities sent to the picker; their count sets the picker's limit.
     */
    private ArrayList<SearchStoneEntity> mBindList;
    /**
     * Cap on linked stones, used by the grid tap check and passed to the adapter.
     */
    private int addCount = 6;
    private LinearLayout llProduct;
    private EditText etContent;
    private TextView tvContentCount;
    private TextView tvCancel;
    private TextView tvSend;
    private String companyTypeName = "";
    private String sectionName = "";
    /**
     * Grid items: one image and stone name per linked stone, and the source of the "|"-joined
     * names sent on save.
     */
    private List<CompTypePhotoEntity> lists;
    private int imageIndex;
    private RelativeLayout rlDelete;
    private AlertDialog deleteAlert;
    private PickerImageDialog pickerImageDialog;
    /**
     * The entry being edited; its meta id keys the save and delete requests.
     */
    private CompTypeDetailEntity.ListBean listBeans;
    private int beforeTextCount = 0;
    /**
     * Text length cap enforced in afterTextChanged; the counter label repeats the same 700.
     */
    private final int contentMaxNum = 700;
    /**
     * Length of the text after the latest change, written in onTextChanged and read in
     * afterTextChanged.
     */
    private int changeBeforeContantCount;
    private int changeBeforeTitleCount;


    public List getLists() {
        return lists;
    }

    public int getAddCount() {
        return addCount;
    }

    /**
     * Result handler for addCompanyTypeDetailSection: success shows the server's reply in a toast
     * and finishes; an error ends the loading animation and stays.
     */
    public CommonView addSectionView = new CommonView<String>() {
        @Override
        public void getDataList(String mList) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存成功：" + mList);
            finish();
        }

        @Override
        public void showError(Object obj) {
            setIsLoadingAnim(false);
            StringUtil.showToast("保存失败：" + obj.toString());
        }
    };



    public ArrayList<SearchStoneEntity> getBindList() {
        return mBindList;
    }

    public void showQuitDialog() {

        showDialog();
    }

    /**
     * Static accessor the Send handler uses to read the text field of the given activity.
     */
    public static EditText getContentEdit(CompTypeEditProductActivity compTypeEditProductActivity) {
        return compTypeEditProductActivity.etContent;
    }

    public CompTypeDetailEntity.ListBean getListBean() {
        return listBeans;
    }

    public AlertDialog getDeleteAlert() {
        return deleteAlert;
    }

    public void setDeleteAlert(AlertDialog deleteAlert) {
        this.deleteAlert = deleteAlert;
    }

    public int getChangeBeforeContantCount() {
        return changeBeforeContantCount;
    }

    public void setChangeBeforeContantCount(int changeBeforeContantCount) {
        this.changeBeforeContantCount = changeBeforeContantCount;
    }

    public TextView getTvSend() {
        return tvSend;
    }

    public TextView getTvContentCount() {
        return tvContentCount;
    }
}
