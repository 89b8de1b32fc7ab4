/*
 * Collects the app's fixed identifiers as constants: integer codes, rule names held as strings,
 * question-type strings, a few addresses, and two nested holders, SP_KEY for names of locally
 * saved values and EVENT_KEY for message names. Nothing here holds state or runs logic; other
 * classes read the fields directly. Every field is a static final primitive or String with a
 * constant initializer, so javac copies its value into each class that uses it. A changed value
 * therefore only takes effect in classes that are recompiled. These fields can also serve as
 * switch case labels.
 */
package com.fenmefen.android;

/**
 * 用于管理app中所有的固定key值
 */
public class Keys {
    //腾讯云APPID
    public static final int TENCENT_CLOUD_APP_ID = 0;
    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID"; //微信appid
    /**
     * A complete address including its path, unlike BASE_URL_RULE below, which ends in a slash so
     * that relative paths can be joined after it.
     */
    public static final String APP_URL = "https://app.training.example/app/portal";

    /**
     * These flow-control names are separate strings from ORG_RULE_EXAM_NOTICE and
     * ORG_RULE_EXAM_REACH further down, which use the flow_control_exam_ form, so the knowledge
     * and exam variants are looked up independently.
     */
    public static final String FLOW_CONTROL_KNOWLEDGE_EXAM_NOTICE = "flow_control_knowledge_exam_notice"; //知识进阶考试流量控制
    public static final String FLOW_CONTROL_REACH = "flow_control_reach";
    public static final String PRIVACY_URL = "https://files.training.example/webfile/html/privacy.html";


    //关于几个重要的code
    public static final int CODE_REQUEST_NEED_VCODE = 40507;//图形验证码弹窗
    public static final int CODE_REQUEST_VCODE_ERROR = 40508;
    public static final int CODE_REQUEST_ACCOUNT_DISABLE = 40509;
    public static final int CODE_REQUEST_NEED_TAKEPHOTO = 40510;
    public static final int CODE_RESPONSE_NEED_FACE = 40512;
    public static final int CODE_REQUEST_NEED_CHOU_CHA = 49510;




    /**
     * The codes are grouped by topic, not by numeric order: 11008 and 61007 sit beside the 470xx
     * group, and 47016 comes after 47019. Before adding a code, search the whole class for an
     * equal value.
     */
    public static final int CODE_STUDY_TIME_OVER = 11008;//学习时长未达标
    public static final int CODE_STUDY_ON_TARGET_TIME = 61007;
    public static final int CODE_VERIFY_FACE_FAIL_NO_FACE = 47005;//验证人脸失败，未检测到人脸
    public static final int CODE_VERIFY_FACE_FAIL_NO_MATCH = 47013;    //验证人脸失败，验证比对结果和登录不是同一个人
    public static final int CODE_VERIFY_PHOTO_SIGNOUT = 47019;
    public static final int CODE_COURSE_PHOTO_RESET_TIPS = 47016;    //抓拍人脸时提示退出后，可以重新拍照签到


    /**
     * Knowledge and exam codes follow the same pattern in two ranges: 40501 pairs with 40550, and
     * 40601 pairs with 40650.
     */
    public static final int CODE_KNOWLEDGE_NO_TIME = 40501;
    public static final int CODE_COURSE_SIGN_IN_DIALOG = 40530;
    public static final int CODE_KNOWLEDGE_TIMES_APPLY = 40550;
    public static final int CODE_KNOWLEDGE_IMG_VCODE = 70003;

    public static final int CODE_EXAM_NO_TIME = 40601;
    public static final int CODE_EXAM_TIMES_APPLY = 40650;

    /**
     * CODE_COURSE_TJ_FACE_VERIFY and CODE_COURSE_TJ_IMG_CODE use 40514 and 40515, which fall among
     * the request codes at the top rather than in the 4056x range of their neighbours.
     */
    public static final int CODE_COURSE_TJ_SCREEN_RECORD = 40566;
    public static final int CODE_COURSE_TJ_FACE_FIRST = 40567;
    public static final int CODE_COURSE_TJ_FACE_VERIFY = 40514;
    public static final int CODE_COURSE_TJ_IMG_CODE = 40515;
    /**
     * These six codes run from 40803 to 40808 in steps of one. The 20, 50 and 80 in the progress
     * names are part of the names only and are not reflected in the values.
     */
    public static final int CODE_COURSE_PLAY_PROGRESS_20 = 40803;
    public static final int CODE_COURSE_PLAY_PROGRESS_50 = 40804;
    public static final int CODE_COURSE_PLAY_PROGRESS_80 = 40805;
    public static final int CODE_COURSE_RECORD_SCREEN = 40806;
    public static final int CODE_COURSE_SZ_TAKE_PHOTO = 40807;
    public static final int CODE_COURSE_SZ_CLOCK_IN = 40808;


