/*
 * Shows the photos picked for a company type section as a grid with a trailing "add" cell, and
 * removes photos either locally or after a server call. Two lists are kept in step: the shared
 * static Bimp.tempSelectBitmap holds only the real selections, while entities also holds one
 * placeholder whenever fewer than maxCount remain. notifyDataSetChanged appends that placeholder.
 * deleteImg removes the entry at positionNow from both lists, so positionNow has to be set before
 * it runs. deletePic asks the server to delete an image and calls deleteImg when the reply
 * succeeds.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompTypePhotoEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;
import com.velvito.stonetmall.common.impl.CommonPresenterImpl;
import com.velvito.stonetmall.common.iview.CommonView;
import com.velvito.stonetmall.common.presenter.UrlPresenter;
import com.velvito.stonetmall.common.util.StringUtil;
import com.velvito.stonetmall.common.webservice.WebService;
import com.velvito.stonetmall.photoLookUtil.Bimp;
import com.itheima.roundedimageview.RoundedImageView;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class CompTypePhoteAdapter extends BaseAdapter {
    public Context context;
    public List<CompTypePhotoEntity> entities;
    /**
     * When Bimp.tempSelectBitmap holds exactly this many photos, no placeholder cell is shown.
     */
    public int maxCount = 6;
    public String metaId = "";
    /**
     * Index removed by the next deleteImg call. It is set by a row's delete tap and also read by
     * deletePic's success callback.
     */
    public int positionNow;
    private UrlPresenter mPresenter;
    private String status = "0";

    public CompTypePhoteAdapter(Context context, List<CompTypePhotoEntity> entities, int maxCount) {
        this.entities = entities;
        this.context = context;
        this.maxCount = maxCount;
    }


    public void deleteImg() {
        try {
            // A full selection has no placeholder, so only the photo is removed. Otherwise the
            // placeholder is dropped as well and the refresh adds it back at the new end. Example
            // with maxCount 6 and three photos: entities has 4 entries; deleting index 1 leaves 3,
            // dropping the last leaves 2, and the refresh brings it back to 3.
            if (Bimp.tempSelectBitmap.size() == maxCount) {
                Bimp.tempSelectBitmap.remove(positionNow);

                entities.remove(positionNow);

            } else {
                Bimp.tempSelectBitmap.remove(positionNow);

                entities.remove(positionNow);

                entities.remove(entities.size() - 1);
            }
            // This refresh runs only if both removals succeed. Any exception, such as an
            // out-of-range positionNow, is swallowed and the refresh is skipped.
            notifyDataSetChanged();
        } catch (Exception e) {
        }

    }


    /**
     * Callback for deletePic. A successful reply removes the photo at positionNow, and a failure
     * shows a toast with the error.
     */
    public CommonView commonView = new CommonView<String>() {
        @Override
        public void getDataList(String response) {
            deleteImg();
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("删除图片失败：" + error.toString());
        }
    };

    /**
     * 删除图片接口
     */
    public void deletePic(String metaId, String imageOrigin) {
        WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        params.put("action", "delCompanyTypeDetailSectionImage");
        params.put("metaId", metaId);//id
        params.put("imageOrigin", imageOrigin);//name

        // A presenter is built for each request and told the server replies with a plain String.
        mPresenter = new CommonPresenterImpl<>(commonView, new String(), MyApp.BACK_STRING);//后台数据返回类型为String
        mPresenter.postData(WebService.getHttpurl(), params);
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored, so nothing carries
        // over from another position.
        View view = LayoutInflater.from(context).inflate(R.layout.item_comp_type_photo, null);
        final ViewHolder holder = new ViewHolder(view);

        final CompTypePhotoEntity stonePhotoitem = entities.get(position);

        // With a full selection every cell shows its photo and close icon. Otherwise the last cell
        // is the placeholder and shows the add image and the count text.
        if (Bimp.tempSelectBitmap.size() == maxCount) {
            holder.closeView.setVisibility(View.VISIBLE);
            holder.countView.setVisibility(View.GONE);
            Setting.loadImageCompType(context, stonePhotoitem.getImg(), holder.imageView);
        } else if (position == entities.size() - 1) {
            holder.closeView.setVisibility(View.GONE);
            holder.countView.setVisibility(View.VISIBLE);
            holder.imageView.setBackgroundResource(R.drawable.publish_btn_add_comp);
        } else {
            holder.closeView.setVisibility(View.VISIBLE);
            holder.countView.setVisibility(View.GONE);
            Setting.loadImageCompType(context, stonePhotoitem.getImg(), holder.imageView);
        }

        // Selected over allowed, for example "3/6".
        holder.countView.setText(Bimp.tempSelectBitmap.size() + "/" + maxCount);

        holder.nameView.setText(stonePhotoitem.getName());

        // Tapping the delete area removes the photo locally and does not call deletePic.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positionNow = position;
                deleteImg();
            }
        });

        return view;

    }

    public static class ViewHolder {
        public View itemView;
        public RoundedImageView imageView;
        public ImageView closeView;
        public TextView nameView;
        public TextView countView;
        public RelativeLayout deleteLayout;

        public ViewHolder(View view) {
            itemView = view;
            imageView = (RoundedImageView) itemView.findViewById(R.id.img);
            closeView = (ImageView) itemView.findViewById(R.id.iv_close);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            deleteLayout = (RelativeLayout) itemView.findViewById(R.id.rl_delete);
        }
    }

    public List<CompTypePhotoEntity> getData() {
        return entities;
    }

    @Override
    public void notifyDataSetChanged() {
        // Each call with fewer than maxCount entries appends another placeholder, which is why
        // deleteImg drops the old one first.
        if (entities.size() < maxCount) {
            //生成列表时，最后多加一个 展示为自定义的加号图片
            CompTypePhotoEntity stonePhotoitem = new CompTypePhotoEntity();
            stonePhotoitem.setImg("R.drawable.publish_btn_addpic");
            entities.add(stonePhotoitem);
        }

        super.notifyDataSetChanged();
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

}
