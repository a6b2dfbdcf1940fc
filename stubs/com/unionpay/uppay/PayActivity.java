// Stand-in for the UnionPay SDK's pay screen. A billing stand-in: it finishes at once and never
// answers success: "pay_result" is "fail" with no order tn, else "cancel".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tn = getIntent().getStringExtra("tn");
        Intent data = new Intent();
        data.putExtra("pay_result", tn == null || tn.isEmpty() ? "fail" : "cancel");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
