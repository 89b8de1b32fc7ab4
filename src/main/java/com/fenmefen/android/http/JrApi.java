/*
 * Declares the app's server API as a Retrofit service: each abstract method pairs an HTTP verb and
 * a relative path with its arguments, which annotations bind as path segments, query parameters,
 * headers or a request body. Retrofit generates the implementation at runtime, so the builder
 * needs an rx.Observable call adapter and a body converter. With that adapter, each returned
 * Observable is cold: nothing is sent until it is subscribed, and each new subscription sends the
 * request again. All methods but getTxCloudVideoInfo return a JrResponse wrapping a typed payload;
 * that one takes a full address through @Url and returns its result unwrapped. Most user-scoped
 * paths embed an integer apid or apId, while the liveapi, session and supervision groups mostly
 * carry identifiers in the body or in query parameters. The string constants hold roots for API
 * calls, web pages, payment and images.
 */
package com.fenmefen.android.http;

import com.google.gson.JsonObject;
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

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Fields declared in an interface are implicitly public static final, so the four address strings
 * are compile-time constants that every caller reads without an instance. Paths in the annotations
 * have no leading slash, so Retrofit appends them to the base path rather than replacing it.
 * Several names are overloaded (postChapterRecord, getAllCourseAndDetailList, getLiveCourseList,
 * getTodayLiveCourseDetail), and Java picks by argument list: getLiveCourseList(5) goes to
 * getCourseList/5, while getLiveCourseList(10, 0) goes to getCourseList?limit=10&offset=0.
 * modifyUserPhoto and modifyUserInfo both POST to api/user/info and differ only in body type.
 * getVersionInfo fixes app=2 inside its path string.
 */
public interface JrApi {

    String BASE_URL = "https://api.training-platform.example/";

    /**
     * Second root, on a different host from BASE_URL and using a different scheme. It ends with
     * '/', so a relative path can be concatenated directly: H5_BASE_URL + "page" needs no extra
     * separator, while "/page" would produce a doubled slash. Nothing in the Retrofit methods
     * refers to it; it only matters to code that builds addresses by string joining.
     */
    String H5_BASE_URL = "http://wechat.training-platform.example/";

    /**
     * Shares its scheme and host with H5_BASE_URL but is written out as a separate literal instead
     * of being built from that constant, so changing the host means editing both strings. It names
     * a single path with no trailing slash: appending a query string such as "?a=1" works
     * directly, but adding a further path segment needs a '/' first.
     */
    String H5_PAY_URL = "http://wechat.training-platform.example/unipay";

    /**
     * Scheme and host only, with no path and no trailing slash, unlike the two roots above. Code
     * that joins it with an image path must supply the separator itself: HTML_IMG_DOMAIN +
     * "/x.png" gives a valid address, while HTML_IMG_DOMAIN + "x.png" merges the file name into
     * the host name.
     */
    String HTML_IMG_DOMAIN = "http://file.media-files.example";

    /***************************************登录注册 start**********************************************/

    /**
     * 登录
     */
    @POST("api/session/account/encryptedLogin")
    Observable<JrResponse<LoginResultBean>> loginReq(@Body LoginRequest request);

    /**
     * 退出登录
     */
    @POST("api/session/outaccount")
    Observable<JrResponse<JSONObject>> logoutReq();

    /**
     * 展示验证码
     */
    @GET("api/public/verifycodepic")
    Observable<JrResponse<ImageCodeBean>> getVerCode();

    /**
     * 检验电话号码格式是否合法
     */
    @GET("api/register/telephone")
    Observable<JrResponse<JSONObject>> checkTel(@Query("telephone") String telephone);

    /**
     * 检验身份证号
     */
    @GET("api/register/idcard")
    Observable<JrResponse<JSONObject>> checkIdcard(@Query("idcard") String idcard);

    /**
     * 注册
     */
    @POST("api/register/encryptedAccounts")
    Observable<JrResponse<Map<String, String>>> registerReq(@Body RegisterRequest request);

    /**
     * 绑定手机号
     */
    @POST("api/user/bindmobile")
    Observable<JrResponse<Map<String, Object>>> bindMobile(@Body Map<String, Object> body);

    /**
     * 请求验证手机接口
     */
    @POST("api/user/{apId}/verification/popup")
    Observable<JrResponse<Map<String, Object>>> verifyCourseSignInDialog(@Path(value = "apId") int apId, @Body Map<String, Object> param);

    /**
     * 签到
     */
    @POST("api/user/{apid}/verification/face")
    Observable<JrResponse<Map<String, Object>>> verifyFacePhoto(@Path(value = "apid") int apid, @Body Map<String, Object> param);

    /**
     * 绑定项目
     */
    @PUT("api/register/{id}/account")
    Observable<JrResponse<LoginResultBean>> perfectUserAccount(@Path(value = "id") int id, @Header("requestId") String accountType, @Body PerfectAccountRequest request);

    /**
     * 获取验证码
     */
    @GET("api/sms/v-code")
    Observable<JrResponse<JsonObject>> sendVCode(@Query("telephone") String telephone, @Query("token") String token, @Query("businessType") String businessType);

    /**
     * 修改密码
     */
    @POST("api/user/password")
    Observable<JrResponse<JSONObject>> modifyPwd(@Body ModifyPwdRequest request);

    /**
     * 忘记密码
     */
    @POST("api/session/forgotpasswd")
    Observable<JrResponse<JSONObject>> findUserPwd(@Body ForgotPwdRequest request);

    /**
     * 获取微课堂首页项目信息
     */
    @GET("api/register/{id}/project")
    Observable<JrResponse<List<TempCategoryBean>>> getTempProjectData(@Path(value = "id") long id);

    /**
     * 微课堂绑定项目
     */
    @POST("api/register/{id}/project")
    Observable<JrResponse<ProjectBean>> bindTempUserProject(@Path(value = "id") long id, @Header("requestId") String accountType, @Body Map<String, Object> body);

    /**
     * 获取用户登录返回数据信息
     */
    @GET("api/user/info")
    Observable<JrResponse<UserInfoBean>> getUserInfo();

    /**
     * 修改用户头像图片
     */
    @POST("api/user/info")
    Observable<JrResponse<JSONObject>> modifyUserPhoto(@Body Map<String, Object> body);

