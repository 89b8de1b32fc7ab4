/*
 * Shows the result list for a question search. start packs keyword, type and category into intent
 * extras, and init reads them back and calls queryQuestionByParams. That method requests matching
 * questions for the current project and, on success, fills the recycler with a
 * SearchResultListAdapter. Tapping a row opens QuestionSingleActivity with that row's bean and the
 * same type and category, so those two values travel unchanged from the search screen to the
 * detail screen.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.SearchResultListAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.QuestionSearchResultBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.widget.RecycleViewDivider;

import java.util.List;

public class QuestionSearchListActivity extends JRBaseActivity {
    RecyclerView mRecyclerView;

    /**
     * The extra keys here must match the ones read in init, or init silently falls back to its
     * defaults.
     */
    public static void start(Context context, String keyword, int type, int category) {
        Intent starter = new Intent(context, QuestionSearchListActivity.class);
        starter.putExtra("PARAM_KEYWORD", keyword);
        starter.putExtra("PARAM_TYPE", type);
        starter.putExtra("PARAM_CATEGORY", category);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_question_search_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView = findViewById(R.id.recycle_view);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("搜索结果");
        String keyword = getIntent().getStringExtra("PARAM_KEYWORD");
        // The defaults -1 and 0 equal the initial values on the search screen, so a missing extra
        // behaves like the all choices.
        int type = getIntent().getIntExtra("PARAM_TYPE", -1);
        int category = getIntent().getIntExtra("PARAM_CATEGORY", 0);
        queryQuestionByParams(keyword, type, category);
    }

    private void queryQuestionByParams(String keyword, int type, int category) {
        showLoadingDialog();
        // The loading dialog shown first is hidden by doOnTerminate, which runs on both normal
        // completion and error.
        addSubscription(HTTP_HELPER.questionSearchReq(
                getProjectApId(),
                keyword,
                type,
                category)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<QuestionSearchResultBean>>() {
                    @Override
                    public void onSubNext(List<QuestionSearchResultBean> searchResultBeans) {
                        // An empty result only shows a toast; no adapter is set, so the list stays
                        // blank.
                        if (searchResultBeans.size() == 0) {
                            toast("未查询到相关数据");
                            return;
                        }
                        SearchResultListAdapter resultListAdapter = new SearchResultListAdapter(QuestionSearchListActivity.this, searchResultBeans);
                        // The lambda captures type and category from the enclosing call, not from
                        // the tapped row; only the bean comes from the row.
                        resultListAdapter.setmOnRvItemClickListener((bean, position) ->
                                QuestionSingleActivity.start(QuestionSearchListActivity.this, bean, type, category));
                        mRecyclerView.setAdapter(resultListAdapter);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(QuestionSearchListActivity.this));
                        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                                QuestionSearchListActivity.this, LinearLayoutManager.VERTICAL));
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                })
        );
    }
}