    /**
     * Together with CODE_KNOWLEDGE_IMG_VCODE (70003), the codes from 70004 to 70011 form an
     * unbroken run with no gaps.
     */
    public static final int CODE_ZHIJIAN_SHIMING = 70004;
    public static final int CODE_ZHIJIAN_PHOTO = 70005;
    public static final int CODE_ZHIJIAN_SHIMING_XINXI = 70006;
    public static final int CODE_ZHIJIAN_IDCARD_XINXI = 70007;
    public static final int CODE_ZHIJIAN_IDCARD = 70008;
    public static final int CODE_ZHIJIAN_IDCARD_AND_PHOTO = 70009;
    public static final int CODE_COURSE_IMG_CODE_AND_PHOTO = 70010;
    public static final int CODE_COURSE_IMG_VCODE = 70011;


    //自定义的请求code
    public static final int UPDATE_PROJECT_REQUEST = 10001;


    //几个常用的key
    public static final String CODE_KEY_ERROR_QUESTION_TYPE = "1001"; //错题练习
    public static final String CODE_KEY_STRENGTHEN_QUESTION_TYPE = "1002"; //强化练习
    public static final String CODE_KEY_NOT_DONE_QUESTION_TYPE = "1003"; //未做练习
    public static final String CODE_KEY_EXAM_QUESTION_TYPE = "1004"; //模拟考试
    public static final String CODE_KEY_CASE_QUESTION_TYPE = "1005"; //案例题
    public static final String CODE_KEY_OP_QUESTION_TYPE = "1006";  //操作题
    public static final String CODE_KEY_OFTEN_QUESTION_TYPE = "1007"; //常错题
    public static final String CODE_KEY_OFTEN_QUESTION_ERROR_TYPE = "1008";
    public static final String CODE_KEY_IMAGE_QUESTION_TYPE = "95";//看图题
    public static final String CODE_KEY_MULTIPLE_NOT_ALL_QUESTION_TYPE = "96";//多选题少选
    public static final String CODE_KEY_MULTIPLE_ALL_QUESTION_TYPE = "97";//多选题全对


    /**
     * The trailing slash means a relative path such as rules/x resolves beneath this address, not
     * beside it.
     */
    public static final String BASE_URL_RULE = "http://rule.training.example/";//rule接口的baseUrl

    //org相关的几个规则key
    public static final String ORG_RULE_EXAM_NOTICE = "flow_control_exam_notice";//org里面的考试流量规则
    public static final String ORG_RULE_EXAM_REACH = "flow_control_exam_reach";
    public static final String ORG_RULE_FACE_VERIFY = "login_face_verify";//登录人脸验证
    public static final String ORG_RULE_BAIDU_SHI_MING_CHECK = "baidu_shiming_check";
    public static final String ORG_RULE_KEY_QUESTION_SHOW = "key_questions_show"; //是否显示关键考点的规则
    public static final String ORG_RULE_AI_ANALYSIS_SHOW = "ai_analysis_show"; //ai_analysis_show ai分析是否显示
    public static final String ORG_RULE_SHOW_KNOWLEDGE_COUNT = "show_knowledge_count";//显示知识进阶数量
    /**
     * ORC in the constant name and ocr in the value differ. The value
     * user_ocr_check_idnum_industry is what a lookup matches.
     */
    public static final String ORG_RULE_USER_ORC_CHECK_IDNUM_INDUSTRY = "user_ocr_check_idnum_industry"; //ocr的行业编号
    public static final String ORG_RULE_USER_OCR_CHECK_IDNUM = "user_ocr_check_idnum";//开启ocr识别身份证号

