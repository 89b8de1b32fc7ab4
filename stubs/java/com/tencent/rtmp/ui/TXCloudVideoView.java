/*
 * Stand-in for com.tencent.rtmp.ui.TXCloudVideoView of Tencent's LiteAV SDK. The real view is
 * the render target of the native player/TRTC engine (libliteavsdk.so), which cannot load on a
 * JVM; here it is a plain FrameLayout that the stand-in player and TRTC cloud are given.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
