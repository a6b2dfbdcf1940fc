package com.example.administrator.ylyx_user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.beans.HospitalBean;

import java.util.ArrayList;

/**
 * Hospital rows with a check box; the row click handler keeps one box checked, recording its
 * position in isSelected_radio (-1 for none) and the box in checkBox_last.
 */
public class HospitalListViewAdapter extends BaseAdapter {
    private ArrayList<HospitalBean> lstData;
    private LayoutInflater layoutInflater;

    public long isSelected_radio = -1;
    public CheckBox checkBox_last;

    public HospitalListViewAdapter(Context context, ArrayList<HospitalBean> lstData) {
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
            convertView = layoutInflater.inflate(R.layout.item_hospital, parent, false);
            holder = new ViewHolder();
            holder.cBox = (CheckBox) convertView.findViewById(R.id.cBox);
            holder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_hospital_name.setText(lstData.get(position).getName());
        // A recycled box shows its new row's state, and the checked row's box stays the one to clear.
        holder.cBox.setChecked(position == isSelected_radio);
        if (position == isSelected_radio) {
            checkBox_last = holder.cBox;
        } else if (holder.cBox == checkBox_last) {
            checkBox_last = null;
        }
        return convertView;
    }

    public static class ViewHolder {
        public CheckBox cBox;
        public TextView tv_hospital_name;
    }
}
