/*
 * Holds app-wide constants: intent extra and preference keys, request and source codes for
 * activity navigation, push destination codes, HTTP header names, size limits, and numeric codes
 * that CommonMatcher uses as map keys. The static final primitive and String fields are
 * compile-time constants, so Java inlines them into callers, and changing one means recompiling
 * every class that uses it. IMAGE_PUBLISH_SERVER alone is not final and can be reassigned at
 * runtime.
 */
package com.telvizo.client.util;

/**
 * @description: 客户端常量类
 */
public class Constants {
	/** 是否运行在开发环境下 */
	public static final boolean DEV_ENVIRONMENT = false;
	/** 当前软件是否为第一次拉起 */
	public static final String FIRST_LOGIN = "first_login";
	/** 是否从广播其他页面发出的消息点赞 */
	public static final String FROM_MESSAGE_AND_HOME = "from_message_and_home";
	/** 从讨论 */
	public static final int FROM_CHANNEL_COMMENT_POST = 888;
	/** 评论和广场/频道 **/
	public static final int FROM_RELEASE_DISCUSS = 999;
	/** 讨论： 从消息页面发送过来跳转到首页广场评论点赞 **/
	public static final int FROM_MESSAGE_SUPPORT = 10000;
	/** 讨论： 从首页广场发送过来跳转到首页广场评论点赞 **/
	public static final int FROM_HOME_SUPPORT = 10001;
	/** 日志打印标志 */
	public static final boolean APP_DGBUG = true;
	/** 默认值 **/
	public static final int DEFAULT_VALUE = -1;
	/** 未读消息数 **/
	public static final String UNREAD = "unread";
	/** 好友申请类型 **/
	public static final String NEW_FRIEND = "new_friend";
	public static final String CONTACT_REQUEST_TIME = "contact_request_time";
	/** 包名 **/
	public static final String UPDATE_PACKAGE_NAME = "telvizo";
	public static final String GO_MY_FRIEND = "go_my_friend";
	/** SharedPreferences配置文件 **/
	public static final String SP_CONFIG = "config";
	/** 推送去广告图 **/
	public static final String ADVER_INFO = "adver_info";
	/** 推送去链接页面 **/
	public static final String LINK_INFO = "linf_info";
	/** 推送去推荐 **/
	public static final int RECOMMEND = 137;
	/** 推送去广场 **/
	public static final int SQUARE = 136;
	/** 推送去朋友圈 **/
	public static final int HOME = 19;
	/** 推送去历史消息 **/
	public static final int HISTORY_NOTICE = 100;
	/** 推送去发现活动页面 **/
	public static final int DISCOVERY_EVENT = 29;
	/** 推送去事件活动页面 **/
	public static final int SUB_EVENT_INFO = 49;

	/** 推送去会议活动 **/
	public static final int DISCOVERY_LIST = 9;
	/** 推送去指定事件活动 **/
	public static final int EVENT_LIST = 39;

	/**
	 * For these keys the literal string is what gets written and read, not the field name. If a
	 * literal changes, any value put under the old literal is no longer found.
	 */
	public static final String DISCOVERY_INFO = "discovery_info";
	public static final String EVENT_INFO = "evnet_info";

	/**
	 * NOTICE is 200, just below the archive status codes 201 to 205 that follow.
	 */
	public static final int NOTICE = 200;

	/** 未投票 **/
	public static final int PENDING = 201;
	/** 档案已拒绝 **/
	public static final int DENIED = 202;
	/** 档案已通过 **/
	public static final int ACCEPTED = 203;
	/** 档案未投票状态(发出档案申请) **/
	public static final int SENT = 204;
	/** 档案未投票状态(收到档案请求) **/
	public static final int PENDINGADD = 205;

	/** 省, 仅仅用于等进行联动 */
	public final static int PROVINCE = 3333;

