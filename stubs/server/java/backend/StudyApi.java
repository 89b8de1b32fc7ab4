package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import backend.BackendState.Account;
import backend.BackendState.Question;
import backend.ExamState.Paper;
import backend.StudyState.Answer;
import backend.StudyState.Chapter;
import backend.StudyState.Content;
import backend.StudyState.Course;
import backend.StudyState.Progress;
import backend.StudyState.Watch;

import static backend.AccountApi.BAD_REQUEST;
import static backend.AccountApi.requireAccount;
import static backend.JrBackend.fail;
import static backend.JrBackend.ok;

/**
 * Study: the my-study dashboard (train detail, progress of the study parts, batch, package),
 * the online classroom (chapters, chapter detail, watch records, in-class practice and unit tests:
 * which are due, and drawing their papers, which ExamApi then serves), knowledge practice over the
 * question bank (by outline, type and flag; answers marked against the key; collections, mistakes,
 * stay and study time, AI analysis, suggestions; the attempt quota, picture codes and presence
 * checks), mistakes (knowledge and unit tests), question search and case documents.
 * <p>
 * Question text, answers and analysis go out sealed (ServerSeal) where the app opens them with
 * RSAUtils.getServerValue.
 */
public final class StudyApi {

    /** 知识点练习次数已用完（→ 缴费规则） */
    public static final int KNOWLEDGE_NO_TIME = 40501;
    /** 没有题目了 */
    public static final int NO_QUESTION = 40503;
    /** 需要图形验证码（public/verifycodepic + konwledge/limit） */
    public static final int PICTURE_CODE = 40507;
    /** 图形验证码错误 */
    public static final int PICTURE_CODE_WRONG = 40508;
    /** 请确认仍在学习 */
    public static final int PRESENCE_CHECK = 40530;
    /** 知识点练习次数已用完，可免费申请增加次数 */
    public static final int KNOWLEDGE_TIMES_APPLY = 40550;
    /** 不在规定的登录学习时间内 */
    public static final int OUTSIDE_LOGIN_TIME = 61007;
    /** 需要输入验证码（题目请求带 verifyCode） */
    public static final int QUESTION_CODE = 70003;

    private static final Random RANDOM = new Random();

    private StudyApi() {
    }

    static void register(JrBackend b) {
        BackendState s = b.state();

        // ---------------------------------------------------------------- dashboard
        b.route("GET", "api/user/{apid}/train-detail", req -> {
            Progress pr = s.study.progress(apid(requireProject(s, req)));
            JsonObject o = new JsonObject();
            o.addProperty("state", pr.trainDetailPolls > 0 ? "1" : "0");
            return ok(o);
        });

        b.route("GET", "api/user/{apid}/train-detail/state", req -> {
            Progress pr = s.study.progress(apid(requireProject(s, req)));
            if (pr.trainDetailPolls > 0) {
                pr.trainDetailPolls--;
            }
            JsonObject o = new JsonObject();
            o.addProperty("detail_state", pr.trainDetailPolls > 0 ? "1" : "0");
            return ok(o);
        });

        b.route("GET", "api/user/project/{apid}/studies", req -> {
            JsonObject p = requireProject(s, req);
            String window = s.study.progress(apid(p)).loginWindow;
            if (!window.isEmpty() && !inWindow(window, LocalTime.now())) {
                return fail(OUTSIDE_LOGIN_TIME, "请在规定的时间内登录学习！");
            }
            absorbPractice(s, p);
            return ok(studies(s, p));
        });

        b.route("GET", "api/user/batchNameOf/{apId}", req ->
                ok(new JsonPrimitive(content(s, requireProject(s, req)).batchName)));

        b.route("GET", "api/user/{apId}/packageProject", req -> {
            Account a = requireAccount(s, req);
            JsonObject p = requireProject(s, req);
            JsonArray list = new JsonArray();
            for (int packaged : s.study.progress(apid(p)).packageApids) {
                JsonObject q = a.project(String.valueOf(packaged));
                if (q != null) list.add(q.deepCopy());
            }
            return ok(list);
        });

        // 监管平台身份证认证：账号的身份证需已核验
        b.route("POST", "api/supervision/idCardAuthentication", req -> {
            Account a = requireAccount(s, req);
            if (a.idcard.isEmpty() || a.idNumCheck != 1) {
                return fail(BAD_REQUEST, "您的身份证信息未通过监管平台认证，请重新选择项目");
            }
            return ok(new JsonObject());
        });

        // ---------------------------------------------------------------- online classroom
        b.route("GET", "api/user/{apid}/courseware/{courseId}/chapters", req -> {
            JsonObject p = requireProject(s, req);
            Progress pr = s.study.progress(apid(p));
            if (pr.courseCheck != 0) {
                return fail(pr.courseCheck, pr.courseCheck == 40512 ? "请先上传人脸样照" : "需要拍照认证后才能够继续上课");
            }
            Course c = s.study.course(projectid(p), intOf(req.pathVar("courseId")));
            if (c == null) {
                return fail(BAD_REQUEST, "课件不存在");
            }
            absorbPractice(s, p);
            JsonArray list = new JsonArray();
            for (Chapter ch : c.chapters) {
                JsonObject o = new JsonObject();
                o.addProperty("chapterId", ch.chapterId);
                o.addProperty("chapterName", ch.chapterName);
                o.addProperty("courseId", c.courseId);
                o.addProperty("courseName", c.courseName);
                o.addProperty("totalTime", hms(ch.totalSeconds));
                o.addProperty("progressRate", rate(s.study.watch(apid(p), ch.chapterId), ch) + "%");
                o.addProperty("unit", ch.unit);
                o.addProperty("unitAnswered", !papersFor(s, p, unitLink(c, ch.unit)).isEmpty());
                o.addProperty("hascap", "0");
                list.add(o);
            }
            return ok(list);
        });

        b.route("GET", "api/user/{apid}/courseware/{courseId}/chapter/{chapterId}", req -> {
            JsonObject p = requireProject(s, req);
            Chapter ch = requireChapter(s, p, req);
            Watch w = s.study.watch(apid(p), ch.chapterId);
            JsonObject o = new JsonObject();
            o.addProperty("chapterId", ch.chapterId);
            o.addProperty("chapterName", ch.chapterName);
            o.addProperty("mediaName", ch.chapterName);
            o.addProperty("totalTime", hms(ch.totalSeconds));
            o.addProperty("totalSeconds", ch.totalSeconds);
            o.addProperty("lastPlayTime", w.lastPlayTime);
            o.addProperty("videoId", ch.videoId);
            o.addProperty("videoSign", ch.videoSign);
            o.addProperty("audioId", ch.audioId);
            o.addProperty("audioUrl", ch.audioUrl);
            o.addProperty("progressRate", rate(w, ch) + "%");
            return ok(o);
        });

        b.route("GET", "api/user/{apId}/courseware/v2/videoWatermark", req -> {
            Account a = requireAccount(s, req);
            requireProject(s, req);
            JsonObject o = new JsonObject();
            o.addProperty("videoWatermarkStr", a.username + " " + a.telephone);
            return ok(o);
        });

        // 观看记录：每条记录观看的秒数计入章节进度，最后一条的位置为下次开始播放的位置
        b.route("POST", "api/user/{apid}/courseware/{courseId}/chapter/{chapterId}/record/batch", req -> {
            JsonObject p = requireProject(s, req);
            Chapter ch = requireChapter(s, p, req);
            Watch w = s.study.watch(apid(p), ch.chapterId);
            JsonElement body = req.json();
            if (!body.isJsonArray()) {
                return fail(BAD_REQUEST, "观看记录格式错误");
            }
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                int step = r.has("timeStep") ? r.get("timeStep").getAsInt() : 0;
                int second = r.has("currSecond") ? r.get("currSecond").getAsInt() : 0;
                w.watchedSeconds = Math.min(ch.totalSeconds, w.watchedSeconds + Math.max(step, 0));
                w.lastPlayTime = Math.max(0, Math.min(second, ch.totalSeconds));
            }
            JsonObject o = new JsonObject();
            o.addProperty("progressRate", rate(w, ch) + "%");
            return ok(o);
        });

