/*
 * Runs the login screen against a server that reports version 2.0 as the latest and checks the
 * update dialog: its message carries the download link, its positive button opens that link, and
 * an update found while the screen is stopped is still shown once the screen returns.
 */
package com.example.administrator.ylyx_user.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.example.administrator.ylyx_user.AppTestBase;
import com.example.administrator.ylyx_user.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

public class UpdateAPKDialogFragmentTest extends AppTestBase {
    /**
     * The test server's download address, which the dialog must show and open.
     */
    private static final String DOWNLOAD = "http://127.0.0.1:18765/download/ylyx_user.apk";

    @Override
    protected List<String> serverArgs() {
        return Arrays.asList("--latest-version", "2.0");
    }

    @Test
    public void newerVersionOffersItsLinkAndTheFormStillAppears() {
        LoginActivity login = launch();
        UpdateAPKDialogFragment update = (UpdateAPKDialogFragment) login.getFragmentManager()
                .findFragmentByTag(UpdateAPKDialogFragment.class.getName());
        AlertDialog dialog = (AlertDialog) update.getDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains(DOWNLOAD));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the view intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DOWNLOAD, view.getDataString());
    }

    @Test
    public void updateFoundInTheBackgroundIsOfferedOnReturn() {
        // Holding requests keeps the version check pending until the screen has been paused, saved
        // and stopped; releasing them lets the answer arrive in the background.
        holdRequests(true);
        ActivityController<LoginActivity> splash = Robolectric.buildActivity(LoginActivity.class).setup()
                .pause().saveInstanceState(new Bundle()).stop();
        holdRequests(false);
        LoginActivity login = splash.get();
        waitFor("the update found", () -> login.getFragmentManager().findFragmentByTag(UpdateAPKDialogFragment.class.getName()) != null);
        // Bringing the screen back to the front is the point at which the pending dialog must be
        // showing.
        splash.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        UpdateAPKDialogFragment update = (UpdateAPKDialogFragment) login.getFragmentManager()
                .findFragmentByTag(UpdateAPKDialogFragment.class.getName());
        assertTrue(update.getDialog().isShowing());
    }
}
