/*
 * Base for the app's fragments, giving each one the shared app, preferences and HTTP helper, the
 * host screen's loading dialog, and common error handling. onCreate fills the shared fields and
 * registers the fragment with the event bus. onCreateView then calls getLayoutView, initViews, the
 * nav bar padding and init, in that order, so init can use views found by initViews. onDestroy
 * unregisters from the event bus and cancels every Rx subscription added through addSubscription.
 */
package com.fenmefen.android.common.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.http.HttpHelper;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.core.utils.StatusBarUtil;
import com.fenmefen.core.utils.ToastUtil;

import java.net.SocketTimeoutException;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base fragment, the counterpart of JRBaseActivity: inflates the layout from getLayoutView, looks up
 * the optional top bar and title, provides app/sp/HTTP_HELPER, the loading dialog of the host
 * screen, event bus wiring, and cancels its Rx subscriptions when destroyed.
 */
public abstract class JRBaseFragment extends Fragment {

    /**
     * These three are set in onCreate, so they are null until then.
     */
    public App app;
    public SharedPreferences sp;
    public HttpHelper HTTP_HELPER;
    /**
     * Both views are looked up in initViews and stay null when the layout has no view with that
     * id.
     */
    RelativeLayout mNavBarLayout;//导航栏布局
    TextView mTvTitle;//R.id.tv_navbar_title;

    /**
     * Created on the first addSubscription, so it stays null for fragments that never add one.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * 返回页面布局，inflate 时不要附加到 parent。
     */
    protected abstract View getLayoutView(LayoutInflater inflater, ViewGroup parent);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = App.getInstance();
        sp = PreferenceManager.getDefaultSharedPreferences(requireContext());
        HTTP_HELPER = HttpHelper.INSTANCE();
        // Registered until onDestroy, so @Subscriber methods of subclasses receive their events.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getLayoutView(inflater, container);
        // A subclass that overrides initViews must call super, or the nav bar and title stay null
        // and padding and setTitle do nothing.
        initViews(view);
        // The host screen has a transparent status bar, so the fragment's own nav bar is padded
        // by the status bar height, as JRBaseActivity does for its nav bar.
        if (mNavBarLayout != null) {
            mNavBarLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(requireActivity()), 0, 0);
        }
        // Runs last, after the views are found and padded, so subclasses can set up views and data
        // here.
        init(savedInstanceState);
        return view;
    }

    protected void initViews(View view) {
        mNavBarLayout = view.findViewById(R.id.rl_top_bar);
        mTvTitle = view.findViewById(R.id.tv_navbar_title);
    }

    protected void init(Bundle savedInstanceState) {
    }

    protected void setTitle(String title) {
        // Does nothing when the layout has no title view; a null title shows as empty text.
        if (mTvTitle == null) return;
        mTvTitle.setText(title == null ? "" : title);
    }

    public void showLoadingDialog(String message) {
        // The dialog belongs to the host screen, so in any other activity showing and hiding do
        // nothing.
        if (getActivity() instanceof JRBaseActivity) {
            ((JRBaseActivity) getActivity()).showLoadingDialog(message);
        }
    }

    public void showLoadingDialog() {
        showLoadingDialog("正在加载...");
    }

    public void hideLoadingDialog() {
        if (getActivity() instanceof JRBaseActivity) {
            ((JRBaseActivity) getActivity()).hideLoadingDialog();
        }
    }

    /**
     * An APIException shows the server's message, a timeout shows a fixed hint, and anything else
     * shows a network hint and prints the stack trace. In every case the loading dialog is hidden.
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

    public void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    /**
     * 退出登录：通知所有页面关闭，清除token和用户信息，并跳转回MainTab（由 JRBaseActivity 处理）
     */
    public void onUserLogout(boolean isLogout) {
        // Only posts the event; with false nothing happens.
        if (isLogout) {
            EventBus.getDefault().post(true, "LOGOUT_ACTION");
        }
    }

    public boolean isLogined() {
        // Logged in means the app holds a non-empty token.
        return !TextUtils.isEmpty(app.getToken());
    }

    /**
     * 获取学习项目Apid
     */
    public int getProjectApId() {
        // Without a project the user is told, logged out through the event, and -1 is returned, so
        // callers must check for -1 before using the id.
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

    /**
     * The dialog is not cancellable, and a button whose text is null or empty is left out. If both
     * are left out, only the caller can dismiss it through the returned dialog.
     */
    public AlertDialog alert(CharSequence message, String negativeText,
                             DialogInterface.OnClickListener negativeClick,
                             String positiveText,
                             DialogInterface.OnClickListener positiveClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销事件订阅
        EventBus.getDefault().unregister(this);
        // Stops the requests still running, so their callbacks do not reach a destroyed fragment.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
