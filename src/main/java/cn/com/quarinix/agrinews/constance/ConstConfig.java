/*
 * Gathers app-wide compile-time constants: product and server identity, yes/no and sex codes,
 * request codes, length limits, and the action and key strings used by broadcasts and passed
 * parameters. Static final primitives and strings are inlined into callers at compile time, so a
 * changed value takes effect only in classes recompiled against it. Directory.PRODUCT_NAME starts
 * from PRODUCT_NAME, so renaming the product also moves the default storage root.
 */
package cn.com.quarinix.agrinews.constance;

public class ConstConfig {

    /** 项目名称 */
    public static final String PRODUCT_NAME = "nongzitoutiao";

    /** 服务器地址 */
    public static final String SERVER_URL= "https://www.news-portal.example";

    /** 是否测试定义，用于简化测试 */
    public static final boolean IS_DEBUG = false;

    /**
     * 测试生效的角色id
     */
    public static final int TEST_HUMAN_ID = 1;
    /**
     * 默认用户描述
     */
    public static final String DEFAULT_USER_DESC = "这个家伙很懒，什么都没有留下";
	/**
	 * 操作错误
	 */
	public static final int ERROR = -1;
	/**
	 * 文件目录错误
	 */
	public static final int FILE_DIRECTORY_ERROR = -1;

    /**
     * NO and YES are the 0/1 integer forms of a boolean flag.
     */
    public static final int NO = 0;
    public static final int YES = 1;

	/**
	 * 添加媒体的每行列数目
	 */
	public static final int ADD_MEDIA_ROW_COUNT = 3;

    public static final double LONG_IMG_RATE = 3.0;

    public static final int GALLERY_DEFAULT_MAX_COUNT = 9;

	public static final long LOAD_LOCAL_ARTICLE_MAX_COUNT = 200;

	/**
	 * The request codes 1, 100, 101 and 99 (camera, gallery, topic selection, crop) are all
	 * different, which lets one result handler tell the returning screens apart. A new code must
	 * not reuse any of them.
	 */
	public static final int REQUEST_CODE_CAMERA = 1;

    public static final int REQUEST_CODE_SELECT_TOPIC = 101;

	public static final int REQUEST_CODE_GALLERY = 100;

    public static final int REQUEST_CODE_CROP = 99;

    public static final int CROP_IMAGE_WIDTH_HEIGHT = 720;

    /**
     * INDEX_CAMERA (0) and INDEX_FILE (1) are zero-based positions for choosing between camera and
     * file.
     */
    public static final int INDEX_CAMERA = 0;

    public static final int INDEX_FILE = 1;

    /** 男 */
    public static final int SEX_MALE = 1;
    /** 女 */
    public static final int SEX_FEMALE = 0;



    /**
     * 昵称最大长度
     */
    public static final int HUMAN_NAME_MAX_LENGTH = 10;

    /**
     * 个人描述最大长度
     */
    public static final int HUMAN_DESC_MAX_LENGTH = 100;

    /* fragment每60分钟自动刷新一次 */
    public static final int FRAGMENT_AUTO_REFRESH_INTERVAL = 1000 * 60 * 60 ;

    /**
     * 更新apk进度广播
     */
    public static final String BROADCAST_ACTION_UPDATE_APK_PROGRESS = "broadcastActionUpdateApkProgress";


    /**
     * 最新消息广播
     */
    public static final String BROADCAST_REFRESH_MESSAGE_LIST = "BROADCAST_REFRESH_MESSAGE_LIST";

    /**
     * 刷新聊天Message未读数广播
     */
    public static final String BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM = "BROADCAST_REFRESH_CHAT_MESSAGE_TIP_NUM";

    /**
     * 刷新互动Message未读数广播
     */
    public static final String BROADCAST_REFRESH_INTERACT_MESSAGE_TIP_NUM = "BROADCAST_REFRESH_INTERACT_MESSAGE_TIP_NUM";

    /**
     * A broadcast action string only needs to be unique and identical between sender and receiver;
     * the mixed casing across these strings has no effect.
     */
    public static final String BROADCAST_RELOAD_MESSAGE_LIST = "BROADCAST_RELOAD_MESSAGE_LIST";

