/*
 * Binds a LivePlayBackActivity's top bar, play button, video player and three video-info text
 * views into its fields, and routes clicks on the play button to the activity's onClicked. The
 * play button is the only view that is both a field and a click source, so its View is also held
 * here for unbind. unbind clears the fields, detaches that listener and then clears the base
 * binding.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;
import com.fenmefen.android.widget.player.SuperVideoPlayer;

public class LivePlayBackActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private LivePlayBackActivity target;

  private View viewPlayBtn;

  public LivePlayBackActivity_ViewBinding(LivePlayBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LivePlayBackActivity_ViewBinding(final LivePlayBackActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRlTopBar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'mRlTopBar'", RelativeLayout.class);
    // One lookup serves both roles: the view is found once, then castView checks that it is an
    // ImageView before it is stored, throwing an IllegalStateException naming mPlayBtnView if not.
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtnView' and method 'onClicked'");
    target.mPlayBtnView = Utils.castView(view, R.id.play_btn, "field 'mPlayBtnView'", ImageView.class);
    viewPlayBtn = view;
    // The listener captures the final target, so it is removed in unbind to stop the button from
    // referring to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    target.mSuperVideoPlayer = Utils.findRequiredViewAsType(source, R.id.super_video_player, "field 'mSuperVideoPlayer'", SuperVideoPlayer.class);
    target.mLlVideoInfo = Utils.findRequiredViewAsType(source, R.id.ll_video_info, "field 'mLlVideoInfo'", LinearLayout.class);
    target.mTvVideoTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'mTvVideoTitle'", TextView.class);
    target.mTvVideoTime = Utils.findRequiredViewAsType(source, R.id.tv_video_time, "field 'mTvVideoTime'", TextView.class);
    target.mTvVideoDesc = Utils.findRequiredViewAsType(source, R.id.tv_video_desc, "field 'mTvVideoDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    LivePlayBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTopBar = null;
    target.mPlayBtnView = null;
    target.mSuperVideoPlayer = null;
    target.mLlVideoInfo = null;
    target.mTvVideoTitle = null;
    target.mTvVideoTime = null;
    target.mTvVideoDesc = null;

    viewPlayBtn.setOnClickListener(null);
    viewPlayBtn = null;

    super.unbind();
  }
}
