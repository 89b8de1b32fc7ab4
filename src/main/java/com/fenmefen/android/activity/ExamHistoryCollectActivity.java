/*
 * Shows a paged list of exam records inside a SmartRefreshLayout that supports pull-to-refresh and
 * load-more. A refresh resets the page to 1, and both gestures call the same request. That request
 * turns the page into an offset and either replaces or appends the adapter data. A full page turns
 * load-more on, and a short page turns it off. Tapping a row opens ExamHistoryDetailActivity with
 * a title built from two item fields and the item's paper id.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.ExamHistoryListAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.ExamHistoryBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.entity.JrSubResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Collections;
import java.util.List;

public class ExamHistoryCollectActivity extends JRBaseActivity implements OnRefreshListener, OnLoadMoreListener,
        AdapterView.OnItemClickListener {

    SmartRefreshLayout mRefreshLayout;

    ListView mListView;

    View mEmptyView;

    /**
     * Used both as the request limit and as the threshold that decides whether another page may
     * exist.
     */
    private final int pageSize = 20;

    private ExamHistoryListAdapter mAdapter;
    /**
     * 1-based page to request next; it advances only after a full page, and refresh sets it back
     * to 1.
     */
    private int page = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_exam_history_collect;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mListView = (ListView) findViewById(R.id.list_view);
        mEmptyView = findViewById(R.id.empty_layout);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        setTitle("考试记录");

        mAdapter = new ExamHistoryListAdapter(this, Collections.emptyList());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        // The dialog is shown only for the first load, but the request's doOnTerminate hides it
        // after every call.
        showLoadingDialog();
        getExamHistoryRequest();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ExamHistoryCollectActivity.class));
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getExamHistoryRequest();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Must be reset before the request so the handler treats the reply as the first page and
        // replaces the list.
        this.page = 1;
        getExamHistoryRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExamHistoryBean item = mAdapter.getItem(position);

        StringBuilder builder = new StringBuilder();
        // Title has the form "<getZyzl_mc>-<getXh>".
        builder.append(item.getZyzl_mc()).append("-").append(item.getXh());
        ExamHistoryDetailActivity.start(this, builder.toString(), item.getPaperId());
    }

    private void getExamHistoryRequest() {
        // Arguments are project id, limit and offset; the offset is (page - 1) * pageSize, so page
        // 3 asks for 20 items from offset 40.
        addSubscription(HTTP_HELPER.getExamHistoryReq(
                app.getProject().getApid(),
                pageSize,
                (page - 1) * pageSize
                )
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JrSubResponse<List<ExamHistoryBean>>>() {
                    @Override
                    public void onSubNext(JrSubResponse<List<ExamHistoryBean>> result) {
                        List<ExamHistoryBean> list = result.getExamHistoryList();
                        if (page == 1) {
                            mAdapter.setDatas(list);
                            // The empty view is attached only once the first page arrives, so it
                            // is not shown while the first load is still running.
                            mListView.setEmptyView(mEmptyView);
                        } else {
                            mAdapter.appendDatas(list);
                        }
                        // Both indicators are closed whichever gesture started the request.
                        mRefreshLayout.finishRefresh(true /*是否成功*/);
                        mRefreshLayout.finishLoadMore();

                        // Example: 20 items on page 2 move page to 3 and keep load-more on; 5
                        // items turn load-more off and show the toast because page is not 1.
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
                        // The page decides which indicator to fail; page is left unchanged, so a
                        // retry asks for the same offset.
                        if (ExamHistoryCollectActivity.this.page == 1) {
                            mRefreshLayout.finishRefresh(false /*是否成功*/);
                        } else {
                            mRefreshLayout.finishLoadMore(false);
                        }

                        onRequestError(e);
                    }
                })
        );
    }

}
