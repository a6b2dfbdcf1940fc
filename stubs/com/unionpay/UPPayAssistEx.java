// Stand-in for the UnionPay payment SDK's entry point: starts the given pay activity for result
// with the order's tn; the stand-in pay activity answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    private static final int REQUEST_CODE = 10;

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", orderInfo);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
