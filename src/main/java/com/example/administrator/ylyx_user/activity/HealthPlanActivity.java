/*
 * Fetches and shows one health plan for the currently selected private doctor. onCreate reads a
 * DoctorInfoBean from the intent extras, and only if one is present it posts the user's rand and
 * the application-level doctor's id, with the inner response handler class, to ServerAPI.post. On
 * success the response is parsed into lstData_HealthyPlanBean and a message code is sent to
 * HealthPlanActivityHandler. That handler shows an error toast or calls update_UI. A counter on
 * the progress dialog goes up when the request starts and down when it finishes.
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
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;
import com.example.administrator.ylyx_user.beans.HealthyPlanBean;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 健康计划query
 * 
 * 接口名：Healthcenter/getHealthyplan 
 */

public class HealthPlanActivity extends Activity implements View.OnClickListener
{
	public CustomProgressDialog customProgressDialog;
	private HealthPlanActivityHandler handler;
	private MainApplication mainApplication;

	private DoctorInfoBean doctorInfoBean;
	/**
	 * Written by onSuccess before UPDATE_UI is sent; only element 0 is ever displayed.
	 */
	private ArrayList<HealthyPlanBean>lstData_HealthyPlanBean;

	private ScrollView scrollView;
	private TextView tv_health_plan_title;
	private TextView tv_health_plan_conten;
	private ImageView img_title_left;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ExitActivity.getInstance().addActivity(this);
		setContentView(R.layout.activity_health_plan);
		mainApplication = MainApplication.getMainApplication();
		customProgressDialog = new CustomProgressDialog(this);
		handler = new HealthPlanActivityHandler();

		init_UI();
		if (getIntent() != null)
		{
			Bundle bundle = getIntent().getExtras();
			if (bundle != null)
			{
				// The extras key is the bean's fully qualified class name, so the sender must
				// store it under the same key; in this class the bean is only used as a null check
				// that gates the request.
				doctorInfoBean = (DoctorInfoBean) bundle.getSerializable(DoctorInfoBean.class.getName());
			}
		}
		if(null!=doctorInfoBean)
		{
			RequestParams params = new RequestParams();
			params.put("rand", mainApplication.userInfo.getRand());
			mainApplication.logUtil.d("rand:"+mainApplication.userInfo.getRand());
			// The id sent comes from mainApplication.doctorInfoBean_private, not from the bean
			// read from the intent.
			params.put("doctor_id", mainApplication.doctorInfoBean_private.getPlayer_id());
			mainApplication.logUtil.d("doctor_id:"+mainApplication.doctorInfoBean_private.getPlayer_id());
			ServerAPI.post(this, "Healthcenter/getHealthyplan", params, AsyncHttpResponseHandler_Healthcenter_getHealthyplan.class, null);
		}

