/*
 * Fetches the about text from the server and shows it in a scrolling text view. onCreate posts the
 * user's rand value to News/getAppJs through ServerAPI and names the inner
 * AsyncHttpResponseHandler_News_getAppJs class as the response handler. That handler counts up the
 * shared CustomProgressDialog on start and counts it down on finish. It parses a 200 response body
 * into the aboutYL field and, if parsing yields a bean, sends a message to the inner Handler. The
 * Handler then calls updateUI on the thread where it was created, or shows a centred long toast
 * when the request failed.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.AboutYL;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class AboutYuLanActivity extends Activity implements View.OnClickListener {
    private MainApplication mainApplication;
    private CustomProgressDialog customProgressDialog;
    /**
     * Created in onCreate on the UI thread, so messages sent from the HTTP callbacks are handled
     * on that thread, where views may be changed.
     */
    private AboutYuLanActivityHandler handler;
    /**
     * Written by the response handler before the success message is sent and read by updateUI. It
     * stays null until a parse succeeds.
     */
    private AboutYL aboutYL;

    //TitleBar is_start===
    private ImageView img_title_left;
    //TitleBar is_end===

    private ScrollView scrollView;
    private TextView tv_yulan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitActivity.getInstance().addActivity(this);
        setContentView(R.layout.activity_about_yulan);
        mainApplication = MainApplication.getMainApplication();
        // The handler and dialog must exist before the request is posted, because the response
        // callbacks use both.
        handler = new AboutYuLanActivityHandler();
        customProgressDialog = new CustomProgressDialog(this);
        init_UI();
        RequestParams params = new RequestParams();
        // The user's rand value is the request's only parameter.
        params.put("rand", mainApplication.userInfo.getRand());
        mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());
        // The call is asynchronous: onCreate returns before any response, so tv_yulan keeps its
        // layout text until updateUI runs.
        ServerAPI.post(this, "News/getAppJs", params, AsyncHttpResponseHandler_News_getAppJs.class, null);
    }

    @Override
    protected void onDestroy() {
        ExitActivity.getInstance().removeActivity(this);
        // Dismissed if still showing, so the dialog of a request that is still pending does not
        // outlive the activity window.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left:
                mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
                break;
            default:
                break;
        }
    }

    private void init_UI() {
        img_title_left = (ImageView) findViewById(R.id.img_title_left);
        img_title_left.setOnClickListener(this);
        img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tv_yulan = (TextView) findViewById(R.id.tv_yulan);
    }


    /**
     * Does nothing while aboutYL is null; otherwise it shows the bean's getNeirong value.
     */
    private void updateUI() {
        if (aboutYL != null) {
            tv_yulan.setText(aboutYL.getNeirong());
        }
    }

    private class AboutYuLanActivityHandler extends Handler {
        /**
         * The value must differ from Config_project.APP_CONNECT_SERVER_EXCEPTION, because both are
         * case labels of one switch.
         */
        public static final int News_getAppJs_SUCCESS = 4;


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Config_project.APP_CONNECT_SERVER_EXCEPTION:
                    // Built from the application context, so the toast does not rely on this
                    // activity still being alive.
                    Toast toast = Toast.makeText(MainApplication.getMainApplication().getBaseContext(), MainApplication.getMainApplication().getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case News_getAppJs_SUCCESS:
                    updateUI();
                    break;
                default:
                    break;
            }
        }
    }

    public class AsyncHttpResponseHandler_News_getAppJs extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            // This increment and the decrement in onFinish must stay paired, so the dialog's
            // loading count returns to its earlier value after each request.
            customProgressDialog.iLoadingTypeCount_Add(R.string.login_send_messagesend);
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            customProgressDialog.iLoadingTypeCount_subtract();
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            mainApplication.logUtil.d(this.getClass().getName()+" onSuccess");
            // Only status 200 is parsed; any other success code is just logged and leaves the
            // screen unchanged.
            if (statusCode == 200) {
                mainApplication.logUtil.d("arg0==200");
                // Assigned before the null check, so a failed parse replaces any earlier bean with
                // null.
                aboutYL = (AboutYL) DataUtil.getInstance().getBean_fromResult(responseBody, AboutYL.class);
                if (aboutYL != null) {
                    Message msg = new Message();
                    msg.what = AboutYuLanActivityHandler.News_getAppJs_SUCCESS;
                    // Sending a message instead of calling updateUI directly moves the view update
                    // onto the handler's thread.
                    handler.sendMessage(msg);
                }
            } else {
                mainApplication.logUtil.d("arg0!=200");
            }

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            mainApplication.logUtil.d(this.getClass().getName()+" Failure");
            mainApplication.logUtil.d("Throwable1:" + throwable.toString());
            Message msg = new Message();
            // Every failure, whatever its status code, ends in the same connection-error toast.
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }


}
