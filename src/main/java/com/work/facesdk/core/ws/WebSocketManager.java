/*
 * Keeps one OkHttp WebSocket connection to the server and routes incoming messages to callbacks
 * registered by message type. connectWebSocket starts a connection. Once it opens, the listener
 * cancels and replaces the previous socket and fires the "websocket_init" callback. onMessage
 * decrypts with AESUtil, parses into WSDataBean, then runs the "one_<type>" callback (removed
 * after one delivery) and the "long_<type>" callback (kept). All callbacks live in the shared
 * synchronized map and are posted to the main-thread Handler. When a failure is handled, the
 * CONNECT_ERROR long callback fires and every callback is cleared.
 */
package com.work.facesdk.core.ws;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.work.facesdk.core.Bean.CommonWSBean;
import com.work.facesdk.core.Bean.WSDataBean;
import com.work.facesdk.core.Utils.AESUtil;
import com.work.facesdk.core.http.BaseUrl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketManager {
    private static final String TAG = "WebSocketManager";
    private static WebSocketManager instance;

    private OkHttpClient httpClient; // WebSocket 客户端
    private WebSocket webSocket; // WebSocket 实例

    private Handler callbackHandler; // 主线程 Handler

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConnectionListener connectionListener; // 当前连接监听器
    private final Gson gson = new Gson();

     /**
      * Keys are "websocket_init", "one_<type>" or "long_<type>". A second put with the same key
      * replaces the first, so each key holds at most one callback.
      */
     public   final Map<String, MessageCallback> callbacks = Collections.synchronizedMap(new HashMap<>()); // 消息回调
    /**
     * Lets onFailure ignore errors from a socket that onOpen cancelled, so replacing a connection
     * does not clear every callback.
     */
    private volatile WebSocket cancelledWebSocket; // 已被新连接取代并取消的连接
    /**
     * Updated in onOpen and onMessage. It starts at 0, so sendMessage treats any call made before
     * the first open as a heartbeat timeout.
     */
    public long lastReceiveTime = 0;
    private boolean reconnectEnabled = false; // 是否启用重连


    // 单例模式，确保全局只有一个 WebSocketManager 实例
    public static WebSocketManager getInstance() {
        // Created lazily and reset to null by disconnect, so the next call after disconnect builds
        // a fresh manager with a new main Handler.
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }


    /**
     * 连接 WebSocket
     */
    public void connectWebSocket(String userId, String studyId, MessageCallback callback) {
        // The client is built once per manager instance, with 10-second connect and whole-call
        // timeouts.
        if (httpClient==null) {
            // 配置 OkHttpClient
            httpClient = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)  // 建立连接超时
                            .callTimeout(10, TimeUnit.SECONDS)      // 整个调用超时
                            .build();
        }else {
            // The old socket is closed with code 1001 only when the client's pool holds a
            // connection. The webSocket field itself is replaced later, in onOpen.
            if (isConnected()) {
                if (webSocket != null) {
                    // 1. 直接断开之前的 WebSocket 连接
                    webSocket.close(1001, "重新连接，断开之前的连接");
                }
            }
        }

        // 构建连接请求
        Request request = new Request.Builder()
                .url(String.format("%s?userId=%s&studyInfoId=%s", BaseUrl.getWebSocketUrl(), userId, studyId))
                .build();

        // A new listener is made for each connect; reconnect reuses whichever listener was made
        // last.
        connectionListener = new ConnectionListener();
        // 回调在主线程执行
        callbackHandler = mainHandler;
        // Stored before newWebSocket so onOpen can find it. A second connect before the first
        // opens overwrites this init callback.
        putCallback("websocket_init", callback);

        // The returned socket is not kept here; the webSocket field is set only in onOpen.
        httpClient.newWebSocket(request, connectionListener);

    }

    /**
     * 断开 WebSocket 连接
     */
    public void disconnect() {
        if (webSocket != null) {
            webSocket.close(1000, "正常关闭");
            webSocket = null;
        }

        connectionListener = null; // 释放监听器引用
        mainHandler = null; // 释放 Handler
        callbackHandler = null; // 断开后不再回调
        httpClient = null;
        instance = null;

    }

    /**
     * 判断 WebSocket 连接状态
     */
    public boolean isConnected() {
        // Reads the number of pooled connections of the client, not the state of the webSocket
        // field.
        if (httpClient == null) {
            return false; // 如果 httpClient 为空，则认为未连接
        }

        // 检查连接池中的连接数量
        return httpClient.connectionPool().connectionCount() != 0;
    }




    /**
     * 长期消息监听
     * @param wsMessageType
     * @param callback
     */
    public void registerMessageCallback(String wsMessageType, MessageCallback callback){
        if (callback == null || wsMessageType ==  null || wsMessageType.isEmpty()) return;
        // For example, type "X" is stored under "long_X" and stays until a failure clears the map.
        putCallback(String.format("long_%s", wsMessageType), callback);
    }

    /**
     * 一次性消息监听
     * @param wsMessageType
     * @param callback
     */
    public void registerOneTimeMessageCallback(String wsMessageType,MessageCallback callback) {
        if (callback == null || wsMessageType ==  null || wsMessageType.isEmpty()) return;
        putCallback(String.format("one_%s", wsMessageType), callback);
    }



    /**
     * 发送消息
     * @param commonWSBean
     */
    public void sendMessage(CommonWSBean commonWSBean) {
        sendMessage(commonWSBean,null);
    }

    /**
     * 发送消息
     * @param commonWSBean
     */
    public void sendMessage(CommonWSBean commonWSBean,MessageCallback callback) {
        // 检查心跳时间是否超过3分钟
        if (isHeartbeatTimeout()) {
            //心跳超时，不发送消息
            handleFailure(webSocket,null);
            return;
        }

        if (callback!=null){
            // Keyed by the request's typeEnum, so the first incoming message with the same
            // typeEnum consumes this callback.
            putCallback(String.format("one_%s", commonWSBean.typeEnum), callback);
        }

        // If encryption returns null, a fixed plain-text marker is sent instead of the payload.
        String message = AESUtil.encrypt(gson.toJson(commonWSBean));
        // 加密成功，发送加密后的消息
        if (message!=null){
            webSocket.send(message);
        }else {
            webSocket.send("客户端加解密错误");
        }
    }

    /**
     * 检查心跳时间是否超过3分钟
     */
    private boolean isHeartbeatTimeout() {
        long currentTime = System.currentTimeMillis();
        // The limit is 3*60*1000 = 180000 ms. For example, with a last receive at 1000 and a
        // current time of 182000, the gap is 181000 ms, so the check returns true.
        return (currentTime - lastReceiveTime) > (3 * 60 * 1000); // 3分钟
    }

    /**
     * 使用当前连接的请求和监听器重新连接
     */
    private void reconnect() {
        if (httpClient != null && webSocket != null && connectionListener != null) {
            System.out.println("WebSocket reConnection.");
            // Reuses the original request, with its userId and studyInfoId query, and the current
            // listener.
            httpClient.newWebSocket(webSocket.request(), connectionListener);
        }
    }



    public class ConnectionListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket,response);

            // 1. 取消之前的 WebSocket 连接
            if (getWebSocket() != null) {
                // Recorded before cancel so the failure that the cancel reports is skipped in
                // onFailure.
                cancelledWebSocket = getWebSocket();
                getWebSocket().cancel();
            }
            setWebSocket(webSocket);

            // 更新接收时间
            lastReceiveTime = System.currentTimeMillis();
            System.out.println("WebSocket connection opened.");

            // 连接成功，回调主线程
            MessageCallback callback = callbacks.get("websocket_init");
            if (callback !=null && callbackHandler !=null){

                // The callback is captured before it is removed, so the posted run still executes
                // it.
                callbackHandler.post(() -> {
                    callback.callback("success");
                });

                // 移除回调
                callbacks.remove("websocket_init");
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // 首先尝试解密消息
            String  decryptedText = AESUtil.decrypt(text);
            // 如果解密成功，变量会被更新为解密后的文本；如果解密失败（例如纯文本），变量保持为原始文本。
            if (decryptedText !=null) text = decryptedText;

            // 更新接收时间
            lastReceiveTime = System.currentTimeMillis();

            if (text != null) {
                try {
                    // 解析消息为 WSDataBean
                    WSDataBean wsBean = gson.fromJson(text, WSDataBean.class);

                    //如果是指定类型则回调
                    String oneTimeKey = String.format("one_%s",wsBean.typeEnum);
                    // A message can trigger both the one-time and the long callback for its type.
                    // They are posted in that order, and only the one-time entry is removed.
                    MessageCallback callback = callbacks.get(oneTimeKey);
                    if (callback != null && callbackHandler != null) {
                        String finalText = text;
                        callbackHandler.post(() -> {
                            callback.callback(finalText);});

                        // 移除回调
                        callbacks.remove(oneTimeKey);
                    }

                    //如果是指定类型则回调
                    MessageCallback callback1 = callbacks.get(String.format("long_%s",wsBean.typeEnum));
                    if (callback1 != null && callbackHandler != null) {
                        String finalText = text;
                        callbackHandler.post(() -> {
                            callback1.callback(finalText);});
                    }

                } catch (Exception e) {
                    // Unparseable text is logged and dropped; lastReceiveTime has already been
                    // refreshed.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            System.out.println("WebSocket closed: " + code + " -- reason:" + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            System.err.println("WebSocket failure: " + t.getMessage());
            // An error from the replaced connection must not clear the callbacks registered for
            // the new one.
            if (webSocket == cancelledWebSocket) return;
            //当前连接发生的错误
            handleFailure(webSocket, response);
        }



    }

    private void handleFailure(WebSocket webSocket, Response response) {
        // Uses the singleton's pool count. On the sendMessage path, the socket passed in is the
        // current webSocket field.
        if (WebSocketManager.getInstance().isConnected()){
            webSocket.close(1000, "连接已断开");
        }

        // The CONNECT_ERROR callback is posted before the map is cleared. After this, one-time,
        // long and init callbacks must all be registered again.
        synchronized (this) {
            gson.toJson(response);

            // 通知连接错误回调
            MessageCallback callback = callbacks.get(String.format("long_%s",WSMessageType.CONNECT_ERROR.name));
            if (callback != null && callbackHandler!=null) {
                callbackHandler.post(() -> {
                    callback.callback("连接已断开");
                });

            }

            // 清空所有回调
            callbacks.clear();
        }

    }

    /**
     * All registrations go through here, so they share the map's key scheme and its
     * replace-on-duplicate rule.
     */
    private void putCallback(String key, MessageCallback callback) {
        callbacks.put(key,callback);
    }

    private WebSocket getWebSocket() {
        return webSocket;
    }

    private void setWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
    }
}
