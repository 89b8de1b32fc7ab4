/*
 * Extends VideoView with two hooks: a Runnable that runs just before each start, and tap handling
 * that toggles a controller. When an embedded AnalysisVideoMediaController is set, it is wired to
 * this view as its player and takes precedence on tap over any standard MediaController. The
 * setMediaController override also keeps a reference to the controller for that toggle.
 */
package com.fenmefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.VideoView;

/** VideoView that notifies a listener on start and toggles its attached controller on tap. */
public class ManagedVideoView extends VideoView {

    /**
     * Runs before super.start on every start call, including resumes triggered by a controller's
     * play button.
     */
    private Runnable onStartListener;
    private MediaController mediaController;
    private AnalysisVideoMediaController embeddedMediaController;

    public ManagedVideoView(Context context) {
        super(context);
    }

    public ManagedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManagedVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnStartListener(Runnable onStartListener) {
        this.onStartListener = onStartListener;
    }

    @Override
    public void setMediaController(MediaController controller) {
        super.setMediaController(controller);
        mediaController = controller;
    }

    public void setEmbeddedMediaController(AnalysisVideoMediaController controller) {
        embeddedMediaController = controller;
        if (embeddedMediaController != null) {
            // VideoView implements MediaPlayerControl, so this view itself serves as the player
            // that the bar reads and controls.
            embeddedMediaController.setMediaPlayer(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only when the finger lifts; the embedded controller wins and returns early, so a
        // standard controller set alongside it is not toggled.
        if (event.getAction() == MotionEvent.ACTION_UP && embeddedMediaController != null) {
            performClick();
            if (embeddedMediaController.isShowing()) {
                embeddedMediaController.hide();
            } else {
                embeddedMediaController.show(0);
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mediaController != null) {
            performClick();
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show(0);
            }
        }
        // Consuming every event, ACTION_DOWN included, is what lets the later ACTION_UP reach this
        // view.
        return true;
    }

    @Override
    public boolean performClick() {
        // Returns true whatever super reports, since onTouchEvent has already handled the tap.
        super.performClick();
        return true;
    }

    @Override
    public void start() {
        if (onStartListener != null) {
            onStartListener.run();
        }
        super.start();
    }
}
