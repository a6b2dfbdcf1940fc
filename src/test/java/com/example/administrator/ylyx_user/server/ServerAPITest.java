package com.example.administrator.ylyx_user.server;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.example.administrator.ylyx_user.AppTestBase;
import com.example.administrator.ylyx_user.activity.LoginActivity;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class ServerAPITest extends AppTestBase {
    @Test
    public void handlerIsMadeForItsScreenWithTheGivenValues() {
        LoginActivity login = launch();
        RequestParams params = new RequestParams();
        params.put("vesion", "1.0");
        // The check's handler is an inner class of the screen; isShowProgressDialog goes through its setter.
        ServerAPI.post(login, "LoginReg/versionUpdate", params, LoginActivity.AsyncHttpResponseHandler_LoginReg_versionUpdate.class,
                Collections.singletonList(new ServerAPI.ParamInfo("isShowProgressDialog", true)));
        waitFor("the loading dialog to come and go", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof CustomProgressDialog && !dialog.isShowing();
        });
        assertFalse(login.isFinishing());
    }
}
