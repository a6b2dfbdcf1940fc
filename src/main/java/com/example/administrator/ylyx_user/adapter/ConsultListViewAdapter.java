/*
 * Adapts a list of string-keyed maps to rows of R.layout.item_consult, where each row is either a
 * time label or a chat line on the left or right. getView reads values with MapUtil.getString
 * under the keys in LstDataKeys. It switches view visibility instead of inflating different
 * layouts, so one reused row view can serve any of the three kinds.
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
import com.example.administrator.ylyx_user.tool.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ConsultListViewAdapter extends BaseAdapter {
    /**
     * Held by reference. Each map describes one row.
     */
    private ArrayList<HashMap<String, Object>> lstData;
    private LayoutInflater layoutInflater;
    private Item_info item_info;
    private MainApplication mainApplication = MainApplication.getMainApplication();

    /**
     * Map keys for row data. getView reads TIME, STR_LEFT and STR_RIGHT.
     */
    public class LstDataKeys {
        public final static String ADDTIME = "addtime";
        public final static String TIME = "time";
        public final static String STR_LEFT = "str_left";
        public final static String STR_RIGHT = "str_right";
        public static final String IMG = "img";
        public static final String img = "img";
    }


    public ConsultListViewAdapter (Context context, ArrayList<HashMap<String, Object>> lstData) {
        this.lstData = lstData;
        layoutInflater = LayoutInflater.from(context);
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
            // The holder is stored in the view's tag so that reused views skip the lookups.
            convertView = layoutInflater.inflate(R.layout.item_consult, null);
            item_info = new Item_info();
            item_info.img_left = (ImageView) convertView.findViewById(R.id.img_left);
            item_info.img_right = (ImageView) convertView.findViewById(R.id.img_right);
            item_info.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            item_info.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
            item_info.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
            convertView.setTag(item_info);
        }
        else {
            item_info = (Item_info) convertView.getTag();
        }
        // A non-empty "time" value makes this a time row and overrides any left or right text in
        // the same map.
        String time= MapUtil.getString(lstData.get(position), LstDataKeys.TIME);
        if (time == null || time.length() == 0) {

            // GONE rather than INVISIBLE, so the missing time label takes no space in a chat row.
            if (item_info.tv_time.getVisibility() != View.GONE) {
                item_info.tv_time.setVisibility(View.GONE);
            }


            String str_left = MapUtil.getString(lstData.get(position), LstDataKeys.STR_LEFT);
            if (str_left == null || str_left.length() == 0) {

            } else {
                // Left message: the left avatar and text become visible, and the right pair
                // becomes INVISIBLE so it keeps its space.
                item_info.tv_left.setText(str_left);
                if (item_info.img_left.getVisibility() != View.VISIBLE) {
                    item_info.img_left.setVisibility(View.VISIBLE);
                }
                if (item_info.tv_left.getVisibility() != View.VISIBLE) {
                    item_info.tv_left.setVisibility(View.VISIBLE);
                }

                if (item_info.img_right.getVisibility() != View.INVISIBLE) {
                    item_info.img_right.setVisibility(View.INVISIBLE);
                }
                if (item_info.tv_right.getVisibility() != View.INVISIBLE) {
                    item_info.tv_right.setVisibility(View.INVISIBLE);
                }
            }


            // Checked after the left side, so a map holding both strings ends up showing only the
            // right pair. For example, str_left "hi" with str_right "ok" shows "ok" on the right,
            // and "hi" is set but invisible.
            String str_right = MapUtil.getString(lstData.get(position), LstDataKeys.STR_RIGHT);
            if (str_right == null || str_right.length() == 0) {

            } else {
                item_info.tv_right.setText(str_right);
                if (item_info.img_left.getVisibility() != View.INVISIBLE) {
                    item_info.img_left.setVisibility(View.INVISIBLE);
                }
                if (item_info.tv_left.getVisibility() != View.INVISIBLE) {
                    item_info.tv_left.setVisibility(View.INVISIBLE);
                }

                if (item_info.img_right.getVisibility() != View.VISIBLE) {
                    item_info.img_right.setVisibility(View.VISIBLE);
                }
                if (item_info.tv_right.getVisibility() != View.VISIBLE) {
                    item_info.tv_right.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Time row: the label is shown and all four chat views are set to GONE, so only the
            // time takes space.
            item_info.tv_time.setText(time);

            if (item_info.tv_time.getVisibility() != View.VISIBLE) {
                item_info.tv_time.setVisibility(View.VISIBLE);
            }


            if (item_info.img_left.getVisibility() != View.GONE) {
                item_info.img_left.setVisibility(View.GONE);
            }
            if (item_info.img_right.getVisibility() != View.GONE) {
                item_info.img_right.setVisibility(View.GONE);
            }


            if (item_info.tv_left.getVisibility() != View.GONE) {
                item_info.tv_left.setVisibility(View.GONE);
            }
            if (item_info.tv_right.getVisibility() != View.GONE) {
                item_info.tv_right.setVisibility(View.GONE);
            }

        }


        return convertView;
    }

    /**
     * Cached views for one row, kept in the row view's tag.
     */
    private class Item_info {
        TextView tv_time;
        ImageView img_left;
        ImageView img_right;
        TextView tv_left;
        TextView tv_right;
    }


}
