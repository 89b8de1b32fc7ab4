/*
 * Checks the pure project helpers with fixed inputs. ProjectValidityHelper.evaluate decides
 * whether a project is not started, available or expired at a given instant.
 * ProjectListDisplayHelper folds expired projects behind one toggle row. ExamStartEvaluation picks
 * an exam target from a named rule and builds its URL, and VrTrainingUtils marks VR projects and
 * rewrites session URLs. Beans are built either through setters or, in timed, by Gson from JSON.
 * Each validity test passes its own now instead of reading the clock, so the results are fixed.
 */
package com.fenmefen.android.utils;

import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.entity.RuleBean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The project rules that choosing and entering a project rest on. */
public class ProjectRulesTest {

    private static Date at(String dateTime) throws Exception {
        // Parses with the default locale and time zone into the instant each test hands to
        // evaluate as now; a malformed string surfaces as the checked exception the tests declare.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateTime);
    }

    private static ProjectBean project(String expired, String bindingTime, String expirationTime) {
        ProjectBean bean = new ProjectBean();
        bean.setExpired(expired);
        bean.setBindingTime(bindingTime);
        bean.setExpirationTime(expirationTime);
        return bean;
    }

    // the date-times come from the server's project list, as the app reads them
    private static ProjectBean timed(String bindingDateTime, String expirationDateTime) {
        // Filled through JSON rather than setters so the date-time fields are set as a parsed
        // server row sets them; bindingTime is fixed before every now used here, so only the two
        // date-times decide the result.
        JsonObject json = new JsonObject();
        json.addProperty("expired", "no");
        json.addProperty("bindingTime", "2024-05-01");
        json.addProperty("bindingDateTime", bindingDateTime);
        json.addProperty("expirationDateTime", expirationDateTime);
        return new Gson().fromJson(json, ProjectBean.class);
    }

    @Test
    public void validityByTimeQuantum() throws Exception {
        Date now = at("2024-05-10 12:00:00");
        ProjectBean bean = timed("2024-05-10 12:00:01", null);
        // Binding one second after now gives NOT_STARTED, and the display time is the
        // bindingDateTime string exactly as given.
        ProjectValidityHelper.Result notYet = ProjectValidityHelper.evaluate(bean, null, "1", now);
        assertEquals(ProjectValidityHelper.Status.NOT_STARTED, notYet.getStatus());
        assertEquals("2024-05-10 12:00:01", notYet.getDisplayTime());

        // An expiration equal to now still counts as AVAILABLE, so the end bound is inclusive; one
        // second earlier, below, gives EXPIRED.
        bean = timed("2024-05-10 12:00:00", "2024-05-10 12:00:00");
        assertEquals(ProjectValidityHelper.Status.AVAILABLE,
                ProjectValidityHelper.evaluate(bean, null, "1", now).getStatus());
        bean = timed("2024-05-10 12:00:00", "2024-05-10 11:59:59");
        assertEquals(ProjectValidityHelper.Status.EXPIRED,
                ProjectValidityHelper.evaluate(bean, null, "1", now).getStatus());
    }

    @Test
    public void validityByBindingDateAndExpiredFlag() throws Exception {
        Date now = at("2024-05-10 12:00:00");
        // A null bean and an expired flag of "yes" are both EXPIRED, whatever the dates and other
        // arguments.
        assertEquals(ProjectValidityHelper.Status.EXPIRED,
                ProjectValidityHelper.evaluate(null, null, null, now).getStatus());
        assertEquals(ProjectValidityHelper.Status.EXPIRED,
                ProjectValidityHelper.evaluate(project("yes", null, null), null, null, now).getStatus());

        ProjectBean future = project("no", "2024-06-01", "2025-06-01");
        // With getWay "0" the binding date 2024-06-01 lies after now, so the result is
        // NOT_STARTED, displayed with the date string as given.
        ProjectValidityHelper.Result result = ProjectValidityHelper.evaluate(future, "0", "0", now);
        assertEquals(ProjectValidityHelper.Status.NOT_STARTED, result.getStatus());
        assertEquals("2024-06-01", result.getDisplayTime());
        // getWay "1" skips the binding date; no expiration time skips it too
        assertEquals(ProjectValidityHelper.Status.AVAILABLE,
                ProjectValidityHelper.evaluate(future, "1", "0", now).getStatus());
        assertEquals(ProjectValidityHelper.Status.AVAILABLE,
                ProjectValidityHelper.evaluate(project("no", "2024-06-01", null), "0", "0", now).getStatus());
    }

