/*
 * Detects a paper request that failed because its attempt quota is used up, and lets the user ask
 * for more attempts. A caller passes the APIException and paper type to isTimesApplyCode, and on a
 * match calls showTimesApplyDialog. The dialog's apply button runs applyTimes, which posts the
 * request through the activity's HTTP helper and closes the activity on success. Cancel also
 * closes the activity.
 */
package com.fenmefen.android.utils;

import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.error.APIException;

import org.json.JSONObject;

public final class TimesApplyHelper {

    public static final String TYPE_KNOWLEDGE = "knowledge";
    public static final String TYPE_EXAM = "exam";

    private static final String KNOWLEDGE_MESSAGE = "知识点练习次数已用完，您可申请免费增加次数，提交后等待管理员审核即可";
    private static final String EXAM_MESSAGE = "模拟考核次数已用完，您可申请免费增加次数，提交后等待管理员审核即可";
    private static final String APPLY_SUCCESS_MESSAGE = "已提交申请，审核通过后即可继续练习";

    private TimesApplyHelper() {
    }

    public static boolean isTimesApplyCode(APIException exception, String paperType) {
        if (exception == null) {
            return false;
        }

        // Only the knowledge type selects the first code; any other type, null included, is
        // checked against the exam code.
        int code = TYPE_KNOWLEDGE.equals(paperType) ? 40550 : 40650;
        return exception.getCode() == code;
    }

    public static void showTimesApplyDialog(final JRBaseActivity activity, final String paperType) {
        // Same fallback as above: any type other than knowledge gets the exam message.
        String message = TYPE_KNOWLEDGE.equals(paperType) ? KNOWLEDGE_MESSAGE : EXAM_MESSAGE;
        activity.alert(message, "取消", (dialog, which) -> {
            dialog.dismiss();
            activity.finish();
        }, "申请", (dialog, which) -> {
            dialog.dismiss();
            applyTimes(activity, paperType);
        });
    }

    private static void applyTimes(final JRBaseActivity activity, String paperType) {
        activity.showLoadingDialog();
        // The subscription goes to activity.addSubscription, and doOnTerminate hides the loading
        // dialog after either success or error.
        activity.addSubscription(activity.HTTP_HELPER
                .applyTimesReq(activity.getProjectApId(), paperType)
                .doOnTerminate(activity::hideLoadingDialog)
                .subscribe(new RxSubscriber<JSONObject>() {
                    @Override
                    public void onSubNext(JSONObject object) {
                        activity.toast(APPLY_SUCCESS_MESSAGE);
                        activity.finish();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        // On failure the activity stays open and the error goes to the activity's
                        // own handler.
                        activity.onRequestError(e);
                    }
                }));
    }
}