	// 选择机构界面
	/** 机构名称 **/
	public final static String BUNDLE_ORG_NAME = "bundle_org_name";
	/** 二级科室名称 */
	public final static String BUNDLE_SECOND_DEPM_NAME = "bundle_second_depm_name";
	/** 一级科室名称 **/
	public final static String BUNDLE_FIRST_DEPM_NAME = "bundle_first_depm_name";
	/** 日期 **/
	public final static String BUNDLE_START_YEAR = "bundle_start_year";
	/** 省 **/
	public final static String BUNDLE_PROVINCE = "bundle_province";
	/** 序号 */
	public final static String BUNDLE_NUMBER = "bundle_number";

	public final static String ADD_STATUS = "add_status";
	/** 是否是自己 */
	public final static String ONE_SELF = "one_self";

	/** 退出App */
	public static final String APP_EXIT = "app_exit";
	// 切换账号, 先退出再登录
	public static final String APP_SWITCH = "app_switch";
	// 重新启动APP
	public static final String RESTART_APP = "restart_app";
	// 程序未捕获异常
	public static final String UNCAUGHT_EXCEPTION = "uncaught_exception";
	// 头像大小上限(100K)
	public static final int S320X320 = 100 * 1024;
	// 图片大小为1920*1080
	public static final int S1920X1080 = 2073600;
	/**
	 * 16 * 1024 is 16384 bytes. Beside it, S320X320 is 100 * 1024 = 102400 bytes, while S1920X1080
	 * is 1920 × 1080 = 2073600, a pixel count rather than a byte size.
	 */
	public static final int EMPTY_SIZE = 16 * 1024;
	/** ------------------------------------------- 头部参数名 ------------------------------------------- **/
	/** 当前客户端分配的Id **/
	public static final String X_CLIENT_ID = "X-CLIENT-ID";
	/** 客户端版本 **/
	public static final String X_CLIENT_VER = "X-CLIENT-VER";
	/** 令牌检查 **/
	public static final String X_AUTH_TOKEN = "X-AUTH-TOKEN";
	/** 用户令牌 ***/
	public static final String TOKEN = "TOKEN";
	/** 当前用户信息 **/
	public static final String USER_INFO = "USER_INFO";
	/** header头字段 Content-Type */
	public static final String CONTENT_TYPE = "Content-Type";
	/** httpClient编码 */
	public static final String CHARSET = "utf-8";
	/** application/json */
	public static final String APPLICATION_JSON = "application/json";
	/** 设备Id ***/
	public static final String X_DEVICE_ID = "X-DEVICE-ID";
	/** 分享时的值 */
	public static final String TITLE = "title";

	public static final String URL = "url";
	/** 图片上传的路径 */
	public static final String ACCESSORY_PATH = "accessory_path";
	/** 图片上传的服务器地址 */
	public static String IMAGE_PUBLISH_SERVER = "http://static.example";
	public static final String FOR_WHAT = "for_what";
	public final static int REQUEST_CODE_BACK = 100010;
	/** 注册页面标志位 **/
	public static final int REQUEST_CODE_REGISTER = 1234;

	public static final int REQUEST_CODE_IMPOVE = 2345;

	/** 从mainAct打开界面返回 **/
	public static final int REQUEST_RELEASE = 10000;

	/**
	 * Shares 10000 with REQUEST_RELEASE and FROM_MESSAGE_SUPPORT, so a handler that compares codes
	 * by value and sees more than one of these flows matches all of them alike.
	 */
	public static final int CHOOSE_WAY_SUCCESS = 10000;

	/** 注册之前传递的信息 **/
	public static final String MESSAGE = "message";

	/** 调用Tab页面注册回调标志位 **/
	public static final int REGISTER = 1239;

