/*
 * Mutable global settings read across the app; UrlConfig.getUrl checks ON_LINE to decide whether
 * to rewrite test URLs.
 */
package com.telvizo.client.config;

public class AppConfig {

    /**
     * 是否在线
     */
    public static boolean ON_LINE = false;

    /**
     * HTTP request/response超时（秒）
     */
    public static int HTTP_OUT_TIMER = 20;

    /**
     * 加载页面时间
     */
    public static int SPLASH_TIME = 1000;

    /**
     * 配置运行日志输出
     */
    public static boolean isLogEnabled = true;

    public static String sApplicationTag = "FeiHua_Doctor_Log";

}
