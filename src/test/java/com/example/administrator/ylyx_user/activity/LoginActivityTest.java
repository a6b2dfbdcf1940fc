/*
 * Drives the login screen against the test server: the cover shown at start, the field checks and
 * the server's refusal of a wrong password, and a right login that opens the main screen and later
 * refills the form from saved preferences. Each test waits on observed state, such as a toast or a
 * click listener, rather than on time.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.administrator.ylyx_user.AppTestBase;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.customview.UpdateAPKDialogFragment;
import com.example.administrator.ylyx_user.fragment.MianIndexFragment;
import com.example.administrator.ylyx_user.service.TalkService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {
    /**
     * Reads an EditText's current text by id, so values restored into the form can be compared as
     * plain strings.
     */
    private static String text(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    @Test
    public void upToDateShowsTheFormBehindTheCover() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The cover gets its click listener only later, so a click made before this wait would not
        // reveal the form.
        waitFor("the cover to take a tap", () -> login.findViewById(R.id.img_login).hasOnClickListeners());
        // With the server's default version no update dialog fragment is added, unlike the test
        // that makes the server report a newer version.
        assertNull(login.getFragmentManager().findFragmentByTag(UpdateAPKDialogFragment.class.getName()));
        assertEquals(login.getString(R.string.app_loginApp), lastToast());
        assertEquals(View.GONE, login.findViewById(R.id.scrollView).getVisibility());
        login.findViewById(R.id.img_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.img_login).getVisibility());
    }

    @Test
    public void eachWrongInputGivesItsMessage() {
        LoginActivity login = launch();
        View button = login.findViewById(R.id.button_login);
        button.performClick();
        // On an empty form the phone is checked first, and the toast is the field's label followed
        // by the shared not-empty text.
        assertEquals(login.getString(R.string.phone_number) + login.getString(R.string.app_no_null), lastToast());
        type(login, R.id.editText_userName, PHONE);
        button.performClick();
        assertEquals(login.getString(R.string.login_password) + login.getString(R.string.app_no_null), lastToast());

        type(login, R.id.editText_userPassword, "654321");
        // The toast count is taken before the tap so the check below proves the refusal produced
        // exactly one toast.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        waitFor("the server's message", () -> "密码错误".equals(lastToast()));
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The push service has not handed its client id yet: nothing is sent.
        MainApplication.getMainApplication().clientid = null;
        // Both fields are still filled here, so the wait message can come only from the missing
        // client id.
        button.performClick();
        assertEquals(login.getString(R.string.just_a_minute), lastToast());
    }

    @Test
    public void rightPasswordOpensTheMainScreenAndIsKept() {
        MainActivity main = login(PHONE, PASSWORD);
        assertEquals(4, ((RadioGroup) main.findViewById(R.id.radioGroup)).getChildCount());
        assertTrue(((RadioButton) main.findViewById(R.id.radioButton1)).isChecked());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.layout_mian_content) instanceof MianIndexFragment);
        // Logging in also starts the chat service and sets the session's rand value.
        assertEquals(TalkService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertFalse(MainApplication.getMainApplication().userInfo.getRand().isEmpty());

        // The next start fills the form from the saved (encrypted) phone and password.
        String saved = main.getSharedPreferences("user_share", Context.MODE_PRIVATE).getAll().toString();
        // getAll().toString() dumps every stored key and value, so the plain password must appear
        // nowhere in it.
        assertFalse(saved.contains(PASSWORD));
        LoginActivity again = launch();
        assertEquals(PHONE, text(again, R.id.editText_userName));
        assertEquals(PASSWORD, text(again, R.id.editText_userPassword));
    }
}
