package com.example.administrator.ylyx_user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.ylyx_user.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of stored push messages, each map holding "time" and "title".
 */
public class ToolMessageAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> lstData;
    private LayoutInflater layoutInflater;

    public ToolMessageAdapter(Context context, ArrayList<HashMap<String, Object>> lstData) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_tool_message, parent, false);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> map = lstData.get(position);
        holder.tv_time.setText(map.get("time") == null ? "" : map.get("time").toString());
        holder.tv_content.setText(map.get("title") == null ? "" : map.get("title").toString());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_time;
        TextView tv_content;
    }
}
