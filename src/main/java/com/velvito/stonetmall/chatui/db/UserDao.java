/*
 * Caches chat users' nicknames and avatars in a local SQLite table keyed by username. saveContact
 * writes through the single shared DbOpenHelper. getContact reads the same row back as a
 * RobotUser, or returns null when the username was never saved.
 */
package com.velvito.stonetmall.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.easeui.domain.EaseUser;
import com.velvito.stonetmall.chatui.newhelper.RobotUser;

/**
 * 聊天对象的本地缓存(用户名、昵称、头像)
 */
public class UserDao {
	private static final String TABLE_NAME = "uers";
	private static final String COLUMN_NAME_ID = "username";
	private static final String COLUMN_NAME_NICK = "nick";
	private static final String COLUMN_NAME_AVATAR = "avatar";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存一个联系人,已有时覆盖
	 */
	public void saveContact(EaseUser user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Username is the primary key, so replace removes any existing row for it and inserts this
		// one. A null nick or avatar is not put, so that column is null in the new row.
		values.put(COLUMN_NAME_ID, user.getUsername());
		if (user.getNick() != null)
			values.put(COLUMN_NAME_NICK, user.getNick());
		if (user.getAvatar() != null)
			values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		if (db.isOpen()) {
			db.replace(TABLE_NAME, null, values);
		}
	}

	/**
	 * 取出保存过的联系人,没有时返回null
	 */
	public EaseUser getContact(String username) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		EaseUser user = null;
		Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_NAME_NICK, COLUMN_NAME_AVATAR},
				COLUMN_NAME_ID + " = ?", new String[]{username}, null, null, null);
		if (cursor.moveToFirst()) {
			// Every cached user comes back as a RobotUser, whatever type was saved.
			user = new RobotUser(username);
			// Column indexes follow the projection order: 0 is nick and 1 is avatar.
			user.setNick(cursor.getString(0));
			user.setAvatar(cursor.getString(1));
		}
		cursor.close();
		return user;
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {
		private static final int DATABASE_VERSION = 1;
		private static DbOpenHelper instance;

		private static final String USERNAME_TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NAME + " ("
				+ COLUMN_NAME_NICK + " TEXT, "
				+ COLUMN_NAME_AVATAR + " TEXT, "
				+ COLUMN_NAME_ID + " TEXT PRIMARY KEY);";

		private DbOpenHelper(Context context) {
			super(context, "chat_user.db", null, DATABASE_VERSION);
		}

		static synchronized DbOpenHelper getInstance(Context context) {
			if (instance == null) {
				// Built once from the application context, so all UserDao instances share one
				// helper and none of them holds an Activity.
				instance = new DbOpenHelper(context.getApplicationContext());
			}
			return instance;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created; the key column is declared last
			// but is still the primary key.
			db.execSQL(USERNAME_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
