/*
 * Lists the knowledge outline of the app's current project and opens the exercise screen for a
 * chosen outline entry. The boolean collectMode, passed through the launching intent, decides
 * whether entries open in the collected-items variant. The server list is de-duplicated by outline
 * number before display. An empty result closes the screen after a toast, and a single-entry
 * result opens that entry at once.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.StructureListAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.KnowledgeStructureBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.widget.RecycleViewDivider;
import com.fenmefen.core.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class KnowledgeStructureActivity extends JRBaseActivity implements StructureListAdapter.OnRvItemClickListener {

    RecyclerView mRecycleView;

    /**
     * 是否为收藏模式
     */
    private boolean collectMode;
    private StructureListAdapter mAdapter;


    public static void start(Context from) {
        start(from, false);
    }

    /**
     * The extra is read back in init with default false, so the one-argument start opens the
     * normal mode.
     */
    public static void start(Context from, boolean collectMode) {
        Intent intent = new Intent(from, KnowledgeStructureActivity.class);
        intent.putExtra("PARAM_COLLECT_MODE", collectMode);
        from.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecycleView = findViewById(R.id.recycle_view);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("知识点大纲");

        collectMode = getIntent().getBooleanExtra("PARAM_COLLECT_MODE", false);
        mAdapter = new StructureListAdapter(this, Collections.emptyList());
        mAdapter.setOnRvItemClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        // The divider is 1 dp thick in the window background color.
        mRecycleView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DisplayUtils.dp2px(this, 1.0F), ContextCompat.getColor(this, R.color.windowBg)));
        mRecycleView.setAdapter(mAdapter);


        //加载结构列表数据
        getStructureListReq(app.getProject().getApid());
    }

    @Override
    public void onRvItemClick(View view, int position, KnowledgeStructureBean itemBean) {
        // Both branches pass the same outline number; collectMode only picks the exercise variant.
        if (collectMode) {
            KnowledgeExeActivity.startWithCollect(KnowledgeStructureActivity.this, itemBean.getOutlineNum());
        } else {
            KnowledgeExeActivity.start(KnowledgeStructureActivity.this, itemBean.getOutlineNum());
        }
    }

    /**
     * The list is split into single items, distinct keeps the first item for each outline number,
     * and collect rebuilds a list in arrival order, e.g. outline numbers [1, 1, 2] become [1, 2].
     * collect still emits one list when nothing arrives, so the empty case reaches onSubNext.
     * doOnTerminate hides the loading dialog after success or error.
     */
    private void getStructureListReq(int apid) {
        showLoadingDialog();
        addSubscription(
                HTTP_HELPER.getKnowledgeStructure(apid)
                        .flatMap(Observable::from)
                        .distinct(KnowledgeStructureBean::getOutlineNum)
                        .<List<KnowledgeStructureBean>>collect(ArrayList::new, List::add)
                        .doOnTerminate(this::hideLoadingDialog)
                        .subscribe(new RxSubscriber<List<KnowledgeStructureBean>>() {
                            @Override
                            public void onSubNext(List<KnowledgeStructureBean> list) {
                                // With nothing to show, the toast is raised and the screen
                                // finishes 200 ms later on the main thread.
                                if (list.size() == 0) {
                                    toast("未获取到知识点大纲");
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 200);
                                } else {
                                    mAdapter.setDatas(list);
                                    //如果只获取一条大纲数据则直接显示内容
                                    if (list.size() == 1) {
                                        if (collectMode) {
                                            KnowledgeExeActivity.startWithCollect(KnowledgeStructureActivity.this, list.get(0).getOutlineNum());
                                        } else {
                                            KnowledgeExeActivity.start(KnowledgeStructureActivity.this, list.get(0).getOutlineNum());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onSubError(Throwable t) {
                                // On error the list stays empty and the screen stays open.
                                onRequestError(t);
                            }
                        })
        );
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_knowledge_structure;
    }
}
