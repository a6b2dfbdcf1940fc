/*
 * Holds app-wide constants: a developer-mode switch, string keys for the last login values,
 * negative error codes for server data exchange, a location update interval and a server mode
 * string.
 */
package com.example.administrator.ylyx_user.tool;

public class Config_project {
    //调试模式
    public final static Boolean is_developer_mode = false;
    public final static String LAST_BEANSMAIN_SUCCESS = "last_BeansMain_Success";
    public static final String LAST_USERNAME = "last_username";
    public static final String LAST_USERPASSWORD = "last_userpassword";
    public static final String LAST_LOGO = "last_Logo";


    // -1:app与服务器交流数据异常  -2:服务器连接异常  -3:服务器JSON解析或未取到JSON数据
    public static final int APP_GET_SERVER_DATA_EXCEPTION = -1;
    public static final int APP_CONNECT_SERVER_EXCEPTION = -2;
    public static final int APP_GET_SERVER_DATA_ERROR = -3;
    public static final int UPDATE_LOCATION_TIME = 1000;
    //服务器模式
    public static final String serverMode = "00";

}