    /**
     * 查询验证码是否过期
     */
    @GET("api/user/{apId}/verification/logoutAlready")
    Observable<JrResponse<Integer>> queryLogoutAlready(@Path("apId") int apId);

    /***************************************登录注册 end**********************************************/

    /***************************************修改用户信息 start**********************************************/

    /**
     * 修改用户信息
     */
    @POST("api/user/info")
    Observable<JrResponse<JSONObject>> modifyUserInfo(@Body ModifyUserInfoRequest request);

    /***************************************修改用户信息 end**********************************************/

    /***************************************人脸识别 start**********************************************/

    /**
     * 修改账户名称
     */
    @POST("api/user/updateAccountName")
    Observable<JrResponse<JSONObject>> updateAccountName(@Body Map<String, Object> body);

    /**
     * 上传照片
     */
    @POST("api/public/images")
    Observable<JrResponse<UploadFileResult>> uploadFile(@Body Map<String, Object> body);

    /**
     * 接口将拍照图片转为网络地址
     */
    @Deprecated
    @POST("api/user/{apid}/verification/photo")
    Observable<JrResponse<Map<String, Object>>> uploadTakePhoto(@Path(value = "apid") int apid, @Body RequestBody picBase64);

    /***************************************人脸识别 end**********************************************/


    /***************************************知识竞赛 start**********************************************/

    /**
     * 获取用户可以进入知识问答题的验证码
     */
    @GET("api/user/{apId}/konwledge/verifyCode")
    Observable<JrResponse<ImageCodeBean>> knowledgeVerifyCode(@Path(value = "apId") int apId, @Query("verifyCode") String verifyCode);

    /**
     * 获取用户可以做的题模式获取flag
     */
    @POST("api/user/{apid}/konwledge/limit")
    Observable<JrResponse<Map<String, Object>>> checkVerCode(@Path(value = "apid") int apid, @Body Map<String, String> body);

    /**
     * 通过知识复习情况,获得随机题目
     */
    @GET("api/user/{apId}/konwledge/questionList")
    Observable<JrResponse<KnowledgeNumbsResult>> getKnowledgeQuestionList(@Path("apId") int apId, @Query("flag") int flag,
                                                                          @Query("outlineNum") String outlineNum,
                                                                          @Query("stlx") String stlx,
                                                                          @Query("isyh") String isyh,
                                                                          @Query("stnd") String stnd);

    /**
     * 获取题号列表(ckt)
     */
    @GET("api/user/{apId}/konwledge/cktQuestionList")
    Observable<JrResponse<KnowledgeNumbsResult>> getKnowledgeQuestionListByOften(@Path("apId") int apId, @Query("flag") int flag,
                                                                                 @Query("outlineNum") String outlineNum);

    /**
     * 获取题号列表(实操)
     */
    @GET("api/user/{apId}/konwledge/sctQuestionList")
    Observable<JrResponse<KnowledgeNumbsResult>> getKnowledgeQuestionListByOp(@Path("apId") int apId, @Query("flag") int flag,
                                                                              @Query("outlineNum") String outlineNum);

    /**
     * 获取用户考点信息
     */
    @GET("api/user/{apId}/getAljdInfo")
    Observable<JrResponse<List<CaseAnswerBean>>> getCaseAnswerList(@Path("apId") int apId);

    /**
     * 知识竞赛日志记录(记录用户竞赛停留时间)(知识竞赛)
     */
    @POST("api/user/{apId}/konwledge/recordStayTime")
    Observable<JrResponse<String>> recordStayTime(@Path("apId") int apId, @Body Map<String, Object> body);

    /**
     * 知识竞赛题目集合
     */
    @GET("api/user/{apid}/konwledge/current/questions")
    Observable<JrResponse<KonwledgeQuestionBean>> getCurrentQuestion(@Path("apid") int apid);

    /**
     * 当前题目集合(ckt)
     */
    @GET("api/user/{apid}/konwledge/current/cktQuestions")
    Observable<JrResponse<KonwledgeQuestionBean>> getCurrentQuestionByOften(@Path("apid") int apid);

    /**
     * 当前题目集合(实操)
     */
    @GET("api/user/{apid}/konwledge/current/sctQuestions")
    Observable<JrResponse<KonwledgeQuestionBean>> getCurrentQuestionByOp(@Path("apid") int apid);

    /**
     * 知识竞赛答题
     */
    @POST("api/user/{apid}/konwledge/question")
    Observable<JrResponse<Map<String, Object>>> answerQuestion(@Path("apid") int apid, @Body AnswerQuestionRequest answerQuestionRequest);

    /**
     * 按题号获取题目(知识竞赛)
     */
    @GET("api/user/{apid}/konwledge/questions")
    Observable<JrResponse<KonwledgeQuestionBean>> getQuestionForNumb(@Path("apid") int apid,
                                                                     @Query("currentnu") int currentnu,
                                                                     @Query("flag") int flag,
                                                                     @Query("outlineNum") String outlineNum,
                                                                     @Query("stlx") String stlx,
                                                                     @Query("isyh") String isyh,
                                                                     @Query("stnd") String stnd,
                                                                     @Query("model") String model);

    /**
     * 按题号获取题目(ckt)
     */
    @GET("api/user/{apid}/konwledge/cktQuestions")
    Observable<JrResponse<KonwledgeQuestionBean>> getQuestionForNumbByOften(@Path("apid") int apid,
                                                                            @Query("currentnu") int currentnu,
                                                                            @Query("flag") int flag,
                                                                            @Query("outlineNum") String outlineNum,
                                                                            @Query("model") String model);

    /**
     * 按题号获取题目(实操)
     */
    @GET("api/user/{apid}/konwledge/sctQuestions")
    Observable<JrResponse<KonwledgeQuestionBean>> getQuestionForNumbByOp(@Path("apid") int apid,
                                                                         @Query("currentnu") int currentnu,
                                                                         @Query("flag") int flag,
                                                                         @Query("outlineNum") String outlineNum,
                                                                         @Query("model") String model);

    /**
     * 获取题目媒体信息
     */
    @GET("api/user/{apid}/konwledge/media")
    Observable<JrResponse<Map<String, Object>>> getQuestionMedia(@Path("apid") int apid, @Query("questionId") int questionId);