		// Appends "·" and the doctor's name to the layout's trimmed title, so a title T becomes
		// "T·name".
		if(null!=mainApplication.doctorInfoBean_private)
		{
			TextView tv_title=(TextView)findViewById(R.id.tv_title);
			tv_title.setText(tv_title.getText().toString().trim()+"·"+
					mainApplication.doctorInfoBean_private.getName());
		}
	}

	@Override
	protected void onDestroy()
	{
		ExitActivity.getInstance().removeActivity(this);
		if (customProgressDialog != null)
		{
			if (customProgressDialog.isShowing())
			{
				customProgressDialog.dismiss();
				mainApplication.logUtil.d("customProgressDialog.dismiss()");
			}
		}
		// Nulling lets onFinish, which checks for null, skip the decrement if the response arrives
		// after destruction.
		customProgressDialog = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// The back key and the title-left image both leave through this same finishActivity call
		// with RESULT_CANCELED.
		mainApplication.finishActivity(this,
				3, RESULT_CANCELED, null);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_title_left:
				mainApplication.finishActivity(this, 3,RESULT_CANCELED, null);
				break;

			default:
				break;
		}

	}

	/**
	 * 初始化UI
	 */
	private void init_UI()
	{
		img_title_left = (ImageView) findViewById(R.id.img_title_left);
		img_title_left.setOnClickListener(this);
		img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		tv_health_plan_title = (TextView) findViewById(R.id.tv_health_plan_title);
		tv_health_plan_conten = (TextView) findViewById(R.id.tv_health_plan_conten);

		// Cleared so the text views stay empty until a plan arrives.
		tv_health_plan_title.setText("");
		tv_health_plan_conten.setText("");
	}
	/**
	 * 更新UI
	 */
	private void update_UI()
	{
		/**
		 * 接口名：Healthcenter/getHealthyplan 
		 */
		if (null != lstData_HealthyPlanBean&&lstData_HealthyPlanBean.size() > 0)
		{
			tv_health_plan_title.setText( lstData_HealthyPlanBean.get(0).getPlan());
			// Server text marks line breaks as "(lineFeed)"; for example "a(lineFeed)b" is shown
			// as two lines.
			tv_health_plan_conten.setText( lstData_HealthyPlanBean.get(0).getText().replace("(lineFeed)","\n"));
		}
	}
	
	private class HealthPlanActivityHandler extends Handler
	{
		/**
		 * Must differ from the Config_project codes used as case labels, because duplicate case
		 * constants do not compile.
		 */
		public static final int UPDATE_UI = 3;

		@Override
		public void handleMessage(Message msg)
		{
			mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
			// The handler is created in onCreate on the main thread, so these cases run where
			// views and toasts may be used.
			switch (msg.what)
			{
				// network Exception
				case Config_project.APP_CONNECT_SERVER_EXCEPTION:
					// 当服务器或数据异常
					Toast toast = Toast.makeText(MainApplication.getMainApplication()
							.getBaseContext(), MainApplication.getMainApplication()
							.getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;

				// getServerData Exception
				case Config_project.APP_GET_SERVER_DATA_EXCEPTION:
					// 获取数据异常
					Toast.makeText(
							MainApplication.getMainApplication().getBaseContext(),
							HealthPlanActivity.this.getString(R.string.app_getServerDataException),
							Toast.LENGTH_LONG).show();
					break;
					
				case UPDATE_UI:
					update_UI();
					break;
			}
		}
	}
	
	public class AsyncHttpResponseHandler_Healthcenter_getHealthyplan extends
			AsyncHttpResponseHandler
	{
		/**
		 * Defaults to true; the setter lets a caller skip the dialog counter for this request, and
		 * onStart and onFinish read the same flag so add and subtract stay paired.
		 */
		private Boolean isShowProgressDialog = true;

		public void setIsShowProgressDialog(Boolean isShowProgressDialog)
		{
			this.isShowProgressDialog = isShowProgressDialog;
		}

		@Override
		public void onStart()
		{
			super.onStart();
			mainApplication.logUtil.d("onStart");
			if (isShowProgressDialog)
			{
				// The dialog counts outstanding loads, so each add here is matched by the subtract
				// in onFinish.
				customProgressDialog
						.iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
			}
		}

		@Override
		public void onFinish()
		{
			mainApplication.logUtil.d("onFinish");
			if (isShowProgressDialog && customProgressDialog != null)
			{
				customProgressDialog.iLoadingTypeCount_subtract();
			}
			super.onFinish();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,byte[] responseBody)
		{
			mainApplication.logUtil.d(getClass().getName()+".onSuccess()");

			mainApplication.logUtil.d("new String(arg2)"+new String(responseBody));
			
			// If the status is 200 but the parsed list is null or empty, what stays 0 and the
			// message is still sent; the handler acts on it only if one of its case values is 0.
			Message msg = new Message();
			if (statusCode == 200)
			{
				mainApplication.logUtil.d("arg0==200");
				Type type =new TypeToken<ArrayList<HealthyPlanBean>>() {}.getType();
				// The TypeToken carries the generic list type so DataUtil can parse the raw bytes
				// into HealthyPlanBean items.
				lstData_HealthyPlanBean =(ArrayList<HealthyPlanBean>) 
						DataUtil.getInstance().getBean_fromResult(responseBody,type);
				if (lstData_HealthyPlanBean != null&&lstData_HealthyPlanBean.size() > 0)
				{
					msg.what = HealthPlanActivityHandler.UPDATE_UI;
				}

			}
			else
			{
				// statusCode不正常时
				mainApplication.logUtil.d("arg0!=200");
				msg.what = Config_project.APP_GET_SERVER_DATA_EXCEPTION;
			}
			// The field is assigned before this send, so update_UI on the main thread reads the
			// freshly parsed list.
			handler.sendMessage(msg);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error)
		{

			mainApplication.logUtil.d(getClass().getName()+".onFailure()");
			mainApplication.logUtil.d("Throwable1:" + error.toString());

			Message msg = new Message();
			// Every failure callback, whatever the error, is reported as a server connection
			// exception.
			msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
			handler.sendMessage(msg);
		}
	}
}
