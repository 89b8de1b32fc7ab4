/*
 * Binds a FindPasswordActivity's form: four edit fields (mEtAccount, mEtVcode, mEtNewPassword,
 * mEtConfirmPassword) plus seven clickable views. Each clickable view is wired to the activity's
 * onViewClicked through a debouncing listener. Each of the seven view fields keeps one clickable
 * view so unbind can detach its listener. unbind first nulls all eleven activity fields, then
 * clears the listeners, then lets the base binding unbind. Construction needs the layout in place,
 * and unbind may run only once.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class FindPasswordActivity_ViewBinding extends JRBaseActivity_ViewBinding {
    private FindPasswordActivity target;

    /**
     * One field per clickable view, in the order they are bound. All seven are non-null when
     * unbind runs, because the constructor either sets every one or throws.
     */
    private View view2131755241;
    private View view2131755153;
    private View view2131755244;
    private View view2131755247;
    private View view2131755250;
    private View view2131755252;
    private View view2131755253;

    /**
     * Searches the window's decor view, so it only finds the form once the activity's content view
     * has been set.
     */
    public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    /**
     * target is final because each anonymous listener captures it. All seven listeners call the
     * same onViewClicked, so the activity must branch on the view passed in, for example the
     * submit button versus a clear icon.
     */
    public FindPasswordActivity_ViewBinding(final FindPasswordActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
        // Each clickable view is looked up once with findRequiredView, then castView checks its
        // type for the field. A missing id or a wrong type throws with the quoted description.
        view = Utils.findRequiredView(source, R.id.iv_account_clear, "field 'mIvAccountClear' and method 'onViewClicked'");
        target.mIvAccountClear = Utils.castView(view, R.id.iv_account_clear, "field 'mIvAccountClear'", ImageView.class);
        view2131755241 = view;
        // A second click arriving before the debouncing listener re-enables itself is dropped. For
        // example, a fast double tap on the submit button reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The edit fields get no listeners, so unbind only nulls them.
        target.mEtVcode = Utils.findRequiredViewAsType(source, R.id.et_vcode, "field 'mEtVcode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_get_vcode, "field 'mTvGetVcode' and method 'onViewClicked'");
        target.mTvGetVcode = Utils.castView(view, R.id.tv_get_vcode, "field 'mTvGetVcode'", TextView.class);
        view2131755153 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEtNewPassword = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'mEtNewPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_new_pwd_clear, "field 'mIvNewPwdClear' and method 'onViewClicked'");
        target.mIvNewPwdClear = Utils.castView(view, R.id.iv_new_pwd_clear, "field 'mIvNewPwdClear'", ImageView.class);
        view2131755244 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'mEtConfirmPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_confirm_pwd_clear, "field 'mIvConfirmPwdClear' and method 'onViewClicked'");
        target.mIvConfirmPwdClear = Utils.castView(view, R.id.iv_confirm_pwd_clear, "field 'mIvConfirmPwdClear'", ImageView.class);
        view2131755247 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
        target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
        view2131755250 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The two switch icons are separate views with separate fields, though both go to the same
        // handler.
        view = Utils.findRequiredView(source, R.id.iv_password_switch_1, "field 'mIvPwdSwitch1' and method 'onViewClicked'");
        target.mIvPwdSwitch1 = Utils.castView(view, R.id.iv_password_switch_1, "field 'mIvPwdSwitch1'", ImageView.class);
        view2131755252 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_password_switch_2, "field 'mIvPwdSwitch2' and method 'onViewClicked'");
        target.mIvPwdSwitch2 = Utils.castView(view, R.id.iv_password_switch_2, "field 'mIvPwdSwitch2'", ImageView.class);
        view2131755253 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FindPasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtAccount = null;
        target.mIvAccountClear = null;
        target.mEtVcode = null;
        target.mTvGetVcode = null;
        target.mEtNewPassword = null;
        target.mIvNewPwdClear = null;
        target.mEtConfirmPassword = null;
        target.mIvConfirmPwdClear = null;
        target.mBtnSubmit = null;
        target.mIvPwdSwitch1 = null;
        target.mIvPwdSwitch2 = null;

        // Each listener removal pairs with a setOnClickListener call in the constructor. Adding a
        // clickable view there needs a matching view field and a matching pair of lines here.
        view2131755241.setOnClickListener(null);
        view2131755241 = null;
        view2131755153.setOnClickListener(null);
        view2131755153 = null;
        view2131755244.setOnClickListener(null);
        view2131755244 = null;
        view2131755247.setOnClickListener(null);
        view2131755247 = null;
        view2131755250.setOnClickListener(null);
        view2131755250 = null;
        view2131755252.setOnClickListener(null);
        view2131755252 = null;
        view2131755253.setOnClickListener(null);
        view2131755253 = null;

        // The base binding unbinds last, after all of this class's fields and listeners are
        // cleared.
        super.unbind();
    }
}