    /**
     * 获取题目解析
     */
    @GET("api/user/{apId}/konwledge/analysis/{stbh}")
    Observable<JrResponse<Map<String, String>>> getQuestionAnalysis(@Path("apId") int apId, @Path("stbh") int stbh);

    /**
     * 获取题目解析(v2)
     */
    @GET("api/user/{apId}/konwledge/v2/analysis/{stbh}")
    Observable<JrResponse<AiAnalysisResult>> getQuestionAnalysisV2(@Path("apId") int apId, @Path("stbh") int stbh, @Query("again") int again);

    /**
     * 获取题目音频
     */
    @GET("api/user/{apId}/konwledge/questionAudio/{stbh}")
    Observable<JrResponse<String>> getQuestionAudio(@Path("apId") int apId, @Path("stbh") int stbh);

    /**
     * 题目收藏
     */
    @POST("api/user/{apId}/collection/update")
    Observable<JrResponse<Map<String, Object>>> knowledgeQuestionCollect(@Path("apId") int apId, @Body Map<String, Object> body);

    /**
     * 获取知识竞赛复习考点结构(知识竞赛)
     */
    @GET("api/user/{apid}/konwledge/question-structure")
    Observable<JrResponse<List<KnowledgeStructureBean>>> getKnowledgeStructure(@Path("apid") int apid);

    /**
     * 校验密码
     */
    @POST("api/user/checkPassword")
    Observable<JrResponse<Boolean>> checkPassword(@Body Map<String, Object> body);

    /**
     * 校验短信验证码
     */
    @POST("api/sms/checkSmsVerifyCode")
    Observable<JrResponse<JSONObject>> checkSmsVerifyCode(@Body Map<String, Object> body);

    /***************************************知识竞赛 end**********************************************/

    /***************************************next**********************************************/


    /**
     * 询问用户是否进行实训（进入考试当日需要实训）
     */
    @GET("api/user/{apid}/traincertify")
    Observable<JrResponse<String>> trainCertify(@Path(value = "apid") int apid);

    /**
     * The payload comes back as an untyped Map, so no bean defines the fields. Keys and value
     * types are whatever the registered converter produced from the JSON, and callers must look
     * values up by name and cast them, checking for absent keys. This call sits beside
     * trainCertify above and getTrainDetail below under the same api/user/{apid}/train prefix.
     * Each of them takes only the apid, so nothing but the path decides which record the server
     * returns.
     */
    @GET("api/user/{apid}/train-info")
    Observable<JrResponse<Map<String, Object>>> getTrainInfo(@Path(value = "apid") int apid);

    @GET("api/user/{apid}/train-detail")
    Observable<JrResponse<Map<String, Object>>> getTrainDetail(@Path(value = "apid") int apid);

    // 查询ckt实训内容
    @GET("api/user/{apid}/ckt-train-detail")
    Observable<JrResponse<Map<String, Object>>> getTrainDetailForCkt(@Path(value = "apid") int apid);

    /**
     * Adds /state to the train-detail path and has no body or query parameters. It pairs with
     * getTrainDetail, as getTrainDetailStateForCkt pairs with getTrainDetailForCkt. The two state
     * calls differ only by the ckt- prefix and share the same signature, so a caller must choose
     * the one that matches the detail call it made. Nothing in the types catches a mismatch.
     */
    @GET("api/user/{apid}/train-detail/state")
    Observable<JrResponse<Map<String, Object>>> getTrainDetailState(@Path(value = "apid") int apid);

    // 查询ckt实训完成情况
    @GET("api/user/{apid}/ckt-train-detail/state")
    Observable<JrResponse<Map<String, Object>>> getTrainDetailStateForCkt(@Path(value = "apid") int apid);

    /**
     * 创建VR实训会话
     */
    @POST("api/user/{apid}/vr-training/session")
    Observable<JrResponse<VrTrainingSessionBean>> createVrTrainingSession(@Path(value = "apid") int apid, @Body Map<String, Object> body);

    /**
     * 获取数据字典信息
     */
    @GET("api/trainmanager/common/educations")
    Observable<JrResponse<List<String>>> getEducations();

    /**
     * 获取数据字典信息
     */
    @GET("api/trainmanager/common/nations")
    Observable<JrResponse<List<String>>> getNations();

    /**
     * 获取首页活动
     */
    @GET("api/public/{apid}/promotion")
    Observable<JrResponse<ActivityBean>> getActivityInfo(@Path(value = "apid") int apid);

    /**
     * 获取用户标识码
     */
    @GET("api/user/batchNameOf/{apId}")
    Observable<JrResponse<String>> getBatchName(@Path(value = "apId") int apId);

    /**
     * 获取用户行业类型
     */
    @GET("api/user/{apId}/industryName")
    Observable<JrResponse<String>> getIndustryName(@Path(value = "apId") int apId);

    /**
     * 获取子项目信息
     */
    @GET("api/user/moile/projects")
    Observable<JrResponse<ProjectByMobileResult>> getProjectsByTel(@Query("telephone") String telephone, @Query("verifyCode") String verifyCode);

    /**
     * 获取子项目信息
     */
    @GET("api/user/accountProjects")
    Observable<JrResponse<ProjectsResult>> getProjects();

    /**
     * 填写少数名族信息或者学历信息
     */
    @POST("api/user/supplementDetail")
    Observable<JrResponse<String>> bindLiveUserArea(@Body Map<String, Object> body);

    /**
     * 刷卡绑定项目
     */
    @POST("api/user/paycard/bindprojects")
    Observable<JrResponse<ProjectBean>> bindStudyCardReq(@Body BindStudyCardRequest request);

    /**
     * 学习卡号码获取项目列表
     */
    @GET("api/user/paycard/projects")
    Observable<JrResponse<List<CardProjectBean>>> cardProjectsReq(@Query("paycard") String paycard, @Query("paycardpwd") String paycardpwd);

    /**
     * 获取所有地区
     */
    @GET("api/user/area")
    Observable<JrResponse<LocationAreaBean>> getAllUserArea();

    /**
     * 订单支付
     */
    @POST("api/pay/order/{orderId}/payment")
    Observable<JrResponse<PayOrderInfo>> payOrderReq(@Path("orderId") String orderId, @Body PayOrderRequest request);

