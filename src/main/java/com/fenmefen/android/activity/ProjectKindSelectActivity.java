/*
 * Lists either classes or the projects of one class, and reports the tapped item through the event
 * bus before closing. Each start overload puts one list under its own extra, and init picks the
 * matching adapter. onItemClick then posts to SELECT_CLASS_ACTION or SELECT_PROJECT_ACTION,
 * depending on which list is present.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.ClassSelListAdapter;
import com.fenmefen.android.adapter.ProjSelListAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.CardProjectBean;

import java.io.Serializable;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 班级选择页面
 * 模块选择
 */
public class ProjectKindSelectActivity extends JRBaseActivity implements AdapterView.OnItemClickListener {

    ListView mListView;
    private List<CardProjectBean> mClassesList;
    private List<CardProjectBean.ProjectinfosBean> mProjectsList;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_project_kind_select;
    }

    /**
     * A null list returns without starting anything.
     */
    public static void start(Context context, List<CardProjectBean> classesList) {
        if (classesList == null) {
            return;
        }
        Intent intent = new Intent(context, ProjectKindSelectActivity.class);
        intent.putExtra("CLASS_LIST", (Serializable) classesList);
        context.startActivity(intent);
    }

    public static void start(Context context, CardProjectBean bean) {
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(context, ProjectKindSelectActivity.class);
        // Only the bean's project infos are passed, not the bean itself, so the selection posts a
        // ProjectinfosBean.
        intent.putExtra("PROJECT_LIST", (Serializable) bean.getProjectinfos());
        context.startActivity(intent);
    }


    @Override
    protected void initViews() {
        super.initViews();
        mListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("选择");

        mClassesList = (List<CardProjectBean>) getIntent().getSerializableExtra("CLASS_LIST");
        mProjectsList = (List<CardProjectBean.ProjectinfosBean>) getIntent().getSerializableExtra("PROJECT_LIST");
        if (mClassesList != null) {
            ClassSelListAdapter adapter = new ClassSelListAdapter(this, mClassesList);
            mListView.setAdapter(adapter);
        }
        // If both extras were present, the project adapter would replace the class adapter because
        // it is set last.
        if (mProjectsList != null) {
            ProjSelListAdapter adapter = new ProjSelListAdapter(this, mProjectsList);
            mListView.setAdapter(adapter);
        }

        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // size >= position + 1 is a bounds check: position 2 needs at least 3 items.
        if (mClassesList != null && mClassesList.size() >= position + 1) {
            EventBus.getDefault().post(mClassesList.get(position), "SELECT_CLASS_ACTION");
            finish();
        }

        if (mProjectsList != null && mProjectsList.size() >= (position + 1)) {
            EventBus.getDefault().post(mProjectsList.get(position), "SELECT_PROJECT_ACTION");
            finish();
        }
    }

}
