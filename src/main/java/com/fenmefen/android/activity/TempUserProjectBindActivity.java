/*
 * Lets a temporary user pick one project and bind it to their account. init reads the user id and
 * account from the intent, sets up a list of project categories and loads them for that user.
 * Tapping a category opens a picker over its projects, and the pick is held in selectedBean and
 * shown in the tips line. The bind button requires a pick and sends the bind request with a reused
 * request id; on success it saves the account with the current token and opens the My tab of
 * MainTabActivity. An event-bus handler tagged SELECT_OUTLINE_ACTION puts an outline number on
 * savedProject and stores it.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.fenmefen.android.R;
import com.fenmefen.android.adapter.TempProjectListAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.entity.TempCategoryBean;
import com.fenmefen.android.entity.TempProjectBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.widget.RecycleViewDivider;
import com.fenmefen.core.utils.DisplayUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.Subscriber;

/**
 * 临时用户绑定项目
 */
public class TempUserProjectBindActivity extends JRBaseActivity implements TempProjectListAdapter.OnRvItemClickListener {

    RecyclerView mRecycleView;
    TextView tvSelectedTips;
    Button btnBind;

    private TempProjectListAdapter mAdapter;

    private long userId;
    private String accountStr;
    /**
     * Null until the picker confirms a choice; the bind button sends nothing while it is null.
     */
    private TempProjectBean selectedBean;
    /**
     * Set from the clock on the first bind attempt and reused for later attempts, so retries carry
     * the same id.
     */
    private String requestId;

    private ProjectBean savedProject;

    /**
     * userId must be non-zero, because init treats 0 as missing.
     */
    public static void start(Context context, long userId, String account) {
        Intent starter = new Intent(context, TempUserProjectBindActivity.class);
        starter.putExtra("PARAM_TEMP_USER_ID", userId);
        starter.putExtra("PARAM_TEMP_USER_ACCOUNT", account);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecycleView = (RecyclerView) findViewById(R.id.recycle_view);
        tvSelectedTips = (TextView) findViewById(R.id.tv_selected_tips);
        btnBind = (Button) findViewById(R.id.btn_bind);
        btnBind.setOnClickListener(v -> {
            if (selectedBean == null) {
                toast("请选择需要绑定的项目");
                return;
            }
            saveChoiceProjectRequest();
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_temp_user_proj_bind;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        setTitle("绑定项目");

        accountStr = getIntent().getStringExtra("PARAM_TEMP_USER_ACCOUNT");
        // Set to an empty string when absent, so the later saveToken call never receives null from
        // this field.
        if (accountStr == null) accountStr = "";

        userId = getIntent().getLongExtra("PARAM_TEMP_USER_ID", 0L);
        // 0 is the default for an absent extra, so it also means "missing".
        if (userId == 0) {
            toast("缺少必要参数");
            finish();
            return;
        }

        // Starts empty; getProjectListRequest fills it through setDatas.
        mAdapter = new TempProjectListAdapter(this, Collections.emptyList());
        mAdapter.setOnRvItemClickListener(this);
        LinearLayoutManager llManager = new LinearLayoutManager(this);
        llManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(llManager);
        mRecycleView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DisplayUtils.dp2px(this, 1), ContextCompat.getColor(this, R.color.windowBg)));
        mRecycleView.setAdapter(mAdapter);

        getProjectListRequest();
    }

    @Override
    public void onRvItemClick(View v, int postion, TempCategoryBean clickBean) {
        // A category with no projects opens no picker, so the picker always has at least one
        // option.
        if (clickBean.getProjectinfos() == null || clickBean.getProjectinfos().isEmpty()) {
            toast("该分类下暂无项目");
            return;
        }

        OptionsPickerView optionsPicker = new OptionsPickerBuilder(this, (option1, option2, option3, v1) -> {
            // option1 is the index picked from the same projectinfos list that filled the picker,
            // so it points at the chosen project, which is cast to TempProjectBean.
            selectedBean = (TempProjectBean) clickBean.getProjectinfos().get(option1);
            tvSelectedTips.setText(String.format(Locale.getDefault(), "已选项目：%s", selectedBean.getName()));
        }).build();
        optionsPicker.setPicker(clickBean.getProjectinfos());
        optionsPicker.show();
    }

    //region 网络请求
    private void getProjectListRequest() {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getTempProjectDataReq(userId)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<TempCategoryBean>>() {

                    @Override
                    public void onSubNext(List<TempCategoryBean> value) {
                        // An empty result shows a toast, then closes the screen after a 200 ms
                        // delay posted on the main looper.
                        if (value.size() == 0) {
                            toast("未获取到项目数据");
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                TempUserProjectBindActivity.this.finish();
                            }, 200);
                        } else
                            mAdapter.setDatas(value);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    private void saveChoiceProjectRequest() {
        if (TextUtils.isEmpty(requestId))
            requestId = String.valueOf(System.currentTimeMillis());

        showLoadingDialog();
        // The selected id is parsed with Integer.parseInt, so it must be a decimal string within
        // int range.
        addSubscription(HTTP_HELPER.bindTempUserProjectReq(userId, Integer.parseInt(selectedBean.getId()), requestId)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<ProjectBean>() {
                    @Override
                    public void onSubNext(ProjectBean projectBean) {
                        // Saves again the token that app already holds, now paired with the
                        // account passed in.
                        app.saveToken(app.getToken(), accountStr);

                        MainTabActivity.startToMy(TempUserProjectBindActivity.this);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    //endregion

    //region 事件总线
    @Subscriber(tag = "SELECT_OUTLINE_ACTION")
    private void onSelectOutlineAction(String outlineNum) {
        // An empty or null outline number stops here with a toast.
        if (TextUtils.isEmpty(outlineNum)) {
            toast("未获取到大纲编号");
            return;
        }

        // Puts the outline number on the kept project, saves it through app and opens the My tab;
        // without a kept project only a toast is shown.
        if (savedProject != null) {
            savedProject.setOutlineNum(outlineNum);
            app.saveProject(savedProject);
            MainTabActivity.startToMy(this);
        } else
            toast("为获取到绑定项目");
    }
    //endregion
}
