/*
 * Shows a paged list of wrongly answered questions, either the general set or the unit-test set,
 * chosen by a boolean intent extra that only startByUnit sets. init wires the adapter and list
 * view, then requests the first page, and each load-more callback requests the current page. The
 * success handler replaces or appends adapter data and advances the page only when a full page
 * arrives. Each batch is post-processed before it reaches the main thread: options are parsed and
 * the content field goes through RSAUtils.getServerValue. The navbar button resets the whole set
 * on the server after confirmation, and a right answer reported by the adapter deletes that
 * question on the server.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmefen.android.R;
import com.fenmefen.android.adapter.ErrorQuestionListAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.ErrorQuestionBean;
import com.fenmefen.android.entity.ErrorQuestionResult;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.utils.JrUtils;
import com.fenmefen.android.utils.RSAUtils;
import com.fenmefen.core.widget.LoadMoreListView;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 错题汇总 或者 单元测试题目
 */

public class ErrorQuestionsActivity extends JRBaseActivity implements LoadMoreListView.LoadMoreListener {

	/**
	 * Sent with every request and compared with the returned count, so a reply of exactly 20 items
	 * is read as "more may follow".
	 */
	private final int pageSize = 20;

	LoadMoreListView mListView;
	TextView mTvNavbarActionRight;

	private ErrorQuestionListAdapter mAdapter;

	/**
	 * 1-based page to fetch next; it only grows after a full page, so a short or failed page
	 * leaves it as is and the next request fetches the same page again.
	 */
	private int page = 1;
	/**
	 * Chooses the unit or the general endpoint for both fetching and resetting.
	 */
	private boolean isUnit;

	@Override protected int getLayoutResId() {
		return R.layout.activity_error_questions;
	}

	@Override protected void initViews() {
		super.initViews();
		mTvNavbarActionRight = (TextView) findViewById(R.id.tv_navbar_action_right);
		mListView = (LoadMoreListView) findViewById(R.id.listview);
	}

	@Override protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		isUnit = getIntent().getBooleanExtra("PARAM_IS_UNIT", false);
		setTitle(isUnit ? "单元测试错题" : "错题汇总");

		mTvNavbarActionRight.setText("清空重置");
		mTvNavbarActionRight.setOnClickListener(v -> showConfirmDialog());
		// Stays hidden until a successful load leaves the adapter with at least one item.
		mTvNavbarActionRight.setVisibility(View.GONE);

		mAdapter = new ErrorQuestionListAdapter(this, Collections.emptyList());
		// The adapter reports (position, bean) for a correctly answered question, which routes to
		// deleteErrorQuestion.
		mAdapter.setOnQuestionAnswerRightCallback(this::deleteErrorQuestion);
		mAdapter.setExamErrorPracticeEnable(app.getRulesConfig().examErrorPracticeEnable);
		mListView.setAdapter(mAdapter);

		mListView.setLoadMoreListener(this);
		// The list starts in the finished state; only a full page in the success handler switches
		// it to setLoadSuccess, which allows further load-more callbacks.
		mListView.setLoadFinish();
		mListView.setEmptyView(findViewById(R.id.tv_empty_tips));

		// Checked after the views are set up; finish plus return skips the first request.
		if (app.getProject() == null) {
			toast("抱歉，项目信息异常，请重新登录应用后重试");
			finish();
			return;
		}