    public static final String ORG_RULE_SPECIAL_EXAM_IS_AUTO_COMMIT = "special_exam_is_auto_commit";  //是否开启自动交卷
    public static final String ORG_RULE_COMMON_EXAM_CHANGE_MONITOR = "common_exam_change_monitor";//提示系统检测到切屏，并终止考试；提示系统检测到切屏，允许继续考试
    /**
     * Despite its shorter name, this constant holds special_exam_change_monitor. It is a different
     * key from ORG_RULE_COMMON_EXAM_CHANGE_MONITOR above, although both share the same comment
     * text.
     */
    public static final String ORG_RULE_EXAM_CHANGE_MONITOR = "special_exam_change_monitor";//提示系统检测到切屏，并终止考试；提示系统检测到切屏，允许继续考试   适用于专业考试
    public static final String ORG_RULE_EXAM_NAME_DIV = "special_exam_name_div";//考试是否分区
    public static final String ORG_RULE_EXAM_IS_AUTO_COMMIT = "exam_is_auto_commit"; //考试是否开启自动提交
    public static final String ORG_RULE_EXAM_ERROR_PRACTICE_ENABLE = "exam_error_practice_enable";
    public static final String ORG_RULE_SPECIAL_EXAM_PROJECT = "special_exam_project_type";//专业考试参与项目
    public static final String ORG_RULE_SPECIAL_EXAM_SEQUENCE = "special_exam_sequence";   //考试是否顺序考试
    public static final String ORG_RULE_SPECIAL_EXAM_TIMING = "special_exam_timing"; //是否要求考试计时
    public static final String ORG_RULE_RESET_PHOTO = "reset_photo_is_open";
    public static final String ORG_RULE_PHOTO_VERIFY_LOGIN = "required_photo_verify_login";//登录前人脸识别
    public static final String ORG_RULE_PHOTO_VERIFY_LOGIN_CONTROL = "required_photo_verify_login_control";//登录前人脸识别
    public static final String ORG_RULE_KEY_PC_NO_ROOT = "pc_no_root";
    /**
     * The _sct values pair one to one with show_score and hide_score_before_hand. SP_KEY has
     * matching SCORE_BEFORE_HAND and SCORE_BEFORE_HAND_SCT names on the locally saved side.
     */
    public static final String ORG_RULE_ENTER_EXAM_SCORE = "show_score"; //知识进阶考试
    public static final String ORG_RULE_SCORE_BEFORE_HAND = "hide_score_before_hand";  //知识进阶考试成绩
    public static final String ORG_RULE_ENTER_EXAM_SCORE_SCT = "show_score_sct";  //知识进阶考试
    public static final String ORG_RULE_SCORE_BEFORE_HAND_SCT = "hide_score_before_hand_sct"; //知识进阶考试成绩
    public static final String ORG_RULE_SCREEN_CAP = "screen_cap";//考试防切屏
    public static final String ORG_RULE_KEY_VERIFY_PHOTO_TEST_RULE = "verify_photo_test_rule"; //行政人脸，专业人脸规则开关
    public static final String ORG_RULE_VERIFY_PHOTO_SIGNOUT = "verify_photo_rule_signout";
    public static final String ORG_RULE_LIVE_BUTTON_SHOW = "live_button_show";  //直播界面显示
    public static final String ORG_RULE_PROJECT_ALJD_FLAG = "project_aljd_flag";//判断项目类型的标记
    public static final String ORG_RULE_CAN_SEARCH_PROJECTS = "can_search_projects"; //项目管控里是否可以搜项目名称


    public static final String ORG_RULE_KNOWLEDGE_VOICE_READING = "knowledge_voice_reading";  //知识进阶考试播报考题选项等
    public static final String ORG_RULE_KNOWLEDGE_BROWSE_COUNT = "knowledge_browse_count";  //可看题目数量
    public static final String ORG_RULE_SPECIAL_EXAM_PHOTO_VERIFY = "required_photo_verify_special_exam";//专业考试人脸验证
    public static final String ORG_RULE_SPECIAL_EXAM_SCREEN_CAP = "special_exam_screen_cap";//专业考试防切屏
    public static final String ORG_RULE_COURSE_BY_ORDER = "course_by_order";//是否按顺序播放视频
    public static final String ORG_RULE_EXTRACT_BY_COURSE_ONLY = "extract_by_course_only"; //抽查 人脸匹配--控制项
    /**
     * This is the only rule value that mixes case: dynamic_detectLiveFace. String comparison is
     * case-sensitive, so it must be spelled exactly. SP_KEY.DYNAMIC_DETECT_LIVE_FACE holds the
     * upper-case form, which is a different string.
     */
    public static final String ORG_RULE_DYNAMIC_DETECT_LIVE_FACE = "dynamic_detectLiveFace";//人脸识别本地/百度
    /**
     * The _control keys are distinct from their base keys even where they share a comment. Each
     * holds its base value plus _control, as with course_forbid_forward and playback_rate.
     */
    public static final String ORG_RULE_COURSE_FORBID_FORWARD_CONTROL = "course_forbid_forward_control";//视频禁止快进
    public static final String ORG_RULE_COURSE_FORBID_FORWARD = "course_forbid_forward";//视频禁止快进
    public static final String ORG_RULE_PLAY_BACK_RATE = "playback_rate"; //视频倍速选择
    public static final String ORG_RULE_PLAY_BACK_RATE_CONTROL = "playback_rate_control"; //视频倍速选择
    public static final String ORG_RULE_VIDEO_DEFINITION_SWITCH = "video_definition_switching"; //视频清晰度切换
    public static final String ORG_RULE_PAY_RECHARGE = "pay_recharge"; //充值 开关
    public static final String ORG_RULE_CAN_STUDENT_CERT_PRINT = "student_cert_print"; //学员可用证书打印


