/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.chat.EMGroupInfo (the SDK's native core,
 * libhyphenate.so, cannot run on this host): the id and name of a public group in the chat
 * service's list.
 */
package com.hyphenate.chat;

public class EMGroupInfo {

    private final String groupId;
    private final String groupName;

    EMGroupInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
