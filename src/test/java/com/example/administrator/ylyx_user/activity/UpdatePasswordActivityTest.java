/*
 * Changes the password from the personal centre, first with a real code sent to the user's phone,
 * then through the local checks and a server refusal. The saved password is read back decrypted
 * from the same preferences the login screen uses, to show it changes only on success.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.administrator.ylyx_user.AppTestBase;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.tool.SharedUtil;

import org.junit.Test;

public class UpdatePasswordActivityTest extends AppTestBase {
    private static UpdatePasswordActivity open() {
        MainActivity main = login(PHONE, PASSWORD);
        main.findViewById(R.id.radioButton4).performClick();
        // The personal-centre fragment is added after the tab click, so the row may not exist yet.
        waitFor("the personal centre", () -> main.findViewById(R.id.tableRow_update_password) != null);
        main.findViewById(R.id.tableRow_update_password).performClick();
        return (UpdatePasswordActivity) nextActivity(main, UpdatePasswordActivity.class);
    }

    /**
     * Fills all four fields in this order, old, code, new, confirm, before tapping submit, so no
     * case inherits a stale value from the one before.
     */
    private static void fill(UpdatePasswordActivity screen, String old, String code, String password, String confirm) {
        type(screen, R.id.editText_userPassword1, old);
        type(screen, R.id.editText_captcha, code);
        type(screen, R.id.editText_userPassword2, password);
        type(screen, R.id.editText_userPassword3, confirm);
        screen.findViewById(R.id.button_submit).performClick();
    }

    private static String savedPassword() {
        // Reads current_pwd from user_share through SharedUtil's decrypting getter, giving the
        // plain password.
        return SharedUtil.getAESInfo(MainApplication.getMainApplication().getSharedPreferences("user_share", 0), "current_pwd");
    }

    @Test
    public void codeToOwnPhoneChangesPasswordThenOnlyTheNewOneLogsIn() {
        UpdatePasswordActivity screen = open();
        screen.findViewById(R.id.button_get_captcha).performClick();
        String code = smsCode(PHONE);
        fill(screen, PASSWORD, code, "654321", "654321");
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("654321", savedPassword());

        login(PHONE, "654321");
        // The new login screen already holds the saved phone, so only the old password is typed,
        // and the server refuses it.
        LoginActivity login = launch();
        type(login, R.id.editText_userPassword, PASSWORD);
        login.findViewById(R.id.button_login).performClick();
        waitFor("the refusal", () -> "密码错误".equals(lastToast()));
    }

    @Test
    public void localChecksThenServerRefusalKeepsScreenAndSavedPassword() {
        UpdatePasswordActivity screen = open();
        // Each row is old password, code, new, confirm and the expected toast; each breaks one
        // rule and is asserted right after the tap, without waiting, unlike the server's refusal.
        String[][] cases = {
                {"000000", "1234", "654321", "654321", "原密码错误"},
                {PASSWORD, "", "654321", "654321", "验证码不能为空"},
                {PASSWORD, "1234", "65432", "65432", "新密码不能少于6位"},
                {PASSWORD, "1234", "654321", "654320", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            fill(screen, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], lastToast());
        }
        fill(screen, PASSWORD, "1234", "654321", "654321");   // no code was sent: the server refuses
        waitFor("the server's refusal", () -> "验证码错误".equals(lastToast()));
        assertFalse(screen.isFinishing());
        // A refused change leaves the stored password as it was.
        assertEquals(PASSWORD, savedPassword());
        leaveWhileLoading(screen, again -> fill((UpdatePasswordActivity) again, PASSWORD, "1234", "654321", "654321"));
    }
}
