/*
 * Scans QR codes either live through the ZXingView camera or from one image picked in the gallery,
 * and acts on the decoded text in onScanQRCodeSuccess. Only text with the expected scan prefix, a
 * last path segment of bindorg and a jgid query value leads anywhere. Logged-in users go to
 * BindOrgLiveActivity; others are sent to log in, and the saved jgId is used when LOGIN_ACTION
 * arrives. Camera and image-read permissions are each requested through a rationale dialog and
 * then RxPermissions. A flag per permission stops overlapping lifecycle calls from stacking
 * prompts.
 */
package com.fenmefen.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.LoginResultBean;
import com.fenmefen.android.utils.PermissionUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * 扫描二维码Activity
 */
public class ScanningActivity extends JRBaseActivity implements QRCodeView.Delegate {

    private static final String TAG = "ScanningActivity";
    /**
     * Request code matched in onActivityResult to recognise the picker's result.
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;

    ZXingView mZXingView;

    /**
     * Read once in init and set to true after a grant; onStart and onResume branch on it.
     */
    private boolean hasCameraPermission;
    /**
     * Kept from the last bindorg scan so onUserLogin can resume the binding after login.
     */
    private String jgId;
    /**
     * Set while a rationale dialog or system prompt is pending, and cleared in both the accept and
     * the cancel callbacks.
     */
    private boolean isRequestingPermission;
    private boolean isRequestingAlbumPermission;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ScanningActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scanning;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mZXingView = findViewById(R.id.zxingview);
        findViewById(R.id.iv_album).setOnClickListener(v -> {
            if (hasImageReadPermission()) {
                openAlbum();
            } else {
                requestImageReadPermission();
            }
        });
    }

    private boolean hasImageReadPermission() {
        // From API level TIRAMISU on, READ_MEDIA_IMAGES is checked; older levels check
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void requestImageReadPermission() {
        if (isRequestingAlbumPermission) {
            return;
        }
        isRequestingAlbumPermission = true;
        PermissionUtils.showPermissionRationaleDialog(
                this,
                "相册",
                "选择二维码图片",
                () -> {
                    String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            ? Manifest.permission.READ_MEDIA_IMAGES
                            : Manifest.permission.READ_EXTERNAL_STORAGE;
                    RxPermissions rxPermissions = new RxPermissions(this);
                    rxPermissions.request(permission).subscribe(granted -> {
                        isRequestingAlbumPermission = false;
                        if (granted) {
                            openAlbum();
                        } else {
                            toast("相册授权失败，请授予相册权限后可选择二维码图片");
                        }
                    });
                },
                () -> isRequestingAlbumPermission = false
        );
    }

    private void openAlbum() {
        // The picker allows a single photo and has no camera directory; its result comes back in
        // onActivityResult.
        Intent intent = new BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(null)
                .maxChooseCount(1)
                .selectedPhotos(null)
                .pauseOnScroll(false)
                .build();
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("扫一扫");
        mZXingView.setDelegate(this);
        hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unlike the album request, refusal here ends the screen: both a denied grant and a cancelled
     * rationale call finish(). A grant starts the camera and scan box at once, because the onStart
     * branch that normally starts them was skipped.
     */
    private void requestPermission() {
        if (isRequestingPermission) {
            return;
        }
        isRequestingPermission = true;
        PermissionUtils.showPermissionRationaleDialog(
                this,
                "相机",
                "扫描二维码",
                () -> {
                    RxPermissions rxPermissions = new RxPermissions(this);
                    rxPermissions.request(Manifest.permission.CAMERA)
                            .subscribe(granted -> {
                                isRequestingPermission = false;
                                if(!granted){
                                    toast("相机授权失败，请授予相机权限后可正常使用");
                                    finish();
                                }else {
                                    hasCameraPermission = true;
                                    mZXingView.startCamera();
                                    mZXingView.startSpotAndShowRect();
                                }
                            });
                },
                () -> {
                    isRequestingPermission = false;
                    finish();
                }
        );
    }

    @Override
    protected void onResume() {
        // onStart runs before onResume, so when permission is missing both of them call
        // requestPermission. The isRequestingPermission flag turns the second call into a no-op.
        if (hasCameraPermission) {
            mZXingView.startSpot();
        } else {
            requestPermission();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops decoding while paused; the camera itself stays open until onStop.
        mZXingView.stopSpot();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (hasCameraPermission) {
            mZXingView.startCamera();
            mZXingView.startSpotAndShowRect();
        } else {
            requestPermission();
        }
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera();
        mZXingView.stopSpotAndHiddenRect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "扫描结果为:" + result);
        vibrate();
        // Decoding stops first so the same code is not reported again while the result is handled.
        // Only the branch for unrecognised links under the prefix restarts it.
        mZXingView.stopSpot();
        // The prefix test is case-sensitive on the raw text, but parsing uses a trimmed,
        // lowercased copy. The path segment compared and the jgid value stored are therefore
        // lowercase.
        if (result != null && result.startsWith("http://scan.example/")) {
            Uri uri = Uri.parse(result.trim().toLowerCase());
            Log.d(TAG, "getLastPathSegment=" + uri.getLastPathSegment() + " getQuery=" + uri.getQuery());
            String method = uri.getLastPathSegment();
            jgId = uri.getQueryParameter("jgid");
            if("bindorg".equals(method) && !TextUtils.isEmpty(jgId)){
                //解析绑定机构
                if(isLogined()){
                    BindOrgLiveActivity.start(this, jgId);
                    finish();
                }else {
                    toast("请先完成登录");
                    LoginActivity.start(this);
                }
            }else {
                mZXingView.startSpot();
            }
        } else {
            // Any other text, or null when nothing was found, is shown in a dialog, and live
            // decoding stays stopped here.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("扫描结果");
            builder.setMessage(result == null ? "未发现二维码" : result);
            builder.create().show();
        }
    }

    /**
     * Handles a login event: if a bindorg scan left a jgId, the binding screen opens; without a
     * stored jgId it does nothing.
     */
    @Subscriber(tag = "LOGIN_ACTION")
    public void onUserLogin(LoginResultBean loginResultBean){
        if(!TextUtils.isEmpty(jgId)){
            BindOrgLiveActivity.start(this, jgId);
            finish();
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // The low-light hint is appended at most once and removed by cutting the tip text at the
        // hint. For example, "tip" plus the hint becomes "tip" again. The contains checks keep
        // repeated callbacks from adding it twice.
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
        toast("打开相机出错");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Live decoding restarts on any return, including a cancelled pick.
        mZXingView.startSpotAndShowRect();
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY) {
            if(data == null){
                return;
            }
            // Only the first selected path is decoded, matching the picker's limit of one photo.
            ArrayList<String> picPaths = BGAPhotoPickerActivity.getSelectedPhotos(data);
            if(picPaths != null && !picPaths.isEmpty() && !TextUtils.isEmpty(picPaths.get(0))){
                String picPath = picPaths.get(0);
                mZXingView.decodeQRCode(picPath);
            }
        }
    }

}
