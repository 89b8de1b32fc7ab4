package cn.welvarex.liveness.activity;

/**
 * 活体检测结果，由 MainTestActivity 以 "DETECT_SUCCESS_EVENT" 事件发给发起检测的页面。
 * success 为 false 时（取消、超时或检测失败）faceImage 为 null。
 */
public class LiveTakeResult {
    private final boolean success;
    private final String faceImage;//检测得到的人脸图片(jpg数据的Base64编码)

    public LiveTakeResult(boolean success, String faceImage) {
        this.success = success;
        this.faceImage = faceImage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFaceImage() {
        return faceImage;
    }
}
