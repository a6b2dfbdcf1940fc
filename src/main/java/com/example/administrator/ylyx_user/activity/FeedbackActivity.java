/*
 * Shows a feedback form whose trimmed text is posted to the server under "Player/sendMessage"
 * together with the user's rand value. The submit click builds the request parameters, and
 * AsyncHttpResponseHandler_Player_sendMessage handles the reply, showing a result toast and
 * passing a code to FeedbackActivityHandler, which closes the screen or shows an error. The
 * response handler also raises and lowers the shared progress dialog's loading count around each
 * request. Touches on the window or the scroll view hide the soft keyboard.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.ResultInfo;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FeedbackActivity extends Activity implements View.OnClickListener
{
    private MainApplication mainApplication;
    public CustomProgressDialog customProgressDialog;
    /**
     * Receives the codes sent by the response handler; the 0 code from a rejected submission
     * matches no case, so it does nothing.
     */
    private FeedbackActivityHandler handler;

    private ImageView img_title_left;
    private EditText edt_content;
    private Button button_submit;
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitActivity.getInstance().addActivity(this);
        setContentView(R.layout.activity_feedback);

        mainApplication= MainApplication.getMainApplication();
        customProgressDialog=new CustomProgressDialog(this);
        handler=new FeedbackActivityHandler();

        //初始化UI
        init_UI();

        // With a doctor held, the name is appended to the trimmed title after a middle dot.
        if (mainApplication.doctorInfoBean_private!=null)
        {
            TextView tv_title=(TextView)findViewById(R.id.tv_title);
            tv_title.setText(tv_title.getText().toString().trim()+"·"+mainApplication.doctorInfoBean_private.getName());
        }
    }

    @Override
    protected void onDestroy() {
        ExitActivity.getInstance().removeActivity(this);

        // Dismissed before being cleared so no showing dialog outlives the activity.
        if (customProgressDialog!=null&&customProgressDialog.isShowing())
        {
            customProgressDialog.dismiss();
            mainApplication.logUtil.d("customProgressDialog.dismiss()");
        }
        customProgressDialog=null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        mainApplication.finishActivity(this,
                3,
                RESULT_CANCELED,
                null);
    }

    private class FeedbackActivityHandler extends Handler
    {
        /**
         * Only this code closes the screen; it is sent only for a 200 reply whose result status
         * code is 0.
         */
        public static final int SEND_MESSAGE_SUCCEED=3;

        @Override
        public void handleMessage(Message msg)
        {
            mainApplication.logUtil.d("handleMessage msg.what:"+msg.what);
            switch (msg.what)
            {
                case SEND_MESSAGE_SUCCEED:
                {
                    mainApplication.finishActivity(FeedbackActivity.this,
                            3,
                            RESULT_CANCELED,
                            null);
                    break;
                }

                // Sent when the HTTP status is not 200; uses the application context, so the toast
                // does not depend on this activity.
                case Config_project.APP_GET_SERVER_DATA_EXCEPTION:
                {
                    Toast.makeText(
                            MainApplication.getMainApplication().getBaseContext(),
                            getString(R.string.app_getServerDataException),
                            Toast.LENGTH_LONG).show();
                    break;
                }

                // Sent from onFailure, so it stands for a request that failed to complete.
                case Config_project.APP_CONNECT_SERVER_EXCEPTION:
                {
                    Toast toast=Toast.makeText(
                            MainApplication.getMainApplication().getBaseContext(),
                            MainApplication.getMainApplication().getString(R.string.app_connectServerDataException),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Passed to ServerAPI.post as a class, not as an instance; it uses the outer activity's
     * dialog, handler and application fields.
     */
    public class AsyncHttpResponseHandler_Player_sendMessage extends AsyncHttpResponseHandler
    {
        /**
         * Defaults to true, so every request raises the loading count unless this is turned off
         * first.
         */
        private Boolean isShowProgressDialog=true;
        public void setIsShowProgressDialog(Boolean isShowProgressDialog)
        {
            this.isShowProgressDialog = isShowProgressDialog;
        }

        @Override
        public void onStart() { //请求开始时调用
            super.onStart();
            mainApplication.logUtil.d("onStart");
            // 加载条加一
            if (isShowProgressDialog)
            {
                // Balanced by the subtract call in onFinish, so a request that raises the count
                // also lowers it.
                customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
            }
        }

        @Override
        public void onFinish() { //请求结束时调用
            mainApplication.logUtil.d("onFinish");
            // 加载条减一
            if (isShowProgressDialog && customProgressDialog != null)
            {
                // Checks the same flag as onStart, so a request that skipped the add also skips
                // the subtract.
                customProgressDialog.iLoadingTypeCount_subtract();
            }

            super.onFinish();

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) { //请求成功时调用
            mainApplication.logUtil.d(getClass().getName()+".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)"+new String(responseBody));

            // what starts at 0, which the handler ignores; for example, a 200 reply with status
            // code 1 shows the failure toast, sends 0, and leaves the form open for another try.
            Message msg=new Message();
            if (statusCode==200)
            {
                mainApplication.logUtil.d("arg0==200");
                ResultInfo resultInfo= DataUtil.getInstance().getResultInfo(new String(responseBody));

                // resultInfo is checked for null first, so a reply that cannot be parsed takes the
                // failure branch instead of calling getStatus.
                if ((resultInfo!=null)&&(resultInfo.getStatus().getCode() == 0))
                {
                    msg.what = FeedbackActivityHandler.SEND_MESSAGE_SUCCEED;

                    Toast.makeText(mainApplication.getBaseContext(),
                            getString(R.string.feedback_msg)+getString(R.string.app_succeed),
                            Toast.LENGTH_LONG).show();

                }else {
                    Toast.makeText(mainApplication.getBaseContext(),
                            getString(R.string.feedback_msg)+getString(R.string.app_failure),
                            Toast.LENGTH_LONG).show();
                }
            }
            else {
                mainApplication.logUtil.d("arg0!=200");
                // Non-200 replies get no result toast here; only the handler's -1 case reports
                // them.
                msg.what = Config_project.APP_GET_SERVER_DATA_EXCEPTION;
            }
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) { //请求失败时调用
            mainApplication.logUtil.d(getClass().getName()+".onFailure()");
            mainApplication.logUtil.d("Throwable1:"+error.toString());

            Message msg=new Message();
            // Any failure, whatever its status or cause, maps to the single -2 connection error
            // code.
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.img_title_left:
            {
                mainApplication.finishActivity(this,
                        3,
                        RESULT_CANCELED,
                        null);
                break;
            }

            case R.id.button_submit:
            {
                // Trimming means text made only of whitespace is rejected as empty.
                String str=edt_content.getText().toString().trim();
                if (str!=null&&str.length()!=0)
                {
                    // 添加请求参数
                    RequestParams params = new RequestParams();

                    // The feedback is tied to the user only by the rand value taken from userInfo.
                    params.put("rand", mainApplication.userInfo.getRand());//随机码
                    params.put("message",str);//反馈消息

                    mainApplication.logUtil.d("message:"+str);

                    ServerAPI.post(this,
                            "Player/sendMessage",
                            params,
                            AsyncHttpResponseHandler_Player_sendMessage.class,
                            null);
                }
                else {
                    // Empty input never reaches the server; a short toast asks for content
                    // instead.
                    Toast.makeText(this, getString(R.string.feedback_msg)+getString(R.string.app_no_null), Toast.LENGTH_SHORT).show();
                }

                break;
            }

            default:
                break;
        }
    }

    //初始化UI
    private void init_UI()
    {
        //设置点击空白处隐藏软键盘
        getWindow().getDecorView().setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());
        // The scroll view gets the same keyboard-hiding listener as the window, so touches inside
        // it hide the keyboard too.
        ScrollView scrollView=(ScrollView)findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());

        img_title_left=(ImageView)findViewById(R.id.img_title_left);
        img_title_left.setOnClickListener(this);
        // Beside the click listener, a separate touch listener changes the image's transparency
        // while it is pressed.
        img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        edt_content=(EditText)findViewById(R.id.edt_content);

        button_submit=(Button)findViewById(R.id.button_submit);
        button_submit.setOnClickListener(this);
        // Same press feedback as the title image; the click itself is handled in onClick under
        // button_submit.
        button_submit.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
    }

}
