/*
 * Binds a list of NewsInfoBean items to rows of R.layout.item_counseling, each showing a picture,
 * a title, body text and an insertion time. Views are found once per inflated row and cached in a
 * holder stored in the row's tag. The picture is loaded asynchronously by the ImageLoader
 * singleton from ServerAPI's picture URL plus the bean's image name, using options_3 from
 * MainApplication.
 */
package com.example.administrator.ylyx_user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.NewsInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CounselingListViewAdapter extends BaseAdapter {
    private MainApplication mainApplication;
    /**
     * Held by reference, so getCount and getView always read the caller's current list.
     */
    private ArrayList<NewsInfoBean> lstData;
    private LayoutInflater layoutInflater;
    private Item_info item_info;
    private Context context;
    private String tag = "AdapterInterviewFlow";
    private SimpleDateFormat sdf_src;  //字符串转化格式
    private SimpleDateFormat sdf_change1;  //目标字符串格式


    public class LstDataKeys {
        public final static String IMG = "img";
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String CONTEN = "conten";
        public static final String TIME = "time";
        public static final String COMMENT_COUNT = "comment_count";
    }

	public CounselingListViewAdapter (Context context, ArrayList<NewsInfoBean> lstData) {
		mainApplication = MainApplication.getMainApplication();
		mainApplication.logUtil.d("HistoryAdapter()");
		this.lstData = lstData;
		this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A parse pattern for full timestamps and a month.day output pattern, both created once
        // for each adapter.
        sdf_src = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf_change1 = new SimpleDateFormat("MM.dd");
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		mainApplication.logUtil.d("getView() position:" + position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_counseling, null);
			item_info = new Item_info();
			item_info.img = (ImageView) convertView.findViewById(R.id.img);
			item_info.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			item_info.tv_conten = (TextView) convertView.findViewById(R.id.tv_conten);
			item_info.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			item_info.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			// Reused views then skip the findViewById lookups.
			convertView.setTag(item_info);  //数据有了,将它绑定在View上
		}
		else {
			item_info = (Item_info) convertView.getTag();
		}


        final NewsInfoBean counselingBean = lstData.get(position);
		// ImageLoader binds the request to this ImageView, so a reused row shows the picture for
		// its new bean.
		ImageLoader.getInstance().displayImage(ServerAPI.getPictureUrl() + counselingBean.getImg_name(), item_info.img, mainApplication.options_3);
		item_info.tv_title.setText(counselingBean.getTitle());
		item_info.tv_conten.setText(counselingBean.getNeirong());
        item_info.tv_time.setText(counselingBean.getInsert_time());


		return convertView;
	}


	/**
	 * Cached views for one news row.
	 */
	private class Item_info {
		ImageView img;
		TextView tv_title;
		TextView tv_conten;
		TextView tv_time;
		TextView tv_comment_count;
	}


}
