/*
 * Serves the exam routes from in-memory state, imitating the app's exam backend. A paper is drawn
 * only when the account has no open paper of that kind for the project. It is filled from the
 * objective questions (types 0 to 2), optionally filtered by the request's outlines, and shuffled
 * with the paper id as the seed. Answers, flags and screen switches accumulate on the paper until
 * it is submitted or its time is found to be up. Marking scores the share of answers whose letters
 * match the key out of 100 and compares it with the kind's pass mark. With markLater set, marking
 * waits until a score is first read.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import backend.BackendState.Account;
import backend.BackendState.Question;
import backend.ExamState.Paper;
import backend.ExamState.Setting;

import static backend.ExamState.COMMON;
import static backend.ExamState.PRACTICE;
import static backend.ExamState.SCT;
import static backend.ExamState.SPECIAL;
import static backend.JrBackend.fail;
import static backend.JrBackend.ok;

/**
 * Exams: the training (mock) exam and in-class practice (exam/questions, special "2"), the formal
 * (special) and practical (special/sct) exams, and the history. A paper is drawn from the question
 * bank when an account's project has none open; it keeps the answers, marks and screen switches,
 * and is scored against the key with the pass mark when it is submitted (or when its time is up).
 */
public final class ExamApi {

    /** 培训考核次数已用完（→ 缴费规则） */
    public static final int NO_TIME = 40601;
    /** 次数已用完，可免费申请增加次数 */
    public static final int TIMES_APPLY = 40650;
    /** 正式考试切屏次数超限：交卷 */
    public static final int SPECIAL_SWITCH_LIMIT = 60060;
    /** 培训考核切屏次数超限：交卷 */
    public static final int COMMON_SWITCH_LIMIT = 60061;
    private static final int BAD_REQUEST = AccountApi.BAD_REQUEST;

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ExamApi() {
    }

