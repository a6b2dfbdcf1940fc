/*
 * Lets the user buy a service term from the doctor passed in the launching intent, then pay with
 * Alipay or UnionPay. Tapping submit reads the chosen pay channel and term, then posts rand,
 * doctor_id and money to one of two server endpoints. For Alipay, the response handler builds a
 * quoted order string, and pay_alipay appends the server signature and runs AliPay.pay on a worker
 * thread; the raw result goes back through BuyActivityHandler, which shows a result dialog. For
 * UnionPay, the response gives an order id that starts the UnionPay pay activity, whose result
 * comes back in onActivityResult. Both HTTP handlers share customProgressDialog and report
 * failures by sending code -2 to the handler.
 */
package com.example.administrator.ylyx_user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.app.sdk.AliPay;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.Alipay;
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;
import com.example.administrator.ylyx_user.beans.Order;
import com.example.administrator.ylyx_user.common.alipay.Result;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.URLEncoder;

import org.apache.http.Header;

public class BuyActivity extends Activity implements View.OnClickListener {
	/**
	 * Each request's onStart calls iLoadingTypeCount_Add and each onFinish calls
	 * iLoadingTypeCount_subtract on this dialog; onDestroy sets it to null, which is why the
	 * onFinish callbacks check for null first.
	 */
	public CustomProgressDialog customProgressDialog;
	public static final int requestCode = 10;

	private MainApplication mainApplication;
	/**
	 * Built in onCreate on the main thread, so messages sent from the Alipay worker thread run
	 * handleMessage on the UI thread, where dialogs and toasts can be shown.
	 */
	private BuyActivityHandler handler;
	/** 顶部返回 */
	private ImageView img_title_left;
	/** 注册协议同意选择框 */
	private CheckBox cbx_agreement;
	private TextView tv_agreement;
	private Button bt_submit;
	private ScrollView scrollView;

	private RadioGroup rg_registration_type;
	private RadioButton rb_service_type1;
	private RadioButton rb_service_type2;
	/**
	 * Starts at "12" to match the one-year button; the term listener switches it between "6" and
	 * "12".
	 */
	private String strMonth="12";

	private RadioGroup rg_pay_type;
	private RadioButton rb_pay_type1;
	private RadioButton rb_pay_type2;
	private TableRow tableRow_pay1;

	/**
	 * Read from the intent extras under the DoctorInfoBean class name; if it stays null, the
	 * submit button does nothing.
	 */
	private DoctorInfoBean doctorInfoBean;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitActivity.getInstance().addActivity(this);
		setContentView(R.layout.activity_buy);

		mainApplication = MainApplication.getMainApplication();
		customProgressDialog = new CustomProgressDialog(this);