        // 随堂练习是否存在（special 2）：0 = 有未完成的练习（进行中的试卷，或已学完还未练习的章节）
        b.route("GET", "api/user/{apid}/exam/paper/exist", req -> {
            if (!"2".equals(req.param("special"))) {
                return null;
            }
            JsonObject p = requireProject(s, req);
            absorbPractice(s, p);
            boolean unitMode = "666".equals(practiceRule(s, p));
            boolean exists = openPractice(s, p) != null || (!unitMode && dueChapter(s, p) != null);
            JsonObject o = new JsonObject();
            o.addProperty("isExist", exists ? 0 : 1);
            return ok(o);
        });

        // 未通过的随堂练习：status 1 与章节
        b.route("GET", "api/user/{apid}/courseware/chapterPractice", req -> {
            JsonObject p = requireProject(s, req);
            absorbPractice(s, p);
            Chapter failed = failedChapter(s, p);
            JsonObject o = new JsonObject();
            o.addProperty("status", failed == null ? 0 : 1);
            if (failed != null) {
                o.addProperty("chapterId", String.valueOf(failed.chapterId));
            }
            return ok(o);
        });

        // 单元测试：2 = 不按单元测试，1 = 有待完成的单元测试，0 = 没有
        b.route("GET", "api/user/{apId}/courseware/unitPractice", req -> {
            JsonObject p = requireProject(s, req);
            absorbPractice(s, p);
            int result;
            if (!"666".equals(practiceRule(s, p))) {
                result = 2;
            } else {
                result = openPractice(s, p) != null || dueUnit(s, p) != null ? 1 : 0;
            }
            return ok(new JsonPrimitive(result));
        });

        // 随堂练习 / 单元测试的试卷按章节（单元）的知识点出题；试卷由 ExamApi 提供
        b.route("GET", "api/user/{apid}/exam/questions", req -> {
            if (!"2".equals(req.param("special"))) {
                return null;
            }
            JsonObject p = requireProject(s, req);
            absorbPractice(s, p);
            if (openPractice(s, p) == null) {
                drawPractice(s, p, req);
            }
            return null;
        });

