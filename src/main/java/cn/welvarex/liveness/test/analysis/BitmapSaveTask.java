/*
 * Runs LFLivenessTool.generateBitmaps off the main thread on the first frame list passed to
 * execute. When that finishes, it calls the optional CallBackListener on the main thread. The
 * result is always true, so the callback never learns of a failure.
 */
package cn.welvarex.liveness.test.analysis;

import android.os.AsyncTask;

import com.welvarex.sdk.bean.LivenessFrame;

import java.util.ArrayList;

public class BitmapSaveTask extends AsyncTask<ArrayList<LivenessFrame>, Void, Boolean> {

    private CallBackListener     callBackListener;

    public void setCallBackListener(CallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    @Override
    protected Boolean doInBackground(ArrayList<LivenessFrame>... arrayLists) {
        // Only the first list is used; any more lists passed to execute are ignored.
        ArrayList<LivenessFrame> allFrame = arrayLists[0];
        LFLivenessTool.generateBitmaps(allFrame);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean s) {
        // The listener is optional; with none set, completion goes unreported.
        if (callBackListener != null){
            callBackListener.callback();
        }
        super.onPostExecute(s);
    }

    public interface CallBackListener{
        void callback();
    }



}
