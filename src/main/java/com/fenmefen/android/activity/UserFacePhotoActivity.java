/*
 * Takes a face photo, either with the system camera or with the live-detection screen, then
 * compresses it, uploads it to Alibaba OSS with temporary STS credentials and registers the file
 * with the backend. The registered file then either becomes the user's face sample or is checked
 * against the stored face. The flow runs init, then onActivityResult, onLiveDetectSuccess or
 * onTakePhotoScuess, then a background compress, compressPhoto, getAliOSSSTSRequest,
 * pushFileToOSS, uploadImgRequest, and finally modifyUserInfoReq or verifyFacePhotoReq. Outcomes
 * go back to callers as EventBus posts built from the shared requestCode, type and path fields.
 * Some failure branches reopen the camera instead of finishing.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.welvarex.liveness.activity.LiveTakeResult;
import cn.welvarex.liveness.activity.MainTestActivity;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.AliOSSStsBean;
import com.fenmefen.android.entity.FaceVerifyResult;
import com.fenmefen.android.entity.UploadFileResult;
import com.fenmefen.android.entity.UserTakeFaceParams;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.android.utils.PermissionUtils;
import com.fenmefen.core.utils.ImageUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Callers are started with startActivity, not for a result, so the outcome reaches them only
 * through the EventBus tags posted below, each carrying the caller's requestCode.
 */
public class UserFacePhotoActivity extends JRBaseActivity {

    /**
     * Delegates with apid 0, which later resolves to the current project's apid when one exists.
     */
    public static void start(Context context, String type, String path, int requestCode) {
        start(context, type, path, requestCode, 0);
    }

    /**
     * Sets no PARAM_APID, PARAM_ONLY_UPLOAD or PARAM_OTHER, so init reads 0, false and null for
     * them. The course and chapter ids are only sent by verifyFacePhotoReq, and only when the
     * IS_JERRY preference is true.
     */
    public static void startWithChapterId(Context context, String type, String path, int requestCode, int courseId, int chapterId, boolean live) {
        Intent intent = new Intent(context, UserFacePhotoActivity.class);
        intent.putExtra("UPLOAD_TYPE", type);
        intent.putExtra("UPLOAD_PATH", path);
        intent.putExtra("PARAM_REQUEST_CODE", requestCode);
        intent.putExtra("PARAM_COURSE_ID", courseId);
        intent.putExtra("PARAM_CHAPTER_ID", chapterId);
        intent.putExtra("PARAM_LIVE", live);
        context.startActivity(intent);
    }

    /**
     * Same chain as the overloads below, with apid fixed at 0.
     */
    public static void start(Context context, String type, String path, int requestCode, boolean onlyUpload) {
        start(context, type, path, requestCode, 0, onlyUpload);
    }

    public static void start(Context context, String type, String path, int requestCode, int apid) {
        start(context, type, path, requestCode, apid, false);
    }

    public static void start(Context context, String type, String path, int requestCode, int apid, boolean onlyUpload) {
        start(context, type, path, requestCode, apid, onlyUpload, false);
    }

    /**
     * Most complete plain overload; every shorter start variant funnels into it with false or 0
     * defaults.
     */
    public static void start(Context context, String type, String path, int requestCode, int apid, boolean onlyUpload, boolean live) {
        Intent intent = new Intent(context, UserFacePhotoActivity.class);
        intent.putExtra("UPLOAD_TYPE", type);
        intent.putExtra("UPLOAD_PATH", path);
        intent.putExtra("PARAM_APID", apid);
        intent.putExtra("PARAM_REQUEST_CODE", requestCode);
        intent.putExtra("PARAM_ONLY_UPLOAD", onlyUpload);
        intent.putExtra("PARAM_LIVE", live);
        context.startActivity(intent);
    }

