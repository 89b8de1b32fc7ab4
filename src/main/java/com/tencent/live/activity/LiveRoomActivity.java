/*
 * Plays a live class for an audience member. After the launch extras are read, a user id and
 * signature are fetched, and those credentials log in to Tencent IM for chat and enter a TRTC room
 * whose id is the course sub item id. Remote stream availability callbacks drive a counter that
 * allocates video views, shows or hides controls, and closes the screen when it reaches zero. Chat
 * text goes both ways through an IM group named after the sub item and is drawn as bullet comments
 * in a DanMuView. A successful server entry request starts a once-a-minute heartbeat, and sign-in
 * or check-in prompts can pause and resume rendering, while finish and onDestroy tear down the IM
 * and TRTC setup respectively.
 */
package com.tencent.live.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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
import android.widget.Toast;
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
import com.tencent.live.ConfigHelper;
import com.tencent.live.TRTCCloudManager;
import com.tencent.live.TRTCCloudManagerListener;
import com.tencent.live.feature.AudioConfig;
import com.tencent.live.feature.VideoConfig;
import com.tencent.live.remoteuser.TRTCRemoteUserManager;
import com.tencent.live.widget.TRTCVideoLayoutManager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
 * Serves as the listener for TRTC room events, for the view hooks of both TRTC managers, for the
 * live player and for IM messages, so this one instance holds all of the room state those
 * callbacks read and change.
 */