		getErrorQuestions(getProjectApId(), page, pageSize, null);
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, ErrorQuestionsActivity.class));
	}

	public static void startByUnit(Context context) {
		Intent starter = new Intent(context, ErrorQuestionsActivity.class);
		starter.putExtra("PARAM_IS_UNIT", true);
		context.startActivity(starter);
	}

	/**
	 * Uses the page field, which the previous successful full page has already advanced.
	 */
	@Override public void onLoadingMore() {
		getErrorQuestions(getProjectApId(), page, pageSize, null);
	}

	private void showConfirmDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage("确定要重置错题汇总？")
				.setNegativeButton("取消", (di, which) -> di.dismiss())
				.setPositiveButton("重置", (di, which) -> {
					di.dismiss();
					resetErrorQuestions();
				})
				.create();
		dialog.show();
	}

	/**
	 * The loading dialog is hidden on both success and error through doOnTerminate; on success the
	 * local list is cleared and the screen closes, so no reload follows.
	 */
	private void resetErrorQuestions() {
		showLoadingDialog();
		((isUnit ? HTTP_HELPER.resetUnitErrorQuestions(getProjectApId()) :
				HTTP_HELPER.resetErrorQuestions(getProjectApId()))).doOnTerminate(
				this::hideLoadingDialog).subscribe(new RxSubscriber<String>() {

			@Override public void onSubNext(String s) {
				toast("错题汇总已重置");
				mAdapter.clearDatas();
				finish();
			}

			@Override public void onSubError(Throwable e) {
				onRequestError(e);
			}
		});
	}

	/**
	 * The page parameter shadows the field, so the handler reads the field through
	 * ErrorQuestionsActivity.this.page; errorId is null on every call in this class.
	 */
	private void getErrorQuestions(int apId, int page, int pageSize, String errorId) {
		showLoadingDialog();

		addSubscription((isUnit ? HTTP_HELPER.getUnitErrorQuestionsReq(apId, page, pageSize, errorId) :
				HTTP_HELPER.getErrorQuestionsReq(apId, page, pageSize, errorId)).subscribeOn(Schedulers.io())
				.map(ErrorQuestionResult::getQuestionlist)
				.flatMap(errorQuestionBeanList -> {
					// Each bean is changed in place: the option list comes from getStxx and the
					// content is replaced by the value RSAUtils.getServerValue returns.
					for (ErrorQuestionBean errorQuestionBean : errorQuestionBeanList) {
						errorQuestionBean.setOptionBeanList(
								JrUtils.parseOptionData("", errorQuestionBean.getStxx()));
						// RSA解密字符串
						errorQuestionBean.setStnr(RSAUtils.getServerValue(errorQuestionBean.getStnr()));
					}
					return Observable.just(errorQuestionBeanList);
				})
				.observeOn(AndroidSchedulers.mainThread())
				.doOnTerminate(this::hideLoadingDialog)
				.subscribe(new RxSubscriber<List<ErrorQuestionBean>>() {

					@Override public void onSubNext(List<ErrorQuestionBean> s) {
						if (ErrorQuestionsActivity.this.page == 1) {
							mAdapter.setDatas(s);
						} else {
							mAdapter.appendDatas(s);
						}

						// Example: 20 items on page 1 make page 2 and re-enable loading; 7 items
						// on page 3 show the toast, finish loading and keep page at 3.
						if (s.size() == pageSize) {
							ErrorQuestionsActivity.this.page++;
							mListView.setLoadSuccess();
						} else {
							if (ErrorQuestionsActivity.this.page != 1) {
								toast("没有更多了");
							}
							mListView.setLoadFinish();
						}

						// Based on the adapter's total count, not on this batch, so an empty later
						// page keeps the button visible.
						if (mAdapter.getCount() == 0) {
							mTvNavbarActionRight.setVisibility(View.GONE);
						} else {
							mTvNavbarActionRight.setVisibility(View.VISIBLE);
						}
					}

					@Override public void onSubError(Throwable e) {
						onRequestError(e);
						mListView.setLoadFailed();
					}
				}));
	}

	/**
	 * Out-of-range positions are ignored. On success the row is marked read-only rather than
	 * removed, so the positions of the other rows stay the same; the question is identified to the
	 * server by getStbh.
	 */
	private void deleteErrorQuestion(int position, ErrorQuestionBean errorQuestion) {
		if (position < 0 || position >= mAdapter.getCount()) {
			return;
		}

		showLoadingDialog();
		addSubscription(
				HTTP_HELPER.deleteErrorQuestionReq(getProjectApId(), errorQuestion.getStbh())
						.subscribe(new RxSubscriber<String>() {

							@Override public void onSubNext(String s) {
								hideLoadingDialog();
								mAdapter.setItemReadOnly(position);
							}

							@Override public void onSubError(Throwable e) {
								onRequestError(e);
							}
						}));
	}
}
