/*
 * Filters a chapter list by study progress. A chapter counts as learned only when its progress
 * text parses to exactly 100, and the mode ALL, LEARNED or UNLEARNED picks which chapters are
 * kept. isEnabled decides whether filtering applies at all, and filter always returns a new list.
 * indexOfChapter then finds a chapter's position by id in such a list.
 */
package com.fenmefen.android.utils;

import com.fenmefen.android.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;

public final class CourseStudyFilter {

    public static final String EXTRA_FILTER = "PARAM_COURSE_STUDY_FILTER";
    public static final int REQUEST_PLAYER = 10003;

    public static final int ALL = 0;
    public static final int LEARNED = 1;
    public static final int UNLEARNED = 2;

    private CourseStudyFilter() {
    }

    public static boolean isEnabled(Integer studyFlag) {
        // True only when studyFlag equals 2; a null flag gives false rather than throwing, because
        // equals is called on the constant.
        return Integer.valueOf(UNLEARNED).equals(studyFlag);
    }

    public static boolean isCompleted(String progressRate) {
        if (progressRate == null) {
            return false;
        }
        String normalizedProgress = progressRate.trim();
        // Accepts digits with an optional fraction and an optional trailing percent sign. So
        // "100", "100.0" and "100%" pass, while "-5", an empty string or "1e2" are rejected.
        if (!normalizedProgress.matches("\\d+(?:\\.\\d+)?%?")) {
            return false;
        }
        // Example: "100.00%" becomes "100.00", parses to 100.0 and returns true; "99.9" returns
        // false.
        return Double.parseDouble(normalizedProgress.replace("%", "")) == 100D;
    }

    public static List<ChapterBean> filter(List<ChapterBean> source, boolean enabled, int filter) {
        List<ChapterBean> result = new ArrayList<>();
        if (source == null) {
            return result;
        }
        // When filtering is disabled, or the mode is unknown, every chapter is kept.
        int current = enabled ? normalize(filter) : ALL;
        for (ChapterBean chapterBean : source) {
            if (current == ALL) {
                result.add(chapterBean);
                continue;
            }
            boolean learned = isCompleted(chapterBean.getProgressRate());
            if ((current == LEARNED && learned) || (current == UNLEARNED && !learned)) {
                result.add(chapterBean);
            }
        }
        return result;
    }

    public static int indexOfChapter(List<ChapterBean> chapters, int chapterId) {
        for (int i = 0; chapters != null && i < chapters.size(); i++) {
            // Returns the index of the first match, or -1 when the list is null or nothing
            // matches.
            if (chapters.get(i).getChapterId() == chapterId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps anything other than 1 or 2 to ALL; for example 5 becomes 0.
     */
    public static int normalize(int filter) {
        if (filter == LEARNED || filter == UNLEARNED) {
            return filter;
        }
        return ALL;
    }
}
