/*
 * Shows a three-wheel picker: the first wheel lists the caller's rows, the second hours and the
 * third minutes. The main constructor builds the hour and minute lists, then init inflates the
 * layout, fills each wheel from its list and wires the buttons. Confirm reads the selected rows
 * into the public fields, writes "id hh:mm:00" into the target TextView and closes unless the
 * optional callback returns false. update_wheelView1 can later swap the first list while the
 * dialog exists.
 */
package com.example.administrator.ylyx_user.customview;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.adapter.WheelSpinnerAdapter;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.example.administrator.ylyx_user.tool.wheelspinner.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

public class Dialog_Wheel_three_time extends Dialog {
    private Context context;
    private String tag = "Dialog_Wheel_three_time";

    /**
     * Each row is a map with "id" and "title" keys, and the wheels index these lists by position.
     */
    public ArrayList<HashMap<String, String>> lstData1;
    public ArrayList<HashMap<String, String>> lstData2;
    public ArrayList<HashMap<String, String>> lstData3;
    public WheelView wheelView1;
    public WheelView wheelView2;
    public WheelView wheelView3;
    /**
     * Set by the confirm click, and for the hour and minute also preset to the first row by the
     * wheel setup; str_id2 and str_id3 hold parsed numbers.
     */
    public String str_id1;
    public int str_id2;
    public int str_id3;
    public String str_title1;
    public String str_title2;
    public String str_title3;

    private OnClick_Callback onClick_Callback;
    private TextView textView;
    /**
     * Starting row of the first wheel, reused when update_wheelView1 resets it.
     */
    public int show_lstData1_index;
    private Boolean isInitValue;

    public Dialog_Wheel_three_time(Context context, int theme, TextView textView, ArrayList<HashMap<String, String>> lstData_all, int show_lstData1_index,Boolean isInitValue) {
        super(context, theme);
        this.context=context;
        this.textView = textView;
        this.lstData1=lstData_all;
        this.show_lstData1_index = show_lstData1_index;
        this.isInitValue = isInitValue;

        // Both lists are built before init because the wheel setup reads them.
        lstData2 = new ArrayList<HashMap<String,String>>();
        lstData3 = new ArrayList<HashMap<String,String>>();
        // The loop repeats for each lstData_all entry, so the hour and minute lists hold copies,
        // one set per entry; for 3 entries there are 72 hour rows. An empty list leaves both
        // wheels empty, and the confirm click then fails.
        for(int i=0;i<lstData_all.size();i++)
        {
            HashMap<String,String> hashMap;
            // Hours 0 to 23 per entry, and minutes 0 to 59 below.
            for (int j = 0; j < 24; j++) {
                hashMap=new HashMap<String,String>();
                hashMap.put("id", j + "");
                hashMap.put("title", j + context.getString(R.string.app_hour));
                Log.d(tag, "lstData2.ID:"+hashMap.get("id"));
                Log.d(tag, "lstData2.TITLE:" + hashMap.get("title"));
                lstData2.add(hashMap);
            }
            for (int j = 0; j < 60; j++) {
                hashMap=new HashMap<String,String>();
                hashMap.put("id", j + "");
                hashMap.put("title", j + context.getString(R.string.app_minute));
                Log.d(tag, "lstData3.ID:"+hashMap.get("id"));
                Log.d(tag, "lstData3.TITLE:"+hashMap.get("title"));
                lstData3.add(hashMap);
            }
        }


        init();
    }
    public Dialog_Wheel_three_time(Context context,TextView textView,ArrayList<HashMap<String,String>> lstData_all,int show_lstData1_index,Boolean isInitValue) {
        // Applies the NoTitleDialog theme; the shorter constructors below default the start index
        // to 0 and isInitValue to false.
        this(context,R.style.NoTitleDialog,textView,lstData_all,show_lstData1_index,isInitValue);
    }

    public Dialog_Wheel_three_time(Context context,TextView textView,ArrayList<HashMap<String,String>> lstData_all,Boolean isInitValue) {
        this(context, textView, lstData_all, 0, isInitValue);
    }

    public Dialog_Wheel_three_time(Context context,TextView textView,ArrayList<HashMap<String,String>> lstData_all,int show_lstData1_index) {
        this(context, textView, lstData_all, show_lstData1_index, false);
    }

    public Dialog_Wheel_three_time(Context context,TextView textView,ArrayList<HashMap<String,String>> lstData_all) {
        this(context, textView, lstData_all, 0, false);
    }

