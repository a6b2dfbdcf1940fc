/*
 * Covers sign-up: a new phone that gets an SMS code, registers, lands on the main screen and can
 * log in again; then the field checks in order, ending with the server refusing a phone that is
 * already registered.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.example.administrator.ylyx_user.AppTestBase;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;

import org.junit.Test;

public class RegisterActivityTest extends AppTestBase {
    /**
     * A phone not yet registered on the test server, unlike PHONE, which the second test shows is
     * taken.
     */
    private static final String NEW_PHONE = "13700000001";

    /**
     * Starts at the login screen and taps its register link, returning the registration screen it
     * opened.
     */
    private static RegisterActivity openRegister() {
        LoginActivity login = launch();
        login.findViewById(R.id.tv_register).performClick();
        return (RegisterActivity) nextActivity(login, RegisterActivity.class);
    }

    @Test
    public void registerWithSmsCodeLogsInAndTheAccountLogsInLater() {
        RegisterActivity register = openRegister();
        type(register, R.id.editText_userName, NEW_PHONE);
        register.findViewById(R.id.button_get_captcha).performClick();
        // The code issued for this phone, read through the base class.
        String code = smsCode(NEW_PHONE);
        waitFor("the code-sent toast", () -> "验证码已发送".equals(lastToast()));
        type(register, R.id.editText_userPassword, "abc123");
        type(register, R.id.editText_userPassword_confirm, "abc123");
        type(register, R.id.editText_captcha, code);
        ((CheckBox) register.findViewById(R.id.cbx_agreement)).setChecked(true);
        register.findViewById(R.id.button_register).performClick();

        nextActivity(register, MainActivity.class);
        assertTrue(register.isFinishing());
        assertEquals(NEW_PHONE, MainApplication.getMainApplication().userInfo.getPhone());
        // A separate login with the same phone and password shows that the account itself was
        // kept, not only the session.
        login(NEW_PHONE, "abc123");
    }

    @Test
    public void eachFieldIsCheckedInOrderThenTheServerRefusesATakenPhone() {
        RegisterActivity register = openRegister();
        // Each step fills one more field and taps register: the message names the next missing one.
        Object[][] steps = {
                {null, null, "手机号不能为空"},
                {R.id.editText_userName, PHONE, "密码不能为空"},
                {R.id.editText_userPassword, "abc123", "确认密码不能为空"},
                {R.id.editText_userPassword_confirm, "abc124", "两次输入的密码不一致"},
                {R.id.editText_userPassword_confirm, "abc123", "验证码不能为空"},
                {R.id.editText_captcha, "123456", "请先阅读并同意用户注册协议"}};
        // A null id means tap with nothing new typed; the fourth step types a mismatching
        // confirmation and the fifth retypes it to match.
        for (Object[] step : steps) {
            if (step[0] != null) {
                type(register, (Integer) step[0], (String) step[1]);
            }
            register.findViewById(R.id.button_register).performClick();
            assertEquals(step[2], lastToast());
        }
        ((CheckBox) register.findViewById(R.id.cbx_agreement)).setChecked(true);
        // Every local check now passes, so the request reaches the server, and its refusal leaves
        // the screen open.
        register.findViewById(R.id.button_register).performClick();
        waitFor("the server's refusal", () -> "该手机号已注册".equals(lastToast()));
        assertTrue(!register.isFinishing());

        register.findViewById(R.id.tv_agreement).performClick();
        AgreementInfoActivity agreement = (AgreementInfoActivity) nextActivity(register, AgreementInfoActivity.class);
        // Any non-empty agreement text passes; its content is not checked.
        assertTrue(((TextView) agreement.findViewById(R.id.tv_info)).getText().length() > 0);
        // The action types the unregistered phone and asks for a code on the screen it is given.
        leaveWhileLoading(register, screen -> {
            type(screen, R.id.editText_userName, NEW_PHONE);
            screen.findViewById(R.id.button_get_captcha).performClick();
        });
    }
}
