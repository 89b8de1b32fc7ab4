/*
 * Turns a project list into rows for a list screen. Active projects come first in their original
 * order. If any project is expired, one toggle row follows with the expired count, and the expired
 * projects follow it only when the toggle is expanded. Null entries are dropped. DisplayItem is
 * the immutable row type, built only through its two factory methods.
 */
package com.fenmefen.android.utils;

import com.fenmefen.android.entity.ProjectBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectListDisplayHelper {
    private ProjectListDisplayHelper() {
    }

    public static List<DisplayItem> buildDisplayItems(List<ProjectBean> sourceProjects,
                                                      boolean expiredExpanded) {
        if (sourceProjects == null || sourceProjects.isEmpty()) {
            // Null or empty input returns an immutable empty list, while every other path returns
            // a mutable ArrayList.
            return Collections.emptyList();
        }
        List<ProjectBean> activeProjects = new ArrayList<>();
        List<ProjectBean> expiredProjects = new ArrayList<>();
        for (ProjectBean projectBean : sourceProjects) {
            // Only the exact string "yes" marks a project expired; null or any other value counts
            // as active.
            if (projectBean != null && "yes".equals(projectBean.getExpired())) {
                expiredProjects.add(projectBean);
            } else if (projectBean != null) {
                activeProjects.add(projectBean);
            }
        }

        List<DisplayItem> displayItems = new ArrayList<>();
        for (ProjectBean projectBean : activeProjects) {
            displayItems.add(DisplayItem.project(projectBean));
        }
        if (expiredProjects.isEmpty()) {
            return displayItems;
        }

        // Example: 3 active and 2 expired projects give 4 rows when collapsed (3 projects plus a
        // toggle with count 2) and 6 rows when expanded.
        displayItems.add(DisplayItem.expiredToggle(expiredProjects.size(), expiredExpanded));
        if (expiredExpanded) {
            for (ProjectBean projectBean : expiredProjects) {
                displayItems.add(DisplayItem.project(projectBean));
            }
        }
        return displayItems;
    }

    /**
     * Rows built by buildDisplayItems are exactly one of the two kinds, because only non-null
     * beans are passed to project().
     */
    public static class DisplayItem {
        private final ProjectBean project;
        private final int expiredCount;
        private final boolean expiredExpanded;
        private final boolean expiredToggle;

        private DisplayItem(ProjectBean project,
                            int expiredCount,
                            boolean expiredExpanded,
                            boolean expiredToggle) {
            this.project = project;
            this.expiredCount = expiredCount;
            this.expiredExpanded = expiredExpanded;
            this.expiredToggle = expiredToggle;
        }

        static DisplayItem project(ProjectBean projectBean) {
            return new DisplayItem(projectBean, 0, false, false);
        }

        /**
         * Toggle rows hold no project, so isProject returns false for them.
         */
        static DisplayItem expiredToggle(int expiredCount, boolean expanded) {
            return new DisplayItem(null, expiredCount, expanded, true);
        }

        public boolean isProject() {
            return project != null;
        }

        public boolean isExpiredToggle() {
            return expiredToggle;
        }

        public ProjectBean getProject() {
            return project;
        }

        public int getExpiredCount() {
            return expiredCount;
        }

        public boolean isExpanded() {
            return expiredExpanded;
        }
    }
}
