/*
 * Plays a course's live stream as FLV through the live player and runs a group chat over the IM
 * SDK, whose text messages scroll across the video as bullet comments. The course bean passed to
 * start drives the whole flow. Init checks it and builds the chat group id from its id. It then
 * fetches a user signature and then a play URL; once the URL arrives, the activity logs into IM,
 * starts playback and reports entry to the server, which starts a once-a-minute heartbeat.
 * Heartbeat replies and custom IM messages can interrupt viewing with a verification or sign-in
 * dialog, and the overridden finish leaves the group, logs out and reports exit.
 */
package com.tencent.live.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.anbetter.danmuku.DanMuView;
import com.anbetter.danmuku.model.DanMuModel;
import com.anbetter.danmuku.model.utils.DimensionUtil;
import com.google.gson.JsonObject;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.DanMuUserBean;
import com.fenmefen.android.entity.LiveCourseSubBean;
import com.fenmefen.android.entity.LiveHeartResult;
import com.fenmefen.android.entity.LiveUrlBean;
import com.fenmefen.android.entity.TxUserSignBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.interfaces.OnGetLiveUserSignCallback;
import com.fenmefen.android.widget.KeyboardEditText;
import com.fenmefen.core.utils.AppUtils;
import com.fenmefen.core.utils.DisplayUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives the player's play events and the IM SDK's incoming messages on itself; both listeners
 * are registered in initTxLivePlayer and getLivePlayUrlRequest.
 */
public class CdnLiveRoomActivity extends JRBaseActivity implements ITXLivePlayListener, TIMMessageListener {
    private static final String TAG = CdnLiveRoomActivity.class.getSimpleName();

    /**
     * Read from the intent in init. Its id names the chat group and keys most server requests, and
     * a null value ends the activity before any player or IM work starts.
     */
    private LiveCourseSubBean mCourseSubBean;
    /**
     * Chooses between the public and the private endpoints for entering the room and for the
     * heartbeat.
     */
    private boolean mIsPublic;

    /**
     * Group id shared by login, join, send and the incoming-message filter; stays null if init
     * finishes early.
     */
    private String timGroupId;
    /**
     * True only after the player's begin event and false again on the end event; gates the
     * landscape button and the comment input.
     */
    private boolean mIsConnectLive;
    /**
     * Set by setContentLayout. It decides whether hiding the bars also enters fullscreen, and
     * whether Back first returns to portrait.
     */
    private boolean mIsLandSpace;

    RelativeLayout mRlTopBar;
    LinearLayout mLlTopRightBar;

    TXCloudVideoView mCloudVideoView;
    TextView mTvWatermarkAccount;
    TextView mTvLiveNoUser;
    DanMuView mDanMuView;

    RelativeLayout mRlBottomBar;
    KeyboardEditText mEtInputMsg;
    Button mBtnSendMsg;

    ImageView mIvComments;
    ImageView mIvLandSpace;
    ToggleButton mTgBtnDanMu;

    /**
     * Not attached to any view; it only holds the screen width and height captured once in init,
     * as the base size for both orientations.
     */
    private FrameLayout.LayoutParams mLpContent;

    private TXLivePlayer livePlayer;
    /**
     * Created lazily on the main looper in showTopBottomBar and used only for the bar auto-hide
     * timer.
     */
    private Handler mHandler;

    /**
     * The three extra keys must match the ones read in init; a missing course bean makes the new
     * activity finish immediately.
     */
    public static void start(Context context, LiveCourseSubBean courseSubBean, boolean isPublic, String liveCode) {
        Intent starter = new Intent(context, CdnLiveRoomActivity.class);
        starter.putExtra("PARAM_COURSE_SUB_BEAN", courseSubBean);
        starter.putExtra("PARAM_IS_PUBLIC", isPublic);
        starter.putExtra("PARAM_LIVE_CODE", liveCode);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        // Window features can only be requested before content is added to the window, so the
        // title bar is dropped here alongside returning the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_cdn_live_room;
    }

