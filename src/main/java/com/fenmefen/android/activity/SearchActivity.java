/*
 * Search screen for hot news items. A keyword typed into the field is sent to the server when the
 * keyboard's search action fires. The returned list replaces the adapter contents, and the screen
 * switches between the list and an empty-state view. A text watcher keeps the clear icon in step
 * with the field, and the click handler either closes the screen or empties the field. init uses
 * the views that initViews looks up, so initViews has to run first.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenmefen.android.R;
import com.fenmefen.android.adapter.HotNewsAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.MainHotNewsDataBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.widget.RecycleViewDivider;
import com.fenmefen.core.utils.ImeUtil;

import java.util.Collections;
import java.util.List;

/**
 * 搜索页面
 */

public class SearchActivity extends JRBaseActivity implements View.OnClickListener {
    TextView mTvSearchCancel;
    EditText mEtSearchKeyword;
    ImageView mIvInputClear;
    XRecyclerView recyclerView;
    View mEmptyLayout;

    private HotNewsAdapter newsAdapter;
    /**
     * Only afterTextChanged does any work. The clear icon is visible whenever the field holds at
     * least one character, so emptying the field, including through the clear icon, hides it
     * again.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mIvInputClear.setVisibility(mEtSearchKeyword.getText().length() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvSearchCancel = findViewById(R.id.tv_search_cancel);
        mEtSearchKeyword = findViewById(R.id.et_search_keyword);
        mIvInputClear = findViewById(R.id.iv_input_clear);
        recyclerView = findViewById(R.id.recycle_view);
        mEmptyLayout = findViewById(R.id.empty_layout);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mTvSearchCancel.setOnClickListener(this);
        mIvInputClear.setOnClickListener(this);
        mEtSearchKeyword.addTextChangedListener(textWatcher);
        // Only the IME search action starts a query, and it hides the keyboard first; an empty
        // field sends nothing. Returning false leaves the action unconsumed.
        mEtSearchKeyword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                ImeUtil.hideSoftKeyboard(mEtSearchKeyword);
                if (mEtSearchKeyword.getText().length() > 0) { //如果搜索栏有内容
                    searchByKeywordRequest(mEtSearchKeyword.getText().toString());
                }
            }
            return false;
        });
        // Posting queues the focus request and keyboard display behind the current setup work, so
        // they run once the field is attached to the window.
        mEtSearchKeyword.post(() -> {
            mEtSearchKeyword.requestFocus();
            ImeUtil.showSoftKeyboard(mEtSearchKeyword);
        });
        // The adapter starts with an empty list, and results arrive later through setData. Tapping
        // an item opens that item's URL in a web view.
        newsAdapter = new HotNewsAdapter(this, Collections.emptyList());
        newsAdapter.setmOnRvItemClickListener((data, position) -> WebViewActivity.start(this, "热门资讯", data.getUrl()));
        recyclerView.setAdapter(newsAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh and load-more are both disabled, so the list behaves as a plain list.
        // onRefresh would rerun the search with the current keyword.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                searchByKeywordRequest(mEtSearchKeyword.getText().toString());
            }

            @Override
            public void onLoadMore() {

            }
        });
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_cancel) { //取消
            SearchActivity.this.finish();
        } else if (v.getId() == R.id.iv_input_clear) { //清空输入框内容
            // Setting empty text fires the text watcher, which then hides the clear icon.
            mEtSearchKeyword.setText("");
        }
    }

    /* 通过关键字搜索相关资讯 */
    private void searchByKeywordRequest(String keyword) {
        // An empty keyword returns without sending a request. The editor-action path already
        // checks for this, but the refresh listener passes the field text unchecked.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        addSubscription(HTTP_HELPER.queryMainHotNewsDataReq(keyword, 50)
                .subscribe(new RxSubscriber<List<MainHotNewsDataBean>>() {
                    @Override
                    public void onSubNext(List<MainHotNewsDataBean> data) {
                        // A null or empty result shows a toast and the empty layout and hides the
                        // list; any other result does the reverse. In both cases the adapter
                        // receives the data, and refreshComplete ends any refresh indicator.
                        if (data == null || data.size() == 0) {
                            toast("没有查询到相关数据");
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            mEmptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        newsAdapter.setData(data);
                        recyclerView.refreshComplete();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        // Errors go to the base class handler, and the list and empty-layout
                        // visibility stay as they were.
                        onRequestError(e);
                    }
                }));
    }

}
