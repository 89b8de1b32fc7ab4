package com.fenmefen.android.utils;

import com.fenmefen.android.Keys;

import java.util.Locale;

/**
 * Rules for the exam countdown and automatic submission, shared by the training exam
 * (ExamActivity, "common") and the formal exam (SpecialExamActivity, "special").
 * <p>
 * The organisation rule exam_is_auto_commit is a number whose bits switch automatic submission
 * on: 1 for the common exam, 2 for the special exam, so 3 means both and 0 (or any text that is
 * not a number) neither.
 */
public final class ExamAutoCommitHelper {

    private static final int AUTO_COMMIT_COMMON = 1;
    private static final int AUTO_COMMIT_SPECIAL = 2;

    /**
     * At or below this many seconds left the countdown is shown as a warning.
     */
    private static final int WARN_REMAINING_SECONDS = 5 * 60;

    private ExamAutoCommitHelper() {
    }

    /**
     * The rule text as a number: " 3 " gives 3; null, empty or not a number gives 0.
     */
    public static int parseExamAutoCommitRule(String rule) {
        if (rule == null) {
            return 0;
        }
        try {
            return Integer.parseInt(rule.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isCommonExamAutoCommitEnabled(int rule) {
        return (rule & AUTO_COMMIT_COMMON) != 0;
    }

    public static boolean isSpecialExamAutoCommitEnabled(int rule) {
        return (rule & AUTO_COMMIT_SPECIAL) != 0;
    }

    /**
     * The part of the stored auto-commit keys that tells papers apart, e.g. "special_123" or
     * "common_45".
     */
    public static String buildAutoCommitStateKey(boolean special, int paperId) {
        return (special ? "special_" : "common_") + paperId;
    }

    /**
     * Whether the result should be shown with the "time is up, submitted automatically" prompt:
     * when this app forced the submission, or when the recorded deadline (a wall-clock time in
     * milliseconds, 0 for none) has passed, so the server submitted it.
     */
    public static boolean shouldShowAutoCommitResultPrompt(long deadlineMillis, boolean forceSubmitted, long nowMillis) {
        return forceSubmitted || (deadlineMillis > 0 && nowMillis >= deadlineMillis);
    }

    /**
     * After a submission: the prompt is shown only for a forced submission while automatic
     * submission is switched on.
     */
    public static boolean shouldShowAutoCommitSubmitResultPrompt(boolean forceCommit, boolean autoCommitEnabled) {
        return forceCommit && autoCommitEnabled;
    }

    /**
     * Remaining time as "剩余时间 HH:mm:ss", e.g. 3725 gives "剩余时间 01:02:05". Negative counts
     * as 0.
     */
    public static String formatRemainingTimeText(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.getDefault(), "剩余时间 %02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /**
     * True in the last five minutes.
     */
    public static boolean shouldWarnRemainingTime(int seconds) {
        return seconds <= WARN_REMAINING_SECONDS;
    }

    /**
     * The codes with which the server refuses a formal exam because no attempts are left.
     */
    public static boolean isSpecialExamNoTimeErrorCode(int code) {
        return code == Keys.CODE_EXAM_NO_TIME || code == Keys.CODE_EXAM_TIMES_APPLY;
    }

    /**
     * The formal exam may be started while isExam is "1" (attempts left).
     */
    public static boolean canStartSpecialExam(String isExam) {
        return "1".equals(isExam);
    }

    /**
     * The question-number parameter of the formal exam question request: a number from 1 up is
     * sent as text, anything else (e.g. -1 for "the current question") as null, which leaves the
     * parameter out.
     */
    public static String buildOptionalQuestionNumberParam(int questionNum) {
        return questionNum > 0 ? String.valueOf(questionNum) : null;
    }

    /**
     * The entry check's type: "0" lets the user in, "1" lets the user in after showing the
     * message, anything else keeps the user out (the message says why).
     */
    public static boolean shouldEnterSpecialExamAfterVerify(String type) {
        return "0".equals(type) || "1".equals(type);
    }

    public static boolean shouldShowSpecialExamVerifyPromptBeforeEnter(String type) {
        return "1".equals(type);
    }
}