    @Override
    protected void initViews() {
        // Binds the views and routes four of them to the shared onClickListener, which dispatches
        // on the view id.
        super.initViews();
        mRlTopBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        mCloudVideoView = (TXCloudVideoView) findViewById(R.id.cloud_video_view);
        mDanMuView = (DanMuView) findViewById(R.id.dan_mu_view);
        mTvLiveNoUser = (TextView) findViewById(R.id.tv_live_no_user);
        mRlBottomBar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
        mEtInputMsg = (KeyboardEditText) findViewById(R.id.et_input_msg);
        mLlTopRightBar = (LinearLayout) findViewById(R.id.ll_top_right_bar);
        mIvLandSpace = (ImageView) findViewById(R.id.iv_landspace);
        mTgBtnDanMu = (ToggleButton) findViewById(R.id.tb_dan_mu);
        mBtnSendMsg = (Button) findViewById(R.id.btn_send_msg);
        mIvComments = (ImageView) findViewById(R.id.iv_comments);
        mTvWatermarkAccount = (TextView) findViewById(R.id.tv_watermark_account);

        mIvLandSpace.setOnClickListener(onClickListener);
        mBtnSendMsg.setOnClickListener(onClickListener);
        mIvComments.setOnClickListener(onClickListener);
        mCloudVideoView.setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        initStatusBar(R.color.transparent, 0, true);
        // The size is captured here and reused, so later orientation changes derive both layouts
        // from the same two numbers.
        mLpContent = new FrameLayout.LayoutParams(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        // Applies the portrait layout up front; setContentLayout needs mLpContent, which is set
        // one line earlier.
        setContentLayout(Configuration.ORIENTATION_PORTRAIT);

        mTvWatermarkAccount.setText(app.getAccount());

        String liveCode = getIntent().getStringExtra("PARAM_LIVE_CODE");
        mCourseSubBean = getIntent().getParcelableExtra("PARAM_COURSE_SUB_BEAN");
        mIsPublic = getIntent().getBooleanExtra("PARAM_IS_PUBLIC", false);

        // Without the bean there is no group id or lesson id, so the activity closes before any
        // request is made.
        if (mCourseSubBean == null) {
            toast("缺少房间号");
            finish();
            return;
        }

        // For example, an id of 42 gives the group id "@TZZX#42".
        timGroupId = String.format(Locale.getDefault(), "@TZZX#%d", mCourseSubBean.getId());

        // An empty listener makes the top bar clickable, so taps on it are consumed by the bar
        // rather than reaching views behind it.
        mRlTopBar.setOnClickListener(v -> {
        });

        // The keyboard's send key reuses the send button's click path; returning false leaves the
        // action unconsumed.
        mEtInputMsg.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                mBtnSendMsg.performClick();
            }
            return false;
        });

        // Shows the input bar while the soft keyboard is open and hides it when the keyboard
        // closes.
        KeyboardVisibilityEvent.setEventListener(this, isOpen -> mRlBottomBar.setVisibility(isOpen ? View.VISIBLE : View.GONE));
        initDanMu();
        // When the edit text reports the keyboard hiding, focus is dropped and the input bar is
        // hidden, matching the visibility listener above.
        mEtInputMsg.setOnKeyBoardHideListener((keyCode, event) -> {
            mEtInputMsg.clearFocus();
            mRlBottomBar.setVisibility(View.GONE);
        });

        // Besides showing the top bar, this starts the 15-second auto-hide timer.
        showTopBottomBar();

        // The player is built before the network chain, so startPlayLive finds it ready when the
        // URL arrives.
        initTxLivePlayer();

        // The signature must come first because both the URL callback's IM login and its playback
        // use it; failing to get it closes the room.
        getLiveUserIdAndSign(new OnGetLiveUserSignCallback() {
            @Override
            public void onGetLiveUserSign(TxUserSignBean signBean) {
                getLivePlayUrlRequest(signBean, mCourseSubBean.getId(), liveCode);
            }

            @Override
            public void onGetFail() {
                toast("登录直播间失败，请稍后重试");
                CdnLiveRoomActivity.this.finish();
            }
        });

        // Runs alongside the login chain, so a pending sign-in can prompt before the stream
        // starts.
        queryLivingSignRequest();
    }

    private void initTxLivePlayer() {
        TXLivePlayConfig livePlayConfig = new TXLivePlayConfig();
        // Both bounds are 1.0, so the auto-adjust range collapses to a single cache value.
        livePlayConfig.setAutoAdjustCacheTime(true);
        livePlayConfig.setMinAutoAdjustCacheTime(1.0f);
        livePlayConfig.setMaxAutoAdjustCacheTime(1.0f);

        livePlayer = new TXLivePlayer(this);
        livePlayer.setPlayerView(mCloudVideoView);
        livePlayer.setPlayListener(this);
        // Adjust-resolution render mode scales the picture to fit the view, which is resized on
        // every orientation change.
        livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        livePlayer.setMute(false);
        livePlayer.setConfig(livePlayConfig);
    }

    private void startPlayLive(TxUserSignBean txUserSignBean, LiveUrlBean liveUrlBean, int lessonId) {
        Log.i(TAG, "enter initTRTCSDK ");

        // Only the URL from the server response is used; playback reports back through
        // onPlayEvent.
        livePlayer.startLivePlay(liveUrlBean.getUrl(), TXLivePlayer.PLAY_TYPE_LIVE_FLV);

        Log.i(TAG, "exit initTRTCSDK ");
    }

    private void getLivePlayUrlRequest(TxUserSignBean signBean, int lessonId, String liveCode) {
        addSubscription(HTTP_HELPER.getLivePlayUrlReq(lessonId).subscribe(new RxSubscriber<LiveUrlBean>() {
            @Override
            public void onSubNext(LiveUrlBean liveUrlBean) {
                // The listener is registered before login so messages arriving right after joining
                // reach onNewMessages.
                TIMManager.getInstance().addMessageListener(CdnLiveRoomActivity.this);
                // Login success continues in timLoginCallBack, which looks up, creates or joins
                // the group.
                TIMManager.getInstance().login(signBean.getUserId(), signBean.getSig(), timLoginCallBack);
                startPlayLive(signBean, liveUrlBean, lessonId);
                // Entering the room is reported only once a play URL exists; its success starts
                // the heartbeat.
                enterLiveRoomRequest(liveCode);
            }

            @Override
            public void onSubError(Throwable e) {
                onRequestError(e);
                // Without a play URL the room cannot work, so the error is shown and the activity
                // closes.
                CdnLiveRoomActivity.this.finish();
            }
        }));
    }

    private void showTopBottomBar() {
        mRlTopBar.setVisibility(View.VISIBLE);
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Removing before posting restarts the timer rather than stacking it: showing the bars
        // again 10 seconds in moves the hide from 15 to 25 seconds.
        mHandler.removeCallbacks(hiddenBarRunnable);
        mHandler.postDelayed(hiddenBarRunnable, 15000);

        WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Leaving fullscreen brings the status bar back while the bars are shown, in either
        // orientation.
        attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void hiddenTopBottomBar() {
        mRlTopBar.setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.removeCallbacks(hiddenBarRunnable);
        }
        // In portrait only the top bar is hidden; fullscreen is entered only in landscape.
        if (!mIsLandSpace) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Invalidating the decor view redraws the window after the fullscreen flag changes.
        getWindow().getDecorView().invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes delivered here re-run the layout sizing instead of recreating the
        // views.
        setContentLayout(newConfig.orientation);
    }

    private void setContentLayout(int orientation) {
        // Skips sizing if a configuration change arrives before initViews or init has set these
        // fields.
        if (mCloudVideoView == null || mDanMuView == null || mLpContent == null) {
            return;
        }
        // Landscape swaps the captured size: with a captured 1080 by 2340 and 20dp equal to 60px,
        // both video and bullet views become 2340 by 1020, centred.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前为横屏
            FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(mLpContent.height, mLpContent.width - DisplayUtils.dp2px(this, 20), Gravity.CENTER);
            mCloudVideoView.setLayoutParams(parentParams);
            mDanMuView.setLayoutParams(parentParams);

            // The landscape button is hidden in landscape, so Back or the system rotation is the
            // way back to portrait.
            mIvLandSpace.setVisibility(View.GONE);
            showTopBottomBar();
            Log.i(TAG, "屏幕设置为：横屏");
            mIsLandSpace = true;

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //当前为竖屏
            FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(mLpContent.width, mLpContent.height, Gravity.CENTER);
            // In portrait the bullet view is 80dp shorter and bottom-aligned, leaving the top
            // strip clear: 2340 minus 240px gives 2100 at 3x density.
            FrameLayout.LayoutParams danMuParams = new FrameLayout.LayoutParams(mLpContent.width, mLpContent.height - DisplayUtils.dp2px(this, 80), Gravity.BOTTOM);

            mCloudVideoView.setLayoutParams(parentParams);
            mDanMuView.setLayoutParams(danMuParams);

            mIvLandSpace.setVisibility(View.VISIBLE);
            Log.i(TAG, "屏幕设置为：竖屏");
            showTopBottomBar();
            mIsLandSpace = false;
        }
    }

    @Override
    protected void onResume() {
        // The screen stays on only while the activity is in the foreground; onPause clears the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (mDanMuView != null) {
            mDanMuView.forceWake();
        }

        // Resumes the player paused in onPause; the null check covers a resume before
        // initTxLivePlayer runs.
        resumeLive();
        super.onResume();
    }

    @Override
    protected void onPause() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (mDanMuView != null) {
            mDanMuView.forceSleep();
        }

        pauseLive();
        super.onPause();
    }

    @Override
    public void finish() {
        // Cleanup runs in the overridden finish, so every path that calls finish (live end,
        // request errors, failed verification) also leaves the group and reports exit.
        super.finish();
        // Quitting the group is fire-and-forget; both outcomes are ignored.
        TIMGroupManager.getInstance().quitGroup(timGroupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
        TIMManager.getInstance().removeMessageListener(this);
        // Logout follows removing the listener, so no messages are delivered to this closing
        // activity.
        TIMManager.getInstance().logout(null);
        // Reports leaving the room; it returns early when the course bean is null.
        exitLiveRoomRequest();
    }

    @Override
    protected void onDestroy() {
        //停止播放
        if (livePlayer != null) {
            // Playback is stopped here rather than in finish, so it runs once on destroy.
            livePlayer.stopPlay(true);
        }
        if (mHandler != null) {
            // Drops a pending auto-hide so it cannot touch views after destroy.
            mHandler.removeCallbacks(hiddenBarRunnable);
        }
        if (mDanMuView != null) {
            mDanMuView.release();
            // Nulling the field makes sendDanMu and its async lookup callback return early once
            // the view is released.
            mDanMuView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves landscape, then closes an open input bar, and only then falls through
        // to the default handling.
        if (mIsLandSpace) {
            mIsLandSpace = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (mRlBottomBar.getVisibility() == View.VISIBLE) {
            mRlBottomBar.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPlayEvent(int i, Bundle bundle) {
        Log.d(TAG, "onPlayEvent:" + i + "-" + bundle.getString(TXLiveConstants.EVT_MSG));
        // The begin event marks the host as live, hiding the no-host text and enabling landscape
        // and comments.
        if (i == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            mIsConnectLive = true;
            mTvLiveNoUser.setVisibility(View.GONE);
            mLlTopRightBar.setVisibility(View.VISIBLE);
        } else if (i == -2301) {
            mIsConnectLive = false;
            mTvLiveNoUser.setVisibility(View.VISIBLE);
            mLlTopRightBar.setVisibility(View.GONE);
            toast("直播已结束");
            finish();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    private void pauseLive() {
        if (livePlayer != null) {
            livePlayer.pause();
        }
    }

    private void resumeLive() {
        if (livePlayer != null) {
            livePlayer.resume();
        }
    }

    private void startLiveHeatRequest() {
        // The first tick fires at once and then every minute; the subscription is registered with
        // addSubscription.
        Observable<Long> longObservable = Observable.interval(0, 1, TimeUnit.MINUTES);
        addSubscription(longObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Guards each tick against a missing bean, which would otherwise fail on the
                    // id lookups.
                    if (mCourseSubBean == null) {
                        return;
                    }
                    if (mIsPublic) {
                        HTTP_HELPER.sendPublicLiveHeatReq(mCourseSubBean.getCourseId(), mCourseSubBean.getId())
                                .subscribe(new RxSubscriber<String>() {
                                    @Override
                                    public void onSubNext(String s) {

                                    }

                                    @Override
                                    public void onSubError(Throwable e) {

                                    }
                                });
                    } else {
                        HTTP_HELPER.sendPrivateLiveHeatReq(app.enableShenZhenSdk(), app.getProject().getApid(), mCourseSubBean.getCourseId(), mCourseSubBean.getId())
                                .subscribe(new RxSubscriber<LiveHeartResult>() {
                                    @Override
                                    public void onSubNext(LiveHeartResult liveHeartResult) {
                                        if (liveHeartResult == null) {
                                            return;
                                        }
                                        // A rule value of 2 in the private heartbeat reply pauses
                                        // playback and demands verification.
                                        if (liveHeartResult.getSzRule() == 2) {
                                            // While the loading dialog is up (for example during a
                                            // punch-clock request), further ticks do not stack
                                            // another pause and alert.
                                            if (loadingIsShowing()) {
                                                return;
                                            }
                                            //暂停直播
                                            CdnLiveRoomActivity.this.pauseLive();

                                            // The time is taken when the alert appears, not when
                                            // it is confirmed, and is sent as the local time of
                                            // the check.
                                            final String startTime = String.valueOf(System.currentTimeMillis());
                                            alert("您需要通过校验才能继续学习，请点击完成验证。", null, null, "验证", (dialog, which) -> {
                                                dialog.dismiss();
                                                if (mCourseSubBean != null) {
                                                    // The bean is checked again because the user may
                                                    // confirm long after the tick; success resumes
                                                    // playback, failure closes the room.
                                                    szPunchTheClockRequest(mCourseSubBean.getId(),
                                                            liveHeartResult.getSzRuleIndex(), startTime);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onSubError(Throwable e) {

                                    }
                                });
                    }
                }));
    }

    private void enterLiveRoomRequest(String liveCode) {
        if (mCourseSubBean == null) {
            return;
        }
        // Public rooms send the course id, lesson id and live code; private rooms add the project
        // apid.
        if (mIsPublic) {
            addSubscription(HTTP_HELPER.enterPublicLiveCourseReq(mCourseSubBean.getCourseId(), mCourseSubBean.getId(), liveCode)
                    .subscribe(new RxSubscriber<String>() {
                @Override
                public void onSubNext(String s) {
                    // The heartbeat starts only after the server accepts the entry; an error shows
                    // the message and no heartbeat runs.
                    startLiveHeatRequest();
                }

                @Override
                public void onSubError(Throwable e) {
                    onRequestError(e);
                }
            }));
        } else {
            addSubscription(HTTP_HELPER.enterPrivateLiveCourseReq(
                    app.getProject().getApid(),
                    mCourseSubBean.getCourseId(),
                    mCourseSubBean.getId(), liveCode)
                    .subscribe(new RxSubscriber<Map<String, Object>>() {
                @Override
                public void onSubNext(Map<String, Object> stringObjectMap) {
                    startLiveHeatRequest();
                }

                @Override
                public void onSubError(Throwable e) {
                    onRequestError(e);
                }
            }));
        }
    }

    private void exitLiveRoomRequest() {
        // Skipped when the bean is null, as on the early finish in init.
        if (mCourseSubBean == null) {
            return;
        }
        addSubscription(HTTP_HELPER.exitLiveCourseReq(mCourseSubBean.getCourseId(), mCourseSubBean.getId())
                .subscribe(new RxSubscriber<String>() {
            @Override
            public void onSubNext(String s) {

            }

            @Override
            public void onSubError(Throwable e) {

            }
        }));
    }

    private void createTIMGroup(String groupId) {
        Log.d(TAG, "创建群组" + groupId);
        // Creates an AVChatRoom group whose id is set explicitly to the shared group id.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", groupId);
        param.setGroupId(groupId);

        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "createGroup err code = " + code + ", desc = " + desc);

            }

            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "createGroup success " + s);
                // A freshly created group still has to be joined before messages flow.
                joinTIMGroup(groupId);
            }
        });
    }

    private void joinTIMGroup(String groupId) {
        Log.i(TAG, "加入群组" + groupId);
        // Joining sends an empty request message; failures are only logged.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "applyJoinGroup err code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "applyJoinGroup success");
            }
        });
    }

    private final TIMCallBack timLoginCallBack = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
            Log.d(TAG, "login failed. code: " + code + " desc: " + desc);
        }

        @Override
        public void onSuccess() {
            Log.i(TAG, "login success");
            // 查询群组
            Log.d(TAG, "获取群组信息" + timGroupId);
            TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(timGroupId), new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "getGroupInfo err code = " + code + ", desc = " + desc);
                }

                @Override
                public void onSuccess(List<TIMGroupDetailInfoResult> results) {
                    // An empty result list is treated as a missing group, so one is created and
                    // then joined.
                    if (results == null || results.size() <= 0) {
                        createTIMGroup(timGroupId);
                    } else {
                        final int resultCode = results.get(0).getResultCode();
                        Log.d(TAG, "getGroupInfo success code=" + resultCode);
                        // Result code 0 means the group exists and is joined; code 10015 leads to
                        // creating it; any other code does nothing.
                        switch (resultCode) {
                            case 0:
                                joinTIMGroup(timGroupId);
                                break;
                            case 10015:
                                createTIMGroup(timGroupId);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    };

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all four clickable views, dispatching on the view id.
            switch (v.getId()) {
                case R.id.iv_landspace: {
                    // Rotation is refused until the player has reported the begin event.
                    if (!mIsConnectLive) {
                        toast("主播开播后才可全屏观看哦");
                        return;
                    }
                    if (!mIsLandSpace) {
                        // Only the orientation is requested; the layout change follows from
                        // onConfigurationChanged.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                }
                case R.id.cloud_video_view:
                    // Tapping the video toggles the bars; showing them also restarts the auto-hide
                    // timer.
                    if (mRlTopBar.getVisibility() == View.VISIBLE) {
                        hiddenTopBottomBar();
                    } else {
                        showTopBottomBar();
                    }
                    break;
                case R.id.iv_comments:
                    // Comment input is refused until the live has started, like the landscape
                    // button.
                    if (!mIsConnectLive) {
                        toast("主播开播后才可以发送弹幕哦");
                        return;
                    }
                    // 切换弹幕输入栏
                    if (mRlBottomBar.getVisibility() == View.GONE) {
                        // Opening the input bar focuses the field and raises the keyboard, and
                        // closing it does the reverse.
                        mRlBottomBar.setVisibility(View.VISIBLE);
                        mEtInputMsg.requestFocus();
                        AppUtils.openSoftInput(mEtInputMsg);
                    } else {
                        mRlBottomBar.setVisibility(View.GONE);
                        mEtInputMsg.clearFocus();
                        AppUtils.hideSoftInput(mEtInputMsg);
                    }
                    break;
                case R.id.btn_send_msg: {
                    // Empty input is ignored and leaves the bar open.
                    if (!TextUtils.isEmpty(mEtInputMsg.getText())) {
                        sendTIMMessage(Objects.requireNonNull(mEtInputMsg.getText()).toString());
                        // The chat-log request reads the text before it is cleared below, so both
                        // the IM message and the log carry the same text.
                        addSubscription(HTTP_HELPER.addStudentChatLogReq(mCourseSubBean.getId(),
                                mEtInputMsg.getText().toString()).subscribe(new RxSubscriber<JsonObject>() {
                            @Override
                            public void onSubNext(JsonObject jsonObject) {

                            }

                            @Override
                            public void onSubError(Throwable e) {

                            }
                        }));
                        // The input is cleared at once without waiting for the IM send to succeed.
                        mEtInputMsg.setText("");
                        mRlBottomBar.setVisibility(View.GONE);
                        mEtInputMsg.clearFocus();
                        AppUtils.hideSoftInput(mEtInputMsg);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void sendTIMMessage(String msg) {
        // The sender's own message is shown at once with the local label and colour, before and
        // regardless of the IM send result.
        sendDanMu("我", msg, 1, false);
        // 获取会话扩展实例
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, timGroupId);;
        // 传入文本构造一个message
        TIMMessage message = new TIMMessage();

        //添加文本内容
        TIMTextElem elemText = new TIMTextElem();
        elemText.setText(msg);

        //将elem添加到消息
        if(message.addElement(elemText) != 0) {
            // If the element cannot be added, the send is abandoned, but the local bullet above
            // has already been shown.
            Log.d(TAG, "addElement failed");
            return;
        }

        // 发送消息
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "send message failed. code: " + code + " err_msg: " + desc);
            }
            @Override
            public void onSuccess(TIMMessage message) {
                Log.d(TAG, "SendMsg ok");
                // On success the input is cleared and closed again, repeating what the send button
                // already did.
                mEtInputMsg.setText("");
                mEtInputMsg.clearFocus();
                mRlBottomBar.setVisibility(View.GONE);
                AppUtils.hideSoftInput(mEtInputMsg);
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            // Only messages from this room's group are handled; other conversations are skipped.
            if (!message.getConversation().getPeer().equals(timGroupId)) {
                continue;
            }
            for (int i = 0; i < message.getElementCount(); ++i) {
                TIMElem elem = message.getElement(i);
                TIMElemType type = elem.getType();
                Log.d(TAG, "收到新消息 elem type: " + type.name());
                if (type == TIMElemType.Text) {
                    //处理文本消息
                    TIMTextElem e = (TIMTextElem) elem;
                    Log.d(TAG, "收到文字消息:" + e.getText() + " 发送者:" + message.getSender());

                    // Incoming text becomes a remote bullet of type 0, so the sender's id is
                    // resolved to a name before display.
                    sendDanMu(message.getSender(), e.getText(), 0, true);

                } else if (type == TIMElemType.GroupSystem) {

                    TIMGroupSystemElem e = (TIMGroupSystemElem) elem;

                    Log.d(TAG, "收到群组系统消息:" + e.getOpReason() + " 发送者:" + message.getSender());

                } else if (type == TIMElemType.Custom) {
                    TIMCustomElem timCustomElem = (TIMCustomElem) elem;
                    // Custom element data is decoded with the platform default charset and
                    // compared as a plain command word.
                    String code = new String(timCustomElem.getData());
                    // The "openSign" command opens the same sign-in dialog that
                    // queryLivingSignRequest can show.
                    if ("openSign".equals(code)) {
                        showLivingSignDialog();
                    }
                }
            }
        }
        return false;
    }

    private void initDanMu() {
        // Unchecking the toggle hides all bullets and the comment button together; checking
        // restores both.
        mTgBtnDanMu.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mDanMuView.hideAllDanMuView(!isChecked);
            mIvComments.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        // The bullet view is prepared once at init, before any bullet can be added.
        mDanMuView.prepare();
    }

    private void sendDanMu(String phone, String danMuContent, int type, boolean isRemote) {
        // Drops bullets after onDestroy has released the view, and drops empty text.
        if (mDanMuView == null || TextUtils.isEmpty(danMuContent)) {
            return;
        }
        DanMuModel danMu = new DanMuModel();
        danMu.setDisplayType(1);
        danMu.setPriority(50);
        danMu.marginLeft = DimensionUtil.dpToPx(this, 30);
        danMu.textSize = DimensionUtil.spToPx(this, 14);
        danMu.textMarginLeft = DimensionUtil.dpToPx(this, 5);
        danMu.textBackground = ContextCompat.getDrawable(this, R.drawable.corners_danmu);
        danMu.textBackgroundMarginLeft = DimensionUtil.dpToPx(this, 12);
        danMu.textBackgroundPaddingTop = DimensionUtil.dpToPx(this, 3);
        danMu.textBackgroundPaddingBottom = DimensionUtil.dpToPx(this, 3);
        danMu.textBackgroundPaddingRight = DimensionUtil.dpToPx(this, 12);
        // Type 1 uses the primary colour, type 2 red, and any other type white.
        if (type == 1) {
            danMu.textColor = ContextCompat.getColor(this, com.baidu.ocr.ui.R.color.colorPrimary);
        } else if (type == 2) {
            danMu.textColor = ContextCompat.getColor(this, R.color.colorTintRed);
        } else {
            danMu.textColor = Color.WHITE;
        }

        // Local bullets are labelled with the given name at once; remote ones depend on the type
        // below.
        if (!isRemote) {
            danMu.text = String.format(Locale.getDefault(), "%s: %s", phone, danMuContent);
            mDanMuView.add(danMu);
        } else {
            if (type == 2) {
                // Type 2 bullets are labelled with a fixed teacher label instead of the sender.
                danMu.text = String.format(Locale.getDefault(), "%s: %s", "老师", danMuContent);
                mDanMuView.add(danMu);
            } else {
                // The model is built before the lookup and filled in when the user info returns;
                // failures drop the bullet.
                HTTP_HELPER.getDanMuUserInfoReq(phone)
                        .subscribe(new RxSubscriber<DanMuUserBean>() {
                            @Override
                            public void onSubNext(DanMuUserBean danMuUserBean) {
                                // Re-checked because the activity may be destroyed before the
                                // lookup returns.
                                if (mDanMuView == null || TextUtils.isEmpty(danMuContent)) {
                                    return;
                                }
                                // Falls back to the phone when the name is empty, for example
                                // "13800000000: hello".
                                danMu.text = String.format(Locale.getDefault(), "%s: %s", TextUtils.isEmpty(danMuUserBean.getName()) ? danMuUserBean.getPhone() : danMuUserBean.getName(), danMuContent);
                                mDanMuView.add(danMu);
                            }

                            @Override
                            public void onSubError(Throwable e) {

                            }
                        });

            }
        }
    }

    private void queryLivingSignRequest() {
        addSubscription(HTTP_HELPER.livingSignQueryReq(
                mCourseSubBean.getId()).subscribe(new RxSubscriber<JsonObject>() {
            @Override
            public void onSubNext(JsonObject state) {
                // A reply without a state field means no prompt.
                if (state.get("state") == null) {
                    return;
                }
                final int stateValue = state.get("state").getAsInt();
                // Only state 0 prompts; for example {"state":1} shows nothing.
                if (stateValue == 0) {
                    // 弹出签到提醒弹窗
                    showLivingSignDialog();
                }
            }

            @Override
            public void onSubError(Throwable e) {
                onRequestError(e);
            }
        }));
    }

    private void showLivingSignDialog() {
        if (mCourseSubBean == null) {
            return;
        }
        // Signing in happens only after the user confirms the alert.
        alert("立即签到", null, null, "签到", (dialog, which) -> {
            dialog.dismiss();
            showLoadingDialog();
            // doOnTerminate hides the loading dialog on both success and error.
            addSubscription(HTTP_HELPER.livingSignReq(mCourseSubBean.getId())
                    .doOnTerminate(CdnLiveRoomActivity.this::hideLoadingDialog)
                    .subscribe(new RxSubscriber<JsonObject>() {
                        @Override
                        public void onSubNext(JsonObject jsonObject) {
                            toast("签到成功");
                        }

                        @Override
                        public void onSubError(Throwable e) {
                            onRequestError(e);
                        }
                    })

            );
        });
    }

    private void szPunchTheClockRequest(int courseId, int secRuleIndex, String localTime) {
        showLoadingDialog();
        // The loading dialog shown here is what makes heartbeat ticks skip repeat prompts until
        // the request ends.
        addSubscription(HTTP_HELPER.szPunchTheClockReq(
                app.getProject().getApid(),
                courseId, secRuleIndex, localTime).doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<Map<String, Object>>() {

            @Override
            public void onSubNext(Map<String, Object> stringObjectMap) {
                toast("签到成功");
                // Passing verification resumes the playback paused by the heartbeat.
                CdnLiveRoomActivity.this.resumeLive();
            }

            @Override
            public void onSubError(Throwable e) {
                onRequestError(e);
                // A failed verification closes the room, running the cleanup in finish.
                CdnLiveRoomActivity.this.finish();
            }
        }));

    }

    /**
     * Posted by showTopBottomBar on the main-looper handler; it runs the hide step on the UI
     * thread.
     */
    private final Runnable hiddenBarRunnable = () -> runOnUiThread(() -> CdnLiveRoomActivity.this.hiddenTopBottomBar());
}
