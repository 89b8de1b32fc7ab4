/*
 * Sends the SDK's HTTP requests with HttpURLConnection and reports each outcome through an
 * OnResponseListener. PostFile reads a whole file into memory and hands the bytes to
 * uploadFileBytes, which posts them as a multipart body on an IO thread through ThreadUtils.
 * postRequest posts JSON on an IO thread; the body is either an AES-encrypted ConmmonHttpBean or
 * the raw string. On success it decrypts the data field of the CommonBean reply. getRequest and
 * postErrQuest do their network work on whatever thread calls them. Every call shares one static
 * loading dialog and static fields for the last response, the last upload reply and the last
 * request bean, and each new call overwrites them.
 */
package com.work.facesdk.core.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.work.facesdk.core.Bean.CommonBean;
import com.work.facesdk.core.Bean.ConmmonHttpBean;
import com.work.facesdk.core.Bean.ErrBean;
import com.work.facesdk.core.Utils.AESUtil;
import com.work.facesdk.core.wight.mmLoding;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {

    /**
     * Body text from the last postRequest; set to "" on a non-200 reply or an exception.
     */
    private static String responseText;
    /**
     * Reply from the last upload; reset to "" at the start of every upload.
     */
    private static String uploadResponse;
    /**
     * Built only when postRequest runs with encryptFlag true and kept afterwards, so a later call
     * with encryptFlag false still reads the old bean, though it then sends publicKeyStr
     * unwrapped.
     */
    private static ConmmonHttpBean httpBean;

    /**
     * The single loading dialog shared by all requests; showing a new one replaces this reference.
     */
    private static mmLoding loadingDialog;


    /**
     * 上传文件
     *
     * @param urlPath  api地址
     */
    public static void PostFile(final String tag, final Activity activity, final String urlPath, File file, String serType, final OnResponseListener listener) {
        // Only the "FACE" tag shows a dialog during upload. The dialog is built inside
        // runOnUiThread, so when PostFile is called off the UI thread the dialog appears
        // asynchronously while the file is being read.
        if ("FACE".equals(tag)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mmLoding.Builder loadBuilder;
                    if (getLoadingDialog() == null) {
                        // 创建Loading
                        loadBuilder = new mmLoding.Builder(activity);
                    } else {
                        // The old dialog is dismissed before the field is overwritten; otherwise
                        // it would stay on screen with nothing left to dismiss it.
                        getLoadingDialog().dismiss();
                        // 创建Loading
                        loadBuilder = new mmLoding.Builder(activity);
                    }
                    // Inside this branch tag is always "FACE", so the message text is always
                    // shown.
                    setLoadingDialog(loadBuilder.setCancelable(false)
                            // loading加载 是否显示文字
                            .setShowMessage(tag.equals("FACE"))
                            // 设置loading显示的文字
                            .setMessage("人脸照片验证中，请稍等")
                            .setCancelOutside(false)
                            .create());
                    // 显示loading
                    getLoadingDialog().show();
                }
            });
        }
        try {
            // The file is copied fully into memory in 8 KB chunks. A missing or unreadable file
            // throws here, and the outer catch reports it through notifyError.
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            // The loop repeats only while read returns data. At end of stream (-1) it collects the
            // bytes. If a read throws, fileBytes stays null and the upload still goes ahead, which
            // leaves the body with only the closing boundary.
            while (true) {
                byte[] fileBytes = null;
                try {
                    int c = bis.read(buffer);
                    if (c != -1) {
                        bos.write(buffer, 0, c);
                        bos.flush();
                        continue;
                    }
                    fileBytes = bos.toByteArray();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs exactly once, after the stream is exhausted or a read fails. The return
                // ends the while(true).
                uploadFileBytes(activity, urlPath, fileBytes, listener);
                return;
            }
        } catch (Exception e) {
            //统一处理异常
            notifyError(listener, e);
        }
    }

    /**
     * Posts the bytes in the background. An empty result string is the failure signal that
     * onSuccess checks.
     */
    private static void uploadFileBytes(final Activity activity, final String urlPath, final byte[] formData, final OnResponseListener listener) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                HttpURLConnection conn = null;
                DataOutputStream dos = null;
                // 清除上一次上传的结果
                setUploadResponse("");
                String response = "";

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    // The base from BaseUrl.getHourImgUrl() and urlPath are joined directly, with
                    // no separator added.
                    conn = (HttpURLConnection) new URL(String.format("%s%s", BaseUrl.getHourImgUrl(), urlPath)).openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Charsert", "UTF-8");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    // The boundary is the literal "#", so each part opens with "--#" and the body
                    // ends with "--#--".
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=#");
                    conn.connect();
                    // 写入附件
                    dos = new DataOutputStream(conn.getOutputStream());
                    // The file part is written only when bytes exist. A null or empty array sends
                    // just the closing boundary.
                    if (formData != null && formData.length > 0) {
                        dos.writeBytes("--#" + "\r\n");
                        // The field name is always "file" and the filename is fixed, whatever the
                        // uploaded file was called.
                        dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"faceImg.png\"" + "\r\n");
                        dos.writeBytes("\r\n");
                        dos.write(formData);
                        dos.writeBytes("\r\n");
                    }
                    dos.writeBytes("--#--" + "\r\n");
                    dos.flush();
                    // Any status other than 200 leaves response as "", so onSuccess reports an
                    // upload error.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        if (is != null) {
                            while ((len = is.read(buffer)) != -1) {
                                baos.write(buffer, 0, len);
                            }
                            // Decoded with the platform default charset, whereas postRequest
                            // decodes with UTF-8.
                            String uploadHost = new String(baos.toByteArray());
                            response = setUploadResponse(uploadHost);
                        }
                    }
                } catch (Exception e) {
                    // This reports the error from the background thread and leaves response "", so
                    // onSuccess then calls onError as well. One failure can therefore reach the
                    // listener twice.
                    reportException(listener, e);
                    e.printStackTrace();
                } finally {
                    try {
                        if (dos != null) {
                            dos.close();
                        }
                        bos.close();
                        // If openConnection threw, conn is null here and disconnect throws. The
                        // inner catch absorbs that.
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return response;
            }

            @Override
            public void onSuccess(final String result) {
                // The dismissal is posted to the UI thread only while the activity is still alive
                // and a dialog exists.
                if (!activity.isFinishing() && getLoadingDialog() != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getLoadingDialog().dismiss();
                        }
                    });
                }
                // An empty result covers a non-200 status, an exception and an empty body alike.
                if (!"".equals(result)) {
                    listener.onSuccess(result);
                } else {
                    listener.onError("文件上传出错");
                }
            }
        });

    }

    /**
     * 统一处理异常，返回异常内容
     */
    public static void reportException(OnResponseListener listener, Exception e) {
        // Public entry point that simply forwards to notifyError, so both produce the same message
        // format.
        notifyError(listener, e);
    }

    /**
     * 读取服务器返回的响应
     */
    private static void readResponse(String type, String charset, OnResponseListener listener, HttpURLConnection urlConnection) throws IOException {
        //获取返回输入流
        InputStream inputStream = urlConnection.getInputStream();
        //读read封装byteout
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        //如果 inputstream不为空
        if (inputStream != null) {
            while ((len = inputStream.read(buffer)) != -1) {
                //不断写到bos
                bos.write(buffer, 0, len);
            }
            //最终返回string
            String s = new String(bos.toByteArray(), charset);
            // For the type "imgFile" the raw text is passed through. Any other type must be
            // CommonBean JSON, and its data field is AES-decrypted before being delivered.
            // getRequest always passes "http".
            if (!"imgFile".equals(type)) {
                CommonBean commonBean = new Gson().fromJson(s, CommonBean.class);
                listener.onSuccess(AESUtil.decrypt(commonBean.getData()));
            } else {
                listener.onSuccess(s);
            }
        }
    }

    /**
     * 把异常向外抛，由使用者统一处理
     */
    private static void notifyError(OnResponseListener listener, Exception e) {
        // The listener gets the exception's toString, e.g. "java.io.IOException: HTTP 404" for the
        // error built in getRequest.
        listener.onError(e.toString());
    }


    /**
     * get请求
     *
     * @param urlPath
     * @param params
     * @param charset
     * @param listener
     */
    public static void getRequest(String urlPath, Map<String, String> params, String charset, OnResponseListener listener) {

        // A "?" is always appended. With params {a=1, b=2} the loop yields "urlPath?a=1&b=2&" and
        // the trailing "&" is removed. With no params the URL ends in a bare "?". Parameter order
        // follows the map's iteration order.
        StringBuffer getUrl = new StringBuffer(urlPath);
        getUrl.append("?");
        if (!(params == null || params.isEmpty())) {
            //拼接url
            for (Map.Entry<String, String> param : params.entrySet()) {
                getUrl.append(param.getKey()).append("=").append(param.getValue()).append("&");
            }
            //去除最后一个字符，也就是&
            getUrl.deleteCharAt(getUrl.length() - 1);
        }
        // With a null listener nothing is sent, since there would be nowhere to deliver the
        // result.
        if (null != listener) {
            try {
                //开启连接
                HttpURLConnection conn = (HttpURLConnection) new URL(getUrl.toString()).openConnection();
                //设置请求方式
                conn.setRequestMethod("GET");
                //设置联网超时时间为3000
                conn.setConnectTimeout(3000);
                //允许输入
                conn.setDoInput(true);
                //请求返回状态200是成功
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    readResponse("http", charset, listener, conn);
                } else {
                    // A non-200 status is reported as "HTTP <code>", for example "HTTP 500".
                    notifyError(listener, new IOException("HTTP " + conn.getResponseCode()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                //统一处理异常
                notifyError(listener, e);
            }
        }
    }

    /**
     * Sends an error report as JSON built from the five fields. Success is signalled with
     * onSuccess(""). A non-200 reply produces no callback at all.
     */
    public static void postErrQuest(String name, String idCard, String error, String terminal, String model, final OnResponseListener listener) {
        Gson gson = new Gson();
        ErrBean bean = new ErrBean();
        bean.setName(name);
        bean.setIdCard(idCard);
        bean.setError(error);
        bean.setTerminal(terminal);
        bean.setModel(model);

        //判断传入的接口实现类是否为空
        if (null != listener) {
            try {
                //创建对应的connection对连接进行操作
                URL url = new URL(System.getProperty("facesdk.error.url", "http://203.0.113.10:8088/api/sdk/getError"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestMethod("POST");
                // Only the connect timeout is set, so a slow response is bounded only by the
                // connection's default read timeout.
                conn.setConnectTimeout(30000);
                //禁止使用缓存
                conn.setUseCaches(false);
                //设置在可以写入东西(设置可输出流)
                conn.setDoOutput(true);
                //设置允许输入流,可以读取内容
                conn.setDoInput(true);

                //处理传入的参数
                byte[] data = gson.toJson(bean).getBytes();
                //拿到流
                OutputStream outputStream = conn.getOutputStream();
                //将要传的内容写去
                outputStream.write(data);
                //关闭流
                outputStream.close();
                //请求成功
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Success carries an empty string because the reply body is never read.
                    listener.onSuccess("");
                }
            } catch (Exception e) {
                // Every exception, whatever its cause, is reported with the same timeout message.
                notifyError(listener, new Exception("SDK监管平台：请求服务超时."));
                e.printStackTrace();
            }
        }

    }


    /**
     * The tag chooses the dialog: "FACE" shows one with text, "noLoding" shows none, and any other
     * tag shows one without text.
     */
    public static void postRequest(final Activity activity, final String tag, final String urlPath, final String publicKeyStr,
                                   final boolean encryptFlag, final OnResponseListener listener) {
        final Gson gson = new Gson();
        if ("FACE".equals(tag)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mmLoding.Builder loadBuilder;
                    if (getLoadingDialog() == null) {
                        // 创建Loading
                        loadBuilder = new mmLoding.Builder(activity);
                    } else {
                        getLoadingDialog().dismiss();
                        // 创建Loading
                        loadBuilder = new mmLoding.Builder(activity);
                    }
                    setLoadingDialog(loadBuilder.setCancelable(false)
                            // loading加载 是否显示文字
                            .setShowMessage(tag.equals("FACE") ? true : false)
                            // 设置loading显示的文字
                            .setMessage("人脸照片验证中，请稍等")
                            .setCancelOutside(false)
                            .create());
                    // 显示loading
                    getLoadingDialog().show();
                }
            });
        } else if (!"noLoding".equals(tag)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mmLoding.Builder loadBuilder;
                    if (getLoadingDialog() == null) {
                        // 创建Loading
                        loadBuilder = new mmLoding.Builder(activity);
                    } else {
                        getLoadingDialog().dismiss();
                        // 创建Loading
                        loadBuilder = new mmLoding.Builder(activity);
                    }
                    setLoadingDialog(loadBuilder.setCancelable(false)
                            .setCancelOutside(false)
                            .create());
                    // 显示loading
                    getLoadingDialog().show();
                }
            });
        }


        // When encryptFlag is set, publicKeyStr is AES-encrypted into a fresh static bean, stamped
        // with the current time in milliseconds as a decimal string.
        if (encryptFlag) {
            httpBean = new ConmmonHttpBean();
            //传入上传参数内容加密
            httpBean.setContent(AESUtil.encrypt(publicKeyStr));

            httpBean.setTimestamp(System.currentTimeMillis() + "");
        }
        // The bean is captured now because httpBean is static and another call could replace it
        // before the background task serialises it.
        final ConmmonHttpBean requestBean = getHttpBean();

        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                String response = "";
                if (null != listener) {
                    // The URL is built outside the try, so a malformed address is not handled by
                    // the catch below.
                    URL url = new URL(String.format("%s%s", BaseUrl.getHourUrl(), urlPath));
                    try {
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        //设置请求方式
                        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

                        conn.setRequestMethod("POST");
                        //设置联网超时时间为30000
                        conn.setConnectTimeout(30000);
                        //禁止使用缓存
                        conn.setUseCaches(false);
                        //设置在可以写入东西(设置可输出流)
                        conn.setDoOutput(true);
                        //设置允许输入流,可以读取内容
                        conn.setDoInput(true);

                        url.toString();
                        //处理传入的参数
                        byte[] data = (encryptFlag ? gson.toJson(requestBean) : publicKeyStr).getBytes();
                        //拿到流
                        OutputStream outputStream = conn.getOutputStream();
                        //将要传的内容写去
                        outputStream.write(data);
                        //关闭流
                        outputStream.close();

                        // Only a 200 reply with a readable stream fills response. Every other path
                        // leaves it "", which onSuccess treats as a timeout.
                        String str;
                        //获取成功，返回result
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            //获取返回响应流
                            InputStream is = conn.getInputStream();

                            //需要存放字节进行转换的缓存数组库(ByteArrayOutputStream)
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            //最大存放容量
                            byte[] buffer = new byte[1024];
                            //初始化的长度
                            int len;
                            //如果不为空，不断从流中读取，
                            if (is != null) {
                                while ((len = is.read(buffer)) != -1) {
                                    //不断写到缓存数组baos
                                    baos.write(buffer, 0, len);
                                }
                                //将数据流buffer变成字符串
                                str = new String(baos.toByteArray(), "utf-8");
                                // setResponseText returns its argument, so the same text is both
                                // stored statically and returned to onSuccess.
                                response = setResponseText(str);
                            }
                        } else {
                            setResponseText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setResponseText("");
                        e.toString();
                    }
                }
                return response;
            }

            @Override
            public void onSuccess(final String result) {
                ThreadUtils.cancel(this);

                //页面未关闭时关闭loading
                if (!activity.isFinishing() && getLoadingDialog() != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getLoadingDialog().dismiss();
                        }
                    });
                }
                // An empty result stands for a non-200 status, an exception or an empty body, and
                // all of them are reported with the timeout message.
                if ("".equals(result)) {
                    reportException(listener, new Exception("SDK监管平台：请求服务超时."));
                } else {
                    // The body must parse as CommonBean. When isSuccess is false the raw body goes
                    // to onError, and only a successful reply has its data decrypted.
                    CommonBean commonBean = gson.fromJson(result, CommonBean.class);
                    if (null != commonBean && commonBean.isSuccess()) {
                        String decrypt = AESUtil.decrypt(commonBean.getData());
                        listener.onSuccess(decrypt);
                    } else {
                        listener.onError(result);
                    }
                }
            }
        });

    }

    /**
     * May be null until the first request that shows a dialog, which is why callers check before
     * dismissing.
     */
    public static mmLoding getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Returns the value it stored, so callers can set the dialog and use it in one expression.
     */
    public static mmLoding setLoadingDialog(mmLoding loadingDialog) {
        HttpUtils.loadingDialog = loadingDialog;
        return loadingDialog;
    }

    public static String getResponseText() {
        return responseText;
    }

    public static String setResponseText(String responseText) {
        HttpUtils.responseText = responseText;
        return responseText;
    }

    public static String getUploadResponse() {
        return uploadResponse;
    }

    /**
     * Returns the value it stored, letting uploadFileBytes assign the stored reply to its local
     * result in one step.
     */
    public static String setUploadResponse(String uploadResponse) {
        HttpUtils.uploadResponse = uploadResponse;
        return uploadResponse;
    }

    /**
     * Null until postRequest first runs with encryptFlag true.
     */
    public static ConmmonHttpBean getHttpBean() {
        return httpBean;
    }

}