    public static final String ORG_RULE_KEY_USER_CENTER_SHOW_TYPE = "user_center_show_type"; //个人中心 信息展示  比如 手机号码还是会员编号
    public static final String ORG_RULE_USER_CENTER_COURSELIST_CANTAP = "user_center_course_show";//个人中心课程列表点击
    public static final String ORG_RULE_USER_CENTER_WATERMARK_SHOW = "user_center_watermark_show";  //个人中心列表水印
    public static final String ORG_RULE_REQUIRED_SUPERVISE_AREA = "required_supervise_area"; //是否必填监控区域id

    /**
     * Two pairs of constants hold the same string. ORG_RULE_PERFECT_USER_WORKPLACE equals
     * ORG_RULE_ACCOUNT_COMPANY, and ORG_RULE_PERFECT_USER_NAME equals ORG_RULE_ACCOUNT_NAME.
     * Either name of a pair reaches the same rule, and a map keyed by these values holds one entry
     * per pair, not two.
     */
    public static final String ORG_RULE_PERFECT_USER_WORKPLACE = "required_account_company";//完善资料 工作单位
    public static final String ORG_RULE_PERFECT_USER_NAME = "required_account_name";  //完善资料 姓名
    public static final String ORG_RULE_ACCOUNT_NAME = "required_account_name";
    public static final String ORG_RULE_ACCOUNT_COMPANY = "required_account_company";
    public static final String ORG_RULE_ID_CARD = "required_id_card";  //身份证验证是否开启


    public static final String ORG_RULE_SOUND_BEFORE_VERIFY = "sound_before_verify";  //验证登录前播音
    public static final String ORG_RULE_PRACTICE_IN_CLASS = "practice_in_class";
    public static final String ORG_RULE_PRACTICE_IN_CLASS_PASS = "practice_in_class_pass";
    public static final String ORG_RULE_STUDENT_COURSE_CONTROL = "student_course_control";
    /**
     * The value is much longer than the constant name, so search by value when tracing this rule.
     */
    public static final String ORG_RULE_ACCOUNT_INFORMATION = "verification_of_student_information_integrity";
    public static final String ORG_RULE_KEY_TEACHING_EVALUATION_TABLE = "teaching_evaluation_table";

    public static final String ORG_RULE_KEY_OVERDUE_STUDENT_LOGIN = "overdue_student_login";//是否允许过期用户登录

    public static final String ORG_RULE_OPERATION_MANUAL = "operation_manual";//操作手册

    public static final String ORG_RULE_SAFETY_DIV_STUDENT_HOMEPAGE = "safety_div_student_homepage";


    //本地保存用的key值
    public static class SP_KEY {
        /**
         * Only ACCOUNT, PASSWORD and TOKEN carry an SP_KEY_ prefix in their values. The others
         * equal their own constant names, apart from a trailing underscore on the two
         * EXAM_AUTO_COMMIT values. Changing any value means data saved under the old string is no
         * longer found under the new one.
         */
        public static final String ACCOUNT = "SP_KEY_ACCOUNT";
        public static final String PASSWORD = "SP_KEY_PASSWORD";
        public static final String TOKEN = "SP_KEY_TOKEN";
        public static final String LOGIN_USER_INFO = "LOGIN_USER_INFO"; //用户登录信息保存

