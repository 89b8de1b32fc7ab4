/*
 * Checks CourseStudyFilter, which judges a chapter complete from its progress-rate text, filters a
 * chapter list by learned or unlearned, and finds a chapter's index by id. Also checks
 * TimesApplyHelper, which says whether an APIException's code offers the times-apply flow for a
 * given type.
 */
package com.fenmefen.android.utils;

import com.fenmefen.android.entity.ChapterBean;
import com.fenmefen.android.http.error.APIException;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that the course list and the times-apply offer rest on. */
public class StudyRulesTest {

    private static ChapterBean chapter(int id, String progressRate) {
        ChapterBean bean = new ChapterBean();
        bean.setChapterId(id);
        bean.setProgressRate(progressRate);
        return bean;
    }

    @Test
    public void courseStudyFilter() {
        assertTrue(CourseStudyFilter.isEnabled(CourseStudyFilter.UNLEARNED));
        assertFalse(CourseStudyFilter.isEnabled(null));
        // Complete means the trimmed value, percent sign included, reads as exactly 100; "99.99%"
        // and "-100" do not.
        assertTrue(CourseStudyFilter.isCompleted(" 100.0% "));
        assertFalse(CourseStudyFilter.isCompleted("99.99%"));
        assertFalse(CourseStudyFilter.isCompleted("-100"));

        List<ChapterBean> chapters = Arrays.asList(chapter(1, "100%"), chapter(2, "50%"), chapter(3, null));
        // With the filter off all three chapters come back; with it on, LEARNED keeps only the
        // 100% chapter and UNLEARNED keeps the 50% one and the one whose rate is null; an unknown
        // mode such as 9 leaves the list whole.
        assertEquals(3, CourseStudyFilter.filter(chapters, false, CourseStudyFilter.LEARNED).size());
        assertEquals(1, CourseStudyFilter.filter(chapters, true, CourseStudyFilter.LEARNED).size());
        List<ChapterBean> unlearned = CourseStudyFilter.filter(chapters, true, CourseStudyFilter.UNLEARNED);
        assertEquals(2, unlearned.size());
        assertEquals(3, CourseStudyFilter.filter(chapters, true, 9).size());
        // The lookup works within the filtered list: chapter 3 sits at index 1 there, and chapter
        // 1, filtered out, gives -1.
        assertEquals(1, CourseStudyFilter.indexOfChapter(unlearned, 3));
        assertEquals(-1, CourseStudyFilter.indexOfChapter(unlearned, 1));
    }

    @Test
    public void timesApplyIsOfferedOnlyForItsCode() {
        // Code 40550 matches only the knowledge type and 40650 the exam type; a null type still
        // accepts the exam code, and a null exception gives false.
        APIException knowledge = new APIException("used up", 40550, null);
        APIException exam = new APIException("used up", 40650, null);
        assertTrue(TimesApplyHelper.isTimesApplyCode(knowledge, TimesApplyHelper.TYPE_KNOWLEDGE));
        assertFalse(TimesApplyHelper.isTimesApplyCode(knowledge, TimesApplyHelper.TYPE_EXAM));
        assertTrue(TimesApplyHelper.isTimesApplyCode(exam, null));
        assertFalse(TimesApplyHelper.isTimesApplyCode(null, TimesApplyHelper.TYPE_EXAM));
    }
}
