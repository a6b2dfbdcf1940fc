/*
 * Shows one wheel of titles in a dialog and reports the user's choice. The constructor sets str_id
 * and str_title from show_index and builds the view. Confirm reads the wheel's current map into
 * those fields, writes the title into the given text view, then calls the callback. The callback
 * is optional and may be set any time before a click.
 */
package com.example.administrator.ylyx_user.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.adapter.WheelSpinnerAdapter;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.example.administrator.ylyx_user.tool.wheelspinner.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One-wheel picker over id/title maps: on confirm the chosen "id" goes to str_id and its "title"
 * is written to textView.
 */
public class Dialog_Wheel_one extends Dialog {
    private Context context;
    private TextView textView;
    private ArrayList<HashMap<String, String>> lstData;
    private WheelView wheelView1;
    private OnClick_Callback onClick_Callback;

    public String str_id;
    public String str_title;

    /**
     * show_index is the entry the wheel starts at; str_id holds its id until the user confirms
     * another one.
     */
    public Dialog_Wheel_one(Context context, TextView textView, ArrayList<HashMap<String, String>> lstData, int show_index) {
        super(context, R.style.NoTitleDialog);
        this.context = context;
        this.textView = textView;
        // A null list becomes an empty one, so getItemsCount and the confirm check never see null.
        this.lstData = lstData != null ? lstData : new ArrayList<HashMap<String, String>>();
        // An out-of-range show_index leaves str_id and str_title null until a confirm.
        if (show_index >= 0 && show_index < this.lstData.size()) {
            str_id = this.lstData.get(show_index).get("id");
            str_title = this.lstData.get(show_index).get("title");
        }
        init(show_index);
    }

    private void init(int show_index) {
        View inflate = getWindow().getLayoutInflater().inflate(R.layout.dialog_wheel_one, null);

        wheelView1 = (WheelView) inflate.findViewById(R.id.wheelView1);
        // The wheel's text size comes in pixels from the dimension resource, so it scales with
        // screen density.
        wheelView1.TEXT_SIZE = context.getResources().getDimensionPixelSize(R.dimen.textsize_wheelView);
        wheelView1.setAdapter(new WheelSpinnerAdapter(lstData));
        // The wheel loops only with more than five entries; with three, for example, it stops at
        // the first and the last.
        wheelView1.setCyclic(lstData.size() > 5);
        // Set the starting entry to match the str_id chosen above.
        wheelView1.setCurrentItem(show_index);

        TextView textView_sure = (TextView) inflate.findViewById(R.id.textView_sure);
        TextView textView_cancel = (TextView) inflate.findViewById(R.id.textView_cancel);
        textView_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no entries, confirm leaves str_id, str_title and the text view as they
                // were, but it still calls the callback and closes.
                if (lstData.size() > 0) {
                    HashMap<String, String> map = lstData.get(wheelView1.getCurrentItem());
                    str_id = map.get("id");
                    str_title = map.get("title");
                    textView.setText(str_title);
                }
                // Runs after str_id and str_title are set, so onClick_sure can read the new
                // choice.
                if (onClick_Callback != null) {
                    onClick_Callback.onClick_sure();
                }
                dismiss();
            }
        });
        textView_sure.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());
        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves str_id and str_title at their earlier values.
                if (onClick_Callback != null) {
                    onClick_Callback.onClick_cancel();
                }
                dismiss();
            }
        });
        textView_cancel.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        setContentView(inflate);
        // Set after setContentView: the root was inflated with no parent, so its own layout width
        // is not applied, and this stretches the window to the screen width.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public interface OnClick_Callback {
        /*点击确定后执行的动作*/
        void onClick_sure();
        void onClick_cancel();
    }

    public void setOnClick_Callback(OnClick_Callback onClick_Callback) {
        this.onClick_Callback = onClick_Callback;
    }
}