    /***************************************考试 start**********************************************/

    /**
     * 考试题目
     */
    @GET("api/user/{apid}/exam/questionlist")
    Observable<JrResponse<List<QuestionNumbBean>>> getExamQuestionNumbs(@Path("apid") int apid, @Query("special") String special);

    /**
     * 考试题目提交
     */
    @POST("api/user/{apid}/exam/question")
    Observable<JrResponse<JSONObject>> examQuestionSave(@Path("apid") int apid, @Body QuestionSaveRequest request);

    /**
     * 考试题目标记
     */
    @POST("api/user/{apid}/exam/mark")
    Observable<JrResponse<JSONObject>> examQuestionMark(@Path("apid") int apid, @Body QuestionMarkRequest request);

    /**
     * 获取考试题目单题
     */
    @GET("api/user/{apid}/exam/question/{paperId}")
    Observable<JrResponse<List<QuestionBean>>> getExamQuestionForPaperId(@Path("apid") int apid,
                                                                         @Path("paperId") int paperId,
                                                                         @Query("nums") int nums,
                                                                         @Query("questionnum") int questionnum,
                                                                         @Query("typeId") String typeId,
                                                                         @Query("methodIds") String methodIds,
                                                                         @Query("outlines") String outlines,
                                                                         @Query("testinclasscount") String testinclasscount,
                                                                         @Query("special") String special);

    /**
     * 查询考试成绩
     */
    @GET("api/user/{apid}/exam/paper/score/{paperId}")
    Observable<JrResponse<ExamPaperResult>> examScoreResultQuery(@Path(value = "apid") int apid, @Path(value = "paperId") long paperId);


    /**
     * 获取考试题目集合
     */
    @GET("api/user/{apid}/exam/questions")
    Observable<JrResponse<List<QuestionBean>>> getExamQuestionList(@Path("apid") int apid,
                                                                   @Query("nums") int nums,
                                                                   @Query("questionnum") int questionnum,
                                                                   @Query("typeId") String typeId,
                                                                   @Query("methodIds") String methodIds,
                                                                   @Query("outlines") String outlines,
                                                                   @Query("testinclasscount") String testinclasscount,
                                                                   @Query("special") String special,
                                                                   @Query("chapterId") String chapterId);

    /**
     * 查询考试是否开始
     */
    @GET("api/user/{apid}/exam/paper/exist")
    Observable<JrResponse<Map<String, Object>>> getExistPaper(@Path("apid") int apid, @Query("special") String special);

    /**
     * 获取考试信息
     */
    @GET("api/user/{apid}/exam/info")
    Observable<JrResponse<ExamInfoResult>> getExamPaperInfo(@Path("apid") int apid, @Query("paperCode") int paperCode);

    /**
     * 获取焊接类型和方法
     */
    @GET("api/user/{apid}/exam/weldselect")
    Observable<JrResponse<WeldTypeResultBean>> getWeldTypeAndMethed(@Path("apid") int apid);

    /**
     * 提交试卷
     */
    @POST("api/user/{apid}/exam/paper/{paperId}")
    Observable<JrResponse<ExamPaperResult>> examPaperSubmit(@Path("apid") int apid, @Path("paperId") int paperId, @Body Map<String, Object> body);

    /**
     * 专项提交试卷
     */
    @POST("api/user/{apid}/exam/paper/{paperId}/special")
    Observable<JrResponse<ExamPaperResult>> specialExamPaperSubmit(@Path("apid") int apid, @Path("paperId") int paperId, @Body Map<String, Object> body);

    /**
     * 专项提交试卷
     */
    @POST("api/user/{apid}/exam/paper/{paperId}/special/sct")
    Observable<JrResponse<ExamPaperResult>> specialExamSctPaperSubmit(@Path("apid") int apid, @Path("paperId") int paperId, @Body Map<String, Object> body);

    /**
     * 获取专项历史试卷题目
     */
    @GET("api/user/{apid}/exam/paper/{paperId}/question")
    Observable<JrResponse<List<ExamPaperQuestionBean>>> getExamHistoryQuestions(@Path("apid") int apid,
                                                                                @Path("paperId") int paperId,
                                                                                @Query("limit") int limit,
                                                                                @Query("offset") int offset,
                                                                                @Query("type") int type);

    /**
     * 获取专项历史试卷
     */
    @GET("api/user/{apid}/exam/history")
    Observable<JrResponse<JrSubResponse<List<ExamHistoryBean>>>> getExamHistory(@Path("apid") int apid,
                                                                                @Query("limit") int limit,
                                                                                @Query("offset") int offset);

    /**
     * 获取专项考试理论题目
     */
    @GET("api/user/{apid}/exam/questions/special")
    Observable<JrResponse<List<QuestionBean>>> getSpecialExamQuestions(@Path("apid") int apid, @Query("nums") int nums,
                                                                       @Query("questionnum") String questionnum,
                                                                       @Query("typeId") String typeId,
                                                                       @Query("methodIds") String methodIds,
                                                                       @Query("outlines") String outlines);

    /**
     * 获取专项考试理论题目(实操)
     */
    @GET("api/user/{apid}/exam/questions/special/sct")
    Observable<JrResponse<List<QuestionBean>>> getSpecialExamQuestionsForSct(@Path("apid") int apid, @Query("nums") int nums,
                                                                             @Query("questionnum") String questionnum,
                                                                             @Query("typeId") String typeId,
                                                                             @Query("methodIds") String methodIds,
                                                                             @Query("outlines") String outlines);

    /**
     * 获取专项考试理论成绩
     */
    @POST("api/user/{apid}/exam/questions/special/score")
    Observable<JrResponse<ExamScoreInfoBean>> getSpecialExamScoreInfo(@Path("apid") int apid);

    /**
     * 获取实操专项考试成绩
     */
    @POST("api/user/{apid}/exam/questions/special/sct/score")
    Observable<JrResponse<ExamScoreInfoBean>> getPracticalExamScoreInfo(@Path("apid") int apid);

    /**
     * 获取专项考试验证
     */
    @POST("api/user/{apid}/exam/questions/special/verify")
    Observable<JrResponse<Map<String, Object>>> enterSpecialExamVerify(@Path("apid") int apid);

