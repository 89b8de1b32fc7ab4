/*
 * Abstract base activity that prepares each screen: on creation it sets the subclass layout,
 * registers with the EventBus, picks up the shared app object, preferences and HTTP helper, finds
 * the optional nav bar, applies a transparent status bar unless a subclass opts out, builds a
 * loading dialog, and only then calls the init hook. Request helpers show that dialog, add their
 * Rx subscriptions to one CompositeSubscription that onDestroy unsubscribes, and send failures to
 * onRequestError or a callback. Logout and payment results arrive as tagged EventBus events, and
 * finish and onDestroy set isFinished, after which the dialog is neither shown nor hidden.
 */
package com.fenmefen.android.common.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.activity.MainTabActivity;
import com.fenmefen.android.activity.PaymentActivity;
import com.fenmefen.android.entity.PayOrderInfo;
import com.fenmefen.android.entity.TxUserSignBean;
import com.fenmefen.android.http.HttpHelper;
import com.fenmefen.android.http.JrResponse;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.entity.PayOrderRequest;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.android.interfaces.OnGetLiveUserSignCallback;
import com.fenmefen.android.interfaces.OnRequestCallback;
import com.fenmefen.android.utils.AndroidBug5497Workaround;
import com.fenmefen.core.utils.StatusBarUtil;
import com.fenmefen.core.utils.ToastUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class JRBaseActivity extends AppCompatActivity {

    public App app;
    public SharedPreferences sp;
    /**
     * isFinished gates the loading dialog and is set by finish and onDestroy; isOnPause follows
     * onResume and onPause; isCreated turns true only after init has run in onCreate.
     */
    protected boolean isFinished, isOnPause, isCreated;
    public HttpHelper HTTP_HELPER;
    /**
     * Both views stay null when the layout lacks rl_top_bar or tv_navbar_title, so every helper
     * that uses them checks for null first.
     */
    RelativeLayout mNavBarLayout;//导航栏布局
    TextView mTvTitle;//R.id.tv_navbar_title;

    private Dialog dialog;
    private TextView tvDialogMessage;
    /**
     * Created lazily by addSubscription, so it is still null on a screen that never made a
     * request.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * Assigned only after location permission is granted, so stopLocation must allow it to be
     * null.
     */
    private AMapLocationClient mLocationClient;

    /**
     * Layout passed to setContentView in onCreate; the title and nav bar helpers only take effect
     * if it holds the two ids read in initViews.
     */
    protected abstract int getLayoutResId();


    /**
     * Return true to skip the default transparent status bar in onCreate, for example when a
     * subclass sets its own colour in init.
     */
    protected boolean resetStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enter animation; finish plays the mirrored exit pair.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        setContentView(getLayoutResId());

        AndroidBug5497Workaround.assistActivity(this);

        // Paired with the unregister in onDestroy; this lets onUserLogout and onPayCallBack
        // receive their tagged events.
        EventBus.getDefault().register(this);

        app = App.getInstance();
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        HTTP_HELPER = HttpHelper.INSTANCE();

        // Must run before initStatusBar, which pads the nav bar found here.
        initViews();
        //初始化状态栏
        if (!resetStatusBar()) {
            initStatusBar(R.color.transparent, 0);
        }

        initProgressDialog();

        // Runs last so subclasses can already use app, sp, HTTP_HELPER, the nav views and the
        // loading dialog.
        init(savedInstanceState);

        this.isCreated = true;

    }

    protected void init(Bundle savedInstanceState) {
    }

    protected void initViews() {
        mNavBarLayout = (RelativeLayout) findViewById(R.id.rl_top_bar);
        mTvTitle = (TextView) findViewById(R.id.tv_navbar_title);
    }

    /**
     * 重置状态栏颜色。
     *
     * @param color      状态栏颜色
     * @param alpha      状态栏透明度
     * @param isthenmode true 状态栏上的字体色黑色；否则白色。
     */
    protected void initStatusBar(@ColorRes int color, int alpha, boolean isthenmode) {
        StatusBarUtil.setColor(this, getResources().getColor(color), alpha);
        if (isthenmode) {
            StatusBarUtil.setDarkMode(this);//状态栏字体颜色为黑色
        } else {
            StatusBarUtil.setLightMode(this);//状态栏字体颜色为白色
        }
        // setPadding replaces rather than adds, so calling this again leaves the top padding equal
        // to one status bar height.
        if (mNavBarLayout != null) {
            //如果有导航栏，会影响状态栏的底色，因此需要重置导航栏
            mNavBarLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * 重新设置状态栏颜色。
     *
     * @param color 状态栏颜色
     * @param alpha 透明度
     */
    protected void initStatusBar(@ColorRes int color, int alpha) {
        initStatusBar(color, alpha, false);
    }

    protected void setTitle(String title) {
        if (mTvTitle == null) return;
        mTvTitle.setText(title == null ? "" : title);
    }

    protected void setNavBarBgColor(int color) {
        if (mNavBarLayout == null) return;
        mNavBarLayout.setBackgroundColor(color);
    }
    /**
     * 构建空数据显示视图。
     *
     * @param tips   提示
     */
    protected View buildEmptyDataView(ViewGroup root, String tips) {
        // Passing root with attachToRoot false gives the view layout params from root without
        // adding it, so the caller must add it.
        View emptyDataLayout = LayoutInflater.from(this).inflate(R.layout.layout_empty_data, root, false);
        TextView tvEmptyTips = (TextView) emptyDataLayout.findViewById(R.id.tv_empty_tips);
        tvEmptyTips.setText(tips);
        return emptyDataLayout;
    }

    /**
     * 初始化loading弹窗
     */
    private void initProgressDialog() {
        // Built once per activity at a fixed square size; since it cannot be cancelled by back or
        // outside touch, only hideLoadingDialog closes it.
        View messageView = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        tvDialogMessage = (TextView) messageView.findViewById(R.id.tv_dialog_message);

        // 插入自定义的布局
        int layoutWidth = getResources().getDimensionPixelSize(R.dimen.progress_dialog_size);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(layoutWidth, layoutWidth);
        dialog = new Dialog(this, R.style.CustomDialogBgTrans);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(messageView, params);
    }

    public void showLoadingDialog(String message) {
        // A second call while it is showing does nothing, so overlapping requests share one dialog
        // and the first hide closes it; an empty message keeps the previous text.
        if (dialog != null && !dialog.isShowing() && !isFinished) {
            if (!TextUtils.isEmpty(message) && tvDialogMessage != null) {
                tvDialogMessage.setText(message);
            }
            dialog.show();
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog("正在加载...");
    }

    public void hideLoadingDialog() {
        if (dialog != null && dialog.isShowing() && !isFinished) {
            dialog.dismiss();
        }
    }

    public boolean loadingIsShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * APIException shows the server message, a timeout a fixed retry text, anything else a generic
     * network text plus a stack trace; in every case the loading dialog is hidden.
     */
    public void onRequestError(Throwable e) {
        if (e instanceof APIException) {
            toast(((APIException) e).getMessage());
        } else if (e instanceof SocketTimeoutException) {
            toast("请求超时，请稍后重试");
        } else {
            toast("网络连接失败，请检查您的网络设置");
            e.printStackTrace();
        }
        hideLoadingDialog();
    }

    public void toast(CharSequence msg) {
        ToastUtil.show(msg);
    }

    public void dialog(final String message, final String grayBtnText,
                       final String textBtnText, final DialogInterface.OnClickListener listener) {
        // Posted to the UI thread so it can be called from a background thread; the negative
        // button only dismisses, and unlike alert the positive button is always added and the
        // dialog is not returned.
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(JRBaseActivity.this);
            builder.setCancelable(false);
            builder.setMessage(message);
            if (!TextUtils.isEmpty(grayBtnText)) {
                builder.setNegativeButton(grayBtnText, (dialogInterface, i) -> dialogInterface.dismiss());
            }
            builder.setPositiveButton(textBtnText, listener);
            AlertDialog alert = builder.create();
            alert.show();
        });

    }

    /**
     * Every subscription added here is cancelled in onDestroy, so pending requests stop delivering
     * once the screen is gone.
     */
    public void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    /**
     * Takes a View so it can be named as a layout onClick handler.
     */
    public void onBackPressedAction(View v) {
        onBackPressed();
    }

    /**
     * 退出登录：关闭当前Activity，清除token和用户信息，并跳转回MainTab
     */
    @Subscriber(tag = "LOGOUT_ACTION")
    public void onUserLogout(boolean isLogout) {
        // Every registered activity receives this event, so each one finishes itself; the cached
        // sign bean, token and user cache are cleared before the main tab is started.
        if (isLogout) {
            finish();//退出当前Activity
            app.txUserSignBean = null;
            app.clearToken();
            app.clearLocalUserCahe();//清除用户信息 token
            //跳转回MainTab
            MainTabActivity.start(this);
        }
    }

    public boolean isLogined() {
        // Login state depends only on the token being non-empty.
        if (!TextUtils.isEmpty(app.getToken())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取学习项目Apid
     */
    public int getProjectApId() {
        // With no project this logs out and returns -1, so callers must check for -1 before using
        // the id.
        if (app.getProject() == null) {
            toast("抱歉，检测到异常数据，请重新登录后继续学习");
            onUserLogout(true);//执行退出登录流程
            return -1;
        }
        return app.getProject().getApid();
    }

    /**
     * 支付结果回调
     */
    @Subscriber(tag = "PAY_RESULT_ACTION")
    public void onPayCallBack(boolean result) {

    }

    @Override
    public void finish() {
        // The dialog is hidden before isFinished is set, because hideLoadingDialog does nothing
        // once it is true.
        hideLoadingDialog();
        isFinished = true;
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        isFinished = true;

        super.onDestroy();

        // 注销事件订阅
        EventBus.getDefault().unregister(this);
        // Null when no request was ever added.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    /**
     * 请求支付
     */
    public void payOrderRequest(int payType, String orderNo) {
        if (TextUtils.isEmpty(orderNo)) {
            toast("缺少支付订单号");
            return;
        }
        PayOrderRequest request = new PayOrderRequest();
        // Any payType other than 2 is sent as type 1, so 0 or 3 behave like 1; the code string
        // follows the same choice.
        request.setPaytype(payType == 2 ? 2 : 1);
        request.setJfcod(payType == 2 ? "00000002" : "00000001");
        showLoadingDialog();
        // doOnTerminate hides the dialog on both success and error.
        addSubscription(HTTP_HELPER.payOrderReq(orderNo, request).doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<PayOrderInfo>() {
                    @Override
                    public void onSubNext(PayOrderInfo data) {
                        // Both branches open PaymentActivity with request code 10001; they differ
                        // only in the pay type stored on the order info.
                        if (payType == 2) {
                            data.setPayType(2);
                            PaymentActivity.start(JRBaseActivity.this, data, 10001);
                        } else {
                            data.setPayType(1);
                            PaymentActivity.start(JRBaseActivity.this, data, 10001);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        JRBaseActivity.this.onRequestError(e);
                    }
                }));
    }

    protected <T> void getOrgRuleForPay(int apId, int payType, final OnRequestCallback<T> callback, Type type) {
        String label = "pay_recharge";
        // For apId 5 and payType 1 this gives {"apid":"5","type":"1"}, which is URL-encoded into
        // the param query value; the base URL can be replaced with the jr.payrule.url system
        // property.
        String param = "{\"apid\":\"" + apId + "\",\"type\":\"" + payType + "\"}";
        String url = String.format(Locale.getDefault(),
                System.getProperty("jr.payrule.url", "https://api.training.example/") + "api/home/rule-result?apid=%d&rule_names=%s&param=%s",
                apId, label, URLEncoder.encode(param));

        // Goes around HTTP_HELPER with a new OkHttpClient per call; OkHttp invokes the callbacks
        // on a background thread, so each result is posted with runOnUiThread.
        OkHttpClient client = new OkHttpClient();
        Request getReq = new Request.Builder()
                .get()
                .addHeader("token", App.getInstance().getToken())
                .url(url)
                .build();
        client.newCall(getReq).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    runOnUiThread(() -> {
                        callback.onFailure(new Throwable("请求失败"));
                        callback.onComplete();
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback == null) return;

                // The body is read here, still on the background thread, because string() blocks
                // on I/O.
                String resStr = response.body().string();
                JRBaseActivity.this.runOnUiThread(() -> {
                    // Success needs HTTP 200 and a code of 200 inside the JSON; type must describe
                    // JrResponse<T> for Gson to build the entity, and onComplete follows onSuccess
                    // or onFailure on every path.
                    if (response.code() == 200) {
                        JrResponse<T> okResponse = null;
                        try {
                            okResponse = new Gson().fromJson(resStr, type);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        if (okResponse == null) {
                            callback.onFailure(new Throwable("请求失败"));
                            callback.onComplete();
                        } else if (okResponse.getCode() == 200) {
                            callback.onSuccess(okResponse.getEntity());
                            callback.onComplete();
                        } else {
                            callback.onFailure(new APIException(okResponse.getMessage(),
                                    okResponse.getCode(), okResponse.getEntity()));
                            callback.onComplete();
                        }
                    } else {
                        callback.onFailure(new Throwable("请求失败"));
                        callback.onComplete();
                    }
                });
            }
        });
    }

    /**
     * 获取直播平台生成用户凭证signSig
     */
    protected void getLiveUserIdAndSign(final OnGetLiveUserSignCallback callback) {
        // The bean is cached on app, so only the first call goes to the network until logout
        // clears it; a cached hit calls back at once without a dialog.
        if (app.txUserSignBean != null) {
            if (callback != null) {
                callback.onGetLiveUserSign(app.txUserSignBean);
            }
        } else {
            showLoadingDialog();
            addSubscription(HTTP_HELPER.getLiveUserSigReq().doOnTerminate(this::hideLoadingDialog)
                    .subscribe(new RxSubscriber<TxUserSignBean>() {
                        @Override
                        public void onSubNext(TxUserSignBean data) {
                            JRBaseActivity.this.app.txUserSignBean = data;
                            if (callback != null) {
                                callback.onGetLiveUserSign(data);
                            }
                        }

                        @Override
                        public void onSubError(Throwable e) {
                            // No toast here; the caller decides what to show through onGetFail.
                            if (callback != null) {
                                callback.onGetFail();
                            }
                        }
                    }));
        }
    }

    protected void startLocation(AMapLocationListener locationListener) {
        // RxPermissions emits true only if both location permissions are granted; each grant
        // builds a new client with a single high-accuracy fix that includes the address.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        AMapLocationClientOption locationOption = new AMapLocationClientOption();
                        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                        locationOption.setInterval(2000);
                        locationOption.setOnceLocation(true);
                        locationOption.setNeedAddress(true);
                        mLocationClient = new AMapLocationClient(this);
                        mLocationClient.setLocationOption(locationOption);
                        mLocationClient.setLocationListener(locationListener);
                        mLocationClient.startLocation();
                    } else {
                        toast("未能获取到位置权限，请前往设置进行授权");
                    }
                });
    }

    /**
     * Only stops a started client; the client is not destroyed and can be reused.
     */
    protected void stopLocation() {
        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
    }

    /**
     * Each button is added only when its text is non-empty; it is not posted to the UI thread, so
     * call it from the main thread, and the returned dialog lets the caller dismiss it.
     */
    public AlertDialog alert(CharSequence message, String negativeText,
                             DialogInterface.OnClickListener negativeClick,
                             String positiveText,
                             DialogInterface.OnClickListener positiveClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(message);
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeClick);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveClick);
        }

        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }

    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // App-specific pictures folder; if it is null, createTempFile falls back to the default
        // temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }
}
