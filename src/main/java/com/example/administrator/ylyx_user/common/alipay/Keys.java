/*
 * Holds the merchant partner id in a single public constant.
 */
package com.example.administrator.ylyx_user.common.alipay;

public class Keys {
    // 合作商户ID。用签约支付宝账号登录ms.alipay.com后，在一般设置页面获取、
	public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";

}
