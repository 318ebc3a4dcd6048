/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.chat.EMChatRoom (the SDK's native core,
 * libhyphenate.so, cannot run on this host): a chat room. The app only passes it around as a type
 * and calls none of its members, so it has none here.
 */
package com.hyphenate.chat;

public class EMChatRoom {
}
