/*
 * Shows the signed-in user's collected doctors in a pull-to-refresh list. onCreate builds the
 * views, and init_listView_collect_doctor posts a single request carrying the user's rand value.
 * AsyncHttpResponseHandler_Player_showCollectionDoctor parses the reply into DoctorInfoBean
 * objects and appends them to lstDoctorInfoBean. It then posts UPDATE_LISTVIEW to
 * CollectDoctorActivityHandler, so the adapter redraws on the main thread. Tapping a row opens
 * DoctorDetailsActivity for result with request code 10, and onActivityResult writes the returned
 * bean back at the same index; a network failure posts -2, which shows a toast and ends any pull
 * refresh.
 */
package com.example.administrator.ylyx_user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.ylyx_user.R;
import com.example.administrator.ylyx_user.adapter.CollectDoctorListViewAdapter;
import com.example.administrator.ylyx_user.application.MainApplication;
import com.example.administrator.ylyx_user.beans.DoctorInfoBean;
import com.example.administrator.ylyx_user.customview.CustomProgressDialog;
import com.example.administrator.ylyx_user.server.ServerAPI;
import com.example.administrator.ylyx_user.tool.Config_project;
import com.example.administrator.ylyx_user.tool.DataUtil;
import com.example.administrator.ylyx_user.tool.ExitActivity;
import com.example.administrator.ylyx_user.tool.ViewUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Implements OnRefreshListener2, so pulling down and pulling up each get their own callback below.
 */
