/*
 * Shows notification messages in a list, one row per Notification with its message body and
 * inserted text, reusing row views through a ViewHolder kept in each view's tag.
 */
package com.velvito.stonemall.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvito.stonemall.mine.entity.Notification;
import com.velvito.stonetmall.R;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

	private Context mContext;
	private List<Notification> mList;
	public NotificationAdapter(Context context,List<Notification> list){
		super();
		mList = list;
		mContext = context;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched for its two text views; a recycled row takes its
		// holder from the tag.
		if (null == convertView) {

			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.notification_listview, null);
			holder.body = (TextView)convertView.findViewById(R.id.notification_listview_message_body);
			holder.inserted = (TextView)convertView.findViewById(R.id.notification_listview_message_inserted);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// Both text fields are overwritten on every bind, so no text from a row's previous use
		// remains.
		Notification model = mList.get(position);
		holder.body.setText(model.getMessage_body());
		holder.inserted.setText(model.getMessage_inserted());
		return convertView;
	}


	public class ViewHolder {
		public TextView body,inserted;
	}

}
