/*
 * Identifies the VR training project, supplies its fixed list of knowledge items, and prepares H5
 * links for it. appendDisableGyroscopeParam adds disableGyroscope=1 and then source=android, each
 * through appendUrlParam. appendUrlParam skips a parameter whose name already appears and places a
 * new one before any fragment.
 */
package com.fenmefen.android.utils;

import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.entity.VrKnowledgeItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class VrTrainingUtils {

    private static final String VR_PROJECT_ID = "0996";
    private static final String VR_PROJECT_FLAG = "1";

    private static final String SOURCE_PARAM = "source=";
    private static final String SOURCE_VALUE = "source=android";
    private static final String DISABLE_GYROSCOPE_PARAM = "disableGyroscope=";
    private static final String DISABLE_GYROSCOPE_VALUE = "disableGyroscope=1";

    /**
     * The list is read-only and getKnowledgeList returns this same instance, so any add or remove
     * by a caller throws UnsupportedOperationException.
     */
    private static final List<VrKnowledgeItem> KNOWLEDGE_LIST = Collections.unmodifiableList(Arrays.asList(
            new VrKnowledgeItem("099630", "水上"),
            new VrKnowledgeItem("099631", "过山车"),
            new VrKnowledgeItem("099632", "滑道"),
            new VrKnowledgeItem("099633", "架空游览车"),
            new VrKnowledgeItem("099634", "赛车"),
            new VrKnowledgeItem("099635", "陀螺"),
            new VrKnowledgeItem("099636", "飞行塔"),
            new VrKnowledgeItem("099637", "观览车"),
            new VrKnowledgeItem("099638", "滑索"),
            new VrKnowledgeItem("099639", "小火车"),
            new VrKnowledgeItem("099640", "转马"),
            new VrKnowledgeItem("099641", "自控飞机")
    ));

    private VrTrainingUtils() {
    }

    public static boolean isVrProject(ProjectBean projectBean) {
        // Both the flag and the project id must match, and a null bean gives false.
        return projectBean != null
                && VR_PROJECT_FLAG.equals(projectBean.getProjectFlag())
                && VR_PROJECT_ID.equals(projectBean.getProjectid());
    }

    public static List<VrKnowledgeItem> getKnowledgeList() {
        return KNOWLEDGE_LIST;
    }

    public static String appendDisableGyroscopeParam(String h5Link) {
        // Null and empty links are returned unchanged.
        if (h5Link == null || h5Link.length() == 0) {
            return h5Link;
        }
        String result = appendUrlParam(h5Link, DISABLE_GYROSCOPE_PARAM, DISABLE_GYROSCOPE_VALUE);
        return appendUrlParam(result, SOURCE_PARAM, SOURCE_VALUE);
    }

    private static String appendUrlParam(String h5Link, String paramName, String paramValue) {
        // This is a plain substring test over the whole link, fragment included, so an existing
        // parameter of that name is kept whatever its value.
        if (h5Link.contains(paramName)) {
            return h5Link;
        }

        // Insert the parameter before any fragment part
        int fragmentIndex = h5Link.indexOf('#');
        String baseUrl = fragmentIndex >= 0 ? h5Link.substring(0, fragmentIndex) : h5Link;
        String fragment = fragmentIndex >= 0 ? h5Link.substring(fragmentIndex) : "";
        // Only the part before '#' is checked, so a '?' inside the fragment does not count.
        String separator = baseUrl.contains("?") ? "&" : "?";
        return baseUrl + separator + paramValue + fragment;
    }
}
