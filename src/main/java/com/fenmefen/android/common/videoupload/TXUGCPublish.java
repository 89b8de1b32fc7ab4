/*
 * Uploads one local video file at a time to a fixed endpoint as a multipart form over OkHttp, and
 * reports progress and one final result to a listener on the main thread. publishVideo checks the
 * file, builds the request and enqueues it. ProgressFileBody streams the file on OkHttp's worker
 * thread and passes byte counts to postProgress. The enqueued callback turns the reply into a
 * code, a message and an optional UploadFileResult, then hands them to finish, and both posting
 * methods reach the listener through mMainHandler. mCall marks the upload in flight and identifies
 * stale callbacks, while mCanceled, set by canclePublish, silences everything still queued.
 */
package com.fenmefen.android.common.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenmefen.android.App;
import com.fenmefen.android.entity.UploadFileResult;
import com.fenmefen.android.http.JrResponse;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传录制的视频文件：以 multipart 表单（signature、customKey、file）POST 到 UPLOAD_URL，
 * 应答为后台统一的 JrResponse 格式，entity 为 UploadFileResult（fileId、url）。
 * 进度和结果通过 ITXVideoPublishListener 在主线程回调。
 */
public class TXUGCPublish {

    /**
     * 上传地址，可用系统属性 jr.upload.url 覆盖。
     */
    private static final String UPLOAD_URL = System.getProperty("jr.upload.url",
            "https://api.training-portal.example/api/public/files");

    /* publishVideo 的返回值 */
    private static final int PUBLISH_OK = 0;
    /**
     * Returned while an earlier call is still held in mCall and not canceled, so two uploads never
     * run side by side on one instance.
     */
    private static final int PUBLISH_BUSY = 1;
    /**
     * Returned when videoPath is null or does not name an existing regular file.
     */
    private static final int PUBLISH_FILE_NOT_EXIST = 2;

    /* 上传结果错误码：网络或应答无法解析 */
    private static final int RESULT_NETWORK_ERROR = -1;

    /**
     * Fixed per instance and sent with every upload as the customKey field; null is sent as an
     * empty string.
     */
    private final String mCustomKey;
    /**
     * Main-thread handler; every listener call and the clearing of mCall in finish run on it, so
     * the listener runs on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Client owned by this instance: 30 seconds to connect and 120 seconds for each read or write
     * step.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .build();

    /**
     * May be null; both posting methods read it when their runnable runs, so a listener set after
     * the upload began still gets the later callbacks.
     */
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;
    /**
     * Call in flight, or null when idle; cleared by finish and by canclePublish, and compared by
     * identity in finish.
     */
    private Call mCall;
    /**
     * Cleared at the start of each upload and set by canclePublish; both posted runnables check
     * it, so nothing reaches the listener after a cancel.
     */
    private volatile boolean mCanceled;

