/*
 * Holds app-wide constants that other classes read by name: SharedPreferences keys, intent actions
 * and extras, notification ids, role codes, server error codes, cloud table and function names,
 * paging sizes and time spans. Most fields are final compile-time values. The LeanCloud id and
 * key, the product id and the two payment order URLs are non-final and start empty;
 * CommonApplication.initConfigInfo fills them at startup, so code that reads them before
 * Application.onCreate sees empty strings. DEBUG_URL_PATH is computed once, from the external
 * storage root, when the class is first loaded.
 */
package com.torrevan.joycampus.common;

import android.os.Environment;

/**
 * Has only static members and is always used through the class name, for example
 * BaseConstantValue.LCID.
 */
public class BaseConstantValue {
    /**
     * 是否生产环境模式，发布的时候将这一项设为true
     */
    public static final boolean isProductionMode = true;
    /**
     * 是否正式环境模式，发布的时候将这一项设为true
     */
    public static final boolean isReleaseEnvironment = true;
    //调试配置文件的固定路径与文件名
    public static String DEBUG_URL_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/";
    /**
     * DEBUG_URL_PATH already ends in a slash, so this name can be appended directly, giving the
     * external storage root followed by /Android/data/debug_url.conf.
     */
    public static String DEBUG_URL_FILENAME = "debug_url.conf";
    public static String DEBUG_LEANCLOUD_FILENAME = "leancloud_key.conf";
    /**
     * Custom broadcast action, prefixed with the app package so it cannot clash with actions
     * defined by other apps.
     */
    public static final String ACTION_UPDATE_REMAND_TIMES = "com.torrevan.joycampus.UPDATE_REMAND_TIMES";
    /**
     * 存储上次登录的手机号
     */
    public static final String SP_LAST_LOGIN_PHONE = "lastLoginPhone";
    /**
     * 缓存SharedPreferences信息
     */
    public static final String SP_PARENT_INFO = "parentInfo";
    /**
     * SharedPreferences key for the cached teacher record, beside the parent record under
     * SP_PARENT_INFO.
     */
    public static final String SP_TEACHER_INFO = "teacherInfo";
    public static final String SP_BABY_INFO = "babyInfo";
    /**
     * SharedPreferences key for the timestamp of the last message seen for each role id.
     */
    public static final String SP_ROLEID_MSG_LAST_TIMESTAMP = "roleIdMsgLastTimestamp";
    /**
     * SSO登录需要的appId
     */
    public static final String SSO_PARENT_APPID = "YOUR_SSO_PARENT_APP_ID";
    /**
     * App id sent during SSO login for the teacher role, paired with SSO_PARENT_APPID for parents.
     */
    public static final String SSO_TEACHER_APPID = "YOUR_SSO_TEACHER_APP_ID";

    /**
     * dklk 推送通知的id
     */
    public static final int DKLK_NOTIFICATION_ID = 12900;

    /**
     * 跳转dklk schoolNotice
     */
    public static final int NOTIFICATION_ID_SCHOOL_NOTICE = 100;
    /**
     * Used with NOTIFICATION_ID_SCHOOL_NOTICE (100); Android replaces a notification posted with
     * an id already in use, so 100, 101, 12900 and NOTIFY_ID 12345 are kept distinct and can be
     * shown at the same time.
     */
    public static final String ACTION_SCHOOL_NOTICE = "com.torrevan.joycampus.SCHOOL_NOTICE";//点击系统推送消息跳转

    /**
     * 跳转classNotice
     */
    public static final int NOTIFICATION_ID_JOYCLASS_NOTICE = 101;
    /**
     * Paired with NOTIFICATION_ID_JOYCLASS_NOTICE (101), so a class notice and a school notice
     * (100) do not overwrite each other.
     */
    public static final String ACTION_JOYCLASS_NOTICE = "com.torrevan.joycampus.JOYCLASS_NOTICE";

    /**
     * 切换学校的请求码
     */
    public static final int REQUEST_CODE_SWITCH_SCHOOL = 0;

    /**
     * 图片压缩
     */
    public static final String THUMBNAIL_FORMAT = "png";
    /**
     * Thumbnail target of 342 by 200 pixels, an aspect ratio of about 1.71 to 1.
     */
    public static final int THUMBNAIL_WIDTH = 342;
    public static final int THUMBNAIL_HEIGHT = 200;
    /**
     * Compression quality on the 0–100 scale used by Bitmap.compress.
     */
    public static final int THUMBNAIL_QUALITY = 70;
    public static final boolean THUMBNAIL_SCALE = false;

