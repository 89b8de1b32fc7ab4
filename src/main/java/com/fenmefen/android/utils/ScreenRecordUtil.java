package com.fenmefen.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.fenmefen.android.service.ScreenRecordService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Screen recording for a screen, through the bound ScreenRecordService that does the recording.
 * <p>
 * Order of use: bind ScreenRecordService and hand it over with setScreenService;
 * startScreenRecord asks the user to allow screen capture; pass the OK result on to setUpData,
 * which starts recording; stopScreenRecord ends it (the service also ends it at its longest
 * recording time). Every added RecordListener hears the service's events.
 */
public final class ScreenRecordUtil {

    private static final List<RecordListener> sListeners = new CopyOnWriteArrayList<>();
    private static ScreenRecordService sService;

    /**
     * Passes the service's events on to every added listener.
     */
    private static final RecordListener sDispatcher = new RecordListener() {
        @Override
        public void onStartRecord() {
            for (RecordListener listener : sListeners) {
                listener.onStartRecord();
            }
        }

        @Override
        public void onPauseRecord() {
            for (RecordListener listener : sListeners) {
                listener.onPauseRecord();
            }
        }

        @Override
        public void onResumeRecord() {
            for (RecordListener listener : sListeners) {
                listener.onResumeRecord();
            }
        }

        @Override
        public void onStopRecord(String filePath) {
            for (RecordListener listener : sListeners) {
                listener.onStopRecord(filePath);
            }
        }

        @Override
        public void onRecording(String recordedTime) {
            for (RecordListener listener : sListeners) {
                listener.onRecording(recordedTime);
            }
        }
    };

    private ScreenRecordUtil() {
    }

    public static void setScreenService(ScreenRecordService service) {
        sService = service;
        if (service != null) {
            service.setRecordListener(sDispatcher);
        }
    }

    public static void addRecordListener(RecordListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeRecordListener(RecordListener listener) {
        sListeners.remove(listener);
    }

    public static boolean isCurrentRecording() {
        return sService != null && sService.isRunning();
    }

    /**
     * The file of the current or last recording; null before any recording, without a service, or
     * after a recording that produced no usable file.
     */
    public static String getScreenRecordFilePath() {
        return sService == null ? null : sService.getRecordFilePath();
    }

    /**
     * Asks the user to allow screen capture. The answer comes to the activity's onActivityResult
     * with requestCode. Nothing happens without a service or while recording.
     */
    public static void startScreenRecord(Activity activity, int requestCode) {
        if (sService == null || sService.isRunning()) {
            return;
        }
        MediaProjectionManager manager =
                (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), requestCode);
    }

    /**
     * Hands the capture permission the user granted (resultCode and data from onActivityResult)
     * to the service and starts recording.
     *
     * @throws IllegalStateException when no service is set, or the recording could not start
     */
    public static void setUpData(int resultCode, Intent data) {
        if (sService == null) {
            throw new IllegalStateException("ScreenRecordService is not set");
        }
        sService.setResultData(resultCode, data);
        if (!sService.startRecord()) {
            throw new IllegalStateException("Screen recording could not start");
        }
    }

    /**
     * Ends the recording; the listeners get the file in onStopRecord.
     */
    public static void stopScreenRecord(Context context) {
        if (sService != null) {
            sService.stopRecord();
        }
    }

    public interface RecordListener {
        void onStartRecord();

        void onPauseRecord();

        void onResumeRecord();

        /**
         * The recording ended; filePath is the recorded file, or null when none is usable.
         */
        void onStopRecord(String filePath);

        /**
         * Called every second while recording, with the time recorded so far as "mm:ss".
         */
        void onRecording(String recordedTime);
    }
}
