/*
 * Binds a study card, given as a number and password, to a training project, or renews the current
 * project with a card. checkCardForm validates the inputs. In renew mode with a current project it
 * asks for confirmation and calls renewProjectRequest; otherwise getCardProjects fetches the
 * card's projects, locks the inputs and reveals the selection rows. Class and project picks come
 * back from ProjectKindSelectActivity as event-bus posts tagged SELECT_CLASS_ACTION and
 * SELECT_PROJECT_ACTION. These posts update classid, pzid and selectBean, which the bind button
 * then passes to bindCardReq.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.CardProjectBean;
import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.http.RxSubscriber;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BindCardActivity extends JRBaseActivity {

  EditText mEtCardNumber;
  ImageView mIvNumberClear;
  EditText mEtCardPassword;
  ImageView mIvPasswordClear;
  Button mBtnConfirm;
  TextView mTvStudyClass;
  TextView mTvStudyProj;
  Button mBtnBind;
  LinearLayout mLlRowClassSelect;
  LinearLayout mLlRowProjectSelect;
  TextView mTvTips2;
  TextView mTvTips3;
  /**
   * "-1" marks that nothing is selected yet; the event handlers and the bind button compare
   * against this marker.
   */
  private String classid ="-1";
  private String pzid = "-1";
  private String cardNumb;
  private String cardPwd;
  /**
   * Stays null until the card is confirmed by the server, and the selection rows refuse to open
   * while it is null.
   */
  private List<CardProjectBean> mProjectBeanList;
  private boolean toMyStudyPage;
  /**
   * Holds the last chosen class, which is passed on so that the project picker lists only that
   * class's projects.
   */
  private CardProjectBean selectBean;
  private boolean renew;

  public static void start(Context context, boolean toStudyPage) {
    Intent starter = new Intent(context, BindCardActivity.class);
    starter.putExtra("TO_MYSTUDY_PAGE", toStudyPage);
    context.startActivity(starter);
  }

  public static void start(Context context, String cardNumb, String cardPwd, boolean toStudyPage) {
    Intent starter = new Intent(context, BindCardActivity.class);
    starter.putExtra("TO_MYSTUDY_PAGE", toStudyPage);
    starter.putExtra("CARD_NUMBER", cardNumb);
    starter.putExtra("CARD_PASSWORD", cardPwd);
    context.startActivity(starter);
  }

  /**
   * No TO_MYSTUDY_PAGE extra is set here, so a renew launch reads it as false.
   */
  public static void startWithRenew(Context context) {
    Intent starter = new Intent(context, BindCardActivity.class);
    starter.putExtra("PARAM_RENEW", true);
    context.startActivity(starter);
  }

  @Override protected void initViews() {
    super.initViews();
    mEtCardNumber = findViewById(R.id.et_card_number);
    mIvNumberClear = findViewById(R.id.iv_number_clear);
    mEtCardPassword = findViewById(R.id.et_card_password);
    mIvPasswordClear = findViewById(R.id.iv_password_clear);
    mBtnConfirm = findViewById(R.id.btn_confirm);
    mTvStudyClass = findViewById(R.id.tv_study_class);
    mTvStudyProj = findViewById(R.id.tv_study_proj);
    mBtnBind = findViewById(R.id.btn_bind);
    mLlRowClassSelect = findViewById(R.id.ll_row_class_select);
    mLlRowProjectSelect = findViewById(R.id.ll_row_project_select);
    mTvTips2 = findViewById(R.id.tv_tips_2);
    mTvTips3 = findViewById(R.id.tv_tips_3);
    mIvNumberClear.setOnClickListener(onClickListener);
    mIvPasswordClear.setOnClickListener(onClickListener);
    mBtnConfirm.setOnClickListener(onClickListener);
    mLlRowClassSelect.setOnClickListener(onClickListener);
    mLlRowProjectSelect.setOnClickListener(onClickListener);
    mBtnBind.setOnClickListener(onClickListener);
  }

  @Override protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    toMyStudyPage = getIntent().getBooleanExtra("TO_MYSTUDY_PAGE", false);
    cardNumb = getIntent().getStringExtra("CARD_NUMBER");
    cardPwd = getIntent().getStringExtra("CARD_PASSWORD");
    renew = getIntent().getBooleanExtra("PARAM_RENEW", false);
    // 延期模式：修改标题并显示延期说明
    if (renew) {
      setTitle("项目延期");
      mTvTips2.setText(Html.fromHtml("2.延期项目默认是<font color='#F95E5E'>当前选择的项目</font>。"));
      mTvTips3.setText("3.该功能是对当前已经选择的项目进行的延期操作，新项目的剩余时间和剩余次数将添加到当前项目中。");
      mTvTips3.setVisibility(View.VISIBLE);
    } else {
      setTitle("项目绑定");
      mTvTips3.setVisibility(View.GONE);
    }

    mEtCardNumber.setText(cardNumb);
    mEtCardPassword.setText(cardPwd);
    mEtCardNumber.addTextChangedListener(accountTextWatcher);
    mEtCardPassword.addTextChangedListener(passwordTextWatcher);
    // When both values arrive prefilled through the intent, the card is checked at once without
    // waiting for the confirm button.
    if (!TextUtils.isEmpty(cardNumb) && !TextUtils.isEmpty(cardPwd)) checkCardForm();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_bind_card;
  }

  private void checkCardForm() {
    if (mEtCardNumber.getText().length() == 0) {
      toast("请填写学习卡号");
      mEtCardNumber.requestFocus();
      return;
    }

    if (mEtCardPassword.getText().length() == 0) {
      toast("请填写学习卡密码");
      mEtCardPassword.requestFocus();
      return;
    }

    // Renewal needs a current project for its id. Without one, a renew launch falls through to the
    // normal lookup-and-bind flow.
    if (renew && app.getProject() != null) {
      new AlertDialog.Builder(this).setMessage("确定要延期当前项目？")
          .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
          .setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            renewProjectRequest(mEtCardNumber.getText().toString(), mEtCardPassword.getText().toString());
          }).create().show();
    } else {
      getCardProjects(mEtCardNumber.getText().toString(), mEtCardPassword.getText().toString());
    }
  }

  private void renewProjectRequest(final String cardnumb, final String cardpwd) {
    showLoadingDialog();
    // doOnTerminate hides the loading dialog on both success and error, and addSubscription ties
    // the request to this screen.
    addSubscription(HTTP_HELPER.reNewProject(
        app.getProject().getApid(), cardnumb, cardpwd)
        .doOnTerminate(this::hideLoadingDialog).subscribe(new RxSubscriber<Map<String, Object>>() {
          @Override public void onSubNext(Map<String, Object> stringObjectMap) {
            toast("以上信息确认有效，续费成功！");
            finish();
          }

          @Override public void onSubError(Throwable e) {
            onRequestError(e);
          }
        }));
  }

  private void getCardProjects(final String cardnumb, final String cardpwd) {
    showLoadingDialog();
    addSubscription(HTTP_HELPER.cardProjectsReq(cardnumb, cardpwd)
        .doOnTerminate(this::hideLoadingDialog).subscribe(new RxSubscriber<List<CardProjectBean>>() {
          @Override public void onSubNext(List<CardProjectBean> cardProjectBeen) {
            // The confirmed number and password are stored so that binding later uses the values
            // the server accepted. Disabling the fields stops them from being edited afterwards.
            mProjectBeanList = cardProjectBeen;
            cardNumb = cardnumb;
            cardPwd = cardpwd;
            toast("以上信息确认有效，请选择培训种类和项目！");
            mEtCardNumber.setEnabled(false);
            mEtCardPassword.setEnabled(false);
            mBtnConfirm.setEnabled(false);
            mLlRowClassSelect.setVisibility(View.VISIBLE);
            mLlRowProjectSelect.setVisibility(View.VISIBLE);
            mBtnBind.setVisibility(View.VISIBLE);
          }

          @Override public void onSubError(Throwable e) {
            onRequestError(e);
          }
        }));
  }

  private final View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.iv_number_clear:
          mEtCardNumber.setText("");
          mEtCardNumber.requestFocus();
          break;
        case R.id.iv_password_clear:
          mEtCardPassword.setText("");
          mEtCardPassword.requestFocus();
          break;
        case R.id.btn_confirm:
          checkCardForm();
          break;
        case R.id.ll_row_class_select:
          // Class selection only makes sense after the card's project list has been loaded.
          if (mProjectBeanList == null) {
            toast("请先确认项目信息");
            return;
          }
          ProjectKindSelectActivity.start(BindCardActivity.this, mProjectBeanList);
          break;
        case R.id.ll_row_project_select:
          // The project row needs both the loaded list and a chosen class, and the checks run in
          // that order.
          if (mProjectBeanList == null) {
            toast("请先确认项目信息");
          } else if (selectBean == null) {
            toast("请先选择培训种类");
          } else {
            ProjectKindSelectActivity.start(BindCardActivity.this, selectBean);
          }
          break;
        case R.id.btn_bind:
          // cardNumb and cardPwd are non-empty here only if the intent supplied them or a lookup
          // succeeded; pzid must also be a real project id.
          if (!TextUtils.isEmpty(cardNumb) && !TextUtils.isEmpty(cardPwd)) {
            if("-1".equals(pzid)){
              toast("请先选择培训种类及项目");
              return;
            }
            bindCardReq(cardNumb, cardPwd, pzid);
          } else {
            toast("请先确认项目信息");
          }
          break;
      }
    }
  };

  private TextWatcher accountTextWatcher = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void afterTextChanged(Editable s) {
      if (s.length() == 0) {
        mIvNumberClear.setVisibility(View.INVISIBLE);
      } else {
        mIvNumberClear.setVisibility(View.VISIBLE);
      }
    }
  };

  private TextWatcher passwordTextWatcher = new TextWatcher() {
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void afterTextChanged(Editable s) {
      if (s.length() == 0) {
        mIvPasswordClear.setVisibility(View.INVISIBLE);
      } else {
        mIvPasswordClear.setVisibility(View.VISIBLE);
      }
    }
  };

  @Subscriber(tag = "SELECT_CLASS_ACTION") private void onClassSelectAction(CardProjectBean bean) {
    if (bean == null) return;
    // Choosing a different class clears the project and disables binding, because the old project
    // belongs to the previous class. Picking the same class again keeps the project.
    if (!classid.equals(bean.getId())) {
      mTvStudyProj.setText("");
      pzid ="-1";
      mBtnBind.setEnabled(false);
    }
    mTvStudyClass.setText(bean.getName());
    classid = bean.getId();
    selectBean = bean;
  }

  @Subscriber(tag = "SELECT_PROJECT_ACTION") private void onProjectSelectAction(
      CardProjectBean.ProjectinfosBean bean) {
    if (bean == null) return;
    mTvStudyProj.setText(bean.getName());
    // A real pzid, together with the enabled bind button, is what lets btn_bind proceed.
    pzid = bean.getId();
    mBtnBind.setEnabled(true);
  }

  private void bindCardReq(String cardnumb, String cardpwd, String pzid) {
    showLoadingDialog();
    addSubscription(HTTP_HELPER.bindStudyCardReq(cardnumb, cardpwd, pzid)
        .doOnTerminate(this::hideLoadingDialog).subscribe(new RxSubscriber<ProjectBean>() {
          @Override public void onSubNext(ProjectBean user) {
            toast("绑定成功");
            // When asked to, the bound project is saved and the main tab opens on its "my" page.
            // Otherwise listeners are told through a BIND_PROJECT_ACTION post; the screen finishes
            // either way.
            if (toMyStudyPage) {
              app.saveProject(user);
              MainTabActivity.startToMy(BindCardActivity.this);
            } else {
              EventBus.getDefault().post(true, "BIND_PROJECT_ACTION");
            }
            finish();
          }

          @Override public void onSubError(Throwable e) {
            onRequestError(e);
          }
        }));
  }
}
