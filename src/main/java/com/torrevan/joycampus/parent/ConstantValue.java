/*
 * Collects app-wide constants in an interface, so every field is implicitly public, static and
 * final: service addresses and the method names sent to them, server result strings and error
 * codes, request codes, Intent extra keys, SharedPreferences keys, a product price and a shared
 * countdown-timer map. Other code reads them directly by name. The camera directory path is built
 * once, when the interface is first initialized, from the external storage location at that
 * moment.
 */
package com.torrevan.joycampus.parent;

import android.os.Environment;

import com.torrevan.joycampus.parent.view.MyCountDownTimer;

import java.io.File;
import java.util.HashMap;

/**
 * 常量
 *
 */
public interface ConstantValue {
    String BAIDU_BASE_URL = "https://pcs.baidu.com/rest/2.0/pcs/device";
    String BAIDU_LIVE = "liveplay";

    String GET_PAYRESULT_URL = "http://pay.example/api/v1.0/joybaby/order";//获得微信支付API
    String CREATE_ORDER_URL = "http://service.example/v1.0/joycampus/service/order.php";//订单创建接口

    String GET_PRODUCT_URL = "http://pay.example/v1.0/joybaby/product/";//获取商品服务器地址

    String GET_GARTEN_INTRODUCE_URL = "http://service.example/garten/school.php";


    String WXAPPID = "YOUR_WX_APP_ID";//微信开发平台应用ID

    /**
     * These operation names are sent to the server as they stand, so their spelling must match the
     * server's, including modifyInfo and getBabyDy.
     */
    String METHOD_REGISTER = "register";//注册方法
    String METHOD_LOGIN = "login";//登陆方法
    String METHOD_LOGOUT = "logout";//登出方法
    String METHOD_MODIFY_PWD = "modifyPwd";//修改密码
    String METHOD_GET_PRODUCT_INFO = "getProductInfo";//获得产品信息
    String METHOD_GET_PAY_RESULT = "getPayResult";//获取支付结果

    String METHOD_GET_PARENT_INFO = "getParentInfo";//获取家长信息
    String METHOD_MODIFY_PARENT_INFO = "modifyInfo";//修改家长信息
    String METHOD_GET_BABY_INFO = "getBabyInfo";//获取宝宝信息
    String METHOD_GET_BABY_STATE = "getBabyDy";//获取宝宝动态信息（id：宝宝id）

    String METHOD_GET_KINDERGARTEN_NOTIFICATION = "getGartenDy";//获取幼儿园通知信息（id：幼儿园id）
    String METHOD_GET_GARDEN_INTRODUCE = "getGartenDetail";//获取幼儿园介绍信息
    String METHOD_GET_LIVE_PLAY = "getLivePlay";//获取直播地址
    String METHOD_GET_LIVE_PLAY_DEVICEID = "getLivePlayByDevID";//通过设备id获取直播地址


    String HTTP_RESULT_OK = "ok";//返回结果为成功
    String HTTP_RESULT_ERROR = "error";//返回结果为失败

    /**
     * Server error codes; with the two below, the set is 801, 804, 805 and 809 to 812.
     */
    int ERROR_CODE_DB_FAIL = 801;//数据库错误
    int ERROR_CODE_DB_USER_TOKEN_INVALID = 809;//用户token无效
    int ERROR_CODE_USER_LOCKED = 810;//用户被锁定
    int ERROR_CODE_USER_NOT_ACTIVE = 811;//用户未激活
    int ERROR_CODE_LOGIN_MANY_TIMES = 812;//登录次数过多
    int ERROR_DB_USER_NOT_EXSIT = 804;//用户不存在
    int ERROR_DB_USER_PASS_ERR = 805;//密码错误

    /**
     * A fixed id, so posting another notification with it replaces the earlier one instead of
     * adding a second.
     */
    int NOTIFY_ID = 12345;//通知ID

    String JOYBABY_PARENT_CHECK_UPDATE_URI = "http://www.example/sysupdate.php?type=49";//检查更新的接口——joybaby-parent

