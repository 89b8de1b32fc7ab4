/*
 * Captures a photo through TakePhotoActivity, compresses it with Luban, shows it for review and,
 * once the user confirms, uploads it. The outcome is reported on EventBus under the tag
 * UPLOAD_PIC_SCUS_ACTION or UPLOAD_PIC_FAIL_ACTION. init checks the upload type and opens the
 * camera at once. onActivityResult passes the returned path to compressPhoto, or on cancel posts a
 * failure and finishes. A successful compression stores the file in toUploadFile, which the
 * confirm button reads before calling uploadImgRequest, and the request's terminate hook deletes
 * the file and finishes the activity whatever the upload result.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.cameraview.TakePhotoActivity;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.FaceVerifyResult;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.core.utils.FileUtil;

import java.io.File;
import java.util.Map;

import org.simple.eventbus.EventBus;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@Deprecated
public class UserVerifyPhotoActivity extends JRBaseActivity {
    private static final int TAKE_PHOTO_REQUEST_CODE = 10001;
    private static final String TAG = "TakePhoto";

    /**
     * Compressed photo waiting for confirmation; it stays null until compression succeeds, so a
     * confirm tap before then does nothing.
     */
    private File toUploadFile;
    /**
     * Upload type from the launching intent; init accepts only exam, course or knowledge and
     * finishes on anything else, including a missing extra.
     */
    private String type;
    /**
     * Code supplied by the caller and echoed in every FaceVerifyResult so listeners can match the
     * event to their request; it is separate from TAKE_PHOTO_REQUEST_CODE.
     */
    private int requestCode;
    ImageView mIvContent;

    @Deprecated
    private static void start(Context context, int requestCode, String type) {
        Intent intent = new Intent(context, UserVerifyPhotoActivity.class);
        intent.putExtra("UPLOAD_TYPE", type);
        intent.putExtra("PARAM_REQUEST_CODE", requestCode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_verify_photo;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIvContent = ((ImageView) findViewById(R.id.iv_content));
        // Retake clears the preview and reopens the camera; backing out of that second capture
        // still ends the activity through the failure branch of onActivityResult.
        findViewById(R.id.fab_cancel).setOnClickListener(v -> {
            mIvContent.setImageDrawable(null);
            startActivityForResult(new Intent(UserVerifyPhotoActivity.this, TakePhotoActivity.class), TAKE_PHOTO_REQUEST_CODE);
        });

        findViewById(R.id.fab_confirm).setOnClickListener(v->{
            if(toUploadFile != null){
                uploadImgRequest(toUploadFile);
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        requestCode = getIntent().getIntExtra("PARAM_REQUEST_CODE", 0);
        type = getIntent().getStringExtra("UPLOAD_TYPE");
        if(!"exam".equals(type) && !"course".equals(type) && !"knowledge".equals(type)){
            toast("类型参数不正确");
            finish();
            return;
        }

        startActivityForResult(new Intent(this, TakePhotoActivity.class), TAKE_PHOTO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply to the camera request goes on to compression; any other result, such as
        // the user leaving the camera, falls to the failure branch.
        if(resultCode == RESULT_OK && requestCode == TAKE_PHOTO_REQUEST_CODE){
            String path = data.getStringExtra("TAKE_PHOTO_PATH");
            Log.d(TAG, "Path:" + path);
            compressPhoto(path);
        }else{
            Throwable e = new Throwable("取消认证");
            // this.requestCode selects the caller's code, because the method parameter of the same
            // name shadows the field.
            EventBus.getDefault().post(new FaceVerifyResult(this.requestCode, type, "", e), "UPLOAD_PIC_FAIL_ACTION");
            finish();
        }
    }

    /**
     * Compression runs asynchronously, and the listener callbacks drive the loading dialog and
     * then show the preview or finish. ignoreBy(100) sets Luban's size threshold in KB below which
     * the image is not compressed. The filter excludes empty paths and paths ending in .gif from
     * compression, comparing in lower case so photo.GIF is excluded too.
     */
    private void compressPhoto(String path) {
        File toBeCompress = new File(path);
        // A missing file ends the activity without posting any EventBus result.
        if(toBeCompress.exists() == false){
            Log.e(TAG, "找不到拍照图片");
            finish();
            return;
        }
        // 压缩图片
        Luban.with(this).load(path).ignoreBy(100).setTargetDir(FileUtil.getPhotoFileDir().getAbsolutePath()).filter(path1 -> !(TextUtils.isEmpty(path1) ||
                path1.toLowerCase().endsWith(".gif"))).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                showLoadingDialog("图片处理中...");
                Log.d(TAG, "开始压缩图片");
            }

            @Override
            public void onSuccess(File file) {
                // Stored before the preview is shown so the confirm button uploads this compressed
                // copy rather than the original capture.
                toUploadFile = file;
                hideLoadingDialog();
                Log.d(TAG, "照片压缩成功:" + file.getPath());
                Uri uri = Uri.fromFile(file);
                mIvContent.setImageURI(uri);
            }

            @Override
            public void onError(Throwable e) {
                hideLoadingDialog();
                Log.e(TAG, "照片压缩失败:" + e.getMessage());
                toast("图片压缩异常，请重试！");
                finish();
            }
        }).launch();
    }

    private void uploadImgRequest(File file) {
        showLoadingDialog("图片上传中...");
        addSubscription(HTTP_HELPER.uploadTakePhoto(UserVerifyPhotoActivity.this.app.getProject().getApid(), type, file)
                .doOnTerminate(() -> {
                    if (file.exists()) {
                        file.delete();
                    }
                    if (toUploadFile != null) {
                        toUploadFile = null;
                    }
                    hideLoadingDialog();
                    finish();
                })
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> map) {
                        UserVerifyPhotoActivity.this.toast("验证成功");
                        EventBus.getDefault().post(new FaceVerifyResult(requestCode, type, "", 0, file), "UPLOAD_PIC_SCUS_ACTION");
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        UserVerifyPhotoActivity.this.onRequestError(e);
                        EventBus.getDefault().post(new FaceVerifyResult(requestCode, type, "", e), "UPLOAD_PIC_FAIL_ACTION");
                    }
                }));
    }
}