    /**
     * Only this overload passes UserTakeFaceParams, whose checktype is forwarded by
     * modifyUserInfoReq. PARAM_LIVE and PARAM_ONLY_UPLOAD are left unset, so both read false.
     */
    public static void start(Context context, String type, String path, int requestCode, int apid, UserTakeFaceParams params) {
        Intent intent = new Intent(context, UserFacePhotoActivity.class);
        intent.putExtra("UPLOAD_TYPE", type);
        intent.putExtra("UPLOAD_PATH", path);
        intent.putExtra("PARAM_APID", apid);
        intent.putExtra("PARAM_REQUEST_CODE", requestCode);
        intent.putExtra("PARAM_OTHER", params);
        context.startActivity(intent);
    }

    private static final String TAG = "TakePhoto";
    /**
     * Identifies the system camera result in onActivityResult; results carrying any other code are
     * reported there as a cancellation.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 10001;

    ImageView mIvContent;

    private int requestCode;
    private String type, path;
    /**
     * Absolute path of the file the camera app writes into. It is set in openCamera before
     * launching and read back in onActivityResult, so the two must stay paired.
     */
    private String mFilePath = "";
    private boolean onlyUpload;
    private int apid;
    private int courseId;
    private int chapterId;
    private boolean live;
    /**
     * Compressed file ready for upload, assigned only by the Luban success callback; the confirm
     * button refuses to upload while it is null.
     */
    private File toUploadFile;
    private UserTakeFaceParams params;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_verify_photo;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIvContent = findViewById(R.id.iv_content);
        // Retake clears the preview but leaves toUploadFile as it was, so until the new shot is
        // compressed the confirm button still sees the previous file.
        findViewById(R.id.fab_cancel).setOnClickListener((v) -> {
            mIvContent.setImageDrawable(null);
            openCamera();
        });
        // Camera shots are uploaded only here, after the user has seen the preview; live-detection
        // shots upload automatically in compressPhoto.
        findViewById(R.id.fab_confirm).setOnClickListener((v) -> {
            if (toUploadFile != null) {
                getAliOSSSTSRequest(toUploadFile);
            } else {
                toast("未能获取到照片，请您重新拍摄照片");
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Missing extras fall back to false or 0, which every later branch treats as "not set".
        onlyUpload = getIntent().getBooleanExtra("PARAM_ONLY_UPLOAD", false);
        requestCode = getIntent().getIntExtra("PARAM_REQUEST_CODE", 0);
        type = getIntent().getStringExtra("UPLOAD_TYPE");
        path = getIntent().getStringExtra("UPLOAD_PATH");
        apid = getIntent().getIntExtra("PARAM_APID", 0);
        courseId = getIntent().getIntExtra("PARAM_COURSE_ID", 0);
        chapterId = getIntent().getIntExtra("PARAM_CHAPTER_ID", 0);
        live = getIntent().getBooleanExtra("PARAM_LIVE", false);
        // Null unless the UserTakeFaceParams overload of start was used; modifyUserInfoReq checks
        // for null before reading checktype.
        params = getIntent().getParcelableExtra("PARAM_OTHER");

        // Only these ten type values are accepted; any other value, including a missing extra,
        // shows a toast and closes the screen before any camera work starts.
        if (!"spot".equals(type)
                && !"exam".equals(type)
                && !"course".equals(type)
                && !"knowledge".equals(type)
                && !"login".equals(type)
                && !"special".equals(type)
                && !"cameraTimer4Special".equals(type)
                && !"hookFaceDect".equals(type)
                && !"signin".equals(type)
                && !"signout".equals(type)) {
            toast("Type类型参数不正确");
            finish();
            return;
        }

        // Accepts exactly "photo" or "verification", or any value with the "login/" prefix, for
        // example "login/abc". The value later becomes the OSS key prefix and selects the
        // save-versus-verify branch.
        if (!"photo".equals(path)
                && !"verification".equals(path)
                && !path.startsWith("login/")) {
            toast("Path类型参数不正确");
            finish();
            return;
        }
        // With permission already granted, live mode hands off to the detection screen, whose
        // result returns through the DETECT_SUCCESS_EVENT subscriber; otherwise the system camera
        // opens directly.
        if (PermissionUtils.hasCameraPermission(this)) {
            if (live) {
                MainTestActivity.start(this, requestCode);
            } else {
                openCamera();
            }
        } else {
            // Shows a rationale dialog first. The first callback requests camera and storage
            // together, and the last callback, this::finish, closes the screen.
            PermissionUtils.showPermissionRationaleDialog(
                    this,
                    "相机",
                    "人脸识别拍照验证",
                    () -> new RxPermissions(this)
                            .request(PermissionUtils.getCameraAndStoragePermissions())
                            .subscribe(granted -> {
                                // RxPermissions emits true only when every requested permission
                                // was granted, so losing either one ends here with a toast and
                                // finish.
                                if (granted) {
                                    if (live) {
                                        MainTestActivity.start(this, requestCode);
                                    } else {
                                        openCamera();
                                    }
                                } else {
                                    toast("未能允许相机或存储读写权限，请前往设置打开相关权限");
                                    finish();
                                }
                            }),
                    this::finish);
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Any failure to prepare the output file closes the screen without posting an EventBus
        // result.
        File imageFile;
        try {
            imageFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            toast("创建临时图片文件异常，请重试");
            finish();
            return;
        }
        if (imageFile == null) {
            toast("创建临时图片文件异常，请重试");
            finish();
            return;
        }
        mFilePath = imageFile.getAbsolutePath();
        // The authority string must match the FileProvider declared in the manifest, or
        // getUriForFile throws.
        Uri imageUri = FileProvider.getUriForFile(this, "com.fenmefen.android.fileProvider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // These two extras ask for the front lens but are not part of the standard
        // ACTION_IMAGE_CAPTURE contract, so a camera app may ignore them.
        intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        // Grants the camera app access to the content URI it writes the photo through.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not RESULT_OK for TAKE_PHOTO_REQUEST_CODE is reported as a
        // cancellation, which posts a fail event and finishes.
        if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO_REQUEST_CODE) {
            // This local shadows the path field only inside this block; onErrorEvent still reads
            // the field.
            String path = mFilePath;
            Log.d(TAG, "Path:" + path);
            if (!new File(path).exists()) {
                onErrorEvent("获取图片文件不存在，请重试");
                return;
            }
            // Recompresses on an IO thread. If that throws, the original camera path is passed on
            // unchanged, so compressPhoto still gets an existing file.
            Observable.just(path).map(s -> {
                try {
                    s = ImageUtil.compressImage(s, createImageFile(), 90);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<String>() {
                @Override
                public void onSubNext(String s) {
                    // false means no automatic upload; the user reviews the preview and presses
                    // confirm.
                    compressPhoto(s, false);
                }

                @Override
                public void onSubError(Throwable t) {
                    toast("压缩图片异常");
                    onErrorEvent("压缩图片异常");
                }
            });
        } else {
            onErrorEvent("取消拍照");
        }
    }

    /**
     * Picks the fail tag. path "photo" wins over onlyUpload, so path "photo" with onlyUpload true
     * posts SAVE_FACE_PIC_FAIL_ACTION. Every call ends the activity.
     */
    private void onErrorEvent(String msg) {
        Throwable throwable = new Throwable(msg);
        FaceVerifyResult result = new FaceVerifyResult(requestCode, type, path, throwable);
        if ("photo".equals(path)) {
            EventBus.getDefault().post(result, "SAVE_FACE_PIC_FAIL_ACTION");
        } else if (onlyUpload) {
            EventBus.getDefault().post(result, "UPLOAD_PIC_ONLY_FAIL_ACTION");
        } else {
            EventBus.getDefault().post(result, "UPLOAD_PIC_FAIL_ACTION");
        }
        finish();
    }

    /**
     * Receives the live-detection outcome posted under DETECT_SUCCESS_EVENT; a failed detection is
     * reported as a verification failure.
     */
    @Subscriber(tag = "DETECT_SUCCESS_EVENT")
    private void onLiveDetectSuccess(LiveTakeResult result) {
        if (result.isSuccess()) {
            Observable.just(result.getFaceImage()).map(image -> {
                // If compression throws, the empty path reaches compressPhoto, which finds no file
                // and closes the screen without posting an EventBus result.
                String path = "";
                try {
                    path = ImageUtil.compressImage(image, createImageFile(), 90);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return path;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<String>() {
                @Override
                public void onSubNext(String s) {
                    // Live shots upload as soon as compression finishes, with no confirm step.
                    compressPhoto(s, true);
                }

                @Override
                public void onSubError(Throwable t) {
                    toast("压缩图片异常");
                    onErrorEvent("压缩图片异常");
                }
            });
        } else {
            onErrorEvent("验证失败");
        }
    }

    /**
     * 图片压缩
     *
     * @param path 图片路径
     */
    private void compressPhoto(String path, boolean upload) {
        /***压缩图片的方法，第三方Luban**/
        if (!new File(path).exists()) {
            // Closes without posting any EventBus result, so the caller gets no event on this
            // branch.
            Log.e(TAG, "找不到拍照图片");
            finish();
            return;
        }
        // Second compression pass with Luban. Files under 90 KB are left as they are, output goes
        // to the app's external pictures directory, and empty or .gif paths are excluded by the
        // filter.
        Luban.with(this)
                .load(path)
                .ignoreBy(90)
                .setTargetDir(Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getAbsolutePath())
                .filter(path1 -> !(TextUtils.isEmpty(path1) || path1.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("图片处理中...");
                        Log.d(TAG, "开始压缩图片");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Stored before the preview updates, so the confirm button can upload this
                        // file even if the view checks below finish the screen.
                        toUploadFile = file;
                        hideLoadingDialog();
                        Log.d(TAG, "照片压缩成功:" + file.getPath());
                        // The layout view may be gone if this callback arrives late; the screen
                        // then closes instead of touching it.
                        if (mIvContent == null) {
                            finish();
                            return;
                        }
                        Uri uri = Uri.fromFile(file);
                        mIvContent.setImageURI(uri);
                        // Only the live path auto-uploads; camera shots wait for the confirm
                        // button.
                        if (upload) getAliOSSSTSRequest(toUploadFile);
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

    /**
     * Fetches fresh STS credentials for every upload attempt. On error the screen closes after
     * onRequestError, with no EventBus fail post.
     */
    private void getAliOSSSTSRequest(File file) {
        showLoadingDialog("图片上传中...");
        addSubscription(HTTP_HELPER.getAliOSSStsTokenReq()
                .subscribe(new RxSubscriber<AliOSSStsBean>() {
                    @Override
                    public void onSubNext(AliOSSStsBean bean) {
                        pushFileToOSS(bean, file);
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                        finish();
                    }
                })
        );
    }


    private void pushFileToOSS(AliOSSStsBean bean, File file) {
        Log.d(TAG, file.getAbsolutePath());

        // The OSS client is built on a worker thread. The request itself is created and started on
        // the UI thread because that block reads activity fields.
        new Thread(() -> {
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(bean.getAccessKeyId(),
                    bean.getAccessKeySecret(),
                    bean.getSecurityToken());
            OSS oss = new OSSClient(getApplicationContext(), HTTP_HELPER.getOssEndpoint(), credentialProvider);

            runOnUiThread(() -> {
                // Falls back to the project's apid only when none was passed. For example, apid 0
                // with project apid 7 gives 7, apid 3 gives 3, and apid 0 with no project gives 0.
                int id = apid == 0 && app.getProject() != null ? app.getProject().getApid() : apid;
                // Builds the relative object name. For example, path "verification", id 7 and
                // millis 1234567 give "verification/7-1234567.jpg".
                String url = String.format(Locale.getDefault(), "%s/%d-%d.jpg", path, id, System.currentTimeMillis());
                Log.d(TAG, "开始上传图片：" + url);
                // 构造上传请求
                PutObjectRequest put = new PutObjectRequest("fenmefen", "webfile/" + url, file.getAbsolutePath());
                put.setProgressCallback((request1, currentSize, totalSize) -> {
                    Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                });
                // On success the backend is told about the file under the relative url; on failure
                // the screen closes after logging, without an EventBus post.
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d("PutObject", "UploadSuccess");
                        Log.d(TAG, "上传图片成功");
                        uploadImgRequest(file, url);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        // Only service-side failures carry error code and request id; client
                        // failures such as network errors are printed instead.
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                        }
                        hideLoadingDialog();
                        toast("上传文件失败，请稍后重试");
                        Log.e(TAG, "上传图片失败");
                        finish();
                    }
                });
            });
        }).start();
    }

    /**
     * The parameter path is the OSS object name; this.path is the category passed alongside it and
     * tested in the branches below.
     */
    private void uploadImgRequest(File file, String path) {
        showLoadingDialog("保存文件中...");
        addSubscription(HTTP_HELPER.uploadFileReq(false, path, this.path)
                .subscribe(new RxSubscriber<UploadFileResult>() {
                    @Override
                    public void onSubNext(UploadFileResult result) {
                        Log.d(TAG, "保存图片成功");
                        hideLoadingDialog();
                        if (onlyUpload) {
                            // Integer.parseInt needs the returned fileId to be numeric; the id and
                            // the local file go to the caller, and the local copy is deleted after
                            // posting.
                            EventBus.getDefault().post(new FaceVerifyResult(requestCode, type, UserFacePhotoActivity.this.path, Integer.parseInt(result.getFileId()), file), "UPLOAD_PIC_ONLY_SCUS_ACTION");
                            if (file.exists()) file.delete();
                            finish();
                        } else {
                            // Category "photo" stores the upload as the user's face sample; every
                            // other category compares it against the stored sample.
                            if ("photo".equals(UserFacePhotoActivity.this.path)) {
                                //保存成功后直接更新用户信息
                                modifyUserInfoReq(file, Integer.parseInt(result.getFileId()));
                            } else {
                                //人脸核实
                                verifyFacePhotoReq(file, Integer.parseInt(result.getFileId()));
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                        // Here onlyUpload is checked before path "photo", the reverse of the order
                        // in onErrorEvent, so an only-upload with path "photo" posts
                        // UPLOAD_PIC_ONLY_FAIL_ACTION.
                        if (onlyUpload) {
                            EventBus.getDefault().post(new FaceVerifyResult(requestCode, type, UserFacePhotoActivity.this.path, t), "UPLOAD_PIC_ONLY_FAIL_ACTION");
                        } else {
                            if ("photo".equals(UserFacePhotoActivity.this.path)) {
                                EventBus.getDefault().post(new FaceVerifyResult(requestCode, type, UserFacePhotoActivity.this.path, t), "SAVE_FACE_PIC_FAIL_ACTION");
                            } else {
                                EventBus.getDefault().post(new FaceVerifyResult(requestCode, type, UserFacePhotoActivity.this.path, t), "UPLOAD_PIC_FAIL_ACTION");
                            }
                        }
                        finish();
                    }
                })
        );
    }

    /**
     * 直接更新用户信息接口
     */
    private void modifyUserInfoReq(File file, int photoId) {
        // The photoId always goes to the server. apId is sent only when positive, and idCard and
        // checktype only when available.
        Map<String, Object> params = new HashMap<>();
        params.put("photoId", photoId);
        if (apid > 0) params.put("apId", apid);
        if (app.getLoginUser() != null) {
            params.put("idCard", app.getLoginUser().getIdcard());
        }
        if (this.params != null && !TextUtils.isEmpty(this.params.checktype)) {
            params.put("checktype", this.params.checktype);
        }
        showLoadingDialog("正在保存人脸样照...");
        // doOnTerminate hides the loading dialog on both success and error, so the branches below
        // do not hide it themselves.
        addSubscription(HTTP_HELPER.modifyUserPhotoReq(params)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JSONObject>() {
                    @Override
                    public void onSubNext(JSONObject jsonObject) {
                        toast("保存完成");
                        // A successful save clears the mismatch counter that verifyFacePhotoReq
                        // uses to offer a sample reset.
                        app.matchFaceFailCount = 0;
                        EventBus.getDefault().post(new FaceVerifyResult(requestCode, type, UserFacePhotoActivity.this.path, photoId, file), "SAVE_FACE_PIC_SCUS_ACTION");
                        if (file.exists()) file.delete();
                        finish();
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                        if (t instanceof APIException) {
                            APIException exception = (APIException) t;
                            // Server code 47005 keeps the screen open and reopens the camera for a
                            // retake; any other error posts SAVE_FACE_PIC_FAIL_ACTION and
                            // finishes.
                            if (exception.getCode() == 47005) {
                                toast("检测到照片为非人脸照片，请重新拍照后提交");
                                mIvContent.setImageDrawable(null);
                                openCamera();
                            } else {
                                EventBus.getDefault().post(new FaceVerifyResult(requestCode, type, UserFacePhotoActivity.this.path, t), "SAVE_FACE_PIC_FAIL_ACTION");
                                finish();
                            }
                        } else {
                            EventBus.getDefault().post(new FaceVerifyResult(requestCode, type, UserFacePhotoActivity.this.path, t), "SAVE_FACE_PIC_FAIL_ACTION");
                            finish();
                        }
                    }
                })
        );
    }

    /**
     * 人脸核实
     */
    private void verifyFacePhotoReq(File file, int photoId) {
        showLoadingDialog("正在进行人脸比对...");
        // Same apid fallback as in pushFileToOSS.
        int id = apid == 0 && app.getProject() != null ? app.getProject().getApid() : apid;
        Observable<Map<String, Object>> ob;
        // The IS_JERRY preference selects the overload that also sends courseId and chapterId,
        // which are 0 unless startWithChapterId was used.
        if (sp.getBoolean("IS_JERRY", false)) {
            ob = HTTP_HELPER.verifyFacePhotoReq(id, photoId, type, courseId, chapterId);
        } else {
            ob = HTTP_HELPER.verifyFacePhotoReq(id, photoId, type);
        }
        addSubscription(ob
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> map) {
                        toast("验证完成");
                        // Success resets the mismatch count, posts UPLOAD_PIC_SCUS_ACTION with the
                        // photo id and file, then deletes the local copy.
                        app.matchFaceFailCount = 0;
                        EventBus.getDefault().post(new FaceVerifyResult(requestCode, type, UserFacePhotoActivity.this.path, photoId, file), "UPLOAD_PIC_SCUS_ACTION");
                        if (file.exists()) file.delete();
                        finish();
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        if (t instanceof APIException) {
                            APIException exception = (APIException) t;
                            // Server error codes are handled one by one. 47005 retakes, 47016 and
                            // 40512 ask the user first, 47019 signs the user out, and any other
                            // code posts a fail event.
                            if (exception.getCode() == 47005) {
                                toast("检测到照片为非人脸照片，请重新拍照后提交");
                                mIvContent.setImageDrawable(null);
                                openCamera();
                            } else if (exception.getCode() == 47013) {
                                toast("人脸与第一次上传照片不匹配，请重新拍照后提交");
                                // The counter lives on the application object, so it persists
                                // across screens. With enableResetPhoto, the first mismatch (count
                                // 1) just fails and the second (count 2) offers to overwrite the
                                // sample with this photoId, without uploading again.
                                app.matchFaceFailCount++;
                                if (app.enableResetPhoto && app.matchFaceFailCount >= 2) {
                                    alert("检测到您多次匹配人脸失败，是否用当前拍摄的照片进行重置人脸样照？",
                                            "取消",
                                            (dialog, which) -> {
                                                dialog.dismiss();
                                                notifyUploadFail(t);
                                            },
                                            "确定重置",
                                            (dialog, which) -> {
                                                dialog.dismiss();
                                                modifyUserInfoReq(file, photoId);
                                            });
                                } else {
                                    notifyUploadFail(t);
                                }
                            } else if (exception.getCode() == 47016) {
                                // Non-cancelable dialog showing the server's message. Confirming
                                // resets the stored sample and then saves this photo through
                                // resetUserPhotoRequest.
                                AlertDialog.Builder builder = new AlertDialog.Builder(UserFacePhotoActivity.this);
                                builder.setCancelable(false);
                                builder.setMessage(t.getMessage());
                                builder.setNegativeButton("取消", (dialog, which) -> {
                                    dialog.dismiss();
                                    notifyUploadFail(t);
                                });
                                builder.setPositiveButton("确定", (dialog, which) -> {
                                    dialog.dismiss();
                                    resetUserPhotoRequest(file, photoId);
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else if (exception.getCode() == 40512) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(UserFacePhotoActivity.this);
                                builder.setCancelable(false);
                                builder.setMessage(t.getMessage());
                                builder.setNegativeButton("取消", (dialog, which) -> {
                                    dialog.dismiss();
                                    notifyUploadFail(t);
                                });
                                builder.setPositiveButton("确定", (dialog, which) -> {
                                    dialog.dismiss();
                                    // Confirming switches the category to "photo", so the retaken
                                    // picture is stored under the photo/ prefix, routed to
                                    // modifyUserInfoReq, and any later failure uses the save-face
                                    // tags.
                                    path = "photo";
                                    mIvContent.setImageDrawable(null);
                                    openCamera();
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else if (exception.getCode() == 47019) {
                                // Offers only a confirm button, which signs the user out through
                                // onUserLogout(true) without posting an upload result.
                                alert("未在规定次数内完成身份验证，即将自动签退！",
                                        null,
                                        null,
                                        "确定",
                                        (dialog, which) -> {
                                            dialog.dismiss();
                                            onUserLogout(true);
                                        });
                            } else {
                                onRequestError(t);
                                notifyUploadFail(t);
                            }
                        } else {
                            onRequestError(t);
                            notifyUploadFail(t);
                        }
                    }
                })
        );
    }

    /**
     * Unlike onErrorEvent, ignores path "photo" and chooses only between the two upload fail tags
     * based on onlyUpload.
     */
    private void notifyUploadFail(Throwable t) {
        if (onlyUpload) {
            EventBus.getDefault().post(new FaceVerifyResult(requestCode, type, path, t), "UPLOAD_PIC_ONLY_FAIL_ACTION");
        } else {
            EventBus.getDefault().post(new FaceVerifyResult(requestCode, type, path, t), "UPLOAD_PIC_FAIL_ACTION");
        }
        finish();
    }

    /**
     * Alternate entry for photos taken elsewhere and posted under TAKE_CAMERA_SCUS_ACTION. It runs
     * the same recompress-then-preview flow as the system camera result and waits for confirm.
     */
    @Subscriber(tag = "TAKE_CAMERA_SCUS_ACTION")
    public void onTakePhotoScuess(File file) {
        Observable.just(file.getAbsolutePath()).map(s -> {
            try {
                s = ImageUtil.compressImage(s, createImageFile(), 90);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<String>() {
            @Override
            public void onSubNext(String s) {
                compressPhoto(s, false);
            }

            @Override
            public void onSubError(Throwable t) {
                toast("旋转图片角度异常");
                onErrorEvent("旋转图片角度异常");
            }
        });
    }

    @Subscriber(tag = "TAKE_CAMERA_FAIL_ACTION")
    public void onTakePhotoFail(boolean failed) {
        if (failed) {
            onErrorEvent("拍照失败");
        } else {
            onErrorEvent("取消拍照");
        }
    }

    /**
     * Asks the server to reset the sample for the project apid from getProjectApId(), then saves
     * the already uploaded photoId as the new sample. If the reset fails, notifyUploadFail posts
     * an upload fail tag.
     */
    private void resetUserPhotoRequest(File file, int photoId) {
        showLoadingDialog("正在操作，请稍候...");
        addSubscription(HTTP_HELPER.userFacePhotoResetReq(getProjectApId())
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> map) {
                        hideLoadingDialog();
                        modifyUserInfoReq(file, photoId);
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                        notifyUploadFail(t);
                    }
                })
        );
    }
}