    public static final String BROADCAST_RELOAD_CONVERSATION_LIST = "BROADCAST_RELOAD_CONVERSATION_LIST";

    public static final String BROADCAST_RELOAD_INTERACT_LIST = "BROADCAST_RELOAD_INTERACT_LIST";

    public static final String BROADCAST_MOVEBOTTOM_RELOAD_MESSAGE_LIST = "BROADCAST_MOVEBOTTOM_RELOAD_MESSAGE_LIST";


    public static final String BROADCAST_ACTION_LOGIN_STATE_CHANGE = "broadcastActionLoginStateChange";

    public static final String BROADCAST_ACTION_FOCUS_TOPIC_CHANGE = "broadcastActionFocusTopicChange";

    /**
     * 精选页面是否回到第一页
     */
    public static final String KEY_IS_FIRST_PAGE = "isFirstPage";

    /**
     * 关注状态
     */
    public static final String KEY_FOCUS_STATUS = "focusStatus";

    /**
     * 更新圈子文章列表广播
     */
    public static final String BROADCAST_REFRESH_CIRCLE_ARTICLE_LIST = "BROADCAST_REFRESH_CIRCLE_ARTICLE_LIST";

    /**
     * 更新粉丝数量
     */
    public static final String BROADCAST_REFRESH_FANS_COUNT = "BROADCAST_REFRESH_FANS_COUNT";


	/**
	 * Count of 20 items for each download batch.
	 */
	public static final int NUM_OF_EACH_DOWNLOAD = 20;


    ///////////////////////上传文件广播相关/////////////////////////
    /** 进度 */
    public static final String KEY_PROGRESS = "progress";
    /** apk版本 */
    public static final String KEY_APK_VERSION = "apkVersion";

    /** 上传完成的媒体的个数 */
    public static final String KEY_UPLOAD_MEDIA_SUCCESS_COUNT = "upload_media_success_count";
    /**
     * Counterpart of KEY_UPLOAD_MEDIA_SUCCESS_COUNT in the upload group; the two key strings must
     * stay different.
     */
    public static final String KEY_UPLOAD_MEDIA_FAIL_COUNT = "upload_media_fail_count";
    /** 上传媒体广播 */
    public static final String BROADCAST_UPLOAD_MEDIA = "broadcast_upload_media";

    /** 功能名称 */
    public static final String KEY_FUNCTION_NAME = "functionName";
    /** 参数 */
    public static final String KEY_PARAMS = "params";

    /** 搜索界面热词 */
    public static final String KEY_SEARCH_TIP_TEXT = "searchTipText";

    /** 搜索界面热词 */
    public static final String BROADCAST_ACTION_SEARCH_TIP_TEXT = "broadcastActionSearchTipText";

    /** 广播搜索关键词 */
    public static final String BROADCAST_SEARCH_KEYWORD = "BROADCAST_SEARCH_KEYWORD";

    /** activity的名字 */
    public static final String ACTIVITY_NAME = "activityName";
    /** activity的参数 */
    public static final String ACTIVITY_PARAM = "activityParam";

    /** target */
    public static final String TARGET = "target";
    /** mediaUrl */
    public static final String MEDIA_URL = "mediaUrl";
    /** messageId */
    public static final String MESSAGE_ID = "messageId";
    /** JMessage的密码 */
    public static final String JMESSAGE_PASSWORD = "YOUR_JMESSAGE_PASSWORD";
    /** 初始化阿里云推送的标识 */
    public static final String ALIYUN_PUSH = "aliyunPush;int";

    /** 在一个ScrollView中 */
    public static final String IS_IN_SCROLLVIEW = "isInScrollView";
    /**
     * Key for passing a topic; KEY_TOPIC_ID below passes only its id.
     */
    public static final String KEY_TOPIC = "topic";

    /** 选中话题 */
    public static final String KEY_IS_SELECT_TOPIC = "isSelectTopic";

    public static final String KEY_TOPIC_ID = "topicId";
    /** 腾讯云视频的appId */
    public static final int TENCENT_VIDEO_APP_ID = 0;
    /** bugly的appId */
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
}
