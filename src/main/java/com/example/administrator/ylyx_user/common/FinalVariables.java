package com.example.administrator.ylyx_user.common;

/**
 * Shared constants; the SharedPreferences keys must stay unchanged or values saved earlier can no
 * longer be found.
 */
public class FinalVariables {
    public static final String Log_PATH="/log";//存储日志的文件夹

    public static final String USER_DETAIL="user_detail";//SharedPreferences key 用户详细信息

    public static final String SEED = "0123456789ABCDEF";

    public static final String SHARE_CID="share_cid";//SharedPreferences 存储clientid

    public static final String CURR_NAME="current_username";//SharedPreferences key 当前用户名
    public static final String CURR_PWD="current_pwd";//SharedPreferences key当前用户密码
    public static final String USER_SHARE="user_share";//SharedPreferences 用户
    public static final String BASE_SHARE="base_share";//SharedPreferences 基础数据仓
}
