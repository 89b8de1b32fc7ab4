/*
 * A dialog pinned to the bottom of the screen that shows knowledge items in an eight-column grid,
 * with binding, selection and clicks handled by KnowledgeNumbsAdapter. The adapter exists from
 * construction, so setDatas, notifyItemChanged and the click listener work before the dialog is
 * first shown. The RecyclerView and window layout are set up in onCreate, which runs on the first
 * show. show(position) marks a current item, shows the dialog, then scrolls to that item.
 */
package com.fenmefen.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.KnowledgeNumbsAdapter;
import com.fenmefen.android.entity.KnowledgeListBean;
import com.fenmefen.core.utils.DisplayUtils;

import java.util.Collections;
import java.util.List;

public class KnowledgeNumbsDialog extends Dialog {

    private RecyclerView mRecyclerView;
    /**
     * Created with an empty list; this one adapter is reused for every show.
     */
    private KnowledgeNumbsAdapter mAdapter = new KnowledgeNumbsAdapter(getContext(), Collections.emptyList());

    public KnowledgeNumbsDialog(Context context) {
        this(context, R.style.CustomDialogBgTrans);
    }

    public KnowledgeNumbsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_knowledge_numbs);

        mRecyclerView = findViewById(R.id.recycle_view);
        // Eight items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 8);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        int itemCount = mAdapter.getItemCount();
        // More than 60 items (past seven full rows of eight) caps the grid at 220 dp so it
        // scrolls, and smaller lists keep the layout's height; this is checked only here, so it
        // reflects the data set before the first show.
        if(itemCount>60){
            //将recycleView的高度写死
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            layoutParams.height = DisplayUtils.dp2px(getContext(), 220);
            mRecyclerView.setLayoutParams(layoutParams);
        }

        // Full screen width at the bottom, with a slide-in animation style.
        getWindow().setGravity(Gravity.BOTTOM);
        // 获取屏幕宽高
        WindowManager windowManager = getWindow().getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = DisplayUtils.getScreenWidth();
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.AnimationDownUp);
    }

    public void setDatas(List<KnowledgeListBean> datas) {
        mAdapter.setDatas(datas);
    }

    public void notifyItemChanged(int position) {
        mAdapter.notifyItemChanged(position);
    }

    public void setOnItemClickListener(KnowledgeNumbsAdapter.OnMenuItemClickListener onItemClickListener) {
        mAdapter.setOnMenuItemClickListener(onItemClickListener);
    }

    /**
     * setCurrent comes before show so the first bind sees the current item; scrolling comes after
     * because mRecyclerView is only assigned in onCreate, which the first show triggers.
     */
    public void show(int position) {
        mAdapter.setCurrent(position);
        show();
        mRecyclerView.scrollToPosition(position);
    }
}
