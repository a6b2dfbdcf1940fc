/*
 * Runs the sign-up screen: it checks the typed phone number, password, password confirmation,
 * captcha and agreement box, then posts LoginReg/register, and a captcha button posts
 * LoginReg/messageSend with the phone number. The three AsyncHttpResponseHandler subclasses turn
 * replies into Message codes for RegisterActivityHandler, which runs on the main thread. A
 * successful register reply triggers a LoginReg/login post built from the same fields. A
 * successful login finishes every activity tracked by ExitActivity and opens MainActivity. Each
 * request raises the shared CustomProgressDialog's loading count in onStart and lowers it in
 * onFinish, and the callbacks read the EditText fields and user_share again when the reply
 * arrives.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.LoginRegMessageSend;
import com.example.administrator.ylyx_user.beans.LoginRegRegister;
import com.example.administrator.ylyx_user.beans.UserInfo;
import com.example.administrator.ylyx_user.common.FinalVariables;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 注册
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * 请求码-注册
	 */
	public static final int REQUEST_CODE = 1;

	// 应用程序
	private MainApplication mainApplication = null;
	// 控制器
	private RegisterActivityHandler handler;
	// 自定义对话框
	private CustomProgressDialog customProgressDialog;
	// UI
	private ImageView login_img, imageView_delete_username,
			imageView_delete_userPassword,
			imageView_delete_userPassword_confirm;
	/**
	 * These fields are read twice: once when a request is built, and again inside the reply
	 * callbacks when credentials are saved and the follow-up login is posted.
	 */
	private EditText editText_userName, editText_userPassword,
			editText_userPassword_confirm, editText_captcha;
	private Button button_register, button_get_captcha;
	/**
	 * 同意说明勾选框
	 */
	private CheckBox cbx_agreement;
	private ViewGroup layout_register, layout_login;
	/**
	 * 说明
	 */
	private TextView tv_agreement, tv_login_label, tv_login;
	// 缓存
	private SharedPreferences user_share;
	// 基本数据
	private LoginRegRegister loginRegRegister;
	/**
	 * Holds the randnumber from the latest LoginReg/messageSend reply, or null when that reply
	 * could not be parsed into a LoginRegMessageSend.
	 */
	private String randnumber_last;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets finishAllActivity in the LOGIN_SUCCESS case close this screen
		// together with the rest of the stack.
		ExitActivity.getInstance().addActivity(this);
		// 加载应用程序布局
		setContentView(R.layout.activity_register);
		// 应用程序
		mainApplication = MainApplication.getMainApplication();
		// Logs the application instance, which every later callback uses through
		// mainApplication.logUtil.
		Log.d("RegisterActivity", "mainApplication:" + mainApplication);
		// 控制器
		handler = new RegisterActivityHandler();
		// 自定义对话框
		customProgressDialog = new CustomProgressDialog(this);

		// Views must be bound before initCache runs, and user_share must be set before any reply
		// callback reads it; replies only follow clicks, so both are ready in time.
		init_UI();
		// 初始化缓存
		initCache();

	}

	@Override
	protected void onDestroy() {
		mainApplication.logUtil.d("onDestroy");
		// Removing the activity keeps ExitActivity from holding on to a destroyed screen.
		ExitActivity.getInstance().removeActivity(this);

		// A dialog still showing when its activity is destroyed makes Android report a leaked
		// window, so it is dismissed first.
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
			mainApplication.logUtil.d("customProgressDialog.dismiss()");
		}
		// The onFinish callbacks check for null, so a request that completes after this point
		// skips the counter decrement.
		customProgressDialog = null;

		super.onDestroy();
	}

	/**
	 * 初始化缓存
	 */
	private void initCache() {
		user_share = getSharedPreferences(FinalVariables.USER_SHARE, MODE_PRIVATE);
	}

	/**
	 * 初始化用户界面
	 */
	private void init_UI() {
		login_img = (ImageView) findViewById(R.id.login_img);
		imageView_delete_username = (ImageView) findViewById(R.id.imageView_delete_username);
		imageView_delete_userPassword = (ImageView) findViewById(R.id.imageView_delete_userPassword);

		editText_userName = (EditText) findViewById(R.id.editText_userName);
		editText_userPassword = (EditText) findViewById(R.id.editText_userPassword);

		button_register = (Button) findViewById(R.id.button_register);

		layout_register = (ViewGroup) findViewById(R.id.layout_register);
		layout_login = (ViewGroup) findViewById(R.id.layout_login);
		tv_login_label = (TextView) findViewById(R.id.tv_login_label);
		tv_login = (TextView) findViewById(R.id.tv_login);
		editText_userPassword_confirm = (EditText) findViewById(R.id.editText_userPassword_confirm);
		editText_captcha = (EditText) findViewById(R.id.editText_captcha);
		imageView_delete_userPassword_confirm = (ImageView) findViewById(R.id.imageView_delete_userPassword_confirm);
		button_get_captcha = (Button) findViewById(R.id.button_get_captcha);
		cbx_agreement = (CheckBox) findViewById(R.id.cbx_agreement);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		
		tv_agreement.setOnClickListener(this);
		// The touch listener is added alongside the click listener and does not replace it, so the
		// tap still reaches onClick.
		tv_agreement.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

		button_register.setOnClickListener(this);
		button_register
				.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		button_get_captcha.setOnClickListener(this);
		button_get_captcha
				.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

		imageView_delete_username.setOnClickListener(this);
		imageView_delete_username
				.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		imageView_delete_userPassword.setOnClickListener(this);
		imageView_delete_userPassword
				.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		imageView_delete_userPassword_confirm.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_login.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());


		// The decor view only receives touches that no child consumes, so the scroll view gets its
		// own keyboard-hiding listener for taps over the form.
		getWindow().getDecorView().setOnTouchListener(
				new ViewUtil.OnTouchListener_softInput_hide());
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

		scrollView.setOnTouchListener(new ViewUtil.OnTouchListener_softInput_hide());
	}

	/**
	 * 注册
	 */
	private void loginRegRegister() {
		// Values are trimmed first, so a field holding only spaces fails the empty check.
		String strUserName = editText_userName.getText().toString().trim();
		if (strUserName == null || strUserName.length() == 0) {
			Toast.makeText(
					this,
					getString(R.string.phone_number)
							+ getString(R.string.app_no_null), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		String userPassword = editText_userPassword.getText().toString()
				.trim();
		if (userPassword == null || userPassword.length() == 0) {
			Toast.makeText(
					this,
					getString(R.string.login_password)
							+ getString(R.string.app_no_null), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		String userPassword_confirm = editText_userPassword_confirm.getText()
				.toString().trim();
		if (userPassword_confirm == null || userPassword_confirm.length() == 0) {
			Toast.makeText(
					this,
					getString(R.string.login_password_confirm)
							+ getString(R.string.app_no_null), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The comparison runs on trimmed text, so "abc " and "abc" count as equal.
		if (!userPassword.equals(userPassword_confirm)) {
			Toast.makeText(this,
					getString(R.string.login_userPassword_confirm_inconformity),
					Toast.LENGTH_SHORT).show();
			return;
		}

		String captcha = editText_captcha.getText().toString().trim();
		if (captcha == null || captcha.length() == 0) {
			Toast.makeText(this,
					getString(R.string.captcha)
							+ getString(R.string.app_no_null), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The checks run in a fixed order and the first failure shows one toast and returns, so
		// only one problem is reported per tap.
		if (!cbx_agreement.isChecked()) {
			Toast.makeText(this, getString(R.string.agreement),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The same trimmed phone number is sent as both username and sname, and phone and
		// user_type are fixed at 1.
		RequestParams params = new RequestParams();
		params.put("username", strUserName);
		mainApplication.logUtil.d("username:" + strUserName);
		params.put("pass", userPassword);
		// Only the password is masked in the log. The phone number and captcha are logged as
		// typed.
		mainApplication.logUtil.d("pass:***");
		params.put("smscode", captcha);
		mainApplication.logUtil.d("smscode:" + captcha);
		params.put("sname", strUserName);
		mainApplication.logUtil.d("sname:" + strUserName);
		params.put("phone", 1);
		mainApplication.logUtil.d("phone:1");
		params.put("user_type", 1);
		mainApplication.logUtil.d("user_type:" + 1);

		// Names AsyncHttpResponseHandler_LoginReg_register as the class that handles the reply.
		ServerAPI.post(this, "LoginReg/register",
				params, AsyncHttpResponseHandler_LoginReg_register.class, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_agreement:
			mainApplication.startActivity(this, AgreementInfoActivity.class, 4, false, null);
			break;
		case R.id.imageView_delete_username:
			editText_userName.setText("");
			break;
		case R.id.imageView_delete_userPassword:
			editText_userPassword.setText("");
			break;
		case R.id.imageView_delete_userPassword_confirm:
			editText_userPassword_confirm.setText("");
			break;
		case R.id.button_get_captcha:
			// Requesting a captcha needs only a non-empty phone number. No format or length check
			// is made before posting.
			String strUserName = editText_userName.getText().toString().trim();
			if (strUserName == null || strUserName.length() == 0) {
				Toast.makeText(
						this,
						getString(R.string.phone_number)
								+ getString(R.string.app_no_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			RequestParams params = new RequestParams();
			params.put("username", strUserName);
			mainApplication.logUtil.d("username:" + strUserName);

			ServerAPI.post(this, "LoginReg/messageSend",
					params, AsyncHttpResponseHandler_loginReg_messagesend.class,
					null);
			break;
		case R.id.button_register:
			mainApplication.logUtil.d("mainApplication:" + mainApplication);
			// All field validation happens inside loginRegRegister, so this case only delegates to
			// it.
			loginRegRegister();
			break;
		case R.id.tv_login:
			// Closes the screen with RESULT_CANCELED, so whoever opened it sees the sign-up as
			// abandoned.
			mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the no-argument Handler constructor in onCreate, so it is bound to the main
	 * looper and handleMessage runs on the UI thread.
	 */
	private class RegisterActivityHandler extends Handler {
		/**
		 * 注册成功
		 */
		public static final int LOGIN_REG_REGISTER_SUCCESS = 0X01;
		/**
		 * 注册失败
		 */
		public static final int LOGIN_REG_REGISTER_FAILED = 0X02;
		/**
		 * 信息发送
		 */
		public static final int LOGIN_REG_MESSAGESEND = 0X03;
		/**
		 * 登入成功
		 */
		public static final int LOGIN_SUCCESS = 0X04;
		/**
		 * 登入失败
		 */
		public static final int LOGIN_FAILED = 0X05;

		@Override
		public void handleMessage(Message msg) {
			// Config_project.APP_CONNECT_SERVER_EXCEPTION shares the same what space as the
			// constants above, so its value must not clash with 0x01 through 0x05.
			switch (msg.what) {
			case LOGIN_REG_REGISTER_SUCCESS:
				// The fields are re-read when the register reply arrives, so an edit made while
				// the request was pending changes what the login sends.
				String strUserName = editText_userName.getText().toString()
						.trim();
				String userPassword = editText_userPassword.getText()
						.toString().trim();

				RequestParams params = new RequestParams();
				params.put("username", strUserName);
				mainApplication.logUtil.d("username:" + strUserName);
				params.put("pass", userPassword);
				mainApplication.logUtil.d("pass:***");

				// The automatic login uses only username and pass. The captcha is needed only for
				// registration.
				ServerAPI.post(RegisterActivity.this,
						"LoginReg/login", params,
						AsyncHttpResponseHandler_LoginReg_login.class, null);
				break;
			case LOGIN_REG_REGISTER_FAILED:
				Toast.makeText(RegisterActivity.this,
						getString(R.string.login_login_YZ_failure),
						Toast.LENGTH_LONG).show();
				break;
			case LOGIN_SUCCESS:
				// The stack is cleared before MainActivity starts, so back navigation cannot
				// return to the login or register screens.
				ExitActivity.getInstance().finishAllActivity();
				mainApplication.startActivity(RegisterActivity.this,
						MainActivity.class, 2, true,
						null);
				break;
			case LOGIN_FAILED:
				Toast.makeText(RegisterActivity.this,
						getString(R.string.login_login_YZ_failure),
						Toast.LENGTH_LONG).show();
				break;
			case Config_project.APP_CONNECT_SERVER_EXCEPTION://数据异常
				// Built from the application context and centered, matching the toast the register
				// callback shows on success.
				Toast mToast = Toast.makeText(MainApplication.getMainApplication().getBaseContext(), MainApplication.getMainApplication().getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);			
				mToast.show();				
				break;					
			default:
				break;
			}
		}
	}

	/**
	 * 登入执行类
	 */
	public class AsyncHttpResponseHandler_LoginReg_login extends
			AsyncHttpResponseHandler {
		/**
		 * Each onStart adds one to the dialog's loading count, and the matching onFinish takes one
		 * away.
		 */
		@Override
		public void onStart() {
			super.onStart();
			customProgressDialog
					.iLoadingTypeCount_Add(R.string.login_login_YZ);
		}

		@Override
		public void onFinish() {
			// The dialog may already be null if the activity was destroyed before the reply came
			// back.
			if (customProgressDialog != null) {
				customProgressDialog.iLoadingTypeCount_subtract();
			}

			super.onFinish();
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");

			// Only 200 counts as success. Any other success status, for example 201, is sent as
			// LOGIN_FAILED.
			if (arg0 == 200) {// 200：获取数据成功
				mainApplication.logUtil.d("arg0==200");
				mainApplication.userInfo = (UserInfo) DataUtil.getInstance()
						.getBean_fromResult(arg2, UserInfo.class, null,
								user_share, FinalVariables.USER_DETAIL);

				// If the body cannot be turned into a UserInfo, no message is sent and the user
				// gets no toast. Only onFinish then clears the loading state.
				if (mainApplication.userInfo != null) {
					// Credentials come from the fields at reply time, not from the values used in
					// the request.
					mainApplication.saveUser(user_share, editText_userName.getText().toString().trim(), editText_userPassword.getText()
							.toString().trim());

					Message msg = new Message();
					msg.what = RegisterActivityHandler.LOGIN_SUCCESS;
					handler.sendMessage(msg);
				}

			} else {
				mainApplication.logUtil.d("arg0!=200");
				Message msg = new Message();
				msg.what = RegisterActivityHandler.LOGIN_FAILED;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// Transport errors and non-success statuses end up here and are reported through the
			// shared server-exception toast.
			mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
			mainApplication.logUtil.d("Throwable1:" + arg3.toString());

			Message msg = new Message();
			msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 注册执行类
	 */
	public class AsyncHttpResponseHandler_LoginReg_register extends
			AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			// Logs the start of the register request, whose progress text is the commit string
			// rather than the login text.
			mainApplication.logUtil.d("onStart");
			customProgressDialog
					.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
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
			mainApplication.logUtil.d(getClass().getName() + ".onSuccess()");

			// A non-200 reply is only logged. The user sees no message and is left on the form.
			if (arg0 == 200) {// 200：获取数据成功
				mainApplication.logUtil.d("arg0==200");
				loginRegRegister = (LoginRegRegister) DataUtil.getInstance()
						.getBean_fromResult(arg2, LoginRegRegister.class, null,
								user_share, FinalVariables.USER_DETAIL);

				// A null bean means the reply could not be parsed, and nothing further happens.
				if (loginRegRegister != null) {
					// Credentials are saved before the automatic login, so they are stored even if
					// that login later fails.
					mainApplication.saveUser(user_share, editText_userName.getText().toString().trim(), editText_userPassword.getText()
							.toString().trim());
					
					Toast mToast = Toast.makeText(MainApplication.getMainApplication().getBaseContext(), MainApplication.getMainApplication().getString(R.string.register)+MainApplication.getMainApplication().getString(R.string.app_succeed), Toast.LENGTH_LONG);
					mToast.setGravity(Gravity.CENTER, 0, 0);			
					mToast.show();
						
					
					// Hands off to handleMessage, which posts the login request on the main
					// thread.
					Message msg = new Message();
					msg.what = RegisterActivityHandler.LOGIN_REG_REGISTER_SUCCESS;
					handler.sendMessage(msg);
				}

			} else {
				mainApplication.logUtil.d("arg0!=200");
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			// The same exception message as the login path is used, so the user cannot tell which
			// request failed.
			mainApplication.logUtil.d(getClass().getName() + ".onFailure()");
			mainApplication.logUtil.d("Throwable1:" + arg3.toString());

			Message msg = new Message();
			msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
			handler.sendMessage(msg);
		}
	}
	/**
	 * 验证码发送执行类
	 */
	public class AsyncHttpResponseHandler_loginReg_messagesend extends
			AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			mainApplication.logUtil.d("onStart");
			// The loading text for the captcha request differs from both the register and login
			// texts.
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

			// On a 200 reply the "captcha sent" toast appears even when the body does not parse
			// into a LoginRegMessageSend.
			if (arg0 == 200) {// 200：获取数据成功
				mainApplication.logUtil.d("arg0==200");
				LoginRegMessageSend loginRegMessageSend = (LoginRegMessageSend) DataUtil
						.getInstance().getBean_fromResult(arg2,
								LoginRegMessageSend.class);

				Toast mToast = Toast.makeText(
						RegisterActivity.this,
						getString(R.string.captcha)
								+ getString(R.string.app_post),
						Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
				// Guards against a null bean before reading getRandnumber, storing null instead.
				randnumber_last = loginRegMessageSend == null ? null
						: loginRegMessageSend.getRandnumber();
				// The LOGIN_REG_MESSAGESEND code goes to handleMessage, whose switch has no case
				// for it, so it falls through to default.
				Message msg = new Message();
				msg.what = RegisterActivityHandler.LOGIN_REG_MESSAGESEND;
				handler.sendMessage(msg);
			} else {
				mainApplication.logUtil.d("arg0!=200");
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			mainApplication.logUtil.d(getClass().getName() + " Failure");
			mainApplication.logUtil.d("Throwable1:" + arg3.toString());
			
			
			// A failed captcha request reports the same server-exception toast as the other two
			// requests.
			Message msg = new Message();
			msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
			handler.sendMessage(msg);
		}

	}
}
