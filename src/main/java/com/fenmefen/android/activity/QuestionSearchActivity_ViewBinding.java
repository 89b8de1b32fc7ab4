/*
 * Binds a QuestionSearchActivity to its layout with ButterKnife. The keyword EditText and two
 * RadioGroups are stored on the activity. The search button is wired to onViewClick, which
 * receives no view. unbind nulls the three fields, detaches the button listener and then releases
 * the base binding.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class QuestionSearchActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private QuestionSearchActivity target;

  /**
   * Held only so unbind can detach the search button's listener.
   */
  private View btnSearchView;

  public QuestionSearchActivity_ViewBinding(QuestionSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuestionSearchActivity_ViewBinding(final QuestionSearchActivity target, View source) {
    super(target, source);

    this.target = target;

    // The keyword field and both radio groups are stored without listeners; any reading of their
    // values happens in the activity.
    target.mEtSearchKeyword = Utils.findRequiredViewAsType(source, R.id.et_search_keyword, "field 'mEtSearchKeyword'", EditText.class);
    target.mRgQuestionType = Utils.findRequiredViewAsType(source, R.id.rg_question_type, "field 'mRgQuestionType'", RadioGroup.class);
    target.mRgQuestionCategory = Utils.findRequiredViewAsType(source, R.id.rg_question_category, "field 'mRgQuestionCategory'", RadioGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onViewClick'");
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClick takes no parameter, so the debounced click reaches the activity without the
        // button reference.
        target.onViewClick();
      }
    });
  }

  @Override
  public void unbind() {
    QuestionSearchActivity target = this.target;
    // Throws on a second call, because this.target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearchKeyword = null;
    target.mRgQuestionType = null;
    target.mRgQuestionCategory = null;

    // The listener captures target, so it is removed before the reference is dropped to avoid
    // keeping the released activity reachable.
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;

    super.unbind();
  }
}
