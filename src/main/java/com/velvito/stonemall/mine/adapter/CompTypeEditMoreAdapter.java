/*
 * Binds a list of CompTypeEditMoreEntity rows into list items, each with a text block and an
 * optional strip of up to three images. getView reuses a recycled row through the ViewHolder
 * stored in the view's tag and first clears every image, name and visibility a previous position
 * may have left. It then fills the strip from the entity's stones (image plus name), then from its
 * plain images. The plain images overwrite the stone pictures and hide the names. All pictures are
 * loaded through Setting.loadImage1.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.CompTypeEditMoreEntity;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

public class CompTypeEditMoreAdapter extends BaseAdapter {

    /**
     * The adapter keeps a reference to the caller's list, so rows added to it appear once the list
     * view refreshes.
     */
    private List<CompTypeEditMoreEntity> editMoreEntity;
    private Context context;

    public CompTypeEditMoreAdapter(Context context, List<CompTypeEditMoreEntity> editMoreEntity) {
        this.context = context;
        this.editMoreEntity = editMoreEntity;
    }

    @Override
    public int getCount() {
        return editMoreEntity.size();
    }

    /**
     * No row object is returned here, so code handling clicks has to read editMoreEntity by
     * position itself.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means no recycled row is available. A new row is inflated and its
        // looked-up views are kept in the tag, so later calls skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_comp_type_edit, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.iv1 = (ImageView) convertView.findViewById(R.id.riv_1);
            holder.iv2 = (ImageView) convertView.findViewById(R.id.riv_2);
            holder.iv3 = (ImageView) convertView.findViewById(R.id.riv_3);
            holder.tvName1 = (TextView) convertView.findViewById(R.id.tv_product_name_1);
            holder.tvName2 = (TextView) convertView.findViewById(R.id.tv_product_name_2);
            holder.tvName3 = (TextView) convertView.findViewById(R.id.tv_product_name_3);
            holder.llImg = (LinearLayout) convertView.findViewById(R.id.ll_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row still shows what it held for an earlier position, so all three slots are
        // reset to white, empty and visible. Without this, a row with one stone would keep the
        // second and third stones of an earlier row.
        holder.iv1.setImageResource(R.color.white);
        holder.iv2.setImageResource(R.color.white);
        holder.iv3.setImageResource(R.color.white);
        holder.tvName1.setText("");
        holder.tvName2.setText("");
        holder.tvName3.setText("");
        holder.tvName1.setVisibility(View.VISIBLE);
        holder.tvName2.setVisibility(View.VISIBLE);
        holder.tvName3.setVisibility(View.VISIBLE);

        CompTypeEditMoreEntity entity = editMoreEntity.get(position);

        holder.tvContent.setText(entity.getContent());
        // The strip starts hidden and is shown only when one of the two lists below has at least
        // one entry; an empty or null list leaves it hidden.
        holder.llImg.setVisibility(View.GONE);

        //当原石列表不为空，显示原石名称
        if (entity.getStones() != null && entity.getStones().size() > 0) {
            holder.llImg.setVisibility(View.VISIBLE);
            // The size checks pick how many slots to fill: one stone fills slot 1, two fill slots
            // 1 and 2, and three or more fill all three. For example, five stones show only the
            // first three.
            if (entity.getStones().size() == 1) {
                // Concatenating with "" turns the image value into a String for the loader.
                Setting.loadImage1(context, "" + entity.getStones().get(0).getStone_image(), holder.iv1);
                holder.tvName1.setText(entity.getStones().get(0).getStone_name());
            }
            if (entity.getStones().size() == 2) {
                Setting.loadImage1(context, "" + entity.getStones().get(0).getStone_image(), holder.iv1);
                Setting.loadImage1(context, "" + entity.getStones().get(1).getStone_image(), holder.iv2);
                holder.tvName1.setText(entity.getStones().get(0).getStone_name());
                holder.tvName2.setText(entity.getStones().get(1).getStone_name());
            }
            if (entity.getStones().size() >= 3) {
                Setting.loadImage1(context, "" + entity.getStones().get(0).getStone_image(), holder.iv1);
                Setting.loadImage1(context, "" + entity.getStones().get(1).getStone_image(), holder.iv2);
                Setting.loadImage1(context, "" + entity.getStones().get(2).getStone_image(), holder.iv3);
                holder.tvName1.setText(entity.getStones().get(0).getStone_name());
                holder.tvName2.setText(entity.getStones().get(1).getStone_name());
                holder.tvName3.setText(entity.getStones().get(2).getStone_name());
            }

        }

        //当展示列表不为空，显示图片
        if (entity.getImgs() != null && entity.getImgs().size() > 0) {
            // This block runs after the stone block. When an entity has both stones and images,
            // the images replace the stone pictures and the stone names are hidden.
            holder.llImg.setVisibility(View.VISIBLE);
            holder.tvName1.setVisibility(View.GONE);
            holder.tvName2.setVisibility(View.GONE);
            holder.tvName3.setVisibility(View.GONE);
            if (entity.getImgs().size() == 1) {
                Setting.loadImage1(context, "" + entity.getImgs().get(0), holder.iv1);
            }
            if (entity.getImgs().size() == 2) {
                Setting.loadImage1(context, "" + entity.getImgs().get(0), holder.iv1);
                Setting.loadImage1(context, "" + entity.getImgs().get(1), holder.iv2);
            }
            if (entity.getImgs().size() >= 3) {
                Setting.loadImage1(context, "" + entity.getImgs().get(0), holder.iv1);
                Setting.loadImage1(context, "" + entity.getImgs().get(1), holder.iv2);
                Setting.loadImage1(context, "" + entity.getImgs().get(2), holder.iv3);
            }
        }

        if (entity.getImgs() == null && entity.getStones() == null) {
            holder.llImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the views of one inflated row so getView can rebind it without searching the layout
     * again.
     */
    public class ViewHolder {
        private TextView tvContent;
        private ImageView iv1;
        private ImageView iv2;
        private ImageView iv3;
        private TextView tvName1;
        private TextView tvName2;
        private TextView tvName3;
        private LinearLayout llImg;
    }
}
