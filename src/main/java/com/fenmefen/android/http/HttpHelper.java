/*
 * Wraps a Retrofit JrApi proxy in a lazily created singleton and exposes one method per server
 * call. Each method turns plain arguments into a request bean, a map or separate API arguments,
 * and returns a cold RxJava Observable, so nothing is sent until a caller subscribes. Every
 * request passes through one shared OkHttpClient. Its network interceptor stamps JSON and device
 * headers and a signature built from the token, a timestamp and a random string. Most methods
 * compose applySchedulers, which runs the call on the io scheduler and delivers results on the
 * Android main thread. It unwraps the JrResponse entity and turns any code not starting with "20"
 * into an APIException, posting a LOGOUT_ACTION event first on 403.
 */
package com.fenmefen.android.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.fenmefen.android.App;
import com.fenmefen.android.entity.ActivityBean;
import com.fenmefen.android.entity.AiAnalysisResult;
import com.fenmefen.android.entity.AliOSSStsBean;
import com.fenmefen.android.entity.CardProjectBean;
import com.fenmefen.android.entity.CaseAnswerBean;
import com.fenmefen.android.entity.ChapterBean;
import com.fenmefen.android.entity.ChapterDetailBean;
import com.fenmefen.android.entity.ChongQinSdkInfo;
import com.fenmefen.android.entity.CodeVerifyBean;
import com.fenmefen.android.entity.CourseRecordTimeBean;
import com.fenmefen.android.entity.DanMuUserBean;
import com.fenmefen.android.entity.EndTimeBean;
import com.fenmefen.android.entity.ErrorQuestionResult;
import com.fenmefen.android.entity.ExamCommitStatusBean;
import com.fenmefen.android.entity.ExamHistoryBean;
import com.fenmefen.android.entity.ExamInfoResult;
import com.fenmefen.android.entity.ExamPaperQuestionBean;
import com.fenmefen.android.entity.ExamPaperResult;
import com.fenmefen.android.entity.ExamScoreInfoBean;
import com.fenmefen.android.entity.ImageCodeBean;
import com.fenmefen.android.entity.KnowledgeNumbsResult;
import com.fenmefen.android.entity.KnowledgeStructureBean;
import com.fenmefen.android.entity.KonwledgeQuestionBean;
import com.fenmefen.android.entity.LiveCourseBean;
import com.fenmefen.android.entity.LiveCourseResultBean;
import com.fenmefen.android.entity.LiveCourseSubBean;
import com.fenmefen.android.entity.LiveHeartResult;
import com.fenmefen.android.entity.LiveUrlBean;
import com.fenmefen.android.entity.LocationAreaBean;
import com.fenmefen.android.entity.LoginResultBean;
import com.fenmefen.android.entity.MainHotCourseDataBean;
import com.fenmefen.android.entity.MainHotNewsDataBean;
import com.fenmefen.android.entity.MainLivingCourseDataBean;
import com.fenmefen.android.entity.MainTopBannerDataBean;
import com.fenmefen.android.entity.OrganInfoBean;
import com.fenmefen.android.entity.PayOrderInfo;
import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.entity.ProjectByMobileResult;
import com.fenmefen.android.entity.ProjectsResult;
import com.fenmefen.android.entity.QuestionBean;
import com.fenmefen.android.entity.QuestionNumbBean;
import com.fenmefen.android.entity.QuestionSearchResultBean;
import com.fenmefen.android.entity.RuleBean;
import com.fenmefen.android.entity.StudyProgressBean;
import com.fenmefen.android.entity.SurPlusTimeBean;
import com.fenmefen.android.entity.TempCategoryBean;
import com.fenmefen.android.entity.TxCloudVideoInfoResult;
import com.fenmefen.android.entity.TxUserSignBean;
import com.fenmefen.android.entity.UploadFileResult;
import com.fenmefen.android.entity.UserInfoBean;
import com.fenmefen.android.entity.VersionInfo;
import com.fenmefen.android.entity.VideoWatermarkBean;
import com.fenmefen.android.entity.VrTrainingSessionBean;
import com.fenmefen.android.entity.WeldTypeResultBean;
import com.fenmefen.android.http.entity.AnswerQuestionRequest;
import com.fenmefen.android.http.entity.BindStudyCardRequest;
import com.fenmefen.android.http.entity.ForgotPwdRequest;
import com.fenmefen.android.http.entity.JrSubResponse;
import com.fenmefen.android.http.entity.LoginRequest;
import com.fenmefen.android.http.entity.ModifyPwdRequest;
import com.fenmefen.android.http.entity.ModifyUserInfoRequest;
import com.fenmefen.android.http.entity.PayOrderRequest;
import com.fenmefen.android.http.entity.PerfectAccountRequest;
import com.fenmefen.android.http.entity.QuestionMarkRequest;
import com.fenmefen.android.http.entity.QuestionSaveRequest;
import com.fenmefen.android.http.entity.RegisterRequest;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.android.utils.ExamAutoCommitHelper;
import com.fenmefen.android.utils.MD5Util;
import com.fenmefen.core.utils.AppUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Path;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpHelper {

    /**
     * Retrofit proxy built by initApi. Request methods read it only through API(), which rebuilds
     * it if the field is ever null.
     */
    private JrApi api;
    /**
     * Declared volatile so that the double-checked locking in INSTANCE() hands other threads a
     * fully constructed helper rather than a partly initialised one.
     */
    private static volatile HttpHelper helper = null;

    /**
     * The unsynchronized first test keeps the common path lock-free. The second test inside the
     * lock stops two threads that both saw null from each building a helper, and with it a second
     * OkHttpClient.
     */
    public static HttpHelper INSTANCE() {
        if (helper == null) {
            //同步锁判断
            synchronized (HttpHelper.class) {
                if (helper == null) {
                    helper = new HttpHelper();
                }
            }
        }
        return helper;
    }

    /**
     * Private, so INSTANCE() is the only way to get an instance. Instance field initializers such
     * as mNetInterceptor and vodUrl run before this body, so initHttpClient already sees a
     * non-null interceptor when initApi calls it.
     */
    private HttpHelper() {
        initApi();
    }

    /**
     * Every request method goes through here instead of reading the field directly, so a null api
     * is rebuilt on demand. This check is not synchronized.
     */
    private JrApi API() {
        if (api == null) {
            initApi();
        }
        return api;
    }

    /**
     * Reads the jr.api.url system property each time it runs, so the base URL is fixed for the
     * proxy it builds; changing the property later has no effect until api is rebuilt. The Gson
     * converter uses the shared gson instance, so its date format, null handling and Double rule
     * apply to every body. The RxJava adapter lets JrApi methods return Observables.
     */
    private void initApi() {
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("jr.api.url", "https://api.training-portal.example/"))
                .client(initHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(JrApi.class);
    }

    /**
     * Static, so it exists before any instance does and before initApi reads it. serializeNulls
     * writes null bean fields and null map values as JSON null instead of dropping the keys, so
     * bodies built below always carry every key they put.
     */
    private static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .serializeNulls()
            // 整数值的 Double 按整数输出
            .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (src, typeOfSrc, context) -> {
                // Whole-valued boxed Doubles are written as integers: 3.0 becomes 3, while 2.5
                // fails the test and stays 2.5. A value like 1e20 is too large for a long;
                // longValue clamps it to Long.MAX_VALUE, the comparison fails and it stays a
                // double.
                if (src == src.longValue())
                    return new JsonPrimitive(src.longValue());
                return new JsonPrimitive(src);
            })
            .create();

    /**
     * Builds the client used by every JrApi call. Connection failures are not retried, connecting
     * waits up to 30 s and each read up to 120 s, so slow responses can run long before failing.
     * The logging interceptor is set to level NONE and records nothing; request logging happens
     * inside mNetInterceptor instead.
     */
    private OkHttpClient initHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        return new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .retryOnConnectionFailure(false)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .addNetworkInterceptor(mNetInterceptor).build();
    }

    /**
     * Registered as a network interceptor, so it runs once for each request actually put on the
     * wire, including follow-ups such as redirects. Each run draws a fresh random string and
     * computes a fresh sign.
     */
    private final Interceptor mNetInterceptor = chain -> {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        // Requests whose URL contains either fragment are left without the JSON Content-Type
        // header added here, so their body keeps its own media type. Every other request gets it.
        if (!originalRequest.url().toString().contains("verification/photo")
                && !originalRequest.url().toString().contains("public/files")) {
            builder.addHeader("Content-Type", "application/json; charset=UTF-8");
        }

        // The sign is the MD5 of token, timestamp and random joined as strings in that order. For
        // token abc, timestamp 1000 and random R, MD5_32 hashes "abc1000R". The server can check
        // it only if it receives the same three parts, which is why timestamp and random are also
        // sent as headers below.
        String token = App.getInstance().getToken();
        // Read once so that the timestamp header and the signature carry the same value.
        long timestamp = System.currentTimeMillis();
        String random = getRandomString(16);
        String sign = MD5Util.MD5_32(token + timestamp + random, "utf-8");
        // header() replaces any value already set under a name, unlike addHeader above. The time
        // header reads the clock again on its own; only the timestamp header holds the value that
        // went into the sign.
        Request compressedRequest = builder
                .header("Accept", "application/json")
                .header("source", "android")
                .header("version", AppUtils.getAppVersionName(App.getInstance()))
                .header("token", token)
                .header("time", String.valueOf(System.currentTimeMillis()))
                .header("device", App.getInstance().getDeviceId_2())
                .header("system_version", Build.VERSION.RELEASE)
                .header("device_model", Build.MODEL)
                .header("Connection", "close")
                .header("update-font", "xy")
                .header("timestamp", String.valueOf(timestamp))
                .header("random", random)
                .header("sign", sign)
                .build();
        // The token is removed only from the logged copy of the headers; the request that is sent
        // still carries it.
        Logger.d("REQUEST HEADERS --> " + compressedRequest.headers().newBuilder().removeAll("token").build().toString());
        // Only POST bodies are logged. bodyToString writes the body into its own buffer for this
        // purpose.
        if (compressedRequest.method().equalsIgnoreCase("post")) {
            Logger.d("REQUEST BODY --> " + bodyToString(compressedRequest.body()));
        }
        return chain.proceed(compressedRequest);
    };

    /**
     * @param length 指定长度
     * @return 随机字符串
     */
    private String getRandomString(int length) {
        // Picks each character independently. nextInt(62) returns 0 to 61, exactly the index range
        // of the 62-character alphabet, so any character can appear. A length of 0 or less gives
        // an empty string.
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();

    }

    /**
     * Returns "" for a null body and the fixed text "did not work" if writing fails, so logging
     * never throws out of the interceptor. The Buffer is closed by try-with-resources.
     */
    private static String bodyToString(final RequestBody request) {
        try (Buffer buffer = new Buffer()) {
            if (request != null)
                request.writeTo(buffer);
            else return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Shared pipeline for calls that answer with a JrResponse. Because observeOn comes before
     * flatMap, both the code check and the EventBus post run on the main thread. The check
     * compares text: codes 200, 201 and 20 pass, while 2, 199 and 500 fail.
     */
    private <T> Observable.Transformer<JrResponse<T>, T> applySchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    if (!String.valueOf(response.getCode()).startsWith("20")) {
                        // A 403 also posts true under the LOGOUT_ACTION tag for other parts of the
                        // app to react. The APIException is still emitted afterwards, so the
                        // caller's onError runs as well.
                        if (response.getCode() == 403) {
                            EventBus.getDefault().post(true, "LOGOUT_ACTION");
                        }
                        // The exception keeps the server message, the code and the entity, so
                        // error handlers can read what the server sent back.
                        return Observable.error((Throwable) new APIException(response.getMessage(), response.getCode(), response.getEntity()));
                    }
                    // On success only the entity is passed downstream; the code and message are
                    // dropped.
                    return Observable.just(response.getEntity());
                });
    }

    /**
     * 登陆
     *
     * @param idcard     账号
     * @param password   密码
     * @param machineid  手机唯一标识
     * @param telephone  手机号
     * @param smsCode    手机验证码
     * @return accountId, access_token, addtime,invalidatetime, owncompanyid, returnstatus, usergrade,
     * useridcard, username,photoId
     */
    public Observable<LoginResultBean> sendLoginReq(String idcard, String telephone, String password, String smsCode, String machineid) {
        LoginRequest request = new LoginRequest();
        // A non-empty idcard is upper-cased, so the same number typed in either case is sent
        // identically. Null or empty input passes through unchanged.
        if (!TextUtils.isEmpty(idcard)) idcard = idcard .toUpperCase();
        request.setIdcard(idcard);
        request.setTelephone(telephone);
        // The password is Base64-encoded with the DEFAULT flag, which wraps lines and ends the
        // output with a newline. A null password throws NullPointerException here, before any
        // Observable exists.
        request.setPassword(Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
        request.setMachineid(machineid);
        request.setSmsCode(smsCode);
        return API().loginReq(request).compose(applySchedulers());
    }

    /**
     * 退出登陆
     */
    public Observable<JSONObject> sendLogoutReq() {
        // Carries no arguments. The token header added by mNetInterceptor identifies whose session
        // the server ends.
        return API().logoutReq().compose(applySchedulers());
    }

    /**
     * 更换账号，查询所绑定的项目
     *
     * @return
     */
    public Observable<ProjectsResult> getProjectsReq() {
        return API().getProjects().compose(applySchedulers());
    }

    /**
     * 获取个人信息
     *
     * @return address,birthdate,idcard,nativeplace,photo,sex,telephone,username
     */
    public Observable<UserInfoBean> getUserInfoReq() {
        // Returns the unwrapped UserInfoBean. A non-"20" code reaches the subscriber as an
        // APIException instead.
        return API().getUserInfo().compose(applySchedulers());
    }

    /**
     * 编辑修改个人信息
     */
    public Observable<JSONObject> modifyUserInfoReq(String username, String address
            , String workUnit, String email, String qq, String idNumber, String sex, String nation, String education) {
        ModifyUserInfoRequest request = new ModifyUserInfoRequest();
        request.setUsername(username);
        request.setAddress(address);
        request.setWorkunit(workUnit);
        request.setEmail(email);
        request.setQq(qq);
        request.setIdCard(idNumber);
        request.setSex(sex);
        request.setNation(nation);
        request.setEducation(education);
        // apId is set only when a current project exists and its apid is non-zero. Otherwise the
        // field keeps whatever default ModifyUserInfoRequest has.
        if (App.getInstance().getProject() != null && App.getInstance().getProject().getApid() != 0) {
            request.setApId(App.getInstance().getProject().getApid());
        }
        return API().modifyUserInfo(request).compose(applySchedulers());
    }

    /**
     * 编辑修改个人头像
     *
     * @param photoId
     * @return
     */
    public Observable<JSONObject> modifyUserPhotoReq(int photoId) {
        // Wraps the id in a one-key map. The overload below sends a caller-built map through the
        // same API method.
        Map<String, Object> map = new HashMap<>();
        map.put("photoId", photoId);
        return API().modifyUserPhoto(map).compose(applySchedulers());
    }

    public Observable<JSONObject> modifyUserPhotoReq(Map<String, Object> map) {
        // Sends the map exactly as given, so callers can include keys beyond photoId.
        return API().modifyUserPhoto(map).compose(applySchedulers());
    }

    /**
     * 修改密码
     *
     * @param oldPwd
     * @param newPwd
     * @return
     */
    public Observable<JSONObject> modifyPwdReq(String oldPwd, String newPwd) {
        // Unlike login and register, both passwords go into the request exactly as passed; no
        // encoding happens here.
        ModifyPwdRequest request = new ModifyPwdRequest();
        request.setPasswordold(oldPwd);
        request.setPasswordnew(newPwd);
        return API().modifyPwd(request).compose(applySchedulers());
    }


    /**
     * 获取学习进度
     *
     * @return
     */
    public Observable<List<StudyProgressBean>> getStudiesReq(int apId) {
        return API().getStudies(apId).compose(applySchedulers());
    }


    /**
     * 找回用户密码
     */
    public Observable<JSONObject> findUserPwdReq(String telephone, String semCode, String pwd) {
        // semCode is stored as the request's verifycodesms value, and pwd is sent as given without
        // Base64 encoding.
        ForgotPwdRequest request = new ForgotPwdRequest();
        request.setTelephone(telephone);
        request.setPassword(pwd);
        request.setVerifycodesms(semCode);
        return API().findUserPwd(request).compose(applySchedulers());
    }

    /**
     * 发送短信验证
     *
     * @param telephone    手机号
     * @param emptyData    为“”，取随机验证码
     * @param businessType 业务类型
     * @return smscode,returnstatus
     */
    public Observable<JsonObject> sendVCodeReq(String telephone, String emptyData, String businessType) {
        // Arguments are forwarded unchanged. The result is a Gson JsonObject, not the org.json
        // JSONObject most other methods here return.
        return API().sendVCode(telephone, emptyData, businessType).compose(applySchedulers());
    }

    /**
     * 短信验证码校验
     *
     * @param telephone
     * @param verifyCode
     * @param businessType
     */
    public Observable<JSONObject> checkSmsVerifyCodeReq(String telephone, String verifyCode, String businessType) {
        // Builds a three-key body. Because gson serializes nulls, a null argument is still sent as
        // a key holding JSON null.
        Map<String, Object> map = new HashMap<>();
        map.put("telephone", telephone);
        map.put("verifyCode", verifyCode);
        map.put("businessType", businessType);
        return API().checkSmsVerifyCode(map).compose(applySchedulers());
    }

    /**
     * 检查手机号是否已经注册
     *
     * @param telephone
     * @return returnstatus
     */
    public Observable<JSONObject> checkTelReq(String telephone) {
        return API().checkTel(telephone).compose(applySchedulers());
    }

    /**
     * 检查身份证号是否已存在
     *
     * @param idcard
     * @return returnstatus
     */
    public Observable<JSONObject> checkIdcardReq(String idcard) {
        return API().checkIdcard(idcard).compose(applySchedulers());
    }

    /**
     * 注册
     *
     * @return access_token,expiresdays,userid
     */
    public Observable<Map<String, String>> registerReq(String telephone, String idcard, String password, String verifycode, String machineid) {
        RegisterRequest request = new RegisterRequest();
        request.setTelephone(telephone);
        request.setIdcard(idcard);
        // Uses the same Base64 DEFAULT encoding as sendLoginReq. The idcard is not upper-cased
        // here, unlike in the login path.
        request.setPassword(Base64.encodeToString(password.getBytes(), Base64.DEFAULT));
        request.setVerifycode(verifycode);
        request.setMachineid(machineid);
        return API().registerReq(request).compose(applySchedulers());
    }

    /**
     * 根据手机号和身份证号查询项目
     *
     * @param telephone
     * @param idcard
     * @return
     */
    public Observable<List<CardProjectBean>> cardProjectsReq(String telephone, String idcard) {

        // telephone and idcard are forwarded unchanged to the API.
        return API().cardProjectsReq(telephone, idcard).compose(applySchedulers());
    }

    /**
     * 注册绑定学习卡
     *
     * @param paycard
     * @param paycardpwd
     * @return
     */
    public Observable<ProjectBean> bindStudyCardReq(String paycard, String paycardpwd, String pzid) {
        // pzid travels inside the request body alongside the card number and card password.
        BindStudyCardRequest request = new BindStudyCardRequest();
        request.setPaycard(paycard);
        request.setPaycardpwd(paycardpwd);
        request.setPzid(pzid);
        return API().bindStudyCardReq(request).compose(applySchedulers());
    }

    /**
     * 获取考试各种题型题目
     */
    public Observable<List<QuestionNumbBean>> getQuestionNumbsReq(int examlx, String pzid) {
        // examlx and pzid are passed straight through as API arguments.
        return API().getExamQuestionNumbs(examlx, pzid).compose(applySchedulers());
    }

    /**
     * 获取指定数量的题目
     *
     * @param dxts
     * @param duoxts
     * @param pdts
     * @return
     */
    public Observable<List<QuestionBean>> getQuestionsReq(int apId, int tikuId, int paperType, String dxts, String duoxts, String pdts, String qwst, String qdst, String number) {
        // number may arrive in decimal form. It is parsed as a double and truncated toward zero,
        // so "15.0" becomes "15" and "7.9" becomes "7". Non-numeric text throws
        // NumberFormatException synchronously; null or empty text is forwarded unchanged.
        if (!TextUtils.isEmpty(number))
            number = String.valueOf((long) Double.parseDouble(number));
        return API().getExamQuestionList(apId, tikuId, paperType, dxts, duoxts, pdts, qwst, qdst, number).compose(applySchedulers());
    }

    /**
     * 根据试卷编号获取指定数量的题目
     *
     * @param dxts
     * @param duoxts
     * @param pdts
     * @param examlx
     * @return
     */
    public Observable<List<QuestionBean>> getExamQuestionForPaperIdReq(int examlx, int apid, int dxts, int duoxts, String pdts, String qwst, String qdst, String pzid, String papercode) {
        // All nine values are forwarded unchanged, including the int counts dxts and duoxts.
        return API().getExamQuestionForPaperId(examlx, apid, dxts, duoxts, pdts, qwst, qdst, pzid, papercode).compose(applySchedulers());
    }

    /**
     * 保存考试答案
     *
     * @param p_err_num
     * @param p_papercode
     * @param p_questionnum
     * @param p_examlx
     * @param p_answer
     * @return
     */
    public Observable<JSONObject> saveQuestionAnswerReq(int p_err_num, String p_papercode,
                                                        int p_questionnum, String p_examlx,
                                                        String p_questioncode, String p_answer) {
        // p_err_num goes to the API as a separate argument while the other values fill the body.
        // p_examlx is stored as stlx.
        QuestionSaveRequest request = new QuestionSaveRequest();
        request.setPapercode(p_papercode);
        request.setQuestionnum(p_questionnum);
        request.setAnswer(p_answer);
        request.setStlx(p_examlx);
        request.setQuestioncode(p_questioncode);
        return API().examQuestionSave(p_err_num, request).compose(applySchedulers());
    }

    /**
     * 题目标记
     *
     * @param p_err_num
     * @param p_papercode
     * @return
     */
    public Observable<JSONObject> questionMarkReq(int p_err_num, String p_papercode, int p_questionnum, String p_questionflag) {
        // As in saveQuestionAnswerReq, p_err_num stays outside the body while the paper code,
        // question number and flag go inside it.
        QuestionMarkRequest request = new QuestionMarkRequest();
        request.setPapercode(p_papercode);
        request.setQuestionnum(p_questionnum);
        request.setQuestionflag(p_questionflag);
        return API().examQuestionMark(p_err_num, request).compose(applySchedulers());
    }

    /**
     * 提交考试试卷
     *
     * @param err_num
     * @param papercode
     * @param isForceCommit 是否强制提交 1 强制提交 0 非强制提交（默认）
     * @return
     */
    public Observable<ExamPaperResult> examPaperSubmitReq(int err_num, int papercode, boolean isForceCommit) {
        // isForceCommit is sent as the integer 1 or 0 in a one-key body, not as a JSON boolean.
        Map<String, Object> body = new HashMap<>();
        body.put("isForceCommit", isForceCommit ? 1 : 0);
        return API().examPaperSubmit(err_num, papercode, body).compose(applySchedulers());
    }

    /**
     * 添加考试次数
     *
     * @param p_kind
     * @param p_prefix
     * @return
     */
    public Observable<JSONObject> applyTimesReq(int p_kind, String p_prefix) {
        // Repeats the steps of applySchedulers instead of composing it, and differs only at the
        // end: a null entity is replaced by an empty JSONObject, so subscribers always receive a
        // non-null value.
        return API().applyTimesReq(p_kind, p_prefix)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(response -> {
                    if (!String.valueOf(response.getCode()).startsWith("20")) {
                        if (response.getCode() == 403) {
                            EventBus.getDefault().post(true, "LOGOUT_ACTION");
                        }
                        return Observable.error((Throwable) new APIException(response.getMessage(), response.getCode(), response.getEntity()));
                    }
                    return Observable.just(response.getEntity() == null ? new JSONObject() : response.getEntity());
                });
    }


    /**
     * 获取知识点当前题目
     *
     * @param stbh
     * @return
     */
    public Observable<KonwledgeQuestionBean> getCurrentQuestionReq(int stbh, String stlx) {
        // stlx selects one of three API methods. "1006" goes to the ByOp one, "1007" or "1008" to
        // the ByOften one, and anything else, null included, to the default. The literal is on the
        // left, so a null stlx never throws.
        if ("1006".equals(stlx)) {
            return API().getCurrentQuestionByOp(stbh).compose(applySchedulers());
        } else if ("1007".equals(stlx) || "1008".equals(stlx)) {
            return API().getCurrentQuestionByOften(stbh).compose(applySchedulers());
        }
        return API().getCurrentQuestion(stbh).compose(applySchedulers());
    }


    /**
     * 根据知识点指定数量
     *
     * @param apId
     * @param stbh
     * @param nu
     * @param stlx
     * @param model 标识：2 备考，3 专项，4 巩固
     * @return
     */
    public Observable<KonwledgeQuestionBean> getQuestionForNumbReq(int apId, int stbh, int nu, String cxfs, String stlx, String xxfw, int model) {
        String model_str;
        // model is turned into the code sent to the server: 2 gives "bt", 3 "zx", 4 "yy", and any
        // other value such as 0 or 1 gives "dt". The same table appears in answerQuestionReq and
        // recordStayTimeReq, so a new model has to be added in all three.
        switch (model) {
            case 2:
                model_str = "bt";
                break;
            case 3:
                model_str = "zx";
                break;
            case 4:
                model_str = "yy";
                break;
            default:
                //学习中心过来的功能为 dt
                model_str = "dt";
        }
        // The "1006" and "1007"/"1008" routes send neither stlx, xxfw nor zdy.
        if ("1006".equals(stlx)) {
            return API().getQuestionForNumbByOp(apId, stbh, nu, cxfs, model_str).compose(applySchedulers());
        } else if ("1007".equals(stlx) || "1008".equals(stlx)) {
            return API().getQuestionForNumbByOften(apId, stbh, nu, cxfs, model_str).compose(applySchedulers());
        } else {
            //以下逻辑为获取题型差异
            String zdy = "";
            // The remaining codes are rewritten into an stlx and zdy pair. "1002" or "1003" give
            // stlx "" and zdy "". "1001" gives "" and "9", "1004" gives "" and "10", and "1005"
            // gives stlx "4". Any other value, such as "2", is sent unchanged with zdy "". The
            // tests run in sequence on the updated stlx, so once "1001" is cleared the later tests
            // see "" and do not fire.
            if ("1002".equals(stlx) || "1003".equals(stlx)) {
                stlx = "";
            }
            if ("1001".equals(stlx)) {
                zdy = "9";
                stlx = "";
            }
            if ("1004".equals(stlx)) {
                zdy = "10";
                stlx = "";
            } else if ("1005".equals(stlx)) {
                stlx = "4";
            }
            return API().getQuestionForNumb(apId, stbh, nu, cxfs, stlx, xxfw, zdy, model_str).compose(applySchedulers());
        }
    }

    /**
     * 答题
     *
     * @param stbh
     * @param p_questioncode
     * @param p_stlx
     * @param p_answer
     * @param nu
     * @param isIncorrect    是否为错题
     * @param isJxzj
     * @param model          标识：1 学习中心/错题，2 备考，3 专项，4 巩固
     * @return flag:"1" 表示答对，"0"表示打错
     */
    public Observable<Map<String, Object>> answerQuestionReq(int stbh, String p_questioncode, String p_stlx, String p_answer, String nu, boolean isIncorrect, boolean isJxzj, int model) {
        AnswerQuestionRequest request = new AnswerQuestionRequest();
        // p_questioncode goes into the body as currentstbh, while stbh is passed to the API as its
        // own argument.
        request.setCurrentstbh(p_questioncode);
        request.setStlx(p_stlx);
        request.setAnswer(p_answer);
        request.setNu(nu);

        // The "" start value never reaches the request: every case, default included, assigns
        // model_str.
        String model_str = "";
        switch (model) {
            case 2:
                model_str = "bt";
                break;
            case 3:
                model_str = "zx";
                break;
            case 4:
                model_str = "yy";
                break;
            default:
                //学习中心过来的功能为 dt
                model_str = "dt";
        }

        request.setModel(model_str);
        // isIncorrect is checked first, so when both flags are true the ByOp method is used and
        // isJxzj is ignored.
        if (isIncorrect) {
            //错题考试
            return API().answerQuestionByOp(stbh, request).compose(applySchedulers());
        } else if (isJxzj) {
            //经行之间近期
            return API().answerQuestionByOften(stbh, request).compose(applySchedulers());
        } else {
            //答题
            return API().answerQuestion(stbh, request).compose(applySchedulers());
        }
    }

    /**
     * 创建虚拟现实训练大会话 获取科目和轮次以供学生学习
     *
     * @param apid
     * @param knowledge_id
     * @return terms term uid
     */
    public Observable<VrTrainingSessionBean> createVrTrainingSessionReq(int apid, String knowledge_id) {
        Map<String, Object> body = new HashMap<>();
        // knowledge_id is sent under the key knowledgeId, while apid goes to the API as a separate
        // argument.
        body.put("knowledgeId", knowledge_id);
        return API().createVrTrainingSession(apid, body).compose(applySchedulers());
    }

    /**
     * 获取错题库
     *
     * @param stlx 题目类型
     * @param num
     * @return peizhunum total
     */
    public Observable<ErrorQuestionResult> getErrorQuestionsReq(int p_err_num, int apId, int stlx, String num) {
        // p_err_num, apId and stlx travel as ints and num as a string, all unchanged.
        return API().getErrorQuestions(p_err_num, apId, stlx, num).compose(applySchedulers());
    }

    /**
     * 获取课程章节列表
     *
     * @return
     */
    public Observable<List<ChapterBean>> getChaptersReq(int type, int projectId) {
        // type and projectId are forwarded in that order.
        return API().getChapters(type,projectId).compose(applySchedulers());
    }


    /**
     * 保存视频录屏
     */
    public Observable<JsonObject> saveCourseRecordScreenReq(int apid, int kjid, int typeId, String fileId, String filePath) {
        Map<String, Object> body = new HashMap<>();
        // Only fileId and filePath go in the body; apid, kjid and typeId are separate API
        // arguments.
        body.put("fileId", fileId);
        body.put("filePath", filePath);
        return API().saveCourseRecordScreen(apid, kjid, typeId, body).compose(applySchedulers());
    }

    /**
     * 获取章节详情和学习进度
     */
    public Observable<ChapterDetailBean> getChapterDetailReq(int kjid, int kjmlid, int typeID) {
        // kjid, kjmlid and typeID are forwarded unchanged.
        return API().getChapterDetail(kjid, kjmlid, typeID).compose(applySchedulers());
    }

    /**
     * 将学习时间保存
     *
     * @param apid
     * @param kjid
     * @param id
     * @param currSecond
     * @return
     */
    public Observable<JSONObject> postChapterRecordReq(int apid, int kjid, int id, int currSecond, int timeStep) {
        // Only currSecond and timeStep are set on the bean; apid, kjid and id are passed to the
        // API separately.
        CourseRecordTimeBean request = new CourseRecordTimeBean();
        request.setCurrSecond(currSecond);
        request.setTimeStep(timeStep);
        return API().postChapterRecord(apid, kjid, id, request).compose(applySchedulers());
    }

    /**
     * 将学习时间保存
     *
     * @param apid
     * @param kjid
     * @param id
     * @param list
     * @return
     */
    public Observable<JsonObject> postChapterRecordReq(boolean finished, int apid, int kjid, int id, List<CourseRecordTimeBean> list) {
        // Sorts the caller's list in place by CourseRecordTimeBean's natural order before sending,
        // so the caller sees the reordered list afterwards. A null list throws
        // NullPointerException here. finished is sent as 1 or 0.
        Collections.sort(list);
        return API().postChapterRecord(finished ? 1 : 0, apid, kjid, id, list).compose(applySchedulers());
    }

    /**
     * 根据手机号获取项目列表（切换绑定账号用）
     *
     * @param telephone
     * @return list<project> needLogin long(是否需要重新登陆)
     */
    public Observable<ProjectByMobileResult> getProjectsByTelReq(String telephone, String virtualMachineTag) {
        // virtualMachineTag is forwarded alongside the telephone number.
        return API().getProjectsByTel(telephone, virtualMachineTag).compose(applySchedulers());
    }

    /**
     * 绑定项目
     *
     * @param telephone
     * @param userId
     * @return
     */
    public Observable<Map<String, Object>> bindMobileReq(String telephone, long userId) {
        Map<String, Object> body = new HashMap<>();
        body.put("telephone", telephone);
        body.put("accountid", userId);
        // machineid comes from the app's device id rather than from a parameter, so the caller
        // cannot choose it. userId is sent under the key accountid.
        body.put("machineid", App.getInstance().getDeviceId_2());
        return API().bindMobile(body).compose(applySchedulers());
    }

    /**
     * 内环规则查询
     */
    public Observable<List<RuleBean>> getRulesReq(int ruleType, String sctkh, String[] paramdata) {
        // paramdata is passed to the API as an array; how it appears on the wire is decided by the
        // JrApi declaration.
        return API().getRules(ruleType, sctkh, paramdata).compose(applySchedulers());
    }

    public Observable<List<RuleBean>> getRuleResultReq(int ruleId, String[] ruleParams, String paperCode) {
        return API().getRuleResult(ruleId, ruleParams, paperCode).compose(applySchedulers());
    }

    /**
     * 获取焊接方法和焊接类型
     */
    public Observable<WeldTypeResultBean> getWeldTypeAndMethedReq(int type) {
        return API().getWeldTypeAndMethed(type).compose(applySchedulers());
    }

    public Observable<Map<String, Object>> getExistPaperReq(int apid, String paperuse) {
        return API().getExistPaper(apid, paperuse).compose(applySchedulers());
    }

    public Observable<Map<String, Object>> chapterPracticeReq(int apid) {
        return API().chapterPractice(apid).compose(applySchedulers());
    }

    public Observable<ActivityBean> getActivityInfo(int tempaccountId) {
        return API().getActivityInfo(tempaccountId).compose(applySchedulers());
    }


    public Observable<PayOrderInfo> payOrderReq(String orderno, PayOrderRequest request) {
        return API().payOrderReq(orderno, request).compose(applySchedulers());
    }

    public Observable<Map<String, Object>> getTrainDetailReq(int apid) {
        return API().getTrainDetail(apid).compose(applySchedulers());
    }

    public Observable<Map<String, Object>> getTrainDetailStateReq(int apid) {
        return API().getTrainDetailState(apid).compose(applySchedulers());
    }

    public Observable<Map<String, Object>> checkVerCodeReq(int apid, String verCode, String keyId) {
        // Uses a String-valued map, unlike most bodies here, and sends the code under the key
        // verify_code.
        Map<String, String> body = new HashMap<>();
        body.put("verify_code", verCode);
        body.put("keyId", keyId);
        return API().checkVerCode(apid, body).compose(applySchedulers());
    }

    public Observable<ImageCodeBean> getVerCodeReq() {
        return API().getVerCode().compose(applySchedulers());
    }

    public Observable<Map<String, Object>> reNewProject(int apid, String paycard, String paycardpwd) {
        Map<String, Object> params = new HashMap<>();
        // Here apid is sent inside the body, together with the card number and card password.
        params.put("apid", apid);
        params.put("paycard", paycard);
        params.put("paycardpwd", paycardpwd);
        return API().reNewProject(params).compose(applySchedulers());
    }

    @Deprecated
    public Observable<Map<String, Object>> uploadTakePhoto(int apid, String type, File file) {
        // Builds multipart form data with a text part named type and a JPEG part named photo that
        // carries the file's name. The file's bytes are read when the body is written during the
        // call, not here.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("type", type)
                .addFormDataPart("photo", file.getName(), fileBody)
                .build();
        return API().uploadTakePhoto(apid, requestBody).compose(applySchedulers());
    }

    /**
     * 上传文件
     *
     * @param isPrivate 是否为私有空间
     * @param fullPath  存储路径+文件名
     * @param path      存储路径（例如：coursePhoto）
     * @return 文件id
     */
    public Observable<UploadFileResult> uploadFileReq(boolean isPrivate, String fullPath, String path) {
        Map<String, Object> param = new HashMap<>();
        param.put("path", path);
        param.put("fullPath", fullPath);
        // isPrivate is sent as "Y" or "N". path and fullPath are forwarded as given.
        param.put("isPrivate", isPrivate ? "Y" : "N");
        return API().uploadFile(param).compose(applySchedulers());
    }

    public Observable<Map<String, Object>> verifyFacePhotoReq(int apid, int photoId, String type) {
        // verifyFacePhoto is also called by tjFaceVerifyReq, tjCodeVerifyReq and
        // tjScreenRecordSaveReq. Each sends a different set of keys and a different type value to
        // the same API method.
        Map<String, Object> body = new HashMap<>();
        body.put("photoId", photoId);
        body.put("type", type);
        return API().verifyFacePhoto(apid, body).compose(applySchedulers());
    }

    public Observable<Map<String, Object>> verifyFacePhotoReq(int apid, int photoId, String type, int zjId, int kjmlId) {
        // Same API method as the overload above, with two extra keys: zjId is sent as sectionId
        // and kjmlId as chapterId.
        Map<String, Object> body = new HashMap<>();
        body.put("photoId", photoId);
        body.put("type", type);
        body.put("sectionId", zjId);
        body.put("chapterId", kjmlId);
        return API().verifyFacePhoto(apid, body).compose(applySchedulers());
    }

    public Observable<List<KnowledgeStructureBean>> getKnowledgeStructure(int apid) {
        return API().getKnowledgeStructure(apid).compose(applySchedulers());
    }

    /**
     * 获取项目剩余学习天数
     *
     * @param apid
     * @return datail
     */
    public Observable<EndTimeBean> getProjEndTimeReq(int apid) {
        // The unwrapped EndTimeBean is emitted on the main thread like every applySchedulers
        // result.
        return API().getProjEndTime(apid).compose(applySchedulers());
    }

    /**
     * 拖延结业时间
     *
     * @param apid
     * @return
     */
    public Observable<Map<String, Object>> setProjDelay(int apid) {
        return API().setProjDelay(apid).compose(applySchedulers());
    }

    public Observable<String> resetErrorQuestions(int apId) {
        // The server's entity is emitted as a String.
        return API().resetErrorQuestions(apId).compose(applySchedulers());
    }

    /**
     * 设置/清除零星记录
     *
     * @param apid
     * @param outline
     * @return
     */
    public Observable<String> saveOutlineReq(int apid, String outline) {
        Map<String, Object> body = new HashMap<>();
        // A null outline is still sent as a JSON null under outline, because gson serializes
        // nulls.
        body.put("outline", outline);
        return API().saveOutline(apid, body).compose(applySchedulers());
    }

    /**
     * 获取图片请求
     *
     * @param pictype
     * @return
     */
    public Observable<Map<String, Object>> getQuestionMediaReq(int p_err_num, int pictype) {
        return API().getQuestionMedia(p_err_num, pictype).compose(applySchedulers());
    }

    /**
     * 完善用户账号信息
     *
     * @param p_err_num
     * @param paymode   1-现场缴费， 2-线上缴费, 9-贵公司已缴费或需线下缴费
     * @return
     */
    public Observable<LoginResultBean> perfectUserAccountReq(int p_err_num, String paymode, PerfectAccountRequest request) {
        // p_err_num and paymode are separate API arguments; the prepared request bean becomes the
        // body.
        return API().perfectUserAccount(p_err_num, paymode, request).compose(applySchedulers());
    }

    public Observable<List<TempCategoryBean>> getTempProjectDataReq(long tempaccountId) {
        return API().getTempProjectData(tempaccountId).compose(applySchedulers());
    }

    public Observable<ProjectBean> bindTempUserProjectReq(long accountId, int packageId, String paymode) {
        Map<String, Object> params = new HashMap<>();
        // Only packageId goes in the body; accountId and paymode are separate arguments.
        params.put("packageId", packageId);
        return API().bindTempUserProject(accountId, paymode, params).compose(applySchedulers());
    }

    public Observable<OrganInfoBean> getOrganInfoReq(long organId) {
        return API().getOrganInfo(organId).compose(applySchedulers());
    }

    public Observable<Integer> getMyOrganReq() {
        return API().getMyOrgan().compose(applySchedulers());
    }

    public Observable<Map<String, Object>> bindMyOrganReq(int organId) {
        Map<String, Object> body = new HashMap<>();
        // The organ id is sent under the key jgId.
        body.put("jgId", organId);
        return API().bindMyOrgan(body).compose(applySchedulers());
    }

    /**
     * 分页获取直播间列表
     *
     * @param apid
     * @param prjId
     * @return
     */
    public Observable<LiveCourseResultBean> getLiveCourseListReq(int apid, int prjId) {
        // This two-argument overload calls the paged list API; the one-argument overload below
        // calls the unpaged one.
        return API().getLiveCourseList(apid, prjId).compose(applySchedulers());
    }

    /**
     * 不分页获取直播间列表
     *
     * @param apid
     * @return
     */
    public Observable<List<LiveCourseBean>> getLiveCourseListReq(int apid) {
        return API().getLiveCourseList(apid).compose(applySchedulers());
    }

    /**
     * 根据直播间ID获取相应课程列表
     *
     * @param classroomId
     * @return
     */
    public Observable<List<LiveCourseSubBean>> getLiveCourseDetailReq(long classroomId) {
        // classroomId is passed as a long and forwarded unchanged.
        return API().getLiveCourseDetail(classroomId).compose(applySchedulers());
    }

    /**
     * 获取当前用户腾讯云IM usersig
     *
     * @return
     */
    public Observable<TxUserSignBean> getLiveUserSigReq() {
        return API().getLiveUserSig().compose(applySchedulers());
    }

    /**
     * 获取直播地址后台自动区分腾讯云直播地址和保利威直播地址
     *
     * @param courseClsId 直播间课程id
     * @return
     */
    public Observable<LiveUrlBean> getLivePlayUrlReq(int courseClsId) {
        return API().getLivePlayUrl(courseClsId).compose(applySchedulers());
    }

    /**
     * 进入公开课直播(异步) 进入直播间
     *
     * @param courseId
     * @param clsId
     * @param liveCode
     * @return
     */
    public Observable<String> enterPublicLiveCourseReq(int courseId, int clsId, String liveCode) {
        Map<String, Object> body = new HashMap<>();
        // deviceType is fixed to "ANDROID", and a null liveCode is sent as "", so the key always
        // holds a string.
        body.put("deviceType", "ANDROID");
        body.put("courseId", courseId);
        body.put("courseClsId", clsId);
        body.put("liveCode", liveCode == null ? "" : liveCode);
        return API().enterPublicLiveCourse(body).compose(applySchedulers());
    }

    /**
     * 公开课发送直播间心跳
     *
     * @param courseId
     * @param clsId
     * @return
     */
    public Observable<String> sendPublicLiveHeatReq(int courseId, int clsId) {
        Map<String, Object> body = new HashMap<>();
        // courseId and courseClsId are sent in the body; exitLiveCourseReq below builds the same
        // two-key body for a different API method.
        body.put("courseId", courseId);
        body.put("courseClsId", clsId);
        return API().sendPublicLiveHeat(body).compose(applySchedulers());
    }

    /**
     * 退出直播间
     *
     * @param courseId
     * @param clsId
     * @return
     */
    public Observable<String> exitLiveCourseReq(int courseId, int clsId) {
        Map<String, Object> body = new HashMap<>();
        body.put("courseId", courseId);
        body.put("courseClsId", clsId);
        return API().exitLiveCourse(body).compose(applySchedulers());
    }

    /**
     * (APP 专用) 根据用户所在地区对课程进行排序
     *
     * @return
     */
    public Observable<List<LiveCourseSubBean>> getTodayLiveCourseDetailReq() {
        return API().getTodayLiveCourseDetail().compose(applySchedulers());
    }

    /**
     * 获取学员所属项目下的当日课程列表
     *
     * @param keJianId
     * @return
     */
    public Observable<List<LiveCourseSubBean>> getTodayLiveCourseDetailReq(int keJianId) {
        return API().getTodayLiveCourseDetail(keJianId).compose(applySchedulers());
    }

    /**
     * 获取用户的全部当前标识课程并按标识分组
     *
     * @param accountId
     * @param prjId
     * @return
     */
    public Observable<List<LiveCourseBean>> getAllCourseAndDetailList(int accountId, int prjId) {
        // applySchedulers unwraps the JrResponse into a wrapper object, and the flatMap then emits
        // that wrapper's getData() list. Because observeOn came first, this step also runs on the
        // main thread.
        return API().getAllCourseAndDetailList(accountId, prjId)
                .compose(applySchedulers())
                .flatMap(list -> Observable.just(list.getData()));
    }

    /**
     * 获取所有课程信息
     *
     * @param accountId
     * @return
     */
    public Observable<List<LiveCourseBean>> getAllCourseAndDetailList(int accountId) {
        // In this overload the unwrapped entity is already the list, so no second step is needed.
        return API().getAllCourseAndDetailList(accountId)
                .compose(applySchedulers());
    }


    /**
     * 获取所有的省市地区
     *
     * @return
     */
    public Observable<LocationAreaBean> getAllUserAreaReq() {
        return API().getAllUserArea().compose(applySchedulers());
    }

    /**
     * 判断该用户是否已绑定地区
     *
     * @return
     */
    public Observable<Map<String, Object>> getLiveUserIsBindAreaReq() {
        return API().getLiveUserIsBindArea().compose(applySchedulers());
    }

    /**
     * 绑定用户所在地区
     *
     * @param province
     * @param city
     * @return
     */
    public Observable<String> bindLiveUserAreaReq(String province, String city) {
        Map<String, Object> body = new HashMap<>();
        // province and city are sent as provinceCode and cityCode.
        body.put("provinceCode", province);
        body.put("cityCode", city);
        return API().bindLiveUserArea(body).compose(applySchedulers());
    }

    /**
     * APP 永久课表直播 直播：进入私有课程直播(异步) 进入直播间
     *
     * @param apid         学员所属项目id
     * @param stbh         题目编号
     * @param repeat       第几次学习
     * @param liveCode     直播批次号
     * @return
     */
    public Observable<Map<String, Object>> enterPrivateLiveCourseReq(int apid, int stbh, int repeat, String liveCode) {
        Map<String, Object> body = new HashMap<>();
        body.put("deviceType", "ANDROID");
        // Only deviceType and liveCode go in the body; apid, stbh and repeat are separate
        // arguments. A null liveCode becomes "".
        body.put("liveCode", liveCode == null ? "" : liveCode);
        return API().enterPrivateLiveCourse(apid, stbh, repeat, body).compose(applySchedulers());
    }

    /**
     * 私有课表课程直播发送直播间心跳
     *
     * @param finished
     * @param apid
     * @param stbh
     * @param repeat
     * @return
     */
    public Observable<LiveHeartResult> sendPrivateLiveHeatReq(boolean finished, int apid, int stbh, int repeat) {
        // finished is sent as 1 or 0 ahead of apid, stbh and repeat.
        return API().sendPrivateLiveHeat(finished ? 1 : 0, apid, stbh, repeat).compose(applySchedulers());
    }

    /**
     * 非直播学习心跳包
     * 视频记录学习心跳
     *
     * @param apid
     * @param stbh       题目id
     * @param repeat     遍数
     * @param currSecond 观看秒数
     * @return
     */
    public Observable<JsonObject> sendLiveVideoHeatReq(int apid, int stbh, int repeat, int currSecond) {
        Map<String, Object> body = new HashMap<>();
        // Only currSecond goes in the body; apid, stbh and repeat are passed to the API
        // separately.
        body.put("currSecond", currSecond);
        return API().sendLiveVideoHeat(apid, stbh, repeat, body).compose(applySchedulers());
    }

    /**
     * 获取当前用户弹幕的用户名及id
     *
     * @param id 用户ID
     * @return
     */
    public Observable<DanMuUserBean> getDanMuUserInfoReq(String id) {
        return API().getDanMuUserInfo(id).compose(applySchedulers());
    }

    /**
     * 增加互动交流的弹幕
     *
     * @param clsId
     * @param msg
     * @return
     */
    public Observable<JsonObject> addStudentChatLogReq(int clsId, String msg) {
        Map<String, Object> body = new HashMap<>();
        // clsId and msg are sent as body keys of the same names.
        body.put("clsId", clsId);
        body.put("msg", msg);
        return API().addStudentChatLog(body).compose(applySchedulers());
    }


    public Observable<JrSubResponse<List<ExamHistoryBean>>> getExamHistoryReq(int apId, int pageIndex, int pageSize) {
        // The JrSubResponse wrapper itself is the emitted entity, so paging details stay with the
        // caller.
        return API().getExamHistory(apId, pageIndex, pageSize).compose(applySchedulers());
    }

    public Observable<List<ExamPaperQuestionBean>> getExamHistoryQuestionsReq(int currentStbh, int apId, int stlx, int pzid, int model) {
        return API().getExamHistoryQuestions(currentStbh, apId, stlx, pzid, model).compose(applySchedulers());
    }

    /**
     * 进入特种考试前人脸验证或证件信息校验
     *
     * @param apid
     * @return
     */
    public Observable<Map<String, Object>> enterSpecialExamVerifyReq(int apid) {
        // Only apid is sent. The map result holds whatever keys the server returns.
        return API().enterSpecialExamVerify(apid).compose(applySchedulers());
    }

    /**
     * 获取学员考试成绩信息
     *
     * @param apid
     * @return
     */
    public Observable<ExamScoreInfoBean> getSpecialExamScoreInfoReq(int apid) {
        return API().getSpecialExamScoreInfo(apid).compose(applySchedulers());
    }

    /**
     * 获取学员实操考试成绩信息
     */
    public Observable<ExamScoreInfoBean> getPracticalExamScoreInfoReq(int apid) {
        return API().getPracticalExamScoreInfo(apid).compose(applySchedulers());
    }

    /**
     * 获取考试可用的试卷信息
     *
     * @param apid
     * @param kaoshitype 考试类型 1=特种专项考试；2=结业考试；3=证书复审培训考试；4=证书复审证中考试；5=资料测试
     * @return
     */
    public Observable<ExamInfoResult> getExamPaperInfoReq(int apid, int kaoshitype) {
        // kaoshitype is forwarded as an int alongside apid.
        return API().getExamPaperInfo(apid, kaoshitype).compose(applySchedulers());
    }

    /**
     * 获取各种类型指定数量题目
     *
     * @param p_err_num
     * @param flag
     * @param dxnum
     * @param duonum
     * @param panduannum
     * @param pzId
     * @return
     */
    public Observable<List<QuestionBean>> getSpecialExamQuestionsReq(int p_err_num, int flag, int dxnum, String duonum, String panduannum, String pzId, boolean newSct) {

        // dxnum is converted into its request form by ExamAutoCommitHelper before either API
        // method is chosen. duonum and panduannum are passed as given, and newSct picks the ForSct
        // method.
        String validNum = ExamAutoCommitHelper.buildOptionalQuestionNumberParam(dxnum);
        if (newSct) {
            return API().getSpecialExamQuestionsForSct(p_err_num, flag, validNum, duonum, panduannum, pzId).compose(applySchedulers());
        } else {
            return API().getSpecialExamQuestions(p_err_num, flag, validNum, duonum, panduannum, pzId).compose(applySchedulers());
        }
    }

    /**
     * 提交考试会话
     *
     * @param apid
     * @param paperCode
     * @param isForceCommit 是否强制提交 1 强制提交 0 非强制提交（默认）
     * @return
     */
    public Observable<ExamPaperResult> specialExamPaperSubmitReq(int apid, int paperCode, boolean isForceCommit) {

        Map<String, Object> body = new HashMap<>();
        // Sends isForceCommit as 1 or 0, in the same one-key body used by examPaperSubmitReq and
        // specialExamSctPaperSubmitReq.
        body.put("isForceCommit", isForceCommit ? 1 : 0);

        return API().specialExamPaperSubmit(apid, paperCode, body).compose(applySchedulers());
    }

    /**
     * 查询考试成绩的接口
     *
     * @param apid
     * @param paperCode
     * @return
     */
    public Observable<ExamPaperResult> examScoreResultQueryReq(int apid, long paperCode) {
        // paperCode is a long here, while the submit methods take an int paper code.
        return API().examScoreResultQuery(apid, paperCode).compose(applySchedulers());
    }

    /**
     * 提交新结业考试试卷
     *
     * @param apid
     * @param papercode
     * @param isForceCommit
     * @return
     */
    public Observable<ExamPaperResult> specialExamSctPaperSubmitReq(int apid, int papercode, boolean isForceCommit) {
        Map<String, Object> body = new HashMap<>();
        body.put("isForceCommit", isForceCommit ? 1 : 0);
        return API().specialExamSctPaperSubmit(apid, papercode, body).compose(applySchedulers());
    }

    /**
     * 课程弹窗确认 type 通知类型 1=手动输入验证码；2弹窗签到＝； 3=随机点名
     *
     * @param warnId 警告id
     * @param apid   apid
     * @param type   通知类型
     * @param kjId   课件id
     * @return
     */
    public Observable<JsonObject> courseAlertConfirmReq(int warnId, int apid, int type, int kjId) {
        // warnId, apid, type and kjId are forwarded in the same order as courseAlertCancelReq
        // uses.
        return API().courseAlertConfirm(warnId, apid, type, kjId).compose(applySchedulers());
    }

    /**
     * 发送/关闭课程弹窗
     *
     * @param warnId
     * @param apid
     * @param type   通知类型 1=手动输入验证码；2弹窗签到＝； 3=随机点名
     * @param kjId
     * @return
     */
    public Observable<JsonObject> courseAlertCancelReq(int warnId, int apid, int type, int kjId) {
        return API().courseAlertCancel(warnId, apid, type, kjId).compose(applySchedulers());
    }

    /**
     * 直播考勤签到
     *
     * @param stbh
     * @return
     */
    public Observable<JsonObject> livingSignReq(int stbh) {
        // Only stbh is sent; the result is a Gson JsonObject.
        return API().livingSign(stbh).compose(applySchedulers());
    }

    /**
     * 查询考勤签到结果
     *
     * @param apid
     * @return
     */
    public Observable<JsonObject> livingSignQueryReq(int apid) {
        return API().livingSignQuery(apid).compose(applySchedulers());
    }

    public Observable<AliOSSStsBean> getAliOSSStsTokenReq() {
        return API().getAliOSSStsToken().compose(applySchedulers());
    }

    /**
     * 阿里云 OSS 上传地址（设置 jr.oss.url）
     */
    public String getOssEndpoint() {
        // Reads the jr.oss.url system property on every call, so a change takes effect at the next
        // call. The base URL and vodUrl, by contrast, are read once.
        return System.getProperty("jr.oss.url", "https://oss-cn-shenzhen.aliyuncs.com");
    }

    /**
     * 腾讯云点播主机（getplayinfo/v4/{appId}/{fileId}），可用系统属性 jr.vod.url 覆盖；与 jr.api.url 一样在创建时读取一次
     */
    private final String vodUrl = System.getProperty("jr.vod.url", "https://playvideo.qcloud.com/");

    public Observable<TxCloudVideoInfoResult> getTxCloudVideoInfoReq(int appId, String fileId, String key) {
        // Does not use applySchedulers. The full address built from vodUrl, appId and fileId is
        // passed to the API method together with key, and the response is emitted as is, with no
        // code check and no LOGOUT_ACTION event. Only the threading is applied.
        return API().getTxCloudVideoInfo(vodUrl + "getplayinfo/v4/" + appId + "/" + fileId, key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Map<String, String>> getSzVoucherNoReq(int apid, int kjId) {
        return API().szGetVoucherNo(apid, kjId).compose(applySchedulers());
    }

    public Observable<Map<String, Object>> createSzVoucherNoReq(int apid, int kjId, int zjId, String voucherNo) {

        Map<String, Object> body = new HashMap<>();
        // kjId is sent as courseId and zjId as chapterId.
        body.put("courseId", kjId);
        body.put("chapterId", zjId);
        body.put("voucherNo", voucherNo);

        return API().szCreateVoucherNo(apid, body).compose(applySchedulers());
    }

    public Observable<Map<String, Object>> szPunchTheClockReq(int apid, int kjId, int ruleType, String imageBase64) {

        Map<String, Object> body = new HashMap<>();
        // Only ruleType goes in the body; imageBase64 is passed to the API as a separate argument.
        body.put("ruleType", ruleType);

        return API().szPunchTheClock(apid, kjId, body, imageBase64).compose(applySchedulers());
    }

    public Observable<Map<String, Object>> szFaceVerifyReq(int apid, int kjId, int photoId, String type) {
        Map<String, Object> body = new HashMap<>();
        body.put("photoId", photoId);
        body.put("type", type);
        return API().szFaceVerify(apid, kjId, body).compose(applySchedulers());
    }

    /**
     * 获取投资比对配置参数
     *
     * @param apId
     * @param chapterId
     * @return
     */
    public Observable<Map<String, Object>> tjGetFaceCompareConfigReq(int apId, int chapterId) {
        Map<String, Object> body = new HashMap<>();
        // apId and chapterId go in the body itself here rather than as separate arguments.
        body.put("apId", apId);
        body.put("chapterId", chapterId);
        return API().tjGetFaceCompareConfig(body).compose(applySchedulers());
    }

    /**
     * 获取验证码请求
     *
     * @param apId
     * @param chapterId
     * @return
     */
    public Observable<Map<String, Object>> tjGetVerificationCodeReq(int apId, int chapterId) {
        Map<String, Object> body = new HashMap<>();
        body.put("apId", apId);
        body.put("chapterId", chapterId);
        return API().tjGetVerificationCode(body).compose(applySchedulers());
    }

    /**
     * 投资比对
     *
     * @param apId
     * @param chapterId
     * @param photoId
     * @param type
     * @param bizCode
     * @param sectionId
     * @return
     */
    public Observable<Map<String, Object>> tjFaceVerifyReq(int apId, int chapterId, int photoId, String type, String bizCode, int sectionId) {
        Map<String, Object> body = new HashMap<>();
        // Goes to the same verifyFacePhoto method as verifyFacePhotoReq. The sectionId argument is
        // sent under the key videoStudyTime.
        body.put("photoId", photoId);
        body.put("type", type);
        body.put("bizCode", bizCode);
        body.put("chapterId", chapterId);
        body.put("videoStudyTime", sectionId);
        return API().verifyFacePhoto(apId, body).compose(applySchedulers());
    }

    /**
     * 验证码校验请求
     *
     * @param apId
     * @param chapterId
     * @param code
     * @param bizCode
     * @param sectionId
     * @return
     */
    public Observable<Map<String, Object>> tjCodeVerifyReq(int apId, int chapterId, String code, String bizCode, int sectionId) {
        Map<String, Object> body = new HashMap<>();
        body.put("verificationCode", code);
        // type is fixed to "hookVerification", and, as in tjFaceVerifyReq, sectionId is sent under
        // videoStudyTime.
        body.put("type", "hookVerification");
        body.put("bizCode", bizCode);
        body.put("chapterId", chapterId);
        body.put("videoStudyTime", sectionId);
        return API().verifyFacePhoto(apId, body).compose(applySchedulers());
    }

    /**
     * 技安投资录屏保存请求
     *
     * @param apId
     * @param sectionId
     * @param chapterId
     * @param url
     * @return
     */
    public Observable<Map<String, Object>> tjScreenRecordSaveReq(int apId, int sectionId, int chapterId, String url) {
        Map<String, Object> body = new HashMap<>();
        // type is fixed to "SupervisionScreenCap", and here sectionId keeps its own key.
        body.put("type", "SupervisionScreenCap");
        body.put("sectionId", sectionId);
        body.put("chapterId", chapterId);
        body.put("recordVideoUrl", url);

        return API().verifyFacePhoto(apId, body).compose(applySchedulers());
    }

    /**
     * 技安学员人脸修改
     *
     * @param idCard
     * @param fileId
     * @param apid
     * @return
     */
    public Observable<Map<String, Object>> tjUpdateFacePhotoReq(String idCard, int fileId, int apid) {
        Map<String, Object> body = new HashMap<>();
        // idCard is sent under cardNo and apid under apId, all in the body.
        body.put("cardNo", idCard);
        body.put("fileId", fileId);
        body.put("apId", apid);

        return API().tjUpdateFacePhoto(body).compose(applySchedulers());
    }

    /**
     * 检查是否学员身份证信息验证
     *
     * @param apid
     * @return
     */
    public Observable<Map<String, Object>> idCardAuthenticationReq(int apid) {
        Map<String, Object> body = new HashMap<>();
        body.put("apId", apid);

        return API().idCardAuthentication(body).compose(applySchedulers());
    }


    /**
     * 进行后台特种考试进入限制
     *
     * @param apid
     * @param paperCode 试卷号
     * @param flag      flag=1:人脸或证件不过关 flag=2考试未到开考时间 flag=3超过考试次数上限 flag=4考试已过期
     * @return
     */
    public Observable<Map<String, Object>> specialExamLimitReq(int apid, int paperCode, int flag) {
        Map<String, Object> body = new HashMap<>();
        // paperCode is sent as paperId and flag as ruleValue. commonExamLimitReq builds the same
        // body for a different API method.
        body.put("paperId", paperCode);
        body.put("ruleValue", flag);
        return API().specialExamLimit(apid, body).compose(applySchedulers());
    }

    /**
     * 后台常规考试进入限制
     *
     * @param apid
     * @param paperCode
     * @param flag
     * @return flag1：考试未在有效期内 flag: 3 试题为空或不足
     */
    public Observable<Map<String, Object>> commonExamLimitReq(int apid, int paperCode, int flag) {
        Map<String, Object> body = new HashMap<>();
        body.put("paperId", paperCode);
        body.put("ruleValue", flag);
        return API().commonExamLimit(apid, body).compose(applySchedulers());
    }

    /**
     * 学员学习避免超时登出,重置时间
     *
     * @param apid
     * @param kjid
     * @return
     */
    public Observable<SurPlusTimeBean> getSurPlusTimeReq(int apid, int kjid) {
        // apid and kjid are forwarded unchanged.
        return API().getSurPlusTime(apid, kjid).compose(applySchedulers());
    }

    /**
     * 返回1都答完 返回2结业考试后台提交 返回0未提交 不用提交
     *
     * @param apid
     * @param kaoshitype
     * @return
     */
    public Observable<ExamCommitStatusBean> getExamCommitStatusReq(int apid, int kaoshitype) {
        // Forwards apid and kaoshitype; the status values are carried in ExamCommitStatusBean.
        return API().getExamCommitStatus(apid, kaoshitype).compose(applySchedulers());
    }

    /**
     * 知识点题目收藏与否
     *
     * @param apid
     * @param stbh
     * @param isyh `1`收藏 `0`取消收藏
     * @return
     */
    public Observable<Map<String, Object>> knowledgeQuestionCollectReq(int apid, int stbh, boolean isyh) {
        Map<String, Object> body = new HashMap<>();
        body.put("stbh", stbh);
        // isyh is sent as the string "1" or "0", not as a boolean.
        body.put("isyh", isyh ? "1" : "0");
        return API().knowledgeQuestionCollect(apid, body).compose(applySchedulers());
    }

    public Observable<List<MainTopBannerDataBean>> getMainTopBannerDataReq(int type) {
        return API().getMainTopBannerData(type).compose(applySchedulers());
    }

    public Observable<List<MainHotCourseDataBean>> getMainHotCourseDataReq() {
        return API().getMainHotCourseData().compose(applySchedulers());
    }

    public Observable<MainLivingCourseDataBean> getMainLivingCourseDataReq() {
        return API().getMainLivingCourseData().compose(applySchedulers());
    }

    public Observable<List<MainHotNewsDataBean>> getMainHotNewsDataReq(int pageIndex) {
        return API().getMainHotNewsData(pageIndex).compose(applySchedulers());
    }

    public Observable<List<MainHotNewsDataBean>> queryMainHotNewsDataReq(String searchKey, int pageIndex) {
        return API().queryMainHotNewsData(searchKey, pageIndex).compose(applySchedulers());
    }

    /**
     * 课程签到检查
     *
     * @param apid
     * @param zjlx
     * @param zjid
     * @param kjmlid
     * @return
     */
    public Observable<Map<String, Object>> verifyCourseSignInDialogReq(int apid, String zjlx, int zjid, int kjmlid) {
        Map<String, Object> body = new HashMap<>();
        // zjlx is sent as type, zjid as sectionId and kjmlid as chapterId.
        body.put("type", zjlx);
        body.put("sectionId", zjid);
        body.put("chapterId", kjmlid);
        return API().verifyCourseSignInDialog(apid, body).compose(applySchedulers());
    }

    /**
     * 用户人脸照片重置
     *
     * @param apid
     * @return
     */
    public Observable<Map<String, Object>> userFacePhotoResetReq(int apid) {
        return API().userFacePhotoReset(apid).compose(applySchedulers());
    }

    public Observable<VideoWatermarkBean> getVideoWatermarkReq(int apid) {
        return API().getVideoWatermark(apid).compose(applySchedulers());
    }

    /**
     * 机安通专用 分钟打点
     *
     * @param apId
     * @param courseId
     * @param chapterId
     * @return
     */
    public Observable<Map<String, Object>> jiLinCourseReportReq(int apId, int courseId, int chapterId) {
        Map<String, Object> body = new HashMap<>();
        // apId, courseId and chapterId all go in the body rather than as separate arguments.
        body.put("apId", apId);
        body.put("courseId", courseId);
        body.put("chapterId", chapterId);
        return API().jiLinCourseReport(body).compose(applySchedulers());
    }

    /**
     * 通过关键词查询题目。
     *
     * @param apid
     * @param searchKey
     * @param stlx
     * @return
     */
    public Observable<List<QuestionSearchResultBean>> questionSearchReq(int apid, String searchKey, int stlx, int flag) {
        Map<String, String> map = new HashMap<>();
        map.put("searchKey", searchKey);
        // stlx and flag are optional. A negative value leaves the key out of the query map
        // entirely, so passing -1 omits it while 0 is sent as "0".
        if (stlx >= 0) map.put("stlx", String.valueOf(stlx));
        if (flag >= 0) map.put("flag", String.valueOf(flag));
        return API().questionSearch(apid, map).compose(applySchedulers());
    }

    public Observable<List<CaseAnswerBean>> getCaseAnswerListReq(int kaoshiId) {
        return API().getCaseAnswerList(kaoshiId).compose(applySchedulers());
    }

    /**
     * APP 标识请求
     *
     * @param apid
     * @param kjid
     * @param repeat
     * @return
     */
    public Observable<Map<String, Object>> getLiveCourseRecordStartReq(int apid, int kjid, int repeat) {
        return API().getLiveCourseRecordStart(apid, kjid, repeat).compose(applySchedulers());
    }

    /**
     * 【人脸比对前置功能】人脸比对前置功能保存身份证照片信息
     *
     * @param apId
     * @param reciflag true 为正面 FRONT，false 为反面 BACK
     * @param stuId
     * @param photoId
     * @return
     */
    public Observable<Map<String, Object>> userIdCardSaveReq(int apId, boolean reciflag, long stuId, String photoId) {
        Map<String, Object> body = new HashMap<>();
        // reciflag picks "FRONT" or "BACK", and stuId is sent as accountId.
        body.put("cardSide", reciflag ? "FRONT" : "BACK");
        body.put("accountId", stuId);
        body.put("photoId", photoId);
        return API().userIdCardSave(apId, body).compose(applySchedulers());
    }

    /**
     * 【人脸比对前置功能】人脸比对前置功能人脸校验
     *
     * @param apId
     * @param imageUrl
     * @param stuId
     * @param reciPhotoId
     * @return
     */
    public Observable<Map<String, Object>> userIdCardVerifyReq(int apId, String imageUrl, long stuId, long reciPhotoId) {
        Map<String, Object> body = new HashMap<>();
        body.put("imageUrl", imageUrl);
        // cardSide is always "FRONT" here, and reciPhotoId is sent as modelPhotoId.
        body.put("cardSide", "FRONT");
        body.put("accountId", stuId);
        body.put("modelPhotoId", reciPhotoId);
        return API().userIdCardVerify(apId, body).compose(applySchedulers());
    }

    public Observable<Map<String, Object>> idCardCheckCardSideReq(int apid, boolean front, String imageUrl) {
        Map<String, Object> body = new HashMap<>();
        // front picks "FRONT" or "BACK", and imageUrl is sent alongside it.
        body.put("cardSide", front ? "FRONT" : "BACK");
        body.put("imageUrl", imageUrl);
        return API().idCardCheckCardSide(apid, body).compose(applySchedulers());
    }

    /**
     * 根据token注销账号(App)
     *
     * @return
     */
    public Observable<Map<String, Object>> logoffAccountReq() {
        // Carries no arguments; the account is identified by the token header added in
        // mNetInterceptor.
        return API().logoffAccount().compose(applySchedulers());
    }

    /**
     * 特种考试录屏保存
     *
     * @param apid
     * @param papercode
     * @param fileId
     * @param filePath
     * @return
     */
    public Observable<JsonObject> saveSpecialExamRecordScreenReq(int apid, int papercode, String fileId, String filePath) {
        Map<String, Object> body = new HashMap<>();
        // papercode is sent as paperCode together with fileId and filePath.
        body.put("paperCode", papercode);
        body.put("fileId", fileId);
        body.put("filePath", filePath);
        return API().saveSpecialExamRecordScreen(apid, body).compose(applySchedulers());
    }

    /**
     * 过去证信C1000证件识别+人脸比对服务（初级）用的百度BceToken
     *
     * @param apid
     * @return
     */
    public Observable<String> getBaiduBceAccessTokenReq(int apid) {
        return API().getBaiduBceAccessToken(apid).compose(applySchedulers());
    }

    public Observable<Boolean> idCardCheckPassReq(int apid) {
        Map<String, Object> body = new HashMap<>();
        // source is fixed to "APP"; the Boolean entity is emitted unwrapped.
        body.put("source", "APP");
        return API().idCardCheckPass(apid, body).compose(applySchedulers());
    }

    public Observable<List<String>> getNationsReq() {
        return API().getNations().compose(applySchedulers());
    }

    public Observable<List<String>> getEducationsReq() {
        return API().getEducations().compose(applySchedulers());
    }

    /**
     * 获取学员项目模块是否变化的状态接口
     *
     * @param apid
     * @return
     */
    public Observable<Map<String, Object>> getTrainInfoReq(int apid) {
        return API().getTrainInfo(apid).compose(applySchedulers());
    }

    /**
     * 传值过去项目现已经变化！需要重新证信
     *
     * @param apid
     * @return
     */
    public Observable<String> trainCertifyReq(int apid) {
        return API().trainCertify(apid).compose(applySchedulers());
    }

    /**
     * 分钟打点
     *
     * @param apId
     * @param kjId
     * @param stbh
     * @param testFrom 1 学习计划 2课程列表
     * @return
     */

    public Observable<Map<String, Object>> userStudyTimeRecordReq(int apId, int kjId, int stbh, int testFrom) {
        Map<String, Object> body = new HashMap<>();
        body.put("kjId", kjId);
        body.put("stbh", stbh);
        // source and timeStep are fixed strings, "android" and "30", while testFrom is sent as an
        // integer.
        body.put("source", "android");
        body.put("timeStep", "30");
        body.put("testFrom", testFrom);
        return API().userStudyTimeRecord(apId, body).compose(applySchedulers());
    }

    public Observable<Boolean> checkPasswordReq(int apId) {
        Map<String, Object> body = new HashMap<>();
        body.put("apId", apId);
        return API().checkPassword(body).compose(applySchedulers());
    }

    public String getTeachingEvaluationTableUrl(int apid) {
        // Builds a page address locally without any request, appending apid and the current token
        // to the query string.
        return "https://wechat.training-portal.example/teacherEvaluation?apid=" + apid + "&token=" + App.getInstance().getToken();
    }

    public String getTeachingEvaluationTableUrlByNmg(int apid) {
        // Same construction as the method above, with a different page path.
        return "https://wechat.training-portal.example/evaluationTrainNmg?apid=" + apid + "&token=" + App.getInstance().getToken();
    }

    public Observable<String> getBatchNameReq(int examPaperCode) {
        return API().getBatchName(examPaperCode).compose(applySchedulers());
    }

    public Observable<Map<String, String>> getQuestionAnalysisReq(int stbh, int stlx) {
        return API().getQuestionAnalysis(stbh, stlx).compose(applySchedulers());
    }

    public Observable<String> getIndustryNameReq(int id) {
        return API().getIndustryName(id).compose(applySchedulers());
    }

    public Observable<KnowledgeNumbsResult> getKnowledgeQuestionListReq(int apid, int kjid, String xxkz, String stlx, String answerflag) {
        // Uses the same stlx routing and rewrite as getQuestionForNumbReq. For example, "1004"
        // sends stlx "" and zdy "10", while "1006" goes to the ByOp method with only apid, kjid
        // and xxkz.
        if ("1006".equals(stlx)) {
            return API().getKnowledgeQuestionListByOp(apid, kjid, xxkz).compose(applySchedulers());
        } else if ("1007".equals(stlx) || "1008".equals(stlx)) {
            return API().getKnowledgeQuestionListByOften(apid, kjid, xxkz).compose(applySchedulers());
        } else {
            //以下逻辑为获取题型差异
            String zdy = "";
            if ("1002".equals(stlx) || "1003".equals(stlx)) {
                stlx = "";
            }
            if ("1001".equals(stlx)) {
                zdy = "9";
                stlx = "";
            }
            if ("1004".equals(stlx)) {
                zdy = "10";
                stlx = "";
            } else if ("1005".equals(stlx)) {
                stlx = "4";
            }
            return API().getKnowledgeQuestionList(apid, kjid, xxkz, stlx, answerflag, zdy).compose(applySchedulers());
        }
    }

    /**
     * 更改账号名(APP)
     *
     * @param accountName
     * @return
     */
    public Observable<JSONObject> updateAccountNameReq(String accountName) {
        Map<String, Object> body = new HashMap<>();
        // accountName is sent under the key username.
        body.put("username", accountName);
        return API().updateAccountName(body).compose(applySchedulers());
    }

    /**
     * 获取课程包对应学习的项目 组织或项目openmode 为2的项目不显示
     *
     * @param packageId
     * @return
     */
    public Observable<List<ProjectBean>> getPackageProjectReq(int packageId) {
        return API().getPackageProject(packageId).compose(applySchedulers());
    }

    /**
     * APP 题目内容详情
     *
     * @param apid
     * @param stbh
     * @return
     */
    public Observable<String> getQuestionContentReq(int apid, int stbh) {
        return API().getQuestionContent(apid, stbh).compose(applySchedulers());
    }

    /**
     * 查询手机是否已经退出登录
     *
     * @param prjId
     * @return
     */
    public Observable<Integer> queryLogoutAlreadyReq(@Path("apId") int prjId) {
        // prjId is forwarded as the only argument; the Integer entity is emitted as returned.
        return API().queryLogoutAlready(prjId).compose(applySchedulers());
    }


    /**
     * 旧版本更新
     *
     * @return
     */
    public Observable<VersionInfo> getVersionInfoReq() {
        return API().getVersionInfo().compose(applySchedulers());
    }

    /**
     * 知识点专项 手势拖动验证测试
     *
     * @param signature 手势密码，已加密
     * @param apId
     * @return
     */
    public Observable<ImageCodeBean> knowledgeVerifyCodeReq(int apId, String signature) {
        // signature is forwarded as given, without further encoding here.
        return API().knowledgeVerifyCode(apId, signature).compose(applySchedulers());
    }

    /**
     * 常规课程验证码校验方式
     *
     * @param apId
     * @param verifyCode
     * @param verifyType
     * @param type
     * @return
     */
    public Observable<ImageCodeBean> courseVerifyCodeReq(int apId, String verifyCode, String verifyType, String type) {
        // Fills a CodeVerifyBean instead of a map, so the key names come from that bean's fields.
        CodeVerifyBean body = new CodeVerifyBean();
        body.setType(type);
        body.setVerifyType(verifyType);
        body.setVerifyCode(verifyCode);
        return API().courseVerifyCode(apId, body).compose(applySchedulers());
    }

    /**
     * 人脸人体姿态识别v2
     *
     * @param apid
     * @param infoImage
     * @return
     */
    public Observable<String> imageRecognitionReq(int apid, String infoImage) {
        Map<String, Object> body = new HashMap<>();
        // The Base64 image text is sent under the key imageBase64.
        body.put("imageBase64", infoImage);
        return API().imageRecognition(apid, body).compose(applySchedulers());
    }

    /**
     * 获取AI统计
     *
     * @param apId
     * @param stbh
     * @param model 1：学习中心页面  2：备考  3：专项 4：巩固
     * @return
     */
    public Observable<AiAnalysisResult> getQuestionAnalysisV2Req(int apId, int stbh, int model) {
        // model is sent as the raw int, not converted through the bt/zx/yy/dt table.
        return API().getQuestionAnalysisV2(apId, stbh, model).compose(applySchedulers());
    }


    /**
     * 清除指定错题
     *
     * @param apId
     * @param stbh
     * @return
     */
    public Observable<String> deleteErrorQuestionReq(int apId, int stbh) {
        // Forwards apId and stbh; the String entity is emitted on the main thread.
        return API().deleteErrorQuestion(apId, stbh).compose(applySchedulers());
    }

    public Observable<String> recordStayTimeReq(int apid, String page, int nu, int stayTime, int model) {
        Map<String, Object> body = new HashMap<>();
        body.put("page", page);
        body.put("nu", nu);
        body.put("stayTime", stayTime);
        // Same model table as getQuestionForNumbReq: 2 gives "bt", 3 "zx", 4 "yy", anything else
        // "dt". The result goes in the body with page, nu and stayTime.
        String model_str = "";
        switch (model) {
            case 2:
                model_str = "bt";
                break;
            case 3:
                model_str = "zx";
                break;
            case 4:
                model_str = "yy";
                break;
            default:
                //学习中心过来的功能为 dt
                model_str = "dt";
        }
        body.put("model", model_str);
        return API().recordStayTime(apid, body).compose(applySchedulers());
    }

    public Observable<String> getQuestionAudioReq(int apId, int questionCode) {
        return API().getQuestionAudio(apId, questionCode).compose(applySchedulers());
    }

    public Observable<Integer> getUnitPracticeReq(int id) {
        return API().getUnitPractice(id).compose(applySchedulers());
    }

    /**
     * APP 题目意见反馈
     *
     * @param stbh
     * @param content
     * @return
     */
    public Observable<String> questionSuggestReq(int apid, int stbh, String content) {
        Map<String, Object> body = new HashMap<>();
        // stbh and content go in the body; apid is a separate API argument.
        body.put("stbh", stbh);
        body.put("content", content);

        return API().questionSuggest(apid, body).compose(applySchedulers());
    }

    /**
     * 单元练习获取错题库
     *
     * @param p_err_num
     * @param apId
     * @param stlx
     * @param dydt
     * @return
     */
    public Observable<ErrorQuestionResult> getUnitErrorQuestionsReq(int p_err_num, int apId, int stlx, String dydt) {
        // dydt is forwarded as a string after p_err_num, apId and stlx.
        return API().getUnitErrorQuestions(p_err_num, apId, stlx, dydt).compose(applySchedulers());
    }

    public Observable<String> resetUnitErrorQuestions(int apID) {
        return API().resetUnitErrorQuestions(apID).compose(applySchedulers());
    }

    /**
     * 获取学员项目模块是否变化的状态接口 gt版本
     *
     * @param p_err_num
     * @return
     */
    public Observable<Map<String, Object>> getTrainDetailForCktReq(int p_err_num) {
        // p_err_num is the only argument; getTrainDetailStateForCktReq below forwards it to a
        // different API method in the same way.
        return API().getTrainDetailForCkt(p_err_num).compose(applySchedulers());
    }

    public Observable<Map<String, Object>> getTrainDetailStateForCktReq(int p_err_num) {
        return API().getTrainDetailStateForCkt(p_err_num).compose(applySchedulers());
    }

    public Observable<ChongQinSdkInfo> getChongQinSdkInfoReq(int apid, int cid, int kjid){
        // apid, cid and kjid are forwarded unchanged to the API.
        return API().getChongQinSdkInfo(apid, cid, kjid).compose(applySchedulers());
    }
}
