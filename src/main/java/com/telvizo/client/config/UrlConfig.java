/*
 * Builds every REST endpoint string once, at class initialization, by appending path suffixes to a
 * base host. The base DEV_APP_HOST is chosen from isDebug and app_url, and the telvizo.api_host
 * system property can override app_url. All constants are computed in one pass in textual order,
 * so changing isDebug or app_url afterwards does not alter any URL already built. getUrl is the
 * only step that runs later, and it rewrites test-prefixed URLs when AppConfig.ON_LINE is set.
 */
package com.telvizo.client.config;

public class UrlConfig {
    public static final String  M_TELVIZO_CN = "m.health-app.example";
    public static final String  API_TELVIZO_CN = "api.health-app.example";
    public static final String  TEST_M_TELVIZO_CN = "test.m.health-app.example";

    /**
     * 正式更新地址
     **/
    public static final String  UPDATE_HOST = "https://health-app.example/release/update/";
    /**
     *  线上URL
     **/
    public static final String  APP_HOST = "https://" + API_TELVIZO_CN + "/v2/";
    /**
     * 正式资源地址
     **/
    public static final String  FILE_HOST = "http://st.health-app.example";

    /**
     * 测试URL
     **/
    public static  String  dev_url = "http://test." + API_TELVIZO_CN + "/v2/";

    /**
     * The system property must be set before this class is first loaded; otherwise APP_HOST is
     * used and every endpoint below is fixed to it.
     */
    public static  String app_url = System.getProperty("telvizo.api_host", APP_HOST);

    /**
     * 是否使用测试接口
     **/
    public static  boolean isDebug = false;
    /**
     * Every constant based on DEV_APP_HOST copies this value at initialization, so it must stay
     * declared after isDebug, dev_url and app_url and before the constants that use it.
     */
    public static  String DEV_APP_HOST = isDebug ?dev_url : app_url;

    public static final String  HTTP_TEST_API_TELVIZO_CN_V1_USER_PROFILE = DEV_APP_HOST + "user/profile";
    public static final String  HTTP_TEST_API_TELVIZO_CN_V1_USER_PROFILE_TAG_ACADEMIC_DELETE = DEV_APP_HOST + "user/profile/tag/academic/delete";
    public static final String  HTTP_TEST_API_TELVIZO_CN_V1_CHANNEL_INVITE = DEV_APP_HOST + "channel/invite";

    public static final String  HTTP_TEST_API_TELVIZO_CN_V1_CONNECTION_CLOSE = DEV_APP_HOST + "connection/_close";

    /**
     * 测试更新地址
     **/
    public static final String  DEV_UPDATE_HOST = DEV_APP_HOST + "release/update/";
    /**
     * 当前的更新地址
     **/
    public static final String  CURRENT_UPDATE_HOST = isDebug ? DEV_UPDATE_HOST :  DEV_UPDATE_HOST;

    /**
     * HOST and the segments below are not final, yet URL_V1_CHANNEL_HOME_PAGE is concatenated from
     * them only once; later assignments do not change it. The result joins the four parts with
     * slashes: HOST, then /v1/channel/home_page.
     */
    private static String HOST = "http://test." + API_TELVIZO_CN;
    private static String API_VERSIONS = "v1";
    private static String CHANNEL = "channel";
    private static String HOME_PAGE = "home_page";
    public static String   URL_V1_CHANNEL_HOME_PAGE = HOST + "/" + API_VERSIONS + "/" +CHANNEL +"/" +HOME_PAGE;

    /**
     * 资源请求地址
     **/
    public static final String  DEV_FILE_HOST = "http://test.st.health-app.example";

    public static final String  CURRENT_FILE_HOST = DEV_FILE_HOST;

    public static final String  URL_V1_AVATAR = CURRENT_FILE_HOST; //图片资源请求地址

    public static final String URL_V1_USER_LOGIN = DEV_APP_HOST + "user/login";

    public static final String URL_V1_USER_FROFILE_V2 =  DEV_APP_HOST + "user/profile";

    public static final String URL_V1_USER_PROFILE_ID =  DEV_APP_HOST + "user/profile";

    public static final String  URL_V1_USER_PROFILE_TAG_ACADEMIC =  DEV_APP_HOST + "user/profile/tag/academic";

    public static  final String URL_V1_USER_PROFILE_UPDATE =  DEV_APP_HOST + "user/profile"; //修改个人资料

    public static  final String URL_V1_USER_PROFILE_TAG_ACADEMIC_ADD =  DEV_APP_HOST + "user/profile/tag/academic/add"; //创建科研标签

