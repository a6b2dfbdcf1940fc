/*
 * Shows a title-less dialog holding a single-choice ListView built once from each map's "title".
 * Tapping a row stores that row's "str" in the public str field, writes it into the caller's
 * TextView and closes the dialog. Every onStart clears the checks and checks the first row whose
 * "str" equals str, so a caller can set str before show().
 */
package com.example.administrator.ylyx_user.tool.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Single-choice list over option maps ("id", "title" shown, "str" the value). Picking an option
 * puts its "str" into str and into textView; on showing, the option whose "str" equals str is
 * checked.
 */
public class RadioListDialogUtil extends Dialog {
    public String str;

    private TextView textView;
    private ArrayList<HashMap<String, Object>> lstData;
    private ListView listView;

    public RadioListDialogUtil(Context context, TextView textView, ArrayList<HashMap<String, Object>> lstData) {
        super(context);
        this.textView = textView;
        this.lstData = lstData;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ArrayList<String> titles = new ArrayList<String>();
        for (HashMap<String, Object> map : lstData) {
            titles.add(String.valueOf(map.get("title")));
        }
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Rows keep lstData's order, so a list position indexes lstData directly; a map without a
        // title shows the text "null".
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object value = RadioListDialogUtil.this.lstData.get(position).get("str");
                // A row without "str" sets str to null and empties the TextView.
                str = value == null ? null : value.toString();
                RadioListDialogUtil.this.textView.setText(str);
                dismiss();
            }
        });
        setContentView(listView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing first leaves no row checked when str matches none, for example when str is
        // null.
        listView.clearChoices();
        for (int i = 0; i < lstData.size(); i++) {
            Object value = lstData.get(i).get("str");
            if (value != null && value.toString().equals(str)) {
                listView.setItemChecked(i, true);
                break;
            }
        }
    }
}
