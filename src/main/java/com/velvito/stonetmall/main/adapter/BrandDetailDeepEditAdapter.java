/*
 * A RecyclerView adapter for editing an ordered list of brand detail blocks, where each block is
 * either text (type "0") or an image (type "1"). Each row lets the user add a block after it,
 * delete it, move it up or down, edit its text or replace its image. Text edits go to
 * BrandDetailTextEditActivity through startActivityForResult, with request code 101 to insert and
 * 100 to edit, so those results return to the activity and not to this adapter. Images come from
 * the gallery (2254) or the camera (2542) through navigatorForAction with a callback. The first
 * callback inserts a new image block after the row and the second replaces the row's image. Both
 * read nowPosition and the static capturePath, which are set just before the picker or camera
 * starts, so only one pick can be pending at a time.
 */
package com.velvito.stonetmall.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.act.BaseDotActivity;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.config.Config;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.view.AlertDialog;
import com.velvito.stonetmall.common.view.PickerImageDialog;
import com.velvito.stonetmall.iview.ActionSheet;
import com.velvito.stonetmall.main.act.BrandDeepDetailEditActivity;
import com.velvito.stonetmall.main.act.BrandDetailTextEditActivity;
import com.velvito.stonetmall.main.entity.BrandDetailDeepEntity;
import com.velvito.stonetmall.main.view.BrandDetailEditPopView;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements ActionSheet.MenuItemClickListener so the choice made in the image sheet opened by
 * showActionSheet comes back to onItemClick.
 */
public class BrandDetailDeepEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ActionSheet.MenuItemClickListener {
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Kept as the same list the caller passed in, and changed in place by remove, set and add, so
     * the caller sees every reorder, insert and delete.
     */
    private List<BrandDetailDeepEntity> brandDetailDeepList;
    /**
     * Taken by casting the constructor's context, so the adapter can only be built from a
     * BrandDeepDetailEditActivity; any other context throws ClassCastException.
     */
    private BrandDeepDetailEditActivity activity;
    private final String IMAGE_TYPE = "image/*";
    /**
     * Holds the file the camera is told to write to. It is set before launching the camera and
     * read again when the result arrives. Being static, it is shared by every adapter instance.
     */
    public static String capturePath;
    /**
     * Index of the row whose image action was last chosen. The compress callbacks read it later to
     * decide where to insert or which row to update.
     */
    private int nowPosition = 0;

