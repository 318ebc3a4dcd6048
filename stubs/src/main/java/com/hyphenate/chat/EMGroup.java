/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.chat.EMGroup (the SDK's native core,
 * libhyphenate.so, cannot run on this host): a chat group, by id and name, as the chat service
 * describes it.
 */
package com.hyphenate.chat;

public class EMGroup {

    private final String groupId;
    private final String groupName;

    EMGroup(String groupId, String groupName) {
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