	/** 圈子页面返回push到圈子页面的界面 **/
	public static final int GO_BACK_CIRCLE = 7777;
	/** 从首页点击个人头像进入圈子 **/
	public static final int FROM_CIRCLE = 5555;
	/**
	 * FROM_MESSAGE 6666 sits beside FROM_CIRCLE 5555, while GO_BACK_CIRCLE and FROM_EVENT both
	 * hold 7777.
	 */
	public static final int FROM_MESSAGE = 6666;
	/** 返回签到列表来自于会议 **/
	public static final int FROM_EVENT = 7777;
	/** 讨论 */
	public static final int FROM_EVENT_COMMENT_POST = 777;
	/** 扫描 **/
	public static final int SCAN = 111;
	/**
	 * Together with PROVINCE 3333, these form the distinct codes 1111, 2222 and 4444.
	 */
	public static final int DEPARTMENT1 = 1111;
	public static final int DEPARTMENT2 = 2222;
	public static final int START_YEAR = 4444;
	/** 二维码返回数据 ***/
	public static final String RELEASE_RESULT = "release_result";
	/** 个人信息主页 ***/
	public static final int SELF = 99;
	/** 圈子列表传递数据 ***/
	public static final String USER_ID = "user_id";
	/** 用户key **/
	public static final String TICKET = "ticket";
	/**
	 * WEB is 2, the same number as SUBJECT_TYPE_ARTICLE and IDENTITY_DOCTOR; they come from
	 * separate code sets and are not interchangeable.
	 */
	public final static int WEB = 2;
	public static final String CHANNEL_TYPE = "channel_type";
	/**
	 * FROM, PROFILE and CHANNEL use uppercase literals while most keys here are lowercase, so the
	 * constant must be used rather than retyping the key.
	 */
	public static final String FROM = "FROM";
	public static final String PROFILE = "PROFILE";
	/** 频道 **/
	public static final String CHANNEL = "CHANNEL";
	public static final String POSITION = "position";
	/** 约定类型 **/
	public static final String POST_TYPE = "post_type";

	/**
	 * POST_TYPE_DISCUSS, ARTICLE, DYNAMIC and EVENT are the keys of CommonMatcher.buildPostType,
	 * mapped to 1, 2, 3 and 4 in that order. Any other string makes getPostType throw.
	 */
	public static final String POST_TYPE_DISCUSS = "post_type_discuss";

	public static final String POST_TYPE_ARTICLE = "post_type_article";

	public static final String POST_TYPE_DYNAMIC = "post_type_dynamic";

	public static final String POST_TYPE_EVENT = "post_type_event";

	/** 约定类型 实际类型**/
	public static final int TYPE_DISCUSS = 1000;

	/**
	 * TYPE_DISCUSS 1000 and TYPE_ARTICEL 1001 are separate from the post type numbers 1 and 2 used
	 * in CommonMatcher.
	 */
	public static final int TYPE_ARTICEL = 1001;

	public static final String POST_ID = "post_id";

	public static final String CHANNEL_ID = "channel_id";

	/**
	 * The key literal is "square_type", not "subject_type", so code reading this extra must use
	 * the constant or that exact literal.
	 */
	public static final String SUBJECT_TYPE = "square_type";

	public static final String SUBJECT_INDEX = "subject_index";

	/** 个人信息 **/
	public static final String OTHER_PERSON_INFO = "other_person_info";

	/** 支持 **/
	public static final int SUPPORT = 111;

	/** 没有支持 **/
	public static final int SUPPORT_NOT = 222;

	/** 人关系 **/
	public static final String OTHER_PERSON = "other_person";

	public static final String IDENTITY_TYPE = "IDENTITY_TYPE";

	/** 社交圈子里面的值 **/
	public static final String COMMON_FRIEND = "common_friend";

	public static final String IS_FRIEND = "is_friend";
	/** 机构 **/
	public static final int ORG = 0;

	/** 用户关系 **/
	public static final int FRIEND = 1;
	/**
	 * FRIEND 1 through FRIEND_OF_FRIEND 90 are keys in CommonMatcher.buildRelationship, which adds
	 * its own STRANGE, ONE_SELF, SECRET_FRIEND, MASTER and SOCIETY_MEMBER plus 100. The same
	 * numbers appear as strings in CircleTypes, for example SCHOOL_MATE 12 and Alumni "12".
	 */
	public static final int CLASS_MATE = 10;
	public static final int SCHOOL_MATE = 12;
	public static final int COLLEAGUE = 20;
	public static final int SAME_TRADE = 22;
	public static final int FRIEND_OF_FRIEND = 90;