    public BrandDetailDeepEditAdapter(Context context, List<BrandDetailDeepEntity> brandDetailDeepList) {
        this.inflater = LayoutInflater.from(context);
        this.brandDetailDeepList = brandDetailDeepList;
        this.context = context;
        this.activity = (BrandDeepDetailEditActivity) context;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_* attributes on the item's root view are not
        // applied.
        View view = inflater.inflate(R.layout.item_barnd_detail_edit, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Every listener below captures this bind-time position. The captured index stays
            // correct only because each list change is followed by a notify call that rebinds the
            // affected rows.
            BrandDetailDeepEntity brandDetailDeepEntity = brandDetailDeepList.get(position);
            ViewHolder.getIvAdd(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrandDetailEditPopView brandDetailEditPopView = new BrandDetailEditPopView(context);
                    brandDetailEditPopView.setTextOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BrandDetailTextEditActivity.class);
                            BrandDetailDeepEntity textData = new BrandDetailDeepEntity();
                            textData.setType("0");
                            textData.setText("");
                            // The new text block is meant to go right after this row, so tapping
                            // add on row 2 asks for position 3.
                            textData.setPosition(position + 1);
                            intent.putExtra("data", textData);
                            // The "type" extra together with request code 101 marks this as an
                            // insert, where the editing path further down sends 100.
                            intent.putExtra("type", 1);
                            activity.startActivityForResult(intent, 101);
                            brandDetailEditPopView.dismiss();
                        }
                    });
                    brandDetailEditPopView.setPicOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // picCompress will insert the compressed image at nowPosition + 1,
                            // just below this row.
                            nowPosition = position;
                                Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
                                getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
                                // Gallery picks started here use the first callback, so the chosen
                                // image is added as a new block and does not overwrite one.
                                activity.navigatorForAction(getAlbum, 2254,binGoResultIntface);
                            brandDetailEditPopView.dismiss();
                        }
                    });
                    brandDetailEditPopView.setCameraOnclick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nowPosition = position;
                            captureCameraImg();
                            brandDetailEditPopView.dismiss();
                        }
                    });
                    int[] loc = new int[2];
                    ViewHolder.getIvAdd(viewHolder).getLocationOnScreen(loc);
                    // The popup is placed from the add icon's screen coordinates, moved 300 px
                    // left and 30 px down. For example, an icon at (800, 500) opens the popup at
                    // (500, 530).
                    brandDetailEditPopView.showAtLocation(v, Gravity.NO_GRAVITY, loc[0] - 300, loc[1] + 30);
                }
            });
            ViewHolder.getIvClose(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = new AlertDialog(context);
                    dialog.setMessage(context.getString(R.string.add_store_sure_to_delete));
                    dialog.setButton2(context.getString(R.string.delete), new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Entity position fields are not renumbered here, but
                            // notifyDataSetChanged rebinds every row, which refreshes the captured
                            // positions and the arrow visibility.
                            brandDetailDeepList.remove(position);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            ViewHolder.getIvUp(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The up arrow is hidden on row 0 by the visibility logic at the end of this
                    // method, so position - 1 is always a valid index here. Both entities and
                    // their position fields are swapped. At position 3, the entities at indexes 2
                    // and 3 trade places and both rows are rebound.
                    BrandDetailDeepEntity brandDetailDeepData = brandDetailDeepList.get(position - 1);
                    brandDetailDeepEntity.setPosition(position - 1);
                    brandDetailDeepData.setPosition(position);
                    brandDetailDeepList.set(position, brandDetailDeepData);
                    brandDetailDeepList.set(position - 1, brandDetailDeepEntity);
                    notifyItemRangeChanged(position - 1, 2);
                }
            });

            ViewHolder.getIvDown(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The down arrow is shown only on rows that have a row after them, so position
                    // + 1 stays in range. The swap mirrors the up arrow.
                    BrandDetailDeepEntity brandDetailDeepData = brandDetailDeepList.get(position + 1);
                    brandDetailDeepEntity.setPosition(position + 1);
                    brandDetailDeepData.setPosition(position);
                    brandDetailDeepList.set(position, brandDetailDeepData);
                    brandDetailDeepList.set(position + 1, brandDetailDeepEntity);
                    notifyItemRangeChanged(position, 2);
                }
            });
            ViewHolder.getEtContent(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BrandDetailTextEditActivity.class);
                    // The entity's current index is stored before it is sent, so the edited text
                    // coming back under request code 100 can be matched to this row.
                    brandDetailDeepEntity.setPosition(position);
                    intent.putExtra("data", brandDetailDeepEntity);
                    intent.putExtra("type", 1);
                    activity.startActivityForResult(intent, 100);
                }
            });

            ViewHolder.getIvImg(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Image actions from the sheet all go through the second callback, which
                    // replaces this row's image instead of inserting a new block.
                    nowPosition = position;
                    showActionSheet();
                }
            });
            ViewHolder.getEtContent(viewHolder).setText(brandDetailDeepEntity.getText());
            // Text blocks hide the image view. For image blocks, a path containing "storage" is
            // decoded straight from the file, and any other path is handed to Setting.loadImage1.
            if ("0".equals(brandDetailDeepEntity.getType())) {
                ViewHolder.getIvImg(viewHolder).setVisibility(View.GONE);
            } else {
                ViewHolder.getIvImg(viewHolder).setVisibility(View.VISIBLE);
                String path = brandDetailDeepEntity.getImgPath();
                if (StringUtil.isNotNull(path) && path.contains("storage")) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    ViewHolder.getIvImg(viewHolder).setImageBitmap(bitmap);
                } else {
                    Setting.loadImage1(context, path, ViewHolder.getIvImg(viewHolder));
                }
            }
            // Sets the arrows for each case. A single row shows neither arrow. The first row shows
            // only down; this branch is reached only when size > 1, since size == 1 was handled
            // above. The last row shows only up plus the vEmpty view. Middle rows show both
            // arrows. For a list of 3: row 0 shows down, row 1 shows both, row 2 shows up and
            // vEmpty.
            if (brandDetailDeepList.size() == 1 && position == 0) {
                ViewHolder.getIvUp(viewHolder).setVisibility(View.GONE);
                ViewHolder.getIvDown(viewHolder).setVisibility(View.GONE);
                ViewHolder.getVEmpty(viewHolder).setVisibility(View.GONE);
            } else if (brandDetailDeepList.size() > 0 && position == 0) {
                ViewHolder.getIvUp(viewHolder).setVisibility(View.GONE);
                ViewHolder.getIvDown(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getVEmpty(viewHolder).setVisibility(View.GONE);
            } else if (brandDetailDeepList.size() > 1 && position == brandDetailDeepList.size() - 1) {
                ViewHolder.getIvDown(viewHolder).setVisibility(View.GONE);
                ViewHolder.getIvUp(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getVEmpty(viewHolder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getIvDown(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getIvUp(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getVEmpty(viewHolder).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles results for the insert path. Cancelled results do nothing. A camera result needs no
     * data intent, because the photo was already written to capturePath through EXTRA_OUTPUT. A
     * gallery result is ignored unless external storage is mounted, and its content URI is turned
     * into a file path before compressing. Any exception, such as one from a null data intent, is
     * printed and the pick is dropped.
     */
    private void BingoOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 2542)// 摄像头
        {
            picCompress(capturePath);
        } else if (requestCode == 2254) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return;
            }
            try {
                Uri uri = data.getData();
                String path = PickerImageDialog.getPath(context, uri);
                picCompress(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as BingoOnActivityResult, but it ends in picCompress2, so the result replaces the
     * image at nowPosition instead of adding a block.
     */
    private void BingoOnActivityResult2(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 2542)// 摄像头
        {
            picCompress2(capturePath);
        } else if (requestCode == 2254) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return;
            }
            try {
                Uri uri = data.getData();
                String path = PickerImageDialog.getPath(context, uri);
                picCompress2(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the row's views once when created. The static getters give onBindViewHolder access
     * to the private fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivUp;
        private ImageView ivDown;
        private ImageView ivAdd;
        private TextView etContent;
        private ImageView ivClose;
        private ImageView ivImg;
        private RelativeLayout rlEdit;
        private View vEmpty;

        public ViewHolder(View itemView) {
            super(itemView);
            ivUp = itemView.findViewById(R.id.iv_up);
            ivDown = itemView.findViewById(R.id.iv_down);
            ivAdd = itemView.findViewById(R.id.iv_add);
            etContent = itemView.findViewById(R.id.et_text_describe);
            ivClose = itemView.findViewById(R.id.iv_close);
            ivImg = itemView.findViewById(R.id.iv_img);
            rlEdit = itemView.findViewById(R.id.rl_edit);
            vEmpty = itemView.findViewById(R.id.view_empty);
        }

        public static TextView getEtContent(ViewHolder viewHolder) {
            return viewHolder.etContent;
        }

        public static ImageView getIvImg(ViewHolder viewHolder) {
            return viewHolder.ivImg;
        }

        public static View getVEmpty(ViewHolder viewHolder) {
            return viewHolder.vEmpty;
        }

        public static ImageView getIvAdd(ViewHolder viewHolder) {
            return viewHolder.ivAdd;
        }

        public static ImageView getIvClose(ViewHolder viewHolder) {
            return viewHolder.ivClose;
        }

        public static ImageView getIvUp(ViewHolder viewHolder) {
            return viewHolder.ivUp;
        }

        public static ImageView getIvDown(ViewHolder viewHolder) {
            return viewHolder.ivDown;
        }
    }

    @Override
    public int getItemCount() {
        return brandDetailDeepList.size();
    }

    /**
     * Compresses the picked image with Luban. ignoreBy(100) is Luban's size threshold in KB, below
     * which a file is left uncompressed. The result arrives asynchronously in onSuccess, which is
     * why it relies on nowPosition and not on a parameter.
     */
    public void picCompress(String path) {
        Luban.with(context)
                .load(path)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        BrandDetailDeepEntity imgData = new BrandDetailDeepEntity();
                        // The new block goes right after the tapped row, and then every entity's
                        // position is reset to its list index. With three blocks and row 1 tapped,
                        // the image is inserted at index 2, the old index 2 moves to 3, and
                        // positions become 0 to 3.
                        imgData.setPosition(nowPosition + 1);
                        imgData.setText("");
                        imgData.setType("1");
                        imgData.setImgPath(file.getPath());
                        brandDetailDeepList.add(imgData.getPosition(),imgData);
                        for (int i = 0; i < brandDetailDeepList.size(); i++) {
                            BrandDetailDeepEntity newEntity = brandDetailDeepList.get(i);
                            newEntity.setPosition(i);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list is left unchanged and only a toast is shown.
                        Config.Toast(context.getString(R.string.picture_compression_failed));
                    }
                }).launch();
    }

    public void picCompress2(String path) {
        Luban.with(context)
                .load(path)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Only the image path is replaced, so the row keeps its type and text.
                        // Positions are renumbered the same way as in picCompress.
                        BrandDetailDeepEntity entity = brandDetailDeepList.get(nowPosition);
                        entity.setImgPath(file.getPath());
                        for (int i = 0; i < brandDetailDeepList.size(); i++) {
                            BrandDetailDeepEntity newEntity = brandDetailDeepList.get(i);
                            newEntity.setPosition(i);
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Config.Toast(context.getString(R.string.picture_compression_failed));
                    }
                }).launch();
    }

    public void showActionSheet() {
        // The style is applied to the context before the sheet is built from it, so the sheet is
        // created with that theme.
        context.setTheme(R.style.ActionSheetStyleIOS7s);
        ActionSheet sheet = new ActionSheet(context);
        sheet.setCancelButtonTitle(context.getResources().getString(
                R.string.cancel));
        sheet.addItems(context.getResources().getString(R.string.open_photo),
                context.getResources().getString(R.string.attach_take_pic));
        sheet.setItemClickListener(this);
        sheet.setCancelableOnTouchMenuOutside(true);
        sheet.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        // Item 0 is the first entry added in showActionSheet, which opens the gallery; any other
        // index opens the camera. Both routes use the second callback, so they replace the image.
        if (itemPosition == 0) {
            Intent getAlbum = new Intent(Intent.ACTION_PICK, null);
            getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
            activity.navigatorForAction(getAlbum,
                    2254, binGoResultIntface2);
        } else {
            captureCameraImg2();
        }
    }

    /**
     * Makes sure the image directory exists, then names the output file with the current time in
     * milliseconds so each capture gets its own file. The path is stored in capturePath before
     * launch because the result handler compresses from it.
     */
    private void captureCameraImg() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File fileDir = new File(Setting.DIR_IMAGE);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        capturePath = Setting.DIR_IMAGE + "/" + System.currentTimeMillis() + ".jpg";
        // The read grant lets the camera app open the URI built by Config.getUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Config.getUri(new File(capturePath)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        activity.navigatorForAction(intent, 2542, binGoResultIntface);
    }

    /**
     * Both callback fields run the same steps through navigatorForAction; they differ only in
     * whether the result is inserted (this one) or replaces an image (the next).
     */
    private BaseDotActivity.BackActivityResult binGoResultIntface = new BaseDotActivity.BackActivityResult() {
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult(requestCode, resultCode, data);
        }
    };

    private BaseDotActivity.BackActivityResult binGoResultIntface2 = new BaseDotActivity.BackActivityResult() {
        @Override
        public void backResult(int requestCode, int resultCode, Intent data) {
            BingoOnActivityResult2(requestCode, resultCode, data);
        }
    };

    /**
     * Replacement-path camera capture. The output URI comes from getUriForFile below, and the
     * result goes through the second callback to picCompress2.
     */
    private void captureCameraImg2() {
        File fileDir = new File(Setting.DIR_IMAGE);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        capturePath = Setting.DIR_IMAGE + "/" + System.currentTimeMillis() + ".jpg";
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,getUriForFile(context, new File(capturePath)));
        activity.navigatorForAction(getImageByCamera, 2542, binGoResultIntface2);

    }

    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, "com.velvito.stonetmall.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
