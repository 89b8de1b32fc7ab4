/*
 * Shows the current user's profile and lets them edit and save it. The fields start read-only; the
 * right navbar button switches to edit mode on the first press and sends the save request on the
 * second. Loading runs in sequence: the user info request fills the text fields and the sex
 * spinner, then the nation and education lists are fetched. Each spinner's selection listener
 * writes into sexText, nationText or educationText, and the save request sends those fields. The
 * face-photo row opens the capture screen with a request code, and event-bus results carrying that
 * code start a face update request or show an error.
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
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.FaceVerifyResult;
import com.fenmefen.android.entity.UserInfoBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.core.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class UserInfoActivity extends JRBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passed to the face photo screen and checked in both event-bus handlers, so results carrying
     * any other request code are ignored.
     */
    private static final int FACE_REQUEST_CODE_TJ = 10000;

    EditText mEtUserName;
    EditText mEtUserIdcard;
    EditText mEtUserTel;
    EditText mEtUserAddress;
    EditText mEtUserWorkunit;
    EditText mEtUserEmail;
    EditText mEtUserQq;
    TextView mTvNavActionRight;
    LinearLayout mLlRowModifyFace;
    Spinner mSpinnerUserSex;
    Spinner mSpinnerUserNation;
    Spinner mSpinnerUserEducation;

    /**
     * Decides what the right navbar button does next; it changes only in setEditState.
     */
    private boolean isEditing;
    private List<String> sexDataList;
    private List<String> nationDataList;
    private List<String> educationDataList;
    /**
     * The values sent on save; they stay null until the binding code or a spinner listener sets
     * them.
     */
    private String sexText, nationText, educationText;
    /**
     * Kept so the nation and education callbacks, which finish later, can decide whether to insert
     * a blank entry and what to preselect.
     */
    private UserInfoBean userInfoBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mEtUserName = findViewById(R.id.et_user_name);
        mEtUserIdcard = findViewById(R.id.et_user_idcard);
        mEtUserTel = findViewById(R.id.et_user_tel);
        mEtUserAddress = findViewById(R.id.et_user_address);
        mEtUserWorkunit = findViewById(R.id.et_user_workunit);
        mEtUserEmail = findViewById(R.id.et_user_email);
        mEtUserQq = findViewById(R.id.et_user_qq);
        mTvNavActionRight = findViewById(R.id.tv_navbar_action_right);
        mLlRowModifyFace = findViewById(R.id.ll_row_modify_face);
        mSpinnerUserSex = findViewById(R.id.spinner_user_sex);
        mSpinnerUserNation = findViewById(R.id.spinner_user_nation);
        mSpinnerUserEducation = findViewById(R.id.spinner_user_education);
        // One shared listener handles all four rows and dispatches on the view id.
        mTvNavActionRight.setOnClickListener(onClickListener);
        mLlRowModifyFace.setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_modify_pwd).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_delete_account).setOnClickListener(onClickListener);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_navbar_action_right:
                    //修改个人信息
                    if (!isEditing) {
                        setEditState(true);
                    } else {
                        checkFormData();
                    }
                    break;
                case R.id.ll_row_modify_face:
                    //修改人脸照片
                    UserFacePhotoActivity.start(UserInfoActivity.this, "login", "verification", FACE_REQUEST_CODE_TJ, true);
                    break;
                case R.id.ll_row_modify_pwd:
                    //修改密码
                    ModifyPasswordActivity.start(UserInfoActivity.this);
                    break;
                case R.id.ll_row_delete_account:
                    //删除用户
                    DeleteAccountActivity.start(UserInfoActivity.this);
                default:
                    break;
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("个人信息");
        // setEditState(false) sets the button label to the edit text and disables every editable
        // field before any data arrives.
        mTvNavActionRight.setVisibility(View.VISIBLE);
        setEditState(false);
        // The face row is shown only when sp holds true under ENABLE_USER_MODIFY_PHOTO; false is
        // passed as the default.
        boolean enableModifyPhoto = sp.getBoolean("ENABLE_USER_MODIFY_PHOTO", false);
        mLlRowModifyFace.setVisibility(enableModifyPhoto ? View.VISIBLE : View.GONE);
        getUserInfoReq();
    }

    private void getUserInfoReq() {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getUserInfoReq()
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<UserInfoBean>() {
                    @Override
                    public void onSubNext(UserInfoBean infoBean) {
                        // Stored before the list requests start, because their callbacks read it
                        // to pick the preselected entry.
                        userInfoBean = infoBean;
                        bindUserInfoToView(infoBean);
                        // Both list requests start only after user info has arrived; they run at
                        // the same time and either may finish first.
                        getNationsRequest();
                        getEducationsRequest();
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                    }
                }));
    }

    private void bindUserInfoToView(UserInfoBean infoBean) {
        mEtUserName.setText(infoBean.getUsername());
        // The ID card and telephone fields are filled but never enabled by setEditState, and the
        // save request does not send them.
        mEtUserIdcard.setText(infoBean.getIdcard());
        mEtUserTel.setText(infoBean.getTelephone());
        mEtUserAddress.setText(infoBean.getAddress());
        mEtUserWorkunit.setText(infoBean.getWorkunit());
        mEtUserEmail.setText(infoBean.getEmail());
        mEtUserQq.setText(infoBean.getQq());

        // The options are fixed; when the user has no sex set, a blank entry goes to index 0. For
        // example, an empty value gives ["", 男, 女], and the initial position 0 stands for no
        // choice.
        sexDataList = new ArrayList<>();
        sexDataList.add("男");
        sexDataList.add("女");
        if (TextUtils.isEmpty(infoBean.getSex())) {
            sexDataList.add(0, "");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sexDataList);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        mSpinnerUserSex.setAdapter(adapter);
        mSpinnerUserSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter was built from.
                if (sexDataList != null && sexDataList.size() > 0) {
                    sexText = sexDataList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Indexes 0 and 1 are correct here because the blank entry is inserted only when sex is
        // empty; a non-empty value matching neither option leaves the selection and sexText
        // untouched.
        if (!TextUtils.isEmpty(infoBean.getSex())) {
            if ("男".equals(infoBean.getSex())) {
                sexText = "男";
                mSpinnerUserSex.setSelection(0, true);
            } else if ("女".equals(infoBean.getSex())) {
                sexText = "女";
                mSpinnerUserSex.setSelection(1, true);
            }
        }
    }

    /**
     * No validation is done; a save press goes straight to the request.
     */
    private void checkFormData() {
        modifyUserInfoReq();
    }

    private void modifyUserInfoReq() {
        showLoadingDialog();
        // Sends the five editable text fields, a null sixth argument, and the three spinner values
        // as they stand at the moment of saving.
        addSubscription(HTTP_HELPER.modifyUserInfoReq(mEtUserName.getText().toString(),
                mEtUserAddress.getText().toString(),
                mEtUserWorkunit.getText().toString(),
                mEtUserEmail.getText().toString(),
                mEtUserQq.getText().toString(),
                null,
                sexText,
                nationText,
                educationText)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JSONObject>() {
                    @Override
                    public void onSubNext(JSONObject jsonObject) {
                        toast("保存成功");
                        // Only success returns the form to read-only; on error it stays in edit
                        // mode so the user can retry.
                        setEditState(false);
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                    }
                }));
    }

    private void setEditState(boolean isEdit) {
        isEditing = isEdit;
        if (isEdit) {
            mTvNavActionRight.setText("保存");
            mEtUserName.setEnabled(true);
            mEtUserAddress.setEnabled(true);
            mEtUserWorkunit.setEnabled(true);
            mEtUserEmail.setEnabled(true);
            mEtUserQq.setEnabled(true);
            mSpinnerUserSex.setEnabled(true);
            mSpinnerUserNation.setEnabled(true);
            mSpinnerUserEducation.setEnabled(true);
            // The cursor goes to the end of the name text and the keyboard opens on it.
            mEtUserName.requestFocus();
            mEtUserName.setSelection(mEtUserName.getText().length());
            AppUtils.openSoftInput(mEtUserName);
        } else {
            mTvNavActionRight.setText("编辑");
            mEtUserName.setEnabled(false);
            mEtUserAddress.setEnabled(false);
            mEtUserWorkunit.setEnabled(false);
            mEtUserEmail.setEnabled(false);
            mEtUserQq.setEnabled(false);
            mSpinnerUserSex.setEnabled(false);
            mSpinnerUserNation.setEnabled(false);
            mSpinnerUserEducation.setEnabled(false);
            AppUtils.hideSoftInput(mEtUserName);
        }
    }

    @Subscriber(tag = "UPLOAD_PIC_ONLY_SCUS_ACTION")
    private void onPhotoUploadScus(FaceVerifyResult result) {
        if (result.requestCode == FACE_REQUEST_CODE_TJ) {
            // Sends the ID card field's text, the uploaded file id and getProjectApId. Unlike the
            // other requests, it is not passed to addSubscription and shows no loading dialog.
            HTTP_HELPER.tjUpdateFacePhotoReq(mEtUserIdcard.getText().toString(), result.fileId, getProjectApId())
                    .subscribe(new RxSubscriber<Map<String, Object>>() {
                        @Override
                        public void onSubNext(Map<String, Object> stringMap) {
                            toast("修改成功");
                        }

                        @Override
                        public void onSubError(Throwable t) {
                            onRequestError(t);
                        }
                    });
        }
    }

    @Subscriber(tag = "UPLOAD_PIC_ONLY_FAIL_ACTION")
    private void onPhotoUploadFail(FaceVerifyResult result) {
        if (result.requestCode == FACE_REQUEST_CODE_TJ) {
            // Shows the message of the throwable carried in the result.
            toast(result.throwable.getMessage());
        }
    }

    private void getNationsRequest() {
        addSubscription(HTTP_HELPER.getNationsReq()
                .subscribe(new RxSubscriber<List<String>>() {
                    @Override
                    public void onSubNext(List<String> stringList) {
                        // A blank first entry is added only when the user has no nation.
                        // nationText then defaults to index 0, which is either that blank or the
                        // first value from the server.
                        if (userInfoBean != null && TextUtils.isEmpty(userInfoBean.getNation())) {
                            stringList.add(0, "");
                        }
                        nationDataList = stringList;
                        nationText = stringList.get(0);

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(UserInfoActivity.this, android.R.layout.simple_spinner_item, nationDataList);
                        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                        mSpinnerUserNation.setAdapter(adapter);
                        mSpinnerUserNation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (nationDataList != null && nationDataList.size() > 0) {
                                    nationText = nationDataList.get(position);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        if (!TextUtils.isEmpty(userInfoBean.getNation())) {
                            // A stored nation that is missing from the list falls back to index 0.
                            // For example, a value not present gives indexOf -1, which becomes 0.
                            int nationIndex = stringList.indexOf(userInfoBean.getNation());
                            if (nationIndex < 0) {
                                nationIndex = 0;
                            }
                            nationText = stringList.get(nationIndex);
                            mSpinnerUserNation.setSelection(nationIndex, true);
                        }
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                    }
                }));
    }

    private void getEducationsRequest() {
        addSubscription(HTTP_HELPER.getEducationsReq()
                .subscribe(new RxSubscriber<List<String>>() {
                    @Override
                    public void onSubNext(List<String> stringList) {
                        // Uses the same scheme as nations: a blank first entry when the user has
                        // no education, index 0 as the default, and the stored value preselected
                        // when the list contains it.
                        if (userInfoBean != null && TextUtils.isEmpty(userInfoBean.getEducation())) {
                            stringList.add(0, "");
                        }
                        educationDataList = stringList;
                        educationText = stringList.get(0);

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(UserInfoActivity.this, android.R.layout.simple_spinner_item, educationDataList);
                        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                        mSpinnerUserEducation.setAdapter(adapter);
                        mSpinnerUserEducation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (educationDataList != null && educationDataList.size() > 0) {
                                    educationText = educationDataList.get(position);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        if (!TextUtils.isEmpty(userInfoBean.getEducation())) {
                            // A stored education absent from the list selects index 0 instead of a
                            // negative position.
                            int eduIndex = stringList.indexOf(userInfoBean.getEducation());
                            if (eduIndex < 0) {
                                eduIndex = 0;
                            }
                            educationText = stringList.get(eduIndex);
                            mSpinnerUserEducation.setSelection(eduIndex, true);
                        }
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                    }
                }));
    }
}