public class CollectDoctorActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    private MainApplication mainApplication;
    private ImageView img_title_left;
    private PullToRefreshListView listView_collect_doctor;
    private CollectDoctorListViewAdapter collectDoctorListViewAdapter;
    /**
     * Network callbacks reach the views only by posting messages to this handler, which runs them
     * on the main thread.
     */
    private CollectDoctorActivityHandler handler;
    /**
     * Shared with the response handler, which raises the dialog's loading count in onStart and
     * lowers it in onFinish.
     */
    public CustomProgressDialog customProgressDialog;
    /**
     * The adapter holds this same list instance, so rows added or replaced here show up once
     * notifyDataSetChanged is called.
     */
    private ArrayList<DoctorInfoBean> lstDoctorInfoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ExitActivity here and removed again in onDestroy, so the two calls must
        // stay paired.
        ExitActivity.getInstance().addActivity(this);
        setContentView(R.layout.activity_collect_doctor);
        mainApplication = MainApplication.getMainApplication();
        // Created before init_UI, because init_UI posts the request whose onStart uses this
        // dialog.
        customProgressDialog = new CustomProgressDialog(this);
        // Must also exist before init_UI, since the response callbacks send their messages to it.
        handler = new CollectDoctorActivityHandler();
        init_UI();
        // When doctorInfoBean_private is set, the doctor's name is appended to the layout's title
        // after a "·"; for example, title "T" and name "N" give "T·N".
        if (mainApplication.doctorInfoBean_private != null) {
            TextView tv_title = findViewById(R.id.tv_title);
            tv_title.setText(tv_title.getText().toString().trim() + "·" + mainApplication.doctorInfoBean_private.getName());
        }
    }

    @Override
    protected void onDestroy() {
        ExitActivity.getInstance().removeActivity(this);
        // The dialog is dismissed while the activity still exists so it does not outlive the
        // window it was shown in.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            mainApplication.logUtil.d("customProgressDialog.dismiss()");
        }
        customProgressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back uses the same finishActivity call as the title back button, so both ways out behave
        // alike.
        mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
    }

    // <editor-fold defaultstate="collapsed" desc="事件响应函数">
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left:
                mainApplication.finishActivity(this, 3, RESULT_CANCELED, null);
                break;

            default:
                break;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="数据回传">
    //数据回传
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    // getIntExtra returns -1 when the extra is absent, so a result without an
                    // index changes nothing.
                    int lst_index = data.getIntExtra("lst_index", -1);
                    if (lst_index != -1) {
                        DoctorInfoBean doctorInfoBean = (DoctorInfoBean) data.getSerializableExtra(DoctorInfoBean.class.getName());
                        if (doctorInfoBean != null) {
                            // Replaces the entry at the index that was put in the bundle when the
                            // detail screen was opened.
                            lstDoctorInfoBean.set(lst_index, doctorInfoBean);
                            collectDoctorListViewAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="init方法">
    private void init_UI() {
        img_title_left = findViewById(R.id.img_title_left);
        img_title_left.setOnClickListener(this);
        img_title_left.setOnTouchListener(new ViewUtil.OnTouchListener_view_transparency());

        listView_collect_doctor = findViewById(R.id.listView_collect_doctor);
        init_listView_collect_doctor();
    }

    private void init_listView_collect_doctor() {
        // A fresh list is created here and handed to the adapter below, so later addAll calls on
        // this field feed the adapter.
        lstDoctorInfoBean = new ArrayList<>();

        collectDoctorListViewAdapter = new CollectDoctorListViewAdapter(CollectDoctorActivity.this, lstDoctorInfoBean);
        listView_collect_doctor.setAdapter(collectDoctorListViewAdapter);
        listView_collect_doctor.setOnRefreshListener(this);
        listView_collect_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped because PullToRefreshListView puts its header row first;
                // the list index is then taken from id rather than position.
                if (position > 0) {
                    DoctorInfoBean doctorInfoBean = lstDoctorInfoBean.get((int) id);
                    Bundle bundle = new Bundle();
                    // Sets collection type 1 on the bean before it goes to the detail screen; the
                    // same object stays in lstDoctorInfoBean.
                    doctorInfoBean.setCollection_type(1);
                    bundle.putInt("lst_index", (int) id);
                    bundle.putSerializable(DoctorInfoBean.class.getName(), doctorInfoBean);
                    // Request code 10 is the code onActivityResult handles, and lst_index travels
                    // in the bundle so the result can find its row.
                    mainApplication.startActivityForResult(CollectDoctorActivity.this, DoctorDetailsActivity.class, 4, 10, bundle);
                }
            }
        });

        RequestParams params = new RequestParams();


        // The user's rand value is the only parameter, so this list is loaded once as a whole and
        // is never paged.
        params.put("rand", mainApplication.userInfo.getRand());
        mainApplication.logUtil.d("rand set");


        // Passes null for the extra parameter list, since this handler class has no flags to set.
        ServerAPI.post(this, "Player/showCollectionDoctor", params, AsyncHttpResponseHandler_Player_showCollectionDoctor.class, null);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="内嵌类">


    // <editor-fold defaultstate="collapsed" desc="PullToRefreshBase的OnRefreshListener2事件">
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //下拉加载
        Message msg = new Message();
        // Neither pull direction starts a request: arg1 stays 0, so the handler only redraws the
        // list and ends the refresh animation.
        msg.what = CollectDoctorActivityHandler.UPDATE_LISTVIEW_ADD_TOP;
        handler.sendMessage(msg);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //上拉加载
        Message msg = new Message();
        msg.what = CollectDoctorActivityHandler.UPDATE_LISTVIEW_ADD_BUTTOM;
        handler.sendMessage(msg);
    }
    // </editor-fold>

    private class CollectDoctorActivityHandler extends Handler {
        /**
         * "what" codes for this handler; errors come as
         * Config_project.APP_CONNECT_SERVER_EXCEPTION.
         */
        public static final int UPDATE_LISTVIEW_ADD_TOP = 1;
        public static final int UPDATE_LISTVIEW_ADD_BUTTOM = 2;
        public static final int UPDATE_LISTVIEW = 3;
        /**
         * Opens SearchDoctorActivity and passes the message's data bundle along.
         */
        public static final int PLAYER_SHOW_COLLECTION_DOCTOR = 4;


        @Override
        public void handleMessage(Message msg) {
            mainApplication.logUtil.d("handleMessage msg.what:" + msg.what);
            switch (msg.what) {
                // Sent by onFailure; it shows the connection-error toast through the application
                // context and stops any running pull animation.
                case Config_project.APP_CONNECT_SERVER_EXCEPTION:
                    Toast toast = Toast.makeText(MainApplication.getMainApplication().getBaseContext(), MainApplication.getMainApplication().getString(R.string.app_connectServerDataException), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    listView_collect_doctor.onRefreshComplete();
                    break;
                case UPDATE_LISTVIEW_ADD_TOP:
                    // arg1 == 1 means nothing new arrived, so a "no more data" toast replaces the
                    // redraw; either way the refresh indicator is cleared.
                    if (msg.arg1 == 1) {
                        Toast toast1 = Toast.makeText(CollectDoctorActivity.this, getString(R.string.app_list_noMoreData), Toast.LENGTH_LONG);
                        toast1.setGravity(Gravity.TOP, 0, 100);
                        toast1.show();
                    } else {
                        collectDoctorListViewAdapter.notifyDataSetChanged();
                    }
                    listView_collect_doctor.onRefreshComplete();
                    break;
                case UPDATE_LISTVIEW_ADD_BUTTOM:
                    if (msg.arg1 == 1) {
                        Toast toast1 = Toast.makeText(CollectDoctorActivity.this, getString(R.string.app_list_noMoreData), Toast.LENGTH_LONG);
                        toast1.setGravity(Gravity.BOTTOM, 0, 100);
                        toast1.show();
                    } else {
                        collectDoctorListViewAdapter.notifyDataSetChanged();
                    }
                    listView_collect_doctor.onRefreshComplete();
                    break;
                case UPDATE_LISTVIEW:
                    // Sent after a successful load, which is not tied to a pull, so
                    // onRefreshComplete is not called here.
                    collectDoctorListViewAdapter.notifyDataSetChanged();
                    break;
                case PLAYER_SHOW_COLLECTION_DOCTOR:
                    mainApplication.startActivity(CollectDoctorActivity.this, SearchDoctorActivity.class, 2, true, msg.getData());
                    break;
                default:
                    break;
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="网络访问事件">

    public class AsyncHttpResponseHandler_Player_showCollectionDoctor extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            mainApplication.logUtil.d("onStart");
            // Each call here is matched by one iLoadingTypeCount_subtract in onFinish, so the
            // dialog's count stays balanced.
            customProgressDialog.iLoadingTypeCount_Add(R.string.app_dialog_progress_commit);
        }

        @Override
        public void onFinish() {
            mainApplication.logUtil.d("onFinish");
            if (customProgressDialog != null) {
                customProgressDialog.iLoadingTypeCount_subtract();
            }
            super.onFinish();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            mainApplication.logUtil.d(this.getClass().getName() + ".onSuccess()");
            mainApplication.logUtil.d("new String(arg2)" + new String(arg2));
            // Only status 200 is parsed; any other code is just logged and the list stays
            // unchanged.
            if (arg0 == 200) {
                mainApplication.logUtil.d("arg0==200");
                // The TypeToken keeps the generic element type so the body can be parsed as a list
                // of DoctorInfoBean.
                Type doctorInfoBeansType = new TypeToken<ArrayList<DoctorInfoBean>>() {}.getType();
                try {
                    ArrayList<DoctorInfoBean> lstDoctorInfoBean_current = (ArrayList<DoctorInfoBean>) DataUtil.getInstance().getBean_fromResult(arg2, doctorInfoBeansType);
                    mainApplication.logUtil.d("lstDoctorInfoBean_current:" + lstDoctorInfoBean_current);
                    mainApplication.logUtil.d("lstDoctorInfoBean:" + lstDoctorInfoBean);
                    if (lstDoctorInfoBean_current != null) {
                        // Appends rather than replaces, so each successful reply adds its doctors
                        // after the rows already shown.
                        lstDoctorInfoBean.addAll(lstDoctorInfoBean_current);
                        Message msg = new Message();
                        msg.what = CollectDoctorActivityHandler.UPDATE_LISTVIEW;
                        // The redraw goes through the handler instead of touching the adapter
                        // directly in this callback.
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                mainApplication.logUtil.d("arg0!=200");
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            mainApplication.logUtil.d(this.getClass().getName() + ".onFailure()");
            mainApplication.logUtil.d("Throwable1:" + arg3.toString());


            Message msg = new Message();
            // -2 is the error code the handler turns into a toast plus onRefreshComplete.
            msg.what = Config_project.APP_CONNECT_SERVER_EXCEPTION;
            handler.sendMessage(msg);
        }

    }
    // </editor-fold>
}