        /**
         * These two values end with an underscore, unlike the rest of SP_KEY. If text is appended,
         * it stays set apart from the base name: appending 12 gives EXAM_AUTO_COMMIT_DEADLINE_12.
         */
        public static final String EXAM_AUTO_COMMIT_DEADLINE = "EXAM_AUTO_COMMIT_DEADLINE_";
        public static final String EXAM_AUTO_COMMIT_FORCE_MARK = "EXAM_AUTO_COMMIT_FORCE_MARK_";

        public static final String CURRENT_PROJECT = "CURRENT_PROJECT";
        public static final String SHOW_VIDEO_REPLAY_TIPS = "SHOW_VIDEO_REPLAY_TIPS"; //标记这个环境中是否展示过了视频重播提示
        public static final String SHOW_SCREEN_RECORD_TIPS = "SHOW_SCREEN_RECORD_TIPS"; //是否展示过了录屏提示

        public static final String SHOWED_SERVICE_CONFIRM_DIALOG = "SHOWED_SERVICE_CONFIRM_DIALOG"; //是否展示过服务确认弹窗

        /**
         * These four names only identify saved entries. The flags stored under them and their
         * defaults are not set in this class.
         */
        public static final String KEY_ERROR_QUESTION_SHOW = "KEY_ERROR_QUESTION_SHOW";
        public static final String KEY_OFTEN_QUESTION_SHOW = "KEY_OFTEN_QUESTION_SHOW";
        public static final String KEY_EXAM_QUESTION_SHOW = "KEY_EXAM_QUESTION_SHOW";
        public static final String KEY_OPERATION_QUESTION_SHOW = "KEY_OPERATION_QUESTION_SHOW";
        public static final String REQUEST_PERMISSION_TIME = "REQUEST_PERMISSION_TIME";

        public static final String SCORE_BEFORE_HAND = "SCORE_BEFORE_HAND";
        public static final String SCORE_BEFORE_HAND_SCT = "SCORE_BEFORE_HAND_SCT";
        public static final String QUALIFIED_IS_SHOW = "QUALIFIED_IS_SHOW";
        public static final String QUALIFIED_IS_SHOW_SCT = "QUALIFIED_IS_SHOW_SCT";
        /**
         * Each region flag is a separate key with its own value, and IS_JERRY has no comment but
         * follows the same naming form.
         */
        public static final String IS_JILIN = "IS_JILIN"; //是否是吉林
        public static final String IS_JERRY = "IS_JERRY";
        public static final String IS_SHEN_ZHENG = "IS_SHEN_ZHENG"; //是否是深圳
        public static final String IS_CHONG_QIN = "IS_CHONG_QIN"; //是否是重庆
        public static final String IS_TIAN_JIN = "IS_TIAN_JIN"; //是否是天津
        public static final String IS_GUANG_ZHOU = "IS_GUANG_ZHOU"; //是否是广州
        public static final String ENABLE_USER_MODIFY_PHOTO = "ENABLE_USER_MODIFY_PHOTO"; //启用个人中心更改头像
        public static final String ENABLE_LIVING_COURSE = "ENABLE_LIVING_COURSE"; //启用直播课程
        public static final String ENABLE_SPEED_RATE = "ENABLE_SPEED_RATE"; //启用倍速
        public static final String ENABLE_SOUND_TIPS = "ENABLE_SOUND_TIPS"; //启用声音提示
        public static final String DYNAMIC_DETECT_LIVE_FACE = "DYNAMIC_DETECT_LIVE_FACE"; //dynamic_detectLiveFace 人脸识别本地/百度


        /**
         * The common and TIAN_JIN switch-count names are separate keys, so each limit is stored
         * and read on its own.
         */
        public static final String COMMON_EXAM_SWITCH_MAX_COUNT = "COMMON_EXAM_SWITCH_MAX_COUNT"; //切屏次数限制
        public static final String TIAN_JIN_SPECIAL_EXAM_SWITCH_MAX_COUNT = "TIAN_JIN_SPECIAL_EXAM_SWITCH_MAX_COUNT"; //切屏次数限制

