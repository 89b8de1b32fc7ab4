/*
 * Plays a recorded video described by a VideoPlayBean that arrives in the launching Intent. init
 * reads the extras, fills the info texts, then plays at once on Wi-Fi or after a one-time
 * mobile-data confirmation. playVideo resets the player and calls getTxCloudVideoInfoAndPlay,
 * which asks the server for playback info and plays the first transcoded URL, falling back to the
 * source URL. After playback starts it restores the saved position through getLiveRecordRequest
 * and starts per-minute position reports through startHeatRequest, both only for course launches.
 * The player callback, back handling and onConfigurationChanged switch between the portrait layout
 * and a fullscreen landscape layout, and any failure to obtain a playable URL finishes the
 * activity.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.TXPlayerAuthParam;
import com.fenmefen.android.entity.TxCloudVideoInfoResult;
import com.fenmefen.android.entity.VideoPlayBean;
import com.fenmefen.android.entity.VodRspData;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.widget.player.MediaController;
import com.fenmefen.android.widget.player.SuperVideoPlayer;
import com.fenmefen.core.utils.NetUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LivePlayBackActivity extends JRBaseActivity {

    /**
     * The view fields are bound in initViews; the top bar and video info block are hidden in
     * landscape and shown again in portrait.
     */
    RelativeLayout mRlTopBar;

    ImageView mPlayBtnView;

    SuperVideoPlayer mSuperVideoPlayer;

    LinearLayout mLlVideoInfo;

    TextView mTvVideoTitle, mTvVideoTime, mTvVideoDesc;

    /**
     * courseId and chapterId stay 0 when the page is opened through startWithoutCourse, and 0
     * disables both progress restore and heat reporting.
     */
    private int courseId;
    private int chapterId;
    private String videoId;
    private VideoPlayBean videoBean;
    /**
     * Null unless launched through startWithoutCourse; while empty, getTxCloudVideoInfoAndPlay
     * uses the fixed numeric id and init adds the account watermark.
     */
    private String appId;
    /**
     * Rebuilt on every playVideo call from the fixed app id and the requested file id.
     */
    private TXPlayerAuthParam mCurrentFileIdParam;

    /**
     * Course launch: no app id extra is written, so requests fall back to the fixed id and the
     * account watermark is drawn on the player.
     */
    public static void start(Context ctx, String title, int courseId, int chapterId, VideoPlayBean bean) {
        Intent intent = new Intent(ctx, LivePlayBackActivity.class);
        intent.putExtra("PARAM_VIDEO_BEAN", bean);
        intent.putExtra("PARAM_PAGE_TITLE", title);
        intent.putExtra("PARAM_COURSE_ID", courseId);
        intent.putExtra("PARAM_CHAPTER_ID", chapterId);
        ctx.startActivity(intent);
    }

    /**
     * Launch without course data: getIntExtra later yields 0 for course and chapter, so the
     * saved-position and heat requests are skipped; a non-empty appId also suppresses the
     * watermark.
     */
    public static void startWithoutCourse(Context ctx, String title, String appId, VideoPlayBean bean) {
        Intent intent = new Intent(ctx, LivePlayBackActivity.class);
        intent.putExtra("PARAM_VIDEO_BEAN", bean);
        intent.putExtra("PARAM_PAGE_TITLE", title);
        intent.putExtra("PARAM_APP_ID", appId);
        ctx.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live_playback;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRlTopBar = findViewById(R.id.rl_top_bar);
        mPlayBtnView = findViewById(R.id.play_btn);
        mSuperVideoPlayer = findViewById(R.id.super_video_player);
        mLlVideoInfo = findViewById(R.id.ll_video_info);
        mTvVideoTitle = findViewById(R.id.tv_video_title);
        mTvVideoTime = findViewById(R.id.tv_video_time);
        mTvVideoDesc = findViewById(R.id.tv_video_desc);

        // The play button becomes visible after playback finishes; tapping it re-requests the
        // video info and plays again without the player reset that playVideo performs.
        mPlayBtnView.setOnClickListener(view -> {
            if (view.getId() == R.id.play_btn) {
                if (videoBean != null) {
                    getTxCloudVideoInfoAndPlay(videoBean.getVideoId(), videoBean.getVideoSign());
                }
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Keeps the display awake for the whole time this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appId = getIntent().getStringExtra("PARAM_APP_ID");
        courseId = getIntent().getIntExtra("PARAM_COURSE_ID", 0);
        chapterId = getIntent().getIntExtra("PARAM_CHAPTER_ID", 0);
        setTitle(getIntent().getStringExtra("PARAM_PAGE_TITLE"));
        videoBean = getIntent().getParcelableExtra("PARAM_VIDEO_BEAN");
        // Without a bean there is nothing to play, so the page shows an error toast and closes;
        // the return stops the rest of init from dereferencing null.
        if (videoBean == null) {
            toast("视频资源错误");
            finish();
            return;
        }
        videoId = videoBean.getVideoId();
        mTvVideoTitle.setText(videoBean.getTitle());
        // An empty time or description hides its TextView instead of leaving a blank row.
        if (TextUtils.isEmpty(videoBean.getTime())) {
            mTvVideoTime.setVisibility(View.GONE);
        } else {
            mTvVideoTime.setText(videoBean.getTime());
        }
        if (TextUtils.isEmpty(videoBean.getDesc())) {
            mTvVideoDesc.setVisibility(View.GONE);
        } else {
            mTvVideoDesc.setText(videoBean.getDesc());
        }
        // Wi-Fi plays immediately; on other networks app.show4gTipDialog decides whether the user
        // is asked first.
        if (NetUtils.isWifi(this)) {
            playVideo(videoId, false, videoBean.getVideoSign());
        } else {
            // Choosing continue clears the flag on the shared app object, so later videos skip
            // this dialog; choosing back closes the page. The dialog is not cancelable, so one of
            // the two buttons must be pressed.
            if (app.show4gTipDialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("检测到您当前使用的是非wifi网络，如果继续播放会消耗您的部分手机流量，确定要继续播放吗？");
                builder.setPositiveButton("继续播放", (dialog, which) -> {
                    dialog.dismiss();
                    app.show4gTipDialog = false;
                    playVideo(videoId, false, videoBean.getVideoSign());
                });
                builder.setNegativeButton("返回", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
                builder.setCancelable(false).create().show();
            } else {
                playVideo(videoId, false, videoBean.getVideoSign());
            }
        }
        // The watermark is only applied for course launches, where appId is empty.
        if (TextUtils.isEmpty(appId)) {
            mSuperVideoPlayer.setWatermarkText(app.getAccount());
        }
        // These settings run right after playVideo is called, or while the mobile-data dialog is
        // still open, so the title, callback and seek permission are set before the user decides.
        mSuperVideoPlayer.updateUI(videoBean.getTitle());
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        // Whether the user may drag the seek bar follows the app-wide courseAllowSeek flag.
        mSuperVideoPlayer.setSeekBarEnabled(app.courseAllowSeek);
    }

    /**
     * Prepares the player in its portrait mode (controller stays visible, toolbar hidden), the
     * same state onConfigurationChanged sets for portrait, then starts the info request that leads
     * to playback.
     */
    private void playVideo(String fileId, boolean playAudio, String fileSign) {
        mPlayBtnView.setVisibility(View.GONE);
        mSuperVideoPlayer.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setAutoHideController(false);
        mSuperVideoPlayer.setAlwaysHideToolbar(true);
        mSuperVideoPlayer.setAudioMode(playAudio);

        mCurrentFileIdParam = new TXPlayerAuthParam();
        // The same fixed id is used as the fallback in getTxCloudVideoInfoAndPlay.
        mCurrentFileIdParam.appId = String.valueOf(1251778735);
        mCurrentFileIdParam.fileId = fileId;

        // A player that is still running, for example on a retry, is paused before a new video is
        // loaded.
        if (mSuperVideoPlayer.isPlaying()) {
            mSuperVideoPlayer.onPause();
        }
        mSuperVideoPlayer.getNextInfo();
        mSuperVideoPlayer.loadVideo();
        getTxCloudVideoInfoAndPlay(fileId, fileSign);
    }

    private void startHeatRequest() {
        // Reporting needs a course, a chapter and a current project, whose apid is sent with each
        // report.
        if (courseId == 0 || chapterId == 0) {
            return;
        }
        if (app.getProject() == null) {
            return;
        }
        // Reports the current play position once a minute
        addSubscription(Observable.interval(1, 1, TimeUnit.MINUTES).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> HTTP_HELPER.sendLiveVideoHeatReq(app.getProject().getApid(), courseId, chapterId, mSuperVideoPlayer.getCurrentPlaySecond()).subscribe(new RxSubscriber<JsonObject>() {
            // A failed report rotates back to portrait and closes the page, so losing the report
            // channel also ends playback; successful responses are ignored.
            @Override
            public void onSubError(Throwable throwable) {
                onRequestError(throwable);
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                finish();
            }

            @Override
            public void onSubNext(JsonObject responseData) {

            }
        })));
    }

    /**
     * Player callback shared by the whole activity; only page switching, start logging, finish,
     * failure and back do any work, the other hooks are empty.
     */
    private final SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onSwitchPageType() {
            // The toggle is chosen by the requested orientation, not the current one; the actual
            // resizing and fullscreen flags happen in onConfigurationChanged once the rotation
            // lands.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mRlTopBar.setVisibility(View.VISIBLE);
                mLlVideoInfo.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mRlTopBar.setVisibility(View.GONE);
                mLlVideoInfo.setVisibility(View.GONE);
                mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }

        @Override
        public void onPlayStart() {
            Log.d("VideoPlay", "开始播放");
        }

        @Override
        public void onLoadVideoInfo(VodRspData vodRspData) {

        }

        @Override
        public void onPlayFinish() {
            // Shows the play button again so the user can replay the finished video.
            if (mPlayBtnView != null) {
                mPlayBtnView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayFailed(int code, String msg) {
            String message = "";
            // Error code -2306 gets a fixed "failed to get video info" text; any other code
            // appends the retry question to the player's own message, e.g. msg "timeout" becomes
            // "timeout，是否重试？".
            if (code == -2306) {
                message = "获取视频信息失败，是否重试？";
            } else {
                message = msg + "，是否重试？";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(LivePlayBackActivity.this);
            builder.setMessage(message);
            builder.setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            builder.setPositiveButton("重试", (dialog, which) -> {
                dialog.dismiss();
                // Retry goes through playVideo so the player is reset, keeping whichever audio
                // mode the player currently reports.
                playVideo(videoId, mSuperVideoPlayer.isAudioMode(), videoBean.getVideoSign());
            });
            builder.create().show();
        }

        @Override
        public void onBack() {
            // Back from landscape only returns to the portrait layout; back from portrait closes
            // the page.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mRlTopBar.setVisibility(View.VISIBLE);
                mLlVideoInfo.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                finish();
            }
        }

        @Override
        public void onFirstPlay() {

        }

        @Override
        public void onUserSeek() {

        }

        @Override
        public void onSelectionClick(int pos, SuperVideoPlayer.IPlayerVideo video) {

        }

        @Override
        public void onSpeedSwitch(float speed) {

        }

        @Override
        public void onPlayProgress(int playProgressMs, int duration) {

        }
    };

    /**
     * Runs when the activity handles the rotation itself; it reads the actual resulting
     * orientation and resizes the player for it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSuperVideoPlayer == null) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().invalidate();
            // Display metrics already reflect the new orientation, and the two local names are
            // swapped twice, so the player ends up screen-sized: on a 2340x1080 landscape display
            // the layout width becomes 2340 and the height 1080.
            float height = getWidthInPx(this);
            float width = getHeightInPx(this);
            //更新全屏时PlayerView的宽高
            mSuperVideoPlayer.getLayoutParams().height = (int) width;
            mSuperVideoPlayer.getLayoutParams().width = (int) height;
            // In fullscreen the toolbar may show and the controller hides itself, the opposite of
            // the portrait settings below.
            mSuperVideoPlayer.setAlwaysHideToolbar(false);
            mSuperVideoPlayer.setAutoHideController(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 窗口
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Clears only the fullscreen bit from the current attributes and writes them back,
            // leaving other window flags untouched.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Portrait height comes from a fixed dimension resource while the width spans the
            // whole screen.
            float height = getResources().getDimensionPixelSize(R.dimen.media_video_view_height);
            float width = getWidthInPx(this);
            //更新窗口时PlayerView的宽高
            mSuperVideoPlayer.getLayoutParams().height = (int) height;
            mSuperVideoPlayer.getLayoutParams().width = (int) width;
            mSuperVideoPlayer.setAlwaysHideToolbar(true);
            mSuperVideoPlayer.setAutoHideController(false);
        }

    }

    /**
     * 获取当前屏幕的高度（px）
     */
    private float getHeightInPx(Context context) {
        // The value follows the current orientation, which is what lets onConfigurationChanged
        // read it after a rotation.
        return context.getResources()
                .getDisplayMetrics().heightPixels;
    }

    /**
     * 获取当前屏幕的宽度（px）
     */
    private float getWidthInPx(Context context) {
        return context.getResources()
                .getDisplayMetrics().widthPixels;
    }

    /**
     * Does nothing unless landscape was requested; otherwise restores the portrait orientation,
     * the shrunken player and the hidden views.
     */
    private void resetPageToPortrait() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
            mRlTopBar.setVisibility(View.VISIBLE);
            mLlVideoInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back in landscape leaves fullscreen instead of closing the activity.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            resetPageToPortrait();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player follows the activity lifecycle; the null checks cover the lifecycle calls
        // made even when the player was never bound.
        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.onPause();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the player release its resources when the activity is destroyed.
        if (mSuperVideoPlayer != null) {
            mSuperVideoPlayer.onDestroy();
        }
    }

    private void getTxCloudVideoInfoAndPlay(String fileId, String fileSign) {
        // An empty appId falls back to the fixed id; otherwise the string is parsed as an int,
        // e.g. "123" gives 123, and a non-numeric string makes Integer.parseInt throw
        // NumberFormatException.
        int appId = TextUtils.isEmpty(this.appId) ? 1251778735 : Integer.parseInt(this.appId);
        HTTP_HELPER.getTxCloudVideoInfoReq(appId, fileId, fileSign).subscribe(new RxSubscriber<TxCloudVideoInfoResult>() {
            @Override
            public void onSubError(Throwable throwable) {
                // Any request error shows a "contact support" toast and closes the page.
                onRequestError(throwable);
                toast("无法获取视频信息，请联系客服");
                finish();
            }

            @Override
            public void onSubNext(TxCloudVideoInfoResult txCloudVideoInfoResult) {
                // Code 0 means success; any other code shows the server message and closes the
                // page.
                if (txCloudVideoInfoResult.getCode() == 0) {
                    TxCloudVideoInfoResult.VideoInfoBean videoInfo = txCloudVideoInfoResult.getVideoInfo();
                    if (videoInfo != null) {
                        List<TxCloudVideoInfoResult.VideoInfoBean.VideoListBean> transcodeList = videoInfo.getTranscodeList();
                        // The first transcoded entry is preferred; only when the list is null or
                        // empty is the source video used, and only if its URL is non-empty.
                        if (transcodeList != null && transcodeList.size() > 0) {
                            TxCloudVideoInfoResult.VideoInfoBean.VideoListBean videoListBean = transcodeList.get(0);
                            if (mSuperVideoPlayer != null) {
                                mSuperVideoPlayer.playUrl(videoListBean.getUrl());
                                // Playback start triggers both the saved-position restore and the
                                // per-minute progress reports.
                                getLiveRecordRequest();
                                startHeatRequest();
                            } else {
                                toast("播放器异常，请重启应用");
                                finish();
                            }
                        } else {
                            TxCloudVideoInfoResult.VideoInfoBean.VideoListBean videoListBean = videoInfo.getSourceVideo();
                            if (videoListBean != null && !TextUtils.isEmpty(videoListBean.getUrl())) {
                                if (mSuperVideoPlayer != null) {
                                    mSuperVideoPlayer.playUrl(videoListBean.getUrl());
                                    getLiveRecordRequest();
                                    startHeatRequest();
                                } else {
                                    toast("播放器异常，请重启应用");
                                    finish();
                                }
                            } else {
                                toast("无法获取视频播放地址，请联系客服");
                                finish();
                            }
                        }
                    } else {
                        toast("无法获取视频信息，请联系客服");
                        finish();
                    }
                } else {
                    toast(txCloudVideoInfoResult.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Besides a project and course data, a non-zero project apid is required before asking the
     * server for the saved position.
     */
    private void getLiveRecordRequest() {
        if (app.getProject() == null ||
                getProjectApId() == 0 || courseId == 0 || chapterId == 0) {
            return;
        }
        addSubscription(HTTP_HELPER.getLiveCourseRecordStartReq(getProjectApId(), courseId, chapterId).subscribe(new RxSubscriber<Map<String, Object>>() {
            @Override
            public void onSubError(Throwable throwable) {
                onRequestError(throwable);
            }

            @Override
            public void onSubNext(Map<String, Object> stringObjectMap) {
                // The position can arrive as a double such as 125.0; its string "125.0" loses the
                // ".0" to become "125", which parses to 125 and is passed to seek.
                if (stringObjectMap.get("currSecond") != null) {
                    String strSecond = Objects.requireNonNull(stringObjectMap.get("currSecond")).toString();
                    if (strSecond.endsWith(".0")) {
                        strSecond = strSecond.replace(".0", "");
                    }
                    int currSecond = Integer.parseInt(strSecond);
                    // The seek only happens if the player is still bound.
                    if (mSuperVideoPlayer != null) {
                        mSuperVideoPlayer.seek(currSecond);
                    }
                }
            }
        }));
    }
}
