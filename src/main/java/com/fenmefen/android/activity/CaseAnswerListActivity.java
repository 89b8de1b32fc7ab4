/*
 * Lists the case short-answer items for the current project and opens a tapped item's document in
 * a web view. The list starts empty and is filled once the server request, keyed by
 * getProjectApId, returns. A loading dialog covers the request, and errors go to the shared
 * onRequestError handler.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.CaseAnswerListAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.CaseAnswerBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.widget.RecycleViewDivider;
import com.fenmefen.core.utils.DisplayUtils;

import java.util.Collections;
import java.util.List;

/**
 * 案例简答题列表
 */
public class CaseAnswerListActivity extends JRBaseActivity implements CaseAnswerListAdapter.OnRvItemClickListener {

    RecyclerView mRecycleView;
    private CaseAnswerListAdapter mAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CaseAnswerListActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_case_answer_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecycleView = findViewById(R.id.recycle_view);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("案例简答题");
        // Starts with an empty list so the RecyclerView can be bound before the request finishes;
        // setData replaces it on success.
        mAdapter = new CaseAnswerListAdapter(this, Collections.emptyList());
        mAdapter.setOnRvItemClickListener(this);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(lm);
        // Separates rows with a 1 dp line in the window background colour.
        mRecycleView.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL,
                DisplayUtils.dp2px(this, 1),
                ContextCompat.getColor(this, R.color.windowBg)));
        mRecycleView.setAdapter(mAdapter);
        getCaseAnswerDataRequest();
    }

    /**
     * 获取案例简答题列表
     */
    private void getCaseAnswerDataRequest() {
        showLoadingDialog();
        // doOnTerminate hides the loading dialog on both success and error, so it never stays up
        // after the request ends.
        addSubscription(HTTP_HELPER.getCaseAnswerListReq(getProjectApId())
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<CaseAnswerBean>>() {
                    @Override
                    public void onSubNext(List<CaseAnswerBean> list) {
                        mAdapter.setData(list);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * 点击案例简答题，打开对应文档
     */
    @Override
    public void onRvItemClick(View view, int position, CaseAnswerBean data) {
        // The item's address is appended as the viewer's file parameter, so the document is
        // rendered by the web viewer page rather than by a native view.
        WebViewActivity.start(this, "案例简答题", "https://training.example/scripts/pdfjs/web/viewer.html?file=" + data.getAddress(), 1);
    }
}
