/*
 * Shows the doctors found by a search, taken from a JSON string in the launching Intent that may
 * be one object or an array. onCreate creates the handler, Gson and dialog, then calls init_UI,
 * which parses the extra into lstDoctorInfoBean and binds it to the adapter. Tapping a row opens
 * DoctorDetailsActivity with request code 10 and the row's index, and the returned bean replaces
 * that entry. Pull gestures only post messages to the inner Handler, which refreshes the adapter
 * and ends the pull animation.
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.adapter.CollectDoctorListViewAdapter;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

//搜索医生结果
public class SearchDoctorActivity extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2{

    /**
     * Intent extra key under which the caller puts the doctor JSON.
     */
    public static final String STR_DATA_SEARCH_DOCTOR = "STR_DATA_SEARCH_DOCTOR";
	private ImageView img_title_left;
	private TextView tv_title;
	private MainApplication mainApplication;
	private PullToRefreshListView listView_collect_doctor;
	private CollectDoctorListViewAdapter collectDoctorListViewAdapter;
	private SearchDoctorActivityHandler handler;
	/**
	 * One list object shared by the adapter, the item click listener and onActivityResult; it
	 * is empty when the extra is absent or matches neither JSON shape.
	 */
	private ArrayList<DoctorInfoBean> lstDoctorInfoBean;
	public CustomProgressDialog customProgressDialog;
	Gson gson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitActivity.getInstance().addActivity(this);
		setContentView(R.layout.activity_collect_doctor);
		mainApplication = MainApplication.getMainApplication();
		customProgressDialog = new CustomProgressDialog(SearchDoctorActivity.this);
		// Created on the UI thread here, so handleMessage also runs there and may touch the list
		// view.
		handler = new SearchDoctorActivityHandler();
		gson = new Gson();
		// Must run after gson is created, since parsing uses it, and before the title change
		// below, because init_UI first sets the search-results text that the doctor's name is then
		// appended to.
		init_UI();
		//动态显示姓名
		if(mainApplication.doctorInfoBean_private != null) {
		tv_title = (TextView) findViewById(R.id.tv_title);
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
		}
	}
	
	private void init_UI(){
		img_title_left = (ImageView)findViewById(R.id.img_title_left);
		img_title_left.setOnClickListener(this);
		img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.app_search_results));
		
		listView_collect_doctor = (PullToRefreshListView)findViewById(R.id.listView_collect_doctor);
		init_listView_collect_doctor();
	}
	
	private void init_listView_collect_doctor(){
		
		String strData = getIntent().getStringExtra(STR_DATA_SEARCH_DOCTOR);
		mainApplication.logUtil.d("strData:"+strData);
		if(strData != null){
			// The shape is chosen only by the first and last characters: "{...}" becomes one
			// DoctorInfoBean added to a new list, "[...]" is read straight into a list, and text
			// with leading spaces fits neither branch and leaves the list empty.
			if(strData.startsWith("{") && strData.endsWith("}")){
				DoctorInfoBean doctorInfoBean = gson.fromJson(strData,DoctorInfoBean.class);
				if(doctorInfoBean != null){
					if(lstDoctorInfoBean == null){
						lstDoctorInfoBean = new ArrayList<DoctorInfoBean>();
					}
					lstDoctorInfoBean.add(doctorInfoBean);
				}
			}else if(strData != null && strData.startsWith("[") && strData.endsWith("]")){
				 // The TypeToken keeps the generic element type, so Gson builds DoctorInfoBean
				 // elements rather than generic maps.
				 lstDoctorInfoBean = gson.fromJson(strData,new TypeToken<ArrayList<DoctorInfoBean>>(){}.getType());
			}
		}
		if(lstDoctorInfoBean == null){
			lstDoctorInfoBean = new ArrayList<DoctorInfoBean>();
		}
		mainApplication.logUtil.d("lstDoctorInfoBean.toString():"+lstDoctorInfoBean.toString());
		// The adapter gets the same list object that onActivityResult later edits in place.
		collectDoctorListViewAdapter = new CollectDoctorListViewAdapter(this,lstDoctorInfoBean);
		listView_collect_doctor.setAdapter(collectDoctorListViewAdapter);
		
		listView_collect_doctor.setOnRefreshListener(this);
		listView_collect_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Position 0 is skipped, and the list index comes from id, not position; the same
				// index is sent as "lst_index" so the result can be put back in that slot, e.g. id
				// 2 leads to lstDoctorInfoBean.set(2, ...).
				if(position > 0){
					DoctorInfoBean doctorInfoBean = lstDoctorInfoBean.get((int)id);
		        	//医生详细信息界面
					Bundle bundle = new Bundle();
					bundle.putInt("lst_index", (int) id);
					bundle.putSerializable(DoctorInfoBean.class.getName(), doctorInfoBean);
					// Request code 10 must match the case handled in onActivityResult.
					mainApplication.startActivityForResult(
							SearchDoctorActivity.this, DoctorDetailsActivity.class, 
							4, 10, bundle);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){

		case 10://医生详细信息
			if(resultCode == RESULT_OK){
				// -1 is the default when no index came back, and such a result is ignored.
				int lst_index = data.getIntExtra("lst_index", -1);
				if(lst_index != -1){
					DoctorInfoBean doctorInfoBean = (DoctorInfoBean) data.getSerializableExtra(DoctorInfoBean.class.getName());
					if(doctorInfoBean != null ){
						lstDoctorInfoBean.set(lst_index, doctorInfoBean);
						collectDoctorListViewAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// A new Message has arg1 0, so the handler takes the notifyDataSetChanged branch rather
		// than the no-more-data toast.
		Message msg = new Message();
		msg.what = SearchDoctorActivityHandler.UPDATE_LISTVIEW_ADD_TOP;
		handler.sendMessage(msg);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		Message msg = new Message();
		msg.what = SearchDoctorActivityHandler.UPDATE_LISTVIEW_ADD_BUTTOM;
		handler.sendMessage(msg);
	}
	
	//Handler SearchDoctorActivity
	private class SearchDoctorActivityHandler extends Handler{
		/**
		 * TOP and BUTTOM also end the pull animation; UPDATE_LISTVIEW only redraws the rows.
		 */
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
					Toast toast = Toast.makeText(SearchDoctorActivity.this,
							getString(R.string.app_list_noMoreData), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.TOP, 0, 100);
					toast.show();
				}else{
					collectDoctorListViewAdapter.notifyDataSetChanged();
				}
				// Called on both branches so the pull header is released whether or not data
				// changed.
				listView_collect_doctor.onRefreshComplete();
				break;
				
			case UPDATE_LISTVIEW_ADD_BUTTOM:
				if(msg.arg1 == 1){//用来判断是否还有更多数据
					Toast toast = Toast.makeText(SearchDoctorActivity.this,
							getString(R.string.app_list_noMoreData), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.BOTTOM, 0, 100);
					toast.show();
				}else{
					collectDoctorListViewAdapter.notifyDataSetChanged();
				}
				listView_collect_doctor.onRefreshComplete();
				break;

			case UPDATE_LISTVIEW:
				collectDoctorListViewAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
}
