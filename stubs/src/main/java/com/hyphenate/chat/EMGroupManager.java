/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.chat.EMGroupManager (the SDK's native
 * core, libhyphenate.so, cannot run on this host): groups. Groups are only known through the chat
 * server, which cannot be reached from here: no group is known locally, and every call to the server
 * fails with a HyphenateException, as with no connection.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

    EMGroupManager() {
    }

    /** The group with this id known on this device: none is. */
    public EMGroup getGroup(String groupId) {
        return null;
    }

    /** The groups known on this device: none. */
    public List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>();
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        throw new HyphenateException(EMClient.NO_SERVER);
    }

    public EMCursorResult<EMGroupInfo> getPublicGroupsFromServer(int pageSize, String cursor) throws HyphenateException {
        throw new HyphenateException(EMClient.NO_SERVER);
    }

    public void joinGroup(String groupId) throws HyphenateException {
        throw new HyphenateException(EMClient.NO_SERVER);
    }
}