    /**
     * 获取用户可以进入专项考试的验证码
     */
    @POST("api/user/{apId}/exam/SpecialExamLimit")
    Observable<JrResponse<Map<String, Object>>> specialExamLimit(@Path(value = "apId") int apId, @Body Map<String, Object> body);

    /**
     * 获取用户可以进入考试的验证码
     */
    @POST("api/user/{apId}/exam/commonExamLimit")
    Observable<JrResponse<Map<String, Object>>> commonExamLimit(@Path(value = "apId") int apId, @Body Map<String, Object> body);

    /**
     * 主界面考试阶段倒计时
     */
    @GET("api/user/{apId}/exam/paper/{paperId}/getSurPlusTime")
    Observable<JrResponse<SurPlusTimeBean>> getSurPlusTime(@Path("apId") int apId,
                                                           @Path("paperId") int paperId);

    /**
     * 理论考试提交状态获取
     */
    @GET("api/user/{apId}/exam/paper/{paperId}/commitStatus")
    Observable<JrResponse<ExamCommitStatusBean>> getExamCommitStatus(@Path("apId") int apId, @Path("paperId") int paperId);

    /**
     * 实操答题
     */
    @POST("api/user/{apid}/konwledge/sctQuestion")
    Observable<JrResponse<Map<String, Object>>> answerQuestionByOp(@Path("apid") int apid, @Body AnswerQuestionRequest answerQuestionRequest);

    /**
     * 传送屏幕录像（实操考试）
     */
    @POST("api/user/{apid}/exam/specialexam/screencap")
    Observable<JrResponse<JsonObject>> saveSpecialExamRecordScreen(@Path(value = "apid") int apid, @Body Map<String, Object> body);

    /***************************************课程 start**********************************************/

    /**
     * 获取所有章节+详情项
     */
    @GET("api/user/{apid}/courseware/{courseId}/chapters")
    Observable<JrResponse<List<ChapterBean>>> getChapters(@Path("apid") int apid, @Path("courseId") int courseId);

    /**
     * 获取某一章节的全部信息
     */
    @GET("api/user/{apid}/courseware/{courseId}/chapter/{chapterId}")
    Observable<JrResponse<ChapterDetailBean>> getChapterDetail(@Path("apid") int apid, @Path("courseId") int courseId, @Path("chapterId") int chapterId);

    /**
     * 获取学习记录信息
     */
    @GET("api/user/project/{apid}/studies")
    Observable<JrResponse<List<StudyProgressBean>>> getStudies(@Path("apid") int apid);

    /**
     * 记录学习时间
     */
    @POST("api/user/{apid}/courseware/{courseId}/chapter/{chapterId}/record")
    Observable<JrResponse<JSONObject>> postChapterRecord(@Path("apid") int apid, @Path("courseId") int courseId, @Path("chapterId") int chapterId, @Body CourseRecordTimeBean record);

    /**
     * 批量记录学习进度
     */
    @POST("api/user/{apid}/courseware/{courseId}/chapter/{chapterId}/record/batch")
    Observable<JrResponse<JsonObject>> postChapterRecord(@Header("isSzJg") int isSzJg,
                                                         @Path("apid") int apid,
                                                         @Path("courseId") int courseId,
                                                         @Path("chapterId") int chapterId,
                                                         @Body List<CourseRecordTimeBean> record);

    /**
     * 传送左眼摄像 && 右眼摄像（培训考试）
     */
    @POST("api/user/{apid}/courseware/{courseId}/chapter/{chapterId}/screencap")
    Observable<JrResponse<JsonObject>> saveCourseRecordScreen(@Path(value = "apid") int apid,
                                                              @Path(value = "courseId") int courseId,
                                                              @Path(value = "chapterId") int chapterId,
                                                              @Body Map<String, Object> body);

    /***************************************课程 end**********************************************/

    /***************************************答题统计 start**********************************************/

    /**
     * 获取错题信息
     */
    @GET("api/user/{apid}/mistake/questions")
    Observable<JrResponse<ErrorQuestionResult>> getErrorQuestions(@Path("apid") int paperId, @Query("currentPage") int currentPage, @Query("pageSize") int pageSize, @Query("stlx") String stlx);

    /**
     * 删除错题
     */
    @DELETE("api/user/{apId}/mistake/delete")
    Observable<JrResponse<String>> deleteErrorQuestion(@Path("apId") int apId, @Query("stbhs") int stbhs);

    /**
     * 获取分单元的错题信息
     */
    @GET("api/user/{apid}/mistake/unitQuestions")
    Observable<JrResponse<ErrorQuestionResult>> getUnitErrorQuestions(@Path("apid") int paperId, @Query("currentPage") int currentPage, @Query("pageSize") int pageSize, @Query("stlx") String stlx);

    /**
     * 删除全部错题
     */
    @DELETE("api/user/{apid}/mistake/reset")
    Observable<JrResponse<String>> resetErrorQuestions(@Path("apid") int apid);

    /**
     * 删除分单元的全部错题
     */
    @DELETE("api/user/{apid}/mistake/unitreset")
    Observable<JrResponse<String>> resetUnitErrorQuestions(@Path("apid") int apid);

    /**
     * 获取所有课程包含详情项
     *
     * @param offset 分页，页数
     * @param limit  每页条数
     */
    @GET("liveapi/live/course/getAllCourseList")
    Observable<JrResponse<LiveCourseResultBean>> getAllCourseAndDetailList(@Query("limit") int limit, @Query("offset") int offset);

    /**
     * 获取课程以及与用户刷卡项目关联的课程
     *
     * @param apid 用户apid
     */
    @GET("liveapi/live/course/allCourses/{apid}")
    Observable<JrResponse<List<LiveCourseBean>>> getAllCourseAndDetailList(@Path("apid") int apid);

    /**
     * 获取知识竞赛是否进入实操检查
     */
    @POST("api/user/{apid}/times-apply")
    Observable<JrResponse<JSONObject>> applyTimesReq(@Path(value = "apid")int apid, @Query("type")  String type);

    /**
     * 签订状态查看
     */
    @POST("liveapi/live/course/dynamic/querySign/{chapterId}")
    Observable<JrResponse<JsonObject>> livingSign(@Path(value = "chapterId") int chapterId);

