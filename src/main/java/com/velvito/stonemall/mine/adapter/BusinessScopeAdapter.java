/*
 * Renders selectable category entries in an AdapterView, each with a name and a checkbox icon
 * chosen by the type code given at construction. Types 4 and 3 mark one fixed entry as checked and
 * show the other already-selected entries with the disabled icon. In those types the icon is
 * hidden for every other entry. Any other type simply mirrors each entry's selected flag.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.stone.entity.StoneColorTypeTextureEntity;
import com.velvito.stonetmall.R;

import java.util.List;

public class BusinessScopeAdapter extends BaseAdapter {
	private List<StoneColorTypeTextureEntity> mList;
	/**
	 * Type code; the two-argument constructor leaves it at 0, which takes the generic branch.
	 */
	private int mType;
	private Context mContext;
	/**
	 * Defaults to the empty string, so the equals call below never meets a null. With the
	 * three-argument constructor, only an entry whose name is empty would match.
	 */
	private String compType="";
	
	public BusinessScopeAdapter(Context context, List<StoneColorTypeTextureEntity> list, int type) {
		this.mContext = context;
		this.mList = list;
		this.mType = type;
	}
	
	public BusinessScopeAdapter(Context context, List<StoneColorTypeTextureEntity> list, int type,String companyType) {
		this.mContext = context;
		this.mList = list;
		this.mType = type;
		this.compType=companyType;
	}

	public BusinessScopeAdapter(Context context, List<StoneColorTypeTextureEntity> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		ViewHolder holder;
		if (convertView == null) {
			view = View.inflate(mContext, R.layout.my_business_scope_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) view.findViewById(R.id.my_business_scope_item_name);
			holder.selectImage = (ImageView) view.findViewById(R.id.my_business_scope_item_select);
			holder.divider = view.findViewById(R.id.line);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		StoneColorTypeTextureEntity scope = mList.get(position);
		
		if(4 == mType){ // 经营类别  把荒料夹胶 和 岗料设为灰色
			// The entry matching the company type is shown checked even if its selected flag is
			// false.
			if(compType.equals(scope.getClassName())){  // 当前商家经营类型 则默认选中
				holder.selectImage.setImageResource(R.drawable.common_checkbox_sel);
				holder.selectImage.setVisibility(View.VISIBLE);
			}else if(scope.isSelected()){ // 荒料夹胶 和 岗料设为灰色
				holder.selectImage.setImageResource(R.drawable.common_checkbox_dis);
				holder.selectImage.setVisibility(View.VISIBLE);
			}else{
				holder.selectImage.setImageResource(R.drawable.common_checkbox_nor);
				holder.selectImage.setVisibility(View.GONE);
			}
			
		}else if(3 == mType){ // 供货范围  把荒料夹胶 和 岗料设为灰色
			
			// In this mode the entry named by this fixed literal is always shown checked, whatever
			// its flag.
			if("石材交易市场".equals(scope.getClassName())){
				holder.selectImage.setImageResource(R.drawable.common_checkbox_sel);
				holder.selectImage.setVisibility(View.VISIBLE);
			}else if(scope.isSelected()){
				holder.selectImage.setImageResource(R.drawable.common_checkbox_dis);
				holder.selectImage.setVisibility(View.VISIBLE);
			}else{
				holder.selectImage.setImageResource(R.drawable.common_checkbox_nor);
				holder.selectImage.setVisibility(View.GONE);
			}
			
		}else if (scope.isSelected()) {
			holder.selectImage.setImageResource(R.drawable.common_checkbox_sel);
		} else {
			holder.selectImage.setImageResource(R.drawable.common_checkbox_nor);
		}

		holder.nameText.setText(scope.getClassName());
		return view;
	}

	/**
	 * Caches the view lookups as the row's tag, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public ImageView selectImage;
		public TextView nameText;
		public View divider;
	}
}
