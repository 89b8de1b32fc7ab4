package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The exams' part of the stand-in's state (BackendState.exam, key "exam" of the seed): the
 * settings of each kind of exam, the weld choices, and every paper with its questions, answers,
 * marks, switch count and score. ExamApi builds papers from the question bank (BackendState.questions).
 */
public class ExamState {

    /** Kinds of paper: 培训考核 (mock), 随堂练习, 正式考试, 实操考试. */
    public static final String COMMON = "common";
    public static final String PRACTICE = "practice";
    public static final String SPECIAL = "special";
    public static final String SCT = "sct";

    /** One kind of exam's settings. */
    public static class Setting {
        /** The paper's name, as the history lists it. */
        public String name = "";
        public int questionCount = 5;
        public double passScore = 60;
        /** Submitted papers allowed for an account's project; 0 = no limit. */
        public int maxAttempts;
        /** Time allowed for a paper. */
        public int minutes = 60;
        /** With the attempts used up, refuse with 40650 (free times apply) instead of 40601. */
        public boolean timesApply;
        /** A submitted paper is marked when its score is first asked for (result 0 until then). */
        public boolean markLater;
    }

    /** A paper drawn for an account's project. */
    public static class Paper {
        public int paperId;
        public long accountid;
        public int apid;
        public String kind = COMMON;
        /** Its number among the account's papers of this kind for the project, from 1. */
        public int xh;
        /** The questions' stbh, question n is stbh.get(n - 1). */
        public List<Integer> stbh = new ArrayList<>();
        /** The saved answers ("" = not answered) and marks ("1" = flagged), by question. */
        public List<String> answers = new ArrayList<>();
        public List<String> flags = new ArrayList<>();
        /** The question last asked for, given again for questionnum -1. */
        public int current = 1;
        public long startedAt;
        public String examDate = "";
        public String typeId = "";
        public String methodIds = "";
        public String outlines = "";
        public boolean committed;
        public boolean forced;
        /** Scored (with committed): score and result hold. */
        public boolean marked;
        public double score;
        /** 0 not marked yet, 1 passed, 2 failed. */
        public int result;
        /** Screen switches reported by the limit requests. */
        public int switches;
        /** The screen recording reported by specialexam/screencap. */
        public String screencapFileId = "";
        public String screencapPath = "";
    }

    /** Settings by kind (COMMON, PRACTICE, SPECIAL, SCT). */
    public Map<String, Setting> settings = new LinkedHashMap<>();
    /** WeldTypeResultBean.SubBean: id, xmmc. */
    public List<JsonObject> weldTypes = new ArrayList<>();
    public List<JsonObject> weldMethods = new ArrayList<>();
    public List<Paper> papers = new ArrayList<>();
    public int nextPaperId = 5001;
    /** Requests for more attempts (POST times-apply): accountid, apid, type. */
    public List<JsonObject> timesApplies = new ArrayList<>();

    public Setting setting(String kind) {
        Setting s = settings.get(kind);
        return s == null ? new Setting() : s;
    }

    public Paper paper(int paperId) {
        for (Paper p : papers) {
            if (p.paperId == paperId) return p;
        }
        return null;
    }
}
