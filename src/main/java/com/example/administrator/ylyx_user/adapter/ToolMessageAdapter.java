/*
 * Shows stored push messages as rows inflated from item_tool_message, each row showing one map's
 * time and title. The list is held as passed, not copied, so the adapter always reads its current
 * contents. getView reuses a recycled row through the Item_info holder kept in the row's tag, so
 * the two findViewById lookups run only when a row is first inflated.
 */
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
        // The id is just the position, so it is not stable when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item_info item_info;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_tool_message, parent, false);
            item_info = new Item_info();
            item_info.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            item_info.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(item_info);
        } else {
            item_info = (Item_info) convertView.getTag();
        }
        // A missing key or a null value shows as empty text; any other value shows its toString
        // form, so a numeric time shows as its digits.
        HashMap<String, Object> map = lstData.get(position);
        item_info.tv_time.setText(map.get("time") == null ? "" : map.get("time").toString());
        item_info.tv_content.setText(map.get("title") == null ? "" : map.get("title").toString());
        return convertView;
    }

    /**
     * Row holder that caches the two text views so a recycled row skips the lookups.
     */
    private class Item_info {
        TextView tv_time;
        TextView tv_content;
    }
}
