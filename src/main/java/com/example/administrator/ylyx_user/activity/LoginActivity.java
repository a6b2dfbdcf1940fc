/*
 * Runs a splash-then-login screen: onCreate posts a delayed LAUNCH message and starts an
 * asynchronous version check, and LAUNCH keeps re-posting itself until that check's onFinish marks
 * status as finished. Only then does it bind the views, prefill the stored name and password, and
 * start the push SDK. A login tap sends the credentials plus the push client id, and the response
 * callbacks turn outcomes into messages for LoginActivityHandler. That handler, running on the
 * main thread, shows toasts, opens MainActivity or adds the APK update dialog. user_share, status,
 * handler and customProgressDialog are shared between the activity, its handler and both response
 * callbacks.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.UserInfo;
import com.example.administrator.ylyx_user.common.FinalVariables;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.customview.UpdateAPKDialogFragment;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.SharedUtil;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
    /**
     * Total splash length in milliseconds; the first LAUNCH check fires at 4000 - 500 = 3500 ms,
     * leaving the last interval for the poll below.
     */
    private static final int LAUNCH_TIME = 4000;
    /**
     * Poll interval in milliseconds for re-posting LAUNCH while the version check is still
     * running; also subtracted from LAUNCH_TIME for the first delay.
     */
    private static int LAUNCH_INIT_ITME = 500;
    private MainApplication mainApplication;
    private LoginActivityHandler handler;
    /**
     * Assigned only in initCache, so it stays null until LAUNCH has run initCache; the login
     * callback passes it to DataUtil and saveUser.
     */
    private SharedPreferences user_share;
    /**
     * Progress dialog driven by add/subtract calls from the request callbacks; it is set to null
     * in onDestroy, which is why the callbacks check it for null before use.
     */
    private CustomProgressDialog customProgressDialog;
    private ImageView login_img;
    private ImageView imageView_delete_username;
    private ImageView imageView_delete_userPassword;
    private EditText editText_userName;
    private EditText editText_userPassword;
    private Button button_login;
    private ViewGroup layout_register;
    private TextView tv_register_label;
    private TextView tv_register;
    private ScrollView scrollView;
    private ImageView img_login;
    /**
     * Holds the update dialog added by the UPDATE_APK case; it is only assigned there.
     */
    private UpdateAPKDialogFragment updateAPKDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with ExitActivity so MainActivity's exit path can finish this screen too;
        // onDestroy removes it again.
        ExitActivity.getInstance().addActivity(this);
        this.setContentView(R.layout.activity_login);
        mainApplication = MainApplication.getMainApplication();
        Log.d("LoginActivity", "mainApplication:" + mainApplication);
        handler = new LoginActivityHandler();
        customProgressDialog = new CustomProgressDialog(this);
        // First LAUNCH message at 3500 ms; if the version check has not finished by then, the
        // handler keeps polling every 500 ms.
        handler.sendEmptyMessageDelayed(LoginActivityHandler.LAUNCH, LAUNCH_TIME - LAUNCH_INIT_ITME);
        /**
         * 检查更新
         */
        RequestParams params = new RequestParams();
        // localVersionName is the only varying value in the version-check request; phonetype and
        // usertype are fixed at "1".
        params.put("vesion", mainApplication.localVersionName);//版本号
        mainApplication.logUtil.d("vesion:" + mainApplication.localVersionName);
        params.put("phonetype", "1");//手机类型
        mainApplication.logUtil.d("phonetype:1");
        params.put("usertype","1");
        mainApplication.logUtil.d("usertype:1");
        // The handler is passed as a class rather than an instance, and it is an inner class.
        // ServerAPI builds it from the class; the version check's onFinish is what lets LAUNCH
        // proceed, so this request must always reach onFinish or the screen stays on the splash.
        ServerAPI.post(LoginActivity.this, "LoginReg/versionUpdate"
                , params
                , AsyncHttpResponseHandler_LoginReg_versionUpdate.class
                , null);
    }
    /**
     * 初始化推送管理
     */
    private void init_PushManager(){
        // Both stay null when the manifest has no meta-data or the package lookup throws; they are
        // used only in the two log lines below, and initialize receives just the context.
        String appIdMsg = null;
        String appKeyMsg = null;
        String packageName = getApplicationContext().getPackageName();
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                appIdMsg = appInfo.metaData.getString("PUSH_APPID");
                // Read with get().toString() rather than getString, because Bundle.getString
                // returns null when the stored value is not a String, such as a numeric meta-data
                // value.
                if(appInfo.metaData.get("PUSH_APPKEY") != null)
                    appKeyMsg = appInfo.metaData.get("PUSH_APPKEY").toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mainApplication.logUtil.d("AppKey=" + appKeyMsg);
        mainApplication.logUtil.d("AppID=" + appIdMsg);
        Log.d("GetuiSdkDemo", "initializing sdk...");
        // The application context is passed, so the push SDK does not hold a reference to this
        // activity.
        PushManager.getInstance().initialize(this.getApplicationContext());
    }
    @Override
    protected void onDestroy(){
        ExitActivity.getInstance().removeActivity(this);
        // Dismissing a dialog that is still showing before the activity goes away avoids a leaked
        // window.
        if(customProgressDialog != null && customProgressDialog.isShowing()){
            customProgressDialog.dismiss();
            mainApplication.logUtil.d("customProgressDialog.dismiss()");
        }
        customProgressDialog = null;
        // Drops pending LAUNCH polls and any queued response messages, so none of them runs
        // init_UI or shows UI after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    protected void onResume(){
        mainApplication.logUtil.d("onResume");
        super.onResume();
    }
    @Override
    protected void onNewIntent(Intent intent){
        mainApplication.logUtil.d("onNewIntent");
        mainApplication.logUtil.d("intent:"+intent);
        super.onNewIntent(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mainApplication.logUtil.d("requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+data);
        // Only the RegisterActivity request code combined with RESULT_OK acts; any other code or
        // result is ignored.
        switch (requestCode){
            case RegisterActivity.REQUEST_CODE:
                switch (resultCode){
                    case RESULT_OK://注册用户成功
                        // Reloads the stored name and password into the fields; the text shows
                        // that this runs after a successful registration.
                        initCache();
                        break;
                }
                break;
        }
    }
    /**
     * Precondition: init_UI must already have run, or the EditText fields are null; LAUNCH calls
     * them in that order.
     */
    private void initCache(){
        user_share = getSharedPreferences(FinalVariables.USER_SHARE, Context.MODE_PRIVATE);
        String username = SharedUtil.getAESInfo(user_share,FinalVariables.CURR_NAME);
        String pwd = SharedUtil.getAESInfo(user_share,FinalVariables.CURR_PWD);
        editText_userName.setText(username);
        editText_userPassword.setText(pwd);
    }
    /**
     * Set to Check_for_updates_finish (2) only in the version-check onFinish; until then it is 0
     * and LAUNCH keeps polling.
     */
    private int status = 0;
    /**
     * 获取控件
     */
    private void init_UI() {
        // Binds views only after the version check completes; before that, the layout shows
        // without any click handling.
        login_img = (ImageView) (this.findViewById(R.id.login_img));
        imageView_delete_username = (ImageView) (this.findViewById(R.id.imageView_delete_username));
        imageView_delete_userPassword = (ImageView) (this.findViewById(R.id.imageView_delete_userPassword));
        editText_userName = (EditText) (this.findViewById(R.id.editText_userName));
        editText_userPassword = (EditText) (this.findViewById(R.id.editText_userPassword));
        button_login = (Button) (this.findViewById(R.id.button_login));
        layout_register = (ViewGroup) (this.findViewById(R.id.layout_register));
        tv_register_label = (TextView) (this.findViewById(R.id.tv_register_label));
        tv_register = (TextView) (this.findViewById(R.id.tv_register));
        button_login.setOnClickListener(this);
        button_login.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        imageView_delete_username.setOnClickListener(this);
        imageView_delete_username.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        imageView_delete_userPassword.setOnClickListener(this);
        imageView_delete_userPassword.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        tv_register.setOnClickListener(this);
        tv_register.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        // Touches on the window background or the scroll view hide the soft keyboard.
        getWindow().getDecorView().setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());
        scrollView = (ScrollView)(this.findViewById(R.id.scrollView));
        scrollView.setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());
        // Its click listener is attached in the LAUNCH case, where tapping it reveals scrollView
        // and hides this image.
        img_login = (ImageView)(this.findViewById(R.id.img_login));

    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.imageView_delete_username:
                editText_userName.setText("");
                break;
            case R.id.imageView_delete_userPassword:
                editText_userPassword.setText("");
                break;
            case R.id.button_login://用户点击了登陆按钮
                String strUserName = editText_userName.getText().toString().trim();
                // An empty trimmed phone number stops here with a centred toast and sends no
                // request; the password is checked the same way next.
                if(strUserName == null || strUserName.length() == 0){
                    Toast toast = Toast.makeText(this, getString(R.string.phone_number)+getString(R.string.app_no_null), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                String userPassword = editText_userPassword.getText().toString().trim();
                if(userPassword == null || userPassword.length() == 0){
                    Toast toast = Toast.makeText(this, getString(R.string.login_password)+getString(R.string.app_no_null), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                // Values are trimmed; for example " 138 " is sent as "138" under both username and
                // sname.
                RequestParams params = new RequestParams();
                params.put("username", strUserName);
                mainApplication.logUtil.d("username:" + strUserName);
                params.put("pass", userPassword);

                params.put("sname",strUserName);
                mainApplication.logUtil.d("sname:"+strUserName);
                params.put("phone",1);
                mainApplication.logUtil.d("phone:1");
                params.put("phone_type",1);//手机类型
                mainApplication.logUtil.d("phone_type:1");
                // A login is sent only once mainApplication.clientid is non-null; until then each
                // tap just shows the wait toast, and the user can tap again.
                if(mainApplication.clientid != null){
                    params.put("pushid",mainApplication.clientid);
                    mainApplication.logUtil.d("pushid:"+mainApplication.clientid);
                    ServerAPI.post(this, "LoginReg/login"
                            , params
                            , AsyncHttpResponseHandler_LoginReg_login.class
                            , null);
                }else {
                    Toast toast = Toast.makeText(this
                            , getString(R.string.just_a_minute)
                            , Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.tv_register://用户点击了注册
                // Opens RegisterActivity for a result; onActivityResult matches it through
                // RegisterActivity.REQUEST_CODE.
                mainApplication.startActivityForResult(LoginActivity.this,RegisterActivity.class,4,RegisterActivity.REQUEST_CODE,null);
                break;
        }
    }
    /**
     * Value compared with status only; it is separate from the handler's message codes even though
     * LOGIN_FAILED has the same number.
     */
    private static final int Check_for_updates_finish = 2;
    /**
     * Created in onCreate with the no-argument constructor, so it binds to the main thread's
     * looper and every case below may touch views.
     */
    private class LoginActivityHandler extends Handler{
        public static final int LOGIN_SUCCESS = 1;
        public static final int LOGIN_FAILED = 2;//登陆失败
        public static final int LAUNCH = 3;
        public static final int UPDATE_APK = 4;//更新APK
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case LAUNCH:
                    // Example: the check finishes at 4.2 s, so the poll at 3.5 s re-posts, and the
                    // one at 4.0 s re-posts again; the UI is built at 4.5 s.
                    if(status==Check_for_updates_finish){//如果检查更新完毕
                        init_UI();//初始化UI
                        initCache();
                        init_PushManager();
                        // Uses the application context, so the toast does not depend on this
                        // activity's window.
                        Toast toast = Toast.makeText(MainApplication.getMainApplication().getBaseContext()
                                ,MainApplication.getMainApplication().getString(R.string.app_loginApp)
                                ,Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        img_login.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                scrollView.setVisibility(View.VISIBLE);
                                img_login.setVisibility(View.GONE);
                            }
                        });
                    }else{//如果检查更新尚未完成，继续
                        // Re-posts itself every 500 ms with no upper limit, so the screen waits as
                        // long as status stays unset.
                        handler.sendEmptyMessageDelayed(LoginActivityHandler.LAUNCH, LoginActivity.LAUNCH_INIT_ITME);
                    }
                    break;
                case LOGIN_FAILED:
                    Toast.makeText(LoginActivity.this, getString(R.string.login_login_YZ_failure), Toast.LENGTH_LONG).show();
                    break;
                case LOGIN_SUCCESS:
                    // userInfo was set by the login callback just before LOGIN_SUCCESS was sent,
                    // so it is non-null here.
                    mainApplication.logUtil.d("mainApplication.userInfo.getName()" + mainApplication.userInfo.getName());
                    mainApplication.logUtil.d("mainApplication.userInfo.getUser_type()" + mainApplication.userInfo.getUser_type());
                    // Goes to MainActivity with the flags 2 and true passed through to
                    // MainApplication.startActivity.
                    mainApplication.startActivity(LoginActivity.this,MainActivity.class,2,true,null);
                    break;
                case Config_project.APP_GET_SERVER_DATA_EXCEPTION://获取服务器数据异常
                    Toast.makeText(LoginActivity.this, LoginActivity.this.getString(R.string.app_getServerDataException), Toast.LENGTH_LONG).show();
                    break;
                case Config_project.APP_CONNECT_SERVER_EXCEPTION://连接服务器异常
                    Toast toast = Toast.makeText(MainApplication.getMainApplication().getBaseContext()
                            , MainApplication.getMainApplication().getString(R.string.app_connectServerDataException)
                            , Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case UPDATE_APK: {//更新APK
                    // The URL string placed in msg.obj by the version-check onSuccess.
                    String dowmloadUrl = (String) (msg.obj);//获取下载地址
                    //创建更新对话框并显示
                    updateAPKDialogFragment = UpdateAPKDialogFragment.newInstance(dowmloadUrl);
                    // commitAllowingStateLoss avoids an exception when the response arrives after
                    // the activity's state has been saved, such as while it is in the background.
                    getFragmentManager().beginTransaction().add(updateAPKDialogFragment
                            , UpdateAPKDialogFragment.class.getName()).commitAllowingStateLoss();
                }
                break;
            }
        }

    }
    /**
     * 检查更新回调
     */
    public class AsyncHttpResponseHandler_LoginReg_versionUpdate extends AsyncHttpResponseHandler{
        /**
         * Defaults to false, so the version check shows no progress dialog unless the setter is
         * called before the request starts.
         */
        private Boolean isShowProgressDialog = false;
        @Override
        public void onStart(){
            super.onStart();
            mainApplication.logUtil.d("onStart");
            if(isShowProgressDialog){
                // The add in onStart must be matched by the subtract in onFinish; both check the
                // same flag, so they stay paired.
                customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
            }
        }
        @Override
        public void onFinish(){
            mainApplication.logUtil.d("onFinish");
            if(isShowProgressDialog && customProgressDialog != null){
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            // onFinish runs after both success and failure, so any outcome, including a parse
            // error, ends the LAUNCH polling.
            status = Check_for_updates_finish;//表示检查更新完毕
            super.onFinish();
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(responseBody));
            Message msg = new Message();
            // A non-200 code becomes APP_GET_SERVER_DATA_EXCEPTION; a 200 response yields
            // UPDATE_APK only when its parse succeeds.
            if(statusCode== 200){
                mainApplication.logUtil.d("arg0==200");
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    JSONObject jsonObject_status = jsonObject.getJSONObject("status");
                    // A status code other than 10100 leads on to the data.url lookup; with 10100,
                    // no UPDATE_APK message is built.
                    if(jsonObject_status != null && jsonObject_status.getInt("code") != 10100){
                        // org.json getJSONObject and getString throw JSONException when a key is
                        // missing; the catch below then leaves msg.what at its default of 0.
                        JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                        if(jsonObject_data != null){
                            String url = jsonObject_data.getString("url");
                            //通过handler处理下载APK
                            msg.obj = url;
                            msg.what = LoginActivityHandler.UPDATE_APK;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                mainApplication.logUtil.d("arg0!=200");
                msg.what = Config_project.APP_GET_SERVER_DATA_EXCEPTION;
            }
            // Sent on every path, including with what still 0 when no case above set it.
            handler.sendMessage(msg);
        }
        @Override
        public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
            mainApplication.logUtil.d(getClass().getName()+".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + error.toString());
            Message msg = new Message();
            // Connection failures become a toast through the handler, and onFinish still runs
            // afterwards to release LAUNCH.
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
        /**
         * Must be called before the request starts to take effect, because onStart reads the flag.
         */
        public void setIsShowProgressDialog(Boolean isShowProgressDialog) {
            this.isShowProgressDialog = isShowProgressDialog;
        }
    }
    /**
     * 登陆回调
     */
    public class AsyncHttpResponseHandler_LoginReg_login extends AsyncHttpResponseHandler {
        @Override
        public void onStart(){
            super.onStart();
            // A null check is needed because onDestroy clears customProgressDialog while a request
            // may still be in flight.
            if(customProgressDialog != null){
                customProgressDialog.iLoadingTypeCount_Add(R.string.login_login_YZ);
            }
        }
        @Override
        public void onFinish(){
            if(customProgressDialog != null){
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
            mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");
            if(statusCode == 200){
                mainApplication.logUtil.d("arg0==200");
                // Parses the body into UserInfo through DataUtil, passing user_share and the
                // USER_DETAIL key; a null result shows nothing to the user.
                UserInfo userInfo = (UserInfo) DataUtil.getInstance().getBean_fromResult(responseBody,UserInfo.class,null,user_share,FinalVariables.USER_DETAIL);
                mainApplication.userInfo = userInfo;
                if(mainApplication.userInfo != null){
                    // Only accounts whose user_type equals "1" proceed; any other type gets the
                    // invalid-user toast and is not saved.
                    if("1".equals(mainApplication.userInfo.getUser_type())){
                        // Re-reads the fields at response time, so edits made while the request
                        // was running are what gets stored.
                        mainApplication.saveUser(user_share,editText_userName.getText().toString().trim(),editText_userPassword.getText().toString().trim());
                        Message msg = new Message();
                        msg.what = LoginActivityHandler.LOGIN_SUCCESS;
                        handler.sendMessage(msg);
                    }else {
                        Toast toast = Toast.makeText(MainApplication.getMainApplication().getBaseContext()
                                , MainApplication.getMainApplication().getString(R.string.invalid_user)
                                , Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }else{
                mainApplication.logUtil.d("arg0!=200");
                Message msg = new Message();
                // A non-200 status is reported as a login failure through the handler rather than
                // as a connection error.
                msg.what = LoginActivityHandler.LOGIN_FAILED;
                handler.sendMessage(msg);
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
            mainApplication.logUtil.d(getClass().getName()+".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + error.toString());
            Message msg = new Message();
            // Uses the same connection-error toast as the version check.
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }
    }

}
