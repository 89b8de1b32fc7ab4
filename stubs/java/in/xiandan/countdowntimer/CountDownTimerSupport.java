// Stand-in for CountDownTimerSupport (in.xiandan.countdowntimer), which no registry serves: a
// restartable countdown over android.os.CountDownTimer. start() runs it (no-op while running);
// the listener gets onTick every interval and onFinish at the end; stop() cancels a running
// countdown and reports onCancel; reset() cancels without a callback. After the end, stop() or
// reset(), start() counts the full time again.
package in.xiandan.countdowntimer;

import android.os.CountDownTimer;

public class CountDownTimerSupport {

    private final long mMillisInFuture;
    private final long mCountDownInterval;
    private CountDownTimer mTimer;
    private OnCountDownTimerListener mListener;

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mTimer != null) {
            return;
        }
        mTimer = new CountDownTimer(mMillisInFuture, mCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mListener != null) {
                    mListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                mTimer = null;
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mTimer.start();
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            if (mListener != null) {
                mListener.onCancel();
            }
        }
    }

    public void reset() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
