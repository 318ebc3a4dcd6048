/*
 * Binds a caller-owned list of groups to rows that show the group name, or the group id while the
 * name is still empty. For such a row, a background thread fetches the group from the server. It
 * then swaps the fresh object into the same list on the UI thread and calls GroupInterface, which
 * the owner uses to refresh; the adapter never refreshes itself.
 */
package com.velvito.stonetmall.chatui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.velvito.stonetmall.R;

import java.util.List;

/**
 * 群聊列表.群名在本地还没有时,从服务器取回群信息后通过GroupInterface通知刷新
 */
public class GroupAdapter extends BaseAdapter {
	private Context context;
	private List<EMGroup> groups;
	private GroupInterface groupInterface;

	public GroupAdapter(Context context, List<EMGroup> groups) {
		this.context = context;
		// The list is kept by reference, so replacements made by loadGroupFromServer are visible
		// to whoever passed it in.
		this.groups = groups;
	}

	public void setGroupInterface(GroupInterface groupInterface) {
		this.groupInterface = groupInterface;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public EMGroup getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_group, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.group_name);
		EMGroup group = getItem(position);
		if (TextUtils.isEmpty(group.getGroupName())) {
			tvName.setText(group.getGroupId());
			// A fetch starts every time such a row is bound, until a named group replaces the
			// entry.
			loadGroupFromServer(group.getGroupId());
		} else {
			tvName.setText(group.getGroupName());
		}
		return convertView;
	}

	private void loadGroupFromServer(final String groupId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
					// Nothing is updated when the server gives no name or the context is not an
					// Activity, since the swap needs runOnUiThread.
					if (group == null || TextUtils.isEmpty(group.getGroupName()) || !(context instanceof Activity)) {
						return;
					}
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < groups.size(); i++) {
								if (groups.get(i).getGroupId().equals(groupId)) {
									// Every entry with this id is replaced, not just the first.
									groups.set(i, group);
								}
							}
							if (groupInterface != null) {
								groupInterface.getGroupInterface();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public interface GroupInterface {
		void getGroupInterface();
	}
}
