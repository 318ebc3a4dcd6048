/*
 * An EaseUser built from a username only; UserDao returns cached users as this type.
 */
package com.velvito.stonetmall.chatui.newhelper;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 不在好友列表里的聊天对象(商家、发布者等),只按用户名聊天
 */
public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username);
	}
}
