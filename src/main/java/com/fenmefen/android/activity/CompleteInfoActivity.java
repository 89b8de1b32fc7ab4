/*
 * Collects missing profile fields, showing only the rows the caller's CompleteInfoConfig enables.
 * Nation and education choices are loaded from the server, and their first entry becomes the
 * default; sex defaults to 男. Saving checks the visible text fields, sends the values (null for
 * hidden ones), writes the shown text fields back into the cached login user, then posts the
 * config's type under COMPLETE_USER_INFO_SUCCESS and finishes. Back is swallowed with a toast, so
 * saving is the only way this screen ends on its own.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.CompleteInfoConfig;
import com.fenmefen.android.entity.UserInfoBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.utils.LogUtils;

import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 用于用户完善信息
 */
public class CompleteInfoActivity extends JRBaseActivity {

    /**
     * Row containers whose visibility follows the config; the save check reads these visibilities
     * to decide which fields are required.
     */
    LinearLayout mLlUserEducation;
    LinearLayout mLlUserNation;
    LinearLayout mLlUserSex;
    LinearLayout mLlUserIdCard;
    LinearLayout mLlUserWorkUnit;
    LinearLayout mLlUserName;
    EditText mEtUserIdCard;
    EditText mEtUserWorkUnit;
    EditText mEtUserName;
    Spinner mSpinnerUserSex;
    Spinner mSpinnerUserNation;
    Spinner mSpinnerUserEducation;

    //跳转到本页面的类型，完善成功后随通知发出
    private int type;
    /**
     * Read from the SHOW_CONFIG extra in init; it drives visibility, the request arguments and the
     * cached-user update.
     */
    private CompleteInfoConfig config;

    //民族下拉框
    private List<String> nationDataList;
    //文化程度下拉框
    private List<String> educationDataList;

    /**
     * Remain null when their row is hidden or their data never loaded, and are sent as they stand.
     */
    private String sexText;
    private String nationText;
    private String educationText;