    @Test
    public void expiredProjectsFoldBehindOneToggle() {
        ProjectBean active = project("no", null, null);
        ProjectBean expired1 = project("yes", null, null);
        ProjectBean expired2 = project("yes", null, null);
        // The null entry is dropped: folded holds the one active project followed by a toggle
        // counting 2, and open holds active, toggle, then both expired projects in source order,
        // which puts expired1 at index 2.
        List<ProjectBean> source = Arrays.asList(expired1, active, null, expired2);

        List<ProjectListDisplayHelper.DisplayItem> folded = ProjectListDisplayHelper.buildDisplayItems(source, false);
        assertEquals(2, folded.size());
        assertTrue(folded.get(0).isProject());
        assertTrue(folded.get(1).isExpiredToggle());
        assertEquals(2, folded.get(1).getExpiredCount());

        List<ProjectListDisplayHelper.DisplayItem> open = ProjectListDisplayHelper.buildDisplayItems(source, true);
        assertEquals(4, open.size());
        assertEquals(expired1, open.get(2).getProject());
        // Without expired projects no toggle row is added, and a null source yields an empty list
        // rather than an exception.
        assertEquals(1, ProjectListDisplayHelper.buildDisplayItems(Collections.singletonList(active), false).size());
        assertTrue(ProjectListDisplayHelper.buildDisplayItems(null, true).isEmpty());
    }

    private static RuleBean rule(String name, String result) {
        RuleBean bean = new RuleBean();
        bean.setRule_name(name);
        bean.setRule_result(result);
        return bean;
    }

    @Test
    public void examStartEvaluationTargets() {
        String name = ExamStartEvaluation.RULE_NAME;
        // Only the rule named RULE_NAME is read, and its result is trimmed first, so " 0 " gives
        // CONTINUE.
        assertEquals(ExamStartEvaluation.Target.CONTINUE,
                ExamStartEvaluation.resolve(Arrays.asList(rule("other", "12_34"), rule(name, " 0 ")), "12", "34"));
        // A comma-separated list of '_' pairs is searched entry by entry after trimming; " 12_34"
        // matches the two ids, giving CUSTOM.
        assertEquals(ExamStartEvaluation.Target.CUSTOM,
                ExamStartEvaluation.resolve(Collections.singletonList(rule(name, "9_9, 12_34")), "12", "34"));
        // Entries must match as a whole: "12_34_5" has an extra part and "12_" an empty second
        // part, so nothing matches and NORMAL is returned.
        assertEquals(ExamStartEvaluation.Target.NORMAL,
                ExamStartEvaluation.resolve(Collections.singletonList(rule(name, "12_34_5,12_")), "12", "34"));
        try {
            // A blank result is refused with IllegalArgumentException instead of falling back to
            // NORMAL.
            ExamStartEvaluation.resolve(Collections.singletonList(rule(name, " ")), "12", "34");
            throw new AssertionError("a blank rule result must be refused");
        } catch (IllegalArgumentException expected) {
            // the caller shows its error path
        }
        // The token is form-encoded, space to '+' and '&' to '%26', so it cannot split the query
        // string.
        assertEquals("https://wap.primary.example/evaluationFor?apid=7&token=a+b%26c&isApp=1",
                ExamStartEvaluation.buildUrl(true, ExamStartEvaluation.Target.CUSTOM, 7, "a b&c"));
    }

    @Test
    public void vrProjectAndSessionUrl() {
        ProjectBean vr = new ProjectBean();
        vr.setProjectFlag("1");
        vr.setProjectid("0996");
        // projectFlag alone decides: "1" marks a VR project, and the same bean with "0" is not
        // one.
        assertTrue(VrTrainingUtils.isVrProject(vr));
        vr.setProjectFlag("0");
        assertFalse(VrTrainingUtils.isVrProject(vr));

        // The parameters go before the '#' fragment and are joined with '&' when a query exists or
        // '?' when none does; source=android is added only when no source is present, so the third
        // case keeps source=ios.
        assertEquals("https://vr.example/s?id=1&disableGyroscope=1&source=android#top",
                VrTrainingUtils.appendDisableGyroscopeParam("https://vr.example/s?id=1#top"));
        assertEquals("https://vr.example/s?disableGyroscope=1&source=android",
                VrTrainingUtils.appendDisableGyroscopeParam("https://vr.example/s"));
        assertEquals("https://vr.example/s?source=ios&disableGyroscope=1",
                VrTrainingUtils.appendDisableGyroscopeParam("https://vr.example/s?source=ios"));
        // A null URL passes through as null.
        assertNull(VrTrainingUtils.appendDisableGyroscopeParam(null));
    }
}
