/*
 * Lets the user capture or pick images of the front and back of an ID card, uploads each to OSS
 * object storage with temporary STS credentials, registers and checks it with the backend, then
 * requests identity verification. Selections arrive in onActivityResult, which stores one local
 * path per side. Once the required sides exist, processUpload or the submit button starts a chain
 * that begins with the front: getAliOSSSTSRequest, pushFileToOSS, uploadImgRequest,
 * checkIdCardPhotoRequest, saveIdCardPhoto. saveIdCardPhoto then either runs the same chain for
 * the back or goes straight to idCardVerifyRequest. The isZhiJian flag, set by an industry lookup
 * at startup, decides whether the back is required, and the cached STS bean is reused across both
 * uploads.
 */
package com.fenmefen.android.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.AliOSSStsBean;
import com.fenmefen.android.entity.UploadFileResult;
import com.fenmefen.android.entity.UserInfoBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.android.utils.PermissionUtils;
import com.fenmefen.core.utils.AppUtils;
import com.wildma.idcardcamera.camera.IDCardCamera;
import com.wildma.idcardcamera.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Overrides the initViews, init and getLayoutResId hooks of JRBaseActivity, and uses HTTP_HELPER,
 * app, toast, the loading dialogs and addSubscription, none of which are declared in this class.
 */
public class TakeIdCardPhotoActivity extends JRBaseActivity {

    private static final String TAG = TakeIdCardPhotoActivity.class.getSimpleName();
    /**
     * Request codes for the two gallery picks and the permission prompt; onActivityResult also
     * compares request codes against the IDCardCamera side types, so these must not overlap with
     * them.
     */
    private static final int REQUEST_CODE_GALLERY_FRONT = 1001;
    private static final int REQUEST_CODE_GALLERY_BACK = 1002;
    private static final int REQUEST_CODE_PERMISSIONS = 1003;

    RelativeLayout mRlIdCardFront;
    RelativeLayout mRlIdCardBack;
    ImageView mIvIdCardFront;
    ImageView mIvIdCardBack;
    FloatingActionButton mBtnTackPhotoFront;
    FloatingActionButton mBtnTackPhotoBack;
    TextView mTvIdCardFrontTips;
    TextView mTvIdCardBackTips;

    TextView mTvUserName;
    TextView mTvUserIdCard;

    /**
     * Local file paths of the chosen image for each side; null until that side is captured or
     * picked, and their emptiness gates both the automatic and the manual upload.
     */
    private String idCardFrontPath;
    private String idCardBackPath;
    /**
     * Remote URLs recorded after a side is saved; idCardVerifyRequest sends only the front URL and
     * refuses to run while it is empty.
     */
    private String idCardFrontUrl;
    private String idCardBackUrl;

    /**
     * Id passed in through start; 0 means it was missing, and init then closes the screen.
     */
    private int apid;
    /**
     * STS credentials cached after the first successful fetch, so the back-side upload reuses them
     * instead of requesting them again.
     */
    private AliOSSStsBean aliOSSStsBean;
    /**
     * Set only when the industry lookup succeeds and returns a fixed name; then only the front is
     * required and the back card area is hidden. Until that reply arrives it stays false.
     */
    private boolean isZhiJian;

