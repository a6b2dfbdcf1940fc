/*
 * Exercises the main screen after a real login: switching among its four tabs, and the exit
 * confirmation on back. The tab helper taps a tab and waits until the content container's fragment
 * is visible, so each assertion sees the fragment that tab placed there.
 */
package com.example.administrator.ylyx_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.example.administrator.ylyx_user.AppTestBase;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.fragment.MianHealthInfoFragment;
import com.example.administrator.ylyx_user.fragment.MianHealthPrivilegesFragment;
import com.example.administrator.ylyx_user.fragment.MianIndexFragment;
import com.example.administrator.ylyx_user.fragment.MianPersonalCenterFragment;
import com.example.administrator.ylyx_user.service.TalkService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class MainActivityTest extends AppTestBase {
    /**
     * Returns the fragment the content container holds once it is visible; callers then check its
     * class.
     */
    private static Fragment shown(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        waitFor("the tab's fragment", () -> main.getFragmentManager().findFragmentById(R.id.layout_mian_content).isVisible());
        return main.getFragmentManager().findFragmentById(R.id.layout_mian_content);
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity main = login(PHONE, PASSWORD);
        // Kept to prove that returning to the first tab reuses this same instance rather than
        // creating a new one.
        Fragment index = main.getFragmentManager().findFragmentById(R.id.layout_mian_content);
        assertTrue(shown(main, R.id.radioButton2) instanceof MianHealthInfoFragment);
        assertTrue(shown(main, R.id.radioButton3) instanceof MianHealthPrivilegesFragment);
        assertTrue(shown(main, R.id.radioButton4) instanceof MianPersonalCenterFragment);
        Fragment again = shown(main, R.id.radioButton1);
        assertTrue(again instanceof MianIndexFragment);
        assertSame(index, again);
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity main = login(PHONE, PASSWORD);
        // Back does not finish the screen directly; it shows a confirmation dialog carrying the
        // exit message.
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.app_exit_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted, so the dismissal has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // Confirming finishes the screen, clears the user info, stops the chat service and kills
        // the process; Robolectric's process shadow only records the kill, so the test keeps
        // running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertNull(MainApplication.getMainApplication().userInfo);
        assertEquals(TalkService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
