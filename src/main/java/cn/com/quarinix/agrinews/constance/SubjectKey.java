package cn.com.quarinix.agrinews.constance;

/**
 * 主题稿件KEY常量
 * 
 */
public class SubjectKey {
    /**
     * 首页新闻稿件的KEY
     */
    public static final String KEY_JINGXUAN = "jingxuan";
    /**
     * 首页农资稿件的KEY
     */
    public static final String KEY_NONGYAO = "nongyao";
    /**
     * 首页化肥稿件的KEY
     */
    public static final String KEY_HUAFEI = "huafei";
    /**
     * 首页名企稿件的KEY
     */
    public static final String KEY_COMPANY = "zhimingqiye";
    /**
     * 首页热门作物稿件的KEY
     */
    public static final String KEY_ZUOWU = "remenzuowu";
    /**
     * 首页大咖答疑的KEY
     */
    public static final String KEY_DAKA = "zhimingzuozhe";
    /**
     * 首页种植大家的KEY
     */
    public static final String KEY_DAJIA = "nongzidajia";
    /**
     * 农产品频道
     */
    public static final String KEY_NONGCHANPIN = "nongchanpin";
    /**
     * 行情报价
     */
    public static final String KEY_HANGQING = "xingqingbaojia";

    /**
     * 滚屏专用的主题
     */
    public static final String KEY_GUNDONG = "gundong";

    /**
     * 招聘版块 key
     */
    public static final String KEY_ZHAOPIN = "qiyezhaopin";

    /**
     * 特色专题 key
     */
    public static final String KEY_ZHUANTI = "tesezhuanti";

    /**
     * 病害防治 key
     */
    public static final String KEY_BINGGOU = "binggou";
}
