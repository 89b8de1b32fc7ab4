/*
 * Binds CdnLiveRoomActivity's live-room views from a view tree to its fields and sends taps on the
 * video view, landscape icon, send button and comments icon to the activity's onViewClick. That
 * method receives the tapped view and must tell the four apart. The superclass constructor runs
 * first and binds the base activity's views from the same source. unbind clears this class's
 * fields and listeners and then calls super.unbind, so one call releases both levels; it may run
 * only once per binding.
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
import com.tencent.rtmp.ui.TXCloudVideoView;

public class CdnLiveRoomActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  /**
   * Separate from the superclass's own reference; unbind nulls it to mark these bindings cleared.
   */
  private CdnLiveRoomActivity target;

  /**
   * Each of these four holds a view that was given a click listener, kept so unbind can detach it
   * after the target's fields are gone.
   */
  private View cloudVideoViewClick;
  private View ivLandSpaceClick;
  private View btnSendMsgClick;
  private View ivCommentsClick;

  public CdnLiveRoomActivity_ViewBinding(CdnLiveRoomActivity target) {
    // Searches from the activity window's decor view, so call this after the content view is set;
    // any required id missing from the layout throws during construction.
    this(target, target.getWindow().getDecorView());
  }

  public CdnLiveRoomActivity_ViewBinding(final CdnLiveRoomActivity target, View source) {
    // Must be the first statement in a Java constructor, so base views are bound before this
    // class's own.
    super(target, source);

    this.target = target;

    View view;
    target.mRlTopBar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'mRlTopBar'", RelativeLayout.class);
    // Fetched as a plain View because it serves both as the mCloudVideoView field and as a click
    // source; the message names both uses in a not-found error.
    view = Utils.findRequiredView(source, R.id.cloud_video_view, "field 'mCloudVideoView' and method 'onViewClick'");
    target.mCloudVideoView = Utils.castView(view, R.id.cloud_video_view, "field 'mCloudVideoView'", TXCloudVideoView.class);
    cloudVideoViewClick = view;
    // The debouncing listener suppresses a tap that arrives before it has re-enabled itself on the
    // main thread, so rapid repeat taps do not all reach onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mDanMuView = Utils.findRequiredViewAsType(source, R.id.dan_mu_view, "field 'mDanMuView'", DanMuView.class);
    target.mTvLiveNoUser = Utils.findRequiredViewAsType(source, R.id.tv_live_no_user, "field 'mTvLiveNoUser'", TextView.class);
    target.mRlBottomBar = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'mRlBottomBar'", RelativeLayout.class);
    target.mEtInputMsg = Utils.findRequiredViewAsType(source, R.id.et_input_msg, "field 'mEtInputMsg'", KeyboardEditText.class);
    target.mLlTopRightBar = Utils.findRequiredViewAsType(source, R.id.ll_top_right_bar, "field 'mLlTopRightBar'", LinearLayout.class);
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
    CdnLiveRoomActivity target = this.target;
    // Guard against a second unbind: target is nulled right after, so only the first call passes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTopBar = null;
    target.mCloudVideoView = null;
    target.mDanMuView = null;
    target.mTvLiveNoUser = null;
    target.mRlBottomBar = null;
    target.mEtInputMsg = null;
    target.mLlTopRightBar = null;
    target.mIvLandSpace = null;
    target.mTgBtnDanMu = null;
    target.mBtnSendMsg = null;
    target.mIvComments = null;
    target.mTvWatermarkAccount = null;

    // Listeners are removed through the stored views, not through the target's fields, which were
    // already nulled above.
    cloudVideoViewClick.setOnClickListener(null);
    cloudVideoViewClick = null;
    ivLandSpaceClick.setOnClickListener(null);
    ivLandSpaceClick = null;
    btnSendMsgClick.setOnClickListener(null);
    btnSendMsgClick = null;
    ivCommentsClick.setOnClickListener(null);
    ivCommentsClick = null;

    // Called last so the base binding's cleanup runs after this class has released its own fields
    // and listeners.
    super.unbind();
  }
}
