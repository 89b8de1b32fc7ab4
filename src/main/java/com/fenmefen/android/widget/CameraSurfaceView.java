/*
 * Drives the front camera through CameraUtils along the surface lifecycle. The camera opens when
 * the surface is created, the preview is attached on each size or format change, and the camera is
 * released when the surface is destroyed. Each constructor calls init, so the view is always its
 * own holder's callback.
 */
package com.fenmefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenmefen.android.utils.CameraUtils;

public class CameraSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {
    private static final String TAG = "CameraSurfaceView";
    private SurfaceHolder mSurfaceHolder;

    public CameraSurfaceView(Context context) {
        super(context);
        init();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mSurfaceHolder = getHolder();
        // Without this registration none of the three lifecycle methods below would run.
        mSurfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        CameraUtils.openFrontalCamera(30);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int type, int w,
                               int h) {
        // The system calls this after surfaceCreated and again on every change, so starting the
        // preview relies on the camera opened in surfaceCreated.
        CameraUtils.startPreviewDisplay(surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Releasing here ties the camera's lifetime to the surface.
        CameraUtils.releaseCamera();
    }
}
