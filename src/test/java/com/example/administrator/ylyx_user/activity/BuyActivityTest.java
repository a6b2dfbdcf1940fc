/*
 * Tests the buy screen reached from a doctor's details after logging in. Each test picks a service
 * and a payment type, submits, and checks the payment result dialog that follows and whether the
 * screen stays open or moves on to the main screen. The answer helper reads that dialog and
 * dismisses it, so one test can check several payment outcomes in a row.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class BuyActivityTest extends DoctorTestBase {

    /**
     * Passes the main screen from login and "李" to openDoctor, taps the details screen's submit
     * button and builds the BuyActivity it started; nextActivity fails after 10 s if none is
     * started.
     */
    private static BuyActivity openBuy() {
        DoctorDetailsActivity details = openDoctor(login(PHONE, PASSWORD), "李");
        details.findViewById(R.id.bt_submit).performClick();
        return (BuyActivity) nextActivity(details, BuyActivity.class);
    }

    /** Waits for the payment result dialog, checks its text and taps its button. */
    private static void answer(String message) {
        // The latest alert dialog can be the CustomProgressDialog shown while loading, so it is
        // passed over until a showing result dialog is the latest.
        waitFor("the payment result", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof CustomProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // Idling the main looper after the click runs whatever the button's listener posted before
        // the test checks the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Half a year by AliPay: the agreement screen, the order from the server, and the stand-in's unpaid answer. */
    @Test
    public void aliPayAnswersUnpaid() {
        BuyActivity buy = openBuy();
        buy.findViewById(R.id.tv_agreement).performClick();
        // getNextStartedActivity takes the agreement screen's intent off the queue, so the final
        // assertNull sees only what payment starts.
        assertEquals(Agreement2InfoActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        buy.findViewById(R.id.rb_service_type1).performClick();
        buy.findViewById(R.id.rb_pay_type1).performClick();
        buy.findViewById(R.id.bt_submit).performClick();
        answer("用户取消了支付");
        assertFalse(buy.isFinishing());
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    /** UnionPay needs the agreement box; the stand-in's cancellation keeps the screen, only a success moves on. */
    @Test
    public void unionPayAnswers() {
        BuyActivity buy = openBuy();
        buy.findViewById(R.id.rb_pay_type2).performClick();
        buy.findViewById(R.id.bt_submit).performClick();
        // With the agreement box unticked, submitting only toasts the agreement1 string and starts
        // nothing.
        assertEquals(buy.getString(R.string.agreement1), lastToast());
        assertNull(shadowOf(buy).getNextStartedActivity());

        buy.findViewById(R.id.cbx_agreement).performClick();
        buy.findViewById(R.id.bt_submit).performClick();
        Activity pay = nextActivity(buy, PayActivity.class);
        // The pay screen was never given a result, so its default result code and no data are
        // handed back, which the buy screen answers as a cancellation.
        shadowOf(buy).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        answer("用户取消了支付");
        assertFalse(buy.isFinishing());
        assertNull(shadowOf(buy).getNextStartedActivity());

        // An OK result whose pay_result extra is "success" leads to the success dialog and then to
        // the main screen.
        shadowOf(buy).receiveResult(pay.getIntent(), Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        answer("支付成功！");
        assertEquals(MainActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }
}