    /**
     * leancloud配置常量
     */
    public static String LCKey = "";
    /**
     * Empty until CommonApplication.initConfigInfo copies in the release id; AVOSCloud.initialize
     * reads it right after that.
     */
    public static String LCID = "";
    /**
     * Payment order endpoint, empty until initConfigInfo sets the release URL; the cloud-course
     * variant below is set at the same moment.
     */
    public static String CREATE_ORDER_URL_ZFB = "";
    public static String CREATE_ORDER_URL_ZFB_CLOUD_COURSE = "";
    public static String PRODUCT_ID = "";

    /**
     * 用户角色类型
     */
    public static final String ROLE_ADMIN = "0";
    /**
     * Role codes are strings, so compare them with equals and not ==; the values are not
     * contiguous, running from "0" to "4" and then jumping to "16" for students.
     */
    public static final String ROLE_GARTEN_HEADER = "3";
    public static final String ROLE_AGENT = "4"; //代理人
    public static final String ROLE_PARENT = "1";
    public static final String ROLE_TEACHER = "2";
    public static final String ROLE_STUDENT = "16";
    /**
     * 云课程是否开放摄像头的权限标识
     */
    public static final String ROLE_AUTH_CLOUD_OPEN_CAMERA = "1";
    /**
     * "1" means the camera is open for a cloud course and "0" means it is not.
     */
    public static final String ROLE_AUTH_CLOUD_NOT_OPEN_CAMERA = "0";
    /**
     * 页面间传值，用于进入后直接选中对应的菜单
     */
    public static final String INTENT_SELECTED_HOMEWORK = "selected_homework";
    public static final String INTENT_SELECTED_CLASSCAMERA = "selected_classcamera";

    /**
     * 从通知跳转到消息页
     */
    public static final String INTENT_NOTIFICATION_TO_MSGFRAGMENT = "to_fragment_position";
    public static final String INTENT_MSG_NOTIFICAION_JUMP = "is_jump_from_msg_notification";
    /**
     * Position of the message page, sent as the value of INTENT_NOTIFICATION_TO_MSGFRAGMENT when a
     * notification opens that page.
     */
    public static final int POSITION_MSGFRAGMENT = 1;

    /**
     * 消息缓存的SP
     */
    public static final String SP_RECEIVE_MSG = "receive_msg";

    /**
     * token的SP
     */
    public static final String SP_TOKEN = "token";
    /**
     * SharedPreferences key kept beside SP_TOKEN, under a separate name, for a token marked as
     * deprecated.
     */
    public static final String DEPRECATED_TOKEN = "deprecated_token";

    /**
     * 消息缓存的SP
     */
    public static final String SP_RECEIVE_DKLK_BULLETIN = "receive_dklk_bulletin";

    /**
     * 消息缓存的SP
     */
    public static final String SP_ARTICLE_MSG_DATA = "ArticleMsgData";
    /**
     * 上次选择学校的SP
     */
    public static final String SP_LAST_SELECTED_SCHOOL = "lastSelectedSchool";
    /**
     * 版本提醒的SP
     */
    public static final String SP_REMIND_VERSION = "remindVersion";
    public static final String SP_CHECK_UPDATE_RESULT = "checkUpdateResult";
    /**
     * Review states of an article: 0 while under review, 1 when approved, 2 when rejected.
     */
    public static final int ARTICLE_CHECKING = 0;
    public static final int ARTICLE_PASSED = 1;
    public static final int ARTICLE_NOT_PASSED = 2;
    /**
     * 搜索获取评论用，评论人与被评论人
     */
    public static final String COMMENT_ROLE_REPLYER = "replyerRoleType";
    public static final String COMMENT_ROLE_REPLYEE = "replyeeRoleType";
    /**
     * 固定常量err_code
     */
    public static final int ERROR_CODE_COMMON = -11000;
    /**
     * ERROR_CODE_NOT_OK and PLAY_FORBID share 11001, and ERROR_CODE_OK and PLAY_ALLOW share 0, so
     * a play-auth result matches either pair. ERROR_CODE_COMMON is the only negative code.
     */
    public static final int ERROR_CODE_NOT_OK = 11001;
    public static final int ERROR_CODE_OK = 0;
    /**
     * Server error codes for specific cases run from 10000 up to 10003.
     */
    public static final int ERROR_CODE_CAM_CLOSED = 10000;
    public static final int ERROR_CODE_SERVICE_EXPIRE = 10001;
    public static final int ERROR_CHECK_USER_LOGIN_FORBIDDEN = 10002;
    public static final int ERROR_CODE_BUY_CLOUDCOURSE_FAIL = 10003;
    public static final int PLAY_ALLOW = 0;
    public static final int PLAY_FORBID = 11001;
    /**
     * 用户的锁定状态
     */
    public static final int USER_IS_LOCK = 1;
    /**
     * Lock flag: 1 when the user is locked and 0 when unlocked.
     */
    public static final int USER_IS_UNLOCK = 0;
    /**
     * 返回的状态
     */
    public static final String STATUS_RESPONSE_OK = "ok";
    /**
     * Compared with a response status string, "ok" or "error".
     */
    public static final String STATUS_RESPONSE_ERROR = "error";


