/*
 * Keeps a lazily created singleton that records which environment (DEV, TEST or PUSBLISH) the app
 * runs in and derives server addresses from it. setEnvironmentType must run first: it stores the
 * type, picks the avatar base and turns Logcat logging on for TEST and off for PUSBLISH. getApiUrl
 * and getHeaderUrl then switch on the stored type, and both return null for DEV. Image paths are
 * resolved against the fixed image base in every environment.
 */
package cn.elrizo.elrizo.app;

import cn.elrizo.elrizo.utils.Logcat;

import java.io.File;

/**
 * 应用的环境
 *
 */
public class ContextConfig {
    /** 环境类型 */
    public enum EnvironmentType {
        DEV, TEST, PUSBLISH;
    }

    /** 测试接口地址 */
    public static String APP_TEST_API_URL = "http://203.0.113.238";
    /** 测试接口用该地址 */
    public static String APP_TEST_API_AVATAR_URL = APP_TEST_API_URL + File.separator
            + "data/avatar/";
    /** 发布接口地址 */
    public static final String APP_PUBLISH_API_URL = "http://mobile.p2pfinance.example";

    /**图片请求地址**/
    public static String APP_IMAGE_URL = "http://img.p2pfinance.example/";

    /** 发布接口用该地址 */
    public static final String APP_PUBLISH_API_AVATAR_URL = APP_PUBLISH_API_URL + File.separator
            + "data/avatar/";
    /** 获取到实例对象 */
    private static ContextConfig instance = null;
    /** 环境类型 */
    private EnvironmentType mEnvironmentType;
    /** 用户头像url */
    private String mHeaderUrl;

    /**
     * 构造方法私有化，不允许外界随意创建
     */
    private ContextConfig() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ContextConfig getInstance() {
        if (null == instance) {
            instance = new ContextConfig();
        }
        return instance;
    }

    /**
     * 设置环境类型
     * @param type  环境类型
     */
    public void setEnvironmentType(EnvironmentType type) {
        // DEV leaves mHeaderUrl and Logcat.isLog as they were.
        this.mEnvironmentType = type;
        // 根据相应的环境做相应的配置
        switch (this.mEnvironmentType) {
        case DEV:
            break;
        case TEST:
            mHeaderUrl = APP_TEST_API_AVATAR_URL;
            Logcat.isLog = true;
            break;
        case PUSBLISH:
            mHeaderUrl = APP_PUBLISH_API_AVATAR_URL;
            Logcat.isLog = false;
            break;
        default:
            break;
        }
    }

    /**
     * 获取到当前的环境类型
     *
     * @return 环境类型
     */
    public final EnvironmentType getEnvironment() {
        return mEnvironmentType;
    }

    /**
     * 获取当前环境的Api地址
     *
     * @return api地址
     */
    public String getApiUrl() {
        String apiUrl = null;
        // Before any setEnvironmentType call the field is null, and switching on a null enum
        // throws NullPointerException.
        switch (this.mEnvironmentType) {
        case DEV:
            break;
        case TEST:
            apiUrl = APP_TEST_API_URL;
            break;
        case PUSBLISH:
            apiUrl = APP_PUBLISH_API_URL;
            break;
        default:
            break;
        }
        return apiUrl;
    }

    /**
     * 获取当前环境下用户头像地址
     *
     * @param userid 用户id
     * @return 头像地址
     */
    public final String getHeaderUrl(String userid) {
        String headerUrl = null;
        // For userid "42", TEST gives mHeaderUrl + "42_avatar_middle.jpg", while PUSBLISH ignores
        // mHeaderUrl and joins APP_IMAGE_URL, a separator, "data/avatar", a separator and
        // "42_avatar_middle.jpg".
        switch (this.mEnvironmentType) {
        case DEV:
            break;
        case TEST:
            headerUrl = mHeaderUrl + userid + "_avatar_middle.jpg";
            break;
        case PUSBLISH:
            // File.separator is "/" on Android, so it serves as the URL path separator here.
            headerUrl = APP_IMAGE_URL + File.separator + "data/avatar" + File.separator + userid
                    + "_avatar_middle.jpg";
            break;
        default:
            break;
        }

        return headerUrl;
    }

    /**
     * 获取皮路图片地址
     *
     * @param path 图片路径
     * @return 完整图片地址
     */
    public final String getPiLuPicUrl(String path) {
        // Plain concatenation onto a base that ends with "/": a path "a/b.jpg" yields the base
        // followed directly by a/b.jpg.
        return APP_IMAGE_URL + path;
    }
}
