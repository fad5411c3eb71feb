/*
 * Holds the names of the plugin XML config file and the developer properties file, plus the
 * integer codes that identify plugin kinds: user, pay, push, share, analytics, download and
 * several built-in analytics variants.
 */
package com.talnerix.pubsdk.sdkapi.constants;

/**
 * Only static constants live here. Codes 9 and 10 are not defined, so the analytics variants run
 * 5, 7, 8 and then 11 to 14.
 */
public class PUBPluginConstants {
    /**
     * sdk插件配置文件
     */
    public static final String _PUB_PLUGIN_CONFIG_XML = "talnerix/pub_plugin_config.xml";

    /**
     * sdk开发者配置文件
     */
    public static final String _PUB_DEVELOPER_CONFIG_INF = "developer_config.properties";
    /**
     * sdk插件1：用户插件类型
     */
    public static final int PLUGIN_TYPE_USER = 1;
    /**
     * sdk插件2：支付插件类型
     */
    public static final int PLUGIN_TYPE_PAY = 2;

    /**
     * sdk插件3：推送插件类型
     */
    public static final int PLUGIN_TYPE_PUSH = 3;

    /**
     * sdk插件4：分享插件类型
     */
    public static final int PLUGIN_TYPE_SHARE = 4;

    /**
     * sdk插件5：统计插件类型
     */
    public static final int PLUGIN_TYPE_ANALYTICS = 5;


    /**
     * sdk插件6：下载类型
     */
    public static final int PLUGIN_TYPE_DOWNLOAD = 6;

    /**
     * sdk插件7：统计-cp内建
     */
    public static final int PLUGIN_TYPE_ANALYTICS_INNER_CP = 7;

    /**
     * sdk插件8：统计-pub内建
     */
    public static final int PLUGIN_TYPE_ANALYTICS_INNER_PUB = 8;

    /**
     * sdk插件11：统计-第三方1内建
     */
    public static final int PLUGIN_TYPE_ANALYTICS_INNER_THIRD1 = 11;

    /**
     * sdk插件12：统计-第三方2内建
     */
    public static final int PLUGIN_TYPE_ANALYTICS_INNER_THIRD2 = 12;

    /**
     * sdk插件13：统计-第三方3内建
     */
    public static final int PLUGIN_TYPE_ANALYTICS_INNER_THIRD3 = 13;

    /**
     * sdk插件14：统计-第三方4内建
     */
    public static final int PLUGIN_TYPE_ANALYTICS_INNER_THIRD4 = 14;
}
