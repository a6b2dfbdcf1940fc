/*
 * Binds a list of DoctorInfoBean entries to item_collect_doctor rows, one row per bean, with a
 * view holder kept in each row's tag. Each bind sets the name, specialty, position title and
 * company text. It also loads the header image from the server picture URL through ImageLoader and
 * joins the bean's hospital names into the team field.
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
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CollectDoctorListViewAdapter extends BaseAdapter {
    private String tag = "CollectDoctorListViewAdapter";
    public class LstDataKeys{
        public final static String ID = "id",
        TITLE = "title",
        TIME = "time",
        CONTEN = "conten",
        IMG = "img",
        COMMENT_COUNT = "comment_count";

    }
    private MainApplication mainApplication = MainApplication.getMainApplication();
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<DoctorInfoBean> lstData;
    private Item_info item_info;
    private SimpleDateFormat sdf_src, sdf_change1;

    public CollectDoctorListViewAdapter(Context context,
                                   ArrayList<DoctorInfoBean> lstData) {
        this.lstData = lstData;
        this.context = context;
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sdf_src = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf_change1 = new SimpleDateFormat("MM.dd");
    }

    @Override
    public int getCount() {
        return lstData.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects 0 <= position < size; any other position makes the list throw
        // IndexOutOfBoundsException.
        return lstData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private class Item_info {
        ImageView img_doctor;
        TextView tv_doctor_name;
        TextView tv_doctor_position;
        TextView tv_doctor_group;
        TextView tv_doctor_team;
        TextView tv_doctor_good_at;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mainApplication.logUtil.d("getView() position:" + position);
        // Only a fresh view is inflated and given a holder; a recycled view takes its holder from
        // the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_collect_doctor, null);
            item_info = new Item_info();
            item_info.img_doctor = (ImageView) convertView.findViewById(R.id.img_doctor);
            item_info.tv_doctor_name = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            item_info.tv_doctor_position = (TextView) convertView.findViewById(R.id.tv_doctor_position);
            item_info.tv_doctor_group = (TextView) convertView.findViewById(R.id.tv_doctor_group);
            item_info.tv_doctor_team = (TextView) convertView.findViewById(R.id.tv_doctor_team);
            item_info.tv_doctor_good_at = (TextView) convertView.findViewById(R.id.tv_doctor_good_at);
            convertView.setTag(item_info);
        } else
            item_info = (Item_info) convertView.getTag();
        DoctorInfoBean doctorInfoBean = lstData.get(position);
        // A null entry skips all binding and returns the view with whatever it was showing before.
        if(doctorInfoBean != null) {
            item_info.tv_doctor_name.setText(doctorInfoBean.getName());
            item_info.tv_doctor_good_at.setText(doctorInfoBean.getDoctor_zy());
            // The header_img path is appended to ServerAPI.getPictureUrl(); passing the ImageView
            // ties the load to this view.
            ImageLoader.getInstance().displayImage(
                    ServerAPI.getPictureUrl() + doctorInfoBean.getHeader_img(),
                    item_info.img_doctor, mainApplication.options_3);
            item_info.tv_doctor_position.setText(doctorInfoBean.getDoctor_zhiwei());
            item_info.tv_doctor_group.setText(doctorInfoBean.getCompany_name());
            // Names are concatenated with no separator; for example, hospitals "A" and "B" give
            // "AB". A null list gives an empty string, which still overwrites the text the row
            // showed before.
            String strHospital_names = "";
            if(doctorInfoBean.getHospital_name() != null) {
                for(int i=0;i<doctorInfoBean.getHospital_name().size();++i) {
                    strHospital_names += doctorInfoBean.getHospital_name().get(i).getName();
                }
            }
            item_info.tv_doctor_team.setText(strHospital_names);
        }
        return convertView;
    }
}