        /**
         * COURSE_PRACTICE_IN_CLASS and COURSE_PRACTICE_IN_CLASS_PASS sit next to the rule names
         * practice_in_class and practice_in_class_pass above. They are different strings, so a
         * saved copy and the rule itself never share a key.
         */
        public static final String COURSE_PRACTICE_IN_CLASS = "COURSE_PRACTICE_IN_CLASS";    //随堂练习
        public static final String COURSE_PRACTICE_IN_CLASS_PASS = "COURSE_PRACTICE_IN_CLASS_PASS";  //随堂练习合格分数
        public static final String COURSE_PRACTICE_IN_CLASS_COUNT = "COURSE_PRACTICE_IN_CLASS_COUNT";  //随堂练习数量
        public static final String COURSE_PLAY_BY_ORDER = "COURSE_PLAY_BY_ORDER";  //视频是否顺序播放

        public static final String COURSE_VIDEO_DEFINITION_SWITCH = "COURSE_VIDEO_DEFINITION_SWITCH";  //视频清晰度切换

        public static final String DEVICEID_UUID = "DEVICEID_UUID";
    }

    //消息都放在这个里面
    public static class EVENT_KEY{
        /**
         * Message names whose values equal their constant names, so a sender and a receiver match
         * only when they use the same string. Both SUCS and SCUS spellings occur, and they are
         * distinct values.
         */
        public static final String LOGOUT_ACTION = "LOGOUT_ACTION";//退出登录
        public static final String FIND_PWD_SUCS_ACTION = "FIND_PWD_SUCS_ACTION";
        public static final String LOGIN_ACTION = "LOGIN_ACTION";
        public static final String REGISTER_SUCS_ACTION = "REGISTER_SUCS_ACTION";
        public static final String BIND_PROJECT_ACTION = "BIND_PROJECT_ACTION";
        public static final String BIND_LIVE_ORG_ACTION = "BIND_LIVE_ORG_ACTION";  //绑定直播的机构

        public static final String REFRESH_INFO_ACTION = "REFRESH_INFO_ACTION";
        public static final String REFRESH_COURSE_LIST_ACTION = "REFRESH_COURSE_LIST_ACTION"; //课程 刷新界面

        public static final String SELECT_CLASS_ACTION = "SELECT_CLASS_ACTION";//选择班级
        public static final String SELECT_OUTLINE_ACTION = "SELECT_OUTLINE_ACTION"; //选择提纲
        public static final String SELECT_PROJECT_ACTION = "SELECT_PROJECT_ACTION"; //选择项目
        public static final String COMPLETE_USER_INFO_SUCCESS = "COMPLETE_USER_INFO_SUCCESS";  //完成用户信息

        public static final String TAKE_CAMERA_SCUS_ACTION = "TAKE_CAMERA_SCUS_ACTION";   //拍照 上传信息
        public static final String TAKE_CAMERA_FAIL_ACTION = "TAKE_CAMERA_FAIL_ACTION";
        public static final String SMS_VERIFY_SCUS_ACTION = "SMS_VERIFY_SCUS_ACTION";   //短信发送 上传信息
        public static final String ID_CARD_VERIFY_SCUS_ACTION = "ID_CARD_VERIFY_SCUS_ACTION";   //身份证认证 上传信息
        public static final String SAVE_FACE_PIC_FAIL_ACTION = "SAVE_FACE_PIC_FAIL_ACTION";
        public static final String SAVE_FACE_PIC_SCUS_ACTION = "SAVE_FACE_PIC_SCUS_ACTION";
        public static final String UPLOAD_PIC_FAIL_ACTION = "UPLOAD_PIC_FAIL_ACTION";
        public static final String UPLOAD_PIC_SCUS_ACTION = "UPLOAD_PIC_SCUS_ACTION";
        public static final String UPLOAD_PIC_ONLY_SCUS_ACTION = "UPLOAD_PIC_ONLY_SCUS_ACTION";
        public static final String UPLOAD_PIC_ONLY_FAIL_ACTION = "UPLOAD_PIC_ONLY_FAIL_ACTION";
        public static final String PAY_RESULT_ACTION = "PAY_RESULT_ACTION";  //支付回调操作

        public static final String PRACTICE_EXE_IN_CLASS_SUBMIT_ACTION = "PRACTICE_EXE_IN_CLASS_SUBMIT_ACTION"; //随堂练习提交

        /**
         * Same field name as Keys.ORG_RULE_KEY_USER_CENTER_SHOW_TYPE but a different value: upper
         * case rather than user_center_show_type. The qualifying class decides which string is
         * used, and a bare use through static imports of both would be ambiguous.
         */
        public static final String ORG_RULE_KEY_USER_CENTER_SHOW_TYPE = "ORG_RULE_KEY_USER_CENTER_SHOW_TYPE";

    }
}
