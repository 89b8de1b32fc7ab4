/*
 * Shows the knowledge outline options for an apid and project id, lets the user tick any of them,
 * and saves the choice to the server. The structure list is fetched, filtered and reduced to one
 * entry per outline number, and each entry becomes a CheckBox whose tick state is mirrored into
 * mKnowledgesList. When nothing remains after filtering, the project id alone is saved without
 * showing any choices. After a successful save, the saved string is posted as
 * SELECT_OUTLINE_ACTION and the screen closes.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.KnowledgeStructureBean;
import com.fenmefen.android.http.RxSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.EventBus;

import rx.Observable;

public class OutlineSelectActivity extends JRBaseActivity {

    LinearLayout mLlKnowledges;
    /**
     * Outline numbers of the ticked boxes, in the order they were ticked. It is created in init
     * only when the launch extras are valid.
     */
    private List<String> mKnowledgesList;
    private int apid;
    private String projectId;
    private List<KnowledgeStructureBean> filterListData;

    public static void start(Context context, int apid, String projectId) {
        Intent intent = new Intent(context, OutlineSelectActivity.class);
        intent.putExtra("PARAM_APID", apid);
        intent.putExtra("PARAM_PROJECTID", projectId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_outline_select;
    }


    @Override
    protected void initViews() {
        super.initViews();
        mLlKnowledges = (LinearLayout) findViewById(R.id.ll_knowledges);
        // Builds the saved string from the ticked outline numbers, each followed by a comma, and
        // then the project id. For example, ticking "A" then "B" with project "P" gives "A,B,P".
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            if (mKnowledgesList.size() == 0) {
                toast("请选择知识点大纲");
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (String string : mKnowledgesList) {
                sb.append(string).append(",");
            }
            sb.append(projectId);
            saveOutlineRequest(sb.toString());
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("知识点大纲选择");

        apid = getIntent().getIntExtra("PARAM_APID", 0);
        projectId = getIntent().getStringExtra("PARAM_PROJECTID");
        // A missing or non-positive apid, or an empty project id, closes the screen before any
        // request is made.
        if (apid <= 0 || TextUtils.isEmpty(projectId)) {
            toast("缺少参数");
            finish();
        } else {
            mKnowledgesList = new ArrayList<>();
            filterListData = Collections.emptyList();
            getKnowledgesOutlineRequest();
        }
    }

    /**
     * 获取知识点大纲
     */
    private void getKnowledgesOutlineRequest() {
        showLoadingDialog();
        // Drops entries whose outline number equals the project id and keeps only those whose id
        // has exactly six characters. The filtered list is stored in filterListData. Then distinct
        // keeps only the first entry for each outline number, so outline numbers X, X, Y yield
        // checkboxes for one X and Y.
        addSubscription(HTTP_HELPER.getKnowledgeStructure(apid)
                .flatMap(Observable::from)
                .filter(bean -> !bean.getOutlineNum().equals(projectId) && bean.getId().length() == 6)
                .<List<KnowledgeStructureBean>>collect(ArrayList::new, List::add)
                .flatMap(data -> {
                    filterListData = data;
                    return Observable.from(data);
                })
                .distinct(KnowledgeStructureBean::getOutlineNum)
                .<List<KnowledgeStructureBean>>collect(ArrayList::new, List::add)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<KnowledgeStructureBean>>() {
                    @Override
                    public void onSubNext(List<KnowledgeStructureBean> listData) {
                        bindDataToView(listData);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                })
        );
    }

    private void bindDataToView(List<KnowledgeStructureBean> data) {
        // With no options left, the project id is saved directly, and the screen finishes on
        // success without any user input.
        if (data.isEmpty()) {
            saveOutlineRequest(projectId);
        } else {
            // 添加checkbox到linearlayout中
            mLlKnowledges.removeAllViews();
            // The views and the selection are cleared together so that no stale outline number
            // survives a rebind.
            mKnowledgesList.clear();
            for (KnowledgeStructureBean structureBean : data) {
                CheckBox checkBox = new CheckBox(this);
                checkBox.setTag(structureBean.getOutlineNum());
                checkBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                checkBox.setText(structureBean.getOutlineName());
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                checkBox.setTextColor(ContextCompat.getColor(this, R.color.text_black));
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // The outline number is read from the box's tag. Outline numbers are distinct
                    // here, so remove drops exactly the entry that the matching tick added.
                    String outlineNum = (String) buttonView.getTag();
                    if (isChecked) {
                        mKnowledgesList.add(outlineNum);
                        Log.d("okhttp", "选择" + outlineNum);
                    } else {
                        mKnowledgesList.remove(outlineNum);
                        Log.d("okhttp", "取消" + outlineNum);
                    }
                });
                mLlKnowledges.addView(checkBox);
            }
        }
    }


    /**
     * 存储知识点大纲
     */
    private void saveOutlineRequest(String knowledgeStr) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.saveOutlineReq(apid, knowledgeStr)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void onSubNext(String response) {
                        // Posts the same string that was sent to the server, either the
                        // comma-joined selection or the bare project id.
                        EventBus.getDefault().post(knowledgeStr, "SELECT_OUTLINE_ACTION");
                        finish();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }


}
