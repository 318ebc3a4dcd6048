/*
 * Shows the stones chosen for a company type product section as a grid with a trailing "add" cell.
 * entities stays in step with the shared static Bimp.tempSelectBitmap and carries one extra
 * placeholder, appended by notifyDataSetChanged whenever fewer than maxCount remain. Tapping a
 * stone's close icon sets positionNow and calls deleteImg. deleteImg removes that entry from both
 * lists and tells the hosting CompTypeEditProductActivity to drop the same position. deletePic
 * sends a server request whose success also ends in deleteImg.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.compType.CompTypeEditProductActivity;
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

public class CompTypeProductPhoteAdapter extends BaseAdapter {
    public Context context;
    public List<CompTypePhotoEntity> entities;
    public int maxCount = 6;
    public String metaId = "";
    /**
     * Index removed by the next deleteImg call. It is set by a close-icon tap and also used by the
     * commonView success callback.
     */
    public int positionNow;
    private UrlPresenter mPresenter;
    private String status = "0";

    public CompTypeProductPhoteAdapter(Context context, List<CompTypePhotoEntity> entities, int maxCount) {
        this.entities = entities;
        this.context = context;
        this.maxCount = maxCount;
    }


    public void deleteImg() {
        try {
            // A full selection has no placeholder to drop. Otherwise the trailing placeholder is
            // removed too. Example with maxCount 6 and four stones: entities has 5 entries;
            // deleting index 0 leaves 4, dropping the last leaves 3, and the refresh brings it
            // back to 4.
            if (Bimp.tempSelectBitmap.size() == maxCount) {
                Bimp.tempSelectBitmap.remove(positionNow);

                entities.remove(positionNow);

            } else {
                Bimp.tempSelectBitmap.remove(positionNow);

                entities.remove(positionNow);

                entities.remove(entities.size() - 1);
            }
            ((CompTypeEditProductActivity) context).removeStoneProduct(positionNow);
            notifyDataSetChanged();
        } catch (Exception e) {
        }

    }


    /**
     * Callback for deletePic. Success runs deleteImg for positionNow, and failure shows a toast
     * with the error.
     */
    public CommonView commonView = new CommonView<String>() {
        @Override
        public void getDataList(String response) {
            deleteImg();
        }

        @Override
        public void showError(Object error) {
            StringUtil.showToast("删除石材失败：" + error.toString());
        }
    };

    /**
     * 删除石材接口
     */
    public void deletePic(String metaId, String stoneName) {
        WebService.getHttpurl();
        AjaxParams params = new AjaxParams();
        // The action asks the server to delete a stone, identified by metaId and stoneName.
        params.put("action", "delCompanyTypeDetailSectionStone");
        params.put("metaId", metaId);//id
        params.put("stoneName", stoneName);//name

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

        // A new row is inflated on every call and convertView is ignored, so no recycled state has
        // to be reset.
        View view = LayoutInflater.from(context).inflate(R.layout.item_comp_type_photo, null);
        final ViewHolder holder = new ViewHolder(view);

        final CompTypePhotoEntity stonePhotoitem = entities.get(position);

        // A full selection shows every cell as a stone with a close icon. Otherwise the last cell
        // is the placeholder, showing the add drawable and the count.
        if (Bimp.tempSelectBitmap.size() == maxCount) {
            holder.closeView.setVisibility(View.VISIBLE);
            holder.countView.setVisibility(View.GONE);
            String image = "";
            if (stonePhotoitem.getImg().contains("")) {
                image = stonePhotoitem.getImg();
            } else {
                image = "" + stonePhotoitem.getImg();
            }
            Setting.loadImageCompType(context, image, holder.imageView);
        } else if (position == entities.size() - 1) {
            holder.closeView.setVisibility(View.GONE);
            holder.countView.setVisibility(View.VISIBLE);
            holder.imageView.setBackgroundResource(R.drawable.publish_btn_addpic);
        } else {
            holder.closeView.setVisibility(View.VISIBLE);
            holder.countView.setVisibility(View.GONE);
            String image = "";
            if (stonePhotoitem.getImg().contains("")) {
                image = stonePhotoitem.getImg();
            } else {
                image = "" + stonePhotoitem.getImg();
            }
            Setting.loadImageCompType(context, image, holder.imageView);
        }

        // Selected over allowed, for example "4/6".
        holder.countView.setText(Bimp.tempSelectBitmap.size() + "/" + maxCount);

        holder.nameView.setText(stonePhotoitem.getName());

        // The delete tap is bound to the close icon itself and removes the stone locally without
        // calling deletePic.
        holder.closeView.setOnClickListener(new View.OnClickListener() {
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

        public ViewHolder(View view) {
            itemView = view;
            imageView = (RoundedImageView) itemView.findViewById(R.id.img);
            closeView = (ImageView) itemView.findViewById(R.id.iv_close);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }

    public List<CompTypePhotoEntity> getData() {
        return entities;
    }

    @Override
    public void notifyDataSetChanged() {
        // Appends a placeholder on each call while below maxCount, so deleteImg removes the old
        // one before calling this.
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
