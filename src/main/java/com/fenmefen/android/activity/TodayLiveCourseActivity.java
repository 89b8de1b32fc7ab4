/*
 * Shows today's live courses and sends a tapped course either to playback or into its live room. A
 * positive PARAM_APID extra switches the list request to a project-scoped one and the room request
 * to the private endpoint; zero or less uses the general list and the public endpoint. The list
 * loads from init, reloads on pull-to-refresh, and reloads on each onResume once one load has
 * succeeded. Courses that need an authorization code first show a code dialog, whose confirm
 * button feeds the same room-entry request. The activity finishes when a true BIND_LIVE_ORG_ACTION
 * event arrives.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.LiveCourseSubListAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.LiveCourseSubBean;
import com.fenmefen.android.entity.VideoPlayBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.core.utils.AppUtils;
import com.fenmefen.core.utils.DisplayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.live.activity.CdnLiveRoomActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class TodayLiveCourseActivity extends JRBaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener {

    /**
     * Puts no extra, so apid reads as 0 and the screen uses the general list and the public room
     * endpoint.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TodayLiveCourseActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only an apid greater than zero changes behaviour; 0 or a negative value acts like
     * start(Context).
     */
    public static void start(Context context, int apid) {
        Intent intent = new Intent(context, TodayLiveCourseActivity.class);
        intent.putExtra("PARAM_APID", apid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_today_live_course;
    }

    ImageView mIvNavbarActionRight;
    ListView mListView;
    TextView tvEmptyTips;
    SmartRefreshLayout mRefreshLayout;

    private LiveCourseSubListAdapter mAdapter;
    private AlertDialog mVCodeDialog;
    //分校ID
    private int apid;
    /**
     * Set only after a successful load, so onResume reloads only once a list has been shown; until
     * then the request started from init is the only one.
     */
    private boolean isLoaded;

    @Override
    protected void initViews() {
        super.initViews();
        mIvNavbarActionRight = findViewById(R.id.iv_navbar_action_right);
        mListView = findViewById(R.id.listview);
        tvEmptyTips = findViewById(R.id.tv_empty_tips);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        // A positive apid opens the project-scoped course list, otherwise the unfiltered one.
        findViewById(R.id.tv_more_course).setOnClickListener(view -> {
            if (apid > 0) {
                LiveCourseListActivity.startWithProject(this, apid);
            } else {
                LiveCourseListActivity.start(this);
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("今日直播");
        // Falls back to 0 when the extra is absent, which selects the general requests.
        apid = getIntent().getIntExtra("PARAM_APID", 0);
        // Starts empty; each successful load replaces the data through setDatas.
        mAdapter = new LiveCourseSubListAdapter(this, Collections.emptyList());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setEmptyView(tvEmptyTips);
        mRefreshLayout.setOnRefreshListener(this);
        // The list is a single page, so only pull-down refresh is enabled.
        mRefreshLayout.setEnableLoadMore(false);

        // The dialog is hidden by doOnTerminate in getTodayLiveCourseList, whether the request
        // succeeds or fails.
        showLoadingDialog();
        getTodayLiveCourseList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoaded) {
            getTodayLiveCourseList();
        }
    }

    private void getTodayLiveCourseList() {
        // The overload is picked by apid; doOnTerminate hides the loading dialog on success and on
        // error, and both callbacks end the refresh animation so it never stays spinning.
        addSubscription((apid > 0 ? HTTP_HELPER.getTodayLiveCourseDetailReq(apid)
                : HTTP_HELPER.getTodayLiveCourseDetailReq()).doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<LiveCourseSubBean>>() {
                    @Override
                    public void onSubNext(List<LiveCourseSubBean> subBeans) {
                        mAdapter.setDatas(subBeans);
                        mRefreshLayout.finishRefresh(true);
                        isLoaded = true;
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        // On error the adapter keeps its previous items.
                        onRequestError(t);
                        mRefreshLayout.finishRefresh(false);
                    }
                }));
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getTodayLiveCourseList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LiveCourseSubBean subBean = mAdapter.getItem(position);
        // The state string picks the action; any state not listed below only shows a not-started
        // toast.
        switch (subBean.getState()) {
            case "OVER":
                // A finished course with no video URL cannot be replayed; otherwise its start time
                // and intro are labelled and handed to the playback screen with the video URL and
                // signature.
                if (TextUtils.isEmpty(subBean.getVideo())) {
                    toast("直播已结束");
                    return;
                }
                String playInfo = String.format(Locale.getDefault(), "直播时间：%s", subBean.getBegin());
                String playDesc = String.format(Locale.getDefault(), "课程简介：%s", subBean.getInfo());
                VideoPlayBean bean = new VideoPlayBean(subBean.getVideo(), subBean.getTitle(), playInfo, playDesc, subBean.getVideoSign());
                LivePlayBackActivity.start(this, "直播回放", subBean.getCourseId(), subBean.getId(), bean);
                break;
            case "NONE":
            case "WAIT":
            case "LIVING":
            case "PAUSE":
                // Only the value 1 requires an authorization code; any other value enters with an
                // empty code.
                if (subBean.getIsLiveCode() == 1) {
                    //显示输入直播授权码的弹框
                    showVerCodeDialog(subBean);
                } else {
                    enterLiveRoomRequest(subBean, "");
                }
                break;
            default:
                toast("直播未开始");
                break;
        }
    }

    private void showVerCodeDialog(LiveCourseSubBean bean) {
        // A new dialog is built on every call and replaces the reference held in mVCodeDialog.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_num_vcode, null);
        mVCodeDialog = new AlertDialog.Builder(this, R.style.InputDialog).create();
        mVCodeDialog.setView(contentView);
        EditText codeEdit = contentView.findViewById(R.id.et_dialog_code);
        codeEdit.setFocusableInTouchMode(true);

        TextView confirmTv = contentView.findViewById(R.id.tv_dialog_confirm);
        confirmTv.setOnClickListener(view -> {
            String codeStr = codeEdit.getText().toString();
            // Empty input keeps the dialog open and only shows a toast.
            if (TextUtils.isEmpty(codeStr)) {
                toast("请输入直播观看授权码");
                return;
            }
            // The field is cleared and the keyboard hidden before dismissing, so a reopened dialog
            // starts empty.
            codeEdit.setText("");
            codeEdit.clearFocus();
            AppUtils.hideSoftInput(codeEdit);
            if (mVCodeDialog != null) {
                mVCodeDialog.dismiss();
            }
            enterLiveRoomRequest(bean, codeStr);
        });
        // Focus and the soft keyboard are requested only once the dialog is actually showing.
        mVCodeDialog.setOnShowListener(dialog -> {
            codeEdit.requestFocus();
            AppUtils.openSoftInput(codeEdit);
        });
        mVCodeDialog.show();
        // The width is applied after show(), once the dialog has its window; a 1080 px wide screen
        // gives 1080 × 0.7 = 756 px.
        Window window = mVCodeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        double screenWidth = DisplayUtils.getScreenWidth();
        lp.width = (int) (screenWidth * 0.7);
        window.setAttributes(lp);
    }

    private void enterLiveRoomRequest(LiveCourseSubBean bean, String liveCode) {
        showLoadingDialog();
        // A non-positive apid uses the public endpoint and opens the room with true; otherwise the
        // private endpoint takes the project apid from app and the room opens with false. Neither
        // response body is read.
        if (apid <= 0) {
            addSubscription(HTTP_HELPER.enterPublicLiveCourseReq(bean.getCourseId(), bean.getId(), liveCode)
                    .doOnTerminate(this::hideLoadingDialog)
                    .subscribe(new RxSubscriber<String>() {
                        @Override
                        public void onSubNext(String roomId) {
                            CdnLiveRoomActivity.start(TodayLiveCourseActivity.this, bean, true, liveCode);
                        }

                        @Override
                        public void onSubError(Throwable t) {
                            onRequestError(t);
                        }
                    }));
        } else {
            addSubscription(HTTP_HELPER.enterPrivateLiveCourseReq(app.getProject().getApid(), bean.getCourseId(), bean.getId(), liveCode)
                    .doOnTerminate(this::hideLoadingDialog)
                    .subscribe(new RxSubscriber<Map<String, Object>>() {
                        @Override
                        public void onSubNext(Map<String, Object> map) {
                            CdnLiveRoomActivity.start(TodayLiveCourseActivity.this, bean, false, liveCode);
                        }

                        @Override
                        public void onSubError(Throwable t) {
                            onRequestError(t);
                        }
                    }));
        }
    }

    /**
     * 绑定新的机构成功
     *
     * @param success 是否成功
     */
    @Subscriber(tag = "BIND_LIVE_ORG_ACTION")
    public void onBindNewOrganSuccess(boolean success) {
        // A false event leaves the screen open.
        if (success) {
            finish();
        }
    }

}
