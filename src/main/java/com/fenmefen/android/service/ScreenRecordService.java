/*
 * Records the screen into an mp4 file by mirroring the display through a MediaProjection onto a
 * VirtualDisplay that draws into the input surface of a MediaRecorder. A bound client passes the
 * capture consent result to setResultData, which enters the foreground and obtains the projection,
 * and then calls startRecord. Each consent serves one recording, because stopRecord releases the
 * recorder, the display and the projection together. A Handler on the main looper runs a
 * one-second tick that reports the elapsed time and ends the recording at the limit taken from the
 * bind intent. mIsRunning guards start and stop, so a repeated or late stop does nothing.
 */
package com.fenmefen.android.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.fenmefen.android.R;
import com.fenmefen.android.utils.ScreenRecordUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 录屏服务：用 MediaProjection 把屏幕画面投到 MediaRecorder 的 Surface 上，录成 mp4
 * （授予了录音权限时带麦克风声音）。
 * <p>
 * 使用方式：bindService（extra "RECORD_TIME"：最长录制秒数，默认30）得到 RecordBinder，
 * 用户授权屏幕采集后 setResultData，再 startRecord；stopRecord 或到达最长时间后结束，
 * 录制状态通过 setRecordListener 设置的 ScreenRecordUtil.RecordListener 回调（主线程）。
 */
public class ScreenRecordService extends Service {

    private static final String TAG = "ScreenRecordService";
    private static final String CHANNEL_ID = "screen_record";
    private static final int NOTIFICATION_ID = 0x5EC0;
    /**
     * Used when the bind intent carries no RECORD_TIME extra.
     */
    private static final int DEFAULT_RECORD_SECONDS = 30;
    /* 录制画面长边的最大像素 */
    private static final int MAX_VIDEO_EDGE = 1280;

    /**
     * Returned from onBind, so a client bound in the same process can call this service directly.
     */
    public class RecordBinder extends Binder {
        public ScreenRecordService getRecordService() {
            return ScreenRecordService.this;
        }
    }

    private final RecordBinder mBinder = new RecordBinder();
    /**
     * The tick and the projection's onStop callback both run on the main thread through this
     * handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MediaProjection mMediaProjection;
    private MediaRecorder mMediaRecorder;
    private VirtualDisplay mVirtualDisplay;
    private ScreenRecordUtil.RecordListener mRecordListener;

    /**
     * True only between a successful startRecord and the next stopRecord; both methods check it
     * first.
     */
    private boolean mIsRunning;
    private int mMaxRecordSeconds = DEFAULT_RECORD_SECONDS;
    /**
     * Counted up by the tick and reset to 0 on each start.
     */
    private int mRecordSeconds;
    private String mRecordFilePath;

    /* 每秒回调一次录制时长，到达最长时间时停止录制 */
    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against a tick that runs after the recording has ended.
            if (!mIsRunning) {
                return;
            }
            // Incremented before reporting, so the first tick, one second after start, shows
            // 00:01, and 75 seconds shows 01:15.
            mRecordSeconds++;
            if (mRecordListener != null) {
                mRecordListener.onRecording(String.format(Locale.getDefault(), "%02d:%02d",
                        mRecordSeconds / 60, mRecordSeconds % 60));
            }
            // With the default limit of 30, the 30th tick shows 00:30 and then stops, so no
            // further tick is posted.
            if (mRecordSeconds >= mMaxRecordSeconds) {
                stopRecord();
                return;
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // A bind intent without the extra gives the default of 30 seconds.
        mMaxRecordSeconds = intent.getIntExtra("RECORD_TIME", DEFAULT_RECORD_SECONDS);
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The only start request comes from startAsForeground, and it is not redelivered if the
        // process is killed.
        return START_NOT_STICKY;
    }

