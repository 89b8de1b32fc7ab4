package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The study area's part of the stand-in's state (the seed's "study"): what each project
 * (by projectid) offers for study (courses with their chapters, the study parts, batch name, case
 * documents), the extras of bank questions (tags, case material, AI analyses), and per project
 * binding (by apid) its gates and what the study requests leave: answers, collections, mistakes,
 * study and stay time, chapter progress, captcha and presence checks.
 * <p>
 * The question bank itself is {@link BackendState#questions}; exam papers (in-class practice
 * included) are {@link ExamState#papers}.
 */
public class StudyState {

    /** A chapter of a courseware ("课件"), with its Tencent VOD file. */
    public static class Chapter {
        public int chapterId;
        public String chapterName = "";
        /** The unit ("单元") it belongs to. */
        public String unit = "";
        public int totalSeconds;
        public String videoId = "";
        public String videoSign = "";
        public String audioId = "";
        public String audioUrl = "";
        /** Knowledge points (Question.zsd) its in-class practice is drawn from. */
        public List<String> zsd = new ArrayList<>();
    }

    /** A courseware ("课件", kjid) of the online classroom. */
    public static class Course {
        public int courseId;
        public String courseName = "";
        public List<Chapter> chapters = new ArrayList<>();
    }

    /** What a project offers for study. */
    public static class Content {
        /** The study parts by contenttype: "1" online classroom, "6" knowledge practice, "5" exam. */
        public List<String> parts = new ArrayList<>();
        public List<Course> courses = new ArrayList<>();
        public String batchName = "";
        /** Case short-answer documents (CaseAnswerBean: kj_name, address; "{base}" = the stand-in). */
        public List<JsonObject> caseAnswers = new ArrayList<>();
    }

    /** What a bank question has beyond the shared Question fields. */
    public static class Extra {
        /** "often" (常考), "operation" (实操), "featured" (精选). */
        public List<String> tags = new ArrayList<>();
        /** The case material (materials) the question is asked about, 0 none. */
        public int questionId;
        /** AI analyses, given out one more each time they are asked for again. */
        public List<String> ai = new ArrayList<>();
    }

    /** The last answer of an account to a knowledge question. */
    public static class Answer {
        public String answer = "";
        public boolean correct;
    }

    /** How far an account has watched a chapter. */
    public static class Watch {
        public int watchedSeconds;
        public int lastPlayTime;
    }

    /** One project binding (apid): its gates (seeded) and what the study requests leave. */
    public static class Progress {
        // ------------------------------------------------ gates
        /** State polls of train-detail that still answer "1" (being prepared). */
        public int trainDetailPolls;
        /** Allowed login time "HH:mm-HH:mm" ("" any time); outside it the study data answers 61007. */
        public String loginWindow = "";
        /** A face check the chapter list asks for first: 40510, 49510 or 40512 (0 none). */
        public int courseCheck;
        /** A picture code after this many answers (0 never). */
        public int captchaEvery;
        /** 70003 (code typed into the question request) or 40507 (code picture + limit). */
        public int captchaKind = 70003;
        /** Knowledge questions that may be answered (0 no limit). */
        public int knowledgeAttempts;
        /** When they are used up: 40550 (free times apply) instead of 40501 (pay). */
        public boolean timesApply;
        /** Seconds of recorded study time between two presence checks (40530), 0 never. */
        public int presenceEvery;
        /** Projects (apid) shown as the package of this one. */
        public List<Integer> packageApids = new ArrayList<>();

        // ------------------------------------------------ built by requests
        public Map<Integer, Answer> answers = new LinkedHashMap<>();
        public Set<Integer> collected = new LinkedHashSet<>();
        public List<Integer> mistakes = new ArrayList<>();
        /** Questions answered wrong in in-class practice / unit tests. */
        public List<Integer> unitMistakes = new ArrayList<>();
        public Map<Integer, Watch> chapters = new LinkedHashMap<>();
        /** In-class practice papers: paperId → "chapter:<chapterId>" or "unit:<courseId>:<unit>". */
        public Map<Integer, String> practicePapers = new LinkedHashMap<>();
        /** Practice papers whose wrong answers were taken into unitMistakes. */
        public Set<Integer> absorbedPapers = new LinkedHashSet<>();
        /** Answers since the last picture code. */
        public int answeredSinceCode;
        /** The code the account must type ("" none due). */
        public String captcha = "";
        /** The key of the 40507 code picture last issued. */
        public String captchaKey = "";
        /** Study time recorded (userTestTimeRecord), seconds, by testFrom. */
        public Map<String, Integer> studySeconds = new LinkedHashMap<>();
        public int sinceCheck;
        public boolean presenceDue;
        /** Stay time per page (recordStayTime), seconds. */
        public Map<String, Integer> staySeconds = new LinkedHashMap<>();
        public List<JsonObject> suggestions = new ArrayList<>();
    }

    // ------------------------------------------------------------ seeded

    /** By projectid. */
    public Map<String, Content> contents = new LinkedHashMap<>();
    /** By stbh. */
    public Map<Integer, Extra> extras = new LinkedHashMap<>();
    /** Case materials by questionId (HTML). */
    public Map<Integer, String> materials = new LinkedHashMap<>();
    /** By apid. */
    public Map<String, Progress> progress = new LinkedHashMap<>();

    // ------------------------------------------------------------ look-ups (for routes and tests)

    /** The binding's progress, made when first asked for. */
    public synchronized Progress progress(int apid) {
        return progress.computeIfAbsent(String.valueOf(apid), k -> new Progress());
    }

    public synchronized Content content(String projectid) {
        Content c = contents.get(projectid);
        return c == null ? new Content() : c;
    }

    public synchronized Extra extra(int stbh) {
        Extra e = extras.get(stbh);
        return e == null ? new Extra() : e;
    }

    /** The chapter with this id in the project's courses, or null. */
    public synchronized Chapter chapter(String projectid, int chapterId) {
        for (Course c : content(projectid).courses) {
            for (Chapter ch : c.chapters) {
                if (ch.chapterId == chapterId) return ch;
            }
        }
        return null;
    }

    public synchronized Course course(String projectid, int courseId) {
        for (Course c : content(projectid).courses) {
            if (c.courseId == courseId) return c;
        }
        return null;
    }

    /** The account's watch of a chapter, made when first asked for. */
    public synchronized Watch watch(int apid, int chapterId) {
        return progress(apid).chapters.computeIfAbsent(chapterId, k -> new Watch());
    }
}
