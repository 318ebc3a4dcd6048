/*
 * Lets the user tick any number of product collections and keeps two comma-terminated strings of
 * the ticked ids and names, such as "3,12,", which are read through getCollectionIds and
 * getCollectionNames. Binding appends an entry for each checked entity not yet listed. A click
 * flips the entity's checked flag, asks for a rebind and, when unticking, cuts the entry out. The
 * flag lives on the entities in listdata, so ticks persist while scrolling, but an entity checked
 * from the start is listed only once its row has been bound. Both strings are empty when nothing
 * is listed.
 */
package com.velvito.stonetmall.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonetmall.R;
import com.velvito.stonetmall.main.entity.ProductCollectionEntity;

import java.util.List;

public class ProductHejiSelectorAdapter extends RecyclerView.Adapter<ProductHejiSelectorAdapter.HejiManagerViewHolder> {
    private List<ProductCollectionEntity> listdata;
    private Context mContext;
    //选择的合集ids
    private StringBuilder collectionIds;
    //选择的合集名称
    private StringBuilder collectionNames;

    public ProductHejiSelectorAdapter(List<ProductCollectionEntity> listdata, Context mContext) {
        this.listdata = listdata;
        this.mContext = mContext;
        collectionIds = new StringBuilder();
        collectionNames = new StringBuilder();
    }

    @Override
    public void onBindViewHolder(@NonNull HejiManagerViewHolder holder, int position) {
        ProductCollectionEntity entity = listdata.get(position);
        holder.name.setText(entity.getName());
        // Checked entries not already listed are appended when a row is bound. A row checked by a click is added
        // here during the rebind from notifyItemChanged, not in the click handler.
        if (entity.getChecked() == 1 && !("," + collectionIds).contains("," + entity.getId() + ",")) {
            collectionIds.append(String.valueOf(entity.getId()) + ",");
            collectionNames.append(entity.getName() + ",");
        }
        holder.selectedIcon.setImageResource(entity.getChecked() == 1 ? R.drawable.publish_radio_sel : R.drawable.publish_radio_def);
        holder.itemView.setOnClickListener(v -> {
            // Any checked value other than 1 counts as unchecked, and a click on such an entity
            // sets it to 1.
            entity.setChecked(entity.getChecked() == 1 ? 0 : 1);
            this.notifyItemChanged(position);
            String id = String.valueOf(entity.getId());
            String name = entity.getName();
            if (entity.getChecked() == 0) {
                // Removes the first whole entry matching the text plus its trailing comma, e.g. "3,12," with
                // id 12: indexOf gives 2, replace 2..5 leaves "3,".
                int id_position = ("," + collectionIds).indexOf("," + id + ",");
                // Names are found by their text, so when two collections share a name, the first
                // listed copy of that name is the one removed.
                int name_position = ("," + collectionNames).indexOf("," + name + ",");
                collectionIds.replace(id_position, id_position + id.length() + 1, "");
                collectionNames.replace(name_position, name_position + name.length() + 1, "");
            }
        });
    }

    @NonNull
    @Override
    public HejiManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HejiManagerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_product_heji_listselector, parent, false));
    }

    /**
     * Ids keep a trailing comma, for example "3,12,".
     */
    public String getCollectionIds() {
        return collectionIds.toString();
    }

    public String getCollectionNames() {
        return collectionNames.toString();
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    public class HejiManagerViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectedIcon;
        public TextView name;

        public HejiManagerViewHolder(@NonNull View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.tv_heji_name);
            this.selectedIcon = itemView.findViewById(R.id.iv_heji_selected);
        }
    }
}