public class LiveRoomActivity extends JRBaseActivity
        implements TRTCCloudManagerListener, TRTCCloudManager.IView, TRTCRemoteUserManager.IView,
        ITXLivePlayListener, TIMMessageListener {
    private static final String TAG = "LiveRoomActivity";

    //应用场景：在线直播
    private final int mAppScene = TRTCCloudDef.TRTC_APP_SCENE_LIVE;

    TRTCVideoLayoutManager mTRTCVideoLayout;
    /**
     * Set to the most recent user whose stream became available. onNewMessages gives that sender's
     * text colour type 2, and sendDanMu then shows it under a fixed title instead of looking up
     * the sender's name.
     */
    private String mMainUserId; //主播id
    private boolean isLandscape;
    RelativeLayout mRlTopBar;
    TextView mTvWatermarkAccount;

    DanMuView mDanMuView;
    ToggleButton mTgBtnDanMu;
    TextView mTvLiveNoUser;
    RelativeLayout mRlBottomBar;
    KeyboardEditText mEtInputMsg;
    Button mBtnSendMsg;
    ImageView mIvComments;
    LinearLayout mLlTopRightBar;
    ImageView mIvSwitchScreen;
    ImageView mIvLandSpace;

    /**
     * Number of remote streams currently available, with big and sub streams counted separately.
     * It changes only in onVideoChange, closes the screen at zero, and gates the chat and
     * fullscreen buttons.
     */
    private int videoCount;
    /**
     * IM group id built from the sub item id in init. Login, group lookup, sending, incoming
     * message filtering and the quit in finish all use it.
     */
    private String timGroupId;
    private TRTCCloudDef.TRTCParams mTRTCParams;
    private TRTCCloudManager mTRTCCloudManager;
    private TRTCRemoteUserManager mTRTCRemoteUserManager;
    private LiveCourseSubBean courseSubBean;
    /**
     * Chooses the public or the private variant of the entry and heartbeat server requests.
     */
    private boolean isPublic;//是否为互联网直播


    /**
     * Bundles the sub item, the public flag and the live code as extras that init reads back under
     * the same keys. The live code may be null and is passed through unchanged to the entry
     * request.
     */
    public static void start(Context packageContext, LiveCourseSubBean item,
                             boolean isPublic, String liveCode) {
        Intent starter = new Intent(packageContext, LiveRoomActivity.class);
        starter.putExtra("PARAM_COURSE_SUB_BEAN", item);
        starter.putExtra("PARAM_IS_PUBLIC", isPublic);
        starter.putExtra("PARAM_LIVE_CODE", liveCode);
        packageContext.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        // Runs in this hook because requestWindowFeature only takes effect when it is called
        // before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        return R.layout.activity_live_room;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRlTopBar = findViewById(R.id.rl_top_bar);
        mTRTCVideoLayout = findViewById(R.id.trtc_video_view_layout);
        mDanMuView = findViewById(R.id.dan_mu_view);
        mTvLiveNoUser = findViewById(R.id.tv_live_no_user);
        mRlBottomBar = findViewById(R.id.rl_bottom_bar);
        mEtInputMsg = findViewById(R.id.et_input_msg);
        mLlTopRightBar = findViewById(R.id.ll_top_right_bar);
        mIvSwitchScreen = findViewById(R.id.iv_switch_screen);
        mIvLandSpace = findViewById(R.id.iv_landspace);
        mTgBtnDanMu = findViewById(R.id.tb_dan_mu);
        mBtnSendMsg = findViewById(R.id.btn_send_msg);
        mIvComments = findViewById(R.id.iv_comments);
        mTvWatermarkAccount = findViewById(R.id.tv_watermark_account);

        mIvLandSpace.setOnClickListener(onClickListener);
        mBtnSendMsg.setOnClickListener(onClickListener);
        mIvComments.setOnClickListener(onClickListener);
        mIvSwitchScreen.setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initStatusBar(R.color.transparent, 0, true);
        // Captured once from the screen size at start. setContentLayout reads its width and height
        // and swaps them for landscape. It must be assigned before the first setContentLayout
        // call, which returns early while it is null.
        mLpContent = new FrameLayout.LayoutParams(
                DisplayUtils.getScreenWidth(),
                DisplayUtils.getScreenHeight());
        setContentLayout(Configuration.ORIENTATION_PORTRAIT);
        // Shows the signed-in account over the video as a watermark.
        mTvWatermarkAccount.setText(app.getAccount());

        String liveCode = getIntent().getStringExtra("PARAM_LIVE_CODE");
        courseSubBean = getIntent().getParcelableExtra("PARAM_COURSE_SUB_BEAN");
        isPublic = getIntent().getBooleanExtra("PARAM_IS_PUBLIC", false);
        // Without a sub item there is no room id or group id, so the screen closes before any SDK
        // or server work starts.
        if (courseSubBean == null) {
            toast("缺少房间号");
            finish();
            return;
        }
        // Builds the group id from the sub item id, for example id 42 gives "@TZZX#42". Every
        // client watching the same sub item therefore lands in the same group.
        timGroupId = String.format(Locale.getDefault(), "@TZZX#%d", courseSubBean.getId());
        // The empty listener makes the top bar clickable, so taps on it are consumed there rather
        // than reaching the video layout beneath and toggling the bars.
        mRlTopBar.setOnClickListener(v -> {
        });
        // Lets the keyboard's send action reuse the send button's handler. Returning false leaves
        // the editor's default action handling in place.
        mEtInputMsg.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                mBtnSendMsg.performClick();
            }
            return false;
        });
        // Ties the input bar to the keyboard: the bar is shown while the soft keyboard is open and
        // removed when it closes.
        KeyboardVisibilityEvent.setEventListener(this, isOpen ->
                mRlBottomBar.setVisibility(isOpen ? View.VISIBLE : View.GONE));
        initDanMu();
        mEtInputMsg.setOnKeyBoardHideListener((keyCode, event) -> {
            //软键盘隐藏时收起输入栏
            mEtInputMsg.clearFocus();
            mRlBottomBar.setVisibility(View.GONE);
        });
        showTopBottomBar();
        // IM login, TRTC room entry and the server entry request all wait for the fetched user id
        // and signature, and a failed fetch closes the screen. The sign-in query below does not
        // wait for this callback.
        getLiveUserIdAndSign(new OnGetLiveUserSignCallback() {
            @Override
            public void onGetLiveUserSign(TxUserSignBean bean) {
                TIMManager.getInstance().addMessageListener(LiveRoomActivity.this);
                TIMManager.getInstance().login(bean.getUserId(), bean.getSig(), timLoginCallBack);
                initTRTCSDK(bean.getUserId(), bean.getSig());
                enterRoom();
                enterLiveRoomRequest(liveCode);
            }

            @Override
            public void onGetFail() {
                toast("登录直播间失败，请稍后重试");
                finish();
            }
        });
        queryLivingSignRequest();
    }

    /**
     * Runs after IM login. On success it looks up the group, then either joins it or creates and
     * then joins it. A login failure is only logged, so chat stays unavailable while video
     * continues.
     */
    private final TIMCallBack timLoginCallBack = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
            // 错误码 code 和错误描述 desc，可用于定位请求失败原因
            Log.d(TAG, "login failed. code: " + code + " desc: " + desc);
        }

        @Override
        public void onSuccess() {
            Log.i(TAG, "login success");

            // 获取群组信息
            Log.d(TAG, "获取群组信息" + timGroupId);
            TIMGroupManager.getInstance().getGroupInfo(Collections.singletonList(timGroupId),
                    new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "getGroupInfo err code = " + code + ", desc = " + desc);
                        }

                        @Override
                        public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                            // A result code of 0 means the group is joined directly. Code 10015,
                            // or an empty or null result list, leads to creating the group first.
                            // Any other code does neither, and chat is not joined.
                            if (timGroupDetailInfoResults != null && timGroupDetailInfoResults.size() > 0) {
                                int code = timGroupDetailInfoResults.get(0).getResultCode(); // 群组信息查询结果
                                Log.d(TAG, "getGroupInfo success code=" + code);
                                if (code == 0) {
                                    // 加入群组
                                    joinTIMGroup(timGroupId);
                                } else if (code == 10015) {
                                    // 创建群组并加入
                                    createTIMGroup(timGroupId);
                                }
                            } else {
                                //未查到群组信息，创建群组
                                createTIMGroup(timGroupId);
                            }
                        }
                    }
            );
        }
    };

    /**
     * Builds the room parameters with the fetched credentials and the sub item id as room number.
     * It wires the layout and both managers to this activity, and must run before enterRoom
     * because that method uses mTRTCCloudManager.
     */
    private void initTRTCSDK(String userId, String userSig) {
        Log.i(TAG, "enter initTRTCSDK ");
        //通过 TRTCParams 指定当前用户（userId, userSig）、需要加入的房间号（roomId）及 sdkAppId
        int sdkAppId = 0;         //腾讯云 sdkAppId
        String privateMapKey = "";         //房间签名
        mTRTCParams = new TRTCCloudDef.TRTCParams(sdkAppId, userId, userSig, courseSubBean.getId(), privateMapKey, "");
        // Joins as an audience member, so the client only receives remote streams.
        mTRTCParams.role = TRTCCloudDef.TRTCRoleAudience;

        mTRTCVideoLayout.setMySelfUserId(mTRTCParams.userId);
        // Tapping the big video toggles the top bar: it hides the bar when visible, and otherwise
        // shows it and restarts the auto-hide timer.
        mTRTCVideoLayout.setIVideoLayoutListener(new TRTCVideoLayoutManager.VideoLayoutListenerImpl() {
            @Override
            public void onClickItemBigVideoLayout(String userId, int streamType) {
                if (mRlTopBar.getVisibility() == View.VISIBLE) {
                    hiddenTopBottomBar();
                } else {
                    showTopBottomBar();
                }
            }
        });

        //初始化 TRTCCloud 实例
        TRTCCloud mTRTCCloud = TRTCCloud.sharedInstance(this);
        //初始化TRTCCloudManager实例
        mTRTCCloudManager = new TRTCCloudManager(this, mTRTCCloud, mTRTCParams, mAppScene);
        mTRTCCloudManager.setViewListener(this);
        mTRTCCloudManager.setTRTCListener(this);
        mTRTCCloudManager.initTRTCManager(false, true, true);
        mTRTCCloudManager.enableAudioHandFree(true);
        //初始化TRTCRemoteUserManager实例
        mTRTCRemoteUserManager = new TRTCRemoteUserManager(mTRTCCloud, this);
        // Uses the local user id as the mix user id, and updateCloudMixtureParams is recalled
        // after every stream or room change.
        mTRTCRemoteUserManager.setMixUserId(mTRTCParams.userId);
        Log.i(TAG, "exit initTRTCSDK ");
    }

    // 进入房间
    private void enterRoom() {
        // 观众端：不采集、不推送本地音视频
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        // The audio config is read here and again for ear monitoring below. Capture and publishing
        // are switched off before mTRTCCloudManager.enterRoom runs.
        AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
        videoConfig.setEnableVideo(false);
        audioConfig.setEnableAudio(false);
        videoConfig.setPublishVideo(false);
        //按配置设置耳返
        mTRTCCloudManager.enableEarMonitoring(audioConfig.isEnableEarMonitoring());
        // 进入／重连房间
        mTRTCCloudManager.enterRoom();
    }

    // 退出当前房间
    private void exitRoom() {
        //重置录制状态
        ConfigHelper.getInstance().getAudioConfig().setRecording(false);

        // The manager is null when init closed the screen before the signature arrived, yet
        // onDestroy still calls this.
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.exitRoom();
        }
    }

    private FrameLayout.LayoutParams mLpContent;

    private void showTopBottomBar() {
        mRlTopBar.setVisibility(View.VISIBLE);
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Removing the callback first makes each call restart the 15 second hide timer instead of
        // queuing another. For example, calls at 0 s and 10 s hide the bar at 25 s.
        mHandler.removeCallbacks(hiddenBarRunnable);
        mHandler.postDelayed(hiddenBarRunnable, 15 * 1000);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Drops fullscreen so the status bar comes back together with the top bar.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void hiddenTopBottomBar() {
        mRlTopBar.setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.removeCallbacks(hiddenBarRunnable);
        }
        // In portrait the status bar stays visible. Only landscape goes fullscreen when the bars
        // hide.
        if (!isLandscape) return;
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().invalidate();
    }

    private Handler mHandler;
    /**
     * Posted on the main looper by showTopBottomBar, then hides the bars once the delay passes.
     */
    private final Runnable hiddenBarRunnable = () -> runOnUiThread(this::hiddenTopBottomBar);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the video and comment layout for the new orientation, which also resets
        // isLandscape.
        setContentLayout(newConfig.orientation);
    }

    private void setContentLayout(int rotation) {
        // Views or the stored size may still be missing, so the method does nothing until
        // initViews and init have set all three.
        if (mTRTCVideoLayout == null || mDanMuView == null || mLpContent == null) return;
        if (rotation == Configuration.ORIENTATION_LANDSCAPE) { //横向
            // Swaps the stored portrait size. With a stored 1080 by 2340, landscape is 2340 wide
            // and 1080 minus 20 dp tall, centred, and the comment layer gets the same params as
            // the video.
            FrameLayout.LayoutParams lpContentLand = new FrameLayout.LayoutParams(
                    mLpContent.height,
                    mLpContent.width - DisplayUtils.dp2px(this, 20),
                    Gravity.CENTER);
            mTRTCVideoLayout.setLayoutParams(lpContentLand);
            mTRTCVideoLayout.resetSecondVideoView();
            mDanMuView.setLayoutParams(lpContentLand);
            mIvLandSpace.setVisibility(View.GONE);
            showTopBottomBar();
            Log.i(TAG, "屏幕设置为：横屏");
            isLandscape = true;
        } else if (rotation == Configuration.ORIENTATION_PORTRAIT) { //竖向
            FrameLayout.LayoutParams lpContentPortrait = new FrameLayout.LayoutParams(
                    mLpContent.width,
                    mLpContent.height,
                    Gravity.CENTER);
            // Comments keep full width but are 80 dp shorter and anchored to the bottom, so the
            // leftover 80 dp sits at the top.
            FrameLayout.LayoutParams lpDm = new FrameLayout.LayoutParams(
                    mLpContent.width,
                    mLpContent.height - DisplayUtils.dp2px(this, 80),
                    Gravity.BOTTOM);
            mTRTCVideoLayout.setLayoutParams(lpContentPortrait);
            mTRTCVideoLayout.resetSecondVideoView();
            mDanMuView.setLayoutParams(lpDm);
            mIvLandSpace.setVisibility(View.VISIBLE);
            Log.i(TAG, "屏幕设置为：竖屏");
            showTopBottomBar();
            isLandscape = false;
        }
    }

    @Override
    protected void onResume() {
        // Keeps the screen on and restarts comment drawing only while the activity is in the
        // foreground. onPause undoes both.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mDanMuView != null) mDanMuView.forceWake();
        super.onResume();
    }

    @Override
    protected void onPause() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mDanMuView != null) mDanMuView.forceSleep();
        super.onPause();
    }

    @Override
    public void finish() {
        // Any path that closes the screen (live ended, SDK error, failed check-in, back) also
        // quits the IM group, stops listening, logs out of IM and tells the server the user left.
        // Each call repeats these steps.
        super.finish();
        // The quit result is ignored in both branches.
        TIMGroupManager.getInstance().quitGroup(timGroupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
            }
        });
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().logout(null);
        exitLiveRoomRequest();
    }

    @Override
    protected void onDestroy() {
        // Leaves the room while the managers still exist, then destroys them, and only after that
        // destroys the shared TRTC instance they were built on.
        exitRoom();
        //移除handler的消息
        if (mHandler != null) {
            mHandler.removeCallbacks(hiddenBarRunnable);
        }
        //TRTCCloudManager销毁
        if (mTRTCCloudManager != null) {
            mTRTCCloudManager.destroy();
        }
        //TRTCRemoteUserManager销毁
        if (mTRTCRemoteUserManager != null) {
            mTRTCRemoteUserManager.destroy();
        }
        //销毁 TRTCCloud 实例
        TRTCCloud.destroySharedInstance();

        if (mDanMuView != null) {
            mDanMuView.release();
            // Setting the field to null makes late sendDanMu calls and their name lookups return
            // without drawing.
            mDanMuView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first returns landscape to portrait, then closes an open input bar. Only after both
        // does it leave the screen.
        if (isLandscape) {
            isLandscape = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (mRlBottomBar.getVisibility() == View.VISIBLE) {
            mRlBottomBar.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void onVideoChange(String userId, int streamType, boolean isAvailable) {
        // Allocates or reuses a view for a newly available stream and binds rendering to it, or
        // unbinds a stream that went away. It then updates the counter-driven controls and
        // refreshes the mix.
        if (isAvailable) {
            videoCount++;
            //1.先找是否已经存在
            TXCloudVideoView renderView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
            //2.不存在, 则进行分配
            if (renderView == null) {
                renderView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType);
            }
            //3. 开始渲染远端画面
            if (renderView != null) {
                mTRTCRemoteUserManager.remoteUserVideoAvailable(userId, streamType, renderView);
            }
            // Whoever last started a stream becomes the host for message colouring.
            if (!userId.equals(mMainUserId)) {//主播切换
                mMainUserId = userId;
            }
        } else {
            videoCount--;
            //停止对应的远端画面
            mTRTCRemoteUserManager.remoteUserVideoUnavailable(userId, streamType);
            // 流类型为1，2时回收显示资源
            if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB ||
                    streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL) {
                mTRTCVideoLayout.recyclerCloudViewView(userId, streamType);
            }
        }
        // For example, a host with camera and screen share gives a count of 2, so the switch
        // button shows. Losing the share drops it to 1 and hides the button, and losing the camera
        // drops it to 0, shows the no-host text and closes the screen.
        if (videoCount <= 0) {
            mTvLiveNoUser.setVisibility(View.VISIBLE);
            mLlTopRightBar.setVisibility(View.GONE);
            toast("直播已结束");
            finish();
        } else {
            mTvLiveNoUser.setVisibility(View.GONE);
            mLlTopRightBar.setVisibility(View.VISIBLE);
            mIvSwitchScreen.setVisibility(videoCount <= 1 ? View.GONE : View.VISIBLE);
        }
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            //主路视频更新画面状态
            mTRTCVideoLayout.updateVideoStatus(userId, isAvailable);
        }
        // Recomputes mix parameters after every availability change.
        mTRTCRemoteUserManager.updateCloudMixtureParams();
    }

    /**
     * -----------------------------TRTCCloudListener begin------------------------------
     */
    @Override
    public void onEnterRoom(long result) {
        // A negative result is an entry failure. The room is left but the screen stays open,
        // unlike onError.
        if (result >= 0) {
            // result 代表加入房间所使用的时间，单位是毫秒（ms）
            Log.d(TAG, "加入房间成功，耗时" + result + "毫秒");
            mTRTCRemoteUserManager.updateCloudMixtureParams();
        } else {
            // result 代表进房失败的错误码
            Log.e(TAG, "加入房间失败");
            Toast.makeText(this, "加入房间失败", Toast.LENGTH_SHORT).show();
            exitRoom();
        }
    }

    @Override
    public void onExitRoom(int reason) {
    }

    @Override
    public void onStartLinkMic() {

    }

    @Override
    public void onConnectOtherRoom(String roomId, int err, String errMsg) {
    }

    @Override
    public void onDisConnectOtherRoom(int err, String errMsg) {
    }

    @Override
    public void onNetStatus(Bundle statusBundle) {
    }

    @Override
    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
        // Any SDK error shows its message and code, leaves the room and closes the screen.
        Toast.makeText(this, "onError: " + errorMsg + "[" + errorCode + "]", Toast.LENGTH_SHORT).show();
        exitRoom();
        finish();
    }

    @Override
    public void onUserEnter(String userId) {
    }

    @Override
    public void onUserExit(String userId, int reason) {
        //移除视频画面
        mTRTCRemoteUserManager.removeRemoteUser(userId);
        // 把主路、辅路的画面都回收
        mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        // Recycles the big and sub views of the departed user. videoCount is untouched here, since
        // it only moves when an availability callback reaches onVideoChange.
        mTRTCVideoLayout.recyclerCloudViewView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
        mTRTCRemoteUserManager.updateCloudMixtureParams();
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        // Main camera stream availability feeds the shared counter as the big stream type.
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, available);
        Log.d(TAG, "onUserVideoAvailable:" + userId + " available:" + available);
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        onVideoChange(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, available);
        Log.d(TAG, "onUserSubStreamAvailable:" + userId + " available:" + available);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        // userVolumes 包含每个发言用户对应的音量、userId
        if (mTRTCVideoLayout == null) {
            return;
        }
        // Forwards each speaker's volume to that user's view. The null check covers callbacks
        // arriving before initViews.
        for (int i = 0; i < userVolumes.size(); ++i) {
            mTRTCVideoLayout.updateAudioVolume(userVolumes.get(i).userId, userVolumes.get(i).volume);
        }
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        // 当前用户的网络质量（trtcQuality），arrayList 是其他用户的网络质量
        mTRTCVideoLayout.updateNetworkQuality(trtcQuality.userId, trtcQuality.quality);
        // The local quality is applied first, then each remote user's quality to that user's view.
        for (TRTCCloudDef.TRTCQuality item : arrayList) {
            mTRTCVideoLayout.updateNetworkQuality(item.userId, item.quality);
        }
    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
        // 网络和性能统计数据
    }

    @Override
    public void onSnapshotLocalView(Bitmap bmp) {

    }

    @Override
    public void onSnapshotRemoteView(Bitmap bmp) {
    }

    @Override
    public void onAudioEffectFinished(int effectId, int code) {

    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {

    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        // 收到 userId 的自定义消息
        if (message != null && message.length > 0) {
            // The payload is decoded as UTF-8 and shown as a toast, and empty or null payloads are
            // skipped.
            toast("收到" + userId + "的消息：" + new String(message, StandardCharsets.UTF_8));
        }
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        // 收到 userId 的 SEI 消息
        if (message != null && message.length > 0) {
            toast("收到" + userId + "的消息：" + new String(message, StandardCharsets.UTF_8));
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {

    }

    /**
     * -----------------------------TRTCCloudListener end------------------------------
     */

    /**
     * -----------------------------TRTCCloudViewListener begin------------------------------
     */
    @Override
    public void onAudioVolumeEvaluationChange(boolean isVisible) {
        // Shows or hides volume bars on every video view at once.
        if (isVisible) {
            mTRTCVideoLayout.showAllAudioVolumeProgressBar();
        } else {
            mTRTCVideoLayout.hideAllAudioVolumeProgressBar();
        }
    }

    @Override
    public void onMuteLocalVideo(boolean videoMute) {
        // The local user's status is keyed by the id from mTRTCParams, so this needs initTRTCSDK
        // to have run.
        mTRTCVideoLayout.updateVideoStatus(mTRTCParams.userId, !videoMute);
    }

    @Override
    public void onMuteLocalAudio(boolean isMute) {
    }

    @Override
    public TXCloudVideoView getRemoteUserViewById(String userId, int streamType) {

        // Finds the view already bound to this user and stream, or allocates one. The result can
        // still be null, as onVideoChange allows for.
        TXCloudVideoView videoView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
        if (videoView == null)
            videoView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType);
        return videoView;
    }

    @Override
    public void onRemoteViewStatusUpdate(String userId, boolean available) {
        //更新设置View状态
        mTRTCVideoLayout.updateVideoStatus(userId, available);
    }

    /**
     * Stops SDK rendering for every view in the layout while a check-in is pending. The views and
     * stream bindings stay in place for resumeLive.
     */
    private void stopLive() {
        if (mTRTCRemoteUserManager == null) return;
        for (TRTCVideoLayoutManager.TRTCLayoutEntity entity : mTRTCVideoLayout.getLayoutEntityList()) {
            mTRTCRemoteUserManager.stopSDKRender(entity.userId, entity.streamType);
        }
    }

    /**
     * Rebinds rendering for every layout entry to that entry's own video view.
     */
    private void resumeLive() {
        if (mTRTCRemoteUserManager == null) return;
        for (TRTCVideoLayoutManager.TRTCLayoutEntity entity : mTRTCVideoLayout.getLayoutEntityList()) {
            mTRTCRemoteUserManager.startSDKRender(entity.userId, entity.streamType,
                    entity.layout.getVideoView());
        }
    }


    /**
     * Sends a presence heartbeat each minute. Private-course replies can demand a check-in, which
     * pauses playback until it is verified.
     */
    private void startLiveHeatRequest() {
        // The first tick fires immediately and then every minute. The work runs on the main thread
        // and the subscription is registered through addSubscription.
        addSubscription(Observable.interval(
                0, 1, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (courseSubBean == null) {
                        return;
                    }
                    if (isPublic) {
                        // Public heartbeat replies are ignored, and these inner requests are not
                        // registered through addSubscription.
                        HTTP_HELPER.sendPublicLiveHeatReq(courseSubBean.getCourseId(),
                                courseSubBean.getId())
                                .subscribe(new RxSubscriber<String>() {
                                    @Override
                                    public void onSubError(Throwable e) {
                                    }

                                    @Override
                                    public void onSubNext(String sign) {
                                    }
                                });
                    } else {
                        HTTP_HELPER.sendPrivateLiveHeatReq(app.enableShenZhenSdk(),
                                app.getProject().getApid(), courseSubBean.getCourseId(),
                                courseSubBean.getId())
                                .subscribe(new RxSubscriber<LiveHeartResult>() {
                                    @Override
                                    public void onSubNext(LiveHeartResult bean) {
                                        if (bean == null) return;
                                        //需要进行打卡校验
                                        if (bean.getSzRule() == 2) {
                                            // An sz rule of 2 asks for a check-in. While a loading
                                            // dialog is shown, such as during a check-in request,
                                            // the tick is skipped so prompts do not pile up.
                                            if (loadingIsShowing()) return;
                                            // Rendering stops before the prompt and resumes only
                                            // when the check-in succeeds. A failed check-in closes
                                            // the screen.
                                            stopLive();
                                            // The timestamp is taken when the prompt appears, not
                                            // when the user taps verify, and is sent with the
                                            // check-in.
                                            String timestamp = String.valueOf(System.currentTimeMillis());
                                            alert("您需要通过校验才能继续学习，请点击完成验证。",
                                                    null, null,
                                                    "验证", (dialog, which) -> {
                                                        dialog.dismiss();
                                                        if (courseSubBean != null)
                                                            szPunchTheClockRequest(courseSubBean.getId(), bean.getSzRuleIndex(), timestamp);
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

    /**
     * Registers entry with the server. Only a successful reply starts the heartbeat, and on error
     * onRequestError runs and no heartbeat is sent.
     */
    private void enterLiveRoomRequest(String liveCode) {
        if (courseSubBean == null) {
            return;
        }
        if (isPublic) {
            addSubscription(HTTP_HELPER.enterPublicLiveCourseReq(courseSubBean.getCourseId(),
                    courseSubBean.getId(), liveCode)
                    .subscribe(new RxSubscriber<String>() {
                        @Override
                        public void onSubNext(String content) {
                            startLiveHeatRequest();
                        }

                        @Override
                        public void onSubError(Throwable e) {
                            onRequestError(e);
                        }
                    }));
        } else {
            // Private courses also send the project apid, and their reply map is not read.
            addSubscription(HTTP_HELPER.enterPrivateLiveCourseReq(app.getProject().getApid(),
                    courseSubBean.getCourseId(), courseSubBean.getId(), liveCode)
                    .subscribe(new RxSubscriber<Map<String, Object>>() {
                        @Override
                        public void onSubNext(Map<String, Object> map) {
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
        if (courseSubBean == null) {
            return;
        }
        // Tells the server the user left. The result is ignored.
        addSubscription(HTTP_HELPER.exitLiveCourseReq(courseSubBean.getCourseId(), courseSubBean.getId())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void onSubError(Throwable e) {
                    }

                    @Override
                    public void onSubNext(String content) {
                    }
                }));
    }

    //使用TIM聊天
    //创建群
    private void createTIMGroup(String groupId) {
        Log.d(TAG, "创建群组" + groupId);
        // Creates an AVChatRoom group with the fixed id so later lookups find it, then joins it on
        // success.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", groupId);
        param.setGroupId(groupId);
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "createGroup err code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(String createdGroupId) {
                Log.i(TAG, "createGroup success " + createdGroupId);
                // Joins by the requested id rather than the id returned in the callback.
                joinTIMGroup(groupId);
            }
        });
    }

    //加入群聊
    private void joinTIMGroup(String groupId) {
        Log.i(TAG, "加入群组" + groupId);
        // Applies with an empty reason message. Failures are only logged.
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

    //发送消息
    private void sendTIMMessage(String message) {
        //添加本地弹幕，并发送
        sendDanMu("我", message, 1, false);
        // 获取当前会话
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group,
                timGroupId);
        // 发消息
        TIMMessage mIMMessage = new TIMMessage();
        // 构造一条消息
        TIMTextElem mElem = new TIMTextElem();
        // The sender's own bullet comment has already been drawn, with a fixed self label and
        // colour type 1, so it shows even when the send fails afterwards.
        mElem.setText(message);
        // 将 elem 添加到消息
        if (mIMMessage.addElement(mElem) != 0) {
            Log.d(TAG, "addElement failed");
            return;
        }
        conversation.sendMessage(mIMMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "send message failed. code: " + code + " err_msg: " + desc);
            }

            @Override
            public void onSuccess(TIMMessage message) {
                Log.d(TAG, "SendMsg ok");
                // On success the input is cleared and the bar closed, repeating what the click
                // handler already did.
                mEtInputMsg.setText("");
                mEtInputMsg.clearFocus();
                mRlBottomBar.setVisibility(View.GONE);
                AppUtils.hideSoftInput(mEtInputMsg);
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Messages from other conversations are skipped, and only the element types handled below
        // have any effect.
        for (TIMMessage msg : msgs) {
            if (!msg.getConversation().getPeer().equals(timGroupId)) {
                continue;
            }
            for (int i = 0; i < msg.getElementCount(); ++i) {
                TIMElem elem = msg.getElement(i);

                // 获取当前元素的类型
                TIMElemType elemType = elem.getType();
                Log.d(TAG, "收到新消息 elem type: " + elemType.name());
                if (elemType == TIMElemType.Text) {
                    //处理文本消息
                    TIMTextElem timTextElem = (TIMTextElem) elem;
                    Log.d(TAG, "收到文字消息:" + timTextElem.getText() + " 发送者:" + msg.getSender());
                    // Text from the current host gets type 2, and everyone else gets type 0 with a
                    // name lookup.
                    sendDanMu(msg.getSender(), timTextElem.getText(), msg.getSender().equals(mMainUserId) ? 2 : 0, true);
                } else if (elemType == TIMElemType.GroupSystem) {
                    TIMGroupSystemElem systemElem = (TIMGroupSystemElem) elem;
                    Log.d(TAG, "收到群组系统消息:" + systemElem.getOpReason() + " 发送者:" + msg.getSender());
                } else if (elemType == TIMElemType.Custom) {
                    TIMCustomElem customElem = (TIMCustomElem) elem;
                    byte[] data = customElem.getData();
                    // A custom element whose data is the text openSign opens the sign-in dialog.
                    if ("openSign".equals(new String(data))) {
                        //显示签到
                        showLivingSignDialog();
                    }
                }
            }
        }
        // Returns false for every batch, whatever was handled.
        return false;
    }

    private void initDanMu() {
        // Unchecking the toggle hides all comments and the chat icon together, so no input can be
        // opened while comments are hidden.
        mTgBtnDanMu.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mDanMuView.hideAllDanMuView(!isChecked);
            mIvComments.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        mDanMuView.prepare();
    }

    private void sendDanMu(String sender, String message, int userType, boolean isStudent) {
        // Skips empty text and a released comment view.
        if (mDanMuView == null || TextUtils.isEmpty(message)) return;
        DanMuModel danMu = new DanMuModel();
        danMu.setDisplayType(DanMuModel.RIGHT_TO_LEFT);
        danMu.setPriority(50);

        danMu.marginLeft = DimensionUtil.dpToPx(this, 30);
        danMu.textSize = DimensionUtil.spToPx(this, 14);
        danMu.textMarginLeft = DimensionUtil.dpToPx(this, 5);
        danMu.textBackground = ContextCompat.getDrawable(this, R.drawable.corners_danmu);
        danMu.textBackgroundMarginLeft = DimensionUtil.dpToPx(this, 12);
        danMu.textBackgroundPaddingTop = DimensionUtil.dpToPx(this, 3);
        danMu.textBackgroundPaddingBottom = DimensionUtil.dpToPx(this, 3);
        danMu.textBackgroundPaddingRight = DimensionUtil.dpToPx(this, 12);

        // Type 1 (own messages) uses the primary colour, type 2 (host) red, and any other value
        // white.
        if (userType == 1) {
            danMu.textColor = ContextCompat.getColor(this, com.baidu.ocr.ui.R.color.colorPrimary);
        } else if (userType == 2) {
            danMu.textColor = ContextCompat.getColor(this, R.color.colorTintRed);
        } else {
            danMu.textColor = Color.WHITE;
        }
        // Own messages are drawn at once with the given sender label.
        if (!isStudent) {
            danMu.text = String.format(Locale.getDefault(), "%s: %s", sender, message);
            mDanMuView.add(danMu);
        } else {
            if (userType == 2) {
                danMu.text = String.format(Locale.getDefault(), "%s: %s", "老师", message);
                mDanMuView.add(danMu);
            } else {
                // Other senders are drawn only after their profile arrives, showing the name or
                // the phone number when the name is empty. Comments can therefore appear out of
                // arrival order, and a failed lookup drops the comment.
                HTTP_HELPER.getDanMuUserInfoReq(sender)
                        .subscribe(new RxSubscriber<DanMuUserBean>() {

                            @Override
                            public void onSubNext(DanMuUserBean bean) {
                                // Checks again because the activity may have been destroyed while
                                // the lookup was in flight.
                                if (mDanMuView == null || TextUtils.isEmpty(message)) return;
                                danMu.text = String.format(Locale.getDefault(), "%s: %s",
                                        TextUtils.isEmpty(bean.getName()) ? bean.getPhone() : bean.getName(), message);
                                mDanMuView.add(danMu);
                            }

                            @Override
                            public void onSubError(Throwable e) {

                            }
                        });
            }
        }
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //发送弹幕
                case R.id.btn_send_msg:
                    // The chat log request reads the input text before the field is cleared below,
                    // so both the IM message and the log carry the same text.
                    if (!TextUtils.isEmpty(mEtInputMsg.getText())) {
                        sendTIMMessage(Objects.requireNonNull(mEtInputMsg.getText()).toString());
                        addSubscription(HTTP_HELPER.addStudentChatLogReq(courseSubBean.getId(),
                                mEtInputMsg.getText().toString())
                                .subscribe(new RxSubscriber<JsonObject>() {
                                    @Override
                                    public void onSubError(Throwable e) {
                                    }

                                    @Override
                                    public void onSubNext(JsonObject bean) {
                                    }
                                }));
                        mEtInputMsg.setText("");
                        mRlBottomBar.setVisibility(View.GONE);
                        mEtInputMsg.clearFocus();
                        AppUtils.hideSoftInput(mEtInputMsg);
                    }
                    break;
                //打开或者关闭聊天区域
                case R.id.iv_comments:
                    // Chat and fullscreen are refused while no remote stream is available.
                    if (videoCount <= 0) {
                        toast("主播开播后才可以发送弹幕哦");
                        break;
                    }
                    if (mRlBottomBar.getVisibility() == View.GONE) {
                        mRlBottomBar.setVisibility(View.VISIBLE);
                        mEtInputMsg.requestFocus();
                        AppUtils.openSoftInput(mEtInputMsg);
                    } else {
                        mRlBottomBar.setVisibility(View.GONE);
                        mEtInputMsg.clearFocus();
                        AppUtils.hideSoftInput(mEtInputMsg);
                    }
                    break;
                case R.id.iv_landspace:
                    if (videoCount <= 0) {
                        toast("主播开播后才可全屏观看哦");
                        break;
                    }
                    if (!isLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                case R.id.iv_switch_screen:
                    // Enlarges the layout child at index 1 only when a second view exists.
                    if (mTRTCVideoLayout.getChildCount() > 1) {
                        mTRTCVideoLayout.makeFullVideoView(1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs right after init's null check, so courseSubBean is non-null here. A state of 0 opens
     * the sign-in prompt, and a missing state does nothing.
     */
    private void queryLivingSignRequest() {
        addSubscription(HTTP_HELPER.livingSignQueryReq(courseSubBean.getId())
                .subscribe(new RxSubscriber<JsonObject>() {
                    @Override
                    public void onSubNext(JsonObject json) {
                        if (json.get("state") != null && json.get("state").getAsInt() == 0) {
                            //状态为0时弹出签到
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
        if (courseSubBean == null) {
            return;
        }
        alert("立即签到",
                null, null, "签到",
                (dialog, which) -> {
                    dialog.dismiss();
                    showLoadingDialog();
                    // doOnTerminate hides the loading dialog on both success and error.
                    addSubscription(HTTP_HELPER.livingSignReq(courseSubBean.getId())
                            .doOnTerminate(this::hideLoadingDialog)
                            .subscribe(new RxSubscriber<JsonObject>() {
                                @Override
                                public void onSubNext(JsonObject bean) {
                                    toast("签到成功");
                                }

                                @Override
                                public void onSubError(Throwable e) {
                                    onRequestError(e);
                                }
                            }));
                });
    }

    /**
     * Sends the check-in demanded by the heartbeat with the project apid, the sub item id, the
     * rule index and the prompt timestamp.
     */
    private void szPunchTheClockRequest(int courseId, int type, String timestamp) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.szPunchTheClockReq(app.getProject().getApid(), courseId, type, timestamp)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> map) {
                        toast("签到成功");
                        // A confirmed check-in restores rendering that stopLive paused.
                        resumeLive();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                        // A failed check-in reports the error and closes the screen, so playback
                        // never resumes without verification.
                        finish();
                    }
                }));
    }
}
