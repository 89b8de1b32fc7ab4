/*
 * Stand-in for com.tencent.imsdk.TIMConversation of the Tencent Cloud IM SDK (legacy TIM API).
 * The real SDK is a native cloud client (libImSDK.so talking to Tencent's IM servers) that
 * cannot load on a JVM; this stand-in and its neighbours keep logins, groups and group
 * messages inside this process.
 */
package com.tencent.imsdk;

/**
 * A conversation with one peer; for a group conversation the peer is the group id.
 */
public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends msg to this group as the logged-in user. On the main thread the callback gets
     * onSuccess(msg), whose getSender() is that user and whose getConversation() is this group.
     * The message goes to the group's other members, not back to this app's own listeners.
     * Errors: 6014 when nobody is logged in, 10015 for an unknown group, 10007 when the user
     * has not joined the group.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager manager = TIMManager.getInstance();
        String user = manager.loginUser();
        if (user == null) {
            TIMManager.postError(callback, 6014, "sdk not logged in");
            return;
        }
        if (type != TIMConversationType.Group || !TIMGroupManager.getInstance().exists(peer)) {
            TIMManager.postError(callback, 10015, "group id invalid: " + peer);
            return;
        }
        if (!TIMGroupManager.getInstance().isMember(peer, user)) {
            TIMManager.postError(callback, 10007, "not a member of group " + peer);
            return;
        }
        msg.setSent(user, this);
        TIMManager.post(() -> {
            if (callback != null) {
                callback.onSuccess(msg);
            }
        });
    }
}