	/** 经历 **/
	public static final int EXPERIENCE_ADD = 55;
	/**
	 * EXPERIENCE_ADD 55 and EXPERIENCE_EDIT 66 are distinct, so the two modes cannot be confused.
	 */
	public static final int EXPERIENCE_EDIT = 66;
	public static final String EXPERIENCE_INFO = "experience_info";
	public static final String EXPERIENCE_TYPE = "experience_type";
	public static final String EXPERIENCE_TYPE_EDUCATION = "education";
	public static final String EXPERIENCE_TYPE_WORK = "work";

	/** 标志存在的值**/
	public static final String HOME_COMMENT_COUNT = "home_comment_count";
	public static final String RECOMMEND_COMMENT_COUNT = "recommend_comment_count";
	public static final String SQUARE_COMMENT_COUNT = "square_comment_count";
	
	/** 信件以及互助回复时传递的值 **/
	public static final String SUBJECT = "subject";

	/** 头像显示标志. **/
	public static final int IDENTITY_DOCTOR = 2;

	/**
	 * The six IDENTITY codes 2, 3, 6, 7, 8 and 10 are keys in
	 * CommonMatcher.buildCertificateUserType; any other identity code falls back to -1 there.
	 */
	public static final int IDENTITY_DOCTOR_OTHER = 6;

	public static final int IDENTITY_NURSE = 3;

	public static final int IDENTITY_STUDENT = 8;

	public static final int IDENTITY_STUDENT_OTHER = 10;

	public static final int IDENTITY_MANAGER = 7;
	/** 第一次登陆标示 **/
	public static final String FIRST = "first";

	/**
	 * Report types 1, 2 and 3 are for user, post and comment reports.
	 */
	public static final int USER_REPORT_TYPE = 1;

	public static final int POST_REPORT_TYPE = 2;

	public static final int COMMENT_REPORT_TYPE = 3;

	public static final String ANDROID = "android";
	
	/** 首页-讨论/文章详情页面 举报路径 **/
	public static final String HOME_POST_REPORT_PATH = "首页面，讨论/文章详情页面";
	
	/** 推荐-讨论/文章详情页面 举报路径 **/
	public static final String RECOMMENDED_POST_REPORT_PATH = "推荐页面，讨论/文章详情页面";
	
	/** 广场-讨论/文章详情页面 举报路径 **/
	public static final String SQUARE_POST_REPORT_PATH_ = "广场页面，讨论/文章详情页面";
	
	/** 用户信息页面 举报路径 **/
	public static final String USER_INFO_REPORT_PATH = "页面，用户信息页面";
	
	//讨论状态标志
	public static final int SUBJECT_TYPE_DISCUSS = 1;
	/**
	 * SUBJECT_TYPE_DISCUSS 1 and SUBJECT_TYPE_ARTICLE 2 are keys in CommonMatcher.getSubjectType,
	 * which also maps 10 and 20 to the comment-after texts and returns null for other codes.
	 */
	public static final int SUBJECT_TYPE_ARTICLE = 2;
	
	//小米push
	/**小米push开关标志**/
	public static final String MI_PUSH = "mi_push";
	/**小米push app id**/
	public static final String MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID";
	/**小米pushkey**/
	public static final String MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY";
	
	//工卡
	public final static int QR_CARD = 89;
	//缓存目录
	public static final String CACHE_DIR = "/telvizo";
	/**
	 * TEXT is 1, the same number as FRIEND, SUBJECT_TYPE_DISCUSS and USER_REPORT_TYPE; each
	 * belongs to its own code set.
	 */
	public final static int TEXT = 1;
}
