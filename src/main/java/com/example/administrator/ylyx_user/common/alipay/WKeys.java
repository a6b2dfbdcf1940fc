/*
 * Groups the WeChat pay settings as public static fields; since none is final, any code can assign
 * them at run time.
 */
package com.example.administrator.ylyx_user.common.alipay;

public class WKeys {
    //weChat
    //微信的appID(appname)用来做token的
    public static String app_wx_appid = "";
    //微信的secretkey（appvalue）用来做token的
    public static String app_wx_secret_key = "";
    //微信商户号，用来作为请求预支付信息时付款授权的参数，
    // 就是没有token支付的商户号
    public static String app_wx_parent_key = "";
    //微信token加密使用
    public static String app_wx_pay_key = "";
    //用来做token的
    public static String app_tx_parent_key="";
}
