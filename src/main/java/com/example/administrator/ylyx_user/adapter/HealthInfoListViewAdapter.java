/*
 * Feeds a ListView with news-summary rows built from a list of NewsInfoBean. getView inflates the
 * item_health_info row when no recycled view is offered and caches the image and text views in an
 * Item_info holder kept as the view's tag. It then fills in title, body text, insert time and
 * comment count, and asks the shared ImageLoader to show the picture at the server picture URL
 * followed by the bean's image name. If the inflater could not be obtained, getView inflates
 * nothing and returns the view it was given.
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

public class HealthInfoListViewAdapter extends BaseAdapter {
    private String tag = "AdapterInterviewFlow";

    private ArrayList<NewsInfoBean> lstData;
    private Context context;
    private LayoutInflater layoutInflater;
    private SimpleDateFormat sdf_src;
    private SimpleDateFormat sdf_change1;
    private MainApplication mainApplication;
    private Item_info item_info;

    public HealthInfoListViewAdapter(Context _context,
                                     ArrayList<NewsInfoBean> _lstData) {
        mainApplication = MainApplication.getMainApplication();
        mainApplication.logUtil.d("HistoryAdapter()");
        lstData = _lstData;
        context = _context;
        // A failure to get the inflater is only printed and leaves layoutInflater null; getView
        // checks for null before inflating.
        try {
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sdf_src = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        sdf_change1 = new SimpleDateFormat(
                "MM.dd");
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
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mainApplication.logUtil.d("getView() position:" + position);
        // With no inflater, convertView is returned exactly as received.
        if (layoutInflater != null) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.item_health_info, null);

                item_info = new Item_info();
                item_info.img = (ImageView) convertView.findViewById(R.id.img);
                item_info.tv_title = (TextView) convertView
                        .findViewById(R.id.tv_title);
                item_info.tv_conten = (TextView) convertView
                        .findViewById(R.id.tv_conten);
                item_info.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                item_info.tv_comment_count = (TextView) convertView
                        .findViewById(R.id.tv_comment_count);
                convertView.setTag(item_info);
            } else {
                item_info = (Item_info) convertView.getTag();
            }
            // A null entry skips all binding, so the row's views keep whatever they held before.
            NewsInfoBean newsInfoBean = lstData.get(position);
            if (newsInfoBean != null) {
                // The image loads only for a non-blank name; otherwise the row shows the options'
                // empty-name image in place of an earlier row's.
                if (newsInfoBean.getImg_name()!=null&&!"".equals(newsInfoBean.getImg_name().trim())){
                    // The URL is the server picture base followed directly by the image name, with
                    // no separator added here; options_3 from the application object governs how
                    // ImageLoader loads and shows the image.
                    ImageLoader.getInstance().displayImage(
                            ServerAPI.getPictureUrl()+lstData.get(position).getImg_name(),
                            item_info.img, mainApplication.options_3);
                } else {
                    ImageLoader.getInstance().displayImage(null, item_info.img, mainApplication.options_3);
                }
                // Each text field reads the list again by position, which gives the same bean as
                // newsInfoBean.
                item_info.tv_title.setText(lstData.get(position).getTitle());
                item_info.tv_conten.setText(lstData.get(position).getNeirong());
                item_info.tv_time.setText(lstData.get(position).getInsert_time());
                item_info.tv_comment_count.setText(lstData.get(position).getNews_comment_count());
            }
        }
        return convertView;
    }

    /**
     * ViewHolder
     *
     */
    private class Item_info {
        /**
         * Views of one inflated row, looked up once at inflation and reused each time the row is
         * recycled.
         */
        ImageView img;
        TextView tv_title;
        TextView tv_conten;
        TextView tv_time;
        TextView tv_comment_count;
    }

    public class LstDataKeys {
        public static final String ID = "id";
        public static final String IMG = "img";
        public static final String TITLE = "title";
        public static final String CONTEN = "conten";
        public static final String TIME = "time";
        public static final String COMMENT_COUNT = "comment_count";
    }
}
