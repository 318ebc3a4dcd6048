/*
 * Lists public groups fetched from the chat server and joins the one the user taps, closing with
 * RESULT_OK on success. Both server calls run on a new background thread, and every change to the
 * lists or the screen is posted back to the UI thread. groupsList and names are parallel: entry i
 * of names is the name of entry i of groupsList. names backs the adapter, so a clicked position
 * selects the matching group.
 */
package com.velvito.stonetmall.chatui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroupInfo;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开群聊:列出服务器上的公开群,点一个就加入
 */
public class PublicGroupsActivity extends BaseActivity {
	/**
	 * Only one request of this size is made, with a null cursor; later pages are never fetched
	 * here.
	 */
	private static final int PAGE_SIZE = 50;

	private List<EMGroupInfo> groupsList = new ArrayList<EMGroupInfo>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_groups);
		findViewById(R.id.public_groups_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		ListView listView = (ListView) findViewById(R.id.public_groups_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				joinGroup(groupsList.get(position));
			}
		});
		// Loading starts once per creation; there is no refresh on resume.
		loadGroups();
	}

	private void loadGroups() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final EMCursorResult<EMGroupInfo> result = EMClient.getInstance().groupManager()
							.getPublicGroupsFromServer(PAGE_SIZE, null);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Both lists are cleared and rebuilt together on the UI thread so they
							// stay index-aligned with what the adapter shows; null data leaves
							// them empty.
							groupsList.clear();
							names.clear();
							if (result.getData() != null) {
								groupsList.addAll(result.getData());
							}
							for (EMGroupInfo info : groupsList) {
								names.add(info.getGroupName());
							}
							adapter.notifyDataSetChanged();
						}
					});
				} catch (final Exception e) {
					// Any failure leaves the previous list in place and only shows a toast.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StringUtil.showToast("加载数据失败，请检查网络或稍后重试");
						}
					});
				}
			}
		}).start();
	}

	private void joinGroup(final EMGroupInfo info) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMClient.getInstance().groupManager().joinGroup(info.getGroupId());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StringUtil.showToast("已加入群聊 " + info.getGroupName());
							// The result is set only after a successful join, so the caller can
							// tell a join from the user backing out.
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (final Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StringUtil.showToast("加入群聊失败");
						}
					});
				}
			}
		}).start();
	}
}