    static void register(JrBackend b) {
        BackendState s = b.state();

        // ---------------------------------------------------------------- mock exam / practice
        // 0 = an unfinished paper exists, 1 = none (as StudyApi answers for special 2)
        b.route("GET", "api/user/{apid}/exam/paper/exist", req -> {
            Account a = requireProject(s, req);
            JsonObject o = new JsonObject();
            o.addProperty("isExist", openPaper(s, a, apid(req), commonKind(req.param("special"))) == null ? 1 : 0);
            return ok(o);
        });

        b.route("GET", "api/user/{apid}/exam/weldselect", req -> {
            requireProject(s, req);
            JsonObject o = new JsonObject();
            o.add("types", JrBackend.GSON.toJsonTree(s.exam.weldTypes));
            o.add("methods", JrBackend.GSON.toJsonTree(s.exam.weldMethods));
            return ok(o);
        });

        b.route("GET", "api/user/{apid}/exam/questions", req -> {
            Account a = requireProject(s, req);
            String kind = commonKind(req.param("special"));
            Paper p = openOrDraw(s, a, apid(req), kind, req);
            return ok(questionPage(s, p, intParam(req.param("questionnum"), -1)));
        });

        b.route("GET", "api/user/{apid}/exam/questionlist", req -> {
            Account a = requireProject(s, req);
            Paper p = openPaper(s, a, apid(req), commonKind(req.param("special")));
            return ok(p == null ? new JsonArray() : directory(p));
        });

        b.route("GET", "api/user/{apid}/exam/question/{paperId}", req -> {
            Paper p = requireOpenPaper(s, req, req.pathVar("paperId"));
            return ok(questionPage(s, p, intParam(req.param("questionnum"), -1)));
        });

        b.route("POST", "api/user/{apid}/exam/question", req -> {
            Paper p = requireOpenPaper(s, req, req.bodyString("papercode"));
            int n = questionNum(p, req.bodyString("questionnum"));
            if (!String.valueOf(p.stbh.get(n - 1)).equals(req.bodyString("questioncode"))) {
                return fail(BAD_REQUEST, "试题编号不符");
            }
            p.answers.set(n - 1, req.bodyString("answer"));
            return ok(null);
        });

        b.route("POST", "api/user/{apid}/exam/mark", req -> {
            Paper p = requireOpenPaper(s, req, req.bodyString("papercode"));
            int n = questionNum(p, req.bodyString("questionnum"));
            p.flags.set(n - 1, "1".equals(req.bodyString("questionflag")) ? "1" : "0");
            return ok(null);
        });

        b.route("POST", "api/user/{apid}/exam/paper/{paperId}", req -> submit(s, req, COMMON, PRACTICE));
        b.route("POST", "api/user/{apid}/exam/paper/{paperId}/special", req -> submit(s, req, SPECIAL));
        b.route("POST", "api/user/{apid}/exam/paper/{paperId}/special/sct", req -> submit(s, req, SCT));

        b.route("GET", "api/user/{apid}/exam/paper/score/{paperId}", req -> {
            Paper p = requirePaper(s, req, req.pathVar("paperId"));
            if (!p.committed) {
                return fail(BAD_REQUEST, "试卷尚未提交");
            }
            markIfDue(s, p);
            return ok(paperResult(p));
        });

        b.route("GET", "api/user/{apid}/exam/paper/{paperId}/commitStatus", req -> {
            Paper p = requirePaper(s, req, req.pathVar("paperId"));
            JsonObject o = new JsonObject();
            if (p.committed) {
                markIfDue(s, p);
                o.addProperty("score", p.score);
                o.addProperty("result", p.result);
            } else {
                long left = secondsLeft(s, p);
                o.addProperty("time", Math.max(0, left));
                o.addProperty("needCommit", left <= 0);
            }
            return ok(o);
        });

        // 正式考试剩余时间（分钟）；时间已到时由后台交卷
        b.route("GET", "api/user/{apid}/exam/paper/{paperId}/getSurPlusTime", req -> {
            Paper p = requirePaper(s, req, req.pathVar("paperId"));
            long left = p.committed ? 0 : secondsLeft(s, p);
            if (!p.committed && left <= 0) {
                commit(s, p, true);
            }
            JsonObject o = new JsonObject();
            o.addProperty("time", (int) ((Math.max(0, left) + 59) / 60));
            if (p.committed) {
                markIfDue(s, p);
                o.addProperty("score", p.score);
                o.addProperty("result", p.result);
            }
            return ok(o);
        });

        b.route("POST", "api/user/{apid}/exam/commonExamLimit",
                req -> countSwitch(s, req, COMMON_SWITCH_LIMIT, "切屏次数已超过%d次，系统自动交卷"));
        b.route("POST", "api/user/{apid}/exam/SpecialExamLimit",
                req -> countSwitch(s, req, SPECIAL_SWITCH_LIMIT, "切屏次数已超过%d次，系统自动交卷"));

        // ---------------------------------------------------------------- formal / practical exam
        b.route("POST", "api/user/{apid}/exam/questions/special/verify", req -> {
            Account a = requireProject(s, req);
            int apid = apid(req);
            Setting set = s.exam.setting(SPECIAL);
            int left = set.maxAttempts - used(s, a, apid, SPECIAL);
            JsonObject o = new JsonObject();
            if (openPaper(s, a, apid, SPECIAL) != null || set.maxAttempts == 0 || left > 1) {
                o.addProperty("type", "0");
                o.addProperty("msg", "");
            } else if (left == 1) {
                o.addProperty("type", "1");
                o.addProperty("msg", "本次为您最后一次正式考试机会，请认真作答");
            } else {
                o.addProperty("type", "2");
                o.addProperty("msg", "您的正式考试次数已经用完");
            }
            return ok(o);
        });

        b.route("POST", "api/user/{apid}/exam/questions/special/score", req -> scoreInfo(s, req, SPECIAL));
        b.route("POST", "api/user/{apid}/exam/questions/special/sct/score", req -> scoreInfo(s, req, SCT));

        b.route("GET", "api/user/{apid}/exam/info", req -> {
            Paper p = requirePaper(s, req, req.param("paperCode"));
            Account a = s.accountById(p.accountid);
            JsonObject info = new JsonObject();
            info.addProperty("paperNumber", String.valueOf(p.paperId));
            info.addProperty("userName", a.username);
            JsonObject o = new JsonObject();
            o.add("examInfo", info);
            o.add("questionList", directory(p));
            return ok(o);
        });

        b.route("GET", "api/user/{apid}/exam/questions/special", req -> {
            Account a = requireProject(s, req);
            Paper p = openOrDraw(s, a, apid(req), SPECIAL, req);
            return ok(questionPage(s, p, intParam(req.param("questionnum"), -1)));
        });

        b.route("GET", "api/user/{apid}/exam/questions/special/sct", req -> {
            Account a = requireProject(s, req);
            Paper p = openOrDraw(s, a, apid(req), SCT, req);
            return ok(questionPage(s, p, intParam(req.param("questionnum"), -1)));
        });

        // 录屏：上传（POST api/public/files）后报告文件
        b.route("POST", "api/user/{apid}/exam/specialexam/screencap", req -> {
            Paper p = requirePaper(s, req, req.bodyString("paperCode"));
            String fileId = req.bodyString("fileId");
            if (!s.uploads.containsKey(fileId)) {
                return fail(BAD_REQUEST, "录屏文件不存在");
            }
            p.screencapFileId = fileId;
            p.screencapPath = req.bodyString("filePath");
            return ok(new JsonObject());
        });

        // ---------------------------------------------------------------- history
        b.route("GET", "api/user/{apid}/exam/history", req -> {
            Account a = requireProject(s, req);
            int apid = apid(req);
            List<Paper> done = new ArrayList<>();
            for (Paper p : s.exam.papers) {
                if (p.accountid == a.accountid && p.apid == apid && p.committed && !PRACTICE.equals(p.kind)) {
                    done.add(p);
                }
            }
            done.sort((x, y) -> Integer.compare(y.paperId, x.paperId));
            JsonArray list = new JsonArray();
            for (Paper p : page(done, req)) {
                markIfDue(s, p);
                JsonObject o = new JsonObject();
                o.addProperty("exam_date", p.examDate);
                o.addProperty("zyzl_mc", s.exam.setting(p.kind).name);
                o.addProperty("xh", p.xh);
                o.addProperty("score", p.score);
                o.addProperty("paperId", p.paperId);
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("examHistoryList", list);
            return ok(o);
        });

        // type 1 所有题目，0 只看错题
        b.route("GET", "api/user/{apid}/exam/paper/{paperId}/question", req -> {
            Paper p = requirePaper(s, req, req.pathVar("paperId"));
            if (!p.committed) {
                return fail(BAD_REQUEST, "试卷尚未提交");
            }
            double each = share(p);
            boolean wrongOnly = "0".equals(req.param("type"));
            List<Integer> nums = new ArrayList<>();
            for (int n = 1; n <= p.stbh.size(); n++) {
                if (!wrongOnly || !right(p.answers.get(n - 1), question(s, p.stbh.get(n - 1)).stda)) {
                    nums.add(n);
                }
            }
            JsonArray list = new JsonArray();
            for (int n : page(nums, req)) {
                Question q = question(s, p.stbh.get(n - 1));
                String answer = p.answers.get(n - 1);
                JsonObject o = new JsonObject();
                o.addProperty("th", n);
                o.addProperty("stlx", q.stlx);
                o.addProperty("tmnr", ServerSeal.seal(q.stnr));
                o.addProperty("stxx", q.stxx);
                o.addProperty("ksda", answer);
                o.addProperty("bzda", q.stda);
                o.addProperty("fz", each);
                o.addProperty("ydfs", right(answer, q.stda) ? each : 0);
                o.addProperty("stjx", q.stjx);
                o.addProperty("nonceStr", nonce(p, n));
                list.add(o);
            }
            return ok(list);
        });

        // 申请增加次数（知识点练习 / 培训考核），等待管理员审核
        b.route("POST", "api/user/{apid}/times-apply", req -> {
            Account a = requireProject(s, req);
            String type = req.param("type") == null ? "" : req.param("type");
            for (JsonObject o : s.exam.timesApplies) {
                if (o.get("accountid").getAsLong() == a.accountid && o.get("apid").getAsInt() == apid(req)
                        && o.get("type").getAsString().equals(type)) {
                    return fail(BAD_REQUEST, "已提交过申请，请等待审核");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("accountid", a.accountid);
            o.addProperty("apid", apid(req));
            o.addProperty("type", type);
            s.exam.timesApplies.add(o);
            return ok(null);
        });
    }

    // -------------------------------------------------------------------- papers

    private static String commonKind(String special) {
        return "2".equals(special) ? PRACTICE : COMMON;
    }

    private static Paper openPaper(BackendState s, Account a, int apid, String kind) {
        for (Paper p : s.exam.papers) {
            if (p.accountid == a.accountid && p.apid == apid && kind.equals(p.kind) && !p.committed) {
                return p;
            }
        }
        return null;
    }

    private static int used(BackendState s, Account a, int apid, String kind) {
        int n = 0;
        for (Paper p : s.exam.papers) {
            if (p.accountid == a.accountid && p.apid == apid && kind.equals(p.kind) && p.committed) n++;
        }
        return n;
    }

    /** The open paper, or a new one drawn from the bank while attempts are left. */
    private static Paper openOrDraw(BackendState s, Account a, int apid, String kind, BackendRequest req) {
        Paper open = openPaper(s, a, apid, kind);
        if (open != null) {
            return open;
        }
        Setting set = s.exam.setting(kind);
        int used = used(s, a, apid, kind);
        if (set.maxAttempts > 0 && used >= set.maxAttempts) {
            String what = SPECIAL.equals(kind) ? "正式考试" : SCT.equals(kind) ? "实操考试" : "培训考核";
            throw new JrBackend.Reject(set.timesApply ? TIMES_APPLY : NO_TIME, "您的" + what + "次数已经用完");
        }
        String outlines = req.param("outlines") == null ? "" : req.param("outlines");
        List<String> zsd = outlines.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(outlines.split(","));
        List<Integer> pool = new ArrayList<>();
        for (Question q : s.questions) {
            // 考卷只出客观题
            boolean objective = "0".equals(q.stlx) || "1".equals(q.stlx) || "2".equals(q.stlx);
            if (objective && (zsd.isEmpty() || zsd.contains(q.zsd))) {
                pool.add(q.stbh);
            }
        }
        int count = set.questionCount;
        if (PRACTICE.equals(kind) && intParam(req.param("testinclasscount"), 0) > 0) {
            count = intParam(req.param("testinclasscount"), 0);
        }
        if (pool.isEmpty() || pool.size() < count) {
            throw new JrBackend.Reject(BAD_REQUEST, "试题为空或不足，无法组卷");
        }
        Paper p = new Paper();
        p.paperId = s.exam.nextPaperId++;
        Collections.shuffle(pool, new Random(p.paperId));
        p.accountid = a.accountid;
        p.apid = apid;
        p.kind = kind;
        p.xh = used + 1;
        for (int i = 0; i < count; i++) {
            p.stbh.add(pool.get(i));
            p.answers.add("");
            p.flags.add("0");
        }
        p.startedAt = System.currentTimeMillis();
        p.typeId = req.param("typeId") == null ? "" : req.param("typeId");
        p.methodIds = req.param("methodIds") == null ? "" : req.param("methodIds");
        p.outlines = outlines;
        s.exam.papers.add(p);
        return p;
    }

    /** The account's paper of the project {apid} with this id; otherwise 400. */
    private static Paper requirePaper(BackendState s, BackendRequest req, String paperId) {
        Account a = requireProject(s, req);
        Paper p = s.exam.paper(intParam(paperId, -1));
        if (p == null || p.accountid != a.accountid || p.apid != apid(req)) {
            throw new JrBackend.Reject(BAD_REQUEST, "试卷不存在");
        }
        return p;
    }

    private static Paper requireOpenPaper(BackendState s, BackendRequest req, String paperId) {
        Paper p = requirePaper(s, req, paperId);
        if (p.committed) {
            throw new JrBackend.Reject(BAD_REQUEST, "试卷已提交");
        }
        return p;
    }

    private static int questionNum(Paper p, String questionnum) {
        int n = intParam(questionnum, 0);
        if (n < 1 || n > p.stbh.size()) {
            throw new JrBackend.Reject(BAD_REQUEST, "题号不存在：" + questionnum);
        }
        return n;
    }

    private static Object submit(BackendState s, BackendRequest req, String... kinds) {
        Paper p = requirePaper(s, req, req.pathVar("paperId"));
        if (!Arrays.asList(kinds).contains(p.kind)) {
            return fail(BAD_REQUEST, "试卷不存在");
        }
        if (p.committed) {
            return fail(BAD_REQUEST, "试卷已提交");
        }
        commit(s, p, "1".equals(req.bodyString("isForceCommit")));
        return ok(paperResult(p));
    }

    private static void commit(BackendState s, Paper p, boolean forced) {
        p.committed = true;
        p.forced = forced;
        p.examDate = LocalDateTime.now().format(DATE);
        if (!s.exam.setting(p.kind).markLater) {
            mark(s, p);
        }
    }

    private static void markIfDue(BackendState s, Paper p) {
        if (p.committed && !p.marked) {
            mark(s, p);
        }
    }

    /** A question's share of the full mark (100), whatever the paper's number of questions. */
    private static double share(Paper p) {
        return Math.round(1000.0 / p.stbh.size()) / 10.0;
    }

    /** Scores the answers against the key out of 100 (one decimal), result by the pass mark. */
    private static void mark(BackendState s, Paper p) {
        Setting set = s.exam.setting(p.kind);
        int rights = 0;
        for (int i = 0; i < p.stbh.size(); i++) {
            if (right(p.answers.get(i), question(s, p.stbh.get(i)).stda)) {
                rights++;
            }
        }
        double score = Math.round(1000.0 * rights / p.stbh.size()) / 10.0;
        p.score = score;
        p.result = score >= set.passScore ? 1 : 2;
        p.marked = true;
    }

    /** Right when the answer has exactly the key's letters, in any order. */
    private static boolean right(String answer, String key) {
        if (answer == null || answer.isEmpty()) return false;
        char[] x = answer.toCharArray();
        char[] y = key.toCharArray();
        Arrays.sort(x);
        Arrays.sort(y);
        return Arrays.equals(x, y);
    }

    private static long secondsLeft(BackendState s, Paper p) {
        long elapsed = (System.currentTimeMillis() - p.startedAt) / 1000;
        return s.exam.setting(p.kind).minutes * 60L - elapsed;
    }

    private static JsonObject paperResult(Paper p) {
        JsonObject o = new JsonObject();
        o.addProperty("paperId", p.paperId);
        o.addProperty("result", p.marked ? p.result : 0);
        o.addProperty("score", p.marked ? p.score : 0);
        o.addProperty("type", SPECIAL.equals(p.kind) || SCT.equals(p.kind) ? 1 : 0);
        return o;
    }

    private static Object countSwitch(BackendState s, BackendRequest req, int code, String message) {
        Paper p = requireOpenPaper(s, req, req.bodyString("paperId"));
        int max = intParam(req.bodyString("ruleValue"), 0);
        p.switches++;
        if (max > 0 && p.switches > max) {
            return fail(code, String.format(message, max));
        }
        JsonObject o = new JsonObject();
        o.addProperty("switchCount", p.switches);
        return ok(o);
    }

    private static Object scoreInfo(BackendState s, BackendRequest req, String kind) {
        Account a = requireProject(s, req);
        int apid = apid(req);
        Setting set = s.exam.setting(kind);
        Paper best = null;
        for (Paper p : s.exam.papers) {
            if (p.accountid == a.accountid && p.apid == apid && kind.equals(p.kind) && p.committed) {
                markIfDue(s, p);
                if (best == null || p.score > best.score) best = p;
            }
        }
        boolean canExam = openPaper(s, a, apid, kind) != null || set.maxAttempts == 0
                || used(s, a, apid, kind) < set.maxAttempts;
        JsonObject o = new JsonObject();
        o.addProperty("score", best == null ? "" : points(best.score));
        o.addProperty("result", best != null && best.result == 1 ? "1" : "0");
        o.addProperty("isExam", canExam ? "1" : "0");
        return ok(o);
    }

    // -------------------------------------------------------------------- views of a paper

    /** The question asked for (questionnum -1: the one last asked for) as QuestionBean, in a list. */
    private static JsonArray questionPage(BackendState s, Paper p, int questionnum) {
        int n = questionnum < 1 ? p.current : Math.min(questionnum, p.stbh.size());
        p.current = n;
        Question q = question(s, p.stbh.get(n - 1));
        JsonObject o = new JsonObject();
        o.addProperty("papercode", p.paperId);
        o.addProperty("questionnum", n);
        o.addProperty("questiontype", q.stlx);
        o.addProperty("questiontype_name", typeName(q.stlx));
        o.addProperty("questionflag", p.flags.get(n - 1));
        o.addProperty("papertype", p.kind);
        o.addProperty("papertype_name", s.exam.setting(p.kind).name);
        o.addProperty("answer", p.answers.get(n - 1));
        o.addProperty("nonceStr", nonce(p, n));
        o.addProperty("content", ServerSeal.seal(q.stnr));
        o.addProperty("options", q.stxx);
        o.addProperty("questioncode", String.valueOf(q.stbh));
        o.addProperty("questionId", 0);
        JsonArray list = new JsonArray();
        list.add(o);
        return list;
    }

    private static JsonArray directory(Paper p) {
        JsonArray list = new JsonArray();
        for (int n = 1; n <= p.stbh.size(); n++) {
            JsonObject o = new JsonObject();
            o.addProperty("papercode", p.paperId);
            o.addProperty("questionnum", n);
            o.addProperty("questionflag", p.flags.get(n - 1));
            o.addProperty("answered", p.answers.get(n - 1).isEmpty() ? "no" : "yes");
            list.add(o);
        }
        return list;
    }

    private static String nonce(Paper p, int n) {
        return String.valueOf(p.paperId * 100 + n);
    }

    private static String typeName(String stlx) {
        switch (stlx) {
            case "0":
                return "判断题";
            case "1":
                return "单选题";
            case "2":
                return "多选题";
            default:
                return "简答题";
        }
    }

    private static String points(double score) {
        return score == (long) score ? String.valueOf((long) score) : String.valueOf(score);
    }

    // -------------------------------------------------------------------- helpers

    private static Question question(BackendState s, int stbh) {
        Question q = s.question(stbh);
        if (q == null) {
            throw new IllegalStateException("no question " + stbh);
        }
        return q;
    }

    /** The logged-in account, which must have the project {apid}; otherwise 403 / 400. */
    private static Account requireProject(BackendState s, BackendRequest req) {
        Account a = AccountApi.requireAccount(s, req);
        if (a.project(req.pathVar("apid")) == null) {
            throw new JrBackend.Reject(BAD_REQUEST, "项目不存在");
        }
        return a;
    }

    private static int apid(BackendRequest req) {
        return Integer.parseInt(req.pathVar("apid"));
    }

    private static int intParam(String value, int fallback) {
        if (value == null || value.isEmpty()) return fallback;
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The limit / offset page of a list. */
    private static <T> List<T> page(List<T> all, BackendRequest req) {
        int offset = Math.max(0, intParam(req.param("offset"), 0));
        int limit = intParam(req.param("limit"), all.size());
        if (offset >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + Math.max(0, limit))));
    }
}