        // ---------------------------------------------------------------- knowledge practice
        for (String kind : new String[]{"", "ckt", "sct"}) {
            String currentPath = kind.isEmpty() ? "questions" : kind + "Questions";
            b.route("GET", "api/user/{apid}/konwledge/current/" + currentPath, req -> {
                JsonObject p = requireProject(s, req);
                Progress pr = s.study.progress(apid(p));
                checkAttempts(pr);
                checkCode(pr);
                List<Question> list = questionList(s, p, kind, "", "", "", 0, "");
                if (list.isEmpty()) {
                    return fail(NO_QUESTION, "没有题目了");
                }
                // 进度题：第一道未做的题
                int nu = 1;
                for (int i = 0; i < list.size(); i++) {
                    if (!pr.answers.containsKey(list.get(i).stbh)) {
                        nu = i + 1;
                        break;
                    }
                }
                return ok(questionBean(s, p, list, nu));
            });

            b.route("GET", "api/user/{apid}/konwledge/" + (kind.isEmpty() ? "questions" : kind + "Questions"), req -> {
                JsonObject p = requireProject(s, req);
                Progress pr = s.study.progress(apid(p));
                checkAttempts(pr);
                checkCode(pr);
                List<Question> list = questionList(s, p, kind, str(req.param("outlineNum")), str(req.param("stlx")),
                        str(req.param("stnd")), intOf(req.param("flag")), str(req.param("isyh")));
                if (list.isEmpty()) {
                    return fail(NO_QUESTION, "没有题目了");
                }
                int nu = intOf(req.param("currentnu"));
                if (nu < 1 || nu > list.size()) {
                    return ok(null);
                }
                return ok(questionBean(s, p, list, nu));
            });

            b.route("GET", "api/user/{apId}/konwledge/" + (kind.isEmpty() ? "questionList" : kind + "QuestionList"), req -> {
                JsonObject p = requireProject(s, req);
                Progress pr = s.study.progress(apid(p));
                checkAttempts(pr);
                List<Question> list = questionList(s, p, kind, str(req.param("outlineNum")), str(req.param("stlx")),
                        str(req.param("stnd")), intOf(req.param("flag")), str(req.param("isyh")));
                JsonArray items = new JsonArray();
                for (int i = 0; i < list.size(); i++) {
                    Question q = list.get(i);
                    Answer a = pr.answers.get(q.stbh);
                    JsonObject o = new JsonObject();
                    o.addProperty("stbh", q.stbh);
                    o.addProperty("nu", i + 1);
                    o.addProperty("stlx", q.stlx);
                    o.addProperty("isexercise", a == null ? "0" : "1");
                    o.addProperty("iscorrect", a != null && a.correct ? "1" : "0");
                    o.addProperty("isyh", pr.collected.contains(q.stbh) ? "1" : "0");
                    o.addProperty("zsd", q.zsd);
                    items.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("questionList", items);
                return ok(o);
            });

            // 作答：对照答案判分，答错的进错题
            b.route("POST", "api/user/{apid}/konwledge/" + (kind.isEmpty() ? "question" : kind + "Question"), req -> {
                JsonObject p = requireProject(s, req);
                Progress pr = s.study.progress(apid(p));
                Question q = requireQuestion(s, p, req.bodyString("currentstbh"));
                String answer = req.bodyString("answer");
                boolean correct = !answer.isEmpty() && right(answer, q.stda);
                Answer a = new Answer();
                a.answer = answer;
                a.correct = correct;
                pr.answers.put(q.stbh, a);
                if (!answer.isEmpty() && !correct && !pr.mistakes.contains(q.stbh)) {
                    pr.mistakes.add(q.stbh);
                }
                pr.answeredSinceCode++;
                if (pr.captchaEvery > 0 && pr.answeredSinceCode >= pr.captchaEvery && pr.captcha.isEmpty()) {
                    pr.captcha = newCode();
                }
                JsonObject o = new JsonObject();
                o.addProperty("iscorrect", correct ? "1" : "0");
                return ok(o);
            });
        }

        b.route("POST", "api/user/{apId}/konwledge/recordStayTime", req -> {
            Progress pr = s.study.progress(apid(requireProject(s, req)));
            String page = req.bodyString("page");
            int stay = Math.max(0, intOf(req.bodyString("stayTime")));
            pr.staySeconds.put(page, pr.staySeconds.getOrDefault(page, 0) + stay);
            return ok(new JsonPrimitive(""));
        });

        b.route("POST", "api/user/{apId}/collection/update", req -> {
            JsonObject p = requireProject(s, req);
            Question q = requireQuestion(s, p, req.bodyString("stbh"));
            Progress pr = s.study.progress(apid(p));
            if ("1".equals(req.bodyString("isyh"))) {
                pr.collected.add(q.stbh);
            } else {
                pr.collected.remove(q.stbh);
            }
            return ok(new JsonObject());
        });

        // AI 解析：每再请求一次多给一条，没有更多时 next 为 false
        b.route("GET", "api/user/{apId}/konwledge/v2/analysis/{stbh}", req -> {
            JsonObject p = requireProject(s, req);
            Question q = requireQuestion(s, p, req.pathVar("stbh"));
            List<String> all = new ArrayList<>();
            all.add("本题正确答案为" + q.stda + "。" + q.stjx);
            all.addAll(s.study.extra(q.stbh).ai);
            int count = Math.min(all.size(), Math.max(0, intOf(req.param("again"))) + 1);
            JsonArray list = new JsonArray();
            for (int i = 0; i < count; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("apid", apid(p));
                o.addProperty("nu", i + 1);
                o.addProperty("stjx", all.get(i));
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("isyh", "以下解析由AI生成，仅供参考");
            o.addProperty("next", count < all.size());
            o.addProperty("totalTimes", count);
            o.add("list", list);
            return ok(o);
        });

        b.route("GET", "api/user/{apId}/konwledge/questionAudio/{stbh}", req -> {
            JsonObject p = requireProject(s, req);
            Question q = requireQuestion(s, p, req.pathVar("stbh"));
            return ok(new JsonPrimitive(b.url() + "media/question-" + q.stbh + ".mp3"));
        });

        // 案例题材料
        b.route("GET", "api/user/{apId}/exam/questionContent/{questionId}", req -> {
            requireProject(s, req);
            String material = s.study.materials.get(intOf(req.pathVar("questionId")));
            return material == null ? fail(BAD_REQUEST, "材料不存在") : ok(new JsonPrimitive(material));
        });

        b.route("POST", "api/user/{apId}/konwledge/suggest", req -> {
            JsonObject p = requireProject(s, req);
            Question q = requireQuestion(s, p, req.bodyString("stbh"));
            String content = req.bodyString("content").trim();
            if (content.isEmpty()) {
                return fail(BAD_REQUEST, "请填写建议内容");
            }
            JsonObject o = new JsonObject();
            o.addProperty("stbh", q.stbh);
            o.addProperty("content", content);
            s.study.progress(apid(p)).suggestions.add(o);
            return ok(new JsonPrimitive("提交成功"));
        });

        // 70003：题目请求时要求输入的验证码
        b.route("GET", "api/user/{apId}/konwledge/verifyCode", req -> {
            Progress pr = s.study.progress(apid(requireProject(s, req)));
            if (pr.captcha.isEmpty() || pr.captcha.equalsIgnoreCase(str(req.param("verifyCode")).trim())) {
                pr.captcha = "";
                pr.answeredSinceCode = 0;
                return ok(new JsonObject());
            }
            pr.captcha = newCode();
            return fail(QUESTION_CODE, "验证码错误", codeBean(pr.captcha, ""));
        });

        // 40507：验证码图片与校验
        b.route("GET", "api/public/verifycodepic", req -> {
            Account a = requireAccount(s, req);
            Progress pr = codeDue(s, a);
            if (pr == null) {
                return fail(BAD_REQUEST, "无需验证");
            }
            pr.captcha = newCode();
            pr.captchaKey = UUID.randomUUID().toString();
            return ok(codeBean(pr.captcha, pr.captchaKey));
        });

        b.route("POST", "api/user/{apid}/konwledge/limit", req -> {
            Progress pr = s.study.progress(apid(requireProject(s, req)));
            if (pr.captcha.isEmpty()) {
                return ok(new JsonObject());
            }
            if (!pr.captchaKey.equals(req.bodyString("keyId")) || !pr.captcha.equalsIgnoreCase(req.bodyString("verify_code").trim())) {
                return fail(PICTURE_CODE_WRONG, "验证码错误，请重新输入");
            }
            pr.captcha = "";
            pr.captchaKey = "";
            pr.answeredSinceCode = 0;
            return ok(new JsonObject());
        });

        // 学习计时（testFrom 6 知识点练习，5 考试）：每满 presenceEvery 秒确认一次仍在学习
        b.route("POST", "api/user/{apid}/userTestTimeRecord/addRecord", req -> {
            Progress pr = s.study.progress(apid(requireProject(s, req)));
            if (pr.presenceDue) {
                return fail(PRESENCE_CHECK, "请确认您正在学习，点击确定后继续");
            }
            String from = req.bodyString("testFrom");
            int step = Math.max(0, intOf(req.bodyString("timeStep")));
            pr.studySeconds.put(from, pr.studySeconds.getOrDefault(from, 0) + step);
            pr.sinceCheck += step;
            if (pr.presenceEvery > 0 && pr.sinceCheck >= pr.presenceEvery) {
                pr.presenceDue = true;
                return fail(PRESENCE_CHECK, "请确认您正在学习，点击确定后继续");
            }
            return ok(new JsonObject());
        });

        b.route("POST", "api/user/{apId}/verification/popup", req -> {
            Progress pr = s.study.progress(apid(requireProject(s, req)));
            pr.presenceDue = false;
            pr.sinceCheck = 0;
            return ok(new JsonObject());
        });

        // ---------------------------------------------------------------- mistakes
        for (boolean unit : new boolean[]{false, true}) {
            b.route("GET", "api/user/{apid}/mistake/" + (unit ? "unitQuestions" : "questions"), req -> {
                JsonObject p = requireProject(s, req);
                absorbPractice(s, p);
                Progress pr = s.study.progress(apid(p));
                List<Integer> ids = unit ? pr.unitMistakes : pr.mistakes;
                String stlx = str(req.param("stlx"));
                List<Question> list = new ArrayList<>();
                for (int stbh : ids) {
                    Question q = s.question(stbh);
                    if (q != null && (stlx.isEmpty() || "null".equals(stlx) || stlx.equals(q.stlx))) list.add(q);
                }
                int size = Math.max(1, intOf(req.param("pageSize")));
                int from = (Math.max(1, intOf(req.param("currentPage"))) - 1) * size;
                JsonArray items = new JsonArray();
                for (int i = from; i < Math.min(list.size(), from + size); i++) {
                    Question q = list.get(i);
                    Answer a = pr.answers.get(q.stbh);
                    JsonObject o = new JsonObject();
                    o.addProperty("stbh", q.stbh);
                    o.addProperty("nu", i + 1);
                    o.addProperty("stlx", intOf(q.stlx));
                    o.addProperty("stnr", ServerSeal.seal(q.stnr));
                    o.addProperty("stxx", q.stxx);
                    o.addProperty("answer", a == null ? "" : a.answer);
                    o.addProperty("referanswer", q.stda);
                    o.addProperty("stda", ServerSeal.seal(q.stda));
                    o.addProperty("stjx", ServerSeal.seal(q.stjx));
                    o.addProperty("nonceStr", String.valueOf(q.stbh));
                    items.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("questionlist", items);
                return ok(o);
            });

            b.route("DELETE", "api/user/{apid}/mistake/" + (unit ? "unitreset" : "reset"), req -> {
                JsonObject p = requireProject(s, req);
                absorbPractice(s, p);
                Progress pr = s.study.progress(apid(p));
                (unit ? pr.unitMistakes : pr.mistakes).clear();
                return ok(new JsonPrimitive("重置成功"));
            });
        }

        // 错题练习答对后移出（汇总与单元测试错题）
        b.route("DELETE", "api/user/{apId}/mistake/delete", req -> {
            JsonObject p = requireProject(s, req);
            absorbPractice(s, p);
            Progress pr = s.study.progress(apid(p));
            Integer stbh = intOf(req.param("stbhs"));
            if (!pr.mistakes.remove(stbh) && !pr.unitMistakes.remove(stbh)) {
                return fail(BAD_REQUEST, "该题不在错题中");
            }
            return ok(new JsonPrimitive("删除成功"));
        });

        // ---------------------------------------------------------------- search / case documents
        b.route("GET", "api/user/{apId}/konwledge/v2/searchQuestionsUnion", req -> {
            JsonObject p = requireProject(s, req);
            Progress pr = s.study.progress(apid(p));
            String key = str(req.param("searchKey")).trim();
            String stlx = str(req.param("stlx"));
            int flag = intOf(req.param("flag"));
            // nu is the question's number in the list QuestionSingleActivity asks for (all outlines)
            List<Question> list = questionList(s, p, "", "", stlx, "", flag, "");
            JsonArray items = new JsonArray();
            for (int i = 0; i < list.size(); i++) {
                Question q = list.get(i);
                if (key.isEmpty() || !(q.stnr.contains(key) || q.stxx.contains(key))) continue;
                Answer a = pr.answers.get(q.stbh);
                JsonObject o = new JsonObject();
                o.addProperty("stbh", q.stbh);
                o.addProperty("nu", i + 1);
                o.addProperty("apid", apid(p));
                o.addProperty("stlx", q.stlx);
                o.addProperty("stnr", ServerSeal.seal(q.stnr));
                o.addProperty("isexercise", a == null ? "0" : "1");
                o.addProperty("isyh", pr.collected.contains(q.stbh) ? "1" : "0");
                o.addProperty("zsd", q.zsd);
                o.addProperty("nonceStr", String.valueOf(q.stbh));
                o.addProperty("ckt", false);
                o.addProperty("isSct", false);
                items.add(o);
            }
            return ok(items);
        });

        b.route("GET", "api/user/{apId}/getAljdInfo", req -> {
            JsonObject p = requireProject(s, req);
            JsonArray list = new JsonArray();
            for (JsonObject o : content(s, p).caseAnswers) {
                list.add(HomeApi.withBase(o, b.url()));
            }
            return ok(list);
        });
    }

    // -------------------------------------------------------------------- study parts

    private static JsonArray studies(BackendState s, JsonObject p) {
        StudyState st = s.study;
        Content c = content(s, p);
        Progress pr = st.progress(apid(p));
        JsonArray list = new JsonArray();
        for (String part : c.parts) {
            JsonObject o = new JsonObject();
            o.addProperty("contenttype", part);
            if ("1".equals(part)) {
                int done = 0, chapters = 0, watched = 0, total = 0, kjid = 0;
                JsonArray subs = new JsonArray();
                for (Course course : c.courses) {
                    if (kjid == 0) kjid = course.courseId;
                    int cDone = 0, cWatched = 0, cTotal = 0;
                    for (Chapter ch : course.chapters) {
                        Watch w = st.watch(apid(p), ch.chapterId);
                        if (w.watchedSeconds >= ch.totalSeconds) cDone++;
                        cWatched += w.watchedSeconds;
                        cTotal += ch.totalSeconds;
                    }
                    JsonObject sub = new JsonObject();
                    sub.addProperty("contentname", "在线课堂");
                    sub.addProperty("subcontentname", course.courseName);
                    sub.addProperty("contenttype", "1");
                    sub.addProperty("rate1", percent(cDone, course.chapters.size()));
                    sub.addProperty("situation1", String.format(Locale.ROOT, "已完成%d/%d个章节", cDone, course.chapters.size()));
                    sub.addProperty("rate2", percent(cWatched, cTotal));
                    sub.addProperty("situation2", String.format(Locale.ROOT, "已学习%d/%d分钟", cWatched / 60, cTotal / 60));
                    sub.addProperty("iscompleteall", cDone == course.chapters.size() ? "yes" : "no");
                    sub.addProperty("kjid", course.courseId);
                    sub.addProperty("acquireCredit", cWatched == 0 ? "" : String.format(Locale.ROOT, "%.1f", cWatched / 2700.0));
                    subs.add(sub);
                    done += cDone;
                    chapters += course.chapters.size();
                    watched += cWatched;
                    total += cTotal;
                }
                o.addProperty("contentname", "在线课堂");
                o.addProperty("rate1", percent(done, chapters));
                o.addProperty("situation1", String.format(Locale.ROOT, "已完成%d/%d个章节", done, chapters));
                o.addProperty("rate2", percent(watched, total));
                o.addProperty("situation2", String.format(Locale.ROOT, "已学习%d/%d分钟", watched / 60, total / 60));
                o.addProperty("iscompleteall", done == chapters ? "yes" : "no");
                o.addProperty("kjid", kjid);
                o.add("subStudiesEntityList", subs);
            } else if ("6".equals(part)) {
                List<Question> bank = bank(s, p);
                int answered = 0, correct = 0;
                for (Question q : bank) {
                    Answer a = pr.answers.get(q.stbh);
                    if (a != null) {
                        answered++;
                        if (a.correct) correct++;
                    }
                }
                o.addProperty("contentname", "知识点练习");
                o.addProperty("rate1", percent(answered, bank.size()));
                o.addProperty("situation1", String.format(Locale.ROOT, "已练习%d/%d题", answered, bank.size()));
                o.addProperty("rate2", percent(correct, answered));
                o.addProperty("situation2", String.format(Locale.ROOT, "正确率%s%%", percent(correct, answered)));
                o.addProperty("iscompleteall", !bank.isEmpty() && answered == bank.size() ? "yes" : "no");
                o.add("subStudiesEntityList", new JsonArray());
            } else if ("5".equals(part)) {
                Paper best = null;
                for (Paper paper : s.exam.papers) {
                    if (paper.apid == apid(p) && ExamState.COMMON.equals(paper.kind) && paper.committed && paper.marked
                            && (best == null || paper.score > best.score)) {
                        best = paper;
                    }
                }
                o.addProperty("contentname", "培训考核");
                o.addProperty("rate1", best == null ? "0" : points(best.score));
                o.addProperty("situation1", best == null ? "未考试" : "最高分" + points(best.score) + "分");
                o.addProperty("rate2", "0");
                o.addProperty("situation2", "");
                o.addProperty("iscompleteall", best != null && best.result == 1 ? "yes" : "no");
                o.add("subStudiesEntityList", new JsonArray());
            }
            list.add(o);
        }
        return list;
    }

    // -------------------------------------------------------------------- in-class practice

    /** The rule practice_in_class of the binding ("0" / absent: off, "666": unit tests). */
    private static String practiceRule(BackendState s, JsonObject p) {
        String rule = HomeApi.rule(s, String.valueOf(apid(p)), "practice_in_class");
        return rule == null ? "0" : rule;
    }

    private static Paper openPractice(BackendState s, JsonObject p) {
        for (Paper paper : s.exam.papers) {
            if (paper.apid == apid(p) && ExamState.PRACTICE.equals(paper.kind) && !paper.committed) return paper;
        }
        return null;
    }

    /** The committed practice papers for "chapter:<id>" / "unit:<courseId>:<name>". */
    private static List<Paper> papersFor(BackendState s, JsonObject p, String link) {
        List<Paper> out = new ArrayList<>();
        Progress pr = s.study.progress(apid(p));
        for (Paper paper : s.exam.papers) {
            if (paper.committed && link.equals(pr.practicePapers.get(paper.paperId))) out.add(paper);
        }
        return out;
    }

    private static boolean passed(List<Paper> papers) {
        for (Paper paper : papers) {
            if (paper.result == 1) return true;
        }
        return false;
    }

    private static boolean completed(BackendState s, JsonObject p, Chapter ch) {
        return s.study.watch(apid(p), ch.chapterId).watchedSeconds >= ch.totalSeconds;
    }

    /** The first chapter watched to the end whose practice was never handed in; null when practice is off. */
    private static Chapter dueChapter(BackendState s, JsonObject p) {
        String rule = practiceRule(s, p);
        if ("0".equals(rule) || "666".equals(rule)) return null;
        for (Course c : content(s, p).courses) {
            for (Chapter ch : c.chapters) {
                if (completed(s, p, ch) && papersFor(s, p, "chapter:" + ch.chapterId).isEmpty()) return ch;
            }
        }
        return null;
    }

    /** The first chapter whose practice was handed in but never passed. */
    private static Chapter failedChapter(BackendState s, JsonObject p) {
        for (Course c : content(s, p).courses) {
            for (Chapter ch : c.chapters) {
                List<Paper> papers = papersFor(s, p, "chapter:" + ch.chapterId);
                if (!papers.isEmpty() && !passed(papers)) return ch;
            }
        }
        return null;
    }

    /** A unit is the chapters of one courseware with the same unit name. */
    private static String unitLink(Course c, String unit) {
        return "unit:" + c.courseId + ":" + unit;
    }

    private static List<Chapter> unitChapters(Course c, String unit) {
        List<Chapter> out = new ArrayList<>();
        for (Chapter ch : c.chapters) {
            if (ch.unit.equals(unit)) out.add(ch);
        }
        return out;
    }

    /** The link of the first unit whose chapters are all watched and whose test is not passed yet. */
    private static String dueUnit(BackendState s, JsonObject p) {
        for (Course c : content(s, p).courses) {
            List<String> units = new ArrayList<>();
            for (Chapter ch : c.chapters) {
                if (!units.contains(ch.unit)) units.add(ch.unit);
            }
            for (String unit : units) {
                boolean all = true;
                for (Chapter ch : unitChapters(c, unit)) {
                    all &= completed(s, p, ch);
                }
                if (all && !passed(papersFor(s, p, unitLink(c, unit)))) return unitLink(c, unit);
            }
        }
        return null;
    }

    /**
     * Draws the practice paper of the chapter asked for (or the due one), or the unit test of the
     * due unit, from the questions of its knowledge points: as many as the app asks for, else as
     * the rule practice_in_class says.
     */
    private static void drawPractice(BackendState s, JsonObject p, BackendRequest req) {
        List<String> zsd = new ArrayList<>();
        int count = intOf(req.param("testinclasscount"));
        Chapter ch = null;
        String chapterId = str(req.param("chapterId"));
        if (!chapterId.isEmpty()) {
            ch = s.study.chapter(projectid(p), intOf(chapterId));
            if (ch == null) {
                throw new JrBackend.Reject(BAD_REQUEST, "章节不存在");
            }
        } else if ("666".equals(practiceRule(s, p))) {
            String link = dueUnit(s, p);
            if (link == null) return;
            String[] parts = link.split(":", 3);
            for (Chapter c : unitChapters(s.study.course(projectid(p), intOf(parts[1])), parts[2])) zsd.addAll(c.zsd);
            addPaper(s, p, zsd, count > 0 ? count : 5, link);
            return;
        } else {
            ch = dueChapter(s, p);
            if (ch == null) return;
        }
        zsd.addAll(ch.zsd);
        if (count <= 0) {
            // the count the rule practice_in_class gives ("999": one question)
            String rule = practiceRule(s, p);
            count = "999".equals(rule) ? 1 : intOf(rule);
        }
        addPaper(s, p, zsd, count > 0 ? count : s.exam.setting(ExamState.PRACTICE).questionCount, "chapter:" + ch.chapterId);
    }

    private static void addPaper(BackendState s, JsonObject p, List<String> zsd, int count, String link) {
        List<Integer> pool = new ArrayList<>();
        for (Question q : bank(s, p)) {
            boolean objective = "0".equals(q.stlx) || "1".equals(q.stlx) || "2".equals(q.stlx);
            if (objective && zsd.contains(q.zsd)) pool.add(q.stbh);
        }
        if (pool.isEmpty()) {
            throw new JrBackend.Reject(BAD_REQUEST, "该章节暂无练习题");
        }
        int xh = 1;
        for (Paper paper : s.exam.papers) {
            if (paper.apid == apid(p) && ExamState.PRACTICE.equals(paper.kind)) xh++;
        }
        Paper paper = new Paper();
        paper.paperId = s.exam.nextPaperId++;
        paper.accountid = ownerOf(s, p);
        paper.apid = apid(p);
        paper.kind = ExamState.PRACTICE;
        paper.xh = xh;
        for (int i = 0; i < Math.min(Math.max(count, 1), pool.size()); i++) {
            paper.stbh.add(pool.get(i));
            paper.answers.add("");
            paper.flags.add("0");
        }
        paper.startedAt = System.currentTimeMillis();
        s.exam.papers.add(paper);
        s.study.progress(apid(p)).practicePapers.put(paper.paperId, link);
    }

    /** Takes the wrong answers of newly handed-in practice papers into the unit mistakes. */
    private static void absorbPractice(BackendState s, JsonObject p) {
        Progress pr = s.study.progress(apid(p));
        for (Paper paper : s.exam.papers) {
            if (paper.apid != apid(p) || !ExamState.PRACTICE.equals(paper.kind) || !paper.committed
                    || pr.absorbedPapers.contains(paper.paperId)) {
                continue;
            }
            for (int i = 0; i < paper.stbh.size(); i++) {
                Question q = s.question(paper.stbh.get(i));
                if (q != null && !right(paper.answers.get(i), q.stda) && !pr.unitMistakes.contains(q.stbh)) {
                    pr.unitMistakes.add(q.stbh);
                }
            }
            pr.absorbedPapers.add(paper.paperId);
        }
    }

    // -------------------------------------------------------------------- knowledge questions

    /** The project's questions: those of its outlines' knowledge points, by stbh. */
    private static List<Question> bank(BackendState s, JsonObject p) {
        return pointsQuestions(s, points(s, p, ""));
    }

    private static List<Question> pointsQuestions(BackendState s, List<String> points) {
        List<Question> out = new ArrayList<>();
        for (Question q : s.questions) {
            if (points.contains(q.zsd)) out.add(q);
        }
        out.sort((a, c) -> Integer.compare(a.stbh, c.stbh));
        return out;
    }

    /** Knowledge point ids of an outline ("" or the project id: every outline). */
    private static List<String> points(BackendState s, JsonObject p, String outlineNum) {
        List<String> out = new ArrayList<>();
        List<JsonObject> outlines = s.outlines.get(projectid(p));
        if (outlines == null) return out;
        boolean all = outlineNum.isEmpty() || outlineNum.equals(projectid(p));
        for (JsonObject o : outlines) {
            if (all || outlineNum.equals(o.get("outlineNum").getAsString())) {
                out.add(o.get("id").getAsString());
            }
        }
        return out;
    }

    /**
     * The questions of one practice list, numbered from 1 in this order: kind "" the bank,
     * "ckt" the often asked, "sct" the operation questions; stlx 0/1/2/4 a type, 95 with a
     * picture, 96/97 multiple choice without / with every option, 98/99 judgement true / false;
     * stnd 9 the error-prone (site-wide right rate under 60%), 10 the featured; flag 1 not done
     * yet, 2 in the mistakes; isyh 1 collected.
     */
    private static List<Question> questionList(BackendState s, JsonObject p, String kind, String outlineNum,
                                               String stlx, String stnd, int flag, String isyh) {
        Progress pr = s.study.progress(apid(p));
        List<Question> out = new ArrayList<>();
        for (Question q : pointsQuestions(s, points(s, p, outlineNum))) {
            List<String> tags = s.study.extra(q.stbh).tags;
            if ("ckt".equals(kind) && !tags.contains("often")) continue;
            if ("sct".equals(kind) && !tags.contains("operation")) continue;
            if (!typeMatches(q, stlx)) continue;
            if ("10".equals(stnd) && !tags.contains("featured")) continue;
            if ("9".equals(stnd)) {
                int[] t = times(s, q.stbh);
                if (t[0] == 0 || t[1] * 100 >= t[0] * 60) continue;
            }
            if (flag == 1 && pr.answers.containsKey(q.stbh)) continue;
            if (flag == 2 && !pr.mistakes.contains(q.stbh)) continue;
            if ("1".equals(isyh) && !pr.collected.contains(q.stbh)) continue;
            out.add(q);
        }
        return out;
    }

    private static boolean typeMatches(Question q, String stlx) {
        int options = q.stxx.isEmpty() ? 0 : q.stxx.split("##").length;
        switch (stlx) {
            case "":
            case "-1":
                return true;
            case "95":
                return q.stnr.contains("<img");
            case "96":
                return "2".equals(q.stlx) && q.stda.length() < options;
            case "97":
                return "2".equals(q.stlx) && q.stda.length() == options;
            case "98":
                return "0".equals(q.stlx) && "A".equals(q.stda);
            case "99":
                return "0".equals(q.stlx) && "B".equals(q.stda);
            default:
                return stlx.equals(q.stlx);
        }
    }

    /** KonwledgeQuestionBean of question nu (1-based) of the list. */
    private static JsonObject questionBean(BackendState s, JsonObject p, List<Question> list, int nu) {
        Progress pr = s.study.progress(apid(p));
        Question q = list.get(nu - 1);
        Answer a = pr.answers.get(q.stbh);
        int[] t = times(s, q.stbh);
        JsonObject o = new JsonObject();
        o.addProperty("stbh", q.stbh);
        o.addProperty("stlx", q.stlx);
        o.addProperty("stnr", ServerSeal.seal(q.stnr));
        o.addProperty("stxx", q.stxx);
        o.addProperty("picture", "");
        o.addProperty("answer", a == null ? "" : a.answer);
        o.addProperty("referanswer", q.stda);
        o.addProperty("isexercise", a == null ? "0" : "1");
        o.addProperty("iscorrect", a != null && a.correct ? "1" : "0");
        o.addProperty("total", list.size());
        o.addProperty("nu", nu);
        o.addProperty("isyh", pr.collected.contains(q.stbh) ? "1" : "0");
        o.addProperty("stjx", ServerSeal.seal(q.stjx));
        o.addProperty("nonceStr", String.valueOf(q.stbh));
        o.addProperty("questionId", s.study.extra(q.stbh).questionId);
        o.addProperty("stda", ServerSeal.seal(q.stda));
        o.addProperty("totalTimes", t[0]);
        o.addProperty("correctTimes", t[1]);
        o.addProperty("correctRatio", t[0] == 0 ? "" : percent(t[1], t[0]) + "%");
        o.addProperty("aiJx", "");
        return o;
    }

    /** Site-wide {answers, right answers} of a question. */
    private static int[] times(BackendState s, int stbh) {
        int total = 0, right = 0;
        for (Progress pr : s.study.progress.values()) {
            Answer a = pr.answers.get(stbh);
            if (a != null && !a.answer.isEmpty()) {
                total++;
                if (a.correct) right++;
            }
        }
        return new int[]{total, right};
    }

    /** Same letters as the key, in any order (a judgement or single choice: the one letter). */
    private static boolean right(String answer, String key) {
        if (answer == null || answer.isEmpty()) return false;
        char[] a = answer.trim().toUpperCase(Locale.ROOT).toCharArray();
        char[] k = key.toUpperCase(Locale.ROOT).toCharArray();
        Arrays.sort(a);
        Arrays.sort(k);
        return Arrays.equals(a, k);
    }

    private static void checkAttempts(Progress pr) {
        if (pr.knowledgeAttempts > 0 && pr.answers.size() >= pr.knowledgeAttempts) {
            if (pr.timesApply) {
                throw new JrBackend.Reject(KNOWLEDGE_TIMES_APPLY, "知识点练习次数已用完");
            }
            throw new JrBackend.Reject(KNOWLEDGE_NO_TIME, "您的知识点练习次数已经用完");
        }
    }

    private static void checkCode(Progress pr) {
        if (pr.captcha.isEmpty()) return;
        if (pr.captchaKind == PICTURE_CODE) {
            throw new JrBackend.Reject(PICTURE_CODE, "请输入图形验证码");
        }
        throw new JrBackend.Reject(QUESTION_CODE, "请输入验证码", codeBean(pr.captcha, ""));
    }

    /** The binding of the account whose 40507 code is due, or null. */
    private static Progress codeDue(BackendState s, Account a) {
        for (JsonObject p : a.projects) {
            Progress pr = s.study.progress(apid(p));
            if (!pr.captcha.isEmpty() && pr.captchaKind == PICTURE_CODE) return pr;
        }
        return null;
    }

    private static String newCode() {
        return String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
    }

    /** ImageCodeBean: the code drawn as a JPEG data URL. */
    private static JsonObject codeBean(String code, String keyId) {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F4F7));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0x2F5597));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code, 16, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("picture", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(out.toByteArray()));
        o.addProperty("keyId", keyId);
        return o;
    }

    // -------------------------------------------------------------------- helpers

    /** The logged-in account's project {apid} / {apId}; otherwise 403 / 400. */
    private static JsonObject requireProject(BackendState s, BackendRequest req) {
        Account a = requireAccount(s, req);
        String apid = req.pathVar("apid") != null ? req.pathVar("apid") : req.pathVar("apId");
        if (apid == null) {
            JsonElement e = req.jsonObject().get("apId");
            apid = e == null || e.isJsonNull() ? null : e.getAsString();
        }
        JsonObject p = apid == null ? null : a.project(apid);
        if (p == null) {
            throw new JrBackend.Reject(BAD_REQUEST, "项目不存在");
        }
        return p;
    }

    private static long ownerOf(BackendState s, JsonObject p) {
        for (Account a : s.accounts) {
            if (a.projects.contains(p)) return a.accountid;
        }
        return 0;
    }

    private static Chapter requireChapter(BackendState s, JsonObject p, BackendRequest req) {
        Course c = s.study.course(projectid(p), intOf(req.pathVar("courseId")));
        Chapter ch = s.study.chapter(projectid(p), intOf(req.pathVar("chapterId")));
        if (c == null || ch == null || !c.chapters.contains(ch)) {
            throw new JrBackend.Reject(BAD_REQUEST, "章节不存在");
        }
        return ch;
    }

    /** A question of the project's bank by stbh; otherwise 400. */
    private static Question requireQuestion(BackendState s, JsonObject p, String stbh) {
        int id = intOf(stbh);
        for (Question q : bank(s, p)) {
            if (q.stbh == id) return q;
        }
        throw new JrBackend.Reject(BAD_REQUEST, "试题不存在");
    }

    private static Content content(BackendState s, JsonObject p) {
        return s.study.content(projectid(p));
    }

    private static int apid(JsonObject p) {
        return p.get("apid").getAsInt();
    }

    private static String projectid(JsonObject p) {
        return p.has("projectid") ? p.get("projectid").getAsString() : "";
    }

    /** "HH:mm-HH:mm" holds the time. */
    static boolean inWindow(String window, LocalTime now) {
        String[] parts = window.split("-");
        LocalTime from = LocalTime.parse(parts[0].trim());
        LocalTime to = LocalTime.parse(parts[1].trim());
        return from.isAfter(to) ? !now.isBefore(from) || now.isBefore(to) : !now.isBefore(from) && now.isBefore(to);
    }

    private static int rate(Watch w, Chapter ch) {
        return ch.totalSeconds == 0 ? 100 : Math.min(100, w.watchedSeconds * 100 / ch.totalSeconds);
    }

    private static String percent(int part, int whole) {
        return whole == 0 ? "0" : String.valueOf(part * 100 / whole);
    }

    private static String points(double score) {
        return score == (long) score ? String.valueOf((long) score) : String.valueOf(score);
    }

    private static String hms(int seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static int intOf(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(String value) {
        return value == null ? "" : value;
    }
}