    public static final String URL_V1_USER_PROFILE_TAG =  DEV_APP_HOST + "user/profile/tag"; //标签

    public static final String URL_V1_USER_PROFILE_TAG_SYSTEM = DEV_APP_HOST + "user/profile/tag/system"; //添加系统标签

    /**
     * 医生工作经历
     **/
    public static final String URL_V1_USER_PROFILE_EXPERIENCE_V2 =  DEV_APP_HOST + "user/profile/experience";  //添加工作经历

    /**
     * 上传头像地址
     **/
    public static final String URL_V1_FILE_UPLOAD_AVATAR = DEV_APP_HOST + "file/upload/avatar";
    public static final String URL_V1_CERTIFICATION = DEV_APP_HOST + "user/profile/certification"; //获取认证状态标示
    public static final String URL_V1_CERTIFICATION_APPLY = DEV_APP_HOST + "certification/_apply"; //邀请验证
    public static final String URL_V1_UPLOAD = DEV_APP_HOST + "file/upload";     //通用上传
    public static final String URL_V1_UPLOAD_AVATAR = DEV_APP_HOST + "file/upload/avatar";//头像上传
    public static final String URL_V1_REPORT = DEV_APP_HOST + "report";  //统一上传接口


    public static final String URL_V1_CHANNEL_CONTENTS = DEV_APP_HOST + "channel/contents"; //获取内容列表

    public static final String URL_V1_CONTACT_IMPORT = DEV_APP_HOST + "connection/contacts/import"; //上传通讯录的地址

    public static final String URL_V1_ADD_USER_TAG = DEV_APP_HOST + "user/profile/tag"; //增加个人标签

    /**
     * Because of the trailing slash, text appended to this value forms the next path segment after
     * tag.
     */
    public static final String URL_V1_DEL_USER_TAG = DEV_APP_HOST + "user/profile/tag/"; //删除个人标签
    public static final String  URL_V1_PRAISE_ACADEMIC_TAG= DEV_APP_HOST + "user/profile/tag/academic"; //科研标签点赞

    public static final String URL_V1_DEL_ACADEMIC_TAG = DEV_APP_HOST + "user/profile/tag/academic/delete";  //删除科研标签
    /**
     * 频道
     **/
    public static final String URL_V1_RELEASE_DISCUSS = DEV_APP_HOST + "channel/discuss/publish"; //发表内容
    public static final String URL_V1_CHANNEL_TAGS = DEV_APP_HOST + "channel/tags";
    public static final String URL_V1_SET_MESSAGE_DISTURB =  DEV_APP_HOST + "message/set_disturb";      //设置消息免打扰
    public static final String URL_V1_GET_MESSAGE_DISTURB =  DEV_APP_HOST + "message/disturb_state";             //消息免打扰
    public static final String URL_V1_OPEN_CONNECTION = DEV_APP_HOST + "relation/open";                    //添加好友
    public static final String URL_V1_CLOSE_CONNECTION = DEV_APP_HOST + "relation/close";                  //删除好友
    public static final String ULR_V1_REGISTERED_PLANT = DEV_APP_HOST + "message/_register_device";      //平台需要信息
    public static final String URL_V1_SET_INTERSET = DEV_APP_HOST + "channel/tags/interest";             //设置兴趣
    public static final String URL_V1_SENT_INVITE =  DEV_APP_HOST + "channel/invite";          //发送邀请
    /**
     * Ends with an open channel_id query parameter, so a string appended to it becomes that
     * parameter's value.
     */
    public static final String URL_V1_GET_INVITE =  DEV_APP_HOST + "channel/invitee?channel_id=";   //获得被邀请的人
    public static final String URL_V1_GET_POINT =  DEV_APP_HOST + "point";   //通用积分获取
    public static final String URL_V1_GET_TOKEN = DEV_APP_HOST + "auth/access_token/_refresh";  //token通用接口
    public static final String  URL_V1_GET_DYNAMIC = DEV_APP_HOST + "feed/list";                 // 动态列表接口
    /**
     * 通用地址
     **/
    public static final String CURRENT_APP_HOST = DEV_APP_HOST;

    public static final String URL_V1_COMMON_FRIEDNS =  CURRENT_APP_HOST + "user/profile/user_id/common_friends";  //获取共同好友

    /**
     * 用户反馈
     **/
    public static final String URL_V1_GIVE_EVALUATION = CURRENT_APP_HOST + "feedback";


    /**
     * 版本更新
     **/
    public static final String URL_V1_UPDATE = CURRENT_UPDATE_HOST;


    public static String getUrl(String url) {
        return AppConfig.ON_LINE ? url.replace("http://test.", "https://") : url;
    }
}
