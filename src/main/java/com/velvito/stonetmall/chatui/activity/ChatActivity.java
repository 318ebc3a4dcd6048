/*
 * Opens the conversation named by the extras through the Hyphenate chat manager, marks it read and
 * preloads up to a page of history from the database. The messages list is a copy of
 * conversation.getAllMessages(); refreshMessages rebuilds it after each send, send result,
 * incoming message and resume, and MessageAdapter draws from it. SDK callbacks go through
 * refreshOnUi so the list changes on the UI thread. The message listener is registered only
 * between onResume and onPause.
 */
package com.velvito.stonetmall.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.Constant;
import com.velvito.stonetmall.chatui.newhelper.DemoHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天页面:extra "userId" 为对方的用户名(群聊时为群id),"chatType" 为2时是群聊.
 * 显示会话里的文字消息,可以发文字消息.
 */
public class ChatActivity extends BaseActivity {
	private static final int CHATTYPE_GROUP = 2;
	private static final int PAGE_SIZE = 20;

	private String toChatUsername;
	private int chatType;
	private EMConversation conversation;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	private ListView listView;
	private EditText etInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		// Any value other than 2, the default 1 included, is treated as a one-to-one chat.
		chatType = getIntent().getIntExtra("chatType", 1);

		((TextView) findViewById(R.id.chat_title)).setText(getChatTitle());
		findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		listView = (ListView) findViewById(R.id.chat_list);
		etInput = (EditText) findViewById(R.id.chat_input);
		Button btnSend = (Button) findViewById(R.id.chat_send);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input of only spaces sends nothing and the field keeps its text.
				String content = etInput.getText().toString().trim();
				if (content.length() > 0) {
					sendTextMessage(content);
					etInput.setText("");
				}
			}
		});

		// The last argument asks the SDK to create the conversation when missing, so later code
		// uses it without a null check.
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
				chatType == CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat,
				true);
		conversation.markAllMessagesAsRead();
		// 内存里的消息不到一页时,从数据库再取
		List<EMMessage> msgs = conversation.getAllMessages();
		int msgCount = msgs != null ? msgs.size() : 0;
		// Loads only when the database holds more than memory and memory holds less than a page:
		// with 5 of 50 in memory, 15 more older than the first are loaded.
		if (msgCount < conversation.getAllMsgCount() && msgCount < PAGE_SIZE) {
			String msgId = null;
			if (msgs != null && msgs.size() > 0) {
				msgId = msgs.get(0).getMsgId();
			}
			conversation.loadMoreMsgFromDB(msgId, PAGE_SIZE - msgCount);
		}
		refreshMessages();
	}

	/**
	 * 标题:群聊显示群名,单聊显示对方昵称,没有昵称时显示用户名
	 */
	private String getChatTitle() {
		if (chatType == CHATTYPE_GROUP) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
			if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
				return group.getGroupName();
			}
			return toChatUsername;
		}
		// The support account's title comes from MainActivity.kfNick, before any contact lookup.
		if (toChatUsername != null && toChatUsername.equals(Constant.CLIENT_USERNAME)
				&& !TextUtils.isEmpty(MainActivity.kfNick)) {
			return MainActivity.kfNick;
		}
		EaseUser user = DemoHelper.getInstance().getUserInfo(toChatUsername);
		if (user != null && !TextUtils.isEmpty(user.getNick())) {
			return user.getNick();
		}
		return toChatUsername;
	}

	private void sendTextMessage(String content) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		// Text messages are created as one-to-one chats, so group sends switch the type.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// Success and failure both refresh, so the list shows the new send state; progress is
		// ignored for text.
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				refreshOnUi();
			}

			@Override
			public void onError(int code, String error) {
				refreshOnUi();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		EMClient.getInstance().chatManager().sendMessage(message);
		// Refreshes at once, so the outgoing message shows before sending finishes.
		refreshMessages();
	}

	private void refreshOnUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshMessages();
			}
		});
	}

	private void refreshMessages() {
		// Rebuilds the whole list instead of appending, so it mirrors the conversation's in-memory
		// messages.
		messages.clear();
		List<EMMessage> all = conversation.getAllMessages();
		if (all != null) {
			messages.addAll(all);
		}
		adapter.notifyDataSetChanged();
		if (messages.size() > 0) {
			// Scrolls to the newest message at the bottom.
			listView.setSelection(messages.size() - 1);
		}
	}

	private EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> list) {
			// Only messages of this conversation are marked read and refreshed; one refresh is
			// posted per matching message.
			for (EMMessage message : list) {
				// 只刷新当前会话的消息
				if (toChatUsername.equals(message.conversationId())) {
					conversation.markMessageAsRead(message.getMsgId());
					refreshOnUi();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Added here and removed in onPause, so messages that arrive while the screen is hidden
		// appear through the refresh on the next resume.
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		refreshMessages();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	private class MessageAdapter extends BaseAdapter {
		/**
		 * One formatter per adapter, used from getView on the UI thread.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their views, but both bubbles' visibility is set below, so
			// nothing from an earlier message shows.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_chat_message, parent, false);
			}
			TextView tvTime = (TextView) convertView.findViewById(R.id.chat_item_time);
			TextView tvLeft = (TextView) convertView.findViewById(R.id.chat_item_left);
			TextView tvRight = (TextView) convertView.findViewById(R.id.chat_item_right);
			EMMessage message = messages.get(position);
			tvTime.setText(format.format(new Date(message.getMsgTime())));
			String content;
			// Non-text messages get a placeholder instead of the cast, which would fail for them.
			if (message.getType() == EMMessage.Type.TXT) {
				content = ((EMTextMessageBody) message.getBody()).getMessage();
			} else {
				content = "[暂不支持的消息]";
			}
			if (message.direct() == EMMessage.Direct.SEND) {
				tvRight.setText(content);
				tvRight.setVisibility(View.VISIBLE);
				tvLeft.setVisibility(View.GONE);
			} else {
				// Group messages from others get the sender prefixed: sender "u1" with text "hi"
				// shows as "u1: hi".
				if (chatType == CHATTYPE_GROUP) {
					content = message.getFrom() + ": " + content;
				}
				tvLeft.setText(content);
				tvLeft.setVisibility(View.VISIBLE);
				tvRight.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