    /**
     * 数据库表名
     */
    public static final String TABLE_RELATION = "BabyRelation";
    /**
     * Holds the same class name as TABLE_RELATION, so both constants query the same table.
     */
    public static final String TABLE_BABY_RELATION = "BabyRelation";
    public static final String TABLE_FOLLOW = "JoyCampusFollow";
    public static final String TABLE_COMMENT = "TorrevanComment";
    public static final String TABLE_BABY = "Baby";
    public static final String TABLE_PRODUCT = "Product";
    public static final String TABLE_ORDER = "Order";
    public static final String TABLE_ORDER_SERIES = "orderSeries";
    /**
     * In LeanCloud the leading underscore marks the built-in user class.
     */
    public static final String TABLE_USER = "_User";
    public static final String TABLE_SCHOOL = "School";
    public static final String TABLE_CAMERA = "Camera";
    public static final String TABLE_PREFERENTIAL = "Preferential";
    public static final String TABLE_FEED_BACK = "FeedBack";
    public static final String TABLE_NOTICE_CACHE = "NoticeCache";
    public static final String TABLE_PHOTO = "Photo";
    public static final String TABLE_ALBUM = "Album";
    public static final String TABLE_BABY_STATE = "BabyDyArticle";
    public static final String TABLE_SCHOOL_NOTIFY = "SchoolDyArticle";
    public static final String TABLE_RECEIPT = "Receipt";
    public static final String TABLE_CAMAUTH = "Camauth";
    public static final String TABLE_PARENT_ROLE = "ParentRole";
    public static final String TABLE_ROLE_AUTH = "RoleAuth";
    public static final String TABLE_TEACHER_ROLE = "TeacherRole";
    public static final String TABLE_TEACHER_RELATION = "TeacherRelation";
    public static final String TABLE_CALSS = "Joyclass";
    public static final String TABLE_REMIND_OPEN_CAMERA_RECORD = "OpenVideoPushRecord";
    public static final String TABLE_HOMEWORK = "Homework";
    /**
     * Query direction flags: "1" asks for the latest records and "0" for older history.
     */
    public static final String OPER_LATEST = "1";
    public static final String OPER_HISTORY = "0";
    /**
     * 单次请求的最大数量
     */
    public static final int MOST_REQUEST_NUM = 500;
    /**
     * 列表每次请求的数量
     */
    public static final int LISTVIEW_REQUEST_NUM = 20;
    /**
     * Names of server cloud functions, called by name; each string must match the function
     * deployed on the server.
     */
    public static final String FUNCTION_RECORD_USER_LOGIN_INFO = "recordUserLoginInfo"; // function name
    public static final String FUNCTION_RECORD_USER_LOGOUT_INFO = "recordUserLogoutInfo"; // function name
    public static final String FUNCTION_CHECK_USER_LOGIN_AUTH = "checkUserLoginAuth"; // function name
    public static final String FUNCTION_CHECK_PLAY_AUTH = "checkUserSeriesAuth"; // function name
    public static final String FUNCTION_LIVE_LIST = "getLiveList";
    public static final String FUNCTION_LIVE_PLAY = "getLivePlay";
    /**
     * Versioned variants sit next to FUNCTION_LIVE_PLAY as separate server functions, so a caller
     * picks one by name.
     */
    public static final String FUNCTION_LIVE_PLAY_V1 = "getLivePlayV1";
    public static final String FUNCTION_LIVE_PLAY_V2 = "getLivePlayV2";
    public static final String FUNCTION_CHECK_OPEN_AUTH = "checkOpenAuth";
    public static final String FUNCTION_GET_VIDEO_LIST = "getVideoList";
    public static final String FUNCTION_GET_VIDEO_URL = "getVideoHlsvod";
    public static final String FUNCTION_GET_VIDEO_URL_V1 = "getVideoHlsvodV1";
    public static final String FUNCTION_GET_VIDEO_THUMBNAIL = "getVideoThumbnail";
    public static final String FUNCTION_GET_PRODUCT_BY_CLASS = "getProductByClass";
    public static final String FUNCTION_GET_SERVER_TIME = "getServerTime";
    public static final String FUNCTION_GET_DEVICEOPENEDTIME = "getDeviceOpenedTime";
    public static final String FUNCTION_REGISTER = "register";
    public static final String FUNCTION_GET_FREE_TIME = "getFreeTimeOnce";
    public static final String FUNCTION_GET_SERIES_NEWCOURSE = "getSeriesNewCourse";
    public static final String FUNCTION_GET_NEXTWEEK_OPEN_TIME = "getNextWeekOpenTime";
    public static final String FUNCTION_GET_SERIESCOURSEENDTIME = "getSeriesCourseEndTime";
    public static final String FUNCTION_GET_COURSE_LEFT_TIME = "getCourseLeftTime";
    public static final String FUNCTION_PUBLIC_CLASS = "getOpenCourseBySchoolId";
    public static final String FUNCTION_PUBLIC_CLASS_LIVE_PLAY = "getOpenCourseLivePlay";
    //周日，周六标识
    public static final String WEEK_SATURDAY = "六";
    /**
     * Chinese weekday characters for Saturday ("六") and Sunday ("日"), compared with formatted
     * weekday text.
     */
    public static final String WEEK_SUNDAY = "日";
    /**
     * 日期格式
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * The derived spans are computed once, when the class loads. Because the fields are not final,
     * changing SEC_MILLIS later leaves the others unchanged.
     */
    public static int SEC_MILLIS = 1000;
    public static int QUARTER_MIN_MILLIS = SEC_MILLIS * 15;
    public static int HALF_MIN_MILLIS = SEC_MILLIS * 30;
    public static int MIN_MILLIS = SEC_MILLIS * 60;
    public static int HALF_HOUR_MILLIS = MIN_MILLIS * 30;
    public static int HOUR_MILLIS = MIN_MILLIS * 60;
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 fits in an int, but int arithmetic such as DAY_MILLIS × 25
     * = 2,160,000,000 goes past 2,147,483,647 and overflows.
     */
    public static int DAY_MILLIS = HOUR_MILLIS * 24;
    /**
     * Result codes of phone verification, from 0 for a send error up to 4 when the user does not
     * exist.
     */
    public static int VERIFY_SEND_ERROR = 0;
    public static int VERIFY_SUCCESS = 1;
    public static int VERIFY_PHONENUM_ERROR = 2;
    public static int VERIFY_USER_EXIST = 3;
    public static int VERIFY_USER_NOT_EXIST = 4;
    public static final String EXTRA_WHERE_COME_FROM = "WHERE_COME_FROM";
    /**
     * Type code "100" marks a cloud-course item.
     */
    public static final String TYPE_CLOUDCOURSE = "100";
    public static final String FUNCTION_GET_CLOUDCOURSE_LIVE_PLAY_LIST = "getOpenCourseVideo";    //获取云课程视频直播列表
    public static final String FUNCTION_GET_CLOUDCOURSE_LIVE_PLAY = "getOpenCourseLive";    //获取云课程直播
    /**
     * Playback mode: "0" for live and "1" for recorded.
     */
    public static final String MODE_LIVE = "0";
    public static final String MODE_RECORD = "1";
    /*云课程相关的函数名*/
    public static final String FUNCTION_GET_PAY_SERIES_LIST = "getPaySeriesList";
    public static final String FUNCTION_GET_CLOUDCOURSE_SCHOOLS = "getAllOpenCourseSchools";
    public static final String FUNCTION_GET_BOUGHT_CLOUDCOURSE_LIST = "getBoughtCloudCourseList";
    public static final String FUNCTION_GET_FOLLOWED_CLOUDCOURSE_LIST = "getFollowedCloudCourseList";
    public static final String FUNCTION_SEARCH_CLOUDCOURSE = "searchOpenCourse";
    public static final String FUNCTION_GET_CLOUDCOURSERECORD_LIST = "getCloudCourseRecordList";
    /**
     * Notification id 12345, separate from the other ids defined above.
     */
    public static final int NOTIFY_ID = 12345;
    public static final String INTENT_CLOUDCOUSE_SERIES_ID = "intent_cloudcouse_series_id";
    public static final String FUNCTION_GETCURRICULUM = "getCurriculum";
}
