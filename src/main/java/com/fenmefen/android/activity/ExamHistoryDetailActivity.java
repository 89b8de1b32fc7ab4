/*
 * Shows the questions of one exam paper page by page, with a navbar toggle between two question
 * sets sent to the server as type 1 or 0. The paper id and title come from intent extras, and a
 * missing or non-positive id closes the screen before anything is set up. Refresh, load-more and
 * the toggle all reach one request method. That method sends the page as an offset together with
 * the current type, then replaces or appends the adapter data. Each batch has its options parsed
 * and its content passed through RSAUtils.getServerValue before it reaches the main thread.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.ExamHistoryDetailListAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.ExamPaperQuestionBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.utils.JrUtils;
import com.fenmefen.android.utils.RSAUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 考试汇总题库（错题/所有的题目）
 */
public class ExamHistoryDetailActivity extends JRBaseActivity implements OnRefreshListener, OnLoadMoreListener {

    SmartRefreshLayout mRefreshLayout;

    ListView mListView;

    View mEmptyView;

    TextView mTvNavBarActionRight;

    private final int pageSize = 20;

    private ExamHistoryDetailListAdapter mAdapter;
    /**
     * Must be greater than 0; init closes the screen otherwise.
     */
    private int paperId;
    private int page = 1;
    /**
     * Question-set selector sent with every request; it starts at 1 and the navbar button flips it
     * between 1 and 0.
     */
    private int type = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_exam_history_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mListView = (ListView) findViewById(R.id.list_view);
        mEmptyView = findViewById(R.id.empty_layout);
        mTvNavBarActionRight = (TextView) findViewById(R.id.tv_navbar_action_right);

        // onClickListener is a final instance field set when the object is constructed, so it is
        // already non-null here even though it is declared further down.
        mTvNavBarActionRight.setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // INVISIBLE keeps the button's space in the navbar; the success handler shows it once the
        // first page has items.
        mTvNavBarActionRight.setVisibility(View.INVISIBLE);
        mTvNavBarActionRight.setText("查看错题");

        String paperName = getIntent().getStringExtra("PARAM_PAPER_NAME");
        setTitle(paperName == null ? "考题汇总" : paperName);

        // A missing extra defaults to 0, which the check below rejects.
        paperId = getIntent().getIntExtra("PARAM_PAPER_ID", 0);
        // Returning here leaves mAdapter null and the refresh listeners unset, so no request is
        // ever made.
        if (paperId <= 0) {
            toast("缺少试卷编号");
            finish();
            return;
        }

        mAdapter = new ExamHistoryDetailListAdapter(this, Collections.emptyList());
        mListView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        showLoadingDialog();
        getExamPaperQuestionRequest();
    }

    public static void start(Context context, String paperName, int paperId) {
        Intent starter = new Intent(context, ExamHistoryDetailActivity.class);
        starter.putExtra("PARAM_PAPER_NAME", paperName);
        starter.putExtra("PARAM_PAPER_ID", paperId);
        context.startActivity(starter);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getExamPaperQuestionRequest();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.page = 1;
        getExamPaperQuestionRequest();
    }

    private void getExamPaperQuestionRequest() {
        // Offset is (page - 1) * pageSize; page 2 with type 0 asks for 20 items from offset 20 of
        // the second set.
        addSubscription(HTTP_HELPER.getExamHistoryQuestionsReq(
                app.getProject().getApid(),
                paperId,
                pageSize,
                (page - 1) * pageSize,
                type
                )
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<ExamPaperQuestionBean>, Observable<List<ExamPaperQuestionBean>>>() {
                    @Override
                    public Observable<List<ExamPaperQuestionBean>> call(List<ExamPaperQuestionBean> list) {
                        // Each bean is changed in place: options are parsed from getBzda and
                        // getStxx, and getTmnr is replaced by its RSAUtils.getServerValue result.
                        for (ExamPaperQuestionBean bean : list) {
                            bean.setOptionBeanList(JrUtils.parseOptionData(bean.getBzda(), bean.getStxx()));
                            bean.setTmnr(RSAUtils.getServerValue(bean.getTmnr()));
                        }
                        return Observable.just(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<ExamPaperQuestionBean>>() {
                    @Override
                    public void onSubNext(List<ExamPaperQuestionBean> list) {
                        if (page == 1) {
                            mAdapter.setDatas(list);
                            mListView.setEmptyView(mEmptyView);
                            // Nothing in this class hides the button again, so after switching to
                            // a set that comes back empty the button stays available for switching
                            // back.
                            if (list.size() > 0) {
                                mTvNavBarActionRight.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mAdapter.appendDatas(list);
                        }
                        mRefreshLayout.finishRefresh(true /*是否成功*/);
                        mRefreshLayout.finishLoadMore();

                        // Example: 20 items on page 1 move page to 2 and enable load-more; 12
                        // items disable it without a toast because page is still 1.
                        if (list.size() == pageSize) {
                            page++;
                            mRefreshLayout.setEnableLoadMore(true);
                        } else {
                            mRefreshLayout.setEnableLoadMore(false);

                            if (page != 1) {
                                toast("没有更多了");
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        // Page 1 means a refresh or first load failed, otherwise a load-more
                        // failed; page is unchanged, so retrying asks for the same offset.
                        if (ExamHistoryDetailActivity.this.page == 1) {
                            mRefreshLayout.finishRefresh(false /*是否成功*/);
                        } else {
                            mRefreshLayout.finishLoadMore(false);
                        }

                        onRequestError(e);
                    }
                })
        );
    }

    /**
     * Flips type and its label together so the label always names the other set, then reloads.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (type == 1) {
                type = 0;
                mTvNavBarActionRight.setText("查看所有");
            } else {
                type = 1;
                mTvNavBarActionRight.setText("查看错题");
            }

            // autoRefresh reaches onRefresh, which resets page to 1, so the newly chosen set loads
            // from its first page and replaces the list.
            mRefreshLayout.autoRefresh();
        }
    };
}