    /**
     * 查询签到情况
     */
    @GET("liveapi/live/course/dynamic/querySign/{chapterId}")
    Observable<JrResponse<JsonObject>> livingSignQuery(@Path(value = "chapterId") int chapterId);

    /**
     * 新上传答案
     */
    @POST("api/user/{apid}/konwledge/cktQuestion")
    Observable<JrResponse<Map<String, Object>>> answerQuestionByOften(@Path("apid") int apid, @Body AnswerQuestionRequest request);

    /**
     * 直播题目上传
     */
    @POST("liveapi/live/course/dynamic/addChatLog")
    Observable<JrResponse<JsonObject>> addStudentChatLog(@Body Map<String, Object> body);

    /***************************************答题统计 end**********************************************/

    /***************************************主界面数据获取 start**********************************************/
    /**
     * 获取首页上方轮播数据
     *
     * @param jgId 机构id
     */
    @GET("api/firstPage/banner")
    Observable<JrResponse<List<MainTopBannerDataBean>>> getMainTopBannerData(@Query("jgId") int jgId);

    /**
     * 获取首页热门动态
     *
     * @param newsType 资讯类型；
     */
    @GET("api/home/news")
    Observable<JrResponse<List<MainHotNewsDataBean>>> getMainHotNewsData(@Query("news_type") int newsType);

    /**
     * 模糊查询资讯数据
     *
     * @param likeStr 查询条件
     * @param limit   条数
     */
    @GET("api/home/newsQuery")
    Observable<JrResponse<List<MainHotNewsDataBean>>> queryMainHotNewsData(@Query("param") String likeStr, @Query("limit") int limit);

    /**
     * 获取推荐课程
     */
    @GET("api/firstPage/hotCourse")
    Observable<JrResponse<List<MainHotCourseDataBean>>> getMainHotCourseData();

    /**
     * 获取正在直播的课程
     */
    @GET("api/firstPage/liveInfo")
    Observable<JrResponse<MainLivingCourseDataBean>> getMainLivingCourseData();

    /***************************************主界面数据获取 end**********************************************/

    /***************************************app升级 start**********************************************/

    /**
     * 获取升级版本信息
     */
    @GET("api/version/versionnum?app=2")
    Observable<JrResponse<VersionInfo>> getVersionInfo();

    /***************************************app升级 end**********************************************/

    /***************************************阿里云OSS start**********************************************/
    /**
     * 获取阿里云OSSSTS认证
     */
    @GET("api/public/sts")
    Observable<JrResponse<AliOSSStsBean>> getAliOSSStsToken();

    /***************************************阿里云OSS end**********************************************/

    /***************************************业务规则 start**********************************************/

    /**
     * 获取平台后台配置规则包
     *
     * @param apid        用户apid
     * @param ruleNames   规则名称
     * @param organRuleId 机构ruleid
     */
    @GET("api/home/rule")
    Observable<JrResponse<List<RuleBean>>> getRules(@Query("apid") int apid,
                                                    @Query("jgId") String organRuleId,
                                                    @Query("rule_names") String[] ruleNames);

    /**
     * 获取平台后台配置规则包
     *
     * @param apid      用户apid
     * @param ruleNames 规则名称
     * @param param     新增参数
     */
    @GET("api/home/rule-result")
    Observable<JrResponse<List<RuleBean>>> getRuleResult(@Query("apid") int apid,
                                                         @Query("rule_names") String[] ruleNames,
                                                         @Query("param") String param);
    /***************************************业务规则 end**********************************************/

    /***************************************业务规则 start**********************************************/
    @POST("api/user/{apid}/outline")
    Observable<JrResponse<String>> saveOutline(@Path("apid") int apid, @Body Map<String, Object> body);
    /***************************************业务规则 end**********************************************/

    /***************************************抽离添加的接口 start**********************************************/

    /**
     * 获取用户的项目截止日期
     */
    @GET("api/user/{apid}/end-time")
    Observable<JrResponse<EndTimeBean>> getProjEndTime(@Path("apid") int apid);

    /**
     * 项目延期
     */
    @PUT("api/user/{apid}/end-time")
    Observable<JrResponse<Map<String, Object>>> setProjDelay(@Path("apid") int apid);

    /**
     * 刷卡免费领取项目
     */
    @POST("api/user/paycard/renewprojects")
    Observable<JrResponse<Map<String, Object>>> reNewProject(@Body Map<String, Object> body);
    /***************************************抽离添加的接口 end**********************************************/

    /***************************************直播相关接口 start**********************************************/

    /**
     * 获取直播用户签名
     */
    @GET("liveapi/live/getUserSig")
    Observable<JrResponse<TxUserSignBean>> getLiveUserSig();

    /**
     * 腾讯云获取视频信息
     */
    @GET
    Observable<TxCloudVideoInfoResult> getTxCloudVideoInfo(@Url String url, @Query("psign") String psign);

    /**
     * 获取弹幕用户信息
     */
    @GET("liveapi/live/course/dynamic/userInfo/{user_id}")
    Observable<JrResponse<DanMuUserBean>> getDanMuUserInfo(@Path("user_id") String user_id);

    /**
     * 直播点赞
     */
    @POST("liveapi/live/{apid}/course/{courseId}/cls/{clsId}/heat")
    Observable<JrResponse<LiveHeartResult>> sendPrivateLiveHeat(@Header("isSzJg") int isSzJg,
                                                                @Path("apid") int apid,
                                                                @Path("courseId") int courseId,
                                                                @Path("clsId") int clsId);

    /**
     * 直播观看计时
     */
    @POST("liveapi/live/{apid}/course/{courseId}/cls/{clsId}/watch")
    Observable<JrResponse<JsonObject>> sendLiveVideoHeat(@Path("apid") int apid,
                                                         @Path("courseId") int courseId,
                                                         @Path("clsId") int clsId,
                                                         @Body Map<String, Object> body);


    /**
     * 进入公开课程(非签约课程)
     */
    @POST("liveapi/live/course/publicEnterCourse/v2")
    Observable<JrResponse<String>> enterPublicLiveCourse(@Body Map<String, Object> body);

