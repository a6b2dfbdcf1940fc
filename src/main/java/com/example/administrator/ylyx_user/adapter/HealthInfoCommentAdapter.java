/*
 * Feeds a ListView with comment rows built from a list of NewsCommentBean, one row per entry in
 * list order. getView inflates the comment row layout only when no recycled view is offered, and
 * caches its child views in an Item_info holder stored as the view's tag. It then sets the
 * decorative top and bottom views by position and copies the commenter name, insert time and text
 * into the row.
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
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.NewsCommentBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HealthInfoCommentAdapter extends BaseAdapter {
    private String tag = "AdapterInterviewFlow";

    /**
     * The field refers to the caller's list itself, so getCount and getView see later changes to
     * it; the adapter never modifies it.
     */
    private ArrayList<NewsCommentBean> lstData_NewsCommentBean;
    private Context context;
    private LayoutInflater layoutInflater;
    private SimpleDateFormat sdf_src;
    private SimpleDateFormat sdf_change1;
    private MainApplication mainApplication;
    /**
     * Holder of the row currently being bound; each getView call overwrites it, so it is
     * meaningful only inside that call.
     */
    private Item_info item_info;

    public HealthInfoCommentAdapter(Context _context, ArrayList<NewsCommentBean> _lstData_NewsCommentBean) {
        mainApplication = MainApplication.getMainApplication();
        mainApplication.logUtil.d("HistoryAdapter()");
        lstData_NewsCommentBean = _lstData_NewsCommentBean;
        context = _context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sdf_src = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        sdf_change1 = new SimpleDateFormat(
                "MM.dd");
    }

    @Override
    public int getCount() {
        return lstData_NewsCommentBean.size();
    }

    @Override
    public Object getItem(int position) {
        return lstData_NewsCommentBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it identifies an entry only while the list order stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mainApplication.logUtil.d("getView() position:" + position);

        // A recycled view already carries its holder as its tag, so the findViewById lookups run
        // once per inflated row.
        if (convertView == null) {
            // Inflating with a null parent means the layout_ attributes on the row's root element
            // are not applied.
            convertView = layoutInflater.inflate(
                    R.layout.item_health_info_comment, null);

            item_info = new Item_info();
            item_info.view_top = convertView.findViewById(R.id.view_top);
            item_info.view_buttom = convertView.findViewById(R.id.view_buttom);
            item_info.view_buttom_item = convertView
                    .findViewById(R.id.view_buttom_item);
            item_info.tv_user_name = (TextView) convertView
                    .findViewById(R.id.tv_user_name);
            item_info.tv_add_time = (TextView) convertView
                    .findViewById(R.id.tv_add_time);
            item_info.tv_conten = (TextView) convertView
                    .findViewById(R.id.tv_conten);
            //图片
            item_info.img_user = (ImageView) convertView.findViewById(R.id.img_user);
            convertView.setTag(item_info);
        } else {
            item_info = (Item_info) convertView.getTag();
        }
        // Position 0 shows the top view and the inner bottom view, the last position shows only
        // the outer bottom view, and middle rows show only the inner one. With a single comment,
        // position 0 is also the last; the first branch wins, so the outer bottom view stays
        // hidden.
        if (position == 0) {// 第一个
            item_info.view_top.setVisibility(View.VISIBLE);
            item_info.view_buttom_item.setVisibility(View.VISIBLE);
            item_info.view_buttom.setVisibility(View.GONE);
        } else if (position == lstData_NewsCommentBean.size() - 1) {// 最后一个
            item_info.view_top.setVisibility(View.GONE);
            item_info.view_buttom_item.setVisibility(View.GONE);
            item_info.view_buttom.setVisibility(View.VISIBLE);
        } else {// 中间
            item_info.view_top.setVisibility(View.GONE);
            item_info.view_buttom_item.setVisibility(View.VISIBLE);
            item_info.view_buttom.setVisibility(View.GONE);
        }
        mainApplication.logUtil.d("lstData_NewsCommentBean.get(position):"
                + String.valueOf(lstData_NewsCommentBean.get(position)));
        mainApplication.logUtil.d("NewsCommentBean.class.getName():"
                + NewsCommentBean.class.getName());
        // The bean's strings are shown unchanged; the insert time is displayed as stored, without
        // going through either date format.
        NewsCommentBean newsCommentBean = lstData_NewsCommentBean.get(position);
        item_info.tv_user_name.setText(newsCommentBean.getName());
        item_info.tv_add_time.setText(newsCommentBean.getInsert_time());
        item_info.tv_conten.setText(newsCommentBean.getText());
        return convertView;
    }

    /**
     * ViewHolder
     *
     */
    private class Item_info {
        /**
         * view_top, view_buttom and view_buttom_item are toggled by position in getView; the three
         * TextViews receive the bean's name, time and text.
         */
        View view_top;
        View view_buttom;
        View view_buttom_item;
        TextView tv_user_name;
        TextView tv_add_time;
        TextView tv_conten;
        //图片
        ImageView img_user;
    }

    public class LstDataKeys {
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String TIME = "time";
    }
}
