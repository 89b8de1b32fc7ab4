package com.tencent.imsdk;

/**
 * Another member of an IM group (the teacher's console, a classmate) for the live-room tests: what
 * it sends reaches this app's listeners on the main thread, as the IM server would push it.
 */
public final class GroupMember {

    private GroupMember() {
    }

    public static void send(String user, String groupId, TIMMessage msg) {
        msg.setSent(user, new TIMConversation(TIMConversationType.Group, groupId));
        TIMManager.post(() -> TIMManager.getInstance().deliver(msg));
    }
}
