/*
 * Shows live courses as expandable groups, each holding sessions, and routes a tapped session by
 * its state. The list comes from one endpoint per mode: a paged request for all courses when apid
 * is 0, or the course list of one project when apid is positive. page tracks the next page, is
 * reset by pull-to-refresh and advanced only after a full page, which also toggles load more.
 * Sessions that need a viewing code open an input dialog first. Entering a room first calls the
 * public or private entry endpoint, and only after it succeeds does the live room open.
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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.AllLiveCourseAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.LiveCourseBean;
import com.fenmefen.android.entity.LiveCourseSubBean;
import com.fenmefen.android.entity.VideoPlayBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.core.utils.AppUtils;
import com.fenmefen.core.utils.DisplayUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.live.activity.CdnLiveRoomActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LiveCourseListActivity extends JRBaseActivity implements
        ExpandableListView.OnChildClickListener, OnRefreshListener, OnLoadMoreListener {

    SmartRefreshLayout mRefreshLayout;
    ExpandableListView mListView;
    ImageView mIvNavbarActionRight;

    /**
     * 仅展示该项目的课程
     * <p>apid = 0时表示展示所有课程
     */
    private int apid;

    /**
     * page is 1-based and names the next page to request; the offset sent is (page - 1) *
     * pageSize, so page 3 asks for items 40 to 59.
     */
    private final int pageSize = 20;
    private int page = 1;

    private AllLiveCourseAdapter mAdapter;

    /**
     * Kept in a field so the confirm handler can dismiss the dialog it belongs to.
     */
    private AlertDialog mVCodeDialog;

    public static void start(Context from) {
        Intent intent = new Intent(from, LiveCourseListActivity.class);
        from.startActivity(intent);
    }

    /**
     * start leaves the extra out, so init reads 0 and all courses are listed.
     */
    public static void startWithProject(Context from, int apid) {
        Intent intent = new Intent(from, LiveCourseListActivity.class);
        intent.putExtra("PARAM_APID", apid);
        from.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mListView = findViewById(R.id.expand_list_view);
        mIvNavbarActionRight = findViewById(R.id.iv_navbar_action_right);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("课程列表");
        apid = getIntent().getIntExtra("PARAM_APID", 0);

        mAdapter = new AllLiveCourseAdapter(this, Collections.emptyList());
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener(this);
        // The empty layout appears whenever the adapter has no groups.
        mListView.setEmptyView(findViewById(R.id.empty_layout));

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        showLoadingDialog();
        getLiveCourseList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        page = 1;
        getLiveCourseList();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the current page, which was already advanced after the last full page.
        getLiveCourseList();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        //1检查直播状态
        //2检查是否需要输入授权码
        //3点击后进入相应的页面，进入子频道房间
        LiveCourseBean parentBean = mAdapter.getGroup(groupPosition);
        LiveCourseSubBean childBean = mAdapter.getChild(groupPosition, childPosition);
        // The session stores its parent course id, which the entry requests and the playback
        // screen read later.
        childBean.setCourseId(parentBean.getId());

        // LIVING, NONE, WAIT and PAUSE all try to enter the room; OVER plays a recording if one
        // exists; any other state only shows a not-started toast.
        switch (childBean.getState()) {
            case "LIVING":
            case "NONE":
            case "WAIT":
            case "PAUSE":
                //是否需要输入授权码
                if (childBean.getIsLiveCode() == 1) {
                    showVerCodeDialog(childBean);
                } else {
                    enterLiveRoomRequest(childBean, "");
                }
                break;
            case "OVER":
                if (TextUtils.isEmpty(childBean.getVideo())) {
                    toast("直播已结束");
                } else {
                    // The start time and course info are formatted as labelled lines for the
                    // playback screen.
                    String beginDate = String.format(Locale.getDefault(), "直播时间：%s", childBean.getBegin());
                    String courseIntroduce = String.format(Locale.getDefault(), "课程简介：%s", childBean.getInfo());
                    VideoPlayBean videoPlayBean = new VideoPlayBean(childBean.getVideo(), childBean.getTitle(), beginDate, courseIntroduce, childBean.getVideoSign());
                    LivePlayBackActivity.start(this, "直播回放", childBean.getCourseId(), childBean.getId(), videoPlayBean);
                }
                break;
            default:
                toast("直播未开始");
        }

        // Returning true marks the click as handled.
        return true;
    }

    private void getLiveCourseList() {
        addSubscription(
                (apid > 0 ? HTTP_HELPER.getAllCourseAndDetailList(apid) : HTTP_HELPER.getAllCourseAndDetailList(pageSize, (page - 1) * pageSize))
                        .doOnTerminate(this::hideLoadingDialog)
                        .subscribe(new RxSubscriber<List<LiveCourseBean>>() {
                            @Override
                            public void onSubNext(List<LiveCourseBean> list) {
                                // Page 1 replaces the adapter data; later pages append groups.
                                if (page == 1) {
                                    mAdapter.setData(list);
                                } else {
                                    mAdapter.appendData(list);
                                }
                                // Every group is expanded after each load, including groups loaded
                                // earlier.
                                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                                    mListView.expandGroup(i);
                                }
                                // Both finish calls run whichever gesture started the load; each
                                // ends only its own indicator.
                                mRefreshLayout.finishRefresh(true);
                                mRefreshLayout.finishLoadMore();
                                // A full page suggests more data: with 20 items page moves from 1
                                // to 2 and load more stays on. If page 2 then returns 7 items,
                                // load more is disabled and the no-more toast shows; on page 1 a
                                // short list disables load more silently.
                                if (list.size() == pageSize) {
                                    page++;
                                    mRefreshLayout.setEnableLoadMore(true);
                                } else {
                                    mRefreshLayout.setEnableLoadMore(false);
                                    if (page != 1) {
                                        toast("没有更多了");
                                    }
                                }
                            }

                            @Override
                            public void onSubError(Throwable t) {
                                // page is left unchanged on failure, so the next gesture retries
                                // the same page.
                                if (page == 1) {
                                    mRefreshLayout.finishRefresh(false);
                                } else {
                                    mRefreshLayout.finishLoadMore(false);
                                }
                                onRequestError(t);
                            }
                        })
        );
    }

    private void showVerCodeDialog(LiveCourseSubBean childBean) {
        View verCodeView = LayoutInflater.from(this).inflate(R.layout.dialog_num_vcode, null);
        mVCodeDialog = new AlertDialog.Builder(this, R.style.InputDialog).create();
        mVCodeDialog.setView(verCodeView);
        final EditText etVerCode = verCodeView.findViewById(R.id.et_dialog_code);
        etVerCode.setFocusableInTouchMode(true);
        // Empty input keeps the dialog open with a hint; otherwise the field is cleared, the
        // keyboard hidden and the dialog dismissed before entry is requested with the typed code.
        verCodeView.findViewById(R.id.tv_dialog_confirm).setOnClickListener((view) -> {
            String verCode = etVerCode.getText().toString();
            if (TextUtils.isEmpty(verCode)) {
                toast("请输入直播观看授权码");
            } else {
                etVerCode.setText("");
                etVerCode.clearFocus();
                AppUtils.hideSoftInput(etVerCode);
                if (mVCodeDialog != null) {
                    mVCodeDialog.dismiss();
                }
                enterLiveRoomRequest(childBean, verCode);
            }
        });
        // Focus and the keyboard are requested once the dialog is shown, so the user can type at
        // once.
        mVCodeDialog.setOnShowListener(dialogInterface -> {
            etVerCode.requestFocus();
            AppUtils.openSoftInput(etVerCode);
        });
        mVCodeDialog.show();
        // The dialog width is set to 70 % of the screen, e.g. 756 px on a 1080 px wide screen.
        Window dialogWindow = mVCodeDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) (DisplayUtils.getScreenWidth() * 0.7);
        dialogWindow.setAttributes(params);
    }

    private void enterLiveRoomRequest(LiveCourseSubBean liveBean, String courseViewCode) {
        showLoadingDialog();
        // A project-less list uses the public entry call; otherwise the private call sends the
        // application's current project apid, not this screen's apid.
        if (apid <= 0) {
            addSubscription(
                    HTTP_HELPER.enterPublicLiveCourseReq(liveBean.getCourseId(), liveBean.getId(), courseViewCode)
                            .doOnTerminate(this::hideLoadingDialog)
                            .subscribe(new RxSubscriber<String>() {
                                @Override
                                public void onSubNext(String s) {
                                    // The response body is ignored; success alone opens the room,
                                    // with true for public entry.
                                    CdnLiveRoomActivity.start(LiveCourseListActivity.this, liveBean, true, courseViewCode);
                                }

                                @Override
                                public void onSubError(Throwable t) {
                                    onRequestError(t);
                                }
                            })
            );
        } else {
            addSubscription(
                    HTTP_HELPER.enterPrivateLiveCourseReq(app.getProject().getApid(), liveBean.getCourseId(), liveBean.getId(), courseViewCode)
                            .doOnTerminate(this::hideLoadingDialog)
                            .subscribe(new RxSubscriber<Map<String, Object>>() {
                                @Override
                                public void onSubNext(Map<String, Object> map) {
                                    // Private entry opens the same room with false and the same
                                    // viewing code.
                                    CdnLiveRoomActivity.start(LiveCourseListActivity.this, liveBean, false, courseViewCode);
                                }

                                @Override
                                public void onSubError(Throwable t) {
                                    onRequestError(t);
                                }
                            })
            );
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live_course_list;
    }
}