    /**
     * 进入签约直播课程
     *
     * @param apid 用户apid
     */
    @POST("liveapi/live/{apid}/course/{courseId}/cls/{clsId}/start/v3")
    Observable<JrResponse<Map<String, Object>>> enterPrivateLiveCourse(@Path("apid") int apid,
                                                                       @Path("courseId") int courseId,
                                                                       @Path("clsId") int clsId,
                                                                       @Body Map<String, Object> body);

    /**
     * 退出课程(签约课程/非签约课程)
     */
    @POST("liveapi/live/course/quitCls")
    Observable<JrResponse<String>> exitLiveCourse(@Body Map<String, Object> body);

    /**
     * 课程点赞--无签约
     */
    @POST("liveapi/live/course/publicLiveHeat")
    Observable<JrResponse<String>> sendPublicLiveHeat(@Body Map<String, Object> body);


    /**
     * 获取直播回放地址
     */
    @GET("liveapi/live/getAppPlayUrl/{clsId}")
    Observable<JrResponse<LiveUrlBean>> getLivePlayUrl(@Path("clsId") int id);

    /***************************************直播相关接口 end**********************************************/

    /***************************************机构相关接口 start**********************************************/

    /**
     * 获取全部课程列表
     *
     * @param id 机构id
     */
    @GET("liveapi/live/course/getCourseList/{apid}")
    Observable<JrResponse<List<LiveCourseBean>>> getLiveCourseList(@Path("apid") int id);

    /**
     * 获取所有课程列表
     *
     * @param offset 分页，页数
     * @param limit  每页条数
     */
    @GET("liveapi/live/course/getCourseList")
    Observable<JrResponse<LiveCourseResultBean>> getLiveCourseList(@Query("limit") int limit, @Query("offset") int offset);

    /**
     * 获取课程详情
     *
     * @param id 课程id
     */
    @GET("liveapi/live/course/courseDetail/{id}")
    Observable<JrResponse<List<LiveCourseSubBean>>> getLiveCourseDetail(@Path("id") long id);

    /**
     * 手动绑定机构所属
     */
    @POST("liveapi/live/account/bindJg")
    Observable<JrResponse<Map<String, Object>>> bindMyOrgan(@Body Map<String, Object> body);

    /**
     * 获取用户所属机构
     */
    @GET("liveapi/live/account/myJg")
    Observable<JrResponse<Integer>> getMyOrgan();

    /**
     * 获取机构信息
     */
    @GET("liveapi/live/account/getJgInfo/{id}")
    Observable<JrResponse<OrganInfoBean>> getOrganInfo(@Path("id") long id);

    /**
     * 获取当日直播的课程
     *
     * @param apid 机构id
     */
    @GET("liveapi/live/course/getTodayCourseClsList/{apid}")
    Observable<JrResponse<List<LiveCourseSubBean>>> getTodayLiveCourseDetail(@Path("apid") int apid);

    /**
     * 获取全部当日直播课程
     */
    @GET("liveapi/live/course/todayOpenCourseCls")
    Observable<JrResponse<List<LiveCourseSubBean>>> getTodayLiveCourseDetail();

    /**
     * 获取是否已进入课程计时
     */
    @GET("liveapi/live/{apId}/course/{courseId}/cls/{chapterId}/watch")
    Observable<JrResponse<Map<String, Object>>> getLiveCourseRecordStart(
            @Path("apId") int apId,
            @Path("courseId") int courseId,
            @Path("chapterId") int chapterId);

    /**
     * 查询用户是否要进行少数民族等信息填写
     */
    @GET("api/user/isAreaSelect")
    Observable<JrResponse<Map<String, Object>>> getLiveUserIsBindArea();

    /***************************************机构相关接口 end**********************************************/

    /***************************************打卡验证相关接口 start**********************************************/
    /**
     * 生成voucherNo
     */
    @POST("api/sz/{apId}/createVoucherNo")
    Observable<JrResponse<Map<String, Object>>> szCreateVoucherNo(@Path("apId") int apId, @Body Map<String, Object> car);

    /**
     * 获取voucherNo
     */
    @GET("api/sz/{apId}/{chapterId}/getvoucherNo")
    Observable<JrResponse<Map<String, String>>> szGetVoucherNo(@Path("apId") int apId, @Path("chapterId") int chapterId);

    /**
     * 打卡验证
     */
    @POST("api/sz/{apId}/{chapterId}/clock")
    Observable<JrResponse<Map<String, Object>>> szPunchTheClock(@Path("apId") int apId, @Path("chapterId") int chapterId, @Body Map<String, Object> car, @Header("requestId") String accountType);

    /**
     * 人脸验证
     */
    @POST("api/sz/face/{apId}/{chapterId}")
    Observable<JrResponse<Map<String, Object>>> szFaceVerify(@Path("apId") int apId, @Path("chapterId") int chapterId, @Body Map<String, Object> car);



    /***************************************打卡验证相关接口 end**********************************************/

    /***************************************课程上报 start**********************************************/

    /**
     * 课程上报
     */
    @POST("api/supervision/jl/courseReport")
    Observable<JrResponse<Map<String, Object>>> jiLinCourseReport(@Body Map<String, Object> maps);

    /***************************************课程上报 end**********************************************/

    /***************************************监管平台 start**********************************************/

    /**
     * 获取人脸比对规则
     */
    @POST("api/supervision/getFaceCompareConfig")
    Observable<JrResponse<Map<String, Object>>> tjGetFaceCompareConfig(@Body Map<String, Object> maps);

    @POST("api/supervision/getVerificationCode")
    Observable<JrResponse<Map<String, Object>>> tjGetVerificationCode(@Body Map<String, Object> maps);

    /**
     * Same shape as tjGetFaceCompareConfig and tjGetVerificationCode: a map body POSTed under
     * api/supervision with no path or query parameters. The key names and value types in the map
     * are the only contract with the server. The method name and the path segment
     * updateErcunPhotosUrl do not match each other, so when tracing requests in server logs,
     * search by the path string rather than by the Java name.
     */
    @POST("api/supervision/updateErcunPhotosUrl")
    Observable<JrResponse<Map<String, Object>>> tjUpdateFacePhoto(@Body Map<String, Object> maps);