    private void init() {

        // 填充对话框的布局
        View inflate = getWindow().getLayoutInflater().inflate(R.layout.wheel_view_layout_time, null);

        init_wheelView1(inflate);
        init_wheelView2(inflate);
        init_wheelView3(inflate);

        TextView textView_sure = (TextView) inflate.findViewById(R.id.textView_sure);
        TextView textView_cancel = (TextView) inflate.findViewById(R.id.textView_cancel);


        textView_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // getCurrentItem is a position in the same list the adapter shows, so the rows
                // line up.
                str_id1 = lstData1.get(wheelView1.getCurrentItem()).get("id");
                str_title1 = lstData1.get(wheelView1.getCurrentItem()).get("title");

                // Ids repeat every 24 rows, so position 30 gives hour id 6.
                str_id2 = Integer.valueOf(lstData2.get(wheelView2.getCurrentItem()).get("id"));
                str_title2 = lstData2.get(wheelView2.getCurrentItem()).get("title");

                str_id3 = Integer.valueOf(lstData3.get(wheelView3.getCurrentItem()).get("id"));
                str_title3 = lstData3.get(wheelView3.getCurrentItem()).get("title");

                // Pads hour and minute to two digits: first id D, hour 7 and minute 5 give "D
                // 07:05:00".
                textView.setText(str_id1+" "+ String.format("%02d",str_id2)+":"+String.format("%02d",str_id3)+":00");

                // A missing callback or a true result closes; false keeps the picker open with the
                // fields already updated.
                if (onClick_Callback == null || onClick_Callback.onClick_sure()) {
                    dismiss();
                }
            }
        });
        textView_sure.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel leaves the public fields and the TextView as the last confirm set them.
                if (onClick_Callback != null) {
                    onClick_Callback.onClick_cancel();
                }

                dismiss();
            }
        });
        textView_cancel.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        setContentView(inflate);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void init_wheelView1(View inflate) {

        wheelView1 = (WheelView) inflate.findViewById(R.id.wheelView1);
        wheelView1.setAdapter(new WheelSpinnerAdapter(lstData1));
        // The start index must fall inside lstData1.
        wheelView1.setCurrentItem(show_lstData1_index);
        // Only lists with more than 5 rows wrap around, so 6 rows cycle and 5 do not; a null list
        // leaves cyclic unset here.
        if (lstData1 != null) {
            if (lstData1.size() > 5) {
                wheelView1.setCyclic(true);
            }
            else {
                wheelView1.setCyclic(false);
            }
        }

        // Text size comes in pixels from a dimension resource and is set on the wheel's TEXT_SIZE
        // field.
        wheelView1.TEXT_SIZE=context.getResources().getDimensionPixelSize(R.dimen.textsize_wheelView);
    }

    /**
     * Replaces the list that the confirm click reads and the adapter together, so selections index
     * the new rows, and moves the wheel back to show_lstData1_index.
     */
    public void update_wheelView1(ArrayList<HashMap<String, String>> lstData_new) {
        lstData1 = lstData_new;
        wheelView1.setAdapter(new WheelSpinnerAdapter(lstData_new));
        wheelView1.setCurrentItem(show_lstData1_index);

        if (lstData_new != null) {
            if (lstData_new.size() > 5) {
                wheelView1.setCyclic(true);
            }
            else {
                wheelView1.setCyclic(false);
            }
        }
    }

    private void init_wheelView2(View inflate) {

        if (lstData2 != null && lstData2.size() > 0) {
                // Presets the fields to the first row, hour 0, so they hold a value before any
                // confirm.
                str_id2 = Integer.valueOf(lstData2.get(0).get("id"));
                str_title2 = lstData2.get(0).get("title");
        }

        wheelView2 = (WheelView) inflate.findViewById(R.id.wheelView2);
        wheelView2.setAdapter(new WheelSpinnerAdapter(lstData2));
        // The hour and minute wheels always wrap.
        wheelView2.setCyclic(true);

        wheelView2.TEXT_SIZE=context.getResources().getDimensionPixelSize(R.dimen.textsize_wheelView);
    }

    private void init_wheelView3(View inflate) {

        if (lstData3 != null && lstData3.size() > 0) {
                // Presets minute 0 in the same way as the hour wheel.
                str_id3 = Integer.valueOf(lstData3.get(0).get("id"));
                str_title3 = lstData3.get(0).get("title");
        }

        wheelView3 = (WheelView) inflate.findViewById(R.id.wheelView3);
        wheelView3.setAdapter(new WheelSpinnerAdapter(lstData3));
        wheelView3.setCyclic(true);

        wheelView3.TEXT_SIZE=context.getResources().getDimensionPixelSize(R.dimen.textsize_wheelView);
    }

    /**
     * Lets the caller approve a confirm by returning true, or learn of a cancel.
     */
    public interface OnClick_Callback {
        /*点击确定后执行的动作*/
        Boolean onClick_sure();
        void onClick_cancel();
    }

    public void setOnClick_Callback(OnClick_Callback onClick_Callback) {
        this.onClick_Callback = onClick_Callback;
    }
}
