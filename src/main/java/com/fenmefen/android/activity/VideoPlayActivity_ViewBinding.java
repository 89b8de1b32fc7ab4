/*
 * Binds the video playback screen into VideoPlayActivity. The top bar, player widget, list and
 * player area are stored as typed fields, and the navbar right action and the play button both
 * send taps to onClicked(View). Those two clickable views are also kept here, so unbind can remove
 * their listeners after it clears the activity's six fields; the base binding is unbound last. A
 * view that is missing or of the wrong type makes construction throw.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;
import com.fenmefen.android.widget.player.SuperVideoPlayer;

public class VideoPlayActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private VideoPlayActivity target;

  private View tvNavbarActionRightView;

  private View playBtnView;

  /**
   * Roots the search at the window's decor view, so this form works only once the activity's
   * layout has been set.
   */
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A single lookup serves both the field and the listener; castView throws if the view found is
    // not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_navbar_action_right, "field 'mTvNavbarActionRight' and method 'onClicked'");
    target.mTvNavbarActionRight = Utils.castView(view, R.id.tv_navbar_action_right, "field 'mTvNavbarActionRight'", TextView.class);
    tvNavbarActionRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    target.mRlTopBar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'mRlTopBar'", RelativeLayout.class);
    // The play button is cast to ImageView. Both click sources share onClicked, which gets the
    // tapped view to tell them apart.
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtnView' and method 'onClicked'");
    target.mPlayBtnView = Utils.castView(view, R.id.play_btn, "field 'mPlayBtnView'", ImageView.class);
    playBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    // The layout entry must be a SuperVideoPlayer instance, or the typed lookup throws.
    target.mSuperVideoPlayer = Utils.findRequiredViewAsType(source, R.id.super_video_player, "field 'mSuperVideoPlayer'", SuperVideoPlayer.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    target.mFlPlayerArea = Utils.findRequiredViewAsType(source, R.id.layout_player, "field 'mFlPlayerArea'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    // The first unbind nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNavbarActionRight = null;
    target.mRlTopBar = null;
    target.mPlayBtnView = null;
    target.mSuperVideoPlayer = null;
    target.mRecycleView = null;
    target.mFlPlayerArea = null;

    // Listeners are detached only after the activity's fields are cleared, using the references
    // this binding kept.
    tvNavbarActionRightView.setOnClickListener(null);
    tvNavbarActionRightView = null;
    playBtnView.setOnClickListener(null);
    playBtnView = null;

    super.unbind();
  }
}
