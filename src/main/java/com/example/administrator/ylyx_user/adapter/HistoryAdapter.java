/*
 * Feeds a ListView inside ClientDetailsActivity with a timeline of RecoveryBean records. getView
 * inflates item_history when no recycled view is offered, keeps its child views in an Item_info
 * holder set as the view's tag, toggles the two left connector views by position, and shows the
 * record's text. The update time goes through DateTool with the full timestamp format and a day
 * format. When the result ends with the localized day suffix, the second time view also shows year
 * and month; otherwise that view is cleared.
 */
package com.example.administrator.ylyx_user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.activity.ClientDetailsActivity;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.RecoveryBean;
import com.example.administrator.ylyx_user.tool.DateTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
	private String tag = "AdapterInterviewFlow";

	private ArrayList<RecoveryBean> lstData;
	/**
	 * The activity is the context for the inflater and supplies the localized day suffix string.
	 */
	private ClientDetailsActivity clientDetailsActivity;
	private LayoutInflater layoutInflater;
	private SimpleDateFormat sdf_src;
	private SimpleDateFormat sdf_change1;
	private SimpleDateFormat sdf_change2;
	private MainApplication mainApplication;
	private Item_info item_info;

	public HistoryAdapter(ClientDetailsActivity _clientDetailsActivity,
			ArrayList<RecoveryBean> _lstData) {
		mainApplication = MainApplication.getMainApplication();
		mainApplication.logUtil.d("HistoryAdapter()");
		lstData = _lstData;
		clientDetailsActivity = _clientDetailsActivity;
		layoutInflater = (LayoutInflater) clientDetailsActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sdf_src = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The day format appends the localized day suffix; getView uses the same suffix to tell a
		// formatted day from other output.
		sdf_change1 = new SimpleDateFormat(
				"dd"+clientDetailsActivity.getString(R.string.dd));
		sdf_change2 = new SimpleDateFormat("yyyy/MM");
	}

	@Override
	public int getCount() {
		return lstData.size();
	}

	@Override
	public Object getItem(int position) {
		return lstData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mainApplication.logUtil.d("getView() position:" + position);

		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.item_history, null);

			item_info = new Item_info();
			item_info.view_left1 = convertView.findViewById(R.id.view_left1);
			item_info.view_left2 = convertView.findViewById(R.id.view_left2);
			item_info.imageView_left = (ImageView) convertView
					.findViewById(R.id.imageView_left);
			item_info.textView_time1 = (TextView) convertView
					.findViewById(R.id.textView_time1);
			item_info.textView_time2 = (TextView) convertView
					.findViewById(R.id.textView_time2);
			item_info.tv_conten = (TextView) convertView
					.findViewById(R.id.tv_conten);
			convertView.setTag(item_info);
		} else {
			item_info = (Item_info) convertView.getTag();
		}
		// INVISIBLE keeps the hidden view's space, so rows stay aligned. The first row hides
		// view_left1, the last row hides view_left2, and middle rows show both. A single row
		// counts as the first, so its view_left2 stays visible.
		if (position == 0) {// 第一个
			item_info.view_left1.setVisibility(View.INVISIBLE);
			item_info.view_left2.setVisibility(View.VISIBLE);
		} else if (position == lstData.size() - 1) {// 最后一个
			item_info.view_left1.setVisibility(View.VISIBLE);
			item_info.view_left2.setVisibility(View.INVISIBLE);
		} else {// 中间
			item_info.view_left1.setVisibility(View.VISIBLE);
			item_info.view_left2.setVisibility(View.VISIBLE);
		}
		String tempStr = null;
		RecoveryBean recoveryBean = lstData.get(position);
		// A null record skips binding and leaves the row's text views as they were.
		if (recoveryBean != null) {
			item_info.tv_conten.setText(recoveryBean.getMs());
			tempStr = recoveryBean.getUpdate_time();
			tempStr = DateTool.getDay_ToDateFormat(tempStr,
					sdf_src, sdf_change1);
			item_info.textView_time1.setText(tempStr);
			// Only output that ends with the suffix is treated as a formatted day and gets the
			// year/month line under it; any other output leaves the second line blank.
			if (tempStr.endsWith(clientDetailsActivity.getString(R.string.dd))){
				tempStr = recoveryBean.getUpdate_time();
				tempStr = DateTool.getDate(tempStr,
						sdf_src, sdf_change2);
			}else{
				tempStr = "";
			}
			item_info.textView_time2.setText(tempStr);
		}

		return convertView;
	}

	/**
	 * ViewHolder
	 * 
	 */
	private class Item_info {
		/**
		 * view_left1 and view_left2 are shown or hidden by position, and the three TextViews
		 * receive the day, the year/month and the record text.
		 */
		View view_left1;
		View view_left2;
		ImageView imageView_left;
		TextView textView_time1;
		TextView textView_time2;
		TextView tv_conten;
	}

	public class LstDataKeys {
		public static final String USER = "user";
		public static final String LOGO = "logo";
		public static final String ADDTIME = "addtime";
		public static final String CONTENT = "content";
		public static final String ADDTESS = "addtess";
		public static final String IMG = "img";
	}
}