    /**
     * 身份证认证
     */
    @POST("api/supervision/idCardAuthentication")
    Observable<JrResponse<Map<String, Object>>> idCardAuthentication(@Body Map<String, Object> maps);
    /***************************************监管平台 end**********************************************/

    /***************************************章节 start**********************************************/
    /**
     * 获取视频验证码
     */
    @POST("api/user/{apId}/verification/courseVerifyCode")
    Observable<JrResponse<ImageCodeBean>> courseVerifyCode(@Path(value = "apId") int id, @Body CodeVerifyBean bean);

    /**
     * 章节弹窗记录接口
     */
    @POST("api/user/{apid}/courseware/{courseId}/chapter/{chapterId}/courseAlert/{type}")
    Observable<JrResponse<JsonObject>> courseAlertConfirm(@Path(value = "apid") int apid,
                                                          @Path(value = "courseId") int courseId,
                                                          @Path(value = "chapterId") int chapterId,
                                                          @Path(value = "type") int type);

    /**
     * 章节弹窗取消记录接口
     */
    @POST("api/user/{apid}/courseware/{courseId}/chapter/{chapterId}/courseAlertCancel/{type}")
    Observable<JrResponse<JsonObject>> courseAlertCancel(@Path(value = "apid") int apid,
                                                         @Path(value = "courseId") int courseId,
                                                         @Path(value = "chapterId") int chapterId,
                                                         @Path(value = "type") int type);

    /***************************************章节 end**********************************************/

    /***************************************套餐项目 start**********************************************/
    @GET("api/user/{apId}/packageProject")
    Observable<JrResponse<List<ProjectBean>>> getPackageProject(@Path(value = "apId") int id);
    /***************************************套餐项目 end**********************************************/

    /***************************************题目内容与水印 start**********************************************/
    /**
     * 获取题目内容
     */
    @GET("api/user/{apId}/exam/questionContent/{questionId}")
    Observable<JrResponse<String>> getQuestionContent(@Path(value = "apId") int id,
                                                      @Path(value = "questionId") int questionId);

    /**
     * 获取视频水印
     * @param apId 用户apid
     */
    @GET("api/user/{apId}/courseware/v2/videoWatermark")
    Observable<JrResponse<VideoWatermarkBean>> getVideoWatermark(@Path(value = "apId") int apId);

    /***************************************题目内容与水印 end**********************************************/

    /***************************************练习与SDK start**********************************************/
    /** 获取项目章节练习状态
     */
    @GET("api/user/{apid}/courseware/chapterPractice")
    Observable<JrResponse<Map<String, Object>>> chapterPractice(@Path("apid") int apid);

    /** 获取单元练习状态
     */
    @GET("api/user/{apId}/courseware/unitPractice")
    Observable<JrResponse<Integer>> getUnitPractice(@Path("apId") int apId);

    /**
     * 获取SDK初始化信息
     */
    @GET("api/user/{apId}/courseware/{courseId}/chapter/{chapterId}/stuCodeInfo")
    Observable<JrResponse<ChongQinSdkInfo>> getChongQinSdkInfo(@Path(value = "apId") int apId,
                                                         @Path(value = "courseId") int courseId,
                                                         @Path(value = "chapterId") int chapterId);

    /***************************************练习与SDK end**********************************************/

    /***************************************百度相关接口 start**********************************************/
    /**
     * 获取百度开通token
     */
    @GET("api/user/{apId}/verification/getBaiduBceAccessToken")
    Observable<JrResponse<String>> getBaiduBceAccessToken(@Path(value = "apId") int apId);

    /***************************************百度相关接口 end**********************************************/

    /***************************************题目搜索 start**********************************************/
    /**
     * 获取完整的题目内容
     */
    @GET("api/user/{apId}/konwledge/v2/searchQuestionsUnion")
    Observable<JrResponse<List<QuestionSearchResultBean>>> questionSearch(@Path(value = "apId") int apId, @QueryMap Map<String,String> map);

    /***************************************题目搜索 end**********************************************/

    /***************************************身份验证相关接口 start**********************************************/
    /**
     * 获取证件信息
     */
    @POST("api/user/{apId}/verification/idCardCheckCardSide")
    Observable<JrResponse<Map<String, Object>>> idCardCheckCardSide(@Path(value = "apId") int apId, @Body Map<String, Object> car);

    /**
     * 获取用户头像相似度对比
     */
    @POST("api/user/{apid}/verification/imageRecognition")
    Observable<JrResponse<String>> imageRecognition(@Path(value = "apid") int apid, @Body Map<String, Object> param);

    /**
     * 上传用户考试时间
     */
    @POST("api/user/{apid}/userTestTimeRecord/addRecord")
    Observable<JrResponse<Map<String,Object>>> userStudyTimeRecord(@Path(value = "apid") int apid, @Body Map<String, Object> param);

    /**
     * 方便操作三次重置
     */
    @POST("api/user/{apid}/verification/idCardcheckpass")
    Observable<JrResponse<Boolean>> idCardCheckPass(@Path(value = "apid") int apid, @Body Map<String, Object> param);

    /**
     * 获取合并百度人证合并结果
     */
    @POST("api/user/{apId}/verification/idCard")
    Observable<JrResponse<Map<String, Object>>> userIdCardVerify(@Path(value = "apId") int apId, @Body Map<String, Object> param);

    /**
     * 保存百度人证合并结果
     */
    @POST("api/user/{apId}/verification/idCardphoto")
    Observable<JrResponse<Map<String, Object>>> userIdCardSave(@Path(value = "apId") int apId, @Body Map<String, Object> param);

    /**
     * 接口提问反馈
     */
    @POST("api/user/{apId}/konwledge/suggest")
    Observable<JrResponse<String>> questionSuggest(@Path(value = "apId") int apId, @Body Map<String, Object> param);

    /**
     * 注销账号
     */
    @POST("api/session/logoffaccount")
    Observable<JrResponse<Map<String, Object>>> logoffAccount();

    /**
     * 重置用户人脸照片
     */
    @POST("api/user/{apId}/courseware/modelPhotoreset")
    Observable<JrResponse<Map<String,Object>>> userFacePhotoReset(@Path(value = "apId") int apId);
    /***************************************身份验证相关接口 end**********************************************/

}
