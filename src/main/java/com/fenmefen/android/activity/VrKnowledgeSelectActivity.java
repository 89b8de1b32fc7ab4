/*
 * Lists VR knowledge points from VrTrainingUtils for a project id. When the user taps one, it asks
 * the server to create a training session and opens the returned start URL in VrWebViewActivity.
 * The creatingSession flag and the adapter's click switch are set together before the request and
 * cleared together in its terminate hook, so only one session request is pending at a time.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.VrKnowledgeListAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.VrKnowledgeItem;
import com.fenmefen.android.entity.VrTrainingSessionBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.utils.VrTrainingUtils;
import com.fenmefen.android.widget.RecycleViewDivider;
import com.fenmefen.core.utils.DisplayUtils;

import java.util.Collections;

public class VrKnowledgeSelectActivity extends JRBaseActivity implements VrKnowledgeListAdapter.OnItemClickListener {

    private static final String PARAM_APID = "PARAM_APID";

    RecyclerView mRecycleView;

    private VrKnowledgeListAdapter mAdapter;
    /**
     * Project id from the intent; the default 0 for a missing extra fails the positive check in
     * init, which then finishes the activity.
     */
    private int apid;
    /**
     * True while a session request is pending; onItemClick ignores taps until the request
     * terminates.
     */
    private boolean creatingSession;

    public static void start(Context context, int apid) {
        Intent intent = new Intent(context, VrKnowledgeSelectActivity.class);
        intent.putExtra(PARAM_APID, apid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_knowledge_structure;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecycleView = findViewById(R.id.recycle_view);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("VR知识点选择");
        apid = getIntent().getIntExtra(PARAM_APID, 0);
        if (apid <= 0) {
            toast("项目参数错误");
            finish();
            return;
        }

        // Starts with an empty list so the adapter and its listener are attached before setDatas
        // fills it from the knowledge list.
        mAdapter = new VrKnowledgeListAdapter(this, Collections.emptyList());
        mAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        // Divider is one dp, converted to pixels, drawn in the window background colour.
        mRecycleView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DisplayUtils.dp2px(this, 1.0F), ContextCompat.getColor(this, R.color.windowBg)));
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setDatas(VrTrainingUtils.getKnowledgeList());
    }

    @Override
    public void onItemClick(View view, int position, VrKnowledgeItem bean) {
        if (creatingSession) {
            return;
        }
        createVrTrainingSession(bean);
    }

    private void createVrTrainingSession(VrKnowledgeItem item) {
        creatingSession = true;
        // Disabling clicks in the adapter as well as setting the flag blocks a second tap while
        // the loading dialog is coming up.
        mAdapter.setClickEnabled(false);
        showLoadingDialog("正在打开VR练习...");
        addSubscription(HTTP_HELPER.createVrTrainingSessionReq(apid, item.getKnowledgeId())
                .doOnTerminate(() -> {
                    creatingSession = false;
                    if (mAdapter != null) {
                        mAdapter.setClickEnabled(true);
                    }
                    hideLoadingDialog();
                })
                .subscribe(new RxSubscriber<VrTrainingSessionBean>() {
                    @Override
                    public void onSubNext(VrTrainingSessionBean response) {
                        // A null body or an empty start URL gets a toast and no navigation, and
                        // the activity stays open for another pick.
                        String startUrl = response == null ? "" : response.getStartUrl();
                        if (TextUtils.isEmpty(startUrl)) {
                            VrKnowledgeSelectActivity.this.toast("未获取到VR练习地址");
                            return;
                        }
                        VrWebViewActivity.start(VrKnowledgeSelectActivity.this, startUrl);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        VrKnowledgeSelectActivity.this.onRequestError(e);
                    }
                }));
    }
}
