/*
 * Stand-in for com.tencent.imsdk.TIMGroupManager of the Tencent Cloud IM SDK (legacy TIM API).
 * The real SDK is a native cloud client (libImSDK.so talking to Tencent's IM servers) that
 * cannot load on a JVM; this stand-in and its neighbours keep logins, groups and group
 * messages inside this process.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups and their members, kept in this process. Callbacks arrive on the main thread.
 * Error codes follow the IM server's: 6014 not logged in, 10015 no such group, 10021 group id
 * already used, 10007 not a member.
 */
public class TIMGroupManager {

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    /** 群组 id -> 成员 */
    private final Map<String, Set<String>> groups = new HashMap<>();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * One result per id, in order: code 0 for a group that exists, 10015 for one that does not.
     */
    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callback) {
        List<TIMGroupDetailInfoResult> results = new ArrayList<>();
        synchronized (this) {
            for (String groupId : groupIds) {
                results.add(new TIMGroupDetailInfoResult(groups.containsKey(groupId) ? 0 : 10015));
            }
        }
        TIMManager.post(() -> {
            if (callback != null) {
                callback.onSuccess(results);
            }
        });
    }

    /**
     * Creates the group with the param's id, the logged-in user as its first member, and answers
     * with that id.
     */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> callback) {
        String user = TIMManager.getInstance().loginUser();
        if (user == null) {
            TIMManager.postError(callback, 6014, "sdk not logged in");
            return;
        }
        String groupId = param.groupId;
        synchronized (this) {
            if (groups.containsKey(groupId)) {
                TIMManager.postError(callback, 10021, "group id already used: " + groupId);
                return;
            }
            Set<String> members = new HashSet<>();
            members.add(user);
            groups.put(groupId, members);
        }
        TIMManager.post(() -> {
            if (callback != null) {
                callback.onSuccess(groupId);
            }
        });
    }

    /**
     * Adds the logged-in user to the group (an AVChatRoom needs no approval).
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        String user = TIMManager.getInstance().loginUser();
        if (user == null) {
            TIMManager.postError(callback, 6014, "sdk not logged in");
            return;
        }
        synchronized (this) {
            Set<String> members = groups.get(groupId);
            if (members == null) {
                TIMManager.postError(callback, 10015, "group id invalid: " + groupId);
                return;
            }
            members.add(user);
        }
        TIMManager.post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    /**
     * Removes the logged-in user from the group.
     */
    public void quitGroup(String groupId, TIMCallBack callback) {
        String user = TIMManager.getInstance().loginUser();
        if (user == null) {
            TIMManager.postError(callback, 6014, "sdk not logged in");
            return;
        }
        synchronized (this) {
            Set<String> members = groups.get(groupId);
            if (members == null || !members.remove(user)) {
                TIMManager.postError(callback, 10007, "not a member of group " + groupId);
                return;
            }
        }
        TIMManager.post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    synchronized boolean exists(String groupId) {
        return groups.containsKey(groupId);
    }

    synchronized boolean isMember(String groupId, String user) {
        Set<String> members = groups.get(groupId);
        return members != null && members.contains(user);
    }

    /**
     * What createGroup makes: the group type (e.g. "AVChatRoom"), its name and its id.
     */
    public static class CreateGroupParam {

        private final String groupType;
        private final String groupName;
        private String groupId;

        public CreateGroupParam(String groupType, String groupName) {
            this.groupType = groupType;
            this.groupName = groupName;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
