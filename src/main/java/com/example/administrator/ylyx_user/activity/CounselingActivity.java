/*
 * Shows a paged, pull-to-refresh list of health news for one doctor passed in the launching
 * intent, and lets the user open an item or start a consultation with that doctor. onCreate loads
 * the first page with a progress dialog, and pull-down and pull-up send the same
 * "Healthcenter/showHealthyNews" request with ParamInfo flags named after the response handler's
 * fields. The response handler changes the shared lstNewsInfoBean and page, then posts a message
 * to CounselingActivityHandler, which refreshes the adapter, ends the refresh animation or shows a
 * toast. The adapter holds the same list instance, so notifyDataSetChanged is what makes each
 * change visible.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.adapter.CounselingListViewAdapter;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;
import com.example.administrator.ylyx_user.beans.NewsInfoBean;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

public class CounselingActivity extends Activity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Public so the inner response handler can raise and lower its loading count; it is nulled in
	 * onDestroy, which onFinish checks for.
	 */
	public CustomProgressDialog customProgressDialog;
	private MainApplication mainApplication;
	private CounselingActivityHandler handler;
	
	private ImageView img_title_left;
	private LinearLayout layout_submit;
	private PullToRefreshListView listView_counseling;
	private CounselingListViewAdapter counselingListViewAdapter;
	
	private DoctorInfoBean doctorInfoBean;
	/**
	 * The one list instance given to the adapter; every load mutates it in place and never
	 * replaces it, or the adapter would keep showing the old list.
	 */
	private ArrayList<NewsInfoBean> lstNewsInfoBean;
	/**
	 * Next page to ask for on pull-up, starting at 1; only a non-empty append raises it, so the
	 * first load of 20 items moves it to 2 and the next pull-up asks for page 2.
	 */
	private int page = 1;
	/**
	 * Page size sent as "count" on every request.
	 */
	private int count = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy so ExitActivity's list holds only live
		// activities.
		ExitActivity.getInstance().addActivity(this);
		setContentView(R.layout.activity_counseling);
		
		// 获取应用程序入口类
		mainApplication = MainApplication.getMainApplication();
		
		customProgressDialog = new CustomProgressDialog(this);
		// 设置Handle 接收网络请求数据
		handler = new CounselingActivityHandler();
		// Must exist before init_UI, because the adapter is built around this instance.
		if (lstNewsInfoBean == null) {
			lstNewsInfoBean = new ArrayList<NewsInfoBean>();
		}
		
		init_UI();
		
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// Extras use the bean's class name as the key, the same convention used for
				// NewsInfoBean below.
				doctorInfoBean = (DoctorInfoBean) bundle.getSerializable(DoctorInfoBean.class.getName());
			}
		}
		// With no doctor passed, no request is sent and the list stays empty.
		if (doctorInfoBean != null) {
			RequestParams params = new RequestParams();
			params.put("rand", mainApplication.userInfo.getRand());
			params.put("doctor_id", doctorInfoBean.getPlayer_id());
			mainApplication.logUtil.d("doctor_id:"+doctorInfoBean.getPlayer_id());
			params.put("count", count);
			mainApplication.logUtil.d("count:"+count);
			params.put("page", page);
			mainApplication.logUtil.d("page:"+page);
			params.put("type", 2);
			mainApplication.logUtil.d("type:2");
			
			ArrayList<ServerAPI.ParamInfo> lstParamInfo = new ArrayList<ServerAPI.ParamInfo>();
			// Neither top nor bottom add, so the response is appended and posted as
			// UPDATE_LISTVIEW, with the progress dialog shown for this first load.
			ServerAPI.ParamInfo paramInfo = new ServerAPI.ParamInfo("isTopAdd", false);
			lstParamInfo.add(paramInfo);
			ServerAPI.ParamInfo paramInfo1 = new ServerAPI.ParamInfo("isBottomAdd", false);
			lstParamInfo.add(paramInfo1);
			ServerAPI.ParamInfo paramInfo2 = new ServerAPI.ParamInfo("isShowProgressDialog", true);
			lstParamInfo.add(paramInfo2);
			ServerAPI.post(CounselingActivity.this, "Healthcenter/showHealthyNews", 
					params, AsyncHttpResponseHandler_Healthcenter_showHealthyNews.class, lstParamInfo);
			
			// The title suffix comes from the application's doctorInfoBean_private, not from the
			// doctor in the intent, and is added only when a doctor was passed.
			if(mainApplication.doctorInfoBean_private != null){
				TextView tv_title = (TextView)findViewById(R.id.tv_title);
				tv_title.setText(tv_title.getText().toString().trim() + "·" +mainApplication.doctorInfoBean_private.getName());
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		ExitActivity.getInstance().removeActivity(this);
		// Dismiss a dialog still showing so it does not outlive the activity's window.
		if (customProgressDialog != null) {
			if (customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
				mainApplication.logUtil.d("customProgressDialog.dismiss()");
			}
		}
		customProgressDialog = null;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back and the title's left image both end the activity the same way, with RESULT_CANCELED
		// and no data.
		mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.img_title_left:
			mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
			break;

		case R.id.layout_submit:
			// Consultation needs a doctor; its id and name are passed under the talks_user_* keys.
			if(doctorInfoBean != null){
				bundle = new Bundle();
				bundle.putString("talks_user_id", doctorInfoBean.getPlayer_id());
				bundle.putString("talks_user_name", doctorInfoBean.getName());
				mainApplication.startActivity(this, ConsultActivity.class, 4, false, bundle);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Request 1 returns an edited item and its list index; -1 means there is nothing
				// to replace, otherwise the item is swapped in place and the adapter refreshed.
				int set_lstIndex = data.getIntExtra("set_lstIndex", -1);
				if(set_lstIndex != -1){
					NewsInfoBean newsInfoBean = (NewsInfoBean) data.getSerializableExtra(NewsInfoBean.class.getName());
					lstNewsInfoBean.set(set_lstIndex, newsInfoBean);
					counselingListViewAdapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}
	}
	
	private void init_UI(){
		img_title_left = (ImageView)findViewById(R.id.img_title_left);
		img_title_left.setOnClickListener(this);
		img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		layout_submit = (LinearLayout)findViewById(R.id.layout_submit);
		layout_submit.setOnClickListener(this);
		layout_submit.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		
		listView_counseling = (PullToRefreshListView)findViewById(R.id.listView_counseling);
		init_listView_counseling();
	}
	
	private void init_listView_counseling(){
		counselingListViewAdapter = new CounselingListViewAdapter(this, lstNewsInfoBean);
		listView_counseling.setAdapter(counselingListViewAdapter);
		listView_counseling.setOnRefreshListener(this);
		listView_counseling.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mainApplication.logUtil.d("lstNewsInfoBean.size():"+lstNewsInfoBean.size());
				// Looks the item up by id rather than position, so this relies on the adapter's
				// item ids matching list indexes.
				NewsInfoBean newsInfoBean = lstNewsInfoBean.get((int)id);
				Bundle bundle = new Bundle();
				bundle.putSerializable(NewsInfoBean.class.getName(), newsInfoBean);
				mainApplication.startActivity(CounselingActivity.this, HealthInfoDetailsActivity.class, 
						4, false, bundle);
			}
		});
	}
	
	/**
	 * Created in onCreate on the main thread, so every case below runs there and may touch views.
	 */
	private class CounselingActivityHandler extends Handler {
		
		public static final int UPDATE_LISTVIEW_ADD_TOP = 1;
		public static final int UPDATE_LISTVIEW_ADD_BUTTOM = 2;
		public static final int UPDATE_LISTVIEW = 3;

		@Override
		public void handleMessage(Message msg) {
			mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
			switch (msg.what) {
			case UPDATE_LISTVIEW_ADD_TOP:
				// arg1 1 means the response added nothing, so a toast is shown instead of a
				// refresh; either way the pull indicator is ended.
				if(msg.arg1 == 1){
					Toast toast = Toast.makeText(CounselingActivity.this,
							getString(R.string.app_no_newest_data), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, 100);
					toast.show();
				}
				else{
					counselingListViewAdapter.notifyDataSetChanged();
				}
				listView_counseling.onRefreshComplete();
				break;
			case UPDATE_LISTVIEW_ADD_BUTTOM:
				if(msg.arg1 == 1){
					Toast toast = Toast.makeText(CounselingActivity.this,
							getString(R.string.app_list_noMoreData), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.BOTTOM, 0, 100);
					toast.show();
				}
				else{
					counselingListViewAdapter.notifyDataSetChanged();
				}
				listView_counseling.onRefreshComplete();
				break;
			// Plain first load: there is no pull animation to end.
			case UPDATE_LISTVIEW:
				counselingListViewAdapter.notifyDataSetChanged();
				break;
			// Posted by onFailure; list and page are left unchanged and any pull animation is
			// stopped.
			case Config_project.APP_CONNECT_SERVER_EXCEPTION:
				Toast toast = Toast.makeText(CounselingActivity.this,
						getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				listView_counseling.onRefreshComplete();
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		RequestParams params = new RequestParams();
		params.put("rand", mainApplication.userInfo.getRand());
		params.put("doctor_id", doctorInfoBean.getPlayer_id());
		mainApplication.logUtil.d("doctor_id:"+doctorInfoBean.getPlayer_id());
		params.put("count", count);
		mainApplication.logUtil.d("count:"+count);
		// Always page 1, and page is not reset, so later pull-ups still continue from where
		// appends left off.
		params.put("page", 1);
		mainApplication.logUtil.d("page:1");
		params.put("type", 2);
		mainApplication.logUtil.d("type:2");
		
		ArrayList<ServerAPI.ParamInfo> lstParamInfo = new ArrayList<ServerAPI.ParamInfo>();
		// Pull-down asks for page 1 and keeps only items newer than the list head.
		ServerAPI.ParamInfo paramInfo = new ServerAPI.ParamInfo("isTopAdd", true);
		lstParamInfo.add(paramInfo);
		ServerAPI.ParamInfo paramInfo1 = new ServerAPI.ParamInfo("isBottomAdd", false);
		lstParamInfo.add(paramInfo1);
		// No dialog here, since the pull indicator already shows progress.
		ServerAPI.ParamInfo paramInfo2 = new ServerAPI.ParamInfo("isShowProgressDialog", false);
		lstParamInfo.add(paramInfo2);
		ServerAPI.post(CounselingActivity.this, "Healthcenter/showHealthyNews", 
				params, AsyncHttpResponseHandler_Healthcenter_showHealthyNews.class, lstParamInfo);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		RequestParams params = new RequestParams();
		params.put("rand", mainApplication.userInfo.getRand());
		params.put("doctor_id", doctorInfoBean.getPlayer_id());
		mainApplication.logUtil.d("doctor_id:"+doctorInfoBean.getPlayer_id());
		params.put("count", count);
		mainApplication.logUtil.d("count:"+count);
		// Asks for the next unfetched page; a success appends it and raises page.
		params.put("page", page);
		mainApplication.logUtil.d("page:"+page);
		params.put("type", 2);
		mainApplication.logUtil.d("type:2");
		
		ArrayList<ServerAPI.ParamInfo> lstParamInfo = new ArrayList<ServerAPI.ParamInfo>();
		ServerAPI.ParamInfo paramInfo = new ServerAPI.ParamInfo("isTopAdd", false);
		lstParamInfo.add(paramInfo);
		ServerAPI.ParamInfo paramInfo1 = new ServerAPI.ParamInfo("isBottomAdd", true);
		lstParamInfo.add(paramInfo1);
		ServerAPI.ParamInfo paramInfo2 = new ServerAPI.ParamInfo("isShowProgressDialog", false);
		lstParamInfo.add(paramInfo2);
		ServerAPI.post(CounselingActivity.this, "Healthcenter/showHealthyNews", 
				params, AsyncHttpResponseHandler_Healthcenter_showHealthyNews.class, lstParamInfo);
	}
	
	/**
	 * Response callback for all three loads; the three flags pick between prepending, appending
	 * and which message to post.
	 */
	public class AsyncHttpResponseHandler_Healthcenter_showHealthyNews extends AsyncHttpResponseHandler{
		
		private Boolean isTopAdd = false;
		private Boolean isBottomAdd = false;
		private Boolean isShowProgressDialog = true;
		
		public void setIsTopAdd(Boolean isTopAdd){
			this.isTopAdd = isTopAdd;
		}
		
		public void setIsBottomAdd(Boolean isBottomAdd){
			this.isBottomAdd = isBottomAdd;
		}
		
		public void setIsShowProgressDialog(Boolean isShowProgressDialog){
			this.isShowProgressDialog = isShowProgressDialog;
		}

		@Override
		public void onStart() {
			super.onStart();
			mainApplication.logUtil.d("onStart");
			// Raises the dialog's loading count; onFinish lowers it under the same flag, so the
			// calls stay paired.
			if(isShowProgressDialog){
				customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_loading);
			}
		}

		@Override
		public void onFinish() {
			mainApplication.logUtil.d("onFinish");
			if(isShowProgressDialog && customProgressDialog != null){
				customProgressDialog.iLoadingTypeCount_subtract();
			}
			super.onFinish();
		}
		
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			mainApplication.logUtil.d(getClass().getName()+".onSuccess()");
			mainApplication.logUtil.d("new String(arg2)"+new String(arg2));
			// Any other status posts no message, so nothing in the UI changes.
			if(arg0==200){
				mainApplication.logUtil.d("arg0==200");

				DataUtil.getInstance().getResultInfo(arg2);
				
				// Gson needs a TypeToken to keep the generic element type when parsing the list.
				Type type = new TypeToken<ArrayList<NewsInfoBean>>(){}.getType();
				ArrayList<NewsInfoBean> lstNewsInfoBean_current = 
						(ArrayList<NewsInfoBean>) DataUtil.getInstance().getBean_fromResult(arg2, type);
				mainApplication.logUtil.d("lstNewsInfoBean_current:"+lstNewsInfoBean_current);
				mainApplication.logUtil.d("lstNewsInfoBean:"+lstNewsInfoBean);
				
				Message msg = new Message();
				if(lstNewsInfoBean_current != null && lstNewsInfoBean_current.size() > 0){
					if(isTopAdd){
						// Prepend only items newer than the current first item
						Boolean isHasNewData = false;
						// Walks the response from last to first and compares each item with the
						// current head, which moves after each insert. With head id 10 and
						// response ids 12, 11, 10, 9: 9 and 10 are skipped, 11 is inserted, then
						// 12 beats the new head 11, giving 12, 11, 10. On an empty list every item
						// is inserted and the response order is kept.
						for(int i = lstNewsInfoBean_current.size() -1 ; i >= 0; i--){
							// Ids are parsed with Integer.valueOf, so a non-numeric id throws
							// NumberFormatException.
							if(lstNewsInfoBean.isEmpty()
									|| Integer.valueOf(lstNewsInfoBean_current.get(i).getId()).intValue() > 
									Integer.valueOf(lstNewsInfoBean.get(0).getId()).intValue()){
								lstNewsInfoBean.add(0,lstNewsInfoBean_current.get(i));
								isHasNewData = true;
							}
						}
						if(!isHasNewData){
							msg.arg1 = 1;
						}
					}
					else{
						// Both the first load and pull-up append and advance page.
						lstNewsInfoBean.addAll(lstNewsInfoBean_current);
						page++;
					}
				}
				else{
					// A null or empty response is reported as no data for both pull directions;
					// for the plain load arg1 is ignored.
					msg.arg1 = 1;
				}
				// isTopAdd is checked first, so it wins if both flags are set.
				if(isTopAdd){
					msg.what = CounselingActivityHandler.UPDATE_LISTVIEW_ADD_TOP;
				}
				else if(isBottomAdd){
					msg.what = CounselingActivityHandler.UPDATE_LISTVIEW_ADD_BUTTOM;
				}
				else{
					msg.what = CounselingActivityHandler.UPDATE_LISTVIEW;
				}
				handler.sendMessage(msg);
			}
			else{
				mainApplication.logUtil.d("arg0!=200");
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			mainApplication.logUtil.d(getClass().getName()+".onFailure()");
			mainApplication.logUtil.d("Throwable1:" + arg3.toString());
			// Any failure posts the connection-error message, which toasts and ends a running
			// pull.
			Message msg = new Message();
			msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
			handler.sendMessage(msg);
		}
		
	}
	
}
