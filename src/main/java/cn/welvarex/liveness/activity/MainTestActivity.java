/*
 * Runs one liveness detection and hands the outcome back as an event. start passes a request code
 * through the intent; onCreate reads it and immediately opens the SDK detection screen with it,
 * and onActivityResult accepts only a reply carrying that same code. The reply's frames are stored
 * in LiveResultUtils and turned into a LiveTakeResult, which is posted on the default EventBus
 * before the activity finishes.
 */
package cn.welvarex.liveness.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import cn.welvarex.liveness.R;
import cn.welvarex.liveness.test.data.Constants;
import cn.welvarex.liveness.utils.LiveResultUtils;

import com.welvarex.sdk.bean.LivenessFrame;
import com.welvarex.ui.LFLivenessBuilder;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * 活体检测入口：按保存的活体设置启动SDK检测页面，检测返回后把结果以 LiveTakeResult 通过
 * "DETECT_SUCCESS_EVENT" 事件发给发起页面，然后关闭。
 */
public class MainTestActivity extends Activity {

    private static final String EXTRA_REQUEST_CODE = "extra_request_code";
    /**
     * 活体SDK的token校验地址与token，由活体SDK服务方提供。
     */
    private static final String VERIFY_TOKEN_URL = "https://liveness.example/api/token/verify";
    private static final String LIVENESS_TOKEN = "YOUR_LIVENESS_TOKEN";

    private int requestCode;

    /**
     * The caller receives the outcome as a LiveTakeResult event, not through onActivityResult.
     * requestCode is the code under which the detection screen is opened.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MainTestActivity.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);
        // Falls back to 0 when the activity was launched without going through start.
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
        startDetect();
    }

    /**
     * 开始活体检测
     */
    private void startDetect() {
        LFLivenessBuilder builder = LivenessBuildUtils.getSettingBuilder(this, VERIFY_TOKEN_URL, LIVENESS_TOKEN);
        builder.startActivityForResult(this, requestCode);
    }

    /**
     * The detection screen returns RESULT_OK with the frames under Constants.KEY_DETECT_RESULT.
     * Any other result, or no frames, is reported as a failed detection.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies for any other request code are ignored, and the activity stays open.
        if (requestCode != this.requestCode) {
            return;
        }
        ArrayList<LivenessFrame> frames = null;
        if (resultCode == RESULT_OK && data != null) {
            frames = (ArrayList<LivenessFrame>) data.getSerializableExtra(Constants.KEY_DETECT_RESULT);
        }
        // Stored even when null, so a failed detection replaces the frames kept from any earlier
        // run.
        LiveResultUtils.setResultArrayList(frames);
        LiveTakeResult result;
        if (frames != null && frames.size() > 0) {
            // 第一帧作为人脸照片，以Base64文本传给发起页面
            result = new LiveTakeResult(true, Base64.encodeToString(frames.get(0).getImage(), Base64.NO_WRAP));
        } else {
            result = new LiveTakeResult(false, null);
        }
        // Posted under the same tag for success and failure; receivers tell them apart with
        // isSuccess.
        EventBus.getDefault().post(result, "DETECT_SUCCESS_EVENT");
        // Finishing returns the user to the page that called start.
        finish();
    }
}
