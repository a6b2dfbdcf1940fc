/*
 * Shows a consultation chat screen whose message list is filled with five built-in rows on start,
 * and prepends another five each time the list is pulled to refresh. onCreate registers the screen
 * with ExitActivity, sets up the dialog and handler, builds the views and list, then adds the
 * doctor's name to the title when one is held. Pull-to-refresh changes the shared lstData list and
 * then posts a message, so the adapter refresh and the end of the refresh spinner both happen in
 * ConsultInfoActivityHandler. Back and the title's left image both close the screen through
 * MainApplication.finishActivity with the same arguments.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.adapter.ConsultListViewAdapter;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener for the title image and its own refresh listener for the
 * pull-to-refresh list, so both callbacks arrive in this class.
 */
public class CounselingConsultActivity extends Activity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener
{
    private MainApplication mainApplication;
    public CustomProgressDialog customProgressDialog;
    /**
     * Created in onCreate on the main thread, so the messages it handles run on the UI thread
     * after the posting method has returned.
     */
    private ConsultInfoActivityHandler handler;

    private ImageView img_title_left;
    private EditText et_speak;
    private ImageView img_add_img;
    private ImageView img_add_expression;

    //语音、拍照、选着照片
    private Button bt_speak;
    private ViewGroup layout_buttom;
    private Button bt_take_photo;
    private Button bt_pick_photo;

    private PullToRefreshListView listView_consult;
    private ConsultListViewAdapter consultListViewAdapter;
    /**
     * One list is shared between this activity and the adapter: onRefresh inserts rows into it and
     * the adapter shows them once notified.
     */
    public ArrayList<HashMap<String, Object>> lstData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the registry holds this screen only while it
        // exists.
        ExitActivity.getInstance().addActivity(this);
        setContentView(R.layout.activity_consult);

        mainApplication= MainApplication.getMainApplication();
        customProgressDialog=new CustomProgressDialog(this);
        handler=new ConsultInfoActivityHandler();

        //初始化UI
        init_UI();

