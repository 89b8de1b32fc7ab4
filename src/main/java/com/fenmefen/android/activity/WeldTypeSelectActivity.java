/*
 * Loads the weld materials and weld methods of the current project from the server and builds one
 * radio button per material and one checkbox per method. Each control's tag holds its item id, and
 * the check listeners keep mTypeStr and mMethodsList matching the user's choice. The start button
 * joins the chosen method ids with commas, passes them with the material id to ExamActivity, and
 * closes this screen.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.WeldTypeResultBean;
import com.fenmefen.android.http.RxSubscriber;

import java.util.ArrayList;
import java.util.List;

public class WeldTypeSelectActivity extends JRBaseActivity {

    RadioGroup mRgWeldMaterial;
    LinearLayout mLlWeldMethods;

    /**
     * Id of the checked material; null until the user checks one.
     */
    private String mTypeStr;
    /**
     * Ids of the checked methods, in the order they were checked rather than display order.
     */
    private List<String> mMethodsList;

    public static void start(Context context) {
        Intent intent = new Intent(context, WeldTypeSelectActivity.class);
        context.startActivity(intent);
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_weld_type_select;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRgWeldMaterial = (RadioGroup) findViewById(R.id.rg_weld_material);
        mLlWeldMethods = (LinearLayout) findViewById(R.id.ll_weld_methods);
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            // e.g. checking ids "3" then "1" gives "3,1"; with nothing checked the string is
            // empty, and an unchosen material is passed as null.
            StringBuilder methodStr = new StringBuilder();
            for (int i = 0; i < mMethodsList.size(); i++) {
                methodStr.append(mMethodsList.get(i));
                if (i != mMethodsList.size() - 1) {
                    methodStr.append(",");
                }
            }
            ExamActivity.startByWeldTypeAndMethods(this, mTypeStr, methodStr.toString());
            finish();
        });
    }

    @Override protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("焊接培训考核选择");
        mMethodsList = new ArrayList<>();
        getWeldMethodsRequest();
    }

    private void getWeldMethodsRequest() {
        showLoadingDialog();
        // doOnTerminate hides the loading dialog whether the request succeeds or fails.
        addSubscription(HTTP_HELPER.getWeldTypeAndMethedReq(app.getProject().getApid())
                .doOnTerminate(() -> hideLoadingDialog())
                .subscribe(new RxSubscriber<WeldTypeResultBean>() {
                    @Override
                    public void onSubNext(WeldTypeResultBean bean) {
                        bindDataToView(bean.getTypes(), bean.getMethods());
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    private void bindDataToView(List<WeldTypeResultBean.SubBean> types, List<WeldTypeResultBean.SubBean> methods) {
        // Removing old views first makes a rebind replace the options instead of appending to
        // them.
        mRgWeldMaterial.removeAllViews();
        for(WeldTypeResultBean.SubBean bean:types){
            RadioButton radio = new RadioButton(this);
            // The tag is read back as a String by the listeners, so ids are expected to be
            // strings.
            radio.setTag(bean.getId());
            radio.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            radio.setText(bean.getXmmc());
            radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            radio.setTextColor(ContextCompat.getColor(this, R.color.text_black));
            // The RadioGroup unchecks the previous button, so mTypeStr always holds the latest
            // checked id.
            radio.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked) {
                    mTypeStr = (String) buttonView.getTag();
                }
            });
            mRgWeldMaterial.addView(radio);
        }
        mLlWeldMethods.removeAllViews();
        for(WeldTypeResultBean.SubBean bean:methods){
            CheckBox check = new CheckBox(this);
            check.setTag(bean.getId());
            check.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            check.setText(bean.getXmmc());
            check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            check.setTextColor(ContextCompat.getColor(this, R.color.text_black));
            // Unchecking removes the first equal id, keeping the list in step with the checked
            // boxes.
            check.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String tag = (String) buttonView.getTag();
                if(isChecked) {
                    mMethodsList.add(tag);
                } else {
                    mMethodsList.remove(tag);
                }
            });
            mLlWeldMethods.addView(check);
        }
    }
}