    int REQUEST_CAMERA = 0;
    /**
     * Evaluated once at interface initialization, so a later change of storage location is not
     * reflected; the trailing separator lets a file name be appended directly.
     */
    String SYSTEM_CAMERA_GALLERY_DIR = Environment.getExternalStorageDirectory() + File.separator
            + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
    /**
     * Both cache names begin with a slash and can be appended to a directory path with no extra
     * separator.
     */
    String AVATAR_CAMARA_CACHE_NAME = "/avatar_camara_cache";

    String AVATAR_CORP_CACHE_NAME = "/avatar_corp_cache";

    /* 各个Fragment之间使用的参数 */
    int REQUEST_GO_TO_PUBLISH = 201;//开始发布通知的requestCode
    /**
     * Request codes 200 to 203 and 1000 are distinct so a result handler can tell the requests
     * apart; a new code must not reuse one of them.
     */
    int REQUEST_FROM_NOTIFY_LIST = 202;//从通知列表界面来的请求
    int REQUEST_FROM_NOTIFY_DETAIL = 203;//从通知详情界面来的请求
    int REQUEST_SELETE_IMAGE_VIEWER = 200;


    /*所有Activity之间使用的参数*/
    String INTENT_EXTRA_PHONENUMBER = "phonenumber";//Intend中使用的传递手机号码key
    String INTENT_EXTRA_VERTIFYCODE = "vertifycode";
    String INTENT_EXTRA_LISTVIEW_POSITION = "position";
    String EXTRA_BIGIMG_URL_LIST = "imgUrl";
    String EXTRA_CURRENT_SHOW_INDEX = "currentIndex";

    /* 启动ImageViewerActivity的requestCode */
    int REQUEST_BIG_IMAGE_VIEWER = 1000;



    /*所有本地存储使用的参数*/
    String SP_PARENT_INFO = "parentInfo";// 使用的SharePreference存储的parentInfo key
    String SP_BABY_INFO = "babyInfo";//使用的SharePreference存储的BabyInfo key
    String SP_BABY_INFO_RESULT = "babyInfoResult";//使用的SharePreference存储宝宝信息json串
    /**
     * Keys for stored session values; renaming one leaves values saved under the old key unread.
     */
    String SP_USER_ID = "userId";
    String SP_ROLE_NUM = "roleNum";
    String SP_ROLE_ID = "roleId";
    String SP_TOKEN = "token";

    String EXTRA_SHOULD_REFRESH_NOTIFY_LIST = "shouldRefreshNotifyList";
    String SP_LASTSELECTED_BABYID = "lastSelectedBabyId";//上次选中的宝宝id


    String EXTRA_IS_SHOW_DOWNLOAD_BTN = "showDownload";
    String EXTRA_IS_SHOW_DEL_BTN = "showDel";
    String EXTRA_WEBVIEW_URL = "webviewUrl";

    String EXTRA_GRAVITY_X = "gravity_x";
    String EXTRA_GRAVITY_Y = "gravity_y";
    String EXTRA_GRAVITY_Z = "gravity_z";
    //webview上面共用的参数
    String EXTRA_WEBVIEW_DESC = "webviewDesc";
    //幼儿园通知标题
    String EXTRA_GARDEN_NOTIFY_TITLE = "gartenNotifyTitle";
    //幼儿园通知详情
    String EXTRA_GARDEN_NOTIFY_DETAIL = "gartenNotifyDetail";
    //错误信息
    String EXTRA_ERROR_INFO = "errorInfo";

    int PRODUCT_PRICE = 20;//商品价格

    //短信验证码发送接口
    String msgV = "http://v.juhe.cn/sms/send?key=YOUR_JUHE_API_KEY&dtype=json&mobile=10000000000&tpl_id=2313&tpl_value=%23code%23%3D1234";
    /**
     * One map for the whole process, created at interface initialization; the reference is final
     * but entries can be added and removed, and HashMap does no synchronization of its own.
     */
    HashMap<String, MyCountDownTimer> mCountDownMap = new HashMap<>();

}
