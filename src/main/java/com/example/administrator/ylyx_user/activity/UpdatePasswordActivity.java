/*
 * Lets a logged-in user change their password. initCache reads the stored user name and password
 * from AES-encrypted shared preferences, and init_UI wires the form. On submit, onClick checks the
 * input and posts the user name, SMS code, old password and new password to the server. A second
 * button asks the server to send an SMS code to the phone in mainApplication.userInfo. Both
 * response handler classes send msg.what codes to the inner Handler, which shows toasts or closes
 * the screen. Before closing on success, the new password is saved with mainApplication.saveUser.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.LoginRegMessageSend;
import com.example.administrator.ylyx_user.beans.UserInfo;
import com.example.administrator.ylyx_user.common.FinalVariables;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.SharedUtil;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 更新用户密码的Activity
 */
public class UpdatePasswordActivity extends Activity implements View.OnClickListener {

    /**
     * Application singleton. It is used for logging, for closing this screen through
     * finishActivity, and for the phone number sent with the SMS-code request.
     */
    private MainApplication mainApplication;
    /**
     * Shared by both response handlers. Each calls iLoadingTypeCount_Add in onStart and
     * iLoadingTypeCount_subtract in onFinish, so each started request is paired with one subtract.
     */
    private CustomProgressDialog customProgressDialog;

    /**
     * Response callbacks never touch views directly; they send a msg.what code here and
     * handleMessage does the UI work.
     */
    private UpdatePasswordActivityHandler handler;
    /**
     * Opened in initCache. It is also passed to DataUtil and to saveUser when a password change
     * succeeds.
     */
    private SharedPreferences user_share;


    private ImageView img_title_left;// 标题左边的按钮
    private EditText editText_userPassword1;
    private EditText editText_userPassword2;
    private EditText editText_userPassword3;
    private EditText editText_captcha;
    private Button button_submit;
    private Button button_get_captcha;


    /**
     * Decrypted in initCache. Submit compares it with the old-password field and sends it to the
     * server as oldpass.
     */
    private String pwd;//成功登陆后保存的密码
    private String username;//成功登陆保存的用户名

    private ImageView imageView_delete_userPassword1;
    private ImageView imageView_delete_userPassword2;
    private ImageView imageView_delete_userPassword3;

    /**
     * Set from the messageSend response, or null when the response body parses to no bean.
     */
    private String randnumber_last;// 最后获取的验证码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen joins the ExitActivity stack here, and onDestroy removes it again.
        super.onCreate(savedInstanceState);
        // 添加到退出栈
        ExitActivity.getInstance().addActivity(this);
        setContentView(R.layout.activity_update_password);

        mainApplication = MainApplication.getMainApplication();
        Log.d("UpdatePasswordActivity", "mainApplication:" + mainApplication);

        // The handler and the dialog are created before init_UI attaches the click listeners, so
        // any request started from a click finds them ready.
        handler = new UpdatePasswordActivityHandler();
        customProgressDialog = new CustomProgressDialog(this);

        // Must run before any submit click, because onClick reads username and pwd without loading
        // them itself.
        initCache();
        //获取控件
        init_UI();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate.
        ExitActivity.getInstance().removeActivity(this);

        //清理dialog
        if (customProgressDialog != null//
                && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            mainApplication.logUtil.d("customProgressDialog.dismiss()");
        }
        customProgressDialog = null;


