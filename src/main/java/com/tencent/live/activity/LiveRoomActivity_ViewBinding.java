/*
 * Binds LiveRoomActivity's live-room views, including a TRTCVideoLayoutManager for the video area,
 * and routes taps on the switch-screen icon, landscape icon, send button and comments icon to the
 * activity's onViewClick with the tapped view. Unlike the CDN room binding, the video area gets no
 * click listener here. The base binding is built first from the same source. unbind clears this
 * class's thirteen fields and four listeners before delegating to super.unbind, and throws if
 * repeated.
 */
package com.tencent.live.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.anbetter.danmuku.DanMuView;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;
import com.fenmefen.android.widget.KeyboardEditText;
import com.tencent.live.widget.TRTCVideoLayoutManager;

public class LiveRoomActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  /**
   * Separate from the superclass's reference; unbind nulls it to mark these bindings cleared.
   */
  private LiveRoomActivity target;

  /**
   * Each of these four holds a view that was given a click listener, kept so unbind can detach it.
   */
  private View ivSwitchScreenClick;
  private View ivLandSpaceClick;
  private View btnSendMsgClick;
  private View ivCommentsClick;

  public LiveRoomActivity_ViewBinding(LiveRoomActivity target) {
    // Searches from the activity window's decor view, so the content view must already be set; a
    // missing required id throws during construction.
    this(target, target.getWindow().getDecorView());
  }

  public LiveRoomActivity_ViewBinding(final LiveRoomActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRlTopBar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'mRlTopBar'", RelativeLayout.class);
    // Looked up and cast in one step; a view with this id that is not a TRTCVideoLayoutManager
    // makes construction fail, with the message naming the field.
    target.mTRTCVideoLayout = Utils.findRequiredViewAsType(source, R.id.trtc_video_view_layout, "field 'mTRTCVideoLayout'", TRTCVideoLayoutManager.class);
    target.mDanMuView = Utils.findRequiredViewAsType(source, R.id.dan_mu_view, "field 'mDanMuView'", DanMuView.class);
    target.mTvLiveNoUser = Utils.findRequiredViewAsType(source, R.id.tv_live_no_user, "field 'mTvLiveNoUser'", TextView.class);
    target.mRlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'mRlBottomBar'", RelativeLayout.class);
    target.mEtInputMsg = Utils.findRequiredViewAsType(source, R.id.et_input_msg, "field 'mEtInputMsg'", KeyboardEditText.class);
    target.mLlTopRightBar = Utils.findRequiredViewAsType(source, R.id.ll_top_right_bar, "field 'mLlTopRightBar'", LinearLayout.class);
    // Fetched as a plain View first because it serves both as the mIvSwitchScreen field and as a
    // click source; the message names both uses in a not-found error.
    view = Utils.findRequiredView(source, R.id.iv_switch_screen, "field 'mIvSwitchScreen' and method 'onViewClick'");
    target.mIvSwitchScreen = Utils.castView(view, R.id.iv_switch_screen, "field 'mIvSwitchScreen'", ImageView.class);
    ivSwitchScreenClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views call the same onViewClick, so that method must branch on the
        // view it receives, for example by its id.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_landspace, "field 'mIvLandSpace' and method 'onViewClick'");
    target.mIvLandSpace = Utils.castView(view, R.id.iv_landspace, "field 'mIvLandSpace'", ImageView.class);
    ivLandSpaceClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mTgBtnDanMu = Utils.findRequiredViewAsType(source, R.id.tb_dan_mu, "field 'mTgBtnDanMu'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.btn_send_msg, "field 'mBtnSendMsg' and method 'onViewClick'");
    target.mBtnSendMsg = Utils.castView(view, R.id.btn_send_msg, "field 'mBtnSendMsg'", Button.class);
    btnSendMsgClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comments, "field 'mIvComments' and method 'onViewClick'");
    target.mIvComments = Utils.castView(view, R.id.iv_comments, "field 'mIvComments'", ImageView.class);
    ivCommentsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mTvWatermarkAccount = Utils.findRequiredViewAsType(source, R.id.tv_watermark_account, "field 'mTvWatermarkAccount'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveRoomActivity target = this.target;
    // A second unbind throws here because the first call nulled target before clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTopBar = null;
    target.mTRTCVideoLayout = null;
    target.mDanMuView = null;
    target.mTvLiveNoUser = null;
    target.mRlBottomBar = null;
    target.mEtInputMsg = null;
    target.mLlTopRightBar = null;
    target.mIvSwitchScreen = null;
    target.mIvLandSpace = null;
    target.mTgBtnDanMu = null;
    target.mBtnSendMsg = null;
    target.mIvComments = null;
    target.mTvWatermarkAccount = null;

    // Listeners are removed through the stored views, since the matching target fields were nulled
    // just above.
    ivSwitchScreenClick.setOnClickListener(null);
    ivSwitchScreenClick = null;
    ivLandSpaceClick.setOnClickListener(null);
    ivLandSpaceClick = null;
    btnSendMsgClick.setOnClickListener(null);
    btnSendMsgClick = null;
    ivCommentsClick.setOnClickListener(null);
    ivCommentsClick = null;

    // Runs last so the base binding releases its own views only after this class's cleanup is
    // done.
    super.unbind();
  }
}
