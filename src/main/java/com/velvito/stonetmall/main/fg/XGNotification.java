/*
 * Plain data holder that NotificationService.save reads column by column. The getters and setters
 * use the same names as the table columns, and ids has a setter only, so it never reaches the
 * database.
 */
package com.velvito.stonetmall.main.fg;

/**
 * One push notification that was shown, as NotificationService keeps it.
 */
public class XGNotification {
    /**
     * Stored into the INTEGER msg_id column, which holds a full 64-bit long.
     */
    private long msg_id;
    private String title;
    private String content;
    private int notificationActionType;
    /**
     * Kept as text exactly as set; the table doesn't parse or order by it.
     */
    private String update_time;
    private String ids;

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public void setNotificationActionType(int notificationActionType) {
        this.notificationActionType = notificationActionType;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
