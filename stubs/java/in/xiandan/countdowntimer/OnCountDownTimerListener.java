// Stand-in for CountDownTimerSupport (in.xiandan.countdowntimer), which no registry serves: the
// countdown callbacks (each tick, the natural end, a stop before the end).
package in.xiandan.countdowntimer;

public interface OnCountDownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();

    void onCancel();
}
