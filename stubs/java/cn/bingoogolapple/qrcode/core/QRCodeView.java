// Stand-in for BGAQRCode-Android (cn.bingoogolapple.qrcode), whose served versions do not have the
// members the app calls. The scanner's camera is a device: startCamera/stopCamera and spotting
// open no camera and only keep the state, and the scan box is shown by startSpotAndShowRect and
// hidden by stopSpotAndHiddenRect. decodeQRCode(path) is real: it decodes the picture file on a
// worker thread (processBitmapData, implemented by ZXingView) and calls
// Delegate.onScanQRCodeSuccess on the main thread with the text, or null when no code is found.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** Pictures are sampled down until their long side is at most this many pixels. */
    private static final int MAX_DECODE_SIDE = 2048;

    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "QRCodeView-decode");
        t.setDaemon(true);
        return t;
    });

    private final ScanBoxView mScanBoxView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Delegate mDelegate;
    private boolean mCameraOpen;
    private boolean mSpotting;
    private boolean mDestroyed;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(View.GONE);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void startCamera() {
        mCameraOpen = true;
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        mCameraOpen = false;
    }

    public void startSpot() {
        mSpotting = true;
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void startSpotAndShowRect() {
        startSpot();
        mScanBoxView.setVisibility(View.VISIBLE);
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        mScanBoxView.setVisibility(View.GONE);
    }

    public void onDestroy() {
        stopCamera();
        mDestroyed = true;
        mDelegate = null;
    }

    public void decodeQRCode(final String picturePath) {
        DECODER.execute(() -> {
            String result = null;
            Bitmap bitmap = decodeFile(picturePath);
            if (bitmap != null) {
                result = processBitmapData(bitmap);
                bitmap.recycle();
            }
            final String text = result;
            mMainHandler.post(() -> {
                if (!mDestroyed && mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(text);
                }
            });
        });
    }

    /** Reads the QR code in the picture; null when there is none. */
    protected abstract String processBitmapData(Bitmap bitmap);

    private static Bitmap decodeFile(String path) {
        // Read once and decode from memory (decodeByteArray needs no file descriptor tricks).
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        while (longSide / sampleSize > MAX_DECODE_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
