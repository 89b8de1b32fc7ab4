/*
 * Connects a KnowledgeExeActivity to its layout. The constructor stores seven looked-up views in
 * the activity's fields. It also attaches a listener to six containers, and each listener forwards
 * its click to the activity's one onViewClicked method. Those six containers are kept in this
 * object's fields so unbind can reach them again. unbind may run only once; it clears the
 * activity's fields, detaches the listeners and then clears the base binding.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class KnowledgeExeActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private KnowledgeExeActivity target;

  /**
   * This and the five fields below hold the clicked containers only for unbind; the activity gets
   * no field for them.
   */
  private View viewTabType;

  private View viewTabPrevious;

  private View viewTabNext;

  private View viewTabMyStudy;

  private View viewTabSkip;

  private View viewTabCollect;

  public KnowledgeExeActivity_ViewBinding(KnowledgeExeActivity target) {
    // Searches the window's decor view, so the content view must already be set, or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public KnowledgeExeActivity_ViewBinding(final KnowledgeExeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws an IllegalStateException naming the quoted field if the id is missing from the layout
    // or the view has another type.
    target.mTvNavbarActionRight = Utils.findRequiredViewAsType(source, R.id.tv_navbar_action_right, "field 'mTvNavbarActionRight'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTvQuestionType = Utils.findRequiredViewAsType(source, R.id.tv_question_type, "field 'mTvQuestionType'", TextView.class);
    target.mIvAnswerShowHide = Utils.findRequiredViewAsType(source, R.id.iv_answer_show_hide, "field 'mIvAnswerShowHide'", ImageView.class);
    target.mTvAnswerShowHide = Utils.findRequiredViewAsType(source, R.id.tv_answer_show_hide, "field 'mTvAnswerShowHide'", TextView.class);
    target.mIvTabCollectIcon = Utils.findRequiredViewAsType(source, R.id.iv_tab_collect_icon, "field 'mIvTabCollectIcon'", ImageView.class);
    target.mTvTabCollectText = Utils.findRequiredViewAsType(source, R.id.tv_tab_collect_text, "field 'mTvTabCollectText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_type, "method 'onViewClicked'");
    viewTabType = view;
    // All six containers call the same onViewClicked with the clicked View, so the activity can
    // tell them apart only by that argument. The debouncing listener drops a repeat click that
    // comes before the previous one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_previous, "method 'onViewClicked'");
    viewTabPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_next, "method 'onViewClicked'");
    viewTabNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_mystudy, "method 'onViewClicked'");
    viewTabMyStudy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_skip, "method 'onViewClicked'");
    viewTabSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_collect, "method 'onViewClicked'");
    viewTabCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    KnowledgeExeActivity target = this.target;
    // Nulling target first makes any later unbind fail this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNavbarActionRight = null;
    target.mViewPager = null;
    target.mTvQuestionType = null;
    target.mIvAnswerShowHide = null;
    target.mTvAnswerShowHide = null;
    target.mIvTabCollectIcon = null;
    target.mTvTabCollectText = null;

    // The anonymous listeners capture the activity, so detaching them keeps the views from holding
    // it.
    viewTabType.setOnClickListener(null);
    viewTabType = null;
    viewTabPrevious.setOnClickListener(null);
    viewTabPrevious = null;
    viewTabNext.setOnClickListener(null);
    viewTabNext = null;
    viewTabMyStudy.setOnClickListener(null);
    viewTabMyStudy = null;
    viewTabSkip.setOnClickListener(null);
    viewTabSkip = null;
    viewTabCollect.setOnClickListener(null);
    viewTabCollect = null;

    // The base binding is cleared last, as it was bound first in the constructor.
    super.unbind();
  }
}