    /**
     * The extra key must match the one init reads back with getIntExtra.
     */
    public static void start(Context ctx, int apid) {
        Intent intent = new Intent(ctx, TakeIdCardPhotoActivity.class);
        intent.putExtra("PARAM_APID", apid);
        ctx.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Binds the views and sends taps on both card areas and the submit button to one shared
        // listener; the two floating buttons get no listener of their own.
        super.initViews();
        mRlIdCardFront = findViewById(R.id.rl_id_card_front);
        mRlIdCardBack = findViewById(R.id.rl_id_card_back);
        mIvIdCardFront = findViewById(R.id.iv_id_card_front);
        mIvIdCardBack = findViewById(R.id.iv_id_card_back);
        mBtnTackPhotoFront = findViewById(R.id.btn_take_photo_front);
        mBtnTackPhotoBack = findViewById(R.id.btn_take_photo_back);
        mTvIdCardFrontTips = findViewById(R.id.tv_id_card_front_tips);
        mTvIdCardBackTips = findViewById(R.id.tv_id_card_back_tips);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvUserIdCard = findViewById(R.id.tv_user_idCard);
        mRlIdCardFront.setOnClickListener(onClickListener);
        mRlIdCardBack.setOnClickListener(onClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("身份验证");
        // A missing extra yields the default 0, which is treated as an error.
        apid = getIntent().getIntExtra("PARAM_APID", 0);
        if (apid == 0) {
            toast("缺少APID");
            finish();
        }

        // The industry reply arrives asynchronously and sets isZhiJian, so an upload started
        // before it lands treats the back side as required.
        getUserInfoRequest();
        getIndustryNameRequest();
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_id_card_front) {
                showImageSelectionDialog(true);
            } else if (v.getId() == R.id.rl_id_card_back) {
                showImageSelectionDialog(false);
            } else if (v.getId() == R.id.btn_submit) {
                // The front is always required, the back only when isZhiJian is false. For
                // example, with a front path, no back path and isZhiJian true, the check passes
                // and only the front is uploaded.
                if (TextUtils.isEmpty(idCardFrontPath) || (TextUtils.isEmpty(idCardBackPath) && !isZhiJian)) {
                    toast("请先拍摄身份证照片");
                    return;
                }
                // Starts the chain with the front image; any back image is sent later from
                // saveIdCardPhoto.
                getAliOSSSTSRequest(new File(idCardFrontPath), true);
            }
        }
    };


    /**
     * 显示选择图片来源的对话框
     */
    private void showImageSelectionDialog(boolean isFront) {
        // Item 0 opens the ID card camera for the chosen side, item 1 opens the gallery.
        // onActivityResult tells the camera sides apart by comparing requestCode with the side
        // type passed to openCamera.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片来源");
        String[] options = {"拍照", "相册"};
        builder.setItems(options, (dialog, which) -> {
            switch (which) {
                case 0:
                    if (isFront) {
                        IDCardCamera.create(this).openCamera(IDCardCamera.TYPE_IDCARD_FRONT);
                    } else {
                        IDCardCamera.create(this).openCamera(IDCardCamera.TYPE_IDCARD_BACK);
                    }
                    break;
                case 1:
                    if (isFront) {
                        openGalleryForFront();
                    } else {
                        openGalleryForBack();
                    }
                    break;
            }
        });
        builder.show();
    }

    /**
     * 打开相册选择图片（正面）
     */
    private void openGalleryForFront() {
        // Without read access this only requests permission; the picker is reopened from
        // onRequestPermissionsResult after a grant.
        if (!hasMediaReadPermission()) {
            requestMediaReadPermission();
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_GALLERY_FRONT);
        }
    }

    /**
     * 打开相册选择图片（反面）
     */
    private void openGalleryForBack() {
        if (!hasMediaReadPermission()) {
            requestMediaReadPermission();
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_GALLERY_BACK);
        }
    }

    private boolean hasMediaReadPermission() {
        // Android 13 and later use the image-specific media permission, older versions the broad
        // external storage read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED);
        } else {
            return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private void requestMediaReadPermission() {
        // The list comes from PermissionUtils; the result handler compares permissions[0] with the
        // same per-version permission that hasMediaReadPermission checks.
        ActivityCompat.requestPermissions(this, PermissionUtils.getMediaReadPermissions(), REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined. To decide which gallery to open, it asks which card
        // area is currently in a pressed state; if neither is, nothing opens and the user has to
        // tap again.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (permissions[0].equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                        if (findViewById(R.id.rl_id_card_front).isPressed()) {
                            openGalleryForFront();
                        } else if (findViewById(R.id.rl_id_card_back).isPressed()) {
                            openGalleryForBack();
                        }
                    }
                } else {
                    if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (findViewById(R.id.rl_id_card_front).isPressed()) {
                            openGalleryForFront();
                        } else if (findViewById(R.id.rl_id_card_back).isPressed()) {
                            openGalleryForBack();
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker can return no data, and then nothing changes.
        if (data == null) {
            return;
        }
        // Camera results are recognized by their result code first; gallery results fall through
        // to the request-code checks below.
        if (resultCode == IDCardCamera.RESULT_CODE) { //获取图片路径，显示图片
            String imagePath = IDCardCamera.getImagePath(data);
            if (!TextUtils.isEmpty(imagePath)) {
                //根据不同的拍照类型设置显示
                if (requestCode == IDCardCamera.TYPE_IDCARD_FRONT) {
                    idCardFrontPath = imagePath;
                    mIvIdCardFront.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                    mBtnTackPhotoFront.setVisibility(View.INVISIBLE);
                } else if (requestCode == IDCardCamera.TYPE_IDCARD_BACK) {
                    idCardBackPath = imagePath;
                    mIvIdCardBack.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                    mBtnTackPhotoBack.setVisibility(View.INVISIBLE);
                }
                // Starts the upload as soon as the required sides are present, without waiting for
                // submit.
                processUpload();
            }
        } else if (requestCode == REQUEST_CODE_GALLERY_FRONT) {
            // Copies the picked content to a local temp file so it can be decoded and uploaded by
            // path; a null result replaces any earlier choice for this side.
            idCardFrontPath = getFilePathFromUri(this, data.getData());
            if (TextUtils.isEmpty(idCardFrontPath)) {
                toast("获取图片失败，请重试");
                return;
            }
            mIvIdCardFront.setImageBitmap(BitmapFactory.decodeFile(idCardFrontPath));
            mBtnTackPhotoFront.setVisibility(View.INVISIBLE);
            processUpload();
        } else if (requestCode == REQUEST_CODE_GALLERY_BACK) {
            idCardBackPath = getFilePathFromUri(this, data.getData());
            if (TextUtils.isEmpty(idCardBackPath)) {
                toast("获取图片失败，请重试");
                return;
            }
            mIvIdCardBack.setImageBitmap(BitmapFactory.decodeFile(idCardBackPath));
            mBtnTackPhotoBack.setVisibility(View.INVISIBLE);
            processUpload();
        }
    }

    /**
     * Always starts with the front. With isZhiJian true the front alone is enough; otherwise both
     * paths must be set. For example, front set, back null and isZhiJian false: no upload yet.
     */
    private void processUpload() {
        if (isZhiJian && !TextUtils.isEmpty(idCardFrontPath)) {
            getAliOSSSTSRequest(new File(idCardFrontPath), true);
        } else if (!TextUtils.isEmpty(idCardFrontPath) && !TextUtils.isEmpty(idCardBackPath)) {
            getAliOSSSTSRequest(new File(idCardFrontPath), true);
        }
    }

    /**
     * 获取上传阿里OSS相关信息
     */
    private void getAliOSSSTSRequest(File file, boolean isFront) {
        // The dialog shown here is hidden when saveIdCardPhoto succeeds or the OSS put fails.
        showLoadingDialog("图片上传中...");
        // Cached credentials skip the token request, so the back-side upload goes straight to
        // pushFileToOSS.
        if (aliOSSStsBean != null) {
            pushFileToOSS(aliOSSStsBean, file, isFront);
            return;
        }
        addSubscription(
                HTTP_HELPER.getAliOSSStsTokenReq()
                        .subscribe(new RxSubscriber<AliOSSStsBean>() {
                            @Override
                            public void onSubNext(AliOSSStsBean stsBean) {
                                TakeIdCardPhotoActivity.this.aliOSSStsBean = stsBean;
                                pushFileToOSS(stsBean, file, isFront);
                            }

                            @Override
                            public void onSubError(Throwable throwable) {
                                // If the credentials cannot be fetched, the screen closes.
                                onRequestError(throwable);
                                finish();
                            }
                        })
        );
    }

    /**
     * 上传文件到阿里OSS
     */
    private void pushFileToOSS(AliOSSStsBean stsBean, File file, boolean isFront) {
        Log.d(TAG, file.getAbsolutePath());
        // Builds the OSS client on a background thread, then switches to the UI thread to assemble
        // the request and start the asynchronous put.
        new Thread(() -> {
            OSSStsTokenCredentialProvider strStsProvider = new OSSStsTokenCredentialProvider(
                    stsBean.getAccessKeyId(),
                    stsBean.getAccessKeySecret(),
                    stsBean.getSecurityToken());
            OSS oss = new OSSClient(getApplicationContext(), HTTP_HELPER.getOssEndpoint(), strStsProvider);
            runOnUiThread(() -> {
                // Falls back to the current project's apid when the field is 0.
                int tempApid = apid;
                if (apid == 0 && app.getProject() != null) {
                    tempApid = app.getProject().getApid();
                }
                // The object name combines apid and the current milliseconds; for example, apid 12
                // at 5000 ms gives verification/12-5000.jpg, stored under the key
                // webfile/verification/12-5000.jpg.
                String filePath = String.format(Locale.getDefault(), "verification/%d-%d.jpg", tempApid, System.currentTimeMillis());
                Log.d(TAG, "开始上传图片：" + filePath);
                PutObjectRequest request = new PutObjectRequest("fenmefen", "webfile/" + filePath, file.getAbsolutePath());
                request.setProgressCallback((request1, currentSize, totalSize) -> Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize));

                oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d("PutObject", "UploadSuccess");
                        Log.d("ETag", result.getETag());
                        Log.d("RequestId", result.getRequestId());
                        Log.d(TAG, "上传图片成功");
                        // Passes the name without the webfile/ prefix to the backend registration
                        // step.
                        uploadImgRequest(filePath, isFront);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // Either exception can be null depending on whether the failure was local
                        // or reported by the service, so each is checked before use.
                        if (clientExcepion != null) {
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                        }
                        hideLoadingDialog();
                        toast("上传文件失败，请稍后重试");
                        Log.e(TAG, "上传图片失败");
                        // Any upload failure closes the screen, so the user has to start the flow
                        // again.
                        finish();
                    }
                });
            });
        }).start();
    }

    /**
     * 上传图片
     */
    private void uploadImgRequest(String filePath, boolean isFront) {
        // Registers the already uploaded object with the backend by its relative path; the result
        // supplies the URL and file id used by the next two steps.
        addSubscription(
                HTTP_HELPER.uploadFileReq(false, filePath, "verification")
                        .subscribe(new RxSubscriber<UploadFileResult>() {
                            @Override
                            public void onSubNext(UploadFileResult result) {
                                checkIdCardPhotoRequest(isFront, result);
                            }

                            @Override
                            public void onSubError(Throwable throwable) {
                                onRequestError(throwable);
                            }
                        })
        );
    }

    /**
     * 身份证正反面识别验证
     *
     * @param isFront 是否为身份证正面
     */
    private void checkIdCardPhotoRequest(boolean isFront, UploadFileResult uploadFileResult) {
        // Asks the backend to confirm that the image shows the expected side; only a successful
        // reply moves on to saving.
        addSubscription(
                HTTP_HELPER.idCardCheckCardSideReq(apid, isFront, uploadFileResult.getUrl())
                        .subscribe(new RxSubscriber<Map<String, Object>>() {
                            @Override
                            public void onSubNext(Map<String, Object> stringObjectMap) {
                                saveIdCardPhoto(uploadFileResult, isFront);
                            }

                            @Override
                            public void onSubError(Throwable throwable) {
                                onRequestError(throwable);
                            }
                        })
        );
    }

    /**
     * 保存身份证信息及照片
     *
     * @param isFront 是否为身份证正面
     */
    private void saveIdCardPhoto(UploadFileResult uploadResult, boolean isFront) {
        // Saves by file id for the logged-in account. On success it records the front URL, then
        // starts verification (front-only case) or runs the back image through the same chain with
        // isFront false. A successful back save leads to verification.
        addSubscription(
                HTTP_HELPER
                        .userIdCardSaveReq(apid, isFront, app.getLoginUser().getAccountid(), uploadResult.getFileId())
                        .subscribe(new RxSubscriber<Map<String, Object>>() {
                            @Override
                            public void onSubNext(Map<String, Object> stringObjectMap) {
                                hideLoadingDialog();
                                if (isFront) {
                                    idCardFrontUrl = uploadResult.getUrl();
                                    if (isZhiJian) {
                                        // 质监行业无需上传身份证反面，需要直接进行实名认证
                                        idCardVerifyRequest();
                                    } else {
                                        // If the back path is missing here, the chain stops after
                                        // the front.
                                        if (!TextUtils.isEmpty(idCardBackPath)) {
                                            getAliOSSSTSRequest(new File(idCardBackPath), false);
                                        }
                                    }
                                } else {
                                    idCardBackUrl = uploadResult.getUrl();
                                    idCardVerifyRequest();
                                }

                            }

                            @Override
                            public void onSubError(Throwable throwable) {
                                onRequestError(throwable);
                            }
                        })
        );
    }

    /**
     * 身份证实名认证
     */
    private void idCardVerifyRequest() {
        // The front URL exists only after a successful front save.
        if (TextUtils.isEmpty(idCardFrontUrl)) {
            toast("请重新点击确认");
            return;
        }
        showLoadingDialog("正在验证，请稍候");
        addSubscription(
                HTTP_HELPER
                        .userIdCardVerifyReq(apid, idCardFrontUrl, app.getLoginUser().getAccountid(), app.getLoginUser().getModelPhoto())
                        .subscribe(new RxSubscriber<Map<String, Object>>() {
                            @Override
                            public void onSubNext(Map<String, Object> result) {
                                hideLoadingDialog();
                                // Values are read through String and Double because numbers in the
                                // map can arrive as floating values such as 1.0. A value of -1 in
                                // either check means automatic verification failed, and the
                                // outcome is posted as false for manual review.
                                int faceCheck = (int) Double.parseDouble(String.valueOf(result.get("id_num_check")));
                                int portraitCheck = (int) Double.parseDouble(String.valueOf(result.get("portrait_check")));
                                if (faceCheck == -1 || portraitCheck == -1) {
                                    toast("实名认证失败，需培训机构人工审核！");
                                    // Posts the outcome under the tag that listeners subscribe to;
                                    // the result is true only when neither check is -1.
                                    EventBus.getDefault().post(false, "ID_CARD_VERIFY_SCUS_ACTION");
                                } else {
                                    toast("验证完成");
                                    EventBus.getDefault().post(true, "ID_CARD_VERIFY_SCUS_ACTION");
                                }
                                finish();
                            }

                            @Override
                            public void onSubError(Throwable throwable) {
                                onRequestError(throwable);
                                EventBus.getDefault().post(false, "ID_CARD_VERIFY_SCUS_ACTION");
                                // Shows the server's message for an APIException that carries one,
                                // otherwise a generic message; dismissing the dialog ends the
                                // screen.
                                String errMsg = (throwable instanceof APIException && !TextUtils.isEmpty(throwable.getMessage())) ? throwable.getMessage() : "实名认证失败，请联系机构老师处理";
                                dialog(errMsg, null, "确定", (dialog, which) -> {
                                    dialog.dismiss();
                                    finish();
                                });
                            }
                        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the camera library's FileUtils to clear its cache when the screen is destroyed.
        FileUtils.clearCache(this);
    }

    /**
     * 获取会员信息
     */
    private void getUserInfoRequest() {
        // An empty username opens a non-cancelable dialog asking for one; otherwise the name and
        // ID number fill their text views when present.
        HTTP_HELPER.getUserInfoReq()
                .subscribe(new RxSubscriber<UserInfoBean>() {
                    @Override
                    public void onSubNext(UserInfoBean s) {
                        //填充真实姓名
                        if (TextUtils.isEmpty(s.getUsername())) {
                            showUpdateNameDialog();
                        }
                        if (mTvUserName != null && !TextUtils.isEmpty(s.getUsername())) {
                            mTvUserName.setText(s.getUsername());
                        }
                        // 填充身份证号码
                        if (mTvUserIdCard != null && !TextUtils.isEmpty(s.getIdcard())) {
                            mTvUserIdCard.setText(s.getIdcard());
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                });
    }

    /**
     * 显示修改姓名对话框
     */
    private void showUpdateNameDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_input_single, null);
        EditText etName = contentView.findViewById(R.id.et_dialog_input);
        etName.setFocusableInTouchMode(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("补充姓名");
        final AlertDialog alertDialog = builder.create();
        alertDialog.setView(contentView);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (dialog, which) -> {
            // Strips all whitespace, so " A B " becomes "AB", and input made only of blanks
            // becomes empty and sends no request.
            String nickName = etName.getText().toString().replaceAll("\\s*", "");
            if (TextUtils.isEmpty(nickName)) return;
            etName.clearFocus();
            AppUtils.hideSoftInput(etName);
            updateUserNameRequest(nickName);
        });
        // Focuses the field and opens the keyboard only once the dialog is showing.
        alertDialog.setOnShowListener(dialog -> {
            etName.requestFocus();
            AppUtils.openSoftInput(etName);
        });
        alertDialog.show();
    }

    /**
     * 修改昵称
     *
     * @param name 新昵称
     */
    private void updateUserNameRequest(final String name) {
        showLoadingDialog("正在修改...");
        HTTP_HELPER.updateAccountNameReq(name).subscribe(new RxSubscriber<JSONObject>() {
            @Override
            public void onSubNext(JSONObject jsonObject) {
                hideLoadingDialog();
                if (mTvUserName != null) {
                    // The label changes only after the server accepts the new name.
                    mTvUserName.setText(name);
                }
            }

            @Override
            public void onSubError(Throwable e) {
                onRequestError(e);
            }
        });
    }

    /**
     * 获取用户所属行业
     */
    private void getIndustryNameRequest() {
        addSubscription(
                HTTP_HELPER.getIndustryNameReq(apid).subscribe(new RxSubscriber<String>() {
                    @Override
                    public void onSubNext(String s) {
                        // Exact match against a fixed industry name; any other reply, including
                        // null, keeps both sides required.
                        isZhiJian = "质监".equals(s);
                        if (isZhiJian) {
                            mRlIdCardBack.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSubError(Throwable throwable) {
                        onRequestError(throwable);
                    }
                })
        );
    }

    /**
     * Copies the content URI into a new temp .jpg under the app's external pictures directory and
     * returns its path, reading through a file descriptor in 4096-byte chunks until read returns
     * -1. If createTempFile throws, the result is null. If a later step throws or the descriptor
     * is null, the path of the already created, possibly incomplete file is still returned.
     */
    private static String getFilePathFromUri(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        File file = null;
        File externalCacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            // createTempFile appends its own random part after the millisecond prefix, so repeated
            // picks get distinct files.
            file = File.createTempFile("temp_image" + System.currentTimeMillis(), ".jpg", externalCacheDir);
            ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            if (parcelFileDescriptor != null) {
                FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                FileOutputStream outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int read;
                while (true) {
                    if ((read = inputStream.read(buffer)) == -1) break;
                    outputStream.write(buffer, 0, read);
                }
                inputStream.close();
                outputStream.close();
                parcelFileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file != null ? file.getAbsolutePath() : null;
    }

    @Override
    protected int getLayoutResId() {
        // Layout the base class inflates for this screen.
        return R.layout.activity_take_idcard_photo;
    }
}
