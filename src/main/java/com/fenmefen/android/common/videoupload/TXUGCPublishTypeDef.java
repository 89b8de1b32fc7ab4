package com.fenmefen.android.common.videoupload;

/**
 * 视频上传（TXUGCPublish）用到的参数、结果和回调类型。
 */
public class TXUGCPublishTypeDef {

    /**
     * 上传回调，均在主线程调用。
     */
    public interface ITXVideoPublishListener {
        /**
         * 上传进度
         *
         * @param uploadBytes 已上传字节数
         * @param totalBytes  文件总字节数
         */
        void onPublishProgress(long uploadBytes, long totalBytes);

        /**
         * 上传结束（成功或失败）
         */
        void onPublishComplete(TXPublishResult result);
    }

    /**
     * 上传参数
     */
    public static final class TXPublishParam {
        /* 上传签名，见 TxUploadSignature */
        public String signature;
        /* 本地视频文件路径 */
        public String videoPath;
    }

    /**
     * 上传结果
     */
    public static final class TXPublishResult {
        /* 0 成功，其它为错误码 */
        public int retCode;
        /* 错误描述 */
        public String descMsg;
        /* 上传后的视频ID */
        public String videoId;
        /* 上传后的视频地址 */
        public String videoURL;
    }
}
