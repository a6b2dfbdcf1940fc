// Stand-in for the AliPay payment SDK. A billing stand-in: no payment is made and every order
// answers unpaid, with the user-cancelled result (resultStatus 6001).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    public AliPay(Activity activity, Handler handler) {
    }

    /** Returns the result string for the order: always "resultStatus={6001};memo={...};result={}". */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消了支付};result={}";
    }
}
