/*
 * Lists stored push messages read from the local FinalDb table of GetuiMSG, newest first, and has
 * a button that opens the device calendar app. Rows are kept in lstData as maps with "time" and
 * "title" keys, which ToolMessageAdapter displays. The list is reloaded on pull-to-refresh, which
 * then posts a message to the inner Handler, and whenever the receiver registered on
 * mainApplication.lbm gets the "dataUpdeted_Getui" action. The receiver is registered in onCreate
 * and unregistered in onDestroy, so these updates arrive only while this activity exists.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.adapter.ToolMessageAdapter;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.GetuiMSG;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.tool.DateTool;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.FinalUtil;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class ToolActivity extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener {

	private ImageView img_title_left;
	private MainApplication mainApplication;
	private PullToRefreshListView listView_message;
	private ToolActivityHandler handler;
	public CustomProgressDialog customProgressDialog;
	/**
	 * Raw rows from the most recent database read, replaced on every reload.
	 */
	private List<GetuiMSG> getuiMSGList;
	private Button bt_submit;
	private ToolMessageAdapter toolMessageAdapter;
	
	/**
	 * Stays the same object for the activity's life: initData_lstData clears and refills it rather
	 * than replacing it, so the adapter built from it sees each reload.
	 */
	public ArrayList<HashMap<String,Object>> lstData;
	/**
	 * Broadcast广播
	 */
	private ToolActivityBroadcastReceiver toolActivityBroadcastReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitActivity.getInstance().addActivity(this);
		setContentView(R.layout.activity_tool);
		mainApplication = MainApplication.getMainApplication();
		MainApplication.getMainApplication().logUtil.d("MainApplication.getMainApplication().lbm"+MainApplication.getMainApplication().lbm);
		customProgressDialog = new CustomProgressDialog(ToolActivity.this);
		handler = new ToolActivityHandler();
		if(toolActivityBroadcastReceiver ==  null){
			toolActivityBroadcastReceiver = new ToolActivityBroadcastReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		// This action string must match exactly what the sender broadcasts, and onReceive checks
		// the same text.
		intentFilter.addAction(FinalUtil.dataUpdeted_Getui);
		mainApplication.lbm.registerReceiver(toolActivityBroadcastReceiver, intentFilter);
		init_UI();
		//动态显示姓名
		if(mainApplication.doctorInfoBean_private != null){
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText(tv_title.getText().toString().trim()+"·"+mainApplication.doctorInfoBean_private.getName());
		}
	}

	@Override
	protected void onDestroy() {
		ExitActivity.getInstance().removeActivity(this);
		if(customProgressDialog != null && customProgressDialog.isShowing()){
			customProgressDialog.dismiss();
			mainApplication.logUtil.d("customProgressDialog.dismiss()");
		}
		customProgressDialog = null;
		// Pairs with the registration in onCreate; without it lbm would keep a reference to this
		// receiver after the activity is gone.
		mainApplication.lbm.unregisterReceiver(toolActivityBroadcastReceiver);
		super.onDestroy();
	}

	//监听物理的返回键
	@Override
	public void onBackPressed() {
		mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_title_left://左上角返回
			mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
			break;
		case R.id.bt_submit:
			//打开系统日历
			try{
				Intent i = new Intent();
				ComponentName cn;
				// Build.VERSION.SDK is the API level as a string; at level 8 and above the
				// com.android.calendar package is targeted, below it com.google.android.calendar,
				// both with the same launch class.
				if (Integer.parseInt(Build.VERSION.SDK)>=8){
					cn = new ComponentName("com.android.calendar","com.android.calendar.LaunchActivity");
				}else{
					cn= new ComponentName("com.google.android.calendar","com.android.calendar.LaunchActivity");
				}
				i.setComponent(cn);
				startActivity(i);
			}catch(ActivityNotFoundException e){
				Log.e("ActivityNotFoundException",e.toString());
			}
			break;
		}
	}
	
	private void init_UI(){
		img_title_left = (ImageView)findViewById(R.id.img_title_left);
		img_title_left.setOnClickListener(this);
		img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		
		listView_message = (PullToRefreshListView)findViewById(R.id.listView_message);
		
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		bt_submit.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		init_listView_message();
	}

	private void init_listView_message(){
		mainApplication.logUtil.d("init_listView_message");
		
		// The data is loaded before the adapter is created, so the list shows stored messages at
		// once.
		initData_lstData();
		
		toolMessageAdapter = new ToolMessageAdapter(this,lstData);
		listView_message.setAdapter(toolMessageAdapter);
		listView_message.setOnRefreshListener(this);
	}
	
	//从数据库读取推送消息列表数据
	private void initData_lstData(){
		if(lstData == null){
			lstData = new ArrayList<HashMap<String,Object>>();
		}else{
			lstData.clear();
		}
		FinalDb db = FinalDb.create(mainApplication.getApplicationContext());
		// "time desc" puts the newest message first; a null result leaves lstData empty.
		getuiMSGList = db.findAll(GetuiMSG.class,"time desc");
		if(getuiMSGList != null){
		for (int i = 0; i < getuiMSGList.size(); i++) {
			HashMap<String,Object> map = new HashMap<String,Object>();
			// The stored time is formatted with mainApplication.df2, and the message content is
			// shown as the row title.
			map.put("time", DateTool.getDate(getuiMSGList.get(i).getTime(), mainApplication.df2));
			map.put("title", getuiMSGList.get(i).getContent());
			lstData.add(map);
			}
		}
	}

	@SuppressWarnings("unused")
	private Cursor getData(){
		ContentResolver cr = getContentResolver();
		Uri uri = CalendarContract.Events.CONTENT_URI;
		String selection = "calendar_id = 1 ";
		return cr.query(uri, null, selection, null, null);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// The reload runs on the UI thread before the message is posted; the message's arg1 is 0,
		// so the handler notifies the adapter and then ends the refresh.
		initData_lstData();
		Message msg = new Message();
		msg.what = ToolActivityHandler.UPDATE_LISTVIEW_ADD_TOP;
		handler.sendMessage(msg);
	}
	
	//Handler ToolActivity
		private class ToolActivityHandler extends Handler{
			public static final int UPDATE_LISTVIEW_ADD_TOP = 1;
			public static final int UPDATE_LISTVIEW_ADD_BUTTOM = 2;
			public static final int UPDATE_LISTVIEW = 3;
			
			@Override
			public void handleMessage(Message msg) {
				
				mainApplication.logUtil.d("handleMessage msg.what:"+msg.what);
				switch(msg.what){
				case UPDATE_LISTVIEW_ADD_TOP:
					//用来判断是否还有更多数据
					if(msg.arg1 == 1){
						Toast toast = Toast.makeText(ToolActivity.this,
								getString(R.string.app_list_noMoreData), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 0, 100);
						toast.show();
					}else{
						toolMessageAdapter.notifyDataSetChanged();
					}
					listView_message.onRefreshComplete();
					break;
					
				case UPDATE_LISTVIEW_ADD_BUTTOM:
					if(msg.arg1 == 1){//用来判断是否还有更多数据
						Toast toast = Toast.makeText(ToolActivity.this,
								getString(R.string.app_list_noMoreData), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.BOTTOM, 0, 100);
						toast.show();
					}else{
						toolMessageAdapter.notifyDataSetChanged();
					}
					listView_message.onRefreshComplete();
					break;

				// Redraws the rows only; there is no pull animation to end here.
				case UPDATE_LISTVIEW:
					toolMessageAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
		// 广播接收器
		public class ToolActivityBroadcastReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				mainApplication.logUtil.d("ToolActivityBroadcastReceiver onReceive intent.getAction():"+intent.getAction());
				if(intent.getAction().equals(FinalUtil.dataUpdeted_Getui)){
					//手动更新数据
					initData_lstData();
					toolMessageAdapter.notifyDataSetChanged();
				}
			}
		}
}
