/*
 * Connects the chapter player screen to its layout: the constructor looks up five required views
 * in the source view, stores them in the activity's fields, and routes debounced play-button taps
 * to onViewClicked. unbind undoes this and may be called only once.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class ChapterPlayActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private ChapterPlayActivity target;

  private View ibPlayView;

  /**
   * Uses the window's decor view as the search root when no source view is given.
   */
  public ChapterPlayActivity_ViewBinding(ChapterPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChapterPlayActivity_ViewBinding(final ChapterPlayActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTvMediaTitle = Utils.findRequiredViewAsType(source, R.id.tv_media_title, "field 'mTvMediaTitle'", TextView.class);
    View view;
    // A missing view throws at bind time, naming the field and method from this description.
    view = Utils.findRequiredView(source, R.id.ib_play, "field 'mIbPlay' and method 'onViewClicked'");
    target.mIbPlay = Utils.castView(view, R.id.ib_play, "field 'mIbPlay'", ImageButton.class);
    // Kept so unbind can detach the click listener.
    ibPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mSbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'mSbProgress'", SeekBar.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ChapterPlayActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMediaTitle = null;
    target.mIbPlay = null;
    target.mSbProgress = null;
    target.mTvTime = null;
    target.mPbLoading = null;

    ibPlayView.setOnClickListener(null);
    ibPlayView = null;

    super.unbind();
  }
}
