/*
 * Records each shown push notification as a row of a private SQLite table and reports how many
 * rows exist. A single instance built on the application context owns one SQLiteOpenHelper, which
 * creates the table the first time the database is opened. save inserts one row per call without
 * checking for a repeated msg_id, so showing the same message twice counts it twice in getCount.
 */
package com.velvito.stonetmall.main.fg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 推送通知记录：每条展示过的通知存入本地数据库，主界面读取记录条数
 */
public class NotificationService {
    private static final String DB_NAME = "XGNotification.db";
    private static final String TABLE = "notification";
    private static NotificationService instance;
    /**
     * Opens the database lazily, on the first getWritableDatabase or getReadableDatabase call, and
     * keeps it for the life of the instance.
     */
    private final SQLiteOpenHelper helper;

    private NotificationService(Context context) {
        // Schema version 1 with an empty onUpgrade, so a change to the table also needs a higher
        // version and an upgrade step here.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
                        + " title TEXT, content TEXT, notificationActionType INTEGER, update_time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * synchronized so two threads racing on first use can't build two helpers on one file; keeping
     * only the application context means the static instance holds no Activity.
     */
    public static synchronized NotificationService getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each column takes the matching getter of the notification; id is filled by AUTOINCREMENT and
     * ids is not stored.
     */
    public void save(XGNotification notification) {
        ContentValues values = new ContentValues();
        values.put("msg_id", notification.getMsg_id());
        values.put("title", notification.getTitle());
        values.put("content", notification.getContent());
        values.put("notificationActionType", notification.getNotificationActionType());
        values.put("update_time", notification.getUpdate_time());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * 通知记录条数
     */
    public int getCount() {
        // COUNT(*) returns exactly one row even on an empty table, so the 0 fallback only covers
        // an empty cursor.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
