/*
 * Binds cart entries to rows with a checkbox, image, spec, name, price and quantity controls, and
 * edits the entries in place. Quantity changes are saved through CartService, while selection
 * changes update the select-all box. After either kind of change, the owning CartActivity
 * recomputes its totals and notifyDataSetChanged rebinds the rows. The constructor takes
 * CartActivity as its concrete type because those callbacks are methods on it.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvito.stonemall.mine.act.CartActivity;
import com.velvito.stonemall.mine.entity.CartEntity;
import com.velvito.stonemall.mine.service.CartService;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.app.MyApp;
import com.velvito.stonetmall.common.app.Setting;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CartAdapter extends BaseAdapter {

	private List<CartEntity> mList;
	private Context mContext;
	private CartService mService;
	private CartActivity activity;
	private FinalBitmap fb;

	public CartAdapter(CartActivity context, List<CartEntity> list) {
		mList = list;
		mContext = context;
		activity = context;
		mService = CartService.newInstance();
		fb = MyApp.getInstance().getSetting().fb;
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

		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.goods_item, null);
			holder.countText = (TextView) view.findViewById(R.id.goods_item_count);
			holder.checkBox = (CheckBox) view.findViewById(R.id.goods_item_check);
			holder.image = (ImageView) view.findViewById(R.id.goods_item_image);
			holder.typeText = (TextView) view.findViewById(R.id.goods_item_type);
			holder.nameText = (TextView) view.findViewById(R.id.goods_item_name);
			holder.priceText = (TextView) view.findViewById(R.id.goods_item_price);
			holder.reduceButton = (Button) view.findViewById(R.id.goods_item_reduce);
			holder.increaseButton = (Button) view.findViewById(R.id.goods_item_increase);
			// The control panel and checkbox are made visible once at inflation, and recycled rows
			// keep that state.
			view.findViewById(R.id.goods_item_controlView).setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final CartEntity cartEntity = mList.get(position);
		// Clearing the listener first stops setChecked from firing the previous binding's
		// listener. Otherwise this row's checked state would be written into another row's entity.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(cartEntity.isSelect());
		fb.display(holder.image,Setting.getRealUrl( cartEntity.getStone_image()));
		holder.typeText.setText(cartEntity.getSpec_name());
		holder.nameText.setText(cartEntity.getStone_name());
		holder.priceText.setText(cartEntity.getSpec_price());
		holder.countText.setText(cartEntity.getSpec_amount()+"");

		holder.increaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Increment has no upper bound here. The new amount is saved and the totals are
				// recomputed before the rows rebind.
				cartEntity.setSpec_amount(cartEntity.getSpec_amount() + 1);
				mService.updateCart(cartEntity);
				activity.getAmout();
				notifyDataSetChanged();
			}
		});
		holder.reduceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The decrement is skipped at 1 or below, so this button never takes the amount
				// under 1.
				if (cartEntity.getSpec_amount() <= 1 || cartEntity.getSpec_amount() >= 999) {
					return;
				}
				cartEntity.setSpec_amount(cartEntity.getSpec_amount() - 1);
				mService.updateCart(cartEntity);
				activity.getAmout();
				notifyDataSetChanged();
			}
		});
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Selection is stored only on the entity and, unlike quantity changes, is not
				// passed to CartService.
				cartEntity.setSelect(b);
				// The select-all box and the totals are both recomputed after the entity's flag
				// changes.
				activity.initAllSelectCheckBox();
				activity.getAmout();
				notifyDataSetChanged();
			}
		});
		return view;
	}

	public class ViewHolder {
		public CheckBox checkBox;
		public ImageView image;
		public TextView typeText;
		public TextView nameText;
		public TextView priceText;
		public TextView countText;
		public Button reduceButton;
		public Button increaseButton;
	}
}
