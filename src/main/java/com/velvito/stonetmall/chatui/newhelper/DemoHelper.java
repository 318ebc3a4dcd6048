/*
 * Process-wide chat helper reached through getInstance; it resolves usernames to display users,
 * tracks registered activities and posts new-message alerts. getUserInfo searches the contact map,
 * then the robot map, then the local UserDao cache; both conversation rows and notifications use
 * it for names. Notifier chooses between a status-bar notification and a plain sound by whether
 * activityList is empty. The alert therefore depends on callers pairing pushActivity with
 * popActivity.
 */
package com.velvito.stonetmall.chatui.newhelper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.velvito.stonetmall.R;
import com.velvito.stonetmall.chatui.activity.ChatActivity;
import com.velvito.stonetmall.chatui.db.UserDao;
import com.velvito.stonetmall.common.app.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天的全局帮助类:聊天对象的昵称头像、前台的Activity、新消息提醒
 */
public class DemoHelper {

	/**
	 * Created lazily under the class lock.
	 */
	private static DemoHelper instance = null;

	/**
	 * 好友/发布者等聊天对象
	 */
	private Map<String, EaseUser> contactList = new HashMap<String, EaseUser>();
	/**
	 * 商家等聊天对象
	 */
	private Map<String, EaseUser> robotList = new HashMap<String, EaseUser>();

	private List<Activity> activityList = new ArrayList<Activity>();

	private Notifier notifier = new Notifier();

	private DemoHelper() {
	}

	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void setContactList(Map<String, EaseUser> aContactList) {
		if (aContactList == null) {
			// Null becomes an empty map so getUserInfo can always call get; a non-null map is kept
			// by reference, not copied.
			contactList = new HashMap<String, EaseUser>();
			return;
		}
		contactList = aContactList;
	}

	public void setRobotList(Map<String, EaseUser> robotList) {
		if (robotList == null) {
			this.robotList = new HashMap<String, EaseUser>();
			return;
		}
		this.robotList = robotList;
	}

	/**
	 * 按用户名取聊天对象:先找联系人,再找商家,最后找本地缓存;都没有时返回null
	 */
	public EaseUser getUserInfo(String username) {
		EaseUser user = contactList.get(username);
		if (user == null) {
			user = robotList.get(username);
		}
		// A null username skips the database query.
		if (user == null && username != null) {
			// A new UserDao per call only fetches the shared DbOpenHelper.
			user = new UserDao(MyApp.getInstance()).getContact(username);
		}
		return user;
	}

	public void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			// The newest activity goes to index 0. An activity already present is not added twice,
			// so one popActivity removes it fully.
			activityList.add(0, activity);
		}
	}

	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	public Notifier getNotifier() {
		return notifier;
	}

	/**
	 * 新消息提醒:应用在后台(没有登记的Activity)时发通知栏消息,在前台时只响提示音
	 */
	public class Notifier {
		private static final String CHANNEL_ID = "chat_message";
		private static final int NOTIFY_ID = 0x0365;

		public void onNewMsg(EMMessage message) {
			Context context = MyApp.getInstance();
			// An empty list is treated as the app being in the background.
			if (activityList.isEmpty()) {
				sendNotification(context, message);
			} else {
				Ringtone ringtone = RingtoneManager.getRingtone(context,
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				// A null ringtone is skipped silently.
				if (ringtone != null) {
					ringtone.play();
				}
			}
		}

		private void sendNotification(Context context, EMMessage message) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			String from = message.getFrom();
			EaseUser user = getUserInfo(from);
			// The sender's nickname replaces the raw username only when it is non-empty.
			if (user != null && user.getNick() != null && user.getNick().length() > 0) {
				from = user.getNick();
			}
			String content;
			if (message.getType() == EMMessage.Type.TXT) {
				content = ((EMTextMessageBody) message.getBody()).getMessage();
			} else {
				content = "发来一条新消息";
			}
			Intent intent = new Intent(context, ChatActivity.class);
			// Needed because the activity is started from the application context, outside any
			// existing task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				intent.putExtra("chatType", 2);
			}
			intent.putExtra("userId", message.conversationId());
			// The fixed request code with FLAG_UPDATE_CURRENT keeps one pending intent, whose
			// extras are overwritten by the latest message. The fixed NOTIFY_ID makes each
			// notification replace the previous one, so a tap always opens the most recent
			// conversation.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Android 8.0 and later need a channel before posting; creating it again with the
				// same id does not add a second channel.
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "聊天消息",
						NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
			builder.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(from)
					.setContentText(content)
					.setWhen(message.getMsgTime())
					.setAutoCancel(true)
					.setContentIntent(pendingIntent);
			manager.notify(NOTIFY_ID, builder.build());
		}
	}
}