        super.onDestroy();
    }

    private void initCache() {
        // A private preferences file named by FinalVariables.USER_SHARE. It holds the cached
        // credentials under CURR_NAME and CURR_PWD.
        user_share = getSharedPreferences(FinalVariables.USER_SHARE, Context.MODE_PRIVATE);

        // 获取用户名和密码
        username = SharedUtil.getAESInfo(user_share, FinalVariables.CURR_NAME);
        // Both values are stored encrypted and are decrypted by SharedUtil.getAESInfo.
        pwd = SharedUtil.getAESInfo(user_share, FinalVariables.CURR_PWD);
    }

    /**
     * 获取控件
     */
    private void init_UI() {
        // The title's back button. It closes the screen the same way a successful change does.
        img_title_left = (ImageView) findViewById(R.id.img_title_left);
        img_title_left.setOnClickListener(this);
        // Each clickable view gets a ViewUtil.OnTouchListener_view_transparency touch listener as
        // well as its click listener.
        img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        // Three clear icons. In onClick, each one empties its matching password field.
        imageView_delete_userPassword3 = (ImageView) findViewById(R.id.imageView_delete_userPassword3);
        imageView_delete_userPassword1 = (ImageView) findViewById(R.id.imageView_delete_userPassword1);
        imageView_delete_userPassword2 = (ImageView) findViewById(R.id.imageView_delete_userPassword2);


        editText_userPassword1 = (EditText) findViewById(R.id.editText_userPassword1);
        editText_userPassword2 = (EditText) findViewById(R.id.editText_userPassword2);
        editText_userPassword3 = (EditText) findViewById(R.id.editText_userPassword3);

        button_submit = (Button) findViewById(R.id.button_submit);
        editText_captcha = (EditText) findViewById(R.id.editText_captcha);

        button_get_captcha = (Button) findViewById(R.id.button_get_captcha);


        button_submit.setOnClickListener(this);
        button_submit.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        button_get_captcha.setOnClickListener(this);
        button_get_captcha.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        imageView_delete_userPassword1.setOnClickListener(this);
        imageView_delete_userPassword1.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        imageView_delete_userPassword2.setOnClickListener(this);
        imageView_delete_userPassword2.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        imageView_delete_userPassword3.setOnClickListener(this);
        imageView_delete_userPassword3.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        //Activity界面隐藏软键盘设置
        getWindow().getDecorView().setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());


        // The scroll view needs its own listener because touches it consumes do not reach the
        // listener on the decor view.
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());


    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Every case ends the click without waiting for a server reply.
        switch (v.getId()) {
            case R.id.img_title_left://返回上一个Activity
                mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
                break;
            case R.id.button_submit://提交
                mainApplication.logUtil.d("mainApplication:" + mainApplication);
                // The user name comes from the cache, not from an input field.
                String userName = username;

                // Field 1 holds the current password. It is trimmed before being compared with the
                // cached pwd.
                String userPassword = editText_userPassword1.getText().toString().trim();

                mainApplication.logUtil.d("userName:" + userName);

               // The checks run in a fixed order: user name present, old password matches, captcha
               // not empty, new password at least 6 characters after trimming, confirmation equal.
               // The first failing check shows a toast and returns before any request is built.
               // For example, a new password of "abc12" has 5 characters and is rejected even if
               // the confirmation matches.
               if(userName==null||userName.length()==0){
                    Toast.makeText(this, getString(R.string.login_input_userName),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!pwd.equals(userPassword)){//对比旧密码是否错误
                    Toast.makeText(this, getString(R.string.userPassword_wrong),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The code is trimmed, so a code of only spaces counts as empty.
                String captcha = editText_captcha.getText().toString().trim();
                if(captcha==null||captcha.length()==0){
                    Toast.makeText(this,
                            getString(R.string.captcha)+getString(R.string.app_no_null),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                String userPassword2 = editText_userPassword2.getText().toString().trim();
                if(userPassword2==null||userPassword2.length()<6){
                    Toast.makeText(this, getString(R.string.login_input_userPassword2),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                String userPassword3 = editText_userPassword3.getText().toString().trim();
                if(!userPassword2.equals(userPassword3)){
                    Toast.makeText(this,
                            getString(R.string.login_userPassword_confirm_inconformity),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // All four values go to LoginReg/changepass in one form post. The handler class is
                // passed to ServerAPI.post, not an instance.
                RequestParams requestParams = new RequestParams();
                requestParams.put("username", userName);
                mainApplication.logUtil.d("username:" + userName);
                requestParams.put("smscode", captcha);
                requestParams.put("oldpass", pwd);
                requestParams.put("newpass", userPassword2);
                ServerAPI.post(this,"LoginReg/changepass", requestParams,
                        AsyncHttpResponseHandler_LoginReg_changepass.class, null);

                break;
            case R.id.button_get_captcha://获取验证码
                // The SMS-code request sends the phone from mainApplication.userInfo as username,
                // not the cached user name. The code can be requested without filling in any other
                // field.
                RequestParams requestParams2 = new RequestParams();
                requestParams2.put("username", mainApplication.userInfo.getPhone());
                mainApplication.logUtil.d("username:" + mainApplication.userInfo.getPhone());
                ServerAPI.post(this,"LoginReg/messageSend", requestParams2,
                        AsyncHttpResponseHandler_loginReg_messagesend.class, null);
                break;
            // Each clear icon empties only its own field. The captcha field has no clear icon.
            case R.id.imageView_delete_userPassword1:
                editText_userPassword1.setText("");
                break;
            case R.id.imageView_delete_userPassword2:
                editText_userPassword2.setText("");
                break;
            case R.id.imageView_delete_userPassword3:
                editText_userPassword3.setText("");
                break;
            default:
                break;
        }
    }


    /**
     * 处理网络请求结果的Handler
     */
    private class UpdatePasswordActivityHandler extends Handler {
        /**
         * The switch also handles two Config_project codes, so these three values share one
         * msg.what space with them.
         */
        public static final int LoginReg_changepass_SUCCESS = 1;
        public static final int LoginReg_changepass_FAILED = 2;
        public static final int LOGIN_REG_MESSAGESEND = 3;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Covers every onFailure from both requests. The toast uses the application
                // context and is centred.
                case Config_project.APP_CONNECT_SERVER_EXCEPTION:// 数据请求失败,其中可能是请求超时。
                    Toast toast = Toast.makeText(MainApplication.getMainApplication()
                                    .getBaseContext(),
                            MainApplication.getMainApplication().
                                    getString(R.string.app_connectServerDataException),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);// 居中显示
                    toast.show();
                    break;
                case Config_project.APP_GET_SERVER_DATA_EXCEPTION:
                    Toast.makeText(UpdatePasswordActivity.this,
                            getString(R.string.app_getServerDataException),
                            Toast.LENGTH_LONG).show();
                    break;
                // Success closes the screen the same way the back button does, including
                // RESULT_CANCELED.
                case LoginReg_changepass_SUCCESS:
                    mainApplication.finishActivity(UpdatePasswordActivity.this,
                            3, RESULT_CANCELED, null);
                    break;
                // Sent only when onSuccess gets a status other than 200.
                case LoginReg_changepass_FAILED:
                    Toast.makeText(UpdatePasswordActivity.this,
                            getString(R.string.login_login_YZ_failure),
                            Toast.LENGTH_LONG).show();
                    break;
                // Nothing to do here, because the SMS callback has already shown its toast.
                case LOGIN_REG_MESSAGESEND:
                    break;
                default:
                    break;
            }
        }

    }

    public class AsyncHttpResponseHandler_LoginReg_changepass
            extends AsyncHttpResponseHandler {

        public void setIsTopAdd(Boolean isTopAdd) {
            this.isTopAdd = isTopAdd;
        }

        public void setIsButtomAdd(Boolean isButtomAdd) {
            this.isButtomAdd = isButtomAdd;
        }

        public void setTest(String test) {
            this.test = test;
        }

        private Boolean isTopAdd;
        public Boolean isButtomAdd;
        public String test;

        @Override
        public void onStart() {
            super.onStart();
            // Shows the dialog with the commit text for the duration of the change request.
            customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
        }

        @Override
        public void onFinish() {
            // onDestroy may already have cleared the dialog field when the request finishes.
            if (customProgressDialog != null) {
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            mainApplication.logUtil.d("AsyncHttpResponseHandler_LoginReg_changepass.onSuccess");
            // Only status 200 reaches the parsing step; any other status sends
            // LoginReg_changepass_FAILED.
            if (arg0 == 200) {
                mainApplication.logUtil.d("arg0==200");
                // DataUtil turns the response body into a UserInfo, and is also given user_share
                // and the USER_DETAIL key. When it returns null, no message is sent, so the screen
                // stays open and shows no toast.
                UserInfo userInfo_current = (UserInfo) DataUtil.getInstance().getBean_fromResult(
                        arg2,
                        UserInfo.class, null, user_share, FinalVariables.USER_DETAIL);
                //保存用户
                if (userInfo_current != null) {
                    // The new password is read again from field 2 when the response arrives. The
                    // cache then holds the password the server just accepted, and the next visit
                    // to this screen compares against it.
                    mainApplication.saveUser(user_share, username,
                            editText_userPassword2.getText().toString().trim());

                    Message msg = new Message();
                    msg.what = UpdatePasswordActivityHandler.LoginReg_changepass_SUCCESS;
                    handler.sendMessage(msg);
                }
            } else {
                mainApplication.logUtil.d("arg0!=200");
                Message msg = new Message();
                msg.what = UpdatePasswordActivityHandler.LoginReg_changepass_FAILED;
                handler.sendMessage(msg);
            }

        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

            mainApplication.logUtil.d("AsyncHttpResponseHandler_LoginReg_changepass.Failure");
            // The throwable is only logged. The user sees the generic connection-failure toast.
            mainApplication.logUtil.d("Throwable1:" + arg3.toString());

            // 向主线程发送消息
            Message msg = new Message();
            // Every failure, whatever its status or cause, maps to the same connection-exception
            // code.
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }

    /**
     * 返回数据回调函数
     */
    public class AsyncHttpResponseHandler_loginReg_messagesend extends
            AsyncHttpResponseHandler {


        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            // Uses the same counted dialog as the change request, but with the SMS-sending text.
            customProgressDialog.iLoadingTypeCount_Add(R.string.login_send_messagesend);

        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            if (customProgressDialog != null) {
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            mainApplication.logUtil.d(getClass().getName() + " onSuccess");
            if (arg0 == 200) {
                mainApplication.logUtil.d("arg0==200");

                // Unlike the change handler, this parse gets only the bytes and the bean class.
                // The result may be null.
                LoginRegMessageSend loginRegMessageSend = (LoginRegMessageSend)
                        DataUtil.getInstance().getBean_fromResult(
                                arg2,
                                LoginRegMessageSend.class);


                //提示：短信验证码发送成功
                Toast toast = Toast.makeText(UpdatePasswordActivity.this,
                        UpdatePasswordActivity.this.getString(R.string.captcha)
                                + UpdatePasswordActivity.this.getString(R.string.app_post),
                        Toast.LENGTH_LONG);
                // The "code sent" toast shows for any status 200, even when the body parsed to
                // null.
                toast.setGravity(Gravity.CENTER, 0, 0);// 居中显示
                toast.show();
                // 记录最后返回的验证码
                randnumber_last = (loginRegMessageSend == null ? null :
                        loginRegMessageSend.getRandnumber());


                // Its code is handled as a no-op, so this message causes no UI change.
                Message msg = new Message();
                msg.what = UpdatePasswordActivityHandler.LOGIN_REG_MESSAGESEND;
                handler.sendMessage(msg);

            } else {
                // A status other than 200 is only logged; the user gets no toast.
                mainApplication.logUtil.d("arg0!=200");
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            mainApplication.logUtil.d(getClass().getName() + " Failure");
            mainApplication.logUtil.d("Throwable1:" + arg3.toString());

            // 向主线程发送消息
            Message msg = new Message();
            // Same mapping as the change handler: any failure shows the centred connection-failure
            // toast.
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);

        }
    }
}
