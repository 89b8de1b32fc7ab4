/*
 * Collects a search keyword plus a type choice and a category choice, then opens
 * QuestionSearchListActivity with all three. The radio-group listeners registered in init copy
 * each checked button into questionType and questionCategory. The search button's handler, set up
 * in initViews, reads those fields at click time, so the values sent are whatever was last
 * checked. init dereferences the groups found in initViews, so it depends on initViews having
 * already run.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;

public class QuestionSearchActivity extends JRBaseActivity {
    EditText mEtSearchKeyword;
    RadioGroup mRgQuestionType;
    RadioGroup mRgQuestionCategory;

    /**
     * Starts at -1, the same value the all-types button sets, so a search made before any type
     * button is touched sends -1.
     */
    private int questionType = -1;
    /**
     * Starts at 0, matching the all-categories button.
     */
    private int questionCategory = 0;

    public static void start(Context context) {
        Intent starter = new Intent(context, QuestionSearchActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_question_search;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mEtSearchKeyword = findViewById(R.id.et_search_keyword);
        mRgQuestionType = findViewById(R.id.rg_question_type);
        mRgQuestionCategory = findViewById(R.id.rg_question_category);

        View mBtnSearch = findViewById(R.id.btn_search);
        mBtnSearch.setOnClickListener(v -> {
            // An empty keyword only shows a toast and stays on this screen; any non-empty text,
            // even spaces, is sent as is.
            if (mEtSearchKeyword.getText().length() == 0) {
                toast("请输入试题关键字");
                return;
            }
            QuestionSearchListActivity.start(this,
                    mEtSearchKeyword.getText().toString(),
                    questionType,
                    questionCategory);
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("搜一搜");
        // Maps each type button id to a fixed int code; an id not listed leaves questionType
        // unchanged.
        mRgQuestionType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_question_type_all:
                    questionType = -1;
                    break;
                case R.id.rb_question_type_danxuanti:
                    questionType = 1;
                    break;
                case R.id.rb_question_type_duoxuanti:
                    questionType = 2;
                    break;
                case R.id.rb_question_type_multiple_choice_all:
                    // Parsing the literal yields the plain int 97; the next two cases likewise
                    // yield 96 and 95.
                    questionType = Integer.parseInt("97");
                    break;
                case R.id.rb_question_type_multiple_choice_not_all:
                    questionType = Integer.parseInt("96");
                    break;
                case R.id.rb_question_type_image_question:
                    questionType = Integer.parseInt("95");
                    break;
                case R.id.rb_question_type_panduanti_right:
                    questionType = 98;
                    break;
                case R.id.rb_question_type_panduanti_error:
                    questionType = 99;
                    break;
                case R.id.rb_question_type_panduanti:
                    questionType = 0;
                    break;
            }
        });

        // Same pattern for category: the all button gives 0, and the other two buttons give 1 and
        // 2.
        mRgQuestionCategory.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_question_category_all:
                    questionCategory = 0;
                    break;
                case R.id.rb_question_category_undo:
                    questionCategory = 1;
                    break;
                case R.id.rb_question_category_error:
                    questionCategory = 2;
                    break;
            }
        });
    }
}