        // The title's current text is trimmed and the name appended after a middle dot; with no
        // doctor held, the layout's title is left as it is.
        if (mainApplication.doctorInfoBean_private!=null)
        {
            TextView tv_title=(TextView)findViewById(R.id.tv_title);
            tv_title.setText(tv_title.getText().toString().trim()+"·"+mainApplication.doctorInfoBean_private.getName());
        }
    }

    @Override
    protected void onDestroy() {
        ExitActivity.getInstance().removeActivity(this);

        // The dialog is dismissed before the reference is cleared, so a dialog still showing is
        // not left attached to a destroyed window.
        if (customProgressDialog!=null&&customProgressDialog.isShowing())
        {
            customProgressDialog.dismiss();
            mainApplication.logUtil.d("customProgressDialog.dismiss()");
        }
        customProgressDialog=null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Uses the same arguments as the title's back image, so both ways out behave alike.
        mainApplication.finishActivity(this,
                3,
                RESULT_CANCELED,
                null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.img_title_left:
            {
                mainApplication.finishActivity(this,
                        3,
                        RESULT_CANCELED,
                        null);
                break;
            }

            default:
                break;
        }
    }

    //初始化UI
    private void init_UI()
    {
        img_title_left=(ImageView)findViewById(R.id.img_title_left);
        img_title_left.setOnClickListener(this);
        img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        et_speak=(EditText)findViewById(R.id.et_speak);
        bt_speak=(Button)findViewById(R.id.bt_speak);

        layout_buttom=(ViewGroup)findViewById(R.id.layout_buttom);
        bt_take_photo=(Button)findViewById(R.id.bt_take_photo);
        bt_pick_photo=(Button)findViewById(R.id.bt_pick_photo);

        listView_consult=(PullToRefreshListView)findViewById(R.id.listView_consult);
        img_add_img=(ImageView)findViewById(R.id.img_add_img);
        // activity_consult is shared with ConsultActivity: its list and picture button give way to
        // this screen's list and picture image.
        findViewById(R.id.expandableListView_consult).setVisibility(View.GONE);
        findViewById(R.id.toggleButton_add_img).setVisibility(View.GONE);
        img_add_img.setVisibility(View.VISIBLE);

        init_listView_consult();

        img_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the bottom panel; nothing in this class hides it again.
                if (layout_buttom.getVisibility()!=View.VISIBLE)
                {
                    layout_buttom.setVisibility(View.VISIBLE);
                }
            }
        });

        et_speak.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mainApplication.logUtil.d("et_speak beforeTextChanged s:"+s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mainApplication.logUtil.d("et_speak onTextChanged s:"+s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mainApplication.logUtil.d("et_speak afterTextChanged");
                // Non-empty text shows bt_speak, but clearing the text does not hide it again.
                if (et_speak.getText()!=null&&!"".equals(et_speak.getText().toString())){
                    if (bt_speak.getVisibility()!=View.VISIBLE){
                        bt_speak.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private class ConsultInfoActivityHandler extends Handler
    {
        /**
         * msg.what codes handled below; -2 is also handled, for a server connection error.
         */
        public final static int UPDATE_LISTVIEW_ADD_TOP=1;
        public final static int UPDATE_LISTVIEW_ADD_BUTTOM=2;
        public final static int UPDATE_LISTVIEW=3;

        @Override
        public void handleMessage(Message msg)
        {
            mainApplication.logUtil.d("handleMessage msg.what:"+msg.what);
            switch (msg.what)
            {
                case UPDATE_LISTVIEW_ADD_TOP:
                {
                    // arg1 equal to 1 means there is no more data, so a toast is shown instead of
                    // a refresh; onRefresh never sets arg1, so its messages carry 0 and take the
                    // refresh branch.
                    if (msg.arg1!=1)
                    {
                        consultListViewAdapter.notifyDataSetChanged();
                    }
                    else {
                        Toast toast=Toast.makeText(CounselingConsultActivity.this, getString(R.string.app_list_noMoreData), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 100);
                        toast.show();
                    }

                    // Called in both branches so the pull-to-refresh indicator always stops.
                    listView_consult.onRefreshComplete();
                    break;
                }

                case UPDATE_LISTVIEW_ADD_BUTTOM:
                {
                    if (msg.arg1!=1)
                    {
                        // Same as the top case, but the no-more-data toast sits at the bottom of
                        // the screen.
                        consultListViewAdapter.notifyDataSetChanged();
                    }
                    else {
                        Toast toast=Toast.makeText(CounselingConsultActivity.this, getString(R.string.app_list_noMoreData), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM, 0, 100);
                        toast.show();
                    }

                    listView_consult.onRefreshComplete();
                    break;
                }

                // Refreshes the list only and does not call onRefreshComplete, so it is not meant
                // to end a pull.
                case UPDATE_LISTVIEW:
                {
                    consultListViewAdapter.notifyDataSetChanged();
                    break;
                }

                // Shows a centered connection error toast and still ends the refresh so the
                // indicator does not stay spinning.
                case Config_project.APP_CONNECT_SERVER_EXCEPTION:
                {
                    Toast toast=Toast.makeText(CounselingConsultActivity.this,
                            getString(R.string.app_connectServerDataException),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    listView_consult.onRefreshComplete();
                    break;
                }

                default:
                    break;
            }
        }
    }

    private void init_listView_consult()
    {
        mainApplication.logUtil.d("init_listView_consult");

        // 生成动态数组，并且转载数据
        lstData= new ArrayList<>();

        // Each pass builds one row map with a single key: i=0 gives a "time" row, i=3 a
        // "str_right" row, and i=1, 2 and 4 give "str_left" rows, so five rows in all.
        for (int i=0;i<5;i++){
            HashMap<String, Object> map = new HashMap<>();
            if (i==0){
                map.put("time", "2014-11-19");
            }else if (i==3){
                map.put("str_right", "我瞌睡好久了"+i);
            }else {
                map.put("str_left", "我给你开药"+i);
            }

            lstData.add(map);
        }

        // The adapter gets the same lstData instance, which is why later changes to lstData appear
        // after notifyDataSetChanged.
        consultListViewAdapter=new ConsultListViewAdapter(this,lstData);
        listView_consult.setAdapter(consultListViewAdapter);
        listView_consult.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A separate batch is built first so that it can be inserted as a block at the front of
        // lstData.
        ArrayList<HashMap<String, Object>> lstData_once = new ArrayList<>();

        // 生成动态数组，并且转载数据
        for (int i=0;i<5;i++){
            HashMap<String, Object> map = new HashMap<>();
            if (i==0){
                map.put("time", "2014-11-18");
            }else if (i==3){
                map.put("str_right", "我瞌睡好久了"+i);
            }else {
                map.put("str_left", "我给你开药"+i);
            }

            lstData_once.add(map);
        }

        // Inserting at index 0 puts the new batch above the existing rows, so pulling adds earlier
        // entries to the top; each pull adds five, for example five rows becoming ten.
        lstData.addAll(0,lstData_once);

        // The adapter is refreshed through the handler rather than directly, so the notify and
        // onRefreshComplete run from the message queue after this callback returns.
        Message msg = new Message();
        msg.what = ConsultInfoActivityHandler.UPDATE_LISTVIEW_ADD_TOP;
        handler.sendMessage(msg);
    }
}
