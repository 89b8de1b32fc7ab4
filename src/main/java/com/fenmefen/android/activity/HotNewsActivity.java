/*
 * Lists hot news in three category tabs, each loaded from the server and cached per category. Tab
 * positions map to server type values through two parallel arrays. Selecting a tab shows its
 * cached list or requests it on a cache miss. Pull-to-refresh always refetches the selected
 * category. Each response is cached under its type but shown only if that type is still selected,
 * so a slow reply cannot overwrite another tab's list.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenmefen.android.R;
import com.fenmefen.android.adapter.HotNewsAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.MainHotNewsDataBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.widget.RecycleViewDivider;

import java.util.Collections;
import java.util.List;

public class HotNewsActivity extends JRBaseActivity {

    TabLayout tabLayout;
    XRecyclerView recyclerView;

    private HotNewsAdapter newsAdapter;
    /**
     * Keyed by server type value, not tab position; a refresh overwrites the entry for that type.
     */
    private final SparseArray<List<MainHotNewsDataBean>> hotNewsDataListArray = new SparseArray<>();

    private final String[] newsTypeChars = new String[]{"最新资讯", "热点关注", "政策法规"};
    /**
     * Parallel to newsTypeChars: tab index i requests type newsTypeValue[i], so tab 1 asks for
     * type 2, not 1.
     */
    private final Integer[] newsTypeValue = new Integer[]{0, 2, 3};

    public static void start(Context from) {
        Intent intent = new Intent(from, HotNewsActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tabLayout = findViewById(R.id.tl_news_type);
        recyclerView = findViewById(R.id.recycle_view);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("热门资讯");
        //初始化tabLayout
        for (String s : newsTypeChars) {
            tabLayout.addTab(tabLayout.newTab().setText(s));
        }
        tabLayout.addOnTabSelectedListener(newsTabSelectedListener);
        // Three tabs fall under the limit, so the tabs share the bar width instead of scrolling.
        if (newsTypeChars.length <= 4) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        //初始化列表适配器
        newsAdapter = new HotNewsAdapter(this, Collections.emptyList());
        // Clicking an item opens its URL in the web view under the same title as this screen.
        newsAdapter.setmOnRvItemClickListener((itemBean, position) ->
                WebViewActivity.start(HotNewsActivity.this, "热门资讯", itemBean.getUrl()));

        //初始化RecycleView
        recyclerView.setAdapter(newsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        // Pages are never appended; each category is one list that is only replaced by a pull
        // refresh.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh skips the cache and always requests the selected tab's type; the result
                // then replaces the cached entry.
                getHotNewsDataListRequest(newsTypeValue[tabLayout.getSelectedTabPosition()]);
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));

        //首次加载页面时的查询
        getHotNewsDataListRequest(0);
    }

    private void getHotNewsDataListRequest(int type) {
        addSubscription(HTTP_HELPER.getMainHotNewsDataReq(type)
                .subscribe(new RxSubscriber<List<MainHotNewsDataBean>>() {
                    @Override
                    public void onSubNext(List<MainHotNewsDataBean> list) {
                        // Cached even when the user has moved on, so returning to that tab later
                        // needs no request.
                        hotNewsDataListArray.put(type, list);
                        if (newsTypeValue[tabLayout.getSelectedTabPosition()] == type) {
                            newsAdapter.setData(list);
                        }
                        // Called on success and on error alike, so the pull-refresh header never
                        // stays spinning.
                        recyclerView.refreshComplete();
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                        recyclerView.refreshComplete();
                    }
                }));
    }

    private final TabLayout.OnTabSelectedListener newsTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // On a miss the previous tab's list stays visible until the response arrives; on a hit
            // the list switches at once with no request.
            int type = newsTypeValue[tab.getPosition()];
            List<MainHotNewsDataBean> cacheList = hotNewsDataListArray.get(type);
            if (cacheList == null) {
                getHotNewsDataListRequest(type);
            } else {
                newsAdapter.setData(cacheList);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hot_news;
    }
}