    public void setRecordListener(ScreenRecordUtil.RecordListener listener) {
        mRecordListener = listener;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * 最近一次录制的文件路径；还没有录制过时为 null。
     */
    public String getRecordFilePath() {
        return mRecordFilePath;
    }

    /**
     * 传入屏幕采集授权页返回的结果（Activity.onActivityResult 的 resultCode、data）。
     */
    public void setResultData(int resultCode, Intent resultData) {
        // The service enters the foreground before the projection is requested, so this order must
        // be kept.
        startAsForeground();
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            return;
        }
        // A cancelled consent gives null here, and startRecord then returns false.
        mMediaProjection = manager.getMediaProjection(resultCode, resultData);
        if (mMediaProjection != null) {
            mMediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    // 系统或用户结束了屏幕采集
                    mHandler.post(() -> {
                        if (mIsRunning) {
                            stopRecord();
                        } else {
                            mMediaProjection = null;
                        }
                    });
                }
            }, mHandler);
        }
    }

    /**
     * 开始录制
     *
     * @return 是否开始成功（未授权、正在录制或录制器准备失败时返回 false）
     */
    public boolean startRecord() {
        // Needs a projection from setResultData and no recording in progress.
        if (mMediaProjection == null || mIsRunning) {
            return false;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The long edge is capped at 1280 px: for 1080x1920 the scale is 0.667, which gives
        // 720x1280. Screens already within 1280 keep a scale of 1. The mask below then rounds an
        // odd size down, so 721 becomes 720.
        float scale = Math.min(1f, (float) MAX_VIDEO_EDGE / Math.max(width, height));
        // 编码器要求宽高为偶数
        width = ((int) (width * scale)) & ~1;
        height = ((int) (height * scale)) & ~1;

        // Uses the app's own Movies folder, and internal storage when external storage is
        // unavailable.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The timestamp gives each recording its own file.
        File file = new File(dir, "screen_record_" + System.currentTimeMillis() + ".mp4");

        // 授予了录音权限时同时录制麦克风声音
        boolean withAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        // MediaRecorder needs this order: sources, then output format, then file, size, encoders
        // and rates, then prepare. A different order throws IllegalStateException, which is caught
        // below.
        MediaRecorder recorder = new MediaRecorder();
        try {
            if (withAudio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setVideoSize(width, height);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (withAudio) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            // Three bits per pixel per second, so 720x1280 gives 2,764,800 bps.
            recorder.setVideoEncodingBitRate(width * height * 3);
            recorder.setVideoFrameRate(15);
            recorder.prepare();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "录屏准备失败", e);
            // Only the recorder is released; the projection stays, so startRecord can be called
            // again.
            recorder.release();
            return false;
        }
        mMediaRecorder = recorder;
        // The recorder's input surface exists only after prepare, so the virtual display is
        // created here. It mirrors the screen into that surface.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecord", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
        recorder.start();

        mRecordFilePath = file.getAbsolutePath();
        // State is set only after recording has started, so a failed start leaves mIsRunning
        // false.
        mIsRunning = true;
        mRecordSeconds = 0;
        mHandler.postDelayed(mTickRunnable, 1000);
        if (mRecordListener != null) {
            mRecordListener.onStartRecord();
        }
        return true;
    }

    /**
     * 结束录制，录好的文件路径通过 onStopRecord 回调，也可用 getRecordFilePath 取得。
     */
    public void stopRecord() {
        if (!mIsRunning) {
            return;
        }
        // Cleared first, so a tick that is still pending and the projection's onStop both see the
        // recording as ended.
        mIsRunning = false;
        mHandler.removeCallbacks(mTickRunnable);
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录制时间太短时没有有效数据，文件作废
            Log.e(TAG, "录屏结束失败", e);
            if (mRecordFilePath != null) {
                // Deleting the file and clearing the path makes onStopRecord and getRecordFilePath
                // report null.
                new File(mRecordFilePath).delete();
                mRecordFilePath = null;
            }
        }
        // The recorder and display are released before the projection is stopped.
        releaseRecorder();
        releaseProjection();
        if (mRecordListener != null) {
            // The path is null when the file was discarded.
            mRecordListener.onStopRecord(mRecordFilePath);
        }
    }

    /**
     * 授权只用于一次录制：结束后释放，并退出前台状态。
     */
    private void releaseProjection() {
        if (mMediaProjection != null) {
            // The field is cleared before stop, so the onStop callback that stop triggers finds
            // nothing left to release.
            MediaProjection projection = mMediaProjection;
            mMediaProjection = null;
            projection.stop();
        }
        // Only Android 10 and later entered the foreground, so only there is it left and the
        // service stopped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            stopForeground(true);
            stopSelf();
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            // reset returns the recorder to its idle state before its native resources are
            // released.
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

    /**
     * Android 10 起屏幕采集需要在 mediaProjection 类型的前台服务中进行。
     */
    private void startAsForeground() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "屏幕录制", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("正在录制屏幕")
                .setOngoing(true)
                .build();
        // The service is started as well as bound, so it is a started service when startForeground
        // runs on the next line.
        ContextCompat.startForegroundService(this, new Intent(this, ScreenRecordService.class));
        startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    }

    @Override
    public void onDestroy() {
        // Finishes any running recording so its file is completed and the listener is told.
        stopRecord();
        mHandler.removeCallbacksAndMessages(null);
        // Also releases a projection that was obtained but never used to record.
        releaseProjection();
        super.onDestroy();
    }
}