    public static void start(Context context, CompleteInfoConfig config) {
        Intent i = new Intent(context, CompleteInfoActivity.class);
        // Passed as a Parcelable extra under SHOW_CONFIG and read back in init.
        i.putExtra("SHOW_CONFIG", config);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_complete_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mEtUserName = findViewById(R.id.et_user_name);
        mEtUserWorkUnit = findViewById(R.id.et_user_workunit);
        mEtUserIdCard = findViewById(R.id.et_user_id_card);

        mLlUserName = findViewById(R.id.ll_user_name);
        mLlUserWorkUnit = findViewById(R.id.ll_user_workunit);
        mLlUserIdCard = findViewById(R.id.ll_user_id_card);
        mLlUserSex = findViewById(R.id.ll_user_sex);
        mLlUserNation = findViewById(R.id.ll_user_nation);
        mLlUserEducation = findViewById(R.id.ll_user_education);

        mSpinnerUserSex = findViewById(R.id.spinner_user_sex);
        mSpinnerUserNation = findViewById(R.id.spinner_user_nation);
        mSpinnerUserEducation = findViewById(R.id.spinner_user_education);
        findViewById(R.id.btn_user_save).setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("完善信息");

        //接收完善信息参数
        config = getIntent().getParcelableExtra("SHOW_CONFIG");
        // A missing extra falls back to a default config instead of failing, with a warning
        // logged.
        if (config == null) {
            LogUtils.w("信息完善参数CompleteInfoConfig为空");
            config = new CompleteInfoConfig();
        }
        type = config.getType();

        //根据需要展示的选项进行布局装配
        mLlUserName.setVisibility(config.isShowName() ? View.VISIBLE : View.GONE);
        mLlUserWorkUnit.setVisibility(config.isShowCompany() ? View.VISIBLE : View.GONE);
        mLlUserIdCard.setVisibility(config.isShowIdCard() ? View.VISIBLE : View.GONE);
        mLlUserSex.setVisibility(config.isShowSex() ? View.VISIBLE : View.GONE);
        mLlUserNation.setVisibility(config.isShowNation() ? View.VISIBLE : View.GONE);
        mLlUserEducation.setVisibility(config.isShowEducation() ? View.VISIBLE : View.GONE);

        //性别默认选取男
        if (config.isShowSex()) {
            sexText = "男";
        }

        //加载民族数据
        if (config.isShowNation()) {
            getNationsRequest();
        }

        //加载学历数据
        if (config.isShowEducation()) {
            getEducationsRequest();
        }

        //性别选择
        mSpinnerUserSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 maps to 男 and any other position to 女, matching the default set above
                // only while the spinner lists 男 first.
                sexText = i == 0 ? "男" : "女";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * 修改用户填写App的信息
     */
    private void modifyUserInfoReq() {
        showLoadingDialog();
        // Hidden text fields are sent as null, and three further arguments are always null.
        addSubscription(HTTP_HELPER.modifyUserInfoReq(config.isShowName() ? mEtUserName.getText().toString() : null, // 姓名
                null,
                config.isShowCompany() ? mEtUserWorkUnit.getText().toString() : null, //工作单位
                null,
                null,
                config.isShowIdCard() ? mEtUserIdCard.getText().toString() : null, // 身份证号
                sexText,
                nationText,
                educationText)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JSONObject>() {


                    @Override
                    public void onSubNext(JSONObject jsonObject) {
                        toast("保存成功");
                        // Only the shown text fields are copied into the cached user; sex, nation
                        // and education are sent to the server but not stored locally here.
                        UserInfoBean userInfo = app.getLoginUser();
                        if (config.isShowName()) {
                            userInfo.setUsername(mEtUserName.getText().toString());
                        }
                        if (config.isShowCompany()) {
                            userInfo.setWorkunit(mEtUserWorkUnit.getText().toString());
                        }
                        if (config.isShowIdCard()) {
                            userInfo.setIdcard(mEtUserIdCard.getText().toString());
                        }
                        app.saveLoginUser(userInfo);
                        // The type received at start is echoed back so the listener can tell which
                        // flow asked for the information.
                        EventBus.getDefault().post(type, "COMPLETE_USER_INFO_SUCCESS");
                        finish();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                })
        );
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only shows this toast and the screen stays open.
        toast("请先完善上述信息");
    }

    final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //验证数据
            if (mLlUserName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mEtUserName.getText())) {
                toast("请填写您的姓名");
                return;
            }
            if (mLlUserWorkUnit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mEtUserWorkUnit.getText())) {
                toast("请填写工作单位");
                return;
            }
            // The ID check only rejects fewer than 18 characters; the content is not inspected.
            if (mLlUserIdCard.getVisibility() == View.VISIBLE && mEtUserIdCard.getText().length() < 18) {
                toast("请正确填写18位身份证号码");
                return;
            }

            modifyUserInfoReq();
        }
    };

    /**
     * 获得民族下拉框数据
     */
    private void getNationsRequest() {
        // No loading dialog here; the spinner simply stays empty until the list arrives.
        addSubscription(HTTP_HELPER.getNationsReq()
                .subscribe(new RxSubscriber<List<String>>() {
                    @Override
                    public void onSubNext(List<String> strings) {
                        nationDataList = strings;
                        // The first entry is taken as the default so a nation is sent even if the
                        // user never opens the spinner.
                        nationText = strings.get(0);
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(CompleteInfoActivity.this, android.R.layout.simple_spinner_item, nationDataList);
                        //设置下拉框格式
                        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                        //下拉框绑定数据源
                        mSpinnerUserNation.setAdapter(adapter);
                        // The listener is attached only after the adapter exists and maps the
                        // chosen position back to nationDataList.
                        mSpinnerUserNation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                if (nationDataList != null && nationDataList.size() > 0) {
                                    nationText = nationDataList.get(i);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                })
        );
    }

    /**
     * 获得文化程度下拉框数据
     */
    private void getEducationsRequest() {
        // Loaded the same way as the nation list, without a loading dialog.
        addSubscription(HTTP_HELPER.getEducationsReq()
                .subscribe(new RxSubscriber<List<String>>() {
                    @Override
                    public void onSubNext(List<String> strings) {
                        educationDataList = strings;
                        // The first entry becomes the default education, so a value is sent
                        // without any selection.
                        educationText = strings.get(0);
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(CompleteInfoActivity.this, android.R.layout.simple_spinner_item, educationDataList);
                        //设置下拉框格式
                        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                        //下拉框绑定数据源
                        mSpinnerUserEducation.setAdapter(adapter);
                        // Maps the selected position back to educationDataList to keep
                        // educationText in step with the spinner.
                        mSpinnerUserEducation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                if (educationDataList != null && educationDataList.size() > 0) {
                                    educationText = educationDataList.get(i);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                })
        );
    }
}
