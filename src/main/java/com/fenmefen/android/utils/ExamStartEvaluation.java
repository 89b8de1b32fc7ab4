/*
 * Decides from a list of server rules whether starting an exam first needs an evaluation page, and
 * builds that page's URL. resolve reads the first rule named exam_start_need_evaluate. A result of
 * "0" means continue, an entry matching the given apid and project id selects the custom page, and
 * anything else selects the normal page. buildUrl then picks a host from the online flag and a
 * path from the target, and appends the URL-encoded token. isSameProject compares two projects by
 * apid, project id and type.
 */
package com.fenmefen.android.utils;

import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.entity.RuleBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Objects;

public final class ExamStartEvaluation {

    public static final String RULE_NAME = "exam_start_need_evaluate";

    private ExamStartEvaluation() {
    }

    public static Target resolve(List<RuleBean> rules,
                                 String apid,
                                 String projectId) {
        String result = null;
        if (rules != null) {
            for (RuleBean ruleBean : rules) {
                // Only the first matching rule counts; null entries are skipped.
                if (ruleBean != null && RULE_NAME.equals(ruleBean.getRule_name())) {
                    result = ruleBean.getRule_result();
                    break;
                }
            }
        }
        if (result == null || result.trim().isEmpty()) {
            // A missing rule or a null or blank result is an error, not a default, so callers must
            // handle this exception.
            throw new IllegalArgumentException("Missing exam evaluation rule result");
        }
        result = result.trim();
        if ("0".equals(result)) {
            return Target.CONTINUE;
        }

        // Entries have the form "<apid>_<projectId>", separated by commas
        for (String key : result.split(",")) {
            // Limit -1 keeps trailing empty parts, so "12_" gives two parts; "1_2_3" gives three
            // and never matches. Example: result "3_7, 5_9" with apid "5" and projectId "9"
            // returns CUSTOM.
            String[] pair = key.trim().split("_", -1);
            if (pair.length == 2 && pair[0].equals(apid) && pair[1].equals(projectId)) {
                return Target.CUSTOM;
            }
        }
        return Target.NORMAL;
    }

    public static boolean isSameProject(ProjectBean first,
                                        ProjectBean second) {
        // Null on either side gives false; apid is compared with ==, and the other fields with
        // null-tolerant equals.
        return first != null && second != null
                && first.getApid() == second.getApid()
                && Objects.equals(first.getProjectid(), second.getProjectid())
                && Objects.equals(first.getType(), second.getType());
    }

    public static String buildUrl(boolean online,
                                  Target target,
                                  int apid,
                                  String token) {
        String host = online
                ? "https://wap.primary.example/"
                : "https://wap.secondary.example/";
        // Only CUSTOM uses the evaluationFor path; NORMAL and CONTINUE both get evaluation.
        String path = target == Target.CUSTOM ? "evaluationFor" : "evaluation";
        try {
            return host + path
                    + "?apid=" + apid
                    + "&token=" + URLEncoder.encode(token, "UTF-8")
                    + "&isApp=1";
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this branch is not expected to
            // run. A null token makes URLEncoder throw NullPointerException before reaching here.
            throw new AssertionError(e);
        }
    }

    /**
     * Result of resolve: CONTINUE means no evaluation, while NORMAL and CUSTOM choose the page
     * path used by buildUrl.
     */
    public enum Target {
        CONTINUE,
        NORMAL,
        CUSTOM
    }
}