		handler = new BuyActivityHandler();
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				doctorInfoBean = (DoctorInfoBean) bundle.getSerializable(DoctorInfoBean.class.getName());
			}

		}
		mainApplication.logUtil.d("doctorInfoBean:" + doctorInfoBean);

		// Must run after setContentView so findViewById can find the views, and after
		// mainApplication is set because the listeners log through it.
		init_UI();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init_UI() {

		img_title_left = (ImageView) findViewById(R.id.img_title_left);
		img_title_left.setOnClickListener(this);
		img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

		cbx_agreement = (CheckBox) findViewById(R.id.cbx_agreement);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(this);
		tv_agreement.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		bt_submit.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		// 购买类型
		rg_registration_type = (RadioGroup) findViewById(R.id.rg_registration_type);
		rb_service_type1 = (RadioButton) findViewById(R.id.rb_service_type1);// 半年
		rb_service_type2 = (RadioButton) findViewById(R.id.rb_service_type2);// 一年
		// The half-year button maps to "6" and the one-year button to "12"; any other id leaves
		// strMonth unchanged.
		rg_registration_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
					// 半年
					case R.id.rb_service_type1:
						mainApplication.logUtil.d("checkedId==radioButton1");
						strMonth="6";
						break;
					// 一年
					case R.id.rb_service_type2:
						mainApplication.logUtil.d("checkedId==radioButton1");
						strMonth="12";
						break;
				}

			}
		});

		// 支付方式
		rg_pay_type = (RadioGroup) findViewById(R.id.rg_pay_type);
		rb_pay_type1 = (RadioButton) findViewById(R.id.rb_pay_type1);// 支付宝支付
		rb_pay_type2 = (RadioButton) findViewById(R.id.rb_service_type2);// 银联支付
		// This listener only logs; the submit handler reads the checked pay button directly when
		// it is tapped.
		rg_pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					// 支付宝支付
					case R.id.rb_pay_type1:
						mainApplication.logUtil.d("checkedId==rb_pay_type1");
						break;
					case R.id.rb_pay_type2:
						mainApplication.logUtil.d("checkedId==rb_pay_type2");
						break;
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		ExitActivity.getInstance().removeActivity(this);
		// The dialog is dismissed while the activity still owns its window, and the field is then
		// cleared so later onFinish callbacks skip the counter.
		if ((customProgressDialog != null) && (customProgressDialog.isShowing())) {
			customProgressDialog.dismiss();
			mainApplication.logUtil.d("customProgressDialog.dismiss()");
		}
		customProgressDialog = null;

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back uses the same finishActivity call as the title back arrow, so both exits behave the
		// same way.
		mainApplication.finishActivity(BuyActivity.this, 3, 0, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_title_left:
				mainApplication.finishActivity(BuyActivity.this, 3, 0, null);
				break;

			case R.id.tv_agreement:

				mainApplication.startActivity(this, Agreement2InfoActivity.class, 4, false, null);
				break;

			case R.id.bt_submit:
				// The pay channel is read when submit is tapped; if neither pay button is checked,
				// nothing is sent.
				if (doctorInfoBean != null) {
					switch (rg_pay_type.getCheckedRadioButtonId()) {
						// 支付宝支付
						case R.id.rb_pay_type1:
							mainApplication.logUtil.d("onClick rb_pay_type1");
							getSignFromAPI();
							break;
						case R.id.rb_pay_type2:

							// On the UnionPay path, nothing is sent until the agreement box is
							// ticked; otherwise a toast is shown and the method returns.
							if (!cbx_agreement.isChecked()) {
								Toast.makeText(BuyActivity.this, getString(R.string.agreement1), Toast.LENGTH_SHORT).show();
								return;
							}

							RequestParams params = new RequestParams();
							params.put("rand", mainApplication.userInfo.getRand());
							mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());
							params.put("doctor_id", doctorInfoBean.getPlayer_id());
							mainApplication.logUtil.d("doctor_id:" + doctorInfoBean.getPlayer_id());

							// The amount follows the term: half-year sends money=3000 and one-year
							// sends money=4980. If no term is checked, money is left out.
							switch (rg_registration_type.getCheckedRadioButtonId()) {
								// 半年
								case R.id.rb_service_type1:
									params.put("money", 3000);
									mainApplication.logUtil.d("money:3000");
									break;
								// 一年
								case R.id.rb_service_type2:
									params.put("money", 4980);
									mainApplication.logUtil.d("money:4980");
									break;
							}

							// 银联支付
							ServerAPI.asyncHttpClient.post(BuyActivity.this, ServerAPI.getServerUrl() + "upacp_sdk_php/demo/gbk/back/Consume.php", params, new AsyncHttpResponseHandler_buy());
							break;
					}
				}

				break;
		}
	}

	/**
	 * 从服务器获取签名信息
	 */
	private void getSignFromAPI() {
		// Builds the same parameters as the UnionPay request: rand from the user info, doctor_id
		// from the bean's player id, and money from the term. For example, with one year checked
		// the body carries money=4980.
		RequestParams params = new RequestParams();
		params.put("rand", mainApplication.userInfo.getRand());
		mainApplication.logUtil.d("rand:" + mainApplication.userInfo.getRand());
		params.put("doctor_id", doctorInfoBean.getPlayer_id());
		mainApplication.logUtil.d("doctor_id:" + doctorInfoBean.getPlayer_id());

		switch (rg_registration_type.getCheckedRadioButtonId()) {
			// 半年
			case R.id.rb_service_type1:
				params.put("money", 3000);
				mainApplication.logUtil.d("money:3000");
				break;
			// 一年
			case R.id.rb_service_type2:
				params.put("money", 4980);
				mainApplication.logUtil.d("money:4980");
				break;
		}

		// AsyncHttpResponseHandler_Doctor_doalipay handles the reply, turns it into the order
		// string and calls pay_alipay.
		ServerAPI.asyncHttpClient.post(BuyActivity.this, ServerAPI.getServerUrl() + "index.php/api/Doctor/doalipay", params, new AsyncHttpResponseHandler_Doctor_doalipay());

	}

	/*
	 * 签名类型参数,不需要进行urlencode
	 */
	private String getSignType() {
		// This fragment goes last in the order string, after the signature.
		String str="sign_type=\"RSA\"";
		return str;
	}

	/**
	 * 支付宝支付
	 * 
	 * @param info
	 * @param sign
	 */
    private void pay_alipay(String info, String sign)
    {
        try {
        	mainApplication.logUtil.d("服务器返回 sign="+sign);
        	// The signature is URL-encoded before it is wrapped in quotes. The one-argument
        	// URLEncoder.encode uses the platform default charset.
        	sign = URLEncoder.encode(sign);
        	mainApplication.logUtil.d("服务器返回 encode后 sign_server="+sign);
        	// Example: info ending in it_b_pay="x" becomes ...it_b_pay="x"&sign="<encoded
        	// sign>"&sign_type="RSA".
        	final String orderInfo = info + "&sign=" + "\"" + sign + "\"&" + getSignType();
        	
        	mainApplication.logUtil.d("start pay");
            mainApplication.logUtil.d("info : " + orderInfo);
            // AliPay.pay returns the raw result string once its flow ends. That string is passed
            // to the handler as message pay_alipay, so parsing and the dialog run on the UI
            // thread.
            Thread  payThread = new Thread() {
                @SuppressWarnings("unused")
				public void run() {
                	 AliPay alipay = new AliPay(BuyActivity.this, handler);
                     String result = alipay.pay(orderInfo);
                     mainApplication.logUtil.d("result : " + result);
                        Message msg = new Message();
                        msg.what = BuyActivityHandler.pay_alipay;
                        msg.obj = result;
                        handler.sendMessage(msg);
                }
            };
            // 必须异步调用
            payThread.start();

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(BuyActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
        }

    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A returned intent with a pay_result extra is read as the UnionPay outcome; requestCode
		// and resultCode are not checked.
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */

		String payResult = data.getExtras().getString("pay_result");
		// These comparisons ignore case. Any other value leaves msg empty, and the dialog still
		// shows with an empty message.
		if (payResult.equalsIgnoreCase("success")) {
			msg = "支付成功！";
		} else if (payResult.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (payResult.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// This check is case-sensitive, so only an exact lowercase "success" opens
				// MainActivity when the dialog is closed.
				if (payResult.equals("success")) {
					mainApplication.startActivity(BuyActivity.this, MainActivity.class, 3, true, null);
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	@SuppressLint("HandlerLeak")
	private class BuyActivityHandler extends Handler {
		public static final int UPDATE_LISTVIEW_ADD_TOP = 1;
		public static final int UPDATE_LISTVIEW_ADD_BUTTOM = 2;
		public static final int UPDATE_LISTVIEW = 3;
		public static final int pay_alipay = 5;

		public void handleMessage(Message msg) {
			mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
			switch (msg.what) {
				case pay_alipay:

					// The raw AliPay.pay string is parsed into a status, a memo and a signature
					// flag; a status containing "9000" is treated as success here.
					Result result = new Result((String) msg.obj);
					mainApplication.logUtil.d(" msg.what=pay_alipay");
					result.parseResult();
					final String resultStatus = result.getResultStatus();
					mainApplication.logUtil.d("resultStatus:" + resultStatus);
					mainApplication.logUtil.d("result.isSignOk:" + result.isSignOk);
					mainApplication.logUtil.d("result.result:" + result.result);

					//提示框
					AlertDialog.Builder builder = new AlertDialog.Builder(BuyActivity.this);
					builder.setTitle("支付结果通知");
					if (resultStatus.contains("9000")) {
						builder.setMessage(getResources().getString(R.string.app_pay_success));
					} else {
						// On any other status, the parsed memo is shown, or the generic failure
						// text if the memo is null.
						if (result.memo != null) {
							builder.setMessage(result.memo);
						} else {
							builder.setMessage("支付失败");
						}
					}
					builder.setInverseBackgroundForced(true);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// resultStatus is final so this button listener can reuse it; only the
							// success status moves on to MainActivity.
							if (resultStatus.contains("9000")) {
								mainApplication.startActivity(BuyActivity.this, MainActivity.class, 3, true, null);

							}
							dialog.dismiss();
						}
					});
					builder.create().show();
					break;

				// Both HTTP onFailure callbacks send this code, which shows a long toast centred
				// on screen.
				case -2:
					Toast toast = Toast.makeText(BuyActivity.this, BuyActivity.this.getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;

			}
		}
	}
	
	/**
	 * Handles the UnionPay consume request made from onClick.
	 */
	public class AsyncHttpResponseHandler_buy extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
			mainApplication.logUtil.d("onStart");
			customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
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
			mainApplication.logUtil.d(this.getClass().getName() + ".onSuccess()");
			mainApplication.logUtil.d("new String(arg2)" + new String(arg2));
			// Only status 200 is parsed; any other status is only logged, and the user sees
			// nothing.
			if (arg0 == 200) {
				mainApplication.logUtil.d("arg0==200");
				// If the body can't be turned into an Order, the same data-error toast as code -2
				// is shown.
				Order order = (Order) DataUtil.getInstance().getBean_fromResult(arg2, Order.class);

				if (order != null) {
					mainApplication.logUtil.d("order.getOrderId():" + order.getOrderId());
					// Starts the UnionPay pay activity with the server's order id; its outcome
					// comes back through onActivityResult.
					UPPayAssistEx.startPayByJAR(BuyActivity.this, PayActivity.class, null, null, order.getOrderId(), "00");

				} else {
					Toast toast = Toast.makeText(BuyActivity.this, BuyActivity.this.getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				mainApplication.logUtil.d("arg0!=200");
			}

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			mainApplication.logUtil.d(this.getClass().getName() + ".onFailure()");
			mainApplication.logUtil.d("Throwable1:" + arg3.toString());
			// The failure goes through the handler so the toast logic stays in one place.
			Message msg = new Message();
			msg.what = -2;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Handles the doalipay request made by getSignFromAPI.
	 */
	public class AsyncHttpResponseHandler_Doctor_doalipay extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
			mainApplication.logUtil.d("onStart");
			customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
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
			mainApplication.logUtil.d(this.getClass().getName() + ".onSuccess()");
			mainApplication.logUtil.d("new String(arg2)" + new String(arg2));
			if (arg0 == 200) {
				mainApplication.logUtil.d("arg0==200");
				Alipay alipay = (Alipay) DataUtil.getInstance().getBean_fromResult(arg2, Alipay.class);

				// Both the parsed bean and its para_sort must be present; otherwise the data-error
				// toast is shown.
				if ((alipay != null) && (alipay.getPara_sort()!=null)) {
					StringBuilder sb=new StringBuilder();
					// Each field is written as key="value" and joined with &. Each later append
					// begins with the quote that closes the value before it. For example, partner
					// P and seller S give partner="P"&seller_id="S.
					sb.append("partner=\"" + alipay.getPara_sort().getPartner());
					sb.append("\"&seller_id=\"" + alipay.getPara_sort().getSeller_id());
					sb.append("\"&out_trade_no=\"").append( alipay.getPara_sort().getOut_trade_no());
					sb.append("\"&subject=\"").append( alipay.getPara_sort().getSubject());
					sb.append("\"&body=\"").append( alipay.getPara_sort().getBody());
					sb.append("\"&total_fee=\"").append( alipay.getPara_sort().getTotal_fee());
					sb.append("\"&notify_url=\"").append( alipay.getPara_sort().getNotify_url());
					sb.append("\"&service=\"").append( alipay.getPara_sort().getService());
					sb.append("\"&payment_type=\"").append( alipay.getPara_sort().getPayment_type());
					sb.append("\"&_input_charset=\"").append( alipay.getPara_sort().get_input_charset());
					sb.append("\"&it_b_pay=\"").append( alipay.getPara_sort().getIt_b_pay());
					// show_url is added only when it is non-null. The other fields are appended as
					// they are, so a null getter result becomes the text null.
					if (alipay.getPara_sort().getShow_url()!=null) {
						sb.append("\"&show_url=\"").append( alipay.getPara_sort().getShow_url());
					}
					// Closes the quote on the last value, so the string ends in a complete
					// key="value" pair before pay_alipay adds the signature.
					sb.append("\"");
					String info_ToAPI = sb.toString();
					// The server's signature goes with the string to pay_alipay, which encodes it
					// and appends it with the sign type.
					pay_alipay(info_ToAPI, alipay.getIsSgin());
				} else {
					Toast toast = Toast.makeText(BuyActivity.this, BuyActivity.this.getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				mainApplication.logUtil.d("arg0!=200");
			}

		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			mainApplication.logUtil.d(this.getClass().getName() + ".onFailure()");
			mainApplication.logUtil.d("Throwable1:" + arg3.toString());
			Message msg = new Message();
			msg.what = -2;
			handler.sendMessage(msg);
		}
	}

}
