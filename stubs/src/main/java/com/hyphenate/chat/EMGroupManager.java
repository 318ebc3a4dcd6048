/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.chat.EMGroupManager (the SDK's native
 * core, libhyphenate.so, cannot run on this host): groups, kept by the chat service. The groups the
 * signed-in user is in are also kept here (fetched at sign-in and by getAllGroups), for the calls that
 * must not wait for the network; the others ask the service, and fail with a HyphenateException when
 * it refuses or cannot be reached.
 */
package com.hyphenate.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private final Map<String, EMGroup> joined = new LinkedHashMap<String, EMGroup>();

    EMGroupManager() {
    }

    /** The group with this id among the user's groups kept here, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        return joined.get(groupId);
    }

    /** The user's groups, fresh from the service; those kept here when it cannot be asked. */
    public List<EMGroup> getAllGroups() {
        try {
            JsonElement groups = EMClient.getInstance().request("groups");
            synchronized (this) {
                joined.clear();
                for (JsonElement g : groups.getAsJsonArray()) {
                    EMGroup group = group(g.getAsJsonObject());
                    joined.put(group.getGroupId(), group);
                }
            }
        } catch (HyphenateException e) {
            // signed out or no service: the groups kept here
        }
        synchronized (this) {
            return new ArrayList<EMGroup>(joined.values());
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return group(EMClient.getInstance().request("group", "groupId", groupId).getAsJsonObject());
    }

    public EMCursorResult<EMGroupInfo> getPublicGroupsFromServer(int pageSize, String cursor) throws HyphenateException {
        JsonObject page = EMClient.getInstance().request("publicGroups", "pageSize", String.valueOf(pageSize),
                "cursor", cursor).getAsJsonObject();
        List<EMGroupInfo> groups = new ArrayList<EMGroupInfo>();
        for (JsonElement g : page.getAsJsonArray("data")) {
            EMGroup group = group(g.getAsJsonObject());
            groups.add(new EMGroupInfo(group.getGroupId(), group.getGroupName()));
        }
        // The page carries no cursor for the next page in this stub, unlike the SDK's
        // EMCursorResult, which has getCursor.
        return new EMCursorResult<EMGroupInfo>(groups);
    }

    public void joinGroup(String groupId) throws HyphenateException {
        EMClient.getInstance().request("join", "groupId", groupId);
        getAllGroups();
    }

    /** Forgets the user's groups (logout). */
    synchronized void clear() {
        joined.clear();
    }

    private static EMGroup group(JsonObject g) {
        return new EMGroup(g.get("groupId").getAsString(), g.get("groupName").getAsString());
    }
}
