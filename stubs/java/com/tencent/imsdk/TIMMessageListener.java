/*
 * Stand-in for com.tencent.imsdk.TIMMessageListener of the Tencent Cloud IM SDK (legacy TIM API).
 * The real SDK is a native cloud client (libImSDK.so talking to Tencent's IM servers) that
 * cannot load on a JVM; this stand-in and its neighbours keep logins, groups and group
 * messages inside this process.
 */
package com.tencent.imsdk;

import java.util.List;

/**
 * Receives new messages on the main thread. Returning true stops the messages from reaching the
 * listeners added after this one; false passes them on.
 */
public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