    /**
     * @param context   应用 Context
     * @param customKey 调用方标识，随表单一起上传
     */
    public TXUGCPublish(Context context, String customKey) {
        mCustomKey = customKey;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    /**
     * 开始上传
     *
     * @return 0 已开始上传；其它值为错误码（有上传正在进行、文件不存在）
     */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        // A held call that was already canceled counts as idle, so only a live call blocks a new
        // upload.
        if (mCall != null && !mCall.isCanceled()) {
            return PUBLISH_BUSY;
        }
        // A null path becomes an empty path, which isFile rejects, so bad input returns
        // PUBLISH_FILE_NOT_EXIST instead of throwing.
        final File file = new File(param.videoPath == null ? "" : param.videoPath);
        if (!file.isFile()) {
            return PUBLISH_FILE_NOT_EXIST;
        }
        // Reset before enqueuing so that the cancel of an earlier upload does not mute this one.
        mCanceled = false;

        // A null signature or customKey is sent as an empty field; the file part uses
        // ProgressFileBody, so progress is reported while the body is written.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("signature", param.signature == null ? "" : param.signature)
                .addFormDataPart("customKey", mCustomKey == null ? "" : mCustomKey)
                .addFormDataPart("file", file.getName(), new ProgressFileBody(file))
                .build();
        Request request = new Request.Builder()
                .url(UPLOAD_URL)
                .addHeader("token", App.getInstance().getToken())
                .post(body)
                .build();

        // mCall is set before enqueue so that finish, which may run as soon as the call completes,
        // finds this call as the current one.
        final Call call = mClient.newCall(request);
        mCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Also reached when the call is canceled; finish then drops the result because
                // mCanceled is set.
                finish(c, RESULT_NETWORK_ERROR, "上传失败：" + e.getMessage(), null);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // Reads the whole body before checking the status; string() also closes the body,
                // so every branch below leaves the response closed.
                String resStr = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    // For a non-2xx status the HTTP code itself becomes retCode, so a 500 reply
                    // gives retCode 500.
                    finish(c, response.code(), "上传失败：HTTP " + response.code(), null);
                    return;
                }
                JrResponse<UploadFileResult> result;
                try {
                    // The anonymous TypeToken subclass keeps the generic argument, so entity is
                    // parsed as UploadFileResult rather than as a generic map.
                    Type type = new TypeToken<JrResponse<UploadFileResult>>() {
                    }.getType();
                    result = new Gson().fromJson(resStr, type);
                } catch (RuntimeException e) {
                    result = null;
                }
                if (result == null) {
                    finish(c, RESULT_NETWORK_ERROR, "上传失败：应答无法解析", null);
                } else if (String.valueOf(result.getCode()).startsWith("20") && result.getEntity() != null) {
                    finish(c, 0, result.getMessage(), result.getEntity());
                } else {
                    // Server-side failure: the server's code and message go to the listener
                    // unchanged, so code 401 yields retCode 401.
                    finish(c, result.getCode(), result.getMessage(), null);
                }
            }
        });
        // Only means the request was enqueued; the outcome arrives later through the listener.
        return PUBLISH_OK;
    }

    /**
     * 取消上传，取消后不再回调。
     */
    public void canclePublish() {
        // The flag is set first so that any finish or progress runnable already queued on the main
        // thread sees it and does nothing.
        mCanceled = true;
        if (mCall != null) {
            // Canceling makes OkHttp report onFailure, which finish then ignores.
            mCall.cancel();
            mCall = null;
        }
    }

    /**
     * Called on OkHttp's thread and defers all work to the main thread; retCode 0 with a non-null
     * file means success.
     */
    private void finish(Call call, int retCode, String descMsg, UploadFileResult file) {
        mMainHandler.post(() -> {
            // Drops results after a cancel and results of a call that is no longer current, such
            // as a late reply from an upload already replaced by a newer one.
            if (mCanceled || call != mCall) {
                return;
            }
            // Clearing mCall before notifying lets the listener start a new upload from
            // onPublishComplete without getting PUBLISH_BUSY.
            mCall = null;
            TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
            result.retCode = retCode;
            result.descMsg = descMsg;
            // videoId and videoURL stay null on every failure path, since only the success branch
            // passes an entity.
            if (file != null) {
                result.videoId = file.getFileId();
                result.videoURL = file.getUrl();
            }
            if (mListener != null) {
                mListener.onPublishComplete(result);
            }
        });
    }

    /**
     * Called on OkHttp's writing thread; the values are captured and delivered on the main thread
     * unless the upload has been canceled by then.
     */
    private void postProgress(long uploadBytes, long totalBytes) {
        mMainHandler.post(() -> {
            if (!mCanceled && mListener != null) {
                mListener.onPublishProgress(uploadBytes, totalBytes);
            }
        });
    }

    /**
     * 文件请求体，写出时按百分比回调进度。
     */
    private class ProgressFileBody extends RequestBody {

        /**
         * File streamed as the body; its length is read from disk each time contentLength is
         * called.
         */
        private final File file;

        ProgressFileBody(File file) {
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            // Every upload is labeled video/mp4, whatever the file's extension.
            return MediaType.parse("video/mp4");
        }

        @Override
        public long contentLength() {
            // Serves both as the part's declared length and as the total for progress.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            long written = 0;
            int lastPercent = -1;
            try (Source source = Okio.source(file)) {
                Buffer buffer = new Buffer();
                long read;
                // Each pass reads up to 8192 bytes into the buffer, and sink.write moves them out,
                // so the buffer is empty again before the next read.
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    written += read;
                    // Whole percent of bytes written; 16384 of 1,000,000 bytes gives 1, and a zero
                    // total counts as 100.
                    int percent = total > 0 ? (int) (written * 100 / total) : 100;
                    // Progress is posted only when the whole percent changes, and the percent
                    // never goes down, so at most 101 callbacks are sent instead of one per 8 KB
                    // chunk.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(written, total);
                    }
                }
            }
        }
    }
}
