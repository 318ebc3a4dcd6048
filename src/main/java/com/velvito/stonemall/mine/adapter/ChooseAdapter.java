/*
 * Shows a RecyclerView of selectable name/value rows, such as company addresses or contacts.
 * Static helpers turn address and contact entities into ChooseEntity rows. The caller hands the
 * list in through setDataList and the two state icons through setImageEntities. Binding fills the
 * texts, hides the divider on the last row, sets the right-hand icon from the entry's selected
 * flag, and reports clicks by position to the listener.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvito.stonemall.mine.entity.ChooseEntity;
import com.velvito.stonemall.mine.entity.CompanyAddressEntity;
import com.velvito.stonemall.mine.entity.CompanyConnectEntity;
import com.velvito.stonemall.mine.entity.ImageEntity;
import com.velvito.stonetmall.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseAdapter extends RecyclerView.Adapter {
    /**
     * Slot 0 is the icon for an unselected row and slot 1 the icon for a selected one. Both start
     * as null until setImageEntities replaces the array.
     */
    private ImageEntity[] imageEntities = new ImageEntity[2];
    private ArrayList<ChooseEntity> dataList;
    private Context context;
    private ChooseAdapter.OnItemClickListener onItemClickListener;

    public ChooseAdapter(Context context){
        this.context=context;
    }

    /**
     * Clears the selected flag on every entry in place; a null list is ignored.
     */
    public static void setChooseListAllUnselect(ArrayList<ChooseEntity> list){
        if(list!=null){
            for(ChooseEntity temp:list){
                temp.setSelect(false);
            }
        }
    }

    /**
     * A selected entry needs slot 1 to be set, because its size and resource are read without a
     * null check. An unselected entry with no slot-0 icon simply has its image hidden.
     */
    private void setImage(ViewHolder viewHolder, ChooseEntity entity) {
        ImageEntity entity1 = imageEntities[0];
        ImageEntity entity2 = imageEntities[1];

        if(entity.isSelect()){

            viewHolder.rightImage.getLayoutParams().width = entity2.getWidth();
            viewHolder.rightImage.getLayoutParams().height = entity2.getHeight();
            // The width and height were written into the existing params object, and passing it
            // back makes the view lay out again at the new size.
            viewHolder.rightImage.setLayoutParams(viewHolder.rightImage.getLayoutParams());
            viewHolder.rightImage.setBackgroundResource(entity2.getResId());
            viewHolder.rightImage.setVisibility(View.VISIBLE);

        }else{

            if(entity1==null){
                viewHolder.rightImage.setVisibility(View.GONE);
            }else {
                viewHolder.rightImage.getLayoutParams().width = entity1.getWidth();
                viewHolder.rightImage.getLayoutParams().height = entity1.getHeight();
                viewHolder.rightImage.setLayoutParams(viewHolder.rightImage.getLayoutParams());
                viewHolder.rightImage.setBackgroundResource(entity1.getResId());
                viewHolder.rightImage.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Each address becomes one entry: the name is the province and city joined by a space, the
     * value is the area, and the id is copied. For example, province "A" and city "B" give the
     * name "A B". A null list yields an empty list.
     */
    public static ArrayList<ChooseEntity> transferAddressListToChooseList(List<CompanyAddressEntity> list){
        ArrayList<ChooseEntity> chooseList = new ArrayList<ChooseEntity>();
        if(list!=null){
            for(int i=0;i<list.size();i++){
                CompanyAddressEntity entity = list.get(i);
                ChooseEntity chooseEntity = new ChooseEntity();
                String name = entity.getProv() + " " + entity.getCity();
                chooseEntity.setName(name);
                chooseEntity.setValue(entity.getArea());
                chooseEntity.setId(entity.getId());
                chooseList.add(chooseEntity);
            }
        }

        return chooseList;
    }

    /**
     * Maps a single address the same way the list version does, returning null for a null address.
     */
    public static ChooseEntity transferAddressToChoose(CompanyAddressEntity entity){
        if(entity!=null){
            ChooseEntity chooseEntity = new ChooseEntity();
            String name = entity.getProv() + " " + entity.getCity();
            chooseEntity.setName(name);
            chooseEntity.setValue(entity.getArea());
            chooseEntity.setId(entity.getId());
            return chooseEntity;
        }
        return null;
    }

    /**
     * Each contact becomes one entry with its name, phone as the value, and its id; a null list
     * yields an empty list.
     */
    public static ArrayList<ChooseEntity> transferContactListToChooseList(List<CompanyConnectEntity> list){
        ArrayList<ChooseEntity> chooseList = new ArrayList<ChooseEntity>();
        if(list!=null){
            for(int i=0;i<list.size();i++){
                CompanyConnectEntity entity = list.get(i);
                ChooseEntity chooseEntity = new ChooseEntity();
                chooseEntity.setName(entity.getName());
                chooseEntity.setValue(entity.getPhone());
                chooseEntity.setId(entity.getId());
                chooseList.add(chooseEntity);
            }
        }
        return chooseList;
    }

    /**
     * Maps a single contact as the list version does, returning null for a null contact.
     */
    public static ChooseEntity transferContactToChoose(CompanyConnectEntity entity){
        if(entity!=null){
            ChooseEntity chooseEntity = new ChooseEntity();
            chooseEntity.setName(entity.getName());
            chooseEntity.setValue(entity.getPhone());
            chooseEntity.setId(entity.getId());
            return chooseEntity;
        }
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose,parent,false);
        return new ChooseAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChooseEntity entity = dataList.get(position);
        ChooseAdapter.ViewHolder viewHolder = (ChooseAdapter.ViewHolder)holder;
        viewHolder.title.setText(entity.getName());
        viewHolder.value.setText(entity.getValue());
        // Only the last row hides its divider. INVISIBLE keeps the space, so rows stay the same
        // height.
        if(position==dataList.size()-1){
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        setImage(viewHolder,entity);

        // The position is fixed when the row is bound, so the listener gets the index the row had
        // at that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Until setDataList is called the list is null and the adapter shows no rows.
        return dataList == null ? 0 : dataList.size();
    }


    /**
     * Only replaces the reference; the caller must notify the adapter for rows to refresh.
     */
    public void setDataList(ArrayList<ChooseEntity> dataList) {
        this.dataList = dataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public TextView value;
        public ImageView rightImage;
        public View divider;

        public ViewHolder(View view){
            super(view);
            title = (TextView)view.findViewById(R.id.tv_title);
            value = (TextView)view.findViewById(R.id.tv_value);
            rightImage = (ImageView)view.findViewById(R.id.iv_right);
            divider = view.findViewById(R.id.v_divider);
        }
    }

    public void setImageEntities(ImageEntity[] imageEntities) {
        this.imageEntities = imageEntities;
    }

    public void setOnItemClickListener(ChooseAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
