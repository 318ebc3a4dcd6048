/*
 * Shows the chat home screen: a customer-service entry, a group-list entry, and the local
 * conversations that have at least one message, newest first. Every entry leads to openChat. In
 * share mode, openChat first sends the shared item, read from this activity's own launch extras,
 * to the chosen target and then opens ChatActivity. The static isShare flag is set from the launch
 * intent in onCreate and cleared in onDestroy. The conversation list is rebuilt from the chat
 * client on every onResume.
 */
package com.velvito.stonetmall.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.chatui.newhelper.DemoHelper;
import com.velvito.stonetmall.common.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 微聊首页:客服、群聊入口和会话列表.
 * extra "isShare" 为true时是分享模式:点会话(或在群聊里点群)先把 title/imgUrl/id/des/tag 分享过去,再进入聊天.
 */
public class MainActivity extends BaseActivity {

	/**
	 * 是否处于分享模式,GroupsActivity也要读
	 */
	public static boolean isShare = false;
	/**
	 * 客服昵称,启动时由服务器的客服信息写入
	 */
	public static String kfNick = "客服";

	/**
	 * Backs both the adapter and the item-click handler, so a clicked position indexes the same
	 * list that drew the row; only loadConversationList refills it.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;
	private TextView tvEmpty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_main);
		// Re-read on every creation, so a plain launch turns share mode off even if an earlier
		// screen left it on.
		isShare = getIntent().getBooleanExtra("isShare", false);

		findViewById(R.id.chat_main_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		TextView tvKefu = (TextView) findViewById(R.id.chat_main_kefu_name);
		tvKefu.setText(kfNick);
		findViewById(R.id.chat_main_kefu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a customer-service username there is no chat target, so only a toast is
				// shown and no chat opens.
				if (!StringUtil.isNotNull(Constant.CLIENT_USERNAME)) {
					StringUtil.showToast("暂时联系不上客服,请稍后重试");
					return;
				}
				openChat(Constant.CLIENT_USERNAME, false);
			}
		});
		findViewById(R.id.chat_main_groups).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, GroupsActivity.class);
				// In share mode every launch extra, including title, imgUrl, id, des, tag and
				// isShare itself, is copied, so the group list can share the same item.
				if (isShare) {
					// 分享的内容交给群聊列表
					intent.putExtras(getIntent());
				}
				startActivity(intent);
			}
		});

		tvEmpty = (TextView) findViewById(R.id.chat_main_empty);
		ListView listView = (ListView) findViewById(R.id.chat_main_list);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversationList.get(position);
				openChat(conversation.conversationId(), conversation.isGroup());
			}
		});
	}

	/**
	 * A single chat carries only userId; a group chat also gets chatType 2, so ChatActivity sees
	 * no chatType extra for a one-to-one chat. In share mode the message is sent before the chat
	 * screen starts, whether or not the user then stays in the chat.
	 */
	private void openChat(String userId, boolean isGroup) {
		if (isShare) {
			sendShareMessage(userId, isGroup);
		}
		Intent intent = new Intent(this, ChatActivity.class);
		if (isGroup) {
			intent.putExtra("chatType", 2);
		}
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	/**
	 * 把分享内容作为文字消息发出去,其他字段放在消息属性里
	 */
	private void sendShareMessage(String targetId, boolean isGroup) {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// The title becomes the visible text body and is repeated below as an attribute.
		EMMessage message = EMMessage.createTxtSendMessage(title, targetId);
		if (isGroup) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setAttribute("imgUrl", intent.getStringExtra("imgUrl"));
		message.setAttribute("des", intent.getStringExtra("des"));
		message.setAttribute("title", title);
		message.setAttribute("id", intent.getStringExtra("id"));
		// tag is stored as an int, -1 when the extra is missing, while the string attributes are
		// null when their extras are missing.
		message.setAttribute("tag", intent.getIntExtra("tag", -1));
		EMClient.getInstance().chatManager().sendMessage(message);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here, not only in onCreate, refreshes order, last message and unread counts
		// after returning from a chat.
		loadConversationList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared static flag so a GroupsActivity opened later from elsewhere does not
		// inherit share mode.
		isShare = false;
	}

	/**
	 * 取出有消息的会话,最近的在前
	 */
	private void loadConversationList() {
		conversationList.clear();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			// Empty conversations are dropped so every row has a last message for the sort and for
			// getView.
			if (conversation.getAllMessages().size() != 0) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation c1, EMConversation c2) {
				long t1 = c1.getLastMessage().getMsgTime();
				long t2 = c2.getLastMessage().getMsgTime();
				// Sorts by last-message time in descending order, using comparisons instead of
				// subtraction. For example, times 2000 and 1000 give -1, so the 2000 conversation
				// comes first. Equal times keep their relative order because Collections.sort is
				// stable.
				return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
			}
		});
		// The empty hint is visible exactly when no conversation has messages.
		tvEmpty.setVisibility(conversationList.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private class ConversationAdapter extends BaseAdapter {
		/**
		 * One formatter is shared across all rows; getView calls it on the UI thread.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public Object getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every field below is set again for each position rather
				// than only on inflation.
				convertView = getLayoutInflater().inflate(R.layout.item_chat_conversation, parent, false);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.conversation_name);
			TextView tvMessage = (TextView) convertView.findViewById(R.id.conversation_message);
			TextView tvTime = (TextView) convertView.findViewById(R.id.conversation_time);
			TextView tvUnread = (TextView) convertView.findViewById(R.id.conversation_unread);
			EMConversation conversation = conversationList.get(position);
			String id = conversation.conversationId();
			// The name falls back to the raw conversation id when nothing better is found. A group
			// uses its local group name, and the customer-service id uses kfNick. Anyone else uses
			// the nick that DemoHelper resolves from contacts, other users or the local cache.
			String name = id;
			if (conversation.isGroup()) {
				EMGroup group = EMClient.getInstance().groupManager().getGroup(id);
				if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
					name = group.getGroupName();
				}
			} else if (id.equals(Constant.CLIENT_USERNAME)) {
				name = kfNick;
			} else {
				EaseUser user = DemoHelper.getInstance().getUserInfo(id);
				if (user != null && !TextUtils.isEmpty(user.getNick())) {
					name = user.getNick();
				}
			}
			tvName.setText(name);
			EMMessage last = conversation.getLastMessage();
			// Only text messages show their content; any other type shows a fixed placeholder.
			if (last.getType() == EMMessage.Type.TXT) {
				tvMessage.setText(((EMTextMessageBody) last.getBody()).getMessage());
			} else {
				tvMessage.setText("[消息]");
			}
			tvTime.setText(format.format(new Date(last.getMsgTime())));
			int unread = conversation.getUnreadMsgCount();
			tvUnread.setText(String.valueOf(unread));
			// The badge is hidden at zero, so a recycled row never keeps a stale count visible.
			tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
